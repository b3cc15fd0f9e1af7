/*
 * Builds an OedtDataset with name, access, position, doc comment and annotations, and adds it to
 * the compilation unit's dataset list. It is registered as a call target with a null parent.
 * Unlike buffers, it is never placed inside a member, and null is returned.
 */
package de.melnozo.oedt.internal.core.model.builder;

import de.melnozo.oedt.core.model.member.IOedtMember;
import de.melnozo.oedt.internal.core.model.OedtCompilationUnit;
import de.melnozo.oedt.internal.core.model.member.OedtDataset;

import org.antlr.runtime.tree.Tree;

/**
 * Parses the AST to a {@link OedtDataset}-statement and adds it to the {@link OedtCompilationUnit}.
 */
public class OedtDatasetBuilder extends AbstractOedtBuilder {

	public OedtDatasetBuilder( OedtCompilationUnit compilationUnit ) {
		super( compilationUnit );
	}

	@Override
	public final IOedtMember parseTree( Tree tree, IOedtMember parent ) {
		//- Init -
		String name = "";
		// Access stays PROTECTED when no child of type 96 supplies a modifier.
		String access = "PROTECTED";
		Tree nameTree = null;

		//- Loop through the parse tree -
		for( int i = 0; i < tree.getChildCount(); i++ ) {
			Tree child = tree.getChild( i );

			//---
			switch( child.getType() ) {
				case 96:
					access = child.getChild( 0 ).getText();
					break;
				case 142:
					nameTree = child.getChild( 0 );
					name = nameTree.getText();
					break;
				default:
					break;
			}
		}
		//- Postprocessing -
		OedtDataset dataset = new OedtDataset( name );
		dataset.setAccessModifier( access );
		dataset.setPosition( createPosition( tree, nameTree ) );
		dataset.setOedtDoc( createOedtDoc( tree ) );
		dataset.setAnnotations( getAnnotations( tree ) );
		fCompilationUnit.getDatasets().add( dataset );
		
		fCompilationUnit.addCallTarget( dataset, null );
		return null;
	}
}
