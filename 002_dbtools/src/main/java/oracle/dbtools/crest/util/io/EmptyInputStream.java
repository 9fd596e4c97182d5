package oracle.dbtools.crest.util.io;

import java.io.InputStream;

/**
 * <p>Title: EmptyInputStream</p>
 *
 */
public class EmptyInputStream extends InputStream  {

    /**
     * Creates a new instance of EmptyInputStream
     */
    public EmptyInputStream() {
        super();
    }

    /**
     * Reads the next byte of data from the input stream.
     *
     * @return the next byte of data, or <code>-1</code> if the end of the
     *      stream is reached
     */
    @Override
    public int read(){
        // Always reports end of stream, so every read, including the inherited array reads,
        // returns -1 and never blocks.
        return -1;
    }

}
