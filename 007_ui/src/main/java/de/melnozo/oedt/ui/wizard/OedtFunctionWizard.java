/*
 * Builds the text of a new OpenEdge FUNCTION from the wizard data and inserts it into an editor
 * document. The wizard page is initialized from the same OedtWizardData object that performFinish
 * later reads. performFinish first picks an insertion offset. It then tries the OpenEdge template
 * generator if the preference allows it, and otherwise, or additionally, builds the code itself
 * and prefixes a doc comment. The code and the using statements it needs are written inside one
 * document rewrite session, and the inserted range is then highlighted in the editor.
 */
package de.melnozo.oedt.ui.wizard;

import com.openedge.pdt.core.template.ITemplateGenerator;
import com.openedge.pdt.core.template.OETemplateFactory;
import com.openedge.pdt.core.template.TemplateArgsImpl;
import com.openedge.pdt.core.template.TemplateGenerationException;

import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.core.model.member.EOedtAccess;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;
import de.melnozo.oedt.ui.text.OedtDocumentUtil;
import de.melnozo.oedt.ui.wizard.page.OedtFunctionWizardPage;
import de.melnozo.oedt.ui.wizard.util.EOedtWizardInsertion;
import de.melnozo.oedt.ui.wizard.util.OedtParameterData;
import de.melnozo.oedt.ui.wizard.util.OedtWizardData;
import de.melnozo.oedt.ui.wizard.util.OedtWizardInsertion;

import java.util.List;

import org.eclipse.jface.text.DocumentRewriteSession;
import org.eclipse.jface.text.DocumentRewriteSessionType;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension4;

public class OedtFunctionWizard extends AbstractOedtWizard {
	private final OedtWizardData			fWizardData;
	private final OedtFunctionWizardPage	fWizardPage;
	/**
	 * Caller-supplied cursor offset. It is used when the insertion type is CURRENT_CURSOR or when
	 * computeOffset yields -1.
	 */
	private final int						fOffset;

	public OedtFunctionWizard(final OedtWizardData wizardData, final IDocument document,
			final IOedtKeywordCase keywordCase, final int offset) {
		super(document, keywordCase);
		fWizardData = wizardData;
		fOffset = offset;

		// The page is created and filled from the wizard data here, so addPages only has to
		// register it.
		fWizardPage = new OedtFunctionWizardPage();
		fWizardPage.initialize(wizardData);

		setWindowTitle("Oedt Code Wizard");
	}

	@Override
	public void addPages() {
		addPage(fWizardPage);
	}

	@Override
	public boolean performFinish() {
		// Returning false from performFinish keeps the wizard dialog open, so the user can correct
		// the datatype.
		if (!fWizardPage.checkDatatype()) {
			return false;
		}

		// -1 marks "no offset found yet" and is replaced by fOffset below.
		int offset = -1;

		final OedtWizardInsertion insertion = fWizardData.getInsertion();
		if (insertion.getType() != EOedtWizardInsertion.CURRENT_CURSOR) {
			final IOedtSourceFile sourceFile = fWizardData.getSourceFile();
			final IOedtSourceMemberSet m = sourceFile.getMemberSet(EOedtElement.SOURCE_FUNCTION_SET);
			offset = computeOffset(m, insertion, fWizardData.getName());
		}

		if (offset == -1) {
			offset = fOffset;
		}

		final List<OedtParameterData> parameters = fWizardData.getParameterProvider().getList();
		// create function code after template
		String code = "";
		// The template result is kept only when it is non-empty and the Oedt generation preference
		// is off. An empty template result, or that preference being on, replaces it with
		// generated code.
		if (OedtUIPreferences.isWizardTemplateCodeGeneration()) {
			code = getTemplateCodeGeneration(parameters);
		}

		if (code.isEmpty() || OedtUIPreferences.isWizardOedtCodeGeneration()) {
			// create oedt code
			code = createOedtDoc(parameters, fWizardData.getDatatype(), "");
			code += createOedtCode();
		}

		DocumentRewriteSession session = null;
		// The rewrite session groups the insert and the using edits. The finally block ends the
		// session even if an edit throws.
		try {
			final IDocumentExtension4 extension = (IDocumentExtension4) fDocument;
			session = extension.startRewriteSession(DocumentRewriteSessionType.SEQUENTIAL);

			// insert
			OedtDocumentUtil.replace(fDocument, offset, 0, code);

			// insert usings
			insertUsings(fWizardData.getSourceFile(), parameters);
			// The return datatype may need its own using, in addition to the one for each
			// parameter datatype.
			insertUsing(fWizardData.getSourceFile(), fWizardData.getDatatype());
		} finally {
			final IDocumentExtension4 extension = (IDocumentExtension4) fDocument;
			extension.stopRewriteSession(session);
		}

		// highlight insertion
		highLightInsertion(fWizardData.getEditor(), offset, code.length());

		return true;
	}

