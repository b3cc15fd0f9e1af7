/*
 * Represents one content assist entry for an oedt model element and performs its insertion in the
 * editor. The proposal starts from a prefix, and validate records where later typing began. Using
 * that, getPrefixCompletionText and getPrefixCompletionStart tell apply how much text to replace.
 * apply handles plain and block (column) selections, and when the state mask is exactly CTRL it
 * also overwrites the text after the cursor. While the entry is selected in the list, selected
 * installs a presentation listener that highlights the text to be overwritten, and unselected
 * removes it. The display strings, image and HTML info come from the model element, which must be
 * set before any of them is requested.
 */
package de.melnozo.oedt.ui.editor.contentassist;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyMember;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibMember;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.ui.IOedtColorManager;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.codeassist.EOedtSearch;
import de.melnozo.oedt.ui.editor.codeassist.IOedtParseContext;
import de.melnozo.oedt.ui.editor.hover.OedtHTMLGenerator;
import de.melnozo.oedt.ui.editor.hover.OedtHoverInput;
import de.melnozo.oedt.ui.text.OedtDocumentUtil;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.BlockTextSelection;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextPresentationListener;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

public class OedtCompletionProposal implements IOedtCompletionProposal {

	/** Priority of this completion proposal in content assist. */
	private final EOedtContentAssist fPriority;
	/** Name of the oedt element which will be completed. */
	private final String fElementName;
	/** String from which to start completion. */
	private final String fPrefixText;
	/** The replacement String */
	private String fReplacement;
	/** The context parse file. */
	private IOedtParseContext fParseContext;
	/** Model item element which will be completed. */
	private IOedtElement fModelElement;
	/** Display name with signature. */
	private String fDisplayName;
	/**
	 * Start position of the completion proposal before it gets modified by
	 * linked mode.
	 */
	private int fInitialOffset;

	// context assist highlight
	private ITextPresentationListener fTextPresentationListener;
	/**
	 * The last highlight merged by the listener; unselected uses its start and length to repaint
	 * that area after the listener is gone.
	 */
	private StyleRange fStyleRange;

	/**
	 * Create new completion proposal for oedt features.
	 *
	 * @param priority    The priority for sort proposals.
	 * @param elementName The name of the element.
	 * @param prefixText  The element prefix.
	 */
	public OedtCompletionProposal(EOedtContentAssist priority, String elementName, String prefixText) {
		this.fPriority = priority;
		this.fElementName = elementName;
		this.fPrefixText = prefixText;
		// The replacement starts as the element name, and setReplacement can change it before
		// apply runs.
		this.fReplacement = elementName;
		// -1 marks that validate has not yet seen a document event, so getPrefixCompletionText
		// returns only the prefix.
		this.fInitialOffset = -1;
		// An empty display name makes getDisplayString fall back to the element's signature.
		this.fDisplayName = "";
	}

	@Override
	public EOedtContentAssist getPriority() {
		return this.fPriority;
	}

	@Override
	public String getElementName() {
		return this.fElementName;
	}

	@Override
	public String getReplacement() {
		return this.fReplacement;
	}

	@Override
	public void setReplacement(String replacement) {
		this.fReplacement = replacement;
	}

	@Override
	public IOedtParseContext getParseContext() {
		return this.fParseContext;
	}

	@Override
	public void setParseContext(IOedtParseContext parseContext) {
		this.fParseContext = parseContext;
	}

	@Override
	public IOedtElement getModelElement() {
		return this.fModelElement;
	}

	@Override
	public void setOedtElement(IOedtElement oedtElement) {
		this.fModelElement = oedtElement;
	}

