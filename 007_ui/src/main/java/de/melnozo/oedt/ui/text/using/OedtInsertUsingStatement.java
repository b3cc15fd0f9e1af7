package de.melnozo.oedt.ui.text.using;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyPackage;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyConstructor;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.core.model.member.OedtMemberPosition;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.IOedtProclibPackage;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibConstructor;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;
import de.melnozo.oedt.core.project.model.IOedtSourcePackage;
import de.melnozo.oedt.core.project.model.builder.IOedtSourceFileParser;
import de.melnozo.oedt.core.project.model.member.IOedtSourceConstructor;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.core.project.model.member.IOedtSourceUsing;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;
import de.melnozo.oedt.ui.text.OedtDocumentUtil;

import java.util.Iterator;
import java.util.List;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.Token;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextUtilities;

/**
 * This class inserts an USING-Statement into a given {@link IDocument}.
 *
 */
public class OedtInsertUsingStatement
{

    /**
     * Both collaborators are fetched once, when the instance is created, so later changes to the
     * plugin's keyword case or parser are not seen by this instance.
     */
    private final IOedtKeywordCase             fKeywordCase       = OedtUIPlugin.getKeywordCase();
    private final IOedtSourceFileParser        fSourceFileParser  = OedtUIPlugin.getSourceFileParser();

    /**
     * Inserts an USING-Statement to a {@link IDocument} with a given element (may be a file, a package or a
     * constructor of an assembly, a proclib or a source).
     *
     * @param sourceFile
     * 			a source file
     * @param usingElement
     * 			an oEdt element which is available in the current scope
     * @param document
     * 			a document
     *
     * @return the length of the created USING statement
     */
    public final int insertUsingStatement(IOedtSourceFile sourceFile, IOedtElement usingElement, IDocument document)
    {
        // For safety reasons, check if the arguments are not null
        if(document == null || sourceFile == null || usingElement == null)
            return 0;

        // Each family of element types is gated by its own preference; returning 0 means nothing
        // was inserted and the document is unchanged.
        if(usingElement.getType() == EOedtElement.ASSEMBLY_FILE || usingElement.getType() == EOedtElement.ASSEMBLY_PACKAGE
            || usingElement.getType() == EOedtElement.ASSEMBLY_CONSTRUCTOR)
            if( !OedtUIPreferences.isUsingAssembly())
                return 0;

        if(usingElement.getType() == EOedtElement.PROCLIB_FILE || usingElement.getType() == EOedtElement.PROCLIB_PACKAGE
            || usingElement.getType() == EOedtElement.PROCLIB_CONSTRUCTOR)
            if( !OedtUIPreferences.isUsingProcLib())
                return 0;

        if(usingElement.getType() == EOedtElement.SOURCE_FILE || usingElement.getType() == EOedtElement.SOURCE_PACKAGE
            || usingElement.getType() == EOedtElement.SOURCE_CONSTRUCTOR)
            if( !OedtUIPreferences.isUsingSource())
                return 0;

            // The steps from here on run for every element type that passed the preference gates
            // above, including types that belong to none of the three families.
            String qualifiedName = getQualifiedNameFromUsingElement(usingElement);

            // If the qualified class name is null or no sort of package is given, leave the method
            if(qualifiedName == null || ! qualifiedName.contains("."))
                return 0;

            // The duplicate check ignores case and treats an on-demand USING as its name followed
            // by ".*".
            boolean exits = hasAlreadyUsingStatement(sourceFile, qualifiedName);
            if(exits)
                return 0;

            // The offset where to insert the USING statement. This depends on the class state. If the class already
            // has an USING-statement, then insert the new statement before the first of those statements. Otherwise,
            // try to find the first token (including comments) and put the statement to that position
            boolean addExtraNewLine = false;
            // When a USING already exists, the new one goes directly before the first member of
            // the USING set, in the set's iteration order. No extra blank line is added, because
            // the new statement already ends with a delimiter.
            int offset = getSourceUsingMemberSetStartOffset(sourceFile, document);
            if(offset == -1)
            {
                // With no USING present, the text is parsed again and the statement goes before
                // the first token. The extra delimiter leaves a blank line between the new USING
                // and the code that follows it.
                offset = computeUsingStartOffset(sourceFile, document);
                addExtraNewLine = true;
                if(offset == -1) // No where to put the statement at --> Something bad happen
                    return 0;
            }

            // At most one of these flags is set. Constructor elements set neither, so they never
            // get a FROM clause.
            boolean fromAssembly = false;
            boolean fromPropath = false;

            if(usingElement.getType() == EOedtElement.ASSEMBLY_FILE)
            {
                IOedtAssemblyFile assemblyFile = (IOedtAssemblyFile)usingElement;
                // A file whose grandparent has the search name "openedge" gets FROM PROPATH
                // instead of FROM ASSEMBLY. Both cases read the same assembly preference.
                if(assemblyFile.getParent().getParent().getSearchName().equals("openedge"))
                    fromPropath = OedtUIPreferences.isUsingAssemblyAddFromAssembly();
                else
                    fromAssembly = OedtUIPreferences.isUsingAssemblyAddFromAssembly();
            }
            else if(usingElement.getType() == EOedtElement.ASSEMBLY_PACKAGE)
            {
                IOedtAssemblyPackage assemblyPackage = (IOedtAssemblyPackage)usingElement;
                if(assemblyPackage.getParent().getSearchName().equals("openedge"))
                    fromPropath = OedtUIPreferences.isUsingAssemblyAddFromAssembly();
                else
                    fromAssembly = OedtUIPreferences.isUsingAssemblyAddFromAssembly();
            }
            else if(usingElement.getType() == EOedtElement.PROCLIB_FILE || usingElement.getType() == EOedtElement.PROCLIB_PACKAGE)
                fromPropath = OedtUIPreferences.isUsingProclibAddFromPropath();
            else if(usingElement.getType() == EOedtElement.SOURCE_FILE || usingElement.getType() == EOedtElement.SOURCE_PACKAGE)
                fromPropath = OedtUIPreferences.isUsingSourceAddFromPropath();

            // Get the line delimiter from the document
            String delim = TextUtilities.getDefaultLineDelimiter(document);

            // Build up the USING statement
            String statement = createUsingStatement(qualifiedName, fromAssembly, fromPropath, delim);
            // The extra delimiter is added after the statement is built, so it counts toward the
            // returned length.
            if(addExtraNewLine)
                statement += delim;

            // Insert the statement into the given document
            OedtDocumentUtil.replace(document, offset, 0, statement);

            // The length is what callers can use to shift offsets after the insert. For example,
            // keyword "USING", name "a.b.C", no FROM and delimiter "\n" give "USING a.b.C.\n",
            // which is 13 characters, or 14 with the extra delimiter.
            return statement.length();
    }

