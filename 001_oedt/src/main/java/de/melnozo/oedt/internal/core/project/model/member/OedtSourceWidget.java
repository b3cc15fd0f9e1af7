package de.melnozo.oedt.internal.core.project.model.member;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordObject;
import de.melnozo.oedt.core.project.model.member.IOedtSourceWidget;

/**
 * A widget or frame defined in the open edge source code
 */
public class OedtSourceWidget extends AbstractOedtSourceMember implements IOedtSourceWidget
{
 /**
  * Final and set only by the constructors. It may be null, and then the signature shows just the
  * name.
  */
 private final IOedtKeywordObject fWidget;

/**
 * Create a new source widget
 *
 * @param name - The name of the widget
 * @param parent - The widget parent element
 * @param parentListID - The direct parent list ID
 * @param widget - The widget as keyword object
 */
 public OedtSourceWidget(String name, IOedtElement parent, int parentListID, IOedtKeywordObject widget)
 {
  super(name, parent, parentListID);
  fWidget = widget;
 }

/**
 * Create a copy of the given source widget
 *
 * @param name - The name of the widget
 * @param parent - The widget parent element
 * @param sourceWidget - The source widget to copy
 */
 public OedtSourceWidget(String name, IOedtElement parent, OedtSourceWidget sourceWidget)
 {
  super(name, parent, sourceWidget);
  // The copy shares the same keyword object instance as the source widget.
  fWidget = sourceWidget.fWidget;
 }

 @Override
 public final String getSignature()
 {
  return (fWidget == null) ? getName() : getName() + " : " + fWidget.getSignature();
 }

 @Override
 public final String getImage()
 {
  return "images/member/widget.png";
 }

 @Override
 public final EOedtElement getType()
 {
  return EOedtElement.SOURCE_WIDGET;
 }

 @Override
 public final IOedtKeywordObject getWidget()
 {
  return fWidget;
 }
}
