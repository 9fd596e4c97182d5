/*
 * Worksheet action provider with one action and no result panels. When the action runs, it saves
 * the source editor text as the fingerprint and the target editor text as the template of an
 * enabled translation. That translation goes to the profile and connection given to the
 * constructor. The worksheet queries the action count and each action, and doAction performs the
 * registration through a new BabelfishUpdaterAction.
 */
package oracle.dbtools.migration.gui.babelfish;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.migration.gui.SEMessages;
import oracle.dbtools.worksheet.ActionProvider;
import oracle.dbtools.worksheet.WorksheetAction;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.WorksheetResultPanel;
import oracle.dbtools.worksheet.WorksheetTaskWrapper;
import oracle.javatools.editor.BasicEditorPane;

public class BabelfishWorksheetProvider implements ActionProvider<Void> {
    
    public static final String   SAVE_TO_MODEL_CMD = "ScratchEditor.SaveToModel";
    /**
     * Shared by every instance and created once when the class loads.
     */
    private static final WorksheetAction SAVE_TO_MODEL_ACTION;
    private static final List<WorksheetAction> m_actions = new ArrayList<WorksheetAction>();
    private BasicEditorPane m_sourceEditorPane = null;
    private BasicEditorPane m_targetEditorPane = null;
    private String m_connName = null;
    private String m_profile = null;
    
    
    static {
        SAVE_TO_MODEL_ACTION = WorksheetAction.createWorksheetAction(SAVE_TO_MODEL_CMD, WorksheetAction.ActionType.BOTH, 3, -1.2);
    }
    

    public BabelfishWorksheetProvider(String profile,
                       BasicEditorPane sourceEditorPane,
                       BasicEditorPane targetEditorPane,
                       String connName) {
        m_sourceEditorPane = sourceEditorPane;
        m_targetEditorPane = targetEditorPane;
        m_connName = connName;
        m_profile = profile;
    }

    
    @Override
    public boolean checkActionEnabled(String command, WorksheetContext context) {
        // The action is offered in every context, whatever the command.
        return true;
    }

    @Override
    public WorksheetTaskWrapper doAction(String command, WorksheetContext context) {
        // Both texts are read when the action fires, so the latest edits are saved.
        String source = m_sourceEditorPane.getText();
        String target = m_targetEditorPane.getText();
        BabelfishUpdaterAction updater = new BabelfishUpdaterAction();
        // The profile is passed explicitly, so the updater's grid info, which stays unset here, is
        // not needed.
        updater.insertRows(m_connName, m_profile, source, target, "ENABLED");
        // Returning null means the worksheet gets no task to track for this action.
        return null;
    }

    @Override
    public WorksheetAction getActionAt(int index) {
        // The index is ignored, so the same action is returned and its icon is set again on every
        // call.
        SAVE_TO_MODEL_ACTION.getIdeAction(SAVE_TO_MODEL_CMD).putValue("SmallIcon", SEMessages.getIcon("COMMIT_ICON"));
        return SAVE_TO_MODEL_ACTION;
    }

    @Override
    public int getActionsCount() {
        return 1;
    }

    @Override
    public WorksheetResultPanel getPanelAt(int index) {
        WorksheetResultPanel result = null;
        return result;
    }

    @Override
    public int getPanelCount() {
        return 0;
    }

    

}