    /**
     * Resolves the qualified class name from the given {@link IOedtElement}.
     *
     * @param oedtElement
     * 			an element
     *
     * @return the qualified class name from the given element
     */
    private String getQualifiedNameFromUsingElement(IOedtElement oedtElement)
    {
        // Check if we are using the wildcard strategy
        boolean isWildCard = false;
        // The wildcard preference is read only for the three file types; every other type leaves
        // it false.
        if(oedtElement.getType() == EOedtElement.ASSEMBLY_FILE)
            isWildCard = OedtUIPreferences.isUsingAssemblyWildcard();
        else if(oedtElement.getType() == EOedtElement.PROCLIB_FILE)
            isWildCard = OedtUIPreferences.isUsingProclibWildcard();
        else if(oedtElement.getType() == EOedtElement.SOURCE_FILE)
            isWildCard = OedtUIPreferences.isUsingSourceWildcard();

        // Define the qualified name
        String qualifiedName = null;

        // Resolve the qualified name (if the wildcard strategy is used, the package name followed by '.*')

        if(oedtElement.getType() == EOedtElement.SOURCE_CONSTRUCTOR)
        {
            IOedtSourceFile sourceFile = ((IOedtSourceConstructor)oedtElement).getFile();
            if(sourceFile != null)
            {
                // If wildcard mode is on but the file has no parent package, the file's own
                // qualified name is used instead.
                if(isWildCard && sourceFile.getParent() != null)
                    qualifiedName = sourceFile.getParent().getQualifiedName() + ".*";
                else
                    qualifiedName = sourceFile.getQualifiedName();
            }
        }
        else if(oedtElement.getType() == EOedtElement.ASSEMBLY_CONSTRUCTOR)
        {
            IOedtAssemblyFile assemblyFile = ((IOedtAssemblyConstructor)oedtElement).getFile();
            if(assemblyFile != null)
            {
                if(isWildCard && assemblyFile.getParent() != null)
                    qualifiedName = assemblyFile.getParent().getQualifiedName() + ".*";
                else
                    qualifiedName = assemblyFile.getQualifiedName();
            }
        }
        else if(oedtElement.getType() == EOedtElement.PROCLIB_CONSTRUCTOR)
        {
            IOedtProclibFile proclibFile = ((IOedtProclibConstructor)oedtElement).getFile();
            if(proclibFile != null)
            {
                if(isWildCard && proclibFile.getParent() != null)
                    qualifiedName = proclibFile.getParent().getQualifiedName() + ".*";
                else
                    qualifiedName = proclibFile.getQualifiedName();
            }
        }
        else if(oedtElement.getType() == EOedtElement.PROCLIB_FILE)
        {
            IOedtProclibFile proclibFile = (IOedtProclibFile)oedtElement;
            if(isWildCard && proclibFile.getParent() != null)
                qualifiedName = proclibFile.getParent().getQualifiedName() + ".*";
            else
                qualifiedName = proclibFile.getQualifiedName();
        }
        else if(oedtElement.getType() == EOedtElement.ASSEMBLY_FILE)
        {
            IOedtAssemblyFile assemblyFile = (IOedtAssemblyFile)oedtElement;
            if(isWildCard && assemblyFile.getParent() != null)
                qualifiedName = assemblyFile.getParent().getQualifiedName() + ".*";
            else
                qualifiedName = assemblyFile.getQualifiedName();
        }
        else if(oedtElement.getType() == EOedtElement.SOURCE_FILE)
        {
            IOedtSourceFile sourceFile = (IOedtSourceFile)oedtElement;
            if(isWildCard && sourceFile.getParent() != null)
                qualifiedName = sourceFile.getParent().getQualifiedName() + ".*";
            else
                qualifiedName = sourceFile.getQualifiedName();
        }
        else if(oedtElement.getType() == EOedtElement.PROCLIB_PACKAGE)
        {
            // Packages always become on-demand names, whatever the wildcard preferences say.
            qualifiedName = ((IOedtProclibPackage)oedtElement).getQualifiedName() + ".*";
        }
        else if(oedtElement.getType() == EOedtElement.ASSEMBLY_PACKAGE)
        {
            qualifiedName = ((IOedtAssemblyPackage)oedtElement).getQualifiedName() + ".*";
        }
        else if(oedtElement.getType() == EOedtElement.SOURCE_PACKAGE)
        {
            qualifiedName = ((IOedtSourcePackage)oedtElement).getQualifiedName() + ".*";
        }

        // A bare ".*" names no package, so null is returned and the caller inserts nothing.
        return ".*".equals(qualifiedName) ? null : qualifiedName;
    }

