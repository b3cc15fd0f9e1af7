/*
 * Answers class lookups by reference string and lists the known class elements.
 */
package de.melnozo.oedt.core.project;

import de.melnozo.oedt.core.model.IOedtElement;

import java.util.List;

public interface IOedtClassReference
{
  boolean isClass(String reference);

  List<IOedtElement> getElements(String reference);

  List<IOedtElement> getClasses();
}
