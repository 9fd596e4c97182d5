/*
 * Wraps binary LOB content held as a JDBC Blob, a byte array, a file, or bytes collected from a
 * stream or hex text. Stream, reader and text constructors fill a fresh instance through the inner
 * builder, then pass that built datum to the protected copy constructor to initialise this one.
 * constructFrom picks a constructor by the argument's runtime type. When reading, an Oracle empty
 * LOB counts as zero bytes. Converting to a database value writes any non-Blob content into a new
 * temporary Blob on the caller's connection. The static open and close helpers act only on Oracle
 * BLOBs.
 */
package oracle.dbtools.raptor.datatypes.objects;

import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.util.encoding.EncodingException;
import oracle.dbtools.util.encoding.EncodingType;
import oracle.jdbc.OracleConnection;
import oracle.sql.BLOB;
import oracle.sql.Datum;

/**
 * Arguments to BlobDatum constructors can be:
 * <ul type="disc">
 *  <li>{@code java.sql.Blob}</li>
 *  <li>{@code byte[]}</li>
 *  <li>{@code java.io.InputStream}</li>
 *  <li>{@code char[]}</li>
 *  <li>{@code java.lang.CharSequence}</li>
 *  <li>{@code java.io.File}</li>
 *  <li>{@code java.io.Reader}</li>
 * </ul>
 * For char, CharSequence, or Reader data, the character data is decoded from HEX.
 */
