/*
 * Collects what the builder learns about one proclib file: its members grouped by element type,
 * the proclib and assembly files it references as classes or interfaces, and its super class in
 * either model. The getters return the internal collections themselves, so callers fill and read
 * them in place. The two super classes are set through setters and stay null until then.
 */
package de.melnozo.oedt.internal.core.proclib.model.builder;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.IOedtProclibMemberSet;
import de.melnozo.oedt.core.proclib.model.builder.IOedtProclibCompilationUnit;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class OedtProclibCompilationUnit implements IOedtProclibCompilationUnit
{
	/**
	 * The EnumMap keeps entries in the enum's declaration order and rejects null keys.
	 */
	private final Map<EOedtElement, IOedtProclibMemberSet> fMemberSets;
	private final Set<IOedtAssemblyFile> fAssemblyClassReferences;
	private final Set<IOedtAssemblyFile> fAssemblyInterfaceReferences;
	/**
	 * These are hash sets, so a file referenced several times is recorded only once.
	 */
	private final Set<IOedtProclibFile> fClassReferences;
	private final Set<IOedtProclibFile> fInterfaceReferences;
	private IOedtAssemblyFile fAssemblySuperClass;
	private IOedtProclibFile fSuperClass;
	
	/**
	 * Every collection starts empty, and both super-class fields start as null.
	 */
	public OedtProclibCompilationUnit()
	{
		this.fClassReferences = new HashSet<IOedtProclibFile>();
		this.fInterfaceReferences = new HashSet<IOedtProclibFile>();
		
		this.fAssemblyClassReferences = new HashSet<IOedtAssemblyFile>();
		this.fAssemblyInterfaceReferences = new HashSet<IOedtAssemblyFile>();
		this.fMemberSets = new EnumMap<EOedtElement, IOedtProclibMemberSet>(EOedtElement.class);
	}
	
	@Override
	public final Map<EOedtElement, IOedtProclibMemberSet> getMemberSets()
	{
		return fMemberSets;
	}
	
	@Override
	public final IOedtAssemblyFile getAssemblySuperClass()
	{
		return fAssemblySuperClass;
	}
	
	@Override
	public final Set<IOedtAssemblyFile> getAssemblyClassReferences()
	{
		return fAssemblyClassReferences;
	}
	
	@Override
	public final Set<IOedtAssemblyFile> getAssemblyInterfaceReferences()
	{
		return fAssemblyInterfaceReferences;
	}
	
	@Override
	public final IOedtProclibFile getSuperClass()
	{
		return fSuperClass;
	}
	
	@Override
	public final Set<IOedtProclibFile> getClassReferences()
	{
		return fClassReferences;
	}
	
	@Override
	public final Set<IOedtProclibFile> getInterfaceReferences()
	{
		return fInterfaceReferences;
	}
	
	public final void setAssemblySuperClass(final IOedtAssemblyFile superClass)
	{
		fAssemblySuperClass = superClass;
	}
	
	public final void setSuperClass(final IOedtProclibFile superClass)
	{
		fSuperClass = superClass;
	}
}
