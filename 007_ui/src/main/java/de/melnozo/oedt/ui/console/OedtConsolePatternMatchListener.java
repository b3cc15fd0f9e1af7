package de.melnozo.oedt.ui.console;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.ui.console.IPatternMatchListenerDelegate;
import org.eclipse.ui.console.PatternMatchEvent;
import org.eclipse.ui.console.TextConsole;

/**
 * OedtConsolePatternMatchListener
 *
 * Turns the workspace file paths that the console pattern matches (e.g. "Compilation failed for /project/file.p")
 * into {@link OedtConsoleHyperlink}s.
 */
public class OedtConsolePatternMatchListener implements IPatternMatchListenerDelegate
{
	private TextConsole fConsole;

	@Override
	public void connect(TextConsole console)
	{
		fConsole = console;
	}

	@Override
	public void disconnect()
	{
		fConsole = null;
	}

	@Override
	public void matchFound(PatternMatchEvent event)
	{
		try
		{
			String text = fConsole.getDocument().get(event.getOffset(), event.getLength());
			// only paths of existing workspace files become links
			if (ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(text)) instanceof IFile)
			{
				fConsole.addHyperlink(new OedtConsoleHyperlink(fConsole), event.getOffset(), event.getLength());
			}
		}
		catch (BadLocationException e)
		{
		}
	}
}
