/*
 * Checks the project builder on the example project by changing files, waiting for the builds that
 * follow and comparing the modification times of the r-code the sources compile to. Each change
 * goes through write, which only returns once the auto-build and the jobs OedtTests waits for are
 * done, so the times read right after it belong to that build. RCODE fixes the index order of the
 * arrays from rcodeTimes: 0 is CustomerList.r, 1 Greeter.r, 2 IGreeter.r and 3 main.r. All tests
 * share the one example project, so most of them undo their changes to sources and preferences in
 * a finally block; otherwise a later test would compare r-code times built from changed input.
 */
package de.melnozo.oedt.tests.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.Test;

import com.openedge.pdt.project.OEProjectPlugin;
import com.openedge.pdt.project.builder.ResourceBuildTarget;

import de.melnozo.oedt.core.project.OedtProjectPlugin;
import de.melnozo.oedt.core.project.OedtProjectPreferences;
import de.melnozo.oedt.tests.OedtTests;

/**
 * The project builder on the example project: dependency, clean and static-file builds; the preferences it rests on.
 */
public class OedtProjectBuildTest {

	/** The r-code the example's compilable sources have. */
	private static final List<String> RCODE = List.of("src/acme/CustomerList.r", "src/acme/Greeter.r", "src/acme/IGreeter.r", "src/main.r");

	/** Writes the file (creating it when missing) and waits for the builds that follow. */
	static void write(IFile pFile, String pText) throws Exception {
		// The text is encoded as UTF-8, the charset the tests also decode file contents with, so a
		// source read that way and written back keeps its text.
		ByteArrayInputStream content = new ByteArrayInputStream(pText.getBytes(StandardCharsets.UTF_8));
		// setContents needs an existing file and create a missing one, so the branch lets the same
		// call change a source or add a new one such as CycleA.cls; force true lets either go
		// ahead when the resource is out of sync with the file system.
		if (pFile.exists()) {
			pFile.setContents(content, true, false, null);
		} else {
			pFile.create(content, true, null);
		}
		// Waiting makes write return only after the build it set off, so the r-code times read
		// next cannot come from before that build.
		waitForBuild();
	}

	static void waitForBuild() throws Exception {
		// join blocks until no job of the auto-build family is left running or waiting; the null
		// means no progress monitor.
		Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
		OedtTests.waitForJobs();
	}

	/** @return the modification times of the example's r-code, 0 for a missing one */
	private static long[] rcodeTimes() throws Exception {
		IProject project = OedtTests.project();
		// File.lastModified gives 0 for a missing file, so a source without r-code yields 0 rather
		// than an error, in the order of RCODE.
		return RCODE.stream().mapToLong(path -> project.getLocation().append(path).toFile().lastModified()).toArray();
	}

	/**
	 * Greeter.cls is changed twice: a new private initial value must recompile only Greeter.r
	 * (index 1), while a new parameter of Greet must also recompile CustomerList.r (0) and main.r
	 * (3) but leave IGreeter.r (2) alone.
	 */
	@Test
	public void signatureChangeRecompilesDependents() throws Exception {
		// Without auto-building no build follows write, and every time compared below would stay
		// the same.
		assertTrue(ResourcesPlugin.getWorkspace().isAutoBuilding());
		IFile greeter = OedtTests.file("src/acme/Greeter.cls");
		String source = new String(greeter.getContents().readAllBytes(), StandardCharsets.UTF_8);
		try {
			long[] before = rcodeTimes();
			// a private member is no part of the signature: only the class itself is compiled
			write(greeter, source.replace("INITIAL \"Hello\"", "INITIAL \"Hi\""));
			long[] privateChange = rcodeTimes();
			assertNotEquals(before[1], privateChange[1]);
			assertEquals(List.of(before[0], before[2], before[3]), List.of(privateChange[0], privateChange[2], privateChange[3]));
			// Greet's parameters change: main.p and CustomerList.cls call it, IGreeter does not depend on Greeter
			write(greeter, source.replace("Greet(INPUT pName AS CHARACTER)", "Greet(INPUT pName AS CHARACTER, INPUT pTimes AS INTEGER)"));
			long[] signatureChange = rcodeTimes();
			assertNotEquals(privateChange[0], signatureChange[0]);
			assertNotEquals(privateChange[1], signatureChange[1]);
			assertEquals(privateChange[2], signatureChange[2]);
			assertNotEquals(privateChange[3], signatureChange[3]);
		} finally {
			// Writing the original text back builds once more, so later tests find r-code compiled
			// from the unchanged Greeter.cls.
			write(greeter, source);
		}
	}

