/*
 * Tree content provider of the quick outline, working on the source model's element tree. The
 * input's children are the top level, and each element's children come from the model, filtered by
 * two preferences. Those preferences are read once, when the provider is created. hasChildren uses
 * the same filtering, so elements whose children are all filtered out show no expand arrow.
 */
package de.melnozo.oedt.ui.editor.outline;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMemberContainer;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider of the quick outline. Depending on the preferences it leaves out the fields of
 * temp-tables and buffers and the variables, parameters and buffers of procedures, functions and methods.
 */
public class OedtQuickOutlineContentProvider implements ITreeContentProvider {

	/**
	 * Both preference values are fixed when the provider is constructed, so a changed preference
	 * applies only to providers created afterwards.
	 */
	private final boolean fExcludeFields = OedtUIPreferences.isExcludeFieldsInQuickOutline();
	private final boolean fExcludeBlockMembers = OedtUIPreferences.isExcludeBlockMembersInQuickOutline();

	@Override
	public final Object[] getElements(Object inputElement) {
		// The input element is not shown itself. Its children form the top level.
		return getChildren(inputElement);
	}

	@Override
	public final Object[] getChildren(Object parentElement) {
		if (!(parentElement instanceof IOedtElement element)) {
			return new Object[0];
		}
		// With field exclusion on, temp-tables and buffers show no children at all, so their
		// fields disappear.
		if (fExcludeFields
				&& (element.getType() == EOedtElement.SOURCE_TEMPTABLE || element.getType() == EOedtElement.SOURCE_BUFFER)) {
			return new Object[0];
		}
		// Block members are filtered only in member containers. Other elements, and all elements
		// when that preference is off, return their model children unchanged.
		if (!fExcludeBlockMembers || !(element instanceof IOedtSourceMemberContainer)) {
			return element.getChildren().toArray();
		}
		List<IOedtElement> children = new ArrayList<>();
		for (IOedtElement child : element.getChildren()) {
			EOedtElement type = child.getType();
			// Variables, parameters and buffers are removed. Other member types, such as nested
			// procedures or methods, stay.
			if (type != EOedtElement.SOURCE_VARIABLE && type != EOedtElement.SOURCE_PARAMETER
					&& type != EOedtElement.SOURCE_BUFFER) {
				children.add(child);
			}
		}
		return children.toArray();
	}

	@Override
	public final Object getParent(Object element) {
		if (element instanceof IOedtElement oedtElement) {
			return oedtElement.getParent();
		}
		return null;
	}

	@Override
	public final boolean hasChildren(Object element) {
		// Computes the filtered children in full, so expandability always matches what getChildren
		// would show.
		return getChildren(element).length > 0;
	}

	@Override
	public final void dispose() {
		// not needed
	}

	@Override
	public final void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// not needed
	}
}
