/*
 * Renames objects of a relational design by prefix, in one of two modes: replacing a user-typed
 * current prefix with a new one, or prepending the prefix of each table's classification type.
 * process builds a Swing panel laid out at fixed SpringLayout offsets, and getDialog wraps that
 * panel in a JDialog the first time it is needed. On Apply, OKAction checks the inputs, transform
 * runs the selected rename passes, and the dialog reports how many names changed before it closes.
 * All passes share oldPrefix, newPrefix and counter, which transform resets before they run. When
 * the dialog is built with a DesignPartView, only tables and views shown in that view are renamed;
 * otherwise the whole design is.
 */
package oracle.dbtools.crest.swingui.transformations;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import oracle.dbtools.crest.model.ClassificationType;
import oracle.dbtools.crest.model.design.ContainerObjectPlaceHolder;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;

public class ChangeNamePrefixDialog extends CustomDialog {
    private JPanel general;

    private JTextField tfFind;
    private JTextField tfReplace;
    private JCheckBox chbCaseSensitive;
    private JCheckBox chbAddNewPrefix;
    private JCheckBox chbTables;
    private JCheckBox chbColumns;
    private JCheckBox chbIndices;
    private JCheckBox chbViews;
    private JCheckBox chbPKUKConstraints;
    private JCheckBox chbFKConstraints;
    private JDialog dialog;
    private RelationalDesign relDesign;
    /**
     * Stays null when the RelationalDesign constructor is used, which makes every rename pass
     * cover all tables and views.
     */
    private DesignPartView dpv = null;
    /**
     * Set from tfFind and tfReplace at the start of transform and read by convertName for each
     * object, so edits made while a pass runs have no effect.
     */
    private String oldPrefix;
    private String newPrefix;
    /**
     * Reset to zero for each transform and raised once per renamed object; its value picks the
     * singular or plural summary message.
     */
    private int counter = 0;
    private JRadioButton rbClassificationsReplacement;
    private JRadioButton rbCustomReplacement;
    /**
     * Created by initGeneral, and initTextFields and initObjects add their panels into it, so
     * initGeneral has to run first.
     */
    JPanel pnGeneral;

    private static final Logger LOGGER = new Logger(ChangeNamePrefixDialog.class);

    /**
     * The design part is cast to RelationalDesign, so a view of any other kind of design fails
     * with a ClassCastException.
     */
    public ChangeNamePrefixDialog(ApplicationView swingUI, DesignPartView dpv) {
        super(swingUI);
        relDesign = (RelationalDesign)dpv.getDesignPart();
        this.dpv = dpv;
        process();
    }

    public ChangeNamePrefixDialog(ApplicationView swingUI, RelationalDesign rd) {
        super(swingUI);
        this.relDesign = rd;
        process();
    }

    /**
     * Builds only the panel contents; the window that shows them is created later and lazily by
     * getDialog.
     */
    private void process() {
        setLayout(new BorderLayout());

        general = new JPanel(new SpringLayout());

        general.setPreferredSize(new Dimension(360, 240));

        initGeneralView();

        this.add(general, BorderLayout.CENTER);

        JPanel buttonPane = new JPanel();

        buttonPane.setBorder(BorderFactory.createEtchedBorder());
        JButton okButton =
            new JButton(Messages.getString("ChangeNamePrefixDialog.Apply"));
        // Apply does not rename directly; OKAction validates the prefix fields first.
        okButton.addActionListener(new OKAction());
        okButton.setMnemonic(KeyEvent.VK_O);

        JButton cancelButton =
            new JButton(Messages.getString("ChangeNamePrefixDialog.Cancel"));
        cancelButton.setMnemonic(KeyEvent.VK_C);
        cancelButton.addActionListener(new CancelAction());


        JButton helpButton = new JButton(getHelpAction());
        helpButton.setMnemonic(KeyEvent.VK_H);

        //     Set button size
        okButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        cancelButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        helpButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);


