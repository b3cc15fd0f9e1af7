/*
 * Holds a container member's child members in one collection and answers typed queries by
 * filtering that collection on each member's element type. Until setMembers is called the
 * collection is an empty immutable list, so hasChildren is false and every typed getter returns an
 * empty list. Each typed getter walks the whole collection in its iteration order and returns a
 * new list of the matching members, cast to the requested interface. The copy constructor shares
 * the source container's collection rather than duplicating it.
 */
package de.melnozo.oedt.internal.core.project.model.member;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.member.IOedtSourceBuffer;
import de.melnozo.oedt.core.project.model.member.IOedtSourceInclude;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMemberContainer;
import de.melnozo.oedt.core.project.model.member.IOedtSourceParameter;
import de.melnozo.oedt.core.project.model.member.IOedtSourcePreprocessor;
import de.melnozo.oedt.core.project.model.member.IOedtSourceVariable;
import de.melnozo.oedt.core.project.model.member.IOedtSourceWidget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * The abstract class for all source container classes which implement
 * parameters, variables, buffers, widgets, includes and preprocessors.
 */
public abstract class AbstractOedtSourceMemberContainer
    extends AbstractOedtSourceMember implements IOedtSourceMemberContainer {

  // Containing members of various parse types
  private Collection<IOedtSourceMember> fMembers;

  /**
   * @see AbstractOedtSourceMember#AbstractOedtSourceMember(String, IOedtElement, int)
   */
  public AbstractOedtSourceMemberContainer(final String name,
      final IOedtElement parent, final int parentListID) {

    super(name, parent, parentListID);
    // An empty immutable list rather than null lets getChildren, hasChildren and the typed getters
    // work before setMembers is called.
    fMembers = Collections.emptyList();
  }

  /**
   * @see AbstractOedtSourceMember#AbstractOedtSourceMember(String,
   *      IOedtElement, AbstractOedtSourceMember)
   */
  public AbstractOedtSourceMemberContainer(final String name, final IOedtElement parent,
      final AbstractOedtSourceMemberContainer sourceMemberContainer) {

    super(name, parent, sourceMemberContainer);
    // Only the reference is copied, so changes made inside the shared collection show in both
    // containers, while a later setMembers on either one replaces only that object's field.
    fMembers = sourceMemberContainer.fMembers;
  }

  @Override
  public final Collection<IOedtSourceMember> getChildren() {

    // The stored collection is returned as it is, not copied, so callers see the same collection
    // that was passed to setMembers.
    return fMembers;
  }

  @Override
  public final boolean hasChildren() {

    return !fMembers.isEmpty();
  }

  @Override
  public final Collection<IOedtSourceParameter> getParameters() {

    // With no members, callers get an empty immutable list; otherwise they get a fresh ArrayList,
    // which may be empty if no member matches.
    if (fMembers.isEmpty()) {
      return Collections.emptyList();
    }

    final Collection<IOedtSourceParameter> parameters = new ArrayList<IOedtSourceParameter>();
    for (final IOedtSourceMember member : fMembers) {

      // The filter relies on getType, so a member reporting SOURCE_PARAMETER must implement
      // IOedtSourceParameter or the cast throws ClassCastException. For example, members
      // [parameter a, variable b, parameter c] yield [a, c].
      if (member.getType() == EOedtElement.SOURCE_PARAMETER) {
        parameters.add((IOedtSourceParameter) member);
      }
    }

    return parameters;
  }

  @Override
  public final Collection<IOedtSourceVariable> getVariables() {

    if (fMembers.isEmpty()) {
      return Collections.emptyList();
    }

    final Collection<IOedtSourceVariable> variables = new ArrayList<IOedtSourceVariable>();
    for (final IOedtSourceMember member : fMembers) {

      if (member.getType() == EOedtElement.SOURCE_VARIABLE) {
        variables.add((IOedtSourceVariable) member);
      }
    }

    return variables;
  }

  @Override
  public final Collection<IOedtSourceBuffer> getBuffers() {

    if (fMembers.isEmpty()) {
      return Collections.emptyList();
    }

    final Collection<IOedtSourceBuffer> buffers = new ArrayList<IOedtSourceBuffer>();
    for (final IOedtSourceMember member : fMembers) {

      // Uses the same filter-and-cast pattern, so a SOURCE_BUFFER member must implement
      // IOedtSourceBuffer.
      if (member.getType() == EOedtElement.SOURCE_BUFFER) {
        buffers.add((IOedtSourceBuffer) member);
      }
    }

    return buffers;
  }

  @Override
  public final Collection<IOedtSourceWidget> getWidgets() {

    if (fMembers.isEmpty()) {
      return Collections.emptyList();
    }

    final Collection<IOedtSourceWidget> widgets = new ArrayList<IOedtSourceWidget>();
    for (final IOedtSourceMember member : fMembers) {

      if (member.getType() == EOedtElement.SOURCE_WIDGET) {
        widgets.add((IOedtSourceWidget) member);
      }
    }

    return widgets;
  }

  @Override
  public final Collection<IOedtSourceInclude> getIncludes() {

    if (fMembers.isEmpty()) {
      return Collections.emptyList();
    }

    final Collection<IOedtSourceInclude> includes = new ArrayList<IOedtSourceInclude>();
    for (final IOedtSourceMember member : fMembers) {

      // Include members found here are the ones getFile uses to resolve a member's file through
      // getIncludeFile.
      if (member.getType() == EOedtElement.SOURCE_INCLUDE) {
        includes.add((IOedtSourceInclude) member);
      }
    }

    return includes;
  }

  @Override
  public final Collection<IOedtSourcePreprocessor> getPreprocessors() {

    if (fMembers.isEmpty()) {
      return Collections.emptyList();
    }

    final Collection<IOedtSourcePreprocessor> preprocs = new ArrayList<IOedtSourcePreprocessor>();
    for (final IOedtSourceMember member : fMembers) {

      // Uses the same pattern for SOURCE_PREPROCESSOR members, keeping their collection order.
      if (member.getType() == EOedtElement.SOURCE_PREPROCESSOR) {
        preprocs.add((IOedtSourcePreprocessor) member);
      }
    }

    return preprocs;
  }

  /**
   * Sets the contained members.
   *
   * @param members The list with contained elements
   */
  public final void setMembers(final Collection<IOedtSourceMember> members) {

    // The given collection is stored itself; passing null would make hasChildren and every typed
    // getter throw NullPointerException on isEmpty.
    fMembers = members;
  }
}
