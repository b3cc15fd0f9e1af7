/*
 * Runs the Project Explorer's compile, encoding and model-rebuild commands on resources selected
 * in the explorer, and checks their effect on disk or in OEDT's models. rcode and deleteRCode
 * locate a source's compiled output through the compile build. create writes or overwrites a
 * project file and waits for the build. rebuild edits a project file on disk only, runs a rebuild
 * command and collects the model's names through names, then restores both the file and the model.
 * The last two tests cover selections without a handler and a file outside an OpenEdge project.
 */
package de.melnozo.oedt.tests.views;

import static de.melnozo.oedt.tests.OedtTests.file;
import static de.melnozo.oedt.tests.OedtTests.project;
import static de.melnozo.oedt.tests.views.OedtViews.built;
import static de.melnozo.oedt.tests.views.OedtViews.exec;
import static de.melnozo.oedt.tests.views.OedtViews.selectInExplorer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.UnaryOperator;

import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.Test;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.ui.OedtUIPlugin;

/** The OEDT commands of the Project Explorer's popup menu, run on the selected resources. */
public class OedtExplorerCommandsTest {

	/** The r-code file that compiling the source writes. */
	private static File rcode(IFile pSource) {
		// A java.io.File, so its existence and timestamp are read from disk and not from the
		// workspace.
		return OedtUIPlugin.getCompileBuild().getRCodeFile(pSource).getLocation().toFile();
	}

	/** Deletes the r-code of the source, as a user does (the workspace knows it is gone). */
	private static File deleteRCode(IFile pSource) throws Exception {
		IFile rcode = OedtUIPlugin.getCompileBuild().getRCodeFile(pSource);
		// The file is deleted on disk first; refreshLocal then lets the workspace notice, without
		// which it would still list the file.
		rcode.getLocation().toFile().delete();
		rcode.refreshLocal(IResource.DEPTH_ZERO, null);
		built();
		// The location is returned although the file is gone, so the caller can later check that a
		// compile wrote it again.
		return rcode.getLocation().toFile();
	}

	private static IFile create(IProject pProject, String pPath, byte[] pContent) throws Exception {
		IFile file = pProject.getFile(pPath);
		// Overwriting an existing file lets a test run again after an earlier run left the file
		// behind.
		if (file.exists()) {
			file.setContents(new ByteArrayInputStream(pContent), true, false, null);
		} else {
			file.create(new ByteArrayInputStream(pContent), true, null);
		}
		built();
		return file;
	}

	/** The names of the element and of everything below it. */
	private static Set<String> names(IOedtElement pElement, Set<String> pNames) {
		// Walks the element tree depth first into the shared set, so duplicate names collapse and
		// order is lost.
		pNames.add(pElement.getName());
		for (IOedtElement child : pElement.getChildren()) {
			names(child, pNames);
		}
		return pNames;
	}

	@Test
	public void compileSelectedFilesWritesTheirRCode() throws Exception {
		File main = deleteRCode(file("src/main.p"));
		File greeter = deleteRCode(file("src/acme/Greeter.cls"));
		// A folder is selected along with main.p, and Greeter.cls inside that folder must get its
		// r-code as well.
		selectInExplorer(file("src/main.p"), project().getFolder("src/acme"));
		exec("compileFiles");
		assertTrue(main.isFile());
		assertTrue(greeter.isFile());
	}

	@Test
	public void compileMissingRCodeCompilesOnlyThoseFiles() throws Exception {
		File greeter = rcode(file("src/acme/Greeter.cls"));
		// Greeter is compiled first, so it has r-code whose timestamp can be checked.
		exec0("compileFiles", file("src/acme/Greeter.cls"));
		File main = deleteRCode(file("src/main.p"));
		// Stamps Greeter's r-code with a fixed time; a recompile would change it, so an unchanged
		// time after the command shows that only main.p, whose r-code was missing, was compiled.
		greeter.setLastModified(1000000000000L);
		selectInExplorer(project().getFolder("src"));
		exec("compileMissingRCode");
		assertTrue(main.isFile());
		assertEquals(1000000000000L, greeter.lastModified());
	}

	@Test
	public void compileErrorFilesCompilesTheFilesWithErrorMarkers() throws Exception {
		IFile source = file("src/main.p");
		// main.p gets an error marker of this type while Greeter.cls has none, which is what
		// separates the two below.
		IMarker marker = source.createMarker("com.openedge.pdt.text.progressMarker");
		marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
		File main = deleteRCode(source);
		File greeter = deleteRCode(file("src/acme/Greeter.cls"));
		selectInExplorer(project().getFolder("src"));
		exec("compileErrorFiles");
		assertTrue(main.isFile());
		// Greeter.cls has no error marker, so its deleted r-code must stay deleted.
		assertFalse(greeter.isFile());
		// The marker is removed unless the compile already cleared it, and Greeter is compiled
		// again so later tests find its r-code.
		if (marker.exists()) {
			marker.delete();
		}
		exec0("compileFiles", file("src/acme/Greeter.cls"));
	}

