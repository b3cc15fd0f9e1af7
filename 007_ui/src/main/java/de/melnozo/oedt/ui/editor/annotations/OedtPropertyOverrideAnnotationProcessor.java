/*
 * Builds editor annotations that link each property marked as override in a source file to a
 * same-signature property in its referenced super types. Source, proclib and assembly references
 * are each searched through their own property member set, comparing signatures without regard to
 * case. Interface references are skipped unless the edited file is itself an interface. Each match
 * adds an "Overrides … from …" annotation at the property's position, and the list is sorted
 * before it is returned.
 */
package de.melnozo.oedt.ui.editor.annotations;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyMemberSet;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyMember;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.member.OedtMemberPosition;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.IOedtProclibMemberSet;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibMember;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.core.project.model.member.IOedtSourceProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.text.Position;

public class OedtPropertyOverrideAnnotationProcessor
{

  /**
   * Returns an empty list when the file has no property set. Otherwise it walks override
   * properties × references × reference properties, adding one annotation per case-insensitive
   * signature match.
   */
  public final List<OedtPositionAnnotation> process(IOedtSourceFile sourceFile, Set<IOedtElement> definitionReferences)
  {
    final List<OedtPositionAnnotation> annotations = new ArrayList<>();

    final IOedtSourceMemberSet sourceMemberSet = sourceFile.getMemberSet(EOedtElement.SOURCE_PROPERTY_SET);
    // With no property set there are no properties to check, so the empty list goes back unsorted.
    if (sourceMemberSet == null)
    {
      return annotations;
    }

    for (IOedtSourceMember sourceMember : sourceMemberSet.getChildren())
    {
      // Assumes each child of SOURCE_PROPERTY_SET is an IOedtSourceProperty; another member type
      // would throw ClassCastException.
      final IOedtSourceProperty oedtProperty = (IOedtSourceProperty) sourceMember;
      // Only override properties are handled; non-override ones belong to
      // OedtPropertyImplementAnnotationProcessor, so the two processors split the properties
      // between them.
      if (!oedtProperty.isOverride())
      {
        continue;
      }

      final String oedtPropertySignature = oedtProperty.getSignature();

      // search source, proclib and assembly super types
      for (IOedtElement definitionReference : definitionReferences)
      {
        // References of other element types match none of the three branches and are ignored.
        if (definitionReference.getType() == EOedtElement.SOURCE_FILE)
        {
          IOedtSourceFile sourceClass = (IOedtSourceFile) definitionReference;
          // A class overriding a property looks only at non-interface references, while an
          // interface may look at interface references. For example, class file + interface
          // reference is skipped; interface file + interface reference is searched; a class
          // reference is searched for either file.
          if (sourceClass.isInterface() && !sourceFile.isInterface())
          {
            continue;
          }

          final IOedtSourceMemberSet propertyMemberSet = sourceClass.getMemberSet(EOedtElement.SOURCE_PROPERTY_SET);
          if (propertyMemberSet == null)
          {
            continue;
          }

          for (IOedtSourceMember member : propertyMemberSet.getChildren())
          {
            String interfaceSignature = member.getSignature();
            // Case is ignored, so "Value" matches "VALUE". The loop does not break, so several
            // matching members in one reference each produce an annotation.
            if (interfaceSignature.equalsIgnoreCase(oedtPropertySignature))
            {
              addAnnotation(annotations, oedtProperty.getPosition(), oedtPropertySignature, sourceClass.getSignature());
            }
          }
        }
        else if (definitionReference.getType() == EOedtElement.PROCLIB_FILE)
        {
          IOedtProclibFile proclibClass = (IOedtProclibFile) definitionReference;
          // Same rule as the source branch: an interface proclib reference is skipped unless the
          // edited file is an interface.
          if (proclibClass.isInterface() && !sourceFile.isInterface())
          {
            continue;
          }

          final IOedtProclibMemberSet propertyMemberSet = proclibClass.getMemberSet(EOedtElement.PROCLIB_PROPERTY_SET);
          if (propertyMemberSet == null)
          {
            continue;
          }

          for (IOedtProclibMember assemblyMember : propertyMemberSet.getChildren())
          {
            String overrideSignature = assemblyMember.getSignature();
            if (overrideSignature.equalsIgnoreCase(oedtPropertySignature))
            {
              addAnnotation(annotations, oedtProperty.getPosition(), oedtPropertySignature, proclibClass.getSignature());
            }
          }
        }
        else if (definitionReference.getType() == EOedtElement.ASSEMBLY_FILE)
        {
          IOedtAssemblyFile assemblyClass = (IOedtAssemblyFile) definitionReference;
          // Same rule as the source branch: an interface assembly reference is skipped unless the
          // edited file is an interface.
          if (assemblyClass.isInterface() && !sourceFile.isInterface())
          {
            continue;
          }

          final IOedtAssemblyMemberSet propertyMemberSet = assemblyClass.getMemberSet(EOedtElement.ASSEMBLY_PROPERTY_SET);
          if (propertyMemberSet == null)
          {
            continue;
          }

          for (IOedtAssemblyMember assemblyMember : propertyMemberSet.getChildren())
          {
            String overrideSignature = assemblyMember.getSignature();
            if (overrideSignature.equalsIgnoreCase(oedtPropertySignature))
            {
              addAnnotation(annotations, oedtProperty.getPosition(), oedtPropertySignature, assemblyClass.getSignature());
            }
          }
        }
      }
    }
    // Annotations are collected in loop order, so they are sorted before return.
    OedtAnnotationUtil.sortAnnotations(annotations);
    return annotations;
  }

  /**
   * Builds the hover text, for example "Overrides Value from BaseItem", from the property
   * signature and the signature of the type where the match was found.
   */
  private void addAnnotation(List<OedtPositionAnnotation> annotations, OedtMemberPosition propertyPosition, String propertySignature, String overrideSignature)
  {
    final StringBuilder sb = new StringBuilder();
    sb.append("Overrides ");
    sb.append(propertySignature);
    sb.append(" from ");
    sb.append(overrideSignature);

    final OedtPositionAnnotation annotation = new OedtPositionAnnotation("de.melnozo.oedt.ui.editor.annotation.propertyoverride", true, sb.toString());
    // The annotation covers the property member's own offset and length.
    annotation.setPosition(new Position(propertyPosition.getOffset(), propertyPosition.getLength()));
    annotations.add(annotation);
  }
}
