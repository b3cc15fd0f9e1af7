/*
 * Contributes text edits to a rename of a source package folder, so that references to the files
 * inside it follow the package's new path. initialize accepts the folder and new name, and
 * checkConditions must run next: it computes the old and new package paths, and maps each moved
 * file (and, for classes, its package) from qualified name to element and from element to new
 * name. It then collects, for every file in the project, which moved elements that file refers to.
 * Each such file is re-parsed and its tokens rewritten into one MultiTextEdit per file.
 * createPreChange hands these edits over, merging them into text changes the refactoring already
 * holds.
 */
package de.melnozo.oedt.ui.refactor;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.project.IOedtEclipseResourceVisitor;
import de.melnozo.oedt.core.project.model.IOedtSourceElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceModel;
import de.melnozo.oedt.core.project.model.IOedtSourcePackage;
import de.melnozo.oedt.core.project.model.IOedtSourcePackageRoot;
import de.melnozo.oedt.core.project.model.IOedtSourceProject;
import de.melnozo.oedt.core.project.model.builder.IOedtSourceFileParser;
import de.melnozo.oedt.ui.OedtUIPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.StringTokenizer;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.Token;
import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.filebuffers.LocationKind;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.CompositeChange;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.TextChange;
import org.eclipse.ltk.core.refactoring.TextFileChange;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.RenameParticipant;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.ReplaceEdit;

public class OedtSourcePackageRenameParticipant extends RenameParticipant
{

	/**
	 * Parses a file or editor text into a compilation unit whose token list drives the text edits.
	 */
	private final IOedtSourceFileParser fSourceFileParser;
	private final IOedtEclipseResourceVisitor fVisitor;
	private final IOedtSourceModel fSourceModel;
	/**
	 * One change per file that got at least one edit; filled by checkSourceFile and read in
	 * createPreChange.
	 */
	private final Map<IOedtSourceFile, TextFileChange> fChanges;
	/**
	 * Every non-temporary source file found under the renamed folder.
	 */
	private final Set<IOedtSourceFile> fToBeMovedFiles;
	/**
	 * For each project file, the moved files and moved packages it refers to; may hold the same
	 * package more than once.
	 */
	private final Map<IOedtSourceFile, List<IOedtSourceElement>> fReferences;
	/**
	 * Old qualified name of each moved file, and of the package of each moved class, to that
	 * element.
	 */
	private final Map<String, IOedtSourceElement> fMatches;
	/**
	 * Element to its new qualified name, filled by createMapping; lookups in createTextEdits go
	 * name to element here, then element to new text.
	 */
	private final Map<IOedtSourceElement, String> fReplaces;

	private IContainer fSource;

	private String fNewName;

	/**
	 * Package part of the renamed folder, with the longest matching package-root prefix removed.
	 */
	private IPath fSourcePath;

	/**
	 * fSourcePath with its last segment replaced by the new name.
	 */
	private IPath fDestinationPath;

	public OedtSourcePackageRenameParticipant()
	{
		fSourceFileParser = OedtUIPlugin.getSourceFileParser();
		fSourceModel = OedtUIPlugin.getSourceModel();
		fVisitor = OedtUIPlugin.getSourceResourceVisitor();
		fChanges = new HashMap<>();
		fToBeMovedFiles = new HashSet<>();
		fReferences = new HashMap<>();
		fMatches = new HashMap<>();
		fReplaces = new HashMap<>();
	}

	@Override
	protected final boolean initialize(Object element)
	{
		if(element instanceof IOedtSourcePackage)
		{
			IOedtSourcePackage sourcePackage = (IOedtSourcePackage) element;
			fSource = sourcePackage.getResource();

		}
		else if(element instanceof IFolder)
		{
			fSource = (IContainer) element;
		}

		// The participant takes part only when fSource is a folder below a package root, not a
		// package root itself; returning false leaves it out of the refactoring.
		if(fSource != null)
		{
			//only package with a deeper level can be renamed.
			if(fSourceModel.getPackageRoot(fSource.getFullPath()) == null)
			{

				fNewName = getArguments().getNewName();
				if(fNewName == null)
				{
					return false;
				}
				return true;
			}
		}

		return false;
	}

