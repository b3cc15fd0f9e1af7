package de.melnozo.oedt.internal.core.project.model.member;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.member.IOedtSourceVariable;

/**
 * A variable defined in the open edge source code
 */
public class OedtSourceVariable extends AbstractOedtSourceMember implements IOedtSourceVariable
{
 /**
  * Resolved lazily in getTable. Null means "not looked up yet", so a variable without a table asks
  * the provider on each call.
  */
 private IOedtElement fTable;
 private String      fDatatypeName;
 private int         fExtent;
 private boolean     fIsCatchVariable;

 /**
  * UNKNOWN marks "not resolved yet", so an unresolvable name is looked up again on every
  * getDatatype call.
  */
 private IOedtElement fDatatype = EOedtDatatype.UNKNOWN;

/**
 * Create a new variable
 *
 * @param parent - The variable parent element
 * @param name - The variable name
 * @param parentListID - The direct parent list ID
 */
 public OedtSourceVariable(String name, IOedtElement parent, int parentListID)
 {
  super(name, parent, parentListID);
 }

/**
 * Create a copy of the given variable statement
 *
 * @param name - The variable name
 * @param parent - The variable parent element
 * @param sourceVariable - The variable to copy
 */
 public OedtSourceVariable(String name, IOedtElement parent, OedtSourceVariable sourceVariable)
 {
  super(name, parent, sourceVariable);
  // The resolved datatype is not copied. The copy starts at UNKNOWN and resolves its datatype
  // again from the copied name.
  fTable = sourceVariable.fTable;
  fDatatypeName = sourceVariable.fDatatypeName;
  fExtent = sourceVariable.fExtent;
  fIsCatchVariable = sourceVariable.fIsCatchVariable;
 }

 @Override
 public final String getSignature()
 {
  StringBuilder sb = new StringBuilder();
  sb.append(getName());
  sb.append(" : ");
  // Recognised datatype names are lower-cased. Any other name is kept as written.
  if(EOedtDatatype.getDatatype(fDatatypeName) == EOedtDatatype.UNKNOWN)
   sb.append(fDatatypeName);
  else
   sb.append(OedtString.toLowerCase(fDatatypeName));
  // Extent 0 adds no brackets. An extent of 3 gives "[3]", and -1 gives "[]".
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
  // The icon is chosen by the base class from the access level and this prefix.
  return getImage(getAccess(), "images/member/variable");
 }

 @Override
 public final EOedtElement getType()
 {
  return EOedtElement.SOURCE_VARIABLE;
 }

 @Override
 public final IOedtElement getTable()
 {
  if(fTable == null)
   fTable = getProvider().findTable(this);
  return fTable;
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

 @Override
 public final boolean isCatchVariable()
 {
  return fIsCatchVariable;
 }

 /**
  * Set the variable extent
  *
  * @param extent - The extent
  */
 public final void setExtent(int extent)
 {
  fExtent = extent;
 }

 /**
  * Set the variable datatype name
  *
  * @param datatypeName - The variable datatype name
  */
 public final void setDatatypeName(String datatypeName)
 {
  fDatatypeName = datatypeName;
 }

 /**
  * @return the variable datatype name
  */
 public final String getDatatypeName()
 {
  return fDatatypeName;
}

/**
  * Set the catch variable state
  *
  * @param isCatchVariable - The catch variable state
  */
 public final void setIsCatchVariable(boolean isCatchVariable)
 {
  fIsCatchVariable = isCatchVariable;
 }
}
