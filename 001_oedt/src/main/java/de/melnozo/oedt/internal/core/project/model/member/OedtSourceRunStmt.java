/*
 * Represents a run statement in a source file by its target name, the resolved target source file
 * if one was set, and an optional handle name. Once setRunFile supplies a file, the statement
 * shows that file's icon and delegates its children to it, so a tree displays the target's
 * contents beneath the statement. Until then it shows an unresolved-file icon and the base class's
 * children. The copy constructor shares the resolved file reference.
 */
package de.melnozo.oedt.internal.core.project.model.member;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceRunStmt;

import java.util.Collection;

public class OedtSourceRunStmt
	extends AbstractOedtSourceMember
	implements IOedtSourceRunStmt {

	///////////////////////////////////////////////////////////
	// FIELDS
	///////////////////////////////////////////////////////////
	private IOedtSourceFile fRunStmtFile;
	private String fHandleName;

	///////////////////////////////////////////////////////////
	// CONTRUCTOR
	///////////////////////////////////////////////////////////
	public OedtSourceRunStmt(String name, IOedtElement parent, int parentListID) {
		super(name, parent, parentListID);
	}

	public OedtSourceRunStmt(String name, IOedtElement parent, OedtSourceRunStmt sourceRunStmt) {
		super(name, parent, sourceRunStmt);
		
		fRunStmtFile = sourceRunStmt.fRunStmtFile;
		fHandleName = sourceRunStmt.fHandleName;
	}

	///////////////////////////////////////////////////////////
	// OVERRIDDEN METHODS
	///////////////////////////////////////////////////////////
	@Override
	public final String getSignature() {
		return getName();
	}
	
	@Override
	public final String getImage() {
		if (fRunStmtFile != null) {
			// The statement takes on the target file's own icon rather than a fixed member icon.
			return fRunStmtFile.getImage();
		}
		
		// unresolved filename image
		return "images/model/x_file.png";
	}

	///////////////////////////////////////////////////////////
	// INTERFACE METHODS
	///////////////////////////////////////////////////////////
	@Override
	public final EOedtElement getType() {
		return EOedtElement.SOURCE_RUNSTMT;
	}
	
	@Override
	public final Collection<? extends IOedtElement> getChildren() {
		if (fRunStmtFile != null) {
			// Returns the target file's children as they are, so the tree under a run statement is
			// the run file's content.
			return fRunStmtFile.getChildren();
		}
		return super.getChildren();
	}

	@Override
	public final boolean hasChildren() {
		if (fRunStmtFile != null) {
			// Kept in step with getChildren: both consult the run file when one is set and the
			// base class otherwise.
			return fRunStmtFile.hasChildren();
		}
		
		return super.hasChildren();
	}

	@Override
	public final IOedtSourceFile getRunFile() {
		return fRunStmtFile;
	}

	@Override
	public final String getHandleName() {
		return fHandleName;
	}

	///////////////////////////////////////////////////////////
	// SETTER
	///////////////////////////////////////////////////////////
	public final void setRunFile(IOedtSourceFile oedtFile) {
		// Passing null switches the statement back to the unresolved icon and the base class's
		// children.
		fRunStmtFile = oedtFile;
	}
	
	public final void setHandleName(String name) {
		fHandleName = name;
	}
}
