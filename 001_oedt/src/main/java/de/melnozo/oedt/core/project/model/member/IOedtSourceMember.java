/*
 * Common contract for every member found in a source file, extending the generic element with
 * access level, modifier flags, documentation text, annotations and position data. Each member can
 * also give back the file that holds it and a reference object. The replacement text is produced
 * for a given keyword case, so callers pass the case they want.
 */
package de.melnozo.oedt.core.project.model.member;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.core.model.member.EOedtAccess;
import de.melnozo.oedt.core.model.member.OedtMemberPosition;
import de.melnozo.oedt.core.project.IOedtSourceMemberReference;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;

import java.util.List;

public interface IOedtSourceMember extends IOedtElement {

    public String getReplacement(IOedtKeywordCase keyWordCase);

    public EOedtAccess getAccess();

    public String getOedtDoc();

    public boolean isStatic();

    public boolean isAbstract();

    public boolean isFinal();

    public boolean isOverride();

    public OedtMemberPosition getPosition();

    /**
     * Numeric ID of the parent list; its meaning is set by implementations.
     */
    public int getParentListID();

    public List<String> getAnnotations();

    public IOedtSourceFile getFile();

    public IOedtSourceMemberReference getReference();
}
