package de.melnozo.oedt.internal.core.project.model.member;

import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.core.model.member.EOedtParameter;
import de.melnozo.oedt.core.project.model.member.IOedtSourceConstructor;
import de.melnozo.oedt.core.project.model.member.IOedtSourceParameter;

import java.util.Collection;

/**
 * Class for constructor objects in source files, which has parameters but no type.
 */
public class OedtSourceConstructor extends AbstractOedtSourceMemberContainer
    implements IOedtSourceConstructor {

  /**
   * @see AbstractOedtSourceMember#AbstractOedtSourceMember(String,
   *      IOedtElement, int)
   */
  public OedtSourceConstructor(final String name, final IOedtElement parent,
      final int parentListID) {

    super(name, parent, parentListID);
  }

  /**
   * Creates a constructor as copy of another source member.
   *
   * @param name The name of the new constructor
   * @param parent The parent of the constructor
   * @param sourceConstructor The source member to copy
   */
  public OedtSourceConstructor(final String name, final IOedtElement parent,
      final OedtSourceConstructor sourceConstructor) {

    super(name, parent, sourceConstructor);
  }

  /**
   * Lists each parameter's datatype, not its name, e.g. "name(A, B[3], C[])" for a plain
   * parameter, one with extent 3 and one with dynamic extent.
   */
  @Override
  public final String getSignature() {

    // Fill the parameters as signature in brackets
    final Collection<IOedtSourceParameter> parameters = getParameters();
    final StringBuilder sb = new StringBuilder();
    sb.append(getName());
    sb.append("(");

    boolean first = true;
    for (final IOedtSourceParameter parameter : parameters) {
      if (!first) {
        sb.append(", ");
      }

      // Add the datatype, unknown datatypes by their parsed name
      if (parameter.getDatatype() == EOedtDatatype.UNKNOWN) {
        // Unknown datatypes are shown by their parsed name.
        sb.append(parameter.getDatatypeName());
      } else {
        sb.append(parameter.getDatatype().getSignature());
      }

      // Add his extent dimension if needed
      if (parameter.getExtent() != 0) {
        sb.append("[");
        // Check for dynamic extent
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

  @Override
  public final String getImage() {

    return getImage(getAccess(), "images/member/constructor");
  }

  @Override
  public final EOedtElement getType() {

    return EOedtElement.SOURCE_CONSTRUCTOR;
  }

  @Override
  public final String getReplacement(final IOedtKeywordCase keywordCase) {

    // The replacement is call text built from the parameter names, not the datatypes.
    final Collection<IOedtSourceParameter> parameters = getParameters();

    if (parameters.isEmpty()) {
      // With no parameters the result is "name()".
      return new StringBuilder(String.valueOf(getName())).append("()").toString();

    } else {

      final StringBuilder sb = new StringBuilder();
      sb.append(getName());

      sb.append("(");

      boolean first = true;
      for (final IOedtSourceParameter parameter : parameters) {
        if (!first) {
          sb.append(", ");
        }

        // Add input output only if it is needed
        if (parameter.getInputOutput() != EOedtParameter.INPUT) {
          sb.append(keywordCase.getIOModifier(parameter.getInputOutput()));
          sb.append(" ");
        }

        final IOedtElement datatype = parameter.getDatatype();
        // Only table and buffer parameters get their datatype keyword, e.g. an output table
        // parameter tt becomes the output keyword, the table keyword, then "tt".
        if (datatype == EOedtDatatype.TABLE || datatype == EOedtDatatype.BUFFER) {
          sb.append(keywordCase.getDatatype((EOedtDatatype) datatype));
          sb.append(" ");
        }

        sb.append(parameter.getName());

        first = false;
      }

      sb.append(")");

      return sb.toString();
    }
  }
}
