package oracle.dbtools.raptor.datatypes.oracle.sql;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Arrays;

import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.impl.DataValueInternal;
import oracle.dbtools.util.encoding.BASE64Encoding;
import oracle.dbtools.util.encoding.EncodingException;
import oracle.dbtools.util.encoding.EncodingFactory;
import oracle.dbtools.util.encoding.EncodingType;
import oracle.dbtools.util.encoding.MimeType;
import oracle.jdbc.OracleTypes;

/**
 * ORACLE ROWID data type
 * 
 */
public class ROWID extends Datum
{

  protected ROWID(DataTypeContext context, TypeMetadata typeMetadata)
  {
    super(context, typeMetadata);
  }

  @Override
  protected Object customTypedValue(DataTypeConnectionProvider connectionProvider,
      DataValueInternal dataValue, ValueType valueType, Object typedValue)
  {
    Object oracleValue = null;
    switch (valueType)
    {
    case JDBC:
      // JDBC values are produced by the DEFAULT branch, so JDBC and DEFAULT both yield an
      // oracle.sql.ROWID and only other value types reach the superclass.
      oracleValue = customTypedValue(connectionProvider, dataValue,
          ValueType.DEFAULT, typedValue);
      break;
    default:
      oracleValue = super.customTypedValue(connectionProvider, dataValue,
          valueType, typedValue);
    }
    return oracleValue;
  }

  @Override
  protected Class customTypedClass(DataTypeConnectionProvider connectionProvider,
      ValueType valueType)
  {
    Class clazz = null;
    switch (valueType)
    {
    case DEFAULT:
      clazz = oracle.sql.ROWID.class;
      break;
    default:
      clazz = super.customTypedClass(connectionProvider, valueType);
      break;
    }
    return clazz;
  }

  @Override
  protected int customSqlDataType(ValueType valueType)
  {
    int type = 0;
    switch (valueType)
    {
    case DATUM:
      type = OracleTypes.ROWID;
      break;
    default:
      type = super.customSqlDataType(valueType);
    }
    return type;
  }

  @Override
  protected Object customInternalValue(
      DataTypeConnectionProvider connectionProvider, Object value)
  {
    if (value instanceof oracle.sql.ROWID)
    {
      value = (oracle.sql.ROWID) value;
    } 
    else if (value instanceof byte[])
    {
      // The array is copied so later changes to the caller's bytes cannot alter the stored ROWID.
      oracle.sql.ROWID rowid = new oracle.sql.ROWID(Arrays.copyOf(
          (byte[]) value, ((byte[]) value).length));
      value = rowid;
    }
    else
    {
      // assume a string like:
      //   AAAIy0AAEAAAJ0sAAZ
      //   000006B0.03C1.0000
      oracle.sql.ROWID rowid = new oracle.sql.ROWID(String.valueOf(value)
          .getBytes());
      value = rowid;
    }
    return value;
  }

  @Override
  protected boolean customRequiresConnection()
  {
    return true;
  }

  /**
   * Decode Row ID
   * 
   * @param dataValue
   *                  data value to be decoded
   * @return ROWID in binary
   * @throws IOException
   * @throws EncodingException
   */
  public static byte[] decodeRowId(Object dataValue) throws IOException,
      EncodingException {
    // String.valueOf turns a null argument into the text "null", which then goes to the
    // extended-format decoder rather than throwing here.
    return decodeRowId(String.valueOf(dataValue));
  }

  /**
   * Decode Row ID
   * 
   * @param rowId
   *                  RowId to decoded
   * @return ROWID in binary
   * @throws IOException
   * @throws EncodingException
   */
  public static byte[] decodeRowId(String rowId) throws IOException,
      EncodingException {
    byte[] binaryRowId = null;
    // oracle7: 000006B0.03C1.0000
    if (rowId.contains(".")) {
      // Any dot selects the dotted hex layout; every other string is read as the 18-character
      // base64 layout.
      binaryRowId = decodeOracle7RowId(rowId.toCharArray());
    } else {
      binaryRowId = decodeOracle8RowId(rowId.toCharArray());
    }
    return binaryRowId;
  }