	@Override
	public final String getName()
	{
		return "Oedt Rename SourcePackage...";
	}

	@Override
	public final RefactoringStatus checkConditions(IProgressMonitor monitor, CheckConditionsContext context) throws OperationCanceledException
	{
		RefactoringStatus status = new RefactoringStatus();

		//source of the package to rename
		fSourcePath = getPackageRootTrimmedPath(fSource);

		//destination of the renamed package
		fDestinationPath = fSourcePath.removeLastSegments(1).append(fNewName);

		List<IFile> files = fVisitor.accept(fSource);

		for(IFile file : files)
		{
			IOedtSourceFile sourceFile = fSourceModel.getFile(file);
			if(sourceFile != null && !sourceFile.isTempFile())
			{
				fToBeMovedFiles.add(sourceFile);
				fMatches.put(sourceFile.getQualifiedName(), sourceFile);
				if(sourceFile.isClass())
				{
					// A class also registers its package, so that using references to the package
					// name can be rewritten.
					fMatches.put(sourceFile.getParent().getQualifiedName(), sourceFile.getParent());
				}
				createMapping(sourceFile);
			}
		}

		IOedtSourceProject sourceProject = fSourceModel.getProject(fSource.getProject());
		// Every project file is checked against every moved file, so the cost grows with files
		// times moved files.
		List<IOedtSourceFile> sourceFiles = sourceProject.getElementProvider().getFiles();
		for(IOedtSourceFile sourceFile : sourceFiles)
		{
			for(IOedtSourceFile toBeMovedFile : fToBeMovedFiles)
			{
				boolean isSourceFileReference = sourceFile.getSourceReference().isSourceReference(toBeMovedFile);
				// A moved file is added as a reference of itself, so its own definitions get
				// rewritten too.
				if(sourceFile.equals(toBeMovedFile) || isSourceFileReference)
				{
					List<IOedtSourceElement> references = fReferences.get(sourceFile);
					if(references == null)
					{
						references = new ArrayList<>();
						fReferences.put(sourceFile, references);
					}
					references.add(toBeMovedFile);

				}

				IOedtSourcePackage movedPackage = toBeMovedFile.getParent();
				List<IOedtSourceElement> usingReferences = sourceFile.getSourceReference().getUsingReferences();
				for(IOedtSourceElement element : usingReferences)
				{
					// A file that uses the moved file's package, not only the file itself, also
					// needs edits.
					if(element.getType() == EOedtElement.SOURCE_PACKAGE)
					{
						IOedtSourcePackage sourcePackage = (IOedtSourcePackage) element;
						if(sourcePackage.equals(movedPackage))
						{

							List<IOedtSourceElement> references = fReferences.get(sourceFile);
							if(references == null)
							{
								references = new ArrayList<>();
								fReferences.put(sourceFile, references);
							}
							references.add(movedPackage);
						}
					}
				}
			}
		}

		for(Entry<IOedtSourceFile, List<IOedtSourceElement>> entry : fReferences.entrySet())
		{
			// Each file that cannot be parsed adds a fatal error, which stops the refactoring; the
			// others still get their edits.
			boolean success = checkSourceFile(entry.getKey(), entry.getValue());
			if(!success)
			{
				status.addFatalError("Parse of references failed. Refactoring is not possible. File: " + entry.getKey().getLocation().toString());
			}
		}

		return status;
	}

