package de.melnozo.oedt.internal.core.assembly.model.member;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyMethod;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyParameter;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.core.model.member.EOedtParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Assembly method implementation.
 * 
 */
public class OedtAssemblyMethod extends AbstractOedtAssemblyMember implements IOedtAssemblyMethod {

  /** The method's parameters. */
  private final List<IOedtAssemblyParameter> fParameters;

  /** The method's return datatype. */
  private IOedtElement fDatatype;
  /** The method's return datatype name. */
  private String fDatatypeName;
  /** The method's return extent. */
  private int fExtent;

  /** A flag if the method is final; */
  private boolean fIsFinal;
  /** A flag if the method is abstract; */
  private boolean fIsAbstract;
  /** A flag if the method is override; */
  private boolean fIsOverride;

  /**
   * Instantiates a new assembly method.
   * 
   * @param name The method name.
   * @param parent The parent element.
   */
  public OedtAssemblyMethod(final String name, final IOedtElement parent) {
    super(name, parent);
    fParameters = new ArrayList<IOedtAssemblyParameter>();
    // UNKNOWN marks a return type that has not been resolved yet. getDatatype replaces it on first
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
    sb.append(" : ");
    // The return type is taken from the stored name, not from getDatatype. A name that
    // EOedtDatatype recognises is lower-cased, and any other name keeps its case.
    if (EOedtDatatype.getDatatype(fDatatypeName) == EOedtDatatype.UNKNOWN) {
      sb.append(fDatatypeName);
    }
    else {
      sb.append(OedtString.toLowerCase(fDatatypeName));
    }
    // The return extent follows the parameter rule: 0 adds nothing, -1 adds "[]", and n adds
    // "[n]". For example, parameters A and B[] returning type C with extent 2 give "Name(A, B[]) :
    // c[2]" when C is a recognised datatype.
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
    return getImage(getAccess(), "images/member/method");
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public final EOedtElement getType() {
    return EOedtElement.ASSEMBLY_METHOD;
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public final List<IOedtAssemblyParameter> getChildren() {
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
    // Parentheses are always written, so a method without parameters is inserted as "Name()".
    final StringBuilder sb = new StringBuilder();
    sb.append(getName());
    sb.append("(");
    boolean first = true;
    for (final IOedtAssemblyParameter parameter : fParameters) {
      if (!first) {
        sb.append(", ");
      }
      // INPUT parameters are inserted by name alone, and other modes are prefixed with the
      // modifier in the caller's keyword case.
      if (parameter.getInputOutput() != EOedtParameter.INPUT) {
        sb.append(keywordCase.getIOModifier(parameter.getInputOutput()));
        sb.append(" ");
      }
      sb.append(parameter.getName());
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
  public final boolean isFinal() {
    return fIsFinal;
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public final boolean isAbstract() {
    return fIsAbstract;
  }


  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public final boolean isOverride() {
    return fIsOverride;
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public final IOedtElement getDatatype() {
    // The return type is resolved lazily through the provider, and a result of UNKNOWN is retried
    // on every call. A resolved type is kept, so setDatatypeName must be called before the first
    // call here.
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
   * Sets if this method is final.
   * 
   * @param isFinal Flag if this method is final.
   */
  public final void setIsFinal(final boolean isFinal) {
    fIsFinal = isFinal;
  }

  /**
   * Sets if this method is abstract.
   * 
   * @param isAbstract Flag if the method is abstract.
   */
  public final void setIsAbstract(final boolean isAbstract) {
    fIsAbstract = isAbstract;
  }

  /**
   * Sets if this method is override.
   * 
   * @param isOverride Flag if the method is override.
   */
  public final void setIsOverride(final boolean isOverride) {
    fIsOverride = isOverride;
  }

  /**
   * Sets the datatype name for this method.
   * 
   * @param datatypeName The datatype name for this method.
   */
  public final void setDatatypeName(final String datatypeName) {
    fDatatypeName = datatypeName;
  }

  /**
   * Sets the extent for this method.
   * 
   * @param extent The extent for this method.
   */
  public final void setExtent(final int extent) {
    // Extent 0 means a scalar return, -1 an array without a fixed size, and n an array of n
    // elements.
    fExtent = extent;
  }
}
