package de.melnozo.oedt.ui.editor.contentassist;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.codeassist.EOedtSearch;
import de.melnozo.oedt.ui.editor.codeassist.IOedtParseContext;
import de.melnozo.oedt.ui.editor.codeassist.OedtGenericCodeAssist;
import de.melnozo.oedt.ui.editor.computer.IOedtComputer;
import de.melnozo.oedt.ui.text.using.OedtInsertUsingStatement;

import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.link.LinkedModeModel;
import org.eclipse.jface.text.link.LinkedModeUI;
import org.eclipse.jface.text.link.LinkedPositionGroup;
import org.eclipse.jface.text.link.ProposalPosition;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.texteditor.link.EditorLinkedModeUI;

/**
 * Implementation of the completion proposal for a class or interface.
 * 
 */
public class OedtClassCompletionProposal extends OedtCompletionProposal
{
  /** Start offset of the first parameter. */
  private int fParameterOffsetStart;

  /** End offset of the parameter list. */
  private int fParameterOffsetStop;

  /** Array of the parameter offsets inside the proposal. */
  private int fParameterOffsets[];

  /** Array of the parameter lengths. */
  private int fParameterLengths[];

  /**
   * Constructor of the {@link OedtClassCompletionProposal}.
   * 
   * @param contentAssist
   *          The content assist priority.
   * @param elementName
   *          The name of the completion entry.
   * @param prefixText
   *          The prefix-text, which we already have.
   */
  public OedtClassCompletionProposal(final EOedtContentAssist contentAssist, 
                                     final String elementName, 
                                     final String prefixText)
  {
    super(contentAssist, elementName, prefixText);
  }

  @Override
  public final void apply(final ITextViewer viewer, 
                          final char trigger, 
                          final int stateMask, 
                          final int offset)
  {
    // The replacement must be inserted first, since the generic argument offsets are measured from
    // its start in the document.
    super.apply(viewer, trigger, stateMask, offset);

    // test if this is a generic class.
    boolean generic = false;
    // The model element must be non-null here. Only assembly files can be generic; every other
    // element is treated as non-generic.
    if (this.getModelElement().getType() == EOedtElement.ASSEMBLY_FILE)
    {
      IOedtAssemblyFile assemblyClass = (IOedtAssemblyFile)this.getModelElement();
      generic = assemblyClass.isGeneric();
    }

    // a non generic class gets a using statement, a generic one gets the links.
    if (!generic)
    {
      // 457 is the lexer token type of the context, for which no using statement is inserted
      if ((this.getParseContext().getContextTokenType() != 457)
          && !this.getReplacement().contains("."))
      {
        // A qualified replacement, containing a dot, needs no using statement. Generic classes
        // never get one.
        OedtInsertUsingStatement usingAction = new OedtInsertUsingStatement();
        usingAction.insertUsingStatement(this.getParseContext().getSourceFile(), 
                                         this.getModelElement(),
                                         viewer.getDocument());
      }
    }
    else
    {
      // retrieve the parameters
      IOedtAssemblyFile assemblyClass = (IOedtAssemblyFile)this.getModelElement();
      // There is one linked position per generic argument, so the count must match the arguments
      // written into the replacement.
      int size = assemblyClass.getGenerics().length;
      IDocument document = viewer.getDocument();
      // The plain apply offset is passed here, not the selection start.
      this.initializeParameterCompletion(document, offset, size);

      try
      {
        // set up the LinkedModeUI model
        LinkedModeModel linkedModeModel = new LinkedModeModel();

        for (int i = 0; i < size; i++)
        {
          LinkedPositionGroup linkedPosGroup = new LinkedPositionGroup();
          // Every generic argument gets the same proposal list, built from the project of the
          // current source file.
          IOedtCompletionProposal[] completionProposal = this.getCompletionProposal(offset);
          linkedPosGroup.addPosition(new ProposalPosition(document, 
                                                          this.fParameterOffsets[i], 
                                                          this.fParameterLengths[i], 
                                                          i,
                                                          completionProposal));
          linkedModeModel.addGroup(linkedPosGroup);
        }
        linkedModeModel.forceInstall();

        LinkedModeUI ui = new EditorLinkedModeUI(linkedModeModel, viewer);
        // Exit lands at the end of the replacement once all arguments have been cycled.
        ui.setExitPosition(viewer, this.fParameterOffsetStop, 0, Integer.MAX_VALUE);
        // '>' is the closing character handed to the exit policy, matching the end of the generic
        // argument list.
        ui.setExitPolicy(new OedtCompletionProposalExitPolicy('>', document));
        ui.setDoContextInfo(true);
        ui.setCyclingMode(LinkedModeUI.CYCLE_WHEN_NO_PARENT);
        ui.enter();
      }
      catch (BadLocationException exc)
      {
      }
    }
  }

