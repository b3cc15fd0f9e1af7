package de.melnozo.oedt.ui.editor.codeassist;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.IOedtKeywordModel;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordObject;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.ui.editor.computer.IOedtComputer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.antlr.runtime.CommonToken;

/**
 * CodeAssist element computer of OEDT source code files.
 * <p>
 * This computer class is used for parsed source code chains. A chain is a set
 * of code elements that are connected with operators. Examples are:
 * <ul>
 * <li>super.</li>
 * <li>this.</li>
 * <li>tst_.</li>
 * <li>this.method1().</li>
 * <li>super.field1[1]->.</li>
 * <li>sf_Test().blabla[1]->.</li>
 * <li>sf_Test().blabla[2]->field1.</li>
 * <li>a::b::c.</li>
 * </ul>
 * Every chain element is resolved to the first matching element, which is then
 * used as the input for computing the next chain element.
 * </p>
 */
public class OedtChainCodeAssist implements IOedtCodeAssist
{
	/** Code assist context mapping. */
	private final Map<IOedtElement, OedtCodeAssistContext> fCodeAssistContexts;
	/** The current parsing context. */
	private final IOedtParseContext	fContext;
	/** The keyword model. */
	private final IOedtKeywordModel	fKeywordManager;
	/** Search flag indicating, if context is a static context. */
	private boolean					fIsStatic;
	/** Search flag indicating, if context is a super context. */
	private boolean					fIsSuperContext;
	/** Search flag indicating, if context is a this object context. */
	private boolean					fIsThisObjectContext;
	/** Class parents of the editor source file. */
	private final Set<IOedtElement>	fClassParents;
	
	/**
	 * Constructor.
	 * 
	 * @param context  the current parsing context
	 * @param keywordManager the keyword model
	 */
	public OedtChainCodeAssist(final IOedtParseContext context, final IOedtKeywordModel keywordManager)
	{
		fContext = context;
		fKeywordManager = keywordManager;
		// Class parents are computed once here and reused for every super lookup and every parent
		// check.
		fClassParents = context.getSourceFile().computeClassParentsRecursive();
		// create mapping
		fCodeAssistContexts = new HashMap<IOedtElement, OedtCodeAssistContext>();
	}
	
	/**
	 * Resolves the chain one step per separator. Token i is paired with separator i, so tokens
	 * must hold at least as many entries as separators. With no separators at all, the editor
	 * source file itself is searched with separator 0.
	 */
	@Override
	public final List<IOedtComputer> compute(final EOedtSearch searchType)
	{
		// get the current source file
		IOedtElement oedtElement = fContext.getSourceFile();
		
		// tokens
		List<CommonToken> tokens = fContext.getTokens();
		
		// separators
		List<CommonToken> separators = fContext.getSeparators();
		
		// separator
		int separator = 0;
		// iterate all separators
		CommonToken separatorToken;
		for (int i = 0; i < separators.size(); i++)
		{
			// get the separator type
			separatorToken = separators.get(i);
			separator = separatorToken.getType();
			
			// get the matching token
			CommonToken token = tokens.get(i);
			
			// check, if this is the start of the chain
			if (i == 0)
			{
				// this is the first element that has to be computed
				oedtElement = computeFirstElement(token, separator);
			}
			else
			{
				// this is a chain element that has to be computed
				oedtElement = computeChainElement(oedtElement, token, separator);
			}
			
			// no element found
			if (oedtElement == null)
			{
				// One unresolved step ends the whole chain. No partial suggestions are offered.
				return Collections.emptyList();
			}
		}
		
		// get the search text or prefix
		String lastTokenText = "";
		
		// check, if we have a trailing prefix
		if (tokens.size() > fContext.getSeparators().size())
		{
			lastTokenText = tokens.get(tokens.size() - 1).getText();
		}
		// separator still holds the type of the last separator from the loop. The final search is
		// filtered by the operator just before the prefix.
		return computeLastElement(oedtElement, lastTokenText, separator, searchType);
	}
	
