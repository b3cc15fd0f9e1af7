/*
 * Generates a DEFINE TEMP-TABLE statement mirroring the table behind the first selected element
 * and copies it to the clipboard as plain text. execute maps a table, field or index selection to
 * its table and calls createTemptable. That method sorts the fields by their order value, measures
 * each column in one pass and writes aligned FIELD lines in a second pass. It then adds one INDEX
 * line per index and a closing period. When nothing applicable is selected, the clipboard is left
 * untouched.
 */
package de.melnozo.oedt.ui.handler.database;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.database.model.IOedtDatabaseField;
import de.melnozo.oedt.core.database.model.IOedtDatabaseIndex;
import de.melnozo.oedt.core.database.model.IOedtDatabaseTable;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.handlers.HandlerUtil;

public class OedtCopySchema extends AbstractHandler {

	public OedtCopySchema() {
	}

	/**
	 * the command has been executed, so extract the needed information
	 * from the application context.
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		String __result = "";

		IOedtKeywordCase __keywordCase = OedtUIPlugin.getKeywordCase();

		// Temp-Table-Definition aus der Auswahl erzeugen
		ISelection __selection = HandlerUtil.getCurrentSelection(event);
		if (__selection instanceof IStructuredSelection) {
			Object __firstElement = ((IStructuredSelection) __selection).getFirstElement();

			if (__firstElement instanceof IOedtDatabaseTable) {
				__result = createTemptable((IOedtDatabaseTable) __firstElement, __keywordCase);
			} else if (__firstElement instanceof IOedtDatabaseField) {
				__result = createTemptable(((IOedtDatabaseField) __firstElement).getParent(), __keywordCase);
			} else if (__firstElement instanceof IOedtDatabaseIndex) {
				__result = createTemptable(((IOedtDatabaseIndex) __firstElement).getParent(), __keywordCase);
			}
		}

		// Empty only when no table was resolved, since createTemptable always writes at least the
		// DEFINE header; the clipboard is then left untouched.
		if (__result.isEmpty()) {
			return null;
		}

		// The clipboard is disposed right after setContents so its native resources are released
		// on every call.
		Clipboard __cb = new Clipboard(Display.getDefault());
		TextTransfer __textTransfer = TextTransfer.getInstance();
		__cb.setContents(new Object[] { __result }, new Transfer[] { __textTransfer });
		__cb.dispose();

		return null;
	}

	private String createTemptable(IOedtDatabaseTable aTable, IOedtKeywordCase aKeywordCase) {
		StringBuilder __result = new StringBuilder();

		__result
			.append(aKeywordCase.getAnyString("DEFINE "))
			.append(aKeywordCase.getAnyString("TEMP-TABLE "))
			.append("tt_" + aTable.getName() + " ")
			.append(aKeywordCase.getAnyString("NO-UNDO"))
			.append(IOedtKeywordCase.NEWLINE);

		// Felder vor der Verarbeitung sortieren damit immer die originale
		// Reihenfolge eingehalten wird.
		List<IOedtDatabaseField> __fields = new ArrayList<IOedtDatabaseField>(aTable.getFields());
		// Sorts ascending by getOrder via subtraction: orders 3 and 1 give 2, placing the field
		// with order 1 first.
		Collections.sort(__fields, new Comparator<IOedtDatabaseField>() {
			@Override
			public int compare(IOedtDatabaseField aField1, IOedtDatabaseField aField2) {
				return aField1.getOrder() - aField2.getOrder();
			}
		});

		// Column widths are found in the first pass and used in the second for padding; maxExtent
		// holds the largest extent value until it is turned into a digit count.
		int maxName = 0;
		int maxFormat = 0;
		int maxLabel = 0;
		int maxColumn = 0;
		int maxData = 0;
		int maxExtent = 0;

		String ident = OedtUIPreferences.getIndentationString();

		// Feldliste durchlaufen
		for (IOedtDatabaseField field : __fields) {
			// Labels anpassen.
			String label = field.getLabel().isEmpty() ? field.getName() : field.getLabel();
			// Empty labels fall back to the field name; the second pass applies the same rule, so
			// the widths measured here match the text written later.
			String colLabel = field.getColumnLabel().isEmpty() ? field.getName() : field.getColumnLabel();

			// Maximale Längen für die Ausrichtung ermitteln
			maxName = Math.max(maxName, field.getName().length());
			maxData = Math.max(maxData, field.getDatatype().toString().length());
			maxLabel = Math.max(maxLabel, label.length());
			maxFormat = Math.max(maxFormat, field.getFormat().length());
			maxColumn = Math.max(maxColumn, colLabel.length());
			maxExtent = Math.max(maxExtent, field.getExtent());
		}

		// Anzahl Stellen des größten Extents
		if (maxExtent > 0) {
			// Converts the largest extent into its digit count: extents 0, 5 and 12 give 12 and
			// then width 2. With no extents it stays 0 and the EXTENT column is omitted for all
			// fields.
			maxExtent = String.valueOf(maxExtent).length();
		}

		// Feldliste durchlaufen
		for (IOedtDatabaseField field : __fields) {
			// Labels anpassen.
			String label = field.getLabel().isEmpty() ? field.getName() : field.getLabel();
			String colLabel = field.getColumnLabel().isEmpty() ? field.getName() : field.getColumnLabel();

			// Einrücken
			__result.append(ident);

			// Typ und Feldname
			__result
				.append(aKeywordCase.getAnyString("FIELD "))
				.append(field.getName())
				.append(OedtString.padLeft(" ", maxName - field.getName().length()))
				.append(" ")
				.append(aKeywordCase.getAnyString("AS "))
				.append(aKeywordCase.getDatatype(field.getDatatype()))
				.append(OedtString.padLeft(" ", maxData - field.getDatatype().toString().length()));

			// Extent nur ausgeben, wenn max. extent >0
			if (maxExtent > 0) {
				// Extent nur anzeigen, wenn Wert ungleich 0 ist.
				if (field.getExtent() != 0) {
					__result
						.append(" ")
						.append(aKeywordCase.getAnyString("EXTENT "))
						.append(field.getExtent())
						.append(OedtString.padLeft(" ", maxExtent - String.valueOf(field.getExtent()).length()));
				} else {
					// A field without an extent is padded by maxExtent + 8, the width of " EXTENT
					// " plus the digits in the other branch: with width 2 both take 10 characters,
					// keeping FORMAT aligned.
					__result.append(OedtString.padLeft(" ", maxExtent + 9 - String.valueOf(field.getExtent()).length()));
				}
			}

			// Format, label and column label are quoted and each padded to its column maximum.
			__result
				// Format
				.append(" ")
				.append(aKeywordCase.getAnyString("FORMAT \""))
				.append(field.getFormat() + "\"")
				.append(OedtString.padLeft(" ", maxFormat - field.getFormat().length()))
				.append(" ")
				// Label
				.append(aKeywordCase.getAnyString("LABEL \""))
				.append(label + "\"")
				.append(OedtString.padLeft(" ", maxLabel - label.length()))
				.append(" ")
				// Column-Label
				.append(aKeywordCase.getAnyString("COLUMN-LABEL \""))
				.append(colLabel + "\"")
				.append(OedtString.padLeft(" ", maxColumn - colLabel.length()))
				// Zeilenumbruch
				.append(IOedtKeywordCase.NEWLINE);
		}

		// Indizes durchlaufen
		for (IOedtDatabaseIndex index : aTable.getIndexes()) {
			// Einrücken
			__result.append(ident);
			__result.append(aKeywordCase.getAnyString("INDEX "));
			__result.append(index.getName());
			__result.append(" ");

			// A primary index is written as IS PRIMARY UNIQUE, any other unique one as IS UNIQUE,
			// and a plain index with no qualifier.
			if (index.isPrimary()) {
				__result.append(aKeywordCase.getAnyString("IS "));
				__result.append(aKeywordCase.getAnyString("PRIMARY "));
				__result.append(aKeywordCase.getAnyString("UNIQUE "));
			} else if (index.isUnique()) {
				__result.append(aKeywordCase.getAnyString("IS "));
				__result.append(aKeywordCase.getAnyString("UNIQUE "));
			}

			// The index's field string is flattened by dropping brackets and turning commas into
			// spaces, so a value like [custnum,name] becomes custnum name.
			__result.append(index.getFields()
					.replace("[", "")
					.replace("]", "")
					.replace(",", " ")
			);
			__result.append(IOedtKeywordCase.NEWLINE);
		}

		// Punkt am Schluss
		__result.append("." + IOedtKeywordCase.NEWLINE);

		return __result.toString();
	}
}
