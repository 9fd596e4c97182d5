/*
 * Static form of the find logic that PIComponent keeps per instance: the reset flag lives on the
 * GeneralBuildPIComponentGUI passed in, read and written through getClearState and setClearState,
 * and the ContainerSearch is found on or attached to that component's GUI panel.
 */
package oracle.dmt.dataminer.workflow.inspect;

import javax.swing.JPanel;

import oracle.ide.inspector.find.ContainerSearch;

public class PIComponentSearchHelper {

    /**
     * False when the component has no GUI; a null or empty query sets the reset flag before the
     * directional helper runs.
     */
    public static boolean findText(GeneralBuildPIComponentGUI componentToSearch,
                                   String strFind, boolean searchForward,
                                   boolean matchCase) {
        boolean bRet = false;
        
        if(componentToSearch.getGUIComponent() != null) {
            if(strFind == null || strFind.length() == 0)
                componentToSearch.setClearState(true);

            if(searchForward) {
                bRet = 
                findTextSearchingForward(componentToSearch, strFind, searchForward, matchCase);
            } else {
                bRet = 
                findTextSearchingBackwards(componentToSearch, strFind, searchForward, 
                                           matchCase);
            }
        }
        return(bRet);
    }

    public static boolean findTextSearchingForward(GeneralBuildPIComponentGUI componentToSearch,
                                                   String strFind,
                                                   boolean searchForward,
                                                   boolean matchCase) {

        // The GUI component is cast to JPanel, so it must be one.
        ContainerSearch cs =
            getContainerSearch((((JPanel)componentToSearch.getGUIComponent())));
        // After a reset (an empty query or a previous miss) an empty query runs first; a hit
        // clears the flag so the next call continues without it.
        if (componentToSearch.getClearState()) {
            cs.findText("", searchForward, matchCase);
        }

        if (cs.findText(strFind, searchForward, matchCase)) {
            componentToSearch.setClearState(false);
            return (true);
        }

        componentToSearch.setClearState(true);
        return (false);
    }

    /**
     * Same steps as findTextSearchingForward; the direction comes only from searchForward.
     */
    public static boolean findTextSearchingBackwards(GeneralBuildPIComponentGUI componentToSearch,
                                            String strFind, boolean searchForward,
                                            boolean matchCase) {

        ContainerSearch cs =
            getContainerSearch((((JPanel)componentToSearch.getGUIComponent())));
        if (componentToSearch.getClearState()) {
            cs.findText("", searchForward, matchCase);
        }

        if (cs.findText(strFind, searchForward, matchCase)) {
            componentToSearch.setClearState(false);
            return (true);
        }

        componentToSearch.setClearState(true);
        return (false);
    }

    /**
     * Returns the ContainerSearch attached to the panel, creating and attaching one on first use
     * so later lookups reuse it.
     */
    public static ContainerSearch getContainerSearch(JPanel panel) {
        ContainerSearch cs = ContainerSearch.fromContainer(panel);
        if (cs == null) {
            cs = new ContainerSearch(panel);
            cs.attachTo(panel);
        }
        return (cs);
    }
}
