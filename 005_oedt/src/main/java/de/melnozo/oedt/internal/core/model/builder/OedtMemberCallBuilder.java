/*
 * Records calls from the parse tree as OedtMemberCall entries on the compilation unit, telling
 * constructor, function, method, property and variable calls apart by the node's token type. Each
 * stored call is indexed by the token of its first child, so a later method or property call can
 * look up the call on its preceding sibling and chain to it. That lookup succeeds only if the
 * sibling was passed to parseTree earlier. The last added call is also kept, so that a property or
 * variable following a subscribe or unsubscribe call is logged again as a type-141 reference.
 */
package de.melnozo.oedt.internal.core.model.builder;

import de.melnozo.oedt.core.model.IOedtFileInfo;
import de.melnozo.oedt.core.model.member.IOedtMember;
import de.melnozo.oedt.core.model.member.OedtMemberPosition;
import de.melnozo.oedt.internal.core.model.OedtCompilationUnit;
import de.melnozo.oedt.internal.core.model.member.OedtMemberCall;

import java.util.HashMap;
import java.util.Map;

import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;

public class OedtMemberCallBuilder extends AbstractOedtBuilder
{
	//Map for Token -> MemberCall created for it
	private final Map<Token,OedtMemberCall> fTokenMemberCallMap;
	/**
	 * Holds the most recent call added by any of the five handlers; reference entries of type 141
	 * are never stored here. It is never reset, so it carries over between parseTree calls.
	 */
	private OedtMemberCall fLastAddedMemberCall = null;
	/**
	 * struct file info for getting information about current file
	 */
	private final IOedtFileInfo fFileInfo;
	
	public OedtMemberCallBuilder(OedtCompilationUnit compilationUnit,
								IOedtFileInfo fileInfo)
	{
		super(compilationUnit);
		fFileInfo = fileInfo;
		fTokenMemberCallMap = new HashMap<>();
	}



	@Override
	public final IOedtMember parseTree(Tree tree, IOedtMember parent)
	{
		// Nodes without a child, or whose child yields no position, are skipped; in every case the
		// given parent is returned unchanged.
		Tree child = tree.getChild(0);
		if (child == null)
			return (parent);

		OedtMemberPosition position = createPosition(child,null);
		if (position == null)
			return (parent);

		switch (tree.getType())
		{
			case 107 : constructorCall(tree,child,position); break;
			case 123 : functionCall(tree,child,position); break;
			case 140 : methodCall(tree,child,position); break;
			case 147 : propertyCall(tree,child,position); break;
			case 166 : variableCall(tree,child,position,parent); break;
			default: break;
		}
		return (parent);
	}


	private void constructorCall(Tree astConstructorCallTree,
								Tree constructorCallTokenTree,
								OedtMemberPosition position)
	{
		String name = constructorCallTokenTree.getText();
		// Tokens of type 438 or 429 are rejected here, while methodCall and propertyCall handle
		// the same types specially when they come just before the call.
		int type = constructorCallTokenTree.getType();
		//avoid garbage
		if(name == null || name.isEmpty()
			|| type == 438 || type == 429)
			return;

		// Counts only children of type 102, so a node with children [name, 102, 102] gives 2.
		int numParameters = getNumParameters(astConstructorCallTree);
		OedtMemberCall callStmt = new OedtMemberCall(name,107,position,numParameters);
		fCompilationUnit.getMemberCalls().add(callStmt);
		//ADD CLASS REFERENCE!
		fCompilationUnit.addClassReference(name);

		// The cast assumes a CommonTree. The token becomes the key under which a later sibling
		// call finds this call as its parent.
		Token token = ((CommonTree) constructorCallTokenTree).getToken();
		if (token != null)
			fTokenMemberCallMap.put(token,callStmt);

		fLastAddedMemberCall = callStmt;
	}


