/*
 * Turns a block-label node of the ANTLR tree into an OedtBlockLabel with the node's position and
 * token type, and appends it to the compilation unit's block-label list. It returns the given
 * parent unchanged rather than the new label.
 */
package de.melnozo.oedt.internal.core.model.builder;

import de.melnozo.oedt.core.model.member.IOedtMember;
import de.melnozo.oedt.core.model.member.OedtMemberPosition;
import de.melnozo.oedt.internal.core.model.OedtCompilationUnit;
import de.melnozo.oedt.internal.core.model.member.OedtBlockLabel;

import org.antlr.runtime.tree.Tree;

/**
 * Parses the AST to a {@link OedtBlockLabel}-statement and adds it to the {@link OedtCompilationUnit}.
 */
public class OedtBlockLabelBuilder extends AbstractOedtBuilder {

	public OedtBlockLabelBuilder( OedtCompilationUnit compilationUnit ) {
		super( compilationUnit );
	}

	@Override
	public final IOedtMember parseTree( Tree tree, IOedtMember parent ) {
		//- Init -
		String name = "";
		Tree nameTree = null;

		//- Loop through the parse tree until the first name -
		children:
		for( int i = 0; i < tree.getChildCount(); i++ ) {
			Tree child = tree.getChild( i );

			//---
			switch( child.getType() ) {
				// The labeled break stops at the first child of type 142, so a later child of that
				// type never replaces the name.
				case 142:
					nameTree = child.getChild( 0 );
					name = nameTree.getText();
					break children;
				default:
					break;
			}
		}
		// A node without such a child yields no label, and null is returned instead of the parent;
		// so does a failed position.
		if( name.isEmpty() ) {
			return null;
		}
		//- Postprocessing -
		OedtMemberPosition position = createPosition( tree, nameTree );
		if( position == null ) {
			return null;
		}
		OedtBlockLabel blockLabel = new OedtBlockLabel( name, position, tree.getType() );
		fCompilationUnit.getBlockLabels().add( blockLabel );
		return parent;
	}
}
