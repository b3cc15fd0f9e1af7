/*
 * Builds the text of a block of using statements from model elements. createUsingStatements turns
 * each source, assembly or proclib element (or constructor, via its file) into an OedtUsingElement
 * and skips elements it already holds. sortUsingStatements then orders them by qualified name, and
 * getUsingStatement renders each one, placing the annotations of a matching existing using above
 * it. The list and the set accumulate across calls, so later batches are appended to earlier ones.
 */
package de.melnozo.oedt.ui.text.using;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyElement;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyConstructor;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.core.model.member.IOedtUsing;
import de.melnozo.oedt.core.proclib.model.IOedtProclibElement;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibConstructor;
import de.melnozo.oedt.core.project.model.IOedtSourceElement;
import de.melnozo.oedt.core.project.model.member.IOedtSourceConstructor;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Generator of {@link IOedtUsingStatementGenerator}
 */
public class OedtUsingStatementGenerator implements IOedtUsingStatementGenerator {

  private final IOedtKeywordCase fKeywordCase;
  private final String fLineDelim;
  /**
   * Statements in insertion order until sortUsingStatements reorders them; each entry is rendered
   * once by getUsingStatement.
   */
  private final List<OedtUsingElement> fUsings;
  /**
   * Elements already turned into a statement; only elements that produced a non-null
   * OedtUsingElement are added here.
   */
  private final Set<IOedtElement> fElements;

