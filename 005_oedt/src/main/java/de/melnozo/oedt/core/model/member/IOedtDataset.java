/*
 * A dataset member exposing its table names as a list of strings.
 */
package de.melnozo.oedt.core.model.member;

import java.util.List;

public interface IOedtDataset extends IOedtMember {
	
	public List<String> getTables();
}
