/*
 * Builds source text for the methods and properties a user checked in an override/implement wizard
 * and inserts it into an editor document. The constructor hands one shared OedtWizardData to the
 * single wizard page. On finish, performFinish makes two passes over the checked elements, methods
 * first and then properties. For each element it copies the signature into that shared data
 * through an overloaded setWizardData, then renders the text with createOedtMethodCode or
 * createOedtPropertyCode, optionally preceded by a doc comment, a copied comment or annotations.
 * Because every element overwrites the same data object, setWizardData must run before the create
 * methods for that element, and a running offset moves each insert past the text already added.
 */
package de.melnozo.oedt.ui.wizard;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyMethod;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyParameter;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyProperty;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibMethod;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibParameter;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibProperty;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMethod;
import de.melnozo.oedt.core.project.model.member.IOedtSourceParameter;
import de.melnozo.oedt.core.project.model.member.IOedtSourceProperty;
import de.melnozo.oedt.ui.text.OedtDocumentUtil;
import de.melnozo.oedt.ui.wizard.page.OedtOverrideImplementWizardPage;
import de.melnozo.oedt.ui.wizard.util.EOedtWizardInsertion;
import de.melnozo.oedt.ui.wizard.util.OedtParameterData;
import de.melnozo.oedt.ui.wizard.util.OedtParameterProvider;
import de.melnozo.oedt.ui.wizard.util.OedtWizardData;
import de.melnozo.oedt.ui.wizard.util.OedtWizardInsertion;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.text.DocumentRewriteSession;
import org.eclipse.jface.text.DocumentRewriteSessionType;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension4;

public class OedtOverrideImplementWizard extends AbstractOedtWizard {

	/**
	 * Shared by the page and by performFinish; per element, performFinish overwrites its name,
	 * datatype, modifiers, parameters and comment, so it always reflects the element most recently
	 * passed to setWizardData.
	 */
	private final OedtWizardData fWizardData;
	private final OedtOverrideImplementWizardPage fWizardPage;
	/**
	 * Fallback insert position, used when the insertion type is CURRENT_CURSOR or when
	 * computeOffset returns -1.
	 */
	private final int fOffset;

	public OedtOverrideImplementWizard(OedtWizardData wizardData, IDocument document,
			IOedtKeywordCase keywordCase, int offset) {
		super(document, keywordCase);
		this.fWizardData = wizardData;
		this.fOffset = offset;
		// The page is initialized with the same data object, so the choices made on the page are
		// the ones performFinish reads.
		this.fWizardPage = new OedtOverrideImplementWizardPage();
		this.fWizardPage.initialize(wizardData);
		this.setWindowTitle("Oedt Code Wizard");
	}

	@Override
	public final void addPages() {
		this.addPage(this.fWizardPage);
	}

