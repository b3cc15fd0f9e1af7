/*
 * Eclipse text editor for Oedt sources that ties each open input to an IOedtSourceFile and keeps
 * outline, title image, folding and occurrence marks in step with it. Following the
 * AbstractTextEditor lifecycle, initializeEditor wires plugin services, outline, listeners,
 * document provider and viewer configuration; doSetInput then resolves the source file through the
 * input adapter, and createPartControl installs folding and restores the saved caret. Caret moves
 * find the enclosing member and push it to the outline, while outline selections move the
 * highlight back, with fIgnoreOutlineSelection breaking the loop between the two. Source-file
 * events and preference changes refresh the input, title image, viewer configuration or colors.
 * Save applies optional document fixes and compile scheduling, and dispose detaches listeners and
 * stores caret offsets back into the source file.
 */
package de.melnozo.oedt.ui.editor;

import de.melnozo.oedt.core.model.EOedtParseState;
import de.melnozo.oedt.core.model.IOedtKeywordModel;
import de.melnozo.oedt.core.model.member.IOedtMemberCall;
import de.melnozo.oedt.core.model.member.OedtMemberPosition;
import de.melnozo.oedt.core.project.EOedtSourceElementEvent;
import de.melnozo.oedt.core.project.IOedtSourceElementEvent;
import de.melnozo.oedt.core.project.IOedtSourceElementListener;
import de.melnozo.oedt.core.project.OedtProjectPreferences;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceProject;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.ui.IOedtImageProvider;
import de.melnozo.oedt.ui.OEIdeEvent;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.actions.OedtActionBundle;
import de.melnozo.oedt.ui.editor.actions.OedtQuickAssist;
import de.melnozo.oedt.ui.editor.actions.OedtToggleBreakpoint;
import de.melnozo.oedt.ui.editor.outline.OedtOutline;
import de.melnozo.oedt.ui.editor.outline.OedtOutlineSelection;
import de.melnozo.oedt.ui.handler.OedtTrimDocumentHandler;
import de.melnozo.oedt.ui.handler.compile.OedtCompileFileHandler;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;
import de.melnozo.oedt.ui.text.IOedtViewerScanner;
import de.melnozo.oedt.ui.text.OedtDocumentProvider;
import de.melnozo.oedt.ui.text.using.IOedtUsingContext;
import de.melnozo.oedt.ui.text.using.OedtCorrectUsing;
import de.melnozo.oedt.ui.text.using.OedtUsingFactory;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.source.DefaultCharacterPairMatcher;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.projection.ProjectionSupport;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.part.IShowInTargetList;
import org.eclipse.ui.texteditor.AnnotationPreference;
import org.eclipse.ui.texteditor.MarkerAnnotationPreferences;
import org.eclipse.ui.texteditor.SourceViewerDecorationSupport;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * The Oedt editor
 */
public class OedtEditor extends TextEditor implements IOedtEditor {

  public static final String EDITOR_ID = "de.melnozo.oedt.ui.editor.OedtEditor";
  /**
   * DefaultCharacterPairMatcher reads this array as consecutive opening/closing pairs, so each
   * opener must be directly followed by its closer.
   */
  public static final char[] BRACKETS = { '{', '}', '(', ')', '[', ']', '<', '>' };

  /**
   * Listener which listens on changes in the preference of the editor and performs the
   * nessesarcy changes
   */
  private class OedtPropertyChangeListener implements IPropertyChangeListener {

    @Override
    public void propertyChange(PropertyChangeEvent event) {
      // Code assist, indentation and tab settings are read when the viewer is configured, so the
      // viewer is unconfigured and configured again with the same configuration. The tabs
      // converter is reinstalled so that isTabsToSpacesConversionEnabled is asked again.
      if (event.getProperty().startsWith("CODE_ASSIST") //$NON-NLS-1$
          || "INDENTATION_WIDTH".equals(event.getProperty()) //$NON-NLS-1$
          || "REPLACE_TAB_WITH_SPACE".equals(event.getProperty())) { //$NON-NLS-1$
        ProjectionViewer viewer = (ProjectionViewer) getSourceViewer();
        viewer.unconfigure();
        viewer.configure(getSourceViewerConfiguration());
        uninstallTabsToSpacesConverter();
        installTabsToSpacesConverter();
      } else if (event.getProperty().startsWith("__oedt") //$NON-NLS-1$
          || event.getProperty().startsWith("__bold") //$NON-NLS-1$
          || event.getProperty().startsWith("__italic")) { //$NON-NLS-1$
        // Color and font-style keys rebuild the scanner's color manager; invalidating the
        // presentation makes text already shown repaint with the new styles.
        fViewerScanner.getColorManager().initColorManager();
        getSourceViewer().invalidateTextPresentation();
      }
    }
  }

