/*
 * Marks members that are not used in a source file, on a background thread, by replacing every
 * annotation of the unused type in the model. It reads the existing unused annotations first. If
 * the preference is off, it clears them. Otherwise it asks OedtOccurrenceHandler for unused
 * members, using the parsed member calls, the PRIVATE access level and the parameter-check
 * preference. It then swaps the old annotations for the new ones in a single update.
 */
package de.melnozo.oedt.ui.editor.reconciler;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.member.EOedtAccess;
import de.melnozo.oedt.core.model.member.IOedtMemberCall;
import de.melnozo.oedt.core.model.member.OedtMemberPosition;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.ui.editor.annotations.OedtAnnotationUtil;
import de.melnozo.oedt.ui.handler.OedtOccurrenceHandler;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;

public class OedtUnusedTask
{
	private Thread fThread;


	/*************************************************************************************************/

	public final void runTask(final IOedtSourceFile sourceFile,
							  final IAnnotationModel annotationModel,
							  final List<IOedtMemberCall> memberCalls)
	{
		stopTask();

		fThread = new Thread(() -> {
			final Map<Annotation, Position> newAnnotations = new HashMap<>();

			// Old annotations are collected first, so both the early exit and the normal path
			// remove exactly the annotations of this type.
			final List<Annotation> oldAnnotations = OedtAnnotationUtil.getOldAnnotations(annotationModel,
					"de.melnozo.oedt.ui.editor.annotation.unused");

			// dont show unused members
			if (!OedtUIPreferences.isShowUnusedDefinitions()) {
				// An empty new map removes every existing unused annotation, so turning the
				// preference off clears the markers on the next pass.
				OedtAnnotationUtil.updateAnnotationModel(annotationModel, newAnnotations, oldAnnotations);
				return;
			}

			final OedtOccurrenceHandler handler = new OedtOccurrenceHandler(sourceFile,
					EOedtAccess.PRIVATE, OedtUIPreferences.isCheckParameters());

			final List<IOedtSourceMember> unusedMembers = handler.getUnusedMembers(memberCalls);

			for (final IOedtSourceMember sourceMember : unusedMembers) {
				// Each annotation is non-persistent, and its text names the member, such as "count
				// is not used".
				final Annotation annotation = new Annotation("de.melnozo.oedt.ui.editor.annotation.unused", false,
						sourceMember.getName() + " is not used");

				final OedtMemberPosition memberPosition = sourceMember.getPosition();

				Position position = null;

				// name lies apart from the definition start: underline the name
				if (memberPosition.getOffset() != memberPosition.getNameOffset()) {
					// For example, with an offset of 100 and a name offset of 110, the name is
					// underlined from 110 for its name length.
					position = new Position(memberPosition.getNameOffset(), memberPosition.getNameLength());
				} else if (sourceMember.getType() == EOedtElement.SOURCE_PARAMETER) {
					// do next best Annotation position for unused parameters
					position = new Position(memberPosition.getNameOffset(), memberPosition.getNameLength());
				} else {
					// do not underline, just create marker
					position = new Position(memberPosition.getOffset(), 0);
				}

				// Each annotation is a new object used as a map key, so two members with equal
				// positions still get separate entries.
				newAnnotations.put(annotation, position);
			}

			OedtAnnotationUtil.updateAnnotationModel(annotationModel, newAnnotations, oldAnnotations);

		}, "Unused Definitions");
		fThread.setPriority(Thread.MIN_PRIORITY);
		fThread.setDaemon(true);
		fThread.start();
	}


	public final void stopTask()
	{
		try {

			if (fThread != null && fThread.isAlive())
				fThread.interrupt();
		}
		catch (final Exception e) {
			// just be safe
		}
		finally {
			fThread = null;
		}
	}
}