	@Override
	public void apply(ITextViewer viewer, char trigger, int stateMask, int offset) {
		IDocument document = viewer.getDocument();
		// The start lies before the offset by the length of the prefix plus any text typed since
		// validate first ran. For prefix "Fo" with nothing typed at offset 10, the range from 8 to
		// 10 is replaced.
		int replacementStart = getPrefixCompletionStart(document, offset);
		int replacementLength = offset - replacementStart;
		String replacement = getReplacement();

		ISelection selection = viewer.getSelectionProvider().getSelection();
		if (selection instanceof BlockTextSelection bts) {
			IRegion[] regions = bts.getRegions();

			// Each replacement changes the document length, so additionDelta carries the net shift
			// from earlier regions into the offsets of later regions.
			int additionDelta = 0;
			int replaceAddition = 0;
			for (IRegion region : regions) {
				String text;
				int length;
				// With exactly CTRL as the state mask, the text after the cursor reported by
				// getContentAssistReplace is overwritten. Everything from the first "(" onward is
				// dropped from the replacement, but only when "(" is not its first character.
				if (stateMask == SWT.CTRL) {
					text = OedtDocumentUtil.getContentAssistReplace(document, region.getOffset() + additionDelta);
					if (text != null)
						replaceAddition = text.length();

					int indexParen = replacement.indexOf("("); //$NON-NLS-1$
					if (indexParen > 0)
						replacement = replacement.substring(0, indexParen);
				}

				int start = region.getOffset() - replacementLength + additionDelta;
				// The region's own selected width wins when it is longer than the text to be
				// overwritten.
				length = (replaceAddition > region.getLength() ? replaceAddition : region.getLength());
				OedtDocumentUtil.replace(document, start, replacementLength + length, replacement);

				// For example, replacement "foobar" with 2 characters typed and nothing
				// overwritten shifts every later region by 4.
				additionDelta += (replacement.length() - replacementLength - length);
			}

			// The block cursor moves right by the net inserted width, so it sits behind the new
			// text on every line.
			int moveCursorPosition = replacement.length() - replacementLength;
			if (viewer instanceof ProjectionViewer projectionViewer) {
				projectionViewer.setSelection(createBlockTextSelection(bts, document, moveCursorPosition));
			}
		} else {
			int replaceAddition = 0;
			String text;
			if (stateMask == SWT.CTRL) {
				text = OedtDocumentUtil.getContentAssistReplace(document, offset);
				if (text != null)
					replaceAddition = text.length();

				int indexParen = replacement.indexOf("("); //$NON-NLS-1$
				if (indexParen > 0)
					replacement = replacement.substring(0, indexParen);
			}

			// A plain selection longer than the overwrite text is replaced in full.
			if (selection instanceof TextSelection ts) {
				int length = ts.getLength();
				if (length > replaceAddition)
					replaceAddition = length;
			}
			OedtDocumentUtil.replace(document, replacementStart, replacementLength + replaceAddition, replacement);

			// nothing typed yet: place the cursor behind the inserted text
			if (replacementLength == 0) {
				viewer.setSelectedRange(replacementStart + replacement.length(), 0);
			}
		}
	}

	@Override
	public boolean validate(IDocument document, int offset, DocumentEvent event) {
		// A proposal is dropped when the event carries no text.
		if (event == null || event.getText() == null)
			return false;
		String contentAddition;

		// The first event fixes the document offset where typing began after the list opened;
		// later calls measure the typed text from there.
		if (this.fInitialOffset == -1) {
			this.fInitialOffset = event.getOffset();
		}
		contentAddition = OedtDocumentUtil.getDocumentText(document, this.fInitialOffset,
				offset - this.fInitialOffset);
		// Only the part of the prefix after its last dot is matched. Prefix "a.Fo" plus typed "o"
		// gives "Foo", which is compared against the element name.
		if (this.fPrefixText.contains(".")) { //$NON-NLS-1$
			contentAddition = this.fPrefixText.substring(this.fPrefixText.lastIndexOf('.') + 1) + contentAddition;
		} else {
			contentAddition = this.fPrefixText + contentAddition;
		}
		String elementName = getElementName();
		return EOedtSearch.BEGINS_UPPER.isTokenMatchingElementName(elementName, contentAddition);
	}

	@Override
	public CharSequence getPrefixCompletionText(IDocument document, int completionOffset) {
		// Unlike validate, this returns the full prefix including any dotted qualifier, and
		// getPrefixCompletionStart subtracts that whole length from the offset.
		if (this.fInitialOffset == -1 || completionOffset <= this.fInitialOffset)
			return this.fPrefixText;
		String contentAddition = OedtDocumentUtil.getDocumentText(document, this.fInitialOffset,
				completionOffset - this.fInitialOffset);
		return this.fPrefixText + contentAddition;
	}

	@Override
	public int getPrefixCompletionStart(IDocument document, int completionOffset) {
		// For example, prefix "a.Fo" plus typed "o" at offset 20 gives start 15.
		return completionOffset - getPrefixCompletionText(document, completionOffset).length();
	}

