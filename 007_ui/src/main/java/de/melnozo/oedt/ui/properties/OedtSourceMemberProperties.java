/*
 * Shows a source member's values read-only in the Eclipse Properties view. The constructor builds
 * eleven descriptors whose ids are the integers 0 to 10. getPropertyValue casts the id back to int
 * and switches on it to call the matching getter. Setting and resetting do nothing, and every
 * property reports itself as set, so the view can display these values but never edit them.
 */
package de.melnozo.oedt.ui.properties;

import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.ui.OedtUIPlugin;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class OedtSourceMemberProperties implements IPropertySource {
	/**
	 * Each array index equals the descriptor id stored at it. A new property needs a larger array,
	 * a descriptor at the next index and a switch case with the same number.
	 */
	private final IPropertyDescriptor[] fDescriptor = new IPropertyDescriptor[11];
	private final IOedtSourceMember fSourceMember;

	public OedtSourceMemberProperties(IOedtSourceMember sourceMember) {
		fSourceMember = sourceMember;

		fDescriptor[0] = new PropertyDescriptor(0, "Name");
		fDescriptor[1] = new PropertyDescriptor(1, "SearchName");
		fDescriptor[2] = new PropertyDescriptor(2, "Comment");
		fDescriptor[3] = new PropertyDescriptor(3, "Offset");
		fDescriptor[4] = new PropertyDescriptor(4, "Length");
		fDescriptor[5] = new PropertyDescriptor(5, "Name Offset");
		fDescriptor[6] = new PropertyDescriptor(6, "Name Length");
		fDescriptor[7] = new PropertyDescriptor(7, "Modifier");
		fDescriptor[8] = new PropertyDescriptor(8, "Signature");
		fDescriptor[9] = new PropertyDescriptor(9, "Replacement");
		fDescriptor[10] = new PropertyDescriptor(10, "HasChildren");
	}

	@Override
	public Object getEditableValue() {
		return null;
	}

	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		return fDescriptor;
	}

	@Override
	public Object getPropertyValue(Object id) {
		// The cast unboxes an Integer, so an id of any other type throws ClassCastException and a
		// null id throws NullPointerException.
		int idType = (int) id;

		switch (idType) {
			case 0: // "Name":
				return fSourceMember.getName();
			case 1: // "SearchName":
				return fSourceMember.getSearchName();
			case 2: // "Comment":
				return fSourceMember.getOedtDoc();
			case 3: // "Offset":
				return fSourceMember.getPosition().getOffset();
			case 4: // "Length":
				return fSourceMember.getPosition().getLength();
			case 5: // "Name Offset":
				return fSourceMember.getPosition().getNameOffset();
			case 6: // "Name Length":
				return fSourceMember.getPosition().getNameLength();
			case 7: // "Modifier":
				return fSourceMember.getAccess();
			case 8: // "Signature":
				return fSourceMember.getSignature();
			case 9: // "Replacement":
				// The replacement text is built with the plugin's current keyword case, so the
				// shown value follows that setting at the time of the call.
				return fSourceMember.getReplacement(OedtUIPlugin.getKeywordCase());
			case 10: // "HasChildren":
				return fSourceMember.hasChildren();
		}

		// An integer id outside 0 to 10 falls through to here and gets the HasChildren value.
		return fSourceMember.hasChildren();
	}

	@Override
	public boolean isPropertySet(Object id) {
		return true;
	}

	@Override
	public void resetPropertyValue(Object id) {
	}

	@Override
	public void setPropertyValue(Object id, Object value) {
	}
}
