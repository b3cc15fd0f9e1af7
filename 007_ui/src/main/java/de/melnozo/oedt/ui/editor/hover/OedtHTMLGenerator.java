/*
 * Builds the HTML that element hovers show. A caller appends to one StringBuilder by calling
 * createDocument, createHeadline, createContent and endDocument in that order, so the headline and
 * doc sections sit between the opening and closing tags. The headline shows the signature, plus
 * debug, parent and file sections when each has a value. The content shows the element's OEDT-Doc,
 * or for some kinds a list of parameter names, with known markup keywords set in bold.
 */
package de.melnozo.oedt.ui.editor.hover;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyConstructor;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyEvent;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyMember;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyMethod;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyParameter;
import de.melnozo.oedt.core.database.model.IOedtDatabaseField;
import de.melnozo.oedt.core.database.model.IOedtDatabaseIndex;
import de.melnozo.oedt.core.database.model.IOedtDatabaseTable;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordArgument;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordMethod;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibMember;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibMethod;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMemberContainer;
import de.melnozo.oedt.core.project.model.member.IOedtSourceParameter;

import java.util.Collection;

public class OedtHTMLGenerator
{
	/**
	 * Opens only the html and body tags; endDocument supplies the matching closing tags.
	 */
	public final void createDocument(StringBuilder sb)
	{
		sb.append("<html><head>");
		sb.append("</head><body>");
	}

	/**
	 * Works out the file's qualified name and a parent signature from the element's kind. Any
	 * other kind leaves both empty, so only the signature appears, plus the debug section when
	 * debugValue is non-null.
	 */
	public final void createHeadline(IOedtElement oedtElement, StringBuilder sb, String debugValue)
	{
		String qualifiedName = "";
		String parentMemberName = "";
		
		if(oedtElement instanceof IOedtSourceMember)
		{
			IOedtSourceMember sourceMember = (IOedtSourceMember) oedtElement;
			IOedtSourceFile sourceFile = sourceMember.getFile();
			if(sourceFile != null)
			{
				qualifiedName = sourceFile.getQualifiedName();
			}
			IOedtElement parent = sourceMember.getParent();
			if(parent instanceof IOedtSourceMemberContainer)
			{
				parentMemberName = parent.getSignature();
			}
		}
		else if(oedtElement instanceof IOedtSourceFile)
		{
			qualifiedName = ((IOedtSourceFile) oedtElement).getQualifiedName();
		}
		else if(oedtElement instanceof IOedtProclibMember)
		{
			IOedtProclibMember problicMember = (IOedtProclibMember) oedtElement;
			IOedtProclibFile problicFile = problicMember.getFile();
			if(problicFile != null)
			{
				qualifiedName = problicFile.getQualifiedName();
				// For proclib members the parent is looked up on the file rather than on the
				// member, and it counts only when it is a proclib method.
				IOedtElement parent = problicFile.getParent();
				if(parent instanceof IOedtProclibMethod)
				{
					parentMemberName = parent.getSignature();
				}
			}
		}
		else if(oedtElement instanceof IOedtProclibFile)
		{
			qualifiedName = ((IOedtProclibFile) oedtElement).getQualifiedName();
		}
		else if(oedtElement instanceof IOedtAssemblyMember)
		{
			IOedtAssemblyMember assemblyMember = (IOedtAssemblyMember) oedtElement;
			IOedtAssemblyFile assemblyClass = assemblyMember.getFile();
			if(assemblyClass != null)
			{
				qualifiedName = assemblyClass.getQualifiedName();
			}
			IOedtElement parent = assemblyMember.getParent();
			if(parent instanceof IOedtAssemblyMethod)
			{
				parentMemberName = parent.getSignature();
			}
		}
		else if(oedtElement instanceof IOedtAssemblyFile)
		{
			qualifiedName = ((IOedtAssemblyFile) oedtElement).getQualifiedName();
		}
		
		// The signature heading is written for every element, whatever its kind.
		sb.append("<h5>I ");
		sb.append(oedtElement.getSignature());
		sb.append("</h5>");
		sb.append("<br>");
		
		if(debugValue != null)
		{
			sb.append("<b>Debug-Value:</b>");
			sb.append("<br>");
			sb.append(debugValue);
			sb.append("<br>");
		}
		
		// An empty string means nothing was found, so each section is written only when a value
		// was derived.
		if(!parentMemberName.isEmpty())
		{
			sb.append("<b>Parent:</b>");
			sb.append("<br>");
			sb.append(parentMemberName);
			sb.append("<br>");
		}
		
		if(!qualifiedName.isEmpty())
		{
			sb.append("<b>File:</b>");
			sb.append("<br>");
			sb.append(qualifiedName);
			sb.append("<br>");
		}
	}

