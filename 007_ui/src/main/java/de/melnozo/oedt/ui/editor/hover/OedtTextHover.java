/*
 * Builds the hover text for the word under the mouse in the editor. getHoverInfo2 either resolves
 * an include or run file name through OedtHoverComputer, or parses the document up to the word and
 * runs a code assist to find matching elements. Overloaded members are narrowed first by argument
 * count, then by whether each argument's datatype is compatible. getElementText renders the chosen
 * element as HTML with OedtHTMLGenerator. It adds the live value from the active debug stack frame
 * and, for undocumented methods and properties, the documentation of a same-signature ancestor
 * member.
 */
package de.melnozo.oedt.ui.editor.hover;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.database.model.IOedtDatabaseField;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtDatatypeOwner;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.IOedtKeywordModel;
import de.melnozo.oedt.core.project.OedtProjectPreferences;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;
import de.melnozo.oedt.core.project.model.builder.IOedtSourceFileParser;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMemberContainer;
import de.melnozo.oedt.core.project.model.member.IOedtSourceParameter;
import de.melnozo.oedt.core.project.model.member.IOedtSourceTempTableField;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.editor.codeassist.EOedtSearch;
import de.melnozo.oedt.ui.editor.codeassist.IOedtCodeAssist;
import de.melnozo.oedt.ui.editor.codeassist.OedtChainCodeAssist;
import de.melnozo.oedt.ui.editor.codeassist.OedtDefaultCodeAssist;
import de.melnozo.oedt.ui.editor.codeassist.OedtParseContext;
import de.melnozo.oedt.ui.editor.computer.IOedtComputer;
import de.melnozo.oedt.ui.text.OedtDocumentUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.antlr.runtime.CommonToken;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.core.model.IDebugElement;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IVariable;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextHoverExtension;
import org.eclipse.jface.text.ITextHoverExtension2;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.editors.text.EditorsUI;

public class OedtTextHover implements ITextHover, ITextHoverExtension, ITextHoverExtension2  {

	/**
	 * Supplies the source file for every parse context and hover computer created here.
	 */
	private final IOedtEditor fEditor;
	/**
	 * Passed to every code assist, including the per-argument ones.
	 */
	private final IOedtKeywordModel fKeywordManager;
	
	public OedtTextHover(IOedtEditor editor, IOedtKeywordModel keywordManager) {
		fEditor = editor;
		fKeywordManager = keywordManager; 
	}
	
	@Override
	public String getHoverInfo(ITextViewer textViewer, IRegion hoverRegion) {
		return getHoverInfo2(textViewer, hoverRegion)
				.toString();
	}

	@Override
	public IRegion getHoverRegion(ITextViewer textViewer, int offset) {
		// Hovering inside the current selection uses the whole selection as the region; otherwise
		// a zero-length region at the offset is used. Example: selection x=10, y=5 gives
		// Region(10,5) at offset 12, but offset 15 fails 15 < 15 and gives Region(15,0).
		Point selection= textViewer.getSelectedRange();
		if (selection.x <= offset && offset < selection.x + selection.y) {
			return new Region(selection.x, selection.y);
		}
		return new Region(offset, 0);
	}

