/*
 * Describes one source file in the model: its kind and modifier flags, build status, parse state
 * and checksum, the references and member calls found for it, and the editor offsets remembered
 * for it. Its parent is a package and its children are member sets, one per element kind, which
 * getMemberSet looks up. The compute methods return sets of related class parents, interfaces and
 * included files, the recursive forms reaching past direct links. Events about the file go out
 * through fireEvent.
 */
package de.melnozo.oedt.core.project.model;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFileReference;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.EOedtParseState;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.IOedtFileInfo;
import de.melnozo.oedt.core.model.member.IOedtMemberCall;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFileReference;
import de.melnozo.oedt.core.project.EOedtSourceElementEvent;
import de.melnozo.oedt.core.project.IOedtSourceMemberProvider;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;

public interface IOedtSourceFile extends IOedtSourceElement
{
    /**
     * Looks up the member set for one element kind, and these sets are what getChildren returns.
     */
    public IOedtSourceMemberSet getMemberSet (EOedtElement element);

    public EOedtParseState getParseState();

    public boolean isTempFile();

    public boolean isEnum();

    public boolean isFlagsEnum();

    public boolean isInterface();

    public boolean isAbstract();

    public boolean isFinal();

    public boolean isStatic();

    public boolean isSerializable();

    public boolean isClass();

    public boolean isProcedure();

    public boolean isWindow();

    public boolean isInclude();

    public boolean isSpeedScript();

    public boolean isIncludeSingleCompile();

    public boolean isIncludeToolingFalse();

    public boolean isExcludedFromBuild();

    public boolean isIncludedInBuild();

    public boolean isCompilable();

    public String getSHA();

    public String getOedtDoc();

    public long getModificationTimeStamp();

    public String getQualifiedName();

    public IOedtSourceMemberProvider getSourceMemberProvider();

    public IOedtSourceProject getProject();

    public IOedtSourceFileReference getSourceReference();

    public IOedtProclibFileReference getProclibReference();

    public IOedtAssemblyFileReference getAssemblyReference();

    public Set<IOedtElement> computeClassParents();

    public Set<IOedtElement> computeClassParentsRecursive();

    public Set<IOedtElement> computeInterfacesRecursive();

    public Set<IOedtSourceFile> computeIncludesRecursive();

    /**
     * Writable counterpart of getSHA, so the checksum can be updated after the file content is
     * processed.
     */
    void setSHA(String sha);

    void setParseState(EOedtParseState state);

    void setIsIncludeSingleCompile(boolean value);

    void fireEvent(EOedtSourceElementEvent event);

    int getEditorOffset();

    int getEditorVisibleOffset();

    /**
     * Offset and visible offset are set together as one pair and read back separately through
     * getEditorOffset and getEditorVisibleOffset.
     */
    void setEditorOffset(int offset, int visibleOffset);

    List<IOedtMemberCall> getMemberCalls();

    IOedtFileInfo getFileInfo();

    /**
     * Narrows the inherited parent type: a source file sits inside a package.
     */
    @Override
    IOedtSourcePackage getParent();

    @Override
    Collection<IOedtSourceMemberSet> getChildren();

    /**
     * Narrowed to IFile, because a source file is backed by a single workspace file rather than a
     * container.
     */
    @Override
    IFile getResource();
}
