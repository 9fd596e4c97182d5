package oracle.dbtools.raptor.timesten.format;

import java.io.IOException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import oracle.dbtools.raptor.format.ResultsFormatter;
import oracle.dbtools.raptor.timesten.commands.BuiltInProcedure;
import oracle.dbtools.raptor.timesten.extendedtype.BlobType;
import oracle.dbtools.raptor.timesten.extendedtype.VarBinaryType;
import oracle.dbtools.raptor.utils.Connections;

public abstract class GenericResultsFormatter extends ResultsFormatter
{
    private boolean theInterruptFlag;

    public GenericResultsFormatter(String charset, String quotechar, String delimiterchar)
    {
        super(charset, quotechar, delimiterchar);
    }

    /**
     * Interrupt the export and set the interruption flag.
     */
    public void interrupt() {
        super.interrupt();
        theInterruptFlag = true;
    }

    /**
     * Modify value contained within database or shared object to be a scrubby PoJo
     */
    @Override
    protected Object getValue(final Object pObject) {

        // Oracle connections use the base formatting with no TimesTen conversion.
        if(isOracle())
        {
            return super.getValue(pObject);
        }


        Object value = null;

        if(pObject instanceof Timestamp) {
            value = convertToOracleTimestamp((Timestamp)pObject,true);
        }
        else if(pObject instanceof Date) {
            value = convertToOracleDate((Date)pObject);
        }
        else if(pObject instanceof byte[])
        {
            // Raw bytes are exported as a hex string.
            value = convertBinaryField((byte[])pObject);
        }
        else if(pObject instanceof VarBinaryType)
        {
            byte[] b = ((VarBinaryType) pObject).getValue();
            // A null VARBINARY stays null rather than becoming an empty hex string.
            value = b != null ? convertBinaryField( b ) : b;
        }
        else if(pObject instanceof Blob || pObject instanceof Clob || pObject instanceof NClob)
        {
            value = pObject;
        }
        else if(pObject instanceof BlobType)
        {
            // Gives the backing Blob itself, which is null once a URL was set.
            value = ((BlobType)pObject).getValue();
        }
        else if(pObject instanceof VarBinaryType)
        {
            value = ((VarBinaryType)pObject).getValue();
        }
        else if(pObject instanceof String)
        {
            value = pObject;
        }
        else
        {
            // Types not listed fall back to the base conversion.
            return super.getValue(pObject);
        }

        return value;
    }

    /**
     * Convert Java date object to Oracle formatted date and fraction
     * string.
     *
     * @param pDate Java date object
     *
     * @return date only formatted string in SourceDB format
     */
    public static String convertToOracleDate(final Date pDate)
    {
        Calendar c = Calendar.getInstance();
        long time = pDate.getTime();
        // clear() removes fields left from the current time so that only the instant sets the
        // calendar.
        c.clear();
        c.setTimeInMillis(time);
        StringBuffer b = new StringBuffer(128);
                // get BC/AD era token
        if (c.get(Calendar.ERA) == GregorianCalendar.BC) b.append("-");

        // format into yyyy-MM-dd only
        b.append(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));

        return b.toString();

    }
    /**
     * Convert Java timestamp object to Oracle formatted timestamp
     * string. If <code>pIncludeTZF</code> is true then output
     * format includes fractional seconds. If false, the output only
     * includes date and whole seconds.
     *
     * @param pTimestamp Java object object
     * @param pIncludeTZF include fractional seconds
     *
     * @return date formatted string in SourceDB format
     */
    public static String convertToOracleTimestamp(final Timestamp pTimestamp, boolean pIncludeTZF)
    {
        Calendar c = Calendar.getInstance();
        long time = pTimestamp.getTime(); int nanos = pTimestamp.getNanos();
        c.clear();
        // The Timestamp millis include the fraction, but nanos is the full source, so milliseconds
        // are taken from it again.
        c.setTimeInMillis(time);
        // nanos should replace milliseconds
        // safe in this direction
        c.set(Calendar.MILLISECOND,nanos / 1000000);

        StringBuffer b = new StringBuffer(128);

        // get BC/AD era token
        if (c.get(Calendar.ERA) == GregorianCalendar.BC) b.append("-");

        // format into yyyy-MM-dd HH:mm:
        b.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:").format(c.getTime()));

        // get last two tokens (SS.SS..)
        int seconds = c.get(Calendar.SECOND);

        if (pIncludeTZF)
        {
            // format seconds plus fractional nanos as "00.#########",
            // e.g. nanos == 1 gives 00.000000001
            String s = new DecimalFormat("00.#########").format((seconds*1.0)+(nanos/1000000000.0));
            b.append(s);
        }
        else
        {
            // Without the fraction, seconds are not zero padded, so 5 s ends as ":5".
            b.append(seconds);
        }

        // return formatted String
        return b.toString();
    }

    public boolean isOracle() {
        Connection conn = getWrapper().getConnection();
        return Connections.getInstance().isOracle(conn);
    }

    public boolean isTimesTen() {
        Connection conn = getWrapper().getConnection();
        return Connections.getInstance().isTimesTen(conn);
    }

    private static String convertBinaryField(final byte[] pBinary)
    {
        final StringBuffer s = new StringBuffer(128);
        // The conversion to hex is done by BuiltInProcedure.toHexString.
        String hexString = BuiltInProcedure.toHexString(pBinary);

        s.append(hexString);

        return s.toString();
    }

    @Override
    public String getLineTerminator() {
        // The platform line separator is used when defined; otherwise the base class terminator.
        String lineSeparator = System.getProperty("line.separator");
        if(lineSeparator == null) {
            return super.getLineTerminator();
        }
        else {
            return lineSeparator;
        }
    }

    public void setTableName(String pTableName)
    {
        // none
    }
    
    public void start() throws IOException
    {
        // none
    }

    public void startRow() throws IOException
    {
        // none
    }

    public void printColumn(final Object pValue, int pIndex, int pJDBCType) throws IOException
    {

    }

    public boolean allowsLobs()
    {
        return true;
    }

    public void endRow() throws IOException
    {
        // none
    }

    public void end() throws IOException
    {
        // none
    }

}