	/**
	 * Gets the this Object context flag.
	 * 
	 * This flag is only important for the chain code assist. The context of
	 * this flag is given through code like this.member->var| or this.member->|.
	 * 
	 * @return Returns <code>true</code>, if this Object context is found,
	 *         <code>false</code> otherwise
	 */
	public final boolean isThisObjectContext()
	{
		// Stays true after compute only when the chain has a single separator after the
		// this-object keyword. Any further chain step clears it.
		return fIsThisObjectContext;
	}
	
	/**
	 * Computes the first element that must be computed from the chain.
	 * 
	 * @param token
	 *            the token
	 * @param separator
	 *            the separator
	 * @return the computed element
	 */
	private IOedtElement computeFirstElement(final CommonToken token, final int separator)
	{
		// token type of the "super" keyword
		if (token.getType() == 429)
		{
			// a super context is found
			fIsSuperContext = true;
			
			// use the first class parent
			Iterator<IOedtElement> iterator = fClassParents.iterator();
			// Takes whatever parent the set's iterator yields first. With no class parents, the
			// method falls through and returns null.
			if (iterator.hasNext())
			{
				IOedtElement classParent = iterator.next();
				return classParent;
			}
		}
		// token type of the "this-object" keyword
		else if (token.getType() == 438)
		{
			// a this object context is found
			fIsThisObjectContext = true;
			
			// the editor source file is the context
			return fContext.getSourceFile();
		}
		else
		{
			// compute
			IOedtCodeAssist codeAssist = new OedtDefaultCodeAssist(fContext, fKeywordManager);
			// The first token is resolved in the editor's own scope with an exact-match search.
			List<IOedtComputer> computers = codeAssist.compute(EOedtSearch.EQUAL);
			
			// get the return element from the returner
			// -> this is always the first resulting element
			return getReturnElement(computers, separator, token);
		}
		// Reached only when "super" is used and the editor source file has no class parents.
		return null;
	}
	
	/**
	 * Computes the chain element that must be computed from the chain.
	 * 
	 * @param oedtElement the current computed element
	 * @param token the token
	 * @param separator the separator
	 * @return the computed element
	 */
	private IOedtElement computeChainElement(final IOedtElement oedtElement, final CommonToken token, final int separator)
	{
		// check the parser context
		boolean isEditorClass = fContext.getSourceFile().equals(oedtElement);
		// The editor class counts as its own parent, so it keeps access to its own restricted
		// members.
		boolean isAClassParent = true;
		boolean isSamePackage = false;
		
		if (!isEditorClass)
		{
			isAClassParent = fClassParents.contains(oedtElement);
		}
		
		// The package comparison applies only to source files. For any other element type,
		// isSamePackage stays false.
		if (oedtElement.getType() == EOedtElement.SOURCE_FILE)
		{
			IOedtSourceFile sourceFile = (IOedtSourceFile)oedtElement;
			
			// check same package
			String editorPackageName = fContext.getSourceFile().getParent().getQualifiedName();
			String sourceFilePackageName = sourceFile.getParent().getQualifiedName();
			isSamePackage = editorPackageName.equals(sourceFilePackageName);
		}
		
		OedtComputerContext context = new OedtComputerContext(isEditorClass, isAClassParent, isSamePackage);
		context.setSearchType(EOedtSearch.EQUAL);
		
		// Search and prefix text are both the full token. Together with the EQUAL search, this
		// makes an intermediate step match only the exact name.
		context.setSearchText(token.getText());
		context.setPrefixText(token.getText());
		context.setStaticOnly(fIsStatic);
		context.setIsSuperContext(fIsSuperContext);
		context.setIsThisObjectContext(fIsThisObjectContext);
		context.setSeparatorType(separator);
		
		// evaluate the next element type
		List<IOedtComputer> computers = evaluateCodeAssistElementType(context, oedtElement);
		
		// use the last result elements as input for the next computer
		// also reset static flag due to chaining
		IOedtElement element = getReturnElement(computers, separator, token);
		// These resets run after getReturnElement, so the static, super and this-object flags
		// reach only the step right after the one that set them. Every later step sees all three
		// as false, including the static flag that getReturnElement has just set.
		fIsStatic = false;
		fIsSuperContext = false;
		fIsThisObjectContext = false;
		return element;
	}
	
