/*
 * Tests whether a name is a property name, either generally or against a given member set.
 */
package de.melnozo.oedt.core.project;

import de.melnozo.oedt.core.model.IOedtElement;

import java.util.Set;

public interface IOedtPropertyReference
{
  boolean isPropertyName(String name);

  boolean isPropertyName(String name, Set<IOedtElement> members);
}
