package de.melnozo.oedt.ui.wizard.util;

import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.member.EOedtAccess;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.ui.editor.IOedtEditor;

import java.util.ArrayList;
import java.util.List;

/**
 * Central data container for Oedt wizard operations.
 * <p>
 * Stores all wizard input data including method details, properties, insertion options,
 * parameters, and selection states used during Oedt code generation.
 * </p>
 */
public class OedtWizardData {

    private final IOedtEditor fEditor;
    /**
     * Kept by reference, not copied. Must hold at least one entry, because the constructor selects
     * the first.
     */
    private final List<OedtWizardInsertion> fInsertions;
    private final OedtParameterProvider fParameterProvider;
    /**
     * Starts as the first insertion. It is not tied to the list afterwards, since setInsertion
     * stores any value.
     */
    private OedtWizardInsertion fInsertion;
    /**
     * The class, Get and Set access modifiers all default to PUBLIC.
     */
    private EOedtAccess fAccessModifier;
    private EOedtAccess fGetModifier;
    private EOedtAccess fSetModifier;
    private String fName;
    /**
     * Defaults to CHARACTER, so a datatype is present until a caller replaces it. setDatatype
     * accepts null.
     */
    private IOedtElement fDatatype;
    /**
     * Defaults to 0 and is stored as given; negative values are not rejected.
     */
    private int fExtent;
    /**
     * Starts empty and setInitial maps null to an empty string, so this field is never null.
     */
    private String fInitial;
    /**
     * Starts as an empty mutable list. setAnnotation replaces it by reference and accepts null.
     */
    private List<String> fAnnotation;
    /**
     * Starts empty, but unlike the initial value, setComment stores null as given.
     */
    private String fComment;
    /**
     * All flags start false until a page sets them, including readable, writable and every
     * generate or insert option.
     */
    private boolean fInsertAbstract;
    private boolean fInsertFinal;
    private boolean fInsertCatch;
    private boolean fInsertFinally;
    private boolean fInsertStatic;
    private boolean fInsertOverride;
    private boolean fInsertBody;
    private boolean fInsertNoUndo;
    private boolean fUseExtent;
    private boolean fUseInitial;
    private boolean fGenerateBody;
    private boolean fGenerateGetBody;
    private boolean fGenerateSetBody;
    private boolean fIsWritable;
    private boolean fIsReadable;
    private boolean fIsTestMethod;
    private boolean fCopyAnnotation;
    private boolean fGenerateComment;
    private boolean fCopyComment;
    /**
     * Null until set. getCheckedElements hides this by returning an empty array.
     */
    private Object[] fCheckedElements;

    /**
     * Constructs a new {@code OedtWizardData} instance.
     *
     * @param editor The Oedt editor associated with the wizard
     * @param insertions The possible insertion points for code
     */
    public OedtWizardData(IOedtEditor editor, List<OedtWizardInsertion> insertions) {
        fEditor = editor;
        fInsertions = insertions;
        // Throws IndexOutOfBoundsException for an empty list.
        fInsertion = insertions.get(0);
        fParameterProvider = new OedtParameterProvider();
        fAccessModifier = EOedtAccess.PUBLIC;
        fGetModifier = EOedtAccess.PUBLIC;
        fSetModifier = EOedtAccess.PUBLIC;
        fDatatype = EOedtDatatype.CHARACTER;
        // Starts empty, but setName stores null as given.
        fName = "";
        fInitial = "";
        fAnnotation = new ArrayList<>();
        fComment = "";
    }

    /**
     * Returns the name of the method or property.
     *
     * @return The name
     */
    public final String getName() {
        return fName;
    }

    /**
     * Sets the name of the method or property.
     *
     * @param name The name to set
     */
    public final void setName(String name) {
        fName = name;
    }

    /**
     * Returns the initial value of the property.
     *
     * @return The initial value
     */
    public final String getInitial() {
        return fInitial;
    }

    /**
     * Sets the initial value of the property.
     *
     * @param initial The initial value to set
     */
    public final void setInitial(String initial) {
        // Null becomes an empty string, so code reading the initial value needs no null check.
        fInitial = (initial == null) ? "" : initial;
    }

    /**
     * Checks whether an initial value is used.
     *
     * @return {@code true} if an initial value should be generated, {@code false} otherwise
     */
    public final boolean isUseInitial() {
        return fUseInitial;
    }

