package de.melnozo.oedt.internal.core.project.model.member;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.member.IOedtSourceDataset;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.core.project.model.member.IOedtSourceTempTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Class for dataset objects in source files or include files.
 */
public class OedtSourceDataset extends AbstractOedtSourceMember
    implements IOedtSourceDataset {

  // Temp-tables are resolved lazily from their names
  private final List<IOedtSourceMember> fTemptables;
  /**
   * Names are set by the parser. fTemptables is filled lazily from them in getChildren.
   */
  private List<String> fTemptableNames;

  /**
   * @see AbstractOedtSourceMember#AbstractOedtSourceMember(String, IOedtElement,
   *      int)
   */
  public OedtSourceDataset(final String name, final IOedtElement parent,
      final int parentListID) {

    super(name, parent, parentListID);

    fTemptables = new ArrayList<IOedtSourceMember>();
    fTemptableNames = Collections.emptyList();
  }

  /**
   * Creates a dataset as copy of another source member.
   *
   * @param name The name of the new dataset
   * @param parent The parent of the dataset
   * @param sourceDataset The source member to copy
   */
  public OedtSourceDataset(final String name, final IOedtElement parent,
      final OedtSourceDataset sourceDataset) {

    super(name, parent, sourceDataset);

    // The copy shares the resolved temp-table list object with the source, so resolving it through
    // one of them fills it for both.
    fTemptables = sourceDataset.fTemptables;
    fTemptableNames = sourceDataset.fTemptableNames;
  }

  @Override
  public final String getSignature() {

    final StringBuilder sb = new StringBuilder();
    sb.append(getName());

    boolean first = true;
    // Names ["ttA", "ttB"] give "name for ttA,ttB". With no names the signature is just the name.
    for (final String bufferName : fTemptableNames) {

      if (!first) {
        sb.append(",");
      } else {
        sb.append(" for ");
      }

      sb.append(bufferName);

      first = false;
    }

    return sb.toString();
  }

  @Override
  public final String getImage() {

    return "images/member/dataset.png";
  }

  @Override
  public final EOedtElement getType() {

    return EOedtElement.SOURCE_DATASET;
  }

  @Override
  public final Collection<IOedtSourceMember> getChildren() {


    // Lookup runs only while nothing has been resolved. Once any temp-table is found, later name
    // changes are not reflected. If none is found, the lookup repeats on each call.
    if (fTemptables.isEmpty() && !fTemptableNames.isEmpty()) {

      for (final String temptable : fTemptableNames) {

        final IOedtElement element = getProvider().findTable(getFile(), temptable);
        // Lookup results that are not temp-tables are dropped, so the children can be fewer than
        // the names.
        if (element instanceof IOedtSourceTempTable) {
          fTemptables.add((IOedtSourceMember) element);
        }
      }
    }

    return fTemptables;
  }

  @Override
  public final boolean hasChildren() {

    // Calling this triggers the lazy temp-table lookup.
    return !getChildren().isEmpty();
  }

  /**
   * Sets the parsed temp-table names.
   *
   * @param temptableNames The parsed temp-table names
   */
  public final void setTemptableNames(final List<String> temptableNames) {

    // This does not clear temp-tables that are already resolved.
    fTemptableNames = temptableNames;
  }
}
