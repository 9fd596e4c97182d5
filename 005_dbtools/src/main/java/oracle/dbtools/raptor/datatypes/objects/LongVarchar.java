/*
 * Holds LONG character data either as a String or as a read-only temporary file. Readers are
 * consumed through a LongVarcharBuilder that writes into a StringWriter until cutOver copies the
 * text into a temp file and continues writing there. build stores the string or marks the file
 * read-only, and returns the enclosing LongVarchar, which the Reader constructors copy. getReader,
 * which every LargeVarchar export and comparison uses, opens a reader over whichever form is held.
 */
package oracle.dbtools.raptor.datatypes.objects;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.SQLException;

import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.sql.Datum;

public class LongVarchar extends LargeVarchar
    {
    public LongVarchar()
        {
        super();
        }

    protected LongVarchar(LongVarchar lv)
        {
        super(lv);
        }

    protected LongVarchar(Object o)
        {
        super(o);
        }

    public LongVarchar(CharSequence csq)
        {
        super(csq.toString());
        }

    public LongVarchar(File file)
        {
        super(file);
        }

    public LongVarchar(Reader in) throws IOException
        {
        this(getBuilder().write(in).build());
        }

    public LongVarchar(Reader in, int initialThresh) throws IOException
        {
        this(getBuilder(initialThresh).write(in).build());
        }

    public static LongVarchar constructFrom(Object o) throws IOException, SQLException
        {
        return constructFrom(o, 32768);
        }

    /**
     * char[], CharSequence and Datum sources become Strings held in memory whatever their size;
     * only a Reader goes through the builder and can spill to a temp file, with tempSize as
     * threshold. Unsupported types and null raise IllegalArgumentException.
     */
    public static LongVarchar constructFrom(Object o, int tempSize) throws IOException, SQLException
        {
        if (o instanceof char[])
            return new LongVarchar(String.valueOf((char[])o));
        if (o instanceof CharSequence)
            return new LongVarchar((CharSequence)o);
        if (o instanceof File)
            return new LongVarchar((File)o);
        if (o instanceof Reader)
            return new LongVarchar((Reader)o, tempSize);
        if (o instanceof Datum)
            {
            Datum d = (Datum)o;
            return new LongVarchar(d.stringValue());
            }
        throw new IllegalArgumentException();
        }

    /**
     * A file is measured in bytes by File.length(), a string in chars; the result is 0 when no
     * value is held.
     */
    @Override
    public long getLength() throws SQLException
        {
        if (getValue() instanceof File)
            return ((File)getValue()).length();
        if (getValue() instanceof CharSequence)
            return ((CharSequence)getValue()).length();
        return 0;
        }

    @Override
    public boolean equals(Object o)
        {
        boolean equality = this == o;
        if (!equality && o instanceof LongVarchar)
            {
            equality = super.equals(o);
            }
        return equality;
        }

    @Override
    protected void customFinalize(Object o, boolean temp) throws Throwable
        {
        // Deletes the file only when it was stored as temporary by cutOver; the superclass step
        // always runs.
        try
            {
            if (temp && (o instanceof File))
                ((File)o).delete();
            }
        finally
            {
            super.customFinalize(o, temp);
            }
        }

    @Override
    public Reader getReader() throws IOException, SQLException
        {
        // FileReader here and FileWriter in cutOver both use the default charset, so a spilled
        // file reads back as it was written. Each call opens a new reader, and null is returned
        // when no value is held.
        if (getValue() instanceof File)
            return new FileReader((File)getValue());
        if (getValue() instanceof CharSequence)
            return new StringReader(((CharSequence)getValue()).toString());
        return null;
        }

    @Override
    protected Object customTypedValue(DataTypeConnectionProvider provider, ValueType type, Object arg) throws IOException, SQLException
        {
        switch (type)
            {
            case JDBC:
                return getReader();
            }
        return super.customTypedValue(provider, type, arg);
        }

    public static LongVarcharBuilder getBuilder()
        {
        return getBuilder(32768);
        }

    public static LongVarcharBuilder getBuilder(int initialThresh)
        {
        LongVarchar lv = new LongVarchar();
        return lv.getBuilder0(initialThresh);
        }

    private LongVarcharBuilder getBuilder0(int initialThresh)
        {
        return new LongVarcharBuilder(initialThresh);
        }

    public class LongVarcharBuilder extends LargeVarcharBuilder
        {
        protected LongVarcharBuilder(int initialThresh)
            {
            super(new StringWriter(), initialThresh);
            }

        @Override
        public LongVarcharBuilder write(Reader in) throws IOException
            {
            return (LongVarcharBuilder)super.write(in);
            }

        @Override
        public LongVarchar build() throws IOException
            {
            // Closing a StringWriter has no effect, so toString still returns the text after
            // close; after a cut-over, writer is the FileWriter and closing it completes the file.
            // writer is then cleared, leaving this builder no sink for further writes.
            writer.flush();
            writer.close();
            if (LongVarchar.this.getValue() != null && LongVarchar.this.getValue() instanceof File)
                {
                ((File)LongVarchar.this.getValue()).setReadOnly();
                }
            else
                {
                LongVarchar.this.setValue(writer.toString(), false);
                }
            writer = null;
            return LongVarchar.this;
            }

        @Override
        protected void cutOver() throws IOException
            {
            // move the buffered characters into a temporary file and keep writing there
            writer.flush();
            writer.close();
            StringReader sr = new StringReader(writer.toString());
            File file = File.createTempFile("sqldev", ".tmp");
            file.deleteOnExit();
            // fw is flushed but left open and becomes writer, so later chunks append to the file
            // until build closes it. The true flag marks the file temporary for customFinalize.
            Writer fw = new FileWriter(file);
            copyCharacters(sr, fw);
            fw.flush();
            LongVarchar.this.setValue(file, true);
            writer = fw;
            }
        }
    }
