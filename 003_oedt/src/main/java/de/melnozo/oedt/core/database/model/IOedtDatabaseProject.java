package de.melnozo.oedt.core.database.model;

import de.melnozo.oedt.core.database.IOedtDatabaseElementProvider;
import de.melnozo.oedt.core.model.IOedtElement;

import java.util.Collection;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.jobs.ISchedulingRule;

/**
 * Api for the connected database elements of a single oedt project.
 *
 */
public interface IOedtDatabaseProject extends IOedtElement, ISchedulingRule {
	/**
	 * Looks up one database instance of this project by name.
	 */
	IOedtDatabaseInstance getDatabase(String name);

	/**
	 * Returns the external file which holds all database-connections of a project.
	 * @return Project related file.
	 */
	IPath getDatabaseConnectionFile();

	/**
	 * Returns the element provider for this project.
	 * @return The elements provider.
	 */
	IOedtDatabaseElementProvider getElementProvider();

	/**
	 * Set of database entries which enables the element search.
	 * @return Set of database entries.
	 */
	Set<String> getDatabaseReference();

	/**
	 * The related project to the database layer.
	 * @return {@link IProject}.
	 */
	IProject getResource();

	/**
	 * Being a scheduling rule, the project lets jobs that use it as their rule run one after
	 * another.
	 */
	@Override
	IOedtDatabaseModel getParent();

	Collection<IOedtDatabaseInstance> getChildren();
}
