package de.melnozo.oedt.ui.text.using;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.member.IOedtUsing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.antlr.runtime.Token;

/**
 * This class represents a USING-analyzer. It checks which USING statements are currently used and which are not.
 *
 */
public class OedtUsingAnalyzer implements IOedtUsingAnalyzer
{

    /**
     * fValidUsings holds on-demand usings, names ending in '.', and usings found in use.
     * fUnusedUsing is keyed by the lower-case unqualified name, and whatever remains in it after
     * evaluation is reported as unused.
     */
    private final List<IOedtUsing>                      fValidUsings;
    private final List<IOedtUsing>                      fOnDemandUsings;
    private final Map<String, IOedtUsing>				fUnusedUsing;

    /**
     * The constructor of this class.
     */
    public OedtUsingAnalyzer()
    {
        fValidUsings = new ArrayList<>();
        fOnDemandUsings = new ArrayList<>();
        fUnusedUsing = new HashMap<>();
    }

    /* (non-Javadoc)
     * @see de.melnozo.oedt.ui.text.using.IOedtUsingAnalyzer#analyze(java.util.List, java.util.List)
     */
    @Override
	public final void analyze(List<IOedtUsing> usings, List<Token> tokens)
    {
        fValidUsings.clear();
        fOnDemandUsings.clear();
        fUnusedUsing.clear();
        // The lists are cleared first because the instance can be reused. initialize must run
        // before evaluateTokens, because evaluation removes entries that initialize adds.
        initialize(usings);
        evaluateTokens(tokens);
    }

    /**
     * Initialize the usings.
     */
    private void initialize(List<IOedtUsing> usings)
    {
        for(IOedtUsing using : usings)
        {
            // An on-demand using does not have any explicit name. Therefore, leave this using undetected.
            // Further, check if there exist an using which does not contain any invalid entry, e.g. a using which ends
            // with the character '.'.
            if(using.isOnDemand() || using.getName().endsWith("."))
            {

                // Add it to the list of valid usings
                fValidUsings.add(using);

                // Also add it to the list of all on-demand usings
                if(using.isOnDemand())
                    fOnDemandUsings.add(using);

                // Finally, continue the loop
                continue;

            }

            // Ensure that we only take the name without any qualification
            String qualifiedName = using.getName();

            // Lastly, check whether the name is qualified using a '.'. If so, ensure that we only take the
            // name after the last '.'
            if(qualifiedName.contains("."))
            {
                // For example, "a.b.Foo" is stored under the key "foo". If two usings share an
                // unqualified name, the later one replaces the earlier, and the earlier one then
                // appears in neither result list.
                int index = qualifiedName.lastIndexOf(".");
                String name = qualifiedName.substring(index + 1);
                fUnusedUsing.put(OedtString.toLowerCase(name), using);
            }

            // Otherwise, add the lower case of the nonqualified name
            else
                fUnusedUsing.put(OedtString.toLowerCase(qualifiedName), using);

        }
    }

    /**
     * Evaluates all tokens and if some would indicate that a variable is used from a class which is available through
     * a USING statement.
     */
    private void evaluateTokens(List<Token> tokens)
    {
        // Once every using has been matched, the remaining tokens cannot change the result.
        for(Token token : tokens)
        {
            // If the unused usings list is empty, we do not need to evaluate the remaining tokens
            if(isUnusedUsingEmpty())
                break;

            // Token type 56 and all types above 81 are evaluated directly; the other types are ignored
            // unless they are a literal or an include file reference
            if(token.getType() == 56 || token.getType() > 81)
                evaluateToken(token);

            // Check in a special way for a literal
            else if(token.getType() == 63)
                evaluateLiteralToken(token);

            // Check for the include file token
            else if(token.getType() == 57)
                evaluateIncludeToken(token);
        }
    }

    /**
     * Evaluates the given token.
     */
    private void evaluateToken(Token token)
    {
        String text = token.getText();

        if(isUsingReference(text))
            removeUnusedUsing(text);
    }

