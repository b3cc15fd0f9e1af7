package de.melnozo.oedt.tests.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.junit.Test;

import de.melnozo.oedt.core.assembly.OedtAssemblyPlugin;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyProject;
import de.melnozo.oedt.core.database.IOedtDatabaseElementProvider;
import de.melnozo.oedt.core.database.OedtDatabasePlugin;
import de.melnozo.oedt.core.database.model.IOedtDatabaseField;
import de.melnozo.oedt.core.database.model.IOedtDatabaseIndex;
import de.melnozo.oedt.core.database.model.IOedtDatabaseIndexField;
import de.melnozo.oedt.core.database.model.IOedtDatabaseTable;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtParseState;
import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.proclib.OedtProclibPlugin;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.IOedtProclibProject;
import de.melnozo.oedt.core.project.OedtProjectPlugin;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.internal.core.database.OedtDatabaseProjectManager;
import de.melnozo.oedt.internal.core.database.model.OedtDatabaseModel;
import de.melnozo.oedt.tests.OedtTests;

/**
 * The database, assembly and procedure-library models of the example project, built from its .databases, .assemblies and
 * PROPATH libraries, and rebuilt when these change; the schema file format the database model reads.
 */
public class OedtLibraryModelsTest {

	@Test
	public void modelsHoldTheReferencedLibraries() throws Exception {
		IProject project = OedtTests.project();
		IOedtDatabaseElementProvider databases = OedtDatabasePlugin.getDefault().getElementProvider(project);
		IOedtDatabaseTable customer = databases.findTable("shop.Customer");
		assertEquals("A customer of the shop", customer.getDescription());
		IOedtDatabaseField custNum = databases.findField("Customer.CustNum");
		assertTrue(custNum.isMandatory() && custNum.getDatatype() == EOedtDatatype.INTEGER && "Cust Num".equals(custNum.getLabel()));
		assertFalse(customer.getField("Name").isMandatory());
		IOedtDatabaseIndex custOrder = databases.findTable("Order").getIndex("CustOrder");
		assertTrue(!custOrder.isPrimary() && !custOrder.isUnique() && custOrder.isActive() && databases.findTable("Order").getIndex("OrderNum").isPrimary());
		List<IOedtDatabaseIndexField> keys = List.copyOf(custOrder.getChildren());
		assertEquals("[CustNum,OrderDate]", custOrder.getFields());
		assertTrue(keys.get(0).isAscending() && !keys.get(1).isAscending());
		assertTrue(databases.isDatabaseReference("shop.Order.OrderDate"));

		IOedtAssemblyProject assemblies = OedtAssemblyPlugin.getDefault().getModel().getProject(project);
		IOedtAssemblyFile formatter = assemblies.getElementProvider().findClass("Acme.Text.Formatter");
		IOedtCompilationUnit formatterUnit = assemblies.getCompilationUnit(formatter);
		assertTrue("Upper".equals(formatterUnit.getMethods().get(0).getName()) && formatterUnit.getMethods().get(0).isStatic());
		assertEquals("Culture", formatterUnit.getProperties().get(0).getName());

		IOedtProclibProject proclibs = OedtProclibPlugin.getDefault().getModel().getProject(project);
		IOedtProclibFile logger = proclibs.getElementProvider().findClass("util.Logger");
		assertEquals("Log", proclibs.getCompilationUnit(logger).getMethods().get(0).getName());
		assertEquals(List.of(proclibs.getElementProvider().findFile("util/hello.r")), proclibs.getElementProvider().getProcedureFiles());

		// CustomerList.cls uses all three
		IOedtSourceFile customerList = OedtProjectPlugin.getDefault().getModel().getFile(OedtTests.file("src/acme/CustomerList.cls"));
		OedtProjectPlugin.getFileParser().parseFile(customerList, EOedtParseState.FULL);
		assertEquals(List.of(formatter), customerList.getAssemblyReference().getUsingReferences());
		assertEquals(List.of(logger), customerList.getProclibReference().getUsingReferences());
		assertSame(customer, customerList.getProject().getElementProvider().findTable(customerList, "Customer"));
	}

