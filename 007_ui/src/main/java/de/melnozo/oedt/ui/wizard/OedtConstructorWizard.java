/*
 * Builds an OpenEdge constructor from the wizard data and inserts it into the open document.
 * performFinish first picks an insertion offset from the source file's constructor set, falling
 * back to the cursor offset passed to the constructor. It then builds the code with the OpenEdge
 * template generator or with createOedtCode plus a doc block from the base class. Finally it
 * inserts that code and any needed using statements in one rewrite session and highlights the
 * result. The page is initialized from the same wizard data that performFinish later reads.
 */
package de.melnozo.oedt.ui.wizard;

import com.openedge.core.metadata.Constructor;
import com.openedge.pdt.core.template.ITemplateGenerator;
import com.openedge.pdt.core.template.OETemplateFactory;
import com.openedge.pdt.core.template.TemplateArgsImpl;
import com.openedge.pdt.core.template.TemplateGenerationException;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;
import de.melnozo.oedt.ui.text.OedtDocumentUtil;
import de.melnozo.oedt.ui.wizard.page.OedtConstructorWizardPage;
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
 * OedtConstructorWizard is used for creating constructor
 *
 */
public class OedtConstructorWizard extends AbstractOedtWizard {

    private final OedtWizardData fWizardData;
    private final OedtConstructorWizardPage fWizardPage;
    /**
     * Cursor offset given by the caller, used whenever no member-based offset can be computed.
     */
    private final int fOffset;

    /**
     * OedtConstructorWizard constructor
     *
     * @param wizardData data for the wizard
     * @param document document
     * @param keywordCase keyword case
     * @param offset offset
     */
    public OedtConstructorWizard(OedtWizardData wizardData, IDocument document, IOedtKeywordCase keywordCase, int offset) {
        super(document, keywordCase);
        this.fWizardData = wizardData;
        this.fOffset = offset;

        fWizardPage = new OedtConstructorWizardPage();
        // The page is set up here, so addPages only has to register it.
        fWizardPage.initialize(wizardData);

        // set window title
        this.setWindowTitle("Oedt Code Wizard");
    }

    @Override
    public final void addPages() {
        addPage(fWizardPage);
    }

    @Override
    public final boolean performFinish() {
        int offset = -1;

        // compute the insertion offset from the existing constructors
        OedtWizardInsertion insertion = fWizardData.getInsertion();
        // A CURRENT_CURSOR insertion skips the member lookup, leaving offset at -1 so the cursor
        // fallback below applies.
        if (insertion.getType() != EOedtWizardInsertion.CURRENT_CURSOR) {
            IOedtSourceFile sourceFile = fWizardData.getSourceFile();
            IOedtSourceMemberSet memberSet = sourceFile.getMemberSet(EOedtElement.SOURCE_CONSTRUCTOR_SET);
            offset = computeOffset(memberSet, insertion, fWizardData.getName());
        }

        // computeOffset gives -1 for a null constructor set, a MEMBER insertion whose signature is
        // not found, or no empty line before the first constructor; each case inserts at the
        // cursor.
        if (offset == -1) {
            // add at current cursor position
            offset = fOffset;
        }

        List<OedtParameterData> parameters = fWizardData.getParameterProvider().getList();
        String code = "";
        // Template code is tried first when enabled; it comes back empty if the template or its
        // generation fails.
        if (OedtUIPreferences.isWizardTemplateCodeGeneration()) {
            code = getTemplateCodeGeneration(parameters);
        }
        // OEDT code replaces the template result when that result is empty or OEDT generation is
        // also enabled, so with both preferences on the OEDT code wins.
        if (code.isEmpty() || OedtUIPreferences.isWizardOedtCodeGeneration()) {
            // OEDT Code
            code = createOedtDoc(parameters, null, fIndent); // create doc
            code = code + createOedtCode();
        }

        DocumentRewriteSession session = null;
        // The cast needs the document to implement IDocumentExtension4; the finally block ends the
        // session even if the insert or using insertion throws.
        try {
            IDocumentExtension4 extension = (IDocumentExtension4) fDocument;
            // start replace session
            session = extension.startRewriteSession(DocumentRewriteSessionType.SEQUENTIAL);
            // insert code
            OedtDocumentUtil.replace(fDocument, offset, 0, code);

            // add using for all parameters
            insertUsings(fWizardData.getSourceFile(), parameters);

        } finally {
            IDocumentExtension4 extension = (IDocumentExtension4) fDocument;
            extension.stopRewriteSession(session);
        }

        // mark the inserted code for the user to show, what the wizard generated
        highLightInsertion(fWizardData.getEditor(), offset, code.length());

        return true;
    }

