package de.melnozo.oedt.core.project.builder;

/**
 * Internal interface to store compile status.
 */
public interface IOedtCompilationCounter {

	int getNumCompiledFiles();

	int getNumFailedCompilation();

	/**
	 * Adds the counts held by other into this counter.
	 */
	void add(IOedtCompilationCounter other);

}
