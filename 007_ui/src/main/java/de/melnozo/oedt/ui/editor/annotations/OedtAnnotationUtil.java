/*
 * Keeps editor annotation models in step with newly computed annotations. getOldAnnotations
 * collects the annotations of one type, and updateAnnotationModel swaps them for new ones in a
 * single replace. The folding and the override/implement methods instead compare the model's
 * current annotations with the wanted ones by Position. An existing annotation at an unchanged
 * offset and length stays in the model, new positions are added and positions no longer wanted are
 * removed. sortAnnotations orders position annotations by start offset.
 */
package de.melnozo.oedt.ui.editor.annotations;

import de.melnozo.oedt.core.model.member.OedtMemberPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.IAnnotationModelExtension;
import org.eclipse.jface.text.source.projection.ProjectionAnnotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotationModel;

/**
 * OeDT annotation utility methods
 */
public class OedtAnnotationUtil
{

  /**
   * Private constructor: the class has only static members and is never instantiated.
   */
  private OedtAnnotationUtil()
  {

  }

  /**
   * Annotation type ids; the override and implement processors give the two METHOD_ types to the
   * annotations they create.
   */
  public final static String METHOD_OVERRIDE_TYPE = "de.melnozo.oedt.ui.editor.annotation.methodoverride";
  public final static String METHOD_IMPLEMENT_TYPE = "de.melnozo.oedt.ui.editor.annotation.methodimplements";
  public final static String PROPERTY_OVERRIDE_TYPE = "de.melnozo.oedt.ui.editor.annotation.propertyoverride";
  public final static String PROPERTY_IMPLEMENT_TYPE = "de.melnozo.oedt.ui.editor.annotation.propertyimplements";

  /**
   * Type ids for error, warning, info, unused and occurrence annotations, compared with
   * Annotation.getType by exact string match.
   */
  public final static String ERROR = "com.openedge.pdt.text.error";
  public final static String WARNING = "com.openedge.pdt.text.warning";
  public final static String INFO = "com.openedge.pdt.text.info";
  public final static String UNUSED_TYPE = "de.melnozo.oedt.ui.editor.annotation.unused";
  public final static String OCCURRENCE_TYPE = "de.melnozo.oedt.ui.editor.annotation.occurrences";

  /**
   * @param annotationModel The annotation model
   * @param annotationType The annotation type
   *
   * @return The old annotations for the given type
   */
  public static final List<Annotation> getOldAnnotations(IAnnotationModel annotationModel, String annotationType)
  {
    // A null model or type gives an empty list, never null, so the result can go straight to
    // updateAnnotationModel.
    List<Annotation> oldAnnotations = new ArrayList<Annotation>();
    if (annotationModel == null || annotationType == null)
    {
      return oldAnnotations;
    }

    Iterator<?> iterator = annotationModel.getAnnotationIterator();
    Object object;

    while (iterator.hasNext())
    {
      object = iterator.next();

      if (object instanceof Annotation)
      {
        Annotation annotation = (Annotation) object;
        // The type match is exact and case-sensitive.
        if (annotation.getType().equals(annotationType))
        {
          oldAnnotations.add(annotation);
        }
      }
    }
    return oldAnnotations;
  }

  /**
   * Updated the annotation model
   *
   * @param annotationModel the annotation model to update
   * @param newAnnotations The new annotations
   * @param oldAnnotations The old annotations
   */
  public static final void updateAnnotationModel(IAnnotationModel annotationModel, Map<Annotation, Position> newAnnotations,
      List<Annotation> oldAnnotations)
  {
    // A model without IAnnotationModelExtension is left unchanged. Otherwise replaceAnnotations
    // removes the old annotations and adds the new ones in one call.
    if (annotationModel instanceof IAnnotationModelExtension)
    {
      ((IAnnotationModelExtension) annotationModel).replaceAnnotations(
          oldAnnotations.toArray(new Annotation[oldAnnotations.size()]), newAnnotations);
    }
  }

  // folding