	@Override
	public boolean performFinish() {

		// -1 means no position has been computed yet; it is replaced by fOffset below if it stays
		// that way.
		int offset = -1;

		EOedtWizardInsertion type;
		OedtWizardInsertion insertion = this.fWizardData.getInsertion();

		// Insert the methods first
		type = insertion.getType();
		// For any insertion type other than CURRENT_CURSOR, the position is computed against the
		// existing methods of the source file, using the name the wizard data holds before the
		// loop starts.
		if (type != EOedtWizardInsertion.CURRENT_CURSOR) {
			IOedtSourceFile source = this.fWizardData.getSourceFile();
			IOedtSourceMemberSet elements = source.getMemberSet(EOedtElement.SOURCE_METHOD_SET);
			offset = this.computeOffset(elements, insertion, this.fWizardData.getName());
		}

		if (offset == -1) {
			offset = this.fOffset;
		}

		// Running count of characters added in this pass, so each element lands after the previous
		// one; e.g. offset 100 and a first insertion of 40 characters puts the second element at
		// 140, plus whatever insertUsings and insertUsing report.
		int elementOffset = 0;
		DocumentRewriteSession session = null;
		try {
			// Requires the document to implement IDocumentExtension4; any other document makes
			// this cast throw a ClassCastException.
			IDocumentExtension4 documentExtension = (IDocumentExtension4) this.fDocument;
			session = documentExtension.startRewriteSession(DocumentRewriteSessionType.UNRESTRICTED);
			// Insert elements (methods)
			for (Object element : this.fWizardData.getCheckedElements()) {
				// Only the three method kinds are handled in this pass; properties and any other
				// checked objects are skipped here and properties are picked up in the second
				// pass.
				if (element instanceof IOedtSourceMethod) {
					this.setWizardData((IOedtSourceMethod) element);
				} else if (element instanceof IOedtAssemblyMethod) {
					this.setWizardData((IOedtAssemblyMethod) element);
				} else if (element instanceof IOedtProclibMethod) {
					this.setWizardData((IOedtProclibMethod) element);
				} else {
					continue;
				}
				// Read after setWizardData, so the list holds this element's parameters, not those
				// of the previous one.
				List<OedtParameterData> paramenters =
						this.fWizardData.getParameterProvider().getList();
				String insertion2 = "";
				// Only source methods honour the comment and annotation options, since only that
				// setWizardData overload copies a comment and annotations; assembly and proclib
				// methods always get a generated doc comment.
				if (element instanceof IOedtSourceMethod) {
					if (this.fWizardData.generateComment()) {
						insertion2 = this.createOedtDoc(paramenters, this.fWizardData.getDatatype(), this.fIndent);
					} else if (this.fWizardData.copyComment()) {
						insertion2 = this.createCopyComment();
					}
					if (this.fWizardData.copyAnnotations()) {
						insertion2 += this.createAnnotations();
					}
					insertion2 += this.createOedtMethodCode();
				} else {
					insertion2 = this.createOedtDoc(paramenters, this.fWizardData.getDatatype(), this.fIndent) + this.createOedtMethodCode();
				}

				// A replace of length 0 at the target position is a pure insertion.
				OedtDocumentUtil.replace(this.fDocument, offset + elementOffset, 0, insertion2);

				// The lengths returned for added usings are counted into the running offset so the
				// next element is still placed after this one.
				elementOffset += this.insertUsings(this.fWizardData.getSourceFile(), paramenters);
				elementOffset += this.insertUsing(this.fWizardData.getSourceFile(), this.fWizardData.getDatatype());
				elementOffset += insertion2.length();
			}
		} finally {
			IDocumentExtension4 documentExtension = (IDocumentExtension4) this.fDocument;
			documentExtension.stopRewriteSession(session);
		}

		// Reset so the property position is computed independently of the method position.
		offset = -1;

		// Then the properties
		insertion = this.fWizardData.getInsertion();
		type = insertion.getType();
		if (type != EOedtWizardInsertion.CURRENT_CURSOR) {
			IOedtSourceFile source = this.fWizardData.getSourceFile();
			IOedtSourceMemberSet elements = source.getMemberSet(EOedtElement.SOURCE_PROPERTY_SET);
			offset = this.computeOffset(elements, insertion, this.fWizardData.getName());
		}

		if (offset == -1) {
			offset = this.fOffset;
		}

		// Shifts the property position by everything the method pass inserted; e.g. a computed
		// offset of 200 after methods totalling 150 characters becomes 350.
		offset += elementOffset;
		elementOffset = 0;
		session = null;
		try {
			IDocumentExtension4 documentExtension = (IDocumentExtension4) this.fDocument;
			session = documentExtension.startRewriteSession(DocumentRewriteSessionType.UNRESTRICTED);
			// Insert elements (properties)
			for (Object element : this.fWizardData.getCheckedElements()) {
				if (element instanceof IOedtSourceProperty) {
					this.setWizardData((IOedtSourceProperty) element);
				} else if (element instanceof IOedtAssemblyProperty) {
					this.setWizardData((IOedtAssemblyProperty) element);
				} else if (element instanceof IOedtProclibProperty) {
					this.setWizardData((IOedtProclibProperty) element);
				} else {
					continue;
				}
				String insertion2 = "";
				if (element instanceof IOedtSourceProperty) {
					if (this.fWizardData.generateComment()) {
						// Properties get a doc comment with an empty parameter list and VOID as
						// the datatype.
						insertion2 = this.createOedtDoc(Collections.emptyList(),
								EOedtDatatype.VOID, this.fIndent);
					} else if (this.fWizardData.copyComment()) {
						insertion2 = this.createCopyComment();
					}
					if (this.fWizardData.copyAnnotations()) {
						insertion2 += this.createAnnotations();
					}
					insertion2 += this.createOedtPropertyCode();
				} else {
					insertion2 = this.createOedtDoc(Collections.emptyList(),
							EOedtDatatype.VOID,
							this.fIndent) + this.createOedtPropertyCode();
				}
				OedtDocumentUtil.replace(this.fDocument, offset + elementOffset, 0, insertion2);
				// Unlike the method pass, only the property's own datatype is checked for a using,
				// as properties carry no parameters.
				elementOffset += this.insertUsing(this.fWizardData.getSourceFile(), this.fWizardData.getDatatype());
				elementOffset += insertion2.length();
			}
		} finally {
			IDocumentExtension4 documentExtension = (IDocumentExtension4) this.fDocument;
			documentExtension.stopRewriteSession(session);
		}

		return true;

	}

