/*
 * A modal dialog that asks how many zones of neighbors to select, or all of them, and, when built
 * for the relational case, also asks for a direction. The constructor builds the option rows and
 * the OK/Cancel buttons. showDialog creates the window when first needed, centres it and blocks
 * until a button closes it. Callers then read getZones and getType.
 */
package oracle.dbtools.crest.swingui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

public class SelectNeighborsDialog extends CustomDialog 
{
    
    private JDialog dialog;

    private JPanel general, buttonPanel;
    /**
     * The result of the zone choice: -1 means cancelled (also the value before any OK), 0 means
     * all zones, and any other value is what was typed in the integer field.
     */
    private int zones = - 1;
    private JCheckBox chbAll;
    private JIntegerField ifZones;
    /**
     * The index into the direction combo box, in the order All, Parent, Child, so 0 is All. It
     * stays 0 when the dialog is not relational because no combo box exists.
     */
    private int type = 0;

    
    private boolean isRelational = false;
    /**
     * Stays null unless isRelational is true; the OK handler tests for null before reading the
     * index.
     */
    private JComboBox cbType = null;

    public SelectNeighborsDialog(ApplicationView view, boolean isRelational)
    {
        super(view);
        this.isRelational = isRelational;
        // Must run after isRelational is assigned, because initGeneral reads it to decide whether
        // to add the direction row.
        initGeneral();
        
        add(general, BorderLayout.CENTER);


        initButtonsPanel();
        add(buttonPanel, BorderLayout.SOUTH);
    }
    
    public SelectNeighborsDialog(ApplicationView view)
    {
        this(view, false);
    }
    
    private void initGeneral()
    {
       // One column with as many rows as panels added: three rows when relational (direction,
       // all-zones box, zone count), otherwise two.
       general = new JPanel(new GridLayout(0, 1));
       general.setBorder(BorderFactory.createEtchedBorder());
       
       if(isRelational)
       {
            JLabel label = new JLabel(Messages.getString("SelectNeighborsDialog.Direction")); //$NON-NLS-1$
            cbType = new JComboBox(new Object[]{
                    Messages.getString("SelectNeighborsDialog.All"), //$NON-NLS-1$
                    Messages.getString("SelectNeighborsDialog.Parent"), //$NON-NLS-1$
                    Messages.getString("SelectNeighborsDialog.Child")}); //$NON-NLS-1$
            
            JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            panel.add(label);
            panel.add(cbType);
            general.add(panel);
       }
       
       chbAll = new JCheckBox(Messages.getString("SelectNeighborsDialog.AllZones")); //$NON-NLS-1$
       
       JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
       panel.add(chbAll);
       general.add(panel);
       
       panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
       JLabel label = new JLabel(Messages.getString("SelectNeighborsDialog.NumberOfZones")); //$NON-NLS-1$
       ifZones = new JIntegerField(1, 5);
       panel.add(label);
       panel.add(ifZones);
       general.add(panel);
    }
    
    protected void initButtonsPanel()
    {
        buttonPanel = new JPanel();
        
        JButton button = new JButton(Messages.getString("SelectNeighborsDialog.OK")); //$NON-NLS-1$
        button.setMnemonic('O');
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // A ticked all-zones box takes precedence and stores 0, and the integer field is
                // then ignored.
                if(chbAll.isSelected())
                    zones = 0;
                else
                    zones = ifZones.getIntValue();
                
                if(cbType != null )
                    type = cbType.getSelectedIndex();
                
                close();
            }
        });

        JButton button1 = new JButton(Messages.getString("SelectNeighborsDialog.Cancel")); //$NON-NLS-1$
        button1.setMnemonic('C');
        button1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Resets the result to -1 so that a caller can tell a cancel apart from a count,
                // even after an earlier OK.
                zones = -1;
                close();
            }
        });

        button.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        button1.setPreferredSize(MessageDialogs.BUTTON_SIZE);

        buttonPanel.add(button);
        buttonPanel.add(button1);
    }

    protected void close()
    {
        getDialog().dispose();
    }

    /**
     * Builds the one JDialog on first call and reuses it after that, so close and showDialog act
     * on the same window. This panel becomes its content, and pack runs after default actions are
     * set so the window is sized to the finished panel.
     */
    protected Window getDialog()
    {
        if (dialog == null)
        {
            dialog = new JDialog(getApplicationView().getFrame(), Messages.getString("SelectNeighborsDialog.SelectNeighbors")); //$NON-NLS-1$
            dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

            dialog.getContentPane().add(this);
            setDefaultActions(dialog);

            dialog.pack();
            dialog.setResizable(false);
            // Modality makes setVisible(true) in showDialog block until close disposes the window.
            dialog.setModal(true);
        }

        return dialog;
    }

    public void showDialog()
    {
        CommonUtil.centerOnScreen(getDialog());
        ifZones.requestFocus();
        // Returns only after OK or Cancel has disposed the dialog, so getZones and getType are
        // final when this call ends.
        getDialog().setVisible(true);
    }

    protected String getHelpIndex()
    {
        return ""; //$NON-NLS-1$
    }

    public int getZones()
    {
        return zones;
    }
    
    public int getType()
    {
        return type;
    }
}
