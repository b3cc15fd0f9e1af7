/*
 * Tracks, for each preprocessor offset key, where the block of using statements starts and ends,
 * so a caller can get one range for the whole block. compute fills both maps from the parsed
 * usings, or from the first relevant token when there are none. getUsingRange then joins the
 * stored start and end into a Position, and returns null for a key that compute never filled.
 */
package de.melnozo.oedt.ui.text.using;

import de.melnozo.oedt.core.model.member.IOedtUsing;
import de.melnozo.oedt.core.model.member.OedtMemberPosition;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.Token;
import org.eclipse.jface.text.Position;

/**
 * Representation of the position for all using statements
 */
public class OedtUsingPosition implements IOedtUsingPosition {

  /**
   * The first using seen for a key stays as its start, while the end map keeps the last one seen.
   */
  private final Map<Integer, OedtMemberPosition> fStartPositions = new LinkedHashMap<>();
  private final Map<Integer, OedtMemberPosition> fEndPositions = new LinkedHashMap<>();

  /*
   * (non-Javadoc)
   * @see de.melnozo.oedt.ui.text.using.IOedtUsingPosition#compute(java.util.List, java.util.List)
   */
  @Override
  public boolean compute(List<Token> defaultTokens, List<IOedtUsing> usings) {
    if (!usings.isEmpty())
      return this.computeFromUsings(usings);
    else
      return this.computeFromTokens(defaultTokens);
  }

  private boolean computeFromTokens(List<Token> defaultTokens) {
    int offset;

    if (defaultTokens.isEmpty())
      return false;

    offset = 0;
    // take the start of the first token not of the skipped lexer types
    for (Token token : defaultTokens) {
      // Tokens of the four listed types are passed over, and the first other token gives the
      // offset; if every token is skipped, offset stays 0.
      if (token.getType() != 65    //
          && token.getType() != 66 //
          && token.getType() != 75 //
          && token.getType() != 71) {
        // The cast requires that the first token not skipped is a CommonToken.
        offset = ((CommonToken) token).getStartIndex();
        break;
      }
    }

    if (offset < 0)
      return false;

    // Start and end are the same zero-length position under key 0, so getUsingRange(0) returns an
    // empty Position at that offset.
    OedtMemberPosition position = new OedtMemberPosition(offset, 0, 0, 0, 0);
    fStartPositions.put(0, position);
    fEndPositions.put(0, position);

    return true;
  }

  private boolean computeFromUsings(List<IOedtUsing> usings) {
    for (IOedtUsing using : usings) {
      OedtMemberPosition startPosition = fStartPositions.get(using.getPreprocOffset());
      if (startPosition == null)
        fStartPositions.put(using.getPreprocOffset(), using.getPosition());
      fEndPositions.put(using.getPreprocOffset(), using.getPosition());
    }

    return true;
  }

  /*
   * (non-Javadoc)
   * @see de.melnozo.oedt.ui.text.using.IOedtUsingPosition#getUsingRange(int)
   */
  @Override
  public Position getUsingRange(int preprocOffset) {
    OedtMemberPosition start = fStartPositions.get(preprocOffset);
    OedtMemberPosition stop = fEndPositions.get(preprocOffset);

    if (start == null || stop == null)
      return null;

    // With usings at offset 10 and at offset 40 with length 15 under one key, the result is
    // Position(10, 45).
    return new Position(start.getOffset(), stop.getOffset() + stop.getLength() - start.getOffset());
  }

}
