/* Stand-in for PDSOE's com.openedge.pdt.project.util.OEProjectUtil (PDSOE API, not available): PDSOE hands OpenEdge IDE events
 * to the AVM's IDE integration (AppBuilder and others), which is a host program; the stand-in only records the last events. */
package com.openedge.pdt.project.util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.ui.IEditorInput;

public final class OEProjectUtil {
	private static final LinkedList<String> EVENTS = new LinkedList<>();

	private OEProjectUtil() {
	}

	public static void publishEvent(IEditorInput editorInput, String eventName) {
		synchronized (EVENTS) {
			EVENTS.add(eventName + " " + editorInput.getName());
			if (EVENTS.size() > 20) EVENTS.removeFirst();
		}
	}

	/** @return the last published events, oldest first, each "<event name> <editor input name>" */
	public static List<String> getPublishedEvents() {
		synchronized (EVENTS) {
			return new ArrayList<>(EVENTS);
		}
	}
}
