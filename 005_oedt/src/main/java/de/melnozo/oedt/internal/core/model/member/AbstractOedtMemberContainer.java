/*
 * Extends the base member with six mutable lists of child elements, each created empty in the
 * constructor and exposed directly by its getter. There are no setters, so callers fill a
 * container by adding to the returned lists, and those additions change this object's state.
 */
package de.melnozo.oedt.internal.core.model.member;

import de.melnozo.oedt.core.model.member.IOedtBuffer;
import de.melnozo.oedt.core.model.member.IOedtInclude;
import de.melnozo.oedt.core.model.member.IOedtMemberContainer;
import de.melnozo.oedt.core.model.member.IOedtParameter;
import de.melnozo.oedt.core.model.member.IOedtPreprocessor;
import de.melnozo.oedt.core.model.member.IOedtVariable;
import de.melnozo.oedt.core.model.member.IOedtWidget;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractOedtMemberContainer extends AbstractOedtMember implements IOedtMemberContainer {

	private static final long serialVersionUID = 6958416612670256659L;

	/**
	 * The lists are final and never replaced, so a reference obtained from a getter stays valid
	 * for the life of this object.
	 */
	private final List<IOedtParameter> fParameters;
	private final List<IOedtVariable> fVariables;
	private final List<IOedtInclude> fIncludes;
	private final List<IOedtBuffer> fBuffers;
	private final List<IOedtWidget> fWidgets;
	private final List<IOedtPreprocessor> fPreprocs;
	
	public AbstractOedtMemberContainer(String name) {
		super(name);
		
		this.fParameters = new ArrayList<>();
		this.fVariables = new ArrayList<>();
		this.fIncludes = new ArrayList<>();
		this.fBuffers = new ArrayList<>();
		this.fWidgets = new ArrayList<>();
		this.fPreprocs = new ArrayList<>();
	}

	/**
	 * Returns the live backing list, not a copy; adding or removing through it edits this
	 * container, and the same holds for every getter below.
	 */
	@Override
	public final List<IOedtParameter> getParameters() {
		return fParameters;
	}

	@Override
	public final List<IOedtVariable> getVariables() {
		return fVariables;
	}

	@Override
	public final List<IOedtInclude> getIncludes() {
		return fIncludes;
	}

	@Override
	public final List<IOedtBuffer> getBuffers() {
		return fBuffers;
	}

	@Override
	public final List<IOedtWidget> getWidgets() {
		return fWidgets;
	}

	@Override
	public final List<IOedtPreprocessor> getPreprocessors() {
		return fPreprocs;
	}
}
