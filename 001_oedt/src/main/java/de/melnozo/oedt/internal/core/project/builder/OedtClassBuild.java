/*
 * Finds which source files must be recompiled because a class they use lost members.
 * computeReferences walks outward from the given dependency units, records for each referencing
 * file the units that reached it, and follows only return references onward. checkReferences then
 * examines each recorded file's member calls and, when a call names a removed member, records a
 * compile unit, an include reference or both. checkReferences reads the map that computeReferences
 * fills, so it must run afterwards, and the results are read through the two getters.
 */
package de.melnozo.oedt.internal.core.project.builder;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.model.member.IOedtConstructor;
import de.melnozo.oedt.core.model.member.IOedtMember;
import de.melnozo.oedt.core.model.member.IOedtMemberCall;
import de.melnozo.oedt.core.model.member.IOedtMethod;
import de.melnozo.oedt.core.project.OedtProjectPreferences;
import de.melnozo.oedt.core.project.builder.IOedtCompileUnit;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceFileReference;
import de.melnozo.oedt.core.project.model.IOedtSourceProject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

public class OedtClassBuild
{
	/**
	 * Files scanned at every depth for references to the changed classes.
	 */
	private final List<IOedtSourceFile> fSourceFiles;

	/**
	 * Non-class files that need recompiling, each mapped to the dependency unit that caused it.
	 */
	private final Map<IOedtSourceFile, OedtDependencyUnit> fIncludeReferences;

	/**
	 * Files with a compilable extension that are to be compiled, keyed by file; checkReferences
	 * also skips files already in this map.
	 */
	private final Map<IOedtSourceFile, IOedtCompileUnit> fCompileUnits;

	/* Chain Call References including all recursive dependencies separately */

	private final Map<IOedtSourceFile, List<OedtDependencyUnit>> fChainCallReferences;

	public OedtClassBuild(final List<IOedtSourceFile> sourceFiles)
	{
		fSourceFiles= sourceFiles;
		fIncludeReferences= new HashMap<>();
		fCompileUnits= new HashMap<>();
		fChainCallReferences= new HashMap<>();
	}

	/**
	 * Starts the search at depth 1.
	 */
	public final void computeReferences(final IProgressMonitor monitor, final Set<OedtDependencyUnit> references)
	{
		computeReferences(monitor, references, 1);
	}

	/**
	 * Each recorded file is checked once. Files already queued or listed in alreadyCompiledFiles
	 * are skipped, and so are files whose compilation unit is null.
	 */
	public final void checkReferences(final IProgressMonitor monitor, final Set<IOedtSourceFile> alreadyCompiledFiles)
	{
		int i= 0;
		final int size= fChainCallReferences.size();

		monitor.beginTask("Check Chain Call References", size);

		for(final Map.Entry<IOedtSourceFile, List<OedtDependencyUnit>> entry : fChainCallReferences.entrySet())
		{
			if(monitor.isCanceled())
			{
				break;
			}

			final IOedtSourceFile sourceFile= entry.getKey();
			final IOedtSourceProject sourceProject= sourceFile.getProject();

			i= i + 1;
			monitor.subTask("(" + i + "/" + size + ") " + sourceFile.getPath());

			if(fCompileUnits.containsKey(sourceFile) || alreadyCompiledFiles.contains(sourceFile))
			{
				monitor.worked(1);
				continue;
			}

			final IOedtCompilationUnit compilationUnit= sourceProject.getCompilationUnit(sourceFile);
			if(compilationUnit == null)
			{
				monitor.worked(1);
				continue;
			}

			/* Sort member calls by type */

			final List<IOedtMemberCall> memberCalls= compilationUnit.getMemberCalls();

			final List<IOedtMemberCall> methodCalls= new ArrayList<>();
			final List<IOedtMemberCall> propertyCalls= new ArrayList<>();
			final List<IOedtMemberCall> constructorCalls= new ArrayList<>();

			// Calls of any other type are ignored.
			for(final IOedtMemberCall node : memberCalls)
			{
				/* Method call */
				if(node.getType() == 140)
				{
					methodCalls.add(node);
				}
				/* Constructor call */
				else if (node.getType() == 107)
				{
					constructorCalls.add(node);
				}
				/* Property call */
				else if(node.getType() == 147)
				{
					propertyCalls.add(node);
				}
			}

			// With no calls of the three kinds, no removed member can match, so the dependency
			// units are not examined.
			if(constructorCalls.isEmpty() && methodCalls.isEmpty() && propertyCalls.isEmpty())
			{
				continue;
			}

			// The first removed member that matches, in any dependency unit, records the file and
			// breaks out of both loops, so each file gets at most one compile reference, tied to
			// that unit.
			outer:
				for(final OedtDependencyUnit dependencyUnit : entry.getValue())
				{
					final List<IOedtMember> removedMembers= dependencyUnit.getSignature().getRemovedMembers();

					for(final IOedtMember member : removedMembers)
					{
						final String name= OedtString.toLowerCase(member.getName());

						/* Constructor Call */

						if(member instanceof IOedtConstructor)
						{
							// A constructor matches a call whose lowercased name equals the member
							// name or ends with it after a dot; for member Foo, the calls foo and
							// pkg.foo both match, while pkg.xfoo does not.
							final String constructorName= "." + name;
							boolean found= false;
							String name1;
							for(final IOedtMemberCall contructorCall : constructorCalls)
							{
								name1= OedtString.toLowerCase(contructorCall.getName());
								if(name1.equals(name) || name1.endsWith(constructorName))
								{
									addNewCompileReference(sourceFile, dependencyUnit);
									found= true;
									break;
								}
							}
							if(found)
							{
								break outer;
							}
							// No constructor call matched, so the next removed member is tried.
							continue;
						}

						/* Method Call */

						else if(member instanceof IOedtMethod)
						{
							boolean found= false;
							for(final IOedtMemberCall methodCall : methodCalls)
							{
								if(OedtString.toLowerCase(methodCall.getName()).equals(name))
								{
									addNewCompileReference(sourceFile, dependencyUnit);
									found= true;
									break;
								}
							}
							if(found)
							{
								break outer;
							}
						}

						/* Property/Variable Call */

						else
						{
							boolean found= false;
							for(final IOedtMemberCall propertyCall : propertyCalls)
							{
								if(OedtString.toLowerCase(propertyCall.getName()).equals(name))
								{
									addNewCompileReference(sourceFile, dependencyUnit);
									found= true;
									break;
								}
							}
							if(found)
							{
								break outer;
							}
						}
					}
				}

			monitor.worked(1);
		}
	}

