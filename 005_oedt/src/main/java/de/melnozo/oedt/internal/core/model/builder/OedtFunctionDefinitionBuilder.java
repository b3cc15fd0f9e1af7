/*
 * Builds an OedtFunctionDefinition from the children of the node's first child, reading name,
 * access, return type, generics and array size in the same way functions are read. One extra
 * element type, 130, supplies the handle name from its first child. The result goes into the
 * compilation unit's function-definition list, and the return type and any generics are registered
 * as class references.
 */
package de.melnozo.oedt.internal.core.model.builder;

import de.melnozo.oedt.core.model.member.IOedtMember;
import de.melnozo.oedt.internal.core.model.OedtCompilationUnit;
import de.melnozo.oedt.internal.core.model.member.OedtFunctionDefinition;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.tree.Tree;

public class OedtFunctionDefinitionBuilder extends AbstractOedtBuilder
{
	public OedtFunctionDefinitionBuilder(OedtCompilationUnit compilationUnit)
	{
		super(compilationUnit);
	}



	@Override
	public final IOedtMember parseTree(Tree tree, IOedtMember parent)
	{
		List<String> generics = new ArrayList<>();
		String name = "";
		String returntype = "";
		// Stays empty when there is no type-130 element, or when that element has no child.
		String handleName = "";
		String access = "PUBLIC";
		int extent = 0;//array size, -1 if array without size
		Tree nameTree = null;
		Tree definition = tree.getChild(0);
		for(int i =0; i < definition.getChildCount(); ++i)
		{
			Tree element = definition.getChild(i);
			if (element.getType() == 142)
			{
				nameTree = element.getChild(0);
				name = nameTree.getText().replace("\"", "").replace("'","");
			}
			else if (element.getType() == 96)
			{
				access = element.getChild(0).getText();
			}
			else if (element.getType() == 151)
			{
				returntype = element.getChild(0).getText().replace("\"", "").replace("'","");
			}
			else if (element.getType() == 128)
			{
				generics.add(element.getChild(0).getText());
			}
			else if (element.getType() == 117)
			{
				extent = -1;
				if (element.getChildCount() > 0)
				{
					try
					{
						// On text that is not a number, extent remains -1 from the line above,
						// meaning an array without a known size.
						extent = Integer.parseInt(element.getChild(0).getText());
					}
					catch (NumberFormatException nfe) {}
				}
			}
			else if (element.getType() == 130)
			{
				Tree child = element.getChild(0);
				if (child != null)
					handleName = child.getText();
			}
		}
		// This check runs before the array handling, so a "." name stops the build with nothing
		// added to the compilation unit.
		if (name.trim().equals("."))
			return (null);
		if (isArray(returntype))
		{
			extent = -1;
			returntype = removeArrayFromDatatype(returntype);
		}

		OedtFunctionDefinition functionDefinition = new OedtFunctionDefinition(name);
		functionDefinition.setAccessModifier(access);
		functionDefinition.setDatatype(returntype);
		functionDefinition.setPosition(createPosition(tree,nameTree));
		functionDefinition.setOedtDoc(createOedtDoc(tree));
		functionDefinition.setExtent(extent);
		functionDefinition.setAnnotations(getAnnotations(tree));
		functionDefinition.setHandleName(handleName);
		fCompilationUnit.getFunctionDefinitions().add(functionDefinition);
		// The return type is referenced after array handling, so the reference uses the value
		// returned by removeArrayFromDatatype, not the raw text.
		addClassReference(returntype);
		if (!generics.isEmpty())
		{
			functionDefinition.setGenerics(generics);
			generics.stream().forEach(this::addClassReference);
		}
		return (functionDefinition);
	}
}