	/**
	 * Builds the OEDT-Doc text for a given element and appends it to the given stringbuilder
	 * @param oedtElement The element to create the html from
	 * @param sb The string builder to append the created text to
	 * @return Returns the OEDT-Doc of the element; null or empty if there is no OEDT-Doc
	 */
	public final String createContent(IOedtElement oedtElement, StringBuilder sb)
	{
		// Stays null for element kinds not listed below, and then nothing is appended.
		String oedtDoc = null;
		
			if(oedtElement instanceof IOedtSourceMember)
			{
				IOedtSourceMember sourceMember = (IOedtSourceMember) oedtElement;
				oedtDoc = sourceMember.getOedtDoc();
				
				if(oedtDoc == null || oedtDoc.isEmpty())
				{
					// Without a written OEDT-Doc, list the parameters instead
					if(oedtElement instanceof IOedtSourceMemberContainer)
					{
						IOedtSourceMemberContainer sourceMemberContainer = (IOedtSourceMemberContainer) oedtElement;
						// Example: parameters a and b give "@param a", NEWLINE, "@param b",
						// NEWLINE. The replacements below turn this into " <b>@param</b> a<br>
						// <b>@param</b> b<br>".
						oedtDoc = buildOedtDocFromSourceParameters(sourceMemberContainer.getParameters());
					}
				}
			}
			else if(oedtElement instanceof IOedtSourceFile)
			{
				IOedtSourceFile sourceFile = (IOedtSourceFile) oedtElement;
				oedtDoc = sourceFile.getOedtDoc();
			}
			else if(oedtElement instanceof IOedtDatabaseField)
			{
				IOedtDatabaseField databaseField = (IOedtDatabaseField) oedtElement;
				oedtDoc = databaseField.getOedtDoc();
			}
			else if(oedtElement instanceof IOedtDatabaseTable)
			{
				IOedtDatabaseTable databaseTable = (IOedtDatabaseTable) oedtElement;
				oedtDoc = databaseTable.getOedtDoc();
			}
			else if(oedtElement instanceof IOedtDatabaseIndex)
			{
				IOedtDatabaseIndex databaseIndex = (IOedtDatabaseIndex) oedtElement;
				oedtDoc = databaseIndex.getOedtDoc();
			}
			else if(oedtElement instanceof IOedtAssemblyMethod)
			{
				IOedtAssemblyMethod assemblyMethod = (IOedtAssemblyMethod) oedtElement;
				// Assembly methods, events and constructors, and keyword methods, have no written
				// doc here. Their doc is always the parameter list built from their children,
				// which is empty when there are none.
				oedtDoc = buildOedtDocFromAssemblyParameters(assemblyMethod.getChildren());
			}
			else if(oedtElement instanceof IOedtAssemblyEvent)
			{
				IOedtAssemblyEvent assemblyEvent = (IOedtAssemblyEvent) oedtElement;
				oedtDoc = buildOedtDocFromAssemblyParameters(assemblyEvent.getChildren());
			}
			else if(oedtElement instanceof IOedtAssemblyConstructor)
			{
				IOedtAssemblyConstructor assemblyConstructor = (IOedtAssemblyConstructor) oedtElement;
				oedtDoc = buildOedtDocFromAssemblyParameters(assemblyConstructor.getChildren());
			}
			else if(oedtElement instanceof IOedtKeywordMethod)
			{
				IOedtKeywordMethod keywordMethod = (IOedtKeywordMethod) oedtElement;
				oedtDoc = buildOedtDocFromKeywordMethodParameters(keywordMethod.getChildren());
			}
		
		// An empty doc, such as that of a member without parameters, appends nothing and is
		// returned unchanged.
		if(oedtDoc != null && !oedtDoc.isEmpty())
		{
			// Highlight the known markup keywords
			oedtDoc = oedtDoc.replace("@Author:", "<b>@Author:</b>");
			oedtDoc = oedtDoc.replace("@Purpose:", "<b>@Purpose:</b>");
			oedtDoc = oedtDoc.replace("@Notes:", "<b>@Notes:</b>");
			oedtDoc = oedtDoc.replace("@Created:", "<b>@Created:</b>");
			oedtDoc = oedtDoc.replace("@param", " <b>@param</b>");
			oedtDoc = oedtDoc.replace("@return", "<b>@return</b>");
			oedtDoc = oedtDoc.replace("Notes:", "<b>Notes:</b>");
			oedtDoc = oedtDoc.replace("Purpose:", "<b>Purpose:</b>");
			oedtDoc = oedtDoc.replace("@Autor:", "<b>@Autor:</b>");
			oedtDoc = oedtDoc.replace("@Zweck:", "<b>@Zweck:</b>");
			oedtDoc = oedtDoc.replace("@Beschreibung:", "<b>@Beschreibung:</b>");
			oedtDoc = oedtDoc.replace("@Erstellt:", "<b>@Erstellt:</b>");
			
			// This runs last, so parameter lists built with NEWLINE separators show one parameter
			// per line.
			oedtDoc = oedtDoc.replace(IOedtKeywordCase.NEWLINE, "<br>");
			
			sb.append("<br>");
			sb.append("<b>Oedtdoc:</b>");
			sb.append("<br>");
			sb.append(oedtDoc);
			sb.append("<br>");
		}
		
		// The returned string is the doc after the HTML conversion, not the raw OEDT-Doc. It is
		// null when no listed kind matched.
		return oedtDoc;
	}

