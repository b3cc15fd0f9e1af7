/*
 * Pairs an event type with the source element it concerns, for listeners.
 */
package de.melnozo.oedt.core.project;

import de.melnozo.oedt.core.project.model.IOedtSourceElement;

public interface IOedtSourceElementEvent
{
  EOedtSourceElementEvent getType();

  IOedtSourceElement getElement();
}
