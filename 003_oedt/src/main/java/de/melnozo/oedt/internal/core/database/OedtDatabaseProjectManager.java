/*
 * Keeps an in-memory database model of each workspace project in step with its OpenEdge project
 * settings. The create, initialize, update, rebuild, close and delete calls look up or detach the
 * model's project and fire a model event. Initialize, update and rebuild each schedule a
 * background job. When the OpenEdge runtime is available, that job empties a per-project store
 * directory and runs a Progress command on it. It waits for the command, then strips the old model
 * content and reloads it through the file serializer. Loading also rebuilds the project's
 * reference strings, the qualified and unqualified table and field names used for lookup.
 */
package de.melnozo.oedt.internal.core.database;

import com.openedge.core.runtime.IAVMClient;
import com.openedge.core.runtime.IDatabaseAlias;
import com.openedge.core.runtime.IDatabaseSchemaReference;
import com.openedge.core.runtime.ProgressCommand;
import com.openedge.pdt.project.IOpenEdgeModel;
import com.openedge.pdt.project.IOpenEdgeProject;
import com.openedge.pdt.project.OEProjectPlugin;

import de.melnozo.oedt.core.OedtFile;
import de.melnozo.oedt.core.database.EOedtDatabaseElementEvent;
import de.melnozo.oedt.core.database.IOedtDatabaseProjectManager;
import de.melnozo.oedt.core.database.model.IOedtDatabaseField;
import de.melnozo.oedt.core.database.model.IOedtDatabaseIndex;
import de.melnozo.oedt.core.database.model.IOedtDatabaseInstance;
import de.melnozo.oedt.core.database.model.IOedtDatabaseModel;
import de.melnozo.oedt.core.database.model.IOedtDatabaseProject;
import de.melnozo.oedt.core.database.model.IOedtDatabaseTable;
import de.melnozo.oedt.internal.core.database.model.OedtDatabaseInstance;
import de.melnozo.oedt.internal.core.database.model.OedtDatabaseModel;
import de.melnozo.oedt.internal.core.database.model.OedtDatabaseProject;
import de.melnozo.oedt.internal.core.database.model.OedtDatabaseTable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Implements the database definition capabilities to the underlying database model.
 * 
 */
public class OedtDatabaseProjectManager implements IOedtDatabaseProjectManager {

	/**
	 * Passed as the scope and command name of every ProgressCommand built here, together with the
	 * store directory path.
	 */
	private static final String PROGRESS_SCOPE = "de.melnozo.oedt.core.database";
	private static final String PROGRESS_COMMAND = "createOedtDatabases";

	/**
	 * The single model that every lookup, removal and event in this class goes through. It is
	 * returned unchanged by getModel.
	 */
	private final OedtDatabaseModel fModel;

	public OedtDatabaseProjectManager(final OedtDatabaseModel databaseModel) {
		fModel = databaseModel;
	}

	@Override
	public final void createProject(final IProject project) {
		fModel.createProject(project);
	}

