/*
 * Panel for one transformed attribute showing a refresh-statistics button above an empty host
 * panel. The button is visible only outside the add/edit dialog and enabled when the shared
 * TransformationStatisticsState says that attribute needs a refresh. A click runs
 * RefreshStatsProgressRunnable with progress title and message, passes the new statistics and
 * graph model to the parent TransformationLoadGraphPanel, and re-evaluates the button.
 * Button-state changes are pushed to the parent so a peer panel can follow, and the peer path does
 * not push back.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import oracle.ide.Ide;
import oracle.ide.dialogs.ProgressException;
import oracle.javatools.dialogs.MessageDialog;

public class RefreshGraphJPanel extends JPanel  {
    private String _xformedAttribute;
    private TransformationLoadGraphPanel _parent;

    /**
     * State shared with the parent and the progress runnable; it decides the button's enabled
     * state and performs the refresh.
     */
    private TransformationStatisticsState _state;
    
    public RefreshGraphJPanel(TransformationLoadGraphPanel parent, TransformationStatisticsState state, String xformedAttributeName) {
        this._state = state;
        this._xformedAttribute = xformedAttributeName;
        this._parent = parent;
        
        // initComponents has to come first because initRes and initUI work on the button it
        // creates.
        initComponents();
        //load the LRB
        initRes();
        initUI();
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jBtnRefresh = new JButton();
        jHostPanel = new JPanel();

        jBtnRefresh.setText("Refresh Statistics");

        GroupLayout jHostPanelLayout = new GroupLayout(jHostPanel);
        jHostPanel.setLayout(jHostPanelLayout);
        // The host panel starts empty; the gaps only give it a 380 by 249 default size that can
        // grow.
        jHostPanelLayout.setHorizontalGroup(jHostPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 380, Short.MAX_VALUE));
        jHostPanelLayout.setVerticalGroup(jHostPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 249, Short.MAX_VALUE));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap()
                                      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                      .addComponent(jBtnRefresh, GroupLayout.Alignment.TRAILING)
                                      .addComponent(jHostPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jBtnRefresh)
                                      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jHostPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                                                                                            Short.MAX_VALUE).addContainerGap()));
    }

    public void initRes() {
        jBtnRefresh.setText(XformDialogsLrb.get("MAIN_TRANSFORMATION_DIALOG_REFRESH_STATS"));
    }

    /**
     * Read from the parent on each update rather than cached, so the button follows the parent's
     * current answer.
     */
    boolean isRefresheVisible() {
        return (!_parent.isAddEditDialog());
    }
    
    /**
     * Disabled/Enables the button due to current refresh status
     * @see #initUI()
     */
    void updateRefresButtonState() {
        // The enabled flag is recomputed only while the button is visible; a hidden button keeps
        // its last enabled flag.
        boolean refreshVisible = isRefresheVisible();
        jBtnRefresh.setVisible(refreshVisible);
        if (refreshVisible)
            jBtnRefresh.setEnabled(_state.needsRefresh(this._xformedAttribute));
        //notify peer panel (if any)
        _parent.peerRefresButtonState(this);
    }

    /**
     * Same update as updateRefresButtonState minus the call to the parent, so two peers notifying
     * each other do not loop.
     */
    void updateRefresButtonStateFromPeer() {
        boolean refreshVisible = isRefresheVisible();
        jBtnRefresh.setVisible(refreshVisible);
        if (refreshVisible)
            jBtnRefresh.setEnabled(_state.needsRefresh(this._xformedAttribute));
        //no notification
    }
    
    public void initUI() {

        updateRefresButtonState();
        // The click handler is attached only if the button is visible at construction time.
        if (isRefresheVisible())
            jBtnRefresh.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {

                    RefreshResult results = null;
                    try {
                        results = refreshStatistics();
                        // A null result means the progress run was cancelled, since doCancel in
                        // the runnable drops its result.
                        if (results == null) {
                            MessageDialog.information(Ide.getMainWindow(),
                                                XformDialogsLrb.get("REFRESHING_STATISTICS_ABORTED"), 
                                                XformDialogsLrb.get("REFRESH_TRANSFORMATION_DIALOG_ERROR_TITLE"),
                                                null);
                            return;
                        }
                        // Failures inside the background work come back inside the result and are
                        // rethrown here so the same catch reports them.
                        if (results.isException())
                            throw results.getException();
                        
                        //refresh the statistics grid
                        _parent.updateGraph(results.getStatsData(), results.getGrafDataModel());
                        //disable the refresh button again
                        updateRefresButtonState();
                    } catch (Exception e) {
                        // Any failure, whether thrown by the refresh or rethrown from the result,
                        // ends in an error dialog with the exception's localized message, and the
                        // graph and button are left unchanged.
                        String msg = e.getLocalizedMessage();
                        MessageDialog.error(Ide.getMainWindow(), msg, XformDialogsLrb.get("REFRESH_TRANSFORMATION_DIALOG_ERROR_TITLE"), null);
                    }
                }
            });
    }

    /**
     * Refreshes the statistics for the given transformation. It is done in a progress bar.
     */
    public RefreshResult refreshStatistics() throws Exception {

        // A new runnable each call, so no result from an earlier refresh is reused.
        RefreshStatsProgressRunnable progressRunnable = new RefreshStatsProgressRunnable(_state, this._parent, this._xformedAttribute);
        progressRunnable.setTitle(XformDialogsLrb.get("REFRESHING_STATISTICS"));   
        progressRunnable.setMessage(XformDialogsLrb.get("REFRESHING_STATISTICS_DETAILS"));
        try {
            // Only ProgressException from start reaches the caller this way; errors inside doWork
            // are carried in the result instead.
            progressRunnable.start(true);
        } catch (ProgressException ex) {
            throw ex;
        }
        // Null when the run was cancelled; otherwise it carries either the refreshed data or an
        // exception.
        RefreshResult results = progressRunnable.getResults();
        return results;
    }

    /**
     * Exposes the empty host panel so its owner can place content in it.
     */
    public JPanel getJHostPanel() {
        return jHostPanel;
    }

    // Variables declaration - do not modify
    private JButton jBtnRefresh;
    private JPanel jHostPanel;
    // End of variables declaration
}
