package de.melnozo.oedt.internal.core.model.builder;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.member.IOedtMember;
import de.melnozo.oedt.core.model.member.OedtMemberPosition;
import de.melnozo.oedt.internal.core.model.OedtCompilationUnit;
import de.melnozo.oedt.internal.core.model.member.OedtMemberCall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;

/**
 * Base for builders that turn one ANTLR subtree into model members. Every builder writes its
 * results into the shared compilation unit.
 */
public abstract class AbstractOedtBuilder {

	protected final OedtCompilationUnit fCompilationUnit;

	/**
	 * Creates a new builder which adds the parsed members to the given compilation unit.
	 *
	 * @param compilationUnit
	 */
	public AbstractOedtBuilder( OedtCompilationUnit compilationUnit ) {
		fCompilationUnit = compilationUnit;
	}

	/**
	 * The returned member becomes the parent for nested trees. The shown builders return the new
	 * member, the given parent, or null.
	 */
	public abstract IOedtMember parseTree( Tree tree, IOedtMember parent );

	/**
	 * Calculate a {@link OedtMemberPosition} based on the tokens from the ANTLR bundle.
	 *
	 * @param tree
	 * @param nameTree
	 * @return
	 */
	protected final OedtMemberPosition createPosition( Tree tree, Tree nameTree ) {
		// Returns null for a null tree, for a tree without a token range (-1), and for a negative
		// offset or length. All offsets are character indices into the source.
		if( tree == null ) {
			return null;
		}
		int index1 = tree.getTokenStartIndex();
		int index2 = tree.getTokenStopIndex();
		if( index1 == -1 || index2 == -1 ) {
			return null;
		}
		List<Token> tokens = fCompilationUnit.getTokenList();
		CommonToken token1 = (CommonToken) tokens.get( index1 );
		CommonToken token2 = (CommonToken) tokens.get( index2 );
		
		int offset = token1.getStartIndex();
		// This is the offset where the first token's line starts. For example, offset 120 at line
		// position 8 gives 112.
		int colum = offset - token1.getCharPositionInLine();
		
		int stop = token2.getStopIndex();
		// For tokens of type 54 or 53, the stop is taken as start + 1 instead of the token's own
		// stop index.
		if( token2.getType() == 54 || token2.getType() == 53 ) {
			stop = token2.getStartIndex() + 1;
		}
		
		// Stop indices are inclusive, so a span from 10 to 14 gives length 4.
		int length = stop - offset;
		int startLine = token1.getLine();
		int endLine = token2.getLine();

		// A single-token tree takes its end line from the following token, if there is one.
		if( index1 == index2 && tokens.size() > index2 + 1 ) {
			Token token3 = tokens.get( index2 + 1 );
			//Avoid having the same start-end lines for one line code
			if( token3 != null ) {
				endLine = token3.getLine();
			}
		}
		//Override with name positions
		int name_offset = offset;
		// The name span falls back to the whole tree span. A name token starting at character 0 is
		// not used.
		int name_length = length;
		if( nameTree != null ) {
			CommonToken nameToken = (CommonToken) ((CommonTree) nameTree).getToken();
			if( nameToken != null && nameToken.getStartIndex() > 0 ) {
				name_offset = nameToken.getStartIndex();
				name_length = nameToken.getStopIndex() - name_offset; 
			}
		}
		
		if( offset < 0 || length < 0 ){
			//TODO Bug position information
			return null;
		}
		
		return new OedtMemberPosition( offset, length, colum, startLine, endLine, name_offset, name_length );
	}

	/**
	 * Searches the next corresponding comment for the given tree.
	 *
	 * @param tree
	 * @return The clean comment or an empty string if no comment exists.
	 */
	protected final String createOedtDoc( Tree tree ) {
		// Walks backwards over hidden-channel tokens just before the tree and stops at the first
		// default-channel token. The nearest type-51 token wins.
		List<Token> tokens = fCompilationUnit.getTokenList();
		int index = tree.getTokenStartIndex();

		//Get the first comment above
		for( int i = index; i > 1; --i ) {
			Token token = tokens.get( --index );
			if( token == null || token.getChannel() == 0 ) {
				//Exit if next token is not from the hidden channel.
				break;
			}
			if( token.getType() == 51 ) {
				return OedtString.stripDocComment( token.getText() );
			}
		}
		return "";
	}

