/*
 * Shows a bold title over an optional content panel in a one-column grid, with glue at the bottom.
 * setTitle and setPanel change the title and swap the content after construction.
 */
package oracle.dbtools.raptor.report.ui;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ReportOptionsPanel extends JPanel {
    private JLabel _reportTitle;
    private JPanel _reportPanel;
    int _row=0;
    
    public ReportOptionsPanel(String title,JPanel panel){
        init(title,panel);
    }
    
    private void init(String title,JPanel panel) {
        _reportTitle = new JLabel(title);
        Font f = _reportTitle.getFont();
        // Keeps the font's existing style bits, adds bold, and makes it 2 points larger.
        _reportTitle.setFont(
            f.deriveFont(f.getStyle()|Font.BOLD,f.getSize()+2));
        _reportPanel = panel;
        
        setLayout(new GridBagLayout());
        add(_reportTitle,     new GridBagConstraints(0, 0, 1, 1, 0.5,0.5, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 10, 6), 0, 0));
        if (_reportPanel != null) {
            add(_reportPanel,     new GridBagConstraints(0, 1, 1, 1, 1.0,1.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH, new Insets(0, 6, 6, 6), 0, 0));
        }    
        // Glue in row 2 with weights 1 takes the leftover space.
        add(Box.createGlue(),  new GridBagConstraints(0, 2, 1, 1, 1,1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0)); 

    }

    public void setTitle(String title){
        this._reportTitle.setText(title);
   }
 
    /**
     * The old panel is removed before the new one is added to row 1, so only one content panel
     * shows there; a null panel leaves that row empty.
     */
    public void setPanel(JPanel panel){
        if (_reportPanel!=null) {
            remove(_reportPanel);
        }
        if (panel != null) {
           add(panel,  new GridBagConstraints(0, 1, 1, 1, 1.0,1.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH, new Insets(0, 6, 6, 6), 0, 0)); 
        }
        add(Box.createGlue(),  new GridBagConstraints(0, 2, 1, 1, 1,1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0)); 
        this._reportPanel=panel;
    }
}
