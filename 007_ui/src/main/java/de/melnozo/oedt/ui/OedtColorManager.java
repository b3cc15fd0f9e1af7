/*
 * Builds syntax-highlighting colors and scanner tokens for every EOedtToken from a preference
 * store and hands them out by token type. initColorManager must run before getColor or getToken,
 * since both only read maps it fills; calling it again rereads the preferences and replaces all
 * entries. Comment, include, preprocessor, annotation, literal and OEDTDoc types get tokens
 * carrying their partition name as data, while the remaining listed types get tokens carrying a
 * TextAttribute built from the stored color and bold/italic flags. The two content-assist colors
 * are fixed and created once at construction.
 */
package de.melnozo.oedt.ui;

import de.melnozo.oedt.ui.editor.EOedtToken;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class OedtColorManager implements IOedtColorManager {
	private final IPreferenceStore fPreferenceStore;
	/**
	 * Filled by initColorManager with one Color per enum constant; empty until then, so lookups
	 * return null.
	 */
	private final Map<EOedtToken, Color> fColorMap;
	/**
	 * Holds only the token types registered in initColorManager; other types yield null from
	 * getToken.
	 */
	private final Map<EOedtToken, IToken> fTokenMap;
	private final Color fContentAssistReplaceBG;
	private final Color fContentAssistReplaceFG;

	/**
	 * Constructs a new color manager instance.
	 *
	 * @param preferenceStore the preference store
	 */
	public OedtColorManager(IPreferenceStore preferenceStore) {
		super();
		fPreferenceStore = preferenceStore;
		fColorMap = new EnumMap<>(EOedtToken.class);
		fTokenMap = new EnumMap<>(EOedtToken.class);
		// Both colors use the calling thread's current display, so the manager is expected to be
		// constructed on the UI thread.
		fContentAssistReplaceFG = new Color(Display.getCurrent(), new RGB(210, 0, 0));
		fContentAssistReplaceBG = new Color(Display.getCurrent(), new RGB(255, 255, 0));
	}

	/**
	 * @see de.melnozo.oedt.ui.IOedtColorManager#initColorManager()
	 */
	@Override
	public final void initColorManager() {
		fColorMap.clear();
		for (EOedtToken tokentype : EOedtToken.values()) {
			// The partition name doubles as the preference key for the color.
			RGB color = PreferenceConverter.getColor(fPreferenceStore, tokentype.getPartitionName());
			fColorMap.put(tokentype, new Color(Display.getCurrent(), color));
		}
		// Colors are rebuilt first because addTextAttribute reads them through getColor; reversing
		// the order would create attributes with stale or null colors.
		fTokenMap.clear();
		addToken(EOedtToken.EDITOR_OEDTDOC);
		addToken(EOedtToken.EDITOR_COMMENT);
		addToken(EOedtToken.EDITOR_SINGLE_LINE_COMMENT);
		addToken(EOedtToken.EDITOR_INCLUDE);
		addToken(EOedtToken.EDITOR_PREPROCESSOR);
		addToken(EOedtToken.EDITOR_ANNOTATION);
		addToken(EOedtToken.EDITOR_LITERAL);
		addTextAttribute(EOedtToken.EDITOR_SYMBOL);
		addTextAttribute(EOedtToken.EDITOR_DEFAULT);
		addTextAttribute(EOedtToken.EDITOR_KEYWORD);
		addTextAttribute(EOedtToken.EDITOR_DATATYPE);
		addTextAttribute(EOedtToken.EDITOR_DATABASE);
		addTextAttribute(EOedtToken.EDITOR_NUMBER);
		addTextAttribute(EOedtToken.EDITOR_BUFFER);
		addTextAttribute(EOedtToken.EDITOR_TEMPTABLE);
		addTextAttribute(EOedtToken.EDITOR_TEMPTABLE_BUFFER);
	}

	private void addToken(EOedtToken tokenType) {
		// The token's data is the partition name string, so these types are handled as partitions
		// rather than styled directly.
		fTokenMap.put(tokenType, new Token(tokenType.getPartitionName()));
	}

	private void addTextAttribute(EOedtToken tokenType) {
		TextAttribute t = new TextAttribute(getColor(tokenType), null, getStyle(tokenType));
		fTokenMap.put(tokenType, new Token(t));
	}

	/**
	 * Maps the two boolean preferences named by the token type to an SWT font style; both true
	 * gives SWT.BOLD plus SWT.ITALIC, which equals their bitwise combination because the flags are
	 * distinct bits (1 + 2 = 3).
	 */
	private int getStyle(EOedtToken tokenType) {
		String bold = tokenType.getBoldName();
		String italic = tokenType.getItalicName();
		if (fPreferenceStore.getBoolean(bold) && fPreferenceStore.getBoolean(italic)) {
			return SWT.BOLD + SWT.ITALIC;
		} else if (fPreferenceStore.getBoolean(bold) && !fPreferenceStore.getBoolean(italic)) {
			return SWT.BOLD;
		} else if (!fPreferenceStore.getBoolean(bold) && fPreferenceStore.getBoolean(italic)) {
			return SWT.ITALIC;
		} else {
			return SWT.NORMAL;
		}
	}

	/**
	 * @see de.melnozo.oedt.ui.IOedtColorManager#getColor(de.melnozo.oedt.ui.editor.EOedtToken)
	 */
	@Override
	public final Color getColor(EOedtToken colorType) {
		return fColorMap.get(colorType);
	}

	/**
	 * @see de.melnozo.oedt.ui.IOedtColorManager#getToken(de.melnozo.oedt.ui.editor.EOedtToken)
	 */
	@Override
	public final IToken getToken(EOedtToken tokenType) {
		return fTokenMap.get(tokenType);
	}

	/**
	 * @see de.melnozo.oedt.ui.IOedtColorManager#getTextAttribute(de.melnozo.oedt.ui.editor.EOedtToken)
	 */
	@Override
	public final TextAttribute getTextAttribute(EOedtToken tokentype) {
		// Builds a new attribute on each call from the current color map and preference flags, so
		// it reflects style changes without waiting for initColorManager, but color changes only
		// after it.
		return new TextAttribute(getColor(tokentype), null, getStyle(tokentype));
	}

	/**
	 * @see de.melnozo.oedt.ui.IOedtColorManager#getContentAssistReplaceBackground()
	 */
	@Override
	public final Color getContentAssistReplaceBackground() {
		return fContentAssistReplaceBG;
	}

	/**
	 * @see de.melnozo.oedt.ui.IOedtColorManager#getContentAssistReplaceForeground()
	 */
	@Override
	public final Color getContentAssistReplaceForeground() {
		return fContentAssistReplaceFG;
	}
}
