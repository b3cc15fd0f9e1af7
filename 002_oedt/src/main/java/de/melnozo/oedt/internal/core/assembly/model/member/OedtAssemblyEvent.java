/*
 * Represents an event of an assembly type with its ordered parameter list, building a signature
 * from parameter types and extents and reusing the access-based image lookup with the event
 * prefix. The replacement text is inherited and is just the name.
 */
package de.melnozo.oedt.internal.core.assembly.model.member;

import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyEvent;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyParameter;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Assembly event implementation.
 * 
 */
public class OedtAssemblyEvent extends AbstractOedtAssemblyMember implements IOedtAssemblyEvent {

  /** The event's parameters. */
  private final List<IOedtAssemblyParameter> fParameters;

  /**
   * Instantiates a new assembly event.
   * 
   * @param name The event's name.
   * @param parent The parent element.
   */
  public OedtAssemblyEvent(final String name, final IOedtElement parent) {
    super(name, parent);
    fParameters = new ArrayList<IOedtAssemblyParameter>();
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public final String getSignature() {
    // Unlike constructors and methods, an event without parameters is shown as its bare name, with
    // no parentheses.
    if (fParameters.isEmpty()) {
      return getName();
    }
    final StringBuilder sb = new StringBuilder();
    sb.append(getName());
    sb.append("(");
    boolean first = true;
    for (final IOedtAssemblyParameter parameter : fParameters) {
      if (!first) {
        sb.append(", ");
      }
      if (parameter.getDatatype() == EOedtDatatype.UNKNOWN) {
        sb.append(parameter.getDatatypeName());
      }
      else {
        sb.append(parameter.getDatatype().getSignature());
      }
      // Extent 0 means scalar and adds nothing, -1 gives empty brackets, and any other value n
      // gives [n].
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
    // Access picks the suffix, so a public event maps to images/member/event_pub.png.
    return getImage(getAccess(), "images/member/event");
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public final EOedtElement getType() {
    return EOedtElement.ASSEMBLY_EVENT;
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public final List<IOedtAssemblyParameter> getChildren() {
    // The backing list is returned directly, so adding to it changes what getSignature and
    // hasChildren report.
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
}
