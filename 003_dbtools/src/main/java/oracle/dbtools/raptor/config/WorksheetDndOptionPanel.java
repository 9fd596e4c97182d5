/*
 * Builds a radio-button panel for choosing a worksheet drag-and-drop action and a prompt flag, and
 * converts those choices to and from integer codes. The constructor runs jbInit, which fills text,
 * mnemonics and tooltips from PreferencesArb, lays the controls out with GridBagLayout and wires
 * two listeners. Choosing insert, update or delete clears and disables the two select sub-options,
 * while choosing select enables them. Callers should set the join flag first, then show stored
 * values with setDragType and setPrompt, and later read them back with getDragType and getPrompt.
 */
package oracle.dbtools.raptor.config;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.bali.share.nls.StringUtils;
import oracle.ide.help.HelpSystem;

public class WorksheetDndOptionPanel extends JPanel {
    private static final long serialVersionUID = 1416481723588593798L;

    /**
     * m_dragGroup holds the four top-level choices so that at most one is selected.
     * m_dragSelectGroup holds only the two select sub-options and is independent of the first
     * group.
     */
    private ButtonGroup m_dragGroup         = new ButtonGroup();
    private ButtonGroup m_dragSelectGroup   = new ButtonGroup();
    private JRadioButton m_insert           = new JRadioButton();
    private JLabel m_drag_label             = new JLabel();
    private JRadioButton m_delete           = new JRadioButton();
    private JRadioButton m_update           = new JRadioButton();
    private JRadioButton m_select           = new JRadioButton();
    private JRadioButton m_selectStar       = new JRadioButton();
    private JRadioButton m_selectJoin       = new JRadioButton();
    /**
     * The prompt checkbox sits outside both groups, so it can be on with any drag type.
     */
    private JCheckBox m_selectPrompt        = new JCheckBox();

    /**
     * This starts true, so a caller that never calls setCancel(false) sees the panel as canceled.
     * Nothing inside this class changes the flag.
     */
    private boolean canceled = true;

