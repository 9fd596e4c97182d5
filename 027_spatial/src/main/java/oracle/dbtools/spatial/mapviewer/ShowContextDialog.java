package oracle.dbtools.spatial.mapviewer;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.spatial.SpatialArb;
import oracle.ide.Ide;
import oracle.ide.util.IdeUtil;
import oracle.spatial.geometry.JGeometry;

/**
 * Implements the Show Attributes function to show the feature identifier,
 * attribute names and values.
 */
public class ShowContextDialog extends JDialog {
    
    JGeometry currentGeometry       = null;
    String    currentQuery          = null;
    MapViewerGeometryResultSet mvrs = null;
    GeometryContext[] attrValues    = null;
    
    /**
     * Construct the ShowContext dialog box
     * @param parent is the containing Window Frame
     * @param modal indicates a true modal dialog box
     * @param fflText shows the query predicate (full from and where together)
     * @param currentGeometry is the geometry to extract properties for
     */
    public ShowContextDialog(Frame parent, boolean modal, String fflText, JGeometry currentGeometry) {
        super(parent, modal);
        
        this.currentQuery      = fflText;
        this.currentGeometry   = currentGeometry;
        
        // Data is fetched before initComponents because the table rows are built from attrValues;
        // reversing the order would always show an empty table.
        queryContextInformation();
        initComponents();
        // Centers on the IDE main window, not on the parent frame passed in.
        IdeUtil.centerWindow(Ide.getMainWindow(), this);
    }//constructor
    
    /**
     * Executes query to retrieve properties for the geometry and execute the query
     */
    private void queryContextInformation() {
        try {
            //Check for null query
            if (currentQuery == null) {
                // A null query is reported through the exception handler, and the dialog still
                // opens with an empty table.
                throw new Exception(SpatialArb.getString("SpatialError13511"));
            }

            //Create a single instance of MapViewerGeometryResultSet
            mvrs = MapViewerGeometryResultSet.getInstance();
            mvrs.setQuery(currentQuery);

            //Retrieve the properties for the current geometryDescriptor clicked on
            attrValues = mvrs.getGeometryContextObjects(currentGeometry);

            //If no values are extracted, show the error
            if (attrValues == null) {
                // Null means no attributes were found. An empty array is not treated as an error
                // and gives a table with no rows.
                throw new Exception(SpatialArb.getString("SpatialError13510"));
            }

            //For debugging, list the values in the attribute collection
            for (int i = 0; i < attrValues.length; i++) {
                // Logs every attribute, including those later hidden by isShowAllowed.
                attrValues[i].print();
            }//for

        } catch (Exception e) {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            // Errors are logged and shown, but not thrown again, so the constructor always
            // finishes building the dialog.
            ExceptionHandler.handleException(e);
        }//try
    }//queryContextInformation
    
    private void initComponents() {
        
        jLabel1 = new JLabel();
        jScrollPane1 = new JScrollPane();
        jTable1 = new JTable();  
        closeButton = new JToggleButton();
        
        closeButton.setName("CloseButtonShowContextDialogMapViewer");

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(SpatialArb.getString("MapViewerGeometryContextDialogTitle"));
        setBounds(new Rectangle(0, 0, 500, 300));
        // Always makes the dialog modal, whatever value was passed to the constructor.
        setModal(true);
        setResizable(false);

        jLabel1.setText(SpatialArb.getString("MapViewerGeometryContextDialogLabel"));

        // colHeads is built but never used; the column headers come from addColumn below.
        Vector colHeads = new Vector();
        colHeads.add(SpatialArb.getString("MapViewerGeometryContextColumn"));
        colHeads.add(SpatialArb.getString("MapViewerGeometryContextValue"));
        DefaultTableModel tblModel = new DefaultTableModel();
        tblModel.addColumn(SpatialArb.getString("MapViewerGeometryContextColumn"));
        tblModel.addColumn(SpatialArb.getString("MapViewerGeometryContextValue"));
        
        if ((attrValues != null) && (attrValues.length > 0)){ 
            for (int i = 0; i < attrValues.length; i++) {
                // Only attributes that allow display become rows; each row is the attribute name
                // and its value.
                if (attrValues[i].isShowAllowed()){
                    tblModel.addRow(new String[]{
                                                attrValues[i].getName(),
                                                attrValues[i].getValue()
                                                });
                }
            }//for
        }//if attrValues available
        jTable1.setModel(tblModel);
        
        jScrollPane1.setViewportView(jTable1);

        closeButton.setText(SpatialArb.getString("MapViewerGeometryContextCloseButtonText"));
        // The mnemonic comes from the same localized text as the label, so both stay in step
        // across translations.
        closeButton.setMnemonic(StringUtils.getMnemonicKeyCode(SpatialArb.getString("MapViewerGeometryContextCloseButtonText")));      
        
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(22, 22, 22)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 354, Short.MAX_VALUE)
                    .addComponent(closeButton, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
                .addGap(22, 22, 22))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(29, 29, 29)
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(closeButton)
                .addGap(25, 25, 25))
        );
        pack();
    }//initComponents

    
    /**
     * Close dialog window
     * @param evt -the button event
     */
    private void closeButtonActionPerformed(ActionEvent evt) {
        // Dispose matches DISPOSE_ON_CLOSE, so the close button and the window close control act
        // the same way.
        this.dispose();
    } //closeButtonActionPerformed

    /**
     * Sets the current geometry
     * @param jg -the geometry whose attributes will be displayed
     */
    public void setGeometry(JGeometry jg){
        // Only stores the geometry. The table is filled in the constructor, so changing it later
        // does not reload the shown attributes.
        this.currentGeometry = jg;
    }//setGeometry

    /**
     * Sets the current query
     * @param qry -the query with which to query attributes
     */
    public void setQuery(String qry) {
        // Only stores the query, like setGeometry; it has no effect on a dialog already built.
        currentQuery = qry;
    }//setQuery
    
    private JLabel jLabel1;
    private JToggleButton closeButton;
    private JScrollPane jScrollPane1;
    private JTable jTable1;
    
}//class
