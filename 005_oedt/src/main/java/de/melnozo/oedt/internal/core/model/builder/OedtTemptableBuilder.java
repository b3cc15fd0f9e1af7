/*
 * Turns one temp-table subtree into an OedtTemptable, reading name, access, static flag, like and
 * before texts from typed children and building fields and indexes through parseTemptableField and
 * parseTemptableIndex. Both helpers append to the table object passed in, so the table must exist
 * before either runs. parseTree creates it on the first field or index child, or after the loop if
 * there is neither. The finished table is added to the compilation unit's temptables and
 * registered as a call target with a null parent.
 */
package de.melnozo.oedt.internal.core.model.builder;

import de.melnozo.oedt.core.model.member.IOedtMember;
import de.melnozo.oedt.core.model.member.IOedtTemptable;
import de.melnozo.oedt.internal.core.model.OedtCompilationUnit;
import de.melnozo.oedt.internal.core.model.member.OedtTemptable;
import de.melnozo.oedt.internal.core.model.member.OedtTemptableField;
import de.melnozo.oedt.internal.core.model.member.OedtTemptableIndex;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.tree.Tree;

/**
 * Parse a temptable definition node of the oedt ast tree.
 */
public class OedtTemptableBuilder extends AbstractOedtBuilder {

	public OedtTemptableBuilder(OedtCompilationUnit compilationUnit) {
		super(compilationUnit);
	}
	
	@Override
	public final IOedtMember parseTree(Tree member_tree, IOedtMember parent) {
		// Created lazily, so the table takes whatever name was read from earlier children; a
		// type-142 child that comes after the first field or index does not rename it.
		OedtTemptable temptable = null;
		String name = "";
		// Defaults when no matching child exists: access PROTECTED, like table null, empty before
		// text, not static.
		String access = "PROTECTED";
		String like = null;
		String before = "";
		boolean isStatic = false;
		Tree nameTree= null;
		for (int i=0; i<member_tree.getChildCount(); i++) {
			Tree child = member_tree.getChild(i);
			if (child.getType() == 142) {
				nameTree = child.getChild(0);
				name = nameTree.getText();
			} else if (child.getType() == 96) {
				access = child.getChild(0).getText();
			} else if (child.getType() == 156) {
				isStatic = true;
			} else if (child.getType() == 159) {
				like = child.getChild(0).getText();
			} else if (child.getType() == 158) {
				before = child.getChild(0).getText();
			} else if (child.getType() == 118) {
				if (temptable == null) {
					temptable = new OedtTemptable(name);
				}
				parseTemptableField(child, temptable);
			} else if (child.getType() == 131) {
				if (temptable == null) {
					temptable = new OedtTemptable(name);
				}
				parseTemptableIndex(child, temptable);
			}
		}
		if (temptable == null) {
			temptable = new OedtTemptable(name);
		}
		
		temptable.setLikeTable(like);
		temptable.setBeforeTable(before);
		temptable.setAccessModifier(access);
		temptable.setIsStatic(isStatic);
		temptable.setPosition(createPosition(member_tree, nameTree));
		temptable.setOedtDoc(createOedtDoc(member_tree));
		temptable.setAnnotations(getAnnotations(member_tree));
		fCompilationUnit.getTemptables().add(temptable);
		fCompilationUnit.addCallTarget(temptable, null);
		
		// The table is recorded only on the compilation unit; the caller gets null, not the
		// member.
		return null;
	}
	
	private void parseTemptableField(Tree member_tree, IOedtTemptable temptable) {
		String name = "";
		String datatype = "";
		// Extent stays 0 unless a type-117 child has a child of its own. Then it becomes that
		// child's number, e.g. "5" gives 5, and text that is not an integer leaves -1.
		int extent = 0;
		boolean isLike = false;
		Tree nameTree = null;
		Tree dataTree = null;
		for (int i=0; i<member_tree.getChildCount(); i++) {
			Tree child = member_tree.getChild(i);
			if (child.getType() == 142) {
				nameTree = child.getChild(0);
				name = nameTree.getText();
			} else if (child.getType() == 111) {
				dataTree = child.getChild(0);
				// Quote marks are stripped, so "\"Foo.Bar\"" becomes Foo.Bar.
				datatype = dataTree.getText().replace("\"","").replace("'", "");
			} else if (child.getType() == 304) {
				isLike = true;
			} else if (child.getType() == 117) {
				if (child.getChildCount() > 0) {
					extent = -1;
					try {
						extent = Integer.parseInt(child.getChild(0).getText());
					} catch (NumberFormatException nfe) { }
				}
			}
		}
		
		// An array datatype overrides any parsed extent with -1, and removeArrayFromDatatype
		// rewrites the datatype text before it is stored.
		if (isArray(datatype)) {
			extent = -1;
			datatype = removeArrayFromDatatype(datatype);
		}
		OedtTemptableField field = new OedtTemptableField(name);
		field.setDatatype(datatype);
		field.setExtent(extent);
		field.setPosition(createPosition(member_tree, nameTree));
		field.setOedtDoc(createOedtDoc(member_tree));
		temptable.getFields().add(field);
		
		// A like field registers a member call with the cleaned datatype and the original datatype
		// tree node.
		if (isLike) {
			addLikeMemberCall(datatype, dataTree);
		}
	}
	
	private void parseTemptableIndex(Tree member_tree, IOedtTemptable temptable) {
		String name = "";
		boolean isPrimary = false;
		boolean isUnique = false;
		List<String> fields = new ArrayList<String>();
		Tree nameTree = null;
		for (int i=0; i<member_tree.getChildCount(); i++) {
			Tree child = member_tree.getChild(i);
			if (child.getType() == 142) {
				nameTree = child.getChild(0);
				name = nameTree.getText();
			} else if (child.getType() == 133) {
				isPrimary = true;
			} else if (child.getType() == 134) {
				isUnique = true;
			} else if (child.getType() == 132) {
				// Index field names keep the order of the children; null children are skipped.
				for (int j=0; j<child.getChildCount(); j++) {
					Tree fieldNode = child.getChild(j);
					if (fieldNode != null)
						fields.add(fieldNode.getText());
				}
			}
		}
		OedtTemptableIndex index = new OedtTemptableIndex(name);
		index.setIsPrimary(isPrimary);
		index.setIsUnique(isUnique);
		index.getFields().addAll(fields);
		index.setPosition(createPosition(member_tree, nameTree));
		index.setOedtDoc(createOedtDoc(member_tree));
		temptable.getIndexes().add(index);
	}
}
