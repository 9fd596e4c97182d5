/*
 * Shows a modal dialog that copies storage settings from a DB2 v8.0 storage design onto a chosen
 * Oracle 9i storage design of the same physical design. The constructor builds the target combo,
 * three checkboxes and a progress bar, then fills the owner-name map. OK runs migrate() and then
 * disposes the dialog. migrate() walks the DB2 table proxies, finds each Oracle proxy with the
 * same object ID, and gives it tablespaces and generated names for its primary key, indexes and
 * foreign keys.
 */
package oracle.dbtools.crest.swingui.editor.storage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.FKProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.model.design.storage.db2.v80.TableProxyDB2v80;
import oracle.dbtools.crest.model.design.storage.oracle.FKProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PKProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableSpaceOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class DBMigrationDialog extends CustomDialog {

    /**
     * Built on the first call of getDialog() and reused after that; this panel becomes its content
     * pane.
     */
    private JDialog dialog;
    private JButton bnCancel;
    private JButton bnOK;
    private JComboBox cbTargetST;
    /**
     * The design whose tables are read; migrate() changes the target only when this is a DB2 v8.0
     * design.
     */
    private StorageDesign sourceST;

    private JCheckBox chbTableSpaces;
    private JCheckBox chbIndexes;
    private JCheckBox chbForeignKeys;
    private JProgressBar progressBar;
    /**
     * Owner-name lookup filled by initMap(); its keys are upper case, so getOwnerName normalises
     * input before looking it up.
     */
    private Map map;

    public DBMigrationDialog(ApplicationView aView, StorageDesign sourceST) {
        super(aView);
        this.sourceST = sourceST;
        this.add(initGeneralPanel(), BorderLayout.CENTER);
        // Must come after initGeneralPanel, because initButtonsPanel reads cbTargetST's item count
        // to decide whether OK is enabled.
        this.add(initButtonsPanel(), BorderLayout.SOUTH);
        initMap();
    }

    /**
     * Initialize the panel that will contain all the information and spec of
     * the form.
     *
     * @return the general panel.
     */
    private JPanel initGeneralPanel() {
        JPanel p = new JPanel(new BorderLayout());

        JPanel select = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel lbSelect = new JLabel(Messages.getString("DBMigrationDialog.SelectTargetDatabase")); //$NON-NLS-1$
        cbTargetST = new JComboBox();
        cbTargetST.setPreferredSize(new Dimension(200, 20));
        select.add(lbSelect);
        select.add(cbTargetST);

        // Only Oracle 9i designs from the source's own physical design are offered as targets,
        // which matches the cast to StorageDesignOraclev9i in migrate().
        Iterator it = sourceST.getPhysicalDesign().getStorageDesignFactory().getSorageDesigns().iterator();
        while (it.hasNext()) {
            StorageDesign st = (StorageDesign) it.next();
            if (st instanceof StorageDesignOraclev9i) {
                cbTargetST.addItem(st);
            }
        }

        JPanel specPanel = new JPanel(new BorderLayout(20, 20));
        // Zero rows and one column stack the checkboxes vertically, one per row, however many are
        // added.
        JPanel checkPanel = new JPanel(new GridLayout(0, 1, 20, 20));
        specPanel.setBorder(BorderFactory.createEtchedBorder());
        chbTableSpaces = new JCheckBox(Messages.getString("DBMigrationDialog.TransferTableSpaces"), true); //$NON-NLS-1$
        chbIndexes = new JCheckBox(Messages.getString("DBMigrationDialog.TransferIndexes"), true); //$NON-NLS-1$
        chbForeignKeys = new JCheckBox(Messages.getString("DBMigrationDialog.TransferForeignKeys"), true); //$NON-NLS-1$
        checkPanel.add(chbTableSpaces);
        checkPanel.add(chbIndexes);
        checkPanel.add(chbForeignKeys);
        // The empty north and west panels give the checkboxes a margin inside the etched border.
        specPanel.add(new JPanel(), BorderLayout.NORTH);
        specPanel.add(new JPanel(), BorderLayout.WEST);
        specPanel.add(checkPanel, BorderLayout.CENTER);
        progressBar = new JProgressBar();
        specPanel.add(progressBar, BorderLayout.SOUTH);

        // -- now add all panel to the container
        p.add(select, BorderLayout.NORTH);
        p.add(specPanel, BorderLayout.CENTER);
        return p;
    }

    /**
     * Initializes the buttons panel.
     */
    private JPanel initButtonsPanel() {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        bnOK = new JButton(createOKButton());
        bnOK.setMnemonic('O');
        bnCancel = new JButton(createCancelButton());
        bnCancel.setMnemonic('C');

        p.add(bnOK);
        p.add(bnCancel);
        bnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);

        // With no Oracle 9i target, OK stays disabled, so migrate() cannot run against an empty
        // combo.
        bnOK.setEnabled(cbTargetST.getItemCount() > 0);
        return p;
    }

    /**
     * Creates an action for the OK button.
     */
    public Action createOKButton() {
        Action action = new AbstractAction(Messages.getString("DBMigrationDialog.OK")) { //$NON-NLS-1$

            public void actionPerformed(ActionEvent event) {
                // The migration finishes before close(), so the dialog is disposed only after
                // every table has been processed.
                migrate();
                close();
            }
        };
        return action;
    }

    /**
     * Creates an action for the Cancel button.
     */
    public Action createCancelButton() {
        Action action = new AbstractAction(Messages.getString("DBMigrationDialog.Cancel")) { //$NON-NLS-1$

            public void actionPerformed(ActionEvent event) {
                close();
            }
        };
        return action;
    }

    public void showDialog() {
        getDialog().show();
    }

    protected void close() {
        getDialog().dispose();
    }

    protected Window getDialog() {
        // Created once; later calls return the same window, including after dispose().
        if (dialog == null) {
            dialog = new JDialog(getApplicationView().getFrame(), Messages.getString("DBMigrationDialog.DatabaseMigration"), false); //$NON-NLS-1$
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.setContentPane(this);
            // Pressing Enter triggers OK, which runs the migration.
            dialog.getRootPane().setDefaultButton(bnOK);
            setDefaultActions(dialog);

            // center and shows the modal and fixed-sized dialog in the screen
            dialog.pack();
            dialog.setResizable(false);
            // The dialog is constructed non-modal but becomes modal here, before it is first
            // shown, so showDialog() blocks until the dialog closes.
            dialog.setModal(true);
            CommonUtil.centerOnScreen(dialog);
        }
        return dialog;
    }

    protected String getHelpIndex() {
        return ""; //$NON-NLS-1$
    }

    private void initMap() {
        map = new TreeMap();
        map.put("PCA", "CAS"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("PCC", "CCS"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("PCZ", "CCS"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("PFA", "AIS"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("PFC", "HCL"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("PFI", "PI"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("PFU", "FUS"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("PMN", "MNT"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("PRC", "ARC"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("PRM", "REM"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("DBA", "MF"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * The input is upper-cased and trimmed only for the lookup. For example, ' dba ' becomes 'DBA'
     * and returns 'MF'. A name that is not in the map comes back exactly as given, untrimmed. The
     * owner must not be null.
     */
    private String getOwnerName(String owner) {
        String map_owner = (String) map.get(owner.toUpperCase().trim());
        if (map_owner == null) {
            map_owner = owner;
        }
        return map_owner;
    }

    private void migrate() {
        // The combo holds only Oracle 9i designs, so this cast matches what initGeneralPanel
        // added. Null means nothing is selected, and the method then does nothing.
        StorageDesignOraclev9i oraDesign = (StorageDesignOraclev9i) cbTargetST.getSelectedItem();
        if (oraDesign == null) {
            return;
        }

        // Any other kind of source design leaves the target untouched.
        if (sourceST instanceof StorageDesignDB2v80) {
            StorageDesignDB2v80 db2Design = (StorageDesignDB2v80) sourceST;
            // The bar advances one step per DB2 table, including tables that have no Oracle
            // counterpart.
            progressBar.setMaximum(db2Design.getTableProxySet().size());
            // Tablespace names come from the physical design name. For example, a design named
            // 'dba' gives owner 'MF', so the tablespaces are 'MF_DATA1' and 'MF_INDEX1'.
            String owner_name = getOwnerName(db2Design.getPhysicalDesign().getName());

            TableSpaceOraclev9i tableSpace_DATA = null;
            TableSpaceOraclev9i tableSpace_INDEX = null;
            // Each tablespace is created only when its checkbox is ticked. Otherwise the variable
            // stays null and is passed on as null below.
            if (chbTableSpaces.isSelected()) {
                // create tablespaces
                tableSpace_DATA = (TableSpaceOraclev9i) oraDesign.getTableSpaceSet().createTableSpace();
                tableSpace_DATA.setName(owner_name + "_DATA1"); //$NON-NLS-1$
            }
            if (chbIndexes.isSelected()) {
                // indexes
                tableSpace_INDEX = (TableSpaceOraclev9i) oraDesign.getTableSpaceSet().createTableSpace();
                tableSpace_INDEX.setName(owner_name + "_INDEX1"); //$NON-NLS-1$
            }
            for (Iterator it = db2Design.getTableProxySet().iterator(); it.hasNext();) {
                progressBar.setValue(progressBar.getValue() + 1);
                TableProxyDB2v80 tab_db2 = (TableProxyDB2v80) it.next();
                // Tables are matched by object ID, and DB2 tables without an Oracle proxy are
                // skipped.
                TableProxyOracle tab_ora = (TableProxyOracle) oraDesign.getTableProxySet().getProxy(tab_db2.getObjectID());
                if (tab_ora == null) {
                    continue;
                }
                // table spaces
                if (chbTableSpaces.isSelected()) {
                    tab_ora.setTableSpace(tableSpace_DATA);
                }

                //PK
                int ind_number = 0;
                // Only the first primary key is handled, whatever the checkboxes say. It is
                // renamed '<table>_PK', given the fourth using-index choice and the index
                // tablespace, and its existing index is cleared.
                if (tab_ora.getPrimaryKeys().size() > 0) {
                    PKProxyOraclev9i pk = (PKProxyOraclev9i) tab_ora.getPrimaryKeys().getElement(0);
                    pk.setName(tab_ora.getName() + "_PK"); //$NON-NLS-1$
                    pk.setUsingIndex(PKProxyOraclev9i.getUsingIndexChoices()[3]);
                    pk.setTableSpace(tableSpace_INDEX);
                    pk.setExistingIndex(null);
                    ind_number++;
                }
                // indexes
                if (chbIndexes.isSelected()) {
                    IndexProxy[] indProxies = tab_db2.getIndexProxies();

                    for (int i = 0; i < indProxies.length; i++) {
                        IndexProxy ip_db2 = indProxies[i];
                        // Each Oracle index is looked up by the DB2 index's object ID; unmatched
                        // ones are skipped and do not use up a number.
                        IndexProxyOraclev9i ip_ora = (IndexProxyOraclev9i) tab_ora.getIndexes().getById(ip_db2.getObjectID());
                        if (ip_ora == null) {
                            continue;
                        }
                        // Indexes backing a primary key keep their names. The others are named
                        // '<table>_X<n>', so with a primary key the first one becomes
                        // '<table>_X2', and without one it becomes '<table>_X1'.
                        if (!ip_ora.getIndex().isPK()) {
                            ind_number++;
                            ip_ora.setName(tab_ora.getName() + "_X" + ind_number); //$NON-NLS-1$
                            ip_ora.setTableSpace(tableSpace_INDEX);
                        }
                    }
                }
                // fkeys
                if (chbForeignKeys.isSelected()) {
                    // Numbering restarts for each table: the first matched foreign key becomes
                    // '<table>_FK1', and unmatched keys do not use up a number.
                    int fk_number = 0;
                    for (Iterator it_fk = tab_db2.getFkeys().iterator(); it_fk.hasNext();) {
                        FKProxyDB2 fk_proxy_db2 = (FKProxyDB2) it_fk.next();
                        FKProxyOracle fk_proxy_oracle = (FKProxyOracle) tab_ora.getFKeys().getById(fk_proxy_db2.getObjectID());
                        if (fk_proxy_oracle == null) {
                            continue;
                        }
                        fk_number++;
                        fk_proxy_oracle.setName(tab_ora.getName() + "_FK" + fk_number); //$NON-NLS-1$
                    }
                }
            }
        }
    }
}