	@Override
	public final Change createPreChange(IProgressMonitor pm) throws CoreException, OperationCanceledException
	{
		List<TextFileChange> changes = new ArrayList<>();
		for(Entry<IOedtSourceFile, TextFileChange> entry : fChanges.entrySet())
		{
			TextFileChange textFileChange = entry.getValue();

			// check if TextFileChange is already registered
			IFile file = textFileChange.getFile();
			// If the processor already has a TextFileChange for this file, the edits join it,
			// since two changes on one file would clash.
			TextChange textChange = getProcessor().getRefactoring().getTextChange(file);
			if(textChange instanceof TextFileChange)
			{
				textChange.addEdit(textFileChange.getEdit());
			}
			else
			{
				changes.add(textFileChange);
			}
		}

		// Sorting by full path string gives the composite change a fixed order.
		Collections.sort(changes, (o1, o2) -> o1.getFile().getFullPath().toString().compareTo(o2.getFile().getFullPath().toString()));

		CompositeChange compositeChange = new CompositeChange(getName(), changes.toArray(new Change[changes.size()]));
		return compositeChange;
	}

	@Override
	public Change createChange(IProgressMonitor pm) throws CoreException, OperationCanceledException
	{
		// All edits are given in createPreChange, so no change is added here.
		return null;
	}

	private boolean checkSourceFile(IOedtSourceFile sourceFile, List<IOedtSourceElement> toBeMovedFiles)
	{
		//check for editor
		IOedtCompilationUnit compilationUnit = null;

		// Open editor text is parsed instead of the saved file, so offsets match unsaved content.
		IDocument document = getEditorDocument(sourceFile.getResource());
		if(document != null)
		{
			compilationUnit = fSourceFileParser.getCompilationUnit(sourceFile, document.get());
		}
		else
		{
			compilationUnit = fSourceFileParser.getCompilationUnit(sourceFile);
		}

		if(compilationUnit == null)
		{
			return false;
		}

		MultiTextEdit multiEdit = createTextEdits(sourceFile, toBeMovedFiles, compilationUnit);

		// Files with no matching token get no change at all.
		if(multiEdit.hasChildren())
		{
			TextFileChange textFileChange = new TextFileChange(sourceFile.getName(), sourceFile.getResource());
			textFileChange.setEdit(multiEdit);
			fChanges.put(sourceFile, textFileChange);
		}
		return true;
	}

	private IDocument getEditorDocument(IFile file)
	{
		ITextFileBufferManager bufferManager = FileBuffers.getTextFileBufferManager();
		if(bufferManager != null)
		{
			// Returns a buffer only for a file that is already connected, for example open in an
			// editor; otherwise null and the caller parses the file from disk.
			ITextFileBuffer fileBuffer = bufferManager.getTextFileBuffer(file.getFullPath(), LocationKind.IFILE);
			if(fileBuffer != null)
			{
				return fileBuffer.getDocument();
			}
		}

		return null;
	}