	/**
	 * Copies a source method into the shared wizard data. A nonzero extent turns EXTENT on, but
	 * only a positive extent is stored as the size, so a negative extent enables EXTENT without
	 * changing the stored size.
	 */
	private void setWizardData(IOedtSourceMethod sourceMethod) {

		this.fWizardData.setName(sourceMethod.getName());
		this.fWizardData.setAccessModifier(sourceMethod.getAccess());
		this.fWizardData.setDatatype(sourceMethod.getDatatype());
		this.fWizardData.setUseExtent(sourceMethod.getExtent() != 0);
		if (sourceMethod.getExtent() > 0) {
			this.fWizardData.setExtent(sourceMethod.getExtent());
		}
		IOedtSourceFile file = sourceMethod.getFile();
		// OVERRIDE is requested only when the declaring file is not an interface, and STATIC is
		// copied only in that case; with a null file both flags keep their previous values.
		if (file != null) {
			if (file.isInterface()) {
				this.fWizardData.setInsertOverride(false);
			} else {
				this.fWizardData.setInsertOverride(true);
				this.fWizardData.setInsertStatic(sourceMethod.isStatic());
			}
		}

		// Annotation
		this.fWizardData.setAnnotation(sourceMethod.getAnnotations());

		// OedtDoc
		this.fWizardData.setComment(sourceMethod.getOedtDoc());

		OedtParameterProvider parameterProvider =
				this.fWizardData.getParameterProvider();
		// Cleared first so parameters of earlier elements do not pile up in the provider.
		parameterProvider.clearParameters();

		// Zero-based position of each parameter, in declaration order.
		int i = 0;
		for (IOedtSourceParameter parameter : sourceMethod.getParameters()) {
			OedtParameterData parameterData = new OedtParameterData(i,
					parameter.getInputOutput(), parameter.getName(),
					parameter.getDatatype());
			parameterProvider.addParameter(parameterData);
			i++;
		}

	}

	/**
	 * Same copying as for source methods, plus readable and writable flags with their accessor
	 * modifiers, and NOUNDO switched on.
	 */
	private void setWizardData(IOedtSourceProperty sourceProperty) {

		this.fWizardData.setName(sourceProperty.getName());
		this.fWizardData.setAccessModifier(sourceProperty.getAccess());
		this.fWizardData.setDatatype(sourceProperty.getDatatype());
		this.fWizardData.setUseExtent(sourceProperty.getExtent() != 0);
		if (sourceProperty.getExtent() > 0) {
			this.fWizardData.setExtent(sourceProperty.getExtent());
		}
		IOedtSourceFile file = sourceProperty.getFile();
		if (file != null) {
			if (file.isInterface()) {
				this.fWizardData.setInsertOverride(false);
			} else {
				this.fWizardData.setInsertOverride(true);
				this.fWizardData.setInsertStatic(sourceProperty.isStatic());
			}
		}

		// Annotation
		this.fWizardData.setAnnotation(sourceProperty.getAnnotations());

		// OedtDoc
		this.fWizardData.setComment(sourceProperty.getOedtDoc());

		// Getter / Setter
		this.fWizardData.setIsReadable(sourceProperty.hasGet());
		// Accessor modifiers are read only when the accessor exists, since getPropertyGet and
		// getPropertySet are only touched after the matching has-check.
		if (sourceProperty.hasGet()) {
			this.fWizardData.setGetModifier(sourceProperty.getPropertyGet().getAccess());
		}
		this.fWizardData.setIsWritable(sourceProperty.hasSet());
		if (sourceProperty.hasSet()) {
			this.fWizardData.setSetModifier(sourceProperty.getPropertySet().getAccess());
		}

		// NOUNDO
		this.fWizardData.setInsertNoUndo(true);

	}

