package de.melnozo.oedt.internal.core.assembly.model.member;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.assembly.IOedtAssemblyElementProvider;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyMember;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.core.model.member.EOedtAccess;

import java.util.Collection;
import java.util.Collections;

/**
 * A assembly member is an type member from an progress assembly.
 * 
 */
public abstract class AbstractOedtAssemblyMember implements IOedtAssemblyMember {

  /** The case-sensitive name of the member. */
  private final String fName;
  /** The case-insensitive name of the member. */
  private final String fSearchName;

  /** The parent element in the type hierarchy. */
  private final IOedtElement fParent;

  /** The OEDocumentation entry, from an assembly note. */
  private String fOedtDoc;

  /** The member's access. */
  private EOedtAccess fAccess;

  /** Flag to determine if the member is static. */
  private boolean fIsStatic;

  /**
   * Instantiates a new AbstractOedtAssemblyMember.
   * 
   * @param name The member name.
   * @param parent The member parent.
   */
  public AbstractOedtAssemblyMember(final String name, final IOedtElement parent) {
    fName = name;
    // The lower-case search name is computed once. It stays in step with the name only because the
    // name is final.
    fSearchName = OedtString.toLowerCase(name);
    fParent = parent;
    // The documentation starts as an empty string rather than null.
    fOedtDoc = "";
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public final String getName() {
    return fName;
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public final String getSearchName() {
    return fSearchName;
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public IOedtElement getParent() {
    return fParent;
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public Collection<? extends IOedtElement> getChildren() {
    return Collections.emptyList();
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public boolean hasChildren() {
    return false;
  }

  /**
   * {@inheritDoc}
   * 
   * @param keywordCase {@inheritDoc}
   * @return {@inheritDoc}
   */
  public String getReplacement(final IOedtKeywordCase keywordCase) {
    return getName();
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public final EOedtAccess getAccess() {
    return fAccess;
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public final boolean isStatic() {
    return fIsStatic;
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public boolean isAbstract() {
    return false;
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public boolean isFinal() {
    return false;
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public boolean isOverride() {
    return false;
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public final String getOedtDoc() {
    return fOedtDoc;
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public final IOedtAssemblyFile getFile() {
    IOedtElement parent = getParent();
    // The walk starts at the parent and has no other stop. Every member must have an ASSEMBLY_FILE
    // somewhere above it in its parent chain, or the walk runs off a null parent.
    while (parent.getType() != EOedtElement.ASSEMBLY_FILE) {
      parent = parent.getParent();
    }
    return (IOedtAssemblyFile) parent;
  }

  /**
   * Sets the access for this member.
   * 
   * @param access The member's access.
   */
  public final void setAccess(final EOedtAccess access) {
    fAccess = access;
  }

  /**
   * Sets the OEDocumentation for this member.
   * 
   * @param oedtDoc The OEDocumentation for this member.
   */
  public final void setOedtDoc(final String oedtDoc) {
    fOedtDoc = oedtDoc;
  }

  /**
   * Sets if this member is static.
   * 
   * @param isStatic Flag if this member is static.
   */
  public final void setIsStatic(final boolean isStatic) {
    fIsStatic = isStatic;
  }

  /**
   * Gets the assembly element provider for assembly.
   * 
   * @return The assembly element provider.
   */
  protected final IOedtAssemblyElementProvider getProvider() {
    // This depends on getFile, so it has the same parent-chain requirement.
    return getFile().getProject().getElementProvider();
  }

  /**
   * Gets the image to display for this member. The image will be computed by using the prefix and
   * the access for the member.
   * 
   * @param access The member's access.
   * @param prefix The images prefix.
   * @return The image for the member.
   */
  protected final String getImage(final EOedtAccess access, final String prefix) {
    // A switch on a null enum throws NullPointerException, so setAccess must be called before an
    // image is requested. Constants not listed fall back to the protected image. For example,
    // prefix "images/member/method" with PUBLIC gives "images/member/method_pub.png".
    switch (access) {
      case PRIVATE:
        return prefix + "_pri.png";
      case PACKAGE_PRIVATE:
        return prefix + "_ppi.png";
      case PROTECTED:
        return prefix + "_pro.png";
      case PACKAGE_PROTECTED:
        return prefix + "_ppo.png";
      case PUBLIC:
        return prefix + "_pub.png";
      default:
        return prefix + "_pro.png";
    }
  }
}
