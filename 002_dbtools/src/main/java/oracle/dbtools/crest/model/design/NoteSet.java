package oracle.dbtools.crest.model.design;

/**
 * Collection class responsible for storing design-wide Notes.
 * 
 */
@SuppressWarnings("unchecked")
public class NoteSet extends DesignObjectSet {
    /**
     * Empty prototype array giving the element type of this set.
     */
    private static final Object[] PROTO_NOTE = new Note[0];

    public NoteSet(DesignPart parent) {
        super(parent);
    }

    public Note createNote(String internalID) {
        // Unlike MeasurementSet, this set keeps the default name-variant setting.
        Note note = new Note(getDesignPart());
        note.setObjectID(internalID);
        // The note is registered with the design before it joins this set, using the given ID as
        // its object ID.
        getDesign().addDesignObject(note);
        add(note);
        return note;
    }

    /**
     * @see oracle.dbtools.crest.model.design.DesignObjectSet#getProtoTypeArray()
     */
    protected Object[] getProtoTypeArray() {
        return PROTO_NOTE;
    }

    /**
     * @see oracle.dbtools.crest.model.design.DesignObjectSet#getDefaultNamePrefix()
     */
    protected String getDefaultNamePrefix() {
        return Note.TYPE_NAME;
    }
}
