/*
 * Dumps every row of a table or view as INSERT statements. getDDL reads the whole table and builds
 * the column list once from the result metadata. It then writes one INSERT per row, with value
 * turning each column into SQL text. Output goes to the generator's writer when one is set,
 * otherwise to a string that is returned.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.io.StringWriter;
import java.io.Writer;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;

import oracle.dbtools.raptor.ddl.DDLGenerator;
import oracle.dbtools.raptor.utils.DBObject;

/**
 * A table's or view's rows as INSERT statements. They go to the generator's writer when one is
 * set, else into the returned text.
 */
public class OracleDataDDL extends OracleBaseDDL {

    public String getDDL(DBObject dbo, String c) throws Exception {
        Writer target = DDLGenerator.getInstance().getWriter();
        // When the generator has a writer, rows are streamed to it and the method returns an empty
        // string; otherwise they collect in memory.
        Writer out = target != null ? target : new StringWriter();
        // The SELECT always names the schema, while each INSERT uses name(dbo) and can leave the
        // schema out.
        String table = quote(dbo.getSchemaName()) + "." + quote(dbo.getObjectName());
        PreparedStatement stmt = dbo.getConnection().prepareStatement("SELECT * FROM " + table);
        try {
            ResultSet rs = stmt.executeQuery();
            ResultSetMetaData md = rs.getMetaData();
            StringBuilder cols = new StringBuilder();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                cols.append(i > 1 ? "," : "").append(quote(md.getColumnName(i)));
            }
            while (rs.next()) {
                StringBuilder values = new StringBuilder();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    values.append(i > 1 ? "," : "").append(value(rs.getObject(i)));
                }
                out.write("Insert into " + name(dbo) + " (" + cols + ") values (" + values + ")" + term());
            }
            rs.close();
        } finally {
            stmt.close();
        }
        // An empty string means the rows were written to the generator's writer, not that the
        // table is empty.
        return target != null ? "" : out.toString();
    }

    private static String value(Object value) {
        if (value instanceof Number) {
            return value.toString();
        } else if (value instanceof java.util.Date) {
            // Any Date, including Timestamp, is turned into a Timestamp, whose text form has the
            // form yyyy-mm-dd hh:mm:ss.f and fits the mask.
            return "to_timestamp('" + new Timestamp(((java.util.Date)value).getTime()) + "','YYYY-MM-DD HH24:MI:SS.FF')";
        } else if (value instanceof byte[]) {
            StringBuilder hex = new StringBuilder();
            for (byte b : (byte[])value) {
                // Each byte becomes two uppercase hex digits, e.g. {0x0A, 0xFF} gives
                // hextoraw('0AFF').
                hex.append(String.format("%02X", b));
            }
            return "hextoraw('" + hex + "')";
        }
        // Everything else is quoted with single quotes doubled, e.g. O'Brien gives 'O''Brien';
        // null gives NULL.
        return literal(value);
    }
}
