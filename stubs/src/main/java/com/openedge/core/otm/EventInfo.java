/* Stand-in for PDSOE's com.openedge.core.otm.EventInfo (PDSOE API, not available): an event of a type. */
package com.openedge.core.otm;

public class EventInfo extends MemberInfo {

	EventInfo() {
		super(11);
	}
}
