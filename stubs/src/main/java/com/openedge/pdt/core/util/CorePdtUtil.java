/* Stand-in for PDSOE's com.openedge.pdt.core.util.CorePdtUtil (PDSOE API, not available): the OpenEdge console, the
 * encrypted-source test and the default OpenEdge version. */
package com.openedge.pdt.core.util;

import java.util.Arrays;

import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

public class CorePdtUtil {

	private static final String CONSOLE_NAME = "OpenEdge";

	private static MessageConsole fConsole;
	private static MessageConsoleStream fStream;

	/** Writes a line to the console "OpenEdge", which is (re)added to the consoles when missing. */
	public static synchronized void console(String message) {
		IConsoleManager manager = ConsolePlugin.getDefault().getConsoleManager();
		if (fConsole == null || !Arrays.asList(manager.getConsoles()).contains(fConsole)) {
			fConsole = new MessageConsole(CONSOLE_NAME, null);
			fStream = fConsole.newMessageStream();
			manager.addConsoles(new IConsole[] { fConsole });
		}
		fStream.println(message);
	}

	/**
	 * An encrypted (xcode) source is binary: it starts with a control character, which no ABL source text does.
	 *
	 * @param firstChar the first character of the source
	 */
	public static boolean isSourceEncrypted(char firstChar) {
		return Character.isISOControl(firstChar) && !Character.isWhitespace(firstChar);
	}

	/** @return the id of the default OpenEdge version: the stand-in knows one installation (see PlatformSupport) */
	public static String getDefaultProgressVersion() {
		return "default";
	}
}
