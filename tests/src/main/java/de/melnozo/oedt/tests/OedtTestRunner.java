package de.melnozo.oedt.tests;

import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Runs every *Test class of this bundle inside the started workbench when the system property
 * <code>oedt.test</code> is set (its value, if not empty, is a regular expression on the class name),
 * prints one line per failure and the closing line "N passed, N failed", then closes the workbench.
 */
public class OedtTestRunner implements IStartup {

	@Override
	public void earlyStartup() {
		String filter = System.getProperty("oedt.test");
		if (filter == null) {
			return;
		}
		PrintStream out = System.out;
		int failed = 1;
		try {
			OedtTests.closeLicenseDialog();
			List<Class<?>> classes = new ArrayList<>();
			Bundle bundle = FrameworkUtil.getBundle(getClass());
			Enumeration<URL> entries = bundle.findEntries("de/melnozo/oedt/tests", "*Test.class", true);
			for (URL url : entries == null ? Collections.<URL>emptyList() : Collections.list(entries)) {
				String name = url.getPath().replaceFirst("^/", "").replace(".class", "").replace('/', '.');
				if (filter.isEmpty() || name.matches(filter)) {
					classes.add(bundle.loadClass(name));
				}
			}
			classes.sort((a, b) -> a.getName().compareTo(b.getName()));
			JUnitCore core = new JUnitCore();
			core.addListener(new RunListener() {
				@Override
				public void testStarted(Description d) {
					out.println("TEST " + d.getDisplayName());
				}

				@Override
				public void testFailure(Failure f) {
					out.println("FAILED " + f.getTestHeader() + ": " + f.getTrace());
				}
			});
			Result result = core.run(classes.toArray(new Class<?>[0]));
			failed = result.getFailureCount();
			out.println((result.getRunCount() - failed) + " passed, " + failed + " failed");
		} catch (Throwable e) {
			e.printStackTrace(out);
		}
		System.setProperty("oedt.test.failed", Integer.toString(failed));
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> PlatformUI.getWorkbench().close());
	}
}
