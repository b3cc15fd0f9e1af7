package de.melnozo.oedt.ui.editor;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.IOedtKeywordModel;
import de.melnozo.oedt.core.model.member.IOedtMemberCall;
import de.melnozo.oedt.core.model.member.OedtMemberPosition;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;
import de.melnozo.oedt.core.project.model.builder.IOedtSourceFileParser;
import de.melnozo.oedt.core.project.model.member.IOedtSourceFunction;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMemberContainer;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMethod;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.annotations.OedtAnnotationUtil;
import de.melnozo.oedt.ui.editor.codeassist.EOedtSearch;
import de.melnozo.oedt.ui.editor.codeassist.IOedtCodeAssist;
import de.melnozo.oedt.ui.editor.codeassist.OedtChainCodeAssist;
import de.melnozo.oedt.ui.editor.codeassist.OedtDefaultCodeAssist;
import de.melnozo.oedt.ui.editor.codeassist.OedtParseContext;
import de.melnozo.oedt.ui.editor.computer.IOedtComputer;
import de.melnozo.oedt.ui.text.OedtDocumentUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.viewers.ISelection;

// Class for searching for all occurrences of the currently selected item and marking them with annotations
public class OedtOccurrenceFinder
{
// private attributes
	private final IOedtEditor     fOedtEditor;
	private final IOedtSourceFileParser fFileParser;
	private final IOedtKeywordModel fKeywordModel;

	private Thread               fThread;

// public constructors
	public OedtOccurrenceFinder (final IOedtEditor oedtEditor)
	{
		fOedtEditor = oedtEditor;
		fFileParser = OedtUIPlugin.getSourceFileParser();
		fKeywordModel = OedtUIPlugin.getKeywordModel();
	}

// public methods
	// determines and marks all occurrences of the currently selected item (or the item at the current caret position)
	public final void run (final ISourceViewer viewer, final IOedtSourceMember sourceMember, final int offset, final List<IOedtMemberCall> memberCalls)
	{
		// The selection is read before the worker starts so the worker uses the selection as it
		// was when run was called.
		final IRegion textSelectionRegion = getTextSelection (viewer);

		// stop any currently running thread for occurrences determination
		stop();

		// start new thread for occurrences determination
		fThread = new Thread (() -> 
		{
			final IAnnotationModel annotationModel = viewer.getAnnotationModel();
			final List<Annotation> oldAnnotations = OedtAnnotationUtil.getOldAnnotations (annotationModel, "de.melnozo.oedt.ui.editor.annotation.occurrences");
			final Map<Annotation, Position> newAnnotations = new HashMap<Annotation, Position>();
			// An empty selection falls back to the word at the caret.
			final IRegion   region = (textSelectionRegion == null ? getRegion (viewer.getDocument(), offset) : textSelectionRegion);

			// check selected region
			if (region == null)
				{ OedtAnnotationUtil.updateAnnotationModel (annotationModel, newAnnotations, oldAnnotations); return; }
	
			// get text of selected region
			final String text = OedtDocumentUtil.getDocumentText (viewer.getDocument(), region.getOffset(), region.getLength());
			if (text == null)
				{ OedtAnnotationUtil.updateAnnotationModel (annotationModel, newAnnotations, oldAnnotations); return; }
	
			IOedtElement oedtElement = null;
			boolean  isDefaultCodeAssist = true;
			// Search names are compared in lower case; when the selected text names the given
			// member, code assist is skipped.
			if (sourceMember != null && sourceMember.getSearchName().equals (text.toLowerCase()))
			{
				oedtElement = sourceMember;
			}
			else
			{
				// create code assist and compute oedt element
				final int endOffset = region.getOffset() + region.getLength();
	
				// get code assist object
				final IOedtCodeAssist codeAssist = getCodeAssist (endOffset, viewer.getDocument());
				if (codeAssist == null)
					{ OedtAnnotationUtil.updateAnnotationModel (annotationModel, newAnnotations, oldAnnotations); return; }
	
				// determine number of parameters in document
				final int numParameters = OedtDocumentUtil.getNumberOfParameters (viewer.getDocument(), endOffset);
				
				// compute result of code assist object
				oedtElement = computeElement (codeAssist, numParameters);
				isDefaultCodeAssist = isDefaultCodeAssist(codeAssist);
			}
			if (oedtElement == null)
				{ OedtAnnotationUtil.updateAnnotationModel (annotationModel, newAnnotations, oldAnnotations); return; }
	
			// get set of other members with the same name
			Set<IOedtSourceMember> sameNameElements = Collections.emptySet();
			if (oedtElement instanceof IOedtSourceMember)
				sameNameElements = getSameNameSet ((IOedtSourceMember) oedtElement);
			
			// determine type of call members to be searched for
			final int memberCallType = getCallMemberType (oedtElement, isDefaultCodeAssist);
			// 0 means the element type has no occurrence search.
			if (memberCallType == 0)
				{ OedtAnnotationUtil.updateAnnotationModel (annotationModel, newAnnotations, oldAnnotations); return; }
	
			final List<Position> result = computeResult (oedtElement, text, memberCalls, memberCallType, sameNameElements);
			for (final Position position : result)
			{
				final Annotation annotation = new Annotation ("de.melnozo.oedt.ui.editor.annotation.occurrences", false, "Occurrence of " + oedtElement.getName());
				newAnnotations.put (annotation, position);
			}
	
			// also mark the name of the element itself, if it is declared in the edited file
			if (result.isEmpty() == false && oedtElement instanceof IOedtSourceMember)
			{
				final IOedtSourceMember member = (IOedtSourceMember) oedtElement;
				if (fOedtEditor.getSourceFile().equals (member.getFile()))
				{
					final Annotation annotation = new Annotation ("de.melnozo.oedt.ui.editor.annotation.occurrences", false, "Occurrence of " + member.getName());
					final Position position = new Position (member.getPosition().getNameOffset(), member.getPosition().getNameLength());
					newAnnotations.put (annotation, position);
				}
			}
	
			// a newer search has been started: do not overwrite its annotations
			if (Thread.currentThread().isInterrupted())
				return;
			OedtAnnotationUtil.updateAnnotationModel (annotationModel, newAnnotations, oldAnnotations);
		}, "Find Occurrences");
		// The worker has minimum priority so it yields to other work, and it is a daemon so it
		// never keeps the JVM alive.
		fThread.setPriority (Thread.MIN_PRIORITY);
		fThread.setDaemon (true);
		fThread.start();
	}

// helper methods
	// get selected text region
	private IRegion getTextSelection (final ISourceViewer viewer)
	{
		// check selection
		final ISelection selection = viewer.getSelectionProvider().getSelection();
		if ((selection instanceof TextSelection) && ((TextSelection) selection).getLength() > 0)
		{
			final TextSelection textSelection = (TextSelection) selection;
			return new Region (textSelection.getOffset(), textSelection.getLength());
		}
		return null;
	}

