/*
 * Implements a modal Swing dialog for choosing a design, one of its published versions, a model
 * and, optionally, one object from a reporting repository reached over a JDBC connection, and then
 * writes the choices back to the owning ReportsGenerationDialog. showDialog builds the dialog and
 * calls loadDesigns, which reads every design/model row and that model's objects into allDesigns
 * in one pass, and it shows the dialog only when that load succeeds. Selection listeners chain the
 * four tables: a design row triggers loadVersions, a version row triggers loadModels, and a model
 * row triggers loadObjects, and each step refills the list behind the next table model. The report
 * name, read from the parent, decides which model types and object types are listed and which OVID
 * the OK button passes back.
 */
package oracle.dbtools.crest.swingui.wizards.reports;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.exports.reports.DifferentVersionException;
import oracle.dbtools.crest.exports.reports.SchemaFactory;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * The five lists below are shared by the listeners, the loaders and the inner table models. Each
 * table model reads its list by row index on every call, so a loader that changes a list must call
 * updateUI on the matching table to make it show the new rows.
 */
public class SelectModelDialog extends JDialog {
	private static final long serialVersionUID = -7349566331978231952L;

	private static final String KEY_ESCAPE = "ESCAPE";

	private JTable designsTable;
	private JTable versionsTable;
	private JTable modelsTable;
	private JTable objectsTable;
	/**
	 * Holds one entry per distinct design OVID among the rows whose design name matches the chosen
	 * design, filled by loadVersions.
	 */
	private List versionsList;
	/**
	 * Holds one DesignModel per distinct design name, namely the first such row met in allDesigns,
	 * filled by loadDesignNames.
	 */
	private List desList;
	/**
	 * Holds the rows of the chosen version whose model type suits the current report, filled by
	 * loadModels.
	 */
	private List modelsList;
    /**
     * Holds one DesignModel per row of the design/model query, with that model's objects attached;
     * the other lists hold references into it.
     */
    private List allDesigns;
    /**
     * Holds the chosen model's objects whose type label equals the report name, filled by
     * loadObjects.
     */
    private List objectsList;
	private Connection connection;
	private JButton bnOK;
	private ReportsGenerationDialog parent;
	private String report;

	private static final Logger LOGGER = new Logger(SelectModelDialog.class);

