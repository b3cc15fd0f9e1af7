/*
 * Builds an ABL internal procedure from the values held in the wizard data and inserts it into the
 * open document. The constructor hands the same wizard data object to the single page, and
 * performFinish reads it again when the user finishes. performFinish works out the insertion
 * offset, gets the text from an OpenEdge template or from createOedtCode's keyword-case builder,
 * then inserts it and any using statements inside one sequential rewrite session. Finally it
 * highlights the inserted range in the editor.
 */
package de.melnozo.oedt.ui.wizard;

import com.openedge.pdt.core.template.ITemplateGenerator;
import com.openedge.pdt.core.template.OETemplateFactory;
import com.openedge.pdt.core.template.TemplateArgsImpl;
import com.openedge.pdt.core.template.TemplateGenerationException;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.core.model.member.EOedtAccess;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;
import de.melnozo.oedt.ui.text.OedtDocumentUtil;
import de.melnozo.oedt.ui.wizard.page.OedtProcedureWizardPage;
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
 * Wizard to generate an internal procedure
 */
public class OedtProcedureWizard extends AbstractOedtWizard {

    /** Current Wizard Data */
    private final OedtWizardData         fWizardData;
    /** Current Wizard Page */
    private final OedtProcedureWizardPage fWizardPage;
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
    public OedtProcedureWizard(OedtWizardData wizardData, IDocument document, IOedtKeywordCase keywordCase, int offset) {
        super(document, keywordCase);
        fWizardData = wizardData;
        fOffset = offset;

        // The page is built and initialized here, so addPages only has to register this one page.
        fWizardPage = new OedtProcedureWizardPage();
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
    @Override
    public final boolean performFinish() {

        int offset = -1;
        // Get insertion information
        OedtWizardInsertion insertion = fWizardData.getInsertion();
        // Only non-cursor insertion types look up the file's procedure member set, so
        // computeOffset can place the code relative to the existing procedures using the new name.
        if (insertion.getType() != EOedtWizardInsertion.CURRENT_CURSOR) {
            IOedtSourceFile sourceFile = fWizardData.getSourceFile();
            IOedtSourceMemberSet memberSet = sourceFile.getMemberSet(EOedtElement.SOURCE_PROCEDURE_SET);
            offset = super.computeOffset(memberSet, insertion, fWizardData.getName());
        }
        // A result of -1 falls back to the offset given to the constructor, as does the cursor
        // case, which never changes the -1.
        if (offset == -1) {
            offset = fOffset;
        }

        // Create code
        List<OedtParameterData> parameters = fWizardData.getParameterProvider().getList();
        // Empty text means nothing has been generated yet. Template output is kept only when it is
        // non-empty and the Oedt generation preference is off; with both preferences on, the Oedt
        // code replaces the template result.
        String code = "";

        // Template generation
        if (OedtUIPreferences.isWizardTemplateCodeGeneration())
            code = getTemplateCodeGeneration(parameters);

        // Oedt Code generation
        if (code.isEmpty() || OedtUIPreferences.isWizardOedtCodeGeneration()) {
            // The procedure text starts at column zero, so the doc block gets an empty indent,
            // where the property wizard passes fIndent.
            code = createOedtDoc(parameters, fWizardData.getDatatype(), "");
            code += createOedtCode();
        }

        // Insert code
        // Edit the document
        DocumentRewriteSession session = null;
        // The insertion and the using statements share one sequential rewrite session, and the
        // finally block ends that session even when an edit throws.
        try {
            IDocumentExtension4 extension = (IDocumentExtension4) fDocument;
            session = extension.startRewriteSession(DocumentRewriteSessionType.SEQUENTIAL);
            // Replacing a length of zero inserts the code at offset without removing any text.
            OedtDocumentUtil.replace(fDocument, offset, 0, code);
            insertUsings(fWizardData.getSourceFile(), parameters);
        } finally {
            IDocumentExtension4 extension = (IDocumentExtension4) fDocument;
            extension.stopRewriteSession(session);
        }
        // The highlighted range starts at the insertion offset and spans the generated length.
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
        IOedtSourceFile sourceFile = fWizardData.getSourceFile();
        // A source file that reports isWindow selects the AppBuilder template variant; a null
        // source file selects the plain one.
        boolean isAppbuilderFile = sourceFile != null && sourceFile.isWindow();
        OETemplateFactory factory = OETemplateFactory.getInstance();
        ITemplateGenerator templateGenerator = null;
        // When the template is unavailable, the method returns empty text, which performFinish
        // takes as the signal to use Oedt generation.
        try {
            if (isAppbuilderFile)
                templateGenerator = factory.getTemplate("com.openedge.pdt.text.NewABInternalProcedure", NEWLINE);
            else
                templateGenerator = factory.getTemplate("com.openedge.pdt.text.NewInternalProcedure", NEWLINE);
        } catch (TemplateGenerationException e) {
            // No template available, fall back to Oedt code generation
            return "";
        }

        // Initialize the template
        TemplateArgsImpl templateParameter = new TemplateArgsImpl();
        // The private flag is passed as the string form of the comparison, and the catch and
        // finally flags are passed as the wizard data returns them. Comments are requested in
        // every case.
        templateParameter.set("procedurename", fWizardData.getName());
        templateParameter.set("procedureBody","");
        templateParameter.set("private", String.valueOf(fWizardData.getAccessModifier() == EOedtAccess.PRIVATE));
        templateParameter.set("generateCatch", fWizardData.insertCatch());
        templateParameter.set("generateFinally", fWizardData.insertFinally());
        templateParameter.set("generatecomments", true);

        String code="";
        // If generation fails, the empty string is left in place, which again triggers the
        // fallback in performFinish.
        try {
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

        // Check Appbuilder
        IOedtSourceFile sourceFile = fWizardData.getSourceFile();
        // In AppBuilder files, the start preprocessor definition goes before the header, the
        // AppBuilder comment right after it, and the end definition after END PROCEDURE.
        boolean isAppbuilderFile = sourceFile != null && sourceFile.isWindow();
        if (isAppbuilderFile) {
            sb.append(getAppbuilderStartPreprocDefinition(sourceFile, fWizardData.getName(), "_PROCEDURE"));
        }

        // Header
        sb.append(fKeywordCase.getProcedure());
        sb.append(" ");
        sb.append(fWizardData.getName());

        // Access Modifier
        if (fWizardData.getAccessModifier() == EOedtAccess.PRIVATE) {
            sb.append(" ");
            sb.append(fKeywordCase.getAccessModifier(fWizardData.getAccessModifier()));
        }
        sb.append(":");
        sb.append(NEWLINE);

        // AppBuilder comment
        if (isAppbuilderFile) {
            sb.append(getAppbuilderComment());
        }
        // Parameters
        OedtParameterData[] parameters = fWizardData.getParameterProvider().getParameters();
        // Both branches add one empty line after the header. With parameters, each one gets an
        // indented DEFINE line and a further empty line follows them. For name calc and one input
        // parameter p, with upper-case keywords, the result is the header PROCEDURE calc:, an
        // empty line, DEFINE INPUT PARAMETER p AS followed by the datatype and NO-UNDO., another
        // empty line, and END PROCEDURE.
        if (parameters == null || parameters.length <= 0) {
            sb.append(NEWLINE);
        } else {
            sb.append(NEWLINE);
            for (OedtParameterData parameter : parameters) {
                sb.append(fIndent);
                sb.append(fKeywordCase.getDefine());
                sb.append(" ");
                sb.append(fKeywordCase.getIOModifier(parameter.getParameterModifier()));
                sb.append(" ");
                sb.append(fKeywordCase.getParameter());
                sb.append(" ");
                sb.append(parameter.getName());
                sb.append(" ");
                sb.append(fKeywordCase.getAs());
                sb.append(" ");
                sb.append(getDatatypeInsertion(parameter.getDatatype()));
                sb.append(" ");
                sb.append(fKeywordCase.getNoUndo());
                sb.append(".");
                sb.append(NEWLINE);
            }
            sb.append(NEWLINE);
        }

        // end it
        sb.append(fKeywordCase.getEnd());
        sb.append(" ");
        sb.append(fKeywordCase.getProcedure());
        sb.append(".");
        sb.append(NEWLINE);
        if (isAppbuilderFile) {
            sb.append(getAppbuilderEndDefinition());
        }
        return sb.toString();
    }
}
