/*
 * Callback that receives each source element event passed to it.
 */
package de.melnozo.oedt.core.project;

public interface IOedtSourceElementListener
{
  void elementChanged(IOedtSourceElementEvent sourceElementEvent);
}
