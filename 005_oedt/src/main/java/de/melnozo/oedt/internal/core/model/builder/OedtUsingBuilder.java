/*
 * Turns one using subtree into an OedtUsing. The name is the first child of the type-142 node with
 * its quote marks removed, and a type-164 child marks the using on-demand. The preprocessor block
 * offset carried by the name token is recorded. The using is always PRIVATE, takes its annotations
 * from a separate helper rather than getAnnotations, and is stored in the compilation unit's
 * usings; the method returns null.
 */
package de.melnozo.oedt.internal.core.model.builder;

import de.melnozo.oedt.antlr.OedtToken;
import de.melnozo.oedt.core.model.member.IOedtMember;
import de.melnozo.oedt.internal.core.model.OedtCompilationUnit;
import de.melnozo.oedt.internal.core.model.member.OedtUsing;

import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;

/**
 * Parse a using declaration node of the oedt ast tree.
 */
public class OedtUsingBuilder extends AbstractOedtBuilder {

	public OedtUsingBuilder(final OedtCompilationUnit compilationUnit) {
		super(compilationUnit);
	}

	
	@Override
	public final IOedtMember parseTree(final Tree memberTree, final IOedtMember parent) {
		String usingName = "";
		boolean onDemand = false;
		Tree nameTree = null;
		int offset = 0;

		for (int i = 0; i < memberTree.getChildCount(); i++) {
			Tree child = memberTree.getChild(i);
			if (child.getType() == 142) {
				nameTree = child.getChild(0);
				if (nameTree != null) {
					usingName = nameTree.getText().replace("\"", "").replace("'", "");
					// These casts require the name node to be a CommonTree whose token is an
					// OedtToken; the offset stays 0 when there is no name node or no token.
					Token using = ((CommonTree) nameTree).getToken();
					if (using != null) {
						offset = ((OedtToken) using).getPreprocBlockTokenOffset();
					}
				}
			} else if (child.getType() == 164) {
				onDemand = true;
			}
		}

		OedtUsing oedtUsing = new OedtUsing(usingName);
		oedtUsing.setOnDemand(onDemand);
		oedtUsing.setPosition(createPosition(memberTree, nameTree));
		oedtUsing.setAccessModifier("PRIVATE");
		oedtUsing.setPreprocBlockOffset(offset);
		oedtUsing.setAnnotations(getSonarLintUsingToken(memberTree));

		fCompilationUnit.getUsings().add(oedtUsing);

		return null;
	}
}
