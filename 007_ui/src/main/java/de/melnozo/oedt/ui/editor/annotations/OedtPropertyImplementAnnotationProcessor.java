/*
 * Builds editor annotations that mark which non-override properties of a source file match a
 * property declared in an interface among the given definition references. Source, proclib and
 * assembly interfaces are each searched through their own property member set. Names are compared
 * by signature, ignoring case. Every match adds one annotation at the property's position, so a
 * property found in two interfaces gets two annotations. The list is sorted before it is returned.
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

public class OedtPropertyImplementAnnotationProcessor
{

  /**
   * Returns an empty list when the file has no property set. Otherwise the loops run over each
   * non-override property, then each reference, then each property of that reference. The cost
   * therefore grows with properties × references × interface properties.
   */
  public final List<OedtPositionAnnotation> process(IOedtSourceFile sourceFile, Set<IOedtElement> definitionReferences)
  {
    final List<OedtPositionAnnotation> annotations = new ArrayList<>();

    final IOedtSourceMemberSet sourceMemberSet = sourceFile.getMemberSet(EOedtElement.SOURCE_PROPERTY_SET);
    // A file without a property set has nothing to annotate, so the empty list is returned at once
    // and no sorting is needed.
    if (sourceMemberSet == null)
    {
      return annotations;
    }

    for (IOedtSourceMember sourceMember : sourceMemberSet.getChildren())
    {
      // Every child of the SOURCE_PROPERTY_SET is taken to be an IOedtSourceProperty; any other
      // member type here would throw ClassCastException.
      final IOedtSourceProperty oedtProperty = (IOedtSourceProperty) sourceMember;
      // Override properties are skipped here; OedtPropertyOverrideAnnotationProcessor handles
      // exactly those, so each property goes to only one of the two processors.
      if (oedtProperty.isOverride())
      {
        continue;
      }

      final String oedtPropertySignature = oedtProperty.getSignature();

      // search source, proclib and assembly interfaces
      for (IOedtElement definitionReference : definitionReferences)
      {
        // References of any type other than SOURCE_FILE, PROCLIB_FILE or ASSEMBLY_FILE fall
        // through all three branches and are ignored.
        if (definitionReference.getType() == EOedtElement.SOURCE_FILE)
        {
          IOedtSourceFile sourceInterface = (IOedtSourceFile) definitionReference;
          // Only interfaces count for "implements"; classes among the references are passed over.
          if (!sourceInterface.isInterface())
          {
            continue;
          }

          final IOedtSourceMemberSet propertyMemberSet = sourceInterface.getMemberSet(EOedtElement.SOURCE_PROPERTY_SET);
          if (propertyMemberSet == null)
          {
            continue;
          }

          for (IOedtSourceMember member : propertyMemberSet.getChildren())
          {
            String implementSignature = member.getSignature();
            // The match ignores case, so a property "Count" matches an interface property "COUNT".
            // No break follows, so duplicates within one interface each add an annotation.
            if (implementSignature.equalsIgnoreCase(oedtPropertySignature))
            {
              addAnnotation(annotations, oedtProperty.getPosition(), oedtPropertySignature, sourceInterface.getSignature());
            }
          }
        }
        else if (definitionReference.getType() == EOedtElement.PROCLIB_FILE)
        {
          IOedtProclibFile proclibInterface = (IOedtProclibFile) definitionReference;
          if (!proclibInterface.isInterface())
          {
            continue;
          }

          final IOedtProclibMemberSet propertyMemberSet = proclibInterface.getMemberSet(EOedtElement.PROCLIB_PROPERTY_SET);
          if (propertyMemberSet == null)
          {
            continue;
          }

          for (IOedtProclibMember assemblyMember : propertyMemberSet.getChildren())
          {
            String implementSignature = assemblyMember.getSignature();
            if (implementSignature.equalsIgnoreCase(oedtPropertySignature))
            {
              addAnnotation(annotations, oedtProperty.getPosition(), oedtPropertySignature, proclibInterface.getSignature());
            }
          }
        }
        else if (definitionReference.getType() == EOedtElement.ASSEMBLY_FILE)
        {
          IOedtAssemblyFile assemblyInterface = (IOedtAssemblyFile) definitionReference;
          if (!assemblyInterface.isInterface())
          {
            continue;
          }

          final IOedtAssemblyMemberSet propertyMemberSet = assemblyInterface.getMemberSet(EOedtElement.ASSEMBLY_PROPERTY_SET);
          if (propertyMemberSet == null)
          {
            continue;
          }

          for (IOedtAssemblyMember assemblyMember : propertyMemberSet.getChildren())
          {
            String implementSignature = assemblyMember.getSignature();
            if (implementSignature.equalsIgnoreCase(oedtPropertySignature))
            {
              addAnnotation(annotations, oedtProperty.getPosition(), oedtPropertySignature, assemblyInterface.getSignature());
            }
          }
        }
      }
    }
    // Annotations are appended in loop order, not document order, so they are sorted before being
    // handed back.
    OedtAnnotationUtil.sortAnnotations(annotations);
    return annotations;
  }

  /**
   * Builds the hover text, for example "Implements Count from IList", from the property signature
   * and the interface signature.
   */
  private void addAnnotation(List<OedtPositionAnnotation> annotations, OedtMemberPosition propertyPosition, String propertySignature, String implementSignature)
  {
    final StringBuilder sb = new StringBuilder();
    sb.append("Implements ");
    sb.append(propertySignature);
    sb.append(" from ");
    sb.append(implementSignature);

    final OedtPositionAnnotation annotation = new OedtPositionAnnotation("de.melnozo.oedt.ui.editor.annotation.propertyimplements", true, sb.toString());
    // The annotation covers the same offset and length as the property member in the document.
    annotation.setPosition(new Position(propertyPosition.getOffset(), propertyPosition.getLength()));
    annotations.add(annotation);
  }
}
