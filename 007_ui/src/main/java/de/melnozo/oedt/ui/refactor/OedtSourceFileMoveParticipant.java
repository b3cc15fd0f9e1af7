/*
 * Takes part in an Eclipse move refactoring of an Oedt source file, rewriting its old qualified
 * name inside the moved file and in the files that reference it. initialize resolves the moved
 * file and the target container. checkConditions computes the old and new names, parses each
 * affected file and stores its edits in fChanges. createPreChange merges those edits into changes
 * the refactoring already holds, or bundles them into one composite change. The calls must come in
 * that order, since the names and fChanges are only filled in checkConditions.
 */
package de.melnozo.oedt.ui.refactor;

import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceModel;
import de.melnozo.oedt.core.project.model.IOedtSourcePackageRoot;
import de.melnozo.oedt.core.project.model.IOedtSourceProject;
import de.melnozo.oedt.core.project.model.builder.IOedtSourceFileParser;
import de.melnozo.oedt.ui.OedtUIPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.Token;
import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.filebuffers.LocationKind;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.CompositeChange;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.TextChange;
import org.eclipse.ltk.core.refactoring.TextFileChange;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.MoveParticipant;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.ReplaceEdit;

public class OedtSourceFileMoveParticipant extends MoveParticipant {
	private final IOedtSourceFileParser fSourceFileParser;
	private final IOedtSourceModel fSourceModel;
	/**
	 * Filled during checkConditions with one change per file that has at least one edit.
	 */
	private final Map<IOedtSourceFile, TextFileChange> fChanges;
	private IOedtSourceFile fSource;
	private IContainer fDestination;
	private IPath fDestinationPath;
	private String fOldQualifiedName;
	private String fNewQualifiedName;

	public OedtSourceFileMoveParticipant() {
		fSourceFileParser = OedtUIPlugin.getSourceFileParser();
		fSourceModel = OedtUIPlugin.getSourceModel();
		fChanges = new HashMap<>();
	}

	@Override
	protected final boolean initialize(final Object element) {
		if (element instanceof IOedtSourceFile file) {
			fSource = file;
		} else if (element instanceof IFile file) {
			// A workspace file is looked up in the source model. If the model yields null, the
			// participant declines below.
			fSource = fSourceModel.getFile(file);
		}

		if (fSource == null) {
			return false;
		}

		Object destination = getArguments().getDestination();

		// A destination that is not a container leaves fDestination null, so the participant
		// declines.
		if (destination instanceof IContainer) {
			fDestination = (IContainer) destination;
		}

		if (fDestination != null) {
			return true;
		}

		return false;
	}

	@Override
	public final String getName() {
		return "Oedt Move SourceFile...";
	}

	@Override
	public final RefactoringStatus checkConditions(final IProgressMonitor monitor, final CheckConditionsContext context)
			throws OperationCanceledException {
		RefactoringStatus status = new RefactoringStatus();

		// Example: with package root "src", moving to folder "src/pkg/sub" trims the path to
		// "pkg/sub". A file with signature "Foo" then gets "pkg/sub/Foo", and for a class this
		// becomes "pkg.sub.Foo". Moving straight into a package root leaves an empty path, so the
		// new name is just the signature.
		fDestinationPath = getPackageRootTrimmedPath(fDestination);
		fOldQualifiedName = fSource.getQualifiedName();
		fNewQualifiedName = fDestinationPath.isEmpty() ? fSource.getSignature()
				: fDestinationPath.toString() + "/" + fSource.getSignature();
		if (fSource.isClass()) {
			fNewQualifiedName = fNewQualifiedName.replace("/", ".");
		}

		IOedtSourceProject sourceProject = fSource.getProject();
		// Only files of the moved file's own project are examined.
		List<IOedtSourceFile> sourceFiles = sourceProject.getElementProvider().getFiles();
		for (IOedtSourceFile sourceFile : sourceFiles) {
			// only the moved file itself and the files referencing it are checked
			if (!sourceFile.getSourceReference().isSourceReference(fSource) && !sourceFile.equals(fSource)) {
				continue;
			}

			if (!checkSourceFile(sourceFile)) {
				// A failed parse does not stop the loop, so each failing file is reported as its
				// own fatal error, and any fatal error blocks the refactoring.
				status.addFatalError("Parse of references failed. Refactoring is not possible. File: "
						+ sourceFile.getLocation().toString());
			}
		}

		return status;
	}

	@Override
	public final Change createPreChange(final IProgressMonitor pm) throws CoreException, OperationCanceledException {
		List<TextFileChange> changes = new ArrayList<>();

		for (Map.Entry<IOedtSourceFile, TextFileChange> entry : fChanges.entrySet()) {
			TextFileChange textFileChange = entry.getValue();
			IFile file = textFileChange.getFile();

			// If the refactoring already has a TextFileChange for the same file, these edits are
			// added to it, so one file is not changed by two separate change objects.
			TextChange textChange = getProcessor().getRefactoring().getTextChange(file);
			if (textChange instanceof TextFileChange) {
				textChange.addEdit(textFileChange.getEdit());
			} else {
				changes.add(textFileChange);
			}
		}

		// Sort the changes by file path.
		Collections.sort(changes, (o1, o2) -> o1.getFile().getFullPath().toString().compareTo(o2.getFile().getFullPath().toString()));

		CompositeChange compositeChange = new CompositeChange(
				getName(), changes.toArray(new Change[changes.size()]));

		return compositeChange;
	}

	@Override
	public Change createChange(final IProgressMonitor pm) throws CoreException, OperationCanceledException {
		// All edits are contributed through createPreChange, so nothing is added here.
		return null;
	}

