/* Stand-in for PDSOE's com.openedge.pdt.core.template.TemplateArgsImpl (PDSOE API, not available): the named arguments of a template. */
package com.openedge.pdt.core.template;

import java.util.HashMap;
import java.util.Map;

public class TemplateArgsImpl {

	private final Map<String, Object> fArgs = new HashMap<>();

	public void set(String key, Object value) {
		fArgs.put(key, value);
	}

	public Object get(String key) {
		return fArgs.get(key);
	}
}
