package de.melnozo.oedt.internal.core.project.model.member;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.member.IOedtSourceAppbuilder;

/**
 * Class for application builder objects in source files, which has simple
 * constructors.
 */
public class OedtSourceAppbuilder extends AbstractOedtSourceMember
    implements IOedtSourceAppbuilder {

  /**
   * @see AbstractOedtSourceMember#AbstractOedtSourceMember(String,
   *      IOedtElement, int)
   */
  public OedtSourceAppbuilder(final String memberName, final IOedtElement parent,
      final int parentListID) {

    super(memberName, parent, parentListID);
  }

  /**
   * Creates an appbuilder as copy of another source member.
   *
   * @param memberName The name of the new appbuilder
   * @param parent The parent of the appbuilder
   * @param sourceBlockLabel The source member to copy
   */
  public OedtSourceAppbuilder(final String memberName, final IOedtElement parent,
      final OedtSourceBlockLabel sourceBlockLabel) {

    // The copy source is a block label. Only the fields kept by AbstractOedtSourceMember carry
    // over, under the new name and parent.
    super(memberName, parent, sourceBlockLabel);
  }

  @Override
  public final String getSignature() {

    // An appbuilder has no parameters or type, so the signature and the doc fallback are just the
    // name.
    return getName();
  }

  @Override
  public final String getImage() {

    // The same icon is used for every access level.
    return "images/member/appbuilder.png"; //$NON-NLS-1$
  }

  @Override
  public final EOedtElement getType() {

    return EOedtElement.SOURCE_APPBUILDER;
  }
}
