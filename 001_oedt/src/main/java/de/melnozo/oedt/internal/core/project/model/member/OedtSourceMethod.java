package de.melnozo.oedt.internal.core.project.model.member;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.core.model.member.EOedtParameter;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMethod;
import de.melnozo.oedt.core.project.model.member.IOedtSourceParameter;

import java.util.Collection;

/**
 * Datenstrukturrepräsentation einer Methode innerhalb eines Sourcefiles.
 */
public class OedtSourceMethod extends AbstractOedtSourceMemberContainer implements IOedtSourceMethod {

	/**
	 * UNKNOWN, set in both constructors, marks the return type as not yet resolved by getDatatype.
	 */
	private IOedtElement fDatatype;
	private String       fDatatypeName;
	private int          fExtent;
	private boolean      fIsFinal;
	private boolean      fIsAbstract;
	private boolean      fIsOverride;
	
	/**
	 * Konstruktor der Klasse {@link OedtSourceMethod}.
	 * 
	 * @param name         Name des <code>SourceElement</code>
	 * @param parent       Elternelement
	 * @param parentListID Listen-ID im Elternelement
	 * @see OedtSourceMethod
	 */
	public OedtSourceMethod(final String name, final IOedtElement parent, final int parentListID) {
		super(name, parent, parentListID);
		this.fDatatype = EOedtDatatype.UNKNOWN;
	}
	
	/**
	 * Kopierkonstruktor der Klasse {@link OedtSourceMethod}.
	 * 
	 * @param name             Name des <code>SourceElement</code>
	 * @param parent           Elternelement
	 * @param sourceMethod     Methode, die kopiert werden soll
	 * @see OedtSourceMethod
	 */
	public OedtSourceMethod(final String name, final IOedtElement parent, final OedtSourceMethod sourceMethod) {
		super(name, parent, sourceMethod);
		this.fDatatypeName = sourceMethod.fDatatypeName;
		// The resolved return type is reset rather than copied. The copy therefore resolves it
		// again, against its own file and itself, on first use.
		this.fDatatype     = EOedtDatatype.UNKNOWN;
		this.fExtent       = sourceMethod.fExtent;
		this.fIsFinal      = sourceMethod.fIsFinal;
		this.fIsAbstract   = sourceMethod.fIsAbstract;
		this.fIsOverride   = sourceMethod.fIsOverride;
	}
	
