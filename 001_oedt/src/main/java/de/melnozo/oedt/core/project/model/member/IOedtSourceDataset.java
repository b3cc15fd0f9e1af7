/*
 * Source member that narrows the inherited getChildren to a collection of source members.
 */
package de.melnozo.oedt.core.project.model.member;

import java.util.Collection;

public interface IOedtSourceDataset extends IOedtSourceMember {

    @Override
    public Collection<IOedtSourceMember> getChildren();
}
