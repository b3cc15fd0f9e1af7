/*
 * Walks the ANTLR syntax tree of an ABL source file and routes each node whose token type it
 * recognises to a builder, which adds the matching member to the shared OedtCompilationUnit. The
 * walk is depth-first and pre-order: a node goes to its builder before its children are visited,
 * so a member it creates is already the current parent when its children are handled.
 * evaluateMember keeps that parent together with its token range and clears it once a node lies
 * outside that range. Callers pass the root to parseSubTrees; the root itself is not dispatched,
 * only its descendants.
 */
package de.melnozo.oedt.internal.core;

import de.melnozo.oedt.core.model.IOedtFileInfo;
import de.melnozo.oedt.core.model.member.IOedtMember;
import de.melnozo.oedt.internal.core.model.OedtCompilationUnit;
import de.melnozo.oedt.internal.core.model.builder.AbstractOedtBuilder;
import de.melnozo.oedt.internal.core.model.builder.OedtBlockLabelBuilder;
import de.melnozo.oedt.internal.core.model.builder.OedtBufferBuilder;
import de.melnozo.oedt.internal.core.model.builder.OedtClassDefinitionBuilder;
import de.melnozo.oedt.internal.core.model.builder.OedtCodeBlockBuilder;
import de.melnozo.oedt.internal.core.model.builder.OedtConstructorBuilder;
import de.melnozo.oedt.internal.core.model.builder.OedtDatasetBuilder;
import de.melnozo.oedt.internal.core.model.builder.OedtDestructorBuilder;
import de.melnozo.oedt.internal.core.model.builder.OedtEnumDefinitionBuilder;
import de.melnozo.oedt.internal.core.model.builder.OedtEnumeratorBuilder;
import de.melnozo.oedt.internal.core.model.builder.OedtEventBuilder;
import de.melnozo.oedt.internal.core.model.builder.OedtFunctionBuilder;
import de.melnozo.oedt.internal.core.model.builder.OedtFunctionDefinitionBuilder;
import de.melnozo.oedt.internal.core.model.builder.OedtIncludeBuilder;
import de.melnozo.oedt.internal.core.model.builder.OedtInterfaceDefinitionBuilder;
import de.melnozo.oedt.internal.core.model.builder.OedtMemberCallBuilder;
import de.melnozo.oedt.internal.core.model.builder.OedtMethodBuilder;
import de.melnozo.oedt.internal.core.model.builder.OedtParameterBuilder;
import de.melnozo.oedt.internal.core.model.builder.OedtPreprocessorBuilder;
import de.melnozo.oedt.internal.core.model.builder.OedtProcedureBuilder;
import de.melnozo.oedt.internal.core.model.builder.OedtPropertyBuilder;
import de.melnozo.oedt.internal.core.model.builder.OedtRunStmtBuilder;
import de.melnozo.oedt.internal.core.model.builder.OedtTemptableBuilder;
import de.melnozo.oedt.internal.core.model.builder.OedtTriggerBuilder;
import de.melnozo.oedt.internal.core.model.builder.OedtUsingBuilder;
import de.melnozo.oedt.internal.core.model.builder.OedtVariableBuilder;
import de.melnozo.oedt.internal.core.model.builder.OedtWidgetBuilder;

import org.antlr.runtime.tree.Tree;

/**
 * Silences Eclipse's access-restriction warnings raised by the restricted APIs this class and its
 * builders rely on.
 */
@SuppressWarnings("restriction")
public class OedtSourceEvaluator 
{
    /**
     * One builder per kind of construct, created once and reused for the whole walk; each writes
     * into the compilation unit given to the constructor.
     */
    private final AbstractOedtBuilder fIncludeBuilder;
    private final AbstractOedtBuilder fUsingBuilder;
    private final AbstractOedtBuilder fMethodBuilder;
    private final AbstractOedtBuilder fEnumeratorBuilder;
    private final AbstractOedtBuilder fConstructorBuilder;
    private final AbstractOedtBuilder fDestructorBuilder;
    private final AbstractOedtBuilder fProcedureBuilder;
    private final AbstractOedtBuilder fFunctionBuilder;
    private final AbstractOedtBuilder fFunctionDefinitionBuilder;
    private final AbstractOedtBuilder fEventBuilder;
    private final AbstractOedtBuilder fPropertyBuilder;
    private final AbstractOedtBuilder fTriggerBuilder;
    private final AbstractOedtBuilder fWidgetBuilder;
    private final AbstractOedtBuilder fVariableBuilder;
    private final AbstractOedtBuilder fParameterBuilder;
    private final AbstractOedtBuilder fBufferBuilder;
    private final AbstractOedtBuilder fTemptableBuilder;
    private final AbstractOedtBuilder fDatasetBuilder;
    private final AbstractOedtBuilder fClassDefinitionBuilder;
    private final AbstractOedtBuilder fInterfaceDefinitionBuilder;
    private final AbstractOedtBuilder fEnumDefinitionBuilder;
    private final AbstractOedtBuilder fPreprocessorBuilder;
    private final AbstractOedtBuilder fRunStmtBuilder;
    private final AbstractOedtBuilder fCodeBlockBuilder;
    private final AbstractOedtBuilder fMemberCallBuilder;
    private final AbstractOedtBuilder fBlockLabelBuilder;
    