	/**
	 * CycleA and CycleB inherit from each other; after a method is added to CycleA the build must
	 * finish and rewrite CycleB.r as well, which the time check against start shows.
	 */
	@Test
	public void signatureChangeInACyclicHierarchyRecompilesTheCycle() throws Exception {
		IProject project = OedtTests.project();
		IFile first = OedtTests.file("src/acme/CycleA.cls");
		IFile second = OedtTests.file("src/acme/CycleB.cls");
		try {
			write(first, "CLASS acme.CycleA INHERITS acme.CycleB:\nEND CLASS.\n");
			write(second, "CLASS acme.CycleB INHERITS acme.CycleA:\nEND CLASS.\n");
			// start is taken before the last write, so any CycleB.r that build writes has a time
			// at or after it.
			long start = System.currentTimeMillis();
			write(first, "CLASS acme.CycleA INHERITS acme.CycleB:\n  METHOD PUBLIC VOID Run():\n  END METHOD.\nEND CLASS.\n");
			assertTrue(project.getLocation().append("src/acme/CycleB.r").toFile().lastModified() >= start);
		} finally {
			// Deleting both classes and waiting for the build leaves the project without the cycle
			// for the other tests.
			first.delete(true, null);
			second.delete(true, null);
			waitForBuild();
		}
	}

	/**
	 * A changed literal in common.i must recompile main.r (index 3), the only r-code listed in
	 * RCODE whose source includes it, and leave the other three times as they were.
	 */
	@Test
	public void includeChangeRecompilesItsIncluders() throws Exception {
		IFile include = OedtTests.file("src/common.i");
		String source = new String(include.getContents().readAllBytes(), StandardCharsets.UTF_8);
		try {
			long[] before = rcodeTimes();
			write(include, source.replace("\"Hello\"", "\"Hi\""));
			long[] after = rcodeTimes();
			assertNotEquals(before[3], after[3]);
			assertEquals(List.of(before[0], before[1], before[2]), List.of(after[0], after[1], after[2]));
		} finally {
			write(include, source);
		}
	}

	/**
	 * A clean build must rewrite every r-code file, remove Removed.r, which has no source, and
	 * write no r-code for the include file common.i.
	 */
	@Test
	public void cleanBuildRewritesAllRCode() throws Exception {
		IProject project = OedtTests.project();
		IFile stale = project.getFile("src/acme/Removed.r");
		stale.create(new ByteArrayInputStream("r-code of a removed class".getBytes()), true, null);
		long start = System.currentTimeMillis();
		project.build(IncrementalProjectBuilder.CLEAN_BUILD, null);
		OedtTests.waitForJobs();
		// Each time must be at or after start, so an r-code file left over from an earlier build
		// fails the check.
		for (long time : rcodeTimes()) {
			assertTrue(time >= start);
		}
		assertFalse(stale.exists());
		assertFalse(project.getFile("src/common.r").exists());
	}

