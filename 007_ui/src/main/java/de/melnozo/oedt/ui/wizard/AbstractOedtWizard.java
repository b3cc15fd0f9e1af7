package de.melnozo.oedt.ui.wizard;

import com.openedge.core.metadata.ParameterType;
import com.openedge.core.reflect.IParameter;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.core.model.member.EOedtParameter;
import de.melnozo.oedt.core.model.member.OedtMemberPosition;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.core.project.model.member.IOedtSourcePreprocessor;
import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;
import de.melnozo.oedt.ui.text.OedtDocumentUtil;
import de.melnozo.oedt.ui.text.using.OedtInsertUsingStatement;
import de.melnozo.oedt.ui.wizard.util.EOedtWizardInsertion;
import de.melnozo.oedt.ui.wizard.util.OedtParameterData;
import de.melnozo.oedt.ui.wizard.util.OedtWizardInsertion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.wizard.Wizard;

/**
 * AbstractOedtWizard is the base class for oedt code wizards
 *
 */
public abstract class AbstractOedtWizard extends Wizard {

    /**
     * The platform separator. Its length (1 or 2) changes the highlight shift in
     * highLightInsertion.
     */
    protected static final String NEWLINE = System.getProperties().getProperty("line.separator"); //$NON-NLS-1$
    protected final IDocument fDocument;
    protected final IOedtKeywordCase fKeywordCase;
    protected final String fIndent;

    /**
     * AbstractOedtWizard constructor
     *
     * @param document document
     * @param keywordCase keyword case
     */
    public AbstractOedtWizard(IDocument document, IOedtKeywordCase keywordCase) {
        this.fDocument = document;
        this.fKeywordCase = keywordCase;
        this.fIndent = OedtUIPreferences.getIndentationString();

    }

    /**
     * compute the offset for the new block to insert
     *
     * @param sourceMemberSet source member set, which contain the method, function ......
     * @param insertion insertion definition
     * @param name name of the new block
     * @return offset, where to insert the new block, -1 if not found
     */
    protected final int computeOffset(IOedtSourceMemberSet sourceMemberSet, OedtWizardInsertion insertion, String name) {
        if (sourceMemberSet == null) {
            return -1;
        }
        // sort the source members
        List<IOedtSourceMember> sourceMembers = new ArrayList<>(sourceMemberSet.getChildren());
        if (insertion.getType() == EOedtWizardInsertion.ALPHABETICAL) {
            Collections.sort(sourceMembers, Comparator.comparing(IOedtElement::getSearchName));
            return getAlphabetical(sourceMembers, name);
        } else {
            // Every mode except ALPHABETICAL works on document order, so the members are sorted by
            // where they end.
            Collections.sort(sourceMembers, (o1, o2) -> o1.getPosition().getEndOffset() - o2.getPosition().getEndOffset());
            if (insertion.getType() == EOedtWizardInsertion.FIRST) {
                return getFirst(sourceMembers);
            } else if (insertion.getType() == EOedtWizardInsertion.LAST) {
                return getLast(sourceMembers);
            } else if (insertion.getType() == EOedtWizardInsertion.MEMBER) {
                return getMember(sourceMembers, insertion.getSourceMember());
            }
        }
        return -1;
    }

    /**
     * get first offset for member
     *
     * @param sourceMembers source members
     * @return first offset for member
     */
    private int getFirst(List<IOedtSourceMember> sourceMembers) {
        OedtMemberPosition position = sourceMembers.get(0).getPosition();
        // get first white empty line
        IRegion region = OedtDocumentUtil.getEmptyLineBefore(fDocument, position.getOffset());
        return region == null ? -1 : region.getOffset();
    }

    /**
     * get last offset for member
     *
     * @param sourceMembers source members
     * @return last offset for member
     */
    private int getLast(List<IOedtSourceMember> sourceMembers) {
        int index = sourceMembers.size() - 1;
        OedtMemberPosition position = sourceMembers.get(index).getPosition();
        return OedtDocumentUtil.getAppbuilderFileElementOffset(fDocument, position.getEndOffset());
    }

