/*
 * Builds the text of a new OpenEdge METHOD from the wizard data and inserts it into an editor
 * document. The flow matches the function wizard, with a few differences. The offset comes from
 * the method member set, and the template path describes the method through a MethodInfo. Every
 * generated line is indented with fIndent. Abstract methods, and methods in interface files,
 * become a one-line prototype without a body. Test methods get an @Test. annotation line.
 */
package de.melnozo.oedt.ui.wizard;

import com.openedge.core.metadata.MethodInfo;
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
import de.melnozo.oedt.ui.wizard.page.OedtMethodWizardPage;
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
 * Wizard for creating a new method
 *
 */
public class OedtMethodWizard extends AbstractOedtWizard {
	private final OedtWizardData		fWizardData;
	private final OedtMethodWizardPage	fWizardPage;
	/**
	 * Fallback insertion offset. It is used for CURRENT_CURSOR insertions or when computeOffset
	 * gives -1.
	 */
	private final int					fOffset;

	/**
	 * Constructor for the method wizard
	 */
	public OedtMethodWizard(final OedtWizardData wizardData, final IDocument document,
			final IOedtKeywordCase keywordCase, final int offset) {
		super(document, keywordCase);
		fWizardData = wizardData;
		fOffset = offset;

		fWizardPage = new OedtMethodWizardPage();
		fWizardPage.initialize(wizardData);

		setWindowTitle("Oedt Code Wizard");
	}

	/**
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */
	@Override
	public final void addPages() {
		addPage(fWizardPage);
	}

	/**
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	@Override
	public final boolean performFinish() {

		// A false return keeps the dialog open until the datatype passes the page's check.
		if (!fWizardPage.checkDatatype()) {
			return false;
		}

		int offset = -1;
		// -------------------------------------------------------------------------
		// 1. Find next offset if needed
		// -------------------------------------------------------------------------
		final OedtWizardInsertion insertion = fWizardData.getInsertion();
		if (insertion.getType() != EOedtWizardInsertion.CURRENT_CURSOR) {
			final IOedtSourceFile sourceFile = fWizardData.getSourceFile();
			// Neighbouring methods of the file decide where the new method goes, for insertion
			// types other than the cursor.
			final IOedtSourceMemberSet m = sourceFile.getMemberSet(EOedtElement.SOURCE_METHOD_SET);
			offset = computeOffset(m, insertion, fWizardData.getName());
		}

		if (offset == -1) {
			offset = fOffset;
		}

		// -------------------------------------------------------------------------
		// 2. Create the corresponding code
		// -------------------------------------------------------------------------
		final List<OedtParameterData> parameters = fWizardData.getParameterProvider().getList();

		// create method code after template
		String code = "";
		if (OedtUIPreferences.isWizardTemplateCodeGeneration()) {
			code = getTemplateCodeGeneration(parameters);
		}

		// The template output survives only if it is non-empty and the Oedt generation preference
		// is off.
		if (code.isEmpty() || OedtUIPreferences.isWizardOedtCodeGeneration()) {
			// create oedt code
			code = createOedtDoc(parameters, fWizardData.getDatatype(), fIndent);
			code += createOedtCode();
		}

		// -------------------------------------------------------------------------
		// 3. Insert Code into file
		// -------------------------------------------------------------------------
		DocumentRewriteSession session = null;
		// Both edits happen inside one sequential rewrite session, which the finally block always
		// ends.
		try {
			final IDocumentExtension4 extension = (IDocumentExtension4) fDocument;
			session = extension.startRewriteSession(DocumentRewriteSessionType.SEQUENTIAL);

			// insert
			OedtDocumentUtil.replace(fDocument, offset, 0, code);

			// insert usings
			insertUsings(fWizardData.getSourceFile(), parameters);
			// Usings are added for each parameter datatype and for the return datatype.
			insertUsing(fWizardData.getSourceFile(), fWizardData.getDatatype());
		} finally {
			final IDocumentExtension4 extension = (IDocumentExtension4) fDocument;
			extension.stopRewriteSession(session);
		}

		// The highlight spans code.length() characters starting at offset.
		highLightInsertion(fWizardData.getEditor(), offset, code.length());
		return true;
	}

	/**
	 * Create the code based on the template text. If it's not possible, the given
	 * value would be empty
	 *
	 * @param parameters
	 * @return
	 */
	private String getTemplateCodeGeneration(final List<OedtParameterData> parameters) {
		final OETemplateFactory factory = OETemplateFactory.getInstance();
		ITemplateGenerator templateGenerator = null;
		try {
			// There is a single method template with no appbuilder variant, unlike the function
			// wizard.
			templateGenerator = factory.getTemplate("com.openedge.pdt.text.NewMethod", NEWLINE);
		} catch (TemplateGenerationException e1) {
			return "";
		}

		// The access value is passed as the ordinal of EOedtAccess, so reordering that enum's
		// constants changes what MethodInfo receives.
		final MethodInfo info = new MethodInfo(fWizardData.getName(), adaptParameters(parameters),
				fWizardData.getAccessModifier().ordinal(), // access
				fWizardData.insertFinal(), // boolean final
				fWizardData.insertAbstract(), // boolean abstract
				fWizardData.getDatatype().getName(), // datatype
				fWizardData.insertStatic(), // boolean
				fWizardData.insertCatch(), // boolean
				fWizardData.insertFinally() // boolean
		);
		// The extent is not a constructor argument and has to be set separately.
		info.setExtent(fWizardData.getExtent());

		final TemplateArgsImpl templateParameter = new TemplateArgsImpl();
		templateParameter.set("methodinfo", info);
		templateParameter.set("generatecomments", true);
		// The template is asked for both the comment and a body skeleton.
		templateParameter.set("generatebody", true);

		String code = "";
		try {
			// A failure leaves code empty, and performFinish then falls back to createOedtCode.
			code = templateGenerator.generate(templateParameter);
		} catch (final TemplateGenerationException e) {
		}

		return code;
	}

