/*
 * Stand-in for the common part of PDSOE's new ABL file wizards (PDSOE API, not available): one page for the container folder and
 * the file name; finishing creates the file with the plainest skeleton of its kind and opens it through doOpenInEditor.
 */
package com.openedge.pdt.text.wizards;

import com.openedge.pdt.project.IOpenEdgeProject;
import com.openedge.pdt.project.OEProjectPlugin;
import com.openedge.pdt.project.PropathEntry;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;
import org.eclipse.ui.ide.IDE;

public abstract class AbstractNewABLFileWizard extends Wizard implements INewWizard {

	private static final String NL = System.lineSeparator();

	private final String kind;
	private final String extension;
	private IStructuredSelection selection = StructuredSelection.EMPTY;
	private WizardNewFileCreationPage page;

	protected AbstractNewABLFileWizard(String kind, String extension) {
		this.kind = kind;
		this.extension = extension;
		setWindowTitle("New ABL " + kind);
	}

	/**
	 * @param typeName
	 *            the file name without extension, qualified by its folder relative to the project's source path
	 * @param fileName
	 *            the file name
	 * @param nl
	 *            the line delimiter
	 * @return the new file's contents
	 */
	protected abstract String getSkeleton(String typeName, String fileName, String nl);

	@Override
	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
		selection = currentSelection;
	}

	@Override
	public void addPages() {
		page = new WizardNewFileCreationPage("newABLFile", selection) {

			@Override
			protected InputStream getInitialContents() {
				final String fileName = getFileName().endsWith("." + extension) ? getFileName() : getFileName() + "." + extension;
				final String name = fileName.substring(0, fileName.length() - extension.length() - 1);
				return new ByteArrayInputStream(getSkeleton(qualify(getContainerFullPath(), name), fileName, NL)
						.getBytes(StandardCharsets.UTF_8));
			}
		};
		page.setTitle("New ABL " + kind);
		page.setDescription("Create a new ABL " + kind.toLowerCase() + " file.");
		page.setFileExtension(extension);
		addPage(page);
	}

	@Override
	public boolean performFinish() {
		final IFile file = page.createNewFile();
		if (file == null) {
			return false;
		}
		try {
			doOpenInEditor(file, new NullProgressMonitor());
		} catch (InvocationTargetException e) {
			MessageDialog.openError(getShell(), getWindowTitle(), e.getTargetException().getMessage());
		}
		return true;
	}

	protected void doOpenInEditor(IFile file, IProgressMonitor monitor) throws InvocationTargetException {
		try {
			IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), file);
		} catch (PartInitException e) {
			throw new InvocationTargetException(e);
		}
	}

	/** @return <code>name</code> qualified with the folders of <code>container</code> below its longest source PROPATH entry */
	private static String qualify(IPath container, String name) {
		final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(container.segment(0));
		IPath source = project.getFullPath();
		final IOpenEdgeProject oeProject = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(project);
		if (oeProject != null && project.getLocation() != null) {
			for (PropathEntry entry : oeProject.getPropathHandler().getPropathEntries()) {
				if (!"src".equals(entry.getKind()) && !"dir".equals(entry.getKind()) && !"folder".equals(entry.getKind())) {
					continue;
				}
				IPath path = new Path(entry.getPath().replace("@{ROOT}", project.getLocation().toString()));
				if (!path.isAbsolute()) {
					path = project.getLocation().append(path);
				}
				if (project.getLocation().isPrefixOf(path)) {
					path = project.getFullPath().append(path.removeFirstSegments(project.getLocation().segmentCount()));
					if (path.isPrefixOf(container) && path.segmentCount() > source.segmentCount()) {
						source = path;
					}
				}
			}
		}
		final StringBuilder qualified = new StringBuilder();
		for (String segment : container.removeFirstSegments(source.segmentCount()).segments()) {
			qualified.append(segment).append('.');
		}
		return qualified.append(name).toString();
	}
}
