/*
 * Reads a method definition node, whose first child holds the header elements, and turns it into
 * an OedtMethod added to the compilation unit's method list. Name, return type, generics, access
 * and the abstract, final, override and static flags are collected by token type in one pass. The
 * method then records class references for the return type and each generic type, and marks the
 * compilation unit static when the method is static. It returns the new method, or null when the
 * name is a lone dot.
 */
package de.melnozo.oedt.internal.core.model.builder;

import de.melnozo.oedt.core.model.member.IOedtMember;
import de.melnozo.oedt.internal.core.model.OedtCompilationUnit;
import de.melnozo.oedt.internal.core.model.member.OedtMethod;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.tree.Tree;

/**
 * Builds a {@link OedtMethod}.
 */
public class OedtMethodBuilder extends AbstractOedtBuilder
{
	/**
	 * Class constructor.
	 * 
	 * @param compilationUnit - the compilation unit into which the build members 
	 * 							should be integrated
	 */
	public OedtMethodBuilder(OedtCompilationUnit compilationUnit) 
	{
		super(compilationUnit);
	}
	
	@Override
	public final IOedtMember parseTree(Tree tree, IOedtMember parent) 
	{
		List<String> generics = new ArrayList<String>();
		String name = "";
		// Access falls back to PUBLIC when no access-modifier node occurs; if several occur, the
		// last one wins.
		String access = "PUBLIC";
		String returntype = "";
		boolean isStatic = false;
		boolean isAbstract = false;
		boolean isFinal = false;
		boolean isOverride = false;
		// Extent 0 means a scalar return value, -1 a dynamic array and a positive value a fixed
		// array size.
		int extent = 0;
		
		Tree nameTree = null;
		// Only the first child of the tree is scanned, so header elements nested anywhere else are
		// ignored.
		Tree definition = tree.getChild(0);
		for(int i = 0; i < definition.getChildCount(); i++)
		{
			Tree element = definition.getChild(i);
			// token types of the parser tree nodes
			if(element.getType() == 142) // identifier
			{
				nameTree = element.getChild(0);
				// Both quote kinds are stripped, so a name node text of 'calc' or "calc" becomes
				// calc.
				name = nameTree.getText().replace("\"", "").replace("'", "");
			}
			else if(element.getType() == 151) // return type
			{
				returntype = element.getChild(0).getText().replace("\"", "").replace("'", "");
			}
			else if(element.getType() == 128) // generic type
			{
				generics.add(element.getChild(0).getText());
			}
			else if(element.getType() == 96) // access modifier
			{
				access = element.getChild(0).getText();
			}
			else if(element.getType() == 95) // abstract
			{
				isAbstract = true;
			}
			else if(element.getType() == 120) // final
			{
				isFinal = true;
			}
			else if(element.getType() == 143) // override
			{
				isOverride = true;
			}
			else if(element.getType() == 156) // static
			{
				isStatic = true;
			}
			else if(element.getType() == 117) // extent
			{
				// an extent without a valid size marks a dynamic array
				extent = -1;
				// An extent node with child text 5 gives 5; a node without children, or with text
				// such as n, keeps -1.
				if(element.getChildCount() > 0)
				{
					try
					{
						extent = Integer.parseInt(element.getChild(0).getText());
					}
					catch(NumberFormatException ex)
					{
						// cant cast
					}
				}
			}
		}
		
		// A name that trims to a single dot produces no method, and nothing is added to the
		// compilation unit.
		if(name.trim().equals("."))
		{
			return null;
		}
		
		// An array return type forces extent -1 even after an explicit extent node, and the array
		// marker is removed, so the datatype and class reference name the element type.
		if(isArray(returntype))
		{
			extent = -1;
			returntype = removeArrayFromDatatype(returntype);
		}
		
		// create method
		OedtMethod method = new OedtMethod(name);
		method.setAccessModifier(access);
		method.setIsAbstract(isAbstract);
		method.setIsFinal(isFinal);
		method.setIsOverride(isOverride);
		method.setIsStatic(isStatic);
		method.setDatatype(returntype);
		method.setPosition(createPosition(tree, nameTree));
		method.setOedtDoc(createOedtDoc(tree));
		method.setExtent(extent);
		method.setAnnotations(getAnnotations(tree));
		fCompilationUnit.getMethods().add(method);
		
		if(isStatic)
		{
			// This only ever sets the unit's static flag to true; a non-static method never clears
			// a flag set earlier.
			fCompilationUnit.setIsStatic(isStatic);
		}
		
		// create class reference
		addClassReference(returntype);
		
		// create references to generic datatypes
		if(!generics.isEmpty())
		{
			method.setGenerics(generics);
			// Each generic type gets its own class reference, in addition to the one for the
			// return type.
			generics.stream().forEach(this::addClassReference);
		}
		
		return method;
	}
}
