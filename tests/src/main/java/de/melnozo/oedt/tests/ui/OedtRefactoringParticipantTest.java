/*
 * Writes two classes into a new package src/refac, where User refers to Base twice. It then runs
 * three LTK refactorings in order through their descriptors: move Base.cls into sub, rename sub to
 * lib, and move lib up to src. After each step, both Base's own header and the two references in
 * User must carry the new package name. Because each step builds on the previous one, a failure
 * stops the chain. perform waits for builds before and after each refactoring, and the finally
 * block deletes whichever folders exist.
 */
package de.melnozo.oedt.tests.ui;

import static de.melnozo.oedt.tests.OedtTests.project;
import static de.melnozo.oedt.tests.OedtTests.waitForJobs;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ltk.core.refactoring.CheckConditionsOperation;
import org.eclipse.ltk.core.refactoring.PerformRefactoringOperation;
import org.eclipse.ltk.core.refactoring.RefactoringDescriptor;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.resource.MoveResourcesDescriptor;
import org.eclipse.ltk.core.refactoring.resource.RenameResourceDescriptor;
import org.junit.Test;

/** LTK's move and rename of resources, with OEDT's participants: the references to a moved class, a renamed and a moved package follow. */
public class OedtRefactoringParticipantTest {

	@Test
	public void moveAndRenameUpdateReferences() throws Exception {
		IFolder refac = project().getFolder("src/refac");
		// create fails if src/refac is left over, and write fails on an existing file, so each run
		// needs a clean src.
		refac.create(true, true, null);
		refac.getFolder("sub").create(true, true, null);
		IFile user = refac.getFile("User.cls");
		write(refac.getFile("Base.cls"), "CLASS refac.Base:\nEND CLASS.\n");
		// User names Base both after INHERITS and as a variable type, so both kinds of reference
		// are checked after every step.
		write(user, "CLASS refac.User INHERITS refac.Base:\n  DEFINE VARIABLE oBase AS refac.Base NO-UNDO.\nEND CLASS.\n");
		try {
			// move the class into the package refac.sub
			MoveResourcesDescriptor move = new MoveResourcesDescriptor();
			move.setResourcePathsToMove(new org.eclipse.core.runtime.IPath[] { refac.getFile("Base.cls").getFullPath() });
			move.setDestinationPath(refac.getFolder("sub").getFullPath());
			perform(move);
			// The message is User's content, so a failure shows what the participants wrote.
			assertTrue(read(user), read(user).contains("INHERITS refac.sub.Base:") && read(user).contains("AS refac.sub.Base NO-UNDO"));
			assertTrue(read(refac.getFile("sub/Base.cls")).startsWith("CLASS refac.sub.Base:"));

			// rename the package refac.sub to refac.lib
			RenameResourceDescriptor rename = new RenameResourceDescriptor();
			rename.setResourcePath(refac.getFolder("sub").getFullPath());
			rename.setNewName("lib");
			perform(rename);
			assertTrue(read(user), read(user).contains("INHERITS refac.lib.Base:") && read(user).contains("AS refac.lib.Base NO-UNDO"));
			assertTrue(read(refac.getFile("lib/Base.cls")).startsWith("CLASS refac.lib.Base:"));

			// move the package refac.lib to the top level: lib
			move = new MoveResourcesDescriptor();
			move.setResourcePathsToMove(new org.eclipse.core.runtime.IPath[] { refac.getFolder("lib").getFullPath() });
			// refac's parent is src, so lib lands at src/lib and its package becomes plain lib, as
			// the asserts below expect.
			move.setDestinationPath(refac.getParent().getFullPath());
			perform(move);
			assertTrue(read(user), read(user).contains("INHERITS lib.Base:") && read(user).contains("AS lib.Base NO-UNDO"));
			assertTrue(read(project().getFile("src/lib/Base.cls")).startsWith("CLASS lib.Base:"));
		} finally {
			// Base may sit under refac or under src/lib, depending on how far the steps got, so
			// both are deleted if present.
			for (IResource resource : new IResource[] { refac, project().getFolder("src/lib") }) {
				if (resource.exists()) {
					resource.delete(true, null);
				}
			}
			waitForJobs();
		}
	}

	private static void perform(RefactoringDescriptor descriptor) throws Exception {
		// Waiting first lets the source model hold the files as they are before the refactoring.
		built();
		RefactoringStatus status = new RefactoringStatus();
		// ALL_CONDITIONS runs both the initial and the final condition checks before the change is
		// performed.
		PerformRefactoringOperation operation = new PerformRefactoringOperation(descriptor.createRefactoring(status), CheckConditionsOperation.ALL_CONDITIONS);
		// Running inside the workspace groups the refactoring's resource changes into one
		// operation.
		ResourcesPlugin.getWorkspace().run(operation, null);
		// Only a fatal error in the condition status fails the test; its text becomes the message.
		assertFalse(operation.getConditionStatus().toString(), operation.getConditionStatus().hasFatalError());
		// The second wait lets the model catch up before the asserts read files and the next step
		// refactors again.
		built();
	}

	/** Waits for the auto-build, which brings the changed files into OEDT's source model. */
	private static void built() throws Exception {
		Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
		waitForJobs();
	}

	private static void write(IFile file, String text) throws Exception {
		file.create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, null);
	}

	private static String read(IFile file) throws Exception {
		// Reads the whole file and decodes it as UTF-8, the same charset write uses.
		return new String(file.getContents().readAllBytes(), StandardCharsets.UTF_8);
	}
}