	private void functionCall(Tree astFuntionCallTree,
							Tree functionCallTokenTree,
							OedtMemberPosition position)
	{
		String name = functionCallTokenTree.getText();
		if(name == null || name.isEmpty())
			return;

		int numParameters = getNumParameters(astFuntionCallTree);
		OedtMemberCall callStmt = new OedtMemberCall(name,123,position,numParameters);
		fCompilationUnit.getMemberCalls().add(callStmt);

		Token token = ((CommonTree) functionCallTokenTree).getToken();
		if (token != null)
			fTokenMemberCallMap.put(token,callStmt);

		fLastAddedMemberCall = callStmt;
	}


	private void methodCall(Tree astMethodCallTree,
							Tree methodCallTokenTree,
							OedtMemberPosition position)
	{
		OedtMemberCall parentMemberCall = null;
		String name = methodCallTokenTree.getText();
		if(name == null || name.isEmpty())
			return;

		int numParameters = getNumParameters(astMethodCallTree);

		// Starts as a method call (140) and becomes a function call (123) when the preceding
		// sibling is a type-429/438 token or the current class's name.
		int type = 140;
		//parent (for method and property the parent is the previous sibling)
		Tree parent = astMethodCallTree.getParent();
		if (parent != null)
		{
			// Index of the previous sibling; a first child gives -1 and so has no parent call.
			int directParentIndex = astMethodCallTree.getChildIndex() - 1;
			if (directParentIndex >= 0 && parent.getChildCount() > directParentIndex)
			{
				Tree directParentTree = parent.getChild(directParentIndex);
				if(directParentTree != null)
				{
					int directParentType = directParentTree.getType();
					String directParentText = directParentTree.getText();
					switch (directParentType)
					{
						case 107 :
						case 123 :
						case 140 :
						case 147 :
						// A preceding call reuses the OedtMemberCall stored for its token. This is
						// null if that sibling was not processed earlier or was rejected.
						case 166 : parentMemberCall = getParentMemberCall(directParentTree); break;

						case 429 :
						case 438 : type = 123;
									// A type-429/438 sibling gets a fresh call object that is not
									// added to the compilation unit; it serves only as the parent.
									parentMemberCall = new OedtMemberCall(directParentText
																		, directParentType
																		, createPosition(directParentTree,directParentTree));
									break;
						default : break;
					}
				}
			}
		}

		// For example, in a class file whose class name is Foo, a parent named Foo or the
		// qualified name turns Foo.bar() into a function call.
		if (isStaticClassNameCall(parentMemberCall))
			type = 123;

		OedtMemberCall callStmt = new OedtMemberCall(name,type,position,numParameters,parentMemberCall);
		fCompilationUnit.getMemberCalls().add(callStmt);

		Token token = ((CommonTree) methodCallTokenTree).getToken();
		if (token != null)
			fTokenMemberCallMap.put(token,callStmt);

		fLastAddedMemberCall = callStmt;
	}


	private void propertyCall(Tree astPropertyCallTree,
							Tree propertyCallTokenTree,
							OedtMemberPosition position)
	{
		OedtMemberCall parentMemberCall = null;
		String name = propertyCallTokenTree.getText();
		if(name == null || name.isEmpty())
			return;

		//parent (for method and property the parent is the previous sibling)
		int type = 147;
		Tree parent = astPropertyCallTree.getParent();
		if (parent != null)
		{
			int directParentIndex = astPropertyCallTree.getChildIndex() - 1;
			if (directParentIndex >= 0 && parent.getChildCount() > directParentIndex)
			{
				Tree directParentTree = parent.getChild(directParentIndex);
				if(directParentTree != null)
				{
					int directParentType = directParentTree.getType();
					String directParentText = directParentTree.getText();
					switch (directParentType)
					{
						case 107 :
						case 123 :
						case 140 :
						case 147 :
						case 166 : parentMemberCall = getParentMemberCall(directParentTree); break;

						case 429 :
						// Here a 429/438 sibling turns the property into a variable call (166),
						// not a function call.
						case 438 : type = 166;
									parentMemberCall = new OedtMemberCall(directParentText
																		, directParentType
																		, createPosition(directParentTree,directParentTree));
									break;
						default : break;
					}
				}
			}
		}

		//member passed to subscribe/unsubscribe -> additional reference call
		if (isMethodReference())
		{
			// The reference entry is added ahead of the property call, has zero parameters and is
			// not recorded as the last call. The property call recorded afterwards replaces the
			// subscribe call, so only the member directly following it counts as a reference.
			OedtMemberCall referenceCallStmt = new OedtMemberCall(name,141,position,0,parentMemberCall);
			fCompilationUnit.getMemberCalls().add(referenceCallStmt);
		}

		if (isStaticClassNameCall(parentMemberCall))
			type = 166;

		OedtMemberCall callStmt = new OedtMemberCall(name,type,position,0,parentMemberCall);
		fCompilationUnit.getMemberCalls().add(callStmt);

		Token token = ((CommonTree) propertyCallTokenTree).getToken();
		if (token != null)
			fTokenMemberCallMap.put(token,callStmt);

		fLastAddedMemberCall = callStmt;
	}


