/*
 * Feeds ABL source text straight into OedtCompilationUnitBuilder through build and asserts on the
 * compilation unit that comes out: members and their attributes, name and end offsets, member
 * calls and the lexer's token lists. build describes the file with an IOedtFileInfo derived from
 * the file name alone, so no workspace file is needed. names, named and call turn member lists
 * into comparable strings or pick an entry by name; named and call throw NoSuchElementException
 * when nothing matches, which fails the test.
 */
package de.melnozo.oedt.tests.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.Token;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.junit.Test;

import de.melnozo.oedt.antlr.OedtToken;
import de.melnozo.oedt.core.OedtCorePlugin;
import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.model.IOedtFileInfo;
import de.melnozo.oedt.core.model.member.IOedtMember;
import de.melnozo.oedt.core.model.member.IOedtMemberCall;
import de.melnozo.oedt.core.model.member.IOedtMethod;
import de.melnozo.oedt.core.model.member.IOedtProperty;
import de.melnozo.oedt.core.model.member.IOedtTemptable;
import de.melnozo.oedt.core.model.member.IOedtUsing;
import de.melnozo.oedt.core.model.member.IOedtVariable;
import de.melnozo.oedt.internal.core.model.OedtCompilationUnitBuilder;
import de.melnozo.oedt.internal.core.model.OedtKeywordModel;

/**
 * ABL sources become compilation units through OEDT's lexer and parser and {@link OedtCompilationUnitBuilder}: one
 * test per construct family, then the lexer's traps and a syntax error the parser survives.
 */
public class OedtAblParserTest {

	/**
	 * For "CustSvc.cls" the file info gives class name CustSvc, qualified name app.CustSvc and a
	 * location under /oedt-example/src/app; isClass is true only for names ending in ".cls".
	 */
	private static IOedtCompilationUnit build(String pFile, String pSource) {
		OedtCorePlugin core = OedtCorePlugin.getDefault(); // null when run outside the workbench
		IOedtFileInfo info = new IOedtFileInfo() {
			@Override
			public IPath getLocation() {
				return new Path("/oedt-example/src/app/" + pFile);
			}

			@Override
			public boolean isClass() {
				return pFile.endsWith(".cls");
			}

			@Override
			public String getQualifiedName() {
				return "app." + getClassName();
			}

			@Override
			public String getClassName() {
				// Cuts at the first dot, so "log.i" gives "log" and "lib.x.p" would give "lib".
				return pFile.substring(0, pFile.indexOf('.'));
			}
		};
		// Uses the keyword model of the running core plugin when there is one, else a new
		// OedtKeywordModel built with null.
		return new OedtCompilationUnitBuilder(core != null ? core.getKeywordModel() : new OedtKeywordModel(null))
				.buildFileCompilationUnit(info, pSource);
	}

	private static String names(List<? extends IOedtMember> pMembers) {
		// Joins the member names with List.toString, for example "[iCount]".
		return pMembers.stream().map(IOedtMember::getName).collect(Collectors.toList()).toString();
	}

	private static <T extends IOedtMember> T named(List<T> pMembers, String pName) {
		return pMembers.stream().filter(m -> pName.equals(m.getName())).findFirst().orElseThrow();
	}

	private static IOedtMemberCall call(IOedtCompilationUnit pUnit, String pName) {
		return pUnit.getMemberCalls().stream().filter(c -> pName.equals(c.getName())).findFirst().orElseThrow();
	}

