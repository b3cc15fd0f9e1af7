/*
 * Source member that points at another source file and carries a map of string parameters keyed by
 * name.
 */
package de.melnozo.oedt.core.project.model.member;

import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;

import java.util.Collection;
import java.util.Map;

public interface IOedtSourceInclude extends IOedtSourceMember {

    public IOedtSourceFile getIncludeFile();

    public Map<String, String> getIncludeParameters();

    /**
     * Children are member sets rather than single members, unlike the other members here that
     * override getChildren.
     */
    @Override
    public Collection<IOedtSourceMemberSet> getChildren();
}
