/*
 * Marks the compilation unit as an enum. A child of type 264 under the first child makes it a
 * flags enum; otherwise it is a plain enum, so exactly one of the two flags is true. Abstract,
 * final, serializable, interface and static are cleared while the class flag is set, and null is
 * returned.
 */
package de.melnozo.oedt.internal.core.model.builder;

import de.melnozo.oedt.core.model.member.IOedtMember;
import de.melnozo.oedt.internal.core.model.OedtCompilationUnit;

import org.antlr.runtime.tree.Tree;

/**
 * Parses the enum definition and marks the {@link OedtCompilationUnit} as enum or flags enum.
 */
public class OedtEnumDefinitionBuilder extends AbstractOedtBuilder {

	public OedtEnumDefinitionBuilder( OedtCompilationUnit compilationUnit ) {
		super( compilationUnit );
	}

	@Override
	public final IOedtMember parseTree( Tree tree, IOedtMember parent ) {
		//- Init -
		boolean isFlag = false;

		//- Loop through the parse tree -
		Tree definitionTree = tree.getChild( 0 );

		for( int i = 0; i < definitionTree.getChildCount(); i++ ) {
			Tree element = definitionTree.getChild( i );

			//---
			switch( element.getType() ) {
				case 264:
					isFlag = true;
					break;
				default:
					break;
			}
			
		}
		//OedtProject / CompilationUnit
		fCompilationUnit.setIsAbstract( false );
		fCompilationUnit.setIsFinal( false );
		fCompilationUnit.setIsSerializable( false );
		fCompilationUnit.setIsClass( true );
		fCompilationUnit.setIsInterface( false );
		fCompilationUnit.setIsEnum( !isFlag );
		fCompilationUnit.setIsFlagsEnum( isFlag );
		fCompilationUnit.setIsStatic( false );
		
		return null;
	}
}
