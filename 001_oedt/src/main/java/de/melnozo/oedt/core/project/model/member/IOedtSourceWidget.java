/*
 * Source member wrapping a keyword object returned by getWidget.
 */
package de.melnozo.oedt.core.project.model.member;

import de.melnozo.oedt.core.model.keyword.IOedtKeywordObject;

public interface IOedtSourceWidget extends IOedtSourceMember {

    public IOedtKeywordObject getWidget();
}
