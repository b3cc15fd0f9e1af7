/*
 * Launches the OEDT ABL launch type and reads what the launched runtime prints. config creates a
 * launch configuration working copy for src/main.p in the test project. launch records the length
 * of the "OpenEdge Launch" console and launches; consoleText then returns only what was written
 * after that point, once it holds "Environment:" and stays unchanged between two polls. The tests
 * match the command line, PROPATH and environment in that text. shortcuts builds the Run As or
 * Debug As menu off screen and maps each label to its action, so shortcuts can be both checked and
 * run.
 */
package de.melnozo.oedt.tests.ui;

import static de.melnozo.oedt.tests.OedtTests.file;
import static de.melnozo.oedt.tests.OedtTests.open;
import static de.melnozo.oedt.tests.OedtTests.page;
import static de.melnozo.oedt.tests.OedtTests.project;
import static de.melnozo.oedt.tests.OedtTests.ui;
import static de.melnozo.oedt.tests.OedtTests.waitForJobs;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.debug.ui.actions.ILaunchable;
import org.eclipse.debug.ui.actions.LaunchShortcutsAction;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.TextConsole;
import org.junit.Test;

import com.openedge.pdt.platform.PlatformPlugin;
import com.openedge.pdt.project.launch.ABLLaunchDelegate;

/**
 * OEDT's ABL launch type runs and debugs through OEDT's delegates (the stand-in runtime reports the AVM's command line,
 * PROPATH and environment in its console), and the launch shortcuts are offered in the "Run As" menu.
 */
public class OedtLaunchTest {

	@Test
	public void runsAndDebugsThroughOedtDelegates() throws Exception {
		ILaunchConfigurationWorkingCopy config = config();
		// The value holds a variable reference; the run output must show it resolved to the HOME
		// environment value.
		config.setAttribute(ILaunchManager.ATTR_ENVIRONMENT_VARIABLES, Map.of("OEDT_HOME", "${env_var:HOME}"));
		String run = launch(config, ILaunchManager.RUN_MODE);
		// The program is passed with -p as its absolute file-system path.
		assertTrue(run, run.contains("(run)") && run.contains(" -p " + file("src/main.p").getLocation().toOSString()));
		// The project's src folder must open the PROPATH, followed by a comma.
		assertTrue(run, run.contains("PROPATH: " + project().getLocation().append("src").toOSString() + ","));
		assertTrue(run, run.contains("OEDT_HOME=" + System.getenv("HOME"))); // the variable resolved by OedtLaunchUtil
		String debug = launch(config, ILaunchManager.DEBUG_MODE);
		assertTrue(debug, debug.contains("(debug)") && debug.contains("-debugReady 3099") && debug.contains("OEDT_HOME=" + System.getenv("HOME")));
	}

	@Test
	public void rewritesDefaultDlcEntriesForAnotherVersion() throws Exception {
		// The DLC of the default installed version, whose tty folder is used as a PROPATH entry.
		IPath dlc = PlatformPlugin.getDefault().getPlatformSupport().getProversion(null).getDLC();
		ILaunchConfigurationWorkingCopy config = config();
		config.setAttribute(ABLLaunchDelegate.ATTR_PROPATH, dlc.append("tty").toOSString());
		config.setAttribute(ABLLaunchDelegate.ATTR_DLC, "/opt/oe2");
		// With another DLC, the entry under the default DLC is rewritten: <dlc>/tty becomes
		// /opt/oe2/tty, and the executable is taken from /opt/oe2/bin.
		String other = launch(config, ILaunchManager.RUN_MODE);
		assertTrue(other, other.contains("PROPATH: /opt/oe2/tty,") && other.contains("/opt/oe2/bin/_progres"));
		config.setAttribute(ABLLaunchDelegate.ATTR_DLC, dlc.toOSString());
		// With the default DLC, the entry stays as it was.
		String same = launch(config, ILaunchManager.RUN_MODE);
		assertTrue(same, same.contains("PROPATH: " + dlc.append("tty").toOSString() + ","));
	}

