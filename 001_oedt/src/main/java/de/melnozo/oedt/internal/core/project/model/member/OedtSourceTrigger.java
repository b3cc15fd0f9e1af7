package de.melnozo.oedt.internal.core.project.model.member;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.member.IOedtSourceTrigger;

/**
 * A trigger blocks defined in the open edge source code
 */
public class OedtSourceTrigger extends AbstractOedtSourceMemberContainer implements IOedtSourceTrigger
{
 private String  fTriggerType;

/**
 * Create a new trigger block
 *
 * @param name - The trigger block name
 * @param parent - The trigger parent
 * @param parentListID - The direct parent list ID
 */
 public OedtSourceTrigger(String name, IOedtElement parent, int parentListID)
 {
  super(name, parent, parentListID);
 }

 /**
  * Create a copy of the given trigger
  *
  * @param name - The trigger name
  * @param parent - The trigger parent
  * @param sourceTrigger - The trigger to copy
  */
 public OedtSourceTrigger(String name, IOedtElement parent, OedtSourceTrigger sourceTrigger)
 {
  super(name, parent, sourceTrigger);
  // Only the trigger type is copied here. All other state is handed to the super constructor.
  fTriggerType = sourceTrigger.fTriggerType;
 }

 @Override
 public final String getSignature()
 {
  // If no trigger type was set, string concatenation puts "null" into the signature.
  return getName() + " : " + getTriggerType();
 }

 @Override
 public final String getImage()
 {
  return "images/member/trigger.png";
 }

 @Override
 public final EOedtElement getType()
 {
  return EOedtElement.SOURCE_TRIGGER;
 }

 @Override
 public final String getTriggerType()
 {
  return fTriggerType;
 }

 /**
  * Set the trigger type
  *
  * @param triggerType - The trigger type
  */
 public final void setTriggerType(String triggerType)
 {
  fTriggerType = triggerType;
 }
}
