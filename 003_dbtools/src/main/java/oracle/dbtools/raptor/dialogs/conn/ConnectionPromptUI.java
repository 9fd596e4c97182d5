package oracle.dbtools.raptor.dialogs.conn;

import java.awt.Component;
import java.util.Properties;

import oracle.ide.panels.TraversalException;

/**
 * What asks the user for the details of a connection about to be opened: it reads the
 * connection's properties, shows its component and, on OK, writes what was entered back.
 */
public interface ConnectionPromptUI {
    /**
     * Called before getComponent and getInitialFocus, so both may depend on the properties read
     * here.
     */
    void init(Properties props);

    Component getComponent();

    Component getInitialFocus();

    /**
     * @throws TraversalException when what was entered cannot be used; the prompt stays open
     */
    void commit(Properties props) throws TraversalException;
}
