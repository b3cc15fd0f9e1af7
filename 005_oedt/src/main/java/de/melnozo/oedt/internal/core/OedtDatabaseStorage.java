package de.melnozo.oedt.internal.core;

import de.melnozo.oedt.core.IOedtStorage;
import de.melnozo.oedt.core.model.IOedtCompilationUnit;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * This class is responsible for connecting and managing HSQLDB database.
 *
 *
 */
public class OedtDatabaseStorage implements IOedtStorage {

	private final ILog fLogger;
	private final String fPluginID;
	private final IPath fStateLocation;
	/**
	 * This holds at most one open connection per project name. Connect and disconnect use it
	 * without holding the object lock.
	 */
	private final Map<String, Connection> fConnections;

	/**
	 * Creates a new OedtDatabaseStorage.
	 *
	 * @param logger        the logger
	 * @param pluginID      the plugin id
	 * @param stateLocation the state location of the plugin
	 */
	public OedtDatabaseStorage(ILog logger, String pluginID, IPath stateLocation) {
		fLogger = logger;
		fPluginID = pluginID;
		fStateLocation = stateLocation;
		fConnections = new ConcurrentHashMap<>();
	}

	/**
	 * Connects to database by creating a JDBC connection.
	 */
	@Override
	public final void connectStorage(String projectName) {
		File dbFile = new File(fStateLocation.toString() + "/" + projectName + ".script"); //$NON-NLS-1$ //$NON-NLS-2$
		// The file must be checked before connecting, because opening an HSQLDB file database
		// creates its files. Checked afterwards, it would exist even for a new database.
		boolean connected = dbFile.exists();

		// create the connection to create the database
		Connection connection = createConnection(projectName);

		// An existing database keeps the connection just opened. Only a new one gets the schema.
		if (connected) {
			return;
		} else if (connection == null) {
			return;
		}

		try (Statement statement = connection.createStatement()) {
			statement.executeUpdate(getSchema());

			// These HSQLDB file settings turn off the redo log, set its size to 1 MB and
			// defragment when half the data file is unused space.
			statement.execute("SET FILES LOG FALSE"); //$NON-NLS-1$
			statement.execute("SET FILES LOG SIZE 1"); //$NON-NLS-1$
			statement.execute("SET FILES DEFRAG 50"); //$NON-NLS-1$
		} catch (SQLException e) {
			fLogger.log(new Status(IStatus.WARNING, fPluginID, projectName + ":connectDatabase", e)); //$NON-NLS-1$
		} finally {
			// close connection to close database file
			disconnectStorage(projectName);

			// create the connection for database access
			createConnection(projectName);
		}
	}

	/**
	 * Disconnects from database by closing a JDBC connection.
	 */
	@Override
	public final void disconnectStorage(String projectName) {
		// The connection is removed from the map first, so the project counts as disconnected even
		// if shutdown fails. This does nothing when the project is not connected.
		Connection connection = fConnections.remove(projectName);

		if (connection != null) {
			try (Statement statement = connection.createStatement()) {

				statement.execute("CHECKPOINT"); // safely saves current data to a file //$NON-NLS-1$
				statement.execute("SHUTDOWN"); // safely shutdown //$NON-NLS-1$
			} catch (SQLException e) {
				fLogger.log(new Status(IStatus.WARNING, fPluginID, projectName + ":disconnectDatabase", e)); //$NON-NLS-1$
			} finally {
				try {
					connection.close();
					connection = null;
				} catch (Exception e) {
					// ignore closing exception
				}
			}
		}
	}

	/**
	 * Deletes all database files for current project.
	 */
	@Override
	public final void deleteStorage(final String projectName) {
		try {
			// This removes the project's .data, .properties and .script files. Absent files are
			// skipped and delete failures are ignored.
			File dbFile = new File(fStateLocation.toString() + "/" + projectName + ".data"); //$NON-NLS-1$ //$NON-NLS-2$

			if (dbFile.exists()) {
				dbFile.delete();
			}

			dbFile = new File(fStateLocation.toString() + "/" + projectName + ".properties"); //$NON-NLS-1$ //$NON-NLS-2$

			if (dbFile.exists()) {
				dbFile.delete();
			}

			dbFile = new File(fStateLocation.toString() + "/" + projectName + ".script"); //$NON-NLS-1$ //$NON-NLS-2$

			if (dbFile.exists()) {
				dbFile.delete();
			}
		} catch (Exception e) {
			// ignore delete exception
		}
	}

