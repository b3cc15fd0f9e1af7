/*
 * Represents one proclib source file and carries what parsing found: kind flags, doc text, member
 * sets and two reference holders, one for proclib links and one for assembly links. The builder
 * fills it through the setters and update(), which swaps in new member sets and references and
 * then fires FILE_PARSED on the model. Class-parent queries read both holders, prefer proclib
 * links over assembly ones, and add a base type from the project's assembly element provider.
 */
package de.melnozo.oedt.internal.core.proclib.model;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFileReference;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyProject;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.EOedtParseState;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.EOedtProclibElementEvent;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFileReference;
import de.melnozo.oedt.core.proclib.model.IOedtProclibMemberSet;
import de.melnozo.oedt.core.proclib.model.IOedtProclibPackage;
import de.melnozo.oedt.core.proclib.model.IOedtProclibProject;
import de.melnozo.oedt.core.proclib.model.builder.IOedtProclibCompilationUnit;
import de.melnozo.oedt.internal.core.proclib.OedtProclibElementEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;

public class OedtProclibFile extends AbstractOedtProclibElement implements IOedtProclibFile {

	/**
	 * Both reference holders are created once and kept for the file's life; update() mutates them
	 * in place, so callers that kept a holder see the new links.
	 */
	private final OedtProclibFileReference fProcLibReferences;

	private final OedtAssemblyFileReference fAssemblyReferences;

	private boolean fIsInterface;

	private boolean fIsAbstract;

	private boolean fIsEnum;

	private boolean fIsFlagsEnum;

	private boolean fIsClass;

	private boolean fIsProcedure;

	private boolean fIsFinal;

	private boolean fIsStatic;

	private String fOedtDoc;

	/**
	 * Starts LIGHT; update() copies assembly references only once the state is FULL.
	 */
	private EOedtParseState fParseState;

	private List<IOedtProclibMemberSet> fMemberSets;

	public OedtProclibFile(String name, IOedtProclibPackage parent) {
		super(name, parent);
		fParseState = EOedtParseState.LIGHT;
		fMemberSets = Collections.emptyList();
		fProcLibReferences = new OedtProclibFileReference();
		fAssemblyReferences = new OedtAssemblyFileReference();
	}

	@Override
	public final String getSignature() {
		// For classes the name's file extension is removed by OedtString; other files keep the
		// full name.
		return isClass() ? OedtString.removeFileExtension(getName()) : getName();
	}

	@Override
	public final String getImage() {
		if (fIsEnum || fIsFlagsEnum) {
			return "images/member/enum.png";
		}
		if (fIsInterface) {
			return "images/member/interface.png";
		}
		if (fIsClass) {
			return "images/member/class.png";
		}
		return "images/model/r_file.png";
	}

	@Override
	public final EOedtElement getType() {
		return EOedtElement.PROCLIB_FILE;
	}

	@Override
	public final IOedtProclibPackage getParent() {
		return (IOedtProclibPackage) super.getParent();
	}

	@Override
	public final Collection<IOedtProclibMemberSet> getChildren() {
		return fMemberSets;
	}

	public final boolean hasChildren() {
		return !fMemberSets.isEmpty();
	}

	@Override
	public final IOedtProclibMemberSet getMemberSet(EOedtElement type) {
		for (IOedtProclibMemberSet memberSet : fMemberSets) {
			if (memberSet.getType() == type) {
				return memberSet;
			}
		}
		return null;
	}

	@Override
	public final String getPath() {
		return getParent().getPath() + '/' + getName();
	}

	@Override
	public final String getQualifiedName() {
		// Classes are dotted under the package's qualified name, e.g. a.b and signature Foo give
		// a.b.Foo; other files join the package's plain name and the file name with a slash.
		if (isClass()) {
			return getParent().getQualifiedName() + '.' + getSignature();
		}
		return getParent().getName() + '/' + getName();
	}

