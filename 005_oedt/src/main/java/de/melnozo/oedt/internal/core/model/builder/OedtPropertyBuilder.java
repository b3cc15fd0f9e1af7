/*
 * Turns a property definition node into an OedtProperty by scanning its direct children by token
 * type. These cover name, datatype, modifiers, extent, generics and optional get and set blocks.
 * The property is added to the compilation unit and registered as a call target without a parent.
 * Class references go to the datatype and generics, and a LIKE clause adds a member call. Get and
 * set blocks become separate members with their own positions and access, falling back to the
 * property's access. The returned property's get and set positions are what the parameter and
 * preprocessor builders test when it is their parent.
 */
package de.melnozo.oedt.internal.core.model.builder;

import de.melnozo.oedt.core.model.member.IOedtMember;
import de.melnozo.oedt.internal.core.model.OedtCompilationUnit;
import de.melnozo.oedt.internal.core.model.member.OedtProperty;
import de.melnozo.oedt.internal.core.model.member.OedtPropertyGet;
import de.melnozo.oedt.internal.core.model.member.OedtPropertySet;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.tree.Tree;

/**
 * Builds a {@link OedtProperty}.
 */
public class OedtPropertyBuilder extends AbstractOedtBuilder
{
	/**
	 * Class constructor.
	 * 
	 * @param compilationUnit - the compilation unit into which the build members 
	 * 							should be integrated
	 */
	public OedtPropertyBuilder(OedtCompilationUnit compilationUnit) 
	{
		super(compilationUnit);
	}
	
	@Override
	public final IOedtMember parseTree(Tree tree, IOedtMember parent) 
	{
		List<String> generics = new ArrayList<String>();
		String name = "";
		String datatype = "";
		String access = "PUBLIC";
		// An empty value means the block had no access-modifier node; it is filled from the
		// property's access further down.
		String getAccess = "";
		String setAccess = "";
		boolean isFinal = false;
		boolean isStatic = false;
		boolean isAbstract = false;
		boolean isOverride = false;
		boolean isLike = false;
		int extent = 0;

		Tree getTree = null;
		Tree setTree = null;
		Tree nameTree = null;
		Tree dataTree = null;
		for(int i = 0; i < tree.getChildCount(); i++)
		{
			Tree child = tree.getChild(i);
			// token types of the parser tree nodes
			if(child.getType() == 142) // identifier
			{
				nameTree = child.getChild(0);
				name = nameTree.getText();
			}
			else if(child.getType() == 111) // datatype
			{
				dataTree = child.getChild(0);
				datatype = dataTree.getText().replace("\"", "").replace("'", "");
			}
			else if(child.getType() == 96) // access modifier
			{
				access = child.getChild(0).getText();
			}
			else if(child.getType() == 120) // final
			{
				isFinal = true;
			}
			else if(child.getType() == 156) // static
			{
				isStatic = true;
			}
			else if(child.getType() == 95) // abstract
			{
				isAbstract = true;
			}
			else if(child.getType() == 143) // override
			{
				isOverride = true;
			}
			else if(child.getType() == 304) // like
			{
				isLike = true;
			}
			else if(child.getType() == 128) // generic type
			{
				generics.add(child.getChild(0).getText());
			}
			else if(child.getType() == 117) // extent
			{
				// There is no child-count check here: a missing child or non-numeric text is
				// caught by the broad handler and leaves -1.
				extent = -1;
				try
				{
					extent = Integer.parseInt(child.getChild(0).getText());
				}
				catch(Exception ex)
				{
					// cant cast
				}
			}
			else if(child.getType() == 148) // get block
			{
				// The block tree is kept for the block's position; if several access nodes occur
				// inside it, the last one wins.
				getTree = child;
				for(int j = 0; j < child.getChildCount(); j++)
				{
					Tree element = child.getChild(j);
					if(element.getType() == 96)
					{
						getAccess = element.getChild(0).getText();
					}
				}
			}
			else if(child.getType() == 149) // set block
			{
				setTree = child;
				for(int j = 0; j < child.getChildCount(); j++)
				{
					Tree element = child.getChild(j);
					if(element.getType() == 96)
					{
						setAccess = element.getChild(0).getText();
					}
				}
			}
		}
		
		// An array datatype forces extent -1 and is reduced to its element type for the datatype
		// and class reference.
		if(isArray(datatype))
		{
			extent = -1;
			datatype = removeArrayFromDatatype(datatype);
		}
		
		// create property
		OedtProperty property = new OedtProperty(name);
		property.setAccessModifier(access);
		// For example, a PROTECTED property whose get block has no access node gets a PROTECTED
		// get block.
		if(getAccess.isEmpty())
		{
			getAccess = access;
		}
		if(setAccess.isEmpty())
		{
			setAccess = access;
		}
		property.setIsFinal(isFinal);
		property.setIsStatic(isStatic);
		property.setIsOverride(isOverride);
		property.setIsAbstract(isAbstract);
		property.setDatatype(datatype);
		property.setExtent(extent);
		property.setPosition(createPosition(tree, nameTree));
		property.setOedtDoc(createOedtDoc(tree));
		property.setAnnotations(getAnnotations(tree));
		fCompilationUnit.getProperties().add(property);
		// Registered with a null parent, so the property is a top-level call target of the unit.
		fCompilationUnit.addCallTarget(property, null);
		
		// create class reference
		addClassReference(datatype);
		
		// create member call of the LIKE field
		if(isLike)
		{
			// dataTree is null here when no datatype node was seen.
			addLikeMemberCall(datatype, dataTree);
		}
		
		// create references to generic datatypes
		if(!generics.isEmpty())
		{
			property.setGenerics(generics);
			generics.stream().forEach(this::addClassReference);
		}
		
		if(isStatic)
		{
			// This only sets the unit's static flag to true and never clears it.
			fCompilationUnit.setIsStatic(isStatic);
		}
		
		// add get property
		if(getTree != null)
		{
			// A get member exists only when a get block node was seen; otherwise getPropertyGet
			// stays unset, which the other builders check for null.
			OedtPropertyGet getBlock = new OedtPropertyGet("get");
			getBlock.setAccessModifier(getAccess);
			getBlock.setPosition(createPosition(getTree, null));
			property.setPropertyGet(getBlock);
		}
		
		// add set property
		if(setTree != null)
		{
			// The set block mirrors the get block, with its own access and the position of its own
			// tree.
			OedtPropertySet setBlock = new OedtPropertySet("set");
			setBlock.setAccessModifier(setAccess);
			setBlock.setPosition(createPosition(setTree, null));
			property.setPropertySet(setBlock);
		}
		
		// The property is returned so it can be passed as the parent for members parsed inside it.
		return property;
	}
}