	// get word region for last caret position
	private IRegion getRegion (final IDocument document, final int offset)
	{
		IRegion region = OedtDocumentUtil.getWordRegion (document, offset, false);
		// A zero-length word region means no word at the offset; one position before is tried for
		// a caret just after a word.
		if (region.getLength() == 0)
		{
			// caret is probably at the end of a word: check word region of one caret position before
			region = OedtDocumentUtil.getWordRegion (document, offset - 1, false);
			if (region.getLength() == 0)
				return null;
		}
		return region;
	}

	// get code assist object
	private IOedtCodeAssist getCodeAssist (final int endOffset, final IDocument document)
	{
		final OedtParseContext context = new OedtParseContext (fOedtEditor.getSourceFile(), endOffset, true);
		final boolean isValid = context.parseDocumentPart (fFileParser, document);
		// An invalid parse or an empty token list gives no code assist, which ends the search.
		if (isValid == false || context.getTokens().isEmpty())
			return null;

		IOedtCodeAssist codeAssist = null;
		// Without separators the tokens form a single name; with separators the chain code assist
		// resolves the qualified expression.
		if (context.getSeparators().isEmpty())
			codeAssist = new OedtDefaultCodeAssist (context, fKeywordModel);
		else
			codeAssist = new OedtChainCodeAssist (context, fKeywordModel);
		return codeAssist;
	}

	// check for default code assist or this object context
	private boolean isDefaultCodeAssist (final IOedtCodeAssist codeAssist)
	{
		if (codeAssist instanceof OedtDefaultCodeAssist)
		{
			return true;
		}
		else if (codeAssist instanceof OedtChainCodeAssist)
		{
			final OedtChainCodeAssist chainCodeAssist = (OedtChainCodeAssist) codeAssist;
			// A chain call on the object itself is treated like the default context when choosing
			// the member call type.
			if (chainCodeAssist.isThisObjectContext())
				return true;
		}
		return false;
	}

