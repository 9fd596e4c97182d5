/*
 * Singleton IDE controller for a change-management add-in. It creates the toolbar actions, handles
 * their command ids in handleEvent (plan and item edits, pre/post script dialogs) and handles
 * popup-menu clicks in actionPerformed by CmPopupAction id. Login runs as a background task that
 * logs the change-plan access object in through the panel's connection, enables the actions, loads
 * the plans and registers a disconnect listener; Logout undoes all of that. The actions start
 * disabled because createAction ends with toggleToolar(false), so Login must succeed before any of
 * them can be used. The fields _conn, actionDialog and _sql are shared by every dialog and
 * handler.
 */
package oracle.dbtools.em_cm;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.images.RaptorImage;
import oracle.dbtools.raptor.utils.ConnectionDetails;
import oracle.dbtools.raptor.utils.ConnectionDisconnectListener;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DisconnectVetoException;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.Toolbar;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.util.IdeUtil;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.icons.OracleIcons;
import oracle.sysman.dbTarget.db.changemgr.emo.cpapi.ChangeItem;
import oracle.sysman.dbTarget.db.changemgr.emo.cpapi.ChangeItemInfo;
import oracle.sysman.dbTarget.db.changemgr.emo.cpapi.ChangePlan;
import oracle.sysman.dbTarget.db.changemgr.emo.cpapi.ChangePlanAccessException;
import oracle.sysman.dbTarget.db.changemgr.emo.cpapi.ChangePlanInfo;

/**
 * Controller for main actions
 */
public class CmController implements Controller, ContextMenuListener, ActionListener {
    /**
     * Created lazily by getInstance, so the whole add-in shares one controller and one set of
     * actions.
     */
    private static CmController _instance;
    /**
     * Each command id is looked up or created by name, and handleEvent compares the incoming
     * action's id against these values.
     */
    public static int DISCONNECT_ACTION = Ide.findOrCreateCmdID("cm_disconnect");
    public static int ADD_PLAN_ACTION = Ide.findOrCreateCmdID("cm_plan_add");
    public static int REMOVE_PLAN_ACTION = Ide.findOrCreateCmdID("cm_plan_remove");
    public static int REFRESH_PLAN_ACTION = Ide.findOrCreateCmdID("cm_plan_refresh");
    public static int REMOVE_ITEM_ACTION = Ide.findOrCreateCmdID("cm_item_remove");
    public static int REFRESH_ITEM_ACTION = Ide.findOrCreateCmdID("cm_item_refresh");
    public static int PRE_ACTION = Ide.findOrCreateCmdID("cm_pre");
    public static int POST_ACTION = Ide.findOrCreateCmdID("cm_post");
    /**
     * Built once in createAction. installToolbar and installTableToolbar detect an earlier install
     * by comparing these exact instances, so they must not be recreated.
     */
    private IdeAction cmDisconnect;
    private IdeAction cmPlanAdd;
    private IdeAction cmPlanRemove;
    private IdeAction cmPlanRefresh;
    private IdeAction cmItemRemove;
    private IdeAction cmItemRefresh;
    private IdeAction cmPre;
    private IdeAction cmPost;
    /**
     * The label and field are created once and reused by every AddPlanDialog call, so text typed
     * earlier is still in the field. addPlan reads the plan name from tfdPlan.
     */
    private JLabel lblPlan = new JLabel();
    private JTextField tfdPlan = new JTextField(40);
    /**
     * Holds whichever dialog is open at the moment, because each dialog method overwrites it. The
     * button listeners close the dialog through this field, so it must still refer to that dialog
     * when the button is clicked.
     */
    private JEWTDialog actionDialog;
    /**
     * Set by Login and cleared by Logout. Logout does nothing while it is null, and the disconnect
     * listener compares closed connections against it.
     */
    private Connection _conn;
    /**
     * Shared editor pane for the pre-script, post-script and DDL dialogs. The apply listeners read
     * its text when the button is clicked, not when the dialog is built.
     */
    private BasicEditorPane _sql;

