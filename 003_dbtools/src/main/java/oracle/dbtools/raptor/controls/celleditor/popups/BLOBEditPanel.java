/*
 * Shows a binary value as hexadecimal text that can't be edited, while keeping the original object
 * as the value. setValue writes each byte as two uppercase hex digits into the inherited text
 * area, and getValue and isNULL look only at the stored object.
 */
package oracle.dbtools.raptor.controls.celleditor.popups;

import java.io.InputStream;
import java.sql.Blob;

/**
 * Shows a BLOB value as hexadecimal digits, read only.
 */
public class BLOBEditPanel extends LongCharEditPanel {

    private static final long serialVersionUID = 1L;

    private transient Object _value = null;

    public BLOBEditPanel() {
        super.setEditable(false);
    }

    @Override
    public void setEditable(boolean editable) {
        // Any editable flag passed in is ignored, so the panel stays read-only even when the
        // dialog enables editing.
        super.setEditable(false);
    }

    @Override
    public Object getValue() {
        return _value;
    }

    @Override
    public boolean isNULL() {
        return _value == null;
    }

    @Override
    public void setValue(Object value) {
        // The raw object is kept so getValue hands back the BLOB or bytes unchanged, not the hex
        // text.
        _value = value;
        StringBuilder hex = new StringBuilder();
        try {
            if (value instanceof Blob) {
                try (InputStream in = ((Blob)value).getBinaryStream()) {
                    int b;
                    while ((b = in.read()) != -1) {
                        hex.append(String.format("%02X", b)); //$NON-NLS-1$
                    }
                }
            } else if (value instanceof byte[]) {
                for (byte b : (byte[])value) {
                    // Masking with 0xff turns the signed byte -1 into 255, so it prints as "FF"
                    // rather than a negative number.
                    hex.append(String.format("%02X", b & 0xff)); //$NON-NLS-1$
                }
            } else if (value != null) {
                hex.append(value);
            }
        } catch (Exception e) {
            // Any hex already built stays, followed by the error message.
            hex.append(e.getMessage());
        }
        _text.setText(hex.toString());
        _text.setCaretPosition(0);
    }
}
