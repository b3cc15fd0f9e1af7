package de.melnozo.oedt.core.assembly.model.member;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.core.model.member.EOedtAccess;

/**
 * The interface each assembly member implements.
 */
public interface IOedtAssemblyMember extends IOedtElement
{
    /**
     * Returns the replacement for this member based on its oedt format.
     * @param keywordCase - the keyword case option to adapt names
     * @return replacement
     */
    public String getReplacement(IOedtKeywordCase keywordCase);

    /**
     * Returns the access of the member (private, public, protected).
     * @return access of member
     */
    public EOedtAccess getAccess();

    /**
     * Returns the oedt documentation of the member if declared (beginning with ///) or empty.
     * @return oedt documentation if exist otherwise empty
     */
    public String getOedtDoc();

    /**
     * Returns true if the member is a static element.
     * @return true if member is static
     */
    public boolean isStatic();

    /**
     * Returns true if the member is an abstract element.
     * @return true if member is abstract
     */
    public boolean isAbstract();

    /**
     * Returns true if the member is a final element.
     * @return true if member is final
     */
    public boolean isFinal();

    /**
     * Returns true if the member is an override element.
     * @return true if member is override
     */
    public boolean isOverride();

    /**
     * Returns the file this member is part of.
     * @return related file
     */
    public IOedtAssemblyFile getFile();
}