	/**
	 * Assembly methods carry no annotations or doc comment here, so those fields keep whatever an
	 * earlier element left; performFinish does not read them for this kind.
	 */
	private void setWizardData(IOedtAssemblyMethod assemblyMethod) {

		this.fWizardData.setName(assemblyMethod.getName());
		this.fWizardData.setAccessModifier(assemblyMethod.getAccess());
		this.fWizardData.setDatatype(assemblyMethod.getDatatype());
		this.fWizardData.setUseExtent(assemblyMethod.getExtent() != 0);
		if (assemblyMethod.getExtent() > 0) {
			this.fWizardData.setExtent(assemblyMethod.getExtent());
		}
		IOedtAssemblyFile file = assemblyMethod.getFile();
		if (file != null) {
			if (file.isInterface()) {
				this.fWizardData.setInsertOverride(false);
			} else {
				this.fWizardData.setInsertOverride(true);
				this.fWizardData.setInsertStatic(assemblyMethod.isStatic());
			}
		}

		OedtParameterProvider parameterProvider =
				this.fWizardData.getParameterProvider();
		parameterProvider.clearParameters();

		int i = 0;
		// Parameters come from getChildren rather than getParameters as in the source model.
		for (IOedtAssemblyParameter parameter : assemblyMethod.getChildren()) {
			OedtParameterData parameterData = new OedtParameterData(i,
					parameter.getInputOutput(), parameter.getName(),
					parameter.getDatatype());
			parameterProvider.addParameter(parameterData);
			i++;
		}

	}

	/**
	 * Like the source property overload, but without annotations or doc comment.
	 */
	private void setWizardData(IOedtAssemblyProperty assemblyProperty) {

		this.fWizardData.setName(assemblyProperty.getName());
		this.fWizardData.setAccessModifier(assemblyProperty.getAccess());
		this.fWizardData.setDatatype(assemblyProperty.getDatatype());
		this.fWizardData.setUseExtent(assemblyProperty.getExtent() != 0);
		if (assemblyProperty.getExtent() > 0) {
			this.fWizardData.setExtent(assemblyProperty.getExtent());
		}
		IOedtAssemblyFile file = assemblyProperty.getFile();
		if (file != null) {
			if (file.isInterface()) {
				this.fWizardData.setInsertOverride(false);
			} else {
				this.fWizardData.setInsertOverride(true);
				this.fWizardData.setInsertStatic(assemblyProperty.isStatic());
			}
		}

		// Getter / Setter
		this.fWizardData.setIsReadable(assemblyProperty.hasGet());
		if (assemblyProperty.hasGet()) {
			this.fWizardData.setGetModifier(assemblyProperty.getPropertyGet().getAccess());
		}
		this.fWizardData.setIsWritable(assemblyProperty.hasSet());
		if (assemblyProperty.hasSet()) {
			this.fWizardData.setSetModifier(assemblyProperty.getPropertySet().getAccess());
		}

		// NOUNDO
		this.fWizardData.setInsertNoUndo(true);

	}

