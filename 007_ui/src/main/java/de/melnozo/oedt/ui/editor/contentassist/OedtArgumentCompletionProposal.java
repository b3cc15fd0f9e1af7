/*
 * Inserts a completion for a callable member and then turns its argument list into linked editing
 * positions the user can tab through. apply first lets the superclass insert the replacement text,
 * then may add a using statement for the file owning a constructor, and then calls
 * initializeParameterCompletion to fill the offset, length and datatype arrays that the
 * linked-mode loop reads. Both methods take the parameter list from getParameters, so their counts
 * and order agree. For each argument slot, getCompletionProposal supplies proposals filtered by
 * that parameter's datatype.
 */
package de.melnozo.oedt.ui.editor.contentassist;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyConstructor;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyMethod;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyParameter;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordArgument;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordMethod;
import de.melnozo.oedt.core.model.member.EOedtParameter;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibConstructor;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibMethod;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceConstructor;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMemberContainer;
import de.melnozo.oedt.core.project.model.member.IOedtSourceParameter;
import de.melnozo.oedt.ui.editor.codeassist.EOedtSearch;
import de.melnozo.oedt.ui.editor.codeassist.IOedtParseContext;
import de.melnozo.oedt.ui.editor.codeassist.OedtDatatypeCodeAssist;
import de.melnozo.oedt.ui.editor.computer.IOedtComputer;
import de.melnozo.oedt.ui.text.using.OedtInsertUsingStatement;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.link.LinkedModeModel;
import org.eclipse.jface.text.link.LinkedModeUI;
import org.eclipse.jface.text.link.LinkedPositionGroup;
import org.eclipse.jface.text.link.ProposalPosition;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.texteditor.link.EditorLinkedModeUI;

/**
 * Completion proposal with linked positions for its arguments.
 * 
 */
public class OedtArgumentCompletionProposal extends OedtCompletionProposal
{
  /** Start offset of the first parameter. */
  private int fParameterOffsetStart;

  /** End offset of the parameter list. */
  private int fParameterOffsetStop;

  /** Array of the parameter offsets inside the proposal. */
  private int fParameterOffsets[];

  /** Array of the parameter lengths. */
  private int fParameterLengths[];

  /** The datatypes of the proposal parameters. */
  private IOedtElement fOedtParameterDatatypes[];

  /**
   * Constructor of a {@link OedtArgumentCompletionProposal}.
   * 
   * @param contentAssist
   *          The content assist priority.
   * @param elementName
   *          The name of the completion entry.
   * @param prefixText
   *          The prefix-text, which we already have.
   */
  public OedtArgumentCompletionProposal(final EOedtContentAssist contentAssist, 
                                        final String elementName, 
                                        final String prefixText)
  {
    // All text insertion is left to the superclass; this class only adds using statements and
    // linked positions afterwards.
    super(contentAssist, elementName, prefixText);
  }

  /**
   * Holds the default 0 until apply has run initializeParameterCompletion, because only that
   * method sets the start offset.
   */
  @Override
  public int getContextInformationPosition()
  {
    return this.fParameterOffsetStart;
  }

  @Override
  public IContextInformation getContextInformation()
  {
    // The context information is anchored at the first argument, so the parameter hint lines up
    // with the argument list rather than the member name.
    return new OedtContextInformation(this.getModelElement(), this.getContextInformationPosition());
  }