	@Override
	public Object getHoverInfo2(ITextViewer textViewer, IRegion hoverRegion) {
		// Only the offset of the hover region is used; the word is re-derived from the document,
		// so a zero-length region still yields a whole word.
		IRegion region = OedtDocumentUtil.getWordRegion(textViewer.getDocument(), hoverRegion.getOffset());
		
		String text = OedtDocumentUtil.getDocumentText(textViewer.getDocument(), region.getOffset(), region.getLength());

		if (text == null || text.isEmpty()) {
			return "";
		}
		
		String fileExtension = OedtString.getFileExtension(text);
			
		// A word whose extension is an include or run extension is treated as a file reference.
		// Only the first element of the returned set is shown, and which one comes first depends
		// on the set's iteration order.
		if (OedtProjectPreferences.isIncludeFileExtension(fileExtension) 
				|| OedtProjectPreferences.isRunFileExtension(fileExtension)) {
			OedtHoverComputer oedtFinder = new OedtHoverComputer(fEditor.getSourceFile(), text);
			Set<IOedtElement> elements = oedtFinder.getOedtElements();
			if (!elements.isEmpty()) {
				IOedtElement[] result = elements.toArray(new IOedtElement[elements.size()]);
				return new OedtHoverInput(result[0], getElementText(result[0]));
			}
			return "";
		}

		// compute parameters
		final int offset = region.getOffset() + region.getLength();
		// Arguments are read from the document right after the word's end, so a call with two
		// arguments yields two strings; their count filters overloads below.
		final List<String> parameters = OedtDocumentUtil.getParameters(textViewer.getDocument(), offset);
		final int numParameters = parameters.size();

		// create hover computer
		IOedtSourceFileParser fileParser = OedtUIPlugin.getSourceFileParser();
		// The context ends at the word's end offset; the per-argument contexts below pass false
		// for this flag instead.
		OedtParseContext context = new OedtParseContext(fEditor.getSourceFile(), offset, true);
		boolean isValid = context.parseDocumentPart(fileParser, textViewer.getDocument());
		
		// An empty string is this method's "no hover" result, returned here when parsing fails or
		// yields no tokens.
		if (!isValid || context.getTokens().isEmpty()) {
			return "";
		}
		IOedtCodeAssist ocp = null;
		// The chain assist is used only when the parsed part contains separators; otherwise the
		// default assist handles the plain word.
		if (context.getSeparators().isEmpty()) {
			ocp = new OedtDefaultCodeAssist(context, fKeywordManager);
		} else {
			ocp = new OedtChainCodeAssist(context, fKeywordManager);
		}
		
		// compute result
		List<IOedtComputer> computers = ocp.compute(EOedtSearch.EQUAL);

		List<IOedtSourceMemberContainer> matchedResults = new ArrayList<IOedtSourceMemberContainer>();
		// When no arguments were found, the first computed element is returned at once, so
		// computer order decides. With arguments, the first element that is not a member container
		// is also returned immediately. Containers whose parameter count differs from the argument
		// count are skipped.
		for (IOedtComputer computer : computers) {
			for (IOedtElement element : computer.getComputedResults()) {
				// collect members with matching parameter count
				if (numParameters > 0
						&& element instanceof IOedtSourceMemberContainer) {
					IOedtSourceMemberContainer container = (IOedtSourceMemberContainer) element;
					if (numParameters != container.getParameters().size()) {
						continue;
					}
					matchedResults.add((IOedtSourceMemberContainer) element);
				}
				// any other element is shown directly
				else {
					return new OedtHoverInput(element, getElementText(element));
				}
			}
		}
		// A single overload with the right count needs no datatype check.
		if (matchedResults.size() == 1) {
			return new OedtHoverInput(matchedResults.get(0), getElementText(matchedResults.get(0)));
		}
		
		// convert all parameter to OedtElement's
		List<IOedtElement> elementsFromParameterStrings = new ArrayList<IOedtElement>();
		// Each argument string is resolved on its own by putting it as the only token into a fresh
		// context at the same offset. One argument may resolve to zero or several elements, and
		// all of them are appended.
		for (String parameter : parameters) {
			OedtParseContext parameterContext = new OedtParseContext(fEditor.getSourceFile(), offset, false);
			parameterContext.getTokens().add(new CommonToken(56, parameter));			
			ocp = new OedtDefaultCodeAssist(parameterContext, fKeywordManager);
			
			List<IOedtComputer> paramterComputers = ocp.compute(EOedtSearch.EQUAL);
			for (IOedtComputer computer : paramterComputers) {
				elementsFromParameterStrings.addAll(computer.getComputedResults());
			}
		}

		// Datatype matching runs only when there is exactly one resolved element per argument, so
		// positions line up. Example: two arguments where one resolves to two elements give three
		// entries, and the check is skipped.
		if (elementsFromParameterStrings.size() == parameters.size()) {
			for (IOedtSourceMemberContainer element : matchedResults) {
				List<IOedtSourceParameter> containerParameters = new ArrayList<IOedtSourceParameter>(element.getParameters());
				boolean matchedAllParameters = true;
				// Every container here has exactly numParameters parameters, so index i stays
				// within the resolved list. A pair where either side is not a datatype owner, or
				// is incompatible, rejects the candidate; the first fully compatible candidate
				// wins.
				for (int i = 0; i < containerParameters.size(); i++) {
					IOedtSourceParameter containerParameter = containerParameters.get(i);
					IOedtElement parameter = elementsFromParameterStrings.get(i);
					if (!(containerParameter instanceof IOedtDatatypeOwner) || !(parameter instanceof IOedtDatatypeOwner)) {
						matchedAllParameters = false;
						break;
					}
					IOedtDatatypeOwner containerOwner = (IOedtDatatypeOwner) containerParameter;
					IOedtDatatypeOwner parameterOwner = (IOedtDatatypeOwner) parameter;
					if (!containerOwner.isCompatible(parameterOwner)) {
						matchedAllParameters = false; 
						break;
					}
				}
				if (matchedAllParameters) {
					return new OedtHoverInput(element, getElementText(element));
				}
			}
		}
		
		// When datatypes could not decide, the first overload with the matching count is used.
		if (!matchedResults.isEmpty()) {
			return new OedtHoverInput(matchedResults.get(0), getElementText(matchedResults.get(0)));
		}
		
		return "";
	}