	// *************************************************************
	// default internal methods
	// *************************************************************

	@Override
	public void apply(IDocument document) {
	}

	@Override
	public Point getSelection(IDocument document) {
		return null;
	}

	@Override
	public IContextInformation getContextInformation() {
		return null;
	}

	/**
	 * Always returns <code>true</code>.
	 */
	@Override
	public boolean isValidFor(IDocument document, int offset) {
		return true;
	}

	@Override
	public void apply(IDocument document, char trigger, int offset) {
	}

	@Override
	public char[] getTriggerCharacters() {
		return null;
	}

	@Override
	public int getContextInformationPosition() {
		return 0;
	}

	@Override
	public String getAdditionalProposalInfo() {
		// The generator calls run in this order: open the document, add the element's headline,
		// add its content, then close the document.
		OedtHTMLGenerator htmlGenerator = new OedtHTMLGenerator();
		StringBuilder htmlText = new StringBuilder();
		htmlGenerator.createDocument(htmlText);
		htmlGenerator.createHeadline(getModelElement(), htmlText, null);
		htmlGenerator.createContent(getModelElement(), htmlText);
		htmlGenerator.endDocument(htmlText);
		return htmlText.toString();
	}

	@Override
	public Object getAdditionalProposalInfo(IProgressMonitor monitor) {
		OedtHTMLGenerator htmlGenerator = new OedtHTMLGenerator();
		StringBuilder htmlText = new StringBuilder();
		htmlGenerator.createDocument(htmlText);
		htmlGenerator.createHeadline(getModelElement(), htmlText, null);
		htmlGenerator.createContent(getModelElement(), htmlText);
		htmlGenerator.endDocument(htmlText);

		// Builds the same HTML as the plain variant, but wraps it together with the element for
		// the information control.
		return new OedtHoverInput(getModelElement(), htmlText.toString());
	}

	@Override
	public final String getDisplayString() {
		// The fallback reads the model element's signature, so a model element must be set.
		return this.fDisplayName.isEmpty() ? getModelElement().getSignature() : this.fDisplayName;
	}

	@Override
	public final void setDisplayName(String displayName) {
		this.fDisplayName = displayName;
	}

	@Override
	public StyledString getStyledDisplayString() {
		IOedtElement element = getModelElement();
		String simpleName = element.getSignature();

		// Source members get their file's signature as a suffix, while proclib and assembly
		// members get their file's qualified name. Files get their own qualified name.
		if (element instanceof IOedtSourceMember) {
			simpleName = simpleName + " - " + ((IOedtSourceMember) element).getFile().getSignature(); //$NON-NLS-1$
		} else if (element instanceof IOedtSourceFile) {
			simpleName = simpleName + " - " + ((IOedtSourceFile) element).getQualifiedName(); //$NON-NLS-1$
		} else if (element instanceof IOedtProclibMember) {
			simpleName = simpleName + " - " + ((IOedtProclibMember) element).getFile().getQualifiedName(); //$NON-NLS-1$
		} else if (element instanceof IOedtProclibFile) {
			simpleName = simpleName + " - " + ((IOedtProclibFile) element).getQualifiedName(); //$NON-NLS-1$
		} else if (element instanceof IOedtAssemblyMember) {
			simpleName = simpleName + " - " + ((IOedtAssemblyMember) element).getFile().getQualifiedName(); //$NON-NLS-1$
		} else if (element instanceof IOedtAssemblyFile) {
			simpleName = simpleName + " - " + ((IOedtAssemblyFile) element).getQualifiedName(); //$NON-NLS-1$
		}

		// The split is at the first ':' in the whole string, including the appended suffix, and
		// the rest gets the decoration style. For example, "x:int - f" shows "x" plain and ":int -
		// f" styled. Without a colon, the first '[' splits the string instead, using the counter
		// style; with neither character, the text stays plain.
		int index = simpleName.indexOf(':');
		if (index == -1) {
			index = simpleName.indexOf('[');
			if (index == -1) {
				return new StyledString(simpleName);
			}
			String left = simpleName.substring(0, index);
			String right = simpleName.substring(index);

			StyledString styledName = new StyledString(left);
			styledName.append(right, StyledString.COUNTER_STYLER);
			return styledName;
		}

		String left = simpleName.substring(0, index);
		String right = simpleName.substring(index);

		StyledString styledName = new StyledString(left);
		styledName.append(right, StyledString.DECORATIONS_STYLER);

		return styledName;
	}

