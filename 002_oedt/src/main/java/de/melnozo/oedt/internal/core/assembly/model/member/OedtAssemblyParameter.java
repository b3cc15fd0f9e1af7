package de.melnozo.oedt.internal.core.assembly.model.member;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyParameter;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.member.EOedtParameter;

/**
 * Assembly parameter implementation.
 * 
 */
public class OedtAssemblyParameter extends AbstractOedtAssemblyMember implements
    IOedtAssemblyParameter {

  /** The parameter's datatype. */
  private IOedtElement fDatatype;
  /** The parameter datatype name. */
  private String fDatatypeName;
  /** The parameter's type (IN, OUT, INOUT). */
  private EOedtParameter fParameterType;
  /** The parameter's extent. */
  private int fExtent;

  /**
   * Instantiates a new assembly parameter.
   * 
   * @param name The parameter's name.
   * @param parent The parent element.
   */
  public OedtAssemblyParameter(final String name, final IOedtElement parent) {
    super(name, parent);
    // UNKNOWN marks a datatype that has not been resolved yet. getDatatype replaces it on first
    // use.
    fDatatype = EOedtDatatype.UNKNOWN;
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public final String getSignature() {
    final StringBuilder sb = new StringBuilder();
    sb.append(getName());
    sb.append(" : ");
    // setInputOutput must be called before the signature is built, because toString on a null mode
    // throws. The result reads "name : <mode> type", plus "[]" or "[n]" for an array.
    sb.append(fParameterType.toString());
    sb.append(" ");
    // A recognised datatype name is lower-cased, and any other name keeps its case.
    if (EOedtDatatype.getDatatype(fDatatypeName) == EOedtDatatype.UNKNOWN) {
      sb.append(fDatatypeName);
    }
    else {
      sb.append(OedtString.toLowerCase(fDatatypeName));
    }
    if (getExtent() != 0) {
      sb.append("[");
      if (getExtent() != -1) {
        sb.append(getExtent());
      }
      sb.append("]");
    }
    return sb.toString();
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  @Override
  public final String getImage() {
    // Any mode other than INPUT_OUTPUT or OUTPUT, including an unset mode, gets the input image.
    if (fParameterType == EOedtParameter.INPUT_OUTPUT) {
      return "images/member/parameter_io.png";
    }
    if (fParameterType == EOedtParameter.OUTPUT) {
      return "images/member/parameter_out.png";
    }
    return "images/member/parameter_in.png";
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public final EOedtElement getType() {
    return EOedtElement.ASSEMBLY_PARAMETER;
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public final EOedtParameter getInputOutput() {
    return fParameterType;
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public final IOedtElement getDatatype() {
    // The datatype is resolved lazily through the provider, and a result of UNKNOWN is retried on
    // every call. A resolved type is kept even if the name changes later.
    if (fDatatype == EOedtDatatype.UNKNOWN) {
      fDatatype = getProvider().getDatatype(fDatatypeName);
    }
    return fDatatype;
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public final String getDatatypeName() {
    return fDatatypeName;
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public final int getExtent() {
    return fExtent;
  }

  /**
   * Sets the IO type for this parameter.
   * 
   * @param inputOutput The parameters IO type.
   */
  public final void setInputOutput(final EOedtParameter inputOutput) {
    fParameterType = inputOutput;
  }

  /**
   * Sets the datatype name for this parameter.
   * 
   * @param datatypeName The datatype name for this parameter.
   */
  public final void setDatatypeName(final String datatypeName) {
    fDatatypeName = datatypeName;
  }

  /**
   * Sets the extent for this parameter.
   * 
   * @param extent The extent for this parameter.
   */
  public final void setExtent(final int extent) {
    // Extent 0 means a scalar, -1 an array without a fixed size, and n an array of n elements.
    fExtent = extent;
  }
}