  /**
   * Encode binary ROWID
   * @param binaryRowId   ROWID in binary
   * @return  ROWID in String format
   * @throws IOException
   * @throws EncodingException
   */
  public static String encodeRowId(byte[] binaryRowId) throws IOException,
      EncodingException {
    String rowId = null;
    // 8 bytes: oracle 7 ROWID
    if (binaryRowId.length == 8) {
      rowId = encodeOracle7RowId(binaryRowId);
    } else {
      rowId = encodeOracle8RowId(binaryRowId);
    }
    return rowId;
  }

  /**
   * Decode Row ID
   * 
   * @param rowId
   *                 ROWID in string format 
   * @return  ROWID in binary
   * @throws IOException
   * @throws EncodingException
   */
  public static byte[] decodeOracle8RowId(char[] rowId) throws IOException,
      EncodingException {
    // base64: AAAIy0 AAE AAAJ0s AAZ

    // decode oracle 8 rowid (doesn't bother with decoding IDs here)

    BASE64Encoding base64 = (BASE64Encoding) EncodingFactory.getDecoder(
        EncodingType.ENCODING_BASE64, MimeType.MIME_TEXT);

    // Block 1 (first 6 chars =  AAAIy0)  with 2 leading AA
    int k = 0;
    int n = 0;
    char[] c = new char[8];
    // Two pad characters make 8 base64 chars, which decode to 6 bytes; the first two are always
    // zero and are skipped below.
    c[k++] = 'A';
    c[k++] = 'A';
    while (n < 6)
    {
      c[k++] = rowId[n++];
    }
    byte[] index = base64.decodeToByteArray(c);
    
    // Block 2 (A-E6) with trailing A and =
    c = new char[4];
    k = 0;
    // The loops resume at the index where the previous block stopped, so the input must be at
    // least 18 characters; a shorter array throws ArrayIndexOutOfBoundsException.
    n++;
    while (n < 9)
    {
      c[k++] = rowId[n++];
    }
    // Three real chars plus a pad 'A' and '=' decode to 2 bytes; the low 4 bits of the second byte
    // are always zero here.
    c[k++] = 'A';
    c[k++] = '=';
    byte[] file = base64.decodeToByteArray(c);

    // Block 3 (W7AA) with no leading or trailing
    c = new char[4];
    k = 0;
    // These two increments undo the earlier n++ steps so the third block starts at index 9, right
    // after the second block, and spans 6 chars.
    n++;
    n++;
    while (n < 15)
    {
      c[k++] = rowId[n++];
    }
    // Only the first 4 of the 6 copied chars fill this array, so it decodes to 3 bytes.
    byte[] block = base64.decodeToByteArray(c);

    // Block 4 (AAA) with 1 leading A no trailing
    c = new char[4];
    k = 0;
    // One leading 'A' pads the last 3 chars to 4, giving 3 bytes whose first byte is always zero.
    c[k++] = 'A';
    while (n < 18)
    {
      c[k++] = rowId[n++];
    }
    byte[] row = base64.decodeToByteArray(c);
    
    // Result is always 10 bytes: 4 from block 1, 2 from block 2 (with byte 5 shared), 2 more from
    // block 3 and 2 from block 4.
    byte[] result = new byte[10];
    // 4 characters for 3 bytes
    result[0] = index[2];
    result[1] = index[3];
    result[2] = index[4];
    result[3] = index[5];
    result[4] = file[0];
    // Byte 5 is shared: its high nibble comes from the second block and its low nibble from the
    // third, so the two must not overlap.
    result[5] = (byte) (file[1] | block[0]);
    result[6] = block[1];
    result[7] = block[2];
    result[8] = row[1];
    result[9] = row[2];
    
    return result;
  }

