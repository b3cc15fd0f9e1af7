/*
 * Models an include reference inside a parsed source file and exposes, as its children, a copy of
 * the included file's member sets that is rebuilt on demand. getChildren compares the included
 * file's modification stamp with the time of the last copy and calls createMemberSetCopy when the
 * copy is older. That method copies each member by type, running names and datatype names through
 * getPreprocessedName, which replaces brace tokens with values from fIncludeParameters, and keeps
 * only member sets that end up non-empty. Nested includes get their parameters rewritten against
 * this include's parameters, and isIncludeCycle drops a nested include whose include or file name
 * repeats up the parent chain. Until an include file is set, there are no children.
 */
package de.melnozo.oedt.internal.core.project.model.member;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;
import de.melnozo.oedt.core.project.model.member.IOedtSourceInclude;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.core.project.model.member.IOedtSourceParameter;
import de.melnozo.oedt.core.project.model.member.IOedtSourceVariable;
import de.melnozo.oedt.internal.core.project.model.OedtSourceMemberSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Represents an include reference of a source file.
 * Its children are copies of the member sets of the included source file,
 * with include parameters substituted into the member names.
 *
 */
public class OedtSourceInclude extends AbstractOedtSourceMember implements IOedtSourceInclude {

    /**
     * Parameter values, looked up by getPreprocessedName with the upper-cased brace token
     * including its braces, so a key such as "{1}" maps a name "tt{1}" to "ttOrder" when its value
     * is "Order".
     */
    private Map<String, String> fIncludeParameters;
    
    /**
     * Copied member sets keyed by set type; the whole map is replaced on each rebuild and is the
     * shared empty map whenever no copied set had members.
     */
    private Map<EOedtElement, IOedtSourceMemberSet> fMemberSets;
    
    /**
     * Source of the copied members; while null there are no children and a placeholder image is
     * shown.
     */
    private IOedtSourceFile fIncludeFile;
    
    /**
     * Wall-clock time of the last copy; the initial 0 makes the first getChildren call copy
     * whenever the file reports a positive modification stamp.
     */
    private long fMemberSetTimeStamp;
    
    public OedtSourceInclude(String name, IOedtElement parent, int parentListID) {
        super(name, parent, parentListID);
        fIncludeParameters = Collections.emptyMap();
        fMemberSets = Collections.emptyMap();
    }
    
    /**
     * Builds a nested include during copying: it points at the same include file as the original
     * and stores the rewritten parameters as given, and the stamp of 0 makes it build its own
     * children on first access.
     */
    public OedtSourceInclude(String name, IOedtElement parent, OedtSourceInclude sourceInclude, Map<String, String> includeParams) {
        super(name, parent, sourceInclude);
        fIncludeParameters = includeParams;
        fMemberSets = Collections.emptyMap();
        fIncludeFile = sourceInclude.fIncludeFile;
        fMemberSetTimeStamp = 0L;
    }
    
    @Override
    public final String getSignature() {
        return getName();
    }

    @Override
    public final EOedtElement getType() {
        return EOedtElement.SOURCE_INCLUDE;
    }
    
    @Override
    public final String getImage() {
        return (fIncludeFile != null) ? fIncludeFile.getImage() : "images/model/x_file.png"; //$NON-NLS-1$
    }
    
    @Override
    public final Collection<IOedtSourceMemberSet> getChildren() {
        // The copy is rebuilt only when the included file reports a newer modification stamp;
        // without an include file the current, initially empty, copy is returned.
        if ((fIncludeFile != null) &&
            (fMemberSetTimeStamp < fIncludeFile.getModificationTimeStamp())) {
            createMemberSetCopy();
        }
        return fMemberSets.values();
    }
 
    @Override
    public final boolean hasChildren() {
        // An include of its own file reports no children; otherwise the answer comes from the
        // included file, so it can be true while getChildren returns nothing, for example when
        // every copied set is empty or every nested include is a cycle.
        return (fIncludeFile != null) ? (fIncludeFile.equals(getFile()) ? false : fIncludeFile.hasChildren()) : false;
    }

