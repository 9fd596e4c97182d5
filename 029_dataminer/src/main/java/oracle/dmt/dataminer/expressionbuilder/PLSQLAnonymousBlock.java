/*
 * Builds the text of a PL/SQL anonymous block that runs or syntax-checks a list of SQL statements
 * through a single DBMS_SQL cursor. Each constructor writes the declarations, opens the cursor,
 * appends one section per statement and then closes the cursor, all into m_result; getResult
 * returns the finished text. SQL statements are first split by PLSQLPackage.createSQLArray into
 * short rows of a VARCHAR2S array, and DBMS_SQL.PARSE joins them back together. Statements flagged
 * as PL/SQL are written inline instead of going through DBMS_SQL.
 */
package oracle.dmt.dataminer.expressionbuilder;

/**
 * This class generates the PLSQL anonymous block used during parse operation It
 * drives the pl/sql parse operation.
 *
 */
public class PLSQLAnonymousBlock {

    /**
     * Every constructor appends to this buffer and nothing else writes to it. Its contents are
     * final once the constructor returns.
     */
    StringBuffer m_result = new StringBuffer(3000);

    private String m_plsqlPart1A = "DECLARE" + " \n";

    /**
     * Declares the variables that the per-statement sections assign and pass to DBMS_SQL.PARSE.
     * lineFeed FALSE makes PARSE join the array rows with no separator, so a row may end in the
     * middle of a word.
     */
    private String m_plsqlPart1B = "sql_command dbms_sql.VARCHAR2S;" + " \n" + "cursor_name INTEGER;" + " \n"
        + "ret INTEGER;" + " \n" + "lowerBound INTEGER := 0;" + " \n" + "upperBound INTEGER := 0;" + " \n"
        + "lineFeed   BOOLEAN := FALSE;" + " \n" + "ERR_MSG    VARCHAR2(100);" + " \n";

    private String m_plsqlPart1C = " \n" + "BEGIN" + " \n" + "\n" + " cursor_name := DBMS_SQL.OPEN_CURSOR;" + " \n ";

    private String m_plsqlPart2 = "  DBMS_SQL.CLOSE_CURSOR(cursor_name);" + " \n ";

    private String m_plsqlReturn = "  ? := ERR_MSG;" + "\n";

    private String m_plsqlEnd = "END;" + " \n";


    /** generate anonymous block; if parseOnly, the statements are only parsed to check syntax **/
    public PLSQLAnonymousBlock(StringBuffer[] statements, boolean parseOnly) {

        m_result.append(m_plsqlPart1A);
        m_result.append(m_plsqlPart1B);
        m_result.append(m_plsqlPart1C);

        // Each statement buffer is changed in place, because createSQLArray doubles its single
        // quotes.
        for (int xx = 0; xx < statements.length; xx++) {
            String[] thisns = PLSQLPackage.createSQLArray(statements[xx]);
            if (parseOnly) {
                addSQLtoPLSQLParseOnly(m_result, thisns);
            } else {
                addSQLtoPLSQL(m_result, thisns);
            }
        }

        m_result.append(m_plsqlPart2);
        // In parse-only mode the block ends with a '?' bind marker that receives ERR_MSG. ERR_MSG
        // is only assigned by the WHEN OTHERS handler written in addSQLtoPLSQLParseOnly.
        if (parseOnly)
            m_result.append(m_plsqlReturn);
        m_result.append(m_plsqlEnd);

    }

    // supports plsql strings inside anonymous block
    public PLSQLAnonymousBlock(StringBuffer[] statements, boolean[] plsql) {

        m_result.append(m_plsqlPart1A);
        m_result.append(m_plsqlPart1B);
        m_result.append(m_plsqlPart1C);

        for (int xx = 0; xx < statements.length; xx++) {
            // The plsql array must be at least as long as statements.
            if (plsql[xx]) {
                addPLSQLtoPLSQL(m_result, statements[xx].toString());
            } else {
                String[] thisns = PLSQLPackage.createSQLArray(statements[xx]);
                addSQLtoPLSQL(m_result, thisns);
            }
        }

        m_result.append(m_plsqlPart2);
        m_result.append(m_plsqlEnd);

    }

    public PLSQLAnonymousBlock(StringBuffer[] statements) {
        this(statements, false);
    }

    public PLSQLAnonymousBlock(StringBuffer[] statements, String[] exceptionNames, String[] exceptionHandlers,
                               /* useExceptionHandling, is an array of booleans.
    * If an element is TRUE then the statement
    * is wrapped in its own BEGIN and END block
    * with the exception handlers.
    */
                               boolean[] useExceptionHandling, boolean noDeclare) {

        this(statements, exceptionNames, exceptionHandlers, useExceptionHandling, noDeclare, null);
    }