	@Test
	public void convertsBetweenWindows1252AndUtf8() throws Exception {
		// ü, ß and ë are one byte each in windows-1252 and two in UTF-8, so the byte comparisons
		// show that a real conversion took place in both directions.
		String text = "MESSAGE \"Grüße, Zoë\".\n";
		Charset windows = Charset.forName("windows-1252");
		IFile file = create(project(), "src/encoding.p", text.getBytes(windows));
		File location = file.getLocation().toFile();
		try {
			selectInExplorer(file);
			exec("convertToUTF8");
			// The bytes are read from disk directly, not through the workspace.
			assertArrayEquals(text.getBytes(StandardCharsets.UTF_8), Files.readAllBytes(location.toPath()));
			exec("convertToWindows1252");
			assertArrayEquals(text.getBytes(windows), Files.readAllBytes(location.toPath()));
		} finally {
			file.delete(true, null);
			built();
		}
	}

	@Test
	public void rebuildSourceModelReadsTheFiles() throws Exception {
		IFile file = create(project(), "src/rebuild.p", "MESSAGE \"before\".\n".getBytes());
		IOedtSourceFile include = OedtUIPlugin.getSourceModel().getFile(file("src/common.i"));
		try {
			// Written on disk only, past the workspace, so the model still holds the old content;
			// the assertFalse below confirms the include reference is absent until the rebuild.
			Files.writeString(file.getLocation().toFile().toPath(), "{common.i}\n");
			assertFalse(OedtUIPlugin.getSourceModel().getFile(file).getSourceReference().isIncludeReference(include));
			selectInExplorer(project());
			exec("rebuildSourceProject");
			assertTrue(OedtUIPlugin.getSourceModel().getFile(file).getSourceReference().isIncludeReference(include));
		} finally {
			file.delete(true, null);
			built();
		}
	}

	@Test
	public void rebuildDatabaseModelReadsTheSchema() throws Exception {
		// The file's trailing dot, with any whitespace after it, is replaced by an ADD TABLE block
		// ending in a dot, so the new table comes before the closing dot.
		assertTrue(rebuild("db/shop.df", df -> df.replaceFirst("\\.\\s*$", "ADD TABLE \"Invoice\"\n\n.\n"), "rebuildDatabaseProject",
				() -> OedtUIPlugin.getDatabaseModel().getProject(project())).contains("Invoice"));
	}

	@Test
	public void rebuildProclibModelReadsTheLibraries() throws Exception {
		// Appends a line declaring class Timer; the proclib model names the element Timer.cls,
		// while the assembly test below expects the bare name Parser.
		assertTrue(rebuild("lib/util.pl.types", types -> types + "class Timer\n", "rebuildProclibProject",
				() -> OedtUIPlugin.getPLModel().getProject(project())).contains("Timer.cls"));
	}

	@Test
	public void rebuildAssemblyModelReadsTheAssemblies() throws Exception {
		assertTrue(rebuild("bin/Acme.Text.dll.types", types -> types + "class Parser\n", "rebuildAssemblyProject",
				() -> OedtUIPlugin.getAssemblyModel().getProject(project())).contains("Parser"));
	}

	/** Changes the project file on disk only, rebuilds the model and returns its names; then restores the file and the model. */
	private static Set<String> rebuild(String pPath, UnaryOperator<String> pChange, String pCommand, Callable<IOedtElement> pModel)
			throws Exception {
		// The file is found through the workspace but read and written through java.nio, so the
		// workspace is not told about the change and only the rebuild command brings it into the
		// model.
		File file = file(pPath).getLocation().toFile();
		String content = Files.readString(file.toPath());
		try {
			Files.writeString(file.toPath(), pChange.apply(content));
			selectInExplorer(project());
			exec(pCommand);
			// The names are read while the changed file is in place; finally then restores the
			// content and runs the command again, so the model matches the original file for later
			// tests.
			return names(pModel.call(), new HashSet<>());
		} finally {
			Files.writeString(file.toPath(), content);
			exec(pCommand);
		}
	}

	private static void exec0(String pCommand, Object pSelection) throws Exception {
		selectInExplorer(pSelection);
		exec(pCommand);
	}

	@Test
	public void withoutResourceSelectionNoHandler() throws Exception {
		// With an empty selection, none of these commands has a handler.
		selectInExplorer();
		for (String command : new String[] { "compileFiles", "compileMissingRCode", "compileErrorFiles", "convertToUTF8",
				"rebuildSourceProject" }) {
			assertThrows(command, NotHandledException.class, () -> exec(command));
		}
		// compile error files takes one folder, not a file
		selectInExplorer(file("src/main.p"));
		assertThrows(NotHandledException.class, () -> exec("compileErrorFiles"));
	}

	@Test
	public void fileOutsideAnOpenEdgeProjectIsNotCompiled() throws Exception {
		IProject plain = ResourcesPlugin.getWorkspace().getRoot().getProject("oedt-views-plain");
		if (!plain.exists()) {
			plain.create(null);
		}
		plain.open(null);
		// create waits for the build, so the file is known to the workspace before compileFiles
		// runs.
		IFile source = create(plain, "plain.p", "MESSAGE \"plain\".\n".getBytes());
		selectInExplorer(source);
		exec("compileFiles");
		IFile rcode = OedtUIPlugin.getCompileBuild().getRCodeFile(source);
		// Outside an OpenEdge project there may be no r-code file at all, so null also counts as
		// not compiled.
		assertTrue(rcode == null || !rcode.getLocation().toFile().exists());
		plain.delete(true, null);
		// Waiting after the delete keeps the project's removal from overlapping the next test.
		built();
	}
}
