package de.melnozo.oedt.internal.core.project.model.member;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.member.IOedtSourceDestructor;

/**
 * Datenstrukturrepräsentation eines <code>destructor</code>.
 */
public class OedtSourceDestructor extends AbstractOedtSourceMemberContainer implements IOedtSourceDestructor {

    /**
     * Konstruktor der Klasse {@link OedtSourceDestructor}.
     * 
     * @param name         Name des <code>SourceElement</code>
     * @param parent       Elternelement
     * @param parentListID Listen-ID im Elternelement
     * @see OedtSourceDestructor
     */
    public OedtSourceDestructor(final String name, final IOedtElement parent, final int parentListID) {
        super(name, parent, parentListID);
    }
    
    /**
     * Kopierkonstruktor der Klasse {@link OedtSourceDestructor}.
     * 
     * @param name              Name des <code>SourceElement</code>
     * @param parent            Elternelement
     * @param sourceDestructor  Destructor, der kopiert werden soll
     * @see OedtSourceDestructor
     */
    public OedtSourceDestructor(final String name, final IOedtElement parent, final OedtSourceDestructor sourceDestructor) {
        // This class adds no fields, so the base constructor copies everything there is.
        super(name, parent, sourceDestructor);
    }

    /**
     * Returns a signature of the Oedt source element. For a
     * destructor this is:
     * <ul>
     * <li>{@link OedtSourceDestructor#getName()}
     * </ul>
     *
     * @return The signature
     */
    @Override
    public String getSignature() {
        // The signature is only the name, with no parameter list, unlike functions and methods.
        return this.getName();
    }
    
    /**
     * Returns the EOedtElement type of the object.
     * 
     * @return The EOedtElement type
     */
    @Override
    public final EOedtElement getType() {
        return EOedtElement.SOURCE_DESTRUCTOR;
    }

    /**
     * Returns the image of the member
     * 
     * @return The path to the image
     */
    @Override
    public final String getImage() {
        // Every destructor gets the same image whatever its access level, since getAccess is not
        // read here.
        return "images/member/destructor_pub.png"; //$NON-NLS-1$
    }

}
