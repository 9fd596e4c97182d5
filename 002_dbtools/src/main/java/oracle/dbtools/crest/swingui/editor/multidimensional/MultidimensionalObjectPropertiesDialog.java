/*
 * Abstract base for multidimensional object property dialogs that adds two lazily built pages: one
 * with short, long and plural Oracle name fields, and one with a free-text description area.
 * initOracleNames copies the three names from the edited object into the fields, and
 * setOracleNames writes them back. Both methods cast the design object to AbstractMDObject and use
 * the fields that getOracleNamesPanel creates, so that page must be built before either is called.
 * Subclasses fill and read the description area themselves through the protected text area.
 */
package oracle.dbtools.crest.swingui.editor.multidimensional;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.multidimensional.AbstractMDObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;

public abstract class MultidimensionalObjectPropertiesDialog extends AbstractPropertiesDialog {
    private JPanel pnOracleNames;
    private JTextField tfOraShortName;
    private JTextField tfOraLongName;
    private JTextField tfOraPluralName;
    private JPanel pnDescription;
    
    /**
     * Protected so that subclasses can load and store the description. It stays null until
     * getDescriptionPanel has run.
     */
    protected JTextArea taDescription;
    
    public MultidimensionalObjectPropertiesDialog(ApplicationView av, DesignObject design) {
        super(av, design);
    }
    
    public MultidimensionalObjectPropertiesDialog(Dialog owner, ApplicationView av, DesignObject design) {
        super(owner, av, design);
    }

    protected JPanel getOracleNamesPanel() {
        // The page is built only once, and later calls return the same panel, so the three text
        // fields created here keep their identity for initOracleNames and setOracleNames.
        if (pnOracleNames == null) {
            pnOracleNames = createPage(Messages.getString("MultidimensionalObjectPropertiesDialog.OracleNames"));
        
            JPanel panelWithNamesRows = new JPanel(new BorderLayout());
            // A grid with zero rows and one column takes any number of rows with 10 px gaps.
            // Placing it at NORTH of a BorderLayout keeps each row at its preferred height instead
            // of stretching the rows over the whole page.
            JPanel panelForNames = new JPanel(new GridLayout(0, 1, 10, 10));
            panelWithNamesRows.add(panelForNames, BorderLayout.NORTH);

            pnOracleNames.add(panelWithNamesRows);
            
            JLabel lbShortName = new JLabel(LB_SHORT_NAME);
            lbShortName.setPreferredSize(getDefaultSize());
            
            tfOraShortName = new JTextField();
            tfOraShortName.setPreferredSize(getDefaultSize());
            JPanel panel = createRow(lbShortName, tfOraShortName);
            panelForNames.add(panel);
            
            JLabel lbLongName = new JLabel(LB_LONG_NAME);
            lbLongName.setPreferredSize(getDefaultSize());
            
            tfOraLongName = new JTextField();
            tfOraLongName.setPreferredSize(getDefaultSize());
            tfOraLongName.setCaretPosition(0);
            
            panel = createRow(lbLongName, tfOraLongName);
            panelForNames.add(panel);
            
            JLabel lbPluralName = new JLabel(LB_PLURAL_NAME);
            lbPluralName.setPreferredSize(getDefaultSize());
            
            tfOraPluralName = new JTextField();
            tfOraPluralName.setPreferredSize(getDefaultSize());
            tfOraPluralName.setCaretPosition(0);

            panel = createRow(lbPluralName, tfOraPluralName);
            panelForNames.add(panel);
        }        
        
        return pnOracleNames;
    }
    
    protected void initOracleNames() {
        // This requires getOracleNamesPanel to have run, or the fields are null. The design object
        // must be an AbstractMDObject, or the cast fails.
        AbstractMDObject mdObject = (AbstractMDObject)getDesignObject();

        tfOraShortName.setText(mdObject.getOracleShortName());
        tfOraLongName.setText(mdObject.getOracleLongName());
        tfOraPluralName.setText(mdObject.getOraclePluralName());
    }
    
    protected void setOracleNames() {
        AbstractMDObject mdObject = (AbstractMDObject)getDesignObject();
        
        // The field text is stored exactly as typed, so a cleared field stores an empty string
        // rather than leaving the old name in place.
        mdObject.setOracleShortName(tfOraShortName.getText());
        mdObject.setOracleLongName(tfOraLongName.getText());
        mdObject.setOraclePluralName(tfOraPluralName.getText());
    }
    
    protected JPanel getDescriptionPanel() {
        if (pnDescription == null) {
            pnDescription = createPage(Messages.getString("MultidimensionalObjectPropertiesDialog.Description"));

            taDescription = new JTextArea();
            pnDescription.add(new JScrollPane(taDescription));
        }
        
        return pnDescription;
    }
}