    @Override
    public final IOedtSourceFile getIncludeFile() {
        return fIncludeFile;
    }

    @Override
    public final Map<String, String> getIncludeParameters() {
       // Returns the stored map itself, so callers see and share the same instance.
       return fIncludeParameters;
    }

    /**
     * @param includeFile The includeFile to set.
     */
    public final void setIncludeFile(IOedtSourceFile includeFile) {
        fIncludeFile = includeFile;
    }
    
    /**
     * @param includeParameters set the includeParameters .
     */
    public final void setIncludeParameters(Map<String, String> includeParameters) {
        // An empty argument is swapped for the shared empty map; a non-empty map is kept by
        // reference, so later changes by the caller show through.
        fIncludeParameters = includeParameters.isEmpty() ? Collections.<String, String>emptyMap() : includeParameters;
    }

    
    /**
     * Creates a deep copy of all source member sets of the included source file.
     * 
     */
    private void createMemberSetCopy() {
        // The new map is filled completely before it replaces fMemberSets, so an exception during
        // copying leaves the previous children in place.
        Map<EOedtElement, IOedtSourceMemberSet> memberSets = new ConcurrentHashMap<EOedtElement, IOedtSourceMemberSet>();
        for (IOedtSourceMemberSet sourceMemberSet : fIncludeFile.getChildren()) {
            // Each copied set is parented to this include, which is where isIncludeCycle starts
            // climbing for nested includes.
            OedtSourceMemberSet copyMemberSet = new OedtSourceMemberSet(sourceMemberSet.getType(), this);
            for (IOedtSourceMember sourceMember : sourceMemberSet.getChildren()) {
            	IOedtSourceMember copyMember = null;
            	// The substituted name is used for most types; block labels and preprocessor
            	// entries below keep their raw names.
            	String name = getPreprocessedName(sourceMember.getName());
                switch (sourceMember.getType()) {
                    case SOURCE_DEFINITION :
                        copyMember = new OedtSourceDefinition(name, copyMemberSet, (OedtSourceDefinition) sourceMember);
                        break;
                    case SOURCE_USING :
                        copyMember = new OedtSourceUsing(name, copyMemberSet, (OedtSourceUsing) sourceMember);
                        break;
                    case SOURCE_BLOCK_LABEL :
                        copyMember = new OedtSourceBlockLabel(sourceMember.getName(), copyMemberSet, (OedtSourceBlockLabel) sourceMember);
                        break;
                    case SOURCE_PREPROCESSOR :
                        copyMember = new OedtSourcePreprocessor(sourceMember.getName(), copyMemberSet, (OedtSourcePreprocessor) sourceMember);
                        break;
                    case SOURCE_INCLUDE :
                        // Returns null for a cycle, and the null check below leaves that include
                        // out of the set.
                        copyMember = copySourceInclude(name, copyMemberSet, (OedtSourceInclude) sourceMember);
                        break;
                    case SOURCE_PARAMETER :
                        copyMember = copySourceParameter(name, copyMemberSet, (OedtSourceParameter) sourceMember);
                        break;
                    case SOURCE_DATASET :
                        copyMember = new OedtSourceDataset(name, copyMemberSet, (OedtSourceDataset) sourceMember);
                        break;
                    case SOURCE_TEMPTABLE :
                        copyMember = copySourceTemptable(name, copyMemberSet, (OedtSourceTempTable) sourceMember);
                        break;
                    case SOURCE_BUFFER :
                        copyMember = new OedtSourceBuffer(name, copyMemberSet, (OedtSourceBuffer) sourceMember);
                        break;
                    case SOURCE_VARIABLE :
                        copyMember = copySourceVariable(name, copyMemberSet, (OedtSourceVariable) sourceMember);
                        break;
                    case SOURCE_WIDGET :
                        copyMember = new OedtSourceWidget(name, copyMemberSet, (OedtSourceWidget) sourceMember);
                        break;
                    case SOURCE_TRIGGER :
                        copyMember = copySourceTrigger(name, copyMemberSet, (OedtSourceTrigger) sourceMember);
                        break;
                    case SOURCE_PROCEDURE :
                        copyMember = copySourceProcedure(name, copyMemberSet, (OedtSourceProcedure) sourceMember);
                        break;
                    case SOURCE_FUNCTION :
                        copyMember = copySourceFunction(name, copyMemberSet, (OedtSourceFunction) sourceMember);
                        break;
                    case SOURCE_FUNCTION_DEFINITION :
                        copyMember = copySourceFunctionDefinition(name, copyMemberSet, (OedtSourceFunctionDefinition) sourceMember);
                        break;
                    case SOURCE_ENUMERATOR :
                        copyMember = new OedtSourceEnumerator(name, copyMemberSet, (OedtSourceEnumerator) sourceMember);
                        break;
                    case SOURCE_PROPERTY :
                        copyMember = copySourceProperty(name, copyMemberSet, (OedtSourceProperty) sourceMember);
                        break;
                    case SOURCE_EVENT :
                        copyMember = copySourceEvent(name, copyMemberSet, (OedtSourceEvent) sourceMember);
                        break;
                    case SOURCE_CONSTRUCTOR :
                        copyMember = copySourceConstructor(name, copyMemberSet, (OedtSourceConstructor) sourceMember);
                        break;
                    case SOURCE_METHOD :
                        copyMember = copySourceMethod(name, copyMemberSet, (OedtSourceMethod) sourceMember);
                        break;
                    case SOURCE_DESTRUCTOR :
                        copyMember = copySourceDestructor(name, copyMemberSet, (OedtSourceDestructor) sourceMember);
                        break;
                    // Member types not listed here are not copied.
                    default : break;
                }
                if (copyMember != null) {
                    copyMemberSet.getChildren().add(copyMember);
                }
            }
            // Sets with no copied members are left out, so getChildren shows only populated sets.
            if (copyMemberSet.hasChildren()) {
                memberSets.put(copyMemberSet.getType(), copyMemberSet);
            }
        }
        fMemberSets = memberSets.isEmpty() ? Collections.<EOedtElement, IOedtSourceMemberSet>emptyMap() : memberSets;
        // The stamp is taken after copying, so a file modified during the copy may go unnoticed if
        // its stamp is older than this time.
        fMemberSetTimeStamp = System.currentTimeMillis();
    }
  
