/*
 * Binds a shared OedtWizardData to SWT widgets for wizard pages: an insertion-position combo, a
 * datatype combo with a browse button, and a parameter table with an add dialog, plus dialogs for
 * picking a class or a database table. Every helper reads fWizardData, so initialize must run
 * before createControl or any register method. Datatype state lives in two parallel lists, where
 * index i of the name list names element i of the element list. Typed text that names no list
 * entry is parked in fTempDatatype until checkDatatype resolves it against the project's classes.
 */
package de.melnozo.oedt.ui.wizard.page;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.database.model.IOedtDatabaseProject;
import de.melnozo.oedt.core.database.model.IOedtDatabaseTable;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceProject;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;
import de.melnozo.oedt.ui.views.OedtLabelProvider;
import de.melnozo.oedt.ui.wizard.util.OedtParameterContentProvider;
import de.melnozo.oedt.ui.wizard.util.OedtParameterData;
import de.melnozo.oedt.ui.wizard.util.OedtParameterLabelProvider;
import de.melnozo.oedt.ui.wizard.util.OedtWizardData;
import de.melnozo.oedt.ui.wizard.util.OedtWizardInsertion;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.TwoPaneElementSelector;

public abstract class AbstractOedtWizardPage extends WizardPage {

    /**
     * Shared model for the whole wizard; it stays null until initialize is called.
     */
    protected OedtWizardData fWizardData;
    /**
     * Kept index-aligned with fDatatypeNames and with the combo items, so a combo index can be
     * used directly on this list.
     */
    private final List<IOedtElement> fDatatypes = new ArrayList<>();
    private final List<String> fDatatypeNames = new ArrayList<>();
    /**
     * Free text typed into the datatype combo that matched no known name; null whenever the
     * datatype in fWizardData is already resolved.
     */
    private String fTempDatatype;

    public AbstractOedtWizardPage(String pageName) {
        super(pageName);
    }

    public final void initialize(OedtWizardData wizardData) {
        fWizardData = wizardData;
    }

    /**
     * Starts from the set returned by computeClassParentsRecursive and adds the interface
     * hierarchy to it only when the source file is not itself an interface.
     */
    protected final Set<IOedtElement> getOverrideImplementElements() {
        IOedtSourceFile sourceFile = fWizardData.getSourceFile();
        Set<IOedtElement> elements = sourceFile.computeClassParentsRecursive();
        if(!sourceFile.isInterface()) {
            elements.addAll(sourceFile.computeInterfacesRecursive());
        }
        return elements;
    }