    /**
     * Sets whether an initial value is used.
     *
     * @param useInitial {@code true} to use an initial value, {@code false} otherwise
     */
    public final void setUseInitial(boolean useInitial) {
        fUseInitial = useInitial;
    }

    /**
     * Checks whether the extent is used.
     *
     * @return {@code true} if the extent should be generated, {@code false} otherwise
     */
    public final boolean isUseExtent() {
        return fUseExtent;
    }

    /**
     * Sets whether the extent is used.
     *
     * @param useExtent {@code true} to use the extent, {@code false} otherwise
     */
    public final void setUseExtent(boolean useExtent) {
        fUseExtent = useExtent;
    }

    /**
     * Checks whether a body should be generated.
     *
     * @return {@code true} if a body should be generated, {@code false} otherwise
     */
    public final boolean isGenerateBody() {
        return fGenerateBody;
    }

    /**
     * Sets whether a body should be generated.
     *
     * @param generateBody {@code true} to generate a body, {@code false} otherwise
     */
    public final void setGenerateBody(boolean generateBody) {
        fGenerateBody = generateBody;
    }

    /**
     * Checks whether a getter body should be generated.
     *
     * @return {@code true} if a getter body should be generated, {@code false} otherwise
     */
    public final boolean isGenerateGetBody() {
        return fGenerateGetBody;
    }

    /**
     * Sets whether a getter body should be generated.
     *
     * @param generateGetBody {@code true} to generate a getter body, {@code false} otherwise
     */
    public final void setGenerateGetBody(boolean generateGetBody) {
        fGenerateGetBody = generateGetBody;
    }

    /**
     * Checks whether a setter body should be generated.
     *
     * @return {@code true} if a setter body should be generated, {@code false} otherwise
     */
    public final boolean isGenerateSetBody() {
        return fGenerateSetBody;
    }

    /**
     * Sets whether a setter body should be generated.
     *
     * @param generateSetBody {@code true} to generate a setter body, {@code false} otherwise
     */
    public final void setGenerateSetBody(boolean generateSetBody) {
        fGenerateSetBody = generateSetBody;
    }

    /**
     * Returns the extent if applicable.
     *
     * @return The extent
     */
    public final int getExtent() {
        return fExtent;
    }

    /**
     * Sets the extent if applicable.
     *
     * @param extent The extent to set
     */
    public final void setExtent(int extent) {
        // No range check; the value is stored even when the extent is not in use.
        fExtent = extent;
    }

    /**
     * Returns the parameter provider for the method.
     *
     * @return The parameter provider
     */
    public final OedtParameterProvider getParameterProvider() {
        // The same provider for the whole life of this object; its list is changed only through
        // the provider.
        return fParameterProvider;
    }

    /**
     * Returns the source file being modified.
     *
     * @return The source file
     */
    public final IOedtSourceFile getSourceFile() {
        // Asked from the editor on each call, not cached, so it follows the editor's current
        // source file.
        return fEditor.getSourceFile();
    }

    /**
     * Returns the Oedt editor associated with this wizard.
     *
     * @return The editor
     */
    public final IOedtEditor getEditor() {
        return fEditor;
    }

    /**
     * Returns the possible insertion points for code.
     *
     * @return The list of insertion points
     */
    public final List<OedtWizardInsertion> getInsertions() {
        // The same list passed to the constructor; later changes to it are visible here.
        return fInsertions;
    }

    /**
     * Returns the selected insertion point.
     *
     * @return The selected insertion
     */
    public final OedtWizardInsertion getInsertion() {
        return fInsertion;
    }

    /**
     * Sets the selected insertion point.
     *
     * @param insertion The insertion point to set
     */
    public final void setInsertion(OedtWizardInsertion insertion) {
        // Not checked against getInsertions; any value, including null, is stored.
        fInsertion = insertion;
    }

    /**
     * Sets the data type of the method or property.
     *
     * @param oedtElement The data type element to set
     */
    public final void setDatatype(IOedtElement oedtElement) {
        fDatatype = oedtElement;
    }

    /**
     * Returns the data type of the method or property.
     *
     * @return The data type element
     */
    public final IOedtElement getDatatype() {
        return fDatatype;
    }

    /**
     * Returns the access modifier for the method or property.
     *
     * @return The access modifier
     */
    public final EOedtAccess getAccessModifier() {
        return fAccessModifier;
    }