	@Test
	public void buildsClass() {
		// Java strips the indentation that all lines of the text block share, so offsets taken
		// with source.indexOf match the offsets the builder reports.
		String source = """
				USING Progress.Lang.*.
				USING app.util.Logger FROM PROPATH.
				@TestSuite(classes="app.ATest").
				CLASS app.CustSvc INHERITS app.Base IMPLEMENTS app.ISvc FINAL:
				  DEFINE PRIVATE VARIABLE iCount AS INTEGER NO-UNDO.
				  DEFINE PUBLIC STATIC PROPERTY Name AS CHARACTER NO-UNDO GET. PRIVATE SET.
				  DEFINE PUBLIC EVENT Changed SIGNATURE VOID (INPUT pcWhat AS CHARACTER).
				  CONSTRUCTOR PUBLIC CustSvc ():
				    SUPER().
				  END CONSTRUCTOR.
				  DESTRUCTOR PUBLIC CustSvc ():
				  END DESTRUCTOR.
				  @Test.
				  METHOD PUBLIC LOGICAL Load (INPUT pcId AS CHARACTER, OUTPUT TABLE FOR ttCust):
				    DEFINE BUFFER bCust FOR customer.
				    VAR CHARACTER[] cNames, cOther.
				    oLog:Write(pcId).
				    RETURN SUPER:Check(iCount).
				    CATCH e AS Progress.Lang.Error:
				    END CATCH.
				  END METHOD.
				  METHOD PROTECTED ABSTRACT OVERRIDE CHARACTER EXTENT 2 Calc (pi AS INT64).
				END CLASS.
				""";
		IOedtCompilationUnit unit = build("CustSvc.cls", source);
		assertTrue(unit.isClass() && unit.isFinal() && !unit.isInterface());
		// The on-demand USING Progress.Lang.* is listed under its package name without ".*".
		assertEquals("[Progress.Lang, app.util.Logger]", names(unit.getUsings()));
		assertTrue(unit.getUsings().get(0).isOnDemand());
		// getDefinitions holds the inherited class and the implemented interface, in source order.
		assertEquals("[app.Base, app.ISvc]", names(unit.getDefinitions()));
		// The class named inside the annotation's attribute string also counts as a class
		// reference.
		assertTrue(unit.getClassReferences().contains("app.ATest"));
		// Only the class-level variable is listed here; the method's locals belong to the method.
		assertEquals("[iCount]", names(unit.getVariables()));
		IOedtProperty name = unit.getProperties().get(0);
		assertTrue(name.isStatic());
		// GET has no modifier of its own and takes the property's PUBLIC, while SET keeps its
		// PRIVATE.
		assertEquals("PUBLIC PRIVATE", name.getPropertyGet().getAccessModifier() + " " + name.getPropertySet().getAccessModifier());
		assertEquals("[pcWhat]", names(unit.getEvents().get(0).getParameters()));
		assertEquals("CustSvc CustSvc", unit.getConstructors().get(0).getName() + " " + unit.getDestructor().getName());

		IOedtMethod load = named(unit.getMethods(), "Load");
		// The annotation, period included, is attached to the method declared after it.
		assertEquals("PUBLIC LOGICAL [@Test.]", load.getAccessModifier() + " " + load.getDatatype() + " " + load.getAnnotations());
		// The first "Load" in the source is the method name in its header, since no earlier text
		// contains it.
		assertEquals(source.indexOf("Load"), load.getPosition().getNameOffset());
		// The end offset lies just past the 11 characters of "END METHOD.", so it is exclusive.
		assertEquals(source.indexOf("END METHOD.") + 11, load.getPosition().getEndOffset());
		assertEquals("[pcId, ttCust]", names(load.getParameters()));
		// "OUTPUT TABLE FOR ttCust" gives a parameter named after the table, with input type
		// OUTPUT and data type TABLE.
		assertEquals("OUTPUT TABLE", load.getParameters().get(1).getInputType() + " " + load.getParameters().get(1).getDatatype());
		assertEquals("[bCust]", names(load.getBuffers()));
		// The VAR statement yields one variable for each of its two names, and the CATCH variable
		// e counts among the method's variables too.
		assertEquals("[cNames, cOther, e]", names(load.getVariables()));
		// cOther is the second name of a VAR declared CHARACTER[] with no size, and its extent is
		// -1.
		assertEquals(-1, load.getVariables().get(1).getExtent());
		assertTrue(load.getVariables().get(2).isCatchVariable());
		IOedtMethod calc = named(unit.getMethods(), "Calc");
		assertTrue(calc.isAbstract() && calc.isOverride() && calc.getExtent() == 2);
		assertEquals("[pi]", names(calc.getParameters()));

		// The call on oLog has the variable oLog as its parent member.
		assertEquals("oLog", call(unit, "Write").getParent().getName());
		assertEquals(140, call(unit, "Write").getType());
		assertEquals(123, call(unit, "Check").getType());
		assertEquals(429, call(unit, "Check").getParent().getType());
	}

