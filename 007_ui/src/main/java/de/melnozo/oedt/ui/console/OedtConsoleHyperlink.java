/*
 * Console hyperlink that reads its own text from the console and opens the workspace file at that
 * path in an editor. linkActivated fetches the text through getLinkText, which reads this link's
 * region from the console document. Empty text ends the action. Entering or leaving the link does
 * nothing.
 */
package de.melnozo.oedt.ui.console;

import de.melnozo.oedt.ui.OedtUIPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.ui.console.IHyperlink;
import org.eclipse.ui.console.TextConsole;

/**
 * OedtConsoleHyperlink
 *
 * Handles a console hyperlink that opens the file when activated.
 */
public class OedtConsoleHyperlink implements IHyperlink
{
	/** console to get the text from */
	private final TextConsole fConsole;

	/**
	 * Constructs the OedtConsoleHyperlink.
	 *
	 * @param console console
	 */
	public OedtConsoleHyperlink(TextConsole console)
	{
		fConsole = console;
	}

	@Override
	public void linkEntered()
	{
	}

	@Override
	public void linkExited()
	{
	}

	@Override
	public void linkActivated()
	{
		String linkText = getLinkText();
		// Text is empty when there is no console, when the region lookup fails or when the region
		// has zero length; nothing is opened then.
		if (linkText.isEmpty())
		{
			return;
		}

		IPath path = new Path(linkText);
		// The link text is used as the path exactly as it stands, with no trimming or checks.
		IFile file = OedtUIPlugin.getSourceModel().getWorkspaceRoot().getFile(path);
		if (file != null)
		{
			OedtUIPlugin.getEditorRegistry().openEditor(file);
		}
	}

	private String getLinkText()
	{
		String result = ""; //$NON-NLS-1$

		if (fConsole == null)
		{
			return result;
		}

		try
		{
			// get link text from document
			IDocument document = fConsole.getDocument();
			IRegion region = fConsole.getRegion(this);
			result = document.get(region.getOffset(), region.getLength());
		}
		catch (BadLocationException e)
		{
		}
		return result;
	}
}
