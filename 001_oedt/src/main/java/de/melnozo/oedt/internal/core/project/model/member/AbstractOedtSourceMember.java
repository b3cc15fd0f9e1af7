package de.melnozo.oedt.internal.core.project.model.member;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.core.model.member.EOedtAccess;
import de.melnozo.oedt.core.model.member.OedtMemberPosition;
import de.melnozo.oedt.core.project.IOedtSourceElementProvider;
import de.melnozo.oedt.core.project.IOedtSourceMemberReference;
import de.melnozo.oedt.core.project.OedtProjectPlugin;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceInclude;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.internal.core.project.OedtSourceMemberReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The abstract class for all source object classes which implements basic
 * methods and fields.
 */
public abstract class AbstractOedtSourceMember implements IOedtSourceMember {

  /**
   * The search name is the lowercased name, computed once in each constructor, so getSearchName
   * always matches getName in lowercase.
   */
  private final String fName;
  private final String fSearchName;
  private final IOedtElement fParent;
  private final int fParentListID;

  // Additional object sections and parse elements
  private String fOedtDoc;
  // Uppercase access keyword, e.g. "PUBLIC" or "PACKAGE-PRIVATE"
  private String fAccessModifier;
  private boolean fIsStatic;
  private OedtMemberPosition fPosition;
  private List<String> fAnnotations;

  /**
   * Creates a new abstract source member.
   *
   * @param name The name of this element
   * @param parent The parent of this element
   * @param parentListID The identifier of the parent list
   */
  protected AbstractOedtSourceMember(final String name,
      final IOedtElement parent, final int parentListID) {

    fName = name;
    fSearchName = OedtString.toLowerCase(name);
    fParent = parent;
    fParentListID = parentListID;

    // Starts as an immutable empty list, so getAnnotations returns an empty list, not null, until
    // setAnnotations is called.
    fAnnotations = Collections.emptyList();
  }

  /**
   * Creates a copy of a given abstract source member.
   *
   * @param name The name of the new member
   * @param parent The parent of the new member
   * @param sourceMember The source member for copy
   */
  protected AbstractOedtSourceMember(final String name, final IOedtElement parent,
      final AbstractOedtSourceMember sourceMember) {

    fName = name;
    fSearchName = OedtString.toLowerCase(name);
    fParent = parent;
    // A copy keeps the parent list ID of the source member, not one derived from the new parent.
    fParentListID = sourceMember.fParentListID;

    // The doc, modifier, position and annotation list are assigned by reference, so the copy and
    // the source share the same position object and annotation list.
    fOedtDoc = sourceMember.fOedtDoc;
    fAccessModifier = sourceMember.fAccessModifier;
    fPosition = sourceMember.fPosition;
    fIsStatic = sourceMember.fIsStatic;

    fAnnotations = sourceMember.fAnnotations;
  }

  @Override
  public final String getName() {

    return fName;
  }

  @Override
  public final String getSearchName() {

    return fSearchName;
  }

  @Override
  public IOedtElement getParent() {

    return fParent;
  }

  @Override
  public Collection<? extends IOedtElement> getChildren() {

    // Plain members have no children
    return Collections.emptyList();
  }

  @Override
  public boolean hasChildren() {

    // Plain members have no children
    return false;
  }

  @Override
  public final String getOedtDoc() {

    // Without parsed doc text, the signature serves as the doc.
    return fOedtDoc == null ? getSignature() : fOedtDoc;
  }

  @Override
  public final EOedtAccess getAccess() {

    // A member with no parsed modifier is treated as PROTECTED, and so is any keyword not listed
    // below.
    if (fAccessModifier == null) {
      return EOedtAccess.PROTECTED;
    }

    // Cases use the keyword form with hyphens, e.g. "PACKAGE-PRIVATE", which is what
    // setAccessModifier(EOedtAccess) stores for PACKAGE_PRIVATE.
    switch (fAccessModifier.toUpperCase()) {
      case "PROTECTED":
        return EOedtAccess.PROTECTED;
      case "PUBLIC":
        return EOedtAccess.PUBLIC;
      case "PACKAGE-PRIVATE":
        return EOedtAccess.PACKAGE_PRIVATE;
      case "PRIVATE":
        return EOedtAccess.PRIVATE;
      case "PACKAGE-PROTECTED":
        return EOedtAccess.PACKAGE_PROTECTED;
      default:
        return EOedtAccess.PROTECTED;
    }
  }

  @Override
  public final boolean isStatic() {

    return fIsStatic;
  }

