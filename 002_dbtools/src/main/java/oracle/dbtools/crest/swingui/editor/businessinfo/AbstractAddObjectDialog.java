/*
 * Modal chooser that adds one design object to a list the caller supplies: either a freshly
 * created object or one picked from a single-column table of candidates. The constructor stores
 * the design and target list first, then asks the subclass hooks for captions and candidates, so a
 * subclass can filter candidates against the target list while the dialog is being built. Two
 * radio buttons switch the table on or off. OK reads the radio state and the selected row, appends
 * at most one object and disposes the dialog. Cancel, Escape and the window close button only
 * dispose it.
 */
package oracle.dbtools.crest.swingui.editor.businessinfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
import oracle.dbtools.crest.util.MessageDialogs;

public abstract class AbstractAddObjectDialog extends JDialog implements AbstractEditorConstants {
    private Design design;
    /**
     * The caller's own list, not a copy: the chosen object is appended here, and subclasses also
     * read it to hide objects it already holds.
     */
    protected List sList;
    private JPanel generalPanel;
    /**
     * Candidates taken once in the constructor; the table model reads rows straight from it, so
     * table row i is allList element i.
     */
    private List allList = new ArrayList();
    private JTable allTable;
    private JRadioButton rbNew;
    private JRadioButton rbAll;
    private JButton bnCancel;
    