    /**
     * Token range of fParent, copied from the node that produced it. A node whose bounds equal
     * these values still counts as inside, because the test below only clears the parent when a
     * bound lies strictly outside.
     */
    private int fParentTokenStartIndex = 0;
    private int fParentTokenStopIndex = 0;
    /**
     * Member that later nodes receive as their parent; null at the start and whenever a node falls
     * outside the stored range.
     */
    private IOedtMember fParent;
    
    /**
     * All builders share compilationUnit, so their results accumulate in the one model.
     */
    public OedtSourceEvaluator(OedtCompilationUnit compilationUnit, IOedtFileInfo fileInfo)
    {        
        this.fIncludeBuilder = new OedtIncludeBuilder(compilationUnit);
        this.fUsingBuilder = new OedtUsingBuilder(compilationUnit);
        this.fMethodBuilder = new OedtMethodBuilder(compilationUnit);
        this.fEnumeratorBuilder = new OedtEnumeratorBuilder(compilationUnit);
        this.fConstructorBuilder = new OedtConstructorBuilder(compilationUnit);
        this.fDestructorBuilder = new OedtDestructorBuilder(compilationUnit);
        this.fProcedureBuilder = new OedtProcedureBuilder(compilationUnit);
        this.fFunctionBuilder = new OedtFunctionBuilder(compilationUnit);
        this.fFunctionDefinitionBuilder = new OedtFunctionDefinitionBuilder(compilationUnit);
        this.fEventBuilder = new OedtEventBuilder(compilationUnit);
        this.fPropertyBuilder = new OedtPropertyBuilder(compilationUnit);
        this.fTriggerBuilder = new OedtTriggerBuilder(compilationUnit);
        this.fWidgetBuilder = new OedtWidgetBuilder(compilationUnit);
        this.fVariableBuilder = new OedtVariableBuilder(compilationUnit);
        this.fParameterBuilder = new OedtParameterBuilder(compilationUnit);
        this.fBufferBuilder = new OedtBufferBuilder(compilationUnit);
        this.fTemptableBuilder = new OedtTemptableBuilder(compilationUnit);
        this.fDatasetBuilder = new OedtDatasetBuilder(compilationUnit);
        this.fClassDefinitionBuilder = new OedtClassDefinitionBuilder(compilationUnit);
        this.fInterfaceDefinitionBuilder = new OedtInterfaceDefinitionBuilder(compilationUnit);
        this.fEnumDefinitionBuilder = new OedtEnumDefinitionBuilder(compilationUnit);
        this.fPreprocessorBuilder = new OedtPreprocessorBuilder(compilationUnit);
        this.fRunStmtBuilder = new OedtRunStmtBuilder(compilationUnit);
        this.fCodeBlockBuilder = new OedtCodeBlockBuilder(compilationUnit);        
        // The member-call builder is the only one that also receives fileInfo.
        this.fMemberCallBuilder = new OedtMemberCallBuilder(compilationUnit, fileInfo);
        this.fBlockLabelBuilder = new OedtBlockLabelBuilder(compilationUnit);
    }
    