	@Override
	public boolean isAutoInsertable() {
		return true;
	}

	@Override
	public Image getImage() {
		return OedtUIPlugin.getDefault().getImageProvider().getImage(getModelElement());
	}

	@Override
	public IInformationControlCreator getInformationControlCreator() {
		// A new control is built for each parent the framework passes in, and it shows the model
		// element.
		return parent -> new OedtContentAssistInformationControl(parent, null, getModelElement());
	}

	@Override
	public void selected(ITextViewer viewer, boolean smartToggle) {
		// Highlighting needs a ProjectionViewer and the smart toggle flag.
		if (!(viewer instanceof ProjectionViewer) || !smartToggle) {
			return;
		}

		ProjectionViewer pv = (ProjectionViewer) viewer;
		final int offset = getStyleRangeOffset(pv);
		if (offset == -1)
			return;

		// The highlighted span is the text that a CTRL apply would overwrite, and nothing is drawn
		// when that text is absent or empty.
		String text = OedtDocumentUtil.getContentAssistReplace(viewer.getDocument(), offset);
		if (text == null || text.isEmpty()) {
			return;
		}
		final int length = text.length();

		// The listener is added only once, and its lambda keeps the offset and length of the call
		// that created it. It rebuilds the style range on every repaint.
		if (this.fTextPresentationListener == null) {
			this.fTextPresentationListener = textPresentation -> {
				this.fStyleRange = createStyleRange(offset, length);
				if (this.fStyleRange != null) {
					textPresentation.mergeStyleRange(this.fStyleRange);
				}
			};
			pv.addTextPresentationListener(this.fTextPresentationListener);
		}
		// Invalidating the range forces a repaint, so the listener's range is merged right away.
		pv.invalidateTextPresentation(offset, length);
	}

	@Override
	public void unselected(ITextViewer viewer) {
		if (!(viewer instanceof ProjectionViewer)) {
			return;
		}
		ProjectionViewer pv = (ProjectionViewer) viewer;
		// Removing the listener first means the repaint of the last span draws it without the
		// highlight.
		if (this.fTextPresentationListener != null) {
			pv.removeTextPresentationListener(this.fTextPresentationListener);
			this.fTextPresentationListener = null;
		}
		if (this.fStyleRange != null) {
			pv.invalidateTextPresentation(this.fStyleRange.start, this.fStyleRange.length);
		}
	}

	// *************************************************************
	// internal private methods
	// *************************************************************

	private int getStyleRangeOffset(ProjectionViewer viewer) {
		// The widget caret is mapped to a model offset because folded regions make the two differ.
		int caret = viewer.getTextWidget().getCaretOffset();
		int offset = viewer.widgetOffset2ModelOffset(caret);
		ISelection selection = viewer.getSelectionProvider().getSelection();
		// In block mode the highlight starts at the first region, or at the selection offset when
		// there are no regions.
		if (selection instanceof BlockTextSelection bts) {
			IRegion[] regions = bts.getRegions();
			if (regions.length > 0) {
				// line of first region
				offset = regions[0].getOffset();
			} else {
				offset = bts.getOffset();
			}
		}
		return offset;
	}

	private StyleRange createStyleRange(int offset, int length) {

		// Both colours come from the plugin's colour manager, so the highlight follows its
		// settings.
		IOedtColorManager colorManager = OedtUIPlugin.getDefault().getColorManager();
		Color backgroundColor = colorManager.getContentAssistReplaceBackground();
		Color foregroundColor = colorManager.getContentAssistReplaceForeground();
		return new StyleRange(offset, length, foregroundColor, backgroundColor);
	}

	private BlockTextSelection createBlockTextSelection(BlockTextSelection source, IDocument document,
			int columnOffset) {

		// The start and end columns are equal, which gives a zero-width column cursor on every
		// line from the start line to the end line.
		int newColumn = source.getStartColumn() + columnOffset;
		return new BlockTextSelection(document, source.getStartLine(), newColumn, source.getEndLine(), newColumn, 0);
	}
}
