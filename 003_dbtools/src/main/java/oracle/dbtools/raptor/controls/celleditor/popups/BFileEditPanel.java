package oracle.dbtools.raptor.controls.celleditor.popups;

/**
 * Shows a BFILE value: the locator of a file outside the database, which cannot be changed here.
 */
public class BFileEditPanel extends LongCharEditPanel {

    private static final long serialVersionUID = 1L;

    public BFileEditPanel() {
        // Read only from the start, whatever the popup later asks.
        setEditable(false);
    }

    @Override
    public void setEditable(boolean editable) {
        // The argument is ignored, so no caller can make a BFILE editable.
        super.setEditable(false);
    }
}