  /**
   * Encode binary ROWID
   * @param binaryRowId   ROWID in binary
   * @return  ROWID in String format
   * @throws IOException
   * @throws EncodingException
   */
  public static String encodeOracle8RowId(byte[] binaryRowId) throws IOException,
      EncodingException {
    // base64: AAAIy0 AAE AAAJ0s AAZ

    // encode oracle 8 rowid (doesn't bother with decoding IDs here)

    BASE64Encoding base64 = (BASE64Encoding) EncodingFactory.getDecoder(
        EncodingType.ENCODING_BASE64, MimeType.MIME_TEXT);

    StringBuilder result = new StringBuilder();
    
    // Block 1 (first 6 chars =  AAAIy0)  first 2 chars ignored
    byte[] block = new byte[6];
    // The two leading zero bytes make the 6-byte input encode to 8 chars; chars 0 and 1 are then
    // dropped by the append below.
    block[2] = binaryRowId[0];
    block[3] = binaryRowId[1];
    block[4] = binaryRowId[2];
    block[5] = binaryRowId[3];
    char chars[] = base64.encodeToCharArray(block);
    result.append(chars, 2, 6);

    // Block 2 (i.e. A-E6) with 1 leading A 
    result.append("A");
    block = new byte[2];
    block[0] = binaryRowId[4];
    // Only the high nibble goes here; the low nibble is written in block 3, mirroring the OR used
    // in the decoder.
    block[1] = (byte) (binaryRowId[5] & 0xF0);
    chars = base64.encodeToCharArray(block);
    result.append(chars, 0, 2);

    // Block 3 (W7AA) with 2 leading "AA"
    result.append("AA");
    block = new byte[3];
    block[0] = (byte) (binaryRowId[5] & 0x0F);
    block[1] = binaryRowId[6];
    block[2] = binaryRowId[7];
    result.append(base64.encodeToCharArray(block));

    // Block 4 (AAA) first char dropped
    block = new byte[3];
    // Byte 0 stays zero so the first output char is fixed and can be dropped, leaving 3 chars.
    block[1] = binaryRowId[8];
    block[2] = binaryRowId[9];
    chars = base64.encodeToCharArray(block);
    result.append(chars, 1, 3);
    
    // The result should mirror decodeOracle8RowId, so any change to the split of bytes must be
    // made in both methods.
    return result.toString();
  }

  /**
   * Decode Row ID
   * 
   * @param rowId
   *                 ROWID in string format 
   * @return  ROWID in binary
   * @throws IOException
   * @throws EncodingException
   */
  public static byte[] decodeOracle7RowId(char[] rowId) throws IOException, EncodingException
  {
    byte[] rowBin;

    // oracle 7 rowid
    BASE64Encoding hex = (BASE64Encoding) EncodingFactory.getDecoder(EncodingType.ENCODING_HEX,
        MimeType.MIME_TEXT);
    ByteArrayOutputStream out = new ByteArrayOutputStream();

    // 000006B0.03C1.0000
    hex.decode(new CharArrayReader(rowId, 0, 8), out);
    hex.decode(new CharArrayReader(rowId, 9, 4), out);
    hex.decode(new CharArrayReader(rowId, 14, 4), out);
    rowBin = out.toByteArray();

    return rowBin;

  }

  /**
   * Encode byte[] ROWID
   *
   * @param binaryRowId   ROWID in byte[] format
   * @return  ROWID in String format
   * @throws IOException
   * @throws EncodingException
   */
  public static String encodeOracle7RowId(byte[] binaryRowId) throws IOException, EncodingException
  {
    String rowId;

    // oracle 7 rowid
    BASE64Encoding hex = (BASE64Encoding) EncodingFactory.getDecoder(EncodingType.ENCODING_HEX,
        MimeType.MIME_TEXT);

    StringWriter out = new StringWriter();

    // 000006B0.03C1.0000
    hex.encode(new ByteArrayInputStream(binaryRowId, 0, 4), out);
    out.append('.');
    hex.encode(new ByteArrayInputStream(binaryRowId, 4, 2), out);
    out.append('.');
    hex.encode(new ByteArrayInputStream(binaryRowId, 6, 2), out);
    rowId = out.toString();

    return rowId;
  }

}
