/*
 * Tells whether the class open in an Oedt editor is a test class, judged only by whether its
 * signature ends with "Test", case-sensitively. Property names are also matched case-sensitively
 * here, and non-class files, a missing file or an unknown property give false.
 */
package de.melnozo.oedt.ui.property;

import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.ui.editor.IOedtEditor;

import org.eclipse.core.expressions.PropertyTester;

public class OedtJumpTester extends PropertyTester {
	@Override
	public boolean test(final Object receiver, final String property, final Object[] args, final Object expectedValue) {
		if (receiver instanceof IOedtEditor editor) {
			IOedtSourceFile sourceFile = editor.getSourceFile();
			if (sourceFile != null && sourceFile.isClass()) {
				String className = sourceFile.getSignature();
				if ("isTestClass".equals(property)) {
					return className.endsWith("Test");
				} else if ("isSourceClass".equals(property)) {
					return !className.endsWith("Test");
				}
			}
		}

		return false;
	}
}