	public SelectModelDialog(final Frame owner,
							 final Connection pConnection,
							 final ReportsGenerationDialog pParent) {
	    super(owner, Messages.getString("SelectDesignsDialog.SelectModels")); 
	    connection = pConnection;
	    getContentPane().add(init(), BorderLayout.CENTER);
	    getContentPane().add(getBottomPanel(), BorderLayout.SOUTH);

	    final JComponent component = (JComponent) getContentPane();
	    // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work whichever child holds focus; the
	    // action disposes the dialog without writing anything to the parent.
	    component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KEY_ESCAPE), KEY_ESCAPE);
	    component.getActionMap().put(KEY_ESCAPE, escapeAction);

	    pack();
	    // This fixed size replaces the size that pack computed, so the split-pane divider
	    // positions set in init fit inside it.
	    setSize(new Dimension(900, 350));
		CommonUtil.centerOnScreen(this);
	    // Because the dialog is modal, setVisible in showDialog blocks until OK, Cancel or Escape
	    // disposes it.
	    setModal(true);
	    parent = pParent;
	    // The report must be set before loadDesigns runs, because the selection events that
	    // loadDesignNames fires reach loadModels and loadObjects, which read it. Setting it this
	    // late is harmless, since no rows exist until loadDesigns runs.
	    report = (String)parent.getCmbReports().getSelectedItem();
	}

	/**
	 * Field initializers run right after the super constructor call and before the rest of the
	 * constructor body, so this action is already set when the constructor binds it to Escape.
	 */
	private Action escapeAction = new AbstractAction() {

		@Override
		public void actionPerformed(final ActionEvent e) {
			dispose();
		}
	};

    private JPanel init()
    {
		final JPanel panel = new JPanel(new BorderLayout());
	    // Initialize the top-left pane
    	final JPanel JPLD = new JPanel(new BorderLayout());
    	// The tiny preferred size keeps the table contents from driving the layout, so the
    	// split-pane divider locations decide the pane sizes instead.
    	JPLD.setPreferredSize(new Dimension(10, 10));
    	JPLD.setBorder(BorderFactory
				.createTitledBorder(Messages.getString("SelectDesignsDialog.Designs")));//$NON-NLS-1$
    	desList = new ArrayList();
		designsTable = new JTable(new DesignTableModel());
		designsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Picking a design refills the versions list, which selects the first version and so
		// cascades down to models and objects. The bounds checks skip the load when the row index
		// does not point into desList. bnOK already exists when this runs, because getBottomPanel
		// is called in the constructor before any row can be selected.
		designsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent arg0) {
				int selectedRow = designsTable.getSelectedRow();
				if (selectedRow != -1) {
					if ( desList.size() > 0 ) {
						if ( selectedRow < desList.size() ) {
					        DesignModel dm = (DesignModel) desList.get(selectedRow);
						    loadVersions(dm);
						}
					}
				}
				else {
                    // With no design chosen, nothing further down is valid, so the OK button and
                    // every dependent table are cleared and disabled.
                    bnOK.setEnabled(false);
					versionsTable.clearSelection();		
                    versionsTable.setEnabled(false);	
					modelsTable.clearSelection();		
                    modelsTable.setEnabled(false);		
                    objectsTable.clearSelection();		
                    objectsTable.setEnabled(false);		
				}
			}
		});
		JPLD.add(new JScrollPane(designsTable),BorderLayout.CENTER);
    	// Initialize the versions pane
    	final JPanel RTP = new JPanel(new BorderLayout());
    	RTP.setPreferredSize(new Dimension(10, 10));
    	RTP.setBorder(BorderFactory.createTitledBorder(Messages.getString("SelectDesignsDialog.Versions")));
    	versionsList = new ArrayList();
    	versionsTable = new JTable(new VersionsTableModel());
		versionsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Picking a version reloads the models for that version's design OVID. Clearing the
		// selection disables the models table, the objects table and OK.
		versionsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent arg0) {
				int selectedRow = versionsTable.getSelectedRow();
				if (selectedRow != -1) {

					if ( versionsList.size() > 0 ) {
						if ( selectedRow < versionsList.size() ) {
					        DesignModel dm = (DesignModel) versionsList.get(selectedRow);
						    loadModels(dm);
						}
					}
				}
				else {
                    bnOK.setEnabled(false);
					modelsTable.clearSelection();		
                    modelsTable.setEnabled(false);		
                    objectsTable.clearSelection();		
                    objectsTable.setEnabled(false);		
				}
			}
		});
		// Column 0 shows the publish date and column 1 shows the comments, as the columns of
		// VersionsTableModel are laid out.
		versionsTable.getColumnModel().getColumn(0).setPreferredWidth(130);
		versionsTable.getColumnModel().getColumn(0).setMaxWidth(300);
		versionsTable.getColumnModel().getColumn(1).setPreferredWidth(170);
		versionsTable.getColumnModel().getColumn(1).setMaxWidth(300);
		RTP.add(new JScrollPane(versionsTable),BorderLayout.CENTER);
    	// Initialize the models pane
    	final JPanel RBP = new JPanel(new BorderLayout());
    	RBP.setPreferredSize(new Dimension(10, 10));
    	RBP.setBorder(BorderFactory.createTitledBorder(Messages.getString("SelectDesignsDialog.Models")));
    	modelsList = new ArrayList();
    	modelsTable = new JTable(new ModelsTableModel());
		modelsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		modelsTable.getColumnModel().getColumn(0).setPreferredWidth(300);
		// Picking a model loads its objects and enables OK, because a model selection is enough to
		// generate a report. Clearing the selection disables OK and the objects table.
		modelsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent arg0) {
				int selectedRow = modelsTable.getSelectedRow();
				if (selectedRow != -1) {
					DesignModel dm = (DesignModel)modelsList.get(selectedRow);
					loadObjects(dm);
        		    bnOK.setEnabled(true);	
				}
				else {
					bnOK.setEnabled(false);
					objectsTable.clearSelection();		
                    objectsTable.setEnabled(false);			
				}
			}
		});
		RBP.add(new JScrollPane(modelsTable),BorderLayout.CENTER);

		// The versions pane sits above the models pane in the middle column of the dialog.
		final JSplitPane JSPRLR = new JSplitPane(
				JSplitPane.VERTICAL_SPLIT, RTP,
				RBP);
		JSPRLR.setDividerLocation(140);
		
    	// Initialize the objects pane
    	final JPanel JPRRP = new JPanel(new BorderLayout());
    	JPRRP.setBorder(BorderFactory.createTitledBorder(Messages.getString("SelectDesignsDialog.Objects")));
    	objectsList = new ArrayList();
    	objectsTable = new JTable(new ObjectsTableModel());
		objectsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		objectsTable.getColumnModel().getColumn(0).setPreferredWidth(300);
		// The OVID column is removed only from the view. The model still has two columns, and the
		// OK handler reads the hidden OVID through getModel().getValueAt(row, 1).
		objectsTable.getColumnModel().removeColumn(objectsTable.getColumnModel().getColumn(1));
		// When the object selection is cleared, OK stays enabled if the parent's include-all box
		// is checked, because in that case the whole model or design is reported rather than a
		// single object.
		objectsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent arg0) {
				if (objectsTable.getSelectedRow() != -1) {
					bnOK.setEnabled(true);
				} else {
    				if ( ! parent.getcbIncludeAll().isSelected() ) bnOK.setEnabled(false);
				}
			}
		});
		JPRRP.add(new JScrollPane(objectsTable),BorderLayout.CENTER);

		// Splitting the panes....
		final JSplitPane JPRLP = new JSplitPane(
				JSplitPane.HORIZONTAL_SPLIT, JPLD,
				JSPRLR);
		// The final layout has three columns: designs on the left, versions over models in the
		// middle, and objects on the right.
		JPRLP.setDividerLocation(300);
		
		final JSplitPane JSPL = new JSplitPane(
				JSplitPane.HORIZONTAL_SPLIT, JPRLP,
				JPRRP);
		JSPL.setDividerLocation(600);
		
		panel.add(JSPL);
		return panel;
	}

	public JPanel getBottomPanel() {
			final JPanel panel = new JPanel(
				new FlowLayout(FlowLayout.CENTER));

		bnOK =
			new JButton(
				Messages.getString("SelectDesignsDialog.OK")); //$NON-NLS-1$
		bnOK.setMnemonic(KeyEvent.VK_O);
		bnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		bnOK.setEnabled(false);
		// The OK handler copies the chosen design name, version date and model name into the
		// parent, then picks one OVID. Without include-all, it uses the chosen object's OVID. With
		// include-all, it uses the model's OVID, or the design row's OVID when there are no
		// models. For Domains and Glossaries, the design OVID of the chosen version then overrides
		// whatever was set earlier.
		bnOK.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent e) {
				// fill fields
				parent.fillTxtSelectedDesign((String)designsTable.getModel().getValueAt(designsTable.getSelectedRow(),0));

				// Column 0 of the versions model holds the publish date as formatted by the
				// query's TO_CHAR.
				parent.fillTxtSelectedVersionDate((String)versionsTable.getModel().getValueAt(versionsTable.getSelectedRow(),0));

				if (modelsTable.getSelectedRow() != - 1){
				   parent.fillTxtSelectedModel((String)modelsTable.getModel().getValueAt(modelsTable.getSelectedRow(),0));
				}
				if ( ! parent.getcbIncludeAll().isSelected() ) {
					if (objectsTable.getSelectedRow() > -1) {
				       parent.fillTtxtSelectedDesignObject((String)objectsTable.getModel().getValueAt(objectsTable.getSelectedRow(),0));
				       // Column 1 of ObjectsTableModel holds the object's OVID, even though that
				       // column is hidden from the view.
				       parent.setSelectedObjectOvid((String)objectsTable.getModel().getValueAt(objectsTable.getSelectedRow(),1));
					}
				}
				else {
					if ( ! modelsList.isEmpty() ) {
						// With include-all checked and models present, the chosen model's OVID is
						// passed, so the report covers every object in that model.
						DesignModel dm = (DesignModel) modelsList.get(modelsTable.getSelectedRow());
						parent.setSelectedObjectOvid(dm.getModelOVID());
					}
					else {
						// With no models listed, as happens for Change Requests or Measurements,
						// the OVID taken is that of the design-name row picked in the designs
						// table.
						DesignModel dm = (DesignModel) desList.get(designsTable.getSelectedRow());
						parent.setSelectedObjectOvid(dm.getDesignOVID());
					}
				}
				// used for DOMAINS
				if ( report.equals("Domains") || report.equals("Glossaries") ) {
					// These two reports ignore the model and use the design OVID of the chosen
					// version, which matches how loadModels greys out the models table for them.
					DesignModel dm = (DesignModel) versionsList.get(versionsTable.getSelectedRow());
					parent.setSelectedObjectOvid(dm.getDesignOVID());
				}
				dispose();
			}
		});
		// Making OK the default button lets Enter trigger it whenever it is enabled.
		getRootPane().setDefaultButton(bnOK);

		panel.add(bnOK);

		final JButton cancelButton =
			new JButton(
				Messages.getString(
				"Cancel")); //$NON-NLS-1$
		cancelButton.setMnemonic(KeyEvent.VK_C);
		cancelButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		cancelButton.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent e) {
				dispose();
			}
		});

		panel.add(cancelButton);

		return panel;
	}

	/**
	 * Keeps the first row for each design name: a row from allDesigns is added when no entry
	 * already in desList has the same name. For example, rows for the names A, A and B give two
	 * entries, namely the first A row and the B row.
	 */
	private void loadDesignNames() { 
		boolean inList = false;
		// load only distinct design names
		desList.clear();
    	Iterator<DesignModel> it = allDesigns.iterator();
		while (it.hasNext()) {
			DesignModel dm = (DesignModel)it.next();
			if ( desList.size() == 0 ) {
				desList.add(dm);
			}
			else {
		    	Iterator<DesignModel> it2 = desList.iterator();
				while (it2.hasNext()) {
					DesignModel dm2 = (DesignModel)it2.next();
					if ( dm.getDesignName().equals(dm2.getDesignName()) ) {
						inList = false;
						break;
					}
					inList = true;
				}
				if ( inList ) {
					desList.add(dm);
				}
			}
		}
		// DesignModelComparator orders the rows by the text formed from design name, publish date
		// and comments, compared case-sensitively.
		sort(desList);
		sort(desList);
		sort(desList);
		// Refreshing the table makes it re-read its row count from desList. Selecting row 0 then
		// fires the design listener, which fills versions, models and objects for the first
		// design.
		designsTable.updateUI();
		if (desList.size() > 0) {
			designsTable.setRowSelectionInterval(0, 0);
		}
		versionsTable.updateUI();
		modelsTable.updateUI();
	}

	/**
	 * Returns true only when both queries ran and the lists were filled. A null connection returns
	 * false with no message. A schema version of 0 shows the missing-repository message, and
	 * DifferentVersionException shows the out-of-date warning. An SQLException in the query block
	 * is only logged, and showDialog then disposes the dialog without showing it.
	 */
	private boolean loadDesigns() {
    	
    	boolean loaded = false;
		try {
			this.allDesigns = new ArrayList();
			if (connection != null) {
				try {
					// A result of 0 is taken to mean that the reporting repository tables are not
					// present.
					if (SchemaFactory.schemaVersion(connection) != 0) {
					// Joins designs to their models of the three types used by the reports, so
					// each row is one published design version paired with one model. The GROUP BY
					// over every selected column removes duplicate rows, and the ORDER BY on
					// design name feeds loadDesignNames in name order. The date arrives as text,
					// and the comparators compare it as text.
					String query = "SELECT  TO_CHAR(d.date_published,'dd.mm.yyyy hh24:mi:ss'), d.version_comments, d.design_ovid, d.Design_ID, d.design_name, m.model_type, m.model_name, m.model_ovid " +
                   	                        "FROM  \tdmrs_designs d, dmrs_models m " +
         	                        "WHERE d.design_ovid = m.design_ovid " +
                   	                        "AND   m.model_type IN ('Relational','Logical','Data Types') GROUP BY d.date_published, d.version_comments, d.design_ovid, d.Design_ID, d.design_name, m.model_type, m.model_name, m.model_ovid ORDER BY d.design_name";
					Statement statement;
					try {
						statement = connection.createStatement();
						ResultSet rs = statement.executeQuery(query);
						// objects of one model; every placeholder takes the model ovid
						String q2 = " SELECT ovid, table_name, 'Tables'" +
	                    	" FROM   dmrs_tables " +
	                    	" WHERE  model_ovid = ? " + 
	                    	" UNION ALL "+
	                    	" SELECT ovid, "+
		                   	  "entity_name, " +
		                   	  "'"+ "Entities" +"'" +
		                   	  " FROM   dmrs_entities " +
		                   	  " WHERE  model_ovid = ? " + 
		                   	  " UNION ALL "+
		                   	  " SELECT structured_type_ovid, "+
	                               " structured_type_name, " +
	                               "'"+ "Structured Types" +"'" +
	                        " FROM   dmrs_structured_types " +
	                        " WHERE  model_ovid = ? " + 
                            " UNION ALL "+
	                        " SELECT collection_type_ovid, "+
	                           " collection_type_name, " +
	                           "'"+ "Collection Types" +"'" +
	                        " FROM   dmrs_collection_types " +
	                        " WHERE  model_ovid = ? " + 
	                        " UNION ALL "+
		                   	" SELECT distinct_type_ovid, "+
	                            " distinct_type_name, " +
	                            "'"+ "Distinct Types" +"'" +
	                        " FROM   dmrs_distinct_types " +
	                        " WHERE  model_ovid = ? ";
						// The statement is prepared once and re-executed for each model row with
						// new parameter values. The third column of q2 is a literal type label
						// that loadObjects compares with the report name.
						PreparedStatement stmtOB = connection.prepareStatement(q2);
						while (rs.next()) {
							DesignModel dm = new DesignModel();
							dm.setDatePublished(rs.getString(1));
							dm.setComments(rs.getString(2));
							dm.setDesignOVID(rs.getString(3));
							dm.setDesignID(rs.getString(4));
							dm.setDesignName(rs.getString(5));
							dm.setModelType(rs.getString(6));
							dm.setModelName(rs.getString(7));
							dm.setModelOVID(rs.getString(8));
	                    	
	                    	// The upper bound 5 matches the five ? markers in q2, one per UNION
	                    	// ALL branch, so adding or removing a branch means changing this
	                    	// count.
	                    	for (int i = 1; i <= 5; i++) {
	                    		stmtOB.setString(i, rs.getString(8));
	                    	}
	                    	ResultSet rsOB = stmtOB.executeQuery();
	                    	while (rsOB.next()) {
	                    		DesignObjectsModel dobm = new DesignObjectsModel();
	                    		dobm.setObjectOVID(rsOB.getString(1));
	                    		dobm.setObjectName(rsOB.getString(2));
	                    		dobm.setObjectType(rsOB.getString(3));
	                    		dm.addDesignObjectsModel(dobm);
	                    	}
	                    	allDesigns.add(dm);
						}
						// Under JDBC, closing a Statement also closes its current ResultSet, so rs
						// is released here. Each rsOB is released when stmtOB is re-executed or
						// closed.
						statement.close();
						stmtOB.close();
						// Runs before loaded is set, and its row selection cascades through every
						// loader while the dialog is still hidden.
						loadDesignNames();
						loaded = true;
					} catch (SQLException e) {
						LOGGER.error("SelectModelDialog.loadDesigns()", e);
					}
					
				} else {
					MessageDialogs
					.showMessage(
							Messages
							.getString("SelectDesignsDialog.ReportingRepositoryNotExisting")); //$NON-NLS-1$

				}
				
			} catch (DifferentVersionException e) {
				MessageDialogs
				.showWarningMessage(Messages
						.getString("SelectDesignsDialog.DBSchemaOutOfDate")); //$NON-NLS-1$
			} catch (Exception e) {
				LOGGER.error("SelectDesignsDialog.loadDesigns()", e);
				MessageDialogs
				.showErrorMessage(Messages
						.getString("SelectDesignsDialog.UnableToLoadDesigns")); //$NON-NLS-1$
			}
			}
		} catch (Exception e) {
			LOGGER.error("SelectDesignsDialog.loadDesigns()", e);
			MessageDialogs
			.showErrorMessage(Messages
					.getString("SelectDesignsDialog.UnableToLoadDesigns")); //$NON-NLS-1$
		}
		return loaded;
	}

	/**
	 * Gathers every row with the chosen design's name and keeps one entry per design OVID, so each
	 * published version appears once even when it has several models. The entry kept is the first
	 * row for that version. Row 0 is then selected and its models are loaded.
	 */
	private void loadVersions(DesignModel dm) {
		versionsList.clear();
    	Iterator<DesignModel> it = allDesigns.iterator();
		while (it.hasNext()) {
			DesignModel dvm = (DesignModel)it.next();
			if (dvm.getDesignName().equals(dm.getDesignName())) {
				if ( ! versionListed(dvm)  ) versionsList.add(dvm);
			}
		}
		// This first sort uses DesignModel.compareTo, which compares only design names, ignoring
		// case. Every entry here shares one name, so this sort leaves the order as it was. The
		// second orders the versions by publish date and comments before row 0 is selected, so
		// the selected row is the version whose models are loaded.
		Collections.sort(versionsList);
		sort(versionsList);
		versionsTable.updateUI();
		if (versionsList.size() > 0) {
            versionsTable.setEnabled(true);	
			versionsTable.setRowSelectionInterval(0, 0);
			int selectedRow = versionsTable.getSelectedRow();
			DesignModel d = (DesignModel)versionsList.get(selectedRow);
			loadModels(d);
		}
	}

	/**
	 * Two entries count as the same version when their design OVIDs match. The check is a linear
	 * scan of versionsList.
	 */
	private boolean versionListed(DesignModel dvm) {
    	Iterator<DesignModel> it2 = versionsList.iterator();
		while (it2.hasNext()) {
			DesignModel dvm2 = (DesignModel)it2.next();
			if (dvm2.getDesignOVID().equals(dvm.getDesignOVID())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Filters the rows of allDesigns that belong to the given version's design OVID by the model
	 * type the report needs: Relational for Tables, Logical for Entities, Data Types for the three
	 * type reports, and any type for Domains and Glossaries. For example, with the report Entities
	 * and a version that has one Relational and one Logical row, only the Logical row is listed.
	 * Any other report leaves modelsList empty.
	 */
	private void loadModels(DesignModel dm) {
		modelsList.clear();
    	Iterator<DesignModel> it = allDesigns.iterator();
        if ( report.equals("Tables") ) {
			while (it.hasNext()) {
				DesignModel dvm = (DesignModel)it.next();
				if (dvm.getDesignOVID().equals(dm.getDesignOVID()) && dvm.getModelType().equals("Relational")) {
					modelsList.add(dvm);
				}
			}
			modelsTable.setBackground(Color.WHITE);
	    }
        else if ( report.equals("Entities") ) {
			while (it.hasNext()) {
				DesignModel dvm = (DesignModel)it.next();
				if (dvm.getDesignOVID().equals(dm.getDesignOVID()) && dvm.getModelType().equals("Logical")) {
					modelsList.add(dvm);
				}
			}
			modelsTable.setBackground(Color.WHITE);
	    }
        else if ( report.equals("Domains")  || report.equals("Glossaries") ) {
			while (it.hasNext()) {
				DesignModel dvm = (DesignModel)it.next();
				if (dvm.getDesignOVID().equals(dm.getDesignOVID())) {
					modelsList.add(dvm);
				}
			}
			// The grey background shows that the model choice does not decide the OVID for these
			// reports; the OK handler uses the version's design OVID instead.
			modelsTable.setBackground(Color.LIGHT_GRAY);
			modelsTable.clearSelection();
	    }
        else if ( report.equals("Structured Types") || report.equals("Collection Types") || report.equals("Distinct Types")) {
			while (it.hasNext()) {
				DesignModel dvm = (DesignModel)it.next();
				if (dvm.getDesignOVID().equals(dm.getDesignOVID()) && dvm.getModelType().equals("Data Types")) {
					modelsList.add(dvm);
				}
			}
			modelsTable.setBackground(Color.WHITE);
	    }
        // enable OK for change requests and measurements even without models
        if ( modelsList.size() == 0 && (report.equals("Change Requests") || report.equals("Measurements")) ) {
  		   bnOK.setEnabled(true);
        }
		modelsTable.updateUI();
		if (modelsList.size() > 0) {
            modelsTable.setEnabled(true);	
			// Clearing the selection before selecting row 0 makes the selection event fire even
			// when row 0 was already selected, so loadObjects reruns for the new list and OK is
			// enabled.
			modelsTable.clearSelection();
			modelsTable.setRowSelectionInterval(0, 0);
  		   bnOK.setEnabled(true);
		}
		// The models listed share one version's design name, date and comments, so this sort
		// keeps their order and row 0 stays the model whose objects were loaded.
		sort(modelsList);
	}
	
	/**
	 * Keeps the model's objects whose type label from q2 equals the report name. For example, the
	 * report Tables keeps only objects from dmrs_tables. With include-all checked, the table is
	 * disabled and greyed with no row selected; otherwise row 0 is selected. OK is enabled when at
	 * least one object matches.
	 */
	private void loadObjects(DesignModel dm) {
		objectsList.clear();
        ArrayList<DesignObjectsModel> ObjList = dm.getDesignObjectsModelList();
        for (DesignObjectsModel DesObj : ObjList) {
	    	if (report.equals(DesObj.getObjectType())) objectsList.add(DesObj);
	    }

		objectsTable.updateUI();
		if (objectsList.size() > 0) {
			if ( parent.getcbIncludeAll().isSelected() ) {
		          objectsTable.setEnabled(false);	
	    	      objectsTable.setBackground(Color.LIGHT_GRAY);
			}
			else {
	              objectsTable.setEnabled(true);	
	    	      objectsTable.setRowSelectionInterval(0, 0);
			}	
		   bnOK.setEnabled(true);
		} 

		// The sort runs after row 0 was selected, so the selection stays on index 0, which now
		// holds the first name in sorted order, and that row is what OK reads.
		sortDo(objectsList);
	}

	/**
	 * The constructor loads nothing, so the data has to be loaded here before setVisible, which
	 * blocks because the dialog is modal.
	 */
	public static void showDialog(final Frame owner,
								  final Connection pConnection,
								  final ReportsGenerationDialog parent) {
		SelectModelDialog dialog = new SelectModelDialog(owner, pConnection, parent);
	    if(dialog.loadDesigns())
	        dialog.setVisible(true);
	    else
	        dialog.dispose();
	}

	/**
	 * Sorts with DesignModelComparator, not with DesignModel.compareTo, so the ordering is
	 * case-sensitive and also takes the date and comments into account.
	 */
	public void sort(List inlist){
        final Comparator ASC_ORDER =
            new DesignModelComparator();
        Collections.sort(inlist, ASC_ORDER);
    }

	/**
	 * String.compareTo is case-sensitive, so for example "C" sorts before "b". The
	 * case-insensitive DesignObjectsModel.compareTo is not used here.
	 */
	public void sortDo(List inlist){
        final Comparator ASC_ORDER =
            new DesignObjectComparator();
        Collections.sort(inlist, ASC_ORDER);
    }


    class DesignObjectComparator implements Comparator {
        public int compare(final Object o1, final Object o2) {
            final DesignObjectsModel i1 = (DesignObjectsModel)o1;
            final DesignObjectsModel i2 = (DesignObjectsModel)o2;
            return i1.getObjectName().compareTo(i2.getObjectName());
        }
    }
    
    class DesignModelComparator implements Comparator {
        public int compare(final Object o1, final Object o2) {
            final DesignModel i1 = (DesignModel)o1;
            final DesignModel i2 = (DesignModel)o2;
            // String concatenation turns a null comment into the text "null", so a row with design
            // name A, date D and null comments is compared as the string A + D + "null".
            return (i1.getDesignName() + i1.getDatePublished() + i1.getComments()).compareTo(i2.getDesignName() + i2.getDatePublished() + i2.getComments());
        }
    }
	/**
	 * Column 0 is the object name and column 1 is the OVID, which the view hides. Both columns
	 * report the same heading.
	 */
	private class ObjectsTableModel extends AbstractTableModel {
		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			return objectsList.size();
		}

		public String getColumnName(int column) {
			String result = Messages.getString("SelectDesignsDialog.ObjectName"); //$NON-NLS-1$
			return result;
		}
		
		public boolean isCellEditable(int row, int column) {
			return false;
		}

		/**
		 * The column class is taken from the value in row 0 of that column.
		 */
		public Class getColumnClass(int column) {
			return getValueAt(0, column).getClass();
		}

		public Object getValueAt(int row, int column) {
			Object result = null;
			DesignObjectsModel dm = (DesignObjectsModel)objectsList.get(row);
			if (column == 0)
				result = dm.getObjectName();
			else if (column == 1)
				result = dm.getObjectOVID();
			else
				result = new Integer(row * column);
			return result;
		}
	}
	
	private class ModelsTableModel extends AbstractTableModel {
		public int getColumnCount() {
			return 1;
		}

		public int getRowCount() {
			return modelsList.size();
		}

		public String getColumnName(int column) {
			String result = Messages.getString("SelectDesignsDialog.ModelName"); //$NON-NLS-1$
			return result;
		}
		
		public boolean isCellEditable(int row, int column) {
			return false;
		}

		public Class getColumnClass(int column) {
			return getValueAt(0, column).getClass();
		}

		public Object getValueAt(int row, int column) {
			Object result = null;
			DesignModel dm = (DesignModel)modelsList.get(row);
			if (column == 0)
				result = dm.getModelName();
			else
				result = new Integer(row * column);
			return result;
		}
	}
	
	/**
	 * Column 1 shows an empty string in place of a null comment.
	 */
	private class VersionsTableModel extends AbstractTableModel {
		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			return versionsList.size();
		}

		public String getColumnName(int column) {
			String result = ""; //$NON-NLS-1$
			if (column == 0)
				result = Messages.getString("SelectDesignsDialog.Date"); //$NON-NLS-1$
			else if (column == 1)
					result = Messages.getString("SelectDesignsDialog.Comments"); //$NON-NLS-1$
			return result;
		}
		
		public boolean isCellEditable(int row, int column) {
			return false;
		}

		public Class getColumnClass(int column) {
			return getValueAt(0, column).getClass();
		}

		public Object getValueAt(int row, int column) {
			Object result = null;
			DesignModel dm = (DesignModel)versionsList.get(row);
			if (column == 0)
				result = dm.getDatePublished();
			else if (column == 1)
				result = (dm.getComments()==null?"":dm.getComments());
			else
				result = new Integer(row * column);
			return result;
		}
	}

	/**
	 * Shows one column of design names drawn from desList.
	 */
	private class DesignTableModel extends AbstractTableModel {
		public int getColumnCount() {
			return 1;
		}

		public int getRowCount() {
			return desList.size();
		}

		public String getColumnName(int column) {
			String result = ""; //$NON-NLS-1$
			if (column == 0)
				result = Messages.getString("SelectDesignsDialog.DesignName"); //$NON-NLS-1$
			return result;
		}
		
		public boolean isCellEditable(int row, int column) {
			return false;
		}

		public Class getColumnClass(int column) {
			return getValueAt(0, column).getClass();
		}

		public Object getValueAt(int row, int column) {
			Object result = null;
			DesignModel dm = (DesignModel)desList.get(row);
			if (column == 0)
				result = dm.getDesignName();
			else
				result = new Integer(row * column);
			return result;
		}
	}

	/**
	 * Holds one row of q2: the object's OVID, its name, and the literal type label that
	 * loadObjects matches against the report name. compareTo orders objects by name, ignoring
	 * case.
	 */
	public class DesignObjectsModel implements Comparable {

		private String objectOVID;
		private String objectType;
		private String objectName;
		
		/**
		 * @return the objectOVID
		 */
		public String getObjectOVID() {
			return objectOVID;
		}
		/**
		 * @param objectOVID
		 *            the objectOVID to set
		 */
		public void setObjectOVID(String objectOVID) {
			this.objectOVID = objectOVID;
		}
		/**
		 * @return the objectType
		 */
		public String getObjectType() {
			return objectType;
		}
		/**
		 * @param objectType
		 *            the objectType to set
		 */
		public void setObjectType(String objectType) {
			this.objectType = objectType;
		}
		/**
		 * @return the objectName
		 */
		public String getObjectName() {
			return objectName;
		}
		/**
		 * @param objectName
		 *            the objectName to set
		 */
		public void setObjectName(String objectName) {
			this.objectName = objectName;
		}
        public int compareTo(final Object obj) {
            return ((DesignObjectsModel)this).getObjectName().compareToIgnoreCase(((DesignObjectsModel)obj).getObjectName());
        }

		
	}
	
	/**
	 * Holds one row of the design/model query. The design fields repeat across every model of the
	 * same published version, while the model fields and the attached objects are specific to the
	 * row. Comments start as an empty string but can become null when set from the query.
	 * compareTo compares only design names, ignoring case.
	 */
	public class DesignModel implements Comparable {

		private String datePublished;
		private String comments = "";
		private String designOVID;
		private String designID;
		private String designName;
		private String modelType;
		private String modelName;
		private String modelOVID;
		private boolean selected = false;
		private ArrayList<DesignObjectsModel> designObjectsModelList;
		
		
		/**
		 * @return the datePublished
		 */
		public String getDatePublished() {
			return datePublished;
		}
		/**
		 * @param datePublished
		 *            the datePublished to set
		 */
		public void setDatePublished(String datePublished) {
			this.datePublished = datePublished;
		}
		/**
		 * @return the comments
		 */
		public String getComments() {
			return comments;
		}
		/**
		 * @param comments
		 *            the comments to set
		 */
		public void setComments(String comments) {
			this.comments = comments;
		}
		/**
		 * @return the designOVID
		 */
		public String getDesignOVID() {
			return designOVID;
		}
		/**
		 * @param desingOVID
		 *            the desingOVID to set
		 */
		public void setDesignOVID(String desingOVID) {
			this.designOVID = desingOVID;
		}
		/**
		 * @return the desingID
		 */
		public String getDesignID() {
			return designID;
		}
		/**
		 * @param desingID
		 *            the desingID to set
		 */
		public void setDesignID(String desingID) {
			this.designID = desingID;
		}
		/**
		 * @return the desingName
		 */
		public String getDesignName() {
			return designName;
		}
		/**
		 * @param desingName
		 *            the desingName to set
		 */
		public void setDesignName(String desingName) {
			this.designName = desingName;
		}
		/**
		 * @return the modelType
		 */
		public String getModelType() {
			return modelType;
		}
		/**
		 * @param modelType
		 *            the modelType to set
		 */
		public void setModelType(String modelType) {
			this.modelType = modelType;
		}
		/**
		 * @return the modelName
		 */
		public String getModelName() {
			return modelName;
		}
		/**
		 * @param modelName
		 *            the modelName to set
		 */
		public void setModelName(String modelName) {
			this.modelName = modelName;
		}
		/**
		 * @return the modelOVID
		 */
		public String getModelOVID() {
			return modelOVID;
		}
		/**
		 * @param modelOVID
		 *            the modelOVID to set
		 */
		public void setModelOVID(String modelOVID) {
			this.modelOVID = modelOVID;
		}
		/**
		 * @return the selected
		 */
		public boolean isSelected() {
			return selected;
		}
		/**
		 * @param selected
		 *            the selected to set
		 */
		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		/**
		 * The list is created on first use, so addDesignObjectsModel and loadObjects always
		 * receive a list, which is empty for a model without objects.
		 */
		public ArrayList<DesignObjectsModel> getDesignObjectsModelList() {
			if ( designObjectsModelList == null ) {
				designObjectsModelList = new ArrayList<DesignObjectsModel>();
			}
			return designObjectsModelList;
		}
		public void addDesignObjectsModel(DesignObjectsModel desm){
			getDesignObjectsModelList().add(desm);
		}
        public int compareTo(final Object obj) {
            return getDesignName().compareToIgnoreCase(((DesignModel)obj).getDesignName());
        }
		
	}

}
