package de.melnozo.oedt.internal.core.assembly.model.member;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyDefinition;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;

import java.util.Collection;

/**
 * Assembly definition implementation, referring to a class by its qualified name.
 * 
 */
public class OedtAssemblyDefinition extends AbstractOedtAssemblyMember implements
    IOedtAssemblyDefinition {

  /** The OEDocumentation entry definition (class). */
  private IOedtAssemblyFile fClass;

  /**
   * Instantiates a new assembly definition.
   * 
   * @param qualifiedName The qualified name.
   * @param parent The parent element.
   */
  public OedtAssemblyDefinition(final String qualifiedName, final IOedtElement parent) {
    super(qualifiedName, parent);
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public final String getSignature() {
    return getName();
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public final String getImage() {
    // A qualified name that cannot be resolved falls back to the plain class image.
    return (getDefinitionClass() == null) ? "images/member/class.png" : getDefinitionClass()
        .getImage();
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public final EOedtElement getType() {
    return EOedtElement.ASSEMBLY_DEFINITION;
  }

  /**
   * {@inheritDoc}
   * 
   * @param keywordCase {@inheritDoc}
   * @return {@inheritDoc}
   */
  @Override
  public final String getReplacement(final IOedtKeywordCase keywordCase) {
    // Once resolved, the class's own signature is inserted instead of the stored qualified name.
    return (getDefinitionClass() == null) ? getName() : getDefinitionClass().getSignature();
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public final boolean isSuperClass() {
    // An unresolved class or an interface is never reported as a superclass.
    return (getDefinitionClass() == null) ? false : !getDefinitionClass().isInterface();
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public final IOedtAssemblyFile getDefinitionClass() {
    // A null lookup result is not kept, so findClass is retried on every call until it finds the
    // class. After that the found class is kept.
    if (fClass == null) {
      fClass = getProvider().findClass(getName());
    }
    return fClass;
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  @Override
  public final Collection<? extends IOedtElement> getChildren() {
    return (getDefinitionClass() == null) ? super.getChildren() : getDefinitionClass()
        .getChildren();
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  @Override
  public final boolean hasChildren() {
    // A definition that points back to the member's own file reports no children, which stops a
    // tree from expanding a type into itself without end.
    return getDefinitionClass() != null && !getDefinitionClass().equals(getFile());
  }
}
