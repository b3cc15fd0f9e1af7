/*
 * Builds "Implements" annotations for the methods of a source file that are not overrides. It
 * compares each method's signature, ignoring case, with the method signatures of every interface
 * among the definition references, whether that interface is a source file, a proclib file or an
 * assembly file. Each match adds one annotation at the method's position whose text names the
 * method and the interface. The result is sorted by start offset.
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
 * Processes the method implement annotations.
 *
 *
 */
public class OedtMethodImplementAnnotationProcessor
{

  /**
   * Returns an empty list if the file has no method set. Otherwise it checks each method against
   * every reference, so the cost grows with methods times references times interface methods.
   */
  public final List<OedtPositionAnnotation> process(IOedtSourceFile sourceFile, Set<IOedtElement> definitionReferences)
  {
    List<OedtPositionAnnotation> annotations = new ArrayList<>();
    IOedtSourceMemberSet sourceMemberSet = sourceFile
        .getMemberSet(EOedtElement.SOURCE_METHOD_SET);

    if (sourceMemberSet == null)
    {
      return annotations;
    }

    IOedtSourceMethod oedtMethod;
    String oedtMethodSignature;

    for (IOedtSourceMember oedtMember : sourceMemberSet.getChildren())
    {
      // Each child of SOURCE_METHOD_SET is cast to IOedtSourceMethod; a child of another kind
      // would throw ClassCastException.
      oedtMethod = (IOedtSourceMethod) oedtMember;

      // override method does not have an implements annotation
      if (oedtMethod.isOverride())
      {
        continue;
      }

      oedtMethodSignature = oedtMethod.getSignature();

      for (IOedtElement definitionReference : definitionReferences)
      {
        // The three branches have the same shape for source, proclib and assembly references;
        // references of any other type are ignored.
        if (definitionReference.getType() == EOedtElement.SOURCE_FILE)
        {
          IOedtSourceFile sourceInterface = (IOedtSourceFile) definitionReference;
          // References that are not interfaces, such as classes, are skipped.
          if (!sourceInterface.isInterface())
          {
            continue;
          }

          IOedtSourceMemberSet methodMemberSet = sourceInterface
              .getMemberSet(EOedtElement.SOURCE_METHOD_SET);

          if (methodMemberSet == null)
          {
            continue;
          }

          String interfaceSignature;
          for (IOedtSourceMember sourceMember : methodMemberSet.getChildren())
          {
            interfaceSignature = sourceMember.getSignature();
            // The comparison ignores case. A method that matches in several interfaces, or several
            // times in one, gets one annotation for each match, all at the same position.
            if (interfaceSignature.equalsIgnoreCase(oedtMethodSignature))
            {
              addAnnotation(annotations, oedtMethod.getPosition(), oedtMethodSignature,
                  sourceInterface.getSignature());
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

          IOedtProclibMemberSet methodMemberSet = proclibInterface
              .getMemberSet(EOedtElement.PROCLIB_METHOD_SET);

          if (methodMemberSet == null)
          {
            continue;
          }

          for (IOedtProclibMember member : methodMemberSet.getChildren())
          {
            String implementSignature = member.getSignature();
            if (implementSignature.equalsIgnoreCase(oedtMethodSignature))
            {
              addAnnotation(annotations, oedtMethod.getPosition(), oedtMethodSignature,
                  proclibInterface.getSignature());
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

          IOedtAssemblyMemberSet methodMemberSet = assemblyInterface.getMemberSet(EOedtElement.ASSEMBLY_METHOD_SET);

          if (methodMemberSet == null)
          {
            continue;
          }

          for (IOedtAssemblyMember member : methodMemberSet.getChildren())
          {
            String implementSignature = member.getSignature();
            if (implementSignature.equalsIgnoreCase(oedtMethodSignature))
            {
              addAnnotation(annotations, oedtMethod.getPosition(), oedtMethodSignature,
                  assemblyInterface.getSignature());
            }
          }
        }
      }
    }

    // Sorted so the annotations run in document order.
    OedtAnnotationUtil.sortAnnotations(annotations);

    return annotations;
  }

  /**
   * Builds the text "Implements " + method signature + " from " + interface signature, as a
   * persistent annotation of type METHOD_IMPLEMENT_TYPE. Offset and length are copied into a new
   * JFace Position, which the utility's diff uses as a key.
   */
  private void addAnnotation(List<OedtPositionAnnotation> annotations, OedtMemberPosition methodPosition, String methodSignature,
      String implementSignature)
  {

    StringBuilder sb = new StringBuilder();
    sb.append("Implements ");
    sb.append(methodSignature);
    sb.append(" from ");
    sb.append(implementSignature);

    OedtPositionAnnotation annotation = new OedtPositionAnnotation(OedtAnnotationUtil.METHOD_IMPLEMENT_TYPE, true,
        sb.toString());
    annotation.setPosition(new Position(methodPosition.getOffset(), methodPosition.getLength()));

    annotations.add(annotation);
  }
}
