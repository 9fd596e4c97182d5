package oracle.dbtools.util.encoding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class EncodingTest
{
  private static final byte[] DATA = "Base64 and URI round trip \u00e9\u0000\u00ff".getBytes(StandardCharsets.UTF_8);

  @Test
  public void base64RoundTrip() throws Exception
  {
    BASE64Encoding base64 = (BASE64Encoding) EncodingFactory.getEncoder(EncodingType.ENCODING_BASE64, MimeType.MIME_TEXT);
    assertEquals("TWFu", base64.encodeToString("Man".getBytes(StandardCharsets.US_ASCII)));
    StringWriter encoded = new StringWriter();
    base64.encodeStream(new ByteArrayInputStream(DATA), encoded);
    ByteArrayOutputStream decoded = new ByteArrayOutputStream();
    EncodingFactory.getDecoder(EncodingType.ENCODING_BASE64, MimeType.MIME_TEXT).decodeStream(new StringReader(encoded.toString()), decoded);
    assertArrayEquals(DATA, decoded.toByteArray());
  }

  @Test
  public void uriDecodesToTheContentOfTheFileItNames() throws Exception
  {
    File file = File.createTempFile("encoding", ".bin");
    file.deleteOnExit();
    Files.write(file.toPath(), DATA);
    ByteArrayOutputStream decoded = new ByteArrayOutputStream();
    EncodingFactory.getDecoder(EncodingType.ENCODING_URI, MimeType.MIME_TEXT).decodeStream(new StringReader(file.toURI().toString()), decoded);
    assertArrayEquals(DATA, decoded.toByteArray());
  }

  @Test
  public void uriHasNoEncoder()
  {
    assertNull(EncodingFactory.getEncoder(EncodingType.ENCODING_URI, MimeType.MIME_TEXT));
  }

  @Test
  public void hexRoundTripAndBadInput() throws Exception
  {
    StringWriter hex = new StringWriter();
    EncodingFactory.getEncoder(EncodingType.ENCODING_HEX, MimeType.MIME_TEXT).encodeStream(new ByteArrayInputStream(new byte[] { 0x0f, (byte) 0xa0 }), hex);
    assertEquals("0FA0", hex.toString());
    Decoder decoder = EncodingFactory.getDecoder(EncodingType.ENCODING_HEX, MimeType.MIME_TEXT);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    decoder.decodeStream(new StringReader("0f a0"), out);
    assertArrayEquals(new byte[] { 0x0f, (byte) 0xa0 }, out.toByteArray());
    try
    {
      decoder.decodeStream(new StringReader("0fa"), new ByteArrayOutputStream());
      fail("odd number of digits");
    }
    catch (EncodingException e)
    {
    }
  }

  @Test
  public void storageTypeFollowsEncodingAndMimeType()
  {
    assertEquals(StorageType.STORAGE_BINARY, Encoding.getStorageType(EncodingType.ENCODING_NONE, MimeType.MIME_OCTET_STREAM));
    assertEquals(StorageType.STORAGE_TEXT, Encoding.getStorageType(EncodingType.ENCODING_BASE64, MimeType.MIME_OCTET_STREAM));
  }
}
