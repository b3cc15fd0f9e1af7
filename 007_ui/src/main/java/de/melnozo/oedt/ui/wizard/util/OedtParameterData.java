package de.melnozo.oedt.ui.wizard.util;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.member.EOedtParameter;

/**
 * Data container for an Oedt parameter.
 * <p>
 * Holds the order, I/O type, name, and data type of a parameter.
 * </p>
 */
public class OedtParameterData {

    /**
     * All fields are final, so an instance never changes; editing a parameter means replacing it
     * in the provider.
     */
    private final int fOrder;
    private final EOedtParameter fIOType;
    private final String fName;
    private final IOedtElement fDatatype;

    /**
     * Constructs a new parameter data instance.
     *
     * @param order The order of the parameter
     * @param ioType The I/O type of the parameter
     * @param name The name of the parameter
     * @param datatype The data type of the parameter
     */
    public OedtParameterData(int order, EOedtParameter ioType, String name, IOedtElement datatype) {
        // Values are stored as given. The order is not checked for range or uniqueness, and null
        // name, type or datatype are accepted here.
        fOrder = order;
        fIOType = ioType;
        fName = name;
        fDatatype = datatype;
    }

    /**
     * Returns the order of the parameter.
     *
     * @return The parameter order
     */
    public final int getOrder() {
        return fOrder;
    }

    /**
     * Returns the I/O type of the parameter.
     *
     * @return The parameter I/O type
     */
    public final EOedtParameter getParameterModifier() {
        return fIOType;
    }

    /**
     * Returns the name of the parameter.
     *
     * @return The parameter name
     */
    public final String getName() {
        return fName;
    }

    /**
     * Returns the data type of the parameter.
     *
     * @return The parameter data type
     */
    public final IOedtElement getDatatype() {
        return fDatatype;
    }

}
