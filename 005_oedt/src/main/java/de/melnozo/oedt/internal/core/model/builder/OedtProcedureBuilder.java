package de.melnozo.oedt.internal.core.model.builder;

import de.melnozo.oedt.core.model.member.IOedtMember;
import de.melnozo.oedt.internal.core.model.OedtCompilationUnit;
import de.melnozo.oedt.internal.core.model.member.OedtProcedure;

import org.antlr.runtime.tree.Tree;

/**
 * Builds a {@link OedtProcedure}.
 */
public class OedtProcedureBuilder extends AbstractOedtBuilder
{
	/**
	 * Class constructor.
	 * 
	 * @param compilationUnit - the compilation unit into which the build members 
	 * 							should be integrated
	 */
	public OedtProcedureBuilder(OedtCompilationUnit compilationUnit) 
	{
		super(compilationUnit);
	}
	
	/**
	 * Reads the name and access modifier from the first child. For a bare "." name it returns null
	 * and registers nothing; otherwise it returns the new procedure.
	 */
	@Override
	public final IOedtMember parseTree(Tree tree, IOedtMember parent) 
	{
		String name = "";
		String access = "PUBLIC";
		
		Tree nameTree = null;
		Tree definition = tree.getChild(0);
		for(int i = 0; i < definition.getChildCount(); i++)
		{
			Tree element = definition.getChild(i);
			// token types of the parser tree nodes
			if(element.getType() == 142) // identifier
			{
				nameTree = element.getChild(0);
				name = nameTree.getText().replace("\"", "").replace("'", "");
			}
			else if(element.getType() == 96) // access modifier
			{
				access = element.getChild(0).getText();
			}
		}
		
		if(name.trim().equals("."))
		{
			return null;
		}
		
		// create procedure
		OedtProcedure procedure = new OedtProcedure(name);
		procedure.setAccessModifier(access);
		procedure.setPosition(createPosition(tree, nameTree));
		procedure.setOedtDoc(createOedtDoc(tree));
		procedure.setAnnotations(getAnnotations(tree));
		// Procedures are always registered at unit level, whatever the parent is.
		fCompilationUnit.getProcedures().add(procedure);
		
		return procedure;
	}
}