    /**
     * Sets the access modifier for the method or property.
     *
     * @param accessModifier The access modifier to set
     */
    public final void setAccessModifier(EOedtAccess accessModifier) {
        fAccessModifier = accessModifier;
    }

    /**
     * Checks whether the abstract modifier should be inserted.
     *
     * @return {@code true} if the abstract modifier should be inserted, {@code false} otherwise
     */
    public final boolean insertAbstract() {
        return fInsertAbstract;
    }

    /**
     * Sets whether the abstract modifier should be inserted.
     *
     * @param insertAbstract {@code true} to insert the abstract modifier, {@code false} otherwise
     */
    public final void setInsertAbstract(boolean insertAbstract) {
        fInsertAbstract = insertAbstract;
    }

    /**
     * Checks whether the no-undo modifier should be inserted.
     *
     * @return {@code true} if the no-undo modifier should be inserted, {@code false} otherwise
     */
    public final boolean insertNoUndo() {
        return fInsertNoUndo;
    }

    /**
     * Sets whether the no-undo modifier should be inserted.
     *
     * @param insertNoUndo {@code true} to insert the no-undo modifier, {@code false} otherwise
     */
    public final void setInsertNoUndo(boolean insertNoUndo) {
        fInsertNoUndo = insertNoUndo;
    }

    /**
     * Checks whether the final modifier should be inserted.
     *
     * @return {@code true} if the final modifier should be inserted, {@code false} otherwise
     */
    public final boolean insertFinal() {
        return fInsertFinal;
    }

    /**
     * Sets whether the final modifier should be inserted.
     *
     * @param insertFinal {@code true} to insert the final modifier, {@code false} otherwise
     */
    public final void setInsertFinal(boolean insertFinal) {
        fInsertFinal = insertFinal;
    }

    /**
     * Checks whether the catch method should be generated.
     *
     * @return {@code true} if the catch method should be generated, {@code false} otherwise
     */
    public final boolean insertCatch() {
        return fInsertCatch;
    }

    /**
     * Sets whether the catch method should be generated.
     *
     * @param insertCatch {@code true} to generate the catch method, {@code false} otherwise
     */
    public final void setInsertCatch(boolean insertCatch) {
        fInsertCatch = insertCatch;
    }

    /**
     * Checks whether the finally method should be generated.
     *
     * @return {@code true} if the finally method should be generated, {@code false} otherwise
     */
    public final boolean insertFinally() {
        return fInsertFinally;
    }

    /**
     * Sets whether the finally method should be generated.
     *
     * @param insertFinally {@code true} to generate the finally method, {@code false} otherwise
     */
    public final void setInsertFinally(boolean insertFinally) {
        fInsertFinally = insertFinally;
    }

    /**
     * Checks whether the static modifier should be inserted.
     *
     * @return {@code true} if the static modifier should be inserted, {@code false} otherwise
     */
    public final boolean insertStatic() {
        return fInsertStatic;
    }

    /**
     * Sets whether the static modifier should be inserted.
     *
     * @param insertStatic {@code true} to insert the static modifier, {@code false} otherwise
     */
    public final void setInsertStatic(boolean insertStatic) {
        fInsertStatic = insertStatic;
    }

    /**
     * Checks whether the (@Override) annotation should be generated.
     *
     * @return {@code true} if the (@Override) annotation should be generated, {@code false} otherwise
     */
    public final boolean insertOverride() {
        return fInsertOverride;
    }

    /**
     * Sets whether the (@Override) annotation should be generated.
     *
     * @param override {@code true} to generate the (@Override) annotation, {@code false} otherwise
     */
    public final void setInsertOverride(boolean override) {
        fInsertOverride = override;
    }

    /**
     * Checks whether a method body should be generated.
     *
     * @return {@code true} if a method body should be generated, {@code false} otherwise
     */
    public final boolean insertBody() {
        return fInsertBody;
    }

    /**
     * Sets whether a method body should be generated.
     *
     * @param insertBody {@code true} to generate a method body, {@code false} otherwise
     */
    public final void setInsertBody(boolean insertBody) {
        fInsertBody = insertBody;
    }

    /**
     * Returns the access modifier for the Get-method.
     *
     * @return The Get access modifier
     */
    public final EOedtAccess getGetModifier() {
        return fGetModifier;
    }

    /**
     * Sets the access modifier for the Get-method.
     *
     * @param getModifier The Get access modifier to set
     */
    public final void setGetModifier(EOedtAccess getModifier) {
        fGetModifier = getModifier;
    }

