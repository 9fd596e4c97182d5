/*
 * Parses the text of a MySQL create statement for its constraint clauses, once, in the
 * constructor, and hands the results out through two getters. Parsing runs in two passes. The
 * first cuts out each line that begins at a CONSTRAINT keyword. The second takes each of those
 * lines apart into a name, local columns, a referenced table, referenced columns and an ON rule,
 * filling one MySQLConstraintDetails per clause. The getters only read the list that parsing
 * filled, in the order the constraints appear in the statement.
 */
package oracle.dbtools.migration.workbench.mysql3;

import java.util.ArrayList;
import java.util.StringTokenizer;

import oracle.dbtools.migration.workbench.plugin.mysql.MySQLConstraintDetails;

public class MySQLConstraintExtractor
{
    /**
     * Statement text as given; all searches use indexOf, so CONSTRAINT, REFERENCES and ON match
     * only in upper case.
     */
    private String m_createStatement;
    /**
     * Kept constraints in statement order; a clause is added only when its name was found between
     * backticks.
     */
    private ArrayList<MySQLConstraintDetails> m_constraints;

    /** contruct and parse the provided MySQL create statement for any constraint statements */
    public MySQLConstraintExtractor(String p_createStatement)
    {
        m_createStatement = p_createStatement;
        m_constraints = new ArrayList<MySQLConstraintDetails>();
        parseCreateStatement();
    }

    /** @return names, without the enclosing backticks, of the constraints found */
    public String[] getConstraintNames()
    {
        // One slot per kept constraint, so the array is empty, not null, when the statement had no
        // constraints.
        String[] p_theNames = new String[m_constraints.size()];
        int i = 0;
        for (MySQLConstraintDetails p_constraint : m_constraints)
        {
            p_theNames[i++] = p_constraint.getName();
        }
        return p_theNames;
    }

    public MySQLConstraintDetails[] getConstraintDetails()
    {
        // A new array on each call, in the same order as getConstraintNames.
        return m_constraints.toArray(new MySQLConstraintDetails[m_constraints.size()]);
    }