  /**
   * Creates the projection annotations
   *
   * @param projectionModel The projection annotations model
   * @param positions The positions of possible projection annotations
   * @param usingPositon The position that should be collapsed
   */
  public static final void createProjectionAnnotations(ProjectionAnnotationModel projectionModel,
      List<OedtMemberPosition> positions, OedtMemberPosition usingPositon)
  {
    // Without a projection model, folding is not enabled and nothing is done.
    if (projectionModel == null)
    {
      return;
    }

    Map<ProjectionAnnotation, Position> newAnnotations = new HashMap<ProjectionAnnotation, Position>();

    // Keyed by Position, so an existing fold is reused only if its Position equals the new one,
    // meaning the same offset and length.
    Map<Position, ProjectionAnnotation> oldAnnotations = new HashMap<Position, ProjectionAnnotation>();
    Map<Position, ProjectionAnnotation> curAnnotations = new HashMap<Position, ProjectionAnnotation>();
    List<ProjectionAnnotation> deleted = new ArrayList<ProjectionAnnotation>();
    ProjectionAnnotation annotation;
    Position position;

    Iterator<?> iterator;
    Object object;

    // get current
    iterator = projectionModel.getAnnotationIterator();
    while (iterator.hasNext())
    {
      object = iterator.next();

      if (object instanceof ProjectionAnnotation)
      {
        annotation = (ProjectionAnnotation) object;
        position = projectionModel.getPosition(annotation);

        // If two folds share a position, the later one replaces the earlier in this map; the
        // earlier one is then neither reused nor deleted.
        oldAnnotations.put(position, annotation);
      }
    }

    // create annotations
    boolean collapse;
    for (OedtMemberPosition memberPosition : positions)
    {
      // Only the member equal to usingPositon gets collapsed. Reused folds keep their current
      // state, and new ones start expanded.
      collapse = memberPosition.equals(usingPositon);

      // the fold ends behind the line delimiter of its last line
      position = new Position(memberPosition.getLineOffset(), memberPosition.getLineLength() + System.lineSeparator().length());
      // Example: a member whose lines start at offset 100 with line length 40 gives Position(100,
      // 42) where the platform separator is "\r\n" and Position(100, 41) where it is "\n".
      annotation = oldAnnotations.get(position);

      // A new fold is both recorded as current and queued for adding; a reused one is only
      // recorded as current.
      if (annotation == null)
      {
        // create annotation
        annotation = new ProjectionAnnotation();
        curAnnotations.put(position, annotation);
        newAnnotations.put(annotation, position);
      }
      else
      {
        curAnnotations.put(position, annotation);
      }

      if (collapse)
      {
        annotation.markCollapsed();
      }
    }

    // update annotations
    for (Position pos : oldAnnotations.keySet())
    {
      // An existing fold whose position no member produced this time is queued for removal.
      if (!curAnnotations.containsKey(pos))
      {
        deleted.add(oldAnnotations.get(pos));
      }
    }

    // Removals and additions go in one modifyAnnotations call. The null third argument means no
    // fold is reported as modified.
    projectionModel.modifyAnnotations(deleted
        .toArray(new ProjectionAnnotation[deleted.size()]), newAnnotations, null);

  }

  // method override / implements

  /**
   * Creates the method override / implements annotations.
   *
   * @param annotationModel The annotation model
   * @param annotations The current annotations to add
   */
  public static final void createOverrideImplementAnnotations(IAnnotationModel annotationModel, List<OedtPositionAnnotation> annotations)
  {
    if (annotationModel == null)
    {
      return;
    }

    // Same diff as for folding, with Position as the key for both the model's annotations and the
    // wanted ones.
    Map<Position, OedtPositionAnnotation> oldAnnotations = new HashMap<Position, OedtPositionAnnotation>();
    Map<Position, OedtPositionAnnotation> curAnnotations = new HashMap<Position, OedtPositionAnnotation>();
    Map<OedtPositionAnnotation, Position> newAnnotations = new HashMap<OedtPositionAnnotation, Position>();
    List<OedtPositionAnnotation> deleted = new ArrayList<OedtPositionAnnotation>();

    Iterator<?> iterator;
    Object object;

    iterator = annotationModel.getAnnotationIterator();

    while (iterator.hasNext())
    {
      object = iterator.next();

      // Every OedtPositionAnnotation in the model takes part in the diff, whatever its type. The
      // list passed in must therefore hold every such annotation the model should keep; any other
      // is deleted.
      if (object instanceof OedtPositionAnnotation)
      {
        OedtPositionAnnotation annotation = (OedtPositionAnnotation) object;
        Position position = annotationModel.getPosition(annotation);

        oldAnnotations.put(position, annotation);
      }
    }

    OedtPositionAnnotation old;
    for (OedtPositionAnnotation annotation : annotations)
    {
      // When an annotation already sits at the same position, the old one stays and the new one is
      // dropped, so the old text is kept even if the new text differs.
      old = oldAnnotations.get(annotation.getPosition());
      if (old == null)
      {
        curAnnotations.put(annotation.getPosition(), annotation);
        newAnnotations.put(annotation, annotation.getPosition());
      }
      else
      {
        curAnnotations.put(annotation.getPosition(), annotation);
      }
    }

    for (Position pos : oldAnnotations.keySet())
    {
      if (!curAnnotations.containsKey(pos))
      {
        deleted.add(oldAnnotations.get(pos));
      }
    }

    // As in updateAnnotationModel, only models with IAnnotationModelExtension are changed.
    if (annotationModel instanceof IAnnotationModelExtension)
    {
      ((IAnnotationModelExtension) annotationModel).replaceAnnotations(
          deleted.toArray(new OedtPositionAnnotation[deleted.size()]), newAnnotations);
    }

  }

  /**
   * Sorts the list of {@link OedtPositionAnnotation}'s acordding to their offset.
   *
   * @param annotations A list of {@link OedtPositionAnnotation}'s
   */
  public static final void sortAnnotations(List<? extends OedtPositionAnnotation> annotations)
  {
    // Sorts by ascending start offset by subtracting offsets. For example, offsets 120 and 40 give
    // 80, which is positive, so 40 comes first. Collections.sort is stable, so equal offsets keep
    // their order.
    Collections.sort(annotations, (oma1, oma2) -> oma1.getPosition().getOffset() - oma2.getPosition().getOffset());
  }
}
