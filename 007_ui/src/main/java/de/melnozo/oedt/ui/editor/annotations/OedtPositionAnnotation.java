/*
 * A JFace annotation that also carries its own Position, so the processors can attach a location
 * before any model holds it. The position stays null until setPosition is called.
 */
package de.melnozo.oedt.ui.editor.annotations;

import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;

/**
 * OeDT annotation with a position.
 *
 *
 */
public class OedtPositionAnnotation extends Annotation
{

  /**
   * Kept apart from the model's own position record. OedtAnnotationUtil uses it as the key when it
   * compares new annotations with those already in the model.
   */
  private Position fPosition;

  public OedtPositionAnnotation(String type, boolean isPersistent, String text)
  {
    super(type, isPersistent, text);
  }

  public final void setPosition(Position position)
  {
    fPosition = position;
  }

  public final Position getPosition()
  {
    return fPosition;
  }
}