    /**
     * get alphabetical offset for member definition
     *
     * @param sourceMembers source members
     * @param name name of new member definition
     * @return offset or -1
     */
    private int getAlphabetical(List<IOedtSourceMember> sourceMembers, String name) {
        int index = -1;
        for (IOedtSourceMember sourceMember : sourceMembers) {
            // Stops at the first member whose name sorts at or after the new name, so index ends
            // on the last member that sorts before it. Example: members "a", "c", "e" and name "d"
            // give index 1, so the new block goes after "c".
            if (sourceMember.getName().compareTo(name) >= 0) {
                break;
            }
            index++;
        }
        // The new name sorts before every existing member, so it goes in front of the first one.
        if (index == -1) {
            return getFirst(sourceMembers);
        }
        OedtMemberPosition position = sourceMembers.get(index).getPosition();
        return OedtDocumentUtil.getAppbuilderFileElementOffset(fDocument, position.getEndOffset());
    }

    /**
     * get offset for member definition
     *
     * @param sourceMembers source members
     * @param selected selected member definition
     * @return offset or -1
     */
    private int getMember(List<IOedtSourceMember> sourceMembers, IOedtSourceMember selected) {
        OedtMemberPosition position = null;
        for (IOedtSourceMember sourceMember : sourceMembers) {
            // Members are matched by signature, not by identity, because the selected member may
            // come from another model instance. The first match wins.
            if (sourceMember.getSignature().equals(selected.getSignature())) {
                position = sourceMember.getPosition();
                break;
            }
        }
        return position == null ? -1 : OedtDocumentUtil.getAppbuilderFileElementOffset(fDocument, position.getEndOffset());
    }

    /**
     * Insert "using" statements into source file for all parameters, which are imported datatypes
     *
     * @param sourceFile sourceFile
     * @param parameters parameters
     * @return int
     */
    protected int insertUsings(IOedtSourceFile sourceFile, List<OedtParameterData> parameters) {
        // Sums the lengths of all inserted USING statements, so a caller can shift offsets that
        // lie after them.
        int usingLength = 0;
        for (OedtParameterData parameter : parameters) {
            usingLength = usingLength + insertUsing(sourceFile, parameter.getDatatype());
        }
        return usingLength;
    }

    /**
     * Insert "using" statements into source file for imported datatype
     *
     * @param sourceFile sourceFile
     * @param usingElement usingElement
     * @return int
     */
    protected final int insertUsing(IOedtSourceFile sourceFile, IOedtElement usingElement) {
        // Only file-backed types (assembly, proclib, source) need a USING. Primitives and other
        // elements add nothing and count 0.
        if (!(usingElement instanceof IOedtAssemblyFile) && !(usingElement instanceof IOedtProclibFile)
                && !(usingElement instanceof IOedtSourceFile)) {
            // no import necessary => no using
            return 0;
        }
        return new OedtInsertUsingStatement().insertUsingStatement(sourceFile, usingElement, fDocument);
    }

    /**
     * select the inserted text, so the user sees what the wizard has generated
     *
     * @param editor the editor for highlighting
     * @param offset the offset for selection
     * @param length the length of the text to select
     */
    protected final void highLightInsertion(IOedtEditor editor, int offset, int length) {
        try {
            // Skips the two leading NEWLINEs that createOedtDoc writes, so the leading blank lines
            // are not highlighted. Example: with "\r\n", offset 100 and length 50 highlight from
            // 104 with length 46.
            int offsetUsing = offset + 2 * NEWLINE.length();
            int lengthFunction = length - (offsetUsing - offset);
            editor.setHighlightRange(offsetUsing, lengthFunction, true);
        } catch (Exception e) {
            // set range failed for some reason => no selection
            // do nothing
        }
    }

