/*
 * Lets the user pick which details a diagram legend shows, and writes the choice as a bit mask to
 * one diagram or to every diagram of its design. The constructor builds the checkbox panel and the
 * button bar, then loads the checkboxes from the view's current mask. getDialog wraps the panel in
 * a modal dialog once, showDialog centers and shows it, and OK turns the boxes back into a mask
 * through setProperties before closing. Each box owns one bit: author 2, created on 4, modified on
 * 8, changed by 0x10, design 0x20 and model 0x40.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.ide.Ide;

public class LegendPropertiesDialog extends CustomDialog
{
    /**
     * The diagram whose current mask fills the boxes. It is the only one updated unless
     * apply-to-all is checked.
     */
    private DesignPartView dpv;
    /**
     * Created on first use by getDialog and then reused, so showDialog and close act on the same
     * window.
     */
    private JDialog dialog;
    private JPanel buttonPanel;
    private JPanel general;
    private JCheckBox chbAuthor;
    private JCheckBox chbCreatedOn;
    private JCheckBox chbModifiedOn;
    private JCheckBox chbChangedBy;
    private JCheckBox chbDesign;
    private JCheckBox chbModel;
    /**
     * Created in getButtonPanel rather than initGeneral. The constructor builds the button panel,
     * so the box exists before OK can read it.
     */
    private JCheckBox chbApplyToAll;

    public LegendPropertiesDialog(ApplicationView applicationView, DesignPartView dpv) {
        super(applicationView);
        this.dpv = dpv;
        JPanel tmpPanel = new JPanel();
        general = new JPanel(new GridLayout(0, 1));
        
        tmpPanel.setBorder(BorderFactory.createEtchedBorder());
        tmpPanel.add(general);
        // initGeneral must run before initProperties, which sets the boxes that initGeneral
        // creates.
        initGeneral();
        add(tmpPanel, BorderLayout.CENTER);
        add(getButtonPanel(), BorderLayout.SOUTH);

        general.setPreferredSize(new Dimension(450, 180));
        initProperties();
    }

    /**
     * Initializes the general subpanel.
     * 
     */
    private void initGeneral() {
        chbAuthor = new JCheckBox(Messages.getString("LegendPropertiesDialog.ShowAuthor")); //$NON-NLS-1$
        chbCreatedOn = new JCheckBox(Messages.getString("LegendPropertiesDialog.ShowCreatedOn")); //$NON-NLS-1$
        chbModifiedOn = new JCheckBox(Messages.getString("LegendPropertiesDialog.ShowModifiedOn")); //$NON-NLS-1$
        chbChangedBy =  new JCheckBox(Messages.getString("LegendPropertiesDialog.ShowChangedBy")); //$NON-NLS-1$
        chbDesign = new JCheckBox(Messages.getString("LegendPropertiesDialog.ShowDesignName")); //$NON-NLS-1$
        chbModel = new JCheckBox(Messages.getString("LegendPropertiesDialog.ShowModelName")); //$NON-NLS-1$

        general.add(chbAuthor);
        general.add(chbCreatedOn);
        general.add(chbModifiedOn);
        general.add(chbChangedBy);
        general.add(chbDesign);
        general.add(chbModel);
    }

    /**
     * Initializes the fields with data.
     */
    public void initProperties() {
        // Each box is checked when its bit is set. For a mask of 0x22, Author and Design are
        // checked and the other four are cleared.
        chbAuthor.setSelected((dpv.getLegendAttributes() & 2) != 0);
        chbCreatedOn.setSelected((dpv.getLegendAttributes() & 4) != 0);
        chbModifiedOn.setSelected((dpv.getLegendAttributes() & 8) != 0);
        chbChangedBy.setSelected((dpv.getLegendAttributes() & 0x10) != 0);
        chbDesign.setSelected((dpv.getLegendAttributes() & 0x20) != 0);
        chbModel.setSelected((dpv.getLegendAttributes() & 0x40) != 0);
    }

    /**
     * Sets attributes of the legend on the current diagram or, if selected, on all diagrams.
     * 
     */
    private void setProperties() {
        if (chbApplyToAll.isSelected()) {
            // The loop variable has the same name as the field, so inside the loop dpv means each
            // diagram returned by getAllDPVs in turn.
            for (DesignPartView dpv : (List<DesignPartView>) dpv.getDesign().getAllDPVs()) {
                setLegendProperties(dpv);
            }
        } else {
            setLegendProperties(dpv);
        }
    }

    private void setLegendProperties(DesignPartView dpv) {
        // The mask is rebuilt from zero, so only the six checkbox bits can end up set. Author plus
        // Model gives 2 | 0x40 = 0x42.
        int attr = 0;
        if (chbAuthor.isSelected()) {
            attr |= 2;
        }
        if (chbCreatedOn.isSelected()) {
            attr |= 4; 
        }
        if (chbModifiedOn.isSelected()) {
            attr |= 8;
        }
        if (chbChangedBy.isSelected()) {
            attr |= 0x10; 
        }
        if (chbDesign.isSelected()) {
            attr |= 0x20;
        }
        if (chbModel.isSelected()) {
            attr |= 0x40;
        }
        dpv.setLegendAttributes(attr);
        // After the new mask is stored, the legend size is updated and the diagram is marked
        // dirty.
        dpv.updateLegendSize();
        dpv.setDirty(true);
    }

    /**
     * Returns pane with OK and Cancel buttons.
     * 
     * @return pane with OK and Cancel buttons
     */
    protected JPanel getButtonPanel() {

        // Built once and cached. Later calls return the same panel without creating new buttons or
        // a second apply-to-all box.
        if (buttonPanel == null) {
            buttonPanel = new JPanel(new BorderLayout());
            JPanel panelApplyToAll = new JPanel();
            JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            JButton okButton = new JButton(Messages.getString("LegendPropertiesDialog.OK")); //$NON-NLS-1$
            okButton.setMnemonic(KeyEvent.VK_O);
            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The settings are written before the dialog is disposed. Cancel below closes
                    // without writing anything.
                    setProperties();
                    close();
                }
            });
            JButton cancelButton = new JButton(Messages.getString("LegendPropertiesDialog.Cancel")); //$NON-NLS-1$
            cancelButton.setMnemonic(KeyEvent.VK_C);
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    close();
                }
            });

            okButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
            cancelButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
            buttonsPanel.add(okButton);
            buttonsPanel.add(cancelButton);
            chbApplyToAll = new JCheckBox(Messages.getString("LegendPropertiesDialog.ApplyToAllDiagrams")); //$NON-NLS-1$
            panelApplyToAll.add(chbApplyToAll);

            buttonPanel.add(panelApplyToAll, BorderLayout.WEST);
            buttonPanel.add(buttonsPanel);
        }
        return buttonPanel;
    }

    protected Window getDialog() {

        if (dialog == null) {
            // Wraps this panel in a JDialog owned by the IDE main window. Because it is modal,
            // setVisible in showDialog blocks until close disposes it.
            dialog = new JDialog(Ide.getMainWindow(), Messages.getString("LegendPropertiesDialog.LegendProperties")); //$NON-NLS-1$
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.getContentPane().add(this);
            setDefaultActions(dialog);
            dialog.pack();
            dialog.setResizable(false);
            dialog.setModal(true);
        }
        return dialog;
    }

    public void showDialog() {
        // getDialog runs here first, so the first call builds and packs the window before it is
        // centered.
        CommonUtil.centerOnScreen(getDialog());
        getDialog().setVisible(true);
    }

    protected void close() {
        getDialog().dispose();
    }

    protected String getHelpIndex() {
        return null;
    }

}
