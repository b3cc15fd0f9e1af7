/*
 * Renders OpenEdge keywords in one of three styles fixed at construction: upper case, lower case,
 * or capitalized, where each hyphen-separated part starts with an upper-case letter. Each fixed
 * keyword getter returns a hard-coded literal for each style. Enum values and free strings go
 * through convertString, which expects lower-case input and either keeps it, upper-cases it, or
 * capitalizes it. Instances hold only two final flags and are immutable after construction.
 */
package de.melnozo.oedt.internal.core.model.keyword;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.core.model.member.EOedtAccess;
import de.melnozo.oedt.core.model.member.EOedtParameter;

/**
 * Provides methods to render keywords in different cases.
 * 
 */
public class OedtKeywordCase implements IOedtKeywordCase {
	/**
	 * Checked first by every literal getter, so when it is set the upper-case literal is returned
	 * whatever fLowerCase holds.
	 */
	private final boolean fUpperCase;

	/**
	 * With both flags false, the capitalized style applies, both in the literal getters and in
	 * convertString.
	 */
	private final boolean fLowerCase;

	/**
	 * Creates a new {@link OedtKeywordCase}.
	 * 
	 * @param isUpper
	 *            <code>true</code> if we want to have the keywords in upper
	 *            case, <code>false</code> if not.
	 * @param isLower
	 *            <code>true</code> if we want to have the keywords in lower
	 *            case, <code>false</code> if not.
	 */
	public OedtKeywordCase(final boolean isUpper, final boolean isLower) {
		fUpperCase = isUpper;
		fLowerCase = isLower;
	}

	@Override
	public final String getDatatype(final EOedtDatatype datatype) {
		// The enum's toString result is passed on as is, without the lower-casing that
		// getAnyString applies first; convertString's capitalization only works on lower-case
		// letters.
		return convertString(datatype.toString());
	}

	@Override
	public final String getIOModifier(final EOedtParameter parameter) {
		return convertString(parameter.toString());
	}

	@Override
	public final String getAccessModifier(final EOedtAccess access) {
		return convertString(access.toString());
	}

	@Override
	public final String getAnyString(final String input) {
		// Lower-cases first so that mixed-case input still converts: "No-Undo" yields "no-undo" in
		// the lower style and "No-Undo" in the capitalized style.
		return convertString(OedtString.toLowerCase(input));
	}

	@Override
	public final String getDynamicFunction() {
		return fUpperCase ? "DYNAMIC-FUNCTION" : fLowerCase ? "dynamic-function" : "Dynamic-Function";
	}

	@Override
	public final String getUsing() {
		return fUpperCase ? "USING" : fLowerCase ? "using" : "Using";
	}

	@Override
	public final String getFrom() {
		return fUpperCase ? "FROM" : fLowerCase ? "from" : "From";
	}

	@Override
	public final String getPropath() {
		return fUpperCase ? "PROPATH" : fLowerCase ? "propath" : "Propath";
	}

	@Override
	public final String getAssembly() {
		return fUpperCase ? "ASSEMBLY" : fLowerCase ? "assembly" : "Assembly";
	}

	@Override
	public final String getIn() {
		return fUpperCase ? "IN" : fLowerCase ? "in" : "In";
	}

	@Override
	public final String getDefine() {
		return fUpperCase ? "DEFINE" : fLowerCase ? "define" : "Define";
	}

	@Override
	public final String getOverride() {
		return fUpperCase ? "OVERRIDE" : fLowerCase ? "override" : "Override";
	}

	@Override
	public final String getAbstract() {
		return fUpperCase ? "ABSTRACT" : fLowerCase ? "abstract" : "Abstract";
	}

	@Override
	public final String getFinal() {
		return fUpperCase ? "FINAL" : fLowerCase ? "final" : "Final";
	}

	@Override
	public final String getStatic() {
		return fUpperCase ? "STATIC" : fLowerCase ? "static" : "Static";
	}

	@Override
	public final String getNoUndo() {
		// The capitalized literal also capitalizes after the hyphen, matching what convertString
		// produces for "no-undo".
		return fUpperCase ? "NO-UNDO" : fLowerCase ? "no-undo" : "No-Undo";
	}