	/**
	 * Parse each annotation before the given tree and return them.
	 *
	 * @param tree
	 * @return The trimmed annotations or an empty list if no annotation exists.
	 */
	protected final List<String> getAnnotations( Tree tree ) {
		// Walks backwards and collects the trimmed text of type-4 tokens, nearest first.
		// Default-channel tokens stop the walk, except type 193. With no match, the immutable
		// empty list is returned, so callers must not add to it.
		List<String> annotations = new ArrayList<>();
		List<Token> tokens = fCompilationUnit.getTokenList();
		int index = tree.getTokenStartIndex();

		//Collect the annotations above
		for( int i = index; i > 0; --i ) {
			Token token = tokens.get( --index );
			if( token == null || token.getChannel() == 0 && token.getType() != 193 ) {
				//Exit if next token is not from the hidden channel.
				break;
			}
			if( token.getType() == 4 ) {
				String annotation = token.getText();
				if( annotation != null ){
					annotations.add( annotation.trim() );
				}
			}
		}
		return annotations.isEmpty() ?
				Collections.emptyList() : annotations;
	}

	/**
	 * Searches the tokens before the given tree for the prolint directive which suppresses the using-package warning.
	 *
	 * @param tree
	 * @return A list with the directive or an empty list if none was found.
	 */
	protected final List<String> getSonarLintUsingToken( Tree tree ) {
		// Walks backwards until a token type above 81 is found. The result holds at most one
		// entry: the directive text, matched exactly.
		List<String> sonarLint = new ArrayList<>();
		List<Token> tokens = fCompilationUnit.getTokenList();
		int index = tree.getTokenStartIndex();

		for( int i = index; i > 0; --i ) {
			Token token = tokens.get( --index );
			if( token == null || token.getType() > 81 ) {
				break;
			}
			if( token.getType() == 77 ) {
				String text = token.getText();
				if( "{&_proparse_ prolint-nowarn(usingpkg)}".equals( text) ){
					sonarLint.add( text );
					break;
				}
			}
		}
		return sonarLint.isEmpty() ?
				Collections.emptyList() : sonarLint;
	}

	/**
	 * Checks if the datatype contains the array definition [ or not.
	 *
	 * @param datatype
	 * @return
	 */
	protected final boolean isArray( String datatype ) {
		// The datatype must not be null.
		return datatype.contains( "[" );
	}

	/**
	 * Remove the array specifier [ and ] from the datatype if needed.
	 *
	 * @param datatype
	 * @return
	 */
	protected final String removeArrayFromDatatype( String datatype ) {
		// Removes every bracket, so "CHARACTER[]" becomes "CHARACTER".
		String truncated = datatype;
		if( datatype.contains( "[" ) ) {
			truncated = datatype.replace( "[", "" ).replace( "]", "" );
		}
		return truncated;
	}

	/**
	 * Evaluate the datatype and checks for an UNKNOWN datatype type. It could contain a class reference.
	 *
	 * @param datatype
	 */
	protected final void addClassReference( String datatype ) {
		if( datatype == null || datatype.isEmpty() ) {
			return;
		}
		// Only datatypes that EOedtDatatype reports as UNKNOWN are recorded. Null or empty input
		// is ignored.
		EOedtDatatype oedtDatatype = EOedtDatatype.getDatatype( datatype );

		//REVIEW test cases for "".Class.Object;
		if( oedtDatatype == EOedtDatatype.UNKNOWN ) {
			fCompilationUnit.addClassReference( datatype );
		}
	}

	/**
	 * A datatype reference could also be a member call because of missing DEFINE statement.
	 *
	 * @param datatype
	 * @param datatypeTree
	 */
	protected final void addLikeMemberCall( String datatype, Tree datatypeTree ) {
		if( datatypeTree == null || datatype == null || datatype.isEmpty() ) {
			return;
		}

		//Like memberCall
		OedtMemberPosition dataPosition = createPosition( datatypeTree, null );
		// Recorded with type 166, and only when a position can be computed.
		if( dataPosition != null ) {
			OedtMemberCall callStmt = new OedtMemberCall( datatype, 166, dataPosition );
			fCompilationUnit.getMemberCalls().add( callStmt );
		}
	}

	/**
	 * Creates the generic types recursively and appends the the given generic list.
	 *
	 * @param astGenericDatatype
	 * @param genericTypes
	 */
	protected final void computeGenerics( Tree astGenericDatatype, List<String> genericTypes ) {
		// Follows child 1 while the node type is 128 and appends child 0's text at each step,
		// outermost first.
		if( astGenericDatatype == null || astGenericDatatype.getType() != 128 ) {
			return;
		}
		genericTypes.add( astGenericDatatype.getChild( 0 ).getText() );
		computeGenerics( astGenericDatatype.getChild( 1 ), genericTypes );
	}
}
