/*
 * Gathers code-assist proposal sources for the editor. Each compute method builds one computer for
 * a single kind of element (source code, proclib, assembly, database or keyword model), runs it,
 * and appends it to a shared list only when it yielded results. Callers may invoke any mix of
 * compute methods in any order and then read the accumulated computers through getComputers, in
 * call order. For parameters, buffers and temp-tables, the field and index methods follow the
 * chain of tables reached through getTable, so each table in that chain contributes its own field
 * or index computer. Static helpers filter members by access level and static-ness, and check
 * whether one datatype fits an expected one.
 */
package de.melnozo.oedt.ui.editor.codeassist;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyProject;
import de.melnozo.oedt.core.database.model.IOedtDatabaseProject;
import de.melnozo.oedt.core.database.model.IOedtDatabaseTable;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.IOedtKeywordModel;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordObject;
import de.melnozo.oedt.core.model.member.EOedtAccess;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.IOedtProclibProject;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceProject;
import de.melnozo.oedt.core.project.model.member.IOedtSourceBuffer;
import de.melnozo.oedt.core.project.model.member.IOedtSourceParameter;
import de.melnozo.oedt.core.project.model.member.IOedtSourceTempTable;
import de.melnozo.oedt.ui.editor.computer.IOedtComputer;
import de.melnozo.oedt.ui.editor.computer.OedtAssemblyClassComputer;
import de.melnozo.oedt.ui.editor.computer.OedtAssemblyConstructorComputer;
import de.melnozo.oedt.ui.editor.computer.OedtAssemblyEnumeratorComputer;
import de.melnozo.oedt.ui.editor.computer.OedtAssemblyEventComputer;
import de.melnozo.oedt.ui.editor.computer.OedtAssemblyMethodComputer;
import de.melnozo.oedt.ui.editor.computer.OedtAssemblyPackageComputer;
import de.melnozo.oedt.ui.editor.computer.OedtAssemblyPropertyComputer;
import de.melnozo.oedt.ui.editor.computer.OedtAssemblyVariableComputer;
import de.melnozo.oedt.ui.editor.computer.OedtDatabaseComputer;
import de.melnozo.oedt.ui.editor.computer.OedtDatabaseTableComputer;
import de.melnozo.oedt.ui.editor.computer.OedtDatabaseTableFieldComputer;
import de.melnozo.oedt.ui.editor.computer.OedtDatabaseTableIndexComputer;
import de.melnozo.oedt.ui.editor.computer.OedtEventMethodComputer;
import de.melnozo.oedt.ui.editor.computer.OedtKeywordAttributeComputer;
import de.melnozo.oedt.ui.editor.computer.OedtKeywordComputer;
import de.melnozo.oedt.ui.editor.computer.OedtKeywordDatatypeComputer;
import de.melnozo.oedt.ui.editor.computer.OedtKeywordDefineComputer;
import de.melnozo.oedt.ui.editor.computer.OedtKeywordEndStatementComputer;
import de.melnozo.oedt.ui.editor.computer.OedtKeywordFunctionComputer;
import de.melnozo.oedt.ui.editor.computer.OedtKeywordMethodComputer;
import de.melnozo.oedt.ui.editor.computer.OedtKeywordModifierComputer;
import de.melnozo.oedt.ui.editor.computer.OedtKeywordObjectComputer;
import de.melnozo.oedt.ui.editor.computer.OedtKeywordObjectElementComputer;
import de.melnozo.oedt.ui.editor.computer.OedtKeywordStatementComputer;
import de.melnozo.oedt.ui.editor.computer.OedtProclibClassComputer;
import de.melnozo.oedt.ui.editor.computer.OedtProclibConstructorComputer;
import de.melnozo.oedt.ui.editor.computer.OedtProclibDirectoryComputer;
import de.melnozo.oedt.ui.editor.computer.OedtProclibEnumeratorComputer;
import de.melnozo.oedt.ui.editor.computer.OedtProclibEventComputer;
import de.melnozo.oedt.ui.editor.computer.OedtProclibFileComputer;
import de.melnozo.oedt.ui.editor.computer.OedtProclibMethodComputer;
import de.melnozo.oedt.ui.editor.computer.OedtProclibPackageComputer;
import de.melnozo.oedt.ui.editor.computer.OedtProclibPropertyComputer;
import de.melnozo.oedt.ui.editor.computer.OedtProclibVariableComputer;
import de.melnozo.oedt.ui.editor.computer.OedtSourceBeforeTableComputer;
import de.melnozo.oedt.ui.editor.computer.OedtSourceBlockLabelComputer;
import de.melnozo.oedt.ui.editor.computer.OedtSourceBufferComputer;
import de.melnozo.oedt.ui.editor.computer.OedtSourceClassComputer;
import de.melnozo.oedt.ui.editor.computer.OedtSourceConstructorComputer;
import de.melnozo.oedt.ui.editor.computer.OedtSourceDatasetComputer;
import de.melnozo.oedt.ui.editor.computer.OedtSourceDirectoryComputer;
import de.melnozo.oedt.ui.editor.computer.OedtSourceEnumeratorComputer;
import de.melnozo.oedt.ui.editor.computer.OedtSourceEventComputer;
import de.melnozo.oedt.ui.editor.computer.OedtSourceFileComputer;
import de.melnozo.oedt.ui.editor.computer.OedtSourceFunctionComputer;
import de.melnozo.oedt.ui.editor.computer.OedtSourceFunctionDefinitionComputer;
import de.melnozo.oedt.ui.editor.computer.OedtSourceMethodComputer;
import de.melnozo.oedt.ui.editor.computer.OedtSourceNameComputer;
import de.melnozo.oedt.ui.editor.computer.OedtSourcePackageComputer;
import de.melnozo.oedt.ui.editor.computer.OedtSourceParameterComputer;
import de.melnozo.oedt.ui.editor.computer.OedtSourcePreprocessorComputer;
import de.melnozo.oedt.ui.editor.computer.OedtSourceProcedureComputer;
import de.melnozo.oedt.ui.editor.computer.OedtSourcePropertyComputer;
import de.melnozo.oedt.ui.editor.computer.OedtSourceSimpleClassNameComputer;
import de.melnozo.oedt.ui.editor.computer.OedtSourceTempTableComputer;
import de.melnozo.oedt.ui.editor.computer.OedtSourceTempTableFieldComputer;
import de.melnozo.oedt.ui.editor.computer.OedtSourceTempTableIndexComputer;
import de.melnozo.oedt.ui.editor.computer.OedtSourceVariableComputer;
import de.melnozo.oedt.ui.editor.computer.OedtSourceWidgetComputer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.antlr.runtime.Token;

