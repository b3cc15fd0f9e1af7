package de.melnozo.oedt.ui;

import org.eclipse.ui.IStartup;

import de.melnozo.oedt.core.project.OedtProjectPlugin;

/**
 * Starts OEDT with the workbench: the UI plugin (with its licence check) and the project
 * plugin, which builds the source model of every OpenEdge project and follows their changes.
 */
public class OedtUIStartup implements IStartup {

    @Override
    public final void earlyStartup() {
        OedtUIPlugin.getDefault();
        OedtProjectPlugin.getDefault();
    }
}
