package de.melnozo.oedt.internal.core.project.model.member;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.member.IOedtSourceTempTable;
import de.melnozo.oedt.core.project.model.member.IOedtSourceTempTableField;

/**
 * A temptable field defined in the open edge source code
 */
public class OedtSourceTempTableField extends AbstractOedtSourceMember implements IOedtSourceTempTableField
{
 private String      fDatatypeName;
 private int         fExtent;

 /**
  * UNKNOWN doubles as the "not resolved yet" marker, so getDatatype asks the provider again on
  * every call for as long as the name resolves to UNKNOWN.
  */
 private IOedtElement fDatatype = EOedtDatatype.UNKNOWN;

/**
 * Create a new temptable field
 *
 * @param name - the temptable field name
 * @param parent - the temptable field parent element
 * @param parentListID - The direct parent list ID
 */
 public OedtSourceTempTableField(String name, IOedtSourceTempTable parent, int parentListID)
 {
  super(name, parent, parentListID);
 }

 @Override
 public final String getSignature()
 {
  StringBuilder sb = new StringBuilder();
  sb.append(getName());
  sb.append(" : ");
  // Recognised datatype names are shown lower-cased. Any other name is kept exactly as written.
  if(EOedtDatatype.getDatatype(fDatatypeName) == EOedtDatatype.UNKNOWN)
   sb.append(fDatatypeName);
  else
   sb.append(OedtString.toLowerCase(fDatatypeName));
  // Extent 0 adds no brackets. An extent of 5 gives "[5]", and -1 gives "[]" with no size.
  if(getExtent() != 0)
  {
   sb.append("[");
   if(getExtent() != -1)
    sb.append(getExtent());
   sb.append("]");
  }
  return sb.toString();
 }

 @Override
 public final String getImage()
 {
  return "images/member/field.png";
 }

 @Override
 public final EOedtElement getType()
 {
  return EOedtElement.SOURCE_TEMPTABLE_FIELD;
 }

 @Override
 public IOedtSourceTempTable getParent()
 {
  return (IOedtSourceTempTable)super.getParent();
 }

 @Override
 public final int getExtent()
 {
  return fExtent;
 }

 @Override
 public final IOedtElement getDatatype()
 {
  if(fDatatype == EOedtDatatype.UNKNOWN)
   fDatatype = getProvider().getDatatype(getFile(), this, fDatatypeName);
  return fDatatype;
 }

 /**
  * Set the field extent
  *
  * @param extent - the extent
  */
 public final void setExtent(int extent)
 {
  fExtent = extent;
 }

 /**
  * Set the field datatype by the datatype name
  *
  * @param datatypeName - the datatype name
  */
 public final void setDatatypeName(String datatypeName)
 {
  fDatatypeName = datatypeName;
 }
}
