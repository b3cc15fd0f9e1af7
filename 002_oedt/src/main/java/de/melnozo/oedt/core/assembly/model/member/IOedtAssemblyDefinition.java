package de.melnozo.oedt.core.assembly.model.member;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;

/**
 * The interface each assembly definition implements.
 */
public interface IOedtAssemblyDefinition extends IOedtAssemblyMember
{
    /**
     * Returns true if the definition is a superClass element.
     * @return true if the definition is a superClass element
     */
    public boolean isSuperClass();

    /**
     * Returns the class where the definition was found inside.
     * @return class file
     */
    public IOedtAssemblyFile getDefinitionClass();
}
