/*
 * Member container adding a trigger-type string, stored as given and null until setTriggerType is
 * called.
 */
package de.melnozo.oedt.internal.core.model.member;

import de.melnozo.oedt.core.model.member.IOedtTrigger;

public class OedtTrigger extends AbstractOedtMemberContainer implements IOedtTrigger {

	private static final long serialVersionUID = -6871893980520435438L;

	private String fTriggerType;

	public OedtTrigger(String name) {
		super(name);
	}

	@Override
	public final String getTriggerType() {
		return fTriggerType;
	}

	public final void setTriggerType(String triggerType) {
		this.fTriggerType = triggerType;
	}
}
