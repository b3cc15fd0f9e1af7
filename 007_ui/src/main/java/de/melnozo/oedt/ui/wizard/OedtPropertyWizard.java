/*
 * Builds an ABL property definition from the wizard data and inserts it into the open document.
 * The constructor wires one page to the shared OedtWizardData, and performFinish reads that same
 * data back. On finish it picks an insertion offset, then generates code through the OpenEdge
 * NewProperty template, through its own string builder, or both. It writes the code inside a
 * sequential rewrite session, calls insertUsing for the datatype, and highlights the inserted
 * range. The template path returns an empty string on any failure, and that empty string is what
 * triggers the builder path.
 */
package de.melnozo.oedt.ui.wizard;

import com.openedge.core.metadata.DataTypeProperty;
import com.openedge.pdt.core.template.ITemplateGenerator;
import com.openedge.pdt.core.template.OETemplateFactory;
import com.openedge.pdt.core.template.TemplateArgsImpl;
import com.openedge.pdt.core.template.TemplateGenerationException;

import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;
import de.melnozo.oedt.ui.text.OedtDocumentUtil;
import de.melnozo.oedt.ui.wizard.page.OedtPropertyWizardPage;
import de.melnozo.oedt.ui.wizard.util.EOedtWizardInsertion;
import de.melnozo.oedt.ui.wizard.util.OedtParameterData;
import de.melnozo.oedt.ui.wizard.util.OedtWizardData;
import de.melnozo.oedt.ui.wizard.util.OedtWizardInsertion;

import java.util.List;

import org.eclipse.jface.text.DocumentRewriteSession;
import org.eclipse.jface.text.DocumentRewriteSessionType;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension4;

/**
 * Wizard to generate an property
 */
public class OedtPropertyWizard extends AbstractOedtWizard {

    /** Current Wizard Data */
    private final OedtWizardData         fWizardData;
    /** Current Wizard Page */
    private final OedtPropertyWizardPage fWizardPage;
    /** Offset to insert */
    private final int                    fOffset;

