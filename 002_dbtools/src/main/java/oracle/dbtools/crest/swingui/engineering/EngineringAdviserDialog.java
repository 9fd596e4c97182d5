/*
 * Modal dialog that shows a message built from a source and a destination object name. It asks the
 * user to keep existing values or change them, with a check box to apply the choice to all. The
 * choice leaves the dialog only through the OK button, which copies it into static fields of
 * AbstractEngineering and disposes the dialog. Closing the window instead disposes it and leaves
 * those fields untouched. Because the dialog is modal, showing it blocks the caller until one of
 * these happens.
 */
package oracle.dbtools.crest.swingui.engineering;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextPane;

import oracle.dbtools.crest.model.design.engineering.AbstractEngineering;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class EngineringAdviserDialog extends JDialog {

    JRadioButton rbKeep;
    JRadioButton rbChange;
    JCheckBox chSameForAll;

    public EngineringAdviserDialog(ApplicationView owner, String srcObject, String destObject, boolean mode) {
        super(owner.getFrame());
        setTitle(Messages.getString("EngineringAdviserDialog.EngineeringAdviserDialog"));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The options panel is built before the button panel because the OK listener reads rbKeep
        // and chSameForAll, which are created there.
        getContentPane().add(getPanel(srcObject, destObject, mode), BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        this.pack();
        CommonUtil.centerOnScreen(this);
        this.setResizable(false);
        this.setModal(true);
    }

    private Component getPanel(String srcObject, String destObject, boolean mode) {
        JPanel switchPanel = new JPanel(new BorderLayout());
        String msg;
        JTextPane textPane = new JTextPane();
        // When mode is true, the target-object message gets destObject as its first argument and
        // srcObject as its second; otherwise the source-object message gets srcObject first.
        if (mode) {
            msg = MessageFormat.format(Messages.getString("EngineringAdviserDialog.TargetObjectProperties"), destObject, srcObject);
        } else {
            msg = MessageFormat.format(Messages.getString("EngineringAdviserDialog.SourceObjectProperties"), srcObject, destObject);
        }
        textPane.setText(msg);
        textPane.setEditable(false);
        // Matching the panel background and disabling editing makes the bold text pane read like a
        // label rather than an input field.
        textPane.setBackground(switchPanel.getBackground());
        textPane.setFont(textPane.getFont().deriveFont(Font.BOLD));
        JPanel optionPn = new JPanel();
        optionPn.add(textPane);
        switchPanel.add(optionPn, BorderLayout.CENTER);
        
        JPanel optsPn = new JPanel(new GridLayout(0, 1));
        optsPn.setBorder(BorderFactory.createTitledBorder(Messages.getString("EngineringAdviserDialog.Options")));
        ButtonGroup grp = new ButtonGroup();
        
        rbKeep = new JRadioButton(Messages.getString("EngineringAdviserDialog.KeepExistingValues"));
        rbKeep.setMnemonic(KeyEvent.VK_K);
        rbChange = new JRadioButton(Messages.getString("EngineringAdviserDialog.ChangeValues"));
        rbChange.setMnemonic(KeyEvent.VK_C);
        // Change is preselected, so pressing OK without touching the options stores
        // keepExistingValues as false.
        rbChange.setSelected(true);
        grp.add(rbKeep);
        grp.add(rbChange);
        optsPn.add(rbKeep);
        optsPn.add(rbChange);
        // The options box takes the text pane's preferred width so the two stack at the same
        // width; its height is fixed at 70 pixels.
        optsPn.setPreferredSize(new Dimension(textPane.getPreferredSize().width, 70));
        
        JPanel pn = new JPanel(new BorderLayout());
        optionPn = new JPanel();
        optionPn.add(optsPn);
        pn.add(optionPn, BorderLayout.CENTER);        
        
      chSameForAll = new JCheckBox(Messages.getString("EngineringAdviserDialog.ApplyForAll"));
      pn.add(chSameForAll, BorderLayout.SOUTH);
        
       switchPanel.add(pn, BorderLayout.SOUTH);
       switchPanel.setBorder(BorderFactory.createEtchedBorder());

        return switchPanel;
    }
    
    protected JPanel getButtonPanel() {
        JPanel pn = new JPanel();
        JButton btnok = new JButton(Messages.getString("EngineringAdviserDialog.OK"));
        btnok.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        btnok.addActionListener(new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent e) {
                // These static fields keep their values after the dialog is gone; this dialog
                // writes them only here, on OK.
                AbstractEngineering.keepExistingValues = rbKeep.isSelected();
                AbstractEngineering.useSameOptionForAll = chSameForAll.isSelected();
                EngineringAdviserDialog.this.dispose();
            }
        });
        btnok.setPreferredSize(new Dimension(100,25));
        pn.add(btnok);
        return pn;
    }
}