        buttonPane.add(okButton);
        buttonPane.add(cancelButton);
        buttonPane.add(helpButton);

        this.add(buttonPane, BorderLayout.SOUTH);

    }

    /**
     * Pins a component at absolute x,y inside pn; pn must use a SpringLayout or the cast throws.
     */
    private void setObjectConstraints(JPanel pn, Component c, int i1, int i2) {
        SpringLayout slGeneral = (SpringLayout)pn.getLayout();
        SpringLayout.Constraints constr = slGeneral.getConstraints(c);
        constr.setX(Spring.constant(i1));
        constr.setY(Spring.constant(i2));
    }

    /**
     * Order matters: initGeneral creates pnGeneral, which the two later steps add into.
     */
    private void initGeneralView() {
        initGeneral();
        initTextFields();
        initObjects();
    }

    private void initGeneral() {
        pnGeneral = new JPanel(new SpringLayout());
        // The large bottom and right insets of the inner empty border reserve the area in which
        // the children sit at fixed offsets.
        pnGeneral.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(),
                                                     BorderFactory.createEmptyBorder(4,
                                                                                     4,
                                                                                     225,
                                                                                     388)));
        setObjectConstraints(general, pnGeneral, 4, 4);
        general.add(pnGeneral);
        rbCustomReplacement =
                new JRadioButton(Messages.getString("ChangeNamePrefixDialog.PrefixReplacement"));
        rbCustomReplacement.addActionListener(new RadioCustomReplacementListener());
        // Custom replacement starts selected, matching the initially enabled prefix fields and
        // checkboxes.
        rbCustomReplacement.setSelected(true);
        rbCustomReplacement.setToolTipText(Messages.getString("ChangeNamePrefixDialog.ChangeCurrentPrefixWithNewPrefix"));
        rbClassificationsReplacement =
                new JRadioButton(Messages.getString("ChangeNamePrefixDialog.AddClassificationPrefix"));
        rbClassificationsReplacement.addActionListener(new RadioClassificationsReplacementListener());
        rbClassificationsReplacement.setSelected(false);
        rbClassificationsReplacement.setToolTipText(Messages.getString("ChangeNamePrefixDialog.AddPrefixAccordingToClassificationType"));
        // The ButtonGroup makes the two modes exclusive, and each mode's listener resets the
        // controls through manageControls.
        ButtonGroup bg = new ButtonGroup();
        bg.add(rbCustomReplacement);
        bg.add(rbClassificationsReplacement);
        pnGeneral.add(rbCustomReplacement);
        pnGeneral.add(rbClassificationsReplacement);
        setObjectConstraints(pnGeneral, rbCustomReplacement, 4, 5);
        // x=190 puts the classification option on the same row as the custom option at x=4.
        setObjectConstraints(pnGeneral, rbClassificationsReplacement, 190, 5);
    }

    private void initTextFields() {
        JPanel pnFindReplace = new JPanel(new SpringLayout());
        pnFindReplace.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(Messages.getString("ChangeNamePrefixDialog.Prefix")),
                                                         BorderFactory.createEmptyBorder(1, 5, 67,
                                                                          360)));
        // y=25 places the prefix box just below the row of radio buttons.
        setObjectConstraints(pnGeneral, pnFindReplace, 4, 25);
        // One shared preferred size keeps both text fields the same width.
        Dimension dimension = new Dimension(170, 20);

        JLabel lbl = new JLabel(Messages.getString("ChangeNamePrefixDialog.CurrentPrefix"));
        pnFindReplace.add(lbl);

        setObjectConstraints(pnFindReplace, lbl, 8, 1);
        tfFind = new JTextField();
        tfFind.setPreferredSize(dimension);
        pnFindReplace.add(tfFind);
        setObjectConstraints(pnFindReplace, tfFind, 130, 1);

        lbl = new JLabel(Messages.getString("ChangeNamePrefixDialog.NewPrefix"));
        pnFindReplace.add(lbl);
        setObjectConstraints(pnFindReplace, lbl, 8, 23);
        tfReplace = new JTextField();

        tfReplace.setPreferredSize(dimension);
        pnFindReplace.add(tfReplace);
        setObjectConstraints(pnFindReplace, tfReplace, 130, 23);

        chbCaseSensitive = new JCheckBox(Messages.getString("ChangeNamePrefixDialog.CaseSensitive"));
        pnFindReplace.add(chbCaseSensitive);
        setObjectConstraints(pnFindReplace, chbCaseSensitive, 8, 47);

        // Lets Apply go ahead with an empty current prefix, which matches every name, so the new
        // prefix is simply prepended.
        chbAddNewPrefix = new JCheckBox(Messages.getString("ChangeNamePrefixDialog.AddNewPrefix"));
        chbAddNewPrefix.setToolTipText(Messages.getString("ChangeNamePrefixDialog.AddPrefixCaseOfMissingPrefix"));
        pnFindReplace.add(chbAddNewPrefix);
        setObjectConstraints(pnFindReplace, chbAddNewPrefix, 200, 47);

        pnGeneral.add(pnFindReplace);
    }

    private void initObjects() {
        JPanel pnObjects = new JPanel(new SpringLayout());
        pnObjects.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(Messages.getString("ChangeNamePrefixDialog.ApplyTo")),
                                                         BorderFactory.createEmptyBorder(1, 5, 80,
                                                                          360)));
        // y=116 places the object-type box below the prefix box.
        setObjectConstraints(pnGeneral, pnObjects, 4, 116);

        chbTables = new JCheckBox(Messages.getString("ChangeNamePrefixDialog.Tables"));
        // Tables is the only type selected by default; manageControls restores this same default
        // on every mode switch.
        chbTables.setSelected(true);
        chbColumns = new JCheckBox(Messages.getString("ChangeNamePrefixDialog.Columns"));
        chbIndices = new JCheckBox(Messages.getString("ChangeNamePrefixDialog.Indexes"));
        chbViews = new JCheckBox(Messages.getString("ChangeNamePrefixDialog.Views"));
        chbPKUKConstraints =
                new JCheckBox(Messages.getString("ChangeNamePrefixDialog.PKUKConstraints"));
        chbFKConstraints = new JCheckBox(Messages.getString("ChangeNamePrefixDialog.FKConstraints"));
        pnObjects.add(chbTables);
        pnObjects.add(chbViews);
        pnObjects.add(chbColumns);
        pnObjects.add(chbIndices);
        pnObjects.add(chbPKUKConstraints);
        pnObjects.add(chbFKConstraints);
        // A two-column grid at x=8 and x=160, with rows at y=0, 30 and 60.
        setObjectConstraints(pnObjects, chbTables, 8, 0);
        setObjectConstraints(pnObjects, chbColumns, 160, 0);
        setObjectConstraints(pnObjects, chbViews, 8, 30);
        setObjectConstraints(pnObjects, chbIndices, 160, 30);
        setObjectConstraints(pnObjects, chbFKConstraints, 8, 60);
        setObjectConstraints(pnObjects, chbPKUKConstraints, 160, 60);
        pnGeneral.add(pnObjects);
    }

    protected void close() {
        getDialog().dispose();
    }


    /**
     * Creates the JDialog on the first call only and reuses it afterwards, so the panel is added
     * to one content pane once.
     */
    protected Window getDialog() {


        if (dialog == null) {
            // Built with an owner frame and a title but no modality flag, so the dialog is
            // non-modal and setVisible returns at once.
            dialog = new JDialog(getApplicationView().getFrame(), Messages.getString("ChangeNamePrefixDialog.ChangeObjectNamesPrefix"));
            dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            dialog.setPreferredSize(new Dimension(410, 310));
            dialog.getContentPane().add(this);
            setDefaultActions(dialog);
            dialog.pack();
            dialog.setResizable(true);
        }
        return dialog;
    }

    public void showDialog() {
        CommonUtil.centerOnScreen(getDialog());

        getDialog().setVisible(true);
    }

    protected String getHelpIndex() {

        return "CHANGE_OBJECT_NAMES_PREFIX_DIALOG";
    }

    /**
     * Closes after renaming even when no name matched; the count shown by transform is the only
     * feedback.
     */
    private void runTransformation() {

        transform();
        close();
    }

    /**
     * true switches to classification mode: the prefix inputs are cleared and disabled, and Tables
     * is forced on and locked, because transform runs only the table pass in that mode. false
     * re-enables everything and resets the checkboxes to Tables only, discarding earlier choices.
     */
    private void manageControls(boolean check) {
        if (check) {
            tfFind.setText("");
            tfFind.setEnabled(false);
            tfReplace.setText("");
            tfReplace.setEnabled(false);
            chbCaseSensitive.setSelected(false);
            chbCaseSensitive.setEnabled(false);
            chbAddNewPrefix.setSelected(false);
            chbAddNewPrefix.setEnabled(false);
            chbTables.setSelected(true);
            chbTables.setEnabled(false);
            chbColumns.setSelected(false);
            chbColumns.setEnabled(false);
            chbIndices.setSelected(false);
            chbIndices.setEnabled(false);
            chbViews.setSelected(false);
            chbViews.setEnabled(false);
            chbPKUKConstraints.setSelected(false);
            chbPKUKConstraints.setEnabled(false);
            chbFKConstraints.setSelected(false);
            chbFKConstraints.setEnabled(false);
        } else {
            tfFind.setEnabled(true);
            tfReplace.setEnabled(true);
            chbCaseSensitive.setEnabled(true);
            chbAddNewPrefix.setEnabled(true);
            chbTables.setSelected(true);
            chbTables.setEnabled(true);
            chbColumns.setSelected(false);
            chbColumns.setEnabled(true);
            chbIndices.setSelected(false);
            chbIndices.setEnabled(true);
            chbViews.setSelected(false);
            chbViews.setEnabled(true);
            chbPKUKConstraints.setSelected(false);
            chbPKUKConstraints.setEnabled(true);
            chbFKConstraints.setSelected(false);
            chbFKConstraints.setEnabled(true);
        }
    }

    /**
     * Custom mode runs when both prefixes are non-empty. With an empty current prefix it runs only
     * if Add new prefix is checked, and then also needs a new prefix or the user's confirmation.
     * Otherwise it warns and refocuses the field. Classification mode needs no input.
     */
    private class OKAction implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            if(rbCustomReplacement.isSelected()) {
                // This is a plain emptiness test: text made only of spaces counts as a prefix.
                if(!"".equalsIgnoreCase(tfFind.getText())) {
                    if(!"".equalsIgnoreCase(tfReplace.getText())) {
                        runTransformation();
                    } else {
                        MessageDialogs.showWarningMessage(ChangeNamePrefixDialog.this,Messages.getString("ChangeNamePrefixDialog.NewPrefixNotBeEmpty"));
                        tfReplace.requestFocus();
                    }
                } else if(chbAddNewPrefix.isSelected()) {
                    if(!"".equalsIgnoreCase(tfReplace.getText())) {
                        runTransformation();
                    } else {
                        // The confirmation is parented to the IDE main window, not to this dialog.
                        if(JOptionPane.showConfirmDialog(Ide.getMainWindow(),
                                                                          Messages.getString("ChangeNamePrefixDialog.NewPrefixNotSpecified"),Messages.getString("ChangeNamePrefixDialog.Confirm"),
                                                                            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                            runTransformation();
                        }
                    }
                } else {
                    MessageDialogs.showWarningMessage(ChangeNamePrefixDialog.this,Messages.getString("ChangeNamePrefixDialog.CurrentPrefixCanBeEmpty"));
                    tfFind.requestFocus();
                }
            } else if(rbClassificationsReplacement.isSelected()) {
                runTransformation();
            }
        }
    }

    private class CancelAction implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            // Closes without touching the design.
            close();
        }
    }

    private class RadioCustomReplacementListener implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            manageControls(false);
        }
    }

    private class RadioClassificationsReplacementListener implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            manageControls(true);
        }
    }

    /**
     * The table pass runs in both modes, and the columns, indexes, PK/UK, FK and views passes run
     * only in custom mode, in that order. Any exception is logged and the summary is skipped, but
     * names already changed stay changed. A count of 0 uses the plural message, e.g. the format
     * filled with "0".
     */
    private void transform() {

        try {
            counter = 0;
            oldPrefix = tfFind.getText();
            newPrefix = tfReplace.getText();

            if (chbTables.isSelected()) {
                renameTables();
            }

            if(rbCustomReplacement.isSelected()) {
                if (chbColumns.isSelected()) {
                    renameColumns();
                }

                if (chbIndices.isSelected()) {
                    renameIndices();
                }

                if (chbPKUKConstraints.isSelected()) {
                    renamePKUKConstraints();
                }

                if (chbFKConstraints.isSelected()) {
                    renameFKConstraints();
                }

                if (chbViews.isSelected()) {
                    renameViews();
                }
            }
            String msg;

            if (counter == 1) {
                msg = Messages.getString("ChangeNamePrefixDialog.NameHasBeenChanged");
            } else {
                msg =
                        MessageFormat.format(Messages.getString("ChangeNamePrefixDialog.ManyNameHasBeenChanged"),
                                             String.valueOf(counter));
            }

            MessageDialogs.showMessage(this, msg);
        } catch (Exception e) {
            LOGGER.error("ChangeNamePrefixDialog.transform()",e);
        }
    }

    /**
     * Case-sensitive: old "T_" and new "TB_" turn "T_EMP" into "TB_EMP", while "t_emp" is left
     * alone. Otherwise the comparison uses upper case and the rest of the name is taken from the
     * upper-cased form, so "t_Emp" becomes "TB_EMP". Only renamed objects are counted and marked
     * dirty here.
     */
    private void convertName(DesignObject o) {
        if (chbCaseSensitive.isSelected()) {
            String temp = o.getName();
            if (temp.startsWith(oldPrefix)) {
                o.setName(newPrefix + temp.substring(oldPrefix.length()));
                o.setDirty(true);
                counter++;
            }
        } else {
            String t = o.getName().toUpperCase();
            if (t.startsWith(oldPrefix.toUpperCase())) {
                o.setName(newPrefix + t.substring(oldPrefix.length()));
                o.setDirty(true);
                counter++;
            }
        }
    }

    /**
     * Prepends the prefix without checking for one already present, so running it twice on "EMP"
     * with "L_" gives "L_L_EMP". Tables with no classification type, or with an empty or null type
     * prefix, are left unchanged and not counted.
     */
    private void convertClassificationName(Table t) {
        String oldName = t.getName();
        ClassificationType classType =
            relDesign.getDesign().getDLSettings().getClassificationTypeByID(t.getTypeID());
        if (classType != null) {
            String prefix = classType.getTypePrefix();
            if(prefix != null && !"".equals(prefix)) {
                t.setName(prefix + oldName);
                t.setDirty(true);
                counter++;
            }
        }
    }

    /**
     * With a view, only tables that have a diagram element in that view are processed. Each
     * processed table is marked dirty even if its name did not change.
     */
    private void renameTables() {
        Table[] tables = (Table[])relDesign.getTableSet().toArray();
        for (int i = 0; i < tables.length; i++) {
            Table t = tables[i];
            if (dpv != null) {
                if (t.getFirstViewForDPV(dpv) != null) {
                    if (rbClassificationsReplacement.isSelected()) {
                        convertClassificationName(t);
                    } else {
                        convertName(t);
                    }
                    t.setDirty(true);
                }
            } else {
                if (rbClassificationsReplacement.isSelected()) {
                    convertClassificationName(t);
                } else {
                    convertName(t);
                }
                t.setDirty(true);
            }
        }
    }

    /**
     * Columns come from the table's elements; tables outside the view are skipped, together with
     * all their columns.
     */
    private void renameColumns() {
        Table[] tables = (Table[])relDesign.getTableSet().toArray();
        for (int i = 0; i < tables.length; i++) {
            Table t = tables[i];
            Column[] columns = (Column[])t.getElements();
            if (dpv != null) {
                if (t.getFirstViewForDPV(dpv) != null) {
                    for (int j = 0; j < columns.length; j++) {
                        Column c = columns[j];
                        convertName(c);
                    }
                    t.setDirty(true);
                }
            } else {
                for (int j = 0; j < columns.length; j++) {
                    Column c = columns[j];
                    convertName(c);
                }
                t.setDirty(true);
            }
        }
    }

    /**
     * Index entries are wrapped in ContainerObjectPlaceHolder and are unwrapped with getObject
     * before renaming.
     */
    private void renameIndices() {
        Table[] tables = (Table[])relDesign.getTableSet().toArray();
        for (int i = 0; i < tables.length; i++) {
            Table t = tables[i];
            Iterator iter = t.getIndexes().iterator();
            if (dpv != null) {
                if (t.getFirstViewForDPV(dpv) != null) {
                    while (iter.hasNext()) {
                        convertName((Index)((ContainerObjectPlaceHolder)iter.next()).getObject());
                    }
                    t.setDirty(true);
                }
            } else {
                while (iter.hasNext()) {
                    convertName((Index)((ContainerObjectPlaceHolder)iter.next()).getObject());
                }
                t.setDirty(true);
            }
        }
    }

    /**
     * Primary-key and unique-key entries are both unwrapped and treated as Index objects, first
     * all PKs, then all UKs of each table.
     */
    private void renamePKUKConstraints() {
        Table[] tables = (Table[])relDesign.getTableSet().toArray();
        for (int i = 0; i < tables.length; i++) {
            Table t = tables[i];
            Iterator pk_iter = t.getPKeys().iterator();
            Iterator uk_iter = t.getUKeys().iterator();
            if (dpv != null) {
                if (t.getFirstViewForDPV(dpv) != null) {
                    while (pk_iter.hasNext()) {
                        convertName((Index)((ContainerObjectPlaceHolder)pk_iter.next()).getObject());
                    }
                    while (uk_iter.hasNext()) {
                        convertName((Index)((ContainerObjectPlaceHolder)uk_iter.next()).getObject());
                    }
                    t.setDirty(true);
                }
            } else {
                while (pk_iter.hasNext()) {
                    convertName((Index)((ContainerObjectPlaceHolder)pk_iter.next()).getObject());
                }
                while (uk_iter.hasNext()) {
                    convertName((Index)((ContainerObjectPlaceHolder)uk_iter.next()).getObject());
                }
                t.setDirty(true);
            }
        }
    }

    /**
     * FK associations are renamed directly, without a placeholder wrapper, and the owning table is
     * marked dirty.
     */
    private void renameFKConstraints() {
        Table[] tables = (Table[])relDesign.getTableSet().toArray();
        for (int i = 0; i < tables.length; i++) {
            Table t = tables[i];
            Iterator iter = t.getFKAssociationsList().iterator();
            if (dpv != null) {
                if (t.getFirstViewForDPV(dpv) != null) {
                    while (iter.hasNext()) {
                        convertName((FKIndexAssociation)iter.next());
                    }
                    t.setDirty(true);
                }
            } else {
                while (iter.hasNext()) {
                    convertName((FKIndexAssociation)iter.next());
                }
                t.setDirty(true);
            }
        }
    }

    /**
     * Unlike tables, views are not marked dirty unless convertName actually renames them.
     */
    private void renameViews() {
        TableView[] tables = (TableView[])relDesign.getTableViewSet().toArray();
        for (int i = 0; i < tables.length; i++) {
            TableView v = tables[i];
            if (dpv != null) {
                if (v.getFirstViewForDPV(dpv) != null) {
                    convertName(v);
                }
            } else {
                convertName(v);
            }
        }
    }
}
