/*
 * Drives a four-step Swing wizard that imports database metadata into a design: pick a saved
 * connection, pick schemas, pick objects, then review a summary and generate. A CardLayout in
 * pnMain holds one panel per step, and taskNbr tracks the current step. doNext and doBack change
 * taskNbr first, run performTask for the step being entered, and undo the change when that step
 * fails. Steps two and three are built by a database-specific implementation that getImpl picks
 * from the selected connection's type. The open JDBC connection lives in a field that is closed on
 * going back to step one, on cancel and on window closing, and doFinish hands it to the controller
 * with the user's choices.
 */
package oracle.dbtools.crest.swingui.wizards.metadata;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

import oracle.dbtools.crest.imports.metadata.DBMExtractionController;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.wizards.CustomWizard;
import oracle.dbtools.crest.swingui.wizards.Messages;
import oracle.dbtools.crest.swingui.wizards.metadata.connection.ConnectionInfo;
import oracle.dbtools.crest.swingui.wizards.metadata.connection.FCPConnectionDialog;
import oracle.dbtools.crest.swingui.wizards.metadata.db2.DBMExtractionWizardDB2;
import oracle.dbtools.crest.swingui.wizards.metadata.db2.v80.DBMExtractionWizardDB2v80;
import oracle.dbtools.crest.swingui.wizards.metadata.odbc.DBMExtractionWizardODBC;
import oracle.dbtools.crest.swingui.wizards.metadata.oracle.DBMExtractionWizardOracle;
import oracle.dbtools.crest.swingui.wizards.metadata.sqlserver.DBMExtractionWizardSqlServer;
import oracle.dbtools.crest.swingui.wizards.metadata.udb.DBMExtractionWizardUDB;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.compare.CompareMappingDialog;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.jdeveloper.db.ConnectionException;
import oracle.jdeveloper.db.DatabaseConnections;

/**
 * Data dictionary import wizard
 */
public class DBMExtractionWizard extends CustomWizard {
	
	/**
	 * Italic grey marks steps not yet reached; fontBlue (bold) is used for both the current and
	 * the completed steps and for the banner description.
	 */
	private final static Font fontGrey = new Font("Dialog", Font.ITALIC, 12);
	private final static Font fontBlue = new Font("Dialog", Font.BOLD, 12);
	
	/**
	 * Banner texts shown by handleDescription, one per step 1 to 4.
	 */
	private final static  String DESCRIPTION_1 = Messages.getString("DBMExtractionWizard.SelectDatabaseConnection"); //$NON-NLS-1$
	private final static String DESCRIPTION_2 = Messages.getString("DBMExtractionWizard.SelectSchema"); //$NON-NLS-1$
	private final static String DESCRIPTION_3 = Messages.getString("DBMExtractionWizard.SelectObjects"); //$NON-NLS-1$
	private final static String DESCRIPTION_4 = Messages.getString("DBMExtractionWizard.ViewSummaryGenerateDesign"); //$NON-NLS-1$

	/**
	 * Card names under which the step panels are registered in pnMain's CardLayout;
	 * cardLayout.show switches pages by these names.
	 */
	private final static String FIRST_PAGE = "FIRST_PAGE";
	private final static String SECOND_PAGE = "SECOND_PAGE";	
	private final static String THIRD_PAGE = "THIRD_PAGE";
	private final static String FOURTH_PAGE = "FOURTH_PAGE";

	private CardLayout cardLayout = new CardLayout();	

	private JPanel pnMain;  // main section of the Wizard
	
	// left navigation section
	private JTextArea taDescription;
	private JLabel lbTask1;
	private JLabel lbTask2;
	private JLabel lbTask3;
	private JLabel lbTask4;
	/**
	 * Current step, 1 to 4. doNext and doBack change it before performTask runs, so performTask
	 * always sees the step being entered.
	 */
	private int taskNbr = 1;
	
	// first page
	private JTable tbConnections;
	/**
	 * Created lazily by getController, so code should go through that method; the field stays null
	 * until first needed.
	 */
	private DBMExtractionController controller;
	private JButton bnRemove;
	private JButton bnProperties;
	private JButton bnTestConnection;
	private JButton bnImport;
	
	// forth page
	private	JLabel	taSummary;
	
	// second and third page are changed dynamically in case of selection DB type
	protected JPanel firstPanel;
	/**
	 * secondPanel and thirdPanel stay null until the first successful Next from step one;
	 * refreshMainPanel skips them while null.
	 */
	protected JPanel secondPanel;
	protected JPanel thirdPanel;	
	protected JPanel forthPanel;	
	
	// options panel of second tab
	private JComboBox cbImportTo;	
	/**
	 * Filled by initRDBMSSites with sites of the connection's database type; its selection is
	 * passed to generateDesign on finish.
	 */
	private JComboBox cbSite;
	private JCheckBox chbReverseTarget;
	
	/**
	 * Open JDBC connection for the selected row, set only by initConnection and cleared by
	 * closeConnection.
	 */
	private Connection connection = null;
	
	private static final Logger LOGGER = new Logger(DBMExtractionWizard.class);