    /**
     * Private so that instances come only from getInstance; building the actions here means they
     * exist before any toolbar installs them.
     */
    private CmController() {
        createAction();
    }

    /**
     * Synchronized so that concurrent first calls cannot create two controllers with two sets of
     * actions.
     */
    public static synchronized CmController getInstance() {
        if (_instance == null)
            _instance = new CmController();

        return _instance;
    }

    /**
     * Asks the panel for its connection. Any exception is reported through ExceptionHandler and
     * null is returned, so callers must cope with null; Login checks for it, while the commit
     * calls elsewhere would throw inside their own try blocks.
     */
    public Connection getConnection() {
        try {
            return CmUtil.getPanel().getConnection();
        } catch (Exception e) {
            ExceptionHandler.handleException(e);
        }
        return null;
    }

    public IdeAction getPlanAddAction() {
        return cmPlanAdd;
    }

    public IdeAction getPlanRemAction() {
        return cmPlanRemove;
    }

    public IdeAction getPlanRefAction() {
        return cmPlanRefresh;
    }

    /**
     * Builds all eight actions with a label, an icon and a name, and registers this object as each
     * action's controller so that handleEvent receives their commands.
     */
    private void createAction() {
        cmDisconnect =
                IdeAction.get(DISCONNECT_ACTION, null, CmAddinArb.getString("DISCONNECT"), null, null,
                    RaptorImage.getIcon("libteardown.png"), null, true);
        cmDisconnect.setName("cmDisconnect");
        cmDisconnect.addController(this);

        cmPlanAdd = IdeAction.get(ADD_PLAN_ACTION, null, CmAddinArb.getString("ADD_PLAN"), null, null, OracleIcons.getIcon("add.png"), null, true);
        cmPlanAdd.setName(("cmPlanAdd"));
        cmPlanAdd.addController(this);

        cmPlanRemove = IdeAction.get(REMOVE_PLAN_ACTION, null, CmAddinArb.getString("REMOVE_PLAN"), null, null, OracleIcons.getIcon("delete.png"), null, true);
        cmPlanRemove.setName(("cmPlanRemove"));
        cmPlanRemove.addController(this);

        cmPlanRefresh = IdeAction.get(REFRESH_PLAN_ACTION, null, CmAddinArb.getString("REFRESH_PLAN"), null, null, OracleIcons.getIcon("refresh.png"), null, true);
        cmPlanRefresh.setName(("cmPlanRefresh"));
        cmPlanRefresh.addController(this);

        cmItemRefresh = IdeAction.get(REFRESH_ITEM_ACTION, null, CmAddinArb.getString("REFRESH_ITEM"), null, null, OracleIcons.getIcon("refresh.png"), null, true);
        cmItemRefresh.setName(("cmItemRefresh"));
        cmItemRefresh.addController(this);

        cmItemRemove = IdeAction.get(REMOVE_ITEM_ACTION, null, CmAddinArb.getString("REMOVE_ITEM"), null, null, OracleIcons.getIcon("delete.png"), null, true);
        cmItemRemove.setName(("cmItemRemove"));
        cmItemRemove.addController(this);

        cmPre = IdeAction.get(PRE_ACTION, null, CmAddinArb.getString("PRE_LABEL"), null, null, RaptorImage.getIcon("pastebefore_ena.png"), null, true);
        cmPre.setName(("cmPre"));
        cmPre.addController(this);

        cmPost = IdeAction.get(POST_ACTION, null, CmAddinArb.getString("POST_LABEL"), null, null, RaptorImage.getIcon("pasteafter_ena.png"), null, true);
        cmPost.setName(("cmPost"));
        cmPost.addController(this);

        // Every action starts disabled; only a successful Login enables them.
        toggleToolar(false);
    }

    /**
     * Adds the remove-item and refresh-item actions unless cmItemRemove is already on this
     * toolbar. The check is an identity scan, so repeated installs do not add duplicate buttons.
     */
    public void installTableToolbar(Toolbar toolbar) {
        boolean add = true;

        Action[] actions = toolbar.getActions();
        for (Action a : actions) {
            if (a == cmItemRemove) {
                add = false;
                break;
            }
        }
        if (add) {
            toolbar.add(cmItemRemove);
            toolbar.add(cmItemRefresh);
        }
    }