  @Override
  public final OedtMemberPosition getPosition() {

    // A member without a position gets a new default position on each call, never null.
    return fPosition == null ? new OedtMemberPosition(0, 0, 0, 1, 1) : fPosition;
  }

  @Override
  public final int getParentListID() {

    return fParentListID;
  }

  @Override
  public final List<String> getAnnotations() {

    return fAnnotations;
  }

  @Override
  public final IOedtSourceFile getFile() {


    // Walks up the parents to the first source file or include. An include returns the included
    // file, not the file holding the include. Returns null if neither appears.
    for (IOedtElement parent = getParent(); parent != null; parent = parent.getParent()) {
      if (parent.getType() == EOedtElement.SOURCE_FILE) {
        // Is the source file
        return (IOedtSourceFile) parent;
      } else if (parent.getType() == EOedtElement.SOURCE_INCLUDE) {
        // Member of an included file
        return ((IOedtSourceInclude) parent).getIncludeFile();
      }
    }

    return null;
  }

  @Override
  public String getReplacement(final IOedtKeywordCase keywordCase) {

    return getName();
  }

  @Override
  public boolean isAbstract() {

    return false;
  }

  @Override
  public boolean isFinal() {

    return false;
  }

  @Override
  public boolean isOverride() {

    return false;
  }

  @Override
  public final IOedtSourceMemberReference getReference() {

    // Without a provider, the reference is built over an empty file list.
    final IOedtSourceElementProvider elementProvider = getProvider();
    if (elementProvider != null) {
      return new OedtSourceMemberReference(this, elementProvider.getFiles(),
          OedtProjectPlugin.getFileParser());
    }

    return new OedtSourceMemberReference(this, new ArrayList<IOedtSourceFile>(),
        OedtProjectPlugin.getFileParser());
  }

  /*
   * Set methods.
   */

  /**
   * Sets the OEDoc for this source member.
   *
   * @param oedtDoc The OEDoc text
   */
  public final void setOedtDoc(final String oedtDoc) {

    fOedtDoc = oedtDoc;
  }

  /**
   * Sets the access modifier of this source member.
   *
   * @param accessModifier The access modifier keyword
   */
  public final void setAccessModifier(final String accessModifier) {

    // Stored uppercased so getAccess matches whatever casing the source used.
    fAccessModifier = accessModifier.toUpperCase();
  }

  /**
   * Sets the access modifier of this source member.
   *
   * @param accessModifier The access enum
   */
  public final void setAccessModifier(final EOedtAccess accessModifier) {

    // Stored in keyword form, e.g. PACKAGE_PRIVATE as "PACKAGE-PRIVATE"
    fAccessModifier = accessModifier.name().replace('_', '-');
  }

  /**
   * Sets the static option.
   *
   * @param isStatic Flag if this source member is static
   */
  public final void setIsStatic(final boolean isStatic) {

    fIsStatic = isStatic;
  }

  /**
   * Sets the source member definition position.
   *
   * @param position The definition position
   */
  public final void setPosition(final OedtMemberPosition position) {

    fPosition = position;
  }

  /**
   * Sets the annotations.
   *
   * @param annotations The annotation list
   */
  public final void setAnnotations(final List<String> annotations) {

    fAnnotations = annotations;
  }

  /**
   * Returns the source element provider from the parent project.
   *
   * @return The source element provider
   */
  protected final IOedtSourceElementProvider getProvider() {

    // This requires the member to sit below a source file or include, so that getFile returns a
    // file with a project.
    return getFile().getProject().getElementProvider();
  }

  /**
   * Returns the access image name.
   *
   * @param access The source member access
   * @param prefix The name prefix with path
   * @return The image name
   */
  protected final String getImage(final EOedtAccess access, final String prefix) {

    // The image name is the prefix plus an access suffix, e.g. "images/member/constructor" with
    // PUBLIC gives "images/member/constructor_pub.png". Unknown access values use the protected
    // icon.
    switch (access) {
      case PRIVATE:
        return new StringBuilder(String.valueOf(prefix)).append("_pri.png").toString();
      case PROTECTED:
        return new StringBuilder(String.valueOf(prefix)).append("_pro.png").toString();
      case PACKAGE_PRIVATE:
        return new StringBuilder(String.valueOf(prefix)).append("_ppi.png").toString();
      case PACKAGE_PROTECTED:
        return new StringBuilder(String.valueOf(prefix)).append("_ppo.png").toString();
      case PUBLIC:
        return new StringBuilder(String.valueOf(prefix)).append("_pub.png").toString();
      default:
        return new StringBuilder(String.valueOf(prefix)).append("_pro.png").toString();
    }
  }
}
