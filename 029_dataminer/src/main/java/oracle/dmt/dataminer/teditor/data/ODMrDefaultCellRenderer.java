/*
 * Renders result-set table cells as text labels and turns database values into display strings.
 * The cell renderer asks the ODMrResultSetTableModel for the column's SQL type to choose the
 * alignment. It formats the value through ODMrDataTypesUtil.stringValue when the model supplies a
 * connection, and with plain toString otherwise. The nested NLSUtils helpers format LOB, Oracle
 * temporal and numeric values, sharing one static long date-time format in the default locale. The
 * private stringValue method maps each value type to display text, handing temporal and numeric
 * values to NLSUtils.getValue and recursing into array elements and nested row lists.
 */
package oracle.dmt.dataminer.teditor.data;

import java.awt.Component;
import java.awt.SystemColor;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

import oracle.jdbc.OracleConnection;
import oracle.sql.DATE;
import oracle.sql.NUMBER;
import oracle.sql.OPAQUE;
import oracle.sql.TIMESTAMP;
import oracle.sql.TIMESTAMPLTZ;
import oracle.sql.TIMESTAMPTZ;
import oracle.xdb.XMLType;

/**
 * Default cell renderer for DMt Table Editor cell.
 */
public class ODMrDefaultCellRenderer extends DefaultTableCellRenderer {


    /**
     * NLS formatting helpers.
     */
    private static class NLSUtils {


        /**
         * Returns the value.
         *
         * @param connection connection
         * @param value      value
         * @return Returns the value.
         */
        public static Object getValue(Connection connection,
                                      Object value) {

            // A null value is returned unchanged
            if (value == null)
            {
                return value;
            }
            else
            {
                // Starts empty so that when a conversion below throws, the caller receives an
                // empty string rather than null.
                String formatedValue = "";

                try {
                    // The branch order matters: the specific Oracle types are tested before the
                    // general oracle.sql.Datum branch, because TIMESTAMP, DATE, NUMBER and
                    // INTERVALDS are Datum subclasses and would otherwise be caught there. Without
                    // a connection the temporal and numeric branches are skipped, and those values
                    // fall through to Datum.stringValue.
                    if (value instanceof Clob) {
                        Clob tempLob = (Clob)value;
                        // JDBC LOB positions start at 1, so this reads the whole CLOB content from
                        // its first character.
                        formatedValue = tempLob.getSubString(1, (int)tempLob.length());
                    } else if (value instanceof OPAQUE) {
                        OPAQUE tempOpaque = (OPAQUE)value;
                        // An OPAQUE value is shown only by its SQL type name, trimmed of
                        // surrounding blanks.
                        formatedValue = tempOpaque.getSQLTypeName().trim();
                    } else if (value instanceof oracle.sql.TIMESTAMP &&
                               connection != null) {

                        formatedValue = formatTIMESTAMP((oracle.sql.TIMESTAMP)value);

                    } else if (value instanceof oracle.sql.TIMESTAMPTZ &&
                               connection != null) {

                        formatedValue = formatTIMESTAMPTZ((oracle.sql.TIMESTAMPTZ)value);

                    } else if (value instanceof oracle.sql.TIMESTAMPLTZ &&
                               connection != null) {

                        formatedValue = formatTIMESTAMPLTZ((oracle.sql.TIMESTAMPLTZ)value);

                    } else if (value instanceof DATE &&
                      connection != null) {
                        formatedValue = formatDate((DATE)value);
                    } else if (value instanceof java.sql.Date &&
                                     connection != null) {
                          // A java.sql.Date is wrapped in an oracle.sql.DATE so that it goes
                          // through the same long date-time format as native DATE values.
                          formatedValue = formatDate(new DATE((java.sql.Date)value));
                    } else if (value instanceof NUMBER &&
                               connection != null) {

                        formatedValue = formatNUMBER(connection, (NUMBER)value);
                    } else if (value instanceof java.math.BigDecimal &&
                               connection != null) {

                        formatedValue = formatBigDecimal(connection, (java.math.BigDecimal)value);
                    } else  if (value instanceof oracle.sql.INTERVALDS &&
                                connection != null) {
                        // With a connection an INTERVALDS uses toString; without one it reaches
                        // the Datum branch and uses stringValue instead.
                        formatedValue = ((oracle.sql.INTERVALDS)value).toString();
                    } else if (value instanceof oracle.sql.Datum) {
                        formatedValue = ((oracle.sql.Datum)value).stringValue();
                    } else {
                        formatedValue = value.toString();
                    }


                } catch (java.lang.Exception ex) {
                    // The failure is only printed, and the method returns whatever text was set
                    // before the exception, normally the initial empty string.
                    ex.printStackTrace();
                }
                return formatedValue;

            }
        }