    /**
     * Same guard as installTableToolbar, with cmDisconnect as the marker: if it is missing, the
     * method adds disconnect, a separator, then the pre and post script actions.
     */
    public void installToolbar(Toolbar toolbar) {
        boolean add = true;

        Action[] actions = toolbar.getActions();
        for (Action a : actions) {
            if (a == cmDisconnect) {
                add = false;
                break;
            }
        }
        if (add) {
            toolbar.add(cmDisconnect);
            toolbar.addSeparator();
            toolbar.add(cmPre);
            toolbar.add(cmPost);
        }
    }

    /**
     * Routes by command id. Every known id returns true even when its work fails and is only
     * logged; the one exception is remove-item, which returns false on failure. Unknown ids also
     * return false.
     */
    public boolean handleEvent(IdeAction ideAction, Context context) {
        if (ideAction.getCommandId() == DISCONNECT_ACTION) {
            Logout(true);
            return true;
        } else if (ideAction.getCommandId() == ADD_PLAN_ACTION) {
            AddPlanDialog();
            return true;
        } else if (ideAction.getCommandId() == PRE_ACTION) {
            // Loads the selected plan's pre-script into a fresh editor inside a scrolling dialog.
            // Only Apply writes the edited text back. A failure while building the dialog is
            // logged at WARNING, with the first stack frame as the message.
            try {
                String scr = CmUtil.getPlan().getPreScript();
                _sql = EditorFactory.createIdeEditorPane();
                _sql.setDocument(new BasicDocument("foo.plsql"));
                _sql.setPreferredSize(new Dimension(300, 200));
                _sql.setText(scr);
                _sql.setEditable(true);
                JScrollPane scroller =
                    new JScrollPane(_sql, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
                scroller.setPreferredSize(_sql.getPreferredSize());
                scroller.setSize(scroller.getPreferredSize());

                actionDialog =
                        (JEWTDialog)OnePageWizardDialogFactory.createJEWTDialog(scroller, null,
                            CmAddinArb.getString("PRE_SCRIPT"),
                            10);
                ActionListener listener = new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Any command other than "apply", compared case-insensitively, closes the
                        // dialog without saving.
                        if (e.getActionCommand().equalsIgnoreCase("apply")) {
                            try {
                                CmUtil.getPlan().setPreScript(_sql.getText());
                            } catch (Exception ee) {
                                Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ee.getStackTrace()[0].toString(), ee);
                            }
                        }
                        // The dialog is hidden and then disposed, so a new one is built on every
                        // invocation.
                        actionDialog.setVisible(false);
                        actionDialog.dispose();
                    }
                };
                actionDialog.addActionListener(listener);
                // The dialog takes the editor's preferred size (300 by 200), the same size as the
                // scroller.
                actionDialog.setSize(_sql.getPreferredSize());
                actionDialog.setPreferredSize(_sql.getPreferredSize());

                IdeUtil.centerWindow(Ide.getMainWindow(), actionDialog);
                actionDialog.setVisible(true);
            } catch (Exception e) {
                Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            }
            return true;
        } else if (ideAction.getCommandId() == POST_ACTION) {
            // Mirrors the pre-script branch, but reads and writes the plan's post-script.
            try {
                String scr = CmUtil.getPlan().getPostScript();
                _sql = EditorFactory.createIdeEditorPane();
                _sql.setDocument(new BasicDocument("foo.plsql"));
                _sql.setPreferredSize(new Dimension(300, 200));
                _sql.setText(scr);
                _sql.setEditable(true);
                JScrollPane scroller =
                    new JScrollPane(_sql, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
                scroller.setPreferredSize(_sql.getPreferredSize());
                scroller.setSize(scroller.getPreferredSize());

                actionDialog =
                        (JEWTDialog)OnePageWizardDialogFactory.createJEWTDialog(scroller, null,
                            CmAddinArb.getString("POST_SCRIPT"),
                            10);
                ActionListener listener = new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        if (e.getActionCommand().equalsIgnoreCase("apply")) {
                            try {
                                CmUtil.getPlan().setPostScript(_sql.getText());
                            } catch (Exception ee) {
                                Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ee.getStackTrace()[0].toString(), ee);
                            }
                        }
                        actionDialog.setVisible(false);
                        actionDialog.dispose();
                    }
                };
                actionDialog.addActionListener(listener);
                actionDialog.setSize(_sql.getPreferredSize());
                actionDialog.setPreferredSize(_sql.getPreferredSize());

                IdeUtil.centerWindow(Ide.getMainWindow(), actionDialog);
                actionDialog.setVisible(true);
            } catch (Exception e) {
                Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            }
            return true;
        } else if (ideAction.getCommandId() == REMOVE_PLAN_ACTION) {
            // With no plan selected, nothing happens, but the command still counts as handled.
            if (CmUtil.getPlanInfo() == null)
                return true;
            // The confirmation text is the resource message followed directly by the selected
            // plan's name.
            actionDialog =
                    (JEWTDialog)OnePageWizardDialogFactory.createJEWTDialog(new JLabel(CmAddinArb.getString("DELETE_PLAN") +
                                    CmUtil.getPlanInfo().getPlanName()), null,
                            CmAddinArb.getString("DELETE_PLAN_TITLE"),
                            10);
            ActionListener listener = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (e.getActionCommand().equalsIgnoreCase("apply")) {
                        try {
                            // The selected plan is read again when the button is clicked, not when
                            // the dialog is built.
                            ChangePlanInfo pl = CmUtil.getPlanInfo();
                            // The plan is removed through the access object and then committed on
                            // the panel's connection before the UI changes. If either step throws,
                            // the list and table are left untouched.
                            CmAddin.getCpAccess().removeChangePlan(pl.getPlanName(), pl.getPlanOwner());
                            getConnection().commit();
                            // The selection is cleared before the row is removed; the change
                            // notice then spans index 0 to the model size so the whole list
                            // redraws. The item table is emptied because its rows belonged to the
                            // removed plan.
                            CmUtil.getPanel().getPlanModel().setSelectedItem(null);
                            CmUtil.getPanel().getPlanModel().removeRow(pl);
                            CmUtil.getPanel().getPlanModel().fireContentsChanged(this, 0, CmUtil.getPanel()
                            .getPlanModel().getSize());
                            CmUtil.getPanel().getTableModel().clear();
                        } catch (Exception ee) {
                            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ee.getStackTrace()[0].toString(), ee);
                        }
                    }
                    actionDialog.setVisible(false);
                    actionDialog.dispose();
                }
            };
            actionDialog.addActionListener(listener);
            // The confirmation dialog has a fixed size of 400 by 100.
            actionDialog.setSize(400, 100);
            actionDialog.setPreferredSize(400, 100);

            IdeUtil.centerWindow(Ide.getMainWindow(), actionDialog);
            actionDialog.setVisible(true);
            return true;
        } else if (ideAction.getCommandId() == REFRESH_PLAN_ACTION) {
            try {
                // The current selection is saved before the plans are fetched again and restored
                // afterwards. A null or empty result leaves the model as it was.
                ChangePlanInfo pl = CmUtil.getPlanInfo();
                ChangePlanInfo[] planNames = CmAddin.getCpAccess().getChangePlans();
                if ((planNames != null) && (planNames.length > 0))
                    CmUtil.getPanel().getPlanModel().addList(planNames);
                if (pl != null)
                    CmUtil.getPanel().getPlanModel().setSelectedItem(pl);
            } catch (Exception e) {
                Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            }
            return true;
        } else if (ideAction.getCommandId() == REFRESH_ITEM_ACTION) {
            // Reloads the item table for whichever plan is selected.
            CmUtil.getPanel().loadItemTable(CmUtil.getPlanInfo());
            return true;
        } else if (ideAction.getCommandId() == REMOVE_ITEM_ACTION) {
            try {
                ChangePlan pl = CmUtil.getPlan();
                // Takes the table's selected row, removes that item from the plan and from the
                // table model, then commits. Any exception returns false without logging, and the
                // table row stays if the plan removal fails.
                int i = CmUtil.getPanel().getTable().getSelectedRow();
                ChangeItemInfo info = CmUtil.getTableModel().getRow(i);
                pl.removeChangeItem(info);
                CmUtil.getTableModel().removeRow(info);
                getConnection().commit();
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns false for every action. Enabled states are set directly by toggleToolar instead.
     */
    public boolean update(IdeAction ideAction, Context context) {
        return false;
    }

    /**
     * The context-menu hooks are empty; popup items reach this class through actionPerformed.
     */
    public void menuWillShow(ContextMenu contextMenu) {
    }

    public void menuWillHide(ContextMenu contextMenu) {
    }

    @Override
    public boolean handleDefaultAction(Context context) {
        return false;
    }

    /**
     * Puts the plan label in column 0 and the text field in column 1 of one GridBag row, then
     * shows the dialog. Apply calls addPlan; any other button just closes the dialog.
     */
    public void AddPlanDialog() {
        String title = CmAddinArb.getString("ADD_PLAN_TITLE");
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new GridBagLayout());
        // Ties the resource label text to the plan text field before both are laid out.
        ResourceUtils.resLabel(lblPlan, tfdPlan, CmAddinArb.getString("PLAN_LABEL"));
        mainPanel.add(lblPlan, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        mainPanel.add(tfdPlan, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        mainPanel.setBackground(UIManager.getColor("EWTDialog.background"));

        actionDialog =
                (JEWTDialog)OnePageWizardDialogFactory.createJEWTDialog(mainPanel, null, 
                     title,
                        14);
        ActionListener listener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (e.getActionCommand().equalsIgnoreCase("apply")) {
                    addPlan();
                }
                actionDialog.setVisible(false);
                actionDialog.dispose();
            }
        };
        actionDialog.addActionListener(listener);

        // dialog is the panel's preferred size plus room for the dialog frame and buttons
        Dimension preferredSize = mainPanel.getPreferredSize();
        // For example, a panel whose preferred size is 300 by 20 gives a dialog of 450 by 120.
        int preferredHeight = (int)preferredSize.getHeight() + 100;
        int preferredWidth = (int)preferredSize.getWidth() + 150;
        actionDialog.setSize(preferredWidth, preferredHeight);
        actionDialog.setPreferredSize(preferredWidth, preferredHeight);

        IdeUtil.centerWindow(Ide.getMainWindow(), actionDialog);
        actionDialog.setVisible(true);
    }

    /**
     * Builds a plan named from the text field and owned by the connection's user name. It creates
     * and commits the plan, then adds it to the list, selects it and loads its items. Any failure,
     * including a null connection, goes to ExceptionHandler.
     */
    private void addPlan() {
        try {
            ChangePlanInfo pli =
                new ChangePlanInfo(tfdPlan.getText(), this.getConnection().getMetaData().getUserName());
            CmAddin.getCpAccess().createChangePlan(pli);
            getConnection().commit();
            CmUtil.getPanel().getPlanModel().addRow(pli);
            CmUtil.getPanel().getPlanModel().setSelectedItem(pli);
            CmUtil.getPanel().loadItemTable(pli);
        } catch (Exception e) {
            ExceptionHandler.handleException(e);
        }
    }

    /**
     * Enables or disables all eight actions together; createAction, Login and Logout are the only
     * callers.
     */
    private void toggleToolar(boolean b) {
        cmDisconnect.setEnabled(b);
        cmPlanAdd.setEnabled(b);
        cmPlanRemove.setEnabled(b);
        cmPlanRefresh.setEnabled(b);
        cmPre.setEnabled(b);
        cmPost.setEnabled(b);
        cmItemRefresh.setEnabled(b);
        cmItemRemove.setEnabled(b);

    }

    /**
     * Runs as a background task reported in the IDE status bar, so the login and the plan fetch
     * happen off the calling thread.
     */
    public void Login() {
        RaptorTask task = new RaptorTask<Void>(CmAddinArb.getString("LOGIN_TASK_NAME"), true, IRaptorTaskRunMode.IDE_STATUSBAR) {
            @Override
            protected Void doWork() throws TaskException {
                try {
                    // Stores the connection in _conn so that Logout and the disconnect listener
                    // can find it. A null connection ends the task quietly, because getConnection
                    // has already reported the error.
                    _conn = getConnection();
                    if (_conn == null)
                        return null; // silently return(but there should
                    // be an error msg before)
                    CmAddin.getCpAccess().login(getConnection());
                    // A valid login enables the actions and fills the plan list with the fetched
                    // plans, if there are any.
                    if (CmAddin.getCpAccess().isValidConnection()) {
                        toggleToolar(true);
                        ChangePlanInfo[] planNames = CmAddin.getCpAccess().getChangePlans();
                        if ((planNames != null) && (planNames.length > 0))
                            CmUtil.getPanel().getPlanModel().addList(planNames);
                    } else {
                        // An invalid login is undone through Logout while _conn is still set, so
                        // the list is cleared and the connection closed before the message is
                        // shown.
                        Logout(true);
                        MessageDialog.information(Ide.getMainWindow(),
                                CmAddinArb.getString("BAD_CONNECTION"),
                                CmAddinArb.getString("BAD_CONNECTION_TITLE"),
                                null);
                    }
                    // add our disconnect listener
                    Connections.getInstance().addConnectionDisconnectListener(new ConnectionDisconnectListener() {
                        @Override
                        public void connectionDisconnected(ConnectionDetails connectionDetails) {
                            if (connectionDetails.getConnection().equals(_conn))
                                Logout(true);
                        }

                        @Override
                        public void checkDisconnect(ConnectionDetails connectionDetails) throws DisconnectVetoException {

                        }
                    });
                } catch (Exception e) {
                    // The error is logged, the task message is set to the formatted failure text,
                    // and a TaskException is rethrown so the task manager sees the failure.
                    Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
                    setMessage(CmAddinArb.format("RUN_FAILED", e.getLocalizedMessage()));
                    throw new TaskException(e);
                }
                return null;
            }
        };
        RaptorTaskManager.getInstance().addTask(task);
    }

    /**
     * Runs only while _conn is set. It logs out of the access object, disables the actions,
     * empties the plan list and item table, closes the IDE connection by name if it is still open,
     * then clears _conn. clearCmbBox also clears the connection box selection. A
     * ChangePlanAccessException returns silently, skipping the remaining steps and leaving _conn
     * set.
     */
    protected void Logout(boolean clearCmbBox) {
        try {
            if (_conn != null) {
                CmAddin.getCpAccess().logout();
                toggleToolar(false);
                CmUtil.getPanel().getPlanModel().clearList();
                CmUtil.getPanel().getTableModel().clear();
                if (Connections.getInstance()
                        .isConnectionOpen(Connections.getInstance().getConnectionName(_conn)))
                    Connections.getInstance().closeConnection(Connections.getInstance()
                            .getConnectionName(_conn));
                _conn = null;
                if (clearCmbBox)
                    CmUtil.getPanel().getConnectionBox().getModel().setSelectedItem(null);
            }
        } catch (ChangePlanAccessException ce) {
            return;
        } catch (Exception e) {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
    }

    /**
     * Handles clicks on popup menu items. The id stays -666 unless the source is a JMenuItem whose
     * action is a CmPopupAction, and any unmatched id is only logged as a warning.
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        int id = -666;
        Object source = actionEvent.getSource();

        if (source instanceof JMenuItem) {
            Action a = ((JMenuItem)source).getAction();
            if (a instanceof CmPopupAction) {
                id = ((CmPopupAction)a).getId();
            }
        }

        // ids of the popup menu actions
        if (id == -95) {
            deleteItem((CmPopupAction)((JMenuItem)actionEvent.getSource()).getAction());
        } else if (id == 2) {
            // Ids 1 to 4 all go to updateItem, each passing its own id through as the update type.
            updateItem((CmPopupAction)((JMenuItem)actionEvent.getSource()).getAction(), 2);
        } else if (id == 1) {
            updateItem((CmPopupAction)((JMenuItem)actionEvent.getSource()).getAction(), 1);
        } else if (id == 3) {
            updateItem((CmPopupAction)((JMenuItem)actionEvent.getSource()).getAction(), 3);
        } else if (id == 4) {
            updateItem((CmPopupAction)((JMenuItem)actionEvent.getSource()).getAction(), 4);
        } else if (id == -90) {
            showDDL((CmPopupAction)((JMenuItem)actionEvent.getSource()).getAction());
        } else if (id == -99) {
            syncItem((CmPopupAction)((JMenuItem)actionEvent.getSource()).getAction());
        } else {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, actionEvent.getActionCommand(), actionEvent);
        }
    }

    /**
     * Shows the DDL of the ChangeItem stored under the "ChangeItem" key. If fetching the DDL
     * fails, the exception message is shown in the editor instead, so the dialog always opens. The
     * editor is 600 by 400, and any button only closes the dialog.
     */
    private void showDDL(CmPopupAction cmPopupAction) {
        ChangeItem info = (ChangeItem)cmPopupAction.getValue("ChangeItem");
        _sql = EditorFactory.createIdeEditorPane();
        _sql.setDocument(new BasicDocument("foo.plsql"));
        _sql.setPreferredSize(new Dimension(600, 400));
        String scr;
        try {
            scr = info.getDDL(CmUtil.getAccessor());
        } catch (Exception e) {
            scr = e.getLocalizedMessage();
        }
        _sql.setText(scr);
        _sql.setEditable(true);
        JScrollPane scroller =
            new JScrollPane(_sql, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        scroller.setPreferredSize(_sql.getPreferredSize());
        scroller.setSize(scroller.getPreferredSize());
        actionDialog =
                (JEWTDialog)OnePageWizardDialogFactory.createJEWTDialog(scroller, null,
                    CmAddinArb.getString("SHOW_DDL_TITLE"),
                    16);
        ActionListener listener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                actionDialog.setVisible(false);
                actionDialog.dispose();
            }
        };
        actionDialog.addActionListener(listener);
        actionDialog.setSize(_sql.getPreferredSize());
        actionDialog.setPreferredSize(_sql.getPreferredSize());

        IdeUtil.centerWindow(Ide.getMainWindow(), actionDialog);
        actionDialog.setVisible(true);

    }

    /**
     * Reads the ChangeItem from the action and passes it with the given type and a null third
     * argument to CmUtil.updateItem. Failures are logged at SEVERE, not rethrown.
     */
    private void updateItem(CmPopupAction cmPopupAction, int type) {
        try {
            ChangeItem info = (ChangeItem)cmPopupAction.getValue("ChangeItem");
            CmUtil.updateItem(info, type, null);
        } catch (Exception e) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
        }
    }

    /**
     * Same pattern as updateItem, but syncs the item through CmUtil.syncItem with a null second
     * argument.
     */
    private void syncItem(CmPopupAction cmPopupAction) {
        try {
            ChangeItem info = (ChangeItem)cmPopupAction.getValue("ChangeItem");
            CmUtil.syncItem(info, null);
        } catch (Exception e) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
        }
    }

    /**
     * Unlike the other popup handlers, this reads a ChangeItemInfo stored under the "ChangeInfo"
     * key, so the popup action must hold that value for a delete to work.
     */
    private void deleteItem(CmPopupAction cmPopupAction) {
        try {
            ChangeItemInfo info = (ChangeItemInfo)cmPopupAction.getValue("ChangeInfo");
            CmUtil.deleteItem(info);
        } catch (Exception e) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
        }
    }
}
