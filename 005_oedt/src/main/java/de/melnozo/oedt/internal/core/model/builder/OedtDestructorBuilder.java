/*
 * Builds an OedtDestructor from the children of the node's first child, taking name, access
 * modifier and static flag from them. It hands the destructor to setDestructor rather than
 * appending it to a list, and returns it.
 */
package de.melnozo.oedt.internal.core.model.builder;

import de.melnozo.oedt.core.model.member.IOedtMember;
import de.melnozo.oedt.internal.core.model.OedtCompilationUnit;
import de.melnozo.oedt.internal.core.model.member.OedtDestructor;

import org.antlr.runtime.tree.Tree;

/**
 * Parses the AST to a {@link OedtDestructor}-statement and adds it to the {@link OedtCompilationUnit}.
 */
public class OedtDestructorBuilder extends AbstractOedtBuilder {

	public OedtDestructorBuilder( OedtCompilationUnit compilationUnit ) {
		super( compilationUnit );
	}

	@Override
	public final IOedtMember parseTree( Tree tree, IOedtMember parent ) {
		//- Init -
		String name = "";
		String access = "PUBLIC";
		boolean isStatic = false;
		Tree nameTree = null;

		//- Loop through the parse tree -
		Tree definition = tree.getChild( 0 );

		for( int i = 0; i < definition.getChildCount(); i++ ) {
			Tree element = definition.getChild( i );

			//---
			switch( element.getType() ) {
				case 142:
					nameTree = element.getChild( 0 );
					// Unlike the constructor builder, quotes are not stripped here, so the name is
					// kept as written.
					name = nameTree.getText();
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
		// A name that trims to a single dot yields no destructor and a null result, before any
		// position or doc comment is computed.
		if( name.trim().equals( "." ) ) {
			return null;
		}
		//- Postprocessing -
		OedtDestructor destructor = new OedtDestructor( name );
		destructor.setAccessModifier( access );
		destructor.setIsStatic( isStatic );
		destructor.setPosition( createPosition( tree, nameTree ) );
		destructor.setOedtDoc( createOedtDoc( tree ) );
		destructor.setAnnotations( getAnnotations( tree ) );
		fCompilationUnit.setDestructor( destructor );
		return destructor;
	}
}