	// compute oedt element
	private IOedtElement computeElement (final IOedtCodeAssist codeAssist, final int numParameters)
	{
		// compute result of code assist object
		final List<IOedtComputer> computers = codeAssist.compute (EOedtSearch.EQUAL);
		for (final IOedtComputer computer : computers)
		{
			for (final IOedtElement element : computer.getComputedResults())
			{
				// A parameter count of 0 accepts the first result of any kind; a positive count
				// skips containers with a different number of parameters and falls through to the
				// next result.
				if (numParameters > 0 && element instanceof IOedtSourceMemberContainer)
				{
					final IOedtSourceMemberContainer container = (IOedtSourceMemberContainer) element;
					if (numParameters != container.getParameters().size())
						continue;
				}
				return element;
			}
		}
		return null;
	}

	// determine member call type which should be searched for (0: none)
	private int getCallMemberType (final IOedtElement oedtElement, final boolean isDefault)
	{
		if (isDefault)
		{
			// The default and this-object context maps data and variable types to 166, procedures
			// to 153, and functions and methods to 123; other types give 0.
			final EOedtElement elementType = oedtElement.getType();
			 if (elementType == EOedtElement.DATABASE_TABLE         ||
			     elementType == EOedtElement.DATABASE_FIELD         ||
			     elementType == EOedtElement.SOURCE_BLOCK_LABEL	||
			     elementType == EOedtElement.SOURCE_PARAMETER	||
			     elementType == EOedtElement.SOURCE_DATASET         ||
			     elementType == EOedtElement.SOURCE_TEMPTABLE       ||
				 elementType == EOedtElement.SOURCE_TEMPTABLE_FIELD ||
				 elementType == EOedtElement.SOURCE_BUFFER          ||
				 elementType == EOedtElement.SOURCE_VARIABLE        ||
				 elementType == EOedtElement.SOURCE_WIDGET          ||
				 elementType == EOedtElement.SOURCE_PROPERTY        ||
				 elementType == EOedtElement.SOURCE_EVENT
				 )
				 return 166;
			else if (elementType == EOedtElement.SOURCE_PROCEDURE)
				return 153;
			else if (elementType == EOedtElement.SOURCE_FUNCTION ||
					 elementType == EOedtElement.SOURCE_METHOD)
				return 123;
		}
		else
		{
			// In a chain context, non-method members map to 147, methods declared in the edited
			// file to 123 and all other methods to 140.
			final EOedtElement elementType = oedtElement.getType();
			if (elementType == EOedtElement.SOURCE_VARIABLE        ||
			    elementType == EOedtElement.SOURCE_ENUMERATOR      ||
			    elementType == EOedtElement.SOURCE_PROPERTY        ||
			    elementType == EOedtElement.SOURCE_EVENT           ||
			    elementType == EOedtElement.PROCLIB_VARIABLE       ||
			    elementType == EOedtElement.PROCLIB_ENUMERATOR     ||
			    elementType == EOedtElement.PROCLIB_PROPERTY       ||
			    elementType == EOedtElement.PROCLIB_EVENT          ||
			    elementType == EOedtElement.ASSEMBLY_VARIABLE      ||
			    elementType == EOedtElement.ASSEMBLY_ENUMERATOR    ||
			    elementType == EOedtElement.ASSEMBLY_PROPERTY      ||
			    elementType == EOedtElement.ASSEMBLY_EVENT)
			{
				return 147;
			}
			else if (elementType == EOedtElement.SOURCE_METHOD)
			{
				// The cast assumes every SOURCE_METHOD element implements IOedtSourceMethod.
				final IOedtSourceMethod sourceMethod = (IOedtSourceMethod) oedtElement;
				if (fOedtEditor.getSourceFile().equals (sourceMethod.getFile()))
					return 123;
				return 140;
			}
			else if (elementType == EOedtElement.PROCLIB_METHOD ||
					 elementType == EOedtElement.ASSEMBLY_METHOD)
			{
				return 140;
			}
		}
		return 0;
	}

