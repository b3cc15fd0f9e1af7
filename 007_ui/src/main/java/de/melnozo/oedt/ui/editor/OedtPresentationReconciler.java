package de.melnozo.oedt.ui.editor;

import org.eclipse.jface.text.presentation.PresentationReconciler;

/**
 * Presentation reconciler of the Oedt viewers; damagers and repairers are set per Oedt partition
 * by the viewer configurations.
 */
public class OedtPresentationReconciler extends PresentationReconciler {
}
