/*
 * Builds "Overrides" annotations for the methods of a source file marked as override. It compares
 * each signature, ignoring case, with the method signatures of the source, proclib or assembly
 * files in the definition references. A reference is searched if it is a class, or if the edited
 * file is itself an interface. Each match adds one annotation at the method's position that names
 * the method and the referenced type, and the list is sorted by start offset.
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
import de.melnozo.oedt.core.project.model.member.IOedtSourceMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.text.Position;

/**
 * Processes the method override annotations.
 *
 *
 */
public class OedtMethodOverrideAnnotationProcessor
{

  /**
   * Returns an empty list when the file has no method set; methods not marked as override are
   * skipped.
   */
  public final List<OedtPositionAnnotation> process(IOedtSourceFile sourceFile, Set<IOedtElement> definitionReferences)
  {
    List<OedtPositionAnnotation> annotations = new ArrayList<>();

    IOedtSourceMemberSet sourceMemberSet = sourceFile.getMemberSet(EOedtElement.SOURCE_METHOD_SET);

    if (sourceMemberSet == null)
    {
      return annotations;
    }

    IOedtSourceMethod oedtMethod;
    String oedtMethodSignature;

    for (IOedtSourceMember sourceMember : sourceMemberSet.getChildren())
    {
      // Like the implement processor, this casts every child of the method set to
      // IOedtSourceMethod.
      oedtMethod = (IOedtSourceMethod) sourceMember;
      if (!oedtMethod.isOverride())
      {
        continue;
      }

      oedtMethodSignature = oedtMethod.getSignature();

      for (IOedtElement definitionReference : definitionReferences)
      {
        if (definitionReference.getType() == EOedtElement.SOURCE_FILE)
        {
          IOedtSourceFile sourceClass = (IOedtSourceFile) definitionReference;

          // check for override / is interface conditions
          if (!sourceClass.isInterface() || sourceFile.isInterface())
          {
            // This point is reached if the reference is a class, whatever the edited file is, or
            // if both the reference and the edited file are interfaces. An interface referenced
            // from a class file is skipped.
            IOedtSourceMemberSet methodMemberSet = sourceClass.getMemberSet(EOedtElement.SOURCE_METHOD_SET);

            if (methodMemberSet == null)
            {
              // continue moves on to the next reference, not the next method.
              continue;
            }

            String interfaceSignature;
            for (IOedtSourceMember member : methodMemberSet.getChildren())
            {
              interfaceSignature = member.getSignature();
              // The comparison ignores case; each matching member adds its own annotation, so
              // duplicates can share one position.
              if (interfaceSignature.equalsIgnoreCase(oedtMethodSignature))
              {
                addAnnotation(annotations, oedtMethod.getPosition(), oedtMethodSignature,
                    sourceClass.getSignature());
              }
            }
          }
        }
        else if (definitionReference.getType() == EOedtElement.PROCLIB_FILE)
        {
          IOedtProclibFile proclibClass = (IOedtProclibFile) definitionReference;

          // check for override / is interface conditions
          if (!proclibClass.isInterface() || sourceFile.isInterface())
          {
            IOedtProclibMemberSet methodMemberSet = proclibClass.getMemberSet(EOedtElement.PROCLIB_METHOD_SET);

            if (methodMemberSet == null)
            {
              continue;
            }

            for (IOedtProclibMember assemblyMember : methodMemberSet.getChildren())
            {
              String overrideSignature = assemblyMember.getSignature();
              if (overrideSignature.equalsIgnoreCase(oedtMethodSignature))
              {
                addAnnotation(annotations, oedtMethod.getPosition(), oedtMethodSignature,
                    proclibClass.getSignature());
              }
            }
          }
        }
        else if (definitionReference.getType() == EOedtElement.ASSEMBLY_FILE)
        {
          IOedtAssemblyFile assemblyClass = (IOedtAssemblyFile) definitionReference;

          // check for override / is interface conditions
          if (!assemblyClass.isInterface() || sourceFile.isInterface())
          {
            IOedtAssemblyMemberSet methodMemberSet = assemblyClass.getMemberSet(EOedtElement.ASSEMBLY_METHOD_SET);

            if (methodMemberSet == null)
            {
              continue;
            }

            for (IOedtAssemblyMember assemblyMember : methodMemberSet.getChildren())
            {
              String overrideSignature = assemblyMember.getSignature();
              if (overrideSignature.equalsIgnoreCase(oedtMethodSignature))
              {
                addAnnotation(annotations, oedtMethod.getPosition(), oedtMethodSignature,
                    assemblyClass.getSignature());
              }
            }
          }
        }
      }
    }

    // Sorted by start offset before the list is returned.
    OedtAnnotationUtil.sortAnnotations(annotations);

    return annotations;
  }

  /**
   * Builds the text "Overrides " + method signature + " from " + referenced type signature, as a
   * persistent annotation of type METHOD_OVERRIDE_TYPE at a new Position with the member's offset
   * and length.
   */
  private void addAnnotation(List<OedtPositionAnnotation> annotations, OedtMemberPosition methodPosition, String methodSignature,
      String overrideSignature)
  {
    StringBuilder sb = new StringBuilder();
    sb.append("Overrides ");
    sb.append(methodSignature);
    sb.append(" from ");
    sb.append(overrideSignature);

    OedtPositionAnnotation annotation = new OedtPositionAnnotation(OedtAnnotationUtil.METHOD_OVERRIDE_TYPE, true,
        sb.toString());
    annotation.setPosition(new Position(methodPosition.getOffset(), methodPosition.getLength()));

    annotations.add(annotation);
  }

}
