/*
 * Shows hover HTML in a plain-text information control. A shared presenter turns the HTML into
 * text and adds bold style ranges, handling line-break, paragraph, bold and headline tags and a
 * few named entities. setInput accepts an IOedtHoverInput, another object via toString(), or null
 * as empty. The enriched presenter is the resizable variant with a tool bar manager slot.
 */
package de.melnozo.oedt.ui.editor.hover;

import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.IInformationControlExtension2;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.widgets.Shell;

/**
 * Information control for the Oedt hovers. It shows the HTML of an {@link IOedtHoverInput} as
 * plain text: line breaks for &lt;br&gt; and headlines, bold for &lt;b&gt; and headlines.
 */
public class OedtHoverInformationControl extends DefaultInformationControl implements IInformationControlExtension2
{
	/**
	 * The presenter ignores the display and the size limits and always returns the whole converted
	 * text.
	 */
	private static final IInformationPresenter HTML_PRESENTER =
			(display, hoverInfo, presentation, maxWidth, maxHeight) -> toText(hoverInfo, presentation);

	public OedtHoverInformationControl(Shell parent, String statusFieldText)
	{
		super(parent, statusFieldText, HTML_PRESENTER);
	}

	/**
	 * Creates the resizable control, which gets the focus.
	 */
	protected OedtHoverInformationControl(Shell parent, ToolBarManager toolBarManager)
	{
		// The ToolBarManager overload of DefaultInformationControl creates a resizable control.
		super(parent, toolBarManager, HTML_PRESENTER);
	}

	@Override
	public void setInput(Object input)
	{
		if (input instanceof IOedtHoverInput)
		{
			setInformation(((IOedtHoverInput) input).getHTML());
		}
		else
		{
			setInformation(input == null ? "" : input.toString());
		}
	}

	@Override
	public IInformationControlCreator getInformationPresenterControlCreator()
	{
		// The cast selects the ToolBarManager constructor instead of the status-text one, which
		// makes the enriched control resizable.
		return parent -> new OedtHoverInformationControl(parent, (ToolBarManager) null);
	}

	/**
	 * Converts the HTML of the hover generator to text and adds bold style ranges to the presentation.
	 */
	private static String toText(String html, TextPresentation presentation)
	{
		StringBuilder text = new StringBuilder();
		int boldStart = -1;
		int i = 0;
		while (i < html.length())
		{
			char c = html.charAt(i);
			// A tag runs from '<' to the next '>', and an entity from '&' to the next ';'. When
			// there is no closing character, end is -1 and the character is copied as text.
			int end = c == '<' ? html.indexOf('>', i) : c == '&' ? html.indexOf(';', i) : -1;
			// Only 2 to 6 letters between '&' and ';' form an entity. "a & b; c" therefore keeps
			// its '&' as text.
			if (c == '&' && end > 0 && !html.substring(i + 1, end).matches("[a-zA-Z]{2,6}"))
			{
				end = -1;
			}
			if (end < 0)
			{
				// Line breaks in the source are dropped. Output lines come only from the br, p and
				// closing headline tags.
				if (c != '\r' && c != '\n')
				{
					text.append(c);
				}
				i++;
				continue;
			}
			String token = html.substring(i + 1, end).trim().toLowerCase();
			i = end + 1;
			if (c == '&')
			{
				text.append(switch (token) {
					case "lt" -> "<";
					case "gt" -> ">";
					case "amp" -> "&";
					case "quot" -> "\"";
					case "nbsp" -> " ";
					// An entity that is not known is copied unchanged: since it matched letters
					// only, i minus its length minus 2 is the '&', so "&copy;" stays "&copy;".
					default -> html.substring(i - token.length() - 2, i);
				});
				continue;
			}
			boolean closing = token.startsWith("/");
			// The name is the first word after an optional '/', up to whitespace or '/'. For
			// example, "/b" gives "b", "br/" gives "br" and "b class=x" gives "b".
			String name = token.replaceFirst("^/", "").split("[\\s/]", 2)[0];
			boolean headline = name.matches("h[1-6]");
			if (name.equals("b") || name.equals("strong") || headline)
			{
				// Nested bold tags do not restart the range. One range runs from the first opening
				// tag to the first closing tag, and a bold tag that is never closed adds no range.
				if (!closing && boldStart < 0)
				{
					boldStart = text.length();
				}
				else if (closing && boldStart >= 0)
				{
					presentation.addStyleRange(new StyleRange(boldStart, text.length() - boldStart, null, null, SWT.BOLD));
					boldStart = -1;
				}
			}
			// For example, "<h1>Name</h1>x" gives "Name\nx", with the bold range covering offsets
			// 0 to 4, added before the newline.
			if (name.equals("br") || name.equals("p") || (headline && closing))
			{
				text.append('\n');
			}
		}
		int length = text.length();
		// Trailing whitespace, including newlines from final tags, is cut off. Bold ranges were
		// recorded before the cut.
		while (length > 0 && Character.isWhitespace(text.charAt(length - 1)))
		{
			length--;
		}
		return text.substring(0, length);
	}
}
