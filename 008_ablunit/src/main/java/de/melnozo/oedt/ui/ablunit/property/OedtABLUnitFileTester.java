/*
 * Answers the expression property "isTestClass" for file editor inputs. test passes the input to
 * isTestClass, which goes on only when the input belongs to the active editor of the active window
 * and that editor's id starts with the given prefix. hasDocumentTestAnnotation then scans the
 * editor's document text for the markers. Any missing link in that chain yields false.
 */
package de.melnozo.oedt.ui.ablunit.property;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * The Class OedtABLUnitFileTester. Test if ABLUnit File is opened
 *
 */
public class OedtABLUnitFileTester extends PropertyTester {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.expressions.PropertyTester#test(java.lang.Object,
	 * java.lang.String, java.lang.Object[], java.lang.Object)
	 */
	public final boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		// The property name is compared case-insensitively; args and expectedValue are ignored,
		// and any other receiver type gives false.
		if("isTestClass".equalsIgnoreCase(property) && receiver instanceof IFileEditorInput) {
			return isTestClass((IFileEditorInput)receiver);
		}
		return false;
	}
	
	/**
	 * Checks if is test class.
	 *
	 * @param input the input
	 * @return true, if is test class
	 */
	private boolean isTestClass(IFileEditorInput input) {
	    final IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	        if(activeWorkbenchWindow != null){	
            final IWorkbenchPage activeWorkbenchPage = activeWorkbenchWindow.getActivePage();
            if(activeWorkbenchPage != null){
                final IEditorPart editorPart = activeWorkbenchPage.getActiveEditor();
                // Only the active editor is checked, so an input open in a background editor
                // yields false even if it contains the markers.
                if(editorPart != null && input.equals(editorPart.getEditorInput())){
                    final IEditorSite editorSite = editorPart.getEditorSite();
                    if(editorSite != null){
                        final String editorID = editorSite.getId();
                        if(editorID != null && editorID.startsWith("de.melnozo.oedt.ui.editor.OedtEditor")){
                            // The text comes from the document the editor adapts to, not from
                            // reading the file itself.
                            final IDocument document = (IDocument) editorPart.getAdapter(IDocument.class);
                            if(document != null){
                                return hasDocumentTestAnnotation(document);
                            }
                        }
                    }
                }
            }
	    }
	    return false;
	}
	
	/**
	 * Checks for document test annotation.
	 *
	 * @param document the document
	 * @return true, if successful
	 */
	private boolean hasDocumentTestAnnotation(IDocument document) {
        String text = document.get();
        // Plain substring search: "@Test" without the trailing dot does not match, while either
        // marker counts anywhere in the text, including comments or strings.
        if(!text.contains("@Test.") && !text.contains("@TestSuite")){
            return false;
        }
        return true;
    }


}