	@Override
	public final void initializeProject(final IProject project) {

		// A null result means the model does not know this project, so there is nothing to
		// initialize.
		final OedtDatabaseProject databaseProject = fModel.getProject(project);
		if (databaseProject == null) {
			return;
		}

		// Null when no OpenEdge model exists or it yields no OpenEdge project for this resource.
		// No job is scheduled in that case.
		final IOpenEdgeProject openEdgeProject = getOpenEdgeProject(project);
		if (openEdgeProject == null) {
			return;
		}

		// A non-empty reference collection means loadDatabase already ran for this project. Only
		// the created event is fired, synchronously and without scheduling a job.
		if (!databaseProject.getDatabaseReference().isEmpty()) {
			// already initialized
			fModel.fireDatabaseEvent(new OedtDatabaseElementEvent(databaseProject, EOedtDatabaseElementEvent.PROJECT_CREATED));
			return;
		}

		final Job databaseJob = new Job("Initialize Oedt Database Project " + databaseProject.getName()) {

			@Override
			protected final IStatus run(final IProgressMonitor monitor) {

				boolean isProgressCommand = false;

				try {
					// If hasDatabases throws, the job ends with CANCEL_STATUS without firing an
					// event and without calling monitor.done.
					isProgressCommand = openEdgeProject.hasDatabases();
				} catch (Exception reportToPromsgs) {
					return Status.CANCEL_STATUS;
				}

				if (!isProgressCommand) {
					// With no databases configured, the model content and references are cleared,
					// but the created event below is still fired.
					removeDatabases(databaseProject);
				} else {
					final IAVMClient connection = openEdgeProject.getRuntime();
					// With no usable runtime, the model is left as it was, yet the event below is
					// still fired.
					if (connection != null && connection.isAvailable()) {
						// The directory is deleted and re-created, so the command always starts
						// from an empty directory.
						final String databaseLocation = emptyDatabaseStoreDirectory(databaseProject, true);
						final ProgressCommand progressCommand = new ProgressCommand(PROGRESS_COMMAND, databaseLocation, PROGRESS_SCOPE);
						connection.runProgressCommand(progressCommand);
						try {
							// Blocks the job thread until the command completes. On interruption
							// the interrupt flag is restored and the job cancels, leaving the
							// emptied directory and the old model content in place.
							progressCommand.waitforResult();
						} catch (InterruptedException exception) {
							Thread.currentThread().interrupt();
							monitor.done();
							return Status.CANCEL_STATUS;
						}

						// The old instances are removed before loading, so the reload does not mix
						// with the previous tree.
						removeDatabases(databaseProject);
						loadDatabase(databaseProject);
					}
				}

				fModel.fireDatabaseEvent(new OedtDatabaseElementEvent(databaseProject, EOedtDatabaseElementEvent.PROJECT_CREATED));
				monitor.done();

				return Status.OK_STATUS;
			}
		};
		// A short, non-user job whose scheduling rule is the database project itself, so the job
		// manager can keep jobs on the same project from running together.
		databaseJob.setPriority(Job.SHORT);
		databaseJob.setRule(databaseProject);
		databaseJob.setUser(false);
		databaseJob.schedule();
	}

	@Override
	public final void updateProject(final IProject project) {

		final OedtDatabaseProject databaseProject = fModel.getProject(project);
		if (databaseProject == null) {
			return;
		}
		final IOpenEdgeProject openEdgeProject = getOpenEdgeProject(project);
		if (openEdgeProject == null) {
			return;
		}

		final Job databaseJob = new Job("Update Oedt Database Project " + databaseProject.getName()) {

			@Override
			protected final IStatus run(final IProgressMonitor monitor) {
				boolean hasDatabases = false;
				try {
					hasDatabases = openEdgeProject.hasDatabases();
				} catch (Exception reportToPromsgs) {
					return Status.CANCEL_STATUS;
				}

				if (!hasDatabases) {
					removeDatabases(databaseProject);
				} else {
					// Example: the OpenEdge project references sports and crm, while the model
					// holds sports and legacy. Added is then [crm] and removed is [legacy].
					final Collection<String> addedDatabases = getAddedDatabases(databaseProject, openEdgeProject);
					final Collection<String> removedDatabases = getRemovedDatabases(databaseProject, openEdgeProject);
					// When both lists are empty, the job returns without reloading and without
					// firing the updated event.
					if (addedDatabases.isEmpty() && removedDatabases.isEmpty()) {
						monitor.done();
						// nothing to do
						return Status.OK_STATUS;
					}

					final IAVMClient connection = openEdgeProject.getRuntime();
					if (connection != null && connection.isAvailable()) {
						final String databaseLocation = emptyDatabaseStoreDirectory(databaseProject, true);
						final ProgressCommand progressCommand = new ProgressCommand(PROGRESS_COMMAND, databaseLocation, PROGRESS_SCOPE);

						connection.runProgressCommand(progressCommand);

						try {
							progressCommand.waitforResult();
						} catch (InterruptedException exception) {
							Thread.currentThread().interrupt();
							monitor.done();
							return Status.CANCEL_STATUS;
						}

						removeDatabases(databaseProject);
						loadDatabase(databaseProject);
					}
				}

				fModel.fireDatabaseEvent(new OedtDatabaseElementEvent(databaseProject, EOedtDatabaseElementEvent.PROJECT_UPDATED));
				monitor.done();

				return Status.OK_STATUS;
			}
		};
		databaseJob.setPriority(Job.SHORT);
		databaseJob.setRule(databaseProject);
		databaseJob.setUser(false);
		databaseJob.schedule();
	}