    /**
     * Get the code generation for the constructor with the OpenEdge template generator
     *
     * @param parameters parameters
     * @return String
     */
    private String getTemplateCodeGeneration(List<OedtParameterData> parameters) {
        OETemplateFactory factory = OETemplateFactory.getInstance();
        ITemplateGenerator templateGenerator = null;
        try {
            // Asks for the constructor template by its id; if it cannot be loaded, the empty
            // result makes performFinish fall back to OEDT code.
            templateGenerator = factory.getTemplate("com.openedge.pdt.text.NewConstructor", NEWLINE); //$NON-NLS-1$
        } catch (TemplateGenerationException e) {
            // do nothing
            return ""; //$NON-NLS-1$
        }
        // create constructor info
        Constructor info = new Constructor(fWizardData.getName(), this.adaptParameters(parameters),
                fWizardData.getAccessModifier().ordinal(), fWizardData.insertCatch(), fWizardData.insertFinally());
        TemplateArgsImpl templateParameter = new TemplateArgsImpl();
        // The template reads the constructor info under this key, and the two flags ask it for
        // comments and a body.
        templateParameter.set("constructorinfo", info); //$NON-NLS-1$
        templateParameter.set("generatecomments", true); //$NON-NLS-1$
        templateParameter.set("generatebody", true); //$NON-NLS-1$
        String code = ""; //$NON-NLS-1$
        try {
            // A generation failure leaves code empty, which again triggers the OEDT fallback.
            code = templateGenerator.generate(templateParameter);
        } catch (TemplateGenerationException e) {
            // do nothing
        }
        return code;
    }

    /**
     * Build the OEDT code for the constructor
     *
     * @return String
     */
    private String createOedtCode() {
        // Suppresses the separator before the first parameter, so parameters are joined by ", "
        // only between entries.
        boolean first = true;
        StringBuilder sb = new StringBuilder();
        sb.append(fIndent);
        sb.append(fKeywordCase.getConstructor());
        sb.append(" "); //$NON-NLS-1$
        // STATIC is written instead of the access modifier, not alongside it.
        if (fWizardData.insertStatic()) {
            sb.append(fKeywordCase.getStatic());
        } else {
            sb.append(fKeywordCase.getAccessModifier(fWizardData.getAccessModifier()));
        }
        sb.append(" "); //$NON-NLS-1$
        sb.append(fWizardData.getName());
        if (OedtUIPreferences.isWizardSpaceParameterParen()) {
            sb.append(" "); //$NON-NLS-1$
        }
        sb.append("("); //$NON-NLS-1$
        for (OedtParameterData parameter : fWizardData.getParameterProvider().getParameters()) {
            if (first == false) {
                sb.append(", "); //$NON-NLS-1$
            }
            // Each parameter is written as "<io modifier> name AS datatype", for example "INPUT
            // pcName AS CHARACTER" when the keyword case is upper.
            sb.append(fKeywordCase.getIOModifier(parameter.getParameterModifier()));
            sb.append(" "); //$NON-NLS-1$
            sb.append(parameter.getName());
            sb.append(" "); //$NON-NLS-1$
            sb.append(fKeywordCase.getAs());
            sb.append(" "); //$NON-NLS-1$
            sb.append(getDatatypeInsertion(parameter.getDatatype()));
            first = false;
        }
        sb.append(")"); //$NON-NLS-1$
        // The header ends with a colon, then an empty body line, then END CONSTRUCTOR with a
        // period, all indented by fIndent.
        sb.append(":"); //$NON-NLS-1$
        sb.append(NEWLINE);
        sb.append(NEWLINE);
        sb.append(fIndent);
        sb.append(fKeywordCase.getEnd());
        sb.append(" "); //$NON-NLS-1$
        sb.append(fKeywordCase.getConstructor());
        sb.append("."); //$NON-NLS-1$
        sb.append(NEWLINE);
        return sb.toString();

    }
}