    /**
     * Build the OEDoc snippet for the method, function......
     *
     * @param parameters parameters
     * @param datatype : return datatype for method, null or void if there is none
     * @param indent : indent for OEDoc
     * @return OEDoc
     */
    protected final String createOedtDoc(List<OedtParameterData> parameters, IOedtElement datatype, String indent) {
        boolean createParameterDatatypes = OedtUIPreferences.isWizardParameterDocGeneration();
        StringBuilder sb = new StringBuilder();
        sb.append(NEWLINE);
        sb.append(NEWLINE);
        sb.append(indent);
        sb.append("/**"); //$NON-NLS-1$
        sb.append(NEWLINE);
        sb.append(indent);
        sb.append(" " + "* " + "Purpose:"); //$NON-NLS-1$
        sb.append(NEWLINE);
        sb.append(indent);
        sb.append(" " + "* " + "Notes:"); //$NON-NLS-1$
        sb.append(NEWLINE);
        sb.append(indent);
        // This empty " * " line separates the Notes line from the @param lines.
        sb.append(" * "); //$NON-NLS-1$
        for (OedtParameterData parameter : parameters) {
            sb.append(NEWLINE);
            sb.append(indent);
            sb.append(" * "); //$NON-NLS-1$
            sb.append("@param "); //$NON-NLS-1$
            sb.append(parameter.getName());
            // Generate Parameter Signature
            if (createParameterDatatypes) {
                sb.append(" : "); //$NON-NLS-1$
                // INPUT is the default mode, so only the other modes are written into the doc.
                if (parameter.getParameterModifier() != EOedtParameter.INPUT) {
                    // Doc keywords are always lower case, whatever the keyword case setting is.
                    sb.append(OedtString.toLowerCase(fKeywordCase.getIOModifier(parameter.getParameterModifier())));
                }
                sb.append(" "); //$NON-NLS-1$
                if (parameter.getDatatype().getType() == EOedtElement.PRIMITIVE_DATATYPE) {
                    sb.append(OedtString.toLowerCase(fKeywordCase.getDatatype((EOedtDatatype) parameter.getDatatype())));
                } else {
                    sb.append(parameter.getDatatype().getSignature());
                }
            }
        }
        sb.append(NEWLINE);
        sb.append(indent);
        // Constructors pass null, so their doc gets no @return line.
        if (datatype != null && datatype != EOedtDatatype.VOID) {
            sb.append(" * " + "@return "); //$NON-NLS-1$
            if (createParameterDatatypes) {
                sb.append(getDatatypeInsertion(datatype));
            }
            sb.append(NEWLINE);
            sb.append(indent);
        }
        sb.append(" */"); //$NON-NLS-1$
        sb.append(NEWLINE);
        return sb.toString();
    }

    /**
     * Insert the correct datatype
     *
     * @param datatype datatype
     * @return correct datatype
     */
    protected String getDatatypeInsertion(IOedtElement datatype) {
        if (datatype.getType() == EOedtElement.PRIMITIVE_DATATYPE) {
            return fKeywordCase.getDatatype((EOedtDatatype) datatype);
        } else if (datatype instanceof IOedtSourceFile) {
            // With the USING preference on, the short signature is enough because insertUsing adds
            // the import. Otherwise the fully qualified name is written.
            if (OedtUIPreferences.isUsingSource()) {
                return datatype.getSignature();
            } else {
                return ((IOedtSourceFile) datatype).getQualifiedName();
            }
        } else if (datatype instanceof IOedtProclibFile) {
            if (OedtUIPreferences.isUsingProcLib()) {
                return datatype.getSignature();
            } else {
                return ((IOedtProclibFile) datatype).getQualifiedName();
            }
        } else if (datatype instanceof IOedtAssemblyFile) {
            if (OedtUIPreferences.isUsingAssembly()) {
                return datatype.getSignature();
            } else {
                return ((IOedtAssemblyFile) datatype).getQualifiedName();
            }
        } else {
            return datatype.getSignature();
        }
    }

    /**
     * Get the window name for {&WINDOW-NAME} or dialog frame name
     *
     * @param sourceFile sourceFile
     * @return name or {&WINDOW-NAME}
     */
    protected String getAppbuilderWindowName(IOedtSourceFile sourceFile) {
        boolean isDialog = false;
        IOedtSourceMemberSet memberSet = sourceFile.getMemberSet(EOedtElement.SOURCE_PREPROCESSOR_SET);
        if (memberSet != null) {
            Collection<IOedtSourceMember> members = memberSet.getChildren();

            for (IOedtSourceMember member : members) {
                IOedtSourcePreprocessor preprocessor = (IOedtSourcePreprocessor) member;
                // Search names are compared in lower case. A &window-name definition wins at once,
                // wherever it appears.
                if ("&window-name".equals(preprocessor.getSearchName())) { //$NON-NLS-1$
                    return preprocessor.getDefinition();
                }
                if ("&procedure-type".equals(preprocessor.getSearchName())) { //$NON-NLS-1$
                    String definition = preprocessor.getDefinition();
                    if (definition != null && "DIALOG-BOX".equalsIgnoreCase(definition.trim())) { //$NON-NLS-1$
                        isDialog = true;
                    }
                } else if (isDialog && "&frame-name".equals(preprocessor.getSearchName())) { //$NON-NLS-1$
                    return preprocessor.getDefinition();
                }
            }
        }
        // default windows
        return isDialog ? "{&FRAME-NAME}" : "{&WINDOW-NAME}";
    }