	public DBMExtractionWizard(ApplicationView view) {
		super(view);
		// Clears each database-specific implementation's instance before getImpl requests any of
		// them for this wizard.
		clearInstances();	
        // pnMain is only created in initMainPanel, which has to have run before this line. The
        // layout is set here, after the first and fourth panels were already added, so the
        // CardLayout has not yet registered their names.
        pnMain.setLayout(cardLayout);        
        handleButtons();	
        // Removing and re-adding every panel makes the CardLayout register FIRST_PAGE and
        // FOURTH_PAGE, which cardLayout.show needs.
        refreshMainPanel();		
	}	
	
	// set caption of Wizard
	
	protected String getCaption() {
		return Messages.getString("DBMExtractionWizard.DataDictionaryImportWizard"); //$NON-NLS-1$
	}
	   
    private void clearInstances() {
    	DefaultDBMExtractionWizard.clearInstance();
    	DBMExtractionWizardDB2.clearInstance();
    	DBMExtractionWizardDB2v80.clearInstance();    	
    	DBMExtractionWizardODBC.clearInstance();
    	DBMExtractionWizardOracle.clearInstance();    	
    	DBMExtractionWizardSqlServer.clearInstance();
    	DBMExtractionWizardUDB.clearInstance();
	}
	
	public DBMExtractionController getController() {
		if (controller == null) {
			controller = new DBMExtractionController(view);
		}
		return controller;
	}
	
