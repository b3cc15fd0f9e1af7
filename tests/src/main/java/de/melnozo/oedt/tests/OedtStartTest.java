/*
 * Checks in one test that, once the example project is open and its jobs have settled, the seven
 * listed bundles are active, the three others only resolved, each plugin singleton exists, the
 * licence dialog was seen and the platform log holds no error entry tied to these bundles. The
 * licence flag is set only by OedtTests.closeLicenseDialog, which OedtTestRunner calls before any
 * test class runs, so the last checks hold only when the test runs through that runner.
 */
package de.melnozo.oedt.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.osgi.framework.Bundle;

import de.melnozo.oedt.core.OedtCorePlugin;
import de.melnozo.oedt.core.assembly.OedtAssemblyPlugin;
import de.melnozo.oedt.core.database.OedtDatabasePlugin;
import de.melnozo.oedt.core.proclib.OedtProclibPlugin;
import de.melnozo.oedt.core.project.OedtProjectPlugin;
import de.melnozo.oedt.ui.OedtUIPlugin;

/** The workbench starts with every OEDT bundle active, the licence check in force, and no error from OEDT. */
public class OedtStartTest {

	@Test
	public void startsWithAllBundles() throws Exception {
		// Waits for the example project to open and for all jobs to end, so bundles started by
		// that work are active before their states are read.
		OedtTests.project();
		for (String id : new String[] { "com.openedge.pdt.standin", "de.melnozo.oedt.core", "de.melnozo.oedt.core.assembly",
				"de.melnozo.oedt.core.database", "de.melnozo.oedt.core.proclib", "de.melnozo.oedt.core.project", "de.melnozo.oedt.ui" }) {
			assertEquals(id, Bundle.ACTIVE, Platform.getBundle(id).getState());
		}
		// These three must still be only RESOLVED: the check fails if anything earlier in the run
		// has started one of them.
		for (String id : new String[] { "de.melnozo.oedt.core.abldoc", "de.melnozo.oedt.ui.ablunit", "de.melnozo.oedt.ui.text" }) {
			assertEquals(id, Bundle.RESOLVED, Platform.getBundle(id).getState());
		}
		assertNotNull(OedtCorePlugin.getDefault());
		assertNotNull(OedtAssemblyPlugin.getDefault());
		assertNotNull(OedtDatabasePlugin.getDefault());
		assertNotNull(OedtProclibPlugin.getDefault());
		assertNotNull(OedtProjectPlugin.getDefault());
		assertNotNull(OedtUIPlugin.getDefault());
		// Stays false unless OedtTests.closeLicenseDialog found and closed the dialog within its
		// 300 tries.
		assertTrue("the licence dialog opens at start", OedtTests.licenseDialogSeen);
		// A log file that does not exist counts as an empty log, so no error is found.
		String log = Files.exists(Platform.getLogFileLocation().toFile().toPath())
				? Files.readString(Platform.getLogFileLocation().toFile().toPath()) : "";
		// Log entries start "!ENTRY <bundle> <severity>", and severity 4 is an error. The first
		// alternative catches an error from any bundle whose next "!MESSAGE" line mentions melnozo
		// or openedge; the second catches an error logged by a bundle whose id starts with
		// de.melnozo or com.openedge. A warning (severity 2) matches neither.
		Matcher errors = Pattern.compile("!ENTRY \\S+ 4 .*\\R!MESSAGE .*(?:melnozo|openedge).*|!ENTRY (?:de\\.melnozo|com\\.openedge)\\S* 4 .*").matcher(log);
		// The whole log is the failure message, so the matching entry can be read in the test
		// output.
		assertFalse(log, errors.find());
	}
}