	@Test
	public void buildsInterface() {
		IOedtCompilationUnit unit = build("ISvc.cls", """
				INTERFACE app.ISvc INHERITS app.IBase, app.IOther:
				  DEFINE PUBLIC PROPERTY Name AS CHARACTER NO-UNDO GET. SET.
				  METHOD PUBLIC LOGICAL Load (INPUT pcId AS CHARACTER).
				  DEFINE PUBLIC EVENT Changed SIGNATURE VOID ().
				END INTERFACE.
				""");
		assertTrue(unit.isInterface() && !unit.isClass());
		// An interface's INHERITS list with two names gives two definitions.
		assertEquals("[app.IBase, app.IOther]", names(unit.getDefinitions()));
		IOedtMethod load = unit.getMethods().get(0);
		assertEquals("[pcId]", names(load.getParameters()));
		assertEquals(3, load.getPosition().getStopLine());
		assertEquals("[Name] [Changed]", names(unit.getProperties()) + " " + names(unit.getEvents()));
	}

	@Test
	public void buildsEnum() {
		String source = """
				ENUM app.Color FLAGS:
				  DEFINE ENUM None = 0 Red Green
				              Blue = 4 RedGreen = Red,Green.
				END ENUM.
				""";
		IOedtCompilationUnit unit = build("Color.cls", source);
		assertTrue(unit.isFlagsEnum());
		// The enumerators run over two source lines, and RedGreen, defined as a combination of
		// others, is listed like the rest.
		assertEquals("[None, Red, Green, Blue, RedGreen]", names(unit.getEnumerators()));
		// Index 3 is Blue, the first enumerator on the second line of the DEFINE ENUM.
		assertEquals(source.indexOf("Blue"), unit.getEnumerators().get(3).getPosition().getNameOffset());
	}

	@Test
	public void buildsProcedure() {
		IOedtCompilationUnit unit = build("main.p", """
				DEFINE INPUT PARAMETER pcMode AS CHARACTER NO-UNDO.
				DEFINE NEW SHARED VARIABLE gcUser LIKE customer.name NO-UNDO.
				DEFINE TEMP-TABLE ttCust NO-UNDO LIKE customer
				  FIELD Note AS CHARACTER EXTENT 2
				  INDEX ixNote IS PRIMARY UNIQUE Note.
				DEFINE DATASET dsCust FOR ttCust.
				DEFINE MENU mMain MENU-ITEM miExit LABEL "Exit".
				&SCOPED-DEFINE MaxRows 10
				FUNCTION fTitle RETURNS CHARACTER (INPUT pc AS CHARACTER) FORWARD.
				FUNCTION fRemote RETURNS LOGICAL IN hLib.
				ON CHOOSE OF btnOk DO:
				  RUN doIt IN hLib.
				END.
				blk: REPEAT:
				  RUN lib/util.p (INPUT pcMode).
				  LEAVE blk.
				END.
				PROCEDURE doIt PRIVATE:
				  DEFINE INPUT PARAMETER piNum AS INTEGER NO-UNDO.
				  {inc/log.i &msg="doIt"}
				  IF piNum > 0 THEN DO:
				    MESSAGE fTitle("a").
				  END.
				END PROCEDURE.
				FUNCTION fTitle RETURNS CHARACTER (INPUT pc AS CHARACTER):
				  RETURN "Title: " + pc.
				END FUNCTION.
				""");
		assertEquals("INPUT", named(unit.getParameters(), "pcMode").getInputType());
		// A variable defined LIKE a field gets the field's qualified name as its data type.
		assertEquals("customer.name", named(unit.getVariables(), "gcUser").getDatatype());
		IOedtTemptable table = unit.getTemptables().get(0);
		// A temp-table defined LIKE customer keeps customer as its table name, and the field's
		// EXTENT 2 shows up as extent 2.
		assertEquals("ttCust customer [Note] 2", table.getName() + " " + table.getTableName() + " "
				+ names(table.getFields()) + " " + table.getFields().get(0).getExtent());
		assertTrue(table.getIndexes().get(0).isPrimary() && table.getIndexes().get(0).isUnique());
		// Index fields come back as plain names, not as members.
		assertEquals("[Note]", table.getIndexes().get(0).getFields().toString());
		// The widgets list holds the menu item before the menu that contains it.
		assertEquals("[dsCust] [miExit, mMain]", names(unit.getDatasets()) + " " + names(unit.getWidgets()));
		// The preprocessor name keeps its leading '&'.
		assertEquals("10", named(unit.getPreprocessors(), "&MaxRows").getDefinition());
		// The FORWARD declaration and the IN hLib declaration are both function definitions, and
		// the second keeps its handle name; getFunctions holds only the implemented fTitle, with
		// its parameter pc.
		assertEquals("[fTitle, fRemote] hLib", names(unit.getFunctionDefinitions()) + " " + unit.getFunctionDefinitions().get(1).getHandleName());
		assertEquals("[pc]", names(unit.getFunctions().get(0).getParameters()));
		assertEquals("btnOk CHOOSE", unit.getTriggers().get(0).getName() + " " + unit.getTriggers().get(0).getTriggerType());
		// The first RUN statement is the one inside the ON CHOOSE trigger, so its handle name is
		// hLib.
		assertEquals("doIt hLib", unit.getRunStmts().get(0).getName() + " " + unit.getRunStmts().get(0).getHandleName());
		assertEquals(153, call(unit, "lib/util.p").getType());
		assertEquals(123, call(unit, "fTitle").getType());
		assertEquals("blk", unit.getBlockLabels().get(0).getLabel());
		assertEquals("[150, 113]", unit.getCodeBlocks().stream().map(b -> b.getType()).collect(Collectors.toList()).toString());
		assertEquals("[doIt] PRIVATE", names(unit.getProcedures()) + " " + unit.getProcedures().get(0).getAccessModifier());
		// The include in the procedure's body belongs to the procedure, and its parameter is the
		// text after the file name.
		assertEquals("[piNum] &msg=\"doIt\"", names(unit.getProcedures().get(0).getParameters()) + " "
				+ unit.getProcedures().get(0).getIncludes().get(0).getIncludeParameter());
	}