    public void setCancel(boolean cancel) {
        this.canceled = cancel;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public WorksheetDndOptionPanel() {
        super();
        // If jbInit throws partway, the exception is logged at WARNING with its top stack frame as
        // the message, and the constructor still returns a partly built panel.
        try {
            jbInit();
        } catch (Exception e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
    }

    /**
     * This flag is read only when the select listener fires or setDragType runs. Changing it does
     * not alter the join button's current state until one of those happens.
     */
    private boolean enableJoin = true;
    public void disableJoin(){
        enableJoin = false;
    }
    public void enableJoin(){
        enableJoin = true;
    }
    private void jbInit() throws Exception {

        HelpSystem.getHelpSystem().registerTopic(this, "f1_worksheetdragndrop_html");
       
        GridBagLayout layout = new GridBagLayout();
        // Sets minimum column widths: column 0 may shrink to nothing, and column 1, which holds
        // the prompt checkbox, is at least 7 pixels wide.
        layout.columnWidths = new int[] { 0, 7 };
        this.setLayout(layout);
        this.setBorder(BorderFactory.createTitledBorder(PreferencesArb.getString(PreferencesArb.DND_TITLE)));
        
        m_dragGroup.add(m_insert);
        // The same bundle string yields both the visible text, with its mnemonic marker removed,
        // and the mnemonic key code. The marker therefore only has to be set in the bundle.
        m_insert.setText(StringUtils.stripMnemonic(PreferencesArb.getString(PreferencesArb.DND_INSERT)));
        m_insert.setMnemonic(StringUtils.getMnemonicKeyCode(PreferencesArb.getString(PreferencesArb.DND_INSERT)));
        m_insert.setToolTipText(PreferencesArb.getString(PreferencesArb.DND_INSERT_TIP));

        m_drag_label.setText(PreferencesArb.getString(PreferencesArb.DND_LABEL));

        m_dragGroup.add(m_update);
        m_update.setText(StringUtils.stripMnemonic(PreferencesArb.getString(PreferencesArb.DND_UPDATE)));
        m_update.setMnemonic(StringUtils.getMnemonicKeyCode(PreferencesArb.getString(PreferencesArb.DND_UPDATE)));
        m_update.setToolTipText(PreferencesArb.getString(PreferencesArb.DND_UPDATE_TIP));

        m_dragGroup.add(m_delete);
        m_delete.setText(StringUtils.stripMnemonic(PreferencesArb.getString(PreferencesArb.DND_DELETE)));
        m_delete.setMnemonic(StringUtils.getMnemonicKeyCode(PreferencesArb.getString(PreferencesArb.DND_DELETE)));
        m_delete.setToolTipText(PreferencesArb.getString(PreferencesArb.DND_DELETE_TIP));

        m_dragGroup.add(m_select);
        m_select.setText(StringUtils.stripMnemonic(PreferencesArb.getString(PreferencesArb.DND_SELECT)));
        m_select.setMnemonic(StringUtils.getMnemonicKeyCode(PreferencesArb.getString(PreferencesArb.DND_SELECT)));
        m_select.setToolTipText(PreferencesArb.getString(PreferencesArb.DND_SELECT_TIP));

        m_dragSelectGroup.add(m_selectStar);
        m_selectStar.setText(StringUtils.stripMnemonic(PreferencesArb.getString(PreferencesArb.DND_INDIVIDUAL_STATEMENTS)));
        m_selectStar.setMnemonic(StringUtils.getMnemonicKeyCode(PreferencesArb.getString(PreferencesArb.DND_INDIVIDUAL_STATEMENTS)));
        // Both sub-options start disabled and unselected. They become usable only once select is
        // chosen, through the listener or through setDragType.
        m_selectStar.setEnabled(false);
        m_selectStar.setToolTipText(PreferencesArb.getString(PreferencesArb.DND_INDIV_TIP));

        m_dragSelectGroup.add(m_selectJoin);
        m_selectJoin.setText(StringUtils.stripMnemonic(PreferencesArb.getString(PreferencesArb.DND_JOIN)));
        m_selectJoin.setMnemonic(StringUtils.getMnemonicKeyCode(PreferencesArb.getString(PreferencesArb.DND_JOIN)));
        m_selectJoin.setEnabled(false);
        m_selectJoin.setToolTipText(PreferencesArb.getString(PreferencesArb.DND_JOIN_TIP));
        
        m_selectPrompt.setText(StringUtils.stripMnemonic(PreferencesArb.getString(PreferencesArb.DND_PROMPT)));
        m_selectPrompt.setMnemonic(StringUtils.getMnemonicKeyCode(PreferencesArb.getString(PreferencesArb.DND_PROMPT)));
        m_selectPrompt.setToolTipText(PreferencesArb.getString(PreferencesArb.DND_PROMPT_TIP));      
        
        // Rows by gridy are: label 0 spanning both columns, insert 1, delete 2, update 3, select
        // 4, then the sub-options at 5 and 6, indented 15 pixels. The add order does not affect
        // placement.
        add(m_drag_label, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));

        add(m_insert, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 0, 0), 0, 0));

