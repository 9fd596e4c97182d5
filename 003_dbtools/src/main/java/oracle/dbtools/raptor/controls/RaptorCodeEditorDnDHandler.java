package oracle.dbtools.raptor.controls;

import java.util.List;

import oracle.ide.model.Displayable;

/**
 * Turns the navigator objects dropped into a code editor into the text put there.
 */
public interface RaptorCodeEditorDnDHandler {

    /**
     * @param list the objects dropped
     * @return the text for them
     */
    String handleDrop(List<Displayable> list) throws RaptorCodeEditorDnDHandlerException;

    /**
     * @param conn the name of the connection of the editor dropped into
     */
    void setWorksheetConnectionName(String conn);
}
