/*
 * Finds members of a source file that have the configured access and no recorded use.
 * getUnusedMembers first indexes the given calls by lower-cased name, then collects candidate
 * members from each member set of the file, along with the children of containers and of property
 * get/set blocks. It then drops candidates that have a call lying inside their parent's offset
 * range. For class files, candidate methods are checked again against method calls whose qualifier
 * resolves to this file. Whatever is left is checked once more against the calls of every
 * recursively included file.
 */
package de.melnozo.oedt.ui.handler;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.IOedtKeywordModel;
import de.melnozo.oedt.core.model.member.EOedtAccess;
import de.melnozo.oedt.core.model.member.EOedtParameter;
import de.melnozo.oedt.core.model.member.IOedtMemberCall;
import de.melnozo.oedt.core.model.member.OedtMemberPosition;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;
import de.melnozo.oedt.core.project.model.member.IOedtSourceFunction;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMemberContainer;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMethod;
import de.melnozo.oedt.core.project.model.member.IOedtSourceParameter;
import de.melnozo.oedt.core.project.model.member.IOedtSourceProperty;
import de.melnozo.oedt.core.project.model.member.IOedtSourceVariable;
import de.melnozo.oedt.ui.OedtUIPlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OedtOccurrenceHandler {

  private final IOedtSourceFile fSourceFile;
  private final EOedtAccess     fAccessType;
  private final boolean         fCheckParameter;

  /**
   * Plain member calls, keyed by lower-cased name; a name with exactly one dot is also filed under
   * its prefix.
   */
  private final Map<String, List<IOedtMemberCall>> fMemberCalls;
  /**
   * Method calls (type code 140), keyed by lower-cased name and read only by validateMethods.
   */
  private final Map<String, List<IOedtMemberCall>> fMethodCalls;
  private final List<IOedtSourceMember>            fMembers;
  /**
   * Methods, properties and variables of this file keyed by search name, so validateMethods can
   * resolve a call qualifier to a declaration and its datatype.
   */
  private final Map<String, IOedtSourceMethod>     fMethods;
  private final Map<String, IOedtSourceProperty>   fProperties;
  private final Map<String, IOedtSourceVariable>   fVariables;
  /**
   * Lower-cased names from type code 141 calls; parameters of a method or function named here are
   * never reported.
   */
  private final Set<String>                        fMethodReferences;

  private final IOedtKeywordModel                  fKeywordModel;

  public OedtOccurrenceHandler(IOedtSourceFile sourceFile, EOedtAccess accessType, boolean checkParameter) {
    this.fSourceFile = sourceFile;
    this.fAccessType = accessType;
    this.fCheckParameter = checkParameter;

    this.fMemberCalls = new HashMap<>();
    this.fMethodCalls = new HashMap<>();
    this.fMethods = new HashMap<>();
    this.fProperties = new HashMap<>();
    this.fVariables = new HashMap<>();
    this.fMembers = new ArrayList<>();
    this.fMethodReferences = new HashSet<>();
    this.fKeywordModel = OedtUIPlugin.getKeywordModel();
  }

  /**
   * The call order matters: buildMemberCalls must run before buildMemberList, because canAddMember
   * reads fMethodReferences. The filters then run in sequence, each one narrowing the list it
   * receives.
   */
  public final List<IOedtSourceMember> getUnusedMembers(List<IOedtMemberCall> memberCalls) {
    // The call maps are reset on every call, but fMethods, fProperties, fVariables and
    // fMethodReferences are not cleared here.
    this.fMemberCalls.clear();
    this.fMethodCalls.clear();

    // resolve member occurrence
    buildMemberCalls(memberCalls);

    fMembers.clear();
    // add members
    buildMemberList(EOedtElement.SOURCE_BUFFER_SET);
    buildMemberList(EOedtElement.SOURCE_VARIABLE_SET);
    buildMemberList(EOedtElement.SOURCE_PARAMETER_SET);
    buildMemberList(EOedtElement.SOURCE_EVENT_SET);
    buildMemberList(EOedtElement.SOURCE_PROPERTY_SET);
    buildMemberList(EOedtElement.SOURCE_METHOD_SET);
    buildMemberList(EOedtElement.SOURCE_CONSTRUCTOR_SET);
    buildMemberList(EOedtElement.SOURCE_FUNCTION_SET);
    buildMemberList(EOedtElement.SOURCE_PROCEDURE_SET);
    buildMemberList(EOedtElement.SOURCE_BLOCK_LABEL_SET);

    List<IOedtSourceMember> unusedMembers = validate(fMembers);
    // validateMethods passes non-method entries through unchanged and only keeps a method if no
    // qualified call to it is found.
    if (!unusedMembers.isEmpty() && fSourceFile.isClass()) {
      unusedMembers = validateMethods(unusedMembers);
    }
    if (!unusedMembers.isEmpty()) {
      unusedMembers = this.checkIncludes(unusedMembers);
    }

    return unusedMembers;
  }

  private void buildMemberCalls(List<IOedtMemberCall> memberCalls) {
    for (IOedtMemberCall memberCall : memberCalls) {
      int type = memberCall.getType();
      // Calls with type code 166, 123 or 153 count as member uses. For example, "customer.name" is
      // stored under both "customer.name" and "customer". "a.b.c" has two dots and ".x" has its
      // dot at index 0, so each is stored only under its full name.
      if (type == 166 || type == 123 || type == 153) {
        String name = OedtString.toLowerCase(memberCall.getName());
        List<IOedtMemberCall> members = fMemberCalls.get(name);
        if (members == null) {
          members = new ArrayList<>();
          fMemberCalls.put(name, members);
        }
        members.add(memberCall);
        int dotIndex = name.indexOf(".");
        if (dotIndex > 0 && name.lastIndexOf(".") == dotIndex) {
          String table = name.substring(0, dotIndex);
          members = fMemberCalls.get(table);
          if (members == null) {
            members = new ArrayList<>();
            fMemberCalls.put(table, members);
          }
          members.add(memberCall);
        }
      } else if (type == 140) {
        String name = OedtString.toLowerCase(memberCall.getName());
        List<IOedtMemberCall> members = fMethodCalls.get(name);
        if (members == null) {
          members = new ArrayList<>();
          fMethodCalls.put(name, members);
        }
        members.add(memberCall);
      } else if (type == 141) {
        String name = OedtString.toLowerCase(memberCall.getName());
        fMethodReferences.add(name.toLowerCase());
      }
    }
  }

  /**
   * A missing member set is skipped. Every child of a set is indexed by type, even if it is not
   * itself a candidate.
   */
  private void buildMemberList(EOedtElement memberSetType) {
    IOedtSourceMemberSet memberSet = fSourceFile.getMemberSet(memberSetType);
    if (memberSet == null) {
      return;
    }
    for (IOedtSourceMember sourceMember : memberSet.getChildren()) {
      if (sourceMember.getType() == EOedtElement.SOURCE_METHOD) {
        this.fMethods.put(sourceMember.getSearchName(), (IOedtSourceMethod) sourceMember);
      } else if (sourceMember.getType() == EOedtElement.SOURCE_VARIABLE) {
        this.fVariables.put(sourceMember.getSearchName(), (IOedtSourceVariable) sourceMember);
      } else if (sourceMember.getType() == EOedtElement.SOURCE_PROPERTY) {
        this.fProperties.put(sourceMember.getSearchName(), (IOedtSourceProperty) sourceMember);
      }

      boolean hasSuppression = hasSuppressionAnnotation(sourceMember);

      // Include files contribute no top-level candidates, but the children of their containers are
      // still examined below.
      if (!fSourceFile.isInclude() && !hasSuppression && canAddMember(sourceMember, null)) {
        fMembers.add(sourceMember);
      }
      // Suppressed and abstract members also hide all of their children, such as locals and
      // parameters, from the check.
      if (hasSuppression || sourceMember.isAbstract()) {
        continue;
      }
      // Event containers are not descended into. Properties are not containers here, so their get
      // and set blocks are walked separately with the property as parent.
      if (sourceMember instanceof IOedtSourceMemberContainer && sourceMember.getType() != EOedtElement.SOURCE_EVENT) {
        checkSourceMemberContainer((IOedtSourceMemberContainer) sourceMember, sourceMember);
      } else if (sourceMember instanceof IOedtSourceProperty) {
        IOedtSourceProperty sourceProperty = (IOedtSourceProperty) sourceMember;
        if (sourceProperty.hasGet()) {
          checkSourceMemberContainer(sourceProperty.getPropertyGet(), sourceMember);
        }
        if (sourceProperty.hasSet()) {
          checkSourceMemberContainer(sourceProperty.getPropertySet(), sourceMember);
        }
      }
    }
  }

  private boolean hasSuppressionAnnotation(IOedtSourceMember sourceMember) {
    List<String> annotations = sourceMember.getAnnotations();
    for (String annotation : annotations) {
      if (annotation.startsWith("@SuppressUnusedWarnings")) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns whether a member is a candidate. It must have the configured access and must not be
   * abstract. It must not be a catch variable, constructor, include or preprocessor element.
   * Parameters are filtered by the extra rules below.
   */
  private boolean canAddMember(IOedtSourceMember sourceMember, IOedtSourceMember parent) {
    if (sourceMember.isAbstract() || sourceMember.getAccess() != fAccessType) {
      return false;
    }

    EOedtElement type = sourceMember.getType();
    if (type == EOedtElement.SOURCE_VARIABLE) {
      IOedtSourceVariable sourceVariable = (IOedtSourceVariable) sourceMember;
      if (sourceVariable.isCatchVariable()) {
        return false;
      }
    } else if (type == EOedtElement.SOURCE_PARAMETER) {
      IOedtSourceParameter param = (IOedtSourceParameter) sourceMember;
      // Dataset, table and temp-table parameters are never reported, nor are output or return
      // parameters that have an initial value.
      if (param.getDatatype() == EOedtDatatype.DATASET || param.getDatatype() == EOedtDatatype.TABLE
          || param.getDatatype() == EOedtDatatype.TEMP_TABLE) {
        return false;
      } else if (param.hasInitial() && (param.getInputOutput() == EOedtParameter.OUTPUT || param.getInputOutput() == EOedtParameter.RETURN)) {
        return false;
      } else if (param.getParent() instanceof IOedtSourceMethod || param.getParent() instanceof IOedtSourceFunction) {
        if (this.fMethodReferences.contains(param.getParent().getSearchName())) {
          return false;
        }
      }
      // A parameter whose parent is missing or has a different access is reported only when
      // fCheckParameter is set; otherwise it is accepted.
      if (parent == null || parent.getAccess() != this.fAccessType) {
        return this.fCheckParameter;
      }
    } else if (type == EOedtElement.SOURCE_CONSTRUCTOR || type == EOedtElement.SOURCE_INCLUDE || type == EOedtElement.SOURCE_PREPROCESSOR) {
      return false;
    }
    return true;
  }

  private void checkSourceMemberContainer(IOedtSourceMemberContainer sourceMemberContainer, IOedtSourceMember parent) {
    Collection<IOedtSourceMember> children = sourceMemberContainer.getChildren();
    for (IOedtSourceMember child : children) {
      if (!hasSuppressionAnnotation(child) && canAddMember(child, parent)) {
        fMembers.add(child);
      }
    }
  }

  /**
   * The call maps are rebuilt from the calls of every recursively included file, and the remaining
   * members go through the same scope check as before.
   */
  private List<IOedtSourceMember> checkIncludes(List<IOedtSourceMember> unusedMembers) {
    this.fMemberCalls.clear();
    this.fMethodCalls.clear();
    this.fMethodReferences.clear();

    Set<IOedtSourceFile> includes = this.fSourceFile.computeIncludesRecursive();
    for (IOedtSourceFile include : includes) {
      buildMemberCalls(include.getMemberCalls());
    }

    return validate(unusedMembers);
  }

  /**
   * A member counts as unused when no call has its search name. It also counts as unused when it
   * sits in a container and none of its calls falls inside that container's range. Names that are
   * language keywords are never reported. Lookups succeed only if the search name matches the
   * lower-cased key form.
   */
  private List<IOedtSourceMember> validate(List<IOedtSourceMember> sourceMembers) {
    List<IOedtSourceMember> unusedMembers = new ArrayList<>();
    for (IOedtSourceMember entry : sourceMembers) {
      String name = entry.getSearchName();
      if (fKeywordModel.isKeyword(name)) {
        continue;
      }
      List<IOedtMemberCall> calls = fMemberCalls.get(entry.getSearchName());
      if (calls == null) {
        unusedMembers.add(entry);
        continue;
      } else {
        IOedtElement parent = entry.getParent();
        if (parent instanceof IOedtSourceMemberContainer) {
          if (!isValid(((IOedtSourceMemberContainer) parent).getPosition(), calls)) {
            unusedMembers.add(entry);
            continue;
          }
        }
      }
    }
    return unusedMembers;
  }

  /**
   * A call counts only if it lies fully inside the parent range. For example, if the parent spans
   * offsets 100 to 250, a call at 120 to 130 matches, while one starting at 300 does not.
   */
  private boolean isValid(OedtMemberPosition parentPosition, List<IOedtMemberCall> memberCalls) {
    for (IOedtMemberCall memberCall : memberCalls) {
      OedtMemberPosition position = memberCall.getPosition();
      if (position.getOffset() >= parentPosition.getOffset() && position.getEndOffset() <= parentPosition.getEndOffset()) {
        return true;
      }
    }
    return false;
  }

  /**
   * A method counts as used if one of its method calls has a qualifier that refers to this file.
   * For type code 166, that is the file's signature or qualified name, or a variable or property
   * typed as this file. For type code 123, it is a method whose datatype is this file. Calls
   * without a qualifier never count.
   */
  private List<IOedtSourceMember> validateMethods(List<IOedtSourceMember> sourceMember) {
    List<IOedtSourceMember> unusedMembers = new ArrayList<>();
    for (IOedtSourceMember entry : sourceMember) {
      if (entry.getType() == EOedtElement.SOURCE_METHOD) {
        List<IOedtMemberCall> calls = fMethodCalls.get(entry.getSearchName());
        if (calls == null) {
          unusedMembers.add(entry);
          continue;
        } else {
          boolean found = false;
          for (IOedtMemberCall memberCall : calls) {
            IOedtMemberCall parent = memberCall.getParent();
            if (parent == null) {
              continue;
            }
            String name = OedtString.toLowerCase(parent.getName());
            if (parent.getType() == 166) {
              if (fSourceFile.getSignature().equalsIgnoreCase(name) || fSourceFile.getQualifiedName().equalsIgnoreCase(name)) {
                found = true;
                break;
              } else {
                IOedtSourceVariable variable = fVariables.get(name);
                if (variable != null && fSourceFile.equals(variable.getDatatype())) {
                  found = true;
                  break;
                }
                IOedtSourceProperty property = fProperties.get(name);
                if (property != null && fSourceFile.equals(property.getDatatype())) {
                  found = true;
                  break;
                }
              }
            } else if (parent.getType() == 123) {
              IOedtSourceMethod method = fMethods.get(name);
              if (method != null && fSourceFile.equals(method.getDatatype())) {
                found = true;
                break;
              }
            }
          }
          if (!found) {
            unusedMembers.add(entry);
          }
        }
      } else {
        unusedMembers.add(entry);
      }
    }
    return unusedMembers;
  }
}