	/**
	 * Mirrors the assembly method overload for procedure-library methods, taking parameters from
	 * getChildren.
	 */
	private void setWizardData(IOedtProclibMethod proclibMethod) {

		this.fWizardData.setName(proclibMethod.getName());
		this.fWizardData.setAccessModifier(proclibMethod.getAccess());
		this.fWizardData.setDatatype(proclibMethod.getDatatype());
		this.fWizardData.setUseExtent(proclibMethod.getExtent() != 0);
		if (proclibMethod.getExtent() > 0) {
			this.fWizardData.setExtent(proclibMethod.getExtent());
		}
		IOedtProclibFile file = proclibMethod.getFile();
		if (file != null) {
			if (file.isInterface()) {
				this.fWizardData.setInsertOverride(false);
			} else {
				this.fWizardData.setInsertOverride(true);
				this.fWizardData.setInsertStatic(proclibMethod.isStatic());
			}
		}

		OedtParameterProvider parameterProvider =
				this.fWizardData.getParameterProvider();
		parameterProvider.clearParameters();

		int i = 0;
		for (IOedtProclibParameter parameter : proclibMethod.getChildren()) {
			OedtParameterData parameterData = new OedtParameterData(i,
					parameter.getInputOutput(), parameter.getName(),
					parameter.getDatatype());
			parameterProvider.addParameter(parameterData);
			i++;
		}

	}

	/**
	 * Mirrors the assembly property overload for procedure-library properties, including NOUNDO.
	 */
	private void setWizardData(IOedtProclibProperty proclibProperty) {

		this.fWizardData.setName(proclibProperty.getName());
		this.fWizardData.setAccessModifier(proclibProperty.getAccess());
		this.fWizardData.setDatatype(proclibProperty.getDatatype());
		this.fWizardData.setUseExtent(proclibProperty.getExtent() != 0);
		if (proclibProperty.getExtent() > 0) {
			this.fWizardData.setExtent(proclibProperty.getExtent());
		}
		IOedtProclibFile file = proclibProperty.getFile();
		if (file != null) {
			if (file.isInterface()) {
				this.fWizardData.setInsertOverride(false);
			} else {
				this.fWizardData.setInsertOverride(true);
				this.fWizardData.setInsertStatic(proclibProperty.isStatic());
			}
		}

		// Getter / Setter
		this.fWizardData.setIsReadable(proclibProperty.hasGet());
		if (proclibProperty.hasGet()) {
			this.fWizardData.setGetModifier(proclibProperty.getPropertyGet().getAccess());
		}
		this.fWizardData.setIsWritable(proclibProperty.hasSet());
		if (proclibProperty.hasSet()) {
			this.fWizardData.setSetModifier(proclibProperty.getPropertySet().getAccess());
		}

		// NOUNDO
		this.fWizardData.setInsertNoUndo(true);

	}

