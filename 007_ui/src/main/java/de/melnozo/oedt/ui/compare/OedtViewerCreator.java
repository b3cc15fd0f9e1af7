/*
 * Factory that the compare framework calls for a content viewer; each call returns a new
 * OedtTextMergeViewer on the given parent and configuration.
 */
package de.melnozo.oedt.ui.compare;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.IViewerCreator;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Composite;

/**
 * OedtViewerCreator
 */
public class OedtViewerCreator implements IViewerCreator
{

	public OedtViewerCreator()
	{
	}

	@Override
	public Viewer createViewer(Composite parent, CompareConfiguration config)
	{
		return new OedtTextMergeViewer(parent, config);
	}

}
