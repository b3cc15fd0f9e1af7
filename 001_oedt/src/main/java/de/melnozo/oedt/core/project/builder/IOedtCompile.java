package de.melnozo.oedt.core.project.builder;

import com.openedge.pdt.project.builder.CompileUnit;
import com.openedge.pdt.project.builder.ICompileResult;

import de.melnozo.oedt.core.project.model.IOedtSourceFile;

import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Internal interface to compile ABL source files.
 */
public interface IOedtCompile {

	/**
	 * Runs a syntax check with the given options and can also generate a build file; returns the
	 * resulting compile unit.
	 */
	CompileUnit checkSyntax(IOedtSourceFile sourceFile, String checkOptions, boolean generateBuildFile);

	/**
	 * Run preprocess
	 * @param monitor
	 * @param sourceFile
	 * @return local preprocess file
	 */
	IPath compilePreprocess(IProgressMonitor monitor, IOedtSourceFile sourceFile);

	/**
	 * Run debug listing
	 * @param monitor
	 * @param sourceFile
	 * @return local listing file
	 */
	IPath compileDebugListing(IProgressMonitor monitor, IOedtSourceFile sourceFile);

	/**
	 * Run code listing
	 * @param monitor
	 * @param sourceFile
	 * @return local listing file
	 */
	IPath compileCodeListing(IProgressMonitor monitor, IOedtSourceFile sourceFile);

	/**
	 * Run xref
	 * @param monitor
	 * @param sourceFile
	 * @return local xref file
	 */
	IPath compileXRef(IProgressMonitor monitor, IOedtSourceFile sourceFile);

	/**
	 * Run xref XML
	 * @param monitor
	 * @param sourceFile
	 * @return local xref XML file
	 */
	IPath compileXRefXml(IProgressMonitor monitor, IOedtSourceFile sourceFile);

	/**
	 * Compiles a single source file and returns the result of that run.
	 */
	ICompileResult compileFile(IProgressMonitor monitor, IOedtSourceFile sourceFile);

	/**
	 * Return the corresponding R-Code file.
	 */
	IFile getRCodeFile(IFile sourceFile);

	/**
	 * Compiles each file in order; the returned counter holds the compiled and failed totals for
	 * this call.
	 */
	IOedtCompilationCounter compileFileList(IProgressMonitor monitor, List<IOedtSourceFile> sourceFiles);

	/**
	 * info is a label for the run; the project builder passes "Editor Files".
	 */
	IOedtCompilationCounter compileFileList(IProgressMonitor monitor, Collection<IOedtCompileUnit> units, String info);

	boolean checkNativeAutoRefresh();

	/**
	 * Expects totals that may be merged from several runs with IOedtCompilationCounter.add.
	 */
	void printCompilationSummary(IOedtCompilationCounter totalCount);

}
