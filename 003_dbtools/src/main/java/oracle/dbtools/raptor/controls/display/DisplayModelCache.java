package oracle.dbtools.raptor.controls.display;

import java.util.HashMap;
import java.util.Map;

/**
 * The display models known by their ID, so that a drill from one report finds the report it names.
 */
public class DisplayModelCache {

    /**
     * One map for the whole program; both methods lock the class, so puts and gets from any thread
     * see each other.
     */
    private static final Map<String, DisplayModel> s_models = new HashMap<String, DisplayModel>();

    private DisplayModelCache() {
    }

    /**
     * Keeps the model under its ID; a model without one is not kept.
     */
    public static synchronized void putDisplayModel(DisplayModel model) {
        if (model != null && model.getID() != null) {
            // A later model with the same ID replaces the earlier one.
            s_models.put(model.getID(), model);
        }
    }

    /**
     * @return the model kept under the ID, or null
     */
    public static synchronized DisplayModel getDisplayModel(String id) {
        return id != null ? s_models.get(id) : null;
    }
}
