/*
 * Parses the raw text of a preprocessor directive. The second word becomes the name, prefixed with
 * an ampersand, and the remainder becomes its definition. A block comment inside the definition is
 * cut out, and a definition shaped like a dotted type name gets a class reference. The resulting
 * OedtPreprocessor is placed with the same range rules as parameters: parent container, property
 * get or set block, or compilation unit. Unlike parameters, it registers no call target. Text
 * without at least three space-separated parts produces nothing, and the method always returns
 * null.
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
import de.melnozo.oedt.internal.core.model.member.OedtPreprocessor;
import de.melnozo.oedt.internal.core.model.member.OedtProperty;

import org.antlr.runtime.tree.Tree;

/**
 * Builds a {@link OedtPreprocessor}.
 */
public class OedtPreprocessorBuilder extends AbstractOedtBuilder
{
	/**
	 * Class constructor.
	 * 
	 * @param compilationUnit - the compilation unit into which the build members 
	 * 							should be integrated
	 */
	public OedtPreprocessorBuilder(OedtCompilationUnit compilationUnit) 
	{
		super(compilationUnit);
	}
	
	@Override
	public final IOedtMember parseTree(Tree tree, IOedtMember parent) 
	{
		String text = tree.getText();
		if(text == null)
		{
			return null;
		}
		// On text X Y Z the first space splits off X, the second split gives key &Y and value Z; a
		// text with one space or none yields nothing.
		int index = text.trim().indexOf(" ");
		if(index > 0)
		{
			text = text.substring(index + 1).trim();
			index = text.indexOf(" ");
			if(index > 0)
			{
				String key = "&" + text.substring(0, index).trim();
				String value = text.substring(index + 1).trim();
				// check if there is a comment
				if(value.contains("/*") && value.contains("*/"))
				{
					int offset1 = value.indexOf("/*");
					int offset2 = value.indexOf("*/");
					if(offset1 > 0 && offset2 > 0)
					{
						value = value.substring(0, offset1) + value.substring(offset2 + 2);
						value = value.trim();
					}
				}
				// create preprocessor object
				OedtPreprocessor preprocessor = new OedtPreprocessor(key);
				OedtMemberPosition position = createPosition(tree, null);
				preprocessor.setDefinition(value);
				preprocessor.setPosition(position);
				// Preprocessor definitions are always recorded as PRIVATE members.
				preprocessor.setAccessModifier("PRIVATE");
				
				// create class reference
				char first = value.charAt(0);
				// A class reference is added only for a definition that starts with an ASCII
				// letter, has no space and contains a dot. Foo.Bar qualifies, while 20 and a b.c
				// do not.
				if(((first >= 'A' && first <= 'Z') || ((first >= 'a' && first <= 'z'))) && !value.contains(" ") && value.contains("."))
				{
					addClassReference(value);
				}
				
				// add preprocessor to correct container
				int endOffset = position.getOffset() + position.getLength();
				if(parent != null)
				{
					OedtMemberPosition parentPosition = parent.getPosition();
					int parentEndOffset = parentPosition.getOffset() + parentPosition.getLength();
					if(parentEndOffset > endOffset && parent instanceof AbstractOedtMemberContainer)
					{
						((IOedtMemberContainer)parent).getPreprocessors().add(preprocessor);
					}
					else if(parentEndOffset > endOffset && parent instanceof OedtProperty)
					{
						IOedtPropertyGet propertyGet = ((IOedtProperty)parent).getPropertyGet();
						if(propertyGet != null)
						{
							OedtMemberPosition getPosition = propertyGet.getPosition();
							int getEndOffset = getPosition.getOffset() + getPosition.getLength();
							// The preprocessor must end strictly inside the block's range. If it
							// fits neither the get nor the set block, a property parent receives
							// it nowhere.
							if(getEndOffset > endOffset && endOffset > getPosition.getOffset())
							{
								propertyGet.getPreprocessors().add(preprocessor);
							}
						}
						IOedtPropertySet propertySet = ((IOedtProperty)parent).getPropertySet();
						if(propertySet != null)
						{
							OedtMemberPosition setPosition = propertySet.getPosition();
							int setEndOffset = setPosition.getOffset() + setPosition.getLength();
							if(setEndOffset > endOffset && endOffset > setPosition.getOffset())
							{
								propertySet.getPreprocessors().add(preprocessor);
							}
						}
					}
					else
					{
						// Parents that do not enclose the directive, or are neither containers nor
						// properties, leave it at unit level.
						fCompilationUnit.getPreprocessors().add(preprocessor);
					}
				}
				else
				{
					fCompilationUnit.getPreprocessors().add(preprocessor);
				}
			}
		}
		
		// The preprocessor is only attached to a container and never returned, so callers get null
		// even on success.
		return null;
	}
}