  /**
   * Listener which listens on file changes to update the editor nessesary
   */
  private class OedtSourceListener implements IOedtSourceElementListener {

    @Override
    public void elementChanged(IOedtSourceElementEvent event) {
      // OUTDATED re-resolves the source file from the current input via asyncExec on the display
      // thread, because updateSourceFile touches the outline and the title image.
      if (event.getType() == EOedtSourceElementEvent.OUTDATED) {
        PlatformUI.getWorkbench().getDisplay().asyncExec(() -> updateSourceFile(getEditorInput()));
      } else if (event.getType() == EOedtSourceElementEvent.FILE_COMPILED) {
        // After a compile the image depends on the file alone, while a syntax check also consults
        // the viewer's annotation model; updateImage itself defers to the display thread.
        updateImage(fImageProvider.getImage(fSourceFile));
      } else if (event.getType() == EOedtSourceElementEvent.FILE_SYNTAX_CHECK) {
        updateImage(fImageProvider.getEditorImage(fSourceFile, getSourceViewer().getAnnotationModel()));
      }
    }
  }

  /**
   * Listener which listens on changes selection in the outline to notify the editor
   */
  private class OedtSelectionChangedListener implements ISelectionChangedListener {

    @Override
    public void selectionChanged(SelectionChangedEvent event) {
      // Set while handleCursorPositionChanged pushes a selection into the outline, so that echo
      // does not move the highlight and caret back.
      if (fIgnoreOutlineSelection) {
        return;
      }

      ISelection selection = event.getSelection();
      if (selection.isEmpty() || !(selection instanceof IStructuredSelection)) {
        return;
      }
      IStructuredSelection structSelection = (IStructuredSelection) selection;
      // Only source members are handled, and only when they belong to the file shown in this
      // editor; members of other files are ignored.
      if (!(structSelection.getFirstElement() instanceof IOedtSourceMember)) {
        return;
      }

      Object o = structSelection.getFirstElement();
      if (o instanceof IOedtSourceMember) {
        IOedtSourceMember member = (IOedtSourceMember)o;
        IOedtSourceFile memberFile = member.getFile();
        if (fSourceFile.equals(memberFile)) {
          OedtMemberPosition position = member.getPosition();
          // Positions with offset 0 or length 0 are skipped; otherwise the member range is
          // highlighted and, because moveCursor is true, the caret jumps to it.
          if (position.getOffset() != 0 && position.getLength() != 0) {
            setHighlightRange(position.getOffset(), position.getLength(), true);
          }
        }
      }
    }
  }

  /**
   * One matcher instance serves both the bracket painter in configureSourceViewerDecorationSupport
   * and callers of getBracketMatcher.
   */
  private final DefaultCharacterPairMatcher fBracketMatcher = new DefaultCharacterPairMatcher(OedtEditor.BRACKETS);
  
  private IOedtImageProvider fImageProvider;
  private IPreferenceStore fPreferenceStore;
  private IOedtEditorInputAdapter fEditorInputAdapter;
  private IOedtViewerScanner fViewerScanner;
  private OedtOutline fOutline;
  private IOedtSourceElementListener fSourceListener;
  private ISelectionChangedListener fOutlineSelectionChangedListener;
  private IPropertyChangeListener fOedtPropertyChangeListener;
  /**
   * Guard flag for OedtSelectionChangedListener, true only during the outline update in
   * handleCursorPositionChanged.
   */
  private boolean fIgnoreOutlineSelection;
  private IOedtSourceFile fSourceFile;
  private ProjectionSupport fProjectionSupport;
  /**
   * Model offset of the caret and start offset of the top visible line, updated on caret moves and
   * written to the source file in dispose for the next open.
   */
  private int fOffset;
  private int fVisibleOffset;
  private OedtOccurrenceFinder fOccurrenceFinder;
  /**
   * Written by setMemberCalls and read both in its posted runnable and in
   * handleCursorPositionChanged; volatile so each reader sees the latest list.
   */
  private volatile List<IOedtMemberCall> fMemberCalls;
  
