/*
 * Builds an OedtConstructor from the children of the node's first child, taking name, access
 * modifier and static flag from them. It adds the constructor to the compilation unit's
 * constructor list with position, doc comment and annotations, and returns the new constructor
 * rather than null.
 */
package de.melnozo.oedt.internal.core.model.builder;

import de.melnozo.oedt.core.model.member.IOedtMember;
import de.melnozo.oedt.internal.core.model.OedtCompilationUnit;
import de.melnozo.oedt.internal.core.model.member.OedtConstructor;

import org.antlr.runtime.tree.Tree;

/**
 * Parses the AST to a {@link OedtConstructor}-statement and adds it to the {@link OedtCompilationUnit}.
 */
public class OedtConstructorBuilder extends AbstractOedtBuilder {

	public OedtConstructorBuilder( OedtCompilationUnit compilationUnit ) {
		super( compilationUnit );
	}

	@Override
	public final IOedtMember parseTree( Tree tree, IOedtMember parent ) {
		//- Init -
		String name = "";
		// Access stays PUBLIC when no child of type 96 supplies a modifier.
		String access = "PUBLIC";
		boolean isStatic = false;
		Tree nameTree = null;

		//- Loop through the parse tree -
		Tree child = tree.getChild( 0 );

		for( int i = 0; i < child.getChildCount(); i++ ) {
			Tree element = child.getChild( i );

			//---
			switch( element.getType() ) {
				case 142:
					nameTree = element.getChild( 0 );
					// Double and single quotes are stripped, so a name written as "Foo" is stored
					// as Foo.
					name = nameTree.getText().replace( "\"", "" ).replace( "'", "" );
					break;
				case 96:
					access = element.getChild( 0 ).getText();
					break;
				case 156:
					isStatic = true;
					break;
				default:
					break;
			}
		}
		// A name that trims to a single dot produces no constructor, and null is returned.
		if( name.trim().equals( "." ) ) {
			return null;
		}
		//- Postprocessing -
		OedtConstructor constructor = new OedtConstructor( name );
		constructor.setAccessModifier( access );
		constructor.setIsStatic( isStatic );
		constructor.setPosition( createPosition( tree, nameTree ) );
		constructor.setOedtDoc( createOedtDoc( tree ) );
		constructor.setAnnotations( getAnnotations( tree ) );
		fCompilationUnit.getConstructors().add( constructor );
		return constructor;
	}
}
