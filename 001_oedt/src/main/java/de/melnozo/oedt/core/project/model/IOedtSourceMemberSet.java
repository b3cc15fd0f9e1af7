/*
 * Element grouping source members, and getChildren is narrowed so callers get IOedtSourceMember
 * items without casts.
 */
package de.melnozo.oedt.core.project.model;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;

import java.util.Collection;

public interface IOedtSourceMemberSet extends IOedtElement
{
    @Override
    public Collection<IOedtSourceMember> getChildren();
}