	private boolean checkSourceFile(final IOedtSourceFile sourceFile) {
		IOedtCompilationUnit compilationUnit = null;

		// The contents of an open editor buffer are preferred, so unsaved edits are parsed and the
		// edit offsets fit the text as it is being edited.
		IDocument document = getEditorDocument(sourceFile.getResource());
		if (document != null) {
			compilationUnit = fSourceFileParser.getCompilationUnit(sourceFile, document.get());
		} else {
			compilationUnit = fSourceFileParser.getCompilationUnit(sourceFile);
		}

		if (compilationUnit == null) {
			return false;
		}

		MultiTextEdit multiEdit = createTextEdits(sourceFile, compilationUnit);
		// A file with no matching occurrence gets no entry in fChanges.
		if (multiEdit.hasChildren()) {
			TextFileChange textFileChange = new TextFileChange(sourceFile.getName(), sourceFile.getResource());
			textFileChange.setEdit(multiEdit);
			fChanges.put(sourceFile, textFileChange);
		}

		return true;
	}

	private IDocument getEditorDocument(final IFile file) {
		ITextFileBufferManager bufferManager = FileBuffers.getTextFileBufferManager();
		if (bufferManager != null) {
			// This only finds a buffer that is already connected; for a file not open in any
			// buffer it returns null and the file is parsed from disk.
			ITextFileBuffer fileBuffer = bufferManager.getTextFileBuffer(file.getFullPath(), LocationKind.IFILE);
			if (fileBuffer != null) {
				return fileBuffer.getDocument();
			}
		}

		return null;
	}

	private MultiTextEdit createTextEdits(final IOedtSourceFile sourceFile, final IOedtCompilationUnit compilationUnit) {
		boolean isMovedFile = fSource.equals(sourceFile);
		MultiTextEdit multiEdit = new MultiTextEdit();

		// Holds the type of the last default-channel token, so tokens on other channels between
		// two tokens do not affect the definition check below.
		int prevTokenType = 0;
		for (Token token : compilationUnit.getTokenList()) {
			int type = token.getType();
			int offset = ((CommonToken) token).getStartIndex();
			int length = ((CommonToken) token).getStopIndex() - offset;

			// Tokens of these two types are split into pieces and rewritten piece by piece; type
			// 56 tokens are compared as a whole below.
			if (type == 57
					|| type == 4) {
				String text = token.getText();

				// of token type 4 only @TestSuite tokens are rewritten
				if (type == 4
						&& !text.startsWith("@TestSuite")) {
					continue;
				}

				// Delimiters are returned as pieces too, so joining all pieces rebuilds the text
				// exactly. Example: "\"old.Name\"" splits into a quote, old.Name and a quote, and
				// only the middle piece can match.
				StringTokenizer tokenizer = new StringTokenizer(text, " \",:()[]{}", true);
				StringBuilder sb = new StringBuilder();
				boolean hasChanges = false;
				while (tokenizer.hasMoreTokens()) {
					String includeStringToken = tokenizer.nextToken();
					if (includeStringToken != null) {
						// Only a whole piece equal to the old name, ignoring case, is replaced, so
						// a longer name that merely contains it stays unchanged.
						if (fOldQualifiedName.equalsIgnoreCase(includeStringToken)) {
							sb.append(fNewQualifiedName);
							hasChanges = true;
						} else {
							sb.append(includeStringToken);
						}
					}
				}

				// The whole token is replaced by the rebuilt text, and only when at least one
				// piece changed.
				if (hasChanges) {
					multiEdit.addChild(new ReplaceEdit(offset, length, sb.toString()));
				}
			} else if (type == 56) {
				// The name counts as a definition when the preceding default-channel token has one
				// of these three types.
				boolean isDefintion = prevTokenType == 195
						|| prevTokenType == 246
						|| prevTokenType == 296;

				if (isDefintion) {
					// A definition is only renamed inside the moved source file itself.
					if (isMovedFile) {
						String text = token.getText();

						if (fOldQualifiedName.equalsIgnoreCase(text)) {
							multiEdit.addChild(new ReplaceEdit(offset, length, fNewQualifiedName));
						}
					}
				} else {
					String text = token.getText();

					// A plain reference is rewritten in every checked file whenever its whole text
					// equals the old name, ignoring case.
					if (fOldQualifiedName.equalsIgnoreCase(text)) {
						multiEdit.addChild(new ReplaceEdit(offset, length, fNewQualifiedName));
					}
				}
			}

			if (token.getChannel() == Token.DEFAULT_CHANNEL) {
				prevTokenType = type;
			}
		}

		return multiEdit;
	}

	/**
	 * Returns the project relative path of the container with the longest matching package root prefix removed.
	 *
	 * @return the relative path
	 */
	private IPath getPackageRootTrimmedPath(final IContainer container) {
		IPath containerRelativePath = container.getProjectRelativePath();
		IOedtSourceProject destinationProject = fSourceModel.getProject(container.getProject());

		// Example: container "src/pkg/sub" with roots "src" and "lib" matches 1 and 0 segments, so
		// "pkg/sub" is returned. A container outside every root keeps its full project-relative
		// path. The roots come from the destination's project, not the source file's.
		int maxSegments = 0;
		for (IOedtSourcePackageRoot packageRoot : destinationProject.getChildren()) {
			IPath packageRootPath = packageRoot.getResource().getProjectRelativePath();

			int matchingSegments = containerRelativePath.matchingFirstSegments(packageRootPath);
			if (matchingSegments > maxSegments) {
				maxSegments = matchingSegments;
			}
		}

		return containerRelativePath.removeFirstSegments(maxSegments);
	}
}
