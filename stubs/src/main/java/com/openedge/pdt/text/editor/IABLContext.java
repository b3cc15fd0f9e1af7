/* Stand-in for PDSOE's com.openedge.pdt.text.editor.IABLContext (PDSOE API, not available): the ABL source context that PDSOE's editor actions work on. */
package com.openedge.pdt.text.editor;

public interface IABLContext {
}