	/**
	 * With the project setting RCODE_DIRECTORY set to rcode, the r-code goes to that folder and
	 * Greeter.resx is copied next to Greeter.r when written and removed there when deleted.
	 */
	@Test
	public void resxCopiedNextToRCode() throws Exception {
		IProject project = OedtTests.project();
		IEclipsePreferences settings = new ProjectScope(project).getNode(OEProjectPlugin.PLUGIN_ID);
		IFile resx = project.getFile("src/acme/Greeter.resx");
		File copy = project.getLocation().append("rcode/acme/Greeter.resx").toFile();
		try {
			// The setting lives in the project scope of the OpenEdge project plugin; the clean
			// build after it rebuilds the r-code, which must then show up below rcode.
			settings.put(ResourceBuildTarget.RCODE_DIRECTORY, "rcode");
			project.build(IncrementalProjectBuilder.CLEAN_BUILD, null);
			OedtTests.waitForJobs();
			assertTrue(project.getFile("rcode/acme/Greeter.r").exists());
			// write waits for the build, so the copy must already be in place when it is read.
			write(resx, "<root><data name=\"greeting\"/></root>");
			assertEquals("<root><data name=\"greeting\"/></root>", Files.readString(copy.toPath()));
			resx.delete(true, null);
			waitForBuild();
			assertFalse(copy.exists());
		} finally {
			// Removing the setting and the folder and building clean again puts the r-code back
			// next to the sources, where rcodeTimes looks for it.
			settings.remove(ResourceBuildTarget.RCODE_DIRECTORY);
			project.getFolder("rcode").delete(true, null);
			project.build(IncrementalProjectBuilder.CLEAN_BUILD, null);
			OedtTests.waitForJobs();
		}
	}

	/**
	 * While SUSPEND_PROJECT_BUILDER is set a change to main.p leaves main.r as it was; once it is
	 * cleared an explicit incremental build must compile the change, so it was kept and not
	 * dropped.
	 */
	@Test
	public void suspendedBuilderKeepsChangesForLater() throws Exception {
		IPreferenceStore store = OedtProjectPlugin.getDefault().getPreferenceStore();
		IFile main = OedtTests.file("src/main.p");
		String source = new String(main.getContents().readAllBytes(), StandardCharsets.UTF_8);
		long before = rcodeTimes()[3];
		try {
			store.setValue(OedtProjectPreferences.SUSPEND_PROJECT_BUILDER, true);
			write(main, source + "\nMESSAGE \"suspended\".\n");
			assertEquals(before, rcodeTimes()[3]);
			store.setValue(OedtProjectPreferences.SUSPEND_PROJECT_BUILDER, false);
			OedtTests.project().build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
			OedtTests.waitForJobs();
			assertNotEquals(before, rcodeTimes()[3]);
		} finally {
			// The preference is cleared again before main.p is restored, so that the restoring
			// write is compiled even when an assert failed while the builder was suspended.
			store.setValue(OedtProjectPreferences.SUSPEND_PROJECT_BUILDER, false);
			write(main, source);
		}
	}

	/**
	 * Under the default extensions Extra.XP gets no model file and no r-code; after xp joins both
	 * lists it gets both, and Extra.r goes away again with its source.
	 */
	@Test
	public void fileExtensionPreferencesChooseSourceFiles() throws Exception {
		IPreferenceStore store = OedtProjectPlugin.getDefault().getPreferenceStore();
		IProject project = OedtTests.project();
		IFile file = project.getFile("src/Extra.XP");
		try {
			write(file, "MESSAGE \"extra\".\n");
			assertNull(OedtProjectPlugin.getDefault().getModel().getFile(file));
			assertFalse(project.getFile("src/Extra.r").exists());
			// The file is deleted before the lists change, so the next write creates it anew and
			// the builder meets it under the new lists.
			file.delete(true, null);
			store.setValue(OedtProjectPreferences.SOURCE_FILE_EXTENSION, "cls,p,w,i,x,xp");
			store.setValue(OedtProjectPreferences.COMPILABLE_FILE_EXTENSION, "cls,p,w,xp");
			// extensions are compared in lower case
			assertTrue(OedtProjectPreferences.isCompilableFileExtension("xp") && !OedtProjectPreferences.isCompilableFileExtension("i"));
			write(file, "MESSAGE \"extra\".\n");
			assertNotNull(OedtProjectPlugin.getDefault().getModel().getFile(file));
			assertTrue(project.getFile("src/Extra.r").exists());
			file.delete(true, null);
			waitForBuild();
			assertFalse(project.getFile("src/Extra.r").exists());
		} finally {
			// setToDefault brings back both lists, so later tests see the example's sources as
			// before.
			store.setToDefault(OedtProjectPreferences.SOURCE_FILE_EXTENSION);
			store.setToDefault(OedtProjectPreferences.COMPILABLE_FILE_EXTENSION);
		}
	}
}
