/*
 * Supplies the source viewer setup for the merge viewer: content types and the partitioning name
 * from EOedtToken, a double-click strategy, a hover information control and a presentation
 * reconciler. The reconciler colors default-content-type text with the rule-based scanner given to
 * the constructor. Each of the seven special partitions is colored with one fixed text attribute
 * taken from that scanner's color manager. The partitioning name must equal the one under which
 * the document partitioner is installed; otherwise the reconciler sees only default content.
 */
package de.melnozo.oedt.ui.compare;

import de.melnozo.oedt.ui.IOedtColorManager;
import de.melnozo.oedt.ui.editor.EOedtToken;
import de.melnozo.oedt.ui.editor.OedtPresentationReconciler;
import de.melnozo.oedt.ui.editor.strategy.OedtDoubleClickStrategy;
import de.melnozo.oedt.ui.text.IOedtViewerScanner;
import de.melnozo.oedt.ui.text.rules.NonRuleBasedDamagerRepairer;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;

public class OedtTextViewerConfiguration extends TextSourceViewerConfiguration
{
	/**
	 * Scanner
	 */
	private final IOedtViewerScanner fScanner;

	/**
	 * Constructs the OedtTextViewerConfiguration.
	 *
	 * @param store preferenceStore
	 * @param scanner scanner
	 */
    public OedtTextViewerConfiguration(IPreferenceStore store, IOedtViewerScanner scanner)
    {
		super(store);
		this.fScanner = scanner;
	}

	@Override
	public final String[] getConfiguredContentTypes(ISourceViewer sourceViewer)
	{
		// Returns the default content type plus the seven partition names; each type listed here
		// has a damager and repairer set up in getPresentationReconciler.
		return EOedtToken.getConfigurationTypes();
	}

	@Override
	public final String getConfiguredDocumentPartitioning(ISourceViewer sourceViewer)
	{
		return EOedtToken.getOedtPartition();
	}

	@Override
	public final ITextDoubleClickStrategy getDoubleClickStrategy(ISourceViewer sourceViewer, String contentType)
	{
		return new OedtDoubleClickStrategy();
	}

	@Override
	public final IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer)
	{
		PresentationReconciler reconciler = new OedtPresentationReconciler();
		// Must match the partitioning the merge viewer installs its partitioner under, or no
		// special partition would be found.
		reconciler.setDocumentPartitioning(EOedtToken.getOedtPartition());

		// The same instance serves as damager and repairer, so one scanner both finds the changed
		// region and recolors it.
		DefaultDamagerRepairer dr = new DefaultDamagerRepairer(fScanner);
		reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
		reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);

		IOedtColorManager colorManager = fScanner.getColorManager();

		// Each special partition, such as a comment, gets a damager/repairer that applies a single
		// TextAttribute to the whole partition without scanning inside it; a new one is made for
		// each partition because each carries its own attribute.
		NonRuleBasedDamagerRepairer ndr =
				new NonRuleBasedDamagerRepairer(colorManager.getTextAttribute(EOedtToken.EDITOR_OEDTDOC));
		reconciler.setDamager(ndr, EOedtToken.EDITOR_OEDTDOC.getPartitionName());
		reconciler.setRepairer(ndr, EOedtToken.EDITOR_OEDTDOC.getPartitionName());

		ndr = new NonRuleBasedDamagerRepairer(colorManager.getTextAttribute(EOedtToken.EDITOR_COMMENT));
		reconciler.setDamager(ndr, EOedtToken.EDITOR_COMMENT.getPartitionName());
		reconciler.setRepairer(ndr, EOedtToken.EDITOR_COMMENT.getPartitionName());

		ndr = new NonRuleBasedDamagerRepairer(colorManager.getTextAttribute(EOedtToken.EDITOR_SINGLE_LINE_COMMENT));
		reconciler.setDamager(ndr, EOedtToken.EDITOR_SINGLE_LINE_COMMENT.getPartitionName());
		reconciler.setRepairer(ndr, EOedtToken.EDITOR_SINGLE_LINE_COMMENT.getPartitionName());

		ndr = new NonRuleBasedDamagerRepairer(colorManager.getTextAttribute(EOedtToken.EDITOR_PREPROCESSOR));
		reconciler.setDamager(ndr, EOedtToken.EDITOR_PREPROCESSOR.getPartitionName());
		reconciler.setRepairer(ndr, EOedtToken.EDITOR_PREPROCESSOR.getPartitionName());

		ndr = new NonRuleBasedDamagerRepairer(colorManager.getTextAttribute(EOedtToken.EDITOR_ANNOTATION));
		reconciler.setDamager(ndr, EOedtToken.EDITOR_ANNOTATION.getPartitionName());
		reconciler.setRepairer(ndr, EOedtToken.EDITOR_ANNOTATION.getPartitionName());

		ndr = new NonRuleBasedDamagerRepairer(colorManager.getTextAttribute(EOedtToken.EDITOR_INCLUDE));
		reconciler.setDamager(ndr, EOedtToken.EDITOR_INCLUDE.getPartitionName());
		reconciler.setRepairer(ndr, EOedtToken.EDITOR_INCLUDE.getPartitionName());

		ndr = new NonRuleBasedDamagerRepairer(colorManager.getTextAttribute(EOedtToken.EDITOR_LITERAL));
		reconciler.setDamager(ndr, EOedtToken.EDITOR_LITERAL.getPartitionName());
		reconciler.setRepairer(ndr, EOedtToken.EDITOR_LITERAL.getPartitionName());

		return reconciler;
	}

    /**
     * The presenter returns the hover text unchanged and ignores the size limits, so it adds no
     * formatting or wrapping.
     */
    private final DefaultInformationControl.IInformationPresenter informationPresenter = (display, hoverInfo, presentation, maxWidth, maxHeight) -> hoverInfo;


	@Override
	public final IInformationControlCreator getInformationControlCreator(ISourceViewer sourceViewer)
	{
		// Each call of the creator builds a new DefaultInformationControl on the given parent, all
		// sharing the one presenter.
		return parent -> new DefaultInformationControl(parent, informationPresenter);
	}

}
