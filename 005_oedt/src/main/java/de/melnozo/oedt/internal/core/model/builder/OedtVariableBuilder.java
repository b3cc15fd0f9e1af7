/*
 * Turns one variable subtree into an OedtVariable and attaches it to the innermost scope that
 * encloses it. Children supply access, name, quote-stripped datatype, generic type names and the
 * static, like and extent flags. Class references are then registered for the datatype and each
 * generic, a like variable registers a member call, and a static variable marks the whole
 * compilation unit static. Placement compares end offsets: a container parent takes the variable,
 * a property parent hands it to the getter or setter that spans it, and otherwise the compilation
 * unit holds it.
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
import de.melnozo.oedt.internal.core.model.member.OedtProperty;
import de.melnozo.oedt.internal.core.model.member.OedtVariable;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.tree.Tree;

/**
 * Parse a variable definition node of the oedt ast tree.
 */
public class OedtVariableBuilder extends AbstractOedtBuilder {

	public OedtVariableBuilder(final OedtCompilationUnit compilationUnit) {
		super(compilationUnit);
	}
	
	@Override
	public final IOedtMember parseTree(final Tree memberTree, final IOedtMember parent) {
		List<String> generics = new ArrayList<>();
		String name = "";
		String datatype = "";
		String access = "PRIVATE";
		int extent = 0;
		boolean isStatic = false;
		boolean isLike = false;
		Tree nameTree = null;
		Tree dataTree = null;
		for (int j=0; j<memberTree.getChildCount(); j++) {
			Tree child = memberTree.getChild(j);
			if (child.getType() == 96) {
				access = child.getChild(0).getText();
			} else if (child.getType() == 142) {
				nameTree = child.getChild(0);
				name = nameTree.getText();
			} else if (child.getType() == 111) {
				dataTree = child.getChild(0);
				datatype = dataTree.getText().replace("\"","").replace("'", "");
			} else if (child.getType() == 128) {
				generics.add(child.getChild(0).getText());
			} else if (child.getType() == 156) {
				isStatic = true;
			} else if (child.getType() == 304) {
				isLike = true;
			}  else if (child.getType() == 117) {
				// Any type-117 child sets extent to -1. A numeric child then replaces it, e.g. "3"
				// gives 3, while a missing or non-integer value leaves -1.
				extent = -1;
				if (child.getChildCount()>0) {
					try {
						extent = Integer.parseInt(child.getChild(0).getText());
					} catch (NumberFormatException nfe) { }
				}
			}
		}
		
		// An access of "AS" marks a catch variable
		boolean isCatchVariable = false;
		// The comparison ignores case, so "as" also marks a catch variable, and its access is then
		// reset to PRIVATE.
		if ("AS".equals(access.toUpperCase())) {
			isCatchVariable = true;
			access = "PRIVATE";
		}
		
		// An array datatype forces extent -1 even after a number was parsed. The text rewritten by
		// removeArrayFromDatatype is what gets stored and passed to addClassReference.
		if (isArray(datatype)) {
			extent = -1;
			datatype = removeArrayFromDatatype(datatype);
		}
		OedtVariable variable = new OedtVariable(name);
		OedtMemberPosition position = createPosition(memberTree, nameTree);
		variable.setAccessModifier(access);
		variable.setPosition(position);
		variable.setOedtDoc(createOedtDoc(memberTree));
		variable.setDatatype(datatype);
		variable.setExtent(extent);
		variable.setIsStatic(isStatic);
		variable.setAnnotations(getAnnotations(memberTree));
		variable.setIsCatchVariable(isCatchVariable);

		addClassReference(datatype);
		
		if (!generics.isEmpty()) {
			variable.setGenerics(generics);
			generics.stream().forEach(s -> addClassReference(s));
		}
		
		if (isLike) {
			addLikeMemberCall(datatype, dataTree);
		}
		if (isStatic) {
			fCompilationUnit.setIsStatic(isStatic);
		}
		
		// End offset of the variable's own position; e.g. offset 150 with length 10 gives 160.
		int endOffset = (position.getOffset() + position.getLength());
		
		if (parent != null) {
			OedtMemberPosition parentPosition = parent.getPosition();
			int parentEndOffset = parentPosition.getOffset() + parentPosition.getLength();
			// The parent owns the variable only when the parent's end is greater than the
			// variable's end. E.g. a parent at 100 with length 100 ends at 200, and 200 > 160
			// nests the variable; an equal or smaller end sends it to the compilation unit.
			if (parentEndOffset > endOffset && parent instanceof AbstractOedtMemberContainer) {
				((IOedtMemberContainer)parent).getVariables().add(variable);
				fCompilationUnit.addCallTarget(variable, parent);
			} else if (parentEndOffset > endOffset && parent instanceof OedtProperty){
				IOedtPropertyGet propertyGet = ((IOedtProperty)parent).getPropertyGet();
				if (propertyGet != null) {
					OedtMemberPosition getPosition = propertyGet.getPosition();
					int getEndOffset = getPosition.getOffset() + getPosition.getLength();
					// The variable's end must lie strictly inside the getter's span. E.g. a getter
					// at 120 with length 30 ends at 150, so an end of 160 misses it. A property
					// variable outside both accessors is added to neither list.
					if (getEndOffset > endOffset && endOffset > getPosition.getOffset()) {
						propertyGet.getVariables().add(variable);
						fCompilationUnit.addCallTarget(variable, parent);
					}
				}
				IOedtPropertySet propertySet = ((IOedtProperty)parent).getPropertySet();
				if (propertySet != null) {
					OedtMemberPosition setPosition = propertySet.getPosition();
					int setEndOffset = setPosition.getOffset() + setPosition.getLength();
					// Checked independently of the getter; a setter at 155 with length 20 spans
					// 155 to 175 and takes an end of 160.
					if (setEndOffset > endOffset && endOffset > setPosition.getOffset()) {
						propertySet.getVariables().add(variable);
						fCompilationUnit.addCallTarget(variable, parent);
					}
				}
			} else {
				fCompilationUnit.getVariables().add(variable);
				fCompilationUnit.addCallTarget(variable, parent);
			}
		} else {
			fCompilationUnit.getVariables().add(variable);
			fCompilationUnit.addCallTarget(variable, parent);
		}
		return null;
	}
}
