/*
 * Decides whether a name is a non-private property of a class or of any class in its parent
 * hierarchy, which may mix source, proclib and assembly files. The hierarchy is computed once from
 * the source file passed in. The one-argument check reuses that hierarchy, and the two-argument
 * check accepts any set. Each parent is dispatched by its type to a checker that scans that file's
 * property member set.
 */
package de.melnozo.oedt.internal.core.project;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyMemberSet;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyMember;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.member.EOedtAccess;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.IOedtProclibMemberSet;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibMember;
import de.melnozo.oedt.core.project.IOedtPropertyReference;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;

import java.util.Collection;
import java.util.Set;

public class OedtPropertyReference
implements IOedtPropertyReference
{
	
	/**
	 * Filled once in the constructor and read by the one-argument isPropertyName.
	 */
	private final Set<IOedtElement> fClassParents;
	
	public OedtPropertyReference(final IOedtSourceFile file)
	{
		fClassParents = file.computeClassParentsRecursive();
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isPropertyName(final String name)
	{
		return isPropertyName(name, fClassParents);
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isPropertyName(final String name, final Set<IOedtElement> classParents)
	{
		// The first matching parent returns true. Parents of any other type count as no match, and
		// an empty set gives false.
		for (IOedtElement parent : classParents)
		{
			boolean checkResult = false;
			if (parent instanceof IOedtSourceFile)
				checkResult = checkSourceFileProperties((IOedtSourceFile)parent, name);
			else if (parent instanceof IOedtProclibFile)
				checkResult = checkProclibFileProperties((IOedtProclibFile)parent, name);
			else if (parent instanceof IOedtAssemblyFile)
				checkResult = checkAssemblyFileProperties((IOedtAssemblyFile)parent, name);
				
			if (checkResult) return true;
		}
		
		return false;
	}
	
	
	private boolean checkSourceFileProperties(final IOedtSourceFile file, final String propertyName)
	{
		// A file without a property set has no properties to match.
		IOedtSourceMemberSet memberSet = file.getMemberSet(EOedtElement.SOURCE_PROPERTY_SET);
		if (memberSet == null) return false;
		
		Collection<IOedtSourceMember> children = memberSet.getChildren();
		for (IOedtSourceMember child : children)
		{
			// Private properties are skipped, so only inherited-visible names match. The name
			// comparison is case-sensitive.
			if (child.getAccess() == EOedtAccess.PRIVATE) continue;
			if (propertyName.equals(child.getName())) return true;
		}
		
		return false;
	}
	
	private boolean checkProclibFileProperties(final IOedtProclibFile file, final String propertyName)
	{
		// Same scan as for source files, over the proclib property set.
		IOedtProclibMemberSet memberSet = file.getMemberSet(EOedtElement.PROCLIB_PROPERTY_SET);
		if (memberSet == null) return false;
		
		Collection<IOedtProclibMember> children = memberSet.getChildren();
		for (IOedtProclibMember child : children)
		{
			if (child.getAccess() == EOedtAccess.PRIVATE) continue;
			if (propertyName.equals(child.getName())) return true;
		}
		
		return false;
	}
	
	private boolean checkAssemblyFileProperties(final IOedtAssemblyFile file, final String propertyName)
	{
		// Same scan again, over the assembly property set.
		IOedtAssemblyMemberSet memberSet = file.getMemberSet(EOedtElement.ASSEMBLY_PROPERTY_SET);
		if (memberSet == null) return false;
		
		Collection<IOedtAssemblyMember> children = memberSet.getChildren();
		for (IOedtAssemblyMember child : children)
		{
			if (child.getAccess() == EOedtAccess.PRIVATE) continue;
			if (propertyName.equals(child.getName())) return true;
		}
		
		return false;
	}
}
