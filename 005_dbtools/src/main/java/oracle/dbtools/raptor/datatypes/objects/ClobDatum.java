/*
 * Wraps character LOB content held as a JDBC Clob, a character sequence, a file, or text read from
 * a Reader. Reader constructors fill a fresh instance through the inner builder and copy it into
 * this one. constructFrom picks a constructor by the argument's runtime type. An Oracle empty LOB
 * reads as zero characters. Converting to a database value copies any non-Clob text into a new
 * temporary Clob on the caller's connection.
 */
package oracle.dbtools.raptor.datatypes.objects;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.jdbc.OracleConnection;
import oracle.sql.CLOB;
import oracle.sql.Datum;

/**
 * Arguments to ClobDatum constructors can be:
 * <ul type="disc">
 *  <li>{@code java.sql.Clob}</li>
 *  <li>{@code char[]}</li>
 *  <li>{@code java.lang.CharSequence}</li>
 *  <li>{@code java.io.File}</li>
 *  <li>{@code java.io.Reader}</li>
 * </ul>
 */
public class ClobDatum
  extends LongVarchar
{
  /**
   * Builder whose build returns the enclosing ClobDatum; it takes no encoding type, because
   * character data is stored as read.
   */
  public class ClobDatumBuilder
    extends LongVarcharBuilder
  {
    protected ClobDatumBuilder(int chunkSize)
    {
      super(chunkSize);
    }

    @Override
    public ClobDatumBuilder write(Reader in)
      throws IOException
    {
      return (ClobDatumBuilder)super.write(in);
    }

    @Override
    public ClobDatum build()
      throws IOException
    {
      super.build();
      return ClobDatum.this;
    }
  }

  public ClobDatum()
  {
    super();
  }

  protected ClobDatum(Object value)
  {
    super(value);
  }

  protected ClobDatum(ClobDatum other)
  {
    super(other);
  }

  public ClobDatum(Clob value)
    throws SQLException
  {
    super(value);
  }

  /**
   * The text is kept as given, with no hex decoding, unlike the CharSequence path in BlobDatum.
   */
  public ClobDatum(CharSequence value)
  {
    super(value);
  }

  public ClobDatum(File file)
  {
    super(file);
  }

  public ClobDatum(Reader in)
    throws IOException
  {
    // The builder, with default chunk size 32768, fills a new ClobDatum, which then initialises
    // this one through the copy constructor.
    this(getBuilder().write(in).build());
  }

  public ClobDatum(Reader in, int chunkSize)
    throws IOException
  {
    this(getBuilder(chunkSize).write(in).build());
  }

  /**
   * Checks run in order. A char[] and an Oracle Datum both become Strings and take the
   * CharSequence constructor. Any other type, or null, throws IllegalArgumentException.
   */
  public static ClobDatum constructFrom(Object obj)
    throws IOException, SQLException
  {
    if(obj instanceof Clob)
    {
      return new ClobDatum((Clob)obj);
    }
    else if(obj instanceof char[])
    {
      return new ClobDatum(String.valueOf((char[])obj));
    }
    else if(obj instanceof CharSequence)
    {
      return new ClobDatum((CharSequence)obj);
    }
    else if(obj instanceof File)
    {
      return new ClobDatum((File)obj);
    }
    else if(obj instanceof Reader)
    {
      return new ClobDatum((Reader)obj);
    }
    else if(obj instanceof Datum)
    {
      Datum datum = (Datum)obj;
      return new ClobDatum(datum.stringValue());
    }
    else
    {
      throw new IllegalArgumentException();
    }
  }

  @Override
  public long getLength()
    throws SQLException
  {
    // An empty Oracle LOB reports 0 characters without asking the Clob for its length.
    if(getValue() instanceof Clob)
    {
      if(isEmptyLob((Clob)getValue()))
      {
        return 0l;
      }
      return ((Clob)getValue()).length();
    }
    else
    {
      return super.getLength();
    }
  }

  @Override
  public boolean equals(Object obj)
  {
    boolean ret = this == obj;
    // Apart from identity, only another ClobDatum can compare equal.
    if(!ret && obj instanceof ClobDatum)
    {
      ret = super.equals(obj);
    }
    return ret;
  }

  @Override
  public Reader getReader()
    throws IOException, SQLException
  {
    if(getValue() instanceof Clob)
    {
      Clob clob = (Clob)getValue();
      // An empty LOB gives an empty reader rather than the Clob's character stream.
      if(isEmptyLob(clob))
      {
        return new StringReader("");
      }
      return clob.getCharacterStream();
    }
    else
    {
      return super.getReader();
    }
  }

  @Override
  protected Object customTypedValue(DataTypeConnectionProvider connProvider, ValueType valueType, Object hint)
    throws IOException, SQLException
  {
    Writer output = null;
    Object value = getValue();
    switch(valueType)
    {
      case DATUM:
        // An existing Clob is passed through. Otherwise the text from getReader is written from
        // position 1 of a new temporary Clob, which is closed afterwards and returned unfreed.
        if(value instanceof Clob)
        {
          return value;
        }
        else
        {
          Connection conn = connProvider.getValidDataTypeConnection();
          Clob clob = getTemporaryClob(conn);
          // open read-write
          open(clob, 1);
          try
          {
            output = clob.setCharacterStream(1l);
            copyCharacters(getReader(), output);
            output.close();
          }
          finally
          {
            // Close failures are only logged, so they neither replace an exception from the copy
            // nor stop the Clob from being returned.
            try
            {
              close(clob);
            }
            catch(SQLException exc)
            {
              // since we've already finished writing, just log the exception
              Logger.getLogger(ClobDatum.class.getName()).log(Level.WARNING, exc.getLocalizedMessage(), exc);
            }
          }
          return clob;
	}
      default:
        return super.customTypedValue(connProvider, valueType, hint);
    }
  }

  public static ClobDatumBuilder getBuilder()
  {
    return getBuilder(32768);
  }

  private ClobDatumBuilder getBuilder0(int chunkSize)
  {
    return new ClobDatumBuilder(chunkSize);
  }

  /**
   * A new empty ClobDatum owns each builder, so calling build on it returns that fresh instance.
   */
  public static ClobDatumBuilder getBuilder(int chunkSize)
  {
    return new ClobDatum().getBuilder0(chunkSize);
  }

  protected static Clob getTemporaryClob(Connection conn)
    throws SQLException
  {
    if(conn instanceof OracleConnection)
    {
      // Oracle connections use the Oracle temporary CLOB factory; other drivers use JDBC
      // createClob.
      return CLOB.createTemporary(conn, true, 10);
    }
    else
    {
      // jdbc 4.0 method
      return conn.createClob();
    }
  }

  protected static Clob getEmptyClob(Connection conn)
    throws SQLException
  {
    if(conn instanceof OracleConnection)
    {
      // Non-Oracle connections get a temporary Clob in place of an empty locator.
      return CLOB.getEmptyCLOB();
    }
    else
    {
      return getTemporaryClob(conn);
    }
  }

  protected static boolean isEmptyLob(Clob clob)
    throws SQLException
  {
    // A Clob that is not an Oracle CLOB never counts as empty.
    if(clob instanceof CLOB)
    {
      return ((CLOB)clob).isEmptyLob();
    }
    else
    {
      return false;
    }
  }

  protected static void open(Clob blob, int mode)
    throws SQLException
  {
    if(blob instanceof CLOB)
    {
      CLOB c = (CLOB)blob;
      // Skips empty or already open CLOBs, so a repeated open does nothing.
      if(!c.isEmptyLob() && !c.isOpen())
      {
        c.open(mode);
      }
    }
  }

  protected static void close(Clob clob)
    throws SQLException
  {
    if(clob instanceof CLOB)
    {
      CLOB c = (CLOB)clob;
      // Only a non-empty Oracle CLOB that is open gets closed.
      if(!c.isEmptyLob() && c.isOpen())
      {
        c.close();
      }
    }
  }

  protected static void free(Clob clob)
    throws SQLException
  {
    if(clob instanceof CLOB)
    {
      CLOB c = (CLOB)clob;
      // A temporary Oracle CLOB is released only when it is closed; free() then runs for every
      // Clob.
      if(c.isTemporary() && !c.isOpen())
      {
        c.freeTemporary();
      }
    }
    clob.free();
  }
}