	private MultiTextEdit createTextEdits(IOedtSourceFile sourceFile, List<IOedtSourceElement> toBeMovedFiles, IOedtCompilationUnit compilationUnit)
	{
		boolean willBeMoved = fToBeMovedFiles.contains(sourceFile);

		// Narrows fMatches to the elements this file refers to, so names of other moved files are
		// left alone here.
		Map<String, IOedtSourceElement> localMatches = new HashMap<>();
		for(Entry<String, IOedtSourceElement> entry : fMatches.entrySet())
		{
			for(IOedtSourceElement toBeMovedFile : toBeMovedFiles)
			{
				if(entry.getValue().equals(toBeMovedFile))
				{
					localMatches.put(entry.getKey(), entry.getValue());
				}
			}
		}

		MultiTextEdit multiEdit = new MultiTextEdit();
		int prevTokenType = 0;
		for(Token token : compilationUnit.getTokenList())
		{
			int type = token.getType();
			int offset = ((CommonToken) token).getStartIndex();
			int length = ((CommonToken) token).getStopIndex() - offset;

			// Tokens of type 57 or 4 are split into words and each word is looked up; matched
			// words are replaced and the token rebuilt.
			if(type == 57 || type == 4)
			{
				String text = token.getText();

				//only handle @TestSuite annotation
				if(type == 4 && !text.startsWith("@TestSuite"))
				{
					continue;
				}
				// Delimiters are returned as tokens too, so appending every piece rebuilds the
				// text exactly apart from replaced words.
				StringTokenizer tokenizer = new StringTokenizer(text, " \",:()[]{}", true);
				boolean hasChanges = false;
				StringBuilder sb = new StringBuilder();
				while(tokenizer.hasMoreTokens())
				{
					String word = tokenizer.nextToken();
					if(word == null)
					{
						continue;
					}
					IOedtSourceElement matchFound = localMatches.get(word);
					if(matchFound != null)
					{
						String replace = fReplaces.get(matchFound);
						if(replace != null)
						{
							sb.append(replace);
							hasChanges = true;
						}
						else
						{
							sb.append(word);
						}
					}
					else
					{
						sb.append(word);
					}
				}

				if(hasChanges)
				{
					multiEdit.addChild(new ReplaceEdit(offset, length, sb.toString()));
				}
			}
			else if(type == 56)
			{
				// A type-56 token after a default-channel token of type 195, 246 or 296 is treated
				// as a definition and renamed only when its own file moves; any other type-56
				// token is renamed whenever it matches.
				boolean isDefintion = prevTokenType == 195 || prevTokenType == 246 || prevTokenType == 296;
				if(isDefintion)
				{
					if(willBeMoved)
					{
						String text = token.getText();
						IOedtSourceElement matchFound = localMatches.get(text);
						if(matchFound != null)
						{
							String replace = fReplaces.get(matchFound);
							if(replace != null)
							{
								multiEdit.addChild(new ReplaceEdit(offset, length, replace));
							}
						}
					}
				}
				else
				{
					String text = token.getText();
					IOedtSourceElement matchFound = localMatches.get(text);
					if(matchFound != null)
					{
						String replace = fReplaces.get(matchFound);
						if(replace != null)
						{
							multiEdit.addChild(new ReplaceEdit(offset, length, replace));
						}
					}
				}
			}

			// Only default-channel tokens update prevTokenType, so hidden-channel tokens between
			// the two do not break the definition check.
			if(token.getChannel() == Token.DEFAULT_CHANNEL)
			{
				prevTokenType = type;
			}
		}

		return multiEdit;
	}

	/**
	 * Example: fSourcePath a/b, new name c gives fDestinationPath a/c; if the package name is a
	 * slash path a/b/d, removing two segments leaves d and the destination is a/c/d.
	 */
	private void createMapping(IOedtSourceFile affectedSourceFile)
	{
		IOedtSourcePackage sourcePackage = affectedSourceFile.getParent();
		IPath affectedSourceFilePath = new Path(sourcePackage.getName());
		IPath	trimmedFromSource = affectedSourceFilePath.removeFirstSegments(fSourcePath.segmentCount());
		IPath destination = fDestinationPath.append(trimmedFromSource);

		//add new value
		if(affectedSourceFile.isClass())
		{
			// For a class the destination becomes a dotted name, a.c.d in the example, and the
			// package maps to it as well; other files keep a slash path ending in their signature.
			String qualifiedName = destination.toString().replace("/", ".");
			fReplaces.put(affectedSourceFile, qualifiedName + "." + affectedSourceFile.getSignature());
			fReplaces.put(sourcePackage, qualifiedName);
		}
		else
		{
			fReplaces.put(affectedSourceFile, destination.toString() + "/" + affectedSourceFile.getSignature());
		}
	}

	private IPath getPackageRootTrimmedPath(IContainer container)
	{
		IPath containerRelativePath = container.getProjectRelativePath();
		IOedtSourceProject destinationProject = fSourceModel.getProject(container.getProject());
		//look if the destination is a source package root or is located in one
		int maxSegments = 0;
		// Keeps the largest count of leading segments shared with any package root; for container
		// src/a/b and root src that is 1, giving a/b.
		for(IOedtSourcePackageRoot packageRoot : destinationProject.getChildren())
		{
			IPath packageRootPath = packageRoot.getResource().getProjectRelativePath();
			int matchingSegments = containerRelativePath.matchingFirstSegments(packageRootPath);
			if(matchingSegments > maxSegments)
			{
				maxSegments = matchingSegments;
			}
		}

		return containerRelativePath.removeFirstSegments(maxSegments);
	}
}
