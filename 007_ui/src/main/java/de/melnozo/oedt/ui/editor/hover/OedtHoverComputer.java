/*
 * Finds the elements a hovered token may refer to. It first treats the token as a file name,
 * checking files brought in by using statements and then the project's element provider. Only if
 * no file matches does it cut the token at the first dot. It then looks for a member of that name
 * in the current file, in its superclass chain when the file is a class, and in the project's
 * super procedures. Matches collect in a set, so an element reached twice appears once.
 */
package de.melnozo.oedt.ui.editor.hover;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.IOedtSourceElementProvider;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.core.project.model.member.IOedtSourceUsing;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OedtHoverComputer
{
	/**
	 * fElements and this token keep their state after getOedtElements, so create one instance per
	 * lookup. The token is shortened there to the part before the first dot, e.g. "buf.length"
	 * becomes "buf".
	 */
	private String fToken;
	private final Set<IOedtElement> fElements;
	private final IOedtSourceFile fSourceFile;
	
	public OedtHoverComputer(IOedtSourceFile sourceFile, String token)
	{
		fSourceFile = sourceFile;
		fToken = token;
		fElements = new HashSet<>();
	}
	
	public final Set<IOedtElement> getOedtElements()
	{
		if(lookForFiles())
		{
			return fElements;
		}
		
		if(fToken.contains("."))
		{
			fToken = fToken.split("\\.")[0];
		}
		
		searchInFile(fSourceFile);
		
		if(fSourceFile.isClass())
		{
			IOedtSourceFile parent = fSourceFile.getSourceReference().getSuperClass();
			while(parent != null)
			{
				searchInFile(parent);
				parent = parent.getSourceReference().getSuperClass();
			}
		}
		
		for(IOedtSourceFile file : fSourceFile.getProject().getSuperProcedures())
		{
			searchInFile(file);
		}
		
		return fElements;
	}
	
	/**
	 * Looks in the file itself, in each of its recursively computed includes together with the
	 * files those includes reference through run statements, and in the file's own run-statement
	 * references. Each file adds at most the one member that findMember returns.
	 */
	private void searchInFile(IOedtSourceFile sourceFile)
	{
		IOedtSourceMember member;
		Set<IOedtSourceFile> includes = sourceFile.computeIncludesRecursive();
		List<IOedtSourceFile> runStmts = sourceFile.getSourceReference().getRunStmtReferences();
		
		member = sourceFile.getSourceMemberProvider().findMember(fToken);
		
		if(member != null)
		{
			fElements.add(member);
		}
		
		for(IOedtSourceFile include : includes)
		{
			member = include.getSourceMemberProvider().findMember(fToken);
			
			if(member != null)
			{
				fElements.add(member);
			}
			
			for(IOedtSourceFile runFile : include.getSourceReference().getRunStmtReferences())
			{
				member = runFile.getSourceMemberProvider().findMember(fToken);
				
				if(member != null)
				{
					fElements.add(member);
				}
			}
		}
		
		for(IOedtSourceFile runFile : runStmts)
		{
			member = runFile.getSourceMemberProvider().findMember(fToken);
			
			if(member != null)
			{
				fElements.add(member);
			}
		}
	}
	
	/**
	 * Matches the token, ignoring case, against the signatures of source files listed in using
	 * statements. The provider lookup runs only when none of them matched. Returns whether any
	 * file was found.
	 */
	private boolean lookForFiles()
	{
		IOedtSourceMemberSet usingSet = fSourceFile.getMemberSet(EOedtElement.SOURCE_USING_SET);
		
		if(usingSet != null)
		{
			for(IOedtSourceMember member : usingSet.getChildren())
			{
				IOedtSourceUsing oedtUsing = (IOedtSourceUsing) member;
				List<IOedtElement> usingElements = oedtUsing.getUsingElements();
				
				for(IOedtElement usingObject : usingElements)
				{
					if(usingObject.getType() == EOedtElement.SOURCE_FILE)
					{
						IOedtSourceFile tmp = (IOedtSourceFile) usingObject;
						
						if(tmp.getSignature().equalsIgnoreCase(fToken))
						{
							fElements.add(tmp);
						}
					}
				}
			}
		}
		
		if(fElements.isEmpty())
		{
			IOedtSourceElementProvider provider = fSourceFile.getProject().getElementProvider();
			IOedtSourceFile external = provider.findFile(fToken);
			
			if(external != null)
			{
				fElements.add(external);
			}
		}
		
		return !fElements.isEmpty();
	}
}
