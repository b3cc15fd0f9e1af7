/*
 * Sets up the source viewer of the editor: document partitioning, per-partition syntax coloring,
 * content assist, quick assist, reconciling, hovers, hyperlink targets, auto-edit strategies,
 * indentation and information popups. Every part is keyed by the partition names that EOedtToken
 * supplies, so the partitioning returned here, the content types listed and the names each getter
 * registers must stay the same set. The shared scanner colors the default content type and
 * provides the color manager and the keyword manager used by coloring, content assist, hovers and
 * the default auto-edit strategy. The editor reference is handed to the processors, hovers, the
 * reconciler and the hyperlink targets.
 */
package de.melnozo.oedt.ui.editor;

import de.melnozo.oedt.ui.IOedtColorManager;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.contentassist.OedtAnnotationContentAssistProcessor;
import de.melnozo.oedt.ui.editor.contentassist.OedtContentAssistInformationControl;
import de.melnozo.oedt.ui.editor.contentassist.OedtContentAssistProcessor;
import de.melnozo.oedt.ui.editor.contentassist.OedtIncludeContentAssistProcessor;
import de.melnozo.oedt.ui.editor.contentassist.OedtLiteralContentAssistProcessor;
import de.melnozo.oedt.ui.editor.contentassist.OedtPreprocContentAssistProcessor;
import de.melnozo.oedt.ui.editor.hover.OedtPreprocessorTextHover;
import de.melnozo.oedt.ui.editor.hover.OedtTextHover;
import de.melnozo.oedt.ui.editor.quickassist.OedtQuickAssistProcessor;
import de.melnozo.oedt.ui.editor.reconciler.OedtReconciler;
import de.melnozo.oedt.ui.editor.strategy.OedtAutoEditStrategy;
import de.melnozo.oedt.ui.editor.strategy.OedtCommentAutoEditStrategy;
import de.melnozo.oedt.ui.editor.strategy.OedtDocAutoEditStrategy;
import de.melnozo.oedt.ui.editor.strategy.OedtDoubleClickStrategy;
import de.melnozo.oedt.ui.editor.strategy.OedtLiteralAutoEditStrategy;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;
import de.melnozo.oedt.ui.text.IOedtViewerScanner;
import de.melnozo.oedt.ui.text.rules.NonRuleBasedDamagerRepairer;

import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.bindings.TriggerSequence;
import org.eclipse.jface.bindings.keys.KeySequence;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.quickassist.IQuickAssistAssistant;
import org.eclipse.jface.text.quickassist.QuickAssistAssistant;
import org.eclipse.jface.text.reconciler.IReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;
import org.eclipse.ui.keys.IBindingService;

public class OedtSourceViewerConfiguration extends TextSourceViewerConfiguration {

	/**
	 * Passed to most helpers built here; only the hyperlink targets check it for null before using
	 * it.
	 */
	private final IOedtEditor fEditor;
	/**
	 * Rule-based scanner for the default content type, also the source of the color and keyword
	 * managers.
	 */
	private final IOedtViewerScanner fScanner;
	
	public OedtSourceViewerConfiguration(IPreferenceStore store, IOedtEditor editor, IOedtViewerScanner scanner) {
		super(store);
		fEditor = editor;
		fScanner = scanner;
	}
	
