/*
 * Represents a constructor of an assembly type as a member holding an ordered parameter list, and
 * renders it two ways: getSignature lists parameter types with extents for display, and
 * getReplacement lists IO modifiers and parameter names for insertion into code. Both walk the
 * same list that getChildren returns.
 */
package de.melnozo.oedt.internal.core.assembly.model.member;

import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyConstructor;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyParameter;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.core.model.member.EOedtParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Assembly constructor implementtion.
 * 
 */
public class OedtAssemblyConstructor extends AbstractOedtAssemblyMember implements
    IOedtAssemblyConstructor {

  /** The constructor's parameters. */
  private final List<IOedtAssemblyParameter> fParameters;

  /**
   * Instantiates a new assembly constructor.
   * 
   * @param name The constructor name.
   * @param parent The parent element.
   */
  public OedtAssemblyConstructor(final String name, final IOedtElement parent) {
    super(name, parent);
    fParameters = new ArrayList<IOedtAssemblyParameter>();
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public final String getSignature() {
    final StringBuilder sb = new StringBuilder();
    sb.append(getName());
    sb.append("(");
    boolean first = true;
    for (final IOedtAssemblyParameter parameter : fParameters) {
      if (!first) {
        sb.append(", ");
      }
      // A parameter whose datatype resolved to UNKNOWN shows its raw datatype name instead, so
      // unresolved types still print the name they were declared with.
      if (parameter.getDatatype() == EOedtDatatype.UNKNOWN) {
        sb.append(parameter.getDatatypeName());
      }
      else {
        sb.append(parameter.getDatatype().getSignature());
      }
      // Extent 0 means no array and adds nothing, -1 adds empty brackets, and any other value is
      // printed inside them: extents 0, -1 and 3 give T, T[] and T[3].
      if (parameter.getExtent() != 0) {
        sb.append("[");
        if (parameter.getExtent() != -1) {
          sb.append(parameter.getExtent());
        }
        sb.append("]");
      }
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  @Override
  public final String getImage() {
    return getImage(getAccess(), "images/member/constructor");
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public final EOedtElement getType() {
    return EOedtElement.ASSEMBLY_CONSTRUCTOR;
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public final List<IOedtAssemblyParameter> getChildren() {
    // Returns the backing list itself, not a copy, so parameters added to it appear in later
    // signatures and replacements.
    return fParameters;
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public final boolean hasChildren() {
    return !fParameters.isEmpty();
  }

  /**
   * {@inheritDoc}
   * 
   * @param keywordCase {@inheritDoc}
   * @return {@inheritDoc}
   */
  public final String getReplacement(final IOedtKeywordCase keywordCase) {
    if (fParameters.isEmpty()) {
      return getName() + "()";
    }
    final StringBuilder sb = new StringBuilder();
    sb.append(getName());
    sb.append("(");
    for (int i = 0; i < fParameters.size(); i++) {
      if (i > 0) {
        sb.append(", ");
      }
      final IOedtAssemblyParameter parameter = fParameters.get(i);
      // Input parameters are written by name alone, while other modes are prefixed with the
      // modifier text from keywordCase and a space, so an output parameter p followed by an input
      // q gives Name(<modifier> p, q).
      if (parameter.getInputOutput() != EOedtParameter.INPUT) {
        sb.append(keywordCase.getIOModifier(parameter.getInputOutput()));
        sb.append(" ");
      }
      sb.append(parameter.getName());
    }
    sb.append(")");
    return sb.toString();
  }
}
