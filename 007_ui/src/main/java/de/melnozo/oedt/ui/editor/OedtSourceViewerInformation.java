/*
 * A read-only pop-up control that shows ABL text with the Oedt syntax colouring, such as a folded
 * region's hover. createContent builds a SourceViewer configured with the given scanner.
 * setInformation wraps the text in a new document set up by OedtDocumentSetupParticipant, so
 * partitions exist for the colouring. When the hover is enriched, a resizable copy with the same
 * scanner and orientation replaces it.
 */
package de.melnozo.oedt.ui.editor;

import de.melnozo.oedt.ui.compare.OedtTextViewerConfiguration;
import de.melnozo.oedt.ui.text.IOedtViewerScanner;
import de.melnozo.oedt.ui.text.OedtDocumentSetupParticipant;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.AbstractInformationControl;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.editors.text.EditorsUI;

/**
 * Information control showing ABL source with the Oedt colouring, e.g. the hover of a folded region.
 */
public class OedtSourceViewerInformation extends AbstractInformationControl {

	private final IOedtViewerScanner fScanner;
	private final int fOrientation;
	private SourceViewer fViewer;

	public OedtSourceViewerInformation(IOedtViewerScanner scanner, Shell parent, boolean resizable, int orientation,
			String statusFieldText) {
		super(parent, statusFieldText, resizable);
		// The fields must be assigned before create(), because create() calls createContent(),
		// which reads fScanner and fOrientation.
		fScanner = scanner;
		fOrientation = orientation;
		create();
	}

	@Override
	protected void createContent(Composite parent) {
		// Scroll bars are added only to the resizable variant. The small hover stays without them.
		int scrollStyles = isResizable() ? SWT.V_SCROLL | SWT.H_SCROLL : SWT.NONE;
		fViewer = new SourceViewer(parent, null, SWT.MULTI | SWT.READ_ONLY | scrollStyles | fOrientation);
		fViewer.configure(new OedtTextViewerConfiguration(EditorsUI.getPreferenceStore(), fScanner));
		fViewer.setEditable(false);
		fViewer.getTextWidget().setFont(JFaceResources.getFont(JFaceResources.TEXT_FONT));
	}

	@Override
	public void setInformation(String content) {
		// A fresh document is built for each content, so earlier text and partitions are not
		// carried over.
		IDocument document = new Document(content);
		new OedtDocumentSetupParticipant().setup(document);
		fViewer.setDocument(document);
	}

	@Override
	public boolean hasContents() {
		// A null or empty document counts as no contents, which lets the hover manager skip
		// showing an empty pop-up.
		return fViewer.getDocument() != null && fViewer.getDocument().getLength() > 0;
	}

	@Override
	public IInformationControlCreator getInformationPresenterControlCreator() {
		// The enriched control is always resizable, has no status text, and keeps this control's
		// scanner and orientation.
		return parent -> new OedtSourceViewerInformation(fScanner, parent, true, fOrientation, null);
	}
}
