/*
 * Projection viewer of the Oedt editor, extended with an action that opens the declaration at the
 * caret. It reuses the hyperlink detectors set on the viewer instead of running a separate
 * resolution.
 */
package de.melnozo.oedt.ui.editor;

import de.melnozo.oedt.ui.editor.hyperlink.EOedtHyperlink;

import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;
import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.swt.widgets.Composite;

/**
 * The source viewer of the Oedt editor.
 */
public class OedtSourceViewer extends ProjectionViewer {

	public OedtSourceViewer(Composite parent, IVerticalRuler ruler, IOverviewRuler overviewRuler,
			boolean showsAnnotationOverview, int styles) {
		super(parent, ruler, overviewRuler, showsAnnotationOverview, styles);
	}

	/**
	 * Opens the declaration of the element at the caret with the hyperlink detectors of this viewer.
	 */
	public void openDeclarationWithHyperlinksApi() {
		// fHyperlinkDetectors is null when no detectors are configured; in that case, or without a
		// widget, nothing happens.
		if (fHyperlinkDetectors == null || getTextWidget() == null) {
			return;
		}
		// With folding, widget and model offsets differ. The mapping gives a negative value when
		// the caret has no model position, and then the action does nothing.
		int offset = widgetOffset2ModelOffset(getTextWidget().getCaretOffset());
		if (offset < 0) {
			return;
		}
		Region region = new Region(offset, 0);
		String declaration = EOedtHyperlink.DECLARATION.getDescription();
		for (IHyperlinkDetector detector : fHyperlinkDetectors) {
			// A zero-length region at the caret is passed, and true lets each detector return
			// several links.
			IHyperlink[] links = detector.detectHyperlinks(this, region, true);
			if (links == null) {
				continue;
			}
			for (IHyperlink link : links) {
				// Only a link labelled as a declaration is opened. The first such link across the
				// detectors, in their order, wins, and later detectors are not asked.
				if (declaration.equals(link.getTypeLabel())) {
					link.open();
					return;
				}
			}
		}
	}
}
