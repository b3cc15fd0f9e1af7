/*
 * Pairs a source file with an optional dependency unit and exposes that unit's dependency list,
 * its last entry as the root, and a console message listing the dependency paths. Without a
 * dependency unit every query answers empty or false.
 */
package de.melnozo.oedt.internal.core.project.builder;

import de.melnozo.oedt.core.project.builder.IOedtCompileUnit;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;

import java.util.Collections;
import java.util.List;

public class OedtCompileUnit implements IOedtCompileUnit {
	
	/**
	 * Platform line separator joining the lines of the dependency message.
	 */
	private static final String NEWLINE = System.getProperties().getProperty("line.separator"); //$NON-NLS-1$
	
	private final IOedtSourceFile fSourceFile;
	private final OedtDependencyUnit fDependencyUnit;

	public OedtCompileUnit(final IOedtSourceFile sourceFile) {
		this(sourceFile, null);
	}
	
	public OedtCompileUnit(final IOedtSourceFile sourceFile, final OedtDependencyUnit dependencyUnit) {
		this.fSourceFile = sourceFile;
		this.fDependencyUnit = dependencyUnit;
	}
	
	@Override
	public final IOedtSourceFile getSourceFile() {
		return fSourceFile;
	}
	
	@Override
	public final boolean isRootDependency(final IOedtSourceFile sourceFile) {
		if (fDependencyUnit == null) return false;
		
		final List<IOedtSourceFile> dependencyFiles = fDependencyUnit.getDependencies();
		if (dependencyFiles.isEmpty()) return false;
		
		// The last entry of the dependency list is taken as the root.
		final IOedtSourceFile rootDependency = dependencyFiles.get(dependencyFiles.size() - 1);
		return sourceFile.equals(rootDependency);
	}
	
	@Override
	public final String getDependencyMessage() {
		if (fDependencyUnit == null) return ""; //$NON-NLS-1$
		
		final StringBuilder sb = new StringBuilder();
		
		boolean first = true;
		for (final IOedtSourceFile dependencyFiles : fDependencyUnit.getDependencies()) {
			if (first) {
				first = false;
			} else {
				sb.append(NEWLINE);
			}
			// Each path gets 22 leading spaces on its own line with no trailing separator, so two
			// dependencies give two indented lines.
			sb.append("                      "); //$NON-NLS-1$
			sb.append(dependencyFiles.getPath());
		}
		return sb.toString();
	}
	
	@Override
	public final List<IOedtSourceFile> getDependencies() {
		return (fDependencyUnit == null) ? Collections.emptyList() : fDependencyUnit.getDependencies();
	}
}
