package de.melnozo.oedt.internal.core.project.model.member;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.core.model.member.EOedtAccess;
import de.melnozo.oedt.core.model.member.EOedtParameter;
import de.melnozo.oedt.core.project.model.member.IOedtSourceFunction;
import de.melnozo.oedt.core.project.model.member.IOedtSourceParameter;

import java.util.Collection;

/**
 * Repräsentiert eine Funktion innerhalb eines Sourcefiles.
 */
public class OedtSourceFunction extends AbstractOedtSourceMemberContainer implements IOedtSourceFunction {
	
	/**
	 * UNKNOWN marks the return type as not yet resolved, and getDatatype relies on this.
	 */
	private IOedtElement fDatatype = EOedtDatatype.UNKNOWN;
	private String fDatatypeName;
	private int fExtent;
	
	/**
	 * Konstruktor der Klasse {@link OedtSourceFunction}.
	 * 
	 * @param name         Name des <code>SourceElement</code>
	 * @param parent       Elternelement
	 * @param parentListID Listen-ID im Elternelement
	 * @see OedtSourceFunction
	 */
	public OedtSourceFunction(final String name, final IOedtElement parent, final int parentListID) {
		super(name, parent, parentListID);
	}
	
	/**
	 * Kopierkonstruktor der Klasse {@link OedtSourceFunction}.
	 * 
	 * @param name             Name des <code>SourceElement</code>
	 * @param parent           Elternelement
	 * @param sourceFunction   SourceFunction, die kopiert werden soll
	 * @see OedtSourceFunction
	 */
	public OedtSourceFunction(final String name, final IOedtElement parent, final OedtSourceFunction sourceFunction) {
		// Only the type name and extent are copied. fDatatype stays UNKNOWN, so the copy resolves
		// its return type again on its first getDatatype call.
		super(name, parent, sourceFunction);
		this.fDatatypeName = sourceFunction.fDatatypeName;
		this.fExtent = sourceFunction.fExtent;
	}
	
	/**
	 * Gibt die Signatur der Funktion zurück.
	 * 
	 * @see OedtSourceFunction#getName()
	 */
	@Override
	public final String getSignature() {
		// Example: parameters of types "a" (extent 0) and "b" (extent -1), with return name "x"
		// and extent 4, give "name(a, b[]) : x[4]".
		final Collection<IOedtSourceParameter> sourceParameters = this.getParameters();
		final StringBuilder sb = new StringBuilder();
		sb.append(this.getName());
		sb.append("("); //$NON-NLS-1$
		boolean first  = true;
		for(final IOedtSourceParameter sourceParameter : sourceParameters)	{
			if(!first)	{
				sb.append(", "); //$NON-NLS-1$
			}
			// An unresolved parameter type falls back to its type name as written.
			if(sourceParameter.getDatatype() == EOedtDatatype.UNKNOWN)	{
				sb.append(sourceParameter.getDatatypeName());
			}
			else {
				sb.append(sourceParameter.getDatatype().getSignature());
			}
			if(sourceParameter.getExtent() != 0)	{
				sb.append("["); //$NON-NLS-1$
				if(sourceParameter.getExtent() != -1)	{
					sb.append(sourceParameter.getExtent());
				}
				sb.append("]"); //$NON-NLS-1$
			}
			first = false;
		}
		sb.append(")"); //$NON-NLS-1$
		sb.append(" : "); //$NON-NLS-1$
		// The return part uses the stored name, not getDatatype, so building a signature never
		// starts a provider lookup. A name recognised as a built-in type is lowercased, and any
		// other name is kept as written.
		if(EOedtDatatype.getDatatype(this.fDatatypeName) == EOedtDatatype.UNKNOWN) {
			sb.append(this.fDatatypeName);
		}
		else {
			sb.append(OedtString.toLowerCase(this.fDatatypeName));
		}
		if(this.getExtent() != 0)	{
			sb.append("["); //$NON-NLS-1$
			if(this.getExtent() != -1)	{
				sb.append(this.getExtent());
			}
			sb.append("]"); //$NON-NLS-1$
		}
		return sb.toString();
	}
	
