/*
 * Runs the project bundle's IOedtCompile services on the example project's main.p and on files the
 * tests create, checking compiler messages, r-code timestamps, the contents of the output files
 * and the problem markers. main() looks up main.p in the project model, and read loads a whole
 * output file. The expectations depend on the example project, for instance that main.p includes
 * common.i. The test that creates files waits for the auto build and the background jobs before it
 * compiles, and deletes the files in its finally block.
 */
package de.melnozo.oedt.tests.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.junit.Test;

import com.openedge.pdt.project.builder.CompileUnit;
import com.openedge.pdt.project.builder.ICompilerMessage;

import de.melnozo.oedt.core.project.OedtProjectPlugin;
import de.melnozo.oedt.core.project.builder.IOedtCompile;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.tests.OedtTests;

/** The compile services of the project bundle run through the OpenEdge compiler and runtime of the example project. */
public class OedtCompileTest {

	private static IOedtSourceFile main() throws Exception {
		return OedtProjectPlugin.getDefault().getModel().getFile(OedtTests.file("src/main.p"));
	}

	private static String read(IPath pOutput) throws Exception {
		// Files.readString reads the whole file as UTF-8.
		return Files.readString(pOutput.toFile().toPath());
	}

	@Test
	public void compileServicesWriteTheirOutputs() throws Exception {
		IOedtCompile compile = OedtProjectPlugin.getDefault().getCompileBuild();
		IOedtSourceFile main = main();
		NullProgressMonitor monitor = new NullProgressMonitor();
		IFile rcode = compile.getRCodeFile(main.getResource());
		// File.lastModified gives 0 for a missing file, so the check after the compile also works
		// when no r-code existed yet.
		long before = rcode.getLocation().toFile().lastModified();
		assertEquals(0, compile.compileFile(monitor, main).getCompilerMessages().length);
		assertTrue(rcode.getLocation().toFile().lastModified() > before);

		// The check runs on the given source text instead of the file's contents and must succeed.
		CompileUnit check = compile.checkSyntax(main, "MESSAGE \"checked\".", false);
		assertTrue(check.getBuildOK());
		// The check leaves no user check-syntax file behind.
		assertFalse(OedtProjectPlugin.getDefault().getModel().getUserCheckSyntaxFileLocation(main).toFile().exists());

		String preprocessed = read(compile.compilePreprocess(monitor, main));
		// The preprocessed output has the include expanded, so no '{' is left in it.
		assertTrue(preprocessed, preprocessed.contains("DEFINE VARIABLE cName AS CHARACTER NO-UNDO.")
				&& preprocessed.contains("MESSAGE pText \"Hello\" VIEW-AS ALERT-BOX.") && !preprocessed.contains("{"));
		String debugList = read(compile.compileDebugListing(monitor, main));
		assertTrue(debugList, debugList.startsWith("    1       /* main.p: greets the world */"));
		String listing = read(compile.compileCodeListing(monitor, main));
		assertTrue(listing, listing.contains("\n  1     3  DEFINE VARIABLE cName AS CHARACTER NO-UNDO.\n") && listing.endsWith("common.i\n"));
		String xref = read(compile.compileXRef(monitor, main));
		assertTrue(xref, xref.contains("main.p 1 COMPILE ") && xref.contains("main.p 2 INCLUDE common.i\n"));
		String xrefXml = read(compile.compileXRefXml(monitor, main));
		assertTrue(xrefXml, xrefXml.contains("Reference-type=\"INCLUDE\" Object-identifier=\"common.i\""));
	}

	@Test
	public void compileClearsTheIncludeErrorsOfTheCompiledFile() throws Exception {
		IFile include = OedtTests.file("src/common.i");
		// Two markers on common.i that differ only in their "parent" attribute: compiling main.p
		// may remove only the one whose parent is src/main.p.
		IMarker ofMain = include.createMarker("com.openedge.pdt.text.progressMarker");
		ofMain.setAttributes(new String[] { IMarker.SEVERITY, "parent" }, new Object[] { IMarker.SEVERITY_ERROR, "src/main.p" });
		IMarker ofOther = include.createMarker("com.openedge.pdt.text.progressMarker");
		ofOther.setAttributes(new String[] { IMarker.SEVERITY, "parent" }, new Object[] { IMarker.SEVERITY_ERROR, "src/other.p" });
		try {
			OedtProjectPlugin.getDefault().getCompileBuild().compileFile(new NullProgressMonitor(), main());
			assertFalse(ofMain.exists());
			assertTrue(ofOther.exists());
		} finally {
			// ofMain is expected to be gone already, so only ofOther needs deleting.
			ofOther.delete();
		}
	}

	@Test
	public void missingIncludesFailTheCompileWithMarkersAndNoRCode() throws Exception {
		IFile bad = OedtTests.file("src/bad.p");
		IFile inner = OedtTests.file("src/inner.i");
		inner.create(new ByteArrayInputStream("\n{gone.i}\n".getBytes()), true, null);
		bad.create(new ByteArrayInputStream("{missing.i}\n{inner.i}\n".getBytes()), true, null);
		Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null); // the builder brings them into the source model
		OedtTests.waitForJobs(); // and compiles them
		try {
			IOedtCompile compile = OedtProjectPlugin.getDefault().getCompileBuild();
			IOedtSourceFile source = OedtProjectPlugin.getDefault().getModel().getFile(bad);
			ICompilerMessage[] messages = compile.compileFile(new NullProgressMonitor(), source).getCompilerMessages();
			// Two messages, one for each include that cannot be found.
			assertEquals(2, messages.length);
			assertEquals("** \"missing.i\" was not found. (293)", messages[0].getFakeMessage());
			// A failed compile leaves no r-code file.
			assertFalse(compile.getRCodeFile(bad).getLocation().toFile().exists());
			IMarker marker = bad.findMarkers("com.openedge.pdt.text.progressMarker", false, 0)[0];
			assertEquals(1, marker.getAttribute(IMarker.LINE_NUMBER, 0));
			marker = inner.findMarkers("com.openedge.pdt.text.progressMarker", false, 0)[0];
			assertEquals("** \"gone.i\" was not found. (293) 2 src/bad.p", marker.getAttribute(IMarker.MESSAGE, "") + " "
					+ marker.getAttribute(IMarker.LINE_NUMBER, 0) + " " + marker.getAttribute("parent", ""));

			CompileUnit check = compile.checkSyntax(source, "{missing.i}", false);
			assertFalse(check.getBuildOK());
			// The check-syntax message points at bad.p's location.
			assertEquals(bad.getLocation(), check.getCompileMessages()[0].getFileName());
		} finally {
			bad.delete(true, null);
			inner.delete(true, null);
			// Waits for the auto build that the deletions trigger.
			Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
		}
	}
}
