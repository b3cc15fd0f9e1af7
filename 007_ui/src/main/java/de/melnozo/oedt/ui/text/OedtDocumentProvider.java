package de.melnozo.oedt.ui.text;

import de.melnozo.oedt.ui.editor.EOedtToken;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension3;
import org.eclipse.ui.editors.text.ForwardingDocumentProvider;
import org.eclipse.ui.editors.text.StorageDocumentProvider;
import org.eclipse.ui.editors.text.TextFileDocumentProvider;

/**
 * Document provider of the Oedt editor. Every document it provides (files, file stores and
 * storages) carries the Oedt partitioning.
 */
public class OedtDocumentProvider extends TextFileDocumentProvider
{
  public OedtDocumentProvider()
  {
    super(new ForwardingDocumentProvider(EOedtToken.getOedtPartition(), new OedtDocumentSetupParticipant(),
        new StorageDocumentProvider()));
  }

  @Override
  protected FileInfo createFileInfo(final Object element) throws CoreException
  {
    final FileInfo info = super.createFileInfo(element);
    // file buffers are set up by the registered participants, which only know the default extensions
    if (info != null && info.fTextFileBuffer != null)
    {
      final IDocument document = info.fTextFileBuffer.getDocument();
      if (document instanceof IDocumentExtension3
          && ((IDocumentExtension3) document).getDocumentPartitioner(EOedtToken.getOedtPartition()) == null)
      {
        new OedtDocumentSetupParticipant().setup(document);
      }
    }
    return info;
  }
}