    /**
     * Escape clicks the Cancel button, so it follows exactly the same path as pressing Cancel.
     */
    private Action escapeAction =
        new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                bnCancel.doClick();
            }
        };
    
    public AbstractAddObjectDialog(ApplicationView appView, Design design, List sList) {
        super(appView.getFrame());
        
        // Being modal, the caller's setVisible(true) returns only after the dialog is disposed, by
        // which time sList already holds any addition.
        setModal(true);
        this.design = design;
        // Must be set before getAllObjects runs below, because subclasses consult sList to exclude
        // objects already in it.
        this.sList = sList;
        
        setTitle(getAddObjectString());
                
        addWindowListener(
            new WindowAdapter() {
                public void windowClosing(WindowEvent evt) {
                    dispose();
                }
            }
        );
                
        generalPanel = new JPanel(new BorderLayout());
               
        // Panel 1
        JPanel panel1 = new JPanel(new GridLayout(0,1));
        panel1.setBorder( BorderFactory.createTitledBorder(getSelectObjectString()));
        RadioListener myListener = new RadioListener();
        rbNew = new JRadioButton(getNewObjectString());
        rbNew.addActionListener(myListener);
        rbNew.setMnemonic('N');
        rbAll = new JRadioButton(getAvailableObjectsString());
        rbAll.addActionListener(myListener);
        rbAll.setMnemonic('A');
        // "New" is the default choice, which is why the table starts disabled.
        rbNew.setSelected(true);
        
        ButtonGroup myButtonGroup = new ButtonGroup();
        myButtonGroup.add(rbNew);
        myButtonGroup.add(rbAll);
     
        panel1.add(rbNew);
        panel1.add(rbAll);
        
        generalPanel.add(panel1, BorderLayout.NORTH);
        
        // Panel 2
        JPanel panel4 = new JPanel();
        panel4.setBorder(BorderFactory.createTitledBorder(getAllObjectsString()));
        
        // Candidates are fetched once here, so design changes made while the dialog is open do not
        // show up in the table.
        allList.addAll(getAllObjects());
            
        allTable = new JTable(new AllObjectsModel());
        allTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane attributesScrollPane = new JScrollPane(allTable);
        attributesScrollPane.setPreferredSize(new Dimension(240, 220));
        panel4.add(attributesScrollPane);
        
        generalPanel.add(panel4);
        
        // Derived from the radio state rather than hard-coded, so the table's first look matches
        // the selected button: with "New" selected it is disabled and grey.
        enableControls(!rbNew.isSelected());
        getContentPane().add(generalPanel, BorderLayout.CENTER);
        
        // Panel buttons
        JPanel buttonPanel = new JPanel();
        JButton btnOK = new JButton(BTN_OK);
        btnOK.addActionListener(new OKAction());
        btnOK.setMnemonic('O');
        bnCancel = new JButton(BTN_CANCEL);
        bnCancel.setMnemonic('C');
        bnCancel.addActionListener(new CancelAction());
        
        btnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
           
        buttonPanel.add(btnOK);
        buttonPanel.add(bnCancel);
        
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        
        //Escape
        int base = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;
        JComponent contentPane = (JComponent) getContentPane();
        // Binding on the content pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work
        // whichever child control has focus.
        contentPane.getInputMap(base).put(KeyStroke.getKeyStroke("ESCAPE"), "ESCAPE");
        contentPane.getActionMap().put("ESCAPE", escapeAction);
        // pack must come before centring, since centerOnScreen places the dialog using its current
        // size.
        pack();
        centerOnScreen(this);
        setResizable(false);
    }
    
    protected abstract String getAddObjectString();
    
    protected abstract String getSelectObjectString();
    
    protected abstract String getNewObjectString();
    
    protected abstract String getAvailableObjectsString();
    
    protected abstract String getAllObjectsString();
    
    public Design getDesign() {
        return design;
    }
    
    protected abstract List getAllObjects();
    
    protected abstract String getColumnCaption();
    
    /**
     * The selection is cleared on every switch, so after returning to the table the user must pick
     * a row again before OK adds anything.
     */
    private void enableControls(boolean enabled) {
        allTable.setEnabled(enabled);
        allTable.clearSelection();
        if(!enabled) {
            allTable.setBackground(Color.LIGHT_GRAY);
        }
        else {
            allTable.setBackground(Color.WHITE);
        }
    }
    
    private class OKAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // In "New" mode the subclass's createObject supplies the object, and its result is
            // appended without further checks.
            if(rbNew.isSelected()) {
                sList.add(createObject());
            }
            else {
                // The row index maps straight onto allList because no sorter is installed. -1
                // means nothing is selected; then nothing is added, but the dialog still closes.
                int index = allTable.getSelectedRow();
                if(index != -1 && allList.size() > 0 && index < allList.size()) {
                    sList.add(allList.get(index));
                }
            }
            
            AbstractAddObjectDialog.this.dispose();
        }
    }
    
    protected abstract DesignObject createObject();
    
    private class CancelAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            AbstractAddObjectDialog.this.dispose();
        }
    }
    
    /**
     * Shared by both radio buttons; it re-derives the table state from rbNew alone, whichever
     * button fired.
     */
    private class RadioListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            enableControls(!rbNew.isSelected());
        }
    }
    
    /**
     * Read-only, one-column view over allList that shows each object's name.
     */
    private class AllObjectsModel extends AbstractTableModel {

        public int getColumnCount() {
            return 1;
        }

        public int getRowCount() {
            return AbstractAddObjectDialog.this.allList.size();
        }

        public String getColumnName(int col) {
            if(col == 0) {
                return getColumnCaption();
            }
            else {
                return "";
            }
        }
        
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        public Class getColumnClass(int col) {
            return getValueAt(0, col).getClass();
        }
    
        public Object getValueAt(int row, int col) {
            DesignObject designObject = (DesignObject)AbstractAddObjectDialog.this.allList.get(row);
            
            if(col == 0) {
                return  designObject.getName();
            }
            else {
                return new Integer( row * col );
            }
        }
    }
    
    /**
     * Centres by halving the leftover space: a 300x200 dialog on a 1920x1080 screen lands at (810,
     * 440). It measures against the whole screen, not the parent frame.
     */
    public void centerOnScreen(JDialog dlg) {
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension abDim = dlg.getSize();
        dlg.setLocation( new Point((dim.width-abDim.width) / 2, (dim.height-abDim.height) / 2));
    }
}
