/*
 * A member that also holds nested declarations, exposing its parameters, variables, buffers,
 * widgets, preprocessor definitions and includes as separate lists.
 */
package de.melnozo.oedt.core.model.member;

import java.util.List;

public interface IOedtMemberContainer extends IOedtMember {
	
	public List<IOedtParameter> getParameters();
	public List<IOedtVariable> getVariables();
	public List<IOedtBuffer> getBuffers();
	public List<IOedtWidget> getWidgets();
	public List<IOedtPreprocessor> getPreprocessors();
	public List<IOedtInclude> getIncludes();
}