	@Override
	public IInformationControlCreator getHoverControlCreator() {
		// Each hover popup gets a new information control that shows the editor's tooltip
		// affordance text.
		return parent -> new OedtHoverInformationControl(parent, EditorsUI.getTooltipAffordanceString());
	}

	/**
	 * The HTML is built in a fixed order into one builder: document start, headline with any debug
	 * value, the element's own content, optional inherited content, and document end.
	 */
	private String getElementText(IOedtElement oedtElement) {
		OedtHTMLGenerator generator = new OedtHTMLGenerator();
		StringBuilder sb = new StringBuilder();				
		generator.createDocument(sb);
		generator.createHeadline(oedtElement, sb, getDebugValue(oedtElement));
		String oedtDoc = generator.createContent(oedtElement, sb);
		
		// A method or property with no own documentation borrows it from an ancestor member,
		// appended after the own content. The cast relies on these two element types being source
		// members.
		if ((oedtDoc == null || oedtDoc.isEmpty())
				&& (oedtElement.getType() == EOedtElement.SOURCE_METHOD 
						|| oedtElement.getType() == EOedtElement.SOURCE_PROPERTY)) {
			IOedtSourceMember result = computeDefinition((IOedtSourceMember) oedtElement);
			if (result != null) {
				generator.createContent(result, sb);
			}
		}
		
		generator.endDocument(sb);
		return sb.toString();
	}