  @Override
  public void apply(final ITextViewer viewer, 
                    final char trigger, 
                    final int stateMask, 
                    final int offset)
  {
    // The replacement must already be in the document, because the offsets computed below assume
    // it ends at the caret.
    super.apply(viewer, trigger, stateMask, offset);

    // we want to insert automatically using statements
    IDocument document = viewer.getDocument();
    // A using statement is added only for constructor proposals whose replacement has no dot, so
    // names already written out in full are left alone.
    if (!this.getReplacement().contains(".")
        && (this.getPriority() == EOedtContentAssist.CONSTRUCTOR))
    {
      OedtInsertUsingStatement usingAction = new OedtInsertUsingStatement();
      // Each constructor kind is cast to its own interface to reach its owning file; a null model
      // element or any other type gets no using statement.
      if ((this.getModelElement() != null)
          && (this.getModelElement().getType() == EOedtElement.SOURCE_CONSTRUCTOR))
      {
        IOedtSourceFile oedtFile = ((IOedtSourceConstructor)this.getModelElement()).getFile();
        usingAction.insertUsingStatement(this.getParseContext().getSourceFile(), 
                                         oedtFile, 
                                         document);
      }
      else if ((this.getModelElement() != null) 
               && (this.getModelElement().getType() == EOedtElement.PROCLIB_CONSTRUCTOR))
      {
        IOedtProclibFile plFile = ((IOedtProclibConstructor)this.getModelElement()).getFile();
        usingAction.insertUsingStatement(this.getParseContext().getSourceFile(), 
                                         plFile, 
                                         document);
      }
      else if ((this.getModelElement() != null) 
               && (this.getModelElement().getType() == EOedtElement.ASSEMBLY_CONSTRUCTOR))
      {
        IOedtAssemblyFile assemblyClass = ((IOedtAssemblyConstructor)this.getModelElement()).getFile();
        usingAction.insertUsingStatement(this.getParseContext().getSourceFile(), 
                                         assemblyClass, 
                                         document);
      }
    }

    // we do not need to do anything, if the CTRL key was pressed
    if (stateMask == SWT.CTRL)
    {
      // Holding only CTRL keeps the plain insertion and skips the linked argument editing.
      return;
    }

    // retrieve the parameters
    Collection<? extends IOedtElement> parameters = this.getParameters();
    int size = parameters.size();
    // A member without parameters leaves nothing to link.
    if (size == 0)
    {
      return;
    }

    // initialize the parameter offset
    int caretPosition = offset;
    // After the insertion, the selection start gives the actual caret position, which can differ
    // from the offset that was passed in.
    Point selectedRange = viewer.getSelectedRange();
    if (selectedRange != null)
    {
      caretPosition = selectedRange.x;
    }
    // Must run before the loop, which indexes the arrays this call allocates with the same size.
    this.initializeParameterCompletion(document, caretPosition, size);

    try
    {
      // set up the LinkedModeUI model
      LinkedModeModel linkedModeModel = new LinkedModeModel();

      // One group per parameter, and each group has a single position, so editing one argument
      // never mirrors into another.
      for (int i = 0; i < size; i++)
      {
        LinkedPositionGroup linkedPosGroup = new LinkedPositionGroup();
        IOedtElement oedtParameterDatatype = this.fOedtParameterDatatypes[i];
        IOedtCompletionProposal[] completionProposal = this.getCompletionProposal(oedtParameterDatatype);
        // The sequence number i sets the tab order, and the datatype proposals appear as choices
        // at that position.
        linkedPosGroup.addPosition(new ProposalPosition(document, 
                                                        this.fParameterOffsets[i], 
                                                        this.fParameterLengths[i], 
                                                        i,
                                                        completionProposal));
        linkedModeModel.addGroup(linkedPosGroup);
      }
      linkedModeModel.forceInstall();

      LinkedModeUI ui = new EditorLinkedModeUI(linkedModeModel, viewer);
      // Using Integer.MAX_VALUE as the sequence number places the exit after every argument, at
      // the end of the inserted text.
      ui.setExitPosition(viewer, this.fParameterOffsetStop, 0, Integer.MAX_VALUE);
      // Typing ')' is handed to the exit policy together with the document.
      ui.setExitPolicy(new OedtCompletionProposalExitPolicy(')', document));
      ui.setDoContextInfo(true);
      ui.setCyclingMode(LinkedModeUI.CYCLE_WHEN_NO_PARENT);
      ui.enter();
    }
    catch (BadLocationException exc)
    {
    }

  }