	@Override
	public final void rebuildProject(final IProject project) {

		final OedtDatabaseProject databaseProject = fModel.getProject(project);
		if (databaseProject == null) {
			return;
		}

		final IOpenEdgeProject openEdgeProject = getOpenEdgeProject(project);
		if (openEdgeProject == null) {
			return;
		}

		final Job databaseJob = new Job("Rebuild Oedt Database Project " + databaseProject.getName()) {

			@Override
			protected final IStatus run(final IProgressMonitor monitor) {

				// The same flow as initializeProject, but with no already-initialized check, so
				// the store is always regenerated. It fires PROJECT_UPDATED instead of
				// PROJECT_CREATED.
				boolean isProgressCommand = false;

				try {
					isProgressCommand = openEdgeProject.hasDatabases();
				} catch (Exception reportToPromsgs) {
					return Status.CANCEL_STATUS;
				}

				if (!isProgressCommand) {
					removeDatabases(databaseProject);
				} else {
					final IAVMClient connection = openEdgeProject.getRuntime();
					if (connection != null && connection.isAvailable()) {
						final String databaseLocation = emptyDatabaseStoreDirectory(databaseProject, true);
						final ProgressCommand progressCommand = new ProgressCommand(PROGRESS_COMMAND, databaseLocation, PROGRESS_SCOPE);
						connection.runProgressCommand(progressCommand);
						try {
							progressCommand.waitforResult();
						} catch (InterruptedException exception) {
							Thread.currentThread().interrupt();
							monitor.done();
							return Status.CANCEL_STATUS;
						}

						removeDatabases(databaseProject);
						loadDatabase(databaseProject);
					}
				}

				fModel.fireDatabaseEvent(new OedtDatabaseElementEvent(databaseProject, EOedtDatabaseElementEvent.PROJECT_UPDATED));
				monitor.done();

				return Status.OK_STATUS;
			}
		};
		databaseJob.setPriority(Job.SHORT);
		databaseJob.setRule(databaseProject);
		databaseJob.setUser(false);
		databaseJob.schedule();
	}

	@Override
	public final void closeProject(final IProject project) {

		// The project is detached from the model first; null means it was never registered. The
		// store directory is kept, unlike in deleteProject.
		final OedtDatabaseProject databaseProject = fModel.removeProject(project);
		if (databaseProject == null) {
			return;
		}

		removeDatabases(databaseProject);

		fModel.fireDatabaseEvent(new OedtDatabaseElementEvent(databaseProject, EOedtDatabaseElementEvent.PROJECT_REMOVED));
	}

	@Override
	public final void deleteProject(final IProject project) {
		final OedtDatabaseProject databaseProject = fModel.removeProject(project);
		if (databaseProject == null) {
			return;
		}

		removeDatabases(databaseProject);

		// reCreate is false, so the project's store directory is deleted and not rebuilt.
		emptyDatabaseStoreDirectory(databaseProject, false);

		fModel.fireDatabaseEvent(new OedtDatabaseElementEvent(databaseProject, EOedtDatabaseElementEvent.PROJECT_REMOVED));
	}

	@Override
	public final boolean loadProject(final IProject project) {

		final OedtDatabaseProject databaseProject = fModel.getProject(project);
		if (databaseProject == null) {
			return false;
		}

		// Returns the serializer's success flag from loadDatabase.
		return loadDatabase(databaseProject);
	}