	/**
	 * get debug value from active debug context 
	 * 
	 * @return value from active debug context or null if element is
	 *         not available in active debug context
	 **/
	private String getDebugValue(IOedtElement oedtElement) {
		// Any exception during the debug lookup is swallowed, giving null, so the headline is
		// built without a value.
		try {
			// get active debug context
			IAdaptable adaptable = DebugUITools.getDebugContext();
			if (adaptable != null) {
			    // Only a stack frame or a thread, through its top frame, provides variables; any
			    // other context leaves stackFrame null and the method returns null.
			    IDebugElement debugElement = (IDebugElement) adaptable.getAdapter(IDebugElement.class);
			    
			    IStackFrame stackFrame = null;
			    // get active stackframe
			    if (debugElement instanceof IStackFrame) {
			    	stackFrame = (IStackFrame) debugElement;
			    } else if (debugElement instanceof IThread) {
			    	stackFrame = ((IThread) debugElement).getTopStackFrame();
			    }
			    
			    // compute main element name 
		    	String mainElementName = oedtElement.getName();
		    	// For temp-table and database fields, the variable searched for is the parent's
		    	// name, and the field value is then read from that variable's children. Example: a
		    	// field of table tt is looked up as variable tt, then as a child with the field's
		    	// name.
		    	if (oedtElement.getType() == EOedtElement.SOURCE_TEMPTABLE_FIELD) {
		    		mainElementName = ((IOedtSourceTempTableField) oedtElement).getParent().getName();
		    	} else if (oedtElement.getType() == EOedtElement.DATABASE_FIELD) {
	    			mainElementName = ((IOedtDatabaseField) oedtElement).getParent().getName();
			    }
		    	
			    if (stackFrame != null) {
				    IVariable[] variables = stackFrame.getVariables();			    	
				    if (variables != null) {
				    	for (IVariable variable : variables) {
				    		String name = variable.getName();
				    		// Variable names are matched ignoring case, and the first match
				    		// decides.
				    		if (name != null && name.equalsIgnoreCase(mainElementName)) {
				    			IValue value = variable.getValue();
				    			// Equality here means no parent substitution took place, so the
				    			// variable's own value is the result.
				    			if (mainElementName.equals(oedtElement.getName())) {
				    				return value.getValueString();
				    			} else {	    			
				    				IVariable[] children = value.getVariables();
				    				if (children != null) {
				    					for (IVariable child : children) {
							    			String childName = child.getName();
							    			if (childName != null && childName.equalsIgnoreCase(oedtElement.getName())) {
							    				IValue childValue = child.getValue();
							    				if (childValue != null) {
								    				return childValue.getValueString();
							    				}
							    			}
				    					}
				    				}
				    			}
				    		}
				    	}
				    }
			    }		    
			}
		} catch (Exception e) {
			// do nothing
		}
		return null;
	}

	/**
	 * Used only for class source files. It searches recursively computed parent classes first,
	 * then interfaces, which are skipped when the file is itself an interface. It returns the
	 * first member with the same signature and non-empty documentation, or null.
	 */
	private IOedtSourceMember computeDefinition(IOedtSourceMember sourceMember) {		
		IOedtSourceFile sourceFile = sourceMember.getFile();
		if (!sourceFile.isClass()) {
			return null;
		}
		Set<IOedtElement> classParents = sourceFile.computeClassParentsRecursive();
		Set<IOedtElement> interfaces = new HashSet<>();
		if (!sourceFile.isInterface()) {
			interfaces = sourceFile.computeInterfacesRecursive();
		}

		String signature = sourceMember.getSignature();
		// Properties are looked up in the property member set; every other member type is looked
		// up in the method set.
		EOedtElement memberSet = EOedtElement.SOURCE_METHOD_SET;
		if (sourceMember.getType() == EOedtElement.SOURCE_PROPERTY) {
			memberSet = EOedtElement.SOURCE_PROPERTY_SET;
		}
		
		for (IOedtElement classParent : classParents) {
			// Ancestors that are not source files have no member sets to search; among several
			// documented ancestors, set iteration order picks the result.
			if (classParent.getType() != EOedtElement.SOURCE_FILE) {
				continue;
			}
			
			IOedtSourceFile classParentFile = (IOedtSourceFile) classParent;
			
			IOedtSourceMemberSet sourceMemberSet = classParentFile.getMemberSet(memberSet);
			if (sourceMemberSet != null) {
				for (IOedtSourceMember child : sourceMemberSet.getChildren()) {
					if (signature.equals(child.getSignature())) {
						String oedtDoc = child.getOedtDoc();
						if (oedtDoc != null && !oedtDoc.isEmpty()) {
							return child;
						}
					};
				}
			}			
		}
		for (IOedtElement interfaceElement : interfaces) {
			if (interfaceElement.getType() != EOedtElement.SOURCE_FILE) {
				continue;
			}
			
			IOedtSourceFile interfaceFile = (IOedtSourceFile) interfaceElement;
			
			IOedtSourceMemberSet sourceMemberSet = interfaceFile.getMemberSet(memberSet);
			if (sourceMemberSet != null) {
				for (IOedtSourceMember child : sourceMemberSet.getChildren()) {
					if (signature.equals(child.getSignature())) {
						String oedtDoc = child.getOedtDoc();
						if (oedtDoc != null && !oedtDoc.isEmpty()) {
							return child;
						}
					};
				}
			}
		}
		return null;
	}
	
}
