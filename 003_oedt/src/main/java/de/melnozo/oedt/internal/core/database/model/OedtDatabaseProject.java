/*
 * Represents a workspace project in the database model. It holds the project resource, the path of
 * its .dbconnection file, an element provider created for it and its databases keyed by lowercased
 * name. Databases are added with createDatabase and looked up or removed under the same key. The
 * object also acts as a scheduling rule that matches only itself.
 */
package de.melnozo.oedt.internal.core.database.model;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.database.IOedtDatabaseElementProvider;
import de.melnozo.oedt.core.database.model.IOedtDatabaseInstance;
import de.melnozo.oedt.core.database.model.IOedtDatabaseModel;
import de.melnozo.oedt.core.database.model.IOedtDatabaseProject;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.internal.core.database.OedtDatabaseElementProvider;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.jobs.ISchedulingRule;

/**
 * Internal implementation of project inside the database model
 */
public class OedtDatabaseProject extends AbstractOedtDatabaseElement implements IOedtDatabaseProject {

	private final IProject							fProject;
	private final IPath								fDatabaseConnectionFile;
	private final IOedtDatabaseElementProvider		fDatabaseElementProvider;
	private final Set<String>						fDatabaseReference;
	private final Map<String, IOedtDatabaseInstance>	fDatabases	= new ConcurrentHashMap<String, IOedtDatabaseInstance>(4);

	public OedtDatabaseProject(final IProject project, final IOedtElement parent) {
		// The name comes from the project, so the model's key for this entry matches the key that
		// OedtDatabaseModel.getProject computes from the same project.
		super(project.getName(), parent);
		fProject = project;
		// The connection file path is derived once from the project's file system location and is
		// not updated afterwards.
		fDatabaseConnectionFile = project.getLocation().append("/.dbconnection");
		fDatabaseElementProvider = new OedtDatabaseElementProvider(this);
		fDatabaseReference = new HashSet<String>();
	}

	@Override
	public final String getSignature() {
		return getName();
	}

	@Override
	public final String getImage() {
		// Closed or missing projects get a different icon, and accessibility is checked on each
		// call.
		return getResource().isAccessible() ? "images/model/database_project.png" : "images/model/project_closed.png";
	}

	public final EOedtElement getType() {
		return EOedtElement.DATABASE_PROJECT;
	}

	@Override
	public final IOedtDatabaseModel getParent() {
		return (IOedtDatabaseModel) super.getParent();
	}

	@Override
	public final Collection<IOedtDatabaseInstance> getChildren() {
		return fDatabases.values();
	}

	public final boolean hasChildren() {
		return !fDatabases.isEmpty();
	}

	@Override
	public final OedtDatabaseInstance getDatabase(final String databaseName) {
		return (OedtDatabaseInstance) fDatabases.get(OedtString.toLowerCase(databaseName));
	}

	@Override
	public final IPath getDatabaseConnectionFile() {
		return fDatabaseConnectionFile;
	}

	@Override
	public final IOedtDatabaseElementProvider getElementProvider() {
		return fDatabaseElementProvider;
	}

	@Override
	public final IProject getResource() {
		return fProject;
	}

	public final boolean contains(final ISchedulingRule rule) {
		// A project can only contain itself
		if (this == rule) {
			return true;
		}
		return false;
	}

	public final boolean isConflicting(final ISchedulingRule rule) {
		// A project can only conflict against itself
		if (this == rule) {
			return true;
		}
		return false;
	}

	@Override
	public final Set<String> getDatabaseReference() {
		// The set itself is returned, so callers change this project's references directly.
		return fDatabaseReference;
	}

	/**
	 * Returns the database with the given name, creating it if it does not exist yet
	 * 
	 * @param databaseName
	 * @return the existing or new database
	 */
	public final OedtDatabaseInstance createDatabase(final String databaseName) {
		// Lookup and insertion use matching keys because the new instance's search name comes from
		// the same name.
		OedtDatabaseInstance oedtDatabase = getDatabase(databaseName);
		if (oedtDatabase == null) {
			oedtDatabase = new OedtDatabaseInstance(databaseName, this);
			fDatabases.put(oedtDatabase.getSearchName(), oedtDatabase);
		}
		return oedtDatabase;
	}

	public final OedtDatabaseInstance removeDatabase(final String databaseName) {
		return (OedtDatabaseInstance) fDatabases.remove(OedtString.toLowerCase(databaseName));
	}
}