  @Override
  public final IOedtSourceFile getSourceFile() {
    return fSourceFile;
  }

  @Override
  public final IDocument getDocument() {
    return getSourceViewer().getDocument();
  }

  @Override
  public int getRealOffset() {
    // The text widget reports offsets in visible text. With folding, collapsed regions are hidden,
    // so the offset is mapped to the document: with 100 hidden characters above the caret, widget
    // offset 20 becomes model offset 120.
    return getRealOffset(getSourceViewer().getTextWidget().getCaretOffset());
  }

  @Override
  public int getRealOffset(int offset) {
    return widgetOffset2ModelOffset(getSourceViewer(), offset);
  }
  
  @Override
  public DefaultCharacterPairMatcher getBracketMatcher() {
    return fBracketMatcher;
  }
  
  @Override
  public final void setMemberCalls(List<IOedtMemberCall> memberCalls) {
    fMemberCalls = memberCalls;
    // The runnable checks its state again when it runs, since the editor may be disposed or have
    // no viewer by then, and reads fMemberCalls anew so the newest list wins.
    PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
      if (fSourceFile != null && fMemberCalls != null && fOccurrenceFinder != null) {
        ISourceViewer sourceViewer = getSourceViewer();
        if (sourceViewer != null && sourceViewer.getTextWidget() != null) {
          fOffset = getRealOffset();
          // Unlike handleCursorPositionChanged, the occurrence finder runs here only when the
          // caret lies inside a member.
          IOedtSourceMember sourceMember = fSourceFile.getSourceMemberProvider().findMember(fOffset);
          if (sourceMember != null) {
            fOccurrenceFinder.run(getSourceViewer(), sourceMember, fOffset, fMemberCalls);
          }
        }
      }
    });
  }
  
  @Override
  public final void createPartControl(Composite parent) {
    super.createPartControl(parent);

    ProjectionViewer viewer = (ProjectionViewer) getSourceViewer();
    // Needs the projection viewer that super.createPartControl has just created.
    fProjectionSupport = new ProjectionSupport(viewer, getAnnotationAccess(), getSharedColors());
    // Every string annotation type known to marker preferences becomes summarizable, so collapsed
    // regions show markers of their hidden lines; without those preferences the three standard
    // error, warning and info types are used.
    MarkerAnnotationPreferences markerPrefs = getAdapter(MarkerAnnotationPreferences.class);
    if (markerPrefs != null) {
      for (AnnotationPreference pref : markerPrefs.getAnnotationPreferences()) {
        Object annoType = pref.getAnnotationType();
        if (annoType instanceof String) {
          String annoName = (String) annoType;
          fProjectionSupport.addSummarizableAnnotationType(annoName);
        }
      }
    } else {
      fProjectionSupport.addSummarizableAnnotationType("org.eclipse.ui.workbench.texteditor.error");    //$NON-NLS-1$
      fProjectionSupport.addSummarizableAnnotationType("org.eclipse.ui.workbench.texteditor.warning");  //$NON-NLS-1$
      fProjectionSupport.addSummarizableAnnotationType("org.eclipse.ui.workbench.texteditor.info");     //$NON-NLS-1$
    }
    // Hovers over collapsed regions show their text in an Oedt-styled viewer; the second creator
    // serves the focused presenter (flag true) without the tooltip affordance text.
    fProjectionSupport.setHoverControlCreator(parent1 -> new OedtSourceViewerInformation(fViewerScanner, parent1, false, getOrientation(), EditorsUI.getTooltipAffordanceString()));
    fProjectionSupport.setInformationPresenterControlCreator(parent1 -> new OedtSourceViewerInformation(fViewerScanner, parent1, true, getOrientation(), null));
    fProjectionSupport.install();

    // Folding is enabled only after ProjectionSupport is installed.
    viewer.enableProjection();
    // The saved caret is restored only when one was stored (offset > 0), nothing else has moved
    // the selection off 0, and the document is still longer than that offset. The saved top-line
    // offset is revealed first so the view scrolls there before the caret is placed.
    if (fSourceFile != null && fSourceFile.getEditorOffset() > 0) {
      ISelection selection = getSelectionProvider().getSelection();
      if (selection instanceof TextSelection) {
        TextSelection textSel = (TextSelection) selection;
        if (textSel.getOffset() == 0) {
          IDocument doc = getDocument();
          if (doc != null && doc.getLength() > fSourceFile.getEditorOffset()) {
            if (fSourceFile.getEditorVisibleOffset() > 0) {
              selectAndReveal(fSourceFile.getEditorVisibleOffset(), 0);
            }
            selectAndReveal(fSourceFile.getEditorOffset(), 0);
          }
        }
      }
    }
    
  }

  @SuppressWarnings("unchecked")
  @Override
  public final <T> T getAdapter(Class<T> required) {
    // Lookups compare classes exactly, so subtypes of these interfaces fall through to the
    // superclass.
    if (IOedtSourceFile.class.equals(required)) {
      return (T) fSourceFile;
    }
    if (IContentOutlinePage.class.equals(required)) {
      return (T) fOutline;
    }
    if (IOedtKeywordModel.class.equals(required)) {
      return (T) fViewerScanner.getKeywordManager();
    }
    if (IDocument.class.equals(required)) {
      return (T) getSourceViewer().getDocument();
    }
    if (ISourceViewer.class.equals(required)) {
      return (T) getSourceViewer();
    }
    if (IOedtImageProvider.class.equals(required)) {
      return (T) fImageProvider;
    }
    if (IAnnotationModel.class.equals(required)) {
      return (T) getSourceViewer().getAnnotationModel();
    }
    // Offers "Show In" for the project explorer and the outline view.
    if (required == IShowInTargetList.class) {
      return (T) new IShowInTargetList() {

        @Override
        public String[] getShowInTargetIds() {
          return new String[] {"org.eclipse.ui.navigator.ProjectExplorer", "org.eclipse.ui.views.ContentOutline"};
        }
      };
    }
    return super.getAdapter(required);
  }

  @Override
  protected final void initializeEditor() {
    super.initializeEditor();

    // fPreferenceStore is the plugin's own store, watched for Oedt settings; the viewer
    // configuration and bracket defaults use the editor's store from getPreferenceStore().
    fImageProvider = OedtUIPlugin.getDefault().getImageProvider();
    fPreferenceStore = OedtUIPlugin.getDefault().getPreferenceStore();
    fEditorInputAdapter = OedtUIPlugin.getEditorInputAdapter();
    fViewerScanner = OedtUIPlugin.getDefault().getViewerScanner();
    fOutline = new OedtOutline(OedtUIPlugin.getEditorRegistry());
    fOutlineSelectionChangedListener = new OedtSelectionChangedListener();
    fSourceListener = new OedtSourceListener();
    fOedtPropertyChangeListener = new OedtPropertyChangeListener();
    fOutline.addSelectionChangedListener(fOutlineSelectionChangedListener);
    fPreferenceStore.addPropertyChangeListener(fOedtPropertyChangeListener);
    fOccurrenceFinder = new OedtOccurrenceFinder(this);

    // Provider and configuration must be set here, before the editor creates its document and
    // viewer.
    setDocumentProvider(new OedtDocumentProvider());
    setSourceViewerConfiguration(new OedtSourceViewerConfiguration(getPreferenceStore(), this, fViewerScanner));
  }

  @Override
  protected final void rulerContextMenuAboutToShow(IMenuManager menu) {
    super.rulerContextMenuAboutToShow(menu);
    // A fresh toggle action is added to the ruler menu's "debug" group each time the menu opens.
    IAction action = new OedtToggleBreakpoint(OedtActionBundle.getBundle(), "ToggleBreakpoint.", this);
    menu.appendToGroup("debug", action);
  }

  @Override
  protected final void createActions() {
    super.createActions();
    // The ruler dispatches double clicks to "RulerDoubleClick", which toggles a breakpoint, and
    // single clicks to "RulerClick", which runs quick assist.
    IAction action = new OedtToggleBreakpoint(OedtActionBundle.getBundle(), "ToggleBreakpoint.", this);
    action.setActionDefinitionId("RulerDoubleClick");
    setAction("RulerDoubleClick", action); 
    
    action = new OedtQuickAssist(OedtActionBundle.getBundle(), "QuickAssist.", this);
    action.setActionDefinitionId("RulerClick");
    setAction("RulerClick", action); 
  }

  @Override
  protected final ISourceViewer createSourceViewer(Composite parent, IVerticalRuler ruler, int styles) {
    ISourceViewer viewer = new OedtSourceViewer(parent, ruler, getOverviewRuler(), isOverviewRulerVisible(), styles);
    // Called for its side effect: it creates the decoration support for this viewer, which invokes
    // configureSourceViewerDecorationSupport.
    getSourceViewerDecorationSupport(viewer);
    return viewer;
  }

  @Override
  protected final void configureSourceViewerDecorationSupport(SourceViewerDecorationSupport support) {
    support.setCharacterPairMatcher(fBracketMatcher);
    support.setMatchingCharacterPainterPreferenceKeys("matchingBrackets","matchingBracketsColor");
    IPreferenceStore store= getPreferenceStore();
    // Defaults only; values the user has set take precedence. The color is given as an "r,g,b"
    // string.
    store.setDefault("matchingBrackets", true);
    store.setDefault("matchingBracketsColor", "128,128,128");
    super.configureSourceViewerDecorationSupport(support);
  }

  @Override
  protected final void initializeKeyBindingScopes() {
    setKeyBindingScopes(new String[] { "org.eclipse.ui.textEditorScope", "de.melnozo.oedt.ui.OedtEditorContext" });
  }

  @Override
  protected final void doSetInput(IEditorInput input) throws CoreException {
    // The source file is resolved before the superclass loads the document, so fSourceFile already
    // matches the new input while that happens.
    updateSourceFile(input);
    super.doSetInput(input);
  }

  @Override
  protected final void handleCursorPositionChanged() {
    super.handleCursorPositionChanged();
    if (fSourceFile == null) {
      return;
    }
    // Both offsets are kept for setMemberCalls and dispose.
    fOffset = getRealOffset();
    fVisibleOffset = getSourceViewer().getTopIndexStartOffset();
    IOedtSourceMember member = fSourceFile.getSourceMemberProvider().findMember(fOffset);

    if (member != null) {
      if (fOutline != null && fOutline.isSyncWithEditor()) {
        // Set around the outline update so the outline's selection event does not move the caret
        // back.
        fIgnoreOutlineSelection = true;
        fOutline.setSelection(new OedtOutlineSelection(member));
        fIgnoreOutlineSelection = false;
      }
      
      OedtMemberPosition position = member.getPosition();
      // Unlike outline clicks, zero offsets or lengths are accepted here, and moveCursor false
      // leaves the caret where the user put it.
      if (position.getOffset() >= 0 && position.getLength() >= 0) {
        setHighlightRange(position.getOffset(), position.getLength(), false);
      }
    } else {
      // Outside any member the highlight is cleared.
      resetHighlightRange();
    }
    
    // Runs even when member is null, so the finder is also told when the caret is outside every
    // member.
    if (fOccurrenceFinder != null && fMemberCalls != null) {
      fOccurrenceFinder.run(getSourceViewer(), member, fOffset, fMemberCalls);
    }
  }

  protected final void updateSourceFile(IEditorInput input) {
    // Detaches the previous file the same way dispose does: listener removed, single-compile flag
    // cleared, parse state reset to FULL, CLOSE_FILE sent.
    if (fSourceFile != null) {
      fSourceFile.removeListener(fSourceListener);
      fSourceFile.setIsIncludeSingleCompile(false);
      fSourceFile.setParseState(EOedtParseState.FULL);
      OedtUIPlugin.sendOEIdeEvent(input, OEIdeEvent.CLOSE_FILE);
    }
    // Null for inputs the adapter cannot map; the outline, listener and image are then left unset,
    // and methods that check fSourceFile return early.
    fSourceFile = fEditorInputAdapter.handleInput(input);
    if (fSourceFile != null) {
      IOedtSourceProject prj = fSourceFile.getProject();
      if (prj != null) {
        fViewerScanner.setDatabaseProject(prj.getDatabaseProject());
      }
      fOutline.setInput(fSourceFile);
      fSourceFile.addListener(fSourceListener);

      updateImage(fImageProvider.getImage(fSourceFile));
      OedtUIPlugin.sendOEIdeEvent(input, OEIdeEvent.OPEN_FILE);
    }
  }
  
  @Override
  protected final boolean isTabsToSpacesConversionEnabled() {
    // Read live from the UI preferences, so reinstalling the converter after a preference change
    // picks up the new value.
    return OedtUIPreferences.isReplaceTabWithSpaces();
  }
  
  private void updateImage(Image editorImage) {
    // Title images must be set on the display thread; source-file events call this too.
    PlatformUI.getWorkbench().getDisplay().asyncExec(() -> setTitleImage(editorImage));
  }

  @Override
  public void setFocus() {
    OedtUIPlugin.sendOEIdeEvent(getEditorInput(), OEIdeEvent.GET_FOCUS);
    super.setFocus();
  }

  @Override
  public final void doSave(IProgressMonitor progressMonitor) {
    IDocument doc = getDocument();
    // Using correction, trimming and keyword correction edit the document before super.doSave, so
    // their changes are part of what is written.
    if (OedtUIPreferences.isUsingOnSave() && OedtUIPreferences.isUsingActive()) {
      OedtUsingFactory usingCreator = new OedtUsingFactory();
      IOedtUsingContext context = usingCreator.getUsingContext(fSourceFile, doc);
      OedtCorrectUsing usingCorrector = new OedtCorrectUsing();
      usingCorrector.correctUsingStatements(context, missingUsingAnalyzer -> Collections.emptyList());
    }
    if (OedtUIPreferences.isTrimSpacesOnSave()) {
      OedtTrimDocumentHandler.trimDocument(doc);
    }
    if (OedtUIPreferences.isCorrectKeywordsOnSave()) {
      OedtUIPlugin.getKeywordHandler().correctKeywords(new NullProgressMonitor(), fSourceFile, doc);
    }
    
    // When auto-build is on and compiling is not disabled, the builder compiles, so the explicit
    // compile is scheduled only otherwise and only for compilable files.
    boolean compileThroughAutobuild = ResourcesPlugin.getWorkspace().isAutoBuilding()
        && !OedtProjectPreferences.isDisableCompile();
    // when auto building is enabled, compiling will happen through builder
    if (OedtUIPreferences.isCompileOnSave() && !compileThroughAutobuild && fSourceFile != null && fSourceFile.isCompilable()) {
      OedtCompileFileHandler handler = new OedtCompileFileHandler();
      handler.scheduleCompile(fSourceFile);
    }

    // BEFORE_SAVE and AFTER_SAVE bracket the actual write.
    OedtUIPlugin.sendOEIdeEvent(getEditorInput(), OEIdeEvent.BEFORE_SAVE);
    super.doSave(progressMonitor);
    OedtUIPlugin.sendOEIdeEvent(getEditorInput(), OEIdeEvent.AFTER_SAVE);
  }

  @Override
  public final void dispose() {
    OedtUIPlugin.sendOEIdeEvent(getEditorInput(), OEIdeEvent.CLOSE_FILE);
    if (fProjectionSupport != null) {
      // Nulled so any later dispose call skips it.
      fProjectionSupport.dispose();
      fProjectionSupport = null;
    }

    if (fOutline != null) {
      fOutline.removeSelectionChangedListener(fOutlineSelectionChangedListener);
      fOutline.dispose();
    }
    if (fSourceFile != null) {
      fSourceFile.removeListener(fSourceListener);
      fSourceFile.setIsIncludeSingleCompile(false);
      fSourceFile.setParseState(EOedtParseState.FULL);
      // Stores the last caret and top-line offsets, which createPartControl restores on the next
      // open.
      fSourceFile.setEditorOffset(fOffset,fVisibleOffset);
    }
    if (fPreferenceStore != null) {
      fPreferenceStore.removePropertyChangeListener(fOedtPropertyChangeListener);
    }
    if (fOccurrenceFinder != null) {
      fOccurrenceFinder.stop();
      // Nulled after stopping, so setMemberCalls runnables still queued see null and skip the
      // finder.
      fOccurrenceFinder = null;
    }
    super.dispose();
  }
}
