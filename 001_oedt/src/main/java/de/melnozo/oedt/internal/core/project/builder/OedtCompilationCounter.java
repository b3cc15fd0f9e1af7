/*
 * Keeps running totals of compiled files and failed compilations, starting from the counts passed
 * to the constructor.
 */
package de.melnozo.oedt.internal.core.project.builder;

import de.melnozo.oedt.core.project.builder.IOedtCompilationCounter;

public class OedtCompilationCounter
implements IOedtCompilationCounter
{
	private int fNumCompiledFiles;

	private int fNumFailedCompilation;

	public OedtCompilationCounter(final int numCompiledFiles, final int numFailedCompilations)
	{
		fNumCompiledFiles= numCompiledFiles;
		fNumFailedCompilation= numFailedCompilations;
	}

	/**
	 * Adds the other counter's two totals onto this one; for example, 3 compiled and 1 failed plus
	 * 2 compiled and 0 failed gives 5 compiled and 1 failed.
	 */
	@Override
	public void add(final IOedtCompilationCounter counter)
	{
		fNumCompiledFiles= fNumCompiledFiles + counter.getNumCompiledFiles();
		fNumFailedCompilation= fNumFailedCompilation + counter.getNumFailedCompilation();
	}

	@Override
	public final int getNumCompiledFiles()
	{
		return fNumCompiledFiles;
	}

	@Override
	public final int getNumFailedCompilation()
	{
		return fNumFailedCompilation;
	}
}
