/*
 * Reads a class-definition node and writes its modifiers into the compilation unit, marking it as
 * a class and clearing the interface and enum flags. Class names quoted in a TestSuite annotation
 * become class references. The super class and each interface become both class references and
 * OedtDefinition entries. The method returns null.
 */
package de.melnozo.oedt.internal.core.model.builder;

import de.melnozo.oedt.core.model.member.IOedtMember;
import de.melnozo.oedt.internal.core.model.OedtCompilationUnit;
import de.melnozo.oedt.internal.core.model.member.OedtDefinition;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.tree.Tree;

/**
 * Parses the class definition and sets the class properties, the super class and the interfaces
 * at the {@link OedtCompilationUnit}.
 */
public class OedtClassDefinitionBuilder extends AbstractOedtBuilder {

	public OedtClassDefinitionBuilder( OedtCompilationUnit compilationUnit ) {
		super( compilationUnit );
	}

	@Override
	public final IOedtMember parseTree( Tree tree, IOedtMember parent ) {
		//- Init -
		List<String> interfaces = new ArrayList<>();
		String superClass = "";
		boolean isAbstract = false;
		boolean isFinal = false;
		boolean isSerializable = false;

		//- Loop through the parse tree -
		Tree definitionTree = tree.getChild( 0 );

		// Only the children of the node's first child are scanned. Types 83, 260 and 405 set the
		// abstract, final and serializable flags, 289 gives the super class, and each child of a
		// 285 element gives one interface name.
		for( int i = 0; i < definitionTree.getChildCount(); i++ ) {
			Tree element = definitionTree.getChild( i );

			//---
			switch( element.getType() ) {
				case 83:
					isAbstract = true;
					break;
				case 260:
					isFinal = true;
					break;
				case 405:
					isSerializable = true;
					break;
				case 289:
					superClass = element.getChild( 0 ).getText();
					break;
				case 285:
					for( int j = 0; j < element.getChildCount(); j++ ) {
						interfaces.add( element.getChild( j ).getText() );
					}
					break;
				default:
					break;
			}
		}
		//OedtProject / CompilationUnit
		fCompilationUnit.setIsAbstract( isAbstract );
		fCompilationUnit.setIsFinal( isFinal );
		fCompilationUnit.setIsSerializable( isSerializable );
		fCompilationUnit.setIsClass( true );
		fCompilationUnit.setIsInterface( false );
		fCompilationUnit.setIsEnum( false );
		fCompilationUnit.setIsFlagsEnum( false );
		
		//- Postprocessing -
		//ABL test-suite
		try{
		// Names come from the quoted text of a "@TestSuite(classes" annotation, split on commas
		// and trimmed. For example, @TestSuite(classes="a.B, c.D") gives references a.B and c.D.
		// An annotation without two distinct quote marks is skipped, and any exception in this
		// block is swallowed.
		List<String> annotations = getAnnotations( tree );
		for( String annotation : annotations ) {
			if( annotation.startsWith( "@TestSuite(classes" ) ) {
				int start = annotation.indexOf( '"' );
				int end = annotation.lastIndexOf( '"' );
				if( start == end || start <= 0 ){
					//Handle wrong annotation
					continue;
				}
				String trimmed = annotation.substring( start + 1, end );
				for( String split : trimmed.split( "," ) ){
					String entry = split.trim();
					if( !entry.isEmpty() ){
						fCompilationUnit.addClassReference( entry );
					}
				}
			}
		}}
		catch( Exception e ){
			//Malformed annotations are ignored
		}
		
		//TODO super class is null for interfaces?
		if( !superClass.isEmpty() ) {
			// The super-class definition is created with true and each interface definition with
			// false, both with PRIVATE access.
			OedtDefinition definition = new OedtDefinition( superClass, true );
			definition.setAccessModifier( "PRIVATE" );
			fCompilationUnit.getDefinitions().add( definition );
			if( superClass != null && !superClass.isEmpty() ) {
				fCompilationUnit.addClassReference( superClass );
			}
		}
		//FIXME interface definitions with position
		for( String inter : interfaces ) {
			OedtDefinition definition = new OedtDefinition( inter, false );
			definition.setAccessModifier( "PRIVATE" );
			fCompilationUnit.getDefinitions().add( definition );
			if( inter != null && !inter.isEmpty() ) {
				fCompilationUnit.addClassReference( inter );
			}
		}
		return null;
	}
}