	@Override
	public final String getQualifiedUsingName(boolean useWildCard) {
		// Only classes have a using name; with useWildCard the package's using name is returned
		// instead of the file's own.
		if (!isClass()) {
			return "";
		}
		if (useWildCard) {
			return getParent() != null ? getParent().getQualifiedUsingName(useWildCard) : "";
		}
		return getQualifiedName();
	}

	@Override
	public final EOedtParseState getParseState() {
		return fParseState;
	}

	@Override
	public final boolean isEnum() {
		return fIsEnum;
	}

	@Override
	public final boolean isFlagsEnum() {
		return fIsFlagsEnum;
	}

	@Override
	public final boolean isClass() {
		return fIsClass;
	}

	@Override
	public final boolean isInterface() {
		return fIsInterface;
	}

	@Override
	public final boolean isAbstract() {
		return fIsAbstract;
	}

	@Override
	public final boolean isFinal() {
		return fIsFinal;
	}

	@Override
	public final boolean isStatic() {
		return fIsStatic;
	}

	@Override
	public final boolean isProcedure() {
		return fIsProcedure;
	}

	@Override
	public final String getOedtDoc() {
		return fOedtDoc;
	}

	@Override
	public final IOedtProclibFileReference getProclibReference() {
		return fProcLibReferences;
	}

	@Override
	public final IOedtAssemblyFileReference getAssemblyReference() {
		return fAssemblyReferences;
	}

	@Override
	public final IOedtProclibProject getProject() {
		return getParent().getProject();
	}

	@Override
	public final IProject getResource() {
		return getProject().getResource();
	}

	@Override
	public final void setParseState(EOedtParseState parseState) {
		this.fParseState = parseState;
	}

	@Override
	public final Set<IOedtElement> computeClassParents() {
		if (!isClass()) {
			return Collections.<IOedtElement>emptySet();
		}

		Set<IOedtElement> parents = computeClassParents(this);

		// Only a non-interface class with neither a superclass nor any interface falls back to the
		// provider's base type, e.g. a flags enum with no links gets getProgressLangFlagsEnum()'s
		// file; an interface with no links stays empty.
		if (!isInterface() && parents.isEmpty()) {
			IOedtAssemblyFile parent = this.getProgressParent();
			if (parent != null) {
				parents.add(parent);
			}
		}

		return parents;
	}

	@Override
	public final Set<IOedtElement> computeClassParentsRecursive() {
		Set<IOedtElement> parents = new LinkedHashSet<>();
		if (!isClass()) {
			return parents;
		}

		this.computeClassParentsRecursive(this, parents);
		IOedtAssemblyFile parent = this.getProgressParent();
		if (parent != null && !parents.contains(parent)) {
			parents.add(parent);
			parents.addAll(parent.computeClassParentsRecursive());
		}

		return parents;
	}

	public final void setIsEnum(boolean isEnum) {
		this.fIsEnum = isEnum;
	}

	public final void setIsFlagsEnum(boolean isFlagsEnum) {
		this.fIsFlagsEnum = isFlagsEnum;
	}

	public final void setIsInterface(boolean isInterface) {
		this.fIsInterface = isInterface;
	}

	public final void setIsAbstract(boolean isAbstract) {
		this.fIsAbstract = isAbstract;
	}

	public final void setIsFinal(boolean isFinal) {
		this.fIsFinal = isFinal;
	}

	public final void setIsStatic(boolean isStatic) {
		this.fIsStatic = isStatic;
	}

	public final void setIsClass(boolean isClass) {
		this.fIsClass = isClass;
	}

	public final void setIsProcedure(boolean isProcedure) {
		this.fIsProcedure = isProcedure;
	}

	public final void setOedtDoc(String oedtDoc) {
		this.fOedtDoc = oedtDoc;
	}

