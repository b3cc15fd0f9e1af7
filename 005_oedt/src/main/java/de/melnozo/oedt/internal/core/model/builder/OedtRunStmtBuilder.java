package de.melnozo.oedt.internal.core.model.builder;

import de.melnozo.oedt.core.model.member.IOedtMember;
import de.melnozo.oedt.core.model.member.OedtMemberPosition;
import de.melnozo.oedt.internal.core.model.OedtCompilationUnit;
import de.melnozo.oedt.internal.core.model.member.OedtMemberCall;
import de.melnozo.oedt.internal.core.model.member.OedtRunStmt;

import org.antlr.runtime.tree.Tree;

/**
 * Builds a {@link OedtRunStmt}.
 */
public class OedtRunStmtBuilder extends AbstractOedtBuilder
{
	/**
	 * Class constructor.
	 * 
	 * @param compilationUnit - the compilation unit into which the build members 
	 * 							should be integrated
	 */
	public OedtRunStmtBuilder(OedtCompilationUnit compilationUnit) 
	{
		super(compilationUnit);
	}
	
	/**
	 * Records a run of a name, either as a plain call or, when a handle is given, as a run
	 * statement. The given parent is always returned, so no new nesting level is opened.
	 */
	@Override
	public final IOedtMember parseTree(Tree tree, IOedtMember parent) 
	{
		String name = "";
		String handle = "";
		
		Tree nameTree = null;
		for(int i = 0; i < tree.getChildCount(); i++)
		{
			Tree child = tree.getChild(i);
			// token types of the parser tree nodes
			if(child.getType() == 142) // identifier
			{
				nameTree = child.getChild(0);
				if(nameTree != null)
				{
					name = nameTree.getText();
				}
			}
			else if(child.getType() == 154) // run handle
			{
				Tree variableCall = child.getChild(0);
				// Without a variable call or its first child, the handle stays empty and the
				// statement is recorded as a plain call.
				if(variableCall != null && variableCall.getChildCount() > 0)
				{
					handle = variableCall.getChild(0).getText();
				}
			}
		}
		
		// create position
		OedtMemberPosition position = createPosition(nameTree, null);
		// Without a position nothing is recorded.
		if(position == null)
		{
			return parent;
		}
		if(handle.isEmpty())
		{
			// 153 is the token type of a call statement
			OedtMemberCall callStmt = new OedtMemberCall(name, 153, position);
			fCompilationUnit.getMemberCalls().add(callStmt);
		}
		else
		{
			OedtRunStmt runStmt = new OedtRunStmt(name);
			runStmt.setAccessModifier("PRIVATE");
			runStmt.setIsStatic(false);
			runStmt.setHandleName(handle);
			runStmt.setPosition(position);
			fCompilationUnit.getRunStmts().add(runStmt);
		}
		
		return parent;
	}
}