	@Test
	public void modelsAreRebuiltWhenTheReferencesChange() throws Exception {
		IProject project = OedtTests.project();
		IFile databasesFile = project.getFile(".databases");
		IFile assembliesFile = project.getFile(".assemblies");
		IFile propathFile = project.getFile(".propath");
		String databases = new String(databasesFile.getContents().readAllBytes(), StandardCharsets.UTF_8);
		String assemblies = new String(assembliesFile.getContents().readAllBytes(), StandardCharsets.UTF_8);
		String propath = new String(propathFile.getContents().readAllBytes(), StandardCharsets.UTF_8);
		try {
			OedtProjectBuildTest.write(databasesFile, databases + "stock db/shop.df store\n");
			OedtProjectBuildTest.write(assembliesFile, "");
			OedtProjectBuildTest.write(propathFile, propath.replaceAll(".*kind=\"lib\".*\n", ""));
			IOedtDatabaseElementProvider provider = OedtDatabasePlugin.getDefault().getElementProvider(project);
			assertNotNull(provider.findTable("stock.Customer"));
			assertNotNull(provider.findTable("store.Order"));
			assertNull(OedtAssemblyPlugin.getDefault().getModel().getProject(project).getElementProvider().findClass("Acme.Text.Formatter"));
			assertNull(OedtProclibPlugin.getDefault().getModel().getProject(project).getElementProvider().findClass("util.Logger"));
		} finally {
			OedtProjectBuildTest.write(databasesFile, databases);
			OedtProjectBuildTest.write(assembliesFile, assemblies);
			OedtProjectBuildTest.write(propathFile, propath);
		}
		assertNull(OedtDatabasePlugin.getDefault().getElementProvider(project).findTable("stock.Customer"));
		assertNotNull(OedtAssemblyPlugin.getDefault().getModel().getProject(project).getElementProvider().findClass("Acme.Text.Formatter"));
		assertNotNull(OedtProclibPlugin.getDefault().getModel().getProject(project).getElementProvider().findClass("util.Logger"));
	}

	@Test
	public void schemaFileFormat() throws Exception {
		IProject project = OedtTests.project();
		Path location = Files.createTempDirectory("oedt-database");
		Path directory = Files.createDirectories(location.resolve(project.getName()));
		String d = "\u0001";
		Files.writeString(directory.resolve("erp_955.ln"), String.join("\n",
				"Item" + d + "item" + d + "|" + d + "__table" + d,
				// name datatype order extent format label column-label initial description decimals mandatory
				"Price" + d + "decimal" + d + "20" + d + "0" + d + ">>9.99" + d + "|" + d + "|" + d + "0" + d + "|" + d + "2" + d + "true",
				"ItemNum" + d + "integer" + d + "10" + d + "0" + d + ">>9" + d + "Item" + d + "|" + d + "0" + d + "|" + d + "0" + d + "Y",
				"Short" + d + "integer" + d + "30",
				"",
				"ItemNum" + d + "Y" + d + "Y" + d + "N" + d + "|" + d + "ItemNum\u0002Y" + d + "Price\u0002N" + d + "Missing\u0002Y" + d + "__index" + d));
		Files.writeString(directory.resolve("system_955.ln"), "_File" + d + "_file" + d + "|" + d + "__table" + d + "\n");
		OedtDatabaseProjectManager manager = new OedtDatabaseProjectManager(new OedtDatabaseModel(new org.eclipse.core.runtime.Path(location.toString())));
		manager.createProject(project);
		assertTrue(manager.loadProject(project));

		IOedtDatabaseTable item = manager.getModel().getProject(project).getElementProvider().findTable("erp.Item");
		assertEquals("", item.getDescription());
		assertEquals(List.of("ItemNum", "Price"), Stream.of("ItemNum", "Price", "Short").filter(n -> item.getField(n) != null).toList());
		IOedtDatabaseField price = item.getField("Price");
		assertTrue(price.isMandatory() && price.getDecimals() == 2 && price.getLabel().isEmpty() && price.getDatatype() == EOedtDatatype.DECIMAL);
		assertFalse("mandatory is true/false, not Y/N", item.getField("ItemNum").isMandatory());
		IOedtDatabaseIndex index = item.getIndex("ItemNum");
		assertTrue(index.isPrimary() && index.isUnique() && !index.isActive());
		assertEquals("[ItemNum,Price]", index.getFields());
		List<IOedtDatabaseIndexField> keys = List.copyOf(index.getChildren());
		assertTrue("the index field flag is Y for ascending", keys.get(0).isAscending() && !keys.get(1).isAscending());
		// the schema tables serve every database
		IOedtDatabaseElementProvider provider = manager.getModel().getProject(project).getElementProvider();
		assertTrue(provider.isDatabaseReference("erp._File") && !provider.getTables(false).contains(provider.findTable("_File")));
	}
}