        /**
         * Formats java.math.BigDecimal value.
         *
         * @param connection connection
         * @param value      value
         * @return Formats java.math.BigDecimal value.
         */
        public static String formatBigDecimal(Connection connection,
                                              java.math.BigDecimal value) {

            String result = null;

            char sep = 0;

            // toPlainString never uses exponent notation, e.g. new BigDecimal("1E+3") gives 1000
            // where toString would give 1E+3.
            java.lang.String stringVal = value.toPlainString();

            if (stringVal.indexOf ( '.' ) != -1 &&
                connection instanceof OracleConnection
               )
            {
                sep = '.';

                result  = value.toPlainString();
                if (sep != '.') {
                    result  = result.replace('.', sep);
                }
            }
            else
                result = stringVal;

            return result;
        }


        /**
         * Formats NUMBER value; values with a decimal point are written in
         * plain BigDecimal form.
         * @param connection
         * @param value
         * @return formatted value
         */
        public static String formatNUMBER(Connection connection,
                                              oracle.sql.NUMBER value) {
            
            String result = null;
            char sep = 0;

            String strVal = value.stringValue();

                
            // Only values whose string form contains a decimal point are rebuilt through
            // BigDecimal; whole numbers are returned as stringValue produced them.
            if (strVal.indexOf ( '.' ) != -1)
            {
                try
                {
                    sep = '.';
                     // bigDecimalValue().toPlainString() spells the number out without exponent
                     // notation.
                     result =
                         value.bigDecimalValue().toPlainString();

                     if (sep != '.')
                     {
                         result = result.replace('.', sep);
                     }
                }
                catch (SQLException e)
                {
                    // If the conversion to BigDecimal fails, the NUMBER's own string form is used,
                    // so the cell still shows a value.
                    result = strVal;
                    e.printStackTrace();
                }
            }
            else
                result = strVal;
            
            return result;
        }

        /**
         * Formats date value.
         *
         * @param value date value value
         * @return Formats date value.
         */
        public static String formatDate(DATE value) {
            // Uses the shared _sdf format, which is built once with LONG date and LONG time styles
            // for the default locale when NLSUtils is initialized. Unlike the TIMESTAMP helpers
            // this does not catch exceptions, so getValue and stringValue call it inside their own
            // try blocks.
            String result = _sdf.format(value.dateValue());
            return result;
        }


        /**
         * Formats oracle.sql.TIMESTAMP value.
         *
         * @param value value
         * @return Formats oracle.sql.TIMESTAMP value.
         */
        private static String formatTIMESTAMP(TIMESTAMP value) {

            String result = "";
            try
            {
                // The timestamp is reduced to its date value and formatted with the shared long
                // date-time format.
                result = _sdf.format(value.dateValue());
            }
            catch (Exception e)
            {
                // On failure the exception's localized message becomes the cell text instead of an
                // empty string.
                result = e.getLocalizedMessage();
            }

            return result;
        }


        /**
         * Formats oracle.sql.TIMESTAMPTZ value.
         *
         * @param value value
         * @return Formats oracle.sql.TIMESTAMPTZ value.
         */
        private static String formatTIMESTAMPTZ(TIMESTAMPTZ value) {

            String result = "";
            try
            {
                // The same conversion as for TIMESTAMP, and a failure likewise returns the
                // exception's localized message.
                result = _sdf.format(value.dateValue());
            }
            catch (Exception e)
            {
                result = e.getLocalizedMessage();
            }

            return result;
        }


        /**
         * Formats oracle.sql.TIMESTAMPLTZ value.
         *
         * @param value value
         * @return Formats oracle.sql.TIMESTAMPLTZ value.
         */
        private static String formatTIMESTAMPLTZ(TIMESTAMPLTZ value) {

            String result = "";
            try
            {
                // The same conversion as for TIMESTAMP, and a failure likewise returns the
                // exception's localized message.
                result = _sdf.format(value.dateValue());
            }
            catch (Exception e)
            {
                result = e.getLocalizedMessage();
            }

            return result;
        }


