/*
 * Tabbed pane whose constructors set scroll tab layout and install a SelectedTabbedPaneUI, with
 * either the default or a given tab placement.
 */
package oracle.dbtools.crest.util.gui.swing;

import javax.swing.JTabbedPane;

public class JSelectedTabbedPane extends JTabbedPane
{
    public JSelectedTabbedPane() {
    	super();
        super.setTabLayoutPolicy(SCROLL_TAB_LAYOUT);
        super.setUI(new SelectedTabbedPaneUI());
    }

    /**
     * Creates a new tabbed pane with the specified tabPlacement.
     */
    public JSelectedTabbedPane(int tabPlacement)
    {
    	super(tabPlacement);
        super.setTabLayoutPolicy(SCROLL_TAB_LAYOUT);
        super.setUI(new SelectedTabbedPaneUI());
    }
}
