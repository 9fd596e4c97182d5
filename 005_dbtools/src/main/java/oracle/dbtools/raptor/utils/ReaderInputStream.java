/*
 * Pulls characters from the reader into a char buffer and encodes them into a byte buffer that the
 * read calls drain; both buffers stay in read mode between calls. Malformed or unmappable
 * characters are replaced instead of failing.
 */
package oracle.dbtools.raptor.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;

/**
 * The characters of a reader as a byte stream in a character set (the platform's by default).
 */
public class ReaderInputStream extends InputStream
{
    private final Reader m_reader;
    private final CharsetEncoder m_encoder;
    private final CharBuffer m_chars = CharBuffer.allocate(1024);
    private final ByteBuffer m_bytes = ByteBuffer.allocate(4096);
    private boolean m_eof = false;

    public ReaderInputStream(Reader reader)
    {
        this(reader, Charset.defaultCharset().name());
    }

    public ReaderInputStream(Reader reader, String charset)
    {
        m_reader = reader;
        m_encoder = Charset.forName(charset).newEncoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
        // Flipping the fresh buffers leaves them empty in read mode, so the first read fills them.
        m_chars.flip();
        m_bytes.flip();
    }

    @Override
    public int read() throws IOException
    {
        byte[] b = new byte[1];
        // Masking gives 0 to 255, e.g. "é" in UTF-8 comes out as 0xC3 and then 0xA9.
        return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException
    {
        // Refills until bytes are ready; at end of input with no characters left it returns -1.
        while (!m_bytes.hasRemaining())
        {
            if (m_eof && !m_chars.hasRemaining())
            {
                return -1;
            }
            // compact keeps the characters the encoder left unconsumed, such as the first half of
            // a surrogate pair, in front of the next data from the reader.
            m_chars.compact();
            int n = m_eof ? -1 : m_reader.read(m_chars);
            m_chars.flip();
            if (n < 0)
            {
                m_eof = true;
            }
            m_bytes.clear();
            m_encoder.encode(m_chars, m_bytes, m_eof);
            if (m_eof && !m_chars.hasRemaining())
            {
                m_encoder.flush(m_bytes);
            }
            m_bytes.flip();
        }
        int n = Math.min(len, m_bytes.remaining());
        m_bytes.get(b, off, n);
        return n;
    }

    @Override
    public void close() throws IOException
    {
        m_reader.close();
    }
}
