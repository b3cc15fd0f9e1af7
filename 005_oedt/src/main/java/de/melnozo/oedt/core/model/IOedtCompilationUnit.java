/*
 * Describes what parsing one source unit yields: token lists, links from calls to their target
 * members, code blocks and labels, referenced class names, and one list per kind of declared
 * member. Flags report what kind of type the unit declares, such as class, interface or enum, and
 * whether it is abstract, final or static. A stored hash string can be read and replaced.
 */
package de.melnozo.oedt.core.model;

import de.melnozo.oedt.core.model.member.IOedtBlockLabel;
import de.melnozo.oedt.core.model.member.IOedtBuffer;
import de.melnozo.oedt.core.model.member.IOedtCodeBlock;
import de.melnozo.oedt.core.model.member.IOedtConstructor;
import de.melnozo.oedt.core.model.member.IOedtDataset;
import de.melnozo.oedt.core.model.member.IOedtDefinition;
import de.melnozo.oedt.core.model.member.IOedtDestructor;
import de.melnozo.oedt.core.model.member.IOedtEnumerator;
import de.melnozo.oedt.core.model.member.IOedtEvent;
import de.melnozo.oedt.core.model.member.IOedtFunction;
import de.melnozo.oedt.core.model.member.IOedtFunctionDefinition;
import de.melnozo.oedt.core.model.member.IOedtInclude;
import de.melnozo.oedt.core.model.member.IOedtMember;
import de.melnozo.oedt.core.model.member.IOedtMemberCall;
import de.melnozo.oedt.core.model.member.IOedtMethod;
import de.melnozo.oedt.core.model.member.IOedtParameter;
import de.melnozo.oedt.core.model.member.IOedtPreprocessor;
import de.melnozo.oedt.core.model.member.IOedtProcedure;
import de.melnozo.oedt.core.model.member.IOedtProperty;
import de.melnozo.oedt.core.model.member.IOedtRunStmt;
import de.melnozo.oedt.core.model.member.IOedtTemptable;
import de.melnozo.oedt.core.model.member.IOedtTrigger;
import de.melnozo.oedt.core.model.member.IOedtUsing;
import de.melnozo.oedt.core.model.member.IOedtVariable;
import de.melnozo.oedt.core.model.member.IOedtWidget;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.antlr.runtime.Token;

public interface IOedtCompilationUnit {

	/**
	 * Besides the full token list, three more lists hold the default, include and comment tokens
	 * separately.
	 */
	List<Token> getTokenList();
	List<Token> getDefaultTokenList();
	List<Token> getIncludeTokenList();
	List<Token> getCommentTokenList();
	
	Map<Token, Token> getPreprocBlocks();
	/**
	 * Call targets are looked up by a name string; getMemberCallTargets keeps one such
	 * name-to-member table for each owning member.
	 */
	Map<String, IOedtMember> getCallTargets();
	Map<IOedtMember, Map<String, IOedtMember>> getMemberCallTargets();
	List<IOedtCodeBlock> getCodeBlocks();
	List<IOedtBlockLabel> getBlockLabels();
	Set<String> getClassReferences();
	List<IOedtMemberCall> getMemberCalls();
	
	List<IOedtDefinition> getDefinitions();
	List<IOedtBuffer> getBuffers();
	List<IOedtConstructor> getConstructors();
	List<IOedtDataset> getDatasets();
	List<IOedtEvent> getEvents();
	List<IOedtFunction> getFunctions();
	List<IOedtFunctionDefinition> getFunctionDefinitions();
	List<IOedtInclude> getIncludes();
	List<IOedtMethod> getMethods();
	List<IOedtEnumerator> getEnumerators();
	List<IOedtParameter> getParameters();
	List<IOedtPreprocessor> getPreprocessors();
	List<IOedtProcedure> getProcedures();
	List<IOedtProperty> getProperties();
	List<IOedtTemptable> getTemptables();
	List<IOedtTrigger> getTriggers();
	List<IOedtUsing> getUsings();
	List<IOedtVariable> getVariables();
	List<IOedtWidget> getWidgets();
	List<IOedtRunStmt> getRunStmts();
	/**
	 * Unlike the other member kinds, the destructor is a single value rather than a list.
	 */
	IOedtDestructor getDestructor();

	boolean isEnum();
	boolean isFlagsEnum();
	boolean isClass();
	boolean isInterface();
	boolean isAbstract();
	boolean isFinal();
	boolean isStatic();
	boolean isSerializable();
	
	String getClassDoc();
	String getSHA();
	/**
	 * setSHA is the only mutator declared here; everything else is read access.
	 */
	void setSHA(String sha);
}