	/**
	 * Returns the signature of this method, built from the name,
	 * the parameter types and the return type.
	 *
	 * @return The signature
	 */
	@Override
	public final String getSignature() {
		// Example: parameters of types "a" (extent 0) and "b" (extent 5), with return name "r" and
		// extent -1, give "name(a, b[5]) : r[]".
		final Collection<IOedtSourceParameter> functionParameters = this.getParameters();
		final StringBuilder sb = new StringBuilder();
        
        sb.append(this.getName());
        sb.append("(");
        boolean first = true;
        for(IOedtSourceParameter fun_p : functionParameters) {
        	if(!first) {
        		sb.append(", ");
        	}
		    // An unresolved parameter type is shown by its type name as written.
		    if(fun_p.getDatatype() == EOedtDatatype.UNKNOWN) {
		        sb.append(fun_p.getDatatypeName());
		    }
		    else {
		        sb.append(fun_p.getDatatype().getSignature());
		    }
		    // Extent 0 means not an array. -1 writes empty brackets, and any other value is
		    // written inside them.
		    if(fun_p.getExtent() != 0) {
		        sb.append("[");
		        if(fun_p.getExtent() != -1) {
		            sb.append(fun_p.getExtent());
		        }
		        sb.append("]");
		    }
        	first = false;
        }
        sb.append(")");
        
        sb.append(" : ");
        
        // The return part reads the stored name, so no provider lookup is started here. A
        // recognised built-in name is lowercased, and any other name is kept as written.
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
	
	/* (non javadoc)
	 * Gibt das Image des Elements zurück.
	 * 
	 * @return Pfad des Images
	 */
	@Override
	public final String getImage() {
		// The access level and base path are handed to the inherited image helper.
		return this.getImage(this.getAccess(), "images/member/method");
	}
	
	/*
	 * (non javadoc)
	 * Gibt den EOedtElement Typ des Objektes zurück.
	 * 
	 * @return EOedtElement Typ
	 */
	@Override
	public final EOedtElement getType() {
		return EOedtElement.SOURCE_METHOD;
	}
	
	/**
	 * Returns true if the method is final.
	 */
	@Override
	public final boolean isFinal() {
		return this.fIsFinal;
	}
	
	/**
	 * Returns true if the method is abstract.
	 */
	@Override
	public final boolean isAbstract() {
		return this.fIsAbstract;
	}
	
	/**
	 * Returns true if the method is override.
	 */
	@Override
	public final boolean isOverride() {
		return this.fIsOverride;
	}
	
	/**
	 * Returns the methods full replacement signature with
	 * Oedt keyword style. The parameters are auto completed 
	 * and displayed with style and type.
	 * 
	 * @param keywordStyle The style to use
	 * @return The method replacement
	 */
	@Override
	public final String getReplacement(final IOedtKeywordCase keywordStyle) {
		// Unlike getSignature, this writes parameter names, not types, plus their modes, ready for
		// insertion as a call.
		final Collection<IOedtSourceParameter> functionParameters = this.getParameters();
        final StringBuilder sb = new StringBuilder();
        sb.append(this.getName());
        sb.append("(");
        boolean first = true;
        for(IOedtSourceParameter oedtSourceParameter : functionParameters) {
        	if(!first) {
        		sb.append(", ");
        	}
        	// INPUT parameters are written without a modifier. Other modes get the styled modifier
        	// and a space.
        	if(oedtSourceParameter.getInputOutput() != EOedtParameter.INPUT) {
        		sb.append(keywordStyle.getIOModifier(oedtSourceParameter.getInputOutput()));
        		sb.append(" ");
        	}
        	final IOedtElement element = oedtSourceParameter.getDatatype(); 
        	// Only TABLE and BUFFER parameters repeat their type keyword. The cast holds because
        	// element is identical to one of those enum constants.
        	if((element == EOedtDatatype.TABLE) || (element == EOedtDatatype.BUFFER)) {
        		sb.append(keywordStyle.getDatatype((EOedtDatatype) element));
        		sb.append(" ");
        	}	        	
        	sb.append(oedtSourceParameter.getName());
        	first = false;
        }
        sb.append(")");
        return sb.toString();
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
			// The provider result replaces the placeholder. If it returns UNKNOWN, the lookup
			// repeats on every later call.
			this.fDatatype = this.getProvider().getDatatype(this.getFile(), this, this.fDatatypeName);
		}
		return this.fDatatype;
	}
	
	/**
     * Returns the return type extent of this
     * method.
     * 
     * @return The return type extent of this method
     */
	@Override
	public final int getExtent() {
		return this.fExtent;
	}
	
	/**
	 * Setzt, ob die Methode final ist.
	 * 
	 * @param isFinal True/False bei final
	 */
	public final void setIsFinal(final boolean isFinal) {
		this.fIsFinal = isFinal;
	}
	
	/**
	 * Setzt, ob die Methode abstract ist.
	 * 
	 * @param isAbstract True/False bei abstract
	 */
	public final void setIsAbstract(final boolean isAbstract) {
		this.fIsAbstract = isAbstract;
	}
	
	/**
	 * Setzt, ob die Methode override ist.
	 * 
	 * @param isOverride True/False bei override
	 */
	public final void setIsOverride(final boolean isOverride) {
		this.fIsOverride = isOverride;
	}
    
    /**
	 * Setzt den Rückgabedatentyp der Methode.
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
	 * Setzt die Array-Größe des Rückgabedatentyps.
	 * 
	 * @param extent Die Array-Größe
	 */
	public final void setExtent(final int extent) {
		// 0 means the return type is not an array, and -1 means an array without a size, written
		// "[]".
		this.fExtent = extent;
	}
	
}
