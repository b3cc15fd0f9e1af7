/*
 * Supplies keyword and modifier text as strings. Three lookups turn datatype, parameter-mode and
 * access enum constants into text, and getAnyString maps an arbitrary value to text. Each
 * remaining getter returns one fixed keyword.
 */
package de.melnozo.oedt.core.model.keyword;

import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.member.EOedtAccess;
import de.melnozo.oedt.core.model.member.EOedtParameter;

public interface IOedtKeywordCase {

	/**
	 * Read from the line.separator system property when the interface is initialized, so emitted
	 * text uses the platform's line ending rather than a hard-coded one.
	 */
	String NEWLINE = System.getProperties().getProperty("line.separator"); //$NON-NLS-1$
	
	String getDatatype(EOedtDatatype type);

	String getIOModifier(EOedtParameter type);

	String getAccessModifier(EOedtAccess type);

	String getAnyString(String value);
	
	String getDynamicFunction();

	String getUsing();
	String getFrom();
	String getPropath();
	String getAssembly();
	String getIn();
	String getDefine();
	String getOverride();
	String getAbstract();
	String getFinal();
	String getStatic();
	String getNoUndo();
	String getFunction();
	String getProcedure();
	String getVariable();
	String getEvent();
	String getSignature();
	String getVoid();
	String getParameter();
	String getConstructor();
	String getMethod();
	String getDestructor();
	String getProperty();
	String getSet();
	String getGet();
	String getAs();
	String getIs();
	String getLike();
	String getEnd();
	String getReturn();
	String getReturns();
	String getExtent();
}
