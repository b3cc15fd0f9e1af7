/*
 * Finds source members by reference string or by offset in the source, and finds tables by
 * reference.
 */
package de.melnozo.oedt.core.project;

import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;

public interface IOedtSourceMemberProvider
{
  IOedtSourceMember findMember(String reference);

  IOedtSourceMember findTable(String reference);

  IOedtSourceMember findMember(int offset);

  IOedtSourceMember findMemberBlock(int offset);
}
