/*
 * Imports a CREATE TABLE or CREATE GLOBAL TEMPORARY TABLE statement that has an ORGANIZATION
 * EXTERNAL clause into the selected Oracle 10g storage design as an external table with columns.
 * The handler is one link of a chain: handle either takes the statement or passes it on through
 * nextHandler. For a match, handle keeps a copy of the text with quotes and line breaks in
 * lineFormatted, then calls parseExternalTable with the text stripped of double quotes.
 * parseExternalTable stores that text in the inherited statement field, which every init method
 * reads, and runs them in a fixed order: name, columns, external clause, PARALLEL, REJECT LIMIT.
 * initExternalTableClause also reads lineFormatted, so that field has to be assigned before
 * parseExternalTable runs.
 */
package oracle.dbtools.crest.imports.ddl.oracle.v10g;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.DirectoryOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ExternalTableColumnOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ExternalTableOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UserOraclev10g;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateExternalTableOraclev10g extends DDLStatementHandler
{
    private static final Logger LOGGER = new Logger(SHCreateExternalTableOraclev10g.class);


    public SHCreateExternalTableOraclev10g(Design design)
    {
        super(design);
    }


    @Override
    public void handle(String statement)
    {
        String cleared = clearCR(statement);
        // The toLowerCase check makes the ORGANIZATION EXTERNAL test case-insensitive, and it may
        // match anywhere in the text; a plain CREATE TABLE without that clause goes to the next
        // handler.
        if ((Token.startsWithString(cleared, "create table") ||
            Token.startsWithString(cleared, "create global temporary table")) &&
            cleared.toLowerCase().indexOf("organization external") > -1)
        {
            try
            {
                // Set before parsing because the ACCESS PARAMETERS text is cut from this copy, so
                // that quoted values such as 'empl.bad' or "DD-MM-YYYY" keep their quotes.
                lineFormatted = FormatCR(statement, "\n");
                // Double quotes are removed so that quoted identifiers such as "EMP"."T1" are
                // parsed as EMP.T1 by the token searches.
                parseExternalTable(cleared.replaceAll("\"", ""));
                // Counted only when parseExternalTable returns without an exception; the early
                // returns in parseExternalTable still count as imported.
                importLog.incrementImportedStatements();
            }
            catch (Exception ex)
            {
                // Any runtime failure in the init methods ends up here: it is logged and the
                // original statement, with line breaks restored, is recorded as failed.
                LOGGER.error(" Parsing " + cleared + " for " + "Oraclev10g" + " failed!", ex);
                importLog.addFailedStatement(FormatCR(statement, "\n"));
            }
        }
        else
        {
            nextHandler(statement);
        }
    }


    /**
    * Parses a CREATE TABLE ... ORGANIZATION EXTERNAL statement
    * and creates an external table design based on it.
    *
    * Examples:
    *
    *   CREATE TABLE employees_ext
    *        (
    *          employee_id NUMBER(6),
    *          first_name VARCHAR2(20),
    *          journal_dt DATE,
    *          comments CHAR(200),
    *        )
    *        ORGANIZATION EXTERNAL
    *          (
    *          TYPE ORACLE_LOADER
    *          DEFAULT DIRECTORY empfiles
    *          ACCESS PARAMETERS
    *            (
    *            RECORDS DELIMITED BY NEWLINE
    *            READSIZE 1048576
    *            BADFILE empbad_dir:'empl.bad'
    *            LOGFILE empl_log
    *            FIELDS TERMINATED BY ';' (EMPLOYEE_ID,FIRST_NAME,JOURNAL_DT DATE(20) "DD-MM-YYYY")
    *            )
    *          LOCATION ('empxt1.dat','empxt1.dat')
    *          )
    *        PARALLEL 5
    *        REJECT LIMIT 200;
    */
    public void parseExternalTable(String statement)
    {
        // Shared with the init methods below, which all parse this unquoted text rather than
        // taking it as a parameter.
        this.statement = statement;
        RDBMSSite selSite = design.getSelectedRDBMSSite();
        StorageDesignOraclev10g stcDesign = (StorageDesignOraclev10g)design.getStorageDesign(selSite);
        // With no storage design for the selected site there is nowhere to add the table, so
        // nothing is created.
        if (stcDesign == null)
            return;
        ExternalTableOraclev10g extenalTable = (ExternalTableOraclev10g)stcDesign.getExternalTableSet().createExternalTable();
        if (extenalTable == null)
            return;

        // The table is already created in the external table set at this point; each step only
        // fills in its properties from the statement.
        initName(extenalTable, stcDesign);
        initColumns(extenalTable, stcDesign);
        initExternalTableClause(extenalTable, stcDesign);
        initParallel(extenalTable);
        initRejectLimit(extenalTable);

        // Stamped last, after all properties are set, so the table is marked as read from DDL.
        design.getRelationalDesign().stampModelObjectDDL(extenalTable);
    }


    /**
     * Sets external table name by parsing the string for schema and name, but ignores any table attributes
     * found after the name.. ie: "otrn.table1_ext (abc char(10)) organization external (...";
     */
    private void initName(ExternalTableOraclev10g table, StorageDesignOraclev10g stcDesign)
    {

        // For the example "otrn.table1_ext (abc char(10)) ...", this gives the possibly
        // schema-qualified name "otrn.table1_ext".
        String name = Token.getQuotedNameAfterToken(statement, "TABLE");

        // Only the first dot splits the name: "otrn.table1_ext" gives owner "otrn" and name
        // "table1_ext". If no user called "otrn" exists, the owner stays unset but the prefix is
        // still dropped from the name.
        int pos = name.indexOf('.');
        if (pos > -1)
        {
            String owner = name.substring(0, pos);
            UserOraclev10g user = (UserOraclev10g) stcDesign.getUserSet().getByName(owner);
            if (user != null)
            {
                table.setOwner(user);
            }
            name = name.substring(pos + 1);
        }
        table.setName(name);
    }



    /**
     * Fills in the ExternalTableColumns for this ExternalTable, by doing basic parsing for column names and types
     * found in the statement, but currently ignoring any constraints and storage clauses found..
     */
    private void initColumns(ExternalTableOraclev10g extTable, StorageDesignOraclev10g stcDesign)
    {
        // The first bracketed value is taken as the column list, that is, the list right after the
        // table name in the example statement.
        String colsDef = Token.getValBetweenBrackets(statement, 1);

        // Splitting on commas also breaks types with two numbers, so "amount NUMBER(5,2)" first
        // arrives as "amount NUMBER(5" and "2)".
        StringTokenizer stk = new StringTokenizer(colsDef, ",");
        while (stk.hasMoreTokens())
        {
            String colWholeTerm = stk.nextToken();

            // Now we have to parse the column term for:
            // name, datatype, size(optional), precision(optional)
            //   reconstruct string for case when comma is inside datatype (ie:  numer(5, 2)), etc.
            while (Token.hasOpenBracket(colWholeTerm) && stk.hasMoreTokens())
            {
                // For the example above, the joined term is "amount NUMBER(5, 2)". The later trim
                // calls remove the extra blank before precision and scale are parsed.
                colWholeTerm += ", " + stk.nextToken();
            }

            // name must be first:
            String name = Token.getFirstToken(colWholeTerm.trim());
            // An empty term, such as the one after the trailing comma in "comments CHAR(200),",
            // produces no column.
            if ("".equalsIgnoreCase(name))
            {
                continue;
            }

            // The column is created and linked to the table before its type is read, so a column
            // with an unrecognised type is kept with only its name.
            ExternalTableColumnOraclev10g tcol = (ExternalTableColumnOraclev10g)stcDesign.getExternalColumnSet().createExternalColumn();
            tcol.setName(name);
            //Stamp column so tat you can check if object is read from ddl
            this.design.getRelationalDesign().stampModelObjectDDL(tcol);
            tcol.setExternalTable(extTable);

            // For "first_name VARCHAR2(20)" this yields "VARCHAR2(20)", uppercased so that the
            // prefix tests below can use fixed uppercase keywords.
            String datatypeStr = Token.getStringAfterToken(colWholeTerm, name).toUpperCase();
             // for timestamp, length or precision has form timestamp (x), where x is secondary-precision field
            String datatypeName;

            // Example: "TIMESTAMP(6) WITH LOCAL TIME ZONE" gives precision 6 and the type name
            // "TIMESTAMP WITH LOCAL TIME ZONE"; plain "TIMESTAMP" sets no precision.
            if (datatypeStr.startsWith("TIMESTAMP"))
            {
                String precision = Token.getValBetweenBrackets(datatypeStr, 1).trim();
                if (precision.length() > 0)
                {
                    try
                    {
                        tcol.setPrecision(Integer.parseInt(precision));
                    }
                    catch (NumberFormatException ex1)
                    {
                        LOGGER.error("Wrong precision format " + precision);
                        importLog.addWarning("Wrong precision format in statement " + statement);
                    }
                }

                if (datatypeStr.indexOf("WITH") >= 0 && datatypeStr.indexOf("TIME") >= 0 && datatypeStr.indexOf("ZONE") >= 0)
                {
                    if (datatypeStr.indexOf("LOCAL") >= 0)
                    {
                        datatypeName = "TIMESTAMP WITH LOCAL TIME ZONE";
                    }
                    else
                    {
                        datatypeName = "TIMESTAMP WITH TIME ZONE";
                    }
                }
                else
                {
                    datatypeName = "TIMESTAMP";
                }
            }
            else
            if (datatypeStr.startsWith("INTERVAL"))
            {
                String primPrecStr; // per primary precision
                String secPrecStr;  // per secondary precision

                // YEAR TO MONTH intervals get only the type name and no precision. Every other
                // interval is treated as DAY TO SECOND.
                primPrecStr = Token.cutTokenFromFront(datatypeStr, "INTERVAL");
                if (primPrecStr.startsWith("YEAR"))
                {
                    datatypeName = "INTERVAL YEAR TO MONTH";
                }
                else
                {
                    datatypeName = "INTERVAL DAY TO SECOND";
                    // For "INTERVAL DAY(2) TO SECOND(6)", the DAY bracket gives precision 2, and
                    // the SECOND bracket below gives scale 6.
                    secPrecStr   = Token.cutTokenFromFront(primPrecStr, "DAY");
                    if (secPrecStr.startsWith("("))
                    {
                        String precision = Token.getValBetweenBrackets(secPrecStr, 1).trim();
                        if (precision.length() > 0)
                        {
                            try
                            {
                                tcol.setPrecision(Integer.parseInt(precision));
                            }
                            catch (NumberFormatException ex1)
                            {
                                LOGGER.error("Wrong precision format " + precision);
                                importLog.addWarning("Wrong precision format in statement " + statement);
                            }
                        }
                    }

                    secPrecStr = Token.getStringAfterToken(primPrecStr, "TO");
                    secPrecStr = Token.cutTokenFromFront(secPrecStr, "SECOND");
                    if (secPrecStr.startsWith("("))
                    {
                        String scale = Token.getValBetweenBrackets(secPrecStr, 1).trim();
                        if (scale.length() > 0)
                        {
                            try
                            {
                                tcol.setScale(Integer.parseInt(scale));
                            }
                            catch (NumberFormatException ex1)
                            {
                                LOGGER.error("Wrong precision format " + scale);
                                importLog.addWarning("Wrong precision format in statement " + statement);
                            }
                        }
                    }
                }
            }
            else
            {
                // Any other type is matched against the known type names of the design's RDBMS,
                // and the result is null when none matches.
                datatypeName = getDatatype(datatypeStr, stcDesign);
            }

            // A null type leaves the column without datatype, size or precision.
            if (datatypeName != null)
            {
                tcol.setDatatype(datatypeName);

                // check if has a size or precision/scale:
                if (Token.hasCloseAndOpenBrackets(colWholeTerm))
                {
                    // This always reads the first bracket pair of the whole term, so for
                    // timestamps and intervals it is the bracket already handled above.
                    String size = Token.getValBetweenBrackets(colWholeTerm, 1).trim().toUpperCase();

                    try
                    {
                        // Character types, RAW and UROWID take a length with an optional unit
                        // suffix: "VARCHAR2(20 CHAR)" sets units "CHAR" and size 20.
                        if ((datatypeName.indexOf("CHAR") > -1) || datatypeName.equals("RAW") ||
                            datatypeName.equals("UROWID"))
                        {
                            // It's a size/length:
                            if (size.endsWith("BYTE") || size.endsWith("CHAR"))
                            {
                                tcol.setUnits(size.substring(size.length() - 4));
                                size = size.substring(0, size.length() - 4).trim();
                            }
                            tcol.setSize(Integer.parseInt(size));
                        }
                        else if (datatypeName.startsWith("TIMESTAMP") || datatypeName.equals("INTERVAL DAY TO SECOND"))
                        {
                            // ignore: it can happen that it has no primary/Secondary precision specified,
                            // ie  timestamp, parser does not throw NS exception, here preventing this exception
                        }
                        else
                        {
                            // it's precision/scale:
                            int pos = size.indexOf(",");
                            if (pos != -1)
                            {
                                tcol.setPrecision(Integer.parseInt(size.substring(0, pos).trim()));
                                tcol.setScale(Integer.parseInt(size.substring(pos + 1).trim()));
                            }
                            else
                            {
                                tcol.setPrecision(Integer.parseInt(size));
                            }
                        }
                    }
                    catch (NumberFormatException ex1)
                    {
                        // A non-numeric size only adds a warning; the column keeps its datatype
                        // and whatever was set before the failure.
                        LOGGER.error("Wrong size/precision format " + size);
                        importLog.addWarning("Wrong size/precision format in statement " + statement);
                    }
                }
            }
        }
    }


    /**
     * Returns the first name in the list that the type text starts with, so when two listed names
     * share a start, the list order decides which one wins; null when none matches.
     */
    private String getDatatype(String dbTypeName, StorageDesign stcDesign)
    {
        String [] dtypes = StandardDatatypeNames.getAllPossibleDatatypes(stcDesign.getRDBMSType().getName());
        for (int i = 0; i < dtypes.length; i++)
        {
            if (dbTypeName.startsWith(dtypes[i]))
            {
                return dtypes[i];
            }
        }
        return null;
    }



    /**
     * Fills in all the external table-specific clauses, and the ORGANIZATION EXTERNAL clause values:
     */
    private void initExternalTableClause(ExternalTableOraclev10g table, StorageDesignOraclev10g stcDesign)
    {
        String token;
        int extPos = statement.toUpperCase().indexOf("ORGANIZATION EXTERNAL");
        // Restricting the search to the text from ORGANIZATION EXTERNAL onward keeps TYPE and
        // DIRECTORY from being found in the column list; without that clause the whole statement
        // is searched.
        String extClause = extPos > -1 ? statement.substring(extPos) : statement;

        if (Token.hasToken(extClause, "TYPE"))
        {
            // This is the first token after TYPE within the ORGANIZATION EXTERNAL clause.
            table.setAccessDriverType(Token.getTokenAfter(extClause, "TYPE"));
        }

        if (Token.hasToken(extClause, "DIRECTORY"))
        {
            // For "DEFAULT DIRECTORY empfiles", the directory "empfiles" must already exist in the
            // design's directory set, or no default directory is set.
            token = Token.getTokenAfter(extClause, "DIRECTORY");
            DirectoryOraclev10g dir = (DirectoryOraclev10g)stcDesign.getDirectorySet().getByName(token);
            if (dir != null)
            {
                table.setDefaultDir(dir);
            }
        }

        int pos =  statement.toUpperCase().indexOf("ACCESS PARAMETERS");
        if (pos > -1)
        {
            // The cut starts just after the ACCESS PARAMETERS keywords. The text is cut from
            // lineFormatted, which still has its quotes and line breaks, rather than from the
            // unquoted statement.
            Matcher access = Pattern.compile("\\bACCESS\\s+PARAMETERS\\b", Pattern.CASE_INSENSITIVE).matcher(lineFormatted);
            // If the regex finds nothing, the fallback adds 10, the length of "PARAMETERS", so the
            // cut still starts right after that word.
            token = lineFormatted.substring(access.find() ? access.end() : lineFormatted.toUpperCase().indexOf("PARAMETERS") + 10);
            // Only the text before LOCATION is kept. A USING CLOB subquery is stored as text after
            // CLOB; otherwise the contents of the first bracket pair are stored as the opaque
            // format spec.
            token = Token.getStringBefore(token, "LOCATION").trim();
            if (Token.startsWithString(token, "USING CLOB"))
            {
                table.setAccessParametersType("CLOB Subquery");
                table.setClobSubquery(Token.getStringAfter(token, "CLOB"));
            }
            else
            {
                token = Token.getValBetweenBrackets(token, 1).trim();
                table.setAccessParametersType("Opaque Format Spec");
                table.setOpaqueFormatSpec(token);
            }
        }

        Matcher loc = Pattern.compile("\\bLOCATION\\s*\\(", Pattern.CASE_INSENSITIVE).matcher(statement);
        int locPos = -1;
        // The loop keeps the last "LOCATION (" match, and locPos points at its opening bracket, so
        // a LOCATION word earlier in the statement does not decide the value.
        while (loc.find())
        {
            locPos = loc.end() - 1;
        }
        token = locPos > -1 ? statement.substring(locPos) : Token.getStringAfter(statement, "LOCATION");
        token = Token.getValBetweenBrackets(token, 1).trim();
        table.setLocation(Token.getValBetweenQuotationMarks(token));
    }



    private void initParallel(ExternalTableOraclev10g table)
    {
        // The keyword alone sets the PARALLEL mode. "PARALLEL 5" also sets degree 5, while a
        // non-numeric next token only adds a warning and leaves the mode set.
        if (Token.hasToken(statement, "PARALLEL"))
        {
            table.setParallel("PARALLEL");
            String pval = Token.getTokenAfter(statement, "PARALLEL");
            try
            {
                table.setParallelNum(Integer.parseInt(pval));
            }
            catch (NumberFormatException ex)
            {
                LOGGER.error("Wrong syntax near " +  pval);
                importLog.addWarning("Wrong PARALLEL format in statement " + statement);
            }
        }
    }


    private void initRejectLimit(ExternalTableOraclev10g table)
    {

        if (Token.hasString(statement, "REJECT LIMIT"))
        {
            // Only the first word after REJECT LIMIT is used: "REJECT LIMIT 200;" is read as
            // whatever that first token is, and "unlimited" in any case is stored as "UNLIMITED".
            String limit = Token.getFirstToken( Token.getStringAfter(statement, "REJECT LIMIT") );

            if (limit != null && limit.trim().equalsIgnoreCase("UNLIMITED"))
            {
                table.setRejectLimit("UNLIMITED");
            }
            else
            {
                try
                {
                    // The number is only checked here, and the original text is stored; a value
                    // that does not parse leaves the reject limit unset and adds a warning.
                    Integer.parseInt(limit);
                    table.setRejectLimit(limit);
                }
                catch (NumberFormatException ex)
                {
                    LOGGER.error("Wrong syntax near " +  limit);
                    importLog.addWarning("Wrong REJECT LIMIT format in statement " + statement);
                }
            }
        }
    }


    /**
     * Text of the statement as formatted by FormatCR, with quotes kept; it is set in handle for
     * each matched statement and read by initExternalTableClause.
     */
    private String lineFormatted;

}