  @Override
  public Image getImage()
  {
    // we need to return a specific class icon for the "new xyz" proposals
    if ((this.getPriority() == EOedtContentAssist.CONSTRUCTOR)
        && (this.getModelElement() instanceof IOedtSourceFile))
    {
      // A source file offered as a constructor ("new xyz") shows the constructor icon instead of
      // the class icon.
      return OedtUIPlugin.getDefault().getImageProvider().getFakeConstructorImage();
    }
    // in any other case, we just call the super method.
    else
    {
      return super.getImage();
    }
  }

  /**
   * Initializes all offsets and lengths for links.
   * 
   * @param document
   *          The active document.
   * @param offset
   *          The caret offset.
   * @param size
   *          The number of parameters.
   */
  private void initializeParameterCompletion(final IDocument document, 
                                             final int offset, 
                                             final int size)
  {
    // compute the position of the first parameter
    String realName = this.getReplacement();
    // The replacement must contain "<", otherwise indexOf returns -1 and substring throws.
    // Example: "List<T>" gives realName "List".
    int index = realName.indexOf("<");
    realName = realName.substring(0, index);

    // Example: with the prefix starting at 50, the first argument is at 50 + 4 + 1 = 55 and the
    // exit position at 50 + 7 = 57, just after ">".
    this.fParameterOffsetStart = this.getPrefixCompletionStart(document, offset) 
                                 + realName.length() + 1;
    this.fParameterOffsetStop = this.getPrefixCompletionStart(document, offset) 
                                + this.getReplacement().length();

    // now compute the offsets of all parameters
    int start = this.fParameterOffsetStart;
    this.fParameterOffsets = new int[size];
    this.fParameterLengths = new int[size];
    int counter = 0;

    // get the generic class parameters.
    if (this.getModelElement().getType() == EOedtElement.ASSEMBLY_FILE)
    {
      IOedtAssemblyFile assemblyClass = (IOedtAssemblyFile)this.getModelElement();

      for (String argument : assemblyClass.getGenerics())
      {
        int length = argument.length();
        this.fParameterOffsets[counter] = start;
        this.fParameterLengths[counter] = length;
        // Arguments are assumed to be separated by ", ", so each one starts two characters after
        // the previous name. With "K, V" starting at 55, V is at 58.
        start = start + length + 2;
        counter++;
      }
    }
  }

  /**
   * @param offset
   *          The caret offset.
   * @return the proposals for a generic parameter.
   */
  private IOedtCompletionProposal[] getCompletionProposal(final int offset)
  {
    IOedtParseContext parseContext = this.getParseContext();
    // The proposals depend only on the project, not on the offset.
    OedtGenericCodeAssist odcp = new OedtGenericCodeAssist(parseContext.getSourceFile()
        .getProject());
    List<IOedtComputer> computers = odcp.compute(EOedtSearch.BEGINS_UPPER);
    return OedtContentAssistProcessor.getCompletionProposals(parseContext, computers);
  }
}
