/* Stand-in for PDSOE's com.openedge.pdt.text.editor.IOpenDeclarationProcessor (PDSOE API, not available): opens the declaration of an ABL element. */
package com.openedge.pdt.text.editor;

import com.openedge.pdt.core.ast.model.IASTNode;

public interface IOpenDeclarationProcessor {

	boolean openDeclaration(IASTNode node);

	boolean openDeclarationAtOffset(int offset);
}
