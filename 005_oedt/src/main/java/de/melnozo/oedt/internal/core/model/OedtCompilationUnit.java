/*
 * Holds the model of one source unit: the token lists and preprocessor block map taken from a
 * token stream at construction, plus the member lists, call-target maps and type flags that other
 * code fills through the setters and add methods. Token data, code blocks, block labels, class
 * references, call targets and the keyword model are transient. Java serialization therefore keeps
 * only the member lists, the flags, the class doc and the SHA, and the transient fields come back
 * null after deserialization. That is why their getters fall back to empty collections. Call
 * targets are keyed by lowercased names, so isMemberCall matches regardless of case, looking first
 * in the parent's own map and then in the file-wide one.
 */
package de.melnozo.oedt.internal.core.model;

import de.melnozo.oedt.antlr.IOedtTokenStream;
import de.melnozo.oedt.core.OedtCorePlugin;
import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.model.IOedtKeywordModel;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.antlr.runtime.Token;

/**
 * Getters return the backing collections themselves, so a caller that adds to a returned list or
 * map changes this unit directly; only the collections built from a null stream are immutable
 * empty ones.
 */
public class OedtCompilationUnit implements IOedtCompilationUnit,
		Serializable {

	private static final long serialVersionUID = 5560974138754992005L;
	/**
	 * Transient, like the fields through fKeywordModel, so it is null after deserialization; the
	 * getters substitute empty collections for the ones that can be read back.
	 */
	private final transient List<Token> fTokenList;
	private final transient List<Token> fDefaultTokenList;
	private final transient List<Token> fIncludeTokenList;
	private final transient List<Token> fCommentTokenList;
	private final transient List<IOedtCodeBlock> fCodeBlocks;
	private final transient List<IOedtBlockLabel> fBlockLabels;
	private final transient Set<String> fClassReferences;
	private final transient Map<Token, Token> fPreprocBlocks;
	/**
	 * File-wide call targets, from lowercased member name to member; adding a second member with
	 * the same name replaces the first.
	 */
	private final transient Map<String, IOedtMember> fCallTargets;
	/**
	 * Per-parent call targets: each parent member gets one name map, keyed the same way as
	 * fCallTargets and created on first use.
	 */
	private final transient Map<IOedtMember, Map<String, IOedtMember>> fMemberCallTargets;
	/**
	 * Used only by addClassReference to decide whether a hyphenated reference is a keyword.
	 */
	private final transient IOedtKeywordModel fKeywordModel;

	/**
	 * Not transient, so these lists survive serialization along with the flags below; the getters
	 * return them without a null check.
	 */
	private final List<IOedtMemberCall> fMemberCalls;
	private final List<IOedtDefinition> fDefinitions;
	private final List<IOedtBuffer> fBuffers;
	private final List<IOedtConstructor> fConstructors;
	private final List<IOedtDataset> fDatasets;
	private final List<IOedtEvent> fEvents;
	private final List<IOedtFunction> fFunctions;
	private final List<IOedtFunctionDefinition> fFunctionDefinitions;
	private final List<IOedtInclude> fIncludes;
	private final List<IOedtMethod> fMethods;
	private final List<IOedtEnumerator> fEnumerators;
	private final List<IOedtParameter> fParameters;
	private final List<IOedtPreprocessor> fPreprocessors;
	private final List<IOedtProcedure> fProcedures;
	private final List<IOedtProperty> fProperties;
	private final List<IOedtTemptable> fTemptables;
	private final List<IOedtTrigger> fTriggers;
	private final List<IOedtUsing> fUsings;
	private final List<IOedtVariable> fVariables;
	private final List<IOedtWidget> fWidgets;
	private final List<IOedtRunStmt> fRunStmts;

	private IOedtDestructor fDestructor;
	private boolean fIsEnum;
    private boolean fIsFlagsEnum;
	private boolean fIsClass;
	private boolean fIsInterface;
	private boolean fIsAbstract;
	private boolean fIsFinal;
	private boolean fIsStatic;
	private boolean fIsSerializable;
	private String fClassDoc;
	/**
	 * Stays null until setSHA is given a value; getSHA reports that case as an empty string.
	 */
	private String fSHA;

	/**
	 * Builds a unit with no token stream, so every token collection is an immutable empty one and
	 * adding to it throws UnsupportedOperationException; keywords come from the plugin's default
	 * instance.
	 */
	public OedtCompilationUnit() {
		this(null, OedtCorePlugin.getDefault().getKeywordModel());
	}

	/**
	 * Reads the stream's token lists and preprocessor map once, here, and keeps those references;
	 * a null stream yields immutable empty collections, while every model collection starts empty
	 * and mutable.
	 */
	public OedtCompilationUnit(final IOedtTokenStream stream,
			final IOedtKeywordModel keywordModel) {
		super();
		fTokenList = stream == null ? Collections.<Token> emptyList() : stream.getTokens();
		fDefaultTokenList = stream == null ? Collections
				.<Token> emptyList() : stream
				.getDefaultChannelTokens();
		fIncludeTokenList = stream == null ? Collections
				.<Token> emptyList() : stream
				.getIncludeList();
		fCommentTokenList = stream == null ? Collections
				.<Token> emptyList() : stream
				.getCommentList();
		fPreprocBlocks = stream == null ? Collections.<Token, Token> emptyMap()
				: stream
						.getPreprocBlocks();
		fKeywordModel = keywordModel;
		fCallTargets = new HashMap<String, IOedtMember>();
		fMemberCallTargets = new HashMap<IOedtMember, Map<String, IOedtMember>>();
		fCodeBlocks = new ArrayList<IOedtCodeBlock>();
		fBlockLabels = new ArrayList<IOedtBlockLabel>();
		fClassReferences = new HashSet<String>();
		fMemberCalls = new ArrayList<IOedtMemberCall>();
		fDefinitions = new ArrayList<IOedtDefinition>();
		fBuffers = new ArrayList<IOedtBuffer>();
		fConstructors = new ArrayList<IOedtConstructor>();
		fDatasets = new ArrayList<IOedtDataset>();
		fEvents = new ArrayList<IOedtEvent>();
		fFunctions = new ArrayList<IOedtFunction>();
		fFunctionDefinitions = new ArrayList<IOedtFunctionDefinition>();
		fIncludes = new ArrayList<IOedtInclude>();
		fMethods = new ArrayList<IOedtMethod>();
		fEnumerators = new ArrayList<IOedtEnumerator>();
		fParameters = new ArrayList<IOedtParameter>();
		fPreprocessors = new ArrayList<IOedtPreprocessor>();
		fProcedures = new ArrayList<IOedtProcedure>();
		fProperties = new ArrayList<IOedtProperty>();
		fTemptables = new ArrayList<IOedtTemptable>();
		fTriggers = new ArrayList<IOedtTrigger>();
		fUsings = new ArrayList<IOedtUsing>();
		fVariables = new ArrayList<IOedtVariable>();
		fWidgets = new ArrayList<IOedtWidget>();
		fRunStmts = new ArrayList<IOedtRunStmt>();
	}

	@Override
	public final List<Token> getTokenList() {
		// The constructor always assigns a list, so the null branch is only taken after
		// deserialization.
		return fTokenList == null ? Collections.<Token> emptyList() : fTokenList;
	}

	@Override
	public final List<Token> getDefaultTokenList() {
		return fDefaultTokenList == null ? Collections.<Token> emptyList()
				: fDefaultTokenList;
	}

	@Override
	public final List<Token> getIncludeTokenList() {
		return fIncludeTokenList == null ? Collections.<Token> emptyList()
				: fIncludeTokenList;
	}

	@Override
	public final List<Token> getCommentTokenList() {
		return fCommentTokenList == null ? Collections.<Token> emptyList()
				: fCommentTokenList;
	}

	@Override
	public final Map<Token, Token> getPreprocBlocks() {
		return fPreprocBlocks == null ? Collections
				.<Token, Token> emptyMap() : fPreprocBlocks;
	}

	/**
	 * Returns the live map that addCallTarget writes to for members without a parent.
	 */
	@Override
	public final Map<String, IOedtMember> getCallTargets() {
		return fCallTargets == null ? Collections.<String, IOedtMember> emptyMap()
				: fCallTargets;
	}

	@Override
	public final Map<IOedtMember, Map<String, IOedtMember>> getMemberCallTargets() {
		return fMemberCallTargets == null ? Collections
				.<IOedtMember, Map<String, IOedtMember>> emptyMap()
				: fMemberCallTargets;
	}

	@Override
	public final Set<String> getClassReferences() {
		return fClassReferences == null ? Collections.<String> emptySet()
				: fClassReferences;
	}

	@Override
	public final List<IOedtCodeBlock> getCodeBlocks() {
		return fCodeBlocks == null ? Collections.<IOedtCodeBlock> emptyList()
				: fCodeBlocks;
	}

	@Override
	public final List<IOedtBlockLabel> getBlockLabels() {
		return fBlockLabels == null ? Collections.<IOedtBlockLabel> emptyList()
				: fBlockLabels;
	}

	/**
	 * Never null here, because the field is final, assigned in the constructor and not transient.
	 */
	@Override
	public final List<IOedtMemberCall> getMemberCalls() {
		return fMemberCalls;
	}

	@Override
	public final List<IOedtDefinition> getDefinitions() {
		return fDefinitions;
	}

	@Override
	public final List<IOedtBuffer> getBuffers() {
		return fBuffers;
	}

	@Override
	public final List<IOedtConstructor> getConstructors() {
		return fConstructors;
	}

	@Override
	public final List<IOedtDataset> getDatasets() {
		return fDatasets;
	}

	@Override
	public final List<IOedtEvent> getEvents() {
		return fEvents;
	}

	@Override
	public final List<IOedtFunction> getFunctions() {
		return fFunctions;
	}

	@Override
	public final List<IOedtFunctionDefinition> getFunctionDefinitions() {
		return fFunctionDefinitions;
	}

	@Override
	public final List<IOedtInclude> getIncludes() {
		return fIncludes;
	}

	@Override
	public final List<IOedtMethod> getMethods() {
		return fMethods;
	}

    @Override
    public final List<IOedtEnumerator> getEnumerators() {
        return fEnumerators;
    }

	@Override
	public final List<IOedtParameter> getParameters() {
		return fParameters;
	}

	@Override
	public final List<IOedtPreprocessor> getPreprocessors() {
		return fPreprocessors;
	}

	@Override
	public final List<IOedtProcedure> getProcedures() {
		return fProcedures;
	}

	@Override
	public final List<IOedtProperty> getProperties() {
		return fProperties;
	}

	@Override
	public final List<IOedtTemptable> getTemptables() {
		return fTemptables;
	}

	@Override
	public final List<IOedtTrigger> getTriggers() {
		return fTriggers;
	}

	@Override
	public final List<IOedtUsing> getUsings() {
		return fUsings;
	}

	@Override
	public final List<IOedtVariable> getVariables() {
		return fVariables;
	}

	@Override
	public final List<IOedtWidget> getWidgets() {
		return fWidgets;
	}

	@Override
	public final List<IOedtRunStmt> getRunStmts() {
		return fRunStmts;
	}

	@Override
	public final IOedtDestructor getDestructor() {
		return fDestructor;
	}

	@Override
	public final boolean isEnum() {
		return fIsEnum;
	}

	@Override
    public final boolean isFlagsEnum() {
        return fIsFlagsEnum;
    }

    @Override
	public final boolean isClass() {
		return fIsClass;
	}

	@Override
	public final boolean isInterface() {
		return fIsInterface;
	}

	@Override
	public final boolean isAbstract() {
		return fIsAbstract;
	}

	@Override
	public final boolean isFinal() {
		return fIsFinal;
	}

	@Override
	public final boolean isStatic() {
		return fIsStatic;
	}

	@Override
	public final boolean isSerializable() {
		return fIsSerializable;
	}

	@Override
	public final String getClassDoc() {
		return fClassDoc;
	}

	@Override
	public final String getSHA() {
		return fSHA == null ? "" : fSHA;
	}

	@Override
	public final void setSHA(String sha) {
		fSHA = sha;
	}

	/**
	 * Only one destructor is held, so a later call replaces the earlier one.
	 */
	public final void setDestructor(final IOedtDestructor dest) {
		fDestructor = dest;
	}

	public final void setIsEnum(final boolean isEnum) {
		fIsEnum = isEnum;
	}

	public final void setIsFlagsEnum(final boolean isFlagsEnum) {
        fIsFlagsEnum = isFlagsEnum;
    }

    public final void setIsClass(final boolean isClass) {
		fIsClass = isClass;
	}

	public final void setIsInterface(final boolean isInterface) {
		fIsInterface = isInterface;
	}

	public final void setIsAbstract(final boolean isAbstract) {
		fIsAbstract = isAbstract;
	}

	public final void setIsFinal(final boolean isFinal) {
		fIsFinal = isFinal;
	}

	public final void setIsStatic(final boolean isStatic) {
		fIsStatic = isStatic;
	}

	public final void setIsSerializable(final boolean isSerializable) {
		fIsSerializable = isSerializable;
	}

	public final void setClassDoc(final String classDoc) {
		fClassDoc = classDoc;
	}

	/**
	 * Null references are dropped without a lookup.
	 */
	public final void addClassReference(final String ref) {
		if ( ref == null) {
			return;
		}
		// The lowercased form is used only for the keyword lookup, while the set stores ref as
		// given, so "Foo" and "foo" become two entries.
		String searchClassReference = OedtString.toLowerCase(ref);
		// ignore hyphenated keywords
		if ( fKeywordModel.isKeyword(searchClassReference) && ref.contains("-")) {
			return;
		}
		// Reached for every non-null ref unless it is both a keyword and hyphenated: a keyword
		// without a hyphen is still recorded, and so is a hyphenated non-keyword.
		fClassReferences.add(ref);
	}

	/**
	 * Registers member under its lowercased name: file-wide when parent is null, otherwise only
	 * within parent. For example, a member named "Run" added under parent P is found by
	 * isMemberCall("RUN", P). Unless it was also added file-wide, isMemberCall("RUN", null) does
	 * not find it.
	 */
	public final void addCallTarget(final IOedtMember member, final IOedtMember parent) {
		final String key = OedtString.toLowerCase(member.getName());
		if (parent == null) {
			fCallTargets.put(key, member);
		} else {
			// Creates the parent's map on first use, so each parent keeps one map that later calls
			// add to.
			Map<String, IOedtMember> memberCalls = fMemberCallTargets.get(parent);
			if (memberCalls == null) {
				memberCalls = new HashMap<String, IOedtMember>();
				fMemberCallTargets.put(parent, memberCalls);
			}
			memberCalls.put(key, member);
		}
	}

	/**
	 * Case-insensitive lookup that falls back to the file-wide targets when the parent's map has
	 * no entry or parent is null. A file-wide target therefore counts as a call for any parent.
	 */
	public final boolean isMemberCall(final String label, final IOedtMember parent) {
		final String key = OedtString.toLowerCase(label);
		// first check if the call specific to the parent member
		boolean isMemberCall = false;
		if (parent != null) {
			Map<String, IOedtMember> localCallTargets = fMemberCallTargets.get(parent);
			if (localCallTargets != null && localCallTargets.containsKey(key)) {
				isMemberCall = true;
			}
		}
		if ( !isMemberCall ) {
			isMemberCall = fCallTargets.containsKey(key);
		}
		return isMemberCall;
	}
}
