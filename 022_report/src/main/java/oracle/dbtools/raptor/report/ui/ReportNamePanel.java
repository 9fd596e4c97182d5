/*
 * Provides a form panel with name, description and tooltip inputs in a two-column grid. Getters
 * return the current text, and setInfo fills all three fields at once.
 */
package oracle.dbtools.raptor.report.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

import oracle.ide.util.ResourceUtils;

public class ReportNamePanel extends JPanel {
    
    private static final long serialVersionUID = 1L;
    private JTextField _tip;    
    private JTextArea _desc;
    private JTextField _name;
    
    public ReportNamePanel() {
       init();
    }
    
    private void init() {
        setLayout(new GridBagLayout());
        // The whole form asks for 300x300 pixels.
        setPreferredSize(new Dimension(300, 300));  
        JLabel nameLbl = new JLabel();
        JLabel descLbl = new JLabel();
        JLabel tipLbl = new JLabel();
        this._name = new JTextField();
        this._desc = new JTextArea();
        this._tip = new JTextField();
        
        ResourceUtils.resLabel(nameLbl,this._name,ReportArb.getString("NAME"));
        ResourceUtils.resLabel(descLbl,this._desc,ReportArb.getString("DESCRIPTION"));
        ResourceUtils.resLabel(tipLbl,this._tip,ReportArb.getString("TOOLTIP"));
        
        int row = 0;
        this.add(nameLbl,  new GridBagConstraints(0, row, 1, 1, 0,0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(10, 6, 0, 6), 0, 0)); 
        this.add(this._name, new GridBagConstraints(1, row, 1, 1, 1.0,0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 8), 0, 0));
        
        // The description wraps at word boundaries and asks for a fixed 200x300 size. Its scroll
        // pane always shows a vertical bar and never a horizontal one, so long text scrolls
        // vertically.
        this._desc.setRows(5);
        this._desc.setLineWrap(true);
        this._desc.setWrapStyleWord(true);
        
        this._desc.setPreferredSize(new Dimension(200, 300));
        JScrollPane descPane= new JScrollPane(this._desc,ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        row++;
        this.add(descLbl,  new GridBagConstraints(0, row, 1, 1, 0,0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(10, 6, 0, 6), 0, 0)); 
        // The scroll pane fills the width with weightx 1.0 but has weighty 0, so it does not grow
        // taller.
        this.add(descPane, new GridBagConstraints(1, row, 1, 1, 1.0,0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 8), 0, 0));
        
        row++;
        this.add(tipLbl, new GridBagConstraints(0, row, 1, 1, 0,0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(10, 6, 0, 6), 0, 0)); 
        this.add(this._tip, new GridBagConstraints(1, row, 1, 1, 1.0,0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 8), 0, 0));
        
        row++;
        // Glue spanning both columns with both weights 1 takes the leftover space and keeps the
        // rows at the top.
        this.add(Box.createGlue(),  new GridBagConstraints(0, row, 2, 1, 1,1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0)); 

    }
    
    /**
     * Overrides Component.getName, so any caller asking this component for its name gets the typed
     * report name.
     */
    public String getName() {
        return this._name.getText();    
    }
    
    public String getDesc() {
        return this._desc.getText();
    }    
    
    public String getTip() {
        return this._tip.getText();    
    }
    
    public void setInfo(String name,String desc,String tip) {
        // A null name is shown as an empty field; the description and tip are passed to setText
        // unchanged.
        if (name == null) {
            this._name.setText("");        
        } else {
            this._name.setText(name);
        }
        this._desc.setText(desc);
        this._tip.setText(tip);           
    }
}
