/*
 * Generates CREATE OR REPLACE PACKAGE and PACKAGE BODY statements from procedure definitions
 * stored in parallel vectors, and offers static helpers that escape and split SQL text into short
 * lines for DBMS_SQL. Callers register procedures with addProcedureDefinition and then call
 * getCreatePackageResult for the specification and getCreatePackageBodyResult for the body. Both
 * outputs walk the same vectors, so the two list the procedures in the same order. The AUTHID
 * clause comes from m_definerRights. createSQLArray is the splitter that PLSQLAnonymousBlock
 * relies on: it doubles single quotes and cuts the text so that no run of quotes is divided
 * between lines.
 */
package oracle.dmt.dataminer.expressionbuilder;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Vector;

/*
 * This File contains the PL/SQL Package code
 * used in the pl/sql package generating code.
 *
 */
public abstract class PLSQLPackage {

    // maximum length of one sql_command line when splitting SQL statements
    private static int ITEM_LEN = 85;

    private String m_packageName = "";
    private String m_packageComment = "";

    /**
     * These five vectors are indexed together. Entry n of each one belongs to the n-th added
     * procedure, and only addProcedureDefinition adds to them.
     */
    private Vector<String> m_procedureNames = new Vector<String>();
    private Vector<String[]> m_procedureParameterNames = new Vector<String[]>();
    private Vector<String[]> m_procedureParameterTypes = new Vector<String[]>();
    private Vector<String[]> m_procedureParameterDefaultValues = new Vector<String[]>();
    private Vector<String> m_procedureBody = new Vector<String>();

    /**
     * true writes AUTHID DEFINER and false writes AUTHID CURRENT_USER in the package header.
     */
    private boolean m_definerRights =
        true; // TRUE means do not use INVOKER_RIGHTS

    private String PACKAGE_HEADER =
        "CREATE OR REPLACE PACKAGE {0} AUTHID {1} AS" + " \n";

    private String PACKAGE_FOOTER = "END {0} ;";

    private String PACKAGE_BODY_HEADER = "CREATE OR REPLACE PACKAGE BODY {0}  AS" + " \n";

    private static char SINGLE_QUOTE = '\'';

    private static char SMILEY_CHAR = 1; // place small 'smile' into sql text
                                          // or expression text - it is converted to one quote after
                                          // it is first escaped

    public PLSQLPackage(String packageName, String packageComment) {
        m_packageName = packageName;
        m_packageComment = packageComment;
    }

    public PLSQLPackage() {
    }

    public void setPackageName(String pName) {
        m_packageName = pName;
    }

    public void setPackageComment(String pName) {
        m_packageComment = pName;
    }

    /**
     * The three arrays must be non-null. Types and defaults must be at least as long as the names.
     * Every parameter is later written with a DEFAULT clause.
     */
    public void addProcedureDefinition(String procedureName,
                                       String[] parameterNames,
                                       String[] parameterTypes,
                                       String[] parameterDefaultValues,
                                       String procedureBody) {
        m_procedureNames.add(procedureName);
        m_procedureParameterNames.add(parameterNames);
        m_procedureParameterTypes.add(parameterTypes);
        m_procedureBody.add(procedureBody);
        m_procedureParameterDefaultValues.add(parameterDefaultValues);
    }

    /**
     * Specification order is header, then one signature per procedure ending in a semicolon, then
     * END name.
     */
    public String getCreatePackageResult() {
        StringBuffer result = new StringBuffer(200);

        generateCreatePackageHeader(result);
        generateProcedureDefinitions(result);
        generateCreatePackageFooter(result);

        return result.toString();
    }

    /**
     * Body order is the body header, then each signature followed by its stored body and END;,
     * then the same END name footer as the specification.
     */
    public String getCreatePackageBodyResult() {
        StringBuffer result = new StringBuffer(1000);

        generateCreatePackageBodyHeader(result);
        generatePackageBodyDetails(result);
        generateCreatePackageBodyFooter(result);

        return result.toString();
    }

    /** if true then DEFINER, else INVOKER **/
    public void setDefinerRights(boolean value) {
        m_definerRights = value;
    }

    public boolean getDefinerRights() {
        return m_definerRights;
    }

    //////////////////////////////////////////////////////////////
    // escape all single quotes for sql statements
    // or expressions
    //////////////////////////////////////////////////////////////
    private static void escapeSingleQuotes(StringBuffer sbSQL) {
        // The added quote is skipped with xx++ so it is not doubled again, and the loop reads the
        // length each pass because it grows. For example, it's becomes it''s.
        for (int xx = 0; xx < sbSQL.length(); xx++) {
            if (SINGLE_QUOTE == sbSQL.charAt(xx)) {
                sbSQL.insert(xx + 1, SINGLE_QUOTE);
                xx++;

            }
        }
    }