	/* Getter & Setter */

	public final Map<IOedtSourceFile, OedtDependencyUnit> getIncludeReferences()
	{
		return fIncludeReferences;
	}

	public final Map<IOedtSourceFile, IOedtCompileUnit> getCompileUnits()
	{
		return fCompileUnits;
	}

	/* Helper */

	private void addNewCompileReference(final IOedtSourceFile sourceFile, final OedtDependencyUnit dependencyUnit)
	{
		// The two records are independent: a compilable non-class file goes into both maps, a
		// class only into the compile units, and a non-compilable non-class file only into the
		// include references.
		final String extension= OedtString.getFileExtension(sourceFile.getSearchName());
		if(OedtProjectPreferences.isCompilableFileExtension(extension))
		{
			fCompileUnits.put(sourceFile, new OedtCompileUnit(sourceFile, dependencyUnit));
		}
		if(!sourceFile.isClass())
		{
			fIncludeReferences.put(sourceFile, dependencyUnit);
		}
	}

	/**
	 * Each pass pairs every source file with every current unit. Files already on a unit's chain
	 * are skipped, which keeps a file from being added to a chain it already belongs to.
	 */
	private void computeReferences(final IProgressMonitor monitor, final Set<OedtDependencyUnit> references, int depth)
	{
		/*
		 * All compile units which are found are processed for recursive dependencies too.
		 * This call chain must extremely be limited to avoid infinite loops.
		*/

		/* All recursive dependencies affected by chain calls */

		final Set<OedtDependencyUnit> newReferences= new HashSet<>();

		int i= 0;
		final int size= fSourceFiles.size();

		monitor.beginTask("Compute Chain Call References Depth " + depth, size);

		for(final IOedtSourceFile projectFile : fSourceFiles)
		{
			if(monitor.isCanceled())
			{
				break;
			}

			i= i + 1;
			monitor.subTask("(" + i + "/" + size + ") " + projectFile.getPath());

			for(final OedtDependencyUnit entry : references)
			{
				/* Skip files which are already part of this dependency chain */
				boolean isDependency= false;
				for(final IOedtSourceFile dependencyFiles : entry.getDependencies())
				{
					if(projectFile.equals(dependencyFiles))
					{
						isDependency= true;
						break;
					}
				}
				if(isDependency)
				{
					continue;
				}

				final IOedtSourceFile changedClass= entry.getSourceFile();
				final IOedtSourceFileReference sourceFileReference= projectFile.getSourceReference();

				// A file is recorded under every unit that reaches it, so its list may hold
				// several chains.
				if(sourceFileReference.isClassReference(changedClass) && !entry.contains(projectFile))
				{
					final OedtDependencyUnit unit= new OedtDependencyUnit(projectFile, entry);

					List<OedtDependencyUnit> units= fChainCallReferences.get(projectFile);
					if(units == null)
					{
						units= new ArrayList<>();
						fChainCallReferences.put(projectFile, units);
					}
					units.add(unit);

					/* Only return references are followed further, up to a maximum depth */
					if(sourceFileReference.isReturnReference(changedClass) && (depth < 100))
					{
						newReferences.add(unit);
					}
				}
			}

			monitor.worked(1);
		}

		if(!newReferences.isEmpty() && !monitor.isCanceled())
		{
			depth= depth + 1;
			computeReferences(monitor, newReferences, depth);
		}
	}
}
