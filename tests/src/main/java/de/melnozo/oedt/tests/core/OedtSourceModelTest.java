/*
 * Checks the source model the project plugin keeps for the example project: the files, kinds and
 * references found at import, the compilation units stored for them, the state written at close
 * and read back at open, and how OedtSourcePropath turns PROPATH entries into source paths.
 * sourceProject asks the model again on each call, because reopening the project gives a new model
 * project object. Paths in the model are workspace paths beginning with the project name,
 * /oedt-example.
 */
package de.melnozo.oedt.tests.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.junit.Test;

import de.melnozo.oedt.core.assembly.OedtAssemblyPlugin;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.EOedtParseState;
import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.project.IOedtSourceElementProvider;
import de.melnozo.oedt.core.project.OedtProjectPlugin;
import de.melnozo.oedt.core.project.model.IOedtSourceElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceProject;
import de.melnozo.oedt.internal.core.project.model.OedtSourcePropath;
import de.melnozo.oedt.tests.OedtTests;

/** The source model of the example project: built at import, saved at close and restored at open; the PROPATH it rests on. */
public class OedtSourceModelTest {

	/**
	 * Fetched on each call rather than kept, since the object returned changes when the project is
	 * reopened.
	 */
	static IOedtSourceProject sourceProject() throws Exception {
		return OedtProjectPlugin.getDefault().getModel().getProject(OedtTests.project());
	}

	/**
	 * Maps the elements to their workspace paths in sorted order.
	 */
	private static List<String> names(List<? extends IOedtSourceElement> pElements) {
		return pElements.stream().map(IOedtSourceElement::getPath).sorted().toList();
	}

	/**
	 * Import must give each example source with its kind and its interface, include and class
	 * references, and Greeter's method and property both in the stored compilation unit and in the
	 * member sets of the fully parsed file.
	 */
	@Test
	public void importYieldsSourceModel() throws Exception {
		IOedtSourceElementProvider provider = sourceProject().getElementProvider();
		assertTrue(names(provider.getFiles()).containsAll(List.of("/oedt-example/src/acme/CustomerList.cls", "/oedt-example/src/acme/Greeter.cls",
				"/oedt-example/src/acme/IGreeter.cls", "/oedt-example/src/common.i", "/oedt-example/src/main.p")));
		IOedtSourceFile greeter = (IOedtSourceFile) provider.getClass("acme.Greeter");
		IOedtSourceFile greeterInterface = (IOedtSourceFile) provider.getClass("acme.IGreeter");
		// findFile takes the path below a source entry, here main.p for /oedt-example/src/main.p.
		IOedtSourceFile main = provider.findFile("main.p");
		assertTrue(greeter.isClass() && greeterInterface.isInterface() && main.isProcedure());
		assertEquals(List.of(greeterInterface), greeter.getSourceReference().getInterfaceReferences());
		assertEquals(List.of(provider.findFile("common.i")), main.getSourceReference().getIncludeReferences());
		assertTrue(main.getSourceReference().isClassReference(greeter));
		assertTrue(provider.findFile("acme/CustomerList.cls").getSourceReference().isClassReference(greeter));

		// the members: in the stored compilation unit, and in the model once the file is parsed in full (as for an editor)
		IOedtCompilationUnit unit = sourceProject().getCompilationUnit(greeter);
		// get(0) needs Greet to be the first method of the stored unit, and Count the first
		// property.
		assertEquals("Greet", unit.getMethods().get(0).getName());
		assertEquals("Count", unit.getProperties().get(0).getName());
		OedtProjectPlugin.getFileParser().parseFile(greeter, EOedtParseState.FULL);
		assertEquals("Greet", greeter.getMemberSet(EOedtElement.SOURCE_METHOD_SET).getChildren().iterator().next().getName());
		assertEquals("Count", greeter.getMemberSet(EOedtElement.SOURCE_PROPERTY_SET).getChildren().iterator().next().getName());
	}

