package de.melnozo.oedt.ui.views.hierarchy;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.member.IOedtMemberCall;
import de.melnozo.oedt.core.model.member.OedtMemberPosition;
import de.melnozo.oedt.core.project.IOedtSourceMemberReference;
import de.melnozo.oedt.core.project.model.IOedtSourceCallElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Element in Call-Hierarchy-Viewer: the calling member (or the file, for calls outside any member) and the position
 * of its call
 */
public class OedtCallElement implements IOedtSourceCallElement {

	private final IOedtElement fCaller;
	private final IOedtSourceFile fFile;
	private final OedtMemberPosition fCallPosition;
	private final OedtCallElement fParent;
	private Collection<IOedtElement> fChildren;

	public OedtCallElement(IOedtSourceMember member, int offset, int startLine) {
		this(member, member.getFile(), new OedtMemberPosition(offset, 0, offset, startLine, startLine), null);
	}

	private OedtCallElement(IOedtElement caller, IOedtSourceFile file, OedtMemberPosition callPosition,
			OedtCallElement parent) {
		fCaller = caller;
		fFile = file;
		fCallPosition = callPosition;
		fParent = parent;
	}

	/**
	 * Returns the calling member, or the source file if the call is outside any member
	 *
	 * @return the caller
	 */
	public final IOedtElement getCaller() {
		return fCaller;
	}

	/**
	 * Returns the source file the call is in
	 *
	 * @return source file
	 */
	public final IOedtSourceFile getFile() {
		return fFile;
	}

	@Override
	public final OedtMemberPosition getCallPosition() {
		return fCallPosition;
	}

	@Override
	public final String getName() {
		return fCaller.getName();
	}

	@Override
	public final String getSearchName() {
		return fCaller.getSearchName();
	}

	@Override
	public final String getSignature() {
		return fCaller.getSignature();
	}

	@Override
	public final String getImage() {
		return fCaller.getImage();
	}

	@Override
	public final EOedtElement getType() {
		return fCaller.getType();
	}

	@Override
	public final OedtCallElement getParent() {
		return fParent;
	}

	/**
	 * Returns the callers of this element's member; they are computed on the first call
	 *
	 * @return the callers
	 */
	@Override
	public final Collection<IOedtElement> getChildren() {
		if (!hasChildrenBeComputed()) {
			setChildren(computeCallers(new NullProgressMonitor()));
		}

		return fChildren;
	}

	/**
	 * Returns true until the callers are computed, then whether there are any
	 *
	 * @return true if it has children
	 */
	@Override
	public final boolean hasChildren() {
		return !hasChildrenBeComputed() || !fChildren.isEmpty();
	}

	@Override
	public final void setChildren(Collection<IOedtElement> children) {
		fChildren = children;
	}

	@Override
	public final boolean hasChildrenBeComputed() {
		return fChildren != null;
	}

	private List<IOedtElement> computeCallers(IProgressMonitor monitor) {
		List<IOedtElement> callers = new ArrayList<>();

		if (fCaller instanceof IOedtSourceMember member) {
			IOedtSourceMemberReference reference = member.getReference();
			Set<IOedtSourceFile> files = reference.computeReferences(monitor,
					reference.getSourceMemberDeclarations(monitor));

			for (Map.Entry<IOedtSourceFile, Set<IOedtMemberCall>> entry : reference.computeCalls(monitor, files)
					.entrySet()) {
				IOedtSourceFile file = entry.getKey();

				for (IOedtMemberCall call : entry.getValue()) {
					OedtMemberPosition position = call.getPosition();
					IOedtSourceMember caller = file.getSourceMemberProvider().findMemberBlock(position.getOffset());
					callers.add(new OedtCallElement(caller != null ? caller : file, file, position, this));
				}
			}
		}

		return callers;
	}
}