    public PLSQLAnonymousBlock(StringBuffer[] statements, String[] exceptionNames, String[] exceptionHandlers,
                               /* useExceptionHandling, is an array of booleans.
    * If an element is TRUE then the statement
    * is wrapped in its own BEGIN and END block
    * with the exception handlers.
    */
                               boolean[] useExceptionHandling, boolean noDeclare,
                               // if null, then ignore
                               boolean[] plsql) {
        // When noDeclare is true only the DECLARE keyword is left out. The variable declarations
        // and the exception names are still written.
        if (!noDeclare)
            m_result.append(m_plsqlPart1A);
        m_result.append(m_plsqlPart1B);

        // Each entry is written as given on its own line before BEGIN, so each one must be a
        // complete declaration.
        for (int xx = 0; xx < exceptionNames.length; xx++) {
            m_result.append(exceptionNames[xx] + " \n");
        }

        m_result.append(m_plsqlPart1C);

        for (int xx = 0; xx < statements.length; xx++) {
            // A null plsql array means every statement is SQL. useExceptionHandling is read only
            // for SQL statements and must cover their indexes.
            if ((plsql != null) && plsql[xx]) {
                addPLSQLtoPLSQL(m_result, statements[xx].toString());
            } else {
                String[] thisns = PLSQLPackage.createSQLArray(statements[xx]);
                if (useExceptionHandling[xx]) {
                    addSQLtoPLSQL(m_result, thisns, exceptionHandlers);
                } else {
                    addSQLtoPLSQL(m_result, thisns);
                }
            }
        }

        // Unlike the other constructors, this one appends no final END, so the text stops after
        // the cursor close.
        m_result.append(m_plsqlPart2);
    }

    public String getResult() {
        return m_result.toString();
    }

    private void addSQLtoPLSQL(StringBuffer anonBlk, String[] ns) {
        addSQLtoPLSQL(anonBlk, ns, null);
    }

    private void addSQLtoPLSQL(StringBuffer anonBlk, String[] ns, String[] exceptions) {
        // upperBound is the last row index that PARSE reads, counting from lowerBound 0. For
        // example, 3 chunks give upperBound := 2, and an empty statement gives -1 with no rows.
        anonBlk.append("upperBound := " + (ns.length - 1) + ";" + " \n ");

        for (int xx = 0; xx < ns.length; xx++) {
            anonBlk.append("sql_command(" + xx + "" + ns[xx] + "';" + " \n");
        }
        // With handlers, PARSE and EXECUTE go in a nested block that ends with WHEN name THEN NULL
        // clauses, so a listed exception is dropped and the later statements still run.
        if (null != exceptions)
            anonBlk.append("BEGIN" + " \n");


        anonBlk.append("DBMS_SQL.PARSE(cursor_name,sql_command,lowerBound ," +
                       "upperBound ,lineFeed,dbms_sql.NATIVE);" + " \n");
        // The cursor is reused for every statement, so each PARSE replaces the previous one.
        anonBlk.append("ret := DBMS_SQL.EXECUTE(cursor_name);" + " \n");

        if (null != exceptions) {

            for (int xx = 0; xx < exceptions.length; xx++) {
                anonBlk.append("Exception" + " \n");
                anonBlk.append("WHEN " + exceptions[xx] + " THEN NULL;" + " \n");
            }
            anonBlk.append("END;" + " \n");
        }
    }

    private void addSQLtoPLSQLParseOnly(StringBuffer anonBlk, String[] ns) {
        anonBlk.append("upperBound := " + (ns.length - 1) + ";" + " \n ");

        for (int xx = 0; xx < ns.length; xx++) {
            anonBlk.append("sql_command(" + xx + "" + ns[xx] + "';" + " \n");
        }

        // now parse only
        anonBlk.append("  DBMS_SQL.PARSE(cursor_name,sql_command,lowerBound ," +
                       "upperBound ,lineFeed,dbms_sql.NATIVE);" + " \n");
        // There is no EXECUTE. Any parse error is caught and its message is cut to 100 characters
        // to fit ERR_MSG VARCHAR2(100).
        anonBlk.append("  EXCEPTION" + " \n");
        anonBlk.append("    WHEN OTHERS THEN" + " \n");
        anonBlk.append("      ERR_MSG := SUBSTR(SQLERRM, 1, 100);" + " \n");
    }

    /////////////////////////////////////////////
    // supports PL/SQL strings inside anonymous block
    private void addPLSQLtoPLSQL(StringBuffer anonBlk, String plsql) {

        // The text is written verbatim with only a trailing semicolon. It is not split or escaped.
        anonBlk.append(plsql + ";" + " \n");
    }
}
