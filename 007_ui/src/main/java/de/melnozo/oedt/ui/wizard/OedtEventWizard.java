/*
 * Generates an OpenEdge event definition from the data entered on a single wizard page and inserts
 * it into the editor document. The constructor hands the shared wizard data to the page.
 * performFinish then picks an insertion offset and builds the code, either from the OpenEdge
 * template or from keyword-cased text assembled in createOedtCode. It inserts that code and calls
 * insertUsings inside one rewrite session, then highlights the inserted range.
 */
package de.melnozo.oedt.ui.wizard;

import com.openedge.core.metadata.EventInfo;
import com.openedge.pdt.core.template.ITemplateGenerator;
import com.openedge.pdt.core.template.OETemplateFactory;
import com.openedge.pdt.core.template.TemplateArgsImpl;
import com.openedge.pdt.core.template.TemplateGenerationException;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;
import de.melnozo.oedt.ui.text.OedtDocumentUtil;
import de.melnozo.oedt.ui.wizard.page.OedtEventWizardPage;
import de.melnozo.oedt.ui.wizard.util.EOedtWizardInsertion;
import de.melnozo.oedt.ui.wizard.util.OedtParameterData;
import de.melnozo.oedt.ui.wizard.util.OedtWizardData;
import de.melnozo.oedt.ui.wizard.util.OedtWizardInsertion;

import java.util.List;

import org.eclipse.jface.text.DocumentRewriteSession;
import org.eclipse.jface.text.DocumentRewriteSessionType;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension4;

public class OedtEventWizard extends AbstractOedtWizard {
	/**
	 * Same object the page is initialized with in the constructor; every name, flag and parameter
	 * that performFinish generates is read from it.
	 */
	private final OedtWizardData		fWizardData;
	private final OedtEventWizardPage	fWizardPage;
	/**
	 * Caret offset captured when the wizard was created, used as the insertion point whenever no
	 * member-based position is computed.
	 */
	private final int					fOffset;

	public OedtEventWizard(final OedtWizardData wizardData, final IDocument document,
			final IOedtKeywordCase keywordCase, final int offset) {
		super(document, keywordCase);
		fWizardData = wizardData;
		fOffset = offset;

		fWizardPage = new OedtEventWizardPage();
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

	@Override
	public final boolean performFinish() {
		// -1 means no computed position yet.
		int offset = -1;

		final OedtWizardInsertion insertion = fWizardData.getInsertion();
		// For any insertion type other than the current cursor, computeOffset derives the position
		// from the file's existing events and the new event's name; this path needs a non-null
		// source file.
		if (insertion.getType() != EOedtWizardInsertion.CURRENT_CURSOR) {
			final IOedtSourceFile sourceFile = fWizardData.getSourceFile();
			final IOedtSourceMemberSet m = sourceFile.getMemberSet(EOedtElement.SOURCE_EVENT_SET);
			offset = computeOffset(m, insertion, fWizardData.getName());
		}

		// Covers both the cursor insertion type and computeOffset answering -1, so the stored
		// caret offset is the fallback.
		if (offset == -1) {
			offset = fOffset;
		}

		final List<OedtParameterData> parameters = fWizardData.getParameterProvider().getList();
		// create event code after template
		String code = "";
		// Template output is tried first when enabled; an empty result means the template lookup
		// or its generation failed.
		if (OedtUIPreferences.isWizardTemplateCodeGeneration()) {
			code = getTemplateCodeGeneration(parameters);
		}

		// The Oedt generator replaces the template result when the template gave "" or when Oedt
		// generation is on, so with both preferences on the Oedt code wins; null is passed as the
		// doc datatype because the signature built below is fixed to void.
		if (code.isEmpty() || OedtUIPreferences.isWizardOedtCodeGeneration()) {
			// create oedt code
			code = createOedtDoc(parameters, null, fIndent);
			code += createOedtCode();
		}

		DocumentRewriteSession session = null;
		try {
			// The document must implement IDocumentExtension4, otherwise this cast throws before
			// anything is inserted.
			final IDocumentExtension4 extension = (IDocumentExtension4) fDocument;
			session = extension.startRewriteSession(DocumentRewriteSessionType.SEQUENTIAL);

			// insert
			OedtDocumentUtil.replace(fDocument, offset, 0, code);

			// insert usings
			insertUsings(fWizardData.getSourceFile(), parameters);
		} finally {
			// Stopping in finally closes the session even if the insertion or the using insertion
			// throws; if starting the session failed, session is still null here.
			final IDocumentExtension4 extension = (IDocumentExtension4) fDocument;
			extension.stopRewriteSession(session);
		}

		// highlight insertion
		highLightInsertion(fWizardData.getEditor(), offset, code.length());

		// Always reports success, so the wizard closes once the code is inserted.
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
			// A failed template lookup returns "" at once, which makes performFinish fall back to
			// the Oedt generator.
			templateGenerator = factory.getTemplate("com.openedge.pdt.text.NewEvent", NEWLINE);
		} catch (TemplateGenerationException e1) {
			return "";
		}

		final EventInfo info = new EventInfo(fWizardData.getName());
		info.setAbstract(fWizardData.insertAbstract());
		info.setOverride(fWizardData.insertOverride());
		info.setStatic(fWizardData.insertStatic());

		info.setParameters(adaptParameters(parameters));
		info.setSignature(true);
		// The access enum's ordinal is passed as the template mode, so the template sees whatever
		// number that enum's declaration order gives.
		info.setMode(fWizardData.getAccessModifier().ordinal());

		final TemplateArgsImpl templateParameter = new TemplateArgsImpl();
		templateParameter.set("eventinfo", info);
		templateParameter.set("generatecomments", true);
		templateParameter.set("signatureinfo", "()");

		String code = "";
		try {
			// A generation failure is swallowed and leaves code as "", triggering the same
			// fallback as a failed lookup.
			code = templateGenerator.generate(templateParameter);
		} catch (final TemplateGenerationException e) {
		}

		return code;
	}