    /**
     * Constructors, destructors, events, methods, functions, function definitions, procedures and
     * triggers all follow this pattern: copy the member, then replace its member lists with
     * copySourceMembers of the new member.
     */
    private OedtSourceConstructor copySourceConstructor(final String name, IOedtElement parent, OedtSourceConstructor sourceMember) {
    	OedtSourceConstructor member = new OedtSourceConstructor(name, parent, sourceMember);
    	member.setMembers(copySourceMembers(member));
    	return member;
	}

	private OedtSourceDestructor copySourceDestructor(final String name, IOedtElement parent, OedtSourceDestructor sourceMember) {
    	OedtSourceDestructor member = new OedtSourceDestructor(name, parent, sourceMember);
    	member.setMembers(copySourceMembers(member));
    	return member;
	}

	private OedtSourceEvent copySourceEvent(final String name, IOedtElement parent, OedtSourceEvent sourceMember) {
    	OedtSourceEvent member = new OedtSourceEvent(name, parent, sourceMember);
    	member.setMembers(copySourceMembers(member));
    	return member;
	}

	private OedtSourceMethod copySourceMethod(final String name, IOedtElement parent, OedtSourceMethod sourceMember) {
    	OedtSourceMethod member = new OedtSourceMethod(name, parent, sourceMember);
    	// The datatype name is substituted as well, so a return type written with a brace token
    	// resolves to the include parameter value.
    	member.setDatatypeName(getPreprocessedName(sourceMember.getDatatypeName()));
    	member.setMembers(copySourceMembers(member));
    	return member;
	}

