/*
 * Records a code-block node as an OedtCodeBlock holding its position and token type, appended to
 * the compilation unit's code-block list.
 */
package de.melnozo.oedt.internal.core.model.builder;

import de.melnozo.oedt.core.model.member.IOedtMember;
import de.melnozo.oedt.core.model.member.OedtMemberPosition;
import de.melnozo.oedt.internal.core.model.OedtCompilationUnit;
import de.melnozo.oedt.internal.core.model.member.OedtCodeBlock;

import org.antlr.runtime.tree.Tree;

/**
 * Parses the AST to a {@link OedtCodeBlock}-statement and adds it to the {@link OedtCompilationUnit}.
 */
public class OedtCodeBlockBuilder extends AbstractOedtBuilder {

	public OedtCodeBlockBuilder( OedtCompilationUnit compilationUnit ) {
		super( compilationUnit );
	}

	@Override
	public final IOedtMember parseTree( Tree tree, IOedtMember parent ) {
		//- Postprocessing -
		OedtMemberPosition position = createPosition( tree, null );
		// Without a usable position nothing is recorded and null is returned. Otherwise the given
		// parent comes back unchanged, not the new block.
		if( position == null ) {
			return null;
		}
		OedtCodeBlock codeBlock = new OedtCodeBlock( position, tree.getType() );
		fCompilationUnit.getCodeBlocks().add( codeBlock );
		return parent;
	}
}