        add(m_update, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 5, 0, 0), 0, 0));
        add(m_delete, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 0, 5), 0, 0));

        add(m_select, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 0, 0), 0, 0));

        add(m_selectStar, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 15, 0, 0), 0, 0));
        add(m_selectJoin, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 15, 0, 0), 0, 0));
        // The prompt checkbox sits beside the join option in column 1. Its weighty of 1.0 is the
        // only nonzero vertical weight, so extra height goes to this last row and the rows above
        // stay at the top.
        add(m_selectPrompt, new GridBagConstraints(1, 6, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 0, 0), 0, 0));
        

  
        ActionListener dragListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JRadioButton b = (JRadioButton) e.getSource();
                if (b.isSelected()) {
                    // A ButtonGroup does not let setSelected(false) clear its selected member.
                    // Both sub-options are therefore taken out of the group, cleared and disabled,
                    // then put back so they stay mutually exclusive.
                    m_dragSelectGroup.remove(m_selectStar);
                    m_dragSelectGroup.remove(m_selectJoin);
                    m_selectStar.setSelected(false);
                    m_selectStar.setEnabled(false);
                    m_selectJoin.setSelected(false);
                    m_selectJoin.setEnabled(false);
                    m_dragSelectGroup.add(m_selectStar);
                    m_dragSelectGroup.add(m_selectJoin);
                }
            }
        };

        ActionListener selectListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JRadioButton b = (JRadioButton) e.getSource();
                if (b.isSelected()) {
                    // Select always starts on the individual-statements option. Join becomes
                    // clickable only when enableJoin is true.
                    m_selectStar.setEnabled(true);
                    m_selectStar.setSelected(true);
                    m_selectJoin.setEnabled(enableJoin);
                }
            }
        };

        m_insert.addActionListener(dragListener);
        m_delete.addActionListener(dragListener);
        m_update.addActionListener(dragListener);
        m_select.addActionListener(selectListener);
    }

    // Drag types: 0 none, 1 select, 2 join, 3 insert, 4 update, 5 delete
    public int getDragType() {
        // The four main buttons are checked in turn, and since they share one group, at most one
        // matches. Join counts only under select: select with join gives 2, select alone gives 1,
        // and no selection gives 0.
        int dragType = 0;
        if (m_insert.isSelected()) {
            dragType = 3;
        } else if (m_delete.isSelected()) {
            dragType = 5;
        } else if (m_update.isSelected()) {
            dragType = 4;
        } else if (m_select.isSelected()) {
            if (m_selectJoin.isSelected()) {
                dragType = 2;
            } else {
                dragType = 1;
            }
        }

        return dragType;
    }

    public void setDragType(int dragType) {
        // Calling setSelected in code does not fire the action listeners, so each case sets the
        // sub-options itself. Any code outside 1 to 5, including 0, changes nothing and leaves the
        // current selection.
        switch (dragType) {
        case 3:
            // For insert, delete and update, the sub-options are not touched. On a freshly built
            // panel they stay disabled.
            m_insert.setSelected(true);
            m_select.setEnabled(true);
            break;
        case 5:
            m_delete.setSelected(true);
            m_select.setEnabled(true);
            break;
        case 4:
            m_update.setSelected(true);
            m_select.setEnabled(true);
            break;
        case 1:
            m_select.setSelected(true);
            m_selectStar.setSelected(true);
            m_selectStar.setEnabled(true);
            m_selectJoin.setEnabled(enableJoin);
            break;
        case 2:
            m_select.setSelected(true);
            // With join disabled, code 2 falls back to the individual option. For example,
            // setDragType(2) after disableJoin() selects m_selectStar, so getDragType() then
            // returns 1.
            m_selectJoin.setSelected(enableJoin);
            m_selectStar.setSelected(!enableJoin);
            m_selectStar.setEnabled(true);
            m_selectJoin.setEnabled(true);
            break;
        }
    }

    public static void main(String[] args) {
        // This shows the panel alone in a packed dialog centered on screen, built the same way as
        // in the preferences dialog.
        JDialog d = new JDialog();
        d.setLayout(new BorderLayout());
        d.add(new WorksheetDndOptionPanel(), BorderLayout.CENTER);
        d.pack();
        d.setLocationRelativeTo(null);
        d.setVisible(true);
    }
    
    // 0 means prompt, 1 means no prompt
    public int getPrompt() {
        // The mapping is inverted: a checked box yields 0.
        if( m_selectPrompt.isSelected() ) {
            return 0;
        }
        return 1;
    }
    
    public void setPrompt(int prompt) {
        // Only 0 checks the box. Any other value, not just 1, clears it.
        if( prompt == 0 ) {
            m_selectPrompt.setSelected(true);
        } else {
            m_selectPrompt.setSelected(false);
        }
    }

}
