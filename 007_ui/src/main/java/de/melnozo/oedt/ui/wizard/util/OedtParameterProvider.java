package de.melnozo.oedt.ui.wizard.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages a collection of {@link OedtParameterData} instances.
 * <p>
 * Provides methods to add, remove, clear, and retrieve parameters
 * used by Oedt wizards and dialogs.
 * </p>
 */
public class OedtParameterProvider {

    /**
     * Insertion order is kept and duplicates are allowed.
     */
    private final List<OedtParameterData> fParameters;

    /**
     * Constructs a new {@code OedtParameterProvider} instance.
     */
    public OedtParameterProvider() {
        fParameters = new ArrayList<>();
    }

    /**
     * Returns the modifiable list of parameter data objects.
     *
     * @return The list of {@link OedtParameterData}
     */
    public final List<OedtParameterData> getList() {
        // Returns the live list, so changes made through it show up in later getParameters calls
        // and in the table.
        return fParameters;
    }

    /**
     * Returns the collected parameters as an array.
     *
     * @return The array of parameters
     */
    public final OedtParameterData[] getParameters() {
        // A new array on each call; changing the array does not change the list.
        return fParameters.toArray(new OedtParameterData[fParameters.size()]);
    }

    /**
     * Adds a parameter to the list.
     *
     * @param parameter The parameter to add
     */
    public final void addParameter(OedtParameterData parameter) {
        fParameters.add(parameter);
    }

    /**
     * Remove a parameter from the list.
     *
     * @param parameter The parameter to remove
     */
    public final void removeParameter(OedtParameterData parameter) {
        // OedtParameterData does not override equals, so this removes by identity, and only the
        // first occurrence.
        fParameters.remove(parameter);
    }

    /**
     * Clears all parameters from the list.
     */
    public final void clearParameters() {
        fParameters.clear();
    }

}
