/*
 * Turns one parse-tree node into enumerator entries on the compilation unit. Every direct child of
 * token type 142 yields an OedtEnumerator named by that child's first child, always public and
 * static, and appended to the unit's enumerator list.
 */
package de.melnozo.oedt.internal.core.model.builder;

import de.melnozo.oedt.core.model.member.IOedtMember;
import de.melnozo.oedt.internal.core.model.OedtCompilationUnit;
import de.melnozo.oedt.internal.core.model.member.OedtEnumerator;

import org.antlr.runtime.tree.Tree;

public class OedtEnumeratorBuilder extends AbstractOedtBuilder
{
	public OedtEnumeratorBuilder(OedtCompilationUnit compilationUnit)
	{
		super(compilationUnit);
	}



	@Override
	public final IOedtMember parseTree(Tree tree, IOedtMember parent)
	{
		for (int j = 0; j < tree.getChildCount(); j++)
		{
			Tree child = tree.getChild(j);
			if(child.getType() == 142)
			{
				Tree nameTree = child.getChild(0);
				String name = nameTree.getText();
				OedtEnumerator enumerator = new OedtEnumerator(name);
				enumerator.setAccessModifier("PUBLIC");
				enumerator.setIsStatic(true);
				// Position, doc and annotations come from the enclosing node rather than the
				// child, so every enumerator built from one node shares its doc and annotations;
				// only the name tree differs.
				enumerator.setPosition(createPosition(tree,nameTree));
				enumerator.setOedtDoc(createOedtDoc(tree));
				enumerator.setAnnotations(getAnnotations(tree));
				fCompilationUnit.getEnumerators().add(enumerator);
			}
		}
		
		// Always returns null; the enumerators are reachable only through the compilation unit's
		// list.
		return (null);
	}
}
