package de.melnozo.oedt.ui.text.using;

/**
 * Contains the basic elements of an using statement 
 */
public class OedtUsingElement {

  /**
   * Immutable: all three values are fixed by the constructor.
   */
  private final String fQualifiedName;
  private final String fFromPhrase;
  /**
   * Length of the longest qualified name in the batch this element was created with, or 0 when the
   * from phrases are not aligned.
   */
  private final int fMaxLength;

  /**
   * Constructor of {@link OedtUsingElement}
   *
   * @param qualifiedUsingName
   * @param fromPhrase
   * @param maxLength
   */
  public OedtUsingElement(String qualifiedUsingName, String fromPhrase, int maxLength) {
    fQualifiedName = qualifiedUsingName;
    fFromPhrase = fromPhrase;
    fMaxLength = maxLength;
  }

  /**
   * Get the qualified name of the using element
   *
   * @return Qualified name of the using element
   */
  public final String getQualifiedName() {
    return fQualifiedName;
  }

  /**
   * Get the from phrase for the using element
   *
   * @return From phrase for the using element
   */
  public final String getFromPhrase() {
    return fFromPhrase;
  }

  /**
   * Get the maximum length of the qualified name within this using element
   *
   * @return Maximum length of qualified names within this using element
   */
  public final int getMaxLength() {
    return fMaxLength;
  }

}
