/*
 * Member that adds a list of table names, created empty and returned live, so callers fill it by
 * adding to getTables().
 */
package de.melnozo.oedt.internal.core.model.member;

import de.melnozo.oedt.core.model.member.IOedtDataset;

import java.util.ArrayList;
import java.util.List;

public class OedtDataset extends AbstractOedtMember implements IOedtDataset {

	private static final long serialVersionUID = 9147802924681589921L;

	private final List<String> fTables;
	
	public OedtDataset(String name) {
		super(name);
		
		this.fTables = new ArrayList<>();
	}

	@Override
	public final List<String> getTables() {
		return fTables;
	}
}