	/**
	 * Builds the method header in the order METHOD, access modifier, optional ABSTRACT, FINAL,
	 * STATIC and OVERRIDE, datatype, optional EXTENT with size, name and parameter list, each
	 * keyword spelled through fKeywordCase.
	 */
	private String createOedtMethodCode() {
		boolean notFirst = false;
		StringBuilder sb = new StringBuilder();
		sb.append(this.fIndent);
		sb.append(this.fKeywordCase.getMethod());
		sb.append(" ");
		sb.append(this.fKeywordCase.getAccessModifier(this.fWizardData.getAccessModifier()));
		sb.append(" ");
		if (this.fWizardData.insertAbstract()) {
			sb.append(this.fKeywordCase.getAbstract());
			sb.append(" ");
		}
		if (this.fWizardData.insertFinal()) {
			sb.append(this.fKeywordCase.getFinal());
			sb.append(" ");
		}
		if (this.fWizardData.insertStatic()) {
			sb.append(this.fKeywordCase.getStatic());
			sb.append(" ");
		}
		if (this.fWizardData.insertOverride()) {
			sb.append(this.fKeywordCase.getOverride());
			sb.append(" ");
		}
		sb.append(this.getDatatypeInsertion(this.fWizardData.getDatatype()));
		sb.append(" ");
		if (this.fWizardData.isUseExtent()) {
			sb.append(this.fKeywordCase.getExtent());
			sb.append(" ");
			if (this.fWizardData.getExtent() > 0) {
				sb.append(this.fWizardData.getExtent());
				sb.append(" ");
			}
		}
		sb.append(this.fWizardData.getName());
		sb.append("(");
		// Each parameter is written as modifier, name, AS and datatype, separated by ", " from the
		// second one on, e.g. "INPUT a AS CHARACTER, OUTPUT b AS INTEGER".
		for (OedtParameterData parameter :
			this.fWizardData.getParameterProvider().getParameters()) {
			if (notFirst) {
				sb.append(", ");
			}
			sb.append(this.fKeywordCase.getIOModifier(parameter.getParameterModifier()));
			sb.append(" ");
			sb.append(parameter.getName());
			sb.append(" ");
			sb.append(this.fKeywordCase.getAs());
			sb.append(" ");
			sb.append(this.getDatatypeInsertion(parameter.getDatatype()));
			notFirst = true;
		}
		sb.append(")");
		// Abstract methods and methods in an interface get a header ending in a period and no
		// body; everything else gets a colon, a body and an END METHOD line.
		if (this.fWizardData.insertAbstract() || this.fWizardData.getSourceFile().isInterface()) {
			sb.append(".");
			sb.append(NEWLINE);
		} else {
			sb.append(":");
			sb.append(NEWLINE);
			sb.append(NEWLINE);
			// Default return value
			if (this.fWizardData.getDatatype().getType() == EOedtElement.PRIMITIVE_DATATYPE) {
				EOedtDatatype dt = (EOedtDatatype) this.fWizardData.getDatatype();
				if (dt != EOedtDatatype.VOID) {
					// The default value is written after RETURN, indented two levels, and followed
					// by a period.
					String defaultReturn = dt.getDefaultValue();
					sb.append(this.fIndent);
					sb.append(this.fIndent);
					sb.append(this.fKeywordCase.getReturn());
					sb.append(" ");
					if (defaultReturn.equals("?")) {
						sb.append("?");
						sb.append(".");
					} else {
						sb.append(defaultReturn);
						sb.append(".");
					}
					sb.append(NEWLINE);
				}
			}
			// Closes the body with END METHOD and a blank line so the next inserted member starts
			// separated.
			sb.append(this.fIndent);
			sb.append(this.fKeywordCase.getEnd());
			sb.append(" ");
			sb.append(this.fKeywordCase.getMethod());
			sb.append(".");
			sb.append(NEWLINE);
			sb.append(NEWLINE);
		}
		return sb.toString();
	}

