package de.melnozo.oedt.ui.views.dependency;

import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceFileReference;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Element in Class-Dependency-Viewer: a class and, as children, the classes it depends on
 */
public class OedtClassDependencyElement {

	private final IOedtSourceFile fClassFile;
	private final OedtClassDependencyElement fParent;

	public OedtClassDependencyElement(IOedtSourceFile classFile) {
		this(classFile, null);
	}

	private OedtClassDependencyElement(IOedtSourceFile classFile, OedtClassDependencyElement parent) {
		fClassFile = classFile;
		fParent = parent;
	}

	public final IOedtSourceFile getElement() {
		return fClassFile;
	}

	public final OedtClassDependencyElement getParent() {
		return fParent;
	}

	/**
	 * Returns the super class, the interfaces and the classes referenced and returned by this class
	 *
	 * @return array of children
	 */
	public final Object[] getChildren() {
		return getDependencies().stream().map(e -> new OedtClassDependencyElement(e, this)).toArray();
	}

	public final boolean hasChildren() {
		return !getDependencies().isEmpty();
	}

	private Set<IOedtSourceFile> getDependencies() {
		IOedtSourceFileReference reference = fClassFile.getSourceReference();
		Set<IOedtSourceFile> dependencies = new LinkedHashSet<>();

		if (reference.getSuperClass() != null) {
			dependencies.add(reference.getSuperClass());
		}
		dependencies.addAll(reference.getInterfaceReferences());
		dependencies.addAll(reference.getClassReferences());
		dependencies.addAll(reference.getReturnReferences());
		dependencies.remove(fClassFile);
		return dependencies;
	}
}
