/*
 * Turns an include node into an OedtInclude, taking a name and a parameter string from the node's
 * text, then files it with an owner chosen by position. A container parent, or a property's get or
 * set accessor, takes the include when it ends after it. With no parent, with a parent of another
 * kind, or with a parent that does not end later, the include goes to the compilation unit.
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
import de.melnozo.oedt.internal.core.model.member.OedtInclude;
import de.melnozo.oedt.internal.core.model.member.OedtProperty;

import org.antlr.runtime.tree.Tree;

public class OedtIncludeBuilder extends AbstractOedtBuilder
{
	public OedtIncludeBuilder(OedtCompilationUnit compilationUnit)
	{
		super(compilationUnit);
	}



	@Override
	public final IOedtMember parseTree(Tree tree, IOedtMember parent)
	{
		String text = tree.getText();
		if (text == null || text.length() < 2)
			return (null);

		//strip the first and last character, the name runs up to the first whitespace after the dot
		text = text.substring(1,text.length()-1).trim();
		int dot = text.indexOf('.');
		// A missing dot, or a dot at index 0, rejects the node. Example: stripped text "a.b c" has
		// its dot at 1 and the scan stops at the space at index 3, so the name is "a.b" and the
		// parameter is "c"; stripped text ".b" returns null.
		if (dot < 1)
			return (null);

		++dot;
		for (; dot < text.length(); ++dot)
		{
			char c = text.charAt(dot);
			if (c == ' ' || c == '\r' || c == '\n' || c == '\t' || c == '\f')
				break;
		}
		String name = text.substring(0,dot);
		String param = "";
		if (name.length() < text.length())
			param = text.substring(dot).trim();

		OedtInclude include = new OedtInclude(name);
		OedtMemberPosition position = createPosition(tree,null);
		include.setPosition(position);
		include.setOedtDoc(createOedtDoc(tree));
		include.setAccessModifier("PROTECTED");
		include.setIncludeParameter(param);

		// endOffset is where the include ends; an owner holds it only if the owner ends strictly
		// after this point.
		int endOffset = position.getOffset() + position.getLength();
		if (parent != null)
		{
			OedtMemberPosition parentPosition = parent.getPosition();
			int parentEndOffset = parentPosition.getOffset() + parentPosition.getLength();
			if(parentEndOffset > endOffset && parent instanceof AbstractOedtMemberContainer)
			{
				((IOedtMemberContainer)parent).getIncludes().add(include);
			}
			else if(parentEndOffset > endOffset && parent instanceof OedtProperty)
			{
				// For a property parent, the include goes to each accessor whose range starts
				// before and ends after endOffset. If neither accessor matches, the include is
				// added nowhere, not even to the compilation unit.
				IOedtPropertyGet propertyGet = ((IOedtProperty)parent).getPropertyGet();
				if(propertyGet != null)
				{
					OedtMemberPosition getPosition = propertyGet.getPosition();
					int getEndOffset = getPosition.getOffset() + getPosition.getLength();
					if(getEndOffset > endOffset && endOffset > getPosition.getOffset())
						propertyGet.getIncludes().add(include);
				}
				IOedtPropertySet propertySet = ((IOedtProperty)parent).getPropertySet();
				if(propertySet != null)
				{
					OedtMemberPosition setPosition = propertySet.getPosition();
					int setEndOffset = setPosition.getOffset() + setPosition.getLength();
					if(setEndOffset > endOffset && endOffset > setPosition.getOffset())
						propertySet.getIncludes().add(include);
				}
			}
			else
				fCompilationUnit.getIncludes().add(include);
		}
		else
			fCompilationUnit.getIncludes().add(include);
		// Always null; the include is reachable only through its owner's include list.
		return (null);
	}
}
