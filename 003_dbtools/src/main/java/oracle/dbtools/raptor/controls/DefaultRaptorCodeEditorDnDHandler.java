package oracle.dbtools.raptor.controls;

import java.util.List;

import oracle.ide.model.Displayable;

/**
 * The text for dropped objects no other handler takes: their names, one a line.
 */
public class DefaultRaptorCodeEditorDnDHandler implements RaptorCodeEditorDnDHandler {

    /** The line separator of the text handed to the editor. */
    public static final String NL = "\n"; //$NON-NLS-1$

    public String handleDrop(List<Displayable> list) throws RaptorCodeEditorDnDHandlerException {
        StringBuilder sb = new StringBuilder();
        // A null list gives an empty string.
        if (list != null) {
            for (Displayable d : list) {
                // Every name, the last one included, ends with NL.
                sb.append(d.getShortLabel()).append(NL);
            }
        }
        return sb.toString();
    }

    /**
     * The text does not depend on the worksheet connection, so the name is ignored.
     */
    public void setWorksheetConnectionName(String conn) {
    }
}