	protected JPanel initMainPanel() {
		
        // Builds the content: a banner with the step description on top, the step list on the left
        // and pnMain with the step cards in the centre. Only steps one and four are added here;
        // two and three depend on the chosen connection and are built in performTask.
        JPanel mainPanel = new JPanel(new BorderLayout());
        
        // initialize the top logo panel
        
        JPanel pnLogo = new JPanel(new BorderLayout());
        pnLogo.setBackground(Color.WHITE);
        ImageIcon iiLogo = (ImageIcon) GUIConfiguration.getInstance().getIcon("DBM_WIZARD_BANNER"); //$NON-NLS-1$
        pnLogo.add(new JLabel(iiLogo), BorderLayout.WEST);
        taDescription = new JTextArea();
        taDescription.setEditable(false);
        taDescription.setFont(fontBlue);        
        taDescription.setBackground(Color.WHITE);
        
        // The 25-pixel vertical gap pushes the description text down inside the white banner.
        JPanel pnDescription =  new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 25 ));
        pnDescription.setBackground(Color.WHITE);
        pnDescription.add(taDescription);
        
        pnLogo.add(pnDescription, BorderLayout.CENTER);
        
        mainPanel.add(pnLogo, BorderLayout.NORTH);
        
        // initialize main navigating panel
        
        JPanel pnLeft = new JPanel(new GridLayout(0,1));
        pnLeft.setBackground(Color.WHITE);
        pnLeft.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        
        lbTask1 = new JLabel(Messages.getString("DBMExtractionWizard.SectionConnectDatabase")); //$NON-NLS-1$
        lbTask2 = new JLabel(Messages.getString("DBMExtractionWizard.SectionSelectSchemaDatabase")); //$NON-NLS-1$
        lbTask3 = new JLabel(Messages.getString("DBMExtractionWizard.SectionSelectObjectsToImport")); //$NON-NLS-1$
        lbTask4 = new JLabel(Messages.getString("DBMExtractionWizard.SectionGenerateDesign")); //$NON-NLS-1$
        
        pnLeft.add(lbTask1);
        pnLeft.add(lbTask2);
        pnLeft.add(lbTask3);        
        pnLeft.add(lbTask4);
        
        pnLeft.add(new JLabel());
        pnLeft.add(new JLabel());
        pnLeft.add(new JLabel());
        pnLeft.add(new JLabel());
        pnLeft.add(new JLabel());
        pnLeft.add(new JLabel());
        pnLeft.add(new JLabel());        
        
        pnLeft.setPreferredSize(new Dimension(280, 350));
        mainPanel.add(pnLeft, BorderLayout.WEST);
        
        // initialize main panel
        
        pnMain = new JPanel();	        
        pnMain.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        pnMain.setPreferredSize(new Dimension(860, 550));
        
        firstPanel = initFirstTab();
        pnMain.add(firstPanel, FIRST_PAGE);
        
        forthPanel = initFourthTab();        
     	pnMain.add(forthPanel, FOURTH_PAGE);
     	
     	mainPanel.add(pnMain, BorderLayout.CENTER);

        return mainPanel;
	}
	
	/**
	 * Reloads the rows from DatabaseConnections; called after every add, import, edit or removal
	 * so the table matches the stored connections.
	 */
	private void updateConnections() {
		((DMConnectionModel)this.tbConnections.getModel()).reReadConnections();
	}
	
	/**
	 * Reads the data of the selected row. Any exception while doing so is swallowed and null is
	 * returned; callers treat null as no selection.
	 */
	private Properties getSelectedConnectionProperties() {
		Properties props = null;
		try {
			props = ((DMConnectionModel)this.tbConnections.getModel()).getRowData(this.tbConnections.getSelectedRow());
		} catch (Exception e) {}
		return props;
	}
	
	public Connection getSelectedConnection() {
		return this.connection;
	}
	
	/**
	 * The type code comes from the selected table row, not from the open connection, so it changes
	 * as soon as the selection does.
	 */
	public int getSelectedConnectionType() {
		return ConnectionInfo.getConnectionType(this.getSelectedConnectionProperties());
	}
	
	/**
	 * Replaces any open connection with a new one for the selected row. Returns false when nothing
	 * is selected or connecting fails; a failure message is shown to the user. The finally block
	 * restores the cursor on every path, including the early return.
	 */
	private boolean initConnection() {		
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
	        // Closing first means that returning to step one and pressing Next again does not
	        // leave the previous connection open.
	        closeConnection();
	        Properties props = getSelectedConnectionProperties();        
	        if (props != null) {
	        	try {
	        		this.connection = DatabaseConnections.getInstance().getConnection(props);
	        	} catch (Exception ex) {
	        		MessageDialogs.showErrorMessage(ex.getLocalizedMessage());        		
	        		return false;
	        	}
	        }	
        } finally {
        	this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        return this.connection != null;
	}

	
	/**
	 * Initialize the content of the first tab
	 */
	private JPanel initFirstTab() {
		JPanel panel = new JPanel(new BorderLayout());
		
		// Table of saved connections; single selection because every action works on exactly one
		// row.
		tbConnections = new JTable(new DMConnectionModel(DatabaseConnections.getInstance(), false));
		tbConnections.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		tbConnections.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					showConnectionProperties();					
				} else {
					// Buttons that act on one connection follow the selection; this handler and
					// keyTyped are the places that keep them in step with the table.
					boolean enabled = (tbConnections.getSelectedRow() > -1);
					bnNext.setEnabled(enabled);
					bnRemove.setEnabled(enabled);
					bnProperties.setEnabled(enabled);
					bnTestConnection.setEnabled(enabled);
				}
			}
		});
		
		tbConnections.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				// Enter is consumed here so the table's own binding does not move the selection
				// before keyTyped opens the properties of the selected row.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					e.consume();
				}
			}

			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
				if (e.getKeyChar() == KeyEvent.VK_ENTER) {
					showConnectionProperties();					
				}
				// Runs for every typed key, so keyboard selection changes also update the buttons.
				boolean enabled = (tbConnections.getSelectedRow() > -1);
				bnNext.setEnabled(enabled);
				bnRemove.setEnabled(enabled);
				bnProperties.setEnabled(enabled);
				bnTestConnection.setEnabled(enabled);
			}
		});

		panel.add(new JScrollPane(tbConnections), BorderLayout.CENTER);

		JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JButton bnAdd = new JButton(Messages.getString("DBMExtractionWizard.Add")); //$NON-NLS-1$
		bnAdd.setMnemonic(KeyEvent.VK_A);
		bnAdd.addActionListener(new AddAction());

		bnRemove = new JButton(Messages.getString("DBMExtractionWizard.Remove")); //$NON-NLS-1$
		bnRemove.setMnemonic(KeyEvent.VK_R);
		bnRemove.addActionListener(new RemoveAction());
		bnRemove.setEnabled(false);

		bnImport = new JButton(Messages.getString("DBMExtractionWizard.Import")); //$NON-NLS-1$
		bnImport.setToolTipText(Messages.getString("DBMExtractionWizard.ImportSQLDeveloperDatabaseConnections")); //$NON-NLS-1$
		bnImport.setMnemonic(KeyEvent.VK_I);
		bnImport.addActionListener(new ImportAction());

		bnProperties = new JButton(Messages.getString("DBMExtractionWizard.Properties")); //$NON-NLS-1$
		bnProperties.setMnemonic(KeyEvent.VK_P);
		bnProperties.addActionListener(new PropertiesAction());
		bnProperties.setEnabled(false);

		bnTestConnection = new JButton(Messages.getString("DBMExtractionWizard.TestConnection")); //$NON-NLS-1$
		bnTestConnection.setMnemonic(KeyEvent.VK_T);
		bnTestConnection.addActionListener(new TestAction());
		bnTestConnection.setEnabled(false);
		
		JPanel pnTemp = new JPanel();
		bnAdd.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		bnRemove.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		bnImport.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		// Properties and Test Connection use the wider button size, with pnTemp as a 40-pixel
		// spacer before Test Connection.
		bnProperties.setPreferredSize(MessageDialogs.BUTTON_SIZE_EX);
		pnTemp.setPreferredSize(new Dimension(40, 25));
		bnTestConnection.setPreferredSize(MessageDialogs.BUTTON_SIZE_EX);

		p1.add(bnAdd);
		p1.add(bnRemove);
		p1.add(bnImport);
		p1.add(bnProperties);
		p1.add(pnTemp);
		p1.add(bnTestConnection);

		panel.add(p1, BorderLayout.SOUTH);
		
		// Fills the table before the panel is shown.
		updateConnections();
		
		return panel;		
	}
	
	/**
	 * Opens the edit dialog for the selected connection by name and then reloads the table so
	 * changed entries appear; does nothing without a selection.
	 */
	private void showConnectionProperties() {
		Properties props = getSelectedConnectionProperties();
		if (props != null) {
			FCPConnectionDialog.showConnectionDialog(ConnectionInfo.getConnectionName(props), false);
			updateConnections();
		}
	}
	
	protected String getHelpIndex() {
		return "IMPORT_METADATA_WIZARD"; //$NON-NLS-1$
	}
	
	// get DB type specific implementation of Wizard action

	private AbstractDBMExtractionWizardImpl getImpl() {
		
		if (this.connection == null) {  // if not connection
			return DefaultDBMExtractionWizard.getInstance(this);
		}

		// Without an open connection, as on step one or after going back to it, the default
		// implementation answers. Otherwise the selected row's type picks the implementation, and
		// for DB2 the server's major version decides: 7 gets the DB2 implementation, any other
		// value, e.g. 8, the v80 one.
		switch (getSelectedConnectionType()) {
			case 0:  // ODBC
				return DBMExtractionWizardODBC.getInstance(this);
			case 1:  // Oracle
				return DBMExtractionWizardOracle.getInstance(this);
			case 2:  // SQL Server
				return DBMExtractionWizardSqlServer.getInstance(this);
			case 3:  // DB2
				if (ConnectionInfo.getDBMajorVersion(this.connection) == 7) {  // db2 v7.0				
					return DBMExtractionWizardDB2.getInstance(this);
				} else {
					return DBMExtractionWizardDB2v80.getInstance(this);
				}
			case 4:  // UDB
				return DBMExtractionWizardUDB.getInstance(this);
			default:  // for other db types
				return DefaultDBMExtractionWizard.getInstance(this);
		}		
	}
	
	/**
	 * Rebuilds pnMain's cards in a fixed order: removes every present panel, then adds first,
	 * second, third and fourth, skipping null ones. Removing a panel that is not in pnMain has no
	 * effect, so calling this after initSecondPanel has already removed the old panel is harmless.
	 */
	private void refreshMainPanel() {
		
		if (this.forthPanel != null) {
			this.pnMain.remove(this.forthPanel);
		}		
		if (this.thirdPanel != null) {
			this.pnMain.remove(this.thirdPanel);
		}		
		if (this.secondPanel != null) {
			this.pnMain.remove(this.secondPanel);
		}
		this.pnMain.remove(this.firstPanel);
		
        this.pnMain.add(this.firstPanel, FIRST_PAGE);		
        
        if (this.secondPanel != null) {
	        this.pnMain.add(this.secondPanel, SECOND_PAGE);
        }
        
        if (this.thirdPanel != null) {
	        this.pnMain.add(this.thirdPanel, THIRD_PAGE);
	        
        }
        if (this.forthPanel != null) {
        	this.pnMain.add(this.forthPanel, FOURTH_PAGE);
        } 		
	}

	/**
	 * Replaces step two's panel with one built for the current connection type; it must run after
	 * initConnection, since getImpl returns the default implementation while the connection is
	 * null.
	 */
	public void initSecondPanel() {
		if (this.secondPanel != null) {
			this.pnMain.remove(this.secondPanel);
		}		
		this.secondPanel = this.getSecondTabChanged();
		refreshMainPanel();
	}
	
	
	// init second tab
	
	public JPanel getSecondTabChanged() {

		// The implementation's schema panel fills the centre and the shared import options sit
		// below it. Calling initOptionsPanel here recreates cbImportTo, chbReverseTarget and
		// cbSite each time step two is rebuilt.
		JPanel mainPanel = new JPanel(new BorderLayout()); 
		mainPanel.add(this.getImpl().getSecondTab(), BorderLayout.CENTER);
		
		// init options panel
        mainPanel.add(initOptionsPanel(), BorderLayout.SOUTH);

        return mainPanel;
	}
	
	public void initThirdPanel() {  
		
		if (this.thirdPanel != null) {
			this.pnMain.remove(this.thirdPanel);
		}
		
        // get third panel implementation for current DB type
		this.thirdPanel = this.getImpl().getThirdTab();	
		refreshMainPanel();
	}	
	
	public void clearSecondTabFilter() { 
		this.getImpl().clearSecondTabFilter();
	}

	public void clearThirdTabFilter() {  
		this.getImpl().clearThirdTabFilter();
	}	
	
	public boolean initSchemas(boolean isForward) {
		return this.getImpl().getSchemas(isForward);
	}
	
   public boolean initDBObjects(boolean isForward) { 
      return this.getImpl().getDBObjects(isForward);               
	}

	/**
	 * Acts only on forward moves. It takes the RDBMS type of the site held by the controller's
	 * handler for this connection type and adds each site of the current design with that type to
	 * cbSite.
	 */
	public void initRDBMSSites(boolean isForward) { 
		if (isForward) {			
			RDBMSType rdbmsType = getController().getDBMExtractionHandler(this.getSelectedConnectionType()).getRDBMSSite().getType();
			Iterator iter = getAppView().getCurrentDesign().getRDBMSSiteSet().iterator();
			while (iter.hasNext()) {
				RDBMSSite site = (RDBMSSite) iter.next();
				if (rdbmsType.equals(site.getType())) {
					// cbSite was just recreated by initOptionsPanel inside initSecondPanel, so it
					// starts empty; the first item added becomes the selection of the combo's
					// default model.
					this.cbSite.addItem(site);
				}
			}
			// With no matching site the selection is null and the implementation's site is left
			// unchanged.
			Object selectedObject = this.cbSite.getSelectedItem();
			if (selectedObject != null && selectedObject instanceof RDBMSSite) {
				this.getImpl().setRdbmsSite((RDBMSSite) selectedObject);
			}
		}
	}	
	
	
	// add summary data
	
	protected JPanel initFourthTab() {
		
		// Fourth step: a label that getSummary fills with HTML; the empty panels on three sides
		// act as margins.
		JPanel panel = new JPanel(new BorderLayout());
		
		taSummary = new JLabel(); 
		
		taSummary.setFont(taSummary.getFont().deriveFont(Font.PLAIN));
		taSummary.setVerticalAlignment(JLabel.TOP);
		panel.add(taSummary, BorderLayout.CENTER);
		panel.add(new JPanel(), BorderLayout.EAST);
		panel.add(new JPanel(), BorderLayout.WEST);
		panel.add(new JPanel(), BorderLayout.NORTH);

		return panel;		
	}
	
	/**
	 * Initialize tab to define important parameters for import selected data objects
	 */
	
	public JPanel initOptionsPanel() {	
		
		JPanel pnImport = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pnImport.setBorder(BorderFactory.createTitledBorder(Messages.getString("DBMExtractionWizard.ImportTo"))); //$NON-NLS-1$	    
		
		Dimension dim = new Dimension(190, 20);		
		this.cbImportTo = new JComboBox();
		this.cbImportTo.setPreferredSize(dim);
		pnImport.add(this.cbImportTo);
	    pnImport.add(new JLabel());
	    // Default target is the first empty relational design of the current design; if none is
	    // empty, the combo keeps its first entry. Example: designs A (with content), B and C (both
	    // empty) selects B; with no designs at all only "New Relational Model" is listed and
	    // selected.
	    RelationalDesign relationalDesign = null; 
		Iterator iter = getAppView().getCurrentDesign().getRelationalDesigns().iterator();
	    while (iter.hasNext()) {
			RelationalDesign aRelationalDesign = (RelationalDesign) iter.next();
			this.cbImportTo.addItem(aRelationalDesign);
			if (aRelationalDesign.isEmpty() && relationalDesign == null) {
				relationalDesign = aRelationalDesign;	
			}
		}
		this.cbImportTo.addItem("New Relational Model"); 
		if (relationalDesign != null) {
			this.cbImportTo.setSelectedItem(relationalDesign);
		}
		// A RelationalDesign is passed to the implementation as the target; the string entry maps
		// to null, which stands for a new model.
		Object selectedObject = this.cbImportTo.getSelectedItem();
		if (selectedObject != null && selectedObject instanceof RelationalDesign) {
			this.getImpl().setRelationalDesign((RelationalDesign) selectedObject);	
		} else {  // in case 'new relational model' selected
			this.getImpl().setRelationalDesign(null);
		}

		this.chbReverseTarget = new JCheckBox(Messages.getString("DBMExtractionWizard.SwapTargetModel")); //$NON-NLS-1$
		this.chbReverseTarget.setPreferredSize(new Dimension(230, 20));
		// The swap option is offered only when emptySelected is false, that is an Oracle
		// connection together with a non-empty target design.
		this.chbReverseTarget.setEnabled(!this.emptySelected());
		
		pnImport.add(this.chbReverseTarget);
		
		// Keeps the checkbox and the implementation's target in step with each change of target;
		// the checkbox is also unticked when it becomes disabled, so a swap the user can no longer
		// see does not reach doFinish.
		this.cbImportTo.addActionListener(new ActionListener () {
			  public void actionPerformed(ActionEvent aevent) {
			    DBMExtractionWizard.this.chbReverseTarget.setEnabled(!DBMExtractionWizard.this.emptySelected());
			    if (!DBMExtractionWizard.this.chbReverseTarget.isEnabled()) {
					DBMExtractionWizard.this.chbReverseTarget.setSelected(false);
				}			    
			    Object selectedObject = DBMExtractionWizard.this.cbImportTo.getSelectedItem();
				if (selectedObject != null && selectedObject instanceof RelationalDesign) {
					DBMExtractionWizard.this.getImpl().setRelationalDesign((RelationalDesign) selectedObject);									
				} else {  // in case 'new relational model' selected
					DBMExtractionWizard.this.getImpl().setRelationalDesign(null);
				}
			}
		});
		
	    this.cbSite = new JComboBox();
	    this.cbSite.setPreferredSize(dim);
	    pnImport.add(this.cbSite);
	    
	    // Only RDBMSSite entries are forwarded; a null selection leaves the implementation's site
	    // unchanged.
	    this.cbSite.addActionListener(new ActionListener () {
			  public void actionPerformed(ActionEvent aevent) {			    
			    Object selectedObject = DBMExtractionWizard.this.cbSite.getSelectedItem();
				if (selectedObject != null && selectedObject instanceof RDBMSSite) {
					DBMExtractionWizard.this.getImpl().setRdbmsSite((RDBMSSite) selectedObject);									
				}
			}
		});
	    
	    JButton btCompareMappings = new JButton(Messages.getString("DBMExtractionWizard.CompareMapping"));
	    btCompareMappings.setPreferredSize(new Dimension(200, 20));
	    btCompareMappings.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { 
				new CompareMappingDialog(getAppView()).show();
			}
		});
	    pnImport.add(btCompareMappings);	    

	   return pnImport;	
	}
	
	/**
	 * True means there is nothing to compare against. Any selected connection whose type is not 1
	 * (Oracle) gives true regardless of target; otherwise the answer is whether the chosen design
	 * is empty, and the "New Relational Model" string counts as empty. Example: Oracle plus a
	 * design with tables gives false, enabling the swap checkbox.
	 */
	private boolean emptySelected() { 
		if (getSelectedConnectionProperties() != null && getSelectedConnectionType() != 1) {  // only ORACLE connection have the real import and compare schemas
			return true;
		} else if (this.cbImportTo.getSelectedItem() instanceof RelationalDesign) {
			return ((RelationalDesign) this.cbImportTo.getSelectedItem()).isEmpty();
		}
		return true;
	}
	
	/**
	 * Returns null when "New Relational Model" is chosen; doFinish passes that null on to the
	 * controller.
	 */
	public RelationalDesign getSelectedModel() {
		Object selectedObject = this.cbImportTo.getSelectedItem();
		if (selectedObject instanceof RelationalDesign) {
			return (RelationalDesign) selectedObject;
		}
		return null;
	}
	
	public boolean swapTargetModel() {
		return this.chbReverseTarget.isSelected();
	}	
	
	protected JPanel createRow(Component comp1, Component comp2) {
		JPanel aPanel = new JPanel(new BorderLayout());
		aPanel.add(comp1, BorderLayout.WEST);
		aPanel.add(comp2, BorderLayout.CENTER);

		return aPanel;
	}
	
	// execute the Task Number depending on direction
	
	private boolean performTask(boolean isForward) {
		// Runs the work for entering step taskNbr. Forward into step 2: connect, build steps two
		// and three for that database, reset filters, load schemas and sites. Back into step 2:
		// clear step three's filter and reload schemas. Back into step 1: close the connection,
		// then the same. Steps 3 and 4 only load objects or build the summary. A false result
		// makes the caller undo the taskNbr change.
		switch (taskNbr) {
			case 1:
			    // Going back to the connection list drops the connection, so the user may pick
			    // another one and connect afresh.
			    closeConnection();
				break;
			case 2:	
				break;
			case 3:
				return initDBObjects(isForward);
			case 4:
				return getSummary();
			default:
				return true;
		}
		if (isForward) {
			// On failure nothing is rebuilt and the caller keeps the wizard on step one.
			if (!initConnection()) {
				return false;
			}				
			initSecondPanel();
			initThirdPanel();					
			this.chbReverseTarget.setEnabled(!this.emptySelected());
			clearSecondTabFilter();
			clearThirdTabFilter();
		} else {
			clearThirdTabFilter();
		}
		// Every path reaching here reloads schemas; sites are added only when moving forward.
		boolean schemasOk = initSchemas(isForward);
		if (isForward) {
			initRDBMSSites(isForward);
		}
		return schemasOk;
	}	
	
	
	private List getSelectedObjects() {
		return this.getImpl().getSelectedObjects();
	}
	
	/**
	 * Counts selected objects per type into a TreeMap, so the summary lists types in sorted key
	 * order. Example: selected TABLE, VIEW, TABLE gives {TABLE=2, VIEW=1}; unselected objects are
	 * skipped, and an empty selection gives an empty map and an empty table.
	 */
	private Map getSummaryList() {
		Map map = new TreeMap();		
		List list = getSelectedObjects();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			DBObject dbObject = (DBObject) iter.next();
			if (dbObject.isSelected()) {
				if (map.containsKey(dbObject.getType())) {
					int count = ((Integer) map.get(dbObject.getType())).intValue();
					count++;
					map.put(dbObject.getType(), new Integer(count));					
				} else {
					map.put(dbObject.getType(), new Integer(1));
				}
			}
		}
		return map;		
	}	
	
	/**
	 * One two-column HTML table row: the type in a 150-pixel cell and the count right-aligned in a
	 * 60-pixel cell; both strings are inserted as given.
	 */
	private String addTableRow(String type, String count) {
		StringBuffer sb = new StringBuffer();
		sb.append("<tr>"); //$NON-NLS-1$
		sb.append("<td width=\"150\">"); //$NON-NLS-1$
		sb.append("<p>"); //$NON-NLS-1$
		sb.append(type);
		sb.append("</p>"); //$NON-NLS-1$
		sb.append("</td>"); //$NON-NLS-1$
		sb.append("<td width=\"60\" align=\"right\">"); //$NON-NLS-1$
		sb.append("<p>"); //$NON-NLS-1$
		sb.append(count);
		sb.append("</p>"); //$NON-NLS-1$
		sb.append("</td>"); //$NON-NLS-1$
		sb.append("</tr>"); //$NON-NLS-1$
		return sb.toString();
	}
	
	/**
	 * Builds an HTML page, which JLabel renders because the text starts with <html>, holding
	 * product name and version for the connection type and one row per object type from
	 * getSummaryList. Always returns true, so entering step four fails only by an exception.
	 */
	private boolean getSummary() {
		
		StringBuffer sb = new StringBuffer();
		
		sb.append("<html>");
		sb.append("<body>");
		sb.append("<p>");
			sb.append("<b>");			
				sb.append(Messages.getString("DBMExtractionWizard.DatabaseName")); //$NON-NLS-1$
			sb.append("</b>");		
			sb.append(getController().getDBProductName(getSelectedConnectionType()));
		sb.append("</p>");
		sb.append("<p>");			
			sb.append("<b>");
				sb.append(Messages.getString("DBMExtractionWizard.DatabaseVersion")); //$NON-NLS-1$
			sb.append("</b>");			
			sb.append(getController().getDBProductVersion(getSelectedConnectionType()));
		sb.append("</p>");		
		sb.append("<p>");
		sb.append("</p>");		
		sb.append("<p>");
		sb.append("<b>");
			sb.append(Messages.getString("DBMExtractionWizard.DBObjectsIimported")); //$NON-NLS-1$
		sb.append("</b>");			
		sb.append("</p>");
		sb.append("<table border=\"0\" width=\"170\">"); //$NON-NLS-1$

		Map summaryList = this.getSummaryList();
		// Keys are object types held as strings; the TreeMap's key order fixes the row order.
		Object[] types = summaryList.keySet().toArray();
		for (int i = 0; i < types.length; i++) {
			String type = (String) types[i];
			Integer countInt = (Integer) summaryList.get(types[i]);
			sb.append(addTableRow(type, countInt.toString()));			
		}				
		sb.append("</table>"); //$NON-NLS-1$
		sb.append("</body>");
		sb.append("</html>");	
		
		taSummary.setText(sb.toString());
		
		return true;
	}

	/**
	 * Decrements first so performTask sees the step being entered; on a false result or any
	 * Throwable the step is restored and the current card stays visible. There is no case 4
	 * because Back never leads to the last step.
	 */
	protected void doBack() {
		taskNbr--;
		try {
			if (performTask(false)) {  // 'false' value for Back button
				handleButtons();
		        switch (taskNbr) {
		        	case 1:
		        		cardLayout.show(pnMain, FIRST_PAGE);
		        		break;
		        	case 2:
		        		cardLayout.show(pnMain, SECOND_PAGE);		
		        		break;
		        	case 3:
		        		cardLayout.show(pnMain, THIRD_PAGE);
		        		break;
		        }				
			} else {
				taskNbr++;				
			}			
		} catch (Throwable e) {
			taskNbr++;
			JOptionPane.showMessageDialog(this, e.getMessage(), Messages.getString("DBMExtractionWizard.Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			LOGGER.error(e);                
		}
	}

	@Override
	protected void doNext() {
		// Same pattern as doBack in the other direction; on a Throwable the message is shown in a
		// dialog and logged, and the wizard stays on its page.
		taskNbr++;
		try {
			if (performTask(true)) {  // 'true' value for Next button
				handleButtons();
		        switch (taskNbr) {
		        	case 2:
		        		cardLayout.show(pnMain, SECOND_PAGE);		
		        		break;
		        	case 3:
		        		cardLayout.show(pnMain, THIRD_PAGE);
		        		break;
		             case 4:
		            	 cardLayout.show(pnMain, FOURTH_PAGE);		        		
		        }				
			} else {
				taskNbr--;				
			}			
		} catch (Throwable e) {
			taskNbr--;
			JOptionPane.showMessageDialog(this, e.getMessage(), Messages.getString("DBMExtractionWizard.Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			LOGGER.error(e);                
		}
	}	
	
	@Override
	protected void doFinish() {
		// Passes everything chosen in the four steps to the controller. The wizard is disposed
		// whether generation succeeds or fails; a failure is shown and logged first.
		try {   
         getController().generateDesign(getSelectedConnection(), getSelectedConnectionProperties(), getSelectedObjects(), getSelectedModel(), swapTargetModel(), (RDBMSSite) this.cbSite.getSelectedItem());
		} catch (Throwable e) {
			MessageDialogs.showErrorMessage(this, e.getMessage());
			LOGGER.error(e);				
		} 
		dispose();
	}
   
	@Override
	protected void doCancel() {
      // Tells the controller to stop, releases the connection, then closes the window.
      getController().doCancel();
      closeConnection();
      dispose();
	}
   
	@Override
	protected void doClosing() {
		// Window close path; only the connection is released here.
		closeConnection();
	}   
   
   /**
    * Closes and forgets the open connection; does nothing when none is open. If isClosed or close
    * throws, the error is only logged and the field keeps its reference.
    */
   public void closeConnection() {
		if (this.connection != null) {
			try {
				if (!this.connection.isClosed()) {
					this.connection.close();
				}	
				this.connection = null;
			} catch (Exception ex) {
				LOGGER.error("Unable to close the connection", ex); //$NON-NLS-1$
			}
		}
   }   
	
	/**
	 * Syncs the step list and banner, then sets buttons for taskNbr: Back from step 2 on, Next on
	 * steps 1 to 3 (on step 1 only with a selected row), Finish only on step 4, Cancel always.
	 */
	private void handleButtons() {
		handleLabels();
		handleDescription();
    	switch (taskNbr) {
    	case 1:
    		bnBack.setEnabled(false);
    		bnNext.setEnabled(tbConnections.getSelectedRow() > -1);
    		bnFinish.setEnabled(false);
    		bnCancel.setEnabled(true);
    		break;
    	case 2:
    		bnBack.setEnabled(true);
    		bnNext.setEnabled(true);
    		bnFinish.setEnabled(false);
    		bnCancel.setEnabled(true);
    		break;
    	case 3:
    		bnBack.setEnabled(true);
    		bnNext.setEnabled(true);
    		bnFinish.setEnabled(false);
    		bnCancel.setEnabled(true);
    		break;
    	case 4:
    		bnBack.setEnabled(true);
    		bnNext.setEnabled(false);
    		bnFinish.setEnabled(true);
    		bnCancel.setEnabled(true);
    		break;    		
    	} 
	}
	
	/**
	 * Current step blue, finished steps black, later steps grey; a taskNbr outside 1 to 4 looks
	 * the same as step one.
	 */
	private void handleLabels() { 
    	switch (taskNbr) {	    	
	    	case 1:
	    		setBlueLabel(lbTask1);
	    		setGreyLabel(lbTask2);
	    		setGreyLabel(lbTask3);
	    		setGreyLabel(lbTask4);
	    		break;
	    	case 2:
	    		setBlackLabel(lbTask1);
	    		setBlueLabel(lbTask2);
	    		setGreyLabel(lbTask3);
	    		setGreyLabel(lbTask4);
	    		break;
	    	case 3:
	    		setBlackLabel(lbTask1);
	    		setBlackLabel(lbTask2);
	    		setBlueLabel(lbTask3);
	    		setGreyLabel(lbTask4);
	    		break;
	    	case 4:
	    		setBlackLabel(lbTask1);
	    		setBlackLabel(lbTask2);
	    		setBlackLabel(lbTask3);
	    		setBlueLabel(lbTask4);
	    		break;
	    	default:
	    		setBlueLabel(lbTask1);
	    		setGreyLabel(lbTask2);
	    		setGreyLabel(lbTask3);
	    		setGreyLabel(lbTask4);
	    		break;
    	} 		
	}
	
	private void setGreyLabel(JLabel lbl) {
		lbl.setForeground(Color.LIGHT_GRAY);
		lbl.setFont(fontGrey);
	}
	
	private void setBlueLabel(JLabel lbl) {
		lbl.setForeground(Color.BLUE);
		lbl.setFont(fontBlue);
	}
	
	private void setBlackLabel(JLabel lbl) {
		lbl.setForeground(Color.BLACK);
		lbl.setFont(fontBlue);
	}	
	
	/**
	 * Values outside 1 to 4 fall back to the first description.
	 */
	private void handleDescription() {
		switch (taskNbr) {
    	case 1:
    		taDescription.setText(DESCRIPTION_1);
    		break;
    	case 2:
    		taDescription.setText(DESCRIPTION_2);
    		break;
    	case 3:
    		taDescription.setText(DESCRIPTION_3);
    		break;
    	case 4:
    		taDescription.setText(DESCRIPTION_4);
    		break;
    	default:
    		taDescription.setText(DESCRIPTION_1);
		}
	}	
	
	/**
	 * Import action handler
	 */
	private class ImportAction implements ActionListener {
		/**
		 * Imports connections through FCPConnectionDialog, then reloads the table so they appear.
		 */
		public void actionPerformed(ActionEvent ev) {
			FCPConnectionDialog.importConnections();
			updateConnections();
		}
	}

	/**
	 * Add action handler
	 */
	private class AddAction implements ActionListener {
		/**
		 * Errors from the add dialog are only logged; in that case the table is not reloaded.
		 */
		public void actionPerformed(ActionEvent ev) {
			try {
				FCPConnectionDialog.showConnectionDialog();
				updateConnections();
			} catch (Exception e) {
				LOGGER.error(e);
			}
		}
	}

	/**
	 * Remove action handler
	 */
	private class RemoveAction implements ActionListener {
		/**
		 * Removes the selected saved connection after confirmation, then clears the selection and
		 * disables the row buttons, since no row is selected afterwards.
		 */
		public void actionPerformed(ActionEvent ev) {
			Properties props = getSelectedConnectionProperties();
			if(null != props) {
				try {
					String connectionName = ConnectionInfo.getConnectionName(props);
					int result = JOptionPane.showConfirmDialog(DBMExtractionWizard.this,
							"Are you sure you want to delete: '"+connectionName+"' connection?",
							"Select an option",
							JOptionPane.YES_NO_OPTION);
					// OK_OPTION and YES_OPTION are both 0 in JOptionPane, so answering Yes passes
					// this test.
					if( result == JOptionPane.OK_OPTION ){
						DatabaseConnections.getInstance().removeConnection(connectionName);
						updateConnections();
						tbConnections.clearSelection();
						bnNext.setEnabled(false);
						bnRemove.setEnabled(false);
						bnProperties.setEnabled(false);
						bnTestConnection.setEnabled(false);
					}
				} catch (ConnectionException e) {
					LOGGER.error("Unable to delete connection", e); //$NON-NLS-1$
					MessageDialogs.showMessage(ApplicationView.frame, "Unable to delete connection");
				}
			}
		}
	}

	/**
	 * Properties action handler
	 */
	private class PropertiesAction implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			showConnectionProperties();
		}
	}

	/**
	 * Test action handler
	 */
	private class TestAction implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			// Tests with the row's stored properties, not with the wizard's open connection; the
			// button is enabled only while a row is selected.
			FCPConnectionDialog.testConnection(getSelectedConnectionProperties());
		}
	}
}
