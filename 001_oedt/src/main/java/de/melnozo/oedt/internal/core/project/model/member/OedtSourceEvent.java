package de.melnozo.oedt.internal.core.project.model.member;

import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.member.IOedtSourceEvent;
import de.melnozo.oedt.core.project.model.member.IOedtSourceParameter;

import java.util.Collection;

/**
 * Represents a event of a class.
 */
public class OedtSourceEvent extends AbstractOedtSourceMemberContainer implements IOedtSourceEvent {
	
	/**
	 * All three flags are false until their setter is called, and copies take them over.
	 */
	private boolean fIsFinal;
	private boolean fIsAbstract;
	private boolean fIsOverride;
	
	/**
	 * Konstruktor der Klasse {@link OedtSourceEvent}.
	 * 
	 * @param name         Name des <code>SourceElement</code>
	 * @param parent       Elternelement
	 * @param parentListID Listen-ID im Elternelement
	 * @see OedtSourceEvent
	 */
	public OedtSourceEvent(final String name, final IOedtElement parent, final int parentListID) {
		super(name, parent, parentListID);
	}
	
	/**
	 * Kopierkonstruktor der Klasse {@link OedtSourceEvent}.
	 * 
	 * @param name        Name des <code>SourceElement</code>
	 * @param parent      Elternelement
	 * @param sourceEvent Event, das kopiert werden soll
	 * @see OedtSourceEvent
	 */
	public OedtSourceEvent(final String name, final IOedtElement parent, final OedtSourceEvent sourceEvent) {
		super(name, parent, sourceEvent);
		this.fIsFinal = sourceEvent.fIsFinal;
		this.fIsAbstract = sourceEvent.fIsAbstract;
		this.fIsOverride = sourceEvent.fIsOverride;
	}
	
	/*
	 * (non javadoc)
	 * Gibt die Signatur des Elements zurück.
	 * 
	 * @return Signatur des Elements.
	 */
	@Override
	public final String getSignature() {
		// Builds "name(type, type[3], type[])". No return type is appended, unlike functions and
		// methods.
		final Collection<IOedtSourceParameter> sourceParameters = this.getParameters();
		final StringBuilder sb = new StringBuilder();
		sb.append(this.getName());
		sb.append("("); //$NON-NLS-1$
		boolean first  = true;
		for(final IOedtSourceParameter sourceParameter : sourceParameters)	{
			if(!first)	{
				sb.append(", "); //$NON-NLS-1$
			}
			// A parameter whose type could not be resolved is shown by its type name as written.
			if(sourceParameter.getDatatype() == EOedtDatatype.UNKNOWN)	{
				sb.append(sourceParameter.getDatatypeName());
			}
			else {
				sb.append(sourceParameter.getDatatype().getSignature());
			}
			// Extent 0 means not an array, so no brackets are written. -1 writes empty brackets,
			// and any other value is written inside them, so 3 gives "[3]".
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
		// The access level and base path are handed to the inherited image helper.
		return this.getImage(this.getAccess(), "images/member/event");
	}
	
	/*
	 * (non javadoc)
	 * Gibt den EOedtElement Typ des Objektes zurück.
	 * 
	 * @return EOedtElement Typ
	 */
	@Override
	public final EOedtElement getType() {
		return EOedtElement.SOURCE_EVENT;
	}
	
	/**
	 * Checks if this element is final.
	 */
	@Override
	public final boolean isFinal() {
		return this.fIsFinal;
	}
	
	/**
	 * Checks if this element is abstract.
	 */
	@Override
	public final boolean isAbstract() {
		return this.fIsAbstract;
	}
	
	/**
	 * Checks if this element is override.
	 */
	@Override
	public final boolean isOverride() {
		return this.fIsOverride;
	}
	
	/**
	 * Sets if this element is final.
	 */
	public final void setIsFinal(final boolean isFinal) {
		this.fIsFinal = isFinal;
	}
	
	/**
	 * Sets if this element is abstract.
	 */
	public final void setIsAbstract(final boolean isAbstract) {
		this.fIsAbstract = isAbstract;
	}
	
	/**
	 * Sets if this element is override.
	 */
	public final void setIsOverride(final boolean isOverride) {
		this.fIsOverride = isOverride;
	}
	
}
