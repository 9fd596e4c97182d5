/*
 * Rebuilds the event stream into JSONBuilder values. build(Iterator) takes the first event, value
 * descends through nested objects and arrays by pulling further events with next, and the finished
 * root is passed to the subclass's build(JSONNode). Subclasses implement only that node form.
 */
package oracle.dbtools.raptor.cloud.connection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.rt.json.JSONBuilder;
import oracle.dbtools.rt.json.JSONEvent;
import oracle.dbtools.rt.json.JSONNode;
import oracle.dbtools.rt.json.JSONValue;

/**
 * Reads a JSON response body into a tree (objects and arrays) and hands the root to build.
 */
public abstract class JSONNodeHandler<V> extends JSONHandler<V> {

    @Override
    protected final V build(Iterator<JSONEvent> iterator) throws IOException {
        // An empty body yields no events and fails here.
        if (!iterator.hasNext()) {
            throw new IOException("Empty JSON document");
        }
        final JSONValue<?> root = value(iterator, iterator.next());
        // A bare scalar root such as 42 or "x" is refused; only an object or array reaches the
        // subclass.
        if (root.type() != JSONValue.Type.NODE) {
            throw new IOException("JSON document is not an object or array");
        }
        return build((JSONNode)root.value());
    }

    public abstract V build(JSONNode node) throws IOException;

    /**
     * ev is the value's first event. On return the iterator sits just past the value's last event,
     * for example past END_ARRAY for [1,2].
     */
    private static JSONValue<?> value(Iterator<JSONEvent> iterator, JSONEvent ev) throws IOException {
        switch (ev.type()) {
            case START_OBJECT:
                final JSONBuilder obj = JSONBuilder.o();
                // Each pass reads a name event and then its value. For {"a":1} that is name a,
                // then number 1, then END_OBJECT stops the loop.
                for (ev = next(iterator); ev.type() != JSONEvent.Type.END_OBJECT; ev = next(iterator)) {
                    // the reader only hands out a property name where a property may start
                    obj.p(ev.propertyName(), value(iterator, next(iterator)));
                }
                return JSONBuilder.v(obj);
            case START_ARRAY:
                final List<JSONValue<?>> values = new ArrayList<JSONValue<?>>();
                for (ev = next(iterator); ev.type() != JSONEvent.Type.END_ARRAY; ev = next(iterator)) {
                    // Nested values recurse, so [[1]] gives a one-element array holding another
                    // one-element array.
                    values.add(value(iterator, ev));
                }
                return JSONBuilder.v(JSONBuilder.a(values));
            case STRING_VALUE:
                return JSONBuilder.v(ev.stringValue());
            case NUMERIC_VALUE:
                return JSONBuilder.v(ev.numberValue());
            case BOOLEAN_VALUE:
                return JSONBuilder.v(Boolean.valueOf(ev.booleanValue()));
            case NULL_VALUE:
                return JSONBuilder.v((Object)null);
            default:
                throw new IOException("Unexpected JSON event: " + ev);
        }
    }

    /**
     * A truncated document, such as {"a": with no further events, becomes an IOException here
     * instead of NoSuchElementException.
     */
    private static JSONEvent next(Iterator<JSONEvent> iterator) throws IOException {
        if (!iterator.hasNext()) {
            throw new IOException("Unexpected end of JSON document");
        }
        return iterator.next();
    }
}
