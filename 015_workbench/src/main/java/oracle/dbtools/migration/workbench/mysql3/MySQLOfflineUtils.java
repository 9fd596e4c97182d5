/*
 * Parses text dumps of MySQL metadata, laid out as header lines followed by tab-separated result
 * rows, into plain lists and maps keyed by schema, table or routine header. Each public method
 * opens the named file on its own and scans it line by line with a BufferedReader. Sections are
 * recognized by literal prefixes such as a backtick, "TABLE_SCHEMA", "SCHEMA", "MAX", "Field" or
 * "version". All readers share the static encoding set through setEncoding, so it must be set
 * before a parse starts. On a failure the exception is logged and the collection built so far is
 * returned.
 */
package oracle.dbtools.migration.workbench.mysql3;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class MySQLOfflineUtils {

    private MySQLOfflineUtils() {
    }
    
    public static ArrayList<String> getViews(final String fileName) {
        ArrayList<String> views = new ArrayList<String>();

        try {
            // A null encoding selects the platform default charset. An unsupported name makes the
            // reader constructor throw; the catch below logs it and an empty list is returned.
            String encoding = getEncoding();
            InputStreamReader fileInput = encoding == null ? new InputStreamReader(new FileInputStream(new File(fileName)))
                : new InputStreamReader(new FileInputStream(new File(fileName)), encoding);
            BufferedReader buffInput = new BufferedReader(fileInput);
            String schema = "";
            String line = "";
            StringTokenizer st;
            line = buffInput.readLine();
            while (line != null) {
                if (line.startsWith("TABLE_SCHEMA")) {
                    String result = buffInput.readLine();
                    schema = "";

                    // This inner loop reads to end of file, so only the first "TABLE_SCHEMA"
                    // header starts a scan; later headers are just scanned rows.
                    while (result != null) {
                        if (result.indexOf("/* ALGORITHM=UNDEFINED */") != -1) {

                            // MySQL Views
                            st = new StringTokenizer(result, "\t");
                            while (st.hasMoreElements()) {
                                views.add(st.nextToken());
                            }
                        }
                        result = buffInput.readLine();
                    }
                }
                line = buffInput.readLine();
            }

            // Close the input stream
            fileInput.close();
        } catch (Exception e) {
            Logger.getLogger(MySQLOfflineUtils.class.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }

        return views;
    }

    /**
     * Maps each line beginning "SCHEMA" to the CREATE statement two lines below it. The whole
     * header line is the key, so a repeated header overwrites the earlier entry, and a header
     * whose statement line lacks "CREATE DEFINER" adds nothing. A first line ending with the
     * literal two characters backslash-n followed by END is taken as complete; otherwise
     * continuation lines are appended by getStoredProcName.
     */
    public static HashMap<String, String> getRoutines(final String fileName) {
        HashMap<String, String> tabKey2CrtProc = new HashMap<String, String>();

        try {
            InputStreamReader fileInput = null;
            String encoding = getEncoding();
            if(encoding == null)
            {
              fileInput = new InputStreamReader(new FileInputStream(new File(fileName)));
            }
            else
            {
              fileInput = new InputStreamReader(new FileInputStream(new File(fileName)), encoding);
            }

            BufferedReader buffInput = new BufferedReader(fileInput);
            String storedProcedure = "";
            String line = "";
            line = buffInput.readLine();
            while (line != null) {
                if (line.startsWith("SCHEMA")) {
                    // skip the line between the schema header and the create statement
                    buffInput.readLine();
                    String createLine = buffInput.readLine();
                    int i = createLine.indexOf("CREATE DEFINER");
                    if (i != -1) {
                        // The substring keeps the statement from "CREATE DEFINER" onward and drops
                        // whatever precedes it on that line.
                        StringBuffer crProc = new StringBuffer(createLine.substring(i, createLine.length()));
                        if (createLine.endsWith("\\nEND")) {
                            tabKey2CrtProc.put(line, crProc.toString());
                        } else {
                            getStoredProcName(buffInput, crProc);
                            tabKey2CrtProc.put(line, crProc.toString());
                        }
                    }
                }
                line = buffInput.readLine();
            }

            // Close the input stream
            fileInput.close();
        } catch (FileNotFoundException e) {
            Logger.getLogger(MySQLOfflineUtils.class.getClass().getName()).log(Level.WARNING, "File Not Found :" + e.getMessage(), e);
        } catch (IOException e) {
            Logger.getLogger(MySQLOfflineUtils.class.getClass().getName()).log(Level.WARNING, "Cannot open file :" + e.getMessage(), e);
        }
        return tabKey2CrtProc;
    }

    /**
     * Appends following lines to crProc with no separator, recursing once per line. It stops after
     * appending a line that starts with the literal text backslash-n END, or at end of file, so
     * recursion depth equals the number of continuation lines. An IOException is logged and leaves
     * crProc as built so far.
     */
    private static void getStoredProcName(BufferedReader buffInput, StringBuffer crProc) {
        String tabKey = "";
        try {
            tabKey = buffInput.readLine();
            if (tabKey == null) {
                return;
            }
            if (tabKey.startsWith("\\nEND")) {
                crProc.append(tabKey);
                return;
            } else {
                crProc.append(tabKey);
                getStoredProcName(buffInput, crProc);
            }
        } catch (IOException e) {
            Logger.getLogger(MySQLOfflineUtils.class.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
    }

    /**
     * Maps "table.column" keys to integer maxima. A backtick line names the table, and each
     * following "MAX(...)" line is followed by its value line. Example: "`emp`", "MAX(id)", "42"
     * stores key "`emp`.`id`" with 42, while a value of "NULL" stores 0.
     */
    public static HashMap<String, Integer> getMaxOfColumn(String fileName) {
        HashMap<String, Integer> maxOfColumn = new HashMap<String, Integer>();
        try {
            InputStreamReader fileInput = null;
            String encoding = getEncoding();
            if(encoding == null)
            {
              fileInput = new InputStreamReader(new FileInputStream(new File(fileName)));
            }
            else
            {
              fileInput = new InputStreamReader(new FileInputStream(new File(fileName)), encoding);
            }

            BufferedReader buffInput = new BufferedReader(fileInput);
            String line = "";
            line = buffInput.readLine();
            while (line != null) {

                if (line.startsWith("`")) {
                    String tableName = line;
                    line = buffInput.readLine();
                    // When the table line is the last line, line stays null after this extra read
                    // and the loop ends.
                    if (line == null) {
                        buffInput.readLine();
                    }
                    // If the line after a table name is not a MAX line, it is kept and re-examined
                    // on the next pass without a new read, so it may start another table.
                    if (line != null && line.startsWith("MAX")) {
                        String maxValueString = buffInput.readLine();
                        try {
                            int maxValueFromFile = 0;
                            if (maxValueString.equals("NULL")) {
                                maxValueFromFile = 0;
                            } else {
                                maxValueFromFile = new Integer(maxValueString);
                            }
                            // The column name is the text between the first "(" and the first ")".
                            // It is wrapped in backticks unless already quoted, so "MAX(`id`)" and
                            // "MAX(id)" give the same key.
                            String columnNameString = line.substring(line.indexOf("(") + 1,
                                line.indexOf(")"));
                            String strkey;
                            if (columnNameString.startsWith("`") && columnNameString.endsWith("`")) {
                                strkey = tableName.trim() + "." + columnNameString;
                            } else {
                                strkey = tableName.trim() + ".`" + columnNameString + "`";
                            }
                            maxOfColumn.put(strkey, maxValueFromFile);
                            // stay on the same table for the following lines
                            line = tableName;
                            continue;
                        } catch (NumberFormatException e) {
                        	//
                        	//Found a table with no records
                        	//
                        	line=maxValueString;
                            continue;
                        }
                    } 


                } else {
                    // Lines that are neither table names nor MAX lines right after one are
                    // skipped.
                    line = buffInput.readLine();
                    continue;
                }
            }
            fileInput.close();
        } catch (Exception e) {
            Logger.getLogger(MySQLOfflineUtils.class.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
        return maxOfColumn;
    }

    /**
     * Maps each backtick table line, kept verbatim with its backticks, to the CREATE TABLE
     * statement two lines below it. This happens only when the line in between starts with
     * "Table". The literal backslash-n escapes in the dump become real newlines, so the DDL spans
     * lines.
     */
    public static HashMap<String, String> getConstraints(String fileName) {
        HashMap<String, String> constraints = new HashMap<String, String>();
        try {
            InputStreamReader fileInput = null;
            String encoding = getEncoding();
            if(encoding == null)
            {
              fileInput = new InputStreamReader(new FileInputStream(new File(fileName)));
            }
            else
            {
              fileInput = new InputStreamReader(new FileInputStream(new File(fileName)), encoding);
            }

            BufferedReader buffInput = new BufferedReader(fileInput);
            String line = "";
            while ((line = buffInput.readLine()) != null) {
                if (line.startsWith("`")) {
                    String tableName = line;
                    String result = buffInput.readLine();
                    if (result.startsWith("Table")) {
                        result = buffInput.readLine();
                        int pos = result.indexOf("CREATE TABLE");
                        if (pos != -1) {
                            String value = result.substring(pos, result.length());
                            String constraint = value.replace("\\n", "\n");
                            constraints.put(tableName, constraint);
                        }
                    }
                }
            }
            fileInput.close();
        } catch (Exception e) {
            Logger.getLogger(MySQLOfflineUtils.class.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
        return constraints;
    }

    /**
     * Groups table names by schema. A line such as "`shop`" (after trimming) sets the schema to
     * "shop" by dropping its first and last characters. A following "Tables_in_" header means the
     * next line is the first table, and later non-backtick lines are appended to the current list.
     * Lines before any schema header are filed under the empty-string key.
     */
    public static HashMap<String, ArrayList<String>> getSchemaAndTables(String fileName) {
        HashMap<String, ArrayList<String>> schemaAndTables = new HashMap<String, ArrayList<String>>();
        try {
            InputStreamReader fileInput = null;
            String encoding = getEncoding();
            if(encoding == null)
            {
              fileInput = new InputStreamReader(new FileInputStream(new File(fileName)));
            }
            else
            {
              fileInput = new InputStreamReader(new FileInputStream(new File(fileName)), encoding);
            }

            BufferedReader buffInput = new BufferedReader(fileInput);
            String line = "";
            boolean newSchema = false;
            ArrayList<String> tables = new ArrayList<String>();
            String schema = "";
            // newSchema lets the loop reuse a line already read. When a schema header is not
            // followed by "Tables_in_", the schema is recorded with no table added, and that line
            // is examined next without a fresh read.
            while (newSchema || (line = buffInput.readLine()) != null) {
                newSchema = false;
                line = line.trim();
                if (line.startsWith("`")) {
                    schema = line.substring(1, line.length() - 1);
                    String result = buffInput.readLine();
                    if (result.startsWith("Tables_in_")) {
                        result = buffInput.readLine();
                        // A fresh list is started only the first time a schema name is seen.
                        if (!schemaAndTables.containsKey(schema)) {
                            tables = new ArrayList<String>();
                        }
                        tables.add(result);
                        schemaAndTables.put(schema, tables);
                    } else {
                        if (!schemaAndTables.containsKey(schema)) {
                            tables = new ArrayList<String>();
                        }
                        schemaAndTables.put(schema, tables);
                        newSchema = true;
                        line = result;
                        continue;
                    }
                } else {
                    tables.add(line);
                    schemaAndTables.put(schema, tables);
                }
            }
            fileInput.close();
        } catch (Exception e) {
            Logger.getLogger(MySQLOfflineUtils.class.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
        return schemaAndTables;
    }

    /**
     * Maps table names, with backticks removed, to column rows, each row's tab fields joined by
     * ";". A backtick line followed by a "Field" header starts a table, and later lines up to the
     * next backtick line are further rows. If the line after a table name is not a "Field" header,
     * it is consumed and nothing is added.
     */
    public static HashMap<String, ArrayList<String>> getColumns(String fileName) {
        String line = "";
        HashMap<String, ArrayList<String>> colsInTab = new HashMap<String, ArrayList<String>>();
        try {
            InputStreamReader fileInput = null;
            String encoding = getEncoding();
            if(encoding == null)
            {
              fileInput = new InputStreamReader(new FileInputStream(new File(fileName)));
            }
            else
            {
              fileInput = new InputStreamReader(new FileInputStream(new File(fileName)), encoding);
            }
            BufferedReader buffInput = new BufferedReader(fileInput);
            ArrayList<String> columns = new ArrayList<String>();
            String tableName = "";
            while ((line = buffInput.readLine()) != null) {
                if (line.startsWith("`")) {
                    tableName = line.replace("`", "");
                    String result = buffInput.readLine();
                    if (result.startsWith("Field")) {
                        result = buffInput.readLine();
                        if (!colsInTab.containsKey(tableName)) {
                            columns = new ArrayList<String>();
                        }
                        columns.add(getColumnTokenized(result.trim()));
                        colsInTab.put(tableName, columns);
                    }
                } else {
                    columns.add(getColumnTokenized(line.trim()));
                    colsInTab.put(tableName, columns);
                }
            }
            fileInput.close();
        } catch (Exception e) {
            Logger.getLogger(MySQLOfflineUtils.class.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
        return colsInTab;
    }

    /**
     * Joins the tab-separated fields with ";", so "id\tint(11)\tNO" becomes "id;int(11);NO".
     * StringTokenizer drops empty fields, so "a\t\tb" gives "a;b".
     */
    private static String getColumnTokenized(String columnStr) {
        StringTokenizer st;
        st = new StringTokenizer(columnStr, "\t");
        StringBuffer sbf = new StringBuffer();
        while (st.hasMoreElements()) {
            sbf.append(st.nextToken());
            sbf.append(";");
        }
        // Cuts the trailing ";" after the last field. A blank or all-tab line leaves the buffer
        // empty, so this substring throws StringIndexOutOfBoundsException, which the calling
        // method logs, ending that parse.
        return sbf.toString().substring(0, sbf.length() - 1);
    }

    /**
     * Maps table names, with backticks removed, to index rows in the same ";"-joined form as
     * getColumns. After a table line, a "Table" header means the next line is the first row, and
     * following non-backtick lines add rows.
     */
    public static HashMap<String, ArrayList<String>> getIndexes(String fileName) {
        HashMap<String, ArrayList<String>> indexesInTab = new HashMap<String, ArrayList<String>>();
        try {
            InputStreamReader fileInput = null;
            String encoding = getEncoding();
            if(encoding == null)
            {
              fileInput = new InputStreamReader(new FileInputStream(new File(fileName)));
            }
            else
            {
              fileInput = new InputStreamReader(new FileInputStream(new File(fileName)), encoding);
            }
            BufferedReader buffInput = new BufferedReader(fileInput);
            String line = "";
            ArrayList<String> indexes = new ArrayList<String>();
            String tableName = "";
            line = buffInput.readLine();
            while (line != null) {
                if (line.startsWith("`")) {
                    tableName = line.replace("`", "");
                    String result = buffInput.readLine();
                    if (result.startsWith("Table")) {
                        result = buffInput.readLine();
                        if (!indexesInTab.containsKey(tableName)) {
                            indexes = new ArrayList<String>();
                        }
                        indexes.add(getColumnTokenized(result.trim()));
                        indexesInTab.put(tableName, indexes);
                        line = buffInput.readLine();
                    } else if (result.startsWith("`")) {
                        line = result;
                        continue;
                    } else {
                        // Here line still holds the table name, so the next pass reads another
                        // line for that table. Lines are skipped this way until a "Table" header
                        // or another table name appears.
                        continue;
                    }

                } else {
                    indexes.add(getColumnTokenized(line.trim()));
                    indexesInTab.put(tableName, indexes);
                    line = buffInput.readLine();
                    continue;
                }
            }
            fileInput.close();
        } catch (Exception e) {
            Logger.getLogger(MySQLOfflineUtils.class.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
        return indexesInTab;
    }

    /**
     * Returns the number between the first and last dots of the line after a "version" line,
     * matched in any case; for example, "5.7.30" gives 7. Each match overwrites the last. A value
     * with one dot, such as "5.1", makes substring throw; this is logged and ends the scan, so the
     * earlier value, or 0, is returned.
     */
    public static int getMinorVersion(String fileName) {
        String line = "";
        int minorVersion = 0;
        try {
        	InputStreamReader fileInput = null;
            String encoding = getEncoding();
            if(encoding == null)
            {
              fileInput = new InputStreamReader(new FileInputStream(new File(fileName)));
            }
            else
            {
              fileInput = new InputStreamReader(new FileInputStream(new File(fileName)), encoding);
            }
            BufferedReader buffInput = new BufferedReader(fileInput);
            while ((line = buffInput.readLine()) != null) {
                if (line.toLowerCase().startsWith("version")) {
                    String strMinorVersion = buffInput.readLine();
                    strMinorVersion = strMinorVersion.substring(strMinorVersion.indexOf(".") +1 , strMinorVersion.lastIndexOf("."));
                    minorVersion = new Integer(strMinorVersion);
                }
            }
            fileInput.close();
        } catch (Exception e) {
            Logger.getLogger(MySQLOfflineUtils.class.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
        return minorVersion;
    }

    /**
     * Sets the charset name used by every reader in this class for files opened afterward, and
     * null selects the platform default. The field is static, so all callers share one setting.
     */
    public static void setEncoding(String encoding)
    {
      m_encoding = encoding;
    }
    
    public static String getEncoding()
    {
      return m_encoding;
    }
    
    /**
     * Null until setEncoding is called; each parse reads it once when opening its file.
     */
    private static String m_encoding = null;
}
