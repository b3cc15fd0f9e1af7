package de.melnozo.oedt.internal.core.assembly.model.member;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyEnumerator;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;

/**
 * Assembly enumerator implementation.
 * 
 */
public class OedtAssemblyEnumerator extends AbstractOedtAssemblyMember implements
    IOedtAssemblyEnumerator {

  /** The enumerator's datatype. */
  private final IOedtAssemblyFile fDatatype;

  /**
   * Instantiates a new assembly enumerator.
   * 
   * @param name The enumerator name.
   * @param parent The parent element.
   */
  public OedtAssemblyEnumerator(final String name, final IOedtElement parent) {
    super(name, parent);
    // getFile runs inside the constructor, so the parent must already sit below an assembly file
    // when the enumerator is created. The datatype is always the enclosing file.
    fDatatype = getFile();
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
    // This gives "Name : <signature of the enclosing file>".
    sb.append(fDatatype.getSignature());
    return sb.toString();
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  @Override
  public final String getImage() {
    return "images/member/enum_pub.png";
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public final EOedtElement getType() {
    return EOedtElement.ASSEMBLY_ENUMERATOR;
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public final IOedtElement getDatatype() {
    return fDatatype;
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public final int getExtent() {
    // An enumerator is never an array.
    return 0;
  }
}
