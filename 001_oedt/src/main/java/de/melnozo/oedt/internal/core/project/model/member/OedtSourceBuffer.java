package de.melnozo.oedt.internal.core.project.model.member;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.member.IOedtSourceBuffer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Class for local buffer objects in source files or include files. All
 * properties inclusively the table of the buffer must be filled before use the
 * buffer object.
 */
public class OedtSourceBuffer extends AbstractOedtSourceMember
    implements IOedtSourceBuffer {

  // The resolved table, looked up lazily from the table name
  private IOedtElement fTable;
  /**
   * Set by the parser. getTable resolves this name into fTable.
   */
  private String fTableName;

  /**
   * @see AbstractOedtSourceMember#AbstractOedtSourceMember(String, IOedtElement,
   *      int)
   */
  public OedtSourceBuffer(final String name, final IOedtElement parent,
      final int parentListID) {

    super(name, parent, parentListID);
  }

  /**
   * Creates a buffer as copy of another source member.
   *
   * @param name The name of the new buffer
   * @param parent The parent of the buffer
   * @param sourceBuffer The source member to copy
   */
  public OedtSourceBuffer(final String name, final IOedtElement parent,
      final OedtSourceBuffer sourceBuffer) {

    super(name, parent, sourceBuffer);

    // The copy takes over the resolved table, so it is not looked up again.
    fTable = sourceBuffer.fTable;
    fTableName = sourceBuffer.fTableName;
  }

  @Override
  public final String getSignature() {

    // With a table name the signature reads "name : table", e.g. "bCust : customer".
    if (fTableName == null) {
      return getName();

    } else {
      final StringBuilder sb = new StringBuilder();
      sb.append(getName());
      sb.append(" : ");
      sb.append(fTableName);

      return sb.toString();
    }
  }

  @Override
  public final String getImage() {

    return "images/member/buffer.png";
  }

  @Override
  public final EOedtElement getType() {

    return EOedtElement.SOURCE_BUFFER;
  }

  @Override
  public final Collection<IOedtElement> getChildren() {

    if (getTable() == null) {
      return Collections.emptyList();
    }

    // The resolved table is the only child.
    final List<IOedtElement> result = new ArrayList<IOedtElement>(1);
    result.add(getTable());

    return result;
  }

  @Override
  public final boolean hasChildren() {

    if (getTable() != null) {
      return true;
    }

    return false;
  }

  @Override
  public final IOedtElement getTable() {

    // Check if table is not initialized
    if (fTable == null) {
      // A found table is cached and never looked up again. If findTable returns null, the lookup
      // is repeated on every call.
      if (fTableName != null) {
        // Table is not detected yet and the table name is filled
        fTable = getProvider().findTable(getFile(), fTableName);
      } else {
        // Table is not detected and the table name is not set
        return null;
      }
    }

    return fTable;
  }

  @Override
  public final String getTableName() {

    return fTableName;
  }

  /**
   * Sets the parsed table name.
   *
   * @param tableName The parsed table name
   */
  public final void setTableName(final String tableName) {

    // This does not reset a table that is already resolved.
    fTableName = tableName;
  }
}
