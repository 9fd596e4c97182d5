package oracle.dbtools.raptor.datatypes.objects;

import java.io.IOException;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.datatypes.DataType;
import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.StringType;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.marshall.DataValueMarshallHandler;
import oracle.dbtools.raptor.datatypes.util.StringValue;

import org.xml.sax.SAXException;

/**
 * A large value (character or binary) held in memory, in a file or in a LOB. A value marked temporary
 * (e.g. a temporary file the value was spilled to) is released by {@link #customFinalize(Object, boolean)}
 * once the datum is no longer used.
 */
public abstract class LargeDatum
{
  /**
   * Builds the value of the enclosing datum from data written in pieces. Once more than the threshold
   * has been written, {@link #cutOver()} is called once, so that the builder can move the data written
   * so far to another store (e.g. a temporary file) and write on there.
   */
  public abstract class LargeDatumBuilder
  {
    /**
     * A negative threshold never cuts over; held as long so that length + count is added without
     * int overflow.
     */
    protected final long threshold;
    protected long length;
    private boolean cutOver;

    protected LargeDatumBuilder(int threshold)
    {
      this.threshold = threshold;
      this.length = 0;
      this.cutOver = false;
    }

    /**
     * Cuts over when writing <em>count</em> more would take the length past the threshold.
     */
    protected void checkForCutOver(int count)
      throws IOException
    {
      // Example: threshold 100, length 90, count 20 gives 110 > 100, so the builder cuts over
      // before writing.
      if(!cutOver && threshold >= 0 && length + count > threshold)
      {
        // The flag is set before the call, so cutOver() runs at most once, even if it throws.
        cutOver = true;
        cutOver();
      }
    }

    protected abstract void cutOver()
      throws IOException;

    /**
     * Completes the value.
     * @return the enclosing datum
     */
    public abstract LargeDatum build()
      throws IOException;
  }

  private Object value;
  private boolean temp;

  protected LargeDatum()
  {
    this((Object)null);
  }

  protected LargeDatum(Object value)
  {
    this.value = value;
    this.temp = false;
  }

  /**
   * Shares the value of <em>other</em>; the value is not marked temporary here, so only <em>other</em>
   * releases it.
   */
  protected LargeDatum(LargeDatum other)
  {
    this(other.value);
  }

  public Object getValue()
  {
    return value;
  }

  /**
   * temp marks a value this datum owns and must release in customFinalize.
   */
  protected void setValue(Object value, boolean temp)
  {
    this.value = value;
    this.temp = temp;
  }

  public abstract long getLength()
    throws SQLException;

  public final StringValue getStringValue(StringType type, int maxLength)
  {
    return customStringValue(type, maxLength);
  }

  /**
   * By default every string type is the DEFAULT one, which is the value's own text.
   */
  protected StringValue customStringValue(StringType type, int maxLength)
  {
    switch(type)
    {
      case DEFAULT:
        return new StringValue(value == null ? null : value.toString());
      default:
        // Any other type falls back to DEFAULT, so a subclass that overrides only some types still
        // gets text for the rest.
        return customStringValue(StringType.DEFAULT, maxLength);
    }
  }

  public final Object getTypedValue(DataTypeConnectionProvider connProvider, ValueType valueType, Object hint)
    throws IOException, SQLException
  {
    return customTypedValue(connProvider, valueType, hint);
  }

  /**
   * By default every value type is the DEFAULT one, which is this datum.
   */
  protected Object customTypedValue(DataTypeConnectionProvider connProvider, ValueType valueType, Object hint)
    throws IOException, SQLException
  {
    return this;
  }

  public abstract void marshallToXml(DataType type, DataValueMarshallHandler handler, String elementName)
    throws SAXException;

  /**
   * Releases the value; <em>temp</em> tells whether the datum owns it.
   */
  protected void customFinalize(Object value, boolean temp)
    throws Throwable
  {
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void finalize()
    throws Throwable
  {
    try
    {
      // The current value and flag are passed; a failure is only logged, so super.finalize() still
      // runs.
      customFinalize(value, temp);
    }
    catch(Throwable t)
    {
      Logger.getLogger(getClass().getName()).log(Level.WARNING, t.getLocalizedMessage(), t);
    }
    finally
    {
      super.finalize();
    }
  }

}