  /**
   * Constructor of {@link OedtUsingStatementGenerator}
   *
   * @param keywordCase     Keyword case set for the source file
   * @param lineDelim       Line delimiter set for the source file
   */
  public OedtUsingStatementGenerator(IOedtKeywordCase keywordCase, String lineDelim) {
    this.fKeywordCase = keywordCase;
    this.fLineDelim = lineDelim;
    this.fUsings = new ArrayList<>();
    this.fElements = new HashSet<>();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void createUsingStatements(List<IOedtElement> elements) {
    int maxLength = 0;

    // Only with FROM alignment enabled is the longest qualified name of this batch measured;
    // otherwise maxLength stays 0.
    if (OedtUIPreferences.isUsingAlignFromPhrase()) {
      int length = 0;

      for (IOedtElement element : elements) {
        length = this.getQualifiedUsingNameLength(element);
        if (length > maxLength)
          maxLength = length;
      }
    }

    for (IOedtElement element : elements) {
      this.createUsingStatement(element, maxLength);
    }
  }

  private void createUsingStatement(IOedtElement element, int maxLength) {
    // The check uses the element's equals and hashCode through the HashSet, so a repeated element
    // adds no second statement.
    if (!fElements.contains(element)) {
      this.addNewUsingStatement(element, maxLength);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void sortUsingStatements() {
    Collections.sort(fUsings, Comparator.comparing(OedtUsingElement::getQualifiedName));
  }

  private int getQualifiedUsingNameLength(IOedtElement element) {
    String qualifiedName = "";

    IOedtSourceElement sourceElement = this.getSourceElement(element);
    if (sourceElement != null)
      qualifiedName = this.getQualifiedUsingName(sourceElement);

    IOedtAssemblyElement assemblyElement = this.getAssemblyElement(element);
    if (assemblyElement != null)
      qualifiedName = this.getQualifiedUsingName(assemblyElement);

    // The three checks run in sequence, and a later match overwrites an earlier name, so a proclib
    // match wins over assembly and source.
    IOedtProclibElement proclibElement = this.getProclibElement(element);
    if (proclibElement != null)
      qualifiedName = this.getQualifiedUsingName(proclibElement);

    // A null name counts as length 0, so it never raises maxLength.
    return (qualifiedName == null) ? 0 : qualifiedName.length();
  }

  private void addNewUsingStatement(IOedtElement element, int maxLength) {
    OedtUsingElement usingElement = null;

    IOedtSourceElement sourceElement = this.getSourceElement(element);
    if (sourceElement != null)
      usingElement = this.generateUsingForSource(sourceElement, maxLength);

    IOedtAssemblyElement assemblyElement = this.getAssemblyElement(element);
    if (assemblyElement != null)
      usingElement = this.generateUsingForAssembly(assemblyElement, maxLength);

    IOedtProclibElement proclibElement = this.getProclibElement(element);
    if (proclibElement != null)
      usingElement = this.generateUsingForProclib(proclibElement, maxLength);

    // A null result, from an unmatched element or an empty qualified name, is not recorded, so the
    // same element is tried again in a later call.
    if (usingElement != null) {
      fUsings.add(usingElement);
      fElements.add(element);
    }
  }

  /**
   * An element with type SOURCE_CONSTRUCTOR must implement IOedtSourceConstructor, or the cast
   * fails; its file is then used as the element.
   */
  private IOedtSourceElement getSourceElement(IOedtElement element) {
    if (element instanceof IOedtSourceElement) {
      return (IOedtSourceElement) element;
    } else if (element.getType() == EOedtElement.SOURCE_CONSTRUCTOR) {
      return ((IOedtSourceConstructor) element).getFile();
    } else {
      return null;
    }
  }

  private IOedtAssemblyElement getAssemblyElement(IOedtElement element) {
    if (element instanceof IOedtAssemblyElement) {
      return (IOedtAssemblyElement) element;
    } else if (element.getType() == EOedtElement.ASSEMBLY_CONSTRUCTOR) {
      return ((IOedtAssemblyConstructor) element).getFile();
    } else {
      return null;
    }
  }

  private IOedtProclibElement getProclibElement(IOedtElement element) {
    if (element instanceof IOedtProclibElement) {
      return (IOedtProclibElement) element;
    } else if (element.getType() == EOedtElement.PROCLIB_CONSTRUCTOR) {
      return ((IOedtProclibConstructor) element).getFile();
    } else {
      return null;
    }
  }

  private OedtUsingElement generateUsingForSource(IOedtSourceElement element, int maxLength) {
    String qualifiedName = this.getQualifiedUsingName(element);
    if (!qualifiedName.isEmpty()) {
      String fromPhrase = "";
      if (OedtUIPreferences.isUsingSourceAddFromPropath())
        fromPhrase = fKeywordCase.getPropath();
      return new OedtUsingElement(qualifiedName, fromPhrase, maxLength);
    }
    return null;
  }

  private OedtUsingElement generateUsingForAssembly(IOedtAssemblyElement element, int maxLength) {
    String qualifiedName = this.getQualifiedUsingName(element);
    if (!qualifiedName.isEmpty()) {
      String fromPhrase = "";
      // OpenEdge library assemblies take the propath keyword, and other assemblies take the
      // assembly keyword.
      if (OedtUIPreferences.isUsingAssemblyAddFromAssembly())
        fromPhrase = (element.isOpenEdgeLibrary()) ? fKeywordCase.getPropath() : fKeywordCase.getAssembly();
      return new OedtUsingElement(qualifiedName, fromPhrase, maxLength);
    }
    return null;
  }

  private OedtUsingElement generateUsingForProclib(IOedtProclibElement element, int maxLength) {
    String qualifiedName = this.getQualifiedUsingName(element);
    if (!qualifiedName.isEmpty()) {
      String fromPhrase = "";
      if (OedtUIPreferences.isUsingProclibAddFromPropath())
        fromPhrase = fKeywordCase.getPropath();
      return new OedtUsingElement(qualifiedName, fromPhrase, maxLength);
    }
    return null;
  }

  private String getQualifiedUsingName(IOedtSourceElement element) {
    return element.getQualifiedUsingName(OedtUIPreferences.isUsingSourceWildcard());
  }

  private String getQualifiedUsingName(IOedtAssemblyElement element) {
    return element.getQualifiedUsingName(OedtUIPreferences.isUsingAssemblyWildcard());
  }

  private String getQualifiedUsingName(IOedtProclibElement element) {
    return element.getQualifiedUsingName(OedtUIPreferences.isUsingProclibWildcard());
  }

  private String generateUsingStatement(OedtUsingElement usingElement) {
    StringBuilder sb = new StringBuilder();

    sb.append(fKeywordCase.getUsing());
    sb.append(" ");
    sb.append(usingElement.getQualifiedName());
    if (!usingElement.getFromPhrase().isEmpty()) {
      // Pads by maxLength minus the name length so the FROM keywords line up: with names of
      // lengths 3 and 6 and maxLength 6, the shorter name gets 3 padding characters.
      sb.append(OedtString.padLeft("", (usingElement.getMaxLength() - usingElement.getQualifiedName().length())));
      sb.append(" ");
      sb.append(fKeywordCase.getFrom());
      sb.append(" ");
      sb.append(usingElement.getFromPhrase());
    }

    sb.append(".");
    sb.append(fLineDelim);

    return sb.toString();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final String getUsingStatement(List<IOedtUsing> validUsings) {
    StringBuilder sb = new StringBuilder(1000);

    for (OedtUsingElement usingElement : fUsings) {
      sb.append(this.getAnnotation(usingElement, validUsings));
      sb.append(this.generateUsingStatement(usingElement));
    }

    // trim drops the line delimiter after the last statement.
    return sb.toString().trim();
  }

  private String getAnnotation(OedtUsingElement usingElement, List<IOedtUsing> validUsings) {
    StringBuilder sb = new StringBuilder();

    for (IOedtUsing using : validUsings) {
      // Usings without annotations are passed over, so a later using with the same name and
      // annotations can still match.
      if (using.getAnnotations().isEmpty())
        continue;

      String usingName = using.getUsingName();
      // The match compares the existing using's name with the generated qualified name exactly,
      // wildcard form included.
      if (usingName.equals(usingElement.getQualifiedName())) {

        for (String annotation : using.getAnnotations()) {
          sb.append(annotation);
          sb.append(fLineDelim);
        }
        // Only the first matching using contributes annotations, each on its own line before the
        // statement.
        break;
      }
    }

    return sb.toString();
  }
}