    /**
     * Returns at once on null. Each child is dispatched and then walked recursively, so recursion
     * depth grows with the depth of the tree, and fParent carries over from one sibling's subtree
     * to the next sibling.
     */
    public final void parseSubTrees(Tree tree) 
    {
        if (tree == null) 
        {
            return;
        }
        for (int i = 0; i < tree.getChildCount(); i++) 
        {
            Tree child = tree.getChild(i);
            // Token type values come from the ABL parser; several values can share one builder, as
            // the grouped cases below show.
            int token = child.getType();   
            // token types of the ABL parser
            switch (token) 
            {   
                case 57:
                    evaluateMember(fIncludeBuilder, child);
                    break;
                    
                case 106:
                    evaluateMember(fConstructorBuilder, child);
                    break;

                case 112:
                    evaluateMember(fDestructorBuilder, child);
                    break;

                case 139:
                    evaluateMember(fMethodBuilder, child);
                    break;

                case 145:
                    evaluateMember(fProcedureBuilder, child);
                    break;

                case 122:
                    evaluateMember(fFunctionBuilder, child);
                    break;

                // Both token types go to the function definition builder.
                case 124:
                case 126:
                    evaluateMember(fFunctionDefinitionBuilder, child);
                    break;

                case 116:
                    evaluateMember(fEventBuilder, child);
                    break;
                    
                case 162:
                    evaluateMember(fUsingBuilder, child);
                    break;
                    
                case 146:
                    evaluateMember(fPropertyBuilder, child);
                    break;
                    
                case 115:
                    evaluateMember(fEnumeratorBuilder, child);
                    break;
                    
                case 100:
                    evaluateMember(fBufferBuilder, child);
                    break;
                    
                case 157:
                    evaluateMember(fTemptableBuilder, child);
                    break;
                    
                case 108:
                    evaluateMember(fDatasetBuilder, child);
                    break;
                    
                case 105:
                    evaluateMember(fClassDefinitionBuilder, child);
                    break;
                    
                case 136:
                    evaluateMember(fInterfaceDefinitionBuilder, child);
                    break;
                    
                case 114:
                    evaluateMember(fEnumDefinitionBuilder, child);
                    break;
                    
                case 160:
                    evaluateMember(fTriggerBuilder, child);
                    break;
                    
                case 167:
                    evaluateMember(fWidgetBuilder, child);
                    break;
                    
                case 165:
                    evaluateMember(fVariableBuilder, child);
                    break;
                    
                case 144:
                    evaluateMember(fParameterBuilder, child);
                    break;
                    
                // Two token types feed the preprocessor builder.
                case 71:
                case 75:
                    evaluateMember(fPreprocessorBuilder, child);
                    break;
                    
                case 153:
                    evaluateMember(fRunStmtBuilder, child);
                    break;
                    
                // Seven different token types all go to the code block builder.
                case 94:
                case 103:
                case 104:
                case 113:
                case 119:
                case 121:
                case 150:
                    evaluateMember(fCodeBlockBuilder, child);
                    break;
                    
                // Five token types go to the member-call builder.
                case 107:
                case 123:
                case 140:
                case 147:
                case 166:
                    evaluateMember(fMemberCallBuilder, child);
                    break;
                    
                case 99:
                    evaluateMember(fBlockLabelBuilder, child);
                    break;
                    
                // Unrecognised nodes build nothing, but the recursion below still walks into their
                // children.
                default:
                    break;
            }
            // Runs for every child after the switch, matched or not, so members nested at any
            // depth are reached.
            parseSubTrees(child);
        }
    }
    
    /**
     * Decides which parent the builder gets and whether the member it returns becomes the new
     * parent. With a stored range of 10..50, a node spanning 20..30 or 10..50 keeps the parent,
     * while a node spanning 45..60 ends past 50, clears it, and the builder receives null.
     */
    private void evaluateMember(AbstractOedtBuilder builder, Tree tree)
    {
        if (fParent != null)
        {
            int treeTokenStartIndex = tree.getTokenStartIndex();
            int treeTokenStopIndex = tree.getTokenStopIndex();
            
            if (treeTokenStartIndex < fParentTokenStartIndex
                || treeTokenStopIndex > fParentTokenStopIndex)
            {
                fParent = null;
            }
        }
        
        // The builder receives the current parent or null, and its result may be a new member,
        // null, or the parent itself.
        IOedtMember parent = builder.parseTree(tree, fParent); 
        
        // Only a non-null result that is not equal to the current parent replaces it, and the new
        // range is taken from this node; a null result or the same parent leaves both parent and
        // range unchanged. For example, a builder returning a new method for a node spanning
        // 100..180 makes later nodes within 100..180 receive that method as their parent.
        if (parent != null 
            && !parent.equals(fParent))
        {
            fParent = parent;
            fParentTokenStartIndex = tree.getTokenStartIndex();
            fParentTokenStopIndex = tree.getTokenStopIndex();
        }
    }
 }
