/*
 * Named Swing action whose subclasses must implement an update method.
 */
package oracle.dbtools.crest.fcp.vcs;

import javax.swing.AbstractAction;

public abstract class UpdateableAction extends AbstractAction {
    protected UpdateableAction(String name) {
        super(name);
    }

    public abstract void update();
}
