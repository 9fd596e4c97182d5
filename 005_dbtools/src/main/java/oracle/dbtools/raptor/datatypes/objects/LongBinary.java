/*
 * Holds binary LONG data either as an in-memory byte array or as a read-only temporary file.
 * Stream, character and Datum sources go through a LongBinaryBuilder, which writes into a
 * ByteArrayOutputStream until cutOver moves the bytes into a temp file. build then stores the
 * array or marks the file read-only, and returns the enclosing LongBinary, which the public
 * constructors copy. Length, input stream and JDBC value all read whichever form is held, and
 * customFinalize deletes the file when it is flagged temporary.
 */
package oracle.dbtools.raptor.datatypes.objects;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.SQLException;

import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.util.encoding.EncodingException;
import oracle.dbtools.util.encoding.EncodingType;
import oracle.sql.Datum;

public class LongBinary extends LargeBinary
    {
    public LongBinary()
        {
        super();
        }

    protected LongBinary(LongBinary lb)
        {
        super(lb);
        }

    protected LongBinary(Object o)
        {
        super(o);
        }

    public LongBinary(byte[] data)
        {
        super(data);
        }

    public LongBinary(File file)
        {
        super(file);
        }

    public LongBinary(InputStream in) throws IOException
        {
        this(in, 32768);
        }

    public LongBinary(InputStream in, int initialThresh) throws IOException
        {
        // Raw bytes use ENCODING_NONE, while the character-based constructors below pass
        // ENCODING_HEX. Each builds a new LongBinary, and this copies it through the
        // LongBinary(LongBinary) constructor.
        this(getBuilder(EncodingType.ENCODING_NONE, initialThresh).write(in).build());
        }

    public LongBinary(CharSequence csq) throws IOException, EncodingException
        {
        this(csq, 32768);
        }

    public LongBinary(CharSequence csq, int initialThresh) throws IOException, EncodingException
        {
        this(getBuilder(EncodingType.ENCODING_HEX, initialThresh).write(new StringReader(csq.toString())).build());
        }

    public LongBinary(char[] cbuf) throws IOException, EncodingException
        {
        this(cbuf, 32768);
        }

    public LongBinary(char[] cbuf, int initialThresh) throws IOException, EncodingException
        {
        this(getBuilder(EncodingType.ENCODING_HEX, initialThresh).write(new CharArrayReader(cbuf)).build());
        }

    public LongBinary(Reader in) throws IOException, EncodingException
        {
        this(in, 32768);
        }

    public LongBinary(Reader in, int initialThresh) throws IOException, EncodingException
        {
        this(getBuilder(EncodingType.ENCODING_HEX, initialThresh).write(in).build());
        }

    public static LongBinary constructFrom(Object o) throws IOException, SQLException, EncodingException
        {
        return constructFrom(o, 32768);
        }

    /**
     * A Datum goes through its stringValue() and the hex character path. tempSize becomes the
     * builder threshold only for stream, char[], CharSequence, Reader and Datum sources, not for
     * byte[] or File. Anything else, including null, raises IllegalArgumentException.
     */
    public static LongBinary constructFrom(Object o, int tempSize) throws IOException, SQLException, EncodingException
        {
        if (o instanceof byte[])
            return new LongBinary((byte[])o);
        if (o instanceof InputStream)
            return new LongBinary((InputStream)o, tempSize);
        if (o instanceof File)
            return new LongBinary((File)o);
        if (o instanceof char[])
            return new LongBinary((char[])o, tempSize);
        if (o instanceof CharSequence)
            return new LongBinary((CharSequence)o, tempSize);
        if (o instanceof Reader)
            return new LongBinary((Reader)o, tempSize);
        if (o instanceof Datum)
            {
            Datum d = (Datum)o;
            return new LongBinary(d.stringValue(), tempSize);
            }
        throw new IllegalArgumentException();
        }

    /**
     * Both forms are measured in bytes; null or any other value counts as length 0.
     */
    @Override
    public long getLength() throws SQLException
        {
        if (getValue() instanceof File)
            return ((File)getValue()).length();
        if (getValue() instanceof byte[])
            return ((byte[])getValue()).length;
        return 0;
        }

    @Override
    public boolean equals(Object o)
        {
        boolean equality = this == o;
        if (!equality && o instanceof LongBinary)
            {
            equality = super.equals(o);
            }
        return equality;
        }

    /**
     * Deletes the file only when it was stored with the temporary flag, as cutOver does. The
     * superclass step runs even if deletion throws.
     */
    @Override
    protected void customFinalize(Object o, boolean temp) throws Throwable
        {
        try
            {
            if (temp && (o instanceof File))
                {
                ((File)o).delete();
                }
            }
        finally
            {
            super.customFinalize(o, temp);
            }
        }

    /**
     * Opens a new stream on each call, and the caller must close it; returns null when neither a
     * file nor an array is held.
     */
    @Override
    public InputStream getInputStream() throws IOException, SQLException
        {
        if (getValue() instanceof File)
            return new FileInputStream((File)getValue());
        if (getValue() instanceof byte[])
            return new ByteArrayInputStream((byte[])getValue());
        return null;
        }

    @Override
    protected Object customTypedValue(DataTypeConnectionProvider provider, ValueType type, Object arg) throws IOException, SQLException
        {
        switch (type)
            {
            case JDBC:
                return getInputStream();
            }
        return super.customTypedValue(provider, type, arg);
        }

    /**
     * The no-argument and int-only builders use ENCODING_BASE64, unlike the constructors, which
     * use NONE or HEX.
     */
    public static LongBinaryBuilder getBuilder()
        {
        return getBuilder(32768);
        }

    public static LongBinaryBuilder getBuilder(EncodingType type, int initialThresh)
        {
        // Each call creates an empty LongBinary to receive the data, since the inner builder needs
        // an enclosing instance; build returns that same object.
        LongBinary lb = new LongBinary();
        return lb.getBuilder0(type, initialThresh);
        }

    public static LongBinaryBuilder getBuilder(EncodingType type)
        {
        return getBuilder(type, 32768);
        }

    public static LongBinaryBuilder getBuilder(int initialThresh)
        {
        LongBinary lb = new LongBinary();
        return lb.getBuilder0(EncodingType.ENCODING_BASE64, initialThresh);
        }

    private LongBinaryBuilder getBuilder0(EncodingType type, int initialThresh)
        {
        return new LongBinaryBuilder(type, initialThresh);
        }

    public class LongBinaryBuilder extends LargeBinaryBuilder
        {
        protected LongBinaryBuilder(EncodingType type, int initialThresh)
            {
            super(type, initialThresh);
            }

        @Override
        public LongBinary build() throws IOException
            {
            // switchableStream is flushed and closed first so the written data is complete. If
            // cutOver ran, the value is already the temp file and is made read-only here;
            // otherwise ostream is still the in-memory buffer, and its bytes become the value with
            // the temporary flag off.
            switchableStream.flush();
            switchableStream.close();
            if (LongBinary.this.getValue() != null && LongBinary.this.getValue() instanceof File)
                {
                ((File)LongBinary.this.getValue()).setReadOnly();
                }
            else
                {
                LongBinary.this.setValue(((ByteArrayOutputStream)ostream).toByteArray(), false);
                }
            return LongBinary.this;
            }

        @Override
        public LongBinaryBuilder write(Reader in) throws IOException, EncodingException
            {
            return (LongBinaryBuilder)super.write(in);
            }

        @Override
        public LongBinaryBuilder write(InputStream in) throws IOException
            {
            // Copies the stream in 2400-byte chunks through write(byte[],int,int); the input
            // stream is not closed.
            byte[] buf = new byte[2400];
            int read = in.read(buf);
            while (read != -1)
                {
                write(buf, 0, read);
                read = in.read(buf);
                }
            return this;
            }

        @Override
        protected void cutOver() throws IOException
            {
            // move the buffered bytes into a temporary file and keep writing there
            ostream.flush();
            ostream.close();
            InputStream sis = new ByteArrayInputStream(((ByteArrayOutputStream)ostream).toByteArray());
            // The file is deleted at JVM exit, and setValue with true marks it temporary so
            // customFinalize can remove it sooner. Assigning ostream last sends all later writes
            // to the file, which already starts with the copied bytes.
            File file = File.createTempFile("sqldev", ".tmp");
            file.deleteOnExit();
            FileOutputStream fos = new FileOutputStream(file);
            copyBytes(sis, fos);
            LongBinary.this.setValue(file, true);
            ostream = fos;
            }
        }
    }