	/**
	 * Computes the last chain element with prefix.
	 * 
	 * @param oedtElement the current computed element
	 * @param lastTokenText the last token text
	 * @param separator the separator
	 * @param searchType the search type
	 * @return the computed list of computers
	 */
	private List<IOedtComputer> computeLastElement(final IOedtElement oedtElement, final String lastTokenText, final int separator, final EOedtSearch searchType)
	{
		// check the parser context
		boolean isEditorClass = fContext.getSourceFile().equals(oedtElement);
		// The editor class counts as its own parent, so it keeps access to its own restricted
		// members.
		boolean isAClassParent = true;
		boolean isSamePackage = false;
		
		if (!isEditorClass)
		{
			isAClassParent = fClassParents.contains(oedtElement);
		}
		
		if (oedtElement.getType() == EOedtElement.SOURCE_FILE)
		{
			IOedtSourceFile sourceFile = (IOedtSourceFile)oedtElement;
			
			// check same package
			String editorPackageName = fContext.getSourceFile().getParent().getQualifiedName();
			String sourceFilePackageName = sourceFile.getParent().getQualifiedName();
			isSamePackage = editorPackageName.equals(sourceFilePackageName);
		}
		
		OedtComputerContext context = new OedtComputerContext(isEditorClass, isAClassParent, isSamePackage);
		// Unlike intermediate steps, the last step uses the caller's search type. It can therefore
		// do prefix matching on the typed text.
		context.setSearchType(searchType);
		
		context.setSearchText(lastTokenText);
		context.setPrefixText(lastTokenText);
		context.setStaticOnly(fIsStatic);
		context.setIsSuperContext(fIsSuperContext);
		context.setIsThisObjectContext(fIsThisObjectContext);
		context.setSeparatorType(separator);
		
		// evaluate the last element type
		return evaluateCodeAssistElementType(context, oedtElement);
	}
	
	/**
	 * Determines the correct OEDT element type for the given OEDT element.
	 * <p>
	 * This is used to get the relevant computers for the given element.
	 * </p>
	 * 
	 * @param context
	 *            the current computer context
	 * @param oedtElement
	 *            the OEDT element that shall be evaluated
	 * @return the computed list of computers
	 */
	private List<IOedtComputer> evaluateCodeAssistElementType(final OedtComputerContext context, final IOedtElement oedtElement)
	{
		// get the type
		EOedtElement type = oedtElement.getType();
		// Element types not listed here fall back to keyword suggestions.
		switch (type)
		{
			case SOURCE_FILE:
				return computeChainSourceFile(context, getCodeAssistContext(oedtElement));
			
			// ProcLib files offer their own and assembly references, but no source file members.
			case PROCLIB_FILE:
				return computeChainProcLibClass(context, getCodeAssistContext(oedtElement));
			
			// Assembly files offer only assembly references.
			case ASSEMBLY_FILE:
				return computeChainAssemblyClass(context, getCodeAssistContext(oedtElement));
				
			// Database tables and temp tables are handled the same way. Only their fields are
			// offered.
			case DATABASE_TABLE:
			case SOURCE_TEMPTABLE:
				return computeChainTableFields(context, oedtElement);
				
			default:
				return computeChainKeywords(context, oedtElement);
		}
	}
	
