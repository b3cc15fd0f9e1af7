package de.melnozo.oedt.ui.text;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.rules.IPartitionTokenScanner;
import org.eclipse.jface.text.rules.IToken;

/**
 * Partitioner for ABL documents. ABL comments and include references nest, so after a change
 * inside such a partition the partition is scanned again from its start instead of from the
 * changed line, which would lose the nesting depth.
 */
public class OedtFastPartitioner extends FastPartitioner
{
  public OedtFastPartitioner(final IPartitionTokenScanner scanner, final String[] legalContentTypes)
  {
    super(new OedtPartitionStartScanner(scanner), legalContentTypes);
  }

  /**
   * Scanner delegate which moves a partial range back to the start of its partition.
   */
  private static final class OedtPartitionStartScanner implements IPartitionTokenScanner
  {
    private final IPartitionTokenScanner fScanner;

    OedtPartitionStartScanner(final IPartitionTokenScanner scanner)
    {
      fScanner = scanner;
    }

    @Override
    public void setPartialRange(final IDocument document, final int offset, final int length,
        final String contentType, final int partitionOffset)
    {
      if (contentType != null && partitionOffset >= 0 && partitionOffset < offset)
      {
        fScanner.setPartialRange(document, partitionOffset, length + offset - partitionOffset, contentType,
            partitionOffset);
      }
      else
      {
        fScanner.setPartialRange(document, offset, length, contentType, partitionOffset);
      }
    }

    @Override
    public void setRange(final IDocument document, final int offset, final int length)
    {
      fScanner.setRange(document, offset, length);
    }

    @Override
    public IToken nextToken()
    {
      return fScanner.nextToken();
    }

    @Override
    public int getTokenOffset()
    {
      return fScanner.getTokenOffset();
    }

    @Override
    public int getTokenLength()
    {
      return fScanner.getTokenLength();
    }
  }
}