	/*
	 * (non javadoc)
	 * Gibt das Image des Elements zurück.
	 * 
	 * @return Pfad des Images
	 */
	@Override
	public final String getImage() {
		// Only PRIVATE selects the private image. Every other access level uses the public one.
		if(this.getAccess() == EOedtAccess.PRIVATE) {
			return "images/member/function_pri.png"; //$NON-NLS-1$
		}
		return "images/member/function_pub.png"; //$NON-NLS-1$
	}
	
	/*
	 * (non javadoc)
	 * Gibt den EOedtElement Typ des Objektes zurück.
	 * 
	 * @return EOedtElement Typ
	 */
	@Override
	public final EOedtElement getType() {
		return EOedtElement.SOURCE_FUNCTION;
	}
	
	/**
	 * Returns the methods full replacement signature with
	 * Oedt keyword style. The parameters are auto completed 
	 * and displayed with style and type.
	 * 
	 * @param keywordCase The style to use
	 * @return The method replacement
	 */
	@Override
	public final String getReplacement(final IOedtKeywordCase keywordCase) {
		final Collection<IOedtSourceParameter> functionParameters = this.getParameters();
		final StringBuilder sb = new StringBuilder();
        
        sb.append(this.getName());
        sb.append("(");
        boolean first = true;
        for(IOedtSourceParameter fun_p : functionParameters) {
        	if(!first) {
        		sb.append(", ");
        	}
        	// INPUT parameters are written without a modifier. Any other mode gets the modifier in
        	// the given keyword case, followed by a space.
        	if(fun_p.getInputOutput() != EOedtParameter.INPUT) {
        		sb.append(keywordCase.getIOModifier(fun_p.getInputOutput()));
        		sb.append(" ");
        	}
        	final IOedtElement element = fun_p.getDatatype(); 
        	// Only TABLE and BUFFER parameters repeat their type keyword before the name. The cast
        	// holds because element is identical to one of these enum constants.
        	if((element == EOedtDatatype.TABLE) || (element == EOedtDatatype.BUFFER)) {
        		sb.append(keywordCase.getDatatype((EOedtDatatype) element));
        		sb.append(" ");
        	}	        	
        	sb.append(fun_p.getName());
        	first = false;
        }
        sb.append(")");
        
        return sb.toString();
	}
	
	/**
	 * Returns the extent of the return type in case
	 * it is an array.
	 * 
	 * @return The extent
	 */
	@Override
	public final int getExtent() {
		return this.fExtent;
	}
	
	/**
	 * Returns the datatype of the return value. It is resolved
	 * via the provider on first access.
	 * 
	 * @return The EOedtDatatype
	 */
	@Override
	public final IOedtElement getDatatype() {
		if(this.fDatatype == EOedtDatatype.UNKNOWN) {
			// The provider result replaces the placeholder. If it is UNKNOWN again, the lookup
			// runs again on the next call.
			this.fDatatype = this.getProvider().getDatatype(this.getFile(), this, this.fDatatypeName);
		}
		return this.fDatatype;
	}
	
	/**
	 * Setzt die Array-Größe des Rückgabedatentyps.
	 * 
	 * @param extent Die Array-Größe
	 */
	public final void setExtent(final int extent) {
		this.fExtent = extent;
	}
	
	/**
	 * Setzt den Rückgabedatentyp der Funktion.
	 * 
	 * @param datatypeName Des Rückgabedatentyp als String
	 */
	public final void setDatatypeName(final String datatypeName) {
		this.fDatatypeName = datatypeName;
	}
	
	/**
	 * Gibt den Namen des Rückgabedatentyps zurück.
	 * 
	 * @return Name des Typen des Rückgabedatentyps
	 */
	public final String getDatatypeName() {
		return this.fDatatypeName;
	}
	
}