	private boolean loadDatabase(final OedtDatabaseProject databaseProject) {

		// May be null. getAliasNames then returns no aliases, so only real database names are
		// used.
		final IOpenEdgeProject openEdgeProject = getOpenEdgeProject(databaseProject.getResource());

		final List<String> databaseNames = new ArrayList<String>();

		// References are cleared before loading, so each load builds the set from scratch.
		databaseProject.getDatabaseReference().clear();

		// The result is only returned. References are built from whatever children exist after the
		// load, even when it reports failure.
		final boolean result = OedtDatabaseFileSerializer.loadProject(databaseProject);

		for (IOedtDatabaseInstance database : databaseProject.getChildren()) {

			// System databases are skipped here and handled in the second pass. Their tables are
			// qualified by every user database name and alias collected in this pass.
			if (database.isSystemDatabase()) {
				continue;
			}

			String databaseName = database.getSearchName();

			databaseNames.add(databaseName);

			final List<String> aliasNames = getAliasNames(openEdgeProject, databaseName);
			((OedtDatabaseInstance) database).setAliases(aliasNames);

			for (IOedtDatabaseTable table : database.getChildren()) {
				final String tableName = table.getSearchName();

				// Example: database sports with alias sp, table customer and field name. The
				// references added are sports.customer, sp.customer, customer,
				// sports.customer.name, sp.customer.name and customer.name.
				databaseProject.getDatabaseReference().add(databaseName + "." + tableName);
				for (String alias : aliasNames) {
					databaseProject.getDatabaseReference().add(alias + "." + tableName);
				}
				databaseProject.getDatabaseReference().add(tableName); // implicit

				for (IOedtDatabaseField field : table.getFields()) {
					final String fieldName = field.getSearchName();

					databaseProject.getDatabaseReference().add(databaseName + "." + tableName + "." + fieldName);
					for (String alias : aliasNames) {
						databaseProject.getDatabaseReference().add(alias + "." + tableName + "." + fieldName);
					}
					databaseProject.getDatabaseReference().add(tableName + "." + fieldName); // implicit
				}
			}
			// Aliases are added to the name list after the tables, so system tables also get
			// alias-qualified references.
			databaseNames.addAll(aliasNames);
		}

		for (IOedtDatabaseInstance database : databaseProject.getChildren()) {
			if (!database.isSystemDatabase()) {
				continue;
			}
			for (IOedtDatabaseTable table : database.getChildren()) {
				final String tableName = table.getSearchName();

				// Example: with databaseNames [sports, sp] and a system table systab, this adds
				// sports.systab and sp.systab, then systab unqualified.
				for (String databaseName : databaseNames) {
					databaseProject.getDatabaseReference().add(databaseName + "." + tableName);
				}
				databaseProject.getDatabaseReference().add(tableName); // implicit

				for (IOedtDatabaseField field : table.getFields()) {
					final String fieldName = field.getSearchName();

					for (String databaseName : databaseNames) {
						databaseProject.getDatabaseReference().add(databaseName + "." + tableName + "." + fieldName);
					}
					databaseProject.getDatabaseReference().add(tableName + "." + fieldName); // implicit
				}
			}
		}
		return result;
	}

	/**
	 * Collects the aliases of every schema reference whose database name matches, ignoring case.
	 * Aliases are lowercased and null aliases are skipped. A null project or a null reference
	 * array yields an empty list.
	 */
	private List<String> getAliasNames(final IOpenEdgeProject openEdgeProject, final String databaseName) {

		final List<String> aliasNames = new ArrayList<String>();

		if (openEdgeProject == null) {
			return aliasNames;
		}

		final IDatabaseSchemaReference[] databaseSchemaReferences = openEdgeProject.getDatabaseSchemaReferences();
		if (databaseSchemaReferences == null) {
			return aliasNames;
		}
		for (IDatabaseSchemaReference schemaReference : databaseSchemaReferences) {
			if (databaseName.equalsIgnoreCase(schemaReference.getDatabaseName())) {
				List<IDatabaseAlias> aliases = schemaReference.getAlias();
				for (IDatabaseAlias alias : aliases) {
					String aliasName = alias.getAlias();
					if (aliasName != null) {
						aliasNames.add(aliasName.toLowerCase());
					}
				}
			}
		}

		return aliasNames;
	}

	private String emptyDatabaseStoreDirectory(final IOedtDatabaseProject project, final boolean reCreate) {

		// The store path is the plugin location joined with the project name, for example
		// <pluginLocation>/myproj.
		IPath path = fModel.getPluginLocation().append("/" + project.getName() + "/");
		final File directory = path.toFile();
		if (directory.exists()) {
			OedtFile.deleteDirectory(directory);
		}
		// Only the job paths pass true. deleteProject passes false, so the directory is just
		// removed.
		if (reCreate) {
			directory.mkdirs();
		}
		// This path string is what the Progress command receives as its location.
		return path.toString();
	}

