/*
 * Models one project source file: its parsed modifier flags, member sets, member calls and three
 * reference holders (source, proclib, assembly), all filled in by update from a compilation unit.
 * Path and project queries go through the parent package and resource, unless the temp-file
 * constructor stored its own location, full path and project. Hierarchy queries walk superclass
 * and interface references across all three reference kinds and use sets to skip elements already
 * seen. Non-interface classes can fall back to a language root type taken from the assembly
 * project. The parse state decides which parts update refreshes, and update ends by firing
 * FILE_PARSED.
 */
package de.melnozo.oedt.internal.core.project.model;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyProject;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.EOedtParseState;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.IOedtFileInfo;
import de.melnozo.oedt.core.model.member.IOedtMemberCall;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.project.EOedtSourceElementEvent;
import de.melnozo.oedt.core.project.OedtProjectPreferences;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;
import de.melnozo.oedt.core.project.model.IOedtSourcePackage;
import de.melnozo.oedt.core.project.model.IOedtSourceProject;
import de.melnozo.oedt.core.project.model.builder.IOedtSourceCompilationUnit;
import de.melnozo.oedt.internal.core.project.OedtSourceElementEvent;
import de.melnozo.oedt.internal.core.project.OedtSourceMemberProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;

public class OedtSourceFile extends AbstractOedtSourceElement 
								   implements IOedtSourceFile {
	
	/**
	 * Created once in the constructor and never replaced; update changes them in place, so callers
	 * holding a reference see later parses.
	 */
	private final OedtSourceFileReference fSourceReference;
	private final OedtProclibFileReference fProcLibReference;
	private final OedtAssemblyFileReference fAssemblyReference;

	/**
	 * Replaced as a whole only by update in FULL or EDITOR state; until then it is an immutable
	 * empty list.
	 */
	private List<IOedtSourceMemberSet> fMemberSets;
	/**
	 * Starts as LIGHT; in that state update refreshes only the modifier flags and the source
	 * references.
	 */
	private EOedtParseState fParseState;
	
	/**
	 * Stays null until setSHA is called; getSHA returns an empty string instead of null.
	 */
	private String fSHA;
	private String fOedtDoc;
	private boolean fIsInterface;
	private boolean fIsAbstract;
	private boolean fIsEnum;
	private boolean fIsFlagsEnum;
	private boolean fIsFinal;
	private boolean fIsStatic;
	private boolean fIsSerializable;
	private boolean fIsIncludeSingleCompile;

	private long fModificationTimeStamp;
	private int fEditorOffset;
	private int fEditorVisibleOffset;
	private List<IOedtMemberCall> fMemberCalls;
	
	/**
	 * Set only by the temp-file constructor; isTempFile tests fTempFileLocation alone.
	 */
	private IPath fTempFileLocation;
	private IPath fTempFileFullPath;
	private IOedtSourceProject fTempFileProject;
	
	public OedtSourceFile(String name, IOedtSourcePackage parent, 
			IFile file) {
		super(name, parent, file);
		
		// Immutable empty lists let the getters and hasChildren work before the first parse.
		fMemberSets = Collections.emptyList();
		fMemberCalls = Collections.emptyList();
		fParseState = EOedtParseState.LIGHT;
		
		fSourceReference = new OedtSourceFileReference();
		fProcLibReference = new OedtProclibFileReference();
		fAssemblyReference = new OedtAssemblyFileReference();
	}
	
	public OedtSourceFile(IOedtSourceProject project, IPath location, 
			IPath fullPath) {
		// Temp files take their name from the last path segment and have no parent package or
		// resource, e.g. full path /proj/src/x.p gives name x.p. getQualifiedName then returns the
		// bare name, and getProject uses fTempFileProject.
		this(fullPath.lastSegment(), null, null);
		
		fTempFileLocation = location;
		fTempFileFullPath = fullPath;
		fTempFileProject = project;
	}
	
	@Override
	public final String getSignature() {	
		// Class files (search name ending in .cls) pass their name through
		// OedtString.removeFileExtension; every other file returns its name unchanged.
		return this.isClass() ? 
				OedtString.removeFileExtension(this.getName()) : this.getName();
	}

	@Override
	public final String getImage() {
		// The extension checks run in order, so a speed-script extension that is also .i, .p, .w
		// or .cls gets that icon instead. Within .cls, the interface flag wins over the enum
		// flags.
		String imageKey = "images/model/x_file.png";
		if (getSearchName().endsWith(".i")) {
			imageKey = "images/model/i_file.png";
		}
		else if (getSearchName().endsWith(".p")) {
			imageKey = "images/model/p_file.png";
		}
		else if (getSearchName().endsWith(".w")) {
			imageKey = "images/model/w_file.png";
		}
		else if (getSearchName().endsWith(".cls")) {
			if(fIsInterface) {
				imageKey = "images/model/int_file.png";
			} 
			else {
				if(!fIsEnum && !fIsFlagsEnum) {
					imageKey = "images/model/cls_file.png";
				}
				else {
					imageKey = "images/model/enum_file.png";
				}
			}
		}
		else if(isSpeedScript()) {
			imageKey = "images/model/speedscript_file.png";
		}
		return imageKey;
	}

	@Override
	public final EOedtElement getType() {
		return EOedtElement.SOURCE_FILE;
	}

	@Override
	public final OedtSourcePackage getParent() {
		return (OedtSourcePackage)super.getParent();
	}

	@Override
	public final Collection<IOedtSourceMemberSet> getChildren() {
		// Returns the internal list itself, which may be the immutable empty list.
		return fMemberSets;
	}
	
	@Override
	public final boolean hasChildren() {
		return !fMemberSets.isEmpty();
	}
	
	@Override
	public final String getPath() {
		// The temp path fields take precedence over the resource-based values from the superclass.
		return (fTempFileFullPath == null) ? super.getPath() : fTempFileFullPath.toString();
	}
	
	@Override
	public IPath getFullPath() {
		return (fTempFileFullPath == null) ? super.getFullPath() : fTempFileFullPath;
	}
	
	@Override
	public final IPath getLocation() {
		return (fTempFileLocation == null) ? super.getLocation() : fTempFileLocation;
	}
	
	@Override
	public final IFile getResource() {
		return (IFile) super.getResource();
	}
	
	@Override
	public final IOedtSourceMemberSet getMemberSet(EOedtElement type) {
		// Linear scan that returns the first set of the given type, or null if there is none,
		// which is always the case before a FULL or EDITOR parse.
		for (IOedtSourceMemberSet memberset : fMemberSets) {
			if (memberset.getType() == type) {
				return memberset;
			}
		}
		return null;
	}
	
	@Override
	public final EOedtParseState getParseState() {
		return fParseState;
	}
	
	@Override
	public final boolean isTempFile() {
		if(fTempFileLocation != null) { return true; }
		return false;
	}

	@Override
	public final boolean isEnum() {
		return fIsEnum;
	}

	@Override
	public final boolean isFlagsEnum() {
		return fIsFlagsEnum;
	}

	@Override
	public final boolean isInterface() {
		return fIsInterface;
	}
	
	@Override
	public final boolean isAbstract() {
		return fIsAbstract;
	}
	
	@Override
	public final boolean isFinal() {
		return fIsFinal;
	}

	@Override
	public final boolean isStatic() {
		return fIsStatic;
	}

	@Override
	public final boolean isSerializable() {
		return fIsSerializable;
	}

	@Override
	public final boolean isClass() {
		return this.getSearchName().endsWith(".cls"); 
	}

	@Override
	public final boolean isProcedure() {
		// These checks use the extension lists in the project preferences, so unlike isClass their
		// result depends on configuration.
		return OedtProjectPreferences.isRunFileExtension(
				OedtString.getFileExtension(this.getSearchName()));
	}
	
	@Override
	public final boolean isWindow() {
		return OedtProjectPreferences.isAppbuilderFileExtension(
				OedtString.getFileExtension(this.getSearchName()));
	}
	
	@Override
	public final boolean isInclude() {
		return OedtProjectPreferences.isIncludeFileExtension(
				OedtString.getFileExtension(this.getSearchName()));
	}
	
	@Override
	public final boolean isSpeedScript() {
		return OedtProjectPreferences.isSpeedScriptFileExtension(
				OedtString.getFileExtension(this.getSearchName()));
	}
	
	@Override
	public final boolean isIncludeSingleCompile() {
		return fIsIncludeSingleCompile;
	}
	
	@Override
	public final boolean isIncludeToolingFalse() {
		// Goes through getProject, which needs either a parent package or a temp-file project.
		return this.getProject().getPropath().isIncludeToolingFalse(getFullPath());
	}
	
	@Override
	public final boolean isExcludedFromBuild() {
		return this.getProject().getPropath().isExcludeEntry(getFullPath());
	}
	
	@Override
	public final boolean isIncludedInBuild() {
		return this.getProject().getPropath().hasSrcPropathPrefix(getFullPath());
	}
	
	@Override
	public final boolean isCompilable() {
		boolean validExtension = 
				OedtProjectPreferences.isCompilableFileExtension(this.getFileExtension());
		
		// All four conditions must hold; a temp file is never compilable, even when its path lies
		// under a source propath entry.
		if(validExtension && !isExcludedFromBuild() && isIncludedInBuild() && !isTempFile()) {
			return true;
		}
		
		return false;
	}
	
	@Override
	public final String getSHA() {
		return (fSHA == null) ? "" : fSHA;
	}

	@Override
	public final String getOedtDoc() {
		return fOedtDoc;
	}

	@Override
	public final long getModificationTimeStamp() {
		return fModificationTimeStamp;
	}

	@Override
	public final int getEditorOffset() {
		return fEditorOffset;
	}

	@Override
	public final int getEditorVisibleOffset() {
		return fEditorVisibleOffset;
	}

	@Override
	public final void setEditorOffset(int offset, int visibleOffset) {
		this.fEditorOffset = offset;
		this.fEditorVisibleOffset = visibleOffset;
	}

	@Override
	public final String getQualifiedName() {
		// Files without a parent package (e.g. temp files)
		if(this.getParent() == null) {
			// Without a parent the bare file name is used.
			return this.getName();
		}
		
		// Classes join the package's qualified name and the signature with a dot, e.g. package
		// "app.util" and Helper.cls give app.util.Helper. Other files join the parent's plain name
		// and the file name with a slash, e.g. parent "util" and run.p give util/run.p. An empty
		// prefix leaves just the signature or name.
		if(this.isClass()) {
			String prefix = this.getParent().getQualifiedName();
			if(prefix.isEmpty()) return this.getSignature();	
			return prefix + "." + this.getSignature();
		}
		else {
			String prefix = this.getParent().getName();
			if(prefix.isEmpty()) return this.getName();	
			return prefix + "/" + this.getName();
		}
	}

	@Override
	public final String getQualifiedUsingName(boolean useWildCard) {
		// Non-class files have no using name. With the wildcard, the parent package's using name
		// is returned, or "" if there is no parent; otherwise the class's own qualified name.
		if(!this.isClass()) {
			return "";
		}
		else {
			if(useWildCard) {
				return (this.getParent() != null) ? 
						this.getParent().getQualifiedUsingName(useWildCard) : "";
			}
			else {
				return this.getQualifiedName();
			}
		}
	}

	@Override
	public final OedtSourceMemberProvider getSourceMemberProvider() {
		// A new provider is created on every call, not cached.
		return new OedtSourceMemberProvider(this);
	}

	@Override
	public final OedtSourceFileReference getSourceReference() {
		return fSourceReference;
	}

	@Override
	public final OedtProclibFileReference getProclibReference() {
		return fProcLibReference;
	}

	@Override
	public final OedtAssemblyFileReference getAssemblyReference() {
		return fAssemblyReference;
	}

	@Override
	public final OedtSourceProject getProject() {
		// A stored temp-file project takes precedence over the parent package's project.
		return (OedtSourceProject) ((fTempFileProject == null) ? getParent().getProject() : fTempFileProject);
	}

	@Override
	public final void setSHA(String sha) {
		this.fSHA = sha;
	}

	@Override
	public final void setParseState(final EOedtParseState parseState) {
		this.fParseState = parseState;
	}

	@Override
	public final void setIsIncludeSingleCompile(boolean status) {
		fIsIncludeSingleCompile = status;
	}
	
	/**
	 * Returns direct parents only: at most one superclass plus every interface of all three kinds.
	 * For non-class files it returns an immutable empty set, which callers must not add to.
	 */
	@Override
	public final Set<IOedtElement> computeClassParents() {
		if (!this.isClass()) {
			return Collections.emptySet();
		}
		
		Set<IOedtElement> parents = computeClassParents(this);
		// Interfaces get no implicit root; a class with no declared parents gets the assembly
		// project's root type.
		if(!this.isInterface() && parents.isEmpty()) {
			IOedtAssemblyFile parent = getProgressParent();
			if (parent != null) { parents.add(parent); }
		}
		return parents;
	}

	/**
	 * Ancestors are kept in walk order in a LinkedHashSet. The root type is appended last, with
	 * its own ancestors, unless the walk already reached it.
	 */
	@Override
	public final Set<IOedtElement> computeClassParentsRecursive() {
		Set<IOedtElement> parents = new LinkedHashSet<IOedtElement>();
		if (!this.isClass()) {
			return parents;
		}
		
		computeClassParentsRecursive(this, parents);
		
		IOedtAssemblyFile parent = getProgressParent();
		if (parent != null && !parents.contains(parent)) {
			parents.add(parent);
			parents.addAll(parent.computeClassParentsRecursive());
		}
		
		return parents;
	}

	/**
	 * Collects each directly declared interface of this file plus that interface's ancestors into
	 * an unordered HashSet. Interfaces inherited through the superclass are not followed here, and
	 * isClass is not checked.
	 */
	@Override
	public final Set<IOedtElement> computeInterfacesRecursive() {
		Set<IOedtElement> elements = new HashSet<IOedtElement>();
		
		List<IOedtSourceFile> sourceInterfaces = 
				this.getSourceReference().getInterfaceReferences();
		for (IOedtSourceFile sourceInterface : sourceInterfaces) {
			elements.add(sourceInterface);
			Set<IOedtElement> result = sourceInterface.computeClassParentsRecursive();
			elements.addAll(result);
		}
		
		List<IOedtProclibFile> proclibInterfaces = 
				this.getProclibReference().getInterfaceReferences();
		for (IOedtProclibFile proclibInterface : proclibInterfaces) {
			elements.add(proclibInterface);
			Set<IOedtElement> result = proclibInterface.computeClassParentsRecursive();
			elements.addAll(result);
		}
	
		List<IOedtAssemblyFile> assemblyInterfaces = 
				this.getAssemblyReference().getInterfaceReferences();
			for (IOedtAssemblyFile assemblyInterface : assemblyInterfaces) {
				elements.add(assemblyInterface);
				Set<IOedtAssemblyFile> result = assemblyInterface.computeClassParentsRecursive();
				elements.addAll(result);
			}
		
		return elements;
	}
	
	/**
	 * Direct includes go in first, then their includes transitively. For example, if A includes B,
	 * and B includes C, and C includes A, then A's result is {B, C, A}: a cycle puts the file
	 * itself into its own set, and the contains check ends the walk.
	 */
	@Override
	public final Set<IOedtSourceFile> computeIncludesRecursive() {
		Set<IOedtSourceFile> includeSet = new HashSet<IOedtSourceFile>();
		for (IOedtSourceFile sourceFile : this.getSourceReference().getIncludeReferences()) { 
			includeSet.add(sourceFile); 
			computeIncludeRecursive(includeSet, sourceFile);
	    }
		return includeSet;
	}
	
	@Override
	public final void fireEvent(EOedtSourceElementEvent type) {
		// Wraps this file and the event type and sends them through the model.
		getModel().fireEvent(new OedtSourceElementEvent(this, type));
	}
	
	@Override
	public final List<IOedtMemberCall> getMemberCalls() {
		// Returns the list from the last FULL or EDITOR update, or an immutable empty list before
		// one.
		return this.fMemberCalls;
	}
	
	/**
	 * update overwrites all of these flags on every call, so values set here last only until the
	 * next parse.
	 */
	public final void setIsEnum(boolean isEnum) {
		this.fIsEnum = isEnum;
	}
	
	public final void setIsFlagsEnum(boolean isFlagsEnum) {
		this.fIsFlagsEnum = isFlagsEnum;
	}
	
	public final void setIsInterface(boolean isInterface) {
		this.fIsInterface = isInterface;
	}
	
	public final void setIsAbstract(boolean isAbstract) {
		this.fIsAbstract = isAbstract;
	}
	
	public final void setIsFinal(boolean isFinal) {
		this.fIsFinal = isFinal;
	}

	public final void setIsStatic(boolean isStatic) {
		this.fIsStatic = isStatic;
	}

	public final void setIsSerializable(boolean isSerializable) {
		this.fIsSerializable = isSerializable;
	}
	
	public final void update(IOedtSourceCompilationUnit compilationUnit) {
		// The whole update runs under this instance's lock, including firing the event, so
		// listeners run while the lock is held.
		synchronized (this) {	
			if (fParseState == EOedtParseState.FULL
					|| fParseState == EOedtParseState.EDITOR) {
				Collection<IOedtSourceMemberSet> memberSets = compilationUnit.getMemberSets().values();
				// The values are shallow-copied into a new list, so later changes to the
				// compilation unit's map do not reach this file; an empty result becomes the
				// shared empty list.
				fMemberSets = (memberSets.isEmpty()) ? Collections.<IOedtSourceMemberSet>emptyList() : new ArrayList<IOedtSourceMemberSet>(memberSets);
				
				fSourceReference.setRunStmtReferences(compilationUnit.getRunStmtReferences());
				fProcLibReference.setSuperClass(compilationUnit.getProcLibSuperClass());
				fProcLibReference.setClassReferences(compilationUnit.getProcLibClassReferences());
				fProcLibReference.setInterfaceReferences(compilationUnit.getProcLibInterfaceReferences());
				fProcLibReference.setUsingReferences(compilationUnit.getProcLibUsingReferences());
				
				fAssemblyReference.setSuperClass(compilationUnit.getAssemblySuperClass());
				fAssemblyReference.setClassReferences(compilationUnit.getAssemblyClassReferences());
				fAssemblyReference.setInterfaceReferences(compilationUnit.getAssemblyInterfaceReferences());
				fAssemblyReference.setUsingReferences(compilationUnit.getAssemblyUsingReferences());
				
				fOedtDoc = compilationUnit.getClassDoc();
				fMemberCalls = compilationUnit.getMemberCalls();
			}
			
			// The timestamp is set on every update, whatever the parse state, as wall-clock
			// milliseconds.
			fModificationTimeStamp = System.currentTimeMillis();
			
			this.fIsEnum = compilationUnit.isEnum();
			this.fIsFlagsEnum = compilationUnit.isFlagsEnum();
			this.fIsInterface = compilationUnit.isInterface();
			this.fIsAbstract = compilationUnit.isAbstract();
			this.fIsFinal = compilationUnit.isFinal();
			this.fIsStatic = compilationUnit.isStatic();
			this.fIsSerializable = compilationUnit.isSerializable();
			
			// The reference setters call isEmpty on their argument, so the compilation unit must
			// return non-null lists.
			this.fSourceReference.setSuperClass(compilationUnit.getSuperClass());
			this.fSourceReference.setClassReferences(compilationUnit.getClassReferences());
			this.fSourceReference.setReturnReferences(compilationUnit.getReturnReferences());
			this.fSourceReference.setInterfaceReferences(compilationUnit.getInterfaceReferences());
			this.fSourceReference.setIncludeReferences(compilationUnit.getIncludeReferences());
			this.fSourceReference.setUsingReferences(compilationUnit.getUsingReferences());
			
			// FILE_PARSED is sent after all fields are written, so listeners see a consistent
			// state.
			this.fireEvent(EOedtSourceElementEvent.FILE_PARSED);	
		}
	}
	
	private String getFileExtension() {
		return OedtString.getFileExtension(this.getSearchName());
	}
	
	@Override
	public final IOedtFileInfo getFileInfo() {
		return new OedtFileInfo(
				this.getLocation(), 
				this.isClass(), 
				this.getQualifiedName(), 
				this.getSignature());
	}
	
	/**
	 * Returns null without an assembly project. Otherwise the flags-enum root is checked before
	 * the enum root, so a file with both flags set gets the flags-enum root; all other files get
	 * the object root.
	 */
	private IOedtAssemblyFile getProgressParent() {
		IOedtAssemblyProject assemblyProject = 
				this.getProject().getAssemblyProject();
		
		if (assemblyProject != null) {
			IOedtAssemblyFile parent = 
					assemblyProject.getElementProvider().getProgressLangObject();
			
			if (this.isFlagsEnum()) {
				parent = assemblyProject.getElementProvider().getProgressLangFlagsEnum();
			}
			else if (this.isEnum()) {
				parent = assemblyProject.getElementProvider().getProgressLangEnum();
			}
			
			return parent;
		}
		
		return null;
	}
	
	private Set<IOedtElement> computeClassParents(IOedtSourceFile sourceFile) {
		Set<IOedtElement> parents = new LinkedHashSet<IOedtElement>();
		// Superclass lookup order is source, then proclib, then assembly, and only the first
		// non-null one is kept. Interfaces skip this step.
		if (!sourceFile.isInterface()) {
			IOedtElement parent = sourceFile.getSourceReference().getSuperClass();
			if (parent == null) {
				parent = sourceFile.getProclibReference().getSuperClass();
				if (parent == null) {
					parent = sourceFile.getAssemblyReference().getSuperClass();
				}
			} 
			if (parent != null) { parents.add(parent); }
		}
		// A mutable LinkedHashSet is returned so the public method can still add the root type.
		parents.addAll(sourceFile.getSourceReference().getInterfaceReferences());
		parents.addAll(sourceFile.getProclibReference().getInterfaceReferences());
		parents.addAll(sourceFile.getAssemblyReference().getInterfaceReferences());
		
		return parents;
	}
	
	private void computeClassParentsRecursive(IOedtSourceFile sourceFile, Set<IOedtElement> parents) {
		// Interfaces follow only their interface references. Classes follow only their superclass
		// of each kind, and unlike the direct version all three kinds are followed, not just the
		// first found.
		if(sourceFile.isInterface()) {
			List<IOedtSourceFile> sourceInterfaces = 
					sourceFile.getSourceReference().getInterfaceReferences();
			for (IOedtSourceFile sourceInterface : sourceInterfaces) {
				if (!parents.contains(sourceInterface)) {
					parents.add(sourceInterface);
					// Source elements recurse here with the shared set. Proclib and assembly
					// elements call their own computeClassParentsRecursive and merge that result.
					computeClassParentsRecursive(sourceInterface, parents);
				}
			}
			
			List<IOedtProclibFile> proclibInterfaces = 
					sourceFile.getProclibReference().getInterfaceReferences();
			for (IOedtProclibFile proclibInterface : proclibInterfaces) {
				if (!parents.contains(proclibInterface)) {
					parents.add(proclibInterface);
					parents.addAll(proclibInterface.computeClassParentsRecursive());
				}
			}
			
			List<IOedtAssemblyFile> assemblyInterfaces = 
					sourceFile.getAssemblyReference().getInterfaceReferences();
			for (IOedtAssemblyFile assemblyInterface : assemblyInterfaces) {
				if (!parents.contains(assemblyInterface)) {
					parents.add(assemblyInterface);
					parents.addAll(assemblyInterface.computeClassParentsRecursive());
				}
			}

		} 
		else {
			IOedtSourceFile sourceParent = sourceFile.getSourceReference().getSuperClass();
			if (sourceParent != null && !parents.contains(sourceParent)) {
				parents.add(sourceParent);
				computeClassParentsRecursive(sourceParent, parents);
			}
			
			IOedtProclibFile proclibParent = sourceFile.getProclibReference().getSuperClass();
			if (proclibParent != null && !parents.contains(proclibParent)) {
				parents.add(proclibParent);
				parents.addAll(proclibParent.computeClassParentsRecursive());
			}
			
			IOedtAssemblyFile assemblyParent = sourceFile.getAssemblyReference().getSuperClass();
			if (assemblyParent != null && !parents.contains(assemblyParent)) {
				parents.add(assemblyParent);
				parents.addAll(assemblyParent.computeClassParentsRecursive());
			}
		}		
	}
	
	private void computeIncludeRecursive(Set<IOedtSourceFile> includeSet, IOedtSourceFile sourceFile) {
		List<IOedtSourceFile> includes = sourceFile.getSourceReference().getIncludeReferences();
		for (IOedtSourceFile includeFile : includes) {
			// The contains check before recursing stops cycles among includes.
			if (!includeSet.contains(includeFile)) {
				includeSet.add(includeFile);
				computeIncludeRecursive(includeSet, includeFile);
			}
		}
	}
}
