/*
 * Static helpers that read and edit an IDocument around a cursor offset: extracting a word or call
 * parameters, finding lines, and querying partition content types. Each method catches
 * BadLocationException itself and returns a fallback instead, such as null, an empty region, the
 * unchanged offset or a partial result. The word scanners stop on nearly the same set of delimiter
 * characters. A '.' counts as a delimiter only when the completion flag is set, and always in
 * getContentAssistReplace. Content-type queries rely on the partitioner that
 * OedtDocumentSetupParticipant installs.
 */
package de.melnozo.oedt.ui.text;

import de.melnozo.oedt.core.model.member.OedtMemberPosition;
import de.melnozo.oedt.ui.editor.EOedtToken;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension3;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;

public class OedtDocumentUtil
{
  private OedtDocumentUtil()
  {
  }

  public final static void replace(final IDocument document, final OedtMemberPosition memberPosition, final String text)
  {
    OedtDocumentUtil.replace(document, memberPosition.getOffset(), memberPosition.getLength(), text);
  }

  /**
   * A BadLocationException is swallowed and the document is left unchanged, so the caller cannot
   * tell whether the edit happened.
   */
  public final static void replace(final IDocument document, final int offset, final int length, final String text)
  {
    try
    {
      document.replace(offset, length, text);
    }
    catch (final BadLocationException e)
    {
      // IGNORE
    }
  }

  /**
   * Passes forCompletion false, so '.' stays inside the word and a qualified name such as a.b
   * comes back as one region.
   */
  public final static IRegion getWordRegion(final IDocument document, final int offset)
  {
    return OedtDocumentUtil.getWordRegion(document, offset, false);
  }

  /**
   * Scans left and right from offset, including the character at offset, until each side hits a
   * delimiter, and returns the text strictly between the two delimiters.
   */
  public final static IRegion getWordRegion(final IDocument document, final int offset, final boolean forCompletion)
  {
    // These sentinels survive only if the first getChar throws, for example when offset equals the
    // document length. The check below then falls back to an empty region at offset.
    int start = -2;
    int end = -1;
    try
    {
      int pos = offset;
      char c;
      while (pos >= 0)
      {
        c = document.getChar(pos);
        if (Character.isWhitespace(c) || c == '(' || c == ')' || c == ':' || c == ',' || c == '{' || c == '}'
            || c == '"' || c == '\'' || c == '<' || c == '>' || c == '[' || c == ']' || (c == '.' && forCompletion))
          break;

        --pos;
      }
      // start is the index of the left delimiter, or -1 when the word begins the document.
      start = pos;

      pos = offset;
      final int length = document.getLength();
      while (pos < length)
      {
        c = document.getChar(pos);
        if (Character.isWhitespace(c) || c == '(' || c == ')' || c == ':' || c == ',' || c == '{' || c == '}'
            || c == '"' || c == '\'' || c == '<' || c == '>' || c == '[' || c == ']' || (c == '.' && forCompletion))
          break;

        ++pos;
      }
      // end is the index of the right delimiter, or the document length.
      end = pos;

    }
    catch (final BadLocationException x)
    {
      // IGNORE
    }
    int offs = offset;
    int length = 0;
    if (start >= -1 && end > -1)
    {
      // If offset itself sits on a delimiter, the region is empty. Example: in foo(bar) with
      // offset 5, start is 3 and end is 7, which gives offset 4, length 3 and the text bar.
      if (start == offset && end == offset)
        length = 0;
      else if (start == offset)
        length = end - start;
      else
      {
        offs = start + 1;
        length = end - start - 1;
      }
      final String matchText = OedtDocumentUtil.getDocumentText(document, offs, length);
      // A trailing dot is dropped, so with forCompletion false the word a.b. yields the region of
      // a.b.
      if (matchText != null && matchText.endsWith("."))
        --length;
      return new Region(offs, length);
    }
    return new Region(offs, length);
  }

  public final static int getNumberOfParameters(final IDocument document, final int offset)
  {
    return OedtDocumentUtil.getParameters(document, offset).size();
  }

