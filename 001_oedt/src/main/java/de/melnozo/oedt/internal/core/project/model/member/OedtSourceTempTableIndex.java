package de.melnozo.oedt.internal.core.project.model.member;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.project.model.member.IOedtSourceTempTable;
import de.melnozo.oedt.core.project.model.member.IOedtSourceTempTableIndex;

import java.util.Collections;
import java.util.List;

/**
 * A temptable index defined in the open edge source code
 */
public class OedtSourceTempTableIndex extends AbstractOedtSourceMember implements IOedtSourceTempTableIndex
{
 private boolean    fIsPrimary;
 private boolean    fIsUnique;

 /**
  * Starts as an empty immutable list, so getSignature works before setFields. A null list set
  * later would fail in the loop.
  */
 private List<String> fFields =  Collections.emptyList();

/**
 * Create a new temptable index
 *
 * @param name - The index name
 * @param parent - The index parent temptable
 * @param parentListID - The direct parent list ID
 */
 public OedtSourceTempTableIndex(String name, IOedtSourceTempTable parent, int parentListID)
 {
  super(name, parent, parentListID);
 }

 @Override
 public final String getSignature()
 {
  StringBuilder sb = new StringBuilder();
  sb.append(getName());
  sb.append(" ");
  sb.append("[");
  // The separator goes before every field except the first. Fields a and b give "name [a, b]", and
  // no fields give "name []".
  boolean first = true;
  for(String field : fFields)
  {
   if(first == false)
    sb.append(", ");
   sb.append(field);
   first = false;
  }
  sb.append("]");
  return sb.toString();
 }

 @Override
 public final String getImage()
 {
  return "images/member/index.png";
 }

 @Override
 public final EOedtElement getType()
 {
  return EOedtElement.SOURCE_TEMPTABLE_INDEX;
 }

 @Override
 public final IOedtSourceTempTable getParent()
 {
  return (IOedtSourceTempTable) super.getParent();
 }

 @Override
 public final boolean isPrimary()
 {
  return fIsPrimary;
 }

 @Override
 public final boolean isUnique()
 {
  return fIsUnique;
 }

 /**
  * Set the index field names
  *
  * @param fields - The field names
  */
 public final void setFields(List<String> fields)
 {
  // Keeps the caller's list without copying it, so later changes to that list show up in the
  // signature.
  fFields = fields;
 }

 /**
  * Set the state if the index is the primary index
  *
  * @param isPrimary - The flag if the index is the primary one
  */
 public final void setIsPrimary(boolean isPrimary)
 {
  fIsPrimary = isPrimary;
 }

 /**
  * Set the flag if the index is unique
  *
  * @param isUnique - The flag if the index fields are unique
  */
 public final void setIsUnique(boolean isUnique)
 {
  fIsUnique = isUnique;
 }
}