  /**
   * @return the parameters of the model element.
   */
  private Collection<? extends IOedtElement> getParameters()
  {
    // Source members list their parameters explicitly, while the proclib, assembly and keyword
    // members checked below keep them as children.
    IOedtElement modelElement = this.getModelElement();
    if (modelElement instanceof IOedtSourceMemberContainer)
    {
      IOedtSourceMemberContainer container = (IOedtSourceMemberContainer)modelElement;
      return container.getParameters();
    }
    else if (modelElement instanceof IOedtProclibMethod)
    {
      return modelElement.getChildren();
    }
    else if (modelElement instanceof IOedtProclibConstructor)
    {
      return modelElement.getChildren();
    }
    else if (modelElement instanceof IOedtAssemblyMethod)
    {
      return modelElement.getChildren();
    }
    else if (modelElement instanceof IOedtAssemblyConstructor)
    {
      return modelElement.getChildren();
    }
    else if (modelElement instanceof IOedtKeywordMethod)
    {
      return modelElement.getChildren();
    }
    else
    {
      // Any other element yields an empty list, so apply returns before linked mode is set up.
      return Collections.emptyList();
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
    String replacement = this.getReplacement().toUpperCase();
    // This assumes the replacement ends exactly at the caret. For example, replacement FOO(a, b)
    // with length 9 and the caret at 100 gives a startOffset of 91.
    int replaceLength = replacement.length();
    int startOffset = offset - replaceLength;
    int index;
    if (replacement.startsWith("DYNAMIC-FUNCTION")) //$NON-NLS-1$
    {
      // For DYNAMIC-FUNCTION, the arguments begin after the first comma plus one more character.
      index = replacement.indexOf(","); //$NON-NLS-1$
      this.fParameterOffsetStart = startOffset + index + 2;
    }
    else
    {
      index = replacement.indexOf("("); //$NON-NLS-1$
      // In the FOO(a, b) example, '(' is at index 3, so the first argument starts at 91 + 3 + 1 =
      // 95.
      this.fParameterOffsetStart = startOffset + index + 1;
    }
    // The exit position is the caret, which lies just after the closing parenthesis of the
    // inserted text.
    this.fParameterOffsetStop = offset;

    // now compute the offsets of all parameters
    int start = this.fParameterOffsetStart;
    this.fParameterOffsets = new int[size];
    this.fParameterLengths = new int[size];
    this.fOedtParameterDatatypes = new IOedtElement[size]; 
    int counter = 0;
    // The order must match getParameters as used in apply, because the arrays are indexed by
    // iteration order.
    Collection<? extends IOedtElement> parameters = this.getParameters();

    for (IOedtElement parameter : parameters)
    {
      String name = parameter.getName();
      int additions = 0;
      // Parameters of other kinds keep UNKNOWN and have no mode or type prefix added.
      IOedtElement datatype = EOedtDatatype.UNKNOWN;
      if (parameter instanceof IOedtSourceParameter)
      {
        IOedtSourceParameter sParameter = (IOedtSourceParameter)parameter;
        if (sParameter.getInputOutput() != EOedtParameter.INPUT)
        {
          // A non-INPUT parameter shifts its name right by the mode's text plus one separator
          // character.
          additions = sParameter.getInputOutput().toString().length() + 1;
        }
        datatype = sParameter.getDatatype();
      }
      else if (parameter instanceof IOedtAssemblyParameter)
      {
        IOedtAssemblyParameter aParameter = (IOedtAssemblyParameter)parameter;
        if (aParameter.getInputOutput() != EOedtParameter.INPUT)
        {
          additions = aParameter.getInputOutput().toString().length() + 1;
        }
        datatype = aParameter.getDatatype();
      }
      else if (parameter instanceof IOedtKeywordArgument)
      {
        IOedtKeywordArgument kParameter = (IOedtKeywordArgument)parameter;
        datatype = kParameter.getDatatype();
      }

      // add the additional size from TABLE and BUFFER
      if (datatype == EOedtDatatype.TABLE)
      {
        // A TABLE parameter's name is assumed to be preceded by 6 more characters in the inserted
        // text, and a BUFFER parameter's name by 7.
        additions = additions + 6;
      }
      else if (datatype == EOedtDatatype.BUFFER)
      {
        additions = additions + 7;
      }
      start = start + additions;

      int length = name.length();
      // Only the parameter name is selected, not its mode or type prefix.
      this.fParameterOffsets[counter] = start;
      this.fParameterLengths[counter] = length;
      this.fOedtParameterDatatypes[counter] = datatype;

      // Two characters separate the arguments. In the example, 'a' at 95 with length 1 places 'b'
      // at 98, just before ')' at 99.
      start = start + length + 2;
      counter++;
    }
  }

  /**
   * @param datatype
   *          The datatype, for which we search the matching elements.
   * @return the proposals matching the datatype.
   */
  private IOedtCompletionProposal[] getCompletionProposal(final IOedtElement datatype)
  {
    IOedtParseContext parseContext = this.getParseContext();
    // The proposals are built from the parse context stored on this proposal, restricted to
    // elements that match the parameter's datatype.
    OedtDatatypeCodeAssist odcp = new OedtDatatypeCodeAssist(parseContext, datatype);
    List<IOedtComputer> computers = odcp.compute(EOedtSearch.BEGINS_UPPER);
    // The static converter shared with the processor turns the computers into proposal objects.
    return OedtContentAssistProcessor.getCompletionProposals(parseContext, computers);
  }
}