  /**
   * Walks forward from curOffset, collecting only the characters at round-bracket depth one
   * outside square brackets, and splits them at commas. Example: f(a, b) collects "(a, b", strips
   * the "(", and returns "a" and " b"; the items are not trimmed one by one.
   */
  public final static List<String> getParameters(final IDocument document, final int curOffset)
  {
    int offset = curOffset;
    final int length = document.getLength();

    int numOpenedRoundBrackets = 0;
    int numOpenedSquareBrackets = 0;
    final StringBuilder sb = new StringBuilder();
    try
    {
      char c;
      while (offset < length)
      {
        c = document.getChar(offset);
        // A closing bracket with no matching opener drives its counter below zero and ends the
        // scan.
        if (c == '(')
          ++numOpenedRoundBrackets;
        else if (c == '[')
          ++numOpenedSquareBrackets;
        else if (c == ')' ? --numOpenedRoundBrackets < 0 : c == ']' && --numOpenedSquareBrackets < 0)
          break;

        // At depth zero, whitespace or one of these separators ends the call expression.
        if (numOpenedRoundBrackets == 0 && numOpenedSquareBrackets == 0)
        {
          if (Character.isWhitespace(c) || c == ',' || c == ':' || c == '{' || c == '}' || c == '"' || c == '\'')
            break;
        }
        else if (numOpenedSquareBrackets == 0 && numOpenedRoundBrackets == 1)
          sb.append(c);

        ++offset;
      }
    }
    catch (final BadLocationException e)
    {
      // Ignore
    }

    // The opening '(' is appended because the counter reaches one before the depth check.
    String s = sb.toString().trim();
    if (s.startsWith("("))
      s = s.substring(1);

    // f() collects only "(" and so returns an empty list.
    if (s.isEmpty())
      return Collections.emptyList();

    // String.split drops trailing empty strings, so "a," gives one item.
    return Arrays.asList(s.split(","));
  }

  /**
   * Returns the text from the last delimiter before offset up to offset. This is the part of the
   * word already typed left of the cursor; unlike getWordRegion, '<' and '>' are not delimiters
   * here.
   */
  public final static String getWordFromEnd(final IDocument document, final int offset, final boolean forCompletion)
  {
    int start = offset - 1;
    try
    {
      for (; start >= 0; start--)
      {
        final char c = document.getChar(start);
        if (Character.isWhitespace(c) || c == '(' || c == ')' || c == ':' || c == ',' || c == '{' || c == '}'
            || c == '[' || c == ']' || c == '"' || c == '\'' || (c == '.' && forCompletion))
          break;
      }
      // Moves start off the delimiter, or from -1 to 0 at the document start. With offset 0 the
      // result is the empty string.
      ++start;
    }
    catch (final BadLocationException x)
    {
      // ignore
    }
    return OedtDocumentUtil.getDocumentText(document, start, offset - start);
  }

  /**
   * Returns the rest of the word right of offset, stopping at the first delimiter. '.' always
   * counts as a delimiter here.
   */
  public final static String getContentAssistReplace(final IDocument document, final int offset)
  {
    int start = offset;
    final int length = document.getLength();
    try
    {
      for (; start < length; start++)
      {
        final char c = document.getChar(start);
        if (Character.isWhitespace(c) || c == '(' || c == ')' || c == ':' || c == ',' || c == '{' || c == '}'
            || c == '[' || c == ']' || c == '"' || c == '\'' || c == '.')
          break;
      }
    }
    catch (final BadLocationException x)
    {
      // ignore
    }
    return OedtDocumentUtil.getDocumentText(document, offset, start - offset);
  }

  public final static String getDocumentText(final IDocument document, final OedtMemberPosition memberPosition)
  {
    return OedtDocumentUtil.getDocumentText(document, memberPosition.getOffset(), memberPosition.getLength());
  }

  /**
   * Returns null, not an empty string, when the range lies outside the document.
   */
  public static final String getDocumentText(final IDocument document, final int offset, final int length)
  {
    String s = null;
    try
    {
      s = document.get(offset, length);
    }
    catch (final BadLocationException e)
    {
      // Ignore
    }
    return s;
  }

  /**
   * The region spans from the start of startLine to the end of endLine, including endLine's
   * delimiter, since getLineLength counts it. It is null for a bad line number.
   */
  public static final IRegion getDocumentLines(final IDocument document, final int startLine, final int endLine)
  {
    IRegion region = null;
    try
    {
      final int start = document.getLineOffset(startLine);
      final int length = document.getLineOffset(endLine) + document.getLineLength(endLine) - start;
      region = new Region(start, length);
    }
    catch (final BadLocationException e)
    {
      // Ignore
    }
    return region;
  }

  /**
   * Returns null when offset lies outside the document.
   */
  public final static String getLineTextTillOffset(final IDocument document, final int offset)
  {
    String textUpToOffset = null;
    try
    {
      final int lineOfOffsetStart = document.getLineOfOffset(offset);
      final int lineStart = document.getLineOffset(lineOfOffsetStart);
      final int length = offset - lineStart;
      textUpToOffset = document.get(lineStart, length);
    }
    catch (final BadLocationException e)
    {
      // Ignore
    }
    return textUpToOffset;
  }

