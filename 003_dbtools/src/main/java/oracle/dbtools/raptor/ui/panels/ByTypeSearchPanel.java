package oracle.dbtools.raptor.ui.panels;

import javax.swing.ListSelectionModel;

import oracle.dbtools.raptor.controls.search.SearchPanel;

/**
 * A search for objects by schema and type on the connection the caller names; many results can be
 * picked at once.
 */
public class ByTypeSearchPanel extends SearchPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Leaving out the connection chooser makes the caller supply the connection. The schema
     * chooser shows; usages and synonyms do not.
     */
    @Override
    protected boolean isAddConnection() {
        return false;
    }

    @Override
    protected boolean isAddSchema() {
        return true;
    }

    @Override
    protected boolean isAddUsage() {
        return false;
    }

    @Override
    protected boolean isShowSynonyms() {
        return false;
    }

    /**
     * Several ranges of results can be picked together.
     */
    @Override
    protected int getSelectionMode() {
        return ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
    }
}
