/*
 * Base set of SequenceUDB objects. createSequence, with or without an object ID, casts
 * createElement's result to SequenceUDB. The set also provides the "Sequence" name prefix and a
 * typed zero-length prototype array.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public abstract class SequenceSetUDB extends StorageObjectSet {
    private static final Object[] PROTO_ARRAY = new SequenceUDB[0];

    public SequenceUDB createSequence() {
        return createSequence(null);
    }

    public SequenceUDB createSequence(String oid) {
        return (SequenceUDB) createElement(oid);
    }

    // implementation of abstract methods
    public String getDefaultNamePrefix() {
        return "Sequence";
    }

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }
}
