/*
 * Wraps one source member as a fixed one-element structured selection, so code that expects a
 * selection can be handed a single member. isEmpty is always false and size always 1; toArray and
 * toList each build a fresh one-element array.
 */
package de.melnozo.oedt.ui.editor.outline;

import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;

public class OedtOutlineSelection implements IStructuredSelection {

	private final IOedtSourceMember fOedtMember;

	public OedtOutlineSelection(IOedtSourceMember oedtMember) {
		fOedtMember = oedtMember;
	}

	@Override
	public final boolean isEmpty() {
		return false;
	}

	@Override
	public final Object getFirstElement() {
		return fOedtMember;
	}

	@Override
	public final Iterator<Object> iterator() {
		return toList().iterator();
	}

	@Override
	public int size() {
		return 1;
	}

	@Override
	public final Object[] toArray() {
		return new Object[] {
				fOedtMember
		};
	}

	@Override
	public final List<Object> toList() {
		// Fixed-size list backed by a new array, so adding or removing elements throws.
		return Arrays.asList(toArray());
	}
}
