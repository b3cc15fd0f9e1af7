package de.melnozo.oedt.internal.core.project.builder;

import de.melnozo.oedt.core.model.IOedtSignature;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The dependency unit.
 */
public class OedtDependencyUnit {
	
	/** The source file. */
	private final IOedtSourceFile fSourceFile;
	/** The signature. */
	private final IOedtSignature fSignature;
	/** The dependencies. */
	private final List<IOedtSourceFile> fDependencies;
	
	
	// Constructor
	/**
	 * Instantiates a new oedt dependency unit.
	 *
	 * @param sourceFile the source file
	 */
	public OedtDependencyUnit(IOedtSourceFile sourceFile) {
		fSourceFile = sourceFile;
		fSignature = null;
		// An empty list that cannot be changed; this unit is a root with no chain.
		fDependencies = Collections.emptyList();
	}
	
	/**
	 * Instantiates a new oedt dependency unit.
	 *
	 * @param sourceFile the source file
	 * @param signature the signature
	 */
	public OedtDependencyUnit(IOedtSourceFile sourceFile, IOedtSignature signature) {
		fSourceFile = sourceFile;
		fSignature = signature;
		fDependencies = Collections.emptyList();
	}
	
	/**
	 * Instantiates a new oedt dependency unit.
	 *
	 * @param sourceFile the source file
	 * @param referenceFile the reference file
	 */
	public OedtDependencyUnit(IOedtSourceFile sourceFile, IOedtSourceFile referenceFile) {
		// The chain starts with just the referenced file.
		fSourceFile = sourceFile;
		fSignature = null;
		fDependencies = new ArrayList<>();
		fDependencies.add(referenceFile);
	}
	
	/**
	 * Instantiates a new oedt dependency unit.
	 *
	 * @param sourceFile the source file
	 * @param dependencyUnit the dependency unit
	 */
	public OedtDependencyUnit(IOedtSourceFile sourceFile, OedtDependencyUnit dependencyUnit) {
		// The chain is the given unit's file followed by its chain, so the list runs nearest first
		// and its last element is the root. Example: C changes, B includes C, and A includes B.
		// The unit for B holds [C], and the unit for A holds [B, C]. The signature is carried down
		// the chain unchanged.
		fSourceFile = sourceFile;
		fSignature = dependencyUnit.getSignature();
		fDependencies = new ArrayList<>();
		fDependencies.add(dependencyUnit.getSourceFile());
		fDependencies.addAll(dependencyUnit.getDependencies());
	}
	
	// Public Methods
	/**
	 * Gets the source file.
	 *
	 * @return the source file
	 */
	public final IOedtSourceFile getSourceFile() {
		return fSourceFile;
	}
	
	/**
	 * Gets the signature.
	 *
	 * @return the signature
	 */
	public final IOedtSignature getSignature() {
		return fSignature;
	}
	
	/**
	 * Gets the dependencies.
	 *
	 * @return the dependencies
	 */
	public final List<IOedtSourceFile> getDependencies() {
		return fDependencies;
	}
	
	/**
	 * Checks whether the given source file is one of the dependencies.
	 *
	 * @param sourceFile the source file
	 * @return true, if the source file is a dependency
	 */
	public final boolean contains(IOedtSourceFile sourceFile) {
		// Only the chain is searched, not fSourceFile itself. Callers use this to stop include
		// cycles.
		for (IOedtSourceFile dependency : fDependencies) {
			if (dependency.equals(sourceFile)) {
				return true;
			}
		}
		return false;
	}
	
}