    protected final void registerInsertionPositionCombo(final Combo insertionCombo) {
        List<OedtWizardInsertion> insertions = fWizardData.getInsertions();
        String[] itemNames = new String[insertions.size()];
        // Names are filled in list order, so a combo index maps straight to the same index in
        // insertions.
        for(int i = 0; i < insertions.size(); i++) itemNames[i] = insertions.get(i).getDisplayName();
        insertionCombo.setItems(itemNames);
        // Selecting from code fires no SWT selection event, so the insertion in fWizardData is not
        // set here.
        insertionCombo.select(0);

        insertionCombo.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                int index = insertionCombo.getSelectionIndex();
                fWizardData.setInsertion(insertions.get(index));
            }
        });
    }

    protected final void registerDatatypesCombo(final CCombo datatypeCombo, final Button btnBrowse, final EOedtDatatype[] elements) {
        for(EOedtDatatype element : elements) {
            fDatatypeNames.add(element.getName());
            fDatatypes.add(element);
        }
        datatypeCombo.setItems(fDatatypeNames.toArray(new String[fDatatypeNames.size()]));
        datatypeCombo.select(0);
        
        datatypeCombo.addModifyListener(e -> {
            String text = datatypeCombo.getText();
            // The typed text is upper-cased before the exact lookup, so it matches only a stored
            // name that is itself in upper case; for example "abc" finds an entry "ABC" but not
            // one stored as "Abc".
            int index = fDatatypeNames.indexOf(text.toUpperCase());
            if(index > -1) {
                fTempDatatype = null;
                fWizardData.setDatatype(fDatatypes.get(index));
            } else {
                // The datatype in fWizardData keeps its previous value until checkDatatype
                // resolves this text.
                fTempDatatype = text;
            }
            // Each edit clears any "Unknown datatype" message left by an earlier checkDatatype.
            setErrorMessage(null);
        });

        datatypeCombo.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                int index = datatypeCombo.getSelectionIndex();
                fWizardData.setDatatype(fDatatypes.get(index));
                fTempDatatype = null;
            }
            
        });

        btnBrowse.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                IOedtElement oedtElement = openClassDialog(getShell());
                if(oedtElement != null) {
                    String name = getNameFromDatatype(oedtElement);
                    // The browsed element goes to the front of the combo and of both lists, so
                    // index 0 refers to it everywhere and older entries shift by one.
                    datatypeCombo.add(name, 0);
                    fDatatypeNames.add(0, name);
                    fDatatypes.add(0, oedtElement);
                    fWizardData.setDatatype(oedtElement);
                    fTempDatatype = null;
                    // Selection happens only after both lists are updated, so the indexes stay
                    // aligned if listeners react to it.
                    datatypeCombo.select(0);   
                }
            }
        });
    }

    protected final void registerParameterDialog(Button addButton, final TableViewer tableViewer) {
        addButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                OedtParameterDialog dialog = new OedtParameterDialog(getShell(), fWizardData);
                dialog.open();
                if(dialog.getReturnCode() == IDialogConstants.OK_ID) {
                    // Orders are 1-based and follow the current count; with two parameters already
                    // present, the new one gets order 3.
                    int order = fWizardData.getParameterProvider().getParameters().length + 1;
                    OedtParameterData data = new OedtParameterData(order, dialog.getModifier(), dialog.getName(), dialog.getDatatype());
                    fWizardData.getParameterProvider().addParameter(data);
                    tableViewer.refresh();
                }
            }
        });

        // The label and content providers are set before setInput, so the viewer can render the
        // parameter provider as soon as it receives it.
        tableViewer.setLabelProvider(new OedtParameterLabelProvider());
        tableViewer.setContentProvider(new OedtParameterContentProvider());
        tableViewer.setInput(fWizardData.getParameterProvider());
    }

    /**
     * Lists every class from the source file's project and returns the first chosen element, or
     * null when the dialog yields no element result.
     */
    protected final IOedtElement openClassDialog(Shell shell) {
        IOedtSourceProject sourceProject = fWizardData.getSourceFile().getProject();
        List<IOedtElement> result = sourceProject.getElementProvider().getClasses();
        TwoPaneElementSelector dlg = new TwoPaneElementSelector(shell, new OedtLabelProvider(), new OedtLabelProvider());
        dlg.setTitle("Choose Class...");
        dlg.setElements(result.toArray(new IOedtElement[result.size()]));

        dlg.open();
        Object selected = dlg.getFirstResult();
        if(selected != null && selected instanceof IOedtElement) {
            IOedtElement oedtElement = (IOedtElement) selected;
            return oedtElement;
        }
        return null;
    }

    /**
     * Unlike openClassDialog, this also stores the chosen table as the datatype in fWizardData and
     * returns its signature rather than the element.
     */
    protected final String openTableDialog(Shell shell) {
        IOedtSourceProject sourceProject = fWizardData.getSourceFile().getProject();
        IOedtDatabaseProject databaseProject = sourceProject.getDatabaseProject();
        List<IOedtDatabaseTable> result = databaseProject.getElementProvider().getTables(true);
        TwoPaneElementSelector dlg = new TwoPaneElementSelector(shell, new OedtLabelProvider(), new OedtLabelProvider());
        dlg.setTitle("Choose Table...");
        dlg.setElements(result.toArray(new IOedtDatabaseTable[result.size()]));

        dlg.open();
        Object selected = dlg.getFirstResult();
        if(selected != null && selected instanceof IOedtElement) {
            IOedtElement oedtElement = (IOedtElement) selected;
            fWizardData.setDatatype(oedtElement);
            return oedtElement.getSignature();
        }
        return null;
    }

    /**
     * Defaults to the signature; a source, assembly or proclib file uses its qualified name
     * instead when the matching "using" preference is off.
     */
    protected final String getNameFromDatatype(IOedtElement oedtElement) {
        String returnName = oedtElement.getSignature();
        if(oedtElement.getType() == EOedtElement.SOURCE_FILE && !OedtUIPreferences.isUsingSource()) {
            returnName = ((IOedtSourceFile) oedtElement).getQualifiedName();
        } else if(oedtElement.getType() == EOedtElement.ASSEMBLY_FILE && !OedtUIPreferences.isUsingAssembly()) {
            returnName = ((IOedtAssemblyFile) oedtElement).getQualifiedName();
        } else if(oedtElement.getType() == EOedtElement.PROCLIB_FILE && !OedtUIPreferences.isUsingProcLib()) {
            returnName = ((IOedtProclibFile) oedtElement).getQualifiedName();
        }
        return returnName;
    }

    /**
     * Take the typed datatype name, if any, as the datatype.
     *
     * @return false, with an error message on the page, if the typed name matches no known class
     */
    public final boolean checkDatatype() {
        // Nothing pending: either a list entry was chosen or nothing was typed.
        if(fTempDatatype == null)
            return true;
        // Without a source file there is no project to search, so the text is accepted unchecked.
        if(fWizardData.getSourceFile() == null)
            return true;

        // A dot switches the comparison from signatures to qualified names; for example "a.B" is
        // compared with qualified names and "B" with signatures, both ignoring case.
        boolean hasDot = fTempDatatype.contains(".");

        List<IOedtElement> classes = fWizardData.getSourceFile().getProject().getElementProvider().getClasses();
        // The first match in the provider's order wins, and only source, proclib and assembly
        // files are considered.
        for(IOedtElement element : classes) {
            if(hasDot) {
                if(element.getType() == EOedtElement.SOURCE_FILE) {
                    IOedtSourceFile sourceFile = (IOedtSourceFile) element;
                    if(sourceFile.getQualifiedName().equalsIgnoreCase(fTempDatatype)) {
                        fWizardData.setDatatype(sourceFile);
                        return true;
                    }

                } else if(element.getType() == EOedtElement.PROCLIB_FILE) {
                    IOedtProclibFile proclibFile = (IOedtProclibFile) element;
                    if(proclibFile.getQualifiedName().equalsIgnoreCase(fTempDatatype)) {
                        fWizardData.setDatatype(proclibFile);
                        return true;
                    }

                } else if(element.getType() == EOedtElement.ASSEMBLY_FILE) {
                    IOedtAssemblyFile assemblyFile = (IOedtAssemblyFile) element;
                    if(assemblyFile.getQualifiedName().equalsIgnoreCase(fTempDatatype)) {
                        fWizardData.setDatatype(assemblyFile);
                        return true;
                    }
                }

            } else {
                if(element.getType() == EOedtElement.SOURCE_FILE) {
                    IOedtSourceFile sourceFile = (IOedtSourceFile) element;
                    if(sourceFile.getSignature().equalsIgnoreCase(fTempDatatype)) {
                        fWizardData.setDatatype(sourceFile);
                        return true;
                    }

                } else if(element.getType() == EOedtElement.PROCLIB_FILE) {
                    IOedtProclibFile proclibFile = (IOedtProclibFile) element;
                    if(proclibFile.getSignature().equalsIgnoreCase(fTempDatatype)) {
                        fWizardData.setDatatype(proclibFile);
                        return true;
                    }

                } else if(element.getType() == EOedtElement.ASSEMBLY_FILE) {
                    IOedtAssemblyFile assemblyFile = (IOedtAssemblyFile) element;
                    if(assemblyFile.getSignature().equalsIgnoreCase(fTempDatatype)) {
                        fWizardData.setDatatype(assemblyFile);
                        return true;
                    }
                }
            }
        }
        // The message stays until the next edit in the combo clears it through the modify
        // listener.
        setErrorMessage("Unknown datatype: " + fTempDatatype);
        return false;
    }
}
