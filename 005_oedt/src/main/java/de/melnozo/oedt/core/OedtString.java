package de.melnozo.oedt.core;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

public class OedtString
{
	/**
	 * Forbidden...
	 */
	private OedtString(){}

	/**
	 * Line separator of the platform; stripDocComment ends each output line with it.
	 */
	private final static String NEWLINE = System.getProperties().getProperty("line.separator");

	/**
	 * Returns the file extension from a given string without '.'.
	 * The method returns an empty string for {@code null} or for a
	 * string without '.'.
	 * @param name {@link String}
	 * @return {@link String}
	 */
	public static final String getFileExtension(String name)
	{
		if(null != name && !name.isEmpty())
		{
			// Uses the last '.', so "A.B.TXT" gives "txt"; "name." gives "" because nothing
			// follows the dot.
			int index = name.lastIndexOf('.');
			if(-1 == index || index == name.length() - 1)
			{
				return ""; //$NON-NLS-1$
			}
			return toLowerCase(name.substring(index + 1));
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Removes the file extension including the '.' from a given string.
	 * The method returns an empty string for {@code null} and the
	 * unchanged string for a string without '.'.
	 * @param name {@link String}
	 * @return {@link String} without extension
	 */
	public static final String removeFileExtension(String name)
	{
		if(null != name && !name.isEmpty())
		{
			// Uses the last '.', so "a.b.c" gives "a.b" and ".x" gives "".
			int index = name.lastIndexOf('.');
			if(-1 == index)
			{
				return name;
			}
			return name.substring(0, index);
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Returns the generic string from a string.
	 * @param name {@link String}
	 * @return {@link String}
	 */
	public static final String getGenerics(String name)
	{
		if (null != name && !name.isEmpty())
		{
			// Cuts at the first '<', so "Map<K,List<V>>" gives "<K,List<V>>".
			int index = name.indexOf('<');
			if (-1 == index)
			{
				return ""; //$NON-NLS-1$
			}
			return name.substring(index);
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Creates a generic string with the given classname.
	 * @param name {@link String}
	 * @param generics List of generics
	 * @return {@link String}
	 */
	public static final String createDefaultGenerics(String name, List<String> generics)
	{
		// For example "Map" with ["K","V"] gives "Map<K,V>"; an empty list gives "Map<>".
		StringBuilder sb = new StringBuilder();
		sb.append(name);
		sb.append("<"); //$NON-NLS-1$
		for (int i = 0; i < generics.size(); i++)
		{
			if (i > 0)
			{
				sb.append(","); //$NON-NLS-1$
			}
			sb.append(generics.get(i));
		}
		sb.append(">"); //$NON-NLS-1$
		return sb.toString();
	}

	/**
	 * Removes the generic string from a string.
	 * @param name {@link String}
	 * @return {@link String}
	 */
	public static final String removeGenerics(String name)
	{
		if (null != name && !name.isEmpty())
		{
			int index = name.indexOf('<');
			if (-1 == index)
			{
				return name;
			}
			return name.substring(0, index);
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Returns a string left padded with blanks.
	 * @param string
	 * @param length
	 * @return
	 */
	public static final String padLeft(String string, int length)
	{
		// Width comes from length, so "ab" with 5 gives "   ab"; longer strings are not cut, and a
		// length below 1 gives "".
		return length < 1 ? "" : String.format("%1$" + length + "s", string); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Returns a string without leading whitespaces.
	 * @param string
	 * @return
	 */
	public static final String leftTrim(String string)
	{
		char[] val = string.toCharArray();
		int i = 0;

		int len = val.length;

		// Every char up to ' ' counts as whitespace, including tabs and control characters, as in
		// String.trim.
		while ((i < len) && (val[i] <= ' '))
		{
			i++;
		}
		return (i > 0) ? (string.substring(i)) : (string);
	}

	public static final String getSpaces(int count)
	{
		// A negative count throws NegativeArraySizeException.
		char[] spaces = new char[count];
        Arrays.fill(spaces, ' ');
        return new String(spaces);
	}

	public static final String getPaddings(String line)
	{
		char[] val = line.toCharArray();
		int i = 0;

		int len = val.length;

		// For example "\t  x" gives "\t  ", and a line of only blanks is returned whole.
		while ((i < len) && (val[i] <= ' '))
		{
			i++;
		}

		return (i > 0) ? (line.substring(0, i)) : ("");
	}

	/*
	 * Faster toLowerCase... (avoid shadow copy if necessary)
	 */
	public static final String toLowerCase(String value)
	{
		if (null == value)
		{
			return ""; //$NON-NLS-1$
		}

		// The first pass only looks for ASCII 'A'..'Z' (between '@' and '['). If none is found,
		// the same instance is returned without a copy. Other letters are never changed.
		boolean isLowerCase = false;
		int length = value.length();
		for (int i = 0; i < length; i++)
		{
			char c = value.charAt(i);
			if (c > '@' && c < '[')
			{
				isLowerCase = true;
				break;
			}
		}
		if (!isLowerCase)
		{
			return value;
		}

		char[] result = new char[length];
		for (int i = 0; i < length; i++)
		{
			char c = value.charAt(i);
			if (c > '@' && c < '[')
			{
				// Adding 0x20 maps 'A' (0x41) to 'a' (0x61).
				result[i] = (char) (c + 0x20);
			}
			else
			{
				result[i] = c;
			}
		}

		return new String(result);
	}

	/*
	 * Faster toUpperCase... (avoid shadow copy if necessary)
	 */
	public static final String toUpperCase(String value)
	{
		if (null == value)
		{
			return ""; //$NON-NLS-1$
		}

		boolean isUpperCase = false;
		int length = value.length();
		for (int i = 0; i < length; i++)
		{
			char c = value.charAt(i);
			// Looks only for ASCII 'a'..'z' (between '`' and '{'); other letters stay as they are.
			if (c > '`' && c < '{')
			{
				isUpperCase = true;
				break;
			}
		}
		if (!isUpperCase)
		{
			return value;
		}

		char[] result = new char[length];
		for (int i = 0; i < length; i++)
		{
			char c = value.charAt(i);
			if (c > '`' && c < '{')
			{
				// Subtracting 0x20 maps 'a' (0x61) to 'A' (0x41).
				result[i] = (char) (c - 0x20);
			}
			else
			{
				result[i] = c;
			}
		}
		return new String(result);
	}

	/**
	 * Removes all doc tokens from a comment.
	 * @param comment {@link String}
	 * @return {@link String} without doc tokens
	 */
	public static final String stripDocComment(String comment)
	{
		if (null == comment)
		{
			return "";
		}
		StringBuilder sb = new StringBuilder();
		try(BufferedReader reader = new BufferedReader(new StringReader(comment)))
		{
			String line;
			while(reader.ready() && (line = reader.readLine()) != null)
			{
				String trimedLine = line.trim();
				if (trimedLine.startsWith("/**") || trimedLine.startsWith("*/")) //$NON-NLS-1$ //$NON-NLS-2$
				{
					sb.append(NEWLINE);
				}
				else if (trimedLine.startsWith("*")) //$NON-NLS-1$
				{
					sb.append(trimedLine.substring(1).trim());
					sb.append(NEWLINE);
				}
				else
				{
					sb.append(line);
					sb.append(NEWLINE);
				}
			}
		}
		catch(Exception e){}
		return sb.toString().trim();
	}

	/**
	 * Returns the minimum of leading spaces.
	 * @param value
	 * @param delimiter
	 * @return
	 */
	public static final int getMinLeadingSpaces(String value, String delimiter)
	{
		int leadingSpaces = Integer.MAX_VALUE;
		// The delimiter is a regular expression. An empty value yields one empty line, so the
		// result is 0, and a line of only blanks counts its full length.
		String[] lines = value.split(delimiter);
		for (String line : lines)
		{
			String padding = getPaddings(line);
			if (padding.length() < leadingSpaces)
			{
				leadingSpaces = padding.length();
			}
		}
		return leadingSpaces;
	}

	/**
	 * Returns the maximum length of a line.
	 * @param value
	 * @param delimiter
	 * @return
	 */
	public static final int getMaxLineLength(String value, String delimiter)
	{
		int lineLength = 0;
		// The delimiter is a regular expression; trailing empty lines are dropped by split.
		String[] lines = value.split(delimiter);
		for (String line : lines)
		{
			if (line.length() > lineLength)
			{
				lineLength = line.length();
			}
		}
		return lineLength;
	}

	/**
	 * Check if the given content represents a comment, means it starts with "/*" and ends with "*\/".
	 */
	public static boolean isComment(String content)
	{
		if (isCommentStart(content) && isCommentEnd(content))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Checks, if the given content is a single line comment.
	 * @param content {@link String}
	 * @return {@code boolean}
	 */
	public static boolean isSingleLineComment(String content)
	{
		return leftTrim(content).startsWith("//");
	}

	/**
	 * Check if the given line represents a comment start, means it starts with "/*".
	 */
	public static boolean isCommentStart(String line)
	{
		return leftTrim(line).startsWith("/*");
	}

	/**
	 * Check if the given line is the comment start line, means it's only "/*".
	 */
	public static boolean isCommentStartLine(String line)
	{
		return "/*".equals(line.trim());
	}

	/**
	 * Check if the given line represents a comment center, means it starts with "* " (leading whitespace ignored).
	 */
	public static boolean isCommentCenter(String line)
	{
		// A blank after the '*' is required, so "*" alone or "*text" is not a center line.
		return leftTrim(line).startsWith("* ");
	}

	/**
	 * Check if the given line represents a comment end, means it ends with "*\/".
	 */
	public static boolean isCommentEnd(String line)
	{
		return line.trim().endsWith("*/");
	}

	/**
	 * Check if the given line is the comment end line, means it's only "*\/".
	 */
	public static boolean isCommentEndLine(String line)
	{
		return "*/".equals(line.trim());
	}
}
