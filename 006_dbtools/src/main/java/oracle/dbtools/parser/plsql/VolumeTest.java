/*
 * Stress-tests the CYK parser on a large body of source read from a database. The static block
 * loads the JDBC driver, connects, runs the query chosen by isSQL and moves the cursor to the
 * first row. next() hands out one unit at a time, and main parses each one and adds up parse time.
 * The run stops at the first input whose top cell holds none of the dontMatch rules, or that
 * throws an exception without "Skipped" in its message; that input is printed.
 */
package oracle.dbtools.parser.plsql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import oracle.dbtools.parser.CYK;
import oracle.dbtools.parser.Cell;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Matrix;
import oracle.dbtools.util.Service;

public class VolumeTest {

    static boolean isSQL = false; // else just PL/SQL
    private static Connection connection = null;
    private static String query = null;
    /**
     * Shared cursor, already on the first row once the static block ends, which nextPLSQL relies
     * on.
     */
    private static ResultSet rs = null;

    static {
        // Any failure in loading the driver, connecting or querying becomes a RuntimeException, so
        // the class cannot initialize without the database.
        try {
            Class.forName("oracle.jdbc.OracleDriver");
            if (isSQL) {
                connection = DriverManager.getConnection(
                        "jdbc:oracle:thin:@db-host.example:1526:VIS", "sqlrepo", "<password>");
                query = "select sql_text||';' from statements\n" +
                        "where sql_id between 0 and 20000\n" +
                        "and length(sql_text) between 1000 and 5000\n" +
                        "and sql_text not like '%:symbolic_arguments:i_symargs%'\n" +
                        "and sql_text not like '%for update of order_number%'\n" +
                        "and sql_text not like '%and service_line_id = :B2 for update of unit_effectivity_id%'\n"
                        +
                        "order by sql_id";
            } else {
                connection = DriverManager.getConnection(
                        "jdbc:oracle:thin:@db-host.example:1552:seed120", "apps_read_only", "<password>");
                query = "select * from dba_source\n" +
                        "where owner = 'APPS'\n" +
                        "and type = 'PACKAGE BODY'\n" +
                        "and name like 'FND%'" +
                        "order by name,line";
            }
            rs = connection.prepareStatement(query).executeQuery();
            rs.next();
        } catch (Exception e) {
            throw new RuntimeException("failed to connect to database");
        }
    }

    public static String nextPLSQL() throws Exception {
        StringBuffer s = new StringBuffer();
        for (int i=0; rs.getInt("line") != 1 || i == 0; i++) {
            s.append(rs.getString("text"));
            boolean hasNext = rs.next();
            if (!hasNext) break;
        }
        return s.toString();
    }

    /**
     * Returns column 1 of the next row, or null when the rows run out, which ends main's loop.
     */
    public static String nextSQL() throws Exception {
        if (rs.next()) return rs.getString(1); else return null;
    }

    public static String next() throws Exception {
        if (isSQL) return nextSQL(); else return nextPLSQL();
    }

    public static void main(String[] args) throws Exception {

        Set<Integer> dontMatch = new TreeSet<>();
        // For PL/SQL, a full parse must put a compilation_unit rule in the top cell.
        if (!isSQL) dontMatch.add(PlsqlCYK.getInstance().getSymbol("compilation_unit"));

        int i = 0;
        int time = 0;
        int countCumulative = 0;
        Cell m = null;
        for (;;) {
            String s = next();
            if (s == null) break;
            i++;
            // Progress report every 10 inputs.
            if (i % 10 == 0) {
                System.out.println("============== " + i + " ==============");
                System.out.println("Cumulative parse time: " + time);
                System.out.println("Cumulative member count: " + countCumulative);
            }
            try {
                long t1 = System.currentTimeMillis();
                m = parse(s);
                long t2 = System.currentTimeMillis();
                time += t2 - t1;
                boolean hasTopOnlyDialect = false;
                // The flag is set if the top cell holds any rule from dontMatch; an input without
                // one is printed and ends the run.
                for (Integer _dialect : dontMatch) {
                    int dialect = _dialect;
                    for (int w = 0; w < m.size(); w++)
                        if (m.getRule(w) == dialect) hasTopOnlyDialect = true;
                }
                if (!hasTopOnlyDialect) {
                    System.out.println(s);
                    break;
                }
            } catch (Exception e) {
                System.out.println(i);
                System.out.println(e.getMessage());
                // Exceptions whose message mentions "Skipped" are passed over; any other prints
                // the input and the stack trace and stops the run.
                if (e.getMessage() != null && e.getMessage().contains("Skipped")) continue;
                System.out.println(s);
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Seeds the matrix with the tokens, runs closure over the whole span and returns the cell
     * covering tokens 0 to size, which spans the full input. Only the closure step is timed in the
     * printed line.
     */
    static Cell parse(String txt) throws Exception {
        List<LexerToken> toks = LexerToken.parse(txt);
        long t1, t2;
        t1 = System.currentTimeMillis();
        Matrix matrix = getInstance().initArray1(toks);
        int starti = 0;
        int startf = matrix.size();
        int stopi = matrix.size();
        Map<Integer,Set<Integer>> leaf = new TreeMap<>();
        t1 = System.currentTimeMillis();
        getInstance().closure(matrix, 0, stopi + 1, leaf, -1);
        t2 = System.currentTimeMillis();

        Cell v = matrix.get(Service.lPair(starti, startf));
        System.out.print("txt.length=" + txt.length());
        System.out.print(", #tokens=" + startf);
        System.out.println(", time = " + (t2 - t1));
        return v;
    }

    private static CYK getInstance() {
        if (isSQL)
            return null;
        else return PlsqlCYK.getInstance();
    }
}
