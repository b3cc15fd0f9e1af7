/*
 * Marks the compilation unit as an interface by clearing its class, enum, flags-enum, abstract,
 * final and serializable flags. It then records each name found under type-289 elements of the
 * node's first child. Every name becomes a private OedtDefinition in the unit's definitions and,
 * if not null or empty, a class reference.
 */
package de.melnozo.oedt.internal.core.model.builder;

import de.melnozo.oedt.core.model.member.IOedtMember;
import de.melnozo.oedt.internal.core.model.OedtCompilationUnit;
import de.melnozo.oedt.internal.core.model.member.OedtDefinition;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.tree.Tree;

public class OedtInterfaceDefinitionBuilder extends AbstractOedtBuilder
{
	public OedtInterfaceDefinitionBuilder(OedtCompilationUnit compilationUnit)
	{
		super(compilationUnit);
	}



	@Override
	public final IOedtMember parseTree(Tree tree, IOedtMember parent)
	{
		List<String> interfaces = new ArrayList<>();
		Tree definitionTree = tree.getChild(0);
		for( int i = 0; i < definitionTree.getChildCount(); ++i)
		{
			Tree element = definitionTree.getChild(i);
			if (element.getType() == 289)
			{
				for (int j = 0; j < element.getChildCount(); ++j)
					interfaces.add(element.getChild(j).getText());
			}
		}
		// The flags are set even when no interface names were found.
		fCompilationUnit.setIsAbstract(false);
		fCompilationUnit.setIsFinal(false);
		fCompilationUnit.setIsSerializable(false);
		fCompilationUnit.setIsClass(false);
		fCompilationUnit.setIsInterface(true);
		fCompilationUnit.setIsEnum(false);
		fCompilationUnit.setIsFlagsEnum(false);
		for (String inter : interfaces)
		{
			// Names are not deduplicated, so a name listed twice gives two definitions.
			OedtDefinition definition = new OedtDefinition(inter, false);
			definition.setAccessModifier("PRIVATE");
			fCompilationUnit.getDefinitions().add(definition);
			if (inter != null && !inter.isEmpty())
				fCompilationUnit.addClassReference(inter);
		}
		return (null);
	}
}
