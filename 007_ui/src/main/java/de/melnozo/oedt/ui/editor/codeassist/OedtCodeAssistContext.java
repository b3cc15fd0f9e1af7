/*
 * Gathers the members visible to code assist from an editor element and the member being edited,
 * sorted into maps keyed by member-set type. The constructor only creates empty maps, and
 * computeReferences fills them. The getters hand out those same maps, so callers see nothing until
 * computeReferences has run. Members of the element itself, of run-statement targets, of
 * super-procedures and of each class parent go to separate maps. fVisitedElements stops a source
 * member set from being walked twice.
 */
package de.melnozo.oedt.ui.editor.codeassist;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyMemberSet;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyMember;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.IOedtProclibMemberSet;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibMember;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;
import de.melnozo.oedt.core.project.model.member.IOedtSourceInclude;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMemberContainer;
import de.melnozo.oedt.core.project.model.member.IOedtSourceRunStmt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OedtCodeAssistContext implements IOedtCodeAssistContext
{
	/**
	 * The element this context is built for; a member set goes to the own-member maps only when
	 * its owning file equals this element.
	 */
	private final IOedtElement fElement;
	/**
	 * Member being edited; its includes feed fSourceMemberContainerMembers only when it is an
	 * IOedtSourceMemberContainer.
	 */
	private final IOedtSourceMember fSourceMember;

	/**
	 * Members of fElement and of the files it includes, one list per member-set type; sets of the
	 * same type append to the same list.
	 */
	private final Map<EOedtElement, List<IOedtSourceMember>> fSourceMembers;
	private final Map<EOedtElement, List<IOedtSourceMember>> fSourceMemberContainerMembers;
	/**
	 * Per run statement, the procedure and function members of the file it runs, keyed by
	 * SOURCE_PROCEDURE_SET and SOURCE_FUNCTION_SET; unresolved run statements get no entry.
	 */
	private final Map<IOedtSourceRunStmt, Map<EOedtElement, List<IOedtSourceMember>>> fRunStmtMembers;
	/**
	 * Per super-procedure of the project, its procedure and function members, including those
	 * reached through its includes.
	 */
	private final Map<IOedtSourceFile, Map<EOedtElement, List<IOedtSourceMember>>> fSuperProcedureMembers;
	/**
	 * Per source-file class parent, its members by set type; computeReferences creates the inner
	 * map before that parent is walked.
	 */
	private final Map<IOedtSourceFile, Map<EOedtElement, List<IOedtSourceMember>>> fSourceSuperClassMembers;
	private final Map<EOedtElement, List<IOedtProclibMember>> fProcLibMembers;
	/**
	 * As with the source maps, the proclib and assembly pairs keep members of fElement itself
	 * apart from members of each parent file.
	 */
	private final Map<IOedtProclibFile, Map<EOedtElement, List<IOedtProclibMember>>> fProcLibSuperClassMembers;

	private final Map<EOedtElement, List<IOedtAssemblyMember>> fAssemblyMembers;
	private final Map<IOedtAssemblyFile, Map<EOedtElement, List<IOedtAssemblyMember>>> fAssemblySuperClassMembers;

	/**
	 * Source member sets already walked; only source sets are recorded here, never proclib or
	 * assembly sets.
	 */
	private final Set<IOedtElement> fVisitedElements;

	public OedtCodeAssistContext(IOedtElement element, IOedtSourceMember sourceMember)
	{
		fElement = element;
		fSourceMember = sourceMember;
		fSourceMembers = new HashMap<>();
		fSourceMemberContainerMembers = new HashMap<>();
		fRunStmtMembers = new HashMap<>();
		fSuperProcedureMembers = new HashMap<>();
		fSourceSuperClassMembers = new HashMap<>();
		fProcLibMembers = new HashMap<>();
		fProcLibSuperClassMembers = new HashMap<>();
		fAssemblyMembers = new HashMap<>();
		fAssemblySuperClassMembers = new HashMap<>();
		fVisitedElements = new HashSet<>();
	}

	/**
	 * Works in a fixed order: first the edited member's includes, then the branch matching
	 * fElement's type. An element of any other type gets only the first step. Proclib and assembly
	 * sets are not tracked as visited, so a second call appends their members again, while source
	 * sets already seen are skipped.
	 */
	public final void computeReferences()
	{
		// Include sets reached from here go through the one-argument walker, which collects only
		// variable, buffer, preprocessor and widget sets.
		if (fSourceMember instanceof IOedtSourceMemberContainer)
		{
			IOedtSourceMemberContainer container = (IOedtSourceMemberContainer)fSourceMember;
			for (IOedtSourceInclude sourceInclude : container.getIncludes())
			{
				for (IOedtSourceMemberSet includeMemberSet : sourceInclude.getChildren())
				{
					evaluateSourceMemberSets(includeMemberSet);
				}
			}
		}

		if (fElement.getType() == EOedtElement.SOURCE_FILE)
		{
			IOedtSourceFile sourceFile = (IOedtSourceFile)fElement;
			for (IOedtSourceMemberSet sourceMemberSet : sourceFile.getChildren())
			{
				// Each set is attributed to sourceFile, so members found through its includes also
				// land in fSourceMembers.
				evaluateSourceMemberSets(sourceMemberSet, sourceFile);
			}

			// Search references in super-procedures
			Set<IOedtSourceFile> superProcedures = sourceFile.getProject().getSuperProcedures();
			for (IOedtSourceFile superProcedure : superProcedures)
			{
				// A new map per super-procedure; evaluateRunStmtMembers keeps only include,
				// procedure and function sets and ignores the rest.
				Map<EOedtElement, List<IOedtSourceMember>> map = new HashMap<>();
				fSuperProcedureMembers.put(superProcedure, map);
				for (IOedtSourceMemberSet memberSet : superProcedure.getChildren())
				{
					evaluateRunStmtMembers(map, memberSet);
				}
			}

			// Parents may be source, proclib or assembly files, and each type is routed to its own
			// map and walker.
			Set<IOedtElement> classParents = sourceFile.computeClassParentsRecursive();
			for (IOedtElement classParent : classParents)
			{
				if (classParent.getType() == EOedtElement.SOURCE_FILE)
				{
					IOedtSourceFile parentSourceFile = (IOedtSourceFile)classParent;
					// The empty map must be stored before walking, because evaluateSourceMembers
					// looks it up by file and uses it without a null check.
					fSourceSuperClassMembers.put(parentSourceFile, new HashMap<>());
					for (IOedtSourceMemberSet memberSet : parentSourceFile.getChildren())
					{
						evaluateSourceMemberSets(memberSet, parentSourceFile);
					}
				}
				else if (classParent.getType() == EOedtElement.PROCLIB_FILE)
				{
					IOedtProclibFile parentProcLibClass = (IOedtProclibFile)classParent;
					fProcLibSuperClassMembers.put(parentProcLibClass, new HashMap<>());
					for (IOedtProclibMemberSet memberSet : parentProcLibClass.getChildren())
					{
						evaluateProcLibMemberSets(memberSet, parentProcLibClass);
					}
				}
				else if (classParent.getType() == EOedtElement.ASSEMBLY_FILE)
				{
					IOedtAssemblyFile parentAssemblyClass = (IOedtAssemblyFile)classParent;
					fAssemblySuperClassMembers.put(parentAssemblyClass, new HashMap<>());
					for (IOedtAssemblyMemberSet memberSet : parentAssemblyClass.getChildren())
					{
						evaluateAssemblyMemberSets(memberSet, parentAssemblyClass);
					}
				}
			}
		}
		else if (fElement.getType() == EOedtElement.PROCLIB_FILE)
		{
			IOedtProclibFile proclibClass = (IOedtProclibFile)fElement;
			for (IOedtProclibMemberSet memberSet : proclibClass.getChildren())
			{
				evaluateProcLibMemberSets(memberSet, proclibClass);
			}

			// A proclib class takes only proclib and assembly parents; a source-file parent in
			// this set is skipped.
			Set<IOedtElement> classParents = proclibClass.computeClassParentsRecursive();
			for (IOedtElement classParent : classParents)
			{
				if (classParent.getType() == EOedtElement.PROCLIB_FILE)
				{
					IOedtProclibFile parentProcLibClass = (IOedtProclibFile)classParent;
					fProcLibSuperClassMembers.put(parentProcLibClass, new HashMap<>());
					for (IOedtProclibMemberSet memberSet : parentProcLibClass.getChildren())
					{
						evaluateProcLibMemberSets(memberSet, parentProcLibClass);
					}
				}
				else if (classParent.getType() == EOedtElement.ASSEMBLY_FILE)
				{
					IOedtAssemblyFile parentAssemblyClass = (IOedtAssemblyFile)classParent;
					fAssemblySuperClassMembers.put(parentAssemblyClass, new HashMap<>());
					for (IOedtAssemblyMemberSet memberSet : parentAssemblyClass.getChildren())
					{
						evaluateAssemblyMemberSets(memberSet, parentAssemblyClass);
					}
				}
			}
		}
		else if (fElement.getType() == EOedtElement.ASSEMBLY_FILE)
		{
			IOedtAssemblyFile assemblyClass = (IOedtAssemblyFile)fElement;
			for (IOedtAssemblyMemberSet memberSet : assemblyClass.getChildren())
			{
				evaluateAssemblyMemberSets(memberSet, assemblyClass);
			}

			// Parents here are already typed as assembly files, so no type dispatch is needed.
			Set<IOedtAssemblyFile> classParents = assemblyClass.computeClassParentsRecursive();
			for (IOedtAssemblyFile classParent : classParents)
			{
				fAssemblySuperClassMembers.put(classParent, new HashMap<>());
				for (IOedtAssemblyMemberSet memberSet : classParent.getChildren())
				{
					evaluateAssemblyMemberSets(memberSet, classParent);
				}
			}
		}
	}

	/**
	 * Test-and-mark: returns true when the set was seen before, and otherwise records it and
	 * returns false, so the first call for a set always yields false.
	 */
	private boolean isVisitedElement(IOedtSourceMemberSet sourceMemberSet)
	{
		if (fVisitedElements.contains(sourceMemberSet))
		{
			return true;
		}
		else
		{
			fVisitedElements.add(sourceMemberSet);
		}

		return false;
	}

	/**
	 * Walks sets reached from the edited member's includes. Nested include sets are followed once
	 * each, the four listed set types are collected, and any other type is dropped.
	 */
	private void evaluateSourceMemberSets(IOedtSourceMemberSet sourceMemberSet)
	{
		EOedtElement type = sourceMemberSet.getType();
		if (type == EOedtElement.SOURCE_INCLUDE_SET)
		{
			if (!isVisitedElement(sourceMemberSet))
			{
				evaluateSourceInclude(sourceMemberSet);
			}
		}
		else if (type == EOedtElement.SOURCE_VARIABLE_SET ||
			type == EOedtElement.SOURCE_BUFFER_SET ||
			type == EOedtElement.SOURCE_PREPROCESSOR_SET ||
			type == EOedtElement.SOURCE_WIDGET_SET)
		{
			evaluateSourceMembers(sourceMemberSet);
		}
	}

	/**
	 * Walks a set owned by sourceFile. Using, definition, block-label and destructor sets return
	 * before the visited check, so they are never recorded. Run-statement and include sets are
	 * dispatched, and every other type is collected for sourceFile.
	 */
	private void evaluateSourceMemberSets(IOedtSourceMemberSet sourceMemberSet, IOedtSourceFile sourceFile)
	{
		EOedtElement type = sourceMemberSet.getType();
		if (type == EOedtElement.SOURCE_USING_SET ||
			type == EOedtElement.SOURCE_DEFINITION_SET ||
			type == EOedtElement.SOURCE_BLOCK_LABEL_SET ||
			type == EOedtElement.SOURCE_DESTRUCTOR)
		{
			return;
		}

		if (!isVisitedElement(sourceMemberSet))
		{
			if (type == EOedtElement.SOURCE_RUNSTMT_SET)
			{
				evaluateSourceRunStmt(sourceMemberSet);
			}
			else if (type == EOedtElement.SOURCE_INCLUDE_SET)
			{
				evaluateSourceInclude(sourceMemberSet, sourceFile);
			}
			else
			{
				evaluateSourceMembers(sourceMemberSet, sourceFile);
			}
		}
	}

	private void evaluateSourceMembers(IOedtSourceMemberSet memberSet)
	{
		// Lists are created lazily per set type and kept across calls, so two variable sets from
		// different includes end up in one list.
		List<IOedtSourceMember> memberList = fSourceMemberContainerMembers.get(memberSet.getType());
		if (memberList == null)
		{
			memberList = new ArrayList<>();
			fSourceMemberContainerMembers.put(memberSet.getType(), memberList);
		}

		for (IOedtSourceMember oedtMember : memberSet.getChildren())
		{
			memberList.add(oedtMember);
		}
	}

	private void evaluateSourceMembers(IOedtSourceMemberSet memberSet, IOedtSourceFile sourceFile)
	{
		// Chooses the target list by owner. Example: fElement F has a procedure set with p1 and p2
		// and includes a file whose function set holds f1. fSourceMembers ends as
		// {SOURCE_PROCEDURE_SET=[p1,p2], SOURCE_FUNCTION_SET=[f1]}. For a parent file the same
		// happens inside that parent's entry in fSourceSuperClassMembers.
		List<IOedtSourceMember> memberList = null;
		if (sourceFile.equals(fElement))
		{
			memberList = fSourceMembers.get(memberSet.getType());
			if (memberList == null)
			{
				memberList = new ArrayList<>();
				fSourceMembers.put(memberSet.getType(), memberList);
			}
		}
		else
		{
			// Throws NullPointerException unless computeReferences has first put an entry for
			// sourceFile.
			Map<EOedtElement, List<IOedtSourceMember>> map = fSourceSuperClassMembers.get(sourceFile);
			memberList = map.get(memberSet.getType());
			if (memberList == null)
			{
				memberList = new ArrayList<>();
				map.put(memberSet.getType(), memberList);
			}
		}

		for (IOedtSourceMember oedtMember : memberSet.getChildren())
		{
			memberList.add(oedtMember);
		}
	}

	/**
	 * Builds one map per run statement from the include, procedure and function sets of the file
	 * it runs.
	 */
	private void evaluateSourceRunStmt(IOedtSourceMemberSet sourceMemberSet)
	{
		for (IOedtSourceMember member : sourceMemberSet.getChildren())
		{
			// Every child of a run-statement set must be an IOedtSourceRunStmt; anything else
			// throws ClassCastException.
			IOedtSourceRunStmt runStmt = (IOedtSourceRunStmt)member;
			Map<EOedtElement, List<IOedtSourceMember>> runStmtMap = fRunStmtMembers.get(runStmt);
			// A run statement that is already mapped is not evaluated again.
			if (runStmtMap != null)
			{
				continue;
			}

			IOedtSourceFile runFile = runStmt.getRunFile();
			// Run statements without a resolved run file are skipped and get no entry in
			// fRunStmtMembers.
			if (runFile == null)
			{
				continue;
			}

			runStmtMap = new HashMap<>();

			// Evaluate References in Includes
			evaluateRunStmtMembers(runStmtMap, runFile.getMemberSet(EOedtElement.SOURCE_INCLUDE_SET));

			// Evaluate References in Procedures
			evaluateRunStmtMembers(runStmtMap, runFile.getMemberSet(EOedtElement.SOURCE_PROCEDURE_SET));

			// Evaluate References in Functions
			evaluateRunStmtMembers(runStmtMap, runFile.getMemberSet(EOedtElement.SOURCE_FUNCTION_SET));

			fRunStmtMembers.put(runStmt, runStmtMap);
		}
	}

	/**
	 * A null set adds nothing, because evaluateSourceRunStmt passes getMemberSet results here
	 * unchecked. Include sets are expanded recursively into the same map without consulting
	 * fVisitedElements, so an include reached twice adds its members twice. Sets other than
	 * include, procedure and function sets are ignored.
	 */
	private void evaluateRunStmtMembers(Map<EOedtElement, List<IOedtSourceMember>> map, IOedtSourceMemberSet sourceMemberSet)
	{
		if (sourceMemberSet == null)
		{
			return;
		}

		if (sourceMemberSet.getType() == EOedtElement.SOURCE_INCLUDE_SET)
		{
			for (IOedtSourceMember sourceMember : sourceMemberSet.getChildren())
			{
				IOedtSourceInclude include = (IOedtSourceInclude)sourceMember;
				for (IOedtSourceMemberSet includeSet : include.getChildren())
				{
					evaluateRunStmtMembers(map, includeSet);
				}
			}
		}
		else if (sourceMemberSet.getType() == EOedtElement.SOURCE_PROCEDURE_SET)
		{
			// Procedure and function members go under the fixed keys SOURCE_PROCEDURE_SET and
			// SOURCE_FUNCTION_SET, appending across includes.
			List<IOedtSourceMember> members = map.get(EOedtElement.SOURCE_PROCEDURE_SET);
			if (members == null)
			{
				members = new ArrayList<>();
				map.put(EOedtElement.SOURCE_PROCEDURE_SET, members);
			}

			for (IOedtSourceMember sourceMember : sourceMemberSet.getChildren())
			{
				members.add(sourceMember);
			}
		}
		else if (sourceMemberSet.getType() == EOedtElement.SOURCE_FUNCTION_SET)
		{
			List<IOedtSourceMember> members = map.get(EOedtElement.SOURCE_FUNCTION_SET);
			if (members == null)
			{
				members = new ArrayList<>();
				map.put(EOedtElement.SOURCE_FUNCTION_SET, members);
			}

			for (IOedtSourceMember sourceMember : sourceMemberSet.getChildren())
			{
				members.add(sourceMember);
			}
		}
	}

	/**
	 * Each child of an include set is cast to IOedtSourceInclude, and its member sets are walked
	 * with the one-argument variant.
	 */
	private void evaluateSourceInclude(IOedtSourceMemberSet sourceMemberSet)
	{
		Collection<IOedtSourceMember> members = sourceMemberSet.getChildren();
		for (IOedtSourceMember member : members)
		{
			IOedtSourceInclude include = (IOedtSourceInclude)member;
			for (IOedtSourceMemberSet includeMemberSet : include.getChildren())
			{
				evaluateSourceMemberSets(includeMemberSet);
			}
		}
	}

	/**
	 * Keeps sourceFile as the owner while descending into includes, so included members count as
	 * that file's own.
	 */
	private void evaluateSourceInclude(IOedtSourceMemberSet sourceMemberSet, IOedtSourceFile sourceFile)
	{
		Collection<IOedtSourceMember> members = sourceMemberSet.getChildren();
		for (IOedtSourceMember member : members)
		{
			IOedtSourceInclude include = (IOedtSourceInclude)member;
			for (IOedtSourceMemberSet includeMemberSet : include.getChildren())
			{
				evaluateSourceMemberSets(includeMemberSet, sourceFile);
			}
		}
	}

	/**
	 * Using and definition sets are skipped; every other proclib set is collected for
	 * proclibClass.
	 */
	private void evaluateProcLibMemberSets(IOedtProclibMemberSet proclibMemberSet, IOedtProclibFile proclibClass)
	{
		EOedtElement type = proclibMemberSet.getType();
		if (type == EOedtElement.PROCLIB_USING_SET ||
			type == EOedtElement.PROCLIB_DEFINITION_SET)
		{
			return;
		}

		evaluateProcLibMembers(proclibMemberSet, proclibClass);
	}

	private void evaluateProcLibMembers(IOedtProclibMemberSet memberSet, IOedtProclibFile proclibClass)
	{
		List<IOedtProclibMember> memberList = null;
		// Own members go to fProcLibMembers. A parent's members need the entry that
		// computeReferences puts into fProcLibSuperClassMembers before walking that parent.
		if (proclibClass.equals(fElement))
		{
			memberList = fProcLibMembers.get(memberSet.getType());
			if (memberList == null)
			{
				memberList = new ArrayList<>();
				fProcLibMembers.put(memberSet.getType(), memberList);
			}
		}
		else
		{
			Map<EOedtElement, List<IOedtProclibMember>> map = fProcLibSuperClassMembers.get(proclibClass);
			memberList = map.get(memberSet.getType());
			if (memberList == null)
			{
				memberList = new ArrayList<>();
				map.put(memberSet.getType(), memberList);
			}
		}

		for (IOedtProclibMember oedtMember : memberSet.getChildren())
		{
			memberList.add(oedtMember);
		}
	}

	private void evaluateAssemblyMemberSets(IOedtAssemblyMemberSet assemblyMemberSet, IOedtAssemblyFile assemblyClass)
	{
		// Mirrors the proclib walker: using and definition sets are skipped and the rest are
		// collected.
		EOedtElement type = assemblyMemberSet.getType();
		if (type == EOedtElement.ASSEMBLY_USING_SET ||
			type == EOedtElement.ASSEMBLY_DEFINITION_SET)
		{
			return;
		}

		evaluateAssemblyMembers(assemblyMemberSet, assemblyClass);
	}

	private void evaluateAssemblyMembers(IOedtAssemblyMemberSet memberSet, IOedtAssemblyFile assemblyClass)
	{
		List<IOedtAssemblyMember> memberList = null;
		// Own members go to fAssemblyMembers, and a parent's members go to its pre-created entry
		// in fAssemblySuperClassMembers.
		if (assemblyClass.equals(fElement))
		{
			memberList = fAssemblyMembers.get(memberSet.getType());
			if (memberList == null)
			{
				memberList = new ArrayList<>();
				fAssemblyMembers.put(memberSet.getType(), memberList);
			}
		}
		else
		{
			Map<EOedtElement, List<IOedtAssemblyMember>> map = fAssemblySuperClassMembers.get(assemblyClass);
			memberList = map.get(memberSet.getType());
			if (memberList == null)
			{
				memberList = new ArrayList<>();
				map.put(memberSet.getType(), memberList);
			}
		}

		for (IOedtAssemblyMember oedtMember : memberSet.getChildren())
		{
			memberList.add(oedtMember);
		}
	}

	/**
	 * These getters return the internal maps themselves, so a caller that changes them changes
	 * this context's state.
	 */
	public final Map<EOedtElement, List<IOedtSourceMember>> getSourceMembers()
	{
		return fSourceMembers;
	}

	public final Map<EOedtElement, List<IOedtSourceMember>> getSourceMemberContainerMembers()
	{
		return fSourceMemberContainerMembers;
	}

	public final Map<IOedtSourceRunStmt, Map<EOedtElement, List<IOedtSourceMember>>> getRunStmtMembers()
	{
		return fRunStmtMembers;
	}

	public final Map<IOedtSourceFile, Map<EOedtElement, List<IOedtSourceMember>>> getSourceSuperClassMembers()
	{
		return fSourceSuperClassMembers;
	}

	public final Map<IOedtSourceFile, Map<EOedtElement, List<IOedtSourceMember>>> getSuperProcedureMembers()
	{
		return fSuperProcedureMembers;
	}

	public final Map<EOedtElement, List<IOedtProclibMember>> getProcLibMembers()
	{
		return fProcLibMembers;
	}

	public final Map<IOedtProclibFile, Map<EOedtElement, List<IOedtProclibMember>>> getProcLibSuperClassMembers()
	{
		return fProcLibSuperClassMembers;
	}

	public final Map<EOedtElement, List<IOedtAssemblyMember>> getAssemblyMembers()
	{
		return fAssemblyMembers;
	}

	public final Map<IOedtAssemblyFile, Map<EOedtElement, List<IOedtAssemblyMember>>> getAssemblySuperClassMembers()
	{
		return fAssemblySuperClassMembers;
	}
}
