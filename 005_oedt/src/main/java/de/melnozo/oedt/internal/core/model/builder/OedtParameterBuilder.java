/*
 * Turns a parameter definition node into an OedtParameter by scanning its direct children by token
 * type. The parameter is then placed into the innermost member whose source range encloses it: the
 * parent container, the get or set block of a property parent, or the compilation unit itself.
 * Each placement also registers the parameter as a call target with the given parent. Class
 * references are recorded for the datatype and every generic type, and a LIKE clause adds a member
 * call based on the datatype. The method returns null in every case.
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
import de.melnozo.oedt.internal.core.model.member.OedtParameter;
import de.melnozo.oedt.internal.core.model.member.OedtProperty;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.tree.Tree;

/**
 * Builds all {@link OedtParameter} members.
 */
public class OedtParameterBuilder extends AbstractOedtBuilder 
{
	/**
	 * Class constructor.
	 * 
	 * @param compilationUnit - the compilation unit into which the build members 
	 * 							should be integrated
	 */
	public OedtParameterBuilder(OedtCompilationUnit compilationUnit) 
	{
		super(compilationUnit);
	}
	
	@Override
	public final IOedtMember parseTree(Tree tree, IOedtMember parent) 
	{
		List<String> generics = new ArrayList<String>();
		String name = "";
		String io = "";
		String datatype = "";
		// Unlike methods and properties, a parameter without an access-modifier node defaults to
		// PRIVATE.
		String access = "PRIVATE";
		String bufferFor = "";
		int extent = 0;
		boolean hasInitial = false;
		boolean isLike = false;
		
		Tree nameTree = null;
		Tree dataTree = null;
		for(int j = 0; j < tree.getChildCount(); j++)
		{
			Tree child = tree.getChild(j);
			// token types of the parser tree nodes
			if(child.getType() == 137) // input/output
			{
				io = child.getChild(0).getText();
			}
			else if(child.getType() == 96) // access modifier
			{
				access = child.getChild(0).getText();
			}
			else if(child.getType() == 142) // identifier
			{
				nameTree = child.getChild(0);
				// The name keeps any quotes; only the datatype text has them stripped.
				name = nameTree.getText();
			}
			else if(child.getType() == 111) // datatype
			{
				// The datatype node is kept so that a LIKE clause can later use its position.
				dataTree = child.getChild(0);
				datatype = dataTree.getText().replace("\"", "").replace("'", "");
			}
			else if(child.getType() == 128) // generic type
			{
				generics.add(child.getChild(0).getText());
			}
			else if(child.getType() == 101) // buffer for
			{
				bufferFor = child.getChild(0).getText();
			}
			else if(child.getType() == 304) // like
			{
				isLike = true;
			}
			else if(child.getType() == 117) // extent
			{
				// an extent without a valid size marks a dynamic array
				extent = -1;
				// An extent node with child text 10 gives 10; without children or with non-numeric
				// text, it stays -1.
				if(child.getChildCount() > 0)
				{
					try
					{
						extent = Integer.parseInt(child.getChild(0).getText());
					}
					catch(NumberFormatException ex)
					{
						// cant cast
					}
				}
			}
			else if(child.getType() == 135) // initial
			{
				hasInitial = true;
			}
		}
		
		// An array datatype forces extent -1 and is reduced to its element type before the class
		// reference is added.
		if(isArray(datatype))
		{
			extent = -1;
			datatype = removeArrayFromDatatype(datatype);
		}
		
		OedtParameter parameter = new OedtParameter(name);
		OedtMemberPosition position = createPosition(tree, nameTree);
		parameter.setAccessModifier(access);
		parameter.setDatatype(datatype);
		parameter.setBufferFor(bufferFor);
		parameter.setPosition(position);
		parameter.setOedtDoc(createOedtDoc(tree));
		parameter.setInputType(io);
		parameter.setExtent(extent);
		parameter.setAnnotations(getAnnotations(tree));
		parameter.setInitial(hasInitial);
		
		// create class reference
		addClassReference(datatype);
		
		// create references to generic datatypes
		if(!generics.isEmpty())
		{
			parameter.setGenerics(generics);
			generics.stream().forEach(this::addClassReference);
		}
		
		// create member call of the LIKE field
		if(isLike)
		{
			// With LIKE the datatype text refers to another member; dataTree is null here when no
			// datatype node was seen.
			addLikeMemberCall(datatype, dataTree);
		}
		
		// add parameter to correct container
		int endOffset = position.getOffset() + position.getLength();
		if(parent != null)
		{
			OedtMemberPosition parentPosition = parent.getPosition();
			int parentEndOffset = parentPosition.getOffset() + parentPosition.getLength();

			// The parent must end strictly after the parameter; a parent ending at 50 with a
			// parameter ending at 50 sends the parameter to the compilation unit.
			if(parentEndOffset > endOffset && parent instanceof AbstractOedtMemberContainer)
			{
				((IOedtMemberContainer)parent).getParameters().add(parameter);
				fCompilationUnit.addCallTarget(parameter, parent);
			}
			else if(parentEndOffset > endOffset && parent instanceof OedtProperty)
			{
				IOedtPropertyGet propertyGet = ((IOedtProperty)parent).getPropertyGet();
				if(propertyGet != null)
				{
					OedtMemberPosition getPosition = propertyGet.getPosition();
					int getEndOffset = getPosition.getOffset() + getPosition.getLength();
					// The get and set checks run independently; a parameter ending at 120 lands in
					// a get block at offset 100 with length 50. If it lies in neither block, a
					// property parent receives it nowhere, and no call target is registered.
					if(getEndOffset > endOffset && endOffset > getPosition.getOffset())
					{
						propertyGet.getParameters().add(parameter);
						fCompilationUnit.addCallTarget(parameter, parent);
					}
				}
				IOedtPropertySet propertySet = ((IOedtProperty)parent).getPropertySet();
				if(propertySet != null)
				{
					OedtMemberPosition setPosition = propertySet.getPosition();
					int setEndOffset = setPosition.getOffset() + setPosition.getLength();
					if(setEndOffset > endOffset && endOffset > setPosition.getOffset())
					{
						propertySet.getParameters().add(parameter);
						fCompilationUnit.addCallTarget(parameter, parent);
					}
				}
			}
			else
			{
				// This branch covers a parent that does not enclose the parameter, or is neither a
				// container nor a property.
				fCompilationUnit.getParameters().add(parameter);
				fCompilationUnit.addCallTarget(parameter, parent);
			}
		}
		else
		{
			fCompilationUnit.getParameters().add(parameter);
			// Without a parent, the parameter belongs to the compilation unit and is registered
			// with a null call-target parent.
			fCompilationUnit.addCallTarget(parameter, parent);
		}
		
		return null;
	}
}
