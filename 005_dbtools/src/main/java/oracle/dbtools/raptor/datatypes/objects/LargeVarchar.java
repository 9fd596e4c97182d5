/*
 * Provides the shared character handling for large text values whose content a subclass exposes
 * through getReader(). Every export, the equality check, the capped default string form and XML
 * marshalling pull characters from getReader() and push them through the static copyCharacters
 * helpers in fixed-size chunks. exportTo(Object) and the TARGET typed value both go through
 * exportToObject, which picks the matching overload by the target's runtime type. The inner
 * LargeVarcharBuilder collects written characters in a Writer and checks the inherited threshold
 * before each chunk, so a subclass can replace that writer during a cut-over.
 */
package oracle.dbtools.raptor.datatypes.objects;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.datatypes.DataType;
import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeIOException;
import oracle.dbtools.raptor.datatypes.DataTypeSQLException;
import oracle.dbtools.raptor.datatypes.StringType;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.marshall.DataValueMarshallHandler;
import oracle.dbtools.raptor.datatypes.marshall.DataValueMarshallWriter;
import oracle.dbtools.raptor.datatypes.util.CappedFilterWriter;
import oracle.dbtools.raptor.datatypes.util.StringValue;

import org.xml.sax.SAXException;

/**
 * Base class for large character types such as LONG.
 */
