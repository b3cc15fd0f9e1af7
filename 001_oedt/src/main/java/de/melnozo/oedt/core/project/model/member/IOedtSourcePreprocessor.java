/*
 * Source member holding a definition string, with a match test against a typed name.
 */
package de.melnozo.oedt.core.project.model.member;

public interface IOedtSourcePreprocessor extends IOedtSourceMember {

    public String getDefinition();

    public boolean match(String typedName);

}