	/**
	 * Creates the SQL statement for retrieving the data.
	 */
	@Override
	public final synchronized IOedtCompilationUnit getCompilationUnit(String projectName, String path) {
		// Returns null when the project is not connected, no row matches the path, or the query
		// fails.
		Connection connection = fConnections.get(projectName);

		if (connection == null) {
			return null;
		}

		IOedtCompilationUnit unit = null;
		String query = getQuery(path);

		try (Statement statement = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				ResultSet results = statement.executeQuery(query)) {
			if (results.next()) {
				// Column 2 is UNIT, following the column order of the schema.
				unit = (IOedtCompilationUnit) results.getObject(2);
			}
		} catch (SQLException e) {
			fLogger.log(
					new Status(IStatus.WARNING, fPluginID, projectName + ";" + path + ":getCompilationUnit", e)); //$NON-NLS-1$ //$NON-NLS-2$
		}

		return unit;
	}

	/**
	 * Creates the SQL statement for saving the data.
	 */
	@Override
	public final synchronized void saveCompilationUnit(String projectName, String path, IOedtCompilationUnit unit) {
		// Does nothing when the project is not connected. SQL errors are logged, not thrown.
		Connection connection = fConnections.get(projectName);

		if (connection == null) {
			return;
		}

		String query = getQuery(path);

		// an updatable result set either updates the existing row or inserts a new one
		try (Statement statement = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
				ResultSet results = statement.executeQuery(query)) {
			if (results.next()) {
				results.updateObject(2, unit);
				results.updateRow();
			} else {
				results.moveToInsertRow();
				results.updateString(1, path);
				results.updateObject(2, unit);
				results.insertRow();
			}
		} catch (SQLException e) {
			fLogger.log(new Status(IStatus.WARNING, fPluginID, projectName + ";" + path + ":saveCompilationUnit", e)); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Returns the SQL schema for creating the database table.
	 *
	 * @return the SQL schema for creating the database table.
	 */
	private String getSchema() {
		StringBuilder schema = new StringBuilder();
		// A CACHED table keeps its rows in the .data file rather than all in memory. The OTHER
		// column stores the unit as a Java object, so saved units must be serializable.
		schema.append("CREATE CACHED TABLE FILE ("); //$NON-NLS-1$
		schema.append("PATH VARCHAR(1024) NOT NULL PRIMARY KEY, "); //$NON-NLS-1$
		schema.append("UNIT OTHER)"); //$NON-NLS-1$

		return schema.toString();
	}

	/**
	 * Returns the SQL query for a specific type of the project.
	 *
	 * @param type the type path of the searched entry
	 * @return the SQL query for a specific type
	 */
	private String getQuery(String type) {
		StringBuilder buffer = new StringBuilder();
		buffer.append("SELECT * FROM FILE "); //$NON-NLS-1$
		buffer.append("WHERE path = '"); //$NON-NLS-1$
		// quotes are doubled to keep the value inside the SQL string literal
		buffer.append(type == null ? null : type.replace("'", "''")); //$NON-NLS-1$ //$NON-NLS-2$
		// For example, the path a'b yields WHERE path = 'a''b'.
		buffer.append("'"); //$NON-NLS-1$

		return buffer.toString();
	}

	/**
	 * Creates automatic a database connection to a database file.
	 *
	 * @param projectName the name of the project
	 * @return the created connection or {@code null} if it could not be created
	 */
	private Connection createConnection(String projectName) {
		String path = String.format("jdbc:hsqldb:file:%s/%s", fStateLocation.toString(), projectName); //$NON-NLS-1$

		Connection connection = null;

		try {
			connection = DriverManager.getConnection(path, "SA", ""); //$NON-NLS-1$ //$NON-NLS-2$
			// With auto-commit, each save is committed immediately.
			connection.setAutoCommit(true);
			// This replaces any earlier map entry for the project. On failure nothing is stored
			// and null is returned.
			fConnections.put(projectName, connection);
		} catch (SQLException e) {
			fLogger.log(new Status(IStatus.WARNING, fPluginID, projectName + ":createConnection", e)); //$NON-NLS-1$
		}

		return connection;
	}

}
