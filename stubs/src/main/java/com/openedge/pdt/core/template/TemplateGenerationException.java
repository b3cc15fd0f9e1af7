/* Stand-in for PDSOE's com.openedge.pdt.core.template.TemplateGenerationException (PDSOE API, not available). */
package com.openedge.pdt.core.template;

public class TemplateGenerationException extends Exception {

	private static final long serialVersionUID = 1L;

	public TemplateGenerationException(String message) {
		super(message);
	}
}
