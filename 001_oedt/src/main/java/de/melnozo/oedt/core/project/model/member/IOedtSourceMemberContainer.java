/*
 * Source member that holds nested members and offers them grouped by kind: parameters, variables,
 * buffers, widgets, includes and preprocessors. Each group is a separate collection, and
 * getChildren is narrowed to source members.
 */
package de.melnozo.oedt.core.project.model.member;

import java.util.Collection;

public interface IOedtSourceMemberContainer extends IOedtSourceMember {

    public Collection<IOedtSourceParameter> getParameters();

    public Collection<IOedtSourceVariable> getVariables();

    public Collection<IOedtSourceBuffer> getBuffers();

    public Collection<IOedtSourceWidget> getWidgets();

    public Collection<IOedtSourceInclude> getIncludes();

    public Collection<IOedtSourcePreprocessor> getPreprocessors();

    @Override
    public Collection<IOedtSourceMember> getChildren();
}