	/**
	 * Get the method as openedge code
	 *
	 * @return
	 */
	private String createOedtCode() {

		boolean first = true;
		final StringBuilder sb = new StringBuilder();

		sb.append(fIndent);

		// The annotation sits on its own line, so the indent is written again before METHOD.
		if (fWizardData.isTestMethod()) {
			sb.append("@Test.");
			sb.append(NEWLINE);
			sb.append(fIndent);
		}
		sb.append(fKeywordCase.getMethod());
		sb.append(" ");
		// The access modifier is always written here, unlike the function wizard, which writes
		// only PRIVATE.
		sb.append(fKeywordCase.getAccessModifier(fWizardData.getAccessModifier()));
		sb.append(" ");
		if (fWizardData.insertAbstract()) {
			sb.append(fKeywordCase.getAbstract());
			sb.append(" ");
		}
		if (fWizardData.insertFinal()) {
			sb.append(fKeywordCase.getFinal());
			sb.append(" ");
		}
		if (fWizardData.insertStatic()) {
			sb.append(fKeywordCase.getStatic());
			sb.append(" ");
		}
		sb.append(getDatatypeInsertion(fWizardData.getDatatype()));
		sb.append(" ");
		// An extent of 3 gives "EXTENT 3 "; an extent of 0 or less gives only "EXTENT ".
		if (fWizardData.isUseExtent()) {
			sb.append(fKeywordCase.getExtent());
			sb.append(" ");
			if (fWizardData.getExtent() > 0) {
				sb.append(fWizardData.getExtent());
				sb.append(" ");
			}
		}
		sb.append(fWizardData.getName());
		if (OedtUIPreferences.isWizardSpaceParameterParen()) {
			sb.append(" ");
		}
		sb.append("(");
		// Parameters are read through getParameters() here, whereas the doc comment and usings use
		// getList().
		for (final OedtParameterData parameter : fWizardData.getParameterProvider().getParameters()) {
			if (!first) {
				sb.append(", ");
			}
			sb.append(fKeywordCase.getIOModifier(parameter.getParameterModifier()));
			sb.append(" ");
			sb.append(parameter.getName());
			sb.append(" ");
			sb.append(fKeywordCase.getAs());
			sb.append(" ");
			sb.append(getDatatypeInsertion(parameter.getDatatype()));

			first = false;
		}
		sb.append(")");
		// Abstract methods, and any method in an interface file, end with "." and get no body or
		// END METHOD line.
		if (fWizardData.insertAbstract() || fWizardData.getSourceFile().isInterface()) {
			sb.append(".");
			sb.append(NEWLINE);
		} else {
			// The colon is followed by a blank line, which leaves an empty first line in the body.
			sb.append(":");
			sb.append(NEWLINE);
			sb.append(NEWLINE);

			if (fWizardData.getDatatype().getType() == EOedtElement.PRIMITIVE_DATATYPE) {
				final EOedtDatatype dt = (EOedtDatatype) fWizardData.getDatatype();
				// The default RETURN is indented twice, one level deeper than the header, and only
				// for primitive non-VOID types.
				if (dt != EOedtDatatype.VOID) {
					final String o = fKeywordCase.getAnyString(dt.getDefaultValue());
					sb.append(fIndent);
					sb.append(fIndent);
					sb.append(fKeywordCase.getReturn());
					sb.append(" ");
					if ("?".equals(o)) {
						sb.append("?.");
					} else {
						sb.append(o);
						sb.append(".");
					}
					sb.append(NEWLINE);
				}
			}

			// The END METHOD line uses the same single indent as the header.
			sb.append(fIndent);
			sb.append(fKeywordCase.getEnd());
			sb.append(" ");
			sb.append(fKeywordCase.getMethod());
			sb.append(".");
			sb.append(NEWLINE);
		}

		return sb.toString();
	}

}
