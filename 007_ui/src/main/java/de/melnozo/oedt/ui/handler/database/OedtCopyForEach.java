/*
 * Builds a FOR EACH ... NO-LOCK query skeleton for the table behind the first selected element and
 * puts it on the clipboard as plain text. execute resolves the table and index, getIndex prefers
 * the primary index, and createForEach writes one WHERE/AND condition per index field with the
 * compared values left empty. No state is kept between calls.
 */
package de.melnozo.oedt.ui.handler.database;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.database.model.IOedtDatabaseField;
import de.melnozo.oedt.core.database.model.IOedtDatabaseIndex;
import de.melnozo.oedt.core.database.model.IOedtDatabaseIndexField;
import de.melnozo.oedt.core.database.model.IOedtDatabaseTable;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.ui.OedtUIPlugin;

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

public class OedtCopyForEach extends AbstractHandler {

	/**
	 * The constructor.
	 */
	public OedtCopyForEach() {
	}
		
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		String __result = "";
		
		IOedtKeywordCase __keywordCase = OedtUIPlugin.getKeywordCase();
		
		// FOR EACH aus der Auswahl erzeugen
		ISelection __selection = HandlerUtil.getCurrentSelection(event);
		if (__selection instanceof IStructuredSelection) {
			Object __firstElement = ((IStructuredSelection) __selection).getFirstElement();
			
			// A selected table or field goes through getIndex, while a selected index is used as
			// is, together with its parent table.
			if (__firstElement instanceof IOedtDatabaseTable) {
				IOedtDatabaseTable __table = (IOedtDatabaseTable) __firstElement;
				IOedtDatabaseIndex __index = getIndex(__table);
				
				__result = createForEach(__table, __index, __keywordCase);
			} else if (__firstElement instanceof IOedtDatabaseField) {
				IOedtDatabaseTable __table = ((IOedtDatabaseField) __firstElement).getParent();
				IOedtDatabaseIndex __index = getIndex(__table);
				
				__result = createForEach(__table, __index, __keywordCase);
			} else if (__firstElement instanceof IOedtDatabaseIndex) {
				IOedtDatabaseIndex __index = (IOedtDatabaseIndex) __firstElement;
				
				__result = createForEach(__index.getParent(), __index, __keywordCase);
			}
		}

		// The clipboard is created per call and disposed right after setContents to release its
		// native resources.
		Clipboard __cb = new Clipboard(Display.getDefault());
		TextTransfer __textTransfer = TextTransfer.getInstance();
		__cb.setContents(new Object[]{__result}, new Transfer[]{__textTransfer});
		__cb.dispose();
	
		return null;
	}
	
	/**
	 * Die Methode versucht den Primärindex zu ermitteln. Ist kein Primärindex vorhanden, wird
	 * der erste Index herangezogen.
	 */
	private IOedtDatabaseIndex getIndex(IOedtDatabaseTable aTable) {
		// The first index is kept as a fallback until a primary one replaces it and ends the loop:
		// with a, b (primary), c the result is b, with a and c it is a, and with no indexes it is
		// null, so no WHERE clause is written.
		IOedtDatabaseIndex __result = null;
		
		for (IOedtDatabaseIndex __index : aTable.getIndexes()) {
			if (__result == null) {
				__result = __index;
			} 
			
			if (__index.isPrimary()) {
				__result = __index;
				break;
			}
		}
		
		return __result;
	}
	
	private String createForEach(IOedtDatabaseTable aTable, IOedtDatabaseIndex aIndex, IOedtKeywordCase aKeywordCase) {
		StringBuilder __result = new StringBuilder();
		
		__result
			.append(aKeywordCase.getAnyString("FOR "))
			.append(aKeywordCase.getAnyString("EACH "))
			.append(aTable.getSearchName())
			.append(" ")
			.append(aKeywordCase.getAnyString("NO-LOCK"));
		
		// Index ist vorhanden
		if (aIndex != null) {
			// Maximale Länge der Feldnamen ermitteln
			int __max = 0;
			// The longest name sets the padding: with fields custnum (7) and name (4), name gets a
			// pad of 3 so the " = " signs line up.
			for (IOedtElement __field : aIndex.getChildren()) {
				if (__field.getName().length() > __max) {
					__max = __field.getName().length(); 
				} 
			}
			
			// where
			boolean __firstField = true;
			for (IOedtDatabaseIndexField __field : aIndex.getChildren()) {
				__result.append(IOedtKeywordCase.NEWLINE);
				
				// WHERE gets 3 spaces and AND gets 5, and because "AND " is two characters shorter
				// than "WHERE ", all field names start after 9 characters.
				if (__firstField) {
					__result.append("   ");
					__result.append(aKeywordCase.getAnyString("WHERE "));
					
					__firstField = false;
				} else {
					__result.append("     ");
					__result.append(aKeywordCase.getAnyString("AND "));
				}
				
				__result
					.append(aTable.getName())
					.append(".")
					.append(__field.getName())
					.append(OedtString.padLeft(" ", __max - __field.getName().length()))
					.append(" = ");
			}
			
			__result.append(IOedtKeywordCase.NEWLINE);
		}
		
		// With an index the colon stands on its own line below the conditions, otherwise it
		// directly follows NO-LOCK; END. comes after one empty line.
		__result
			.append(":")
			.append(IOedtKeywordCase.NEWLINE)
			.append(IOedtKeywordCase.NEWLINE)
			.append(aKeywordCase.getAnyString("END."))
			;
		
		return __result.toString();
	}

}
