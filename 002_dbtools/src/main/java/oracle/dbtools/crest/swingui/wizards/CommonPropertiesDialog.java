/*
 * Builds a two-pane properties dialog: a left column with an object-type combo above a scrollable
 * table of available objects, and a right column with a property combo, a gray property-editor
 * area and an OK/Apply/Cancel row. Every constructor calls initialize, which installs the pane
 * from getJContentPane and packs. That getter pulls in the left and right panels, whose getters in
 * turn create their child components. Each component getter creates its widget on the first call
 * and returns the same instance afterwards, so the fields act as a cache of the built widgets.
 */
package oracle.dbtools.crest.swingui.wizards;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class CommonPropertiesDialog extends JDialog {
    
    /**
     * Root panel with a left-to-right box layout; null until getJContentPane first runs.
     */
    private JPanel paneContent = null;
    private JPanel panelLeft = null;
    private JPanel panelRight = null;
    
    private JLabel lblObjectType = null;
    /**
     * Created empty by getCmbObjecType, with no items added here.
     */
    private JComboBox cmbObjecType = null;
    private JTable tblAvailObjects = null;
    private JScrollPane spnTable = null;
    private JLabel lblProperty = null;
    private JComboBox cmbProperties = null;
    /**
     * Titled gray area in the right column that takes all of that column's spare height.
     */
    private JPanel pnlCustomEditor = null;
    private JPanel pnlButtons = null;
    private JButton btnOK = null;
    private JButton btnApply = null;
    private JButton btnCancel = null;
    
    public CommonPropertiesDialog() throws HeadlessException {
        super();
        initialize();
    }
    
    public CommonPropertiesDialog( Dialog parent ) throws HeadlessException {
        super( parent );
        initialize();
    }
    
    public CommonPropertiesDialog( Frame parent ) throws HeadlessException {
        super( parent );
        initialize();
    }
    
    public CommonPropertiesDialog( Frame parent, boolean modal ) throws HeadlessException {
        super( parent, modal );
        initialize();
    }
    
    public CommonPropertiesDialog( Dialog parent, String title ) throws HeadlessException {
        super( parent, title );
        initialize();
    }
    
    public CommonPropertiesDialog( Dialog parent, String title, boolean modal ) throws HeadlessException {
        super( parent, title, modal );
        initialize();
    }
    
    /**
     * Lays the left column out in a single GridBagLayout column: row 0 is the label, row 1 the
     * combo and row 2 the table scroll pane. One constraints object is reused, so the anchor,
     * gridx and row-1 insets carry over to row 2. Only row 2 gets weight 10 and BOTH fill, so it
     * absorbs all extra space when the dialog grows.
     */
    private JPanel getPanelLeft() {
        if ( panelLeft == null ) {
            panelLeft = new JPanel();
            
            lblObjectType = new JLabel( Messages.getString( "CommonPropertiesDialog.ObjectType" ) ); //$NON-NLS-1$
            
            GridBagLayout fLayouter = new GridBagLayout();
            GridBagConstraints fConstraints = new GridBagConstraints();
            fConstraints.weightx = 0.0;
            fConstraints.weighty = 0.0;
            fConstraints.anchor = GridBagConstraints.WEST;
            fConstraints.gridx = 0;
            fConstraints.gridy = 0;
            // A 5-pixel top gap above the label; row 1 then switches to a 5-pixel bottom gap,
            // which row 2 inherits.
            fConstraints.insets = new Insets( 5, 0, 0, 0 );
            
            panelLeft.setLayout( fLayouter );
            panelLeft.add( lblObjectType, fConstraints );
            
            fConstraints.gridy = 1;
            fConstraints.insets = new Insets( 0, 0, 5, 0 );
            panelLeft.add( getCmbObjecType(), fConstraints );
            
            fConstraints.weightx = 10.0;
            fConstraints.weighty = 10.0;
            fConstraints.fill = GridBagConstraints.BOTH;
            fConstraints.gridy = 2;
            panelLeft.add( getSpnTable(), fConstraints );
            
            
        }
        return panelLeft;
    }
    
    /**
     * Uses the same column scheme as getPanelLeft but with four rows. The editor panel in row 2
     * takes all extra height, while the button row in row 3 has weighty 0 and only stretches
     * sideways.
     */
    private JPanel getPanelRight() {
        if ( panelRight == null ) {
            panelRight = new JPanel();
            
            lblProperty = new JLabel();
            lblProperty.setText( Messages.getString( "CommonPropertiesDialog.ChooseProperty" ) ); //$NON-NLS-1$
            
            GridBagLayout fLayouter = new GridBagLayout();
            GridBagConstraints fConstraints = new GridBagConstraints();
            fConstraints.weightx = 0.0;
            fConstraints.weighty = 0.0;
            fConstraints.anchor = GridBagConstraints.WEST;
            fConstraints.gridx = 0;
            fConstraints.gridy = 0;
            fConstraints.insets = new Insets( 5, 0, 0, 0 );
            
            panelRight.setLayout( fLayouter );
            panelRight.add( lblProperty, fConstraints );
            
            fConstraints.gridy = 1;
            fConstraints.insets = new Insets( 0, 0, 5, 0 );
            panelRight.add( getCmbProperties(), fConstraints );
            
            fConstraints.fill = GridBagConstraints.BOTH;
            fConstraints.weightx = 10.0;
            fConstraints.weighty = 10.0;
            fConstraints.gridy = 2;
            panelRight.add( getPnlCustomEditor(), fConstraints );
            
            // weightx stays 10 from row 2, so the button row widens with the column while fill
            // limits it to horizontal growth.
            fConstraints.fill = GridBagConstraints.HORIZONTAL;
            fConstraints.weightx = 10.0;
            fConstraints.weighty = 0.0;
            fConstraints.gridy = 3;
            panelRight.add( getPnlButtons(), fConstraints );
        }
        return panelRight;
    }
    
    private JComboBox getCmbObjecType() {
        if ( cmbObjecType == null ) {
            cmbObjecType = new JComboBox();
            // A fixed 150x25 preferred size keeps the empty combo from packing to a sliver.
            cmbObjecType.setPreferredSize( new Dimension( 150, 25 ) );
        }
        
        return cmbObjecType;
    }
    
    private JTable getTblAvailObjects() {
        if ( tblAvailObjects == null ) {
            // An empty DefaultTableModel, so the table starts with no columns and no rows.
            tblAvailObjects = new JTable( new DefaultTableModel() );
        }
        return tblAvailObjects;
    }
    
    private JScrollPane getSpnTable() {
        if ( spnTable == null ) {
            spnTable = new JScrollPane();
            spnTable.setBorder( BorderFactory.createTitledBorder( null, Messages.getString( "CommonPropertiesDialog.AvailableObjects" ) ) ); //$NON-NLS-1$
            spnTable.setViewportView( getTblAvailObjects() );
            // Because the empty table has no useful size of its own, this 350x400 size decides how
            // big pack makes the left column.
            spnTable.setPreferredSize( new Dimension( 350, 400 ) );
        }
        return spnTable;
    }
    
    private JComboBox getCmbProperties() {
        if ( cmbProperties == null ) {
            cmbProperties = new JComboBox();
            cmbProperties.setPreferredSize( new Dimension( 150, 25 ) );
        }
        return cmbProperties;
    }
    
    private JPanel getPnlCustomEditor() {
        if ( pnlCustomEditor == null ) {
            pnlCustomEditor = new JPanel();
            pnlCustomEditor.setBackground( new Color( 150, 150, 150 ) );
            pnlCustomEditor.setBorder( BorderFactory.createTitledBorder( null, Messages.getString( "CommonPropertiesDialog.PropertyEditor" ) ) ); //$NON-NLS-1$
        }
        return pnlCustomEditor;
    }
    
    /**
     * Glue on both ends centers the three buttons, with 3-pixel struts between them.
     */
    private JPanel getPnlButtons() {
        if ( pnlButtons == null ) {
            pnlButtons = new JPanel();
            pnlButtons.setLayout( new BoxLayout( pnlButtons, BoxLayout.X_AXIS ) );
            pnlButtons.add( Box.createHorizontalGlue() );
            // getBtnOK calls getBtnCancel, so Cancel is created first and its label-based
            // preferred size is copied to OK and then Apply, giving all three the same size.
            pnlButtons.add( getBtnOK(), null );
            pnlButtons.add( Box.createHorizontalStrut( 3 ) );
            pnlButtons.add( getBtnApply(), null );
            pnlButtons.add( Box.createHorizontalStrut( 3 ) );
            pnlButtons.add( getBtnCancel(), null );
            pnlButtons.add( Box.createHorizontalGlue() );
        }
        return pnlButtons;
    }
    
    private JButton getBtnOK() {
        if ( btnOK == null ) {
            btnOK = new JButton();
            btnOK.setText( Messages.getString( "CommonPropertiesDialog.OK" ) ); //$NON-NLS-1$
            // This copies Cancel's size at this moment only; a later change to Cancel's text would
            // not resize OK.
            btnOK.setPreferredSize( getBtnCancel().getPreferredSize() );
            btnOK.setMnemonic( KeyEvent.VK_O );
        }
        return btnOK;
    }
    
    private JButton getBtnApply() {
        if ( btnApply == null ) {
            btnApply = new JButton();
            btnApply.setText( Messages.getString( "CommonPropertiesDialog.Apply" ) ); //$NON-NLS-1$
            btnApply.setPreferredSize( getBtnCancel().getPreferredSize() );
            btnApply.setMnemonic( KeyEvent.VK_P );
        }
        return btnApply;
    }
    
    private JButton getBtnCancel() {
        if ( btnCancel == null ) {
            btnCancel = new JButton( Messages.getString( "CommonPropertiesDialog.Cancel" ) ); //$NON-NLS-1$
            btnCancel.setText( Messages.getString( "CommonPropertiesDialog.Cancel" ) ); //$NON-NLS-1$
            btnCancel.setMnemonic( KeyEvent.VK_C );
        }
        return btnCancel;
    }
    
    /**
     * Computes the top-left corner that centers the dialog's current size on the toolkit's screen
     * size. For example, a 1920x1080 screen and a 600x450 dialog give (660, 315). The dialog must
     * already be sized, or its corner lands at the screen's center; a dialog larger than the
     * screen gets negative coordinates.
     */
    public void centerOnScreen( JDialog dialog ) {
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogDim = dialog.getSize();
        
        int x = 0, y = 0;
        x = ( screenDim.width - dialogDim.width ) / 2;
        y = ( screenDim.height - dialogDim.height ) / 2;
        
        dialog.setLocation( new Point( x, y ) );
    }
    
    /**
     * Standalone launcher: builds an ownerless modal dialog that initialize has already packed,
     * centers it with that size, then shows it. For a modal dialog, setVisible blocks until the
     * dialog is closed, so the calls after it run only once it is gone.
     */
    public static void main( String[] args ) {
        CommonPropertiesDialog dialog = new CommonPropertiesDialog( (Frame)null, true );
        dialog.centerOnScreen( dialog );
        dialog.setModal( true );
        dialog.setVisible( true );
        dialog.pack();
        dialog = null;
        // Ends the JVM, which the AWT event thread would otherwise keep running after the dialog
        // closes.
        System.exit( 0 );
        
    }
    
    /**
     * Called by every constructor right after super; pack sizes the dialog from the preferred
     * sizes set in the getters.
     */
    private void initialize() {
        this.setContentPane( getJContentPane() );
        this.pack();
    }
    
    /**
     * Places the left and right columns side by side, with 5-pixel struts framing and separating
     * them.
     */
    private JPanel getJContentPane() {
        if ( paneContent == null ) {
            paneContent = new JPanel();
            paneContent.setLayout( new BoxLayout( paneContent, BoxLayout.X_AXIS ) );
            paneContent.add( Box.createHorizontalStrut( 5 ) );
            paneContent.add( getPanelLeft(), null );
            paneContent.add( Box.createHorizontalStrut( 5 ) );
            paneContent.add( getPanelRight(), null );
            paneContent.add( Box.createHorizontalStrut( 5 ) );
        }
        return paneContent;
    }
    
}
