/*
 * Answers four property-test questions about the source file open in an Oedt editor, for
 * expression-based enablement. test matches the property name ignoring case, takes the editor's
 * source file and hands it to one private check. Any other receiver or property yields false, and
 * args and expectedValue are not consulted. Each check returns false when the editor has no source
 * file.
 */
package de.melnozo.oedt.ui.property;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.ui.editor.IOedtEditor;

import java.util.Set;

import org.eclipse.core.expressions.PropertyTester;

public class OedtEditorFileTester extends PropertyTester {
	@Override
	public final boolean test(final Object receiver, final String property, final Object[] args, final Object expectedValue) {
		if (receiver instanceof IOedtEditor editor) {
			if ("isClass".equalsIgnoreCase(property)) {
				return isClass(editor.getSourceFile());
			} else if ("isInclude".equalsIgnoreCase(property)) {
				return isInclude(editor.getSourceFile());
			} else if ("isAppbuilderFile".equalsIgnoreCase(property)) {
				// "isAppbuilderFile" is answered by the source file's isWindow flag.
				return isAppbuilderFile(editor.getSourceFile());
			} else if ("isVisualDesignerClass".equalsIgnoreCase(property)) {
				return isVisualDesignerClass(editor.getSourceFile());
			}
		}

		return false;
	}

	private boolean isClass(final IOedtSourceFile sourceFile) {
		if (sourceFile != null && sourceFile.isClass()) {
			return true;
		}

		return false;
	}

	private boolean isInclude(final IOedtSourceFile sourceFile) {
		if (sourceFile != null && sourceFile.isInclude()) {
			return true;
		}

		return false;
	}

	private boolean isAppbuilderFile(final IOedtSourceFile sourceFile) {
		if (sourceFile != null && sourceFile.isWindow()) {
			return true;
		}

		return false;
	}

	private boolean isVisualDesignerClass(final IOedtSourceFile sourceFile) {
		if (sourceFile != null) {
			// All class parents are collected recursively, but only those of assembly-file type
			// are compared. The result is true on the first whose qualified name equals one of
			// seven fixed base-class names, ignoring case.
			Set<IOedtElement> classParents = sourceFile.computeClassParentsRecursive();
			for (IOedtElement classParent : classParents) {
				if (classParent.getType() == EOedtElement.ASSEMBLY_FILE) {
					IOedtAssemblyFile assemblyFile = (IOedtAssemblyFile) classParent;
					String className = assemblyFile.getQualifiedName();
					if ("Progress.Windows.Form".equalsIgnoreCase(className)
							|| "Progress.Windows.UserControl".equalsIgnoreCase(className)
							|| "Progress.Windows.FormCommon".equalsIgnoreCase(className)
							|| "Progress.Windows.WindowContainer".equalsIgnoreCase(className)
							|| "Telerik.WinControls.Ui.RadFormControlBase".equalsIgnoreCase(className)
							|| "Telerik.WinControls.Ui.RadRibbonForm".equalsIgnoreCase(className)
							|| "System.Windows.Forms.Form".equalsIgnoreCase(className)) {
						return true;
					}
				}
			}

			// No matching assembly parent was found, which includes an empty parent set.
			return false;
		}

		return false;
	}
}
