/*
 * Builds the in-memory database model of a project from structure files below the plugin's state
 * location, one file per database. Each file is read line by line. A line's trailing marker
 * classifies it as a table, index or field line, and index and field lines attach to the most
 * recent table line. Values are split on control characters. Every read or parse failure is
 * swallowed, so a bad file or line only leaves the model incomplete.
 */
package de.melnozo.oedt.internal.core.database;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.internal.core.database.model.OedtDatabaseField;
import de.melnozo.oedt.internal.core.database.model.OedtDatabaseIndex;
import de.melnozo.oedt.internal.core.database.model.OedtDatabaseInstance;
import de.melnozo.oedt.internal.core.database.model.OedtDatabaseProject;
import de.melnozo.oedt.internal.core.database.model.OedtDatabaseTable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.StringTokenizer;

/**
 * Reads the database files which hold the structure of the database. Lines which cannot be parsed are skipped.
 */
public class OedtDatabaseFileSerializer {
    /**
     * Stands in for an empty value: StringTokenizer merges adjacent delimiters, so a truly empty
     * column would vanish and shift every later token into the wrong slot.
     */
    private static final String PSEUDO = "|";
    private static final String DELIM = String.valueOf((char) 1);
    /**
     * Separates an index field's name from its ascending flag inside one index token.
     */
    private static final String INDEX_FIELD_DELIM = String.valueOf((char) 2);
    /**
     * Only files with this suffix are read; the suffix is stripped to get the database name.
     */
    private static final String DATABASE_EXTENSION = "_955.ln";
    /**
     * Index flags are true only for exactly this value; the field mandatory flag uses
     * Boolean.parseBoolean instead.
     */
    private static final String IS_TRUE = "Y";

    /**
     * Constructor.
     */
    private OedtDatabaseFileSerializer() {
    }

    public static final boolean loadProject(final OedtDatabaseProject project) {
        // Data lives in a subdirectory named after the project, below the model's plugin location.
        final File directory = project.getParent().getPluginLocation().append("/" + project.getName() + "/").toFile();
        // A missing or empty directory returns false without touching the project.
        if (directory.exists()) {
            if (directory.listFiles().length == 0) {
                return false;
            }
        } else {
            return false;
        }

        // listFiles gives no guaranteed order, so the order in which databases are added, and with
        // it first-match lookups, follows the file system.
        for (final File databaseFile : directory.listFiles()) {
            if (databaseFile.getName().endsWith(DATABASE_EXTENSION)) {
                readDatabaseFile(project, databaseFile);
            }
        }
        // The result depends on whether any database was added, not on whether any table or field
        // was parsed.
        return project.hasChildren();
    }

    private static void readDatabaseFile(final OedtDatabaseProject databaseProject, final File databaseFile) {
        try (BufferedReader reader = new BufferedReader(new FileReader(databaseFile))) {
            // Example: "sports_955.ln" becomes database "sports". The database is created as soon
            // as the file opens, so an empty or unparseable file still yields an empty database.
            final String name = databaseFile.getName().replace(DATABASE_EXTENSION, "");
            final OedtDatabaseInstance oedtDatabase = databaseProject.createDatabase(name);
            // Only the exact lowercase name "system" marks a system database, which the element
            // provider treats specially in table lookups and listings.
            if ("system".equals(name)) {
                oedtDatabase.setIsSystemDatabase(true);
            }
            // Current table. It stays null until the first table line, so index and field lines
            // before it are dropped.
            OedtDatabaseTable oedtTable = null;

            String line = null;
            while (reader.ready()) {
                line = reader.readLine();

                if (line == null) {
                    break;
                }
                if (line.isEmpty()) {
                    continue;
                }

                // The trailing marker token decides the line kind, and any other line is read as a
                // field. A table line that fails to parse sets the current table to null, so the
                // lines after it are skipped until the next table.
                if (line.endsWith(DELIM + "__table" + DELIM)) {
                    oedtTable = createTable(oedtDatabase, line);
                } else if (line.endsWith(DELIM + "__index" + DELIM)) {
                    createIndex(oedtTable, line);
                } else {
                    createField(oedtTable, line);
                }
            }
        } catch (final Exception ex) {
            // unreadable files are ignored
        }
    }

