package oracle.dbtools.crest.swingui;

import oracle.dbtools.crest.model.design.DesignObject;

/**
 * A view that shows one design object on a diagram.
 */
public interface DesignObjectView {

    /**
     * The design object this view shows.
     */
    DesignObject getModel();

    void setModel(DesignObject obj);
}