	private boolean isStaticClassNameCall(OedtMemberCall parentCall)
	{
		if ((parentCall == null)//no parent -> no className
			|| !fFileInfo.isClass())//static calls only in classes
			return (false);

		String name = parentCall.getName();
		if (name == null)
			return (false);

		// Compares exactly and case-sensitively against both the qualified and the simple class
		// name.
		if (name.equals(fFileInfo.getQualifiedName()) || name.equals(fFileInfo.getClassName()))
			return (true);

		return (false);
	}


	private boolean isMethodReference()
	{
		if (fLastAddedMemberCall == null)
			return (false);

		// Only a method (140) or function (123) call can start a reference, and the name test
		// ignores case, so "Subscribe" also counts.
		int lastType = fLastAddedMemberCall.getType();
		if (lastType == 140 || lastType == 123 )
		{
			String lastMethod = fLastAddedMemberCall.getName();
			if ("unsubscribe".equalsIgnoreCase(lastMethod) || "subscribe".equalsIgnoreCase(lastMethod))
				return (true);
		}
		return (false);
	}


	private void variableCall(Tree astVariableCallTree
							, Tree variableCallTokenTree
							, OedtMemberPosition position
							, IOedtMember parent)
	{
		//ignore special token types
		int childType = variableCallTokenTree.getType();
		if(childType == 63 || childType == 77 || childType == 74)
			return;

		String name = variableCallTokenTree.getText();
		if(name == null || name.isEmpty())
			return;

		//workaround if a method is used for subscription
		if (isMethodReference())
		{
			// Unlike in propertyCall, both the reference and the variable call are created without
			// a parameter count or a parent call.
			OedtMemberCall methodReferenceCallStmt = new OedtMemberCall(name,141,position);
			fCompilationUnit.getMemberCalls().add(methodReferenceCallStmt);
		}

		// Always recorded as a variable call; the name also becomes a class reference whenever
		// isMemberCall on the compilation unit rejects it for parent.
		OedtMemberCall callStmt = new OedtMemberCall(name,166,position);
		fCompilationUnit.getMemberCalls().add(callStmt);

		//ADD CLASS REFERENCE!
		if (!(fCompilationUnit.isMemberCall(name,parent)))
			fCompilationUnit.addClassReference(name);

		Token token = ((CommonTree) variableCallTokenTree).getToken();
		if (token != null)
			fTokenMemberCallMap.put(token,callStmt);

		fLastAddedMemberCall = callStmt;
	}


	private int getNumParameters(Tree tree)
	{
		// Null children are skipped rather than counted.
		int numParameters = 0;
		int numChilds = tree.getChildCount();
		for (int i = 0; i < numChilds; i++)
		{
			Tree temp = tree.getChild(i);
			if(temp != null && temp.getType() == 102)
				numParameters++;
		}
		return (numParameters);
	}


	private OedtMemberCall getParentMemberCall(Tree astCallTree)
	{
		// Returns the call stored for the first child's token, or null for a childless tree, a
		// missing token or a token never mapped.
		if(astCallTree.getChildCount() > 0)//callTokenTree
		{
			Tree callTokenTree = astCallTree.getChild(0);
			if(callTokenTree != null)
			{
				Token token = ((CommonTree) callTokenTree).getToken();
				if (token != null)
					return (fTokenMemberCallMap.get(token));
			}
		}
		return (null);
	}
}