	@Test
	public void offersAndRunsTheShortcuts() throws Exception {
		open(file("src/main.p"));
		Map<String, IAction> shortcuts = shortcuts(IDebugUIConstants.ID_RUN_LAUNCH_GROUP);
		// The ABLUnit shortcut is not offered for main.p; it is for GreeterTest.cls.
		assertFalse(shortcuts.keySet().toString(), shortcuts.containsKey("OEDT ABLUnit Test"));
		// Output is read from this offset on, so earlier launches do not count.
		int start = length();
		ui(() -> { shortcuts.get("OEDT ABL Application").run(); return null; });
		String run = consoleText(start);
		assertTrue(run, run.contains(" -p " + file("src/main.p").getLocation().toOSString()));

		open(file("src/acme/GreeterTest.cls"));
		Map<String, IAction> test = shortcuts(IDebugUIConstants.ID_RUN_LAUNCH_GROUP);
		assertTrue(test.keySet().toString(), test.containsKey("OEDT ABLUnit Test"));
		start = length();
		ui(() -> { test.get("OEDT ABLUnit Test").run(); return null; });
		run = consoleText(start);
		// The test class is passed as -param with its project-relative path.
		assertTrue(run, run.contains("ABLUnitCore.p -param src/acme/GreeterTest.cls"));
		start = length();
		ui(() -> { shortcuts(IDebugUIConstants.ID_DEBUG_LAUNCH_GROUP).get("OEDT ABLUnit Test").run(); return null; });
		run = consoleText(start);
		assertTrue(run, run.contains("(debug)") && run.contains("ABLUnitCore.p -param src/acme/GreeterTest.cls -debugReady 3099"));
		assertTrue(Adapters.adapt(file("src/acme/GreeterTest.cls"), ILaunchable.class) != null); // Run As in the Project Explorer
		ui(() -> page().closeAllEditors(false));
	}

	private static ILaunchConfigurationWorkingCopy config() throws Exception {
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		// Created with no container and never saved; launching the working copy is enough.
		ILaunchConfigurationWorkingCopy config = manager.getLaunchConfigurationType("de.melnozo.oedt.ui.launch.type").newInstance(null, "oedt-test");
		config.setAttribute(ABLLaunchDelegate.ATTR_PROJECT, project().getName());
		config.setAttribute(ABLLaunchDelegate.ATTR_PROGRAM, "src/main.p");
		return config;
	}

	private static String launch(ILaunchConfigurationWorkingCopy config, String mode) throws Exception {
		int start = length();
		config.launch(mode, null);
		return consoleText(start);
	}

	/** The labels and actions of the launch group's menu ("Run As", "Debug As") for the active editor. */
	private static Map<String, IAction> shortcuts(String group) throws Exception {
		return ui(() -> {
			Map<String, IAction> shortcuts = new LinkedHashMap<>();
			Menu parent = new Menu(page().getWorkbenchWindow().getShell(), SWT.POP_UP);
			Menu menu = new LaunchShortcutsAction(group).getMenu(parent);
			// Items are read only after Show is sent, as when a user opens the menu.
			menu.notifyListeners(SWT.Show, new Event());
			for (MenuItem item : menu.getItems()) {
				// Only items backed by an action contribution are kept; separators and other items
				// are skipped.
				if (item.getData() instanceof ActionContributionItem contribution) {
					// The mnemonic prefix is removed: "&1 OEDT ABL Application" becomes "OEDT ABL
					// Application".
					shortcuts.put(item.getText().replaceFirst("^&\\d ", ""), contribution.getAction());
				}
			}
			parent.dispose();
			return shortcuts;
		});
	}

	private static TextConsole console() {
		for (IConsole console : ConsolePlugin.getDefault().getConsoleManager().getConsoles()) {
			// Found by name; null until a launch has created it.
			if ("OpenEdge Launch".equals(console.getName())) {
				return (TextConsole) console;
			}
		}
		return null;
	}

	private static int length() {
		// 0 when no console exists yet, so a console created by the coming launch is read from its
		// start.
		return console() == null ? 0 : console().getDocument().getLength();
	}

	/** The console's text from <code>start</code> on, once the launch's report is complete (it ends with the environment). */
	private static String consoleText(int start) throws Exception {
		String text = "";
		// At most 100 rounds of 200 ms; if the text never settles, the last reading is returned.
		for (int i = 0; i < 100; i++) {
			waitForJobs();
			Thread.sleep(200);
			String now = console() == null ? "" : console().getDocument().get().substring(start);
			// Example: one poll sees the report ending with the environment, which differs from
			// the previous reading, so it is stored; the next poll reads the same text and the
			// loop ends.
			if (now.contains("Environment:") && now.equals(text)) {
				break;
			}
			text = now;
		}
		return text;
	}
}