    /**
     * Build the function definition for an appbuilder definition
     *
     * @param sourceFile sourceFile
     * @param name name
     * @param type type
     * @return definition for appbuilder
     */
    protected String getAppbuilderStartPreprocDefinition(IOedtSourceFile sourceFile, String name, String type) {
        StringBuilder sb = new StringBuilder();
        // Example result: "&ANALYZE-SUSPEND _UIB-CODE-BLOCK <type> <name> {&WINDOW-NAME}". It must
        // be paired with getAppbuilderEndDefinition, which writes the matching &ANALYZE-RESUME.
        sb.append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK "); //$NON-NLS-1$
        sb.append(type);
        sb.append(" "); //$NON-NLS-1$
        sb.append(name);
        sb.append(" "); //$NON-NLS-1$
        sb.append(getAppbuilderWindowName(sourceFile));
        sb.append(NEWLINE);
        return sb.toString();
    }

    /**
     * Build the comment for an appbuilder definition
     *
     * @return String
     */
    protected String getAppbuilderComment() {
        StringBuilder sb = new StringBuilder();
        sb.append("/*------------------------------------------------------------------------------"); //$NON-NLS-1$
        sb.append(NEWLINE);
        sb.append("  Purpose:"); //$NON-NLS-1$
        sb.append(NEWLINE);
        sb.append("    Notes:"); //$NON-NLS-1$
        sb.append(NEWLINE);
        sb.append("------------------------------------------------------------------------------*/"); //$NON-NLS-1$
        sb.append(NEWLINE);
        return sb.toString();
    }

    /**
     * Build the end definition for an appbuilder definition
     *
     * @return String
     */
    protected String getAppbuilderEndDefinition() {
        StringBuilder sb = new StringBuilder();
        sb.append(NEWLINE);
        sb.append("/* _UIB-CODE-BLOCK-END */"); //$NON-NLS-1$
        sb.append(NEWLINE);
        sb.append("&ANALYZE-RESUME"); //$NON-NLS-1$
        sb.append(NEWLINE);
        return sb.toString();
    }

    /**
     * Adapt List of OedtParameterData to Array of IParameter
     *
     * @param parameters a list of parameters
     * @return parameters as array of IParameter
     */
    protected IParameter[] adaptParameters(List<OedtParameterData> parameters) {
        // Keeps the order of the parameter list, which becomes the order of the parameters in the
        // signature.
        return parameters.stream().map(data -> new ProgressParameter(data)).toList().toArray(new IParameter[parameters.size()]);
    }

    /**
     * Helper class represents a OedtParameter as ProgressParameter
     *
     */
    private static class ProgressParameter implements IParameter {
        private final OedtParameterData fParameter;

        /**
         * ProgressParameter constructor
         *
         * @param parameter parameter
         */
        private ProgressParameter(OedtParameterData parameter) {
            fParameter = parameter;
        }

        public String getDataType() {
            return fParameter.getDatatype().getName();
        }

        public int getExtent() {
            // Extents are not modelled, so every parameter is reported as a scalar.
            return 0;
        }

        public String getMode() {
            // Any modifier other than INPUT_OUTPUT or OUTPUT is reported as INPUT.
            String mode = "INPUT"; //$NON-NLS-1$
            if (fParameter.getParameterModifier() == EOedtParameter.INPUT_OUTPUT) {
                mode = "INPUT-OUTPUT"; //$NON-NLS-1$
            } else if (fParameter.getParameterModifier() == EOedtParameter.OUTPUT) {
                mode = "OUTPUT"; //$NON-NLS-1$
            }
            return mode;
        }

        public String getName() {
            return fParameter.getName();
        }

        public ParameterType getParameterType() {
            ParameterType type = ParameterType.VARIABLE;
            IOedtElement datatype = fParameter.getDatatype();
            // Identity comparison against the enum constants. Every other datatype is a plain
            // VARIABLE.
            if (datatype == EOedtDatatype.DATASET) {
                type = ParameterType.DATASET;
            } else if (datatype == EOedtDatatype.BUFFER || datatype == EOedtDatatype.TEMP_TABLE) {
                type = ParameterType.BUFFER_TEMP_TABLE;
            }
            return type;
        }

        public boolean isClassDataType() {
            // Any element that is not a built-in datatype, such as a source, proclib or assembly
            // file, counts as a class type.
            return !(fParameter.getDatatype() instanceof EOedtDatatype);
        }
    }
}