    /**
     * Checks if the class already has an USING-Statement with the given qualified class name.
     *
     * @param sourceFile
     * 			the current source file
     * @param qualifiedName
     * 			the qualified class name
     *
     * @return true if such an USING statement is already available
     */
    private boolean hasAlreadyUsingStatement(IOedtSourceFile sourceFile, String qualifiedName)
    {
        // Get the USING-Set of the file
        IOedtSourceMemberSet sourceUsingSet = sourceFile.getMemberSet(EOedtElement.SOURCE_USING_SET);

        // If the USING-Set is null, there is not any USING statement available, so leave the method here
        if(sourceUsingSet == null)
            return false;

        // Otherwise, get all USING statements
        for(IOedtSourceMember sourceMember : sourceUsingSet.getChildren())
        {
            // Every child of the USING set is assumed to be an IOedtSourceUsing; any other child
            // would make this cast fail.
            IOedtSourceUsing sourceUsing = (IOedtSourceUsing)sourceMember;

            // If the using is on-demand, compare the qualified name with the using name followed by '.*'
            if(sourceUsing.isOnDemand())
            {
                // For example, the on-demand using "a.b" matches "a.b.*" and also "A.B.*", because
                // case is ignored.
                if( (sourceUsing.getName() + ".*").equalsIgnoreCase(qualifiedName))
                    return true;
            }
            else if(sourceUsing.getName().equalsIgnoreCase(qualifiedName))
                return true;
        }

        return false; // No USING statement is found
    }