    /**
     * Initialize a new wizard
     * 
     * @param wizardData
     *            Current Wizard Data
     * @param document
     *            Current Document
     * @param keywordCase
     *            Current Keyword case for the file
     * @param offset
     *            Offset to insert
     */
    public OedtPropertyWizard(OedtWizardData wizardData, IDocument document, IOedtKeywordCase keywordCase, int offset) {
        super(document, keywordCase);
        fWizardData = wizardData;
        fOffset = offset;

        fWizardPage = new OedtPropertyWizardPage();
        // The page is initialised from the same data object that performFinish and both generators
        // later read.
        fWizardPage.initialize(wizardData);
        setWindowTitle("Oedt Code Wizard");
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.wizard.Wizard#addPages() */
    @Override
    public final void addPages() {
        addPage(fWizardPage);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.wizard.IWizard#performFinish() */
    public boolean performFinish() {
        // Customdatatype check
        if (!fWizardPage.checkDatatype()) {
            // In JFace, returning false leaves the wizard open so the user can correct the
            // datatype.
            return false;
        }

        // A value of -1 means no offset has been computed yet.
        int offset = -1;
        // Get insertion information
        OedtWizardInsertion insertion = fWizardData.getInsertion();
        if (insertion.getType() != EOedtWizardInsertion.CURRENT_CURSOR) {
            IOedtSourceFile sourceFile = fWizardData.getSourceFile();
            IOedtSourceMemberSet memberSet = sourceFile.getMemberSet(EOedtElement.SOURCE_PROPERTY_SET);
            offset = super.computeOffset(memberSet, insertion, fWizardData.getName());
        }
        // Two cases fall back to the constructor's offset: a CURRENT_CURSOR insertion, or
        // computeOffset answering -1.
        if (offset == -1) {
            offset = fOffset;
        }

        // Create code
        List<OedtParameterData> parameters = fWizardData.getParameterProvider().getList();
        // With template generation switched off, the code stays empty here and the builder below
        // always runs.
        String code = "";

        // Template generation
        if (OedtUIPreferences.isWizardTemplateCodeGeneration())
            code = getTemplateCodeGeneration(parameters);

        // Oedt Code generation
        if (code.isEmpty() || OedtUIPreferences.isWizardOedtCodeGeneration()) {
            // The doc block from createOedtDoc comes first, and the definition is appended
            // directly after it.
            code = createOedtDoc(parameters, fWizardData.getDatatype(), fIndent);
            code += createOedtCode();
        }

        // Edit the document
        DocumentRewriteSession session = null;
        try {
            // This cast assumes the document implements IDocumentExtension4, and the same
            // assumption is made again in the finally block.
            IDocumentExtension4 extension = (IDocumentExtension4) fDocument;
            session = extension.startRewriteSession(DocumentRewriteSessionType.SEQUENTIAL);
            // A replace length of 0 makes this a pure insertion at the offset.
            OedtDocumentUtil.replace(fDocument, offset, 0, code);
            insertUsing(fWizardData.getSourceFile(), fWizardData.getDatatype());
        } finally {
            IDocumentExtension4 extension = (IDocumentExtension4) fDocument;
            // The session is stopped in finally so it ends even when the replace or insertUsing
            // throws.
            extension.stopRewriteSession(session);
        }
        // The highlighted range runs from the offset and spans exactly the length of the generated
        // property code.
        highLightInsertion(fWizardData.getEditor(), offset, code.length());
        return true;
    }

    /**
     * Generates the code using OE's templates
     * 
     * @param parameters
     *            Parameters to consider
     * @return Generated Code
     */
    private String getTemplateCodeGeneration(List<OedtParameterData> parameters) {
        //Find the correct template
        OETemplateFactory factory = OETemplateFactory.getInstance();
        ITemplateGenerator templateGenerator = null;
        try {
            // If the factory throws, returning "" sends performFinish into the Oedt builder path.
            templateGenerator = factory.getTemplate("com.openedge.pdt.text.NewProperty", NEWLINE);
        } catch (TemplateGenerationException e) {
            // No template available, fall back to Oedt code generation
            return "";
        }

        // Initialize the template
        DataTypeProperty info = new DataTypeProperty();
        info.setName(fWizardData.getName());
        info.setAbstract(fWizardData.insertAbstract());
        info.setExtent(fWizardData.getExtent());
        info.setGet(fWizardData.isIsReadable());
        info.setGetBody(fWizardData.isGenerateGetBody());
        // The modifier enums are passed by ordinal, so reordering their constants changes the mode
        // handed to the template.
        info.setGetMode(fWizardData.getGetModifier().ordinal());
        info.setOverride(fWizardData.insertOverride());
        info.setSet(fWizardData.isIsWritable());
        info.setSetBody(fWizardData.isGenerateSetBody());
        info.setSetMode(fWizardData.getSetModifier().ordinal());
        info.setStatic(fWizardData.insertStatic());
        info.setMode(fWizardData.getAccessModifier().ordinal());
        info.setType(fWizardData.getDatatype().getName());
        info.setNoUndo(fWizardData.insertNoUndo());

        // These keys carry the property description and ask the template to emit comments and
        // bodies.
        TemplateArgsImpl templateParameter = new TemplateArgsImpl();
        templateParameter.set("propertyinfo", info);
        templateParameter.set("generatecomments", true);
        templateParameter.set("generatebody", true);

        String code="";
        try {
            // A generation failure is swallowed, so the empty code still selects the fallback
            // builder.
            code = templateGenerator.generate(templateParameter);
        } catch (TemplateGenerationException e) {
            // Empty code leads to Oedt code generation
        }

        return code;
    }

    /**
     * Creates the Oedt Code
     * 
     * @return generated code
     */
    private final String createOedtCode() {
        StringBuilder sb = new StringBuilder();

        // With upper-case keywords, a PUBLIC CHARACTER property named Foo, readable and writable
        // without bodies, yields indent + "DEFINE PUBLIC PROPERTY Foo AS CHARACTER", then indent +
        // "PUBLIC GET.", then indent + "PUBLIC SET.", each separated by NEWLINE and ending in
        // NEWLINE.
        sb.append(fIndent);
        // Definition and access modifier
        sb.append(fKeywordCase.getDefine());
        sb.append(" ");
        sb.append(fKeywordCase.getAccessModifier(fWizardData.getAccessModifier()));
        sb.append(" ");

        // Abstract
        if (fWizardData.insertAbstract()) {
            sb.append(fKeywordCase.getAbstract());
            sb.append(" ");
        }

        // final
        if (fWizardData.insertFinal()) {
            sb.append(fKeywordCase.getFinal());
            sb.append(" ");
        }

        // static
        if (fWizardData.insertStatic()) {
            sb.append(fKeywordCase.getStatic());
            sb.append(" ");
        }
        sb.append(fKeywordCase.getProperty());
        sb.append(" ");
        sb.append(fWizardData.getName());
        sb.append(" ");
        sb.append(fKeywordCase.getAs());
        sb.append(" ");
        sb.append(getDatatypeInsertion(fWizardData.getDatatype()));

        // extent
        if (fWizardData.isUseExtent()) {
            sb.append(" ");
            sb.append(fKeywordCase.getExtent());
            // A positive extent appends its size, for example "EXTENT 5". Zero or a negative value
            // leaves the bare EXTENT keyword.
            if (fWizardData.getExtent() > 0) {
                sb.append(" ");
                sb.append(fWizardData.getExtent());
            }
        }

        // NO undo
        if (fWizardData.insertNoUndo()) {
            sb.append(" ");
            sb.append(fKeywordCase.getNoUndo());
        }

        // INITIAL
        if (fWizardData.isUseInitial()) {
            sb.append(" ");
            sb.append(fKeywordCase.getAnyString("INITIAL"));
            sb.append(" ");
            // Only CHARACTER and LONGCHAR initial values are wrapped in double quotes. Other
            // datatypes are appended exactly as entered.
            if (fWizardData.getDatatype() == EOedtDatatype.CHARACTER || fWizardData.getDatatype() == EOedtDatatype.LONGCHAR) {
                sb.append("\"");
                sb.append(fWizardData.getInitial());
                sb.append("\"");
            } else
                sb.append(fWizardData.getInitial());
        }

        // get generation
        if (fWizardData.isIsReadable()) {
            sb.append(NEWLINE);
            sb.append(fIndent);
            sb.append(fKeywordCase.getAccessModifier(fWizardData.getGetModifier()));
            sb.append(" ");
            sb.append(fKeywordCase.getGet());
            // With a body, the accessor becomes "GET:" and then "END GET." on the next line. That
            // trailing NEWLINE plus the final one at the end of the method leaves an empty line
            // after the block.
            if (fWizardData.isGenerateGetBody()) {
                sb.append(":");
                sb.append(NEWLINE);
                sb.append(fIndent);
                sb.append(fKeywordCase.getEnd());
                sb.append(" ");
                sb.append(fKeywordCase.getGet());
                sb.append(".");
                sb.append(NEWLINE);
            } else
                sb.append(".");
        }

        // set generation
        if (fWizardData.isIsWritable()) {
            sb.append(NEWLINE);
            sb.append(fIndent);
            sb.append(fKeywordCase.getAccessModifier(fWizardData.getSetModifier()));
            sb.append(" ");
            sb.append(fKeywordCase.getSet());
            // The SET accessor mirrors the GET accessor, using the set modifier and the set-body
            // flag.
            if (fWizardData.isGenerateSetBody()) {
                sb.append(":");
                sb.append(NEWLINE);
                sb.append(fIndent);
                sb.append(fKeywordCase.getEnd());
                sb.append(" ");
                sb.append(fKeywordCase.getSet());
                sb.append(".");
                sb.append(NEWLINE);
            } else
                sb.append(".");
        }
        // This final newline ends the last line of the generated statement, whichever accessors
        // were produced.
        sb.append(NEWLINE);

        return sb.toString();
    }
}