	/**
	 * Builds one indented line: define, access, optional static, abstract and override, then
	 * event, the name, signature, void and the parameter list, ending in ")." and a newline; every
	 * keyword comes from fKeywordCase.
	 */
	private String createOedtCode() {
		// Suppresses the ", " separator before the first parameter only.
		boolean first = true;
		final StringBuilder sb = new StringBuilder();

		sb.append(fIndent);
		sb.append(fKeywordCase.getDefine());
		sb.append(" ");
		sb.append(fKeywordCase.getAccessModifier(fWizardData.getAccessModifier()));
		sb.append(" ");
		if (fWizardData.insertStatic()) {
			sb.append(fKeywordCase.getStatic());
			sb.append(" ");
		}
		if (fWizardData.insertAbstract()) {
			sb.append(fKeywordCase.getAbstract());
			sb.append(" ");
		}
		if (fWizardData.insertOverride()) {
			sb.append(fKeywordCase.getOverride());
			sb.append(" ");
		}
		sb.append(fKeywordCase.getEvent());
		sb.append(" ");
		sb.append(fWizardData.getName());
		sb.append(" ");
		sb.append(fKeywordCase.getSignature());
		sb.append(" ");
		sb.append(fKeywordCase.getVoid());
		// The space between void and "(" depends on a preference; with no parameters the list
		// renders as "()".
		if (OedtUIPreferences.isWizardSpaceParameterParen()) {
			sb.append(" ");
		}
		sb.append("(");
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
			// Primitive types are written through the keyword case; other types choose between
			// getSignature() and the qualified name below.
			if (parameter.getDatatype().getType() == EOedtElement.PRIMITIVE_DATATYPE) {
				sb.append(fKeywordCase.getDatatype((EOedtDatatype) parameter.getDatatype()));
			} else {
				// For source, proclib and assembly types the matching using preference decides: on
				// writes the signature, off writes the qualified name. Any other non-primitive
				// type always writes its signature.
				if (parameter.getDatatype() instanceof IOedtSourceFile) {
					if (OedtUIPreferences.isUsingSource()) {
						sb.append(parameter.getDatatype().getSignature());
					} else {
						sb.append(((IOedtSourceFile) parameter.getDatatype()).getQualifiedName());
					}
				} else if (parameter.getDatatype() instanceof IOedtProclibFile) {
					if (OedtUIPreferences.isUsingProcLib()) {
						sb.append(parameter.getDatatype().getSignature());
					} else {
						sb.append(((IOedtProclibFile) parameter.getDatatype()).getQualifiedName());
					}
				} else if (parameter.getDatatype() instanceof IOedtAssemblyFile) {
					if (OedtUIPreferences.isUsingAssembly()) {
						sb.append(parameter.getDatatype().getSignature());
					} else {
						sb.append(((IOedtAssemblyFile) parameter.getDatatype()).getQualifiedName());
					}
				} else {
					sb.append(parameter.getDatatype().getSignature());
				}
			}
			first = false;
		}
		// A period right after the closing parenthesis terminates the definition.
		sb.append(").");
		sb.append(NEWLINE);

		return sb.toString();
	}

}
