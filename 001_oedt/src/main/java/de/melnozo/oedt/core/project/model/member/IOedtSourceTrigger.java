/*
 * Member container that also exposes a trigger type string.
 */
package de.melnozo.oedt.core.project.model.member;

public interface IOedtSourceTrigger extends IOedtSourceMemberContainer {

    public String getTriggerType();
}
