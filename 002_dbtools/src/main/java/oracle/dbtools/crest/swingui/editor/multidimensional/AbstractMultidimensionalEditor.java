/*
 * Provides a base Swing editor for multidimensional model objects. It keeps a cached description
 * string that is shown as the label of a button. It also builds a tab of three text fields holding
 * an element's short, long and plural names. Subclasses supply the edited object through
 * getMDObject, call initOracleNamesTab to fill the tab from an element's current values, and later
 * call setOracleNames to copy the typed text back onto an element.
 */
package oracle.dbtools.crest.swingui.editor.multidimensional;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.multidimensional.AbstractMDObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractEditor;

public abstract class AbstractMultidimensionalEditor extends AbstractEditor {
    /**
     * Cached description; the empty string means "not yet loaded", which getDescriptionField takes
     * as its cue to read the value from the model object.
     */
    protected String description = "";
    protected String commentField = "";
    protected String notesField = "";
    protected JLabel lbdescription;
    protected JLabel lbNotes;
    /**
     * Shows the current description as its label; setDescriptionField writes to it, so the button
     * must exist before that call.
     */
    public JButton btnDescription;
    
    /**
     * These three fields are created only by initOracleNamesTab and read by setOracleNames, so the
     * tab must be built before the names are written back.
     */
    private JTextField tfOraShortName;
    private JTextField tfOraLongName;
    private JTextField tfOraPluralName;

    public AbstractMultidimensionalEditor(ApplicationView main, DesignObject dobj) {
        super(main, dobj);
    }
    
    protected abstract AbstractMDObject getMDObject();
    
    public String getDescriptionField() {
        // Reads from the model only while the cache is empty; if the model's description is itself
        // empty, the model is asked again on every call.
        if(description.equalsIgnoreCase("")){
            description = getMDObject().getDescription();
        }
        return description;
    }

    public void setDescriptionField(String description) {
        this.description = description;
        btnDescription.setText(description);
    }
    
    protected void initOracleNamesTab(AbstractMDObject element) {
        JPanel p = new JPanel(new GridLayout(0,1));
        JLabel lbShortName = new JLabel(Messages.getString("AbstractMultidimensionalEditor.ShortName")); //$NON-NLS-1$
        // Each label and field in this tab takes the preferred size of the inherited name label,
        // so the three rows line up with it.
        lbShortName.setPreferredSize(lbName.getPreferredSize());
        tfOraShortName = new JTextField(element.getOracleShortName());
        tfOraShortName.setPreferredSize(lbName.getPreferredSize());
        // Moves the caret to the start so a name longer than the field shows its beginning rather
        // than its end.
        tfOraShortName.setCaretPosition(0);
        p.add(newRow(lbShortName,tfOraShortName));
        
        JLabel lbLongName = new JLabel(Messages.getString("AbstractMultidimensionalEditor.LongName")); //$NON-NLS-1$
        lbLongName.setPreferredSize(lbName.getPreferredSize());
        tfOraLongName = new JTextField(element.getOracleLongName());
        tfOraLongName.setPreferredSize(lbName.getPreferredSize());
        tfOraLongName.setCaretPosition(0);
        p.add(newRow(lbLongName,tfOraLongName));
        
        JLabel lbPluralName = new JLabel(Messages.getString("AbstractMultidimensionalEditor.PluralName")); //$NON-NLS-1$
        lbPluralName.setPreferredSize(lbName.getPreferredSize());
        tfOraPluralName = new JTextField(element.getOraclePluralName());
        tfOraPluralName.setPreferredSize(lbName.getPreferredSize());
        tfOraPluralName.setCaretPosition(0);
        p.add(newRow(lbPluralName,tfOraPluralName));
        // Adds the finished panel as a tab on the editor's pane, with a localized title and a
        // second localized string.
        prepareTab(getPane(),p,Messages.getString("AbstractMultidimensionalEditor.OracleNames"),Messages.getString("AbstractMultidimensionalEditor.ShortNameLongNamePluralName")); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    protected void setOracleNames(AbstractMDObject element) {
        // Copies the text exactly as typed, without trimming; an empty field sets an empty name.
        element.setOracleShortName(tfOraShortName.getText());
        element.setOracleLongName(tfOraLongName.getText());
        element.setOraclePluralName(tfOraPluralName.getText());
    }
}
