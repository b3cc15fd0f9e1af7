/*
 * Locates using blocks in a token stream: compute reports success, then getUsingRange returns a
 * block's document range by its integer key.
 */
package de.melnozo.oedt.ui.text.using;

import de.melnozo.oedt.core.model.member.IOedtUsing;

import java.util.List;

import org.antlr.runtime.Token;
import org.eclipse.jface.text.Position;

public interface IOedtUsingPosition
{
    boolean compute(List<Token> tokens, List<IOedtUsing> using);

    Position getUsingRange(int key);
}