public class BlobDatum
  extends LongBinary
{
  /**
   * Builder whose build returns the enclosing BlobDatum instance, so it must come from getBuilder,
   * which creates that instance; the overrides only narrow return types so calls can be chained.
   */
  public class BlobDatumBuilder
    extends LongBinaryBuilder
  {
    protected BlobDatumBuilder(EncodingType encodingType, int chunkSize)
    {
      super(encodingType, chunkSize);
    }

    @Override
    public BlobDatumBuilder write(Reader textData)
      throws IOException, EncodingException
    {
      return (BlobDatumBuilder)super.write(textData);
    }

    @Override
    public BlobDatumBuilder write(InputStream binaryData)
      throws IOException
    {
      return (BlobDatumBuilder)super.write(binaryData);
    }

    /**
     * Lets the inherited build finish, then hands back the outer datum this builder belongs to
     * rather than a new object.
     */
    @Override
    public BlobDatum build()
      throws IOException
    {
      super.build();
      return BlobDatum.this;
    }
  }

  public BlobDatum()
  {
    super();
  }

  protected BlobDatum(Object value)
  {
    super(value);
  }

  protected BlobDatum(BlobDatum other)
  {
    super(other);
  }

  public BlobDatum(Blob value)
    throws SQLException
  {
    super(value);
  }

  public BlobDatum(byte[] value)
  {
    super(value);
  }

  public BlobDatum(File file)
  {
    super(file);
  }

  public BlobDatum(InputStream in)
    throws IOException
  {
    // 32768 is the default chunk size passed to the builder, the same default every other overload
    // in this class uses.
    this(in, 32768);
  }

  public BlobDatum(InputStream in, int chunkSize)
    throws IOException
  {
    // Raw bytes need no decoding, so ENCODING_NONE is used; the built datum then initialises this
    // one through the copy constructor.
    this(getBuilder(EncodingType.ENCODING_NONE, chunkSize).write(in).build());
  }

  public BlobDatum(CharSequence str)
    throws IOException, EncodingException
  {
    this(str, 32768);
  }

  public BlobDatum(CharSequence str, int chunkSize)
    throws IOException, EncodingException
  {
    // The text is decoded as hex, so it must consist of hex digits; bad input surfaces as an
    // EncodingException.
    this(getBuilder(EncodingType.ENCODING_HEX, chunkSize).write(new StringReader(str.toString())).build());
  }

  public BlobDatum(char[] value)
    throws IOException, EncodingException
  {
    this(value, 32768);
  }

  public BlobDatum(char[] value, int chunkSize)
    throws IOException, EncodingException
  {
    this(getBuilder(EncodingType.ENCODING_HEX, chunkSize).write(new CharArrayReader(value)).build());
  }

  public BlobDatum(Reader in)
    throws IOException, EncodingException
  {
    this(in, 32768);
  }

  public BlobDatum(Reader in, int chunkSize)
    throws IOException, EncodingException
  {
    this(getBuilder(EncodingType.ENCODING_HEX, chunkSize).write(in).build());
  }

  /**
   * Checks run in order, so a Blob is matched first. A char[] becomes a String and so takes the
   * hex CharSequence path, as does an Oracle Datum through stringValue. Any other type, including
   * null, throws IllegalArgumentException.
   */
  public static BlobDatum constructFrom(Object obj)
    throws IOException, SQLException, EncodingException
  {
    if(obj instanceof Blob)
    {
      return new BlobDatum((Blob)obj);
    }
    else if(obj instanceof byte[])
    {
      return new BlobDatum((byte[])obj);
    }
    else if(obj instanceof InputStream)
    {
      return new BlobDatum((InputStream)obj);
    }
    else if(obj instanceof char[])
    {
      return new BlobDatum(String.valueOf((char[])obj));
    }
    else if(obj instanceof CharSequence)
    {
      return new BlobDatum((CharSequence)obj);
    }
    else if(obj instanceof File)
    {
      return new BlobDatum((File)obj);
    }
    else if(obj instanceof Reader)
    {
      return new BlobDatum((Reader)obj);
    }
    else if(obj instanceof Datum)
    {
      Datum datum = (Datum)obj;
      return new BlobDatum(datum.stringValue());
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
    // An Oracle empty LOB locator reports length 0 without querying the Blob; non-Blob values
    // defer to the superclass.
    if(getValue() instanceof Blob)
    {
      if(isEmptyLob((Blob)getValue()))
      {
        return 0l;
      }
      return ((Blob)getValue()).length();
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
    // Apart from the same object, only another BlobDatum can be equal, even where the superclass
    // comparison alone would accept some other LargeBinary.
    if(!ret && obj instanceof BlobDatum)
    {
      ret = super.equals(obj);
    }
    return ret;
  }

  @Override
  public InputStream getInputStream()
    throws IOException, SQLException
  {
    if(getValue() instanceof Blob)
    {
      Blob blob = (Blob)getValue();
      // An empty LOB yields a zero-length stream instead of the Blob's own binary stream.
      if(isEmptyLob(blob))
      {
        return new ByteArrayInputStream(new byte[0]);
      }
      return blob.getBinaryStream();
    }
    else
    {
      return super.getInputStream();
    }
  }

  @Override
  protected Object customTypedValue(DataTypeConnectionProvider connProvider, ValueType valueType, Object hint)
    throws IOException, SQLException
  {
    OutputStream output = null;
    Object value = getValue();
    switch(valueType)
    {
      case DATUM:
        // A value that is already a Blob is returned as is; anything else is copied into a new
        // temporary Blob made on the provider's connection.
        if(value instanceof Blob)
        {
          return value;
        }
        else
        {
          Connection conn = connProvider.getValidDataTypeConnection();
          Blob blob = getTemporaryBlob(conn);
          // open read-write
          open(blob, 1);
          try
          {
            // JDBC LOB positions start at 1, so this fills the Blob from its first byte with
            // everything getInputStream supplies.
            output = blob.setBinaryStream(1l);
            copyBytes(getInputStream(), output);
            output.close();
          }
          finally
          {
            // The Blob is closed whether or not the copy succeeded; a close failure is only
            // logged, so it cannot replace an exception from the copy or stop the Blob from being
            // returned.
            try
            {
              close(blob);
            }
            catch(SQLException exc)
            {
              // since we've already finished writing, just log the exception
              Logger.getLogger(ClobDatum.class.getName()).log(Level.WARNING, exc.getLocalizedMessage(), exc);
            }
          }
          // The temporary Blob goes back to the caller; this method does not free it.
          return blob;
	}
      default:
        return super.customTypedValue(connProvider, valueType, hint);
    }
  }

  /**
   * The no-argument builder uses BASE64 decoding through getBuilder(int), unlike the constructors,
   * which request HEX or no encoding explicitly.
   */
  public static BlobDatumBuilder getBuilder()
  {
    return getBuilder(32768);
  }

  public static BlobDatumBuilder getBuilder(EncodingType encodingType, int chunkSize)
  {
    // Each call creates a new empty BlobDatum to own the builder, so every builder fills a
    // distinct datum.
    return new BlobDatum().getBuilder0(encodingType, chunkSize);
  }

  public static BlobDatumBuilder getBuilder(EncodingType encodingType)
  {
    return getBuilder(encodingType, 32768);
  }

  public static BlobDatumBuilder getBuilder(int chunkSize)
  {
    return new BlobDatum().getBuilder0(EncodingType.ENCODING_BASE64, chunkSize);
  }

  private BlobDatumBuilder getBuilder0(EncodingType encodingType, int chunkSize)
  {
    return new BlobDatumBuilder(encodingType, chunkSize);
  }

  protected static Blob getTemporaryBlob(Connection conn)
    throws SQLException
  {
    if(conn instanceof OracleConnection)
    {
      // On an Oracle connection the Oracle temporary BLOB factory is used; other drivers get the
      // JDBC createBlob.
      return BLOB.createTemporary(conn, true, 10);
    }
    else
    {
      // jdbc 4.0 method
      return conn.createBlob();
    }
  }

  protected static Blob getEmptyBlob(Connection conn)
    throws SQLException
  {
    if(conn instanceof OracleConnection)
    {
      // Oracle connections get an empty LOB locator; any other connection falls back to a
      // temporary Blob.
      return BLOB.getEmptyBLOB();
    }
    else
    {
      return getTemporaryBlob(conn);
    }
  }

  protected static boolean isEmptyLob(Blob blob)
    throws SQLException
  {
    // Only Oracle BLOBs can report being empty; any other Blob counts as non-empty.
    if(blob instanceof BLOB)
    {
      return ((BLOB)blob).isEmptyLob();
    }
    else
    {
      return false;
    }
  }

  protected static void open(Blob blob, int mode)
    throws SQLException
  {
    if(blob instanceof BLOB)
    {
      BLOB b = (BLOB)blob;
      // Empty LOBs and already open BLOBs are skipped, so a repeated open does nothing.
      if(!b.isEmptyLob() && !b.isOpen())
      {
        b.open(mode);
      }
    }
  }

  protected static void close(Blob blob)
    throws SQLException
  {
    if(blob instanceof BLOB)
    {
      BLOB b = (BLOB)blob;
      // Mirrors open: only a non-empty Oracle BLOB that is currently open gets closed.
      if(!b.isEmptyLob() && b.isOpen())
      {
        b.close();
      }
    }
  }

  protected static void free(Blob blob)
    throws SQLException
  {
    if(blob instanceof BLOB)
    {
      BLOB b = (BLOB)blob;
      // An Oracle temporary BLOB is released only when it is not open; free() then runs for every
      // Blob type.
      if(b.isTemporary() && !b.isOpen())
      {
        b.freeTemporary();
      }
    }
    blob.free();
  }
}