	@Override
	public final String getFunction() {
		return fUpperCase ? "FUNCTION" : fLowerCase ? "function" : "Function";
	}

	@Override
	public final String getProcedure() {
		return fUpperCase ? "PROCEDURE" : fLowerCase ? "procedure" : "Procedure";
	}

	@Override
	public final String getVariable() {
		return fUpperCase ? "VARIABLE" : fLowerCase ? "variable" : "Variable";
	}

	@Override
	public final String getEvent() {
		return fUpperCase ? "EVENT" : fLowerCase ? "event" : "Event";
	}

	@Override
	public final String getSignature() {
		return fUpperCase ? "SIGNATURE" : fLowerCase ? "signature" : "Signature";
	}

	@Override
	public final String getVoid() {
		return fUpperCase ? "VOID" : fLowerCase ? "void" : "Void";
	}

	@Override
	public final String getParameter() {
		return fUpperCase ? "PARAMETER" : fLowerCase ? "parameter" : "Parameter";
	}

	@Override
	public final String getConstructor() {
		return fUpperCase ? "CONSTRUCTOR" : fLowerCase ? "constructor" : "Constructor";
	}

	@Override
	public final String getMethod() {
		return fUpperCase ? "METHOD" : fLowerCase ? "method" : "Method";
	}

	@Override
	public final String getDestructor() {
		return fUpperCase ? "DESTRUCTOR" : fLowerCase ? "destructor" : "Destructor";
	}

	@Override
	public final String getProperty() {
		return fUpperCase ? "PROPERTY" : fLowerCase ? "property" : "Property";
	}

	@Override
	public final String getSet() {
		return fUpperCase ? "SET" : fLowerCase ? "set" : "Set";
	}

	@Override
	public final String getGet() {
		return fUpperCase ? "GET" : fLowerCase ? "get" : "Get";
	}

	@Override
	public final String getAs() {
		return fUpperCase ? "AS" : fLowerCase ? "as" : "As";
	}

	@Override
	public final String getIs() {
		return fUpperCase ? "IS" : fLowerCase ? "is" : "Is";
	}

	@Override
	public final String getLike() {
		return fUpperCase ? "LIKE" : fLowerCase ? "like" : "Like";
	}

	@Override
	public final String getEnd() {
		return fUpperCase ? "END" : fLowerCase ? "end" : "End";
	}

	@Override
	public final String getReturn() {
		return fUpperCase ? "RETURN" : fLowerCase ? "return" : "Return";
	}

	@Override
	public final String getReturns() {
		return fUpperCase ? "RETURNS" : fLowerCase ? "returns" : "Returns";
	}

	@Override
	public final String getExtent() {
		return fUpperCase ? "EXTENT" : fLowerCase ? "extent" : "Extent";
	}

	/**
	 * Converts a lower case string into the defined case.
	 * 
	 * @param lowerCase
	 *            The lower case string.
	 * @return The converted string.
	 */
	private String convertString(final String lowerCase) {
		// Capitalized style: the first character and each character that follows a hyphen are
		// upper-cased, and all other characters are copied unchanged.
		if (!fUpperCase && !fLowerCase) {
			// Starts true so that the first character is capitalized.
			boolean makeUpper = true;

			final int length = lowerCase.length();
			final char[] result = new char[length];

			for (int i = 0; i < length; i++) {
				char r = lowerCase.charAt(i);
				if (makeUpper) {
					// Only ASCII 'a' to 'z' (97 to 122) are shifted down by 32 to 'A' to 'Z'; for
					// example, 'd' (100) becomes 'D' (68). The flag is consumed even when the
					// character is not a letter, so "a-1b" becomes "A-1b".
					r = (char) ((r > 96) && (r < 123) ? r - 32 : r);
					makeUpper = false;
				}
				// Checked after the conversion so the hyphen itself is copied and the following
				// character is capitalized. For example, "no-undo" becomes "No-Undo", and in
				// "a--b" the second hyphen sets the flag again, giving "A--B".
				if (r == '-') {
					makeUpper = true;
				}

				result[i] = r;
			}

			return new String(result);
		} else {
			// Reached when either flag is set. The lower style returns the input as given, and
			// otherwise the input is upper-cased using the default locale.
			return fLowerCase ? lowerCase : lowerCase.toUpperCase();
		}
	}
}
