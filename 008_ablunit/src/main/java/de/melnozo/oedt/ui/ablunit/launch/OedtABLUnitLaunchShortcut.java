package de.melnozo.oedt.ui.ablunit.launch;

import com.progress.openedge.pdt.ablunit.launch.ABLUnitLaunchShortcut;

/**
 * The Class OedtABLUnitLaunchShortcut.
 *
 */
public class OedtABLUnitLaunchShortcut extends ABLUnitLaunchShortcut{
}