	/**
	 * Create the code based on the template text. If it's not possible, the given
	 * value would be empty. If the file is an appbuilder file the appbuilder
	 * function template is used.
	 *
	 * @param parameters
	 * @return
	 */
	private String getTemplateCodeGeneration(final List<OedtParameterData> parameters) {
		// check if this is an appbuilder file
		final IOedtSourceFile sourceFile = fWizardData.getSourceFile();
		// A null source file counts as not being an appbuilder file.
		final boolean isAppbuilderFile = sourceFile != null && sourceFile.isWindow();

		final OETemplateFactory factory = OETemplateFactory.getInstance();
		ITemplateGenerator templateGenerator = null;
		try {
			if (isAppbuilderFile) {
				// Appbuilder windows get their own function template; every other file uses the
				// plain one.
				templateGenerator = factory.getTemplate("com.openedge.pdt.text.NewABFunction", NEWLINE);
			} else {
				templateGenerator = factory.getTemplate("com.openedge.pdt.text.NewFunction", NEWLINE);
			}
		} catch (TemplateGenerationException e1) {
			// An empty string tells performFinish to fall back to createOedtCode.
			return "";
		}

		final TemplateArgsImpl templateParameter = new TemplateArgsImpl();
		templateParameter.set("functionname", fWizardData.getName());
		// This argument is passed as the string "true" or "false", while the other flags are
		// passed as booleans.
		templateParameter.set("private", String.valueOf(fWizardData.getAccessModifier() == EOedtAccess.PRIVATE));
		templateParameter.set("returntype", fWizardData.getDatatype().getName());
		templateParameter.set("generateCatch", fWizardData.insertCatch());
		templateParameter.set("generateFinally", fWizardData.insertFinally());
		templateParameter.set("generatecomments", true);

		templateParameter.set("extent", fWizardData.getExtent());
		templateParameter.set("parameters", getParametersAsString(parameters));

		String code = "";
		try {
			// A generation failure is swallowed and leaves code empty, which again triggers the
			// fallback.
			code = templateGenerator.generate(templateParameter);
		} catch (final TemplateGenerationException e) {
		}

		return code;
	}

	/**
	 * Builds "<FUNCTION> name <RETURNS> type [EXTENT [n]] [PRIVATE]( params ):", then an optional
	 * default return, then "<END> <FUNCTION>.". For appbuilder files this is wrapped in the
	 * appbuilder preprocessor start and end blocks. Keywords are written in the case that
	 * fKeywordCase supplies.
	 */
	private String createOedtCode() {

		final StringBuilder sb = new StringBuilder();

		// check if this is an appbuilder file
		final IOedtSourceFile sourceFile = fWizardData.getSourceFile();
		final boolean isAppbuilderFile = sourceFile != null && sourceFile.isWindow();

		if (isAppbuilderFile) {
			sb.append(getAppbuilderStartPreprocDefinition(sourceFile, fWizardData.getName(), "_FUNCTION"));
		}

		sb.append(fKeywordCase.getFunction());
		sb.append(" ");
		sb.append(fWizardData.getName());
		sb.append(" ");
		sb.append(fKeywordCase.getReturns());
		sb.append(" ");

		sb.append(getDatatypeInsertion(fWizardData.getDatatype()));
		sb.append(" ");

		if (fWizardData.isUseExtent()) {
			sb.append(fKeywordCase.getExtent());
			sb.append(" ");
			// For an extent of 5 this writes "EXTENT 5 ". An extent of 0 or less writes only the
			// bare EXTENT keyword.
			if (fWizardData.getExtent() > 0) {
				sb.append(fWizardData.getExtent());
				sb.append(" ");
			}
		}

		// Only PRIVATE is written, with no space after it, so the next characters come straight
		// from the space preference and the paren.
		if (fWizardData.getAccessModifier() == EOedtAccess.PRIVATE) {
			sb.append(fKeywordCase.getAccessModifier(EOedtAccess.PRIVATE));
		}
		if (OedtUIPreferences.isWizardSpaceParameterParen()) {
			sb.append(" ");
		}
		sb.append("(");
		sb.append(getParametersAsString(fWizardData.getParameterProvider().getList()));
		sb.append(")");
		sb.append(":");
		sb.append(NEWLINE);

		if (isAppbuilderFile) {
			sb.append(getAppbuilderComment());
		}

		// add return if it has a returnvalue
		if (fWizardData.getDatatype().getType() == EOedtElement.PRIMITIVE_DATATYPE) {

			// primitive type
			final EOedtDatatype dt = (EOedtDatatype) fWizardData.getDatatype();

			if (dt != EOedtDatatype.VOID) {
				final String o = fKeywordCase.getAnyString(dt.getDefaultValue());
				if ("?".equals(o)) {
					sb.append(fIndent);
					sb.append(fKeywordCase.getReturn());
					sb.append(" ?.");
					sb.append(NEWLINE);
				} else {
					sb.append(fIndent);
					sb.append(fKeywordCase.getReturn());
					sb.append(" " + o + ".");
					sb.append(NEWLINE);
				}
			}
		}

		sb.append(fKeywordCase.getEnd());
		sb.append(" ");
		sb.append(fKeywordCase.getFunction());
		sb.append(".");
		sb.append(NEWLINE);

		// Closes the block that getAppbuilderStartPreprocDefinition opened for appbuilder files.
		if (isAppbuilderFile) {
			sb.append(getAppbuilderEndDefinition());
		}

		return sb.toString();
	}

	/**
	 * Create the parameter as string
	 *
	 * @param parameters
	 * @return
	 */
	private String getParametersAsString(final List<OedtParameterData> parameters) {
		// Joins parameters with ", " as "<io> name <AS> type". For example, one INPUT and one
		// OUTPUT parameter become "INPUT a AS x, OUTPUT b AS y" (keywords in the configured case).
		// An empty list gives "", so the code gets "()".
		final StringBuilder sb = new StringBuilder();

		boolean first = true;
		for (final OedtParameterData parameter : parameters) {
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

		return sb.toString();
	}

}
