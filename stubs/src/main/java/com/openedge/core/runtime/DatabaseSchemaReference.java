/* Stand-in for PDSOE's database reference of an OpenEdge project (PDSOE API, not available; OEDT knows it as
 * IDatabaseSchemaReference): a database, its aliases, and its schema as an OpenEdge data-definition (.df) file. */
package com.openedge.core.runtime;

import java.io.File;
import java.util.List;

public record DatabaseSchemaReference(String getDatabaseName, List<IDatabaseAlias> getAlias, File getSchemaFile) implements IDatabaseSchemaReference {
}
