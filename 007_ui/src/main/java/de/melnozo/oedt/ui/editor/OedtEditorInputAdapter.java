/*
 * Maps an Eclipse editor input to an IOedtSourceFile from the source model. Workspace files are
 * refreshed when out of sync with disk and then looked up or registered in the model. Storage and
 * URI inputs get a temporary file built from their path. Other input kinds, and storage that
 * cannot be read, yield null.
 */
package de.melnozo.oedt.ui.editor;

import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceModel;

import java.net.URI;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IStorageEditorInput;
import org.eclipse.ui.IURIEditorInput;

/**
 * Handles the different input types of an eclipse editor and creates the needed OedtSourceFile
 */
public class OedtEditorInputAdapter implements IOedtEditorInputAdapter {

  private final IOedtSourceModel fSourceModel;
  
  /**
   * Creates a new <code>OedtEditorInputAdapter</code>
   * 
   * @param sourceModel 
   *          the source model, that created the source file for every input
   */
  public OedtEditorInputAdapter(IOedtSourceModel sourceModel) {
    fSourceModel = sourceModel;
  }

  @Override
  public final IOedtSourceFile handleInput(IEditorInput editorInput) {
    IOedtSourceFile sourceFile = null;
    // Order matters: IFileEditorInput extends IStorageEditorInput, so workspace files must be
    // tested first or they would become temporary files.
    if (editorInput instanceof IFileEditorInput) {
      sourceFile = handleFileInput((IFileEditorInput) editorInput);
    } else if (editorInput instanceof IStorageEditorInput) {
      sourceFile = handleStorageInput((IStorageEditorInput) editorInput);
    } else if (editorInput instanceof IURIEditorInput) {
      sourceFile = handleURIInput((IURIEditorInput) editorInput);
    }
    return sourceFile;
  }
  
  private IOedtSourceFile handleFileInput(IFileEditorInput editorInput) {
    IFile file = editorInput.getFile();
    // Refreshing first lets the model work from the file's current disk state.
    if (!file.isSynchronized(IResource.DEPTH_ZERO)) {
      refreshWorkspaceFile(file);
    }
    // An existing model file is reused; one is created only on the first open.
    IOedtSourceFile oedtFile = fSourceModel.getFile(file);
    if (oedtFile == null) {
      oedtFile = fSourceModel.createFile(file);
    }
    return oedtFile;
  }
  
  private IOedtSourceFile handleStorageInput(IStorageEditorInput editorInput) {
    IStorage storage = null;
    try {
      // On CoreException storage stays null and the method returns null.
      storage = editorInput.getStorage();
    } catch (CoreException e) {
      
    }
    IPath path = null;
    IOedtSourceFile oedtFile = null;
    if (storage != null) {
      path = storage.getFullPath();
      if (path != null) {
        oedtFile = fSourceModel.createTempFile(path);
      }
    }
    return oedtFile;
  }

  private IOedtSourceFile handleURIInput(IURIEditorInput editorInput) {
    URI uri = editorInput.getURI();
    // Only the path part of the URI is used; scheme and host are dropped.
    IPath path = new Path(uri.getPath());

    return fSourceModel.createTempFile(path);
  }

  private void refreshWorkspaceFile(IFile file) {
    try {
      // A failed refresh is ignored and the file is used as it stands.
      file.refreshLocal(IResource.DEPTH_ZERO, new NullProgressMonitor());
    } catch (CoreException e) {
    }
  }
}