	// compute result text regions
	private List<Position> computeResult (final IOedtElement oedtElement, final String text, final List<IOedtMemberCall> memberCalls, final int memberCallType, final Set<IOedtSourceMember> sameNameElements)
	{
		IOedtSourceMemberContainer memberContainer = null;
		final IOedtElement   parent = oedtElement.getParent();
		if (parent instanceof IOedtSourceMemberContainer)
			memberContainer = (IOedtSourceMemberContainer) parent;

		String elementName = oedtElement.getSearchName();
		// For temp-table and database fields, calls are compared with the selected text,
		// lowercased, rather than the element's search name.
		if (oedtElement.getType() == EOedtElement.SOURCE_TEMPTABLE_FIELD ||
		    oedtElement.getType() == EOedtElement.DATABASE_FIELD)
		{
			elementName = text.toLowerCase();
		}

		// compute result regions
		final List<Position> result = new ArrayList<Position>();
		for (final IOedtMemberCall memberCall : memberCalls)
		{
			// check for type of member call
			if (isMemberCallValid (memberCall, memberCallType, oedtElement) == false)
				continue;
				
			final IOedtMemberCall parentCall = memberCall.getParent();

			// check if member call lies within the member container
			if (memberContainer != null)
			{
				// Inside a member container, calls whose parent call has type 438 or 429 are never
				// marked, even for variables and properties, which accept such calls only when no
				// container is in play.
				if (parentCall != null &&
				    (parentCall.getType() == 438 || parentCall.getType() == 429))
					continue;
				
				final OedtMemberPosition callPosition = memberCall.getPosition();
				final OedtMemberPosition containerPosition = memberContainer.getPosition();
				// Calls without a position or outside the container's offset range are skipped;
				// both bounds are inclusive.
				if (callPosition == null || callPosition.getOffset() < containerPosition.getOffset() ||
				    callPosition.getOffset() > containerPosition.getEndOffset())
					continue;
			}

			// check for simple match of names
			final String lower = OedtString.toLowerCase (memberCall.getName());
			if (elementName.equals (lower))
			{
				// position is valid?
				final OedtMemberPosition callPosition = memberCall.getPosition();
				if (callPosition != null)
				{
					// variables and properties are checked against same named elements
					if (oedtElement.getType() == EOedtElement.SOURCE_VARIABLE || oedtElement.getType() == EOedtElement.SOURCE_PROPERTY)
					{
						// Variables and properties also match when a same-named member's container
						// encloses the call only if the parent call has type 438 or 429.
						if ((parentCall != null &&
						     (parentCall.getType() == 438 || parentCall.getType() == 429)) ||
							    isMemberCallWithSameNameValid (memberCall, sameNameElements))
						{
							result.add (new Position (callPosition.getOffset(), callPosition.getLength()));
						}
					}
					else
					{
						result.add (new Position (callPosition.getOffset(), callPosition.getLength()));
					}
				}
			}
			else if (oedtElement.getType() == EOedtElement.SOURCE_BUFFER   ||
			         oedtElement.getType() == EOedtElement.SOURCE_TEMPTABLE||
			         oedtElement.getType() == EOedtElement.DATABASE_TABLE)
			{
				// mark the table part of qualified names like "table.field"
				final int index1 = lower.indexOf(".");
				final int index2 = lower.lastIndexOf(".");
				// Only names with exactly one dot that is not the first character qualify; for
				// "customer.name" and element "customer", index1 is 8, so the mark covers offset
				// to offset+8, just the "customer" part, and "a.b.c" is skipped.
				if (index1 == index2 && index1 > 0 && lower.startsWith (oedtElement.getSearchName() + "."))
				{
					final OedtMemberPosition callPosition = memberCall.getPosition();
					if (callPosition != null)
						result.add (new Position (callPosition.getOffset(), index1));
				}
			}
		}
		return result;
	}