/**
 * Holds per-request state: one instance accumulates computers across several compute calls. No
 * method in this class clears the list, so a fresh handler is needed for each independent set of
 * proposals.
 */
public class OedtComputerHandler
{
	/**
	 * Only computers that returned at least one result are stored, in the order their compute
	 * methods were called. getComputers hands this list out directly, so callers also see
	 * computers added later.
	 */
	private final List<IOedtComputer> fComputers;
	
	public OedtComputerHandler()
	{
		fComputers = new ArrayList<>();
	}
	
	/**
	 * Decides visibility of a member for the element under code assist. When that element belongs
	 * to the file open in the editor, every member is accepted, including private and non-static
	 * ones in a static-only context. Otherwise the cross-file rules in isSuperMemberValid apply.
	 */
	public static boolean isMemberValid(IOedtComputerContext context, EOedtAccess memberAccess, boolean isStatic)
	{
		if (!context.isCodeAssistElementEditorFile())
		{
			return isSuperMemberValid(context, memberAccess, isStatic);
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * Applies access rules for a member seen from another file, checked in order: static-only
	 * context, private, package scope, then inheritance. Example: a PACKAGE_PROTECTED member from
	 * the same package in a class that is not a parent passes the package check, and the
	 * inheritance check only rejects it outside the package, so the result is true. A PROTECTED
	 * member under the same conditions returns false.
	 */
	public static boolean isSuperMemberValid(IOedtComputerContext context, EOedtAccess memberAccess, boolean isStatic)
	{
		// Private members are never offered here. In a static-only context, instance members are
		// dropped whatever their access level.
		if ((context.isStaticOnly() && !isStatic) || memberAccess == EOedtAccess.PRIVATE)
		{
			return false;
		}
		else if (!context.isCodeAssistElementEditorFileSamePackage() && (memberAccess == EOedtAccess.PACKAGE_PRIVATE || memberAccess == EOedtAccess.PACKAGE_PROTECTED))
		{
			// Reached when the member is package-private or package-protected and the editor file
			// lies in a different package.
			return false;
		}
		else if (!context.isCodeAssistElementEditorFileClassParent() && (memberAccess == EOedtAccess.PROTECTED || ((memberAccess == EOedtAccess.PACKAGE_PROTECTED) && !context.isCodeAssistElementEditorFileSamePackage())))
		{
			// Reached for protected members when the editor file's class is not a parent.
			// Package-protected members in the same package stay valid without inheritance,
			// because the second part of the condition needs a different package.
			return false;
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * Returns whether a value of datatype can be offered where contextDatatype is expected. A null
	 * on either side means no constraint, so the result is true. Equal types match. Class types
	 * match through their recursive parents and, for source classes, their recursive interfaces.
	 * Built-in types use a fixed compatibility table. Example: TEMP_TABLE against HANDLE gives
	 * true, and HANDLE against TEMP_TABLE gives true. BUFFER against TEMP_TABLE reaches the final
	 * false.
	 */
	public static final boolean isDatatypeValid(IOedtElement datatype, IOedtElement contextDatatype)
	{
		if (contextDatatype == null)
			return true;
		else if (datatype == null)
			return true;
		else if (datatype.equals(contextDatatype))
			return true;
		
		// Binds the cast variable through pattern matching. Because the branches form one else-if
		// chain, a source file that does not match its parents or interfaces skips the built-in
		// checks and falls through to false.
		if (datatype instanceof IOedtSourceFile sourceDatatype)
		{
			// The expected type may be any ancestor, not only the direct parent, since the parent
			// set is computed recursively.
			Set<IOedtElement> classParents = sourceDatatype.computeClassParentsRecursive();
			if (classParents.contains(contextDatatype))
				return true;
			// Interfaces are checked only for source classes. Proclib and assembly types below are
			// tested against parents alone.
			Set<IOedtElement> interfaces = sourceDatatype.computeInterfacesRecursive();
			if (interfaces.contains(contextDatatype))
				return true;
		}
		else if (datatype instanceof IOedtProclibFile proclibDatatype)
		{
			Set<IOedtElement> classParents = proclibDatatype.computeClassParentsRecursive();
			if (classParents.contains(contextDatatype))
				return true;
		}
		else if (datatype instanceof IOedtAssemblyFile assemblyDatatype)
		{
			// Assembly types return here directly, so nothing after this branch is consulted for
			// them.
			Set<IOedtAssemblyFile> classParents = assemblyDatatype.computeClassParentsRecursive();
			return classParents.contains(contextDatatype);
		}
		else if (datatype == EOedtDatatype.HANDLE && (contextDatatype == EOedtDatatype.DATASET_HANDLE || contextDatatype == EOedtDatatype.DATASET))
			return true;
		else if (datatype == EOedtDatatype.HANDLE && (contextDatatype == EOedtDatatype.TABLE_HANDLE || contextDatatype == EOedtDatatype.TEMP_TABLE))
			return true;
		else if (datatype == EOedtDatatype.DATASET && (contextDatatype == EOedtDatatype.DATASET_HANDLE || contextDatatype == EOedtDatatype.HANDLE))
			return true;
		else if (datatype == EOedtDatatype.TEMP_TABLE && (contextDatatype == EOedtDatatype.TABLE_HANDLE || contextDatatype == EOedtDatatype.HANDLE))
			return true;
		else if (datatype == EOedtDatatype.BUFFER && contextDatatype == EOedtDatatype.HANDLE)
			return true;
		// Any pairing not listed above is incompatible, for example BUFFER against DATASET.
		return false;
	}
	
	/**
	 * The first context token is handed to the name computer. This is the only method here that
	 * passes a token.
	 */
	public final void computeNames(IOedtComputerContext context, Token firstContextToken)
	{
		OedtSourceNameComputer computer = new OedtSourceNameComputer(context, firstContextToken);
		computer.compute();
		// Empty computers are discarded so that getComputers only exposes computers with
		// proposals. Every compute method in this class repeats this build, compute,
		// keep-if-non-empty sequence.
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	public final void computeSimpleClassName(IOedtComputerContext context)
	{
		OedtSourceSimpleClassNameComputer computer = new OedtSourceSimpleClassNameComputer(context);
		computer.compute();
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	/**
	 * The offset is passed to compute rather than to the constructor, unlike the context-based
	 * methods below.
	 */
	public final void computeBlockLabels(IOedtComputerContext context, int offset)
	{
		OedtSourceBlockLabelComputer computer = new OedtSourceBlockLabelComputer(context);
		computer.compute(offset);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	/**
	 * Adds index computers for every element found by earlier computers, usually table computers.
	 * Elements are processed in the order of the given list and then of each computer's results.
	 * tableComputers must not be the list returned by getComputers, because adding to it while
	 * iterating would throw ConcurrentModificationException whenever an index computer is kept.
	 */
	public final void computeIndexes(IOedtComputerContext context, List<IOedtComputer> tableComputers)
	{
		for (IOedtComputer computer : tableComputers)
		{
			for (IOedtElement element : computer.getComputedResults())
			{
				computeIndexes(context, element);
			}
		}
	}
	
	/**
	 * Dispatches on the element's type. Parameters, buffers, temp-tables and database tables each
	 * have their own path, and any other type adds nothing.
	 */
	private void computeIndexes(IOedtComputerContext context, IOedtElement oedtElement)
	{
		if (oedtElement.getType() == EOedtElement.SOURCE_PARAMETER)
			internalComputeSourceParameterIndexes(context, (IOedtSourceParameter)oedtElement);
		else if (oedtElement.getType() == EOedtElement.SOURCE_BUFFER)
			internalComputeSourceBufferIndexes(context, (IOedtSourceBuffer)oedtElement);
		else if (oedtElement.getType() == EOedtElement.SOURCE_TEMPTABLE)
			internalComputeTemptableIndexes(context, (IOedtSourceTempTable)oedtElement);
		else if (oedtElement.getType() == EOedtElement.DATABASE_TABLE)
			computeDatabaseTableIndexes(context, (IOedtDatabaseTable)oedtElement);
	}
	
	/**
	 * Only parameters whose datatype is BUFFER have a table whose indexes are proposed. Other
	 * parameters, or a buffer parameter with no table, return without adding anything.
	 */
	private void internalComputeSourceParameterIndexes(IOedtComputerContext context, IOedtSourceParameter sourceParameter)
	{
		if (sourceParameter.getDatatype() != EOedtDatatype.BUFFER)
			return;
		
		IOedtElement parameterTable = sourceParameter.getTable();
		if (parameterTable == null)
			return;
		
		// A temp-table goes through the full chain walk, so tables it is defined from also
		// contribute. A database table ends the chain.
		if (parameterTable.getType() == EOedtElement.SOURCE_TEMPTABLE)
			internalComputeTemptableIndexes(context, (IOedtSourceTempTable)parameterTable);
		else if (parameterTable.getType() == EOedtElement.DATABASE_TABLE)
			computeDatabaseTableIndexes(context, (IOedtDatabaseTable)parameterTable);
	}
	
	/**
	 * Walks from the buffer's table along getTable links, adding index computers as it goes. A
	 * temp-table adds its own indexes and moves to its table. A database table adds its indexes
	 * and stops, and any other type stops. Example: a buffer on temp-table A, where A's table is
	 * temp-table B and B's table is database table T, adds index computers for A, B and T, in that
	 * order.
	 */
	private void internalComputeSourceBufferIndexes(IOedtComputerContext context, IOedtSourceBuffer sourceBuffer)
	{
		IOedtElement bufferTable = sourceBuffer.getTable();
		while (bufferTable != null)
		{
			// The current element is remembered so a self-referencing link can be detected after
			// advancing.
			IOedtElement temp = bufferTable;
			if (bufferTable.getType() == EOedtElement.SOURCE_TEMPTABLE)
			{
				computeSourceTempTableIndexes(context, (IOedtSourceTempTable)bufferTable);
				bufferTable = ((IOedtSourceTempTable)bufferTable).getTable();
			}
			else if (bufferTable.getType() == EOedtElement.DATABASE_TABLE)
			{
				computeDatabaseTableIndexes(context, (IOedtDatabaseTable)bufferTable);
				bufferTable = null;
			}
			else
			{
				bufferTable = null;
			}
			
			// Ends the walk when a temp-table's table is the temp-table itself, which would
			// otherwise repeat the same step forever.
			if (temp.equals(bufferTable))
				bufferTable = null;
		}
	}
	
	/**
	 * Unlike the buffer walk, this starts by adding the indexes of the given temp-table itself and
	 * then follows its table chain. Example: temp-table A whose table is database table T adds
	 * computers for A and then T.
	 */
	private void internalComputeTemptableIndexes(IOedtComputerContext context, IOedtSourceTempTable sourceTemptable)
	{
		computeSourceTempTableIndexes(context, sourceTemptable);
		IOedtElement ttLike = sourceTemptable.getTable();
		while (ttLike != null)
		{
			IOedtElement temp = ttLike;
			if (ttLike.getType() == EOedtElement.SOURCE_TEMPTABLE)
			{
				computeSourceTempTableIndexes(context, (IOedtSourceTempTable)ttLike);
				ttLike = ((IOedtSourceTempTable)ttLike).getTable();
			}
			else if (ttLike.getType() == EOedtElement.DATABASE_TABLE)
			{
				computeDatabaseTableIndexes(context, (IOedtDatabaseTable)ttLike);
				ttLike = null;
			}
			else
			{
				ttLike = null;
			}
			
			// Same self-reference stop as in the buffer walk.
			if (temp.equals(ttLike))
				ttLike = null;
		}
	}
	
	/**
	 * Field counterpart of computeIndexes over a computer list, with the same iteration order. The
	 * same rule applies: the list passed in must not be the one returned by getComputers.
	 */
	public final void computeFields(IOedtComputerContext context, List<IOedtComputer> tableComputers)
	{
		for (IOedtComputer computer : tableComputers)
		{
			for (IOedtElement element : computer.getComputedResults())
			{
				computeFields(context, element);
			}
		}
	}
	
	/**
	 * Public field dispatcher for a single element, usable without a computer list. Element types
	 * other than the four handled here add nothing.
	 */
	public final void computeFields(IOedtComputerContext context, IOedtElement oedtElement)
	{
		if (oedtElement.getType() == EOedtElement.SOURCE_PARAMETER)
			internalComputeSourceParameterFields(context, (IOedtSourceParameter)oedtElement);
		else if (oedtElement.getType() == EOedtElement.SOURCE_BUFFER)
			internalComputeSourceBufferFields(context, (IOedtSourceBuffer)oedtElement);
		else if (oedtElement.getType() == EOedtElement.SOURCE_TEMPTABLE)
			internalComputeTemptableFields(context, (IOedtSourceTempTable)oedtElement);
		else if (oedtElement.getType() == EOedtElement.DATABASE_TABLE)
			computeDatabaseTableFields(context, (IOedtDatabaseTable)oedtElement);
	}
	
	/**
	 * Only BUFFER parameters with a table get field proposals. A temp-table follows its chain and
	 * a database table is handled directly.
	 */
	private void internalComputeSourceParameterFields(IOedtComputerContext context, IOedtSourceParameter sourceParameter)
	{
		if (sourceParameter.getDatatype() != EOedtDatatype.BUFFER)
			return;
		
		IOedtElement parameterTable = sourceParameter.getTable();
		if (parameterTable == null)
			return;
		
		if (parameterTable.getType() == EOedtElement.SOURCE_TEMPTABLE)
			internalComputeTemptableFields(context, (IOedtSourceTempTable)parameterTable);
		else if (parameterTable.getType() == EOedtElement.DATABASE_TABLE)
			computeDatabaseTableFields(context, (IOedtDatabaseTable)parameterTable);
	}
	
	/**
	 * Walks the buffer's table chain exactly like the index walk, adding a field computer per
	 * temp-table and stopping at the first database table or at an unrecognised type.
	 */
	private void internalComputeSourceBufferFields(IOedtComputerContext context, IOedtSourceBuffer sourceBuffer)
	{
		IOedtElement bufferTable = sourceBuffer.getTable();
		while (bufferTable != null)
		{
			IOedtElement temp = bufferTable;
			if (bufferTable.getType() == EOedtElement.SOURCE_TEMPTABLE)
			{
				computeSourceTempTableFields(context, (IOedtSourceTempTable)bufferTable);
				bufferTable = ((IOedtSourceTempTable)bufferTable).getTable();
			}
			else if (bufferTable.getType() == EOedtElement.DATABASE_TABLE)
			{
				computeDatabaseTableFields(context, (IOedtDatabaseTable)bufferTable);
				bufferTable = null;
			}
			else
			{
				bufferTable = null;
			}
			
			// Stops when a temp-table names itself as its table, so the loop ends instead of
			// repeating.
			if (temp.equals(bufferTable))
				bufferTable = null;
		}
	}
	
	/**
	 * Adds fields of the temp-table itself first and then of each table along its getTable chain.
	 * A database table at the end adds its fields and stops the walk.
	 */
	private void internalComputeTemptableFields(IOedtComputerContext context, IOedtSourceTempTable sourceTemptable)
	{
		computeSourceTempTableFields(context, sourceTemptable);
		IOedtElement ttLike = sourceTemptable.getTable();
		while (ttLike != null)
		{
			IOedtElement temp = ttLike;
			if (ttLike.getType() == EOedtElement.SOURCE_TEMPTABLE)
			{
				computeSourceTempTableFields(context, (IOedtSourceTempTable)ttLike);
				ttLike = ((IOedtSourceTempTable)ttLike).getTable();
			}
			else if (ttLike.getType() == EOedtElement.DATABASE_TABLE)
			{
				computeDatabaseTableFields(context, (IOedtDatabaseTable)ttLike);
				ttLike = null;
			}
			else
			{
				ttLike = null;
			}
			
			// Self-reference stop, mirroring the index walk.
			if (temp.equals(ttLike))
				ttLike = null;
		}
	}
	
	public final void computeSourceEnumerators(IOedtComputerContext context, IOedtCodeAssistContext codeAssistContext)
	{
		OedtSourceEnumeratorComputer computer = new OedtSourceEnumeratorComputer(context);
		computer.compute(codeAssistContext);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	public final void computeSourceEvents(IOedtComputerContext context, IOedtCodeAssistContext codeAssistContext)
	{
		OedtSourceEventComputer computer = new OedtSourceEventComputer(context);
		computer.compute(codeAssistContext);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	public final void computeSourceMethods(IOedtComputerContext context, IOedtCodeAssistContext codeAssistContext)
	{
		OedtSourceMethodComputer computer = new OedtSourceMethodComputer(context);
		computer.compute(codeAssistContext);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	/**
	 * Constructors come from a caller-supplied list of source classes rather than from the
	 * code-assist context.
	 */
	public final void computeSourceConstructors(IOedtComputerContext context, List<IOedtSourceFile> sourceClasses)
	{
		OedtSourceConstructorComputer computer = new OedtSourceConstructorComputer(context);
		computer.compute(sourceClasses);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	public final void computeSourceBuffers(IOedtComputerContext context, IOedtCodeAssistContext codeAssistContext)
	{
		OedtSourceBufferComputer computer = new OedtSourceBufferComputer(context);
		computer.compute(codeAssistContext);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	public final void computeSourceBeforeTables(IOedtComputerContext context, IOedtCodeAssistContext codeAssistContext)
	{
		OedtSourceBeforeTableComputer computer = new OedtSourceBeforeTableComputer(context);
		computer.compute(codeAssistContext);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	public final void computeSourceDatasets(IOedtComputerContext context, IOedtCodeAssistContext codeAssistContext)
	{
		OedtSourceDatasetComputer computer = new OedtSourceDatasetComputer(context);
		computer.compute(codeAssistContext);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	public final void computeSourceFunctions(IOedtComputerContext context, IOedtCodeAssistContext codeAssistContext)
	{
		OedtSourceFunctionComputer computer = new OedtSourceFunctionComputer(context);
		computer.compute(codeAssistContext);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	public final void computeSourceFunctionDefinitions(IOedtComputerContext context, IOedtCodeAssistContext codeAssistContext)
	{
		OedtSourceFunctionDefinitionComputer computer = new OedtSourceFunctionDefinitionComputer(context);
		computer.compute(codeAssistContext);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	public final void computeSourceProcedures(IOedtComputerContext context, IOedtCodeAssistContext codeAssistContext)
	{
		OedtSourceProcedureComputer computer = new OedtSourceProcedureComputer(context);
		computer.compute(codeAssistContext);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	/**
	 * isTableState is passed through to the parameter computer. How it changes the result lies
	 * inside that computer.
	 */
	public final void computeSourceParameters(IOedtComputerContext context, IOedtCodeAssistContext codeAssistContext, boolean isTableState)
	{
		OedtSourceParameterComputer computer = new OedtSourceParameterComputer(context);
		computer.compute(codeAssistContext, isTableState);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	public final void computeSourceProperties(IOedtComputerContext context, IOedtCodeAssistContext codeAssistContext)
	{
		OedtSourcePropertyComputer computer = new OedtSourcePropertyComputer(context);
		computer.compute(codeAssistContext);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	public final void computeSourceVariables(IOedtComputerContext context, IOedtCodeAssistContext codeAssistContext)
	{
		OedtSourceVariableComputer computer = new OedtSourceVariableComputer(context);
		computer.compute(codeAssistContext);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	public final void computeSourceWidgets(IOedtComputerContext context, IOedtCodeAssistContext codeAssistContext)
	{
		OedtSourceWidgetComputer computer = new OedtSourceWidgetComputer(context);
		computer.compute(codeAssistContext);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	public final void computeSourcePreprocessors(IOedtComputerContext context, IOedtCodeAssistContext codeAssistContext)
	{
		OedtSourcePreprocessorComputer computer = new OedtSourcePreprocessorComputer(context);
		computer.compute(codeAssistContext);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	/**
	 * The table names are given to the computer's constructor, while the code-assist context goes
	 * to compute.
	 */
	public final void computeSourceTempTables(IOedtComputerContext context, IOedtCodeAssistContext codeAssistContext, List<String> tables)
	{
		OedtSourceTempTableComputer computer = new OedtSourceTempTableComputer(context, tables);
		computer.compute(codeAssistContext);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	/**
	 * Called once for each temp-table in a field walk, so one walk can add several field
	 * computers.
	 */
	public final void computeSourceTempTableFields(IOedtComputerContext context, IOedtSourceTempTable tempTable)
	{
		OedtSourceTempTableFieldComputer computer = new OedtSourceTempTableFieldComputer(context);
		computer.compute(tempTable);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	/**
	 * Public entry for a single temp-table. The chain walks above call it for each temp-table they
	 * visit.
	 */
	public final void computeSourceTempTableIndexes(IOedtComputerContext context, IOedtSourceTempTable tempTable)
	{
		OedtSourceTempTableIndexComputer computer = new OedtSourceTempTableIndexComputer(context);
		computer.compute(tempTable);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	/**
	 * Class proposals come from the caller's list of source files, and the project is not
	 * consulted here.
	 */
	public final void computeSourceClasses(IOedtComputerContext context, List<IOedtSourceFile> sourceClasses)
	{
		OedtSourceClassComputer computer = new OedtSourceClassComputer(context);
		computer.compute(sourceClasses);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	/**
	 * Packages are derived from the whole source project rather than from the code-assist context.
	 */
	public final void computeSourcePackages(IOedtComputerContext context, IOedtSourceProject project)
	{
		OedtSourcePackageComputer computer = new OedtSourcePackageComputer(context);
		computer.compute(project);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	public final void computeSourceDirectories(IOedtComputerContext context, IOedtSourceProject project)
	{
		OedtSourceDirectoryComputer computer = new OedtSourceDirectoryComputer(context);
		computer.compute(project);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	public final void computeSourceFiles(IOedtComputerContext context, List<IOedtSourceFile> sourceFiles)
	{
		OedtSourceFileComputer computer = new OedtSourceFileComputer(context);
		computer.compute(sourceFiles);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	/**
	 * Proclib file proposals are built from the list the caller supplies.
	 */
	public final void computeProcLibFiles(IOedtComputerContext context, List<IOedtProclibFile> proclibFiles)
	{
		OedtProclibFileComputer computer = new OedtProclibFileComputer(context);
		computer.compute(proclibFiles);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	public final void computeProcLibClasses(IOedtComputerContext context, List<IOedtProclibFile> proclibClasses)
	{
		OedtProclibClassComputer computer = new OedtProclibClassComputer(context);
		computer.compute(proclibClasses);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	public final void computeProcLibPackages(IOedtComputerContext context, IOedtProclibProject project)
	{
		OedtProclibPackageComputer computer = new OedtProclibPackageComputer(context);
		computer.compute(project);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	public final void computeProcLibDirectories(IOedtComputerContext context, IOedtProclibProject project)
	{
		OedtProclibDirectoryComputer computer = new OedtProclibDirectoryComputer(context);
		computer.compute(project);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	/**
	 * Proclib constructors are computed from the given classes, matching the source and assembly
	 * constructor methods.
	 */
	public final void computeProcLibConstructors(IOedtComputerContext context, List<IOedtProclibFile> proclibClasses)
	{
		OedtProclibConstructorComputer computer = new OedtProclibConstructorComputer(context);
		computer.compute(proclibClasses);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	/**
	 * Proclib members (methods, properties, variables, events, enumerators) all take the
	 * code-assist context, as their source counterparts do.
	 */
	public final void computeProcLibMethods(IOedtComputerContext context, IOedtCodeAssistContext codeAssistContext)
	{
		OedtProclibMethodComputer computer = new OedtProclibMethodComputer(context);
		computer.compute(codeAssistContext);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	public final void computeProcLibProperties(IOedtComputerContext context, IOedtCodeAssistContext codeAssistContext)
	{
		OedtProclibPropertyComputer computer = new OedtProclibPropertyComputer(context);
		computer.compute(codeAssistContext);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	public final void computeProcLibVariables(IOedtComputerContext context, IOedtCodeAssistContext codeAssistContext)
	{
		OedtProclibVariableComputer computer = new OedtProclibVariableComputer(context);
		computer.compute(codeAssistContext);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	public final void computeProcLibEvents(IOedtComputerContext context, IOedtCodeAssistContext codeAssistContext)
	{
		OedtProclibEventComputer computer = new OedtProclibEventComputer(context);
		computer.compute(codeAssistContext);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	public final void computeProcLibEnumerators(IOedtComputerContext context, IOedtCodeAssistContext codeAssistContext)
	{
		OedtProclibEnumeratorComputer computer = new OedtProclibEnumeratorComputer(context);
		computer.compute(codeAssistContext);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	public final void computeAssemblyClasses(IOedtComputerContext context, List<IOedtAssemblyFile> assemblyClasses)
	{
		OedtAssemblyClassComputer computer = new OedtAssemblyClassComputer(context);
		computer.compute(assemblyClasses);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	/**
	 * Assembly packages are computed from the assembly project as a whole.
	 */
	public final void computeAssemblyPackages(IOedtComputerContext context, IOedtAssemblyProject project)
	{
		OedtAssemblyPackageComputer computer = new OedtAssemblyPackageComputer(context);
		computer.compute(project);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	/**
	 * Assembly constructors come from the caller's class list, not the code-assist context.
	 */
	public final void computeAssemblyConstructors(IOedtComputerContext context, List<IOedtAssemblyFile> assemblyClasses)
	{
		OedtAssemblyConstructorComputer computer = new OedtAssemblyConstructorComputer(context);
		computer.compute(assemblyClasses);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	public final void computeAssemblyMethods(IOedtComputerContext context, IOedtCodeAssistContext codeAssistContext)
	{
		OedtAssemblyMethodComputer computer = new OedtAssemblyMethodComputer(context);
		computer.compute(codeAssistContext);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	public final void computeAssemblyProperties(IOedtComputerContext context, IOedtCodeAssistContext codeAssistContext)
	{
		OedtAssemblyPropertyComputer computer = new OedtAssemblyPropertyComputer(context);
		computer.compute(codeAssistContext);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	public final void computeAssemblyVariables(IOedtComputerContext context, IOedtCodeAssistContext codeAssistContext)
	{
		OedtAssemblyVariableComputer computer = new OedtAssemblyVariableComputer(context);
		computer.compute(codeAssistContext);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	public final void computeAssemblyEvents(IOedtComputerContext context, IOedtCodeAssistContext codeAssistContext)
	{
		OedtAssemblyEventComputer computer = new OedtAssemblyEventComputer(context);
		computer.compute(codeAssistContext);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	public final void computeAssemblyEnumerators(IOedtComputerContext context, IOedtCodeAssistContext codeAssistContext)
	{
		OedtAssemblyEnumeratorComputer computer = new OedtAssemblyEnumeratorComputer(context);
		computer.compute(codeAssistContext);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	/**
	 * Database-level proposals are computed from the database project.
	 */
	public final void computeDatabase(IOedtComputerContext context, IOedtDatabaseProject project)
	{
		OedtDatabaseComputer computer = new OedtDatabaseComputer(context);
		computer.compute(project);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	/**
	 * The table names go to the constructor, and the project is passed to compute, like the
	 * temp-table method.
	 */
	public final void computeDatabaseTables(IOedtComputerContext context, IOedtDatabaseProject project, List<String> tables)
	{
		OedtDatabaseTableComputer computer = new OedtDatabaseTableComputer(context, tables);
		computer.compute(project);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	/**
	 * The table is fixed at construction and compute takes no argument. Field walks call this once
	 * per database table they reach.
	 */
	public final void computeDatabaseTableFields(IOedtComputerContext context, IOedtDatabaseTable table)
	{
		OedtDatabaseTableFieldComputer computer = new OedtDatabaseTableFieldComputer(context, table);
		computer.compute();
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	/**
	 * Private, so database table indexes are reached only through the index dispatch and chain
	 * walks above.
	 */
	private void computeDatabaseTableIndexes(IOedtComputerContext context, IOedtDatabaseTable table)
	{
		OedtDatabaseTableIndexComputer computer = new OedtDatabaseTableIndexComputer(context, table);
		computer.compute();
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	/**
	 * Event methods are drawn from the keyword model, like every keyword-based method that
	 * follows.
	 */
	public final void computeEventMethods(IOedtComputerContext context, IOedtKeywordModel keywordManager)
	{
		OedtEventMethodComputer computer = new OedtEventMethodComputer(context);
		computer.compute(keywordManager);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	public final void computeKeywordEndStatement(IOedtComputerContext context, IOedtKeywordModel keywordManager)
	{
		OedtKeywordEndStatementComputer computer = new OedtKeywordEndStatementComputer(context);
		computer.compute(keywordManager);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	public final void computeKeywordModifiers(IOedtComputerContext context, IOedtKeywordModel keywordManager)
	{
		OedtKeywordModifierComputer computer = new OedtKeywordModifierComputer(context);
		computer.compute(keywordManager);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	public final void computeKeywordDefine(IOedtComputerContext context, IOedtKeywordModel keywordManager)
	{
		OedtKeywordDefineComputer computer = new OedtKeywordDefineComputer(context);
		computer.compute(keywordManager);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	public final void computeKeywordAttributes(IOedtComputerContext context, IOedtKeywordModel keywordManager)
	{
		OedtKeywordAttributeComputer computer = new OedtKeywordAttributeComputer(context);
		computer.compute(keywordManager);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	public final void computeKeywordFunctions(IOedtComputerContext context, IOedtKeywordModel keywordManager)
	{
		OedtKeywordFunctionComputer computer = new OedtKeywordFunctionComputer(context);
		computer.compute(keywordManager);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	public final void computeKeywordMethods(IOedtComputerContext context, IOedtKeywordModel keywordManager)
	{
		OedtKeywordMethodComputer computer = new OedtKeywordMethodComputer(context);
		computer.compute(keywordManager);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	public final void computeKeywordStatements(IOedtComputerContext context, IOedtKeywordModel keywordManager)
	{
		OedtKeywordStatementComputer computer = new OedtKeywordStatementComputer(context);
		computer.compute(keywordManager);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	public final void computeKeywordObjects(IOedtComputerContext context, IOedtKeywordModel keywordManager)
	{
		OedtKeywordObjectComputer computer = new OedtKeywordObjectComputer(context);
		computer.compute(keywordManager);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	public final void computeKeywords(IOedtComputerContext context, IOedtKeywordModel keywordManager)
	{
		OedtKeywordComputer computer = new OedtKeywordComputer(context);
		computer.compute(keywordManager);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	public final void computeKeywordDatatypes(IOedtComputerContext context, IOedtKeywordModel keywordManager)
	{
		OedtKeywordDatatypeComputer computer = new OedtKeywordDatatypeComputer(context);
		computer.compute(keywordManager);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	/**
	 * Takes a single keyword object rather than the whole keyword model, so only that object's
	 * elements are proposed.
	 */
	public final void computeKeywordObjectElements(IOedtComputerContext context, IOedtKeywordObject keyword)
	{
		OedtKeywordObjectElementComputer computer = new OedtKeywordObjectElementComputer(context);
		computer.compute(keyword);
		if (!computer.getComputedResults().isEmpty())
			fComputers.add(computer);
	}
	
	/**
	 * Returns the live internal list, not a copy, so later compute calls change what a caller
	 * already holds.
	 */
	public final List<IOedtComputer> getComputers()
	{
		return fComputers;
	}
	
}