        /**
         * Date/time format used for date values.
         */
        private static DateFormat _sdf
            = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.LONG,
                                                   SimpleDateFormat.LONG, Locale.getDefault());
    }


    public ODMrDefaultCellRenderer() {
        super();
    }


    @Override
    public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected,
                                                boolean hasFocus, int row, int column) {

        // DefaultTableCellRenderer is a JLabel and returns itself, so this cast holds, and the
        // same label is reused for every cell it paints.
        JLabel result =
            (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                                                        column);
        // type stays 0 when the model is not an ODMrResultSetTableModel; 0 matches none of the
        // cases below, so such cells take the default branch.
        TableModel tm = table.getModel();
        ODMrResultSetTableModel m = null;
        int type = 0;
        
        if (tm instanceof ODMrResultSetTableModel)
        {
            String columnName = table.getTableHeader().getColumnModel().getColumn(column).getHeaderValue().toString();
            m = (ODMrResultSetTableModel)tm;
            type = m.getType(column);

        }
        // The SQL type reported by the model chooses the alignment: numeric types are
        // right-aligned horizontally, while date, time, timestamp and all other types get a left X
        // alignment.
        switch (type)
        {
        case -102://oracle.jdbc.OracleTypes.TIMESTAMPLTZ
        case -101://oracle.jdbc.OracleTypes.TIMESTAMPTZ
        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
            {
                // setAlignmentX sets the component's layout alignment, not where the text sits
                // inside the label; only the numeric branch changes the text position.
                result.setAlignmentX(Component.LEFT_ALIGNMENT);
                break;
            }
        case Types.BIGINT:
        case Types.NUMERIC:
        case Types.DECIMAL:
        case Types.INTEGER:
        case Types.FLOAT:
        case Types.REAL:
        case Types.DOUBLE:
            {
                result.setHorizontalAlignment(SwingConstants.RIGHT);
                break;
            }
        default:
                result.setAlignmentX(Component.LEFT_ALIGNMENT);
        }


        // Without an ODMrResultSetTableModel there is no connection, and the value is shown with
        // plain toString.
        Connection connection = null;
        if (m != null) {
            connection = m.getConnection();
        }

        String formatedValue = null;
        // If formatting throws, the exception is ignored and the text stays as the superclass set
        // it from the raw value.
        try {
            if (null != connection) {
                formatedValue = ODMrDataTypesUtil.stringValue(value, connection);
            } else if (value != null) {
                formatedValue = value.toString();
            }

            // Because the superclass returned this renderer, setText here changes the returned
            // label, and a null result shows as an empty cell.
            setText(formatedValue == null ? "" : formatedValue); 

        } catch (Exception ex) {
        }
        
        // Use the highlight color for selected cells, else the text background
        if (isSelected) {
            result.setBackground(SystemColor.textHighlight);
        } else {
            result.setBackground(SystemColor.text);
        }
        
        return result;
    }


    /**
     * Identity translation helper.
     */
    private static class Translate {
        /**
         * Translates the string.
         *
         * @param key key
         * @return Returns the string.
         */
        private static String translate(String key) {
            // Returns a fresh copy of the key unchanged; no lookup takes place.
            return new String(key);
        }
    }


    /**
     * Converts a value to its display string.
     *
     * @param connection connection
     * @param value      value
     * @return string value
     */
    private static String stringValue(Object value, Connection connection) {

        if (value == null)
        {
            return null;
        }

        String result = null;

        Object tmpVal = null;
        // Branches are tested in order, and the RAW and BFILE placeholders and the temporal and
        // numeric branches all come before the general oracle.sql.Datum branch, which would
        // otherwise claim those Datum subclasses.
        if (value instanceof java.sql.Clob) {
            try {
                tmpVal = value;
                // Shows up to the first 10 characters after the prefix, e.g. a 25-character CLOB
                // becomes (CLOB) plus its first 10 characters followed by ...; a SQLException from
                // the read is ignored and leaves result null.
                result = Translate.translate("(CLOB) ") + //NL-EXEMPT
                         ( (java.sql.Clob)value ).getSubString( 1, 10 );
                if ( (int)( (java.sql.Clob)value ).length() > 10 ) {
                    result += "..."; //NL-EXEMPT
                }
            } catch (java.sql.SQLException ex) {
                ;
            }
        } else if (value instanceof java.sql.Blob) {
            tmpVal = value;
            result = Translate.translate("(BLOB)"); //NL-EXEMPT
        } else if (value instanceof oracle.sql.RAW) {
            tmpVal = value;
            result = Translate.translate("(RAW)"); //NL-EXEMPT
        } else if (value instanceof oracle.sql.BFILE) {
            tmpVal = value;
            result = Translate.translate("(BFILE)"); //NL-EXEMPT
        } else if (value instanceof oracle.sql.TIMESTAMPTZ) {
            // NLSUtils.getValue returns a String for any non-null value, so the cast holds; with a
            // null connection the value is formatted by Datum.stringValue instead.
            result =
                    (String)ODMrDefaultCellRenderer.NLSUtils.getValue(connection, (oracle.sql.TIMESTAMPTZ)value);
        } else if (value instanceof oracle.sql.TIMESTAMPLTZ) {
            result =
                    (String)ODMrDefaultCellRenderer.NLSUtils.getValue(connection, (oracle.sql.TIMESTAMPLTZ)value);
        } else if (value instanceof oracle.sql.TIMESTAMP) {
            result =
                    (String)ODMrDefaultCellRenderer.NLSUtils.getValue(connection, (oracle.sql.TIMESTAMP)value);
        } else if (value instanceof oracle.sql.DATE) {
            result =
                    (String)ODMrDefaultCellRenderer.NLSUtils.getValue(connection, (oracle.sql.DATE)value);
        } else if (value instanceof java.sql.Date) {
          try {
            // A java.sql.Date is formatted directly, even without a connection, by wrapping it as
            // an oracle.sql.DATE.
            result =
                    ODMrDefaultCellRenderer.NLSUtils.formatDate(new DATE((java.sql.Date)value));
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        } else if (value instanceof oracle.sql.NUMBER) {
            result =
                    (String)ODMrDefaultCellRenderer.NLSUtils.getValue(connection, (oracle.sql.NUMBER)value);
        } else if (value instanceof java.math.BigDecimal) {
            result =
                    (String)ODMrDefaultCellRenderer.NLSUtils.getValue(connection, (java.math.BigDecimal)value);
        } else if (value instanceof oracle.sql.OPAQUE) {
            try {
                result = ( (oracle.sql.OPAQUE)value ).getSQLTypeName().trim();
                // Only XMLType values are expanded to their XML text; other OPAQUE values keep
                // their type name.
                if (result.equals("SYS.XMLTYPE")) { //NL-EXEMPT
                    result = XMLType.createXML( (oracle.sql.OPAQUE)value ).getStringVal();
                }
            } catch (java.sql.SQLException ex) {
                ex.printStackTrace();
            }
        } else if (value instanceof oracle.sql.STRUCT) {
            try {
                // A STRUCT shows only its SQL type name, not its attributes.
                result = ( (oracle.sql.STRUCT)value ).getSQLTypeName().trim();
            } catch (java.sql.SQLException ex) {
                ex.printStackTrace();
            }
        } else if (value instanceof oracle.sql.ARRAY) {
            try {
                // An array prints as its base type name followed by its elements in parentheses,
                // each rendered by this method recursively, e.g. two elements shown as 1 and 2
                // give the base name then (1,2); a null element appears as the text null.
                result = ( (oracle.sql.ARRAY)value ).getBaseTypeName() + "(";
                oracle.sql.Datum[] elements = ( (oracle.sql.ARRAY)value ).getOracleArray();
                boolean firstEntry = true;
                for (oracle.sql.Datum item : elements) {
                    result += (firstEntry ? "" : ",") + stringValue(item, connection);
                    firstEntry = false;
                }
                result += ")";
            } catch (java.sql.SQLException ex) {
                // On failure, result keeps whatever partial text was built so far.
                ex.printStackTrace();
            }
        } else if (value instanceof ResultSet) {
            result = Translate.translate("(ResultSet)");
        }

        else if (value instanceof List) {
            // A List is read as rows of values whose first row holds column headers, so it must
            // not be empty, since row 0 is read without a check; each later row becomes
            // <header=value,...> followed by a comma.
            @SuppressWarnings("unchecked")
            List<List<Object>> rows = (List<List<Object>>)value;

            String listOfStrings = "{"; //NL-EXEMPT
            int index = 0;
            // The first row holds the column headers
            List<Object> headers = rows.get(0);
            for (List<Object> row : rows) {
                if (index > 0) {
                    listOfStrings += "<"; //NL-EXEMPT
                    int colIndex = 0;
                    for (Object colValue : row) {

                        listOfStrings +=
                                headers.get(colIndex) + "=" + ODMrDefaultCellRenderer.stringValue(colValue,connection) +
                                ","; //NL-EXEMPT
                        colIndex++;
                    }
                    // Drops the comma after the last column before closing the row, e.g. headers
                    // A,B and row 1,2 build <A=1,B=2>, and the whole list reads {<A=1,B=2>,}.
                    listOfStrings = listOfStrings.substring(0, listOfStrings.length() - 1);
                    listOfStrings += ">,"; //NL-EXEMPT
                }
                index++;
            }

            result = listOfStrings + "}";

        } else if (value instanceof oracle.sql.Datum && !(value instanceof oracle.sql.INTERVALDS)) {

            // INTERVALDS values are excluded here and fall to toString below, like any non-Datum
            // value; other Datum values use their own string form.
            try {
                result = ( (oracle.sql.Datum)value ).stringValue();
            } catch (java.sql.SQLException ex) {
                ex.printStackTrace();
            }
        } else {
            result = value.toString();
        }
        return result;
    }
}
