/*
 * Source member that lists the elements it brings in, plus an on-demand flag.
 */
package de.melnozo.oedt.core.project.model.member;

import de.melnozo.oedt.core.model.IOedtElement;

import java.util.List;

public interface IOedtSourceUsing extends IOedtSourceMember {

    public List<IOedtElement> getUsingElements();

    public boolean isOnDemand();

    /**
     * Integer offset tied to a preprocessor block, exposed as given.
     */
    public int getPreprocBlockOffset();
}
