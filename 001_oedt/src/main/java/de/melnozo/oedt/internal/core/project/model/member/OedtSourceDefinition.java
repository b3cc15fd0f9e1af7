package de.melnozo.oedt.internal.core.project.model.member;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceDefinition;

import java.util.Collection;

/**
 * Datenstrukturrepräsentation einer Definitionsstelle.
 */
public class OedtSourceDefinition extends AbstractOedtSourceMember implements IOedtSourceDefinition {

    /**
     * Resolved class of this definition. It is filled on first use by getDefinitionClass or set
     * directly by setDefinition, and copies share the same reference.
     */
    private IOedtElement fClass;
    private boolean      fIsSuperClass;
    
    /**
     * Konstruktor der Klasse {@link OedtSourceDefinition}.
     * 
     * @param name         Name des <code>SourceElement</code>
     * @param parent       Elternelement
     * @param parentListID Listen-ID im Elternelement
     * @see OedtSourceDefinition
     */
    public OedtSourceDefinition(final String name, final IOedtElement parent, final int parentListID) {
        super(name, parent, parentListID);
    }
    
    /**
     * Kopierkonstruktor der Klasse {@link OedtSourceDefinition}.
     * 
     * @param name             Name des <code>SourceElement</code>
     * @param parent           Elternelement
     * @param sourceDefinition Definition, die kopiert werden soll
     * @see OedtSourceDefinition
     */
    public OedtSourceDefinition(final String name, final IOedtElement parent, final OedtSourceDefinition sourceDefinition) {
        super(name, parent, sourceDefinition);
        // Copying the resolved class means a copy skips the provider lookup if the source had
        // already resolved it.
        this.fClass = sourceDefinition.fClass;
        this.fIsSuperClass = sourceDefinition.fIsSuperClass;
    }

    /**
     * Gibt die Signatur eines <code>SourceElement</code>-Objektes zurück.
     * Für eine Definition ist dies:
     * <ul>
     * <li>{@link OedtSourceDefinition#getName()}
     * </ul>
     *
     * @return Signatur eines <code>SourceElement</code>-Objektes.
     */
    @Override
    public final String getSignature() {
        return this.getName();
    }
    
    /**
     * Gibt das Image des Elements zurück.
     * 
     * @return Pfad des Images
     */
    @Override
    public final String getImage() {
        // This call runs the lookup and stores its result in fClass, so the branches below can
        // read fClass directly.
        if(this.getDefinitionClass() == null) {
            return "images/member/class.png"; //$NON-NLS-1$
        }
        else if(this.fClass.getType() == EOedtElement.ASSEMBLY_FILE) {
            return ((IOedtAssemblyFile)this.fClass).getImage();
        }
        else if(this.fClass.getType() == EOedtElement.SOURCE_FILE) {
            return ((IOedtSourceFile)this.fClass).getImage();
        }
        else if(this.fClass.getType() == EOedtElement.PROCLIB_FILE) {
            return ((IOedtProclibFile)this.fClass).getImage();
        }
        // A resolved class of any other element type gets the plain class image.
        return "images/member/class.png"; //$NON-NLS-1$
    }
    
    /**
     * Gibt den EOedtElement Typ des Objektes zurück.
     * 
     * @return EOedtElement Typ
     */
    @Override
    public final EOedtElement getType() {
        return EOedtElement.SOURCE_DEFINITION;
    }
    
    /**
     * Gibt die Daten des Elements zurück.
     * 
     * @return Daten des Elements
     */
    @Override
    public final Collection<? extends IOedtElement> getChildren() {
        // Once resolved, the children shown are those of the class, not of this definition.
        return (this.getDefinitionClass() == null) ? super.getChildren() : this.getDefinitionClass().getChildren();
    }
    
    /**
     * Wird zurückgegeben, ob dieses Element Daten beinhaltet.
     * 
     * @return Flage auf Elementdaten
     */
    @Override
    public final boolean hasChildren() {
        // There are no children without a resolved class, and none when the class resolves to the
        // very file this definition belongs to.
        return(this.getDefinitionClass() == null) ? false : !this.getDefinitionClass().equals(this.getFile());
    }
    
    /**
     * Gets the definition class of class inheritance. The class is looked up
     * by name via the provider on first access; returns null if the provider
     * does not find it.
     * 
     * @return The definition class
     */
    @Override
    public final IOedtElement getDefinitionClass() {
        // A null result is not stored, so an unresolved name is looked up again on every call.
        if(this.fClass == null) {
            this.fClass = this.getProvider().getClass(this.getFile(), this.getName());
        }
        return this.fClass;
    }
    
    /**
     * Gets if the in target class defined definition is a super class. Returns
     * true if the name of the definition belongs to a super class.
     * 
     * @return Flage on parent class/interface
     */
    @Override
    public final boolean isSuperClass() {
        return this.fIsSuperClass;
    }
    
    /**
     * Setzt, ob diese Definition eine Oberklasse ist.
     * 
     * @param isSuperClass Flage on parent class/interface
     */
    public final void setIsSuperClass(final boolean isSuperClass) {
        this.fIsSuperClass = isSuperClass;
    }
    
    /**
     * Setzt die Definition des Elements.
     * 
     * @param definition Definition des Elements
     */
    public final void setDefinition(final IOedtElement definition) {
        // This replaces any earlier lookup result. Passing null makes the next getDefinitionClass
        // call ask the provider again.
        this.fClass = definition;
    }
    
}