	/**
	 * Closing the project must write a state file named after the project with the suffix _951.ln
	 * to the state locations of both the project and the assembly plugin; opening it again must
	 * give a new model project with the same SHA values and references, without parsing.
	 */
	@Test
	public void reopenRestoresSavedState() throws Exception {
		IProject project = OedtTests.project();
		IOedtSourceProject before = sourceProject();
		// toMap throws on a duplicate key, so a path listed twice also fails the test.
		Map<String, String> shas = before.getElementProvider().getFiles().stream()
				.collect(Collectors.toMap(IOedtSourceElement::getPath, IOedtSourceFile::getSHA));
		project.close(null);
		for (var state : List.of(OedtProjectPlugin.getDefault().getStateLocation(), OedtAssemblyPlugin.getDefault().getStateLocation())) {
			assertTrue(state.append(project.getName() + "_951.ln").toFile().isFile());
		}
		project.open(null);

		IOedtSourceProject after = sourceProject();
		assertNotSame(before, after);
		Map<String, IOedtSourceFile> files = after.getElementProvider().getFiles().stream()
				.collect(Collectors.toMap(IOedtSourceElement::getPath, Function.identity()));
		// Both maps are built from path to SHA, so the compare fails on a lost or added file as
		// much as on a changed SHA.
		assertEquals(shas, files.values().stream().collect(Collectors.toMap(IOedtSourceElement::getPath, IOedtSourceFile::getSHA)));
		IOedtSourceFile main = files.get("/oedt-example/src/main.p");
		// restored, not parsed again: the references come from the saved state, the units from the store
		assertEquals(0, main.getModificationTimeStamp());
		assertEquals(List.of(files.get("/oedt-example/src/common.i")), main.getSourceReference().getIncludeReferences());
		assertTrue(main.getSourceReference().isClassReference(files.get("/oedt-example/src/acme/Greeter.cls")));
		assertEquals("Greet", after.getCompilationUnit(files.get("/oedt-example/src/acme/Greeter.cls")).getMethods().get(0).getName());
		// The assembly model of the project reports that it was loaded from its own state file.
		assertTrue(OedtAssemblyPlugin.getDefault().getModel().getProject(project).wasLoadedSuccessful());
	}

	@Test
	public void propathMacrosAndExclusions() throws Exception {
		IProject project = OedtTests.project();
		String location = project.getLocation().toString();
		OedtSourcePropath propath = new OedtSourcePropath();
		// Each entry holds kind, path, exclusions joined by ¦ and a flag; the first excludes
		// src/old and src/gen, the second names the test folder by its absolute location and sets
		// the flag to false.
		assertTrue(propath.update(project, List.of(
				new String[] { "src", "@{ROOT}/src", "@{ROOT}/src/old¦/@{ROOT}/src/gen", "" },
				new String[] { "src", location + "/test", "", "false" },
				new String[] { "dir", "@{WORK}", "", "" },
				new String[] { "lib", "@{ROOT}/lib/util.pl", "", "" })));
		// @{ROOT} is the project's path, a location inside it becomes one; @{WORK} and libraries are not source paths
		assertEquals(List.of(new Path("/oedt-example/src"), new Path("/oedt-example/test")), List.copyOf(propath.getDirEntries()));
		// getSrcPropathPrefix gives the source entry a path lies below, here src for the Greeter
		// class.
		assertEquals(new Path("/oedt-example/src"), propath.getSrcPropathPrefix(new Path("/oedt-example/src/acme/Greeter.cls")));
		assertTrue(propath.isExcludeEntry(new Path("/oedt-example/src/old/a.p")) && propath.isExcludeEntry(new Path("/oedt-example/src/gen/b.p")));
		assertFalse(propath.isExcludeEntry(new Path("/oedt-example/src/main.p")));
		assertTrue(propath.isIncludeToolingFalse(new Path("/oedt-example/test/t.p")));
		assertFalse(propath.isIncludeToolingFalse(new Path("/oedt-example/src/main.p")));
		// only a change of the source entries counts as a change
		assertFalse(propath.update(project, List.of(new String[] { "src", "@{ROOT}/src", "", "" }, new String[] { "src", "@{ROOT}/test", "", "" })));
		assertTrue(propath.update(project, List.<String[]>of(new String[] { "src", "@{ROOT}/src", "", "" })));
	}
}
