package oracle.dbtools.raptor.extract.ui.wizard;

import java.util.List;

import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.dbtools.raptor.ui.panels.ShuttlePanel;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

/**
 * The base of the wizard pages that choose schemas with a shuttle: the page keeps the wizard's
 * context and, on leaving, stores the schemas chosen in the shuttle through storeSchemaList.
 */
public abstract class ExtractWizSchemaSelector extends DefaultTraversablePanel {
    private static final long serialVersionUID = 1L;

    /** the wizard's context, kept from the last entry */
    protected TraversableContext _dataContext;
    /** the shuttle of schemas, made by the subclass */
    protected ShuttlePanel dp;

    /**
     * The model the schemas chosen go into.
     */
    protected abstract ExtractListModel getListModel();

    /**
     * Kept so that subclasses can reach the wizard's context after entry.
     */
    public void onEntry(TraversableContext tc) {
        _dataContext = tc;
    }

    public void onExit(TraversableContext tc) throws TraversalException {
        // Without a shuttle the model's schemas are left unchanged.
        if (dp != null) {
            storeSchemaList(dp.getSelected());
        }
    }

    /**
     * Makes the schemas chosen the model's schemas.
     */
    public void storeSchemaList(List<String> list) {
        // A null model or list changes nothing. An empty list makes the model's schemas an empty
        // array.
        if (getListModel() != null && list != null) {
            getListModel().setSchemas(list.toArray(new String[list.size()]));
        }
    }
}
