/*
 * Groups proclib packages under one library, keyed in a concurrent map by lower-cased name, so
 * get, create and remove ignore case; the display signature reports the package count.
 */
package de.melnozo.oedt.internal.core.proclib.model;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibLibrary;
import de.melnozo.oedt.core.proclib.model.IOedtProclibPackage;
import de.melnozo.oedt.core.proclib.model.IOedtProclibProject;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IProject;

public class OedtProclibLibrary extends AbstractOedtProclibElement implements IOedtProclibLibrary {

	private final Map<String, IOedtProclibPackage> fPackages;

	public OedtProclibLibrary(String name, IOedtProclibProject parent) {
		super(name, parent);
		fPackages =new ConcurrentHashMap<>();
	}

	@Override
	public final String getSignature() {
		// For example, a library named core holding three packages shows as core [3].
		return getName() + " [" + fPackages.size() + ']';
	}

	@Override
	public final String getImage() {
		return "images/model/proclib.png";
	}

	@Override
	public final EOedtElement getType() {
		return EOedtElement.PROCLIB_LIBRARY;
	}

	@Override
	public final OedtProclibProject getParent() {
		return (OedtProclibProject) super.getParent();
	}

	@Override
	public final Collection<IOedtProclibPackage> getChildren() {
		return fPackages.values();
	}

	public boolean hasChildren() {
		return !fPackages.isEmpty();
	}

	@Override
	public final IProject getResource() {
		return getParent().getResource();
	}

	@Override
	public final OedtProclibPackage getPackage(String packageName) {
		// Returns null for an unknown name; the cast holds only while every value is put by
		// createPackage.
		return (OedtProclibPackage) fPackages.get(OedtString.toLowerCase(packageName));
	}

	/**
	 * Asking for an existing package in any letter case returns that package instead of creating
	 * another.
	 */
	public final OedtProclibPackage createPackage(String packageName) {
		OedtProclibPackage plPackage = getPackage(packageName);
		if (plPackage == null) {
			plPackage = new OedtProclibPackage(packageName, this);
			// Keyed by the package's search name, which the base constructor lower-cases the same
			// way getPackage and removePackage do.
			fPackages.put(plPackage.getSearchName(), plPackage);
		}
		return plPackage;
	}

	public final OedtProclibPackage removePackage(String packageName) {
		return (OedtProclibPackage) fPackages.remove(OedtString.toLowerCase(packageName));
	}
}
