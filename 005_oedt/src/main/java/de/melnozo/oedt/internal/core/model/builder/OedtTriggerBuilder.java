/*
 * Turns one trigger subtree into an OedtTrigger and returns it. The name is the text under the
 * first type-166 child, among those that have children, of the type-142 child. The trigger type
 * comes from the type-161 child. The trigger is always PRIVATE, its position is built without a
 * name node, and it is added to the compilation unit's triggers.
 */
package de.melnozo.oedt.internal.core.model.builder;

import de.melnozo.oedt.core.model.member.IOedtMember;
import de.melnozo.oedt.internal.core.model.OedtCompilationUnit;
import de.melnozo.oedt.internal.core.model.member.OedtTrigger;

import org.antlr.runtime.tree.Tree;

/**
 * Parse a trigger definition node of the oedt ast tree.
 */
public class OedtTriggerBuilder extends AbstractOedtBuilder {

	public OedtTriggerBuilder(final OedtCompilationUnit compilationUnit) {
		super(compilationUnit);
	}

	@Override
	public final IOedtMember parseTree(final Tree memberTree, final IOedtMember parent) {
		String name = "";
		String type = "";

		for (int i = 0; i < memberTree.getChildCount(); i++) {
			Tree child = memberTree.getChild(i);
			if (child.getType() == 142) {
				// The break stops the search at the first match, so later candidates are ignored;
				// the name stays empty if nothing matches.
				for (int j = 0; j < child.getChildCount(); j++) {
					Tree astNameChild = child.getChild(j);
					if (astNameChild.getType() == 166 && astNameChild.getChildCount() > 0) {
						name = astNameChild.getChild(0).getText();
						break;
					}
				}
			} else if (child.getType() == 161) {
				type = child.getChild(0).getText();
			}
		}

		// Create member
		OedtTrigger trigger = new OedtTrigger(name);
		trigger.setPosition(createPosition(memberTree, null));
		trigger.setOedtDoc(createOedtDoc(memberTree));
		trigger.setAccessModifier("PRIVATE");
		trigger.setTriggerType(type);
		trigger.setAnnotations(getAnnotations(memberTree));
		fCompilationUnit.getTriggers().add(trigger);

		return trigger;
	}
}
