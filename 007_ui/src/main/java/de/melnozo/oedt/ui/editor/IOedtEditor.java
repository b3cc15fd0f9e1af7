package de.melnozo.oedt.ui.editor;

import de.melnozo.oedt.core.model.member.IOedtMemberCall;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;

import java.util.List;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.DefaultCharacterPairMatcher;
import org.eclipse.ui.INavigationLocationProvider;
import org.eclipse.ui.IPersistableEditor;
import org.eclipse.ui.IReusableEditor;
import org.eclipse.ui.ISaveablesSource;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.ITextEditorExtension;
import org.eclipse.ui.texteditor.ITextEditorExtension2;
import org.eclipse.ui.texteditor.ITextEditorExtension3;
import org.eclipse.ui.texteditor.ITextEditorExtension4;
import org.eclipse.ui.texteditor.ITextEditorExtension5;

/**
 * IOedtEditor
 */
public interface IOedtEditor extends ITextEditor, IReusableEditor, ITextEditorExtension, ITextEditorExtension2,
		ITextEditorExtension3, ITextEditorExtension4, ITextEditorExtension5, INavigationLocationProvider,
		ISaveablesSource, IPersistableEditor
{

	/**
	 * Get source file
	 *
	 * @return source file
	 */
	IOedtSourceFile getSourceFile();

	/**
	 * Returns the document connected to this editor.
	 *
	 * @return the document connected to this editor
	 */
	IDocument getDocument();

	/**
	 * Get real offset
	 *
	 * @return offset
	 *
	 * @see #getRealOffset(int)
	 */
	int getRealOffset();

	/**
	 * Get real offset
	 *
	 * @param origOffset original offset
	 *
	 * @return offset
	 */
	int getRealOffset(int origOffset);

	/**
	 * Get bracket matcher
	 *
	 * @return bracket matcher
	 */
	DefaultCharacterPairMatcher getBracketMatcher();

	/**
	 * Set member calls
	 *
	 * @param memberCalls member calls List
	 */
	void setMemberCalls(List<IOedtMemberCall> memberCalls);

}
