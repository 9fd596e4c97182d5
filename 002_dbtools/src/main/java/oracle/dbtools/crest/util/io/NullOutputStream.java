package oracle.dbtools.crest.util.io;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * <p>Title: NullOutputStream</p>
 * <p/>
 * <p>Description: A null-object class for <code>OutputStream</code>.
 */
public class NullOutputStream extends OutputStream {

    /**
     * Creates a new instance of NullOutputStream.
     */
    public NullOutputStream() {
        super();
    }

    /**
     * Writes the specified byte to the output stream.
     * 
     * @param b the byte to write
     */
    @Override
    public void write(int b) {
        // Does nothing
    }
    
    /**
     * Closes the stream.
     */
    @Override
    public void close() {
        // Does nothing
    }
    
    /**
     * Writes <code>b.length</code> bytes to the stream.
     * 
     * @param b the byte array to write
     * @param off the off set
     * @param len the length of the <code>byte[]</code>
     */
    @Override
    public void write(byte[] b, int off, int len) {
        // Does nothing
    }

    /**
     * Writes <code>b.length</code> bytes to the stream.
     * 
     * @param b the byte array to write
     */
    @Override
    public void write(byte[] b) {
        // Does nothing
    }
    
    /** Flush the stream. */
    @Override
    public void flush() {
        // Does nothing
    }

    /**
     * Returns a <code>PrintStream</code> for which the OutputStream has been
     * replaced by a <code>NullOutputStream</code>.
     * 
     * @return a null <code>PrintStream</code>
     */
    public static PrintStream getNullPrintStream() {
        // Each call builds a new stream; anything printed to it is discarded, and since the sink
        // never throws, checkError stays false.
        return new PrintStream(new NullOutputStream());
    }
    
}