	// check, if determined member call is valid and matches the search member type
	private boolean isMemberCallValid (final IOedtMemberCall memberCall, final int targetType, final IOedtElement targetElement)
	{
		// This branch comes before the plain type comparison, so a type-123 call to a method must
		// also match the parameter count even when the target type is 123.
		if (memberCall.getType() == 123 && targetElement instanceof IOedtSourceMethod)
		{
			// skip calls whose parent call is of type 429
			final IOedtMemberCall parentCall = memberCall.getParent();
			if (parentCall != null && parentCall.getType() == 429)
				return false;
				
			final IOedtSourceMethod method = (IOedtSourceMethod) targetElement;
			if (method.getParameters().size() == memberCall.getNumParameters())
				return true;
			return false;
		}
		else if (memberCall.getType() == 141 &&
		         (targetElement instanceof IOedtSourceMethod || targetElement instanceof IOedtSourceFunction))
		{
			// accept these calls for methods and functions if the names match
			return memberCall.getName().equalsIgnoreCase (targetElement.getSearchName());
		}
		else if (memberCall.getType() == targetType)
		{
			return true;
		}
		else if (memberCall.getType() == 140 &&
		         targetType == 123)
		{
			// resolve the member call by means of code assist and compare with the target element
			final String memberCallName = OedtString.toLowerCase (memberCall.getName());
			if (memberCallName.equals (targetElement.getSearchName()) == false)
				return false;
				
			final OedtMemberPosition position = memberCall.getPosition();
			if (position == null)
				return false;
			
			// create code assist for this member call
			final IOedtCodeAssist codeAssist = getCodeAssist (position.getEndOffset(), fOedtEditor.getDocument());
			if (codeAssist == null)
				return false;

			final IOedtElement element = computeElement (codeAssist, memberCall.getNumParameters());
			if (targetElement.equals (element))
				return true;
		}
		return false;
	}

	// get all other members with the same name
	private Set<IOedtSourceMember> getSameNameSet (final IOedtSourceMember sourceMember)
	{
		final IOedtSourceFile sourceFile = sourceMember.getFile();
		// Without a file there is nothing to compare against, so every name match is accepted
		// later.
		if (sourceFile == null)
			return Collections.emptySet();

		final Set<IOedtSourceMember> sameNameElements = new HashSet<IOedtSourceMember>();
		final Collection<IOedtSourceMemberSet> memberSets = sourceMember.getFile().getChildren();
		for (final IOedtSourceMemberSet memberSet : memberSets)
		{
			// Only root members and the direct children of containers are collected, and the
			// searched member itself is excluded.
			for (final IOedtSourceMember member : memberSet.getChildren())
			{
				// do not add search member
				if (member.equals (sourceMember))
					continue;
				
				// add all root members with same name
				if (member.getSearchName().equals (sourceMember.getSearchName()))
					sameNameElements.add (member);

				// for containers add all child members with same name
				if (member instanceof IOedtSourceMemberContainer)
				{
					final IOedtSourceMemberContainer container = (IOedtSourceMemberContainer) member;
					for (final IOedtSourceMember containerChild : container.getChildren())
					{
						// Include and preprocessor children are skipped even when their name
						// matches.
						if (containerChild.getType() == EOedtElement.SOURCE_INCLUDE      ||
						    containerChild.getType() == EOedtElement.SOURCE_PREPROCESSOR ||
						    containerChild.equals (sourceMember))
							continue;
							
						if (containerChild.getSearchName().equals (sourceMember.getSearchName()))
							sameNameElements.add (containerChild);
					}
				}
			}
		}
		return sameNameElements;
	}

	// check, if current member call with same name is valid
	private boolean isMemberCallWithSameNameValid (final IOedtMemberCall memberCall, final Set<IOedtSourceMember> sameNameElements)
	{
		// With no same-named members no call can be shadowed.
		if (sameNameElements.isEmpty())
			return true;
		
		// check, if member call is not within position of same named element
		final OedtMemberPosition callPosition = memberCall.getPosition();
		for (final IOedtSourceMember member : sameNameElements)
		{
			final IOedtElement parent = member.getParent();
			if (parent instanceof IOedtSourceMemberContainer)
			{
				final IOedtSourceMemberContainer container = (IOedtSourceMemberContainer) parent;
				final OedtMemberPosition position = container.getPosition();
				// A call counts as shadowed when it starts at or after the container start and
				// ends strictly before the container end; callPosition is non-null because the
				// caller checks it first.
				if (callPosition.getOffset() >= position.getOffset() &&
				    callPosition.getEndOffset() < position.getEndOffset())
					return false;
			}
		}
		return true;
	}

// public methods
	// stop occurrences finder thread
	public final void stop()
	{
		// fThread is set and cleared only by run and stop, so a stopped worker is never
		// interrupted again.
		if (fThread != null && fThread.isAlive())
			fThread.interrupt();
		fThread = null;
	}
}