	/**
	 * Builds the property definition in the order DEFINE, access modifier, optional ABSTRACT,
	 * FINAL, STATIC and OVERRIDE, PROPERTY, name, AS datatype, then optional EXTENT, NOUNDO and
	 * INITIAL, followed by the GET and SET lines.
	 */
	private String createOedtPropertyCode() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.fIndent);
		sb.append(this.fKeywordCase.getDefine());
		sb.append(" ");
		sb.append(this.fKeywordCase.getAccessModifier(this.fWizardData.getAccessModifier()));
		sb.append(" ");
		if (this.fWizardData.insertAbstract()) {
			sb.append(this.fKeywordCase.getAbstract());
			sb.append(" ");
		}
		if (this.fWizardData.insertFinal()) {
			sb.append(this.fKeywordCase.getFinal());
			sb.append(" ");
		}
		if (this.fWizardData.insertStatic()) {
			sb.append(this.fKeywordCase.getStatic());
			sb.append(" ");
		}
		if (this.fWizardData.insertOverride()) {
			sb.append(this.fKeywordCase.getOverride());
			sb.append(" ");
		}
		sb.append(this.fKeywordCase.getProperty());
		sb.append(" ");
		sb.append(this.fWizardData.getName());
		sb.append(" ");
		sb.append(this.fKeywordCase.getAs());
		sb.append(" ");
		sb.append(this.getDatatypeInsertion(this.fWizardData.getDatatype()));
		if (this.fWizardData.isUseExtent()) {
			sb.append(" ");
			sb.append(this.fKeywordCase.getExtent());
			if (this.fWizardData.getExtent() > 0) {
				sb.append(" ");
				sb.append(this.fWizardData.getExtent());
			}
		}
		if (this.fWizardData.insertNoUndo()) {
			sb.append(" ");
			sb.append(this.fKeywordCase.getNoUndo());
		}
		if (this.fWizardData.isUseInitial()) {
			sb.append(" ");
			sb.append(this.fKeywordCase.getAnyString("INITIAL"));
			sb.append(" ");
			// CHARACTER and LONGCHAR initial values are wrapped in double quotes, e.g. abc becomes
			// "abc"; other datatypes are written as entered.
			if (this.fWizardData.getDatatype() == EOedtDatatype.CHARACTER
					|| this.fWizardData.getDatatype() == EOedtDatatype.LONGCHAR) {
				sb.append("\"");
				sb.append(this.fWizardData.getInitial());
				sb.append("\"");
			} else {
				sb.append(this.fWizardData.getInitial());
			}
		}
		// With a generated body the accessor becomes "GET:" followed by an END GET line; without
		// one it is a single "GET." line. The SET branch below works the same way.
		if (this.fWizardData.isIsReadable()) {
			sb.append(NEWLINE);
			sb.append(this.fIndent);
			sb.append(this.fKeywordCase.getAccessModifier(this.fWizardData.getGetModifier()));
			sb.append(" ");
			sb.append(this.fKeywordCase.getGet());
			if (this.fWizardData.isGenerateGetBody()) {
				sb.append(":");
				sb.append(NEWLINE);
				sb.append(this.fIndent);
				sb.append(this.fKeywordCase.getEnd());
				sb.append(" ");
				sb.append(this.fKeywordCase.getGet());
				sb.append(".");
				sb.append(NEWLINE);
			} else {
				sb.append(".");
			}
		}
		if (this.fWizardData.isIsWritable()) {
			sb.append(NEWLINE);
			sb.append(this.fIndent);
			sb.append(this.fKeywordCase.getAccessModifier(this.fWizardData.getSetModifier()));
			sb.append(" ");
			sb.append(this.fKeywordCase.getSet());
			if (this.fWizardData.isGenerateSetBody()) {
				sb.append(":");
				sb.append(NEWLINE);
				sb.append(this.fIndent);
				sb.append(this.fKeywordCase.getEnd());
				sb.append(" ");
				sb.append(this.fKeywordCase.getSet());
				sb.append(".");
				sb.append(NEWLINE);
			} else {
				sb.append(".");
			}
		}
		// Two newlines end the definition so consecutive inserted members are separated by a blank
		// line.
		sb.append(NEWLINE);
		sb.append(NEWLINE);
		return sb.toString();
	}

	/**
	 * Returns an empty string when there is no stored comment; otherwise wraps each stored line as
	 * " * line" inside an indented block comment preceded by a blank line.
	 */
	private String createCopyComment() {
		if (this.fWizardData.getComment().isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append(NEWLINE);
		sb.append(this.fIndent);
		sb.append("/**");
		sb.append(NEWLINE);
		try (BufferedReader reader = new BufferedReader(new StringReader(this.fWizardData.getComment()))) {
			// Stops on either reader.ready() turning false or readLine returning null, whichever
			// comes first.
			while(reader.ready()) {
				String readLine = reader.readLine();
				if (readLine != null) {
					sb.append(this.fIndent);
					sb.append(" * ");
					sb.append(readLine);
					sb.append(NEWLINE);
				} else {
					break;
				}
			}
		} catch (IOException e) {}
		sb.append(this.fIndent);
		sb.append(" */");
		sb.append(NEWLINE);
		return sb.toString();
	}

	/**
	 * Writes each stored annotation on its own indented line, in list order; an empty list yields
	 * an empty string.
	 */
	private String createAnnotations() {
		StringBuilder sb = new StringBuilder();
		for (String annotation : this.fWizardData.getAnnotation()) {
			sb.append(this.fIndent);
			sb.append(annotation);
			sb.append(NEWLINE);
		}
		return sb.toString();
	}

}