    /**
     * Expects name, dump name and description in that order before the marker; if any is missing,
     * the tokenizer throws before the table is created and null is returned.
     */
    private static OedtDatabaseTable createTable(final OedtDatabaseInstance oedtDatabase, final String line) {
        OedtDatabaseTable oedtTable = null;
        try {
            final StringTokenizer tokenizer = new StringTokenizer(line, DELIM);

            final String tablename = tokenizer.nextToken();
            final String dumpName = tokenizer.nextToken();
            final String description = convertPseudoToEmpty(tokenizer.nextToken());

            oedtTable = oedtDatabase.createTable(tablename);
            oedtTable.setDescription(description);
            oedtTable.setDumpName(dumpName);
        } catch (final Exception ex) {
            // malformed lines are skipped
        }
        return oedtTable;
    }

    private static void createIndex(final OedtDatabaseTable oedtTable, final String line) {
        if (oedtTable == null) {
            return;
        }
        try {
            // Token order: name, then primary, unique and active flags, then description, then one
            // token per index field up to the trailing marker.
            final StringTokenizer tokenizer = new StringTokenizer(line, DELIM);

            final String indexname = tokenizer.nextToken();
            final String isPrimary = tokenizer.nextToken();
            final String isUnique = tokenizer.nextToken();
            final String isActive = tokenizer.nextToken();
            final String description = convertPseudoToEmpty(tokenizer.nextToken());

            final OedtDatabaseIndex oedtIndex = oedtTable.createIndex(indexname);
            oedtIndex.setIsPrimary(IS_TRUE.equals(isPrimary));
            oedtIndex.setIsUnique(IS_TRUE.equals(isUnique));
            oedtIndex.setIsActivee(IS_TRUE.equals(isActive));
            oedtIndex.setDescription(description);

            // Each field token splits into a name and an ascending flag. A token without the
            // second part throws, which leaves the index with the fields added so far and skips
            // the trim.
            while (tokenizer.hasMoreTokens()) {
                final String token = tokenizer.nextToken();
                if (!token.isEmpty() && !"__index".equals(token)) {
                    final String[] indexField = token.split(INDEX_FIELD_DELIM);
                    oedtIndex.addField(indexField[0], IS_TRUE.equals(indexField[1]));
                }
            }
            oedtIndex.trimListToSize();
        } catch (final Exception ex) {
            // malformed lines are skipped
        }
    }

    private static void createField(final OedtDatabaseTable oedtTable, final String line) {
        if (oedtTable == null) {
            return;
        }
        try {
            // Expects eleven tokens in fixed order. Fewer tokens throw before the field is
            // created, so nothing is added.
            final StringTokenizer tokenizer = new StringTokenizer(line, DELIM);
            final String fieldname = tokenizer.nextToken();
            final String datatype = tokenizer.nextToken();
            final String order = tokenizer.nextToken();
            final String extent = tokenizer.nextToken();
            final String format = tokenizer.nextToken();
            final String label = convertPseudoToEmpty(tokenizer.nextToken());
            final String colLabel = convertPseudoToEmpty(tokenizer.nextToken());
            final String initial = convertPseudoToEmpty(tokenizer.nextToken());
            final String description = convertPseudoToEmpty(tokenizer.nextToken());
            final String decimals = tokenizer.nextToken();
            final String mandatory = tokenizer.nextToken();

            // From here the field exists. A non-numeric or out-of-range order, extent or decimals
            // value throws and leaves the field with only the values set before it.
            final OedtDatabaseField oedtField = oedtTable.createField(fieldname);
            // The datatype text is lowercased before the enum lookup.
            oedtField.setDatatype(EOedtDatatype.getDatatype(OedtString.toLowerCase(datatype)));
            oedtField.setDescription(description);
            oedtField.setOrder(Short.parseShort(order));
            oedtField.setExtent(Short.parseShort(extent));
            oedtField.setFormat(format);
            oedtField.setLabel(label);
            oedtField.setColumnLabel(colLabel);
            oedtField.setInitial(initial);
            oedtField.setDecimals(Short.parseShort(decimals));
            // Only "true", in any case, sets mandatory; unlike the index flags, "Y" counts as
            // false.
            oedtField.setMandatory(Boolean.parseBoolean(mandatory));

        } catch (final Exception ex) {
            // malformed lines are skipped
        }
    }

    /**
     * Applied only to the free-text columns (labels, initial value and descriptions); format and
     * dump name keep a literal pipe.
     */
    private static String convertPseudoToEmpty(final String value) {
        if (PSEUDO.equals(value)) {
            return "";
        } else {
            return value;
        }
    }
}
