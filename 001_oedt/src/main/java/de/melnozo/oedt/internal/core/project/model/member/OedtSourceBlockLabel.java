package de.melnozo.oedt.internal.core.project.model.member;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.member.IOedtSourceBlockLabel;

/**
 * Class for blocklabel objects in source files, which has no parameters or type.
 */
public class OedtSourceBlockLabel extends AbstractOedtSourceMember
    implements IOedtSourceBlockLabel {

  /**
   * @see AbstractOedtSourceMember#AbstractOedtSourceMember(String,
   *      IOedtElement, int)
   */
  public OedtSourceBlockLabel(final String memberName, final IOedtElement parent,
      final int parentListID) {

    super(memberName, parent, parentListID);
  }

  /**
   * Creates a label as copy of another source member.
   *
   * @param memberName The name of the new labelblock
   * @param parent The parent of the labelblock
   * @param sourceBlockLabel The source member to copy
   */
  public OedtSourceBlockLabel(final String memberName, final IOedtElement parent,
      final OedtSourceBlockLabel sourceBlockLabel) {

    // Only the fields kept by AbstractOedtSourceMember are copied.
    super(memberName, parent, sourceBlockLabel);
  }

  @Override
  public final String getSignature() {

    // A block label has no parameters or type, so the signature and the doc fallback are just the
    // name.
    return getName();
  }

  @Override
  public final String getImage() {

    // The same icon is used for every access level.
    return "images/member/blocklabel.png";
  }

  @Override
  public final EOedtElement getType() {

    return EOedtElement.SOURCE_BLOCK_LABEL;
  }
}