    /**
     * Evaluates the given token which refers to any literal.
     */
    private void evaluateLiteralToken(Token token)
    {
        // Remove all unnecessary characters
        String text = token.getText().replace("<", ",").replace(", ", ",").replace(">", "");

        // ... and split it
        String splitted[] = text.split(",");

        // Iterate over the splitted character array
        for(String s : splitted)
        {
            // For example, "List<Foo, Bar>" becomes "List,Foo,Bar" and is split into three names.
            // A qualified part such as "a.Foo" is looked up whole, so it does not match the key
            // "foo".
            if(isUsingReference(s))
            {
                removeUnusedUsing(s);
                if(isUnusedUsingEmpty())
                    break;
            }
        }

    }

    /**
     * Evaluates the given token which is of the include file type.
     *
     *  @param token a token
     */
    private void evaluateIncludeToken(Token token)
    {
        // Because the token could be just the '{', '}', or '...' characters and not an include file reference, we
        // must check the span of this token
        String text = token.getText();
        // For example, "{inc.i Foo Bar}" becomes "inc.i Foo Bar". The first word is the include
        // file name, and only "Foo" and "Bar" are checked.
        if(text.length() > 2)
        {

            // So it is an include file reference. Remove the brackets
            text = text.substring(1, text.length()-1).trim();

            // Next, split all arguments into a StringTokenizer
            StringTokenizer tokenizer = new StringTokenizer(text);

            // The index to skip the first entry which is the file name of the include file
            int i = 0;
            String tempToken;

            // Go through all remaining tokens
            while(tokenizer.hasMoreElements())
            {
                // Ignore the first element
                tempToken = tokenizer.nextToken();
                if(i > 0)
                {
                    if(isUsingReference(tempToken))
                    {
                        removeUnusedUsing(tempToken);
                        if(isUnusedUsingEmpty())
                            break;
                    }
                }
                i++;
            }
        }
    }

    /**
     * @param n a name
     * @return true iff the given name is an USING statement
     */
    private boolean isUsingReference(String n)
    {
        // The lookup ignores case because keys are stored in lower case.
        return fUnusedUsing.containsKey(OedtString.toLowerCase(n));
    }

    /**
     * Remove an unused using.
     *
     * @param n the used name
     */
    private void removeUnusedUsing(String n)
    {
        // Remove the entry from the unused using list and add it to the used list
        IOedtUsing usedUsing = fUnusedUsing.remove(OedtString.toLowerCase(n));
        // A null result means the name was already removed, so the using is not added to the valid
        // list twice.
        if(usedUsing != null)
            fValidUsings.add(usedUsing);
    }

    /**
     * @return true iff there are not any unused usings.
     */
    private boolean isUnusedUsingEmpty()
    {
        return fUnusedUsing.isEmpty();
    }

    /* (non-Javadoc)
     * @see de.melnozo.oedt.ui.text.using.IOedtUsingAnalyzer#getValidUsings()
     */
    @Override
	public final List<IOedtUsing> getValidUsings()
    {
        // This returns the live internal list, which the next analyze call clears.
        return fValidUsings;
    }

    /* (non-Javadoc)
     * @see de.melnozo.oedt.ui.text.using.IOedtUsingAnalyzer#getOnDemandUsings()
     */
    @Override
	public final List<IOedtUsing> getOnDemandUsings()
    {
        return fOnDemandUsings;
    }

    /* (non-Javadoc)
     * @see de.melnozo.oedt.ui.text.using.IOedtUsingAnalyzer#getUnusedUsings()
     */
    @Override
	public final List<IOedtUsing> getUnusedUsings()
    {
        // A new list is built on each call. Its order follows the map and is not the order in the
        // source.
        List<IOedtUsing> positions = new ArrayList<>();
        for(IOedtUsing using : fUnusedUsing.values())
            positions.add(using);
        return positions;
    }

}