	/**
	 * Computes the code suggestions for an OEDT local source code file.
	 * 
	 * @param context the current computer context
	 * @param codeAssistContext the current code assist context
	 * @return the computed list of computers
	 */
	private List<IOedtComputer> computeChainSourceFile(final OedtComputerContext context, final IOedtCodeAssistContext codeAssistContext)
	{
		// The handler calls run in a fixed order, and getReturnElement takes the first match. A
		// source file member therefore wins over a ProcLib member of the same name, and a ProcLib
		// member wins over an assembly member.
		OedtComputerHandler handler = new OedtComputerHandler();
		
		// source file references
		handler.computeSourceMethods(context, codeAssistContext);
		handler.computeSourceVariables(context, codeAssistContext);
		handler.computeSourceProperties(context, codeAssistContext);
		handler.computeSourceEvents(context, codeAssistContext);
		handler.computeSourceEnumerators(context, codeAssistContext);
		
		// proc lib references
		handler.computeProcLibMethods(context, codeAssistContext);
		handler.computeProcLibVariables(context, codeAssistContext);
		handler.computeProcLibProperties(context, codeAssistContext);
		handler.computeProcLibEvents(context, codeAssistContext);
		handler.computeProcLibEnumerators(context, codeAssistContext);
		
		// assembly references
		handler.computeAssemblyMethods(context, codeAssistContext);
		handler.computeAssemblyVariables(context, codeAssistContext);
		handler.computeAssemblyProperties(context, codeAssistContext);
		handler.computeAssemblyEvents(context, codeAssistContext);
		handler.computeAssemblyEnumerators(context, codeAssistContext);
		
		// fill result list
		return handler.getComputers();
	}
	
	/**
	 * Computes the code suggestions for an OEDT ProcLib source code file.
	 * 
	 * @param context the current computer context
	 * @param codeAssistContext the current code assist context
	 * @return the computed list of computers
	 */
	private List<IOedtComputer> computeChainProcLibClass(final OedtComputerContext context, final IOedtCodeAssistContext codeAssistContext)
	{
		OedtComputerHandler handler = new OedtComputerHandler();
		
		// proc lib references
		handler.computeProcLibMethods(context, codeAssistContext);
		handler.computeProcLibVariables(context, codeAssistContext);
		handler.computeProcLibProperties(context, codeAssistContext);
		handler.computeProcLibEvents(context, codeAssistContext);
		handler.computeProcLibEnumerators(context, codeAssistContext);
		
		// assembly references
		handler.computeAssemblyMethods(context, codeAssistContext);
		handler.computeAssemblyVariables(context, codeAssistContext);
		handler.computeAssemblyProperties(context, codeAssistContext);
		handler.computeAssemblyEvents(context, codeAssistContext);
		handler.computeAssemblyEnumerators(context, codeAssistContext);
		
		// fill result list
		return handler.getComputers();
	}
	
	/**
	 * Computes the code suggestions for an OEDT Assembly source code file.
	 * 
	 * @param context the current computer context
	 * @param codeAssistContext the current code assist context
	 * @return the computed list of computers
	 */
	private List<IOedtComputer> computeChainAssemblyClass(final OedtComputerContext context, final IOedtCodeAssistContext codeAssistContext)
	{
		OedtComputerHandler handler = new OedtComputerHandler();
		
		// assembly references
		handler.computeAssemblyMethods(context, codeAssistContext);
		handler.computeAssemblyVariables(context, codeAssistContext);
		handler.computeAssemblyProperties(context, codeAssistContext);
		handler.computeAssemblyEvents(context, codeAssistContext);
		handler.computeAssemblyEnumerators(context, codeAssistContext);
		
		// fill result list
		return handler.getComputers();
	}
	
	/**
	 * Computes the table fields.
	 * 
	 * @param context
	 *            the current computer context
	 * @param oedtElement
	 *            the current OEDT element that shall be evaluated
	 * @return the resulting list of computers
	 */
	private List<IOedtComputer> computeChainTableFields(final OedtComputerContext context, final IOedtElement oedtElement)
	{
		OedtComputerHandler handler = new OedtComputerHandler();
		handler.computeFields(context, oedtElement);
		return handler.getComputers();
	}
	
