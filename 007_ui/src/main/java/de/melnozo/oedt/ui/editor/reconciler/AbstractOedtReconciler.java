package de.melnozo.oedt.ui.editor.reconciler;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.ITextInputListener;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.reconciler.IReconciler;
import org.eclipse.jface.text.reconciler.IReconcilingStrategy;

/**
 * Reconciler which processes the document in a background thread: once for each new document
 * ({@link #initialProcess()}) and after each change when no further change came within the delay
 * ({@link #process(OedtDirtyRegion)}).
 */
public abstract class AbstractOedtReconciler implements IReconciler
{
    protected final OedtDirtyRegionQueue fDirtyRegionQueue = new OedtDirtyRegionQueue();

    private final OedtListener fListener = new OedtListener();

    private int fDelay = 500;

    private ITextViewer fTextViewer;

    private volatile IDocument fDocument;

    private OedtReconcilerThread fThread;

    /** a document was set and waits for the initial process, guarded by the queue */
    private boolean fInitialPending;

    /** a change came in during the current delay, guarded by the queue */
    private boolean fChanged;

    protected AbstractOedtReconciler()
    {
        super();
    }

    /**
     * Processes the whole document after it was set.
     */
    protected abstract void initialProcess();

    /**
     * Processes the document after a change.
     *
     * @param dirtyRegion the oldest change not processed yet
     */
    protected abstract void process(OedtDirtyRegion dirtyRegion);

    public final void setDelay(final int delay)
    {
        fDelay = delay;
    }

    public final IDocument getDocument()
    {
        return fDocument;
    }

    public final ITextViewer getTextViewer()
    {
        return fTextViewer;
    }

    @Override
    public void install(final ITextViewer textViewer)
    {
        fTextViewer = textViewer;
        textViewer.addTextInputListener(fListener);
        fThread = new OedtReconcilerThread();
        fThread.start();
        if (textViewer.getDocument() != null)
        {
            fListener.inputDocumentChanged(null, textViewer.getDocument());
        }
    }

    @Override
    public void uninstall()
    {
        if (fTextViewer == null)
        {
            return;
        }
        fTextViewer.removeTextInputListener(fListener);
        fListener.inputDocumentAboutToBeChanged(fDocument, null);
        fThread.cancel();
        fTextViewer = null;
    }

    @Override
    public IReconcilingStrategy getReconcilingStrategy(final String contentType)
    {
        return null;
    }

    /**
     * Listens to the input of the viewer and to the changes of its document.
     */
    private final class OedtListener implements ITextInputListener, IDocumentListener
    {
        @Override
        public void inputDocumentAboutToBeChanged(final IDocument oldInput, final IDocument newInput)
        {
            if (oldInput != null && oldInput == fDocument)
            {
                oldInput.removeDocumentListener(this);
                fDocument = null;
            }
        }

        @Override
        public void inputDocumentChanged(final IDocument oldInput, final IDocument newInput)
        {
            if (newInput == null || newInput == fDocument)
            {
                return;
            }
            fDocument = newInput;
            newInput.addDocumentListener(this);
            synchronized (fDirtyRegionQueue)
            {
                fDirtyRegionQueue.purgeQueue();
                fInitialPending = true;
                // the initial process waits for the delay too, so that the editor is set up (projection) first
                fChanged = true;
                fDirtyRegionQueue.notifyAll();
            }
        }

        @Override
        public void documentAboutToBeChanged(final DocumentEvent event)
        {
            // the change is queued when it is done
        }

        @Override
        public void documentChanged(final DocumentEvent event)
        {
            synchronized (fDirtyRegionQueue)
            {
                if (event.getLength() > 0)
                {
                    fDirtyRegionQueue.addDirtyRegion(
                            new OedtDirtyRegion(event.getOffset(), event.getLength(), OedtDirtyRegion.REMOVE, null));
                }
                String text = event.getText();
                if (text != null && !text.isEmpty())
                {
                    fDirtyRegionQueue.addDirtyRegion(
                            new OedtDirtyRegion(event.getOffset(), text.length(), OedtDirtyRegion.INSERT, text));
                }
                fChanged = true;
                fDirtyRegionQueue.notifyAll();
            }
        }
    }

    /**
     * The background thread which waits for the delay and runs the processing.
     */
    private final class OedtReconcilerThread extends Thread
    {
        private volatile boolean fCanceled;

        OedtReconcilerThread()
        {
            super("OEDT Reconciler"); //$NON-NLS-1$
            setDaemon(true);
            setPriority(Thread.MIN_PRIORITY);
        }

        void cancel()
        {
            fCanceled = true;
            synchronized (fDirtyRegionQueue)
            {
                fDirtyRegionQueue.notifyAll();
            }
        }

        @Override
        public void run()
        {
            while (!fCanceled)
            {
                boolean initial;
                OedtDirtyRegion dirtyRegion = null;
                synchronized (fDirtyRegionQueue)
                {
                    try
                    {
                        // wait for work, then until no change came in for the delay
                        while (!fCanceled)
                        {
                            final boolean hasWork = fInitialPending || !fDirtyRegionQueue.isEmpty();
                            if (hasWork && !fChanged)
                            {
                                break;
                            }
                            fChanged = false;
                            fDirtyRegionQueue.wait(hasWork ? fDelay : 0);
                        }
                    }
                    catch (final InterruptedException e)
                    {
                        return;
                    }
                    initial = fInitialPending;
                    fInitialPending = false;
                    if (!initial)
                    {
                        dirtyRegion = fDirtyRegionQueue.removeNextDirtyRegion();
                    }
                }
                if (fCanceled)
                {
                    return;
                }
                if (initial)
                {
                    initialProcess();
                }
                else if (dirtyRegion != null)
                {
                    process(dirtyRegion);
                }
            }
        }
    }
}
