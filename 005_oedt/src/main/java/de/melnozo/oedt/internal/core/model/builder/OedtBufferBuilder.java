/*
 * Builds an OedtBuffer from a buffer node and places it by comparing character offsets: inside a
 * containing member, inside a property's getter or setter, or at compilation-unit level. Each
 * placement also registers the buffer as a call target with the parent. The table name is then
 * reported as a member call through addLikeMemberCall. The method returns null in every case.
 */
package de.melnozo.oedt.internal.core.model.builder;

import de.melnozo.oedt.core.model.member.IOedtMember;
import de.melnozo.oedt.core.model.member.IOedtMemberContainer;
import de.melnozo.oedt.core.model.member.IOedtProperty;
import de.melnozo.oedt.core.model.member.IOedtPropertyGet;
import de.melnozo.oedt.core.model.member.IOedtPropertySet;
import de.melnozo.oedt.core.model.member.OedtMemberPosition;
import de.melnozo.oedt.internal.core.model.OedtCompilationUnit;
import de.melnozo.oedt.internal.core.model.member.AbstractOedtMemberContainer;
import de.melnozo.oedt.internal.core.model.member.OedtBuffer;
import de.melnozo.oedt.internal.core.model.member.OedtProperty;

import org.antlr.runtime.tree.Tree;

/**
 * Parses the AST to a {@link OedtBuffer}-statement and adds it to the {@link OedtCompilationUnit}.
 */
public class OedtBufferBuilder extends AbstractOedtBuilder {

	public OedtBufferBuilder( OedtCompilationUnit compilationUnit ) {
		super( compilationUnit );
	}

	@Override
	public final IOedtMember parseTree( Tree tree, IOedtMember parent ) {
		//- Init -
		String name = "";
		String tableName = null;
		// Access stays PRIVATE unless a child of type 96 supplies a modifier.
		String access = "PRIVATE";
		Tree nameTree = null;
		Tree forTree = null;

		//- Loop through the parse tree -
		for( int i = 0; i < tree.getChildCount(); i++ ) {
			Tree child = tree.getChild( i );

			//---
			switch( child.getType() ) {
				// The table name is the text of the first child under the 101 child. forTree is
				// kept so its position can be used for the member call at the end.
				case 101:
					forTree = child.getChild( 0 );
					if( forTree != null ){
						tableName = forTree.getText();
					}
					break;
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
		OedtBuffer buffer = new OedtBuffer( name );
		OedtMemberPosition position = createPosition( tree, nameTree );
		buffer.setAccessModifier( access );
		buffer.setPosition( position );
		buffer.setOedtDoc( createOedtDoc( tree ) );
		buffer.setTableName( tableName );
		buffer.setAnnotations( getAnnotations( tree ) );
		
		//Check if the parsed tree was inside the parent member
		int endOffset = position.getOffset() + position.getLength();
		
		// A buffer counts as inside the parent only when the parent's end offset lies strictly
		// past the buffer's end. For example, a parent at offset 100 with length 400 ends at 500,
		// so a buffer ending at 480 is nested while one ending at 500 is not.
		if( parent != null ){
			OedtMemberPosition parentPosition = parent.getPosition();
			int parentEndOffset = parentPosition.getOffset() + parentPosition.getLength();
			if( parentEndOffset > endOffset && parent instanceof AbstractOedtMemberContainer ){
				((IOedtMemberContainer)parent).getBuffers().add( buffer );
				fCompilationUnit.addCallTarget( buffer, parent );
			}
			//Check inner buffer in properties
			else if( parentEndOffset > endOffset && parent instanceof OedtProperty ){
				// For a property parent, the buffer goes to the getter or setter whose range holds
				// its end offset strictly between that accessor's start and end. A buffer ending
				// at 480 fits an accessor spanning 450 to 490.
				IOedtPropertyGet propertyGet = ((IOedtProperty) parent).getPropertyGet();
				if( propertyGet != null ){
					OedtMemberPosition getPosition = propertyGet.getPosition();
					int getEndOffset = getPosition.getOffset() + getPosition.getLength();
					if( getEndOffset > endOffset && endOffset > getPosition.getOffset() ){
						propertyGet.getBuffers().add( buffer );
						fCompilationUnit.addCallTarget( buffer, parent );
					}
				}
				IOedtPropertySet propertySet = ((IOedtProperty) parent).getPropertySet();
				if( propertySet != null ){
					OedtMemberPosition setPosition = propertySet.getPosition();
					int setEndOffset = setPosition.getOffset() + setPosition.getLength();
					if( setEndOffset > endOffset && endOffset > setPosition.getOffset() ){
						propertySet.getBuffers().add( buffer );
						fCompilationUnit.addCallTarget( buffer, parent );
					}
				}
			}
			else {
				// Parents that are neither containers nor properties, or that end at or before the
				// buffer's end, leave the buffer at compilation-unit level.
				fCompilationUnit.getBuffers().add( buffer );
				fCompilationUnit.addCallTarget( buffer, parent );
			}
		}
		else {
			fCompilationUnit.getBuffers().add( buffer );
			fCompilationUnit.addCallTarget( buffer, parent );
		}
		
		
		addLikeMemberCall( tableName, forTree );
		return null;
	}
}
