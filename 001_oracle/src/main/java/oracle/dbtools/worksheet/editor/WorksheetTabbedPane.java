package oracle.dbtools.worksheet.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.controls.CustomTabbedPane;
import oracle.dbtools.raptor.controls.ITabCloseListner;
import oracle.dbtools.worksheet.WorksheetResultPanel;
import oracle.dbtools.worksheet.WorksheetState;
import oracle.ide.controls.customtab.DefaultCustomTabPage;

/**
 * Implements a tabbed pane which manages Worksheet tabs
 * 
 * 
 */
public class WorksheetTabbedPane extends CustomTabbedPane
{   
    protected JSplitPane splitter = null;
    
    /**
     * Set the container of the tabbed pane (ie, the topSplitter).
     */
    public void setSplitter(JSplitPane splitter) {
        this.splitter = splitter;
        
        if(this.splitter != null) {
            // Registered only for a non-null splitter; each call adds another listener, so calling
            // this repeatedly stacks handlers.
            _customTab.addMouseListener(new MouseAdapter() {
                
                public void mouseClicked(MouseEvent e) {
                    if(SwingUtilities.isLeftMouseButton(e) && (e.getClickCount() == 2)) {
                        int divLoc = WorksheetTabbedPane.this.splitter.getDividerLocation();
                        int minDivLoc = WorksheetTabbedPane.this.splitter.getMinimumDividerLocation();
                        int maxDivLoc = WorksheetTabbedPane.this.splitter.getMaximumDividerLocation();
                        
                        // Shift plus double-click restores the preferred sizes; a plain
                        // double-click toggles between the minimum and maximum divider positions.
                        if(e.isShiftDown()) {
                            WorksheetTabbedPane.this.splitter.resetToPreferredSizes();
                        } else {
                            // If the divider is anywhere but the minimum, it goes to the minimum;
                            // only a divider already at the minimum goes to the maximum.
                            if(divLoc == minDivLoc) {
                                WorksheetTabbedPane.this.splitter.setDividerLocation(maxDivLoc);
                            } else {
                                WorksheetTabbedPane.this.splitter.setDividerLocation(minDivLoc);
                            }
                            
                            // Records where the divider was before the jump, so the split pane's
                            // one-touch restore can return it there.
                            WorksheetTabbedPane.this.splitter.setLastDividerLocation(divLoc);
                        }
                    }
                }
            });
        }
    }

    /**
     * Handles additional tabbed UI management. Decides which tab to add the result panel.  
     *
     * @param newPanel the result panel to add the tabbed pane
     * @param closeListeners the list of tab close listeners
     */
    public void addTab(WorksheetResultPanel newPanel, List<ITabCloseListner> closeListeners) {
        JComponent comp = newPanel.getGUI();
        String currentPanelID = newPanel.getID();
        
        // try to find a matching tab and place the result panel in that tab
        for (int i = 0; i < _model.getSize(); i++) {
            DefaultCustomTabPage page = (DefaultCustomTabPage) _model.get(i);
            WorksheetResultPanel panel = (WorksheetResultPanel) page.getUserObject();

            // Look for a a tab & result content which is closeable and unpinned.
            if (page.isCloseable() && panel.getID().equals(currentPanelID) && !panel.isPinned()) {
                // replace the result panel
                replaceTab(page, newPanel, closeListeners);
                return;
            }
        }

        //
        // No matching tab could be found so let's add a new one...
        //

        int idx = getPanelIndex(comp);
        // If the component is already shown in a tab, that tab is selected and nothing is added.
        if (idx >= 0) {
            setSelectedIndex(idx);
        } else if (!newPanel.isCloseable()) {
            // If the result panel cannot be closed, create a tab.
            // which is not closable on this index
            addTab(0, newPanel, closeListeners);
        } else {
            // Default behavior => add tab to the last index.
            addTab(_content.getComponentCount(), newPanel, closeListeners);
        }
    }
        
    /**
     * Replaces the given tab (tab) with the new result panel (newPanel)
     * 
     * @param tab - the tab to be removed
     * @param newPanel - the replacement result tab to add after removal
     */
    public void replaceTab(DefaultCustomTabPage tab, WorksheetResultPanel newPanel, List<ITabCloseListner> closeListeners) {
        // The old tab is removed only if its component is still in the content; otherwise nothing
        // happens and newPanel is not added.
        int idx = getPanelIndex(((WorksheetResultPanel) tab.getUserObject()).getGUI() );
        
        if (idx >= 0) {
            removeTab(tab);
            // Re-enters the matching addTab after removal, so newPanel lands in a new tab rather
            // than in the removed tab's slot.
            addTab(newPanel, closeListeners);
        }
    }