	public final void update(IOedtProclibCompilationUnit compilationUnit) {
		// The whole swap runs under the file's monitor and the event is fired while the lock is
		// still held, so listeners run inside the lock and another update() on this file waits
		// until they return.
		synchronized (this) {
			// In LIGHT state the assembly references keep their previous values; proclib
			// references and member sets are replaced in every state.
			if (this.fParseState == EOedtParseState.FULL) {
				this.fAssemblyReferences.setSuperClass(compilationUnit.getAssemblySuperClass());
				this.fAssemblyReferences.setClassReferences(compilationUnit.getAssemblyClassReferences());
				this.fAssemblyReferences.setInterfaceReferences(compilationUnit.getAssemblyInterfaceReferences());
			}

			Collection<IOedtProclibMemberSet> memberSets = compilationUnit.getMemberSets().values();
			this.fMemberSets = memberSets.isEmpty() ? Collections.<IOedtProclibMemberSet>emptyList() : new ArrayList<>(memberSets);

			this.fProcLibReferences.setSuperClass(compilationUnit.getSuperClass());
			this.fProcLibReferences.setClassReferences(compilationUnit.getClassReferences());
			this.fProcLibReferences.setInterfaceReferences(compilationUnit.getInterfaceReferences());

			this.getModel().fireEvent(new OedtProclibElementEvent(this, EOedtProclibElementEvent.FILE_PARSED));
		}
	}

	private IOedtAssemblyFile getProgressParent() {
		// Returns null when the project has no assembly project; otherwise the base is the
		// provider's object type, replaced by the flags-enum or enum type, with flags enum checked
		// first.
		IOedtAssemblyProject assemblyProject = getProject().getAssemblyProject();
		if (assemblyProject != null) {
			IOedtAssemblyFile parent = assemblyProject.getElementProvider().getProgressLangObject();
			if (this.isFlagsEnum()) {
				parent = assemblyProject.getElementProvider().getProgressLangFlagsEnum();
			} else if (this.isEnum()) {
				parent = assemblyProject.getElementProvider().getProgressLangEnum();
			}
			return parent;
		}
		return null;
	}

	private Set<IOedtElement> computeClassParents(IOedtProclibFile file) {
		Set<IOedtElement> parents = new LinkedHashSet<>();

		if (!file.isInterface()) {
			Object element = file.getProclibReference().getSuperClass();
			if (element == null) {
				element = file.getAssemblyReference().getSuperClass();
			}
			if (element != null) {
				parents.add((IOedtElement) element);
			}
		}

		parents.addAll(file.getProclibReference().getInterfaceReferences());
		parents.addAll(file.getAssemblyReference().getInterfaceReferences());

		return parents;
	}

	private void computeClassParentsRecursive(IOedtProclibFile file, Set<IOedtElement> parents) {
		// An interface walks only its interface links and a class only its superclass links,
		// proclib before assembly; a class's interface references are not collected here.
		if (file.isInterface()) {
			List<IOedtProclibFile> sourceInterfaces = file.getProclibReference().getInterfaceReferences();
			for (IOedtProclibFile sourceInterface : sourceInterfaces) {
				// Each proclib ancestor is added before recursing and skipped if already present,
				// which ends the walk on repeated or cyclic links.
				if (!parents.contains(sourceInterface)) {
					parents.add(sourceInterface);
					this.computeClassParentsRecursive(sourceInterface, parents);
				}
			}
			List<IOedtAssemblyFile> assemblyInterfaces = file.getAssemblyReference().getInterfaceReferences();
			for (IOedtAssemblyFile assemblyInterface : assemblyInterfaces) {
				if (!parents.contains(assemblyInterface)) {
					parents.add(assemblyInterface);
					// Assembly ancestors are not walked by this method; their own
					// computeClassParentsRecursive supplies the rest of their chain.
					parents.addAll(assemblyInterface.computeClassParentsRecursive());
				}
			}
		} else {
			IOedtProclibFile sourceParent = file.getProclibReference().getSuperClass();
			if (sourceParent != null && !parents.contains(sourceParent)) {
				parents.add(sourceParent);
				this.computeClassParentsRecursive(sourceParent, parents);
			}
			IOedtAssemblyFile assemblyParent = file.getAssemblyReference().getSuperClass();
			if (assemblyParent != null && !parents.contains(assemblyParent)) {
				parents.add(assemblyParent);
				parents.addAll(assemblyParent.computeClassParentsRecursive());
			}
		}
	}
}
