package de.melnozo.oedt.ui.wizard.util;

/**
 * Enumeration for insertion options within the Oedt wizard.
 * <p>
 * Defines the possible insertion positions for new elements within the editor view.
 * </p>
 */
public enum EOedtWizardInsertion {
    
    /**
     * Insert alphabetically within its group.
     */
    ALPHABETICAL,
    
    /**
     * Insert at the current cursor position.
     */
    CURRENT_CURSOR,
    
    /**
     * Insert at the first position in its group.
     */
    FIRST,
    
    /**
     * Insert at the last position in its group.
     */
    LAST,
    
    /**
     * Insert at the member set's position.
     */
    MEMBER;
    
}
