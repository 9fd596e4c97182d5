/*
 * Callback that receives a tab name once it has been set.
 */
package oracle.dbtools.worksheet.editor;

public interface ITabbedNameListener {
    void tabNameSet(String tabName);
}
