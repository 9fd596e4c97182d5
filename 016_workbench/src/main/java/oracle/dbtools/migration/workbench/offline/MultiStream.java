package oracle.dbtools.migration.workbench.offline;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A combination of streams. 
 * Reads the streams one by one until no more data available.
 * When one stream is exhausted it moves on to the next one.
 */
class MultiStream extends InputStream {
    /**
     * Name of the synthetic element wrapped around the document, so that a fragment with several
     * top-level elements parses as one XML document.
     */
    public static final String ROOT_TAG = "root";

    InputStream[] streams;
    int curStream = 0;
    
    /**
     * Wraps document between an opening and a closing root tag, so the reader sees "<root>", then
     * the document, then "</root>".
     */
    public MultiStream(InputStream document) {
        this(new InputStream[] {
            new ByteArrayInputStream(("<" + ROOT_TAG + ">").getBytes()), 
            document,
            new ByteArrayInputStream(("</" + ROOT_TAG + ">").getBytes())
        });
    }

    public MultiStream(InputStream[] streams) {
        this.streams = streams;
    }

    /**
     * Reads the next byte, skipping streams that are exhausted; returns -1 only once every stream
     * has returned -1. An empty stream array returns -1 at once.
     */
    public int read()throws IOException {
        int value = -1;
        while (curStream < streams.length) {
            value = streams[curStream].read();
            if(value == -1) {
                curStream++;
            } else {
                break;
            }
        }
        return value;
    }
}
