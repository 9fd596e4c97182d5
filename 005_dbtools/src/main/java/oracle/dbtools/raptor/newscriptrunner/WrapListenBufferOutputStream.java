package oracle.dbtools.raptor.newscriptrunner;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The output stream of a script run. It writes to the main stream unless the context suppresses
 * terminal output (SET TERMOUT OFF), and copies everything to its listeners, e.g. a SPOOL file.
 */
public class WrapListenBufferOutputStream extends BufferedOutputStream {
    private BufferedOutputStream m_main;
    private ScriptRunnerContext m_ctx;
    private List<OutputStream> m_listeners = new ArrayList<OutputStream>();
    private boolean m_removeForcePrint = false;

    public WrapListenBufferOutputStream(BufferedOutputStream main, ScriptRunnerContext ctx) {
        // The write methods are overridden, so bytes go straight to m_main and the listeners
        // without passing through this stream's own buffer.
        super(main);
        m_main = main;
        m_ctx = ctx;
    }

    public BufferedOutputStream getMainStream() {
        return m_main;
    }

    /**
     * Flushes what was written so far to the old main stream, then writes to the new one.
     */
    public synchronized void replaceMainStream(BufferedOutputStream main) throws IOException {
        flush();
        m_main = main;
        // out is kept in step so that inherited methods that use it, such as close, reach the
        // current main stream.
        out = main;
    }

    /**
     * When set, the force-print marker the runner writes after each statement is dropped.
     */
    public void setRemoveForcePrint(boolean removeForcePrint) {
        m_removeForcePrint = removeForcePrint;
    }

    public synchronized void addListener(OutputStream listener) {
        m_listeners.add(listener);
    }

    public synchronized void removeListener(OutputStream listener) {
        m_listeners.remove(listener);
    }

    @Override
    public synchronized void write(int b) throws IOException {
        // A single byte takes the array path so that suppression and the listeners apply to it as
        // well.
        write(new byte[] { (byte) b }, 0, 1);
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) throws IOException {
        // Only a write whose bytes equal the marker exactly is dropped. A marker split across
        // writes, or inside a longer write, passes through.
        if (m_removeForcePrint && Arrays.equals(b, off, off + len, ScriptRunner.FORCE_PRINT_BYTES, 0, ScriptRunner.FORCE_PRINT_BYTES.length)) {
            return;
        }
        if (m_ctx == null || !m_ctx.isOutputSupressed()) {
            m_main.write(b, off, len);
        }
        // Listeners get the output even while terminal output is suppressed, so a SPOOL file still
        // records it.
        for (OutputStream listener : m_listeners) {
            listener.write(b, off, len);
        }
    }

    @Override
    public synchronized void flush() throws IOException {
        // The main stream is flushed even while its output is suppressed.
        m_main.flush();
        for (OutputStream listener : m_listeners) {
            listener.flush();
        }
    }
}