    /** collect the details of each constraint found in the create statement */
    private void parseCreateStatement()
    {
        int theStartPos = 0;
        int theEndPos = 0;
        String theToken = "CONSTRAINT";
        // first step is to copy each constraint description into a List
        ArrayList<String> theRawConstraints = new ArrayList<String>();
        String theConstraint = "";
        // Each search starts at the newline that ended the previous clause, so no clause is picked
        // up twice.
        while ((theStartPos = m_createStatement.indexOf(theToken, theEndPos)) != -1)
        {
            // A clause runs to the end of its line; a CONSTRAINT with no newline after it stops
            // the scan, and that last clause is not kept.
            theEndPos = m_createStatement.indexOf("\n", theStartPos); //$NON-NLS-1$
            if (theEndPos != -1)
            {
                theConstraint = m_createStatement.substring(theStartPos, theEndPos);
                if (theConstraint.endsWith(",")) //$NON-NLS-1$
                {
                    // trim off trailing comma
                    theConstraint = theConstraint.substring(0, theConstraint.length() - 1);
                }
                theRawConstraints.add(theConstraint);
            }
            else
            {
                break;
            }
        }

        // now parse each constraint description to extract the different features
        String theName;
        MySQLConstraintDetails theConstraintDetails;
        int quoteStart;
        int quoteEnd;
        int theCount = 0;
        for (String _theRawConstraint : theRawConstraints)
        {
            // A fresh details object for each clause; it can be filled in after being added to the
            // list, because the list holds this same object.
            theConstraintDetails = new MySQLConstraintDetails();
            theCount += 1;
            // constraint name
            theStartPos = _theRawConstraint.indexOf("CONSTRAINT", 0); //$NON-NLS-1$
            // The raw clause begins with CONSTRAINT, so this finds position 0.
            if (theStartPos != -1)
            {
                quoteStart = _theRawConstraint.indexOf("`", theStartPos); //$NON-NLS-1$
                quoteEnd = _theRawConstraint.indexOf("`", quoteStart + 1); //$NON-NLS-1$
                if ((quoteStart != -1) && (quoteEnd != -1))
                {
                    theConstraintDetails.setName(_theRawConstraint.substring(quoteStart + 1, quoteEnd));
                    // A clause whose name lacks a pair of backticks is still parsed below but is
                    // dropped, since it never reaches the list.
                    m_constraints.add(theConstraintDetails);
                }

                // referencing table column(s)
                StringTokenizer theCommaDel;
                String theTok;
                // The first parenthesised group after the keyword holds the local columns; e.g.
                // CONSTRAINT `fk_a` FOREIGN KEY (`x`, `y`) REFERENCES `t` (`id`) ON DELETE CASCADE
                // gives name fk_a and columns x and y.
                int openParen = _theRawConstraint.indexOf("(", theStartPos); //$NON-NLS-1$
                int closeParen = _theRawConstraint.indexOf(")", openParen);
                if ((openParen != -1) && (closeParen != -1))
                {
                    theCommaDel = new StringTokenizer(_theRawConstraint.substring(openParen + 1, closeParen), ",");
                    while (theCommaDel.hasMoreTokens())
                    {
                        theTok = theCommaDel.nextToken().trim();
                        // Strips at most one backtick from each end, so `x` becomes x and a bare
                        // name stays as it is.
                        if (theTok.startsWith("`")) //$NON-NLS-1$
                        {
                            theTok = theTok.substring(1, theTok.length());
                        }
                        if (theTok.endsWith("`")) //$NON-NLS-1$
                        {
                            theTok = theTok.substring(0, theTok.length() - 1);
                        }
                        theConstraintDetails.addFKey(theTok);
                    }

                    // referenced table
                    int ref = _theRawConstraint.indexOf("REFERENCES", closeParen); //$NON-NLS-1$
                    if (ref != -1)
                    {
                        quoteStart = _theRawConstraint.indexOf("`", ref); //$NON-NLS-1$
                        quoteEnd = _theRawConstraint.indexOf("`", quoteStart + 1); //$NON-NLS-1$
                        if ((quoteStart != -1) && (quoteEnd != -1))
                        {
                            // The substring starts on the opening backtick, which the check below
                            // removes; in the example `t gives t.
                            theTok = _theRawConstraint.substring(quoteStart, quoteEnd);
                            if (theTok.startsWith("`")) //$NON-NLS-1$
                            {
                                theTok = theTok.substring(1, theTok.length());
                            }
                            if (theTok.endsWith("`")) //$NON-NLS-1$
                            {
                                theTok = theTok.substring(0, theTok.length() - 1);
                            }
                            theConstraintDetails.setReferencedTableName(theTok);
                        }

                        // referenced table column(s)
                        openParen = _theRawConstraint.indexOf("(", quoteEnd); //$NON-NLS-1$
                        closeParen = _theRawConstraint.indexOf(")", openParen);
                        if ((openParen != -1) && (closeParen != -1))
                        {
                            theCommaDel = new StringTokenizer(_theRawConstraint.substring(openParen + 1, closeParen), ",");
                            while (theCommaDel.hasMoreTokens())
                            {
                                theTok = theCommaDel.nextToken().trim();
                                if (theTok.startsWith("`")) //$NON-NLS-1$
                                {
                                    theTok = theTok.substring(1, theTok.length());
                                }
                                if (theTok.endsWith("`")) //$NON-NLS-1$
                                {
                                    theTok = theTok.substring(0, theTok.length() - 1);
                                }
                                theConstraintDetails.addReferencedKey(theTok);
                            }

                            //ON DELETE/UPDATE rule
                            theStartPos = _theRawConstraint.indexOf("ON", closeParen); //$NON-NLS-1$
                            if (theStartPos != -1)
                            {
                                // theToken is reused here for the rule text; the scan loop that
                                // searched for it has already finished.
                                theToken = _theRawConstraint.substring(theStartPos, _theRawConstraint.length()).trim();
                                // trim off trailing comma
                                if (theToken.endsWith(",")) //$NON-NLS-1$
                                {
                                    theToken = theToken.substring(0, theToken.length() - 1);
                                }
                                theConstraintDetails.setRule(theToken);
                            }
                        }
                    }
                }
            }
        }
    }
}