	@Test
	public void buildsInclude() {
		IOedtCompilationUnit unit = build("log.i", """
				/* log.i */
				&GLOBAL-DEFINE LogLevel 2 /* default */
				DEFINE TEMP-TABLE {&tt} NO-UNDO FIELD Id AS CHARACTER.
				{inc/sub.i "a b" {&tt}}
				MESSAGE {&msg} VIEW-AS ALERT-BOX.
				""");
		// The trailing comment on the &GLOBAL-DEFINE line is not part of the definition.
		assertEquals("2", named(unit.getPreprocessors(), "&LogLevel").getDefinition());
		// A preprocessor reference used as the table name stays as written.
		assertEquals("{&tt} [Id]", unit.getTemptables().get(0).getName() + " " + names(unit.getTemptables().get(0).getFields()));
		// The include's name is the file name, and its parameter is the rest of the braces, with
		// the quoted string and the nested reference kept.
		assertEquals("inc/sub.i \"a b\" {&tt}", unit.getIncludes().get(0).getName() + " " + unit.getIncludes().get(0).getIncludeParameter());
		// Nothing in this include file counts as a member call.
		assertTrue(unit.getMemberCalls().isEmpty());
	}

	@Test
	public void lexesNestedCommentsAndStrings() {
		IOedtCompilationUnit unit = build("traps.p", """
				/* outer /* inner */ still comment */
				// line "comment
				/**/ /** doc */
				MESSAGE "a ~" /* no comment */ b." 'it''s' "x":U.
				DEFINE VARIABLE cAfter AS CHARACTER NO-UNDO.
				""");
		assertEquals("[/* outer /* inner */ still comment */, // line \"comment, /**/, /** doc */]",
				unit.getCommentTokenList().stream().map(Token::getText).collect(Collectors.toList()).toString());
		assertEquals(51, unit.getCommentTokenList().get(3).getType());
		assertEquals("[\"a ~\" /* no comment */ b.\", 'it''s', \"x\":U]", unit.getDefaultTokenList().stream()
				.filter(t -> t.getType() == 63).map(Token::getText).collect(Collectors.toList()).toString());
		// The definition after the traps is still parsed, so none of them threw the lexer off.
		assertEquals("[cAfter]", names(unit.getVariables()));
	}