    private static void replaceSpecialSingleQuotes(StringBuffer val) {
        for (int xx = 0; xx < val.length(); xx++) {
            if (SMILEY_CHAR == val.charAt(xx))
                val.setCharAt(xx, SINGLE_QUOTE);
        }

    }

    //////////////////////////////////////////////////////////////
    // check that escaped quotes don't get broken up
    // when splitting
    //////////////////////////////////////////////////////////////
    private static int insureSinqleQuotesAreNotSplit(StringBuffer tempSB,
                                                      int endPos) {
        // Starts at the last character before the cut and walks back over any run of quotes. It
        // returns the position just after the first character that is not a quote, so the whole
        // run goes to the next line. For example, with abc'' and endPos 5, it returns 3, and ''
        // begins the next line. The characters before endPos must not all be quotes back to index
        // 0.
        boolean foundNonQuote = false;
        int xx = endPos - 1;
        while (!foundNonQuote) {
            if (SINGLE_QUOTE != tempSB.charAt(xx)) {
                foundNonQuote = true;
                xx++;
            } else
                xx--;
        }
        return xx;
    }

    ///////////////////////////////////////////
    // split the Stringbuffer into pl/sql lines
    // ITEM_LEN chars max per line.
    // The method also escapes ' quotes
    ///////////////////////////////////////////
    protected static String[] createSQLArray(StringBuffer sbSQL) {
        // split strings over item_length characters
        int max = ITEM_LEN;
        ArrayList splitStatements = null;

        // An empty buffer gives an empty array before any escaping.
        if (0 == sbSQL.length())
            return new String[0];

        // This changes the caller's buffer, so calling it again on the same buffer doubles the
        // quotes a second time.
        escapeSingleQuotes(
                           sbSQL); // double each single quote to escape it

        int totalsize = sbSQL.length();
        // size is the ceiling of length divided by ITEM_LEN, worked out on the escaped length. For
        // example, 200 characters give 85+85+30, so size is 3.
        int size = (int)totalsize / max;
        int remainder = totalsize % max;
        if (remainder > 0)
            size++;

        splitStatements = new ArrayList(size);

        int begPos = 0;
        int endPos = max;
        int count = 0;
        int xx;
        for (xx = 0; xx < size; xx++) {
            if (endPos <= totalsize) {
                // A cut that is moved back shortens this line. The next endPos is measured from
                // the new start, so lines stay at most ITEM_LEN long.
                endPos = insureSinqleQuotesAreNotSplit(sbSQL, endPos);
                splitStatements.add(xx, sbSQL.substring(begPos, endPos));
            } else
                splitStatements.add(xx, sbSQL.substring(begPos));

            begPos = endPos;
            endPos = endPos + max;
        }
        // get last one
        if (begPos < totalsize)
            splitStatements.add(xx, sbSQL.substring(begPos));
        String[] statements = new String[splitStatements.size()];
        // toArray returns Object[], so arraycopy is used to fill a String[].
        System.arraycopy(splitStatements.toArray(), 0, statements, 0, splitStatements.size());

        return statements;
    }

    private String[] createSQLArrayOLD(StringBuffer sbSQL) {
        // split strings over item_length characters
        int max = ITEM_LEN;

        int totalsize = sbSQL.length();
        if (0 == totalsize)
            return new String[0];

        int size = (int)totalsize / max;
        int remainder = totalsize % max;
        if (remainder > 0)
            size++;

        String[] statements = new String[size];
        int begPos = 0;
        int endPos = max;
        for (int xx = 0; xx < size; xx++) {
            if (endPos <= totalsize)
                statements[xx] = sbSQL.substring(begPos, endPos);
            else
                statements[xx] = sbSQL.substring(begPos);
            if (endPos <= totalsize) {
                begPos = endPos;
                endPos = endPos + max;
            }
        }
        return statements;
    }

    private void addSQLtoPLSQL(StringBuffer anonBlk, String[] ns) {

        anonBlk.append("upperBound := " + (ns.length - 1) + ";" + " \n ");

        for (int xx = 0; xx < ns.length; xx++) {
            anonBlk.append("sql_command(" + xx + "" + ns[xx] + "';" +
                           " \n");
        }


        // now do the PARSE and Execute
        anonBlk.append("DBMS_SQL.PARSE(cursor_name,sql_command,lowerBound ," +
                       "upperBound ,lineFeed,dbms_sql.NATIVE);" +
                       " \n");
        anonBlk.append("ret := DBMS_SQL.EXECUTE(cursor_name);" +
                       " \n");


    }


    //////////////////////////////////////////////////////////////////////////////
    // generate the create or replace package header
    //////////////////////////////////////////////////////////////////////////////
    protected void generateCreatePackageHeader(StringBuffer result) {
        // MessageFormat fills {0} with the package name and {1} with the AUTHID value. For
        // example, with rights true, MYPKG gives CREATE OR REPLACE PACKAGE MYPKG AUTHID DEFINER
        // AS.
        Object[] args =
        { m_packageName, (m_definerRights ? "DEFINER" : "CURRENT_USER") };
        result.append(MessageFormat.format(PACKAGE_HEADER, args));
    }