public abstract class LargeVarchar extends LargeDatum
    {
    public LargeVarchar()
        {
        super();
        }

    protected LargeVarchar(LargeVarchar lv)
        {
        super(lv);
        }

    protected LargeVarchar(Object o)
        {
        super(o);
        }

    /**
     * Copies every character into out and flushes it, but leaves out open so the caller keeps
     * ownership; the Clob and File paths depend on this and close their own writers.
     */
    public Writer exportTo(Writer out) throws IOException, SQLException
        {
        copyCharacters(getReader(), out);
        out.flush();
        return out;
        }

    public StringBuffer exportTo(StringBuffer sbuf) throws IOException, SQLException
        {
        copyCharacters(getReader(), sbuf);
        return sbuf;
        }

    public StringBuilder exportTo(StringBuilder sb) throws IOException, SQLException
        {
        copyCharacters(getReader(), sb);
        return sb;
        }

    /**
     * JDBC Clob positions start at 1, so the text is written from the first character, and the
     * stream is closed once the copy ends.
     */
    public Clob exportTo(Clob lv) throws IOException, SQLException
        {
        Writer out = lv.setCharacterStream(1);
        exportTo(out);
        out.close();
        return lv;
        }

    /**
     * Returns the File itself, whereas exportToObject on a File returns the FileWriter it used.
     */
    public File exportTo(File file) throws IOException, SQLException
        {
        exportToObject(file);
        return file;
        }

    public Object exportTo(Object out) throws IOException, SQLException
        {
        return exportToObject(out);
        }

    /**
     * Types are tested in a fixed order, Writer first; any other type, including null, fails every
     * instanceof test and raises IllegalArgumentException. For example, a StringBuilder target
     * reaches the StringBuilder overload and comes back filled.
     */
    protected Object exportToObject(Object out) throws IOException, SQLException
        {
        if (out instanceof Writer)
            return exportTo((Writer)out);
        if (out instanceof Clob)
            return exportTo((Clob)out);
        // The FileWriter created here is flushed and closed, and the writer rather than the
        // File is returned.
        if (out instanceof File)
            {
            Writer fw = new FileWriter((File)out);
            try
                {
                return exportTo(fw);
                }
            finally
                {
                fw.close();
                }
            }
        if (out instanceof StringBuilder)
            return exportTo((StringBuilder)out);
        if (out instanceof StringBuffer)
            return exportTo((StringBuffer)out);
        throw new IllegalArgumentException();
        }

    /**
     * Gets a <code>Reader</code> from this LV.
     * 
     * @return  The <code>Reader</code> associated with this LV.
     */
    public abstract Reader getReader() throws IOException, SQLException;

    /**
     * Any LargeVarchar is accepted here, and subclasses narrow this. Two values match when their
     * lengths agree and they either both hold null or both readers yield the same characters per
     * compareData. An exception during the comparison is logged as a warning, and the result then
     * stays false unless the two objects are identical.
     */
    @Override
    public boolean equals(Object o)
        {
        boolean equal = this == o;
        try
            {
            if (!equal && (o instanceof LargeVarchar))
                {
                LargeVarchar lv = (LargeVarchar)o;
                equal = (getLength() == lv.getLength() &&
                         ((this.getValue() == null && lv.getValue() == null) ||
                          (this.getValue() != null && lv.getValue() != null &&
                          compareData(getReader(), lv.getReader()))));
                }
            }
        catch (Exception e)
            {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getLocalizedMessage(), e);
            }
        return equal;
        }

    @Override
    protected StringValue customStringValue(StringType type, int limit)
        {
        switch (type)
            {
            // The text is copied in 256-character reads through a CappedFilterWriter given limit,
            // while the StringValue records the full getLength(). Closing out in the finally block
            // pushes the buffered text down to sout0, which is why s is built only after the
            // close.
            case DEFAULT:
                {
                StringValue s = null;
                try
                    {
                    StringWriter sout0 = new StringWriter();
                    Writer bout = new BufferedWriter(sout0);
                    Writer out = new CappedFilterWriter(bout, limit);
                    Reader in = getReader();
                    try
                        {
                        copyCharacters(in, out, 256);
                        }
                    finally
                        {
                        try
                            {
                            out.close();
                            s = new StringValue(sout0.toString(), getLength());
                            }
                        catch (IOException e)
                            {
                            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getLocalizedMessage(), e);
                            } 
                        try
                            {
                            in.close();
                            }
                        catch (IOException e)
                            {
                            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getLocalizedMessage(), e);
                            }
                        }
                    }
                catch (SQLException e)
                    {
                    // a value already filled up to the limit is still usable
                    if (s == null || !(limit >= 0 && s.toString().length() >= limit))
                        {
                        throw new DataTypeSQLException(e);
                        }
                    }
                catch (IOException e)
                    {
                    // This follows the same rule as for SQL failures. With limit 100, an
                    // IOException raised after s already holds 100 or more characters is dropped
                    // and s is returned; with a negative limit or a shorter text it is rethrown
                    // unchecked.
                    if (s == null || !(limit >= 0 && s.toString().length() >= limit))
                        {
                        throw new DataTypeIOException(e);
                        }
                    }
                return s;
                }
            }
        return super.customStringValue(type, limit);
        }

    @Override
    protected Object customTypedValue(DataTypeConnectionProvider provider, ValueType type, Object lvtype) throws IOException, SQLException
        {
        switch (type)
            {
            // TARGET exports into the supplied object through exportTo(Object), so the result is
            // that object, or the FileWriter for a File. Unsupported targets raise
            // IllegalArgumentException.
            case TARGET:
                return exportTo(lvtype);
            }
        return super.customTypedValue(provider, type, lvtype);
        }

    /**
     * Streams the text into the marshal handler through a 2400-character BufferedWriter, and the
     * final flush passes the last partial buffer on to DataValueMarshallWriter. The reader is
     * closed in every case, with close failures only logged. SQL and I/O failures are rethrown as
     * unchecked Data type exceptions, because only SAXException is declared.
     */
    @Override
    public void marshallToXml(DataType type, DataValueMarshallHandler handler, String attach) throws SAXException
        {
        try
            {
            DataValueMarshallWriter out = new DataValueMarshallWriter(type, handler, attach);
            BufferedWriter bout = new BufferedWriter(out, 2400);
            Reader in = getReader();
            try
                {
                copyCharacters(in, bout);
                }
            finally
                {
                try
                    {
                    in.close();
                    }
                catch (IOException e)
                    {
                    Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getLocalizedMessage(), e);
                    }
                }
            bout.flush();
            }
        catch (SQLException e)
            {
            throw new DataTypeSQLException(e);
            }
        catch (IOException e)
            {
            throw new DataTypeIOException(e);
            }
        }

    public static void copyCharacters(Reader in, Writer out) throws IOException
        {
        copyCharacters(in, out, 2400);
        }

    /**
     * Reads up to tempBufferSize characters at a time and writes exactly the count returned, so a
     * short read never writes stale buffer contents. For example, 5000 characters with the 2400
     * default, from a reader that fills the buffer, take reads of 2400, 2400 and 200, then -1.
     * Neither stream is flushed or closed here.
     */
    public static void copyCharacters(Reader in, Writer out, int tempBufferSize) throws IOException
        {
        char[] cbuf = new char[tempBufferSize];
        int read = in.read(cbuf);
        while (read != -1)
            {
            out.write(cbuf, 0, read);
            read = in.read(cbuf);
            }
        }

    public static void copyCharacters(Reader in, StringBuffer sbuf) throws IOException
        {
        copyCharacters(in, sbuf, 2400);
        }

    /**
     * Uses the same chunked loop as the Writer form, appending only the characters read to the
     * StringBuffer.
     */
    public static void copyCharacters(Reader in, StringBuffer sbuf, int tempBufferSize) throws IOException
        {
        char[] cbuf = new char[tempBufferSize];
        int read = in.read(cbuf);
        while (read != -1)
            {
            sbuf.append(cbuf, 0, read);
            read = in.read(cbuf);
            }
        }

    public static void copyCharacters(Reader in, StringBuilder sb) throws IOException
        {
        copyCharacters(in, sb, 2400);
        }

    /**
     * Uses the same chunked loop, appending to the StringBuilder; the reader stays open.
     */
    public static void copyCharacters(Reader in, StringBuilder sb, int tempBufferSize) throws IOException
        {
        char[] cbuf = new char[tempBufferSize];
        int read = in.read(cbuf);
        while (read != -1)
            {
            sb.append(cbuf, 0, read);
            read = in.read(cbuf);
            }
        }

    /**
     * Reports equal only when both readers return the same count on every read and the full
     * buffers match, and it ends true only if both reach -1 together. For example, 3000 against
     * 3000 characters read as 2400 then 600 match, while 3000 against 2999 fail on the second
     * count.
     */
    public static boolean compareData(Reader rd0, Reader rd1) throws IOException
        {
        char[] cbuf0 = new char[2400];
        char[] cbuf1 = new char[2400];
        // Whole arrays are compared, not just the read counts. The space prefill makes the unused
        // tails identical on a first short read, and after that each tail still holds the previous
        // chunk, which already matched.
        Arrays.fill(cbuf0, ' ');
        Arrays.fill(cbuf1, ' ');
        int read0 = rd0.read(cbuf0);
        int read1 = rd1.read(cbuf1);
        while (read0 != -1 && read1 != -1 && read0 == read1)
            {
            if (!Arrays.equals(cbuf0, cbuf1))
                return false;
            read0 = rd0.read(cbuf0);
            read1 = rd1.read(cbuf1);
            }
        return read0 == read1;
        }

    /**
     * This inner builder fills its enclosing value. length and checkForCutOver come from
     * LargeDatumBuilder, and writer is the current sink, which a subclass may swap during a
     * cut-over.
     */
    public abstract class LargeVarcharBuilder extends LargeDatumBuilder
        {
        protected Writer writer = null;

        protected LargeVarcharBuilder(Writer out, int initialThresh)
            {
            super(initialThresh);
            writer = out;
            }

        public LargeVarcharBuilder write(char[] cbuf, int off, int len) throws IOException
            {
            // The threshold check runs before the write, so if it triggers a cut-over that
            // replaces writer, this chunk already goes to the new sink; length then counts the
            // characters added.
            checkForCutOver(len);
            writer.write(cbuf, off, len);
            length += len;
            return this;
            }

        public LargeVarcharBuilder write(Reader in) throws IOException
            {
            // Pumps the reader in 2400-character chunks through write(char[],int,int) so each
            // chunk passes the threshold check; the reader is not closed.
            char[] cbuf = new char[2400];
            int read = in.read(cbuf);
            while (read != -1)
                {
                write(cbuf, 0, read);
                read = in.read(cbuf);
                }
            return this;
            }
        }
    }
