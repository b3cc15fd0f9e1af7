/* Stand-in for PDSOE's com.openedge.pdt.core.template.ITemplateGenerator (PDSOE API, not available): generates the ABL code of a template. */
package com.openedge.pdt.core.template;

public interface ITemplateGenerator {

	String generate(TemplateArgsImpl args) throws TemplateGenerationException;
}