    /**
     * Adds a result panel tab to the specified index.
     * 
     * @param index the index of the tab
     * @param newPanel the result panel represented by the tab
     * @param closeListeners the Tab Close listener.
     */
    public void addTab(int index, WorksheetResultPanel newPanel, List<ITabCloseListner> closeListeners) {
        // Determines the unique name of the tab label
        String suggestedName = getUniqueName(index, newPanel, false);

        // Create and add the tab with a page the contains the unique tab name
        newPanel.setTabLabel(suggestedName);
        // The icon is read live from the panel, so later icon changes show without rebuilding the
        // page.
        DefaultCustomTabPage newPage = new DefaultCustomTabPage(newPanel.getTabIcon(), suggestedName, newPanel.getGUI()) {
                public Icon getIcon() {
                    return newPanel.getTabIcon();
                }
        };

        // Set the closable property of the new page and add to the model.
        if(newPanel.isCloseable()){
            newPage.setCloseable(true);
        }else{
            newPage.setCloseable(false);
        }
        newPage.setTooltip(newPanel.getTabToolTip());
        // The model, the content container and the close-listener map must all get the same index
        // and page so tab lookups stay aligned.
        _model.add(index, newPage);

        // Add the tab component so it can be selected.
        // Reset to unique name
        newPanel.getGUI().setName(suggestedName);
        // The unique name also serves as the component's card key in the content container.
        _content.add(newPanel.getGUI(), suggestedName, index);
        // The caller's list is changed in place and kept by reference for this page.
        closeListeners.add(newPanel);

        // Add the tab close listeners
        _closeListenters.put(newPage, closeListeners);   
        
        // Notify the panel of state has been opened
        newPanel.setState(WorksheetState.OPENED);

        // Set this tab as the selected tab.
        setSelectedIndex(index);
    }

    /**
     * This method attempts to return an instance of WorksheetResultPanel for the active content tab. But may return null
     * if the active tab does not contain a WorksheetResultPanel.
     * 
     * @return <b>WorksheetResultPanel</b> or <b>null</b>
     */
    public WorksheetResultPanel getSelectedResultPanel() {
        return (WorksheetResultPanel) getActivePanel();
    }

    /**
     * Returns a unique name for the tab based on panel's name (retrieved from panel object).
     * 
     * @param index the index the tab will be placed at; at index 0 the panel's label is used as is
     * @param panel the result panel to name
     * @param excludeCurrentResultPanel not used
     * @return unique name for the tab
     */
    protected String getUniqueName(int index, WorksheetResultPanel panel, boolean excludeCurrentResultPanel) {
        // Gets the tab label
        String suggestedName = panel.getTabLabel();
        // Index 0 keeps the raw label; any other index gets a numeric suffix when tabs of the same
        // class have labels starting with that label.
        if (index > 0) {
            List<String> names = new ArrayList<String>();

            // Find all unique similiar tabs labels with a similar label
            for (int i = 0; i < _model.getSize(); i++) {
                DefaultCustomTabPage page = (DefaultCustomTabPage) _model.get(i);
                WorksheetResultPanel resultPanel = (WorksheetResultPanel) page.getUserObject();

                // Group all tabs with the same name and class
                if ((resultPanel.getTabLabel().startsWith(suggestedName)) && (panel.getClass().getName().equals(resultPanel.getClass().getName()))) {
                    names.add(resultPanel.getTabLabel());
                }
            }

            if (names.size() == 0) {
                suggestedName = panel.getTabLabel();
            } else {
                int maxIndex = 0;
                // Calculate the next tab index label i.e. wksheet 1, wksheet 2, etc
                for (String oName : names) {
                    // Extract the integer value of the given tab 
                    maxIndex = Math.max(maxIndex, getIndexFromTabLabel(oName));
                }
                // Increase the tab index and store it
                suggestedName = panel.getTabLabel() + " " + (maxIndex + 1);
            }
        }
        return suggestedName;
    }
    
    /**
     * Get the tab label index.
     * 
     * @param sKey - name of tab
     * @return the integer value
     */
    private int getIndexFromTabLabel(String sKey) {
        // defaults to the whole label
        String sNumb = sKey;
        
        // Scans backward over trailing digits; "wksheet 12" yields "12", while a label ending in a
        // non-digit yields 0.
        for (int iIdx = sKey.length() - 1; iIdx >= 0; iIdx--) {
            if (Character.isDigit(sKey.charAt(iIdx))) {
                continue;
            } else {
                // +1 for the prior character index
                if ((iIdx + 1) < sKey.length()){
                    // When the label is all digits the loop never breaks, so the whole label is
                    // parsed as is.
                    sNumb = sKey.substring(iIdx + 1);
                }
                break;
            }
        }
        
        try{
            return Integer.parseInt(sNumb);
        } catch (NumberFormatException oNFE){
            // Also covers digit runs too long for an int, which count as 0.
            return 0;
        }
    }

    /**
     * Override method. Main purpose: Adds user object to the context menu
     * 
     * @param userObj the object associated with the tab
     */
    protected JMenuItem[] getDynamicMenuItems(Object userObj) {
        JMenuItem[] retVal = null;

        // Return the context menu items from the given result panel
        if (userObj instanceof WorksheetResultPanel) {
            WorksheetResultPanel currentPanel = (WorksheetResultPanel) userObj;
            List<WorksheetResultPanel> panels = new LinkedList<WorksheetResultPanel>();

            // obtain the unique list of panels
            for(int i = 0; i < _model.getSize(); i++) {
                DefaultCustomTabPage tab = (DefaultCustomTabPage) _model.get(i);
                if (tab.getUserObject() instanceof WorksheetResultPanel) {
                    WorksheetResultPanel panel = (WorksheetResultPanel) tab.getUserObject();
                    // The menu receives every other result panel, for example as the targets of
                    // close-others actions.
                    if(panel != currentPanel) {
                        panels.add(panel);
                    }
                }
            }

            // Retrieve the context menu items from the result panel
            retVal = currentPanel.getTabDynamicCtxMenu(panels.toArray(new WorksheetResultPanel[] {  }));
        }

        return retVal;
    }


}
