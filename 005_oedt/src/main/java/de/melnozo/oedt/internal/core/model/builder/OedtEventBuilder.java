/*
 * Builds one OedtEvent from a parse-tree node, appends it to the compilation unit's event list and
 * returns it. A single pass over the direct children sets the name, the access text and four flags
 * by token type. Absent children leave the defaults: an empty name, "PUBLIC" and all flags false.
 */
package de.melnozo.oedt.internal.core.model.builder;

import de.melnozo.oedt.core.model.member.IOedtMember;
import de.melnozo.oedt.internal.core.model.OedtCompilationUnit;
import de.melnozo.oedt.internal.core.model.member.OedtEvent;

import org.antlr.runtime.tree.Tree;

public class OedtEventBuilder extends AbstractOedtBuilder
{
	public OedtEventBuilder(OedtCompilationUnit compilationUnit)
	{
		super(compilationUnit);
	}



	@Override
	public final IOedtMember parseTree(Tree tree, IOedtMember parent)
	{
		String name = "";
		String access = "PUBLIC";
		boolean isFinal = false;
		boolean isStatic = false;
		boolean isAbstract = false;
		boolean isOverride = false;
		Tree nameTree = null;
		// If several children share a type, the last one wins for name and access, while flags can
		// only be switched on.
		for (int i = 0; i < tree.getChildCount(); i++)
		{
			Tree child = tree.getChild(i);
			if(child.getType() == 142)
			{
				nameTree = child.getChild(0);
				name = nameTree.getText();
			}
			else if(child.getType() == 96)
			{
				access = child.getChild(0).getText();
			}
			else if (child.getType() == 120)
			{
				isFinal = true;
			}
			else if (child.getType() == 156)
			{
				isStatic = true;
			}
			else if (child.getType() == 95)
			{
				isAbstract = true;
			}
			else if (child.getType() == 143)
			{
				isOverride = true;
			}
		}

		OedtEvent event = new OedtEvent(name);
		event.setAccessModifier(access);
		event.setIsFinal(isFinal);
		event.setIsAbstract(isAbstract);
		event.setIsStatic(isStatic);
		event.setIsOverride(isOverride);
		// nameTree stays null when no child of type 142 exists, and it is passed to createPosition
		// unchanged.
		event.setPosition(createPosition(tree,nameTree));
		event.setOedtDoc(createOedtDoc(tree));
		event.setAnnotations(getAnnotations(tree));
		fCompilationUnit.getEvents().add(event);
		
		return (event);
	}
}
