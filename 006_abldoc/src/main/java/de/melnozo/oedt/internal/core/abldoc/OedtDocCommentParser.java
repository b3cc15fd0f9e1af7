package de.melnozo.oedt.internal.core.abldoc;

import com.progress.openedge.pdt.abldoc.core.model.DocType;
import com.progress.openedge.pdt.abldoc.core.model.IDocModel;
import com.progress.openedge.pdt.abldoc.core.tag.DefaultTagParser;
import com.progress.openedge.pdt.abldoc.core.tag.ITagParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * An {@link ITagParser} that converts a JavaDoc style comment to a classic Progress OpenEdge 4GL
 * comment block, so it's parsed correctly by the default parser.
 * 
 * This tag parser handles all {@link DocType}s.
 */
public class OedtDocCommentParser implements ITagParser {

    private static final String NL = System.getProperties().getProperty("line.separator");

    /** The default parser to use after the comment is converted */
    private final ITagParser fDefaultParser;
    
    public OedtDocCommentParser() {
        fDefaultParser = new DefaultTagParser();
    }
    
    public List<DocType> getHandledTypes() {
        List<DocType> types = new ArrayList<DocType>(); 
        types.add(DocType.ALL);
        return types;
    }

    @Override
    public void populateTags(IDocModel docModel) {
        String rawComment = docModel.getRawComment();
        if (isOedtDoc(rawComment)) {
            String progressComment = convertOedtDocToProgressComment(rawComment);
            docModel.setRawComment(progressComment);
        }
        // The default parser always runs, whether or not the comment was rewritten. The conversion
        // only changes the raw comment it reads.
        fDefaultParser.populateTags(docModel);
    }
    
    /**
     * Check whether the comment is an OEdtDoc comment.
     * This means, that it starts with <code>/**</code> and ends with <code>&#42;/</code>.
     *
     * @param rawComment the comment to check, may be <code>null</code>
     * @return <code>true</code> if the comment is an OEdtDoc comment, <code>false</code> otherwise
     */
    private boolean isOedtDoc(String rawComment) {
        // A null comment is passed on to the default parser unchanged.
        if (rawComment != null && rawComment.startsWith("/**") && rawComment.endsWith("*/")) {
            return true;
        }
        return false;
    }
    
    /**
     * Convert the OEdtDoc comment into a Progress style comment: the leading <code>/&#42;&#42;</code>
     * becomes <code>/&#42; </code>, and in every following line that starts with <code>&#42;</code>
     * the first <code>&#42;</code> is replaced by a space. Lines starting with <code>&#42;/</code>
     * are kept as they are.
     * 
     * For the '@' tags, no changes are required, i.e. the same as the default parser.
     * <p>
     * The following example:
     * 
     * <pre>
     * /**
     *  * Some description goes here
     *  * &#64;deprecated This is deprecated
     *  * &#64;author User Name
     *  &#42;&#47;
     * </pre>
     * 
     * will be converted to:
     * 
     * <pre>
     * /* 
     *    Some description goes here
     *    &#64;deprecated This is deprecated
     *    &#64;author User Name
     *  &#42;&#47;
     * </pre>
     */
    private String convertOedtDocToProgressComment(String oedtDoc) {
        StringBuilder sb = new StringBuilder();
        Scanner scanner = new Scanner(oedtDoc);
        while (scanner.hasNextLine()) {
            String line = scanner.nextLine();
            String trimmedLine = line.trim();
            if (trimmedLine.startsWith("/**")) {
                line = line.replaceFirst("/\\*\\*", "/* ");
            } else if (trimmedLine.startsWith("*") && !trimmedLine.startsWith("*/")) {
                // Only the first asterisk is replaced, and by a space, so the text keeps its
                // column. The closing line is excluded so that the comment terminator stays
                // intact.
                line = line.replaceFirst("\\*", " ");
            }
            sb.append(line);
            // Every line gets a separator, including the last one. Any line ending in the input
            // comes out as the platform line separator.
            sb.append(NL);
        }
        scanner.close();
        return sb.toString();
    }
}