  /**
   * Searches upward from the line above offsetStart for a line that is empty or whitespace-only.
   * If none is found, the region of the last line examined is returned, and null only if no line
   * was examined.
   */
  public final static IRegion getEmptyLineBefore(final IDocument document, final int offsetStart)
  {
    IRegion region = null;
    try
    {
      final int line = document.getLineOfOffset(offsetStart) - 1;
      // Only line indices greater than 1 are examined.
      for (int i = line; i > 1; i--)
      {
        region = document.getLineInformation(i);
        final String lineWithoutWs = document.get(region.getOffset(), region.getLength());
        if (lineWithoutWs.trim().isEmpty())
        {
          break;
        }
      }
    }
    catch (final BadLocationException e)
    {
      // IGNORE
    }
    return region;
  }

  /**
   * Searches downward from the line after offset for a blank line. If none is found, the region of
   * the last line examined is returned, and null when offset is on the last line.
   */
  public final static IRegion getEmptyLineAfter(final IDocument document, final int offset)
  {
    IRegion region = null;
    try
    {
      final int line = document.getLineOfOffset(offset);
      final int length = document.getNumberOfLines();
      for (int i = line + 1; i < length; i++)
      {
        region = document.getLineInformation(i);
        final String lineWithoutWs = document.get(region.getOffset(), region.getLength());
        if (lineWithoutWs.trim().isEmpty())
        {
          break;
        }
      }
    }
    catch (final BadLocationException e)
    {
      // IGNORE
    }
    return region;
  }

  /**
   * Documents without IDocumentExtension3 are reported as the default content type.
   */
  public final static String getContentTypeForOffset(final IDocument document, final int offset)
  {
    if (document instanceof IDocumentExtension3)
    {
      final IDocumentExtension3 extension = (IDocumentExtension3) document;
      final IDocumentPartitioner partitioner = extension.getDocumentPartitioner(EOedtToken.getOedtPartition());
      return partitioner.getContentType(offset);
    }
    return IDocument.DEFAULT_CONTENT_TYPE;
  }

  /**
   * Returns the first line, from index 1 on, whose start and end offsets both lie in the given
   * content type, or null if there is none.
   */
  public final static IRegion getFirstLineByContentType(final IDocument document, final String contentType)
  {
    final int numberOfLines = document.getNumberOfLines();
    IRegion lineInformation;
    try
    {
      for (int i = 1; i < numberOfLines; i++)
      {
        lineInformation = document.getLineInformation(i);
        final String contentTypeBegin = OedtDocumentUtil.getContentTypeForOffset(document, lineInformation.getOffset());
        final String contentTypeEnd = OedtDocumentUtil.getContentTypeForOffset(document,
            lineInformation.getOffset() + lineInformation.getLength());
        if (contentTypeBegin.equals(contentTypeEnd) && contentType.equals(contentTypeBegin))
        {
          return lineInformation;
        }
      }
    }
    catch (final BadLocationException e)
    {
      // IGNORE
    }
    return null;
  }

  /**
   * Searches like getFirstLineByContentType, but from the last line upward to index 1.
   */
  public final static IRegion getLastLineByContentType(final IDocument document, final String contentType)
  {
    final int numberOfLines = document.getNumberOfLines();
    IRegion lineInformation;
    try
    {
      for (int i = numberOfLines - 1; i > 0; i--)
      {
        lineInformation = document.getLineInformation(i);
        final String contentTypeBegin = OedtDocumentUtil.getContentTypeForOffset(document, lineInformation.getOffset());
        final String contentTypeEnd = OedtDocumentUtil.getContentTypeForOffset(document,
            lineInformation.getOffset() + lineInformation.getLength());
        if (contentTypeBegin.equals(contentTypeEnd) && contentType.equals(contentTypeBegin))
        {
          return lineInformation;
        }
      }
    }
    catch (final BadLocationException e)
    {
      // IGNORE
    }
    return null;
  }

  /**
   * Looks for a "&ANALYZE-RESUME" line just below offset's line. If one is found, returns the
   * offset of that line's end, excluding its delimiter; otherwise returns offset unchanged.
   */
  public final static int getAppbuilderFileElementOffset(final IDocument document, final int offset)
  {
    int newOffset = offset;
    try
    {
      final int line = document.getLineOfOffset(offset);
      final int length = document.getNumberOfLines();
      for (int i = line + 1; i < length; i++)
      {
        // only the next five lines are searched for the closing marker
        if (i - line > 5)
          break;

        final IRegion region = document.getLineInformation(i);
        final int regionOffset = region.getOffset();
        final int regionLength = region.getLength();
        final String lineWithoutWs = document.get(regionOffset, regionLength).trim();
        // The loop does not stop on a match, so the last matching line within the window wins.
        if ("&ANALYZE-RESUME".equalsIgnoreCase(lineWithoutWs))
          newOffset = regionOffset + regionLength;
      }
    }
    catch (final BadLocationException e)
    {
      // IGNORE
    }
    return newOffset;
  }
}
