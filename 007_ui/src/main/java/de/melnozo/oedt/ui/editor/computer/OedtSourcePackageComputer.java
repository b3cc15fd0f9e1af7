/*
 * Finds source packages across every package root of a project whose name matches the search text,
 * then turns them into package proposals. Dots in the search text are replaced by slashes before
 * matching, so a dotted entry is compared against slash-separated package names. createProposals
 * also drops packages according to the include-tooling preference, so getComputedResults can hold
 * more entries than there are proposals.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.IOedtSourcePackage;
import de.melnozo.oedt.core.project.model.IOedtSourcePackageRoot;
import de.melnozo.oedt.core.project.model.IOedtSourceProject;
import de.melnozo.oedt.ui.editor.codeassist.IOedtComputerContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtParseContext;
import de.melnozo.oedt.ui.editor.contentassist.EOedtContentAssist;
import de.melnozo.oedt.ui.editor.contentassist.IOedtCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtCompletionProposal;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OedtSourcePackageComputer implements IOedtComputer
{
   private final IOedtComputerContext fContext;
   /**
    * Filled by compute and never cleared; holds all matches from before the preference filter.
    */
   private final List<IOedtSourcePackage> fPackages;

   public OedtSourcePackageComputer(IOedtComputerContext context)
   {
      super();
      fContext = context;
      fPackages = new ArrayList<IOedtSourcePackage>();
   }// OedtSourcePackageComputer

   public final void compute(IOedtSourceProject project)
   {
      // For example, typed "com.acme" becomes "com/acme" before it is matched.
      final String search = fContext.getSearchText().replace(".", "/");
      final Collection<IOedtSourcePackageRoot> packageRoots = project.getChildren();
      for (final IOedtSourcePackageRoot packageRoot : packageRoots)
      {
         final Collection<IOedtSourcePackage> packages = packageRoot.getChildren();
         for (final IOedtSourcePackage sourcePackage : packages)
         {
            if (fContext.getSearchType().isTokenMatchingElementName(sourcePackage.getName(), search))
               fPackages.add(sourcePackage);
         }// for all source packages
      }// for all package roots
   }// compute

   public final List<? extends IOedtElement> getComputedResults()
   {
      return fPackages;
   }// getComputedResults

   public final List<IOedtCompletionProposal> createProposals(IOedtParseContext context)
   {
      // Read once per call, so the preference applies to the whole batch.
      final boolean isIgnoreIncludeTooling = OedtUIPreferences.isIgnoreIncludeToolingPropathEntry();
      final List<IOedtCompletionProposal> proposals = new ArrayList<IOedtCompletionProposal>();

      for (final IOedtSourcePackage sourcePackage : fPackages)
      {
         // A package flagged by isIncludeToolingFalse is skipped only while the ignore preference
         // is off; with it on, every computed package is proposed.
         if (!isIgnoreIncludeTooling && sourcePackage.isIncludeToolingFalse())
            continue;

         // The proposal shows the package signature but inserts its qualified name.
         final IOedtCompletionProposal proposal = new OedtCompletionProposal(EOedtContentAssist.PACKAGE,
               sourcePackage.getSignature(), fContext.getPrefixText());
         proposal.setOedtElement(sourcePackage);
         proposal.setParseContext(context);
         proposal.setReplacement(sourcePackage.getQualifiedName());
         proposals.add(proposal);
      }// for all packages

      return proposals;
   }// createProposals
}