	/**
	 * Closes the tags that createDocument opened, so it must be called last.
	 */
	public final void endDocument(StringBuilder sb)
	{
		sb.append("</body></html>");
	}

	private String buildOedtDocFromSourceParameters(Collection<IOedtSourceParameter> parameters)
	{
		StringBuilder sb = new StringBuilder();
		
		for(IOedtSourceParameter parameter : parameters)
		{
			sb.append("@param ");
			sb.append(parameter.getName());
			sb.append(IOedtKeywordCase.NEWLINE);
		}
		
		return sb.toString();
	}
	
	/**
	 * Uses the same format as the source variant, for assembly parameters.
	 */
	private String buildOedtDocFromAssemblyParameters(Collection<IOedtAssemblyParameter> parameters)
	{
		StringBuilder sb = new StringBuilder();
		
		for(IOedtAssemblyParameter parameter : parameters)
		{
			sb.append("@param ");
			sb.append(parameter.getName());
			sb.append(IOedtKeywordCase.NEWLINE);
		}
		
		return sb.toString();
	}
	
	/**
	 * Uses the same format again, taking the names from keyword arguments.
	 */
	private String buildOedtDocFromKeywordMethodParameters(Collection<IOedtKeywordArgument> parameters)
	{
		StringBuilder sb = new StringBuilder();
		
		for(IOedtKeywordArgument parameter : parameters)
		{
			sb.append("@param ");
			sb.append(parameter.getName());
			sb.append(IOedtKeywordCase.NEWLINE);
		}
		
		return sb.toString();
	}
}