	private OedtSourceProperty copySourceProperty(final String name, IOedtElement parent, OedtSourceProperty sourceMember) {
    	// Properties, variables and parameters get a substituted datatype name but no nested
    	// member lists.
    	OedtSourceProperty member = new OedtSourceProperty(name, parent, sourceMember);
    	member.setDatatypeName(getPreprocessedName(sourceMember.getDatatypeName()));
    	return member;
	}

	private OedtSourceFunction copySourceFunction(final String name, IOedtElement parent, OedtSourceFunction sourceMember) {
    	OedtSourceFunction member = new OedtSourceFunction(name, parent, sourceMember);
    	member.setDatatypeName(getPreprocessedName(sourceMember.getDatatypeName()));
    	member.setMembers(copySourceMembers(member));
    	return member;
	}

	private OedtSourceFunctionDefinition copySourceFunctionDefinition(final String name, IOedtElement parent, OedtSourceFunctionDefinition sourceMember) {
    	OedtSourceFunctionDefinition member = new OedtSourceFunctionDefinition(name, parent, sourceMember);
    	member.setDatatypeName(getPreprocessedName(sourceMember.getDatatypeName()));
    	member.setMembers(copySourceMembers(member));
    	return member;
	}

	private OedtSourceProcedure copySourceProcedure(final String name, IOedtElement parent, OedtSourceProcedure sourceMember) {
    	OedtSourceProcedure member = new OedtSourceProcedure(name, parent, sourceMember);
    	member.setMembers(copySourceMembers(member));
    	return member;
	}

	private OedtSourceTrigger copySourceTrigger(final String name, IOedtElement parent, OedtSourceTrigger sourceMember) {
    	OedtSourceTrigger member = new OedtSourceTrigger(name, parent, sourceMember);
    	member.setMembers(copySourceMembers(member));
    	return member;
	}

	private OedtSourceVariable copySourceVariable(final String name, IOedtElement parent, OedtSourceVariable sourceMember) {
    	OedtSourceVariable member = new OedtSourceVariable(name, parent, sourceMember);
    	member.setDatatypeName(getPreprocessedName(sourceMember.getDatatypeName()));
    	return member;
	}

	private OedtSourceParameter copySourceParameter(final String name, IOedtElement parent, OedtSourceParameter sourceMember) {
    	OedtSourceParameter member = new OedtSourceParameter(name, parent, sourceMember);
    	member.setDatatypeName(getPreprocessedName(sourceMember.getDatatypeName()));
    	return member;
	}

	private OedtSourceTempTable copySourceTemptable(final String name, IOedtElement parent, OedtSourceTempTable sourceMember) {
    	OedtSourceTempTable member = new OedtSourceTempTable(name, parent, sourceMember);
    	// Both the before-table name and the table name may contain brace tokens and are
    	// substituted.
    	member.setBeforeTable(getPreprocessedName(sourceMember.getBeforeTable()));
    	member.setTableName(getPreprocessedName(sourceMember.getTableName()));
    	return member;
	}

	private OedtSourceInclude copySourceInclude(final String name, IOedtElement parent, OedtSourceInclude sourceMember) {
    	if (isIncludeCycle(sourceMember, parent)) {
    		return null;
    	}
    	Map<String, String> includeParameters = new HashMap<>();
    	// Only the same key is rewritten inside each nested value, case-insensitively and
    	// literally; for example a nested "{1}" = "{1}Line" under an outer "{1}" = "Order" becomes
    	// "OrderLine", while other tokens in the value stay as they are.
    	for (Map.Entry<String, String> includeParam : sourceMember.fIncludeParameters.entrySet()) {
    		String key = includeParam.getKey();
    		String value = includeParam.getValue();
    		String parentValueForKey = fIncludeParameters.get(key);
    		if (parentValueForKey != null) {
    			// quoteReplacement keeps any "$" or "\" in the outer value literal instead of
    			// treating them as group references.
    			value = value.replaceAll("(?i)" + Pattern.quote(key), Matcher.quoteReplacement(parentValueForKey));
    		}
    		includeParameters.put(key, value);
    	}
    	return new OedtSourceInclude(name, parent, sourceMember, includeParameters);
    }
	
