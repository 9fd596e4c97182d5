package oracle.dbtools.raptor.controls.celleditor.popups;

import java.sql.Timestamp;

/**
 * Edits a TIMESTAMP value; a value given as a timestamp shows with its fractional seconds.
 */
public class OracleTimestampEditPanel extends OracleDateTimeEditPanel {

    private static final long serialVersionUID = 1L;

    @Override
    public void setValue(Object value) {
        // Timestamp.toString keeps the nanoseconds as a fraction of the second; other values are
        // shown by their own toString.
        super.setValue(value instanceof Timestamp ? ((Timestamp)value).toString() : value);
    }
}