    /**
     * Returns the access modifier for the Set-method.
     *
     * @return The Set access modifier
     */
    public final EOedtAccess getSetModifier() {
        return fSetModifier;
    }

    /**
     * Sets the access modifier for the Set-method.
     *
     * @param setModifier The Set access modifier to set
     */
    public final void setSetModifier(EOedtAccess setModifier) {
        fSetModifier = setModifier;
    }

    /**
     * Checks whether the property is writable.
     *
     * @return {@code true} if the property should be writable, {@code false} otherwise
     */
    public final boolean isIsWritable() {
        return fIsWritable;
    }

    /**
     * Sets whether the property is writable.
     *
     * @param isWritable {@code true} to make the property writable, {@code false} otherwise
     */
    public final void setIsWritable(boolean isWritable) {
        fIsWritable = isWritable;
    }

    /**
     * Checks whether the property is readable.
     *
     * @return {@code true} if the property should be readable, {@code false} otherwise
     */
    public final boolean isIsReadable() {
        return fIsReadable;
    }

    /**
     * Sets whether the property is readable.
     *
     * @param isReadable {@code true} to make the property readable, {@code false} otherwise
     */
    public final void setIsReadable(boolean isReadable) {
        fIsReadable = isReadable;
    }

    /**
     * Checks whether the method should be marked as a test method.
     *
     * @return {@code true} if the method should be a test method, {@code false} otherwise
     */
    public final boolean isTestMethod() {
        return fIsTestMethod;
    }

    /**
     * Sets whether the method should be marked as a test method.
     *
     * @param isTestMethod {@code true} to mark as a test method, {@code false} otherwise
     */
    public final void setIsTestMethod(boolean isTestMethod) {
        fIsTestMethod = isTestMethod;
    }

    /**
     * Returns the checked tree elements for override implementation.
     *
     * @return The checked elements
     */
    public final Object[] getCheckedElements() {
        // Never null: an empty array when nothing is set, otherwise the stored array itself, so a
        // caller changing it changes this state.
        return (fCheckedElements == null) ? new Object[0] : fCheckedElements;
    }

    /**
     * Sets the checked tree elements for override implementation.
     *
     * @param elements The elements to set as checked
     */
    public final void setCheckedElements(Object[] elements) {
        // Stored by reference. Passing null restores the empty result.
        fCheckedElements = elements;
    }

    /**
     * Checks whether annotations should be copied.
     *
     * @return {@code true} if annotations should be copied, {@code false} otherwise
     */
    public final boolean copyAnnotations() {
        return fCopyAnnotation;
    }

    /**
     * Checks whether comments should be copied.
     *
     * @return {@code true} if comments should be copied, {@code false} otherwise
     */
    public final boolean copyComment() {
        return fCopyComment;
    }

    /**
     * Checks whether comments should be generated.
     *
     * @return {@code true} if comments should be generated, {@code false} otherwise
     */
    public final boolean generateComment() {
        return fGenerateComment;
    }

    /**
     * Sets whether annotations should be copied.
     *
     * @param copyAnnotation {@code true} to copy annotations, {@code false} otherwise
     */
    public final void setCopyAnnotation(boolean copyAnnotation) {
        fCopyAnnotation = copyAnnotation;
    }

    /**
     * Sets whether comments should be copied.
     *
     * @param copyComment {@code true} to copy comments, {@code false} otherwise
     */
    public final void setCopyComment(boolean copyComment) {
        fCopyComment = copyComment;
    }

    /**
     * Sets whether comments should be generated.
     *
     * @param generateComment {@code true} to generate comments, {@code false} otherwise
     */
    public final void setGenerateComment(boolean generateComment) {
        fGenerateComment = generateComment;
    }

    /**
     * Sets the annotation.
     *
     * @param annotation The annotation to set
     */
    public final void setAnnotation(List<String> annotation) {
        // The caller's list replaces the default one and is kept by reference.
        fAnnotation = annotation;
    }

    /**
     * Sets the comment.
     *
     * @param comment The comment to set
     */
    public final void setComment(String comment) {
        fComment = comment;
    }

    /**
     * Returns the annotation.
     *
     * @return The annotation
     */
    public final List<String> getAnnotation() {
        // Returns the live list; adding to it changes this data directly.
        return fAnnotation;
    }

    /**
     * Returns the comment.
     *
     * @return The comment
     */
    public final String getComment() {
        return fComment;
    }

}
