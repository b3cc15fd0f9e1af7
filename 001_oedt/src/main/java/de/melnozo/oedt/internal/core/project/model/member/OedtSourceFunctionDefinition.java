package de.melnozo.oedt.internal.core.project.model.member;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.core.model.member.EOedtAccess;
import de.melnozo.oedt.core.model.member.EOedtParameter;
import de.melnozo.oedt.core.project.model.member.IOedtSourceFunctionDefinition;
import de.melnozo.oedt.core.project.model.member.IOedtSourceParameter;

import java.util.Collection;

/**
 * Datenstrukturrepräsentation einer Funktionsstelle.
 */
public class OedtSourceFunctionDefinition extends AbstractOedtSourceMemberContainer implements IOedtSourceFunctionDefinition {

	/**
	 * UNKNOWN marks the return type as not yet resolved, and getDatatype relies on this.
	 */
	private IOedtElement fDatatype = EOedtDatatype.UNKNOWN;
	private String       fDatatypeName;
	private String       fHandleName;
	private int          fExtent;
	
	/**
	 * Konstruktor der Klasse {@link OedtSourceFunctionDefinition}.
	 * 
	 * @param name         Name des <code>SourceElement</code>
	 * @param parent       Elternelement
	 * @param parentListID Listen-ID im Elternelement
	 * @see OedtSourceFunctionDefinition
	 */
	public OedtSourceFunctionDefinition(final String name, final IOedtElement parent, final int parentListID) {
		super(name, parent, parentListID);
	}
	
	/**
	 * Kopierkonstruktor der Klasse {@link OedtSourceFunctionDefinition}.
	 * 
	 * @param name                      Name des <code>SourceElement</code>
	 * @param parent                    Elternelement
	 * @param sourceFunctionDefinition  Funktion, die kopiert werden soll
	 * @see OedtSourceFunctionDefinition
	 */
	public OedtSourceFunctionDefinition(final String name, final IOedtElement parent, final OedtSourceFunctionDefinition sourceFunctionDefinition) {
		// fDatatype is not copied, so the copy resolves its return type again on its first
		// getDatatype call.
		super(name, parent, sourceFunctionDefinition);
		this.fDatatypeName = sourceFunctionDefinition.fDatatypeName;
		this.fHandleName   = sourceFunctionDefinition.fHandleName;
		this.fExtent       = sourceFunctionDefinition.fExtent;
	}
	
	/**
	 * Returns the signature of this function definition, built from
	 * the name, the parameter types and the return type.
	 *
	 * @return The signature
	 */
	@Override
	public final String getSignature() {
		// Example: one parameter of type "c" with extent 2 and a return name "d" with extent 0
		// give "name(c[2]) : d".
		final Collection<IOedtSourceParameter> functionParameters = this.getParameters();
		final StringBuilder sb = new StringBuilder();
        
        sb.append(this.getName());
        sb.append("(");
        boolean first = true;
        for(IOedtSourceParameter function : functionParameters) {
        	if(!first) {
        		sb.append(", ");
        	}
		    // An unresolved parameter type falls back to its type name as written.
		    if(function.getDatatype() == EOedtDatatype.UNKNOWN) {
		        sb.append(function.getDatatypeName());
		    }
		    else {
		        sb.append(function.getDatatype().getSignature());
		    }
		    // Extent 0 leaves out the brackets, -1 writes "[]", and any other value is written
		    // inside them.
		    if(function.getExtent() != 0) {
		        sb.append("[");
		        if(function.getExtent() != -1) {
		            sb.append(function.getExtent());
		        }
		        sb.append("]");
		    }
        	first = false;
        }
        sb.append(")");
        
        sb.append(" : ");
        
        // The return type comes from the stored name, so no provider lookup happens here.
        // Recognised built-in names are lowercased, and others are kept as written.
        if(EOedtDatatype.getDatatype(this.fDatatypeName) == EOedtDatatype.UNKNOWN) {
			sb.append(this.fDatatypeName);
		}
		else {
			sb.append(OedtString.toLowerCase(this.fDatatypeName));
		}
        
        if(this.getExtent() != 0) {
            sb.append("[");
            if(this.getExtent() != -1) {
                sb.append(this.getExtent());
            }
            sb.append("]");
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
		// Only PRIVATE selects the private image. All other access levels use the public one.
		if(this.getAccess() == EOedtAccess.PRIVATE) {
			return "images/member/function_definition_pri.png"; //$NON-NLS-1$
		}
		return "images/member/function_definition_pub.png"; //$NON-NLS-1$
	}
	
	/*
	 * (non javadoc)
	 * Gibt den EOedtElement Typ des Objektes zurück.
	 * 
	 * @return EOedtElement Typ
	 */
	@Override
	public final EOedtElement getType() {
		return EOedtElement.SOURCE_FUNCTION_DEFINITION;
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
        	// INPUT parameters get no modifier. Other modes are written in the given keyword case,
        	// followed by a space.
        	if(fun_p.getInputOutput() != EOedtParameter.INPUT) {
        		sb.append(keywordCase.getIOModifier(fun_p.getInputOutput()));
        		sb.append(" ");
        	}
        	final IOedtElement element = fun_p.getDatatype(); 
        	// Only TABLE and BUFFER repeat their type keyword. The cast holds because element is
        	// identical to one of those enum constants.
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
	 * @return The datatype
	 */
	@Override
	public final IOedtElement getDatatype() {
		if(this.fDatatype == EOedtDatatype.UNKNOWN) {
			// If the provider still yields UNKNOWN, the next call asks it again.
			this.fDatatype = this.getProvider().getDatatype(this.getFile(), this, this.fDatatypeName);
		}
		return this.fDatatype;
	}
	
	/**
     * Returns the handle name of this function definition,
     * or an empty string if none is set.
     * 
     * @return The function handle name
     */
	@Override
	public final String getHandleName() {
		// Null is mapped to an empty string, so callers never receive null from this getter.
		return (this.fHandleName == null) ? "" : this.fHandleName;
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
	
	/**
     * Sets the handle name of this function definition.
     * 
     * @param functionHandleName The function handle name
     */
	public final void setHandleName(final String functionHandleName) {
		// Null is allowed here, because getHandleName turns it into an empty string.
		this.fHandleName = functionHandleName;
	}

}
