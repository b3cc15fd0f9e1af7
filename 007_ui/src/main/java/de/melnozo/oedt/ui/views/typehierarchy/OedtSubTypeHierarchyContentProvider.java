/*
 * Supplies the subtype tree: under each type it lists the types in the same project whose
 * superclass or interface references name it. A root yields its single start element, and each
 * found type is wrapped in a new OedtTypeHierarchyElement whose parent is the node being expanded,
 * which is what getParent later returns. The search widens with the kind of file: a source type is
 * looked up only among source files, a proclib type among proclib then source files, and an
 * assembly type among assembly, proclib and source files. Nothing is cached between calls, so
 * every call to getChildren scans the project again.
 */
package de.melnozo.oedt.ui.views.typehierarchy;

import de.melnozo.oedt.core.assembly.IOedtAssemblyElementProvider;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFileReference;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.IOedtProclibElementProvider;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFileReference;
import de.melnozo.oedt.core.project.IOedtSourceElementProvider;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceFileReference;
import de.melnozo.oedt.ui.OedtUIPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class OedtSubTypeHierarchyContentProvider implements ITreeContentProvider {

	public OedtSubTypeHierarchyContentProvider() {
	}

	@Override
	public final void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	@Override
	public final Object[] getElements(Object inputElement) {
		// Top-level items are the root's children, so the root's start element is the one top row.
		return getChildren(inputElement);
	}

	@Override
	public final Object[] getChildren(Object parentElement) {
		if (parentElement instanceof OedtTypeHierarchyRoot) {
			return ((OedtTypeHierarchyRoot) parentElement).getChildren();
		} else if (parentElement instanceof OedtTypeHierarchyElement) {
			OedtTypeHierarchyElement typeElement = (OedtTypeHierarchyElement) parentElement;
			List<IOedtElement> elements = new ArrayList<>();
			IOedtElement element = typeElement.getElement();

			if (element instanceof IOedtSourceFile) {
				IOedtSourceFile sourceFile = (IOedtSourceFile) element;
				elements.addAll(getInheritsOrImplementsSource(sourceFile.getProject().getResource(), sourceFile));
			} else if (element instanceof IOedtProclibFile) {
				IOedtProclibFile proclibFile = (IOedtProclibFile) element;
				elements.addAll(getInheritsOrImplementsProclib(proclibFile.getProject().getResource(), proclibFile));
			} else if (element instanceof IOedtAssemblyFile) {
				IOedtAssemblyFile assemblyFile = (IOedtAssemblyFile) element;
				elements.addAll(getInheritsOrImplementsAssembly(assemblyFile));
			}

			// Each match becomes a child node pointing back to typeElement, so the chain from any
			// row up to the start type can be walked. Any other element kind leaves the list empty
			// and gives an empty array.
			return elements.stream().map(e -> new OedtTypeHierarchyElement(e, typeElement)).toArray();
		}

		return new Object[0];
	}

	@Override
	public final Object getParent(Object element) {
		if (element instanceof OedtTypeHierarchyElement) {
			return ((OedtTypeHierarchyElement) element).getParent();
		}

		return null;
	}

	@Override
	public final boolean hasChildren(Object element) {
		// Runs the full project scan of getChildren just to decide whether to show an expand
		// arrow, so this check costs as much as expanding the node.
		if (getChildren(element).length > 0) {
			return true;
		}

		return false;
	}

	@Override
	public final void dispose() {

	}

	/**
	 * Compares the element with each class or interface file's superclass and interface list via
	 * equals. A file that both extends and implements it is still added once, since the test is a
	 * single or.
	 */
	private List<IOedtElement> getInheritsOrImplementsSource(IProject project, IOedtElement sourceFile) {
		IOedtSourceElementProvider sourceProvider = OedtUIPlugin.getSourceModel().getProject(project)
				.getElementProvider();
		List<IOedtSourceFile> classesOrInterfaces = sourceProvider.getClassOrInterfaceFiles();
		List<IOedtElement> result = new ArrayList<>();

		for (IOedtSourceFile classOrInterface : classesOrInterfaces) {
			IOedtSourceFileReference reference = classOrInterface.getSourceReference();

			if (sourceFile.equals(reference.getSuperClass()) || reference.getInterfaceReferences().contains(sourceFile)) {
				result.add(classOrInterface);
			}
		}

		return result;
	}

	private List<IOedtElement> getInheritsOrImplementsProclib(IProject project, IOedtElement file) {
		IOedtProclibElementProvider provider = OedtUIPlugin.getPLModel().getProject(project).getElementProvider();
		List<IOedtProclibFile> classesOrInterfaces = provider.getAllClasses();
		List<IOedtElement> result = new ArrayList<>();
		for (IOedtProclibFile classOrInterface : classesOrInterfaces) {
			IOedtProclibFileReference reference = classOrInterface.getProclibReference();

			if (file.equals(reference.getSuperClass()) || reference.getInterfaceReferences().contains(file)) {
				result.add(classOrInterface);
			}
		}

		// Source files are searched too, with the same element, and their matches follow the
		// proclib matches. Duplicates are not removed.
		result.addAll(getInheritsOrImplementsSource(project, file));
		return result;
	}

	private List<IOedtElement> getInheritsOrImplementsAssembly(IOedtAssemblyFile file) {
		IProject project = file.getProject().getResource();
		IOedtAssemblyElementProvider provider = OedtUIPlugin.getAssemblyModel().getProject(project).getElementProvider();
		List<IOedtAssemblyFile> classesOrInterfaces = provider.getAllClasses();
		List<IOedtElement> result = new ArrayList<>();

		for (IOedtAssemblyFile classOrInterface : classesOrInterfaces) {
			IOedtAssemblyFileReference reference = classOrInterface.getAssemblyReference();

			if (file.equals(reference.getSuperClass()) || reference.getInterfaceReferences().contains(file)) {
				result.add(classOrInterface);
			}
		}

		// Going through the proclib search also pulls in the source search, so the list holds
		// assembly matches first, then proclib, then source.
		result.addAll(getInheritsOrImplementsProclib(project, file));
		return result;
	}
}