	@Test
	public void lexesIncludesAndPreprocessorBlocks() {
		String source = """
				{inc/a.i &p={&x}}
				&IF DEFINED(NET) &THEN
				USING System.Text.*.
				&ELSE
				USING Progress.Json.*.
				&ENDIF
				USING Progress.Lang.*.
				MESSAGE {&x}.
				""";
		IOedtCompilationUnit unit = build("blocks.p", source);
		// The include token spans the nested {&x} up to its own closing brace.
		assertEquals("{inc/a.i &p={&x}}", unit.getIncludeTokenList().get(0).getText());
		// One &IF ... &ENDIF block maps its start token to the &ENDIF token; the &ELSE does not
		// start a block of its own.
		assertEquals(1, unit.getPreprocBlocks().size());
		Token start = unit.getPreprocBlocks().keySet().iterator().next();
		assertEquals("&IF DEFINED(NET) &THEN &ENDIF", start.getText() + " " + unit.getPreprocBlocks().get(start).getText());
		List<IOedtUsing> usings = unit.getUsings();
		// A USING inside a branch keeps the offset of the &IF or &ELSE that opens its branch, and
		// a USING outside any block keeps 0.
		assertEquals(source.indexOf("&IF"), usings.get(0).getPreprocOffset());
		assertEquals(source.indexOf("&ELSE"), usings.get(1).getPreprocOffset());
		assertEquals(0, usings.get(2).getPreprocOffset());
		// The reference {&x} stays in the default token list, while the &IF directive line does
		// not.
		assertTrue(unit.getDefaultTokenList().stream().anyMatch(t -> t.getType() == 77 && "{&x}".equals(t.getText())));
		assertFalse(unit.getDefaultTokenList().stream().anyMatch(t -> t.getText().startsWith("&IF")));
	}

	@Test
	public void lexesExclusiveStopOffsets() {
		// Uses CRLF line ends and a non-ASCII character, so offsets and line counting are tested
		// on both.
		String source = "DEFINE VAR i AS INT.\r\nVAR CHAR c = \"é\".\r\n";
		IOedtCompilationUnit unit = build("stop.p", source);
		List<Token> tokens = unit.getTokenList();
		// For every token the index equals its place in the list, and substring(start, stop)
		// equals its text, so stop indexes are exclusive: "DEFINE" starts at 0 and stops at 6.
		for (int i = 0; i < tokens.size(); i++) {
			CommonToken token = (CommonToken) tokens.get(i);
			assertEquals(i, token.getTokenIndex());
			assertEquals(token.getText(), source.substring(token.getStartIndex(), token.getStopIndex()));
		}
		assertEquals(6, ((CommonToken) tokens.get(0)).getStopIndex());
		Token var = unit.getDefaultTokenList().get(6);
		assertEquals("VAR 2 0 3", var.getText() + " " + var.getLine() + " " + var.getCharPositionInLine() + " " + ((OedtToken) var).getSubType());
		assertEquals(0, ((OedtToken) tokens.get(2)).getSubType()); // DEFINE VAR
		IOedtVariable c = named(unit.getVariables(), "c");
		// The name offset points at c itself, one past the blank before it; the end offset lies
		// just past the last period.
		assertEquals(source.indexOf(" c ") + 1, c.getPosition().getNameOffset());
		assertEquals(source.lastIndexOf('.') + 1, c.getPosition().getEndOffset());
	}

	@Test
	public void survivesSyntaxErrors() {
		IOedtCompilationUnit unit = build("Broken.cls", """
				CLASS app.Broken:
				  METHOD PUBLIC VOID A ():
				    x = (1 + .
				    DEFINE VARIABLE y AS INTEGER NO-UNDO
				  END METHOD.
				  METHOD PUBLIC VOID B ():
				    DO:
				  METHOD PUBLIC VOID C (): oObj:Run("unterminated
				""");
		// All three methods are recovered despite the unbalanced parenthesis, the missing period,
		// the unclosed DO and the unterminated string.
		assertEquals("[A, B, C]", names(unit.getMethods()));
		// y is still found as A's variable, although its DEFINE has no closing period.
		assertEquals("[y]", names(unit.getMethods().get(0).getVariables()));
	}
}
