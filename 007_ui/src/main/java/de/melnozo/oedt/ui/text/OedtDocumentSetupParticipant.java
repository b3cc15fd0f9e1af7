/*
 * Installs the OEDT document partitioning on each new document. A fast partitioner driven by
 * OedtPartitionScanner is registered under the OEDT partitioning name and then connected to the
 * document. The content-type lookups in OedtDocumentUtil read partitions from this partitioner.
 */
package de.melnozo.oedt.ui.text;

import de.melnozo.oedt.ui.editor.EOedtToken;

import org.eclipse.core.filebuffers.IDocumentSetupParticipant;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension3;
import org.eclipse.jface.text.IDocumentPartitioner;

public class OedtDocumentSetupParticipant implements IDocumentSetupParticipant
{
  public OedtDocumentSetupParticipant()
  {
    super();
  }

  @Override
  public void setup(final IDocument document)
  {
    // The document is cast to IDocumentExtension3 without a check, so a document without that
    // interface fails here with a ClassCastException. The partitioner is registered before
    // connect() so that it is attached under its partitioning name when it first partitions the
    // text.
    final IDocumentPartitioner partitioner = new OedtFastPartitioner(new OedtPartitionScanner(),
        EOedtToken.getPartitionTypes());
    final IDocumentExtension3 extension = (IDocumentExtension3) document;
    extension.setDocumentPartitioner(EOedtToken.getOedtPartition(), partitioner);
    partitioner.connect(document);
  }
}