	/**
	 * Computes the keywords.
	 * 
	 * @param context
	 *            the current computer context
	 * @param oedtElement
	 *            the current OEDT element that shall be processed
	 * @return the computed list of computers
	 */
	private List<IOedtComputer> computeChainKeywords(final OedtComputerContext context, final IOedtElement oedtElement)
	{
		OedtComputerHandler handler = new OedtComputerHandler();
		// A keyword object offers its own elements. Any other element gets the attributes and
		// methods of the whole keyword model instead.
		if (oedtElement instanceof IOedtKeywordObject)
		{
			handler.computeKeywordObjectElements(context, (IOedtKeywordObject)oedtElement);
		}
		else
		{
			handler.computeKeywordAttributes(context, fKeywordManager);
			handler.computeKeywordMethods(context, fKeywordManager);
		}
		return handler.getComputers();
	}
	
	/**
	 * Reads the return element of a computer and sets the static search flag.
	 * 
	 * @param computers
	 *            the computers
	 * @param separator
	 *            the current separator
	 * @param token
	 *            the current token
	 * @return Returns the return element, if a relevant result was found,
	 *         <code>null</code> otherwise
	 */
	private IOedtElement getReturnElement(final List<IOedtComputer> computers, final int separator, final CommonToken token)
	{
		// create the returner
		OedtChainResultHandler returner = new OedtChainResultHandler(fKeywordManager, fContext.getContextTokenType(), separator, fContext.isArray(token));
		
		// create separate static list, which is filled in the
		// same order as the computed element list
		List<Boolean> statics = new ArrayList<Boolean>();
		List<IOedtElement> elements = new ArrayList<IOedtElement>();
		for (IOedtComputer computer : computers)
		{
			for (IOedtElement element : computer.getComputedResults())
			{
				// evaluate the return element
				IOedtElement returnElement = returner.getResult(element);
				
				boolean isStatic = false;
				if (returnElement != null && returnElement.getType() != EOedtElement.PRIMITIVE_DATATYPE)
				{
					// check, if the computed element is a static element
					if (element.getType() == EOedtElement.SOURCE_FILE 
							|| element.getType() == EOedtElement.PROCLIB_FILE 
							|| element.getType() == EOedtElement.ASSEMBLY_FILE)
					{
						// check the tokens in the parser context
						// -> this means that we have to check the tokens in the
						// parser context as we cannot loop to the last
						// context and examine the detected separator,
						// because separators like "," terminate the token
						// loop
						int type = fContext.getContextTokenType();
						// Only source, ProcLib and assembly files can become static. Any other
						// returned element keeps isStatic false, whatever the context token type
						// is.
						if (type != 322 && type != 192)
						{
							// no terminating operator found, static required
							isStatic = true;
						}
					}
					// Both lists grow in the same place so their indexes stay aligned. Results
					// that are null or a primitive datatype are skipped in both, because nothing
					// can be chained after them.
					statics.add(isStatic);
					elements.add(returnElement);
				}
			}
		}
		
		// check empty
		if (elements.isEmpty())
		{
			// A null result makes compute return an empty list.
			return null;
		}

		// assume first element
		fIsStatic = statics.get(0);
		return elements.get(0);
	}
	
	/**
	 * Determines and gets the code assist context for a given OEDT element.
	 * 
	 * @param oedtElement
	 *            the OEDT element
	 * @return the code assist context
	 */
	private IOedtCodeAssistContext getCodeAssistContext(final IOedtElement oedtElement)
	{
		// try to get the cached code assist context of the element
		OedtCodeAssistContext codeAssistContext = fCodeAssistContexts.get(oedtElement);

		// create and cache a new code assist context
		if (codeAssistContext == null)
		{
			// The references are computed once per element and reused for the life of this
			// instance, so a later change to the element is not picked up here. Cache lookups
			// depend on the element's equals and hashCode.
			codeAssistContext = new OedtCodeAssistContext(oedtElement, fContext.getMember());
			codeAssistContext.computeReferences();
			fCodeAssistContexts.put(oedtElement, codeAssistContext);
		}
		return codeAssistContext;
	}
}
