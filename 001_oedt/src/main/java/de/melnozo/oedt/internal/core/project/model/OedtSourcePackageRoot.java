/*
 * Represents a source root of a project, either a propath source folder or the unnamed root owned
 * by the project itself, and holds its packages in a concurrent map under normalized names.
 * createPackage and removePackage are the mutators OedtSourceModel uses while adding and pruning
 * files.
 */
package de.melnozo.oedt.internal.core.project.model;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.project.model.IOedtSourcePackage;
import de.melnozo.oedt.core.project.model.IOedtSourcePackageRoot;
import de.melnozo.oedt.core.project.model.IOedtSourceProject;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IContainer;

public class OedtSourcePackageRoot extends AbstractOedtSourceElement implements IOedtSourcePackageRoot
{	
	private final Map<String, IOedtSourcePackage> fPackages;

	public OedtSourcePackageRoot(String name, IOedtSourceProject parent, IContainer resource)
	{
		super(name, parent, resource);

		fPackages = new ConcurrentHashMap<String, IOedtSourcePackage>();
	}
	
	@Override
	public final String getSignature()
	{
		return getName();
	}

	@Override
	public final String getImage()
	{
		return "images/model/src.png";
	}

	@Override
	public final EOedtElement getType()
	{
		return EOedtElement.SOURCE_PACKAGEROOT;
	}

	@Override
	public final OedtSourceProject getParent()
	{
		return (OedtSourceProject)super.getParent();
	}

	@Override
	public final Collection<IOedtSourcePackage> getChildren()
	{
		// Returns a live view of the map values, which reflects later additions and removals.
		return fPackages.values();
	}

	@Override
	public final boolean hasChildren()
	{
		return !fPackages.isEmpty();
	}
	
	@Override
	public final IContainer getResource()
	{
		return (IContainer)super.getResource();
	}

	@Override
	public final OedtSourcePackage getPackage(String packageName)
	{
		return (OedtSourcePackage)fPackages.get(OedtString.toLowerCase(packageName));
	}

	/**
	 * A second call whose name normalizes to the same key returns the first package and ignores
	 * the resource passed in.
	 */
	public final OedtSourcePackage createPackage(String packageName, IContainer resource)
	{
		OedtSourcePackage oedtPackage = getPackage(packageName);
		
		if (oedtPackage == null)
		{
			oedtPackage = new OedtSourcePackage(packageName, this, resource);
			fPackages.put(oedtPackage.getSearchName(), oedtPackage);
		}
		
		return oedtPackage;
	}

	public final OedtSourcePackage removePackage(String packageName)
	{
		// Returns the removed package, or null when no package was stored under that name.
		return (OedtSourcePackage)fPackages.remove(OedtString.toLowerCase(packageName));
	}
}
