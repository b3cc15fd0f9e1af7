package de.melnozo.oedt.internal.core.project.model.member;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceEnumerator;

/**
 * Datenstrukturrepräsentation einer Enumerationsstelle.
 */
public class OedtSourceEnumerator extends AbstractOedtSourceMember implements IOedtSourceEnumerator {
    
	private final IOedtSourceFile fDatatype;
	
	/**
	 * Konstruktor der Klasse {@link OedtSourceEnumerator}.
	 * 
	 * @param name         Name des <code>SourceElement</code>
	 * @param parent       Elternelement
	 * @param parentListID Listen-ID im Elternelement
	 * @see OedtSourceEnumerator
	 */
	public OedtSourceEnumerator(final String name, final IOedtElement parent, final int parentListID) {
		super(name, parent, parentListID);
		// The datatype is taken from the containing file once, at construction. Later changes to
		// the parent are not reflected.
		this.fDatatype = this.getFile();
	}
	
	/**
	 * Kopierkonstruktor der Klasse {@link OedtSourceEnumerator}.
	 * 
	 * @param name              Name des <code>SourceElement</code>
	 * @param parent            Elternelement
	 * @param sourceEnumerator  Enumerator, der kopiert werden soll
	 * @see OedtSourceEnumerator
	 */
	public OedtSourceEnumerator(final String name, final IOedtElement parent, final OedtSourceEnumerator sourceEnumerator) {
		super(name, parent, sourceEnumerator);
		// A copy keeps the original file as its datatype instead of taking the file of its new
		// parent.
		this.fDatatype = sourceEnumerator.fDatatype;
	}
	
	/**
	 * Returns a signature of the Oedt source element, built from
	 * the name and the signature of the containing file.
	 *
	 * @return The signature
	 */
	@Override
	public final String getSignature() {
		final StringBuilder sb = new StringBuilder();
		sb.append(this.getName());
		sb.append(" : ");
		// For example, an enumerator "RED" in a file whose signature is "Color" gives "RED :
		// Color".
		sb.append(this.fDatatype.getSignature());
		return sb.toString();
	}
	
	/*
	 * (non javadoc)
	 * Returns the image of the member
	 * 
	 * @return The path to the image
	 */
	@Override
	public final String getImage() {
		return "images/member/enum_pub.png"; //$NON-NLS-1$
	}
	
	/*
	 * (non javadoc)
	 * Returns the EOedtElement type of the object.
	 * 
	 * @return The EOedtElement type
	 */
	@Override
	public final EOedtElement getType() {
		return EOedtElement.SOURCE_ENUMERATOR;
	}
	
	/**
	 * Returns the datatype of this enumerator, which is the
	 * source file it belongs to.
	 * 
	 * @return The datatype
	 */
	@Override
	public final IOedtElement getDatatype() {
		return this.fDatatype;
	}
	
	/**
	 * Returns the extent; an enumerator is never an array.
	 * 
	 * @return The extent
	 */
	@Override
	public final int getExtent() {
		// Zero is the "no array" value that the signature builders use to leave out brackets.
		return 0;
	}
}
