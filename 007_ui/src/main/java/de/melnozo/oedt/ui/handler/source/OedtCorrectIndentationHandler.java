/*
 * Eclipse command handler extending AbstractOedtSourceHandler; its execute method does no work and
 * returns null to the command framework.
 */
package de.melnozo.oedt.ui.handler.source;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class OedtCorrectIndentationHandler extends AbstractOedtSourceHandler {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		return null;
	}
}
