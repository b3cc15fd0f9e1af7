/*
 * Turns one widget subtree into an OedtWidget and places it by position, as the variable builder
 * does: in an enclosing container, in a property's getter or setter, or in the compilation unit.
 * Menu item children become separate MENU_ITEM widgets along the way. Name, type and access come
 * from typed children, access defaults to PRIVATE, and the method returns null.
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
import de.melnozo.oedt.internal.core.model.member.OedtWidget;

import org.antlr.runtime.tree.Tree;

/**
 * Parse a widget/menu item definition node of the oedt ast tree.
 */
public class OedtWidgetBuilder extends AbstractOedtBuilder {

	public OedtWidgetBuilder(OedtCompilationUnit compilationUnit) {
		super(compilationUnit);
	}
	
	@Override
	public final IOedtMember parseTree(Tree member_tree, IOedtMember parent) {
		String name = "";
		String access = "PRIVATE";
		String type = "";
		Tree nameTree = null;
		for (int i=0; i<member_tree.getChildCount(); i++) {
			Tree child = member_tree.getChild(i);
			if (child.getType() == 142) {
				nameTree = child.getChild(0);
				name = nameTree.getText();
			} else if (child.getType() == 168) {
				type = child.getChild(0).getText();
			} else if (child.getType() == 96) {
				access = child.getChild(0).getText();
			} 
			
			// Menu item child
			else if (child.getType() == 138) {
				// Each menu item goes straight to the compilation unit's widgets, whatever the
				// parent. It is always PRIVATE and gets no doc, annotations or call target, and
				// its position spans the item child and its first child.
				Tree itemTree = child.getChild(0);
				String itemName = itemTree.getText();
				OedtWidget item = new OedtWidget(itemName);
				item.setPosition(createPosition(child, itemTree));
				item.setAccessModifier("PRIVATE");
				item.setWidgetType("MENU_ITEM");
				fCompilationUnit.getWidgets().add(item);
			}
		}
		OedtWidget widget = new OedtWidget(name);
		OedtMemberPosition position = createPosition(member_tree, nameTree);
		widget.setAccessModifier(access);
		widget.setPosition(position);
		widget.setOedtDoc(createOedtDoc(member_tree));
		// The type is upper-cased with hyphens turned into underscores, e.g. "fill-in" becomes
		// FILL_IN; without a type child it is an empty string.
		widget.setWidgetType(type.toUpperCase().replace("-", "_"));
		widget.setAnnotations(getAnnotations(member_tree));
		int endOffset = (position.getOffset() + position.getLength());
		
		if (parent != null) {
			OedtMemberPosition parentPosition = parent.getPosition();
			int parentEndOffset = parentPosition.getOffset() + parentPosition.getLength();
			// A container parent takes the widget only when the parent's end offset is greater
			// than the widget's. E.g. a parent at 0 with length 500 ends at 500, so a widget
			// ending at 320 is nested, while one ending at 500 goes to the compilation unit.
			if (parentEndOffset > endOffset && parent instanceof AbstractOedtMemberContainer) {
				((IOedtMemberContainer)parent).getWidgets().add(widget);
				fCompilationUnit.addCallTarget(widget, parent);
			} else if (parentEndOffset > endOffset && parent instanceof OedtProperty){
				IOedtPropertyGet propertyGet = ((IOedtProperty)parent).getPropertyGet();
				if (propertyGet != null) {
					OedtMemberPosition getPosition = propertyGet.getPosition();
					int getEndOffset = getPosition.getOffset() + getPosition.getLength();
					// The widget's end must fall strictly between the getter's start and end. The
					// setter check below is separate, and a widget inside neither accessor is not
					// recorded.
					if (getEndOffset > endOffset && endOffset > getPosition.getOffset()) {
						propertyGet.getWidgets().add(widget);
						fCompilationUnit.addCallTarget(widget, parent);
					}
				}
				IOedtPropertySet propertySet = ((IOedtProperty)parent).getPropertySet();
				if (propertySet != null) {
					OedtMemberPosition setPosition = propertySet.getPosition();
					int setEndOffset = setPosition.getOffset() + setPosition.getLength();
					if (setEndOffset > endOffset && endOffset > setPosition.getOffset()) {
						propertySet.getWidgets().add(widget);
						fCompilationUnit.addCallTarget(widget, parent);
					}
				}
			} else {
				fCompilationUnit.getWidgets().add(widget);
				fCompilationUnit.addCallTarget(widget, parent);
			}
		} else {
			fCompilationUnit.getWidgets().add(widget);
			fCompilationUnit.addCallTarget(widget, parent);
		}
		
		return null;
	}
	
}