    //////////////////////////////////////////////////////////////////////////////
    // generate the create or replace package footer
    //////////////////////////////////////////////////////////////////////////////
    protected void generateCreatePackageFooter(StringBuffer result) {
        Object[] args = { m_packageName };
        result.append(MessageFormat.format(PACKAGE_FOOTER, args));
    }

    //////////////////////////////////////////////////////////////////////////////
    // generate the create or replace package body header
    //////////////////////////////////////////////////////////////////////////////
    protected void generateCreatePackageBodyHeader(StringBuffer result) {
        Object[] args = { m_packageName };
        result.append(MessageFormat.format(PACKAGE_BODY_HEADER, args));
    }

    //////////////////////////////////////////////////////////////////////////////
    // generate the create or replace package body footer
    //////////////////////////////////////////////////////////////////////////////
    protected void generateCreatePackageBodyFooter(StringBuffer result) {
        // The body ends with the same END name ; text as the specification.
        generateCreatePackageFooter(result);
    }

    //////////////////////////////////////////////////////////////////////////////
    // generate the procedures for the pl/sql package body
    //////////////////////////////////////////////////////////////////////////////
    protected void generatePackageBodyDetails(StringBuffer result) {
        for (int xx = 0; xx < m_procedureNames.size(); xx++) {
            String procName = (String)m_procedureNames.get(xx);
            result.append("PROCEDURE ");
            result.append(procName);
            String[] parmNames = (String[])m_procedureParameterNames.get(xx);
            String[] parmTypes = (String[])m_procedureParameterTypes.get(xx);
            String[] parmValues =
                (String[])m_procedureParameterDefaultValues.get(xx);

            // Parentheses are written only when there is at least one parameter, because a PL/SQL
            // procedure with no parameters takes no empty parentheses.
            if (parmNames.length > 0)
                result.append(" (");

            for (int yy = 0; yy < parmNames.length; yy++) {
                // Each default value is put between single quotes as it is, with no escaping. For
                // example, name p, type NUMBER and value 5 give p NUMBER DEFAULT '5'.
                result.append(parmNames[yy] + " " + parmTypes[yy] + " DEFAULT '" +
                              parmValues[yy] + "'");
                if (yy + 1 < parmNames.length)
                    result.append(", ");
            }

            if (parmNames.length > 0)
                result.append(")");

            result.append("");
            // The body text follows the signature directly with no keyword in between, so the
            // stored body must supply what comes after the signature.
            String procBody = (String)m_procedureBody.get(xx);
            result.append(procBody +
                          " \n ");
            result.append("END;" +
                          " \n ");

        }
    }

    //////////////////////////////////////////////////////////////////////////////
    // generate the definitions of the  procedures for the pl/sql package
    // definition
    //////////////////////////////////////////////////////////////////////////////
    protected void generateProcedureDefinitions(StringBuffer result) {
        for (int xx = 0; xx < m_procedureNames.size(); xx++) {
            String procName = (String)m_procedureNames.get(xx);
            result.append("PROCEDURE ");
            result.append(procName);
            String[] parmNames = (String[])m_procedureParameterNames.get(xx);
            String[] parmTypes = (String[])m_procedureParameterTypes.get(xx);
            String[] parmValues =
                (String[])m_procedureParameterDefaultValues.get(xx);

            if (parmNames.length > 0)
                result.append(" (");

            // The signature is built the same way as in generatePackageBodyDetails. If either one
            // changes, the other must change too, so that the specification and body still match.
            for (int yy = 0; yy < parmNames.length; yy++) {
                result.append(parmNames[yy] + " " + parmTypes[yy] + " DEFAULT '" +
                              parmValues[yy] + "'");
                if (yy + 1 < parmNames.length)
                    result.append(", ");
            }

            if (parmNames.length > 0)
                result.append(")");

            result.append(";" +
                          " \n");
        }
    }

    public static String[]
    createQuotedConcatConstructorParms(String[] parms) {
        String[] quotedParms = new String[parms.length];
        for (int xx = 0; xx < parms.length; xx++)
            quotedParms[xx] = "" + parms[xx] + "";
        return quotedParms;
    }

    public static String[]
    createQuotedConcatConstructorParmsOLD(String[] parms) {
        String[] quotedParms = new String[parms.length];
        for (int xx = 0; xx < parms.length; xx++)
            quotedParms[xx] = "" + parms[xx] + "";
        return quotedParms;
    }

    //////////////////////////////////////////////////////////////////////////////
    // quote a string
    //////////////////////////////////////////////////////////////////////////////
    public static String[]
    createQuotedParms(String[] parms) {
        String[] quotedParms = new String[parms.length];
        for (int xx = 0; xx < parms.length; xx++)
            quotedParms[xx] = "\"" + parms[xx] + "\"";
        return quotedParms;
    }
}
