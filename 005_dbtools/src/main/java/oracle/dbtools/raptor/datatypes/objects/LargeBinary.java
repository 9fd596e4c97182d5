/*
 * Shared base for binary LOB values. It builds content from raw bytes or encoded text, compares
 * values by content, renders them as hex or BASE64 text, and exports the bytes to streams, Blobs
 * or files. Every read here goes through the subclass's getInputStream. The inner builder decodes
 * text with a decoder picked by encoding type. It writes bytes through a stream that starts on an
 * in-memory buffer and re-reads ostream after each checkForCutOver call. Text passed as char
 * arrays is banked so that the decoder only sees whole decode blocks.
 */
package oracle.dbtools.raptor.datatypes.objects;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.datatypes.DataType;
import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeEncodingException;
import oracle.dbtools.raptor.datatypes.DataTypeIOException;
import oracle.dbtools.raptor.datatypes.DataTypeSQLException;
import oracle.dbtools.raptor.datatypes.StringType;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.marshall.DataValueMarshallHandler;
import oracle.dbtools.raptor.datatypes.marshall.DataValueMarshallWriter;
import oracle.dbtools.raptor.datatypes.util.CappedFilterWriter;
import oracle.dbtools.raptor.datatypes.util.StringValue;
import oracle.dbtools.util.encoding.BASE64Encoding;
import oracle.dbtools.util.encoding.Decoder;
import oracle.dbtools.util.encoding.EncodingException;
import oracle.dbtools.util.encoding.EncodingFactory;
import oracle.dbtools.util.encoding.EncodingType;
import oracle.dbtools.util.encoding.HEXEncoding;
import oracle.dbtools.util.encoding.MimeType;

import org.xml.sax.SAXException;