	@Override
	public final String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
		// The partition names used by the getters below must be among these types, or the viewer
		// never asks for their helpers.
		return EOedtToken.getConfigurationTypes();
	}
	
	@Override
	public final String getConfiguredDocumentPartitioning(ISourceViewer sourceViewer) {
		return EOedtToken.getOedtPartition();
	}

	@Override
	public final ITextDoubleClickStrategy getDoubleClickStrategy(ISourceViewer sourceViewer, String contentType) {
		return new OedtDoubleClickStrategy();
	}
	
	@Override
	public final IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
		// The partitioning must match getConfiguredDocumentPartitioning, so the content types the
		// reconciler finds are the names registered below.
		PresentationReconciler reconciler = new OedtPresentationReconciler();
		reconciler.setDocumentPartitioning(EOedtToken.getOedtPartition());
		
		// Only the default content type is scanned token by token; each other partition is colored
		// as a whole below.
		DefaultDamagerRepairer dr = new DefaultDamagerRepairer(fScanner);
		reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
		reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);
		
		IOedtColorManager colorManager = fScanner.getColorManager();
		
		// A non-rule-based damager/repairer gives a whole partition region one text attribute from
		// the color manager; the same object serves as damager and repairer, so the repaired
		// region is the damaged one.
		NonRuleBasedDamagerRepairer ndr = new NonRuleBasedDamagerRepairer(colorManager.getTextAttribute(
				EOedtToken.EDITOR_OEDTDOC));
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
	
	@Override
	public final IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
		ContentAssistant assistant = new ContentAssistant();
		// Processors are chosen by the partition at the caret, so this partitioning must be the
		// same one the registration names below come from.
		assistant.setDocumentPartitioning(EOedtToken.getOedtPartition());
		// The popup size is kept in its own dialog-settings section, which getSettings creates on
		// first use.
		assistant.setRestoreCompletionProposalSize(getSettings("completion_proposal_size"));
		
		IContentAssistProcessor oedtCAP = new OedtContentAssistProcessor(fEditor, fScanner.getKeywordManager(),
				assistant);
		IContentAssistProcessor oedtLiteralCAP = new OedtLiteralContentAssistProcessor(fEditor, fScanner.getKeywordManager(),
				assistant);
		IContentAssistProcessor oedtIncludeCAP = new OedtIncludeContentAssistProcessor(fEditor, fScanner.getKeywordManager(),
				assistant);
		IContentAssistProcessor oedtPreprocCAP = new OedtPreprocContentAssistProcessor(fEditor, fScanner.getKeywordManager(),
				assistant);
		IContentAssistProcessor oedtAnnotatCAP = new OedtAnnotationContentAssistProcessor(fEditor, fScanner.getKeywordManager(),
				assistant);
		
		// No processor is registered for the doc or comment partitions, so content assist offers
		// nothing there.
		assistant.setContentAssistProcessor(oedtCAP, IDocument.DEFAULT_CONTENT_TYPE);
		assistant.setContentAssistProcessor(oedtLiteralCAP, EOedtToken.EDITOR_LITERAL.getPartitionName());
		assistant.setContentAssistProcessor(oedtIncludeCAP, EOedtToken.EDITOR_INCLUDE.getPartitionName());
		assistant.setContentAssistProcessor(oedtPreprocCAP, EOedtToken.EDITOR_PREPROCESSOR.getPartitionName());
		assistant.setContentAssistProcessor(oedtAnnotatCAP, EOedtToken.EDITOR_ANNOTATION.getPartitionName());
		
		// These preference values are read when the assistant is created.
		assistant.enableAutoInsert(OedtUIPreferences.isCodeAssistAutoInsert());
		// Auto activation is on unless the no-auto preference is set.
		assistant.enableAutoActivation(!OedtUIPreferences.isCodeAssistNoAuto());
		assistant.setAutoActivationDelay(OedtUIPreferences.getCodeAssistDelay());
		
		assistant.setProposalPopupOrientation(IContentAssistant.CONTEXT_INFO_ABOVE);
		assistant.setContextInformationPopupOrientation(IContentAssistant.CONTEXT_INFO_ABOVE);
		// Each proposal information popup is created for the given parent shell.
		assistant.setInformationControlCreator(p -> {
			return new OedtContentAssistInformationControl(p, "ContentAssist");
		});
		// Looks up the key currently bound to the content-assist command; when it is a key
		// sequence, pressing it again while the popup is open counts as a repeated invocation. A
		// missing binding, or one that is not a key sequence, sets no trigger.
		IBindingService bindingSvc = (IBindingService)PlatformUI.getWorkbench().getAdapter(IBindingService.class);
		TriggerSequence binding = bindingSvc.getBestActiveBindingFor("org.eclipse.ui.edit.text.contentAssist.proposals");
		if(binding instanceof KeySequence) {
			assistant.setRepeatedInvocationTrigger((KeySequence)binding);
		}
		
		return assistant;
	}
	
	@Override
	public final IQuickAssistAssistant getQuickAssistAssistant(ISourceViewer sourceViewer) {
		QuickAssistAssistant quickAssistant = new QuickAssistAssistant();
		quickAssistant.setQuickAssistProcessor(new OedtQuickAssistProcessor(fEditor));
		// Uses a dialog-settings section separate from content assist, so the two popups keep
		// their own sizes.
		quickAssistant.setRestoreCompletionProposalSize(getSettings("quick_assist_proposal_size"));
		// Its popups use the pass-through presenter defined at the end of this class.
		quickAssistant.setInformationControlCreator(getInformationControlCreator(sourceViewer));
		quickAssistant.enableColoredLabels(true);
		
		return quickAssistant;
	}
	
	@Override
	public final IReconciler getReconciler(ISourceViewer sourceViewer) {
		return new OedtReconciler(fEditor);
	}
	
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected final Map<String, IAdaptable> getHyperlinkDetectorTargets(ISourceViewer sourceViewer) {
		
		// Adds the editor to the targets of the superclass under this id, so hyperlink detectors
		// declared for that target receive the editor.
		Map<String, IAdaptable> hyperTargets = super.getHyperlinkDetectorTargets(sourceViewer);
		// The raw cast lets the editor be stored even though the map's value type is IAdaptable.
		if(fEditor != null) {
			((Map)hyperTargets).put("de.melnozo.oedt.ui.editor.hyperlink.Target", fEditor);
		}
		
		return hyperTargets;
	}
	
	@Override
	public final ITextHover getTextHover(ISourceViewer sourceViewer, String contentType) {
		// Default and include partitions share one hover, the preprocessor partition has its own,
		// and any other partition falls back to the superclass.
		if(contentType.equals(IDocument.DEFAULT_CONTENT_TYPE) || contentType.equals(EOedtToken.EDITOR_INCLUDE.getPartitionName())) {
			return new OedtTextHover(fEditor, fScanner.getKeywordManager());
		}else if(contentType.equals(EOedtToken.EDITOR_PREPROCESSOR.getPartitionName())) {
			return new OedtPreprocessorTextHover(fEditor);
		}else {
			return super.getTextHover(sourceViewer, contentType);
		}
	}
	
	@Override
	public final IAutoEditStrategy[] getAutoEditStrategies(ISourceViewer sourceViewer, String contentType) {
		// Each partition gets exactly one strategy; the last branch covers the default content
		// type and every partition not named, such as preprocessor, annotation and include.
		if(contentType.equals(EOedtToken.EDITOR_OEDTDOC.getPartitionName())) {
			return new IAutoEditStrategy[] { new OedtDocAutoEditStrategy(fEditor) };
		}else if(contentType.equals(EOedtToken.EDITOR_COMMENT.getPartitionName()) ||
				contentType.equals(EOedtToken.EDITOR_SINGLE_LINE_COMMENT.getPartitionName())) {
			return new IAutoEditStrategy[] { new OedtCommentAutoEditStrategy() };
		}else if(contentType.equals(EOedtToken.EDITOR_LITERAL.getPartitionName())) {
			return new IAutoEditStrategy[] { new OedtLiteralAutoEditStrategy() };
		}else {
			return new IAutoEditStrategy[] { new OedtAutoEditStrategy(fEditor, sourceViewer, fScanner.getKeywordManager()) };
		}
	}
	
	/**
	 * Returns the named section, creating it when absent, so repeated calls with one name return
	 * the same section.
	 */
	private final IDialogSettings getSettings(String sectionName) {
		IDialogSettings settings = OedtUIPlugin.getDefault().getDialogSettings().getSection(sectionName);
		if(settings == null) {
			settings = OedtUIPlugin.getDefault().getDialogSettings().addNewSection(sectionName);
		}
		
		return settings;
	}
	
	@Override
	public final String[] getIndentPrefixes(ISourceViewer sourceViewer, String contentType) {
		
		// The prefix count follows the tab width, which comes from the indentation preference.
		String[] indentPrefixes = getIndentPrefixesForTab(getTabWidth(sourceViewer));
		if(indentPrefixes == null) { return null; }
		
		// With more than two entries and tabs replaced by spaces, entries 0 and length - 2 swap
		// places, e.g. in a six-entry array entries 0 and 4 trade places; arrays of two or fewer
		// entries are left as they are. The array is changed in place and returned.
		boolean replaceTabWithSpaces = OedtUIPreferences.isReplaceTabWithSpaces();
		int length = indentPrefixes.length;
		// when tabs are replaced by spaces, the spaces-only prefix goes first
		if(length > 2 && replaceTabWithSpaces) {
			String first = indentPrefixes[0];
			indentPrefixes[0] = indentPrefixes[length - 2];
			indentPrefixes[length - 2] = first;
		}
		
		return indentPrefixes;
	}
	
	@Override
	public final int getTabWidth(ISourceViewer sourceViewer) {
		// Taken from the indentation preference rather than from the preference store given to the
		// constructor.
		return OedtUIPreferences.getIndentationWidth();
	}
	
	@Override
	public final IInformationControlCreator getInformationControlCreator(ISourceViewer sourceViewer) {
		// A new creator is returned on each call; all its controls share the presenter below.
		return p -> {
			return new DefaultInformationControl(p, informationPresenter);
		};
	}
	
	/**
	 * Returns the hover text unchanged and leaves the presentation and the size limits untouched,
	 * so no styling is applied. Being a field initializer, it is set during construction, before
	 * any creator from getInformationControlCreator can use it.
	 */
	private final DefaultInformationControl.IInformationPresenter informationPresenter = (display, hoverInfo, presentation,
			maxWidth, maxHeight) -> {
		return hoverInfo;
	};
}
