package de.melnozo.oedt.ui;

/**
 * The OpenEdge IDE events (named event <code>oeide_event</code>) published for editor operations.
 */
public enum OEIdeEvent {

	OPEN_FILE("Open-file"), CLOSE_FILE("Close-file"), GET_FOCUS("Get-focus"), BEFORE_SAVE("Before-save"),
	AFTER_SAVE("After-save");

	private final String fEventName;

	OEIdeEvent(String eventName) {
		fEventName = eventName;
	}

	/**
	 * @return the event name as published to the OpenEdge runtime
	 */
	@Override
	public String toString() {
		return fEventName;
	}
}