    /**
     * Creates an USING-Statement.
     *
     * @param qualifiedName
     * 			the qualified name of the class
     * @param fromAssembly
     * 			true if a 'FROM ASSEMBLY'-keyword should be used
     * @param fromPropath
     * 			true if a 'FROM PROPATH'-keyword should be used
     * @param lineDelim
     * 			the line delimiter
     *
     * @return an USING statement
     */
    private String createUsingStatement(String qualifiedName, boolean fromAssembly, boolean fromPropath, String lineDelim)
    {
        // The result looks like "USING a.b.C FROM PROPATH." followed by the delimiter. Keywords
        // are written in the case that fKeywordCase gives. If both flags are true, FROM ASSEMBLY
        // wins.
        StringBuilder sb = new StringBuilder();
        sb.append(fKeywordCase.getUsing());
        sb.append(" ");
        sb.append(qualifiedName);
        if(fromAssembly)
        {
            sb.append(" ");
            sb.append(fKeywordCase.getFrom());
            sb.append(" ");
            sb.append(fKeywordCase.getAssembly());
        }
        else if(fromPropath)
        {
            sb.append(" ");
            sb.append(fKeywordCase.getFrom());
            sb.append(" ");
            sb.append(fKeywordCase.getPropath());
        }
        sb.append(".");
        sb.append(lineDelim);
        return sb.toString();
    }

    /**
     * Returns the offset of the first USING statement.
     *
     * @param sourceFile
     *			the current source file
     * @param document
     * 			the document
     *
     * @return the offset of the first USING statement or -1 if there is none available.
     */
    private int getSourceUsingMemberSetStartOffset(IOedtSourceFile sourceFile, IDocument document)
    {
        // Get the USING-Set of the file
        IOedtSourceMemberSet sourceUsingSet = sourceFile.getMemberSet(EOedtElement.SOURCE_USING_SET);

        // If the USING-Set is null, there is not any USING statement available, so leave the method here
        if(sourceUsingSet == null)
            return -1;

        // Otherwise, get the first element from the collection
        Iterator<IOedtSourceMember> iterator = sourceUsingSet.getChildren().iterator();
        if(iterator.hasNext())
        {
            IOedtSourceMember sourceMember = iterator.next();
            // A first member without a position gives -1, and the caller then falls back to the
            // first-token offset.
            OedtMemberPosition p = sourceMember.getPosition();
            if(p == null)
                return -1;
            return p.getOffset();
        }
        else
            return -1;
    }

    /**
     * Returns the offset of the first token of the document's source code (used if there is no USING statement) or
     * return -1 if something went wrong.
     *
     * @param sourceFile
     * 			the current source file
     * @param document
     * 			the current document
     *
     * @return the offset of the first token
     */
    private int computeUsingStartOffset(IOedtSourceFile sourceFile, IDocument document)
    {
        // The whole current document text is parsed, not the saved file, so unsaved edits are
        // taken into account.
        IOedtCompilationUnit compilationUnit = fSourceFileParser.getCompilationUnit(sourceFile, document.get());
        if(compilationUnit == null)
            return -1;

        List<Token> tokens = compilationUnit.getDefaultTokenList();
        if(tokens == null || tokens.isEmpty())
            return -1;

        // The first token of the default token list may be a comment. Its start index is a
        // character offset into the document text.
        CommonToken firstToken = (CommonToken)tokens.get(0);

        // A negative start index means the token has no position in the text, so it cannot be used
        // as an insert offset.
        if(firstToken == null || firstToken.getStartIndex() < 0)
            return -1;

        return firstToken.getStartIndex();

    }

}