	/**
	 * Seeds the set with the search name of the include being copied, then climbs from the new
	 * parent upward, adding the search names of enclosing includes and the lower-cased qualified
	 * names of enclosing files; any name seen twice means a cycle.
	 */
	private boolean isIncludeCycle(OedtSourceInclude sourceMember, IOedtElement parent) {
		Set<String> includeParentNames = new HashSet<String>();
		includeParentNames.add(sourceMember.getSearchName());
		String searchName;
		// Climbing stops at the first package, so only the include chain inside one package is
		// checked.
		while ((parent != null) && 
			   (parent.getType() != EOedtElement.SOURCE_PACKAGE)) {
			if (parent.getType() == EOedtElement.SOURCE_INCLUDE) {
				searchName = parent.getSearchName();
				if (includeParentNames.contains(searchName)) {
					return true;
				}
				includeParentNames.add(searchName);
			} else if (parent.getType() == EOedtElement.SOURCE_FILE) {
				IOedtSourceFile sourceFile = (IOedtSourceFile) parent;
				String qualifiedName = sourceFile.getQualifiedName();
				// Files without a qualified name cannot take part in the check and are passed
				// over.
				if (qualifiedName != null) {
					searchName = OedtString.toLowerCase(qualifiedName);
					if (includeParentNames.contains(searchName)) {
						return true;
					}
					includeParentNames.add(searchName);
				}
			}
			parent = parent.getParent();
		}
		return false;
	}

	/**
	 * Preprocessors, includes, buffers and widgets are added as the same objects the container
	 * already holds; only parameters and variables are re-created, parented to the container, with
	 * substituted names and datatype names.
	 */
	private Collection<IOedtSourceMember> copySourceMembers(AbstractOedtSourceMemberContainer container) {
		Collection<IOedtSourceMember> members = new ArrayList<>();
		members.addAll(container.getPreprocessors());
		members.addAll(container.getIncludes());
		members.addAll(container.getBuffers());
		members.addAll(container.getWidgets());
		for (IOedtSourceParameter sourceParameter : container.getParameters()) {
			members.add(copySourceParameter(getPreprocessedName(sourceParameter.getName()), container, (OedtSourceParameter) sourceParameter));
		}
		for (IOedtSourceVariable sourceVariable : container.getVariables()) {
			members.add(copySourceVariable(getPreprocessedName(sourceVariable.getName()), container, (OedtSourceVariable) sourceVariable));
		}
		return members;
	}

	/**
	 * Repeatedly takes the text from the first "{" through the first "}", looks it up upper-cased
	 * and replaces every occurrence, so "tt{1}{2}" with only "{1}" = "Order" gives "ttOrder",
	 * because a token with no value becomes empty.
	 */
	private String getPreprocessedName(final String name) {
		if (name.contains("{") &&
			name.contains("}")) {
			String value;
			String key;
			String result = name;
			int index1, index2;
			while(result.contains("{") &&
				  result.contains("}")) {
				index1 = result.indexOf("{");
				index2 = result.indexOf("}");
				// A "}" before the first "{" ends substitution and keeps what has been replaced so
				// far, so "a}b{c" is returned unchanged.
				if (index2 < index1) {
					break;
				}
				key = result.substring(index1, index2 + 1);
				value = fIncludeParameters.get(key.toUpperCase());	
				if (value == null) {
					value = "";
				}
				// A value containing a brace could bring the token back and loop without end, so
				// substitution is abandoned and the original name is returned.
				if (value.contains("{") ||
					value.contains("}")) {
					// prevent endless loop
					result = name;
					break;
				}
				result = result.replace(key, value);
			}
			// When every token resolved to empty, for example "{2}" with no value, the original
			// name is kept instead of an empty one.
			return result.isEmpty() ? name : result;
		} else {
			return name;
		}
	}
}