public abstract class LargeBinary
  extends LargeDatum
{
  /**
   * Accumulates decoded or raw bytes; calls are chained and finished with the subclass build.
   */
  public abstract class LargeBinaryBuilder
    extends LargeDatumBuilder
  {
    protected final Decoder decoder;
    protected final int decoderBlockSize;
    protected OutputStream ostream;
    /**
     * Holds trailing characters that did not fill a decode block, so a block split across two
     * write calls is still decoded whole; banked counts them.
     */
    private char[] charBank;
    private int banked;
    /**
     * Every builder write path ends here, so each byte is counted in length and lands in whatever
     * ostream currently is.
     */
    protected OutputStream switchableStream;

    protected LargeBinaryBuilder(EncodingType encodingType, int chunkSize)
    {
      super(chunkSize);
      decoder = EncodingFactory.getDecoder(encodingType, MimeType.MIME_TEXT);
      decoderBlockSize = decoder.getDecodeBlocksize();
      charBank = new char[decoderBlockSize];
      banked = 0;
      // Output starts in memory.
      ostream = new ByteArrayOutputStream();
      switchableStream = new FilterOutputStream(ostream)
      {
        @Override
        public void write(int b)
          throws IOException
        {
          // The pending byte is reported to checkForCutOver before writing, and out is then
          // pointed at the current ostream, so a stream swapped in by the check receives the byte.
          // FilterOutputStream's array write calls this method once per byte, so length counts
          // every byte.
          checkForCutOver(1);
          out = ostream;
          super.write(b);
          length++;
        }

        @Override
        public void flush()
          throws IOException
        {
          // The old target is flushed before the check and the current ostream afterwards, so both
          // sides of any swap are flushed.
          super.flush();
          checkForCutOver(0);
          out = ostream;
          super.flush();
        }

        @Override
        public void close()
          throws IOException
        {
          // Flushes through the override so pending bytes reach the current ostream before it is
          // closed.
          flush();
          super.close();
        }
      };
    }

    /**
     * Example with a block size of 4: with banked 0 and len 10, 8 chars are decoded now and 2 are
     * banked. A following call with len 3 tops the bank up to 4, decodes it, and banks the last
     * char. A call too short to fill the bank only banks and returns.
     */
    public LargeBinaryBuilder write(char cbuf[], int off, int len)
      throws IOException, EncodingException
    {
      int mark = off;
      int endMark = off + len;
      int remaining = len;
      if(banked > 0)
      {
        if(banked < decoderBlockSize)
        {
          while(banked < decoderBlockSize && mark < endMark)
          {
            charBank[banked++] = cbuf[mark++];
            remaining--;
          }
        }
        if(banked < decoderBlockSize)
        {
          return this;
        }
        else
        {
          writeBank();
        }
      }
      // Only whole blocks are decoded now; the excess waits in the bank for the next call.
      int excess = remaining % decoderBlockSize;
      int sendable = remaining - excess;
      if(sendable > 0)
      {
        write(new CharArrayReader(cbuf, mark, sendable));
      }
      if(excess > 0)
      {
        int bankMark = mark + sendable;
        for(int i = 0; i < excess; i++)
        {
          charBank[banked++] = cbuf[bankMark + i];
        }
      }
      return this;
    }

    public LargeBinaryBuilder write(Reader textData)
      throws IOException, EncodingException
    {
      // The whole reader is decoded straight into switchableStream, bypassing the char bank.
      decoder.decodeStream(textData, switchableStream);
      return this;
    }

    public LargeBinaryBuilder write(byte[] binaryData, int offset, int len)
      throws IOException
    {
      switchableStream.write(binaryData, offset, len);
      return this;
    }

    public LargeBinaryBuilder write(InputStream binaryData)
      throws IOException
    {
      // Reads in 2400-byte chunks until end of stream; the input stream is left open.
      byte[] chunk = new byte[2400];
      int i = binaryData.read(chunk);
      while(i != -1)
      {
        write(chunk, 0, i);
        i = binaryData.read(chunk);
      }
      return this;
    }

    private void writeBank()
      throws IOException, EncodingException
    {
      // Does nothing when the bank is empty; after decoding, the bank is reset for the next
      // partial block.
      if(banked > 0)
      {
        write(new CharArrayReader(charBank, 0, banked));
        banked = 0;
      }
    }
  }

  /**
   * Prefills the compare buffers before the first read.
   */
  protected static final byte FILL_BYTE = (byte)0;

  public LargeBinary()
  {
    super();
  }

  protected LargeBinary(Object value)
  {
    super(value);
  }

  protected LargeBinary(LargeBinary other)
  {
    super(other);
  }

  /**
   * Copies every byte and flushes, but leaves out open for the caller.
   */
  public OutputStream exportTo(OutputStream out)
    throws IOException, SQLException
  {
    copyBytes(getInputStream(), out);
    out.flush();
    return out;
  }

  public Blob exportTo(Blob blob)
    throws IOException, SQLException
  {
    // Writes from position 1, the first byte in JDBC numbering, and closes only the Blob's stream,
    // not the Blob.
    OutputStream out = blob.setBinaryStream(1l);
    exportTo(out);
    out.close();
    return blob;
  }

  public File exportTo(File file)
    throws IOException, SQLException
  {
    exportToObject(file);
    return file;
  }

  /**
   * Because the parameter is typed Object, this always goes through exportToObject, which picks
   * the target by runtime type.
   */
  public Object exportTo(Object ref)
    throws IOException, SQLException
  {
    return exportToObject(ref);
  }

  protected Object exportToObject(Object ref)
    throws IOException, SQLException
  {
    // A null or unsupported target throws IllegalArgumentException.
    if(ref instanceof OutputStream)
    {
      return exportTo((OutputStream)ref);
    }
    else if(ref instanceof Blob)
    {
      return exportTo((Blob)ref);
    }
    else if(ref instanceof File)
    {
      // The file stream is opened here, so it is closed here even if the copy fails.
      OutputStream out = new FileOutputStream((File)ref);
      try
      {
        exportTo(out);
      }
      finally
      {
        out.close();
      }
      return ref;
    }
    else
    {
      throw new IllegalArgumentException();
    }
  }

  @Override
  public boolean equals(Object obj)
  {
    boolean ret = this == obj;
    try
    {
      if(!ret && obj instanceof LargeBinary)
      {
        LargeBinary other = (LargeBinary)obj;
        // Lengths are compared first, so content is read only for equal-sized values. Identical or
        // both-null values match without reading.
        ret = getLength() == other.getLength()
	      && (
                   (getValue() == other.getValue())
		|| ((getValue() == null) && (other.getValue() == null))
                || ((getValue() != null) && (other.getValue() != null) && compareData(getInputStream(), other.getInputStream()))
	      );
      }
    }
    catch(Exception exc)
    {
      // Any failure while comparing is logged, and the values are then treated as unequal unless
      // they are the same object.
      Logger.getLogger(getClass().getName()).log(Level.WARNING, exc.getLocalizedMessage(), exc);
    }
    return ret;
  }

  public abstract InputStream getInputStream()
    throws IOException, SQLException;

  /**
   * {@inheritDoc}
   * If <em>type</em> is DEFAULT, HEX format is used for the encoding and the result is capped
   * at <em>maxLength</em> characters. If reading the data fails once <em>maxLength</em>
   * characters have already been encoded, the capped string is returned, otherwise the
   * exception is propagated.
   */
  @Override
  protected StringValue customStringValue(StringType type, int maxLength)
  {
    switch(type)
    {
      case DEFAULT:
      {
        StringValue sval = null;
        try
	{
          // Hex text goes through a writer capped at maxLength, so only the first maxLength
          // characters are kept.
          HEXEncoding encoder = (HEXEncoding)EncodingFactory.getEncoder(EncodingType.ENCODING_HEX, MimeType.MIME_TEXT);
	  StringWriter stringWriter = new StringWriter();
	  Writer out = new BufferedWriter(stringWriter);
          Writer writer = new CappedFilterWriter(out, maxLength);
	  InputStream binaryData = getInputStream();
	  try
	  {
	    encoder.encode(binaryData, writer);
	  }
	  finally
	  {
	    try
	    {
	      writer.flush();
	      // Pairs the captured text with the encoded length of the whole value, computed from
	      // getLength rather than from what was captured.
	      sval = new StringValue(stringWriter.toString(), encoder.getEncodeLength(getLength()));
	    }
	    catch(IOException exc)
	    {
              Logger.getLogger(getClass().getName()).log(Level.WARNING, exc.getLocalizedMessage(), exc);
	    }
	    try
	    {
	      binaryData.close();
	    }
	    catch(IOException exc)
	    {
	      Logger.getLogger(getClass().getName()).log(Level.WARNING, exc.getLocalizedMessage(), exc);
	    }
	  }
	}
	catch(SQLException exc)
	{
          // sval is set in the finally block before this runs. The error is swallowed only if a
          // value exists, maxLength is non-negative, and the text already reached maxLength.
          // Example: with maxLength 100, a failure after 100 hex chars returns those chars, while
          // a failure after 60 rethrows.
          if(sval == null || maxLength < 0 || sval.toString().length() < maxLength)
          {
            throw new DataTypeSQLException(exc);
          }
	}
	catch(IOException exc)
	{
          if(sval == null || maxLength < 0 || sval.toString().length() < maxLength)
          {
            throw new DataTypeIOException(exc);
          }
	}
	catch(EncodingException exc)
	{
          // Encoding errors are always rethrown, whatever text was captured.
          throw new DataTypeEncodingException(exc);
	}
        return sval;
      }
      default:
        return super.customStringValue(type, maxLength);
    }
  }

  @Override
  protected Object customTypedValue(DataTypeConnectionProvider connProvider, ValueType valueType, Object hint)
    throws IOException, SQLException
  {
    switch(valueType)
    {
      case TARGET:
        // For TARGET the hint is the destination, dispatched through exportTo(Object).
        return exportTo(hint);
      default:
        return super.customTypedValue(connProvider, valueType, hint);
    }
  }

  /**
   * @param type        the representation type
   * @param handler     the <em>DataValueMarshallHandler</em> to which the content events should
   *                    be reported
   * @param elementName the element name under which the value should be marshalled
   */
  @Override
  public void marshallToXml(DataType type, DataValueMarshallHandler handler, String elementName)
    throws SAXException
  {
    try
    {
      BASE64Encoding encoder = (BASE64Encoding)EncodingFactory.getEncoder(EncodingType.ENCODING_BASE64, MimeType.MIME_TEXT);
      // The 2400-char buffer batches encoded text before it reaches the marshall writer, which
      // reports it to handler under elementName.
      Writer writer = new BufferedWriter(new DataValueMarshallWriter(type, handler, elementName), 2400);
      InputStream binaryData = getInputStream();
      try
      {
        encoder.encode(binaryData, writer);
      }
      finally
      {
        try
        {
          binaryData.close();
        }
        catch(IOException exc)
        {
          Logger.getLogger(getClass().getName()).log(Level.WARNING, exc.getLocalizedMessage(), exc);
        }
      }
      // Pushes the buffered tail of the BASE64 text to the handler; without this the last
      // characters would remain in the buffer.
      writer.flush();
    }
    catch(SQLException exc)
    {
      throw new DataTypeSQLException(exc);
    }
    catch(IOException exc)
    {
      throw new DataTypeIOException(exc);
    }
    catch(EncodingException exc)
    {
      throw new DataTypeEncodingException(exc);
    }
  }

  /**
   * This method copies from <em>in</em> the default number of bytes (2400 bytes) to <em>out</em>.
   * The <em>in</em> and <em>out</em> streams should be closed <em>outside</em>
   * of the method.
   * @param in         the <em>InputStream</em> from which bytes are being copied.
   * @param out        the <em>OutputStream</em> to which bytes are being copied.
   * @exception IOException    an I/O error occurs with either the input or output
   *                           streams
   */
  public static void copyBytes(InputStream in, OutputStream out)
    throws IOException
  {
    copyBytes(in, out, 2400);
  }

  /**
   * This method copies from <em>in</em> the number of bytes defined by the
   * <em>bufSize</em> to <em>out</em>. The <em>in</em> and <em>out</em>
   * streams should be closed <em>outside</em> of the method.
   * @param in         the <em>InputStream</em> from which bytes are being copied.
   * @param out        the <em>OutputStream</em> to which bytes are being copied.
   * @param bufSize    buffer size
   * @exception IOException    an I/O error occurs with either the input or output
   *                           streams
   */
  public static void copyBytes(InputStream in, OutputStream out, int bufSize)
    throws IOException
  {
    // Writes exactly the count each read returned, until read gives -1; neither stream is closed.
    byte[] buffer = new byte[bufSize];
    int i = in.read(buffer);
    while(i != -1)
    {
      out.write(buffer, 0, i);
      i = in.read(buffer);
    }
  }

  /**
   * Compares the data of the given streams.
   */
  public static boolean compareData(InputStream in1, InputStream in2)
    throws IOException
  {
    // Both streams are read in 2400-byte chunks and the whole buffers are compared, continuing
    // only while both reads return the same count.
    byte[] buf1 = new byte[2400];
    byte[] buf2 = new byte[2400];
    Arrays.fill(buf1, FILL_BYTE);
    Arrays.fill(buf2, FILL_BYTE);
    int read1 = in1.read(buf1);
    int read2 = in2.read(buf2);
    while(read1 != -1 && read2 != -1 && read1 == read2)
    {
      if(!Arrays.equals(buf1, buf2))
      {
        return false;
      }
      read1 = in1.read(buf1);
      read2 = in2.read(buf2);
    }
    // True only when both streams end on the same read. Example: two 3000-byte streams each read
    // 2400 and then 600 bytes, then both return -1. If two reads return different counts, the loop
    // stops and the result is false.
    return read1 == read2;
  }
}
