/*
 * Creates compilation units from three kinds of input. A source file's text is tokenized and, when
 * a parser is available, walked by a source evaluator. Type info for an assembly or a procedure
 * library is turned into members by a dedicated evaluator. Each build creates a fresh unit, hands
 * it to the evaluator, which fills it in place, and then returns it.
 */
package de.melnozo.oedt.internal.core.model;

import com.openedge.core.ooabl.model.ITypeInfo;

import de.melnozo.oedt.antlr.IOedtParser;
import de.melnozo.oedt.antlr.IOedtTokenStream;
import de.melnozo.oedt.core.OedtCorePlugin;
import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.model.IOedtCompilationUnitBuilder;
import de.melnozo.oedt.core.model.IOedtFileInfo;
import de.melnozo.oedt.core.model.IOedtKeywordModel;
import de.melnozo.oedt.internal.core.OedtAssemblyEvaluator;
import de.melnozo.oedt.internal.core.OedtProclibEvaluator;
import de.melnozo.oedt.internal.core.OedtSourceEvaluator;

public class OedtCompilationUnitBuilder implements
		IOedtCompilationUnitBuilder {

	private final IOedtKeywordModel fKeywordModel;

	public OedtCompilationUnitBuilder(final IOedtKeywordModel keywordModel) {
		fKeywordModel = keywordModel;
	}

	@Override
    public final IOedtCompilationUnit buildFileCompilationUnit(
			final IOedtFileInfo fileInfo, String fileContents) {
		// The stream is filled before the unit is constructed, because the constructor reads the
		// stream's token, include, comment and preprocessor collections only once.
		final IOedtTokenStream stream = OedtCorePlugin.getTokenStream(fileInfo.getLocation(), fileContents);
		stream.fill();
		final OedtCompilationUnit result = new OedtCompilationUnit(stream, fKeywordModel);
		result.setClassDoc(OedtString.stripDocComment(stream.getClassDoc()));
		final IOedtParser parser = OedtCorePlugin.getAntlrParser(stream);
		// Without a parser, the unit still carries its tokens and class doc but gets no members.
		if (parser != null) {
			final OedtSourceEvaluator evaluator = new OedtSourceEvaluator(result, fileInfo);
			evaluator.parseSubTrees(parser
					.getCompilationUnit());
		}
		return result;
	}

	@Override
	public final IOedtCompilationUnit buildAssemblyCompilationUnit(final ITypeInfo typeInfo) {
		// The no-argument constructor gives empty token data and the plugin's keyword model, not
		// the one passed to this builder.
		final OedtCompilationUnit result = new OedtCompilationUnit();
		final OedtAssemblyEvaluator evaluator = new OedtAssemblyEvaluator(result, typeInfo);
		evaluator.evaluate();
		return result;
	}

	@Override
	public final IOedtCompilationUnit buildProcLibCompilationUnit(final ITypeInfo typeInfo) {
		final OedtCompilationUnit result = new OedtCompilationUnit();
		final OedtProclibEvaluator evaluator = new OedtProclibEvaluator(result, typeInfo);
		evaluator.evaluate();
		return result;
	}

	@Override
	public final boolean isParserNull() {
		// Probes the plugin with a null stream; returns true when no parser can be obtained.
		final IOedtParser parser = OedtCorePlugin.getAntlrParser(null);
		if (parser == null) {
			return true;
		}
		return false;
	}

}
