/*
 * Provides a compare/merge text viewer that gives each side of a comparison Oedt partitioning and
 * syntax coloring. The base TextMergeViewer calls configureTextViewer for each side. That call
 * turns the side's editor input into a source file through the plugin's input adapter, keeps the
 * file's database project, passes it to the plugin's viewer scanner and configures the viewer with
 * an OedtTextViewerConfiguration. The partitioning name and the FastPartitioner returned here use
 * the same EOedtToken values that the configuration registers, so partitions and coloring stay in
 * step.
 */
package de.melnozo.oedt.ui.compare;

import de.melnozo.oedt.core.database.model.IOedtDatabaseProject;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.EOedtToken;
import de.melnozo.oedt.ui.editor.IOedtEditorInputAdapter;
import de.melnozo.oedt.ui.text.IOedtViewerScanner;
import de.melnozo.oedt.ui.text.OedtPartitionScanner;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.contentmergeviewer.TextMergeViewer;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.editors.text.EditorsUI;

/**
 * TextMergeViewer.
 */
public class OedtTextMergeViewer extends TextMergeViewer
{
	/** DatabaseProject */
	private IOedtDatabaseProject fDatabaseProject;

	/**
	 * Constructs the TextMergeViewer.
	 *
	 * @param parent parent
	 * @param configuration configuration
	 */
	public OedtTextMergeViewer(Composite parent,
			CompareConfiguration configuration)
	{
		super(parent, configuration);
	}

	@Override
	protected final void configureTextViewer(TextViewer textViewer)
	{
		// Only source viewers accept a viewer configuration; any other text viewer is left as the
		// base class set it up.
		if (textViewer instanceof ISourceViewer)
		{
			ISourceViewer sourceViewer = (ISourceViewer)textViewer;
			IEditorInput editorInput = getEditorInput(sourceViewer);
			if (editorInput != null)
			{
				IOedtEditorInputAdapter editorInputAdapter = OedtUIPlugin.getEditorInputAdapter();
				IOedtSourceFile sourceFile = editorInputAdapter.handleInput(editorInput);
				if (sourceFile != null)
				{
					fDatabaseProject = sourceFile.getProject().getDatabaseProject();
				}
			}
			// The scanner is fetched from the plugin instead of being created here, so
			// setDatabaseProject changes the instance that the plugin hands out.
			IOedtViewerScanner viewerScanner = OedtUIPlugin.getDefault().getViewerScanner();
			// The field keeps its value from an earlier call when this side's input gives no
			// source file, so such a side reuses the last database project found.
			if (fDatabaseProject != null)
			{
			    viewerScanner.setDatabaseProject(fDatabaseProject);
			}
            OedtTextViewerConfiguration configuration = new OedtTextViewerConfiguration(EditorsUI.getPreferenceStore(), viewerScanner);
			sourceViewer.configure(configuration);
		}
	}

	@Override
	protected final String getDocumentPartitioning()
	{
		return EOedtToken.getOedtPartition();
	}

	@Override
	protected final IDocumentPartitioner getDocumentPartitioner()
	{
		// A new partitioner is built on each call; its partition types are the ones
		// getConfiguredContentTypes lists after the default content type.
		return new FastPartitioner(new OedtPartitionScanner(), EOedtToken.getPartitionTypes());
	}

}