	/**
	 * Returns names referenced by the OpenEdge project that have no matching database in the
	 * model. If hasDatabases throws, or no references are available, it returns an empty list.
	 */
	private Collection<String> getAddedDatabases(final IOedtDatabaseProject databaseProject, final IOpenEdgeProject openEdgeProject) {

		final List<String> result = new ArrayList<String>();

		boolean hasDatabases = false;
		try {
			hasDatabases = openEdgeProject.hasDatabases();
		} catch (Exception reportToPromsgs) {
			return result;
		}

		if (hasDatabases) {
			IDatabaseSchemaReference[] databaseSchemaReferences = null;
			try {
				databaseSchemaReferences = openEdgeProject.getDatabaseSchemaReferences();
			} catch (Exception reportToPromsgs) {
				// ignored, treated as no references
			}
			if (databaseSchemaReferences != null) {
				for (IDatabaseSchemaReference databaseSchemaReference : databaseSchemaReferences) {
					final String databaseName = databaseSchemaReference.getDatabaseName();
					if (databaseProject.getDatabase(databaseName) == null) {
						result.add(databaseName);
					}
				}
				return result;
			}
		}
		return result;
	}

	/*
	 * Collects the non-system databases of the project that are no longer
	 * referenced by the OpenEdge project.
	 */
	private Collection<String> getRemovedDatabases(final IOedtDatabaseProject databaseProject, final IOpenEdgeProject openEdgeProject) {

		final List<String> result = new ArrayList<String>();

		IDatabaseSchemaReference[] databaseSchemaReferences = null;
		try {
			databaseSchemaReferences = openEdgeProject.getDatabaseSchemaReferences();
		} catch (Exception reportToPromsgs) {
			// ignored, treated as no references
		}
		// A null reference array leaves the list empty, so no database is reported as removed. The
		// name match below ignores case.
		if (databaseSchemaReferences != null) {
			for (IOedtDatabaseInstance database : databaseProject.getChildren()) {
				if (database.isSystemDatabase()) {
					continue;
				}
				boolean referenced = false;
				for (IDatabaseSchemaReference databaseSchemaReference : databaseSchemaReferences) {
					if (database.getName().equalsIgnoreCase(databaseSchemaReference.getDatabaseName())) {
						referenced = true;
						break;
					}
				}
				if (!referenced) {
					result.add(database.getName());
				}
			}
			return result;
		}
		return result;
	}

	/**
	 * Clears the references and then tears the tree down depth-first: databases, then each table's
	 * fields and indexes. Each level iterates over an ArrayList copy, so the removal calls do not
	 * change the list being walked.
	 */
	private void removeDatabases(final OedtDatabaseProject project) {

		project.getDatabaseReference().clear();
		final List<IOedtDatabaseInstance> databases = new ArrayList<IOedtDatabaseInstance>(project.getChildren());
		for (IOedtDatabaseInstance database : databases) {
			// The instance returned by removeDatabase, looked up by search name, is the one whose
			// tables are then removed.
			final OedtDatabaseInstance removedDatabase = project.removeDatabase(database.getSearchName());
			final List<IOedtDatabaseTable> tables = new ArrayList<IOedtDatabaseTable>(removedDatabase.getChildren());
			for (IOedtDatabaseTable table : tables) {
				final OedtDatabaseTable removedTable = removedDatabase.removeTable(table.getSearchName());
				final List<IOedtDatabaseField> fields = new ArrayList<IOedtDatabaseField>(removedTable.getFields());
				for (IOedtDatabaseField field : fields) {
					removedTable.removeField(field.getSearchName());
				}
				final List<IOedtDatabaseIndex> indexes = new ArrayList<IOedtDatabaseIndex>(removedTable.getIndexes());
				for (IOedtDatabaseIndex index : indexes) {
					removedTable.removeIndex(index.getSearchName());
				}
			}
		}
	}

	private IOpenEdgeProject getOpenEdgeProject(final IProject project) {

		// Asks the OpenEdge project plugin for its model. If none exists, null is returned rather
		// than calling into it.
		final IOpenEdgeModel openEdgeModel = OEProjectPlugin.getDefault().getOpenEdgeModel();
		if (openEdgeModel != null) {
			return openEdgeModel.getOpenEdgeProject(project);
		}
		return null;
	}

	@Override
	public final IOedtDatabaseModel getModel() {

		return fModel;
	}
}
