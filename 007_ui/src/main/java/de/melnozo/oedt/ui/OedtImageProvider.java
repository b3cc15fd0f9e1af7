/*
 * Produces icons for model elements, editors, severities and quick fixes, combining a base image
 * with up to four overlay images and caching results in a shared ImageRegistry. Each element kind
 * gets a five-slot key array: slot 0 is the base image path and slots 1 to 4 are overlay paths or
 * empty strings. The slots map to the top-left, top-right, bottom-left and bottom-right decoration
 * positions of DecorationOverlayIcon, and the concatenated slots form the registry key, so equal
 * combinations share one cached image. Editor images additionally scan the annotation model so
 * problems show before markers update.
 */
package de.melnozo.oedt.ui;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyMember;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibMember;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceProject;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;

import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class OedtImageProvider implements IOedtImageProvider {
	private static final String STATIC_IMG = "images/modifier/static.png";
	private static final String FINAL_IMG = "images/modifier/final.png";
	private static final String ABSTRACT_IMG = "images/modifier/abstract.png";
	private static final String OVERRIDE_IMG = "images/modifier/override.png";
	private static final String ERROR_IMG = "images/modifier/error.png";
	private static final String WARNING_IMG = "images/modifier/warning.png";
	private static final String VIRTUAL_IMG = "images/modifier/virtual.png";
	private static final String ANNOTATION_IMG = "images/modifier/annotation.png";
	private static final String LOCK_IMG = "images/modifier/lock.png";
	private static final String HAS_TEST_IMG = "images/modifier/class-has-test.png";

	/**
	 * Shared cache keyed by the concatenated slot strings; entries are created lazily in
	 * createImage and getQuickFixAnnotationImage.
	 */
	private final ImageRegistry fImageRegistry;

	/**
	 * Constructs a new {@link OedtImageProvider} instance.
	 *
	 * @param imageRegistry the image registry
	 */
	public OedtImageProvider(ImageRegistry imageRegistry) {
		super();
		fImageRegistry = imageRegistry;
	}

	/**
	 * @see de.melnozo.oedt.ui.IOedtImageProvider#getImage(de.melnozo.oedt.core.model.IOedtElement)
	 */
	@Override
	public final Image getImage(IOedtElement element) {
		String baseImage = element.getImage();
		String[] imageKeys = null;
		// Member types are tested before file and project types; the first matching interface
		// decides which decorations apply.
		if (element instanceof IOedtSourceMember) {
			imageKeys = createImageKeys((IOedtSourceMember) element, baseImage);
		} else if (element instanceof IOedtAssemblyMember) {
			imageKeys = createImageKeys((IOedtAssemblyMember) element, baseImage);
		} else if (element instanceof IOedtProclibMember) {
			imageKeys = createImageKeys((IOedtProclibMember) element, baseImage);
		} else if (element instanceof IOedtAssemblyFile) {
			imageKeys = createImageKeys((IOedtAssemblyFile) element, baseImage);
		} else if (element instanceof IOedtProclibFile) {
			imageKeys = createImageKeys((IOedtProclibFile) element, baseImage);
		} else if (element instanceof IOedtSourceFile) {
			imageKeys = createImageKeys((IOedtSourceFile) element, baseImage);
		} else if (element instanceof IOedtSourceProject) {
			imageKeys = createImageKeys((IOedtSourceProject) element, baseImage);
		} else {
			// Elements of any other kind get just the base image, with all overlay slots empty.
			imageKeys = new String[] { baseImage, "", "", "", "" };
		}
		return createImage(imageKeys);
	}

	/**
	 * @see de.melnozo.oedt.ui.IOedtImageProvider#getEditorImage(de.melnozo.oedt.core.project.model.IOedtSourceFile,
	 *      org.eclipse.jface.text.source.IAnnotationModel)
	 */
	@Override
	public final Image getEditorImage(IOedtSourceFile sourceFile, IAnnotationModel annotationModel) {
		// Starts from the marker-based decorations of the file, then lets live editor annotations
		// replace the problem slot.
		String[] imageKeys = createImageKeys(sourceFile, sourceFile.getImage());
		Iterator< ? > e = annotationModel.getAnnotationIterator();
		while (e.hasNext()) {
			// The loop stops at the first error or warning annotation found, so slot 3 reflects
			// whichever comes first in iteration order, not the highest severity; with none, the
			// marker-derived value remains.
			Annotation annotation = (Annotation) e.next();
			if ("com.openedge.pdt.text.error".equals(annotation.getType())) {
				imageKeys[3] = ERROR_IMG;
				break;
			} else if ("com.openedge.pdt.text.warning".equals(annotation.getType())) {
				imageKeys[3] = WARNING_IMG;
				break;
			}
		}
		if (OedtUIPlugin.getSourceElementProvider(sourceFile).hasTestClass(sourceFile)) {
			imageKeys[1] = HAS_TEST_IMG;
		}
		return createImage(imageKeys);
	}

	/**
	 * @see de.melnozo.oedt.ui.IOedtImageProvider#getQuickFixAnnotationImage()
	 */
	@Override
	public final Image getQuickFixAnnotationImage() {
		Image image = fImageRegistry.get(ANNOTATION_IMG);
		if (image == null) {
			// Created once and registered so later calls reuse the same image.
			image = OedtUIPlugin.getImageDescriptor(ANNOTATION_IMG).createImage();
			fImageRegistry.put(ANNOTATION_IMG, image);
		}
		return image;
	}

	/**
	 * @see de.melnozo.oedt.ui.IOedtImageProvider#getSeverityImage(int)
	 */
	@Override
	public final Image getSeverityImage(int severity) {
		ISharedImages platformSharedImages = PlatformUI.getWorkbench().getSharedImages();
		if (severity == IMarker.SEVERITY_INFO) {
			return platformSharedImages.getImage(ISharedImages.IMG_OBJS_INFO_TSK);
		} else if (severity == IMarker.SEVERITY_WARNING) {
			return platformSharedImages.getImage(ISharedImages.IMG_OBJS_WARN_TSK);
		} else if (severity == IMarker.SEVERITY_ERROR) {
			return platformSharedImages.getImage(ISharedImages.IMG_OBJS_ERROR_TSK);
		} else {
			return platformSharedImages.getImage(ISharedImages.IMG_OBJS_INFO_TSK);
		}
	}

	/**
	 * @see de.melnozo.oedt.ui.IOedtImageProvider#getFakeConstructorImage()
	 */
	@Override
	public final Image getFakeConstructorImage() {
		return createImage(new String[] { "images/member/constructor_pub.png", "", "", "", "" });
	}

	private String[] createImageKeys(IOedtSourceProject sourceProject, String baseImage) {
		String[] imageKeys = { baseImage, "", "", "", "" };
		IProject project = sourceProject.getResource();
		// A missing or closed project gets only the base image, without problem or linked
		// decorations.
		if (project == null || !project.isAccessible()) {
			return imageKeys;
		}
		try {
			// Searches the whole project tree for the highest problem marker of the OpenEdge
			// marker type; info or no markers leave slot 3 empty.
			int severity = project.findMaxProblemSeverity("com.openedge.pdt.text.progressMarker", true, IResource.DEPTH_INFINITE);
			if (severity == IMarker.SEVERITY_WARNING) {
				imageKeys[3] = WARNING_IMG;
			} else if (severity == IMarker.SEVERITY_ERROR) {
				imageKeys[3] = ERROR_IMG;
			}
		} catch (CoreException e) {
		}
		if (project.isLinked()) {
			imageKeys[4] = VIRTUAL_IMG;
		}
		return imageKeys;
	}

	private String[] createImageKeys(IOedtAssemblyFile assemblyFile, String baseImage) {
		String[] imageKeys = { baseImage, "", "", "", "" };
		if (assemblyFile.isFinal()) {
			imageKeys[1] = FINAL_IMG;
		}
		// Checked after isFinal, so an element reporting both shows the abstract overlay in slot
		// 1.
		if (assemblyFile.isAbstract()) {
			imageKeys[1] = ABSTRACT_IMG;
		}
		if (assemblyFile.isStatic()) {
			imageKeys[2] = STATIC_IMG;
		}
		return imageKeys;
	}

	private String[] createImageKeys(IOedtProclibFile proclibFile, String baseImage) {
		String[] imageKeys = { baseImage, "", "", "", "" };
		if (proclibFile.isFinal()) {
			imageKeys[1] = FINAL_IMG;
		}
		if (proclibFile.isAbstract()) {
			imageKeys[1] = ABSTRACT_IMG;
		}
		if (proclibFile.isStatic()) {
			imageKeys[2] = STATIC_IMG;
		}
		return imageKeys;
	}

	private String[] createImageKeys(IOedtSourceFile sourceFile, String baseImage) {
		String[] imageKeys = { baseImage, "", "", "", "" };
		// Unlike the project case, only markers on the file itself are examined (DEPTH_ZERO).
		IFile resource = sourceFile.getResource();
		if (resource != null) {
			try {
				int severity = resource.findMaxProblemSeverity("com.openedge.pdt.text.progressMarker", true, IResource.DEPTH_ZERO);
				if (severity == IMarker.SEVERITY_WARNING) {
					imageKeys[3] = WARNING_IMG;
				} else if (severity == IMarker.SEVERITY_ERROR) {
					imageKeys[3] = ERROR_IMG;
				}
			} catch (CoreException e) {
			}
			if (resource.isLinked()) {
				imageKeys[4] = VIRTUAL_IMG;
			}
		} else {
			// A source file with no workspace resource is shown with the lock overlay in the
			// bottom-right slot.
			imageKeys[4] = LOCK_IMG;
		}
		// The test-class overlay takes slot 1 whenever a test class exists.
		if (OedtUIPlugin.getSourceElementProvider(sourceFile).hasTestClass(sourceFile)) {
			imageKeys[1] = HAS_TEST_IMG;
		}
		return imageKeys;
	}

	private String[] createImageKeys(IOedtAssemblyMember assemblyMember, String baseImage) {
		String[] imageKeys = { baseImage, "", "", "", "" };
		if (assemblyMember.isFinal()) {
			imageKeys[1] = FINAL_IMG;
		}
		if (assemblyMember.isAbstract()) {
			imageKeys[1] = ABSTRACT_IMG;
		}
		if (assemblyMember.isOverride()) {
			imageKeys[2] = OVERRIDE_IMG;
		}
		// Static is checked last, so a static override shows the static overlay in slot 2.
		if (assemblyMember.isStatic()) {
			imageKeys[2] = STATIC_IMG;
		}
		return imageKeys;
	}

	private String[] createImageKeys(IOedtProclibMember proclibMember, String baseImage) {
		String[] imageKeys = { baseImage, "", "", "", "" };
		if (proclibMember.isFinal()) {
			imageKeys[1] = FINAL_IMG;
		}
		if (proclibMember.isAbstract()) {
			imageKeys[1] = ABSTRACT_IMG;
		}
		if (proclibMember.isOverride()) {
			imageKeys[2] = OVERRIDE_IMG;
		}
		if (proclibMember.isStatic()) {
			imageKeys[2] = STATIC_IMG;
		}
		return imageKeys;
	}

	private String[] createImageKeys(IOedtSourceMember sourceMember, String baseImage) {
		String[] imageKeys = { baseImage, "", "", "", "" };
		if (sourceMember.isFinal()) {
			imageKeys[1] = FINAL_IMG;
		}
		if (sourceMember.isAbstract()) {
			imageKeys[1] = ABSTRACT_IMG;
		}
		if (sourceMember.isOverride()) {
			imageKeys[2] = OVERRIDE_IMG;
		}
		if (sourceMember.isStatic()) {
			imageKeys[2] = STATIC_IMG;
		}
		return imageKeys;
	}

	/**
	 * Example: base "images/a.png" with only STATIC_IMG in slot 2 gives the key
	 * "images/a.pngimages/modifier/static.png".
	 */
	private Image createImage(String[] imageKeys) {
		StringBuilder sb = new StringBuilder();
		sb.append(imageKeys[0]);
		sb.append(imageKeys[1]);
		sb.append(imageKeys[2]);
		sb.append(imageKeys[3]);
		sb.append(imageKeys[4]);
		String imageKey = sb.toString();
		Image image = fImageRegistry.get(imageKey);
		if (image == null) {
			image = createDecoratedImage(imageKeys);
			// ImageRegistry rejects a second put for an existing key; in that case the already
			// registered image is returned instead of the one just built.
			try {
				fImageRegistry.put(imageKey, image);
			} catch (Exception e) {
				Image img = fImageRegistry.get(imageKey);
				if (img != null) {
					image = img;
				}
			}
		}
		return image;
	}

	private Image createDecoratedImage(String[] imageKeys) {
		ImageDescriptor baseImage = OedtUIPlugin.getImageDescriptor(imageKeys[0]);
		// Array index 4 is the underlay position and stays null; slots 1 to 4 of the keys fill
		// indices 0 to 3.
		ImageDescriptor[] overlayDescriptors = new ImageDescriptor[5];
		if (!imageKeys[1].isEmpty()) {
			overlayDescriptors[0] = OedtUIPlugin.getImageDescriptor(imageKeys[1]);
		}
		if (!imageKeys[2].isEmpty()) {
			overlayDescriptors[1] = OedtUIPlugin.getImageDescriptor(imageKeys[2]);
		}
		if (!imageKeys[3].isEmpty()) {
			overlayDescriptors[2] = OedtUIPlugin.getImageDescriptor(imageKeys[3]);
		}
		if (!imageKeys[4].isEmpty()) {
			overlayDescriptors[3] = OedtUIPlugin.getImageDescriptor(imageKeys[4]);
		}
		// Empty slots leave their descriptor null, which DecorationOverlayIcon treats as no
		// overlay at that position.
		Image image = baseImage.createImage();
		DecorationOverlayIcon overlayIcon = new DecorationOverlayIcon(image, overlayDescriptors);
		return overlayIcon.createImage();
	}
}
