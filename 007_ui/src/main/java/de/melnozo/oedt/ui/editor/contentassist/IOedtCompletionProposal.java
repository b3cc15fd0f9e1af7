package de.melnozo.oedt.ui.editor.contentassist;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.ui.editor.codeassist.IOedtParseContext;

import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension2;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension3;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension4;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension5;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension6;

/**
 * Completion proposal combining all {@link ICompletionProposal} extension interfaces.
 * 
 */
public interface IOedtCompletionProposal extends ICompletionProposal, 
                                                 ICompletionProposalExtension, 
                                                 ICompletionProposalExtension2, 
                                                 ICompletionProposalExtension3, 
                                                 ICompletionProposalExtension4, 
                                                 ICompletionProposalExtension5, 
                                                 ICompletionProposalExtension6
{

  /**
   * @return the priority of this {@link IOedtCompletionProposal} element.
   */
  EOedtContentAssist getPriority();

  /**
   * @return the name of this proposal element.
   */
  String getElementName();

  /**
   * @return the replacement text of this proposal.
   */
  String getReplacement();

  /**
   * @param replacement
   *          The replacement text of this proposal.
   */
  void setReplacement(String replacement);

  /**
   * @return the context.
   */
  IOedtParseContext getParseContext();

  /**
   * @param parseContext
   *          The parse context.
   */
  void setParseContext(IOedtParseContext parseContext);

  /**
   * @return the model object that is represented by this proposal.
   */
  IOedtElement getModelElement();

  /**
   * @param oedtElement
   *          The oedt element of this proposal.
   */
  void setOedtElement(IOedtElement oedtElement);

  /**
   * @param displayName
   *          The display name to set.
   */
  void setDisplayName(String displayName);
}
