/*
 * Holds the state of one code-assist computation. Three flags about how the assisted element
 * relates to the editor file are fixed at construction. The search settings, current member,
 * datatype and editor file are set afterwards through setters. Until a setter runs, its getter
 * returns false, 0 or null, except that the search and prefix texts read as empty strings.
 */
package de.melnozo.oedt.ui.editor.codeassist;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;

public class OedtComputerContext implements IOedtComputerContext
{
	/**
	 * These three flags are final and set only by the constructor; the context flags below stay
	 * changeable through setters.
	 */
	private final boolean fIsCodeAssistElementEditorFile;
	private final boolean fIsCodeAssistElementEditorFileClassParent;
	private final boolean fIsCodeAssistElementEditorFileSamePackage;
	private boolean fStaticOnly;
	private boolean fIsSuperContext;
	private boolean fIsThisObjectContext;
	private EOedtSearch fSearchType;
	private String fSearchText;
	private String fPrefixText;
	private int fSeparatorType;

	private IOedtSourceMember fCurrentMember;
	private IOedtElement fDatatype;
	private IOedtSourceFile fEditorFile;

	public OedtComputerContext(boolean isCodeAssistElementEditorFile, boolean isCodeAssistElementEditorFileClassParent, boolean isCodeAssistElementEditorFileSamePackage)
	{
		this.fIsCodeAssistElementEditorFile = isCodeAssistElementEditorFile;
		this.fIsCodeAssistElementEditorFileClassParent = isCodeAssistElementEditorFileClassParent;
		this.fIsCodeAssistElementEditorFileSamePackage = isCodeAssistElementEditorFileSamePackage;
	}

	public final boolean isCodeAssistElementEditorFile()
	{
		return fIsCodeAssistElementEditorFile;
	}

	public final boolean isCodeAssistElementEditorFileClassParent()
	{
		return fIsCodeAssistElementEditorFileClassParent;
	}

	public final boolean isCodeAssistElementEditorFileSamePackage()
	{
		return fIsCodeAssistElementEditorFileSamePackage;
	}

	public final boolean isStaticOnly()
	{
		return fStaticOnly;
	}

	public final boolean isSuperContext()
	{
		return fIsSuperContext;
	}

	public final boolean isThisObjectContext()
	{
		return fIsThisObjectContext;
	}

	public final EOedtSearch getSearchType()
	{
		return fSearchType;
	}

	public final String getSearchText()
	{
		// A null or never-set search text comes back as an empty string, so callers can match
		// against it without a null check.
		return fSearchText == null ? "" : fSearchText;
	}

	public final String getPrefixText()
	{
		// Follows the same null-to-empty rule as getSearchText.
		return fPrefixText == null ? "" : fPrefixText;
	}

	/**
	 * Returns 0 when setSeparatorType was never called.
	 */
	public final int getSeparatorType()
	{
		return fSeparatorType;
	}

	/**
	 * Returns null until setMember is called.
	 */
	public final IOedtSourceMember getMember()
	{
		return fCurrentMember;
	}

	public final IOedtElement getDatatype()
	{
		return fDatatype;
	}

	public final IOedtSourceFile getEditorFile()
	{
		return fEditorFile;
	}

	public final void setStaticOnly(boolean staticOnly)
	{
		this.fStaticOnly = staticOnly;
	}

	public final void setIsSuperContext(boolean isSuperContext)
	{
		this.fIsSuperContext = isSuperContext;
	}

	public final void setIsThisObjectContext(boolean isThisObjectContext)
	{
		this.fIsThisObjectContext = isThisObjectContext;
	}

	public final void setSearchType(EOedtSearch searchType)
	{
		this.fSearchType = searchType;
	}

	/**
	 * Null is stored as given; getSearchText turns it into an empty string.
	 */
	public final void setSearchText(String searchToken)
	{
		this.fSearchText = searchToken;
	}

	public final void setPrefixText(String prefixToken)
	{
		this.fPrefixText = prefixToken;
	}

	public final void setSeparatorType(int separatorType)
	{
		this.fSeparatorType = separatorType;
	}

	public final void setMember(IOedtSourceMember sourceMember)
	{
		this.fCurrentMember = sourceMember;
	}

	public final void setDatatype(IOedtElement datatype)
	{
		this.fDatatype = datatype;
	}

	public final void setEditorFile(IOedtSourceFile editorFile)
	{
		this.fEditorFile = editorFile;
	}
}
