/*
 * Compares two compilation units and reports their difference as a signature.
 */
package de.melnozo.oedt.core.model;

public interface IOedtCompilationUnitComparer {
	
	IOedtSignature compare(IOedtCompilationUnit compilationUnit, IOedtCompilationUnit externalCompilationUnit);

}
