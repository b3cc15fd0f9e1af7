/* Stand-in for PDSOE's com.openedge.pdt.text.actions.editor.IOESourceEditorActionsDataProvider (PDSOE API, not available): an ABL source editor as PDSOE's editor actions see it. */
package com.openedge.pdt.text.actions.editor;

import com.openedge.pdt.text.editor.IABLContext;
import com.openedge.pdt.text.editor.IOpenDeclarationProcessor;
import com.openedge.pdt.text.reconciler.IABLReconcilingListener;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.source.ICharacterPairMatcher;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.texteditor.ITextEditor;

public interface IOESourceEditorActionsDataProvider extends IAdaptable {

	IABLContext getABLContext();

	IDocument getDocument();

	ITextSelection getTextSelection();

	Control getControl();

	void selectAndReveal(int offset, int length);

	Shell getShell();

	ICharacterPairMatcher getBracketMatcher();

	int getCursorOffset();

	IResource getResource();

	ITextEditor getTextEditor();

	IOpenDeclarationProcessor getOpenDeclarationProcessor();

	boolean isOverwriteMode();

	void addReconcileListener(IABLReconcilingListener listener);

	void removeReconcileListener(IABLReconcilingListener listener);

	boolean isPasteOccured();

	void setPasteOccured(boolean pasteOccured);
}
