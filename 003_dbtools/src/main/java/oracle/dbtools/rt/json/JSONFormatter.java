/*
 * Writes JSON text incrementally to an Appendable. A stack holds one entry per open object or
 * array. The hasPrevious flag of the top entry decides whether the next member needs a leading
 * comma. Callers must pair start with end and startArray with endArray, and inside an object they
 * must call name before each value. end and endArray do not check which kind of container they
 * close.
 */
package oracle.dbtools.rt.json;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.Reader;
import java.util.Stack;

import javax.xml.namespace.QName;

import oracle.dbtools.raptor.utils.Closeables;
import oracle.dbtools.raptor.utils.StreamCopy;
import oracle.dbtools.rt.util.NullOrEmpty;
import oracle.dbtools.rt.util.Readers;

public class JSONFormatter implements Closeable {

    public JSONFormatter(final Appendable w) {
        this.w = w;
    }

    @Override
    public void close() throws IOException {
        Closeables.close(w);
    }

    /**
     * Does nothing on an empty stack. After closing, it marks the enclosing container so that its
     * next member gets a comma.
     */
    public void end() {
        if (!state.isEmpty()) {
            state.pop();
            _closeBrace();
            hasPrevious(true);
        }
    }

    public void endArray() {
        if (!state.isEmpty()) {
            state.pop();
            _closeArray();
            hasPrevious(true);
        }
    }

    public void flush() {
        if (w instanceof Flushable) {
            try {
                ((Flushable) w).flush();
            } catch (final IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * A prefix is joined with $, so prefix x and local part id give "x$id". The opening quote is
     * written here, and _colon writes the closing quote with the colon.
     */
    public void name(final QName qname) {
        checkForPrevious(false);
        final StringBuilder stringBuilder = new StringBuilder();
        final String prefix = qname.getPrefix();
        final String localPart = qname.getLocalPart();
        if (!NullOrEmpty.nullOrEmpty(prefix)) {
            stringBuilder.append(prefix);
            stringBuilder.append("$");
        }
        stringBuilder.append(localPart);
        _quote();
        _escape(stringBuilder);
        _colon();
    }

    public void property(final QName qname, final CharSequence value) {
        name(qname);
        value(value);
    }

    /**
     * Only an earlier sibling causes a comma, and the parent's flag is left as it is until end()
     * sets it.
     */
    public void start() {
        if (!state.isEmpty()) {
            final NodeState nodeState = state.peek();
            if (nodeState.hasPrevious) {
                _comma();
            }
        }
        _openBrace();
        state.push(new NodeState(NodeState.Type.OBJECT));
    }

    public void startArray() {
        if (!state.isEmpty()) {
            final NodeState nodeState = state.peek();
            if (nodeState.hasPrevious) {
                _comma();
            }
        }
        _openArray();
        state.push(new NodeState(NodeState.Type.ARRAY));
    }

    public void text(final CharSequence value) {
        property(TEXT, value);
    }

    public void value(final Boolean value) {
        // A null Boolean writes the literal null; true and false are written without quotes.
        _value(value == null ? null : toReader(value.booleanValue()));
    }

    public void value(final CharSequence value) {
        value(Readers.reader(value));
    }

    public void value(final Number value) {
        _value(Readers.reader(value.toString()));
    }

    /**
     * A null reader writes nothing at all, not even a comma. The capacity adds 2 for the two
     * quotes.
     */
    public void value(final Reader value) {
        if (value == null) {
            return;
        }
        final CharSequence v = JSONEncoder.encode(value);
        final StringBuilder stringBuilder = new StringBuilder(v.length() + 2);
        stringBuilder.append(QUOTE);
        stringBuilder.append(v);
        stringBuilder.append(QUOTE);
        _value(Readers.reader(stringBuilder));
    }

    /**
     * One entry per open container; hasPrevious turns true once a member has been written.
     */
    private final static class NodeState {
        NodeState(final Type type) {
            this.type = type;
        }

        boolean hasPrevious = false;
        Type type;

        enum Type {
            ARRAY, OBJECT,
        }

    }

    private void _closeArray() {
        print("]");
    }

    private void _closeBrace() {
        print("}");
    }

    private void _colon() {
        print("\":");
    }

    private void _comma() {
        print(",");
    }

    private void _escape(final CharSequence name) {
        print(JSONEncoder.encode(Readers.reader(name)));
    }

    private void _null() {
        print("null");
    }

    private void _openArray() {
        print("[");
    }

    private void _openBrace() {
        print("{");
    }

    private void _quote() {
        print(QUOTE);
    }

    private void print(final CharSequence s) {
        try {
            w.append(s);
        } catch (final IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A null reader writes the literal null; otherwise the reader is drained into the output
     * unchanged.
     */
    private void _value(final Readable value) {
        checkForPrevious(true);
        if (value == null) {
            _null();
        } else {
            try {
                StreamCopy.drain(value, w);
            } catch (final IOException e) {
                throw new RuntimeException(e);
            }
        }
        hasPrevious(true);
    }

    /**
     * For example, start(), name(a), value(1), name(b), value(2) writes {"a":1,"b":2}. Only
     * name(b) emits a comma, because it clears the flag that value(1) set, and value(2) then sees
     * no flag.
     */
    private void checkForPrevious(final boolean x) {
        final boolean comma = !state.isEmpty() && state.peek().hasPrevious;
        if (comma) {
            _comma();
            hasPrevious(false);
        }
    }

    /**
     * With no container open there is no flag to set.
     */
    private void hasPrevious(final boolean value) {
        if (!state.isEmpty()) {
            final NodeState nodeState = state.peek();
            nodeState.hasPrevious = value;
        }
    }

    private Reader toReader(final boolean value) {
        return value ? Readers.reader("true") : Readers.reader("false");
    }

    private final Stack<NodeState> state = new Stack<NodeState>();

    private final Appendable w;

    private final static String QUOTE = "\"";
    
    private final static QName TEXT = new QName(JSONBuilder.TEXT);
}
