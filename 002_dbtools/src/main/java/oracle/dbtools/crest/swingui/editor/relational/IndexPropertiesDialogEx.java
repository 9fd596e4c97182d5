package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.compare.CompareTreeNavigationDesign;
import oracle.dbtools.crest.model.design.impact.ImpA_PK_UK;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.undo.relational.IndexUpdateEdit;
import oracle.dbtools.crest.model.design.undo.relational.memento.IndexMemento;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;
import oracle.dbtools.crest.swingui.impact.ImpactTreeRenderer;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.string.StringUtilities;
import oracle.ide.Ide;

/**
 * An Index Property dialog.
 */
public class IndexPropertiesDialogEx extends AbstractPropertiesDialog {
	private static final long serialVersionUID = 7429391886536213361L;
	private Index index;

	/** Long Name text field. */
	private JTextField tfLongName;

	/** Engineer-To-Create-Object check box. */
	private JCheckBox chbEngineer;

	/** Table text field. */
	private JTextField tfTable;

	/** Schema and state combo boxes. */
	private JComboBox cbSchemaObject, cbState;

	private JCheckBox chIndexExpression;

	private List columnsList;

	private JCheckBox chSpatialIndex;

	private JPanel pnSpatialProp;

	private JComboBox cbLayerType;

	private JComboBox cbGeodetic;

	private JIntegerField ifDimensions;

	/** Number of table dimensions of the spatial column definition */
	private int dimensionsSize = 0;

	/** Generate in DDL */
	private JCheckBox chMarkGenerate;

	/** The tree of impact analysis. */
	private JTree tree;

	private IndexMemento mem;

	/**
	 * Index Expression Panel
	 */
	private IndexExpressionPanel indexExpressionPanel;

	String[] STATES_DISPLAY = { UNIQUE_KEY, PRIMARY_KEY, PLAIN_INDEX, UNIQUE_PLAIN_INDEX };
	String[] STATES_INTERNAL = { "Unique Constraint", "Primary Constraint",
			"Plain Index", "Unique Plain Index" };

	public IndexPropertiesDialogEx(final ApplicationView appView, DesignObject designObject) {
		super(appView, designObject);
		initGeneral();
	}

	public IndexPropertiesDialogEx(final Dialog parent, ApplicationView appView, DesignObject designObject) {
		super(parent, appView, designObject);
		initGeneral();
	}

	@Override
	public String getCaption() {
		Index index = ((Index) getDesignObject());
		if (index.isPK()) {
			return MessageFormat.format(Messages.getString("IndexPropertiesDialogEx.Properties"), PRIMARY_KEY);
		} else if (index.isUnique()) {
			return MessageFormat.format(Messages.getString("IndexPropertiesDialogEx.Properties"), UNIQUE_KEY);
		} else {

			return MessageFormat.format(Messages.getString("IndexPropertiesDialogEx.Properties"), PLAIN_INDEX);
		}

	}

	@Override
	protected int getMinimumWidth() {
		return 630;
	}

	@Override
	protected int getMinimumHeight() {
		return 510;
	}

	/**
	 * Initialize Index dynamic properties
	 *
	 * @param designObject
	 *            The index to show
	 * 
	 */
	@Override
	public void initProperties(DesignObject designObject) {
		if (designObject instanceof Index) {
			index = (Index) designObject;
			initDefaults(false);
			indexExpressionPanel.init(index, index.getTable().getElementsCollection());

			// Sets the limit used by IntegerSizeDocument. It stays 0 when there is no spatial
			// column definition.
			if (index.isSpatialIndex() && index.getSpatialColumnDefiniton() != null) {
				dimensionsSize = index.getSpatialColumnDefiniton().getTableDimensions().size();
			}

			tfLongName.setText(index.getLongName());
			chbEngineer.setSelected(index.getShouldEngineer());
			tfTable.setText(index.getTopLevelContainer().getName());

			cbState.setSelectedItem(translate(index.getIndexState(), STATES_INTERNAL, STATES_DISPLAY));

			// chIndexExpression is null for PK and UK indexes, because initGeneral creates it only
			// for plain indexes.
			if (chIndexExpression != null && index.hasIndexExpression()) {
				chIndexExpression.setSelected(true);
				chIndexExpression.setText(index.getIndexExpression());
			}

			if (!index.isPK() && !index.isUnique()) {
				chSpatialIndex.setSelected(index.isSpatialIndex());
			}

			chMarkGenerate.setSelected(index.isMarkedGenerate());

			// cbLayerType exists only if getSpatialPanel has run, which initTree does only for
			// plain indexes.
			if (cbLayerType != null) {
				cbLayerType.setSelectedItem(index.getLayerType());
				cbGeodetic.setSelectedItem(index.getGeodetic());
				ifDimensions.setValue(index.getDimensionsNumber());
			}
			cbSchemaObject.setSelectedItem(index.getSchemaObject());
			enableComponents(index.isSpatialIndex());

			initMeasurements(); // done for Measurments Panel
			initChangeRequests(); // done for Change Requests Panel
			initResponsibleParties(); // done for Responsible Parties Panel
			initDocuments(); // done for Documents Panel

			dynamicPropertiesList.clear();
			for (Iterator iterProperty = index.getPropertyNames(); iterProperty
					.hasNext();) {
				String key = (String) iterProperty.next();
				String value = index.getProperty(key);
				DynamicProperty dp = new DynamicProperty(key, value);
				dynamicPropertiesList.add(dp);
			}

			dynamicPropertiesTable.updateUI();
		}
	}

	/**
	 * Initialize Index dynamic properties from memento
	 *
	 * @param mem
	 *            - Memento holding the dialog details set by user
	 */
	public void initProperties(IndexMemento mem) {
		index = mem.index;
		this.mem = mem;
		initDefaults(false);

		indexExpressionPanel.init(index, columnsList);

		if (index.isSpatialIndex() && index.getSpatialColumnDefiniton() != null) {
			dimensionsSize = index.getSpatialColumnDefiniton().getTableDimensions().size();
		}

		tfName.setText(mem.name);
		taComments.setText(mem.comments);
		taCommentsInRDBMS.setText(mem.comments_in_rdbms);
		taNotes.setText(mem.notes);

		tfLongName.setText(mem.table.getName() + "." + mem.name);
		chbEngineer.setSelected(mem.engineer);
		tfTable.setText(mem.table.getName());
		cbState.setSelectedItem(translate(mem.index_state, STATES_INTERNAL, STATES_DISPLAY));

		// mem.expression must not be null here. Only the check box is set; the expression text
		// itself is loaded by indexExpressionPanel.init.
		if (chIndexExpression != null && mem.expression.length() > 0) {
			chIndexExpression.setSelected(true);
		}

		// Spatial values are restored only for plain indexes, because the spatial check box and
		// its fields exist only when the spatial page is built.
		if (!index.isPK() && !index.isUnique()) {
			chSpatialIndex.setSelected(mem.spatial);
			cbLayerType.setSelectedItem(mem.layer_type);
			cbGeodetic.setSelectedItem(mem.is_geodetic);
			ifDimensions.setValue(mem.dimensionsNumber);
		}

		chMarkGenerate.setSelected(mem.generate_in_DDL);

		cbSchemaObject.setSelectedItem(mem.schemaObject);

		enableComponents(mem.spatial);

		// The schema combo is filled only after the first selection, so the memento's schema is
		// selected again once the items exist.
		fillComboItems(((RelationalDesign) index.getDesignPart())
				.getSchemaObjectSet().toArray(), cbSchemaObject, true);
		cbSchemaObject.setSelectedItem(mem.schemaObject);

		initMeasurements(); // done for Measurments Panel
		initChangeRequests(); // done for Change Requests Panel
		initResponsibleParties(); // done for Responsible Parties Panel
		initDocuments(); // done for Documents Panel

		dynamicPropertiesList.clear();
		for (Iterator iterProperty = mem.index.getPropertyNames(); iterProperty
				.hasNext();) {
			String key = (String) iterProperty.next();
			String value = mem.index.getProperty(key);
			DynamicProperty dp = new DynamicProperty(key, value);
			dynamicPropertiesList.add(dp);
		}

		dynamicPropertiesTable.updateUI();
	}

	/**
	 * Enable/Disable dialog components
	 *
	 * @param spatial
	 *            whether the index is a spatial index
	 */
	private void enableComponents(boolean spatial) {
		chbEngineer.setEnabled(!spatial);

		// The state combo of a PK or UK is always disabled and has no spatial fields, so only
		// plain indexes toggle them. A spatial index locks its state and the engineer flag and
		// unlocks the spatial fields.
		if (!index.isPK() && !index.isUnique()) {
			cbState.setEnabled(!spatial);
			cbLayerType.setEnabled(spatial);
			cbGeodetic.setEnabled(spatial);
			ifDimensions.setEnabled(spatial);
		}
	}

	/**
	 * Can this dialog close?
	 *
	 * @return <code>true</code>, if dialog can close; otherwise,
	 *         <code>false</code>.
	 */
	@Override
	protected boolean canExit() {
		// Returns true, if comment is not too long, tabs are correctly set
		// and, if PK or UK are changed to the index, does the index have any
		// foreign keys associated with it?
		//
		if (super.canExit()) {
			String idxState = translate((String) cbState.getSelectedItem(), STATES_DISPLAY, STATES_INTERNAL);

			// Only blocks the change when a plain index that already has foreign key associations
			// is kept as a non-constraint state. An index that starts as PK or UK never reaches
			// the message here, because its state combo holds a single fixed entry.
			if (((!"Primary Constraint".equalsIgnoreCase(idxState))
					&& (!"Unique Constraint".equalsIgnoreCase(idxState)))
					&& (!index.isPK() && !index.isUnique()) && index.hasFKAssociations()) {
				JOptionPane.showMessageDialog(null,
						Messages.getString("IndexPropertiesDialogEx.ForeignKeyOnThisKey"), //$NON-NLS-1$
						Messages.getString("IndexPropertiesDialogEx.PKUKStatusChange"), //$NON-NLS-1$
						JOptionPane.ERROR_MESSAGE);
				return false;
			} else {
				// The index has a constraint of type PK. 
				// Displays an error dialog and blocks the index creation when the index has a column in a FK with an Exclusive ARC.
				// A Warning dialog for the PK having one column in an optional FK when the PK type is 'Primary Constraint'.

				if ((!index.isPK()) && ("Primary Constraint".equalsIgnoreCase(idxState))) {
					List<Column> ixColumns = indexExpressionPanel
							.getIndexColumnsPanel().getSelectedColumns();

					// An arc-member column is a hard error, and it is checked before the
					// optional-FK warning, so the error wins when a column meets both conditions.
					if (hasColumnInFKinArc(ixColumns)){
						// The index has a constraint of type PK. 
						// Displays an error dialog and blocks the index creation when the index has a column in a FK with an Exclusive ARC.
						JOptionPane
								.showMessageDialog(
										Ide.getMainWindow(),
										Messages.getString("IndexPropertiesDialogEx.TheIndexHasColumnBelongingToFKInARC"), 
										Messages.getString("IndexPropertiesDialogEx.ColumnInFKInArc"),
										JOptionPane.ERROR_MESSAGE);
						return false;
					} else if(hasColumnInOptionalFK(ixColumns)) {
						//	A Warning dialog for the PK having one column in an optional FK when the PK type is 'Primary Constraint'.     
						int status = JOptionPane
								.showConfirmDialog(
										Ide.getMainWindow(),
										Messages.getString("IndexPropertiesDialogEx.TheIndexHasColumnBelongingToOptionalFK"), 
										Messages.getString("IndexPropertiesDialogEx.ColumnInOptionalFK"), //$NON-NLS-1$
										JOptionPane.YES_NO_OPTION);
						
						// Closing the confirmation or answering No keeps the dialog open. Only an
						// explicit Yes lets validation continue.
						if (status != JOptionPane.YES_OPTION)
							return false;
					} 
				}
				
				// Reached for every state that passed the foreign key check, so every accepted
				// exit must still have a non-empty expression or at least one column.
				return checkRequiredProperties();
			}
		}

		return false;
	}

	protected boolean checkRequiredProperties() {
		boolean result = false;
		// In expression mode only the expression text counts and selected columns are ignored. In
		// column mode an empty column list fails even if an expression was entered.
		if (chIndexExpression != null && chIndexExpression.isSelected()) {
			if (StringUtilities.isNotEmpty(indexExpressionPanel.getIndexExpressionText())) {
				result = true;
			}
		} else {
			List<Column> columns = indexExpressionPanel.getSelectedColumns();

			if (!columns.isEmpty()) {
				result = true;
			}
		}

		if (!result) {
			String message = Messages.getString("IndexPropertiesDialogEx.IncompleteIxDefinition");
			String title = Messages.getString("IndexPropertiesDialogEx.IxColumnsAssignment");
			JOptionPane.showMessageDialog(Ide.getMainWindow(), MessageFormat.format(message, index.getName()), title,
					JOptionPane.ERROR_MESSAGE);
		}
		return result;
	}
	
	/**
	 * Checks if exist a column in optional FK.
	 * 
	 * @param columns
	 *            The columns.
	 * 
	 * @return <code>true</code> if a column in Optional FK is found;. otherwise,
	 *         <code>false</code>.
	 */
	public boolean hasColumnInOptionalFK(List<Column> columns) {
		boolean result = false;

		for (Column column : columns) {
			if (column.isInOptionalFK()) {
				return true;
			}
		}

		return result;
	}
	
	/**
	 * Checks if exist a column in Exclusive FK.
	 * 
	 * @param columns
	 *            The columns.
	 * 
	 * @return <code>true</code> if a column in Exclusive FK is found;. otherwise,
	 *         <code>false</code>.
	 */
	public boolean hasColumnInFKinArc(List<Column> columns) {
		boolean result = false;

		for (Column column : columns) {
			if (column.isInFKinArc()) {
				return true;
			}
		}

		return result;
	}

	@Override
	protected void setProperties() {
		mem.name = tfName.getText();
		mem.comments = taComments.getText();
		mem.comments_in_rdbms = taCommentsInRDBMS.getText();
		mem.notes = taNotes.getText();

		mem.engineer = chbEngineer.isSelected();

		// setup Index Expression
		if (chIndexExpression != null && chIndexExpression.isSelected()) {
			mem.columns.clear();
			mem.expression = indexExpressionPanel.getIndexExpressionText();
		} else {
			mem.columns.clear();
			List<Column> columns = indexExpressionPanel.getSelectedColumns();

			for (Column col : columns) {
				// The sort order comes from the index's current column order. A column that is new
				// to the index takes whatever getColumnSortOrder returns for it.
				String sortOrder = index.getColumnSortOrder(col);
				IndexMemento.ColWr colWr = mem.new ColWr();
				colWr.col_id = col.getObjectID();
				colWr.sort_order = sortOrder;
				mem.columns.add(colWr);
			}

			mem.expression = "";
		}

		mem.index_state = translate((String) cbState.getSelectedItem(), STATES_DISPLAY, STATES_INTERNAL);
		mem.generate_in_DDL = chMarkGenerate.isSelected();

		if (cbLayerType != null) {
			mem.layer_type = (String) cbLayerType.getSelectedItem();
			mem.is_geodetic = (String) cbGeodetic.getSelectedItem();
			mem.dimensionsNumber = ifDimensions.getIntValue();
		}

		mem.schemaObject = (SchemaObject) cbSchemaObject.getSelectedItem();

		// update Measurement values
		setMeasurements(mem.index);

		// update Change Request values
		setChangeRequests(mem.index);

		// update Responsible Parties values
		setResponsibleParties(mem.index);

		// update Documents values
		setDocuments(mem.index);

		// The edit is ended and applied to the model before any posting, so a temporary memento
		// index is still updated even though it is never put on the undo stack.
		IndexUpdateEdit iue = new IndexUpdateEdit(mem.index, mem);
		iue.end();
		iue.applyUpdates();
		// Post the edit only when the index belongs to the design, not for a temporary memento index.
		String id = mem.index.getObjectID();
		if (id != null && mem.index.getContainerWithKeyObject().getKeySet().getObjectByID(id)!=null) {
			mem.index.getDesignPart()
					.postUndoableEdit(iue);
		}

		// Rebuilt from the memento's table and the new name, so the long name matches a rename
		// made in this dialog.
		tfLongName.setText(mem.table.getName() + "." + mem.name);

		// update dynamic properties
		stopCellEditing(dynamicPropertiesTable);
		// Properties are replaced wholesale, so any property removed from the table is dropped
		// from the index.
		mem.index.clearProperties();
		for (DynamicProperty dp : dynamicPropertiesList) {
			mem.index.setProperty(dp.getName(), dp.getValue());
		}
		repaintCurrentDiagram();
	}

	@Override
	protected void initTree(DefaultMutableTreeNode node) {
		// PK and UK indexes get the impact analysis page but no spatial page. Plain indexes get
		// the reverse. initImpactAnalysisTreeModel depends on the tree being created here for PK
		// and UK indexes.
		boolean isPKorUK = (((Index) (getDesignObject())).isPK() || ((Index) (getDesignObject())).isUnique());

		addToTree(node, getGeneralPanel());
		if (!isPKorUK) {
			addToTree(node, getSpatialPanel());
		}
		addToTree(node, getCommentsPanel());
		addToTree(node, getCommentsInRDBMSPanel());
		addToTree(node, getNotesPanel());
		if (isPKorUK) {
			addToTree(node, getImpactAnalysisPanel());
		}
		addToTree(node, getMeasurementsPanel());
		addToTree(node, getChangeRequestsPanel());
		addToTree(node, getResPartiesPanel());
		addToTree(node, getDocumentsPanel());
		addToTree(node, getDynamicPropertiesPanel());
		addToTree(node, getSummaryPanel());
	}

	/**
	 * Gets help IDs, depending on the dialog's type.
	 *
	 * @return help ID.
	 */
	@Override
	protected String getHelpIndex() {
		return "INDEX_PROPERTIES_DIALOG"; //$NON-NLS-1$
	}

	/**
	 * Initializes general panel
	 */
	private void initGeneral() {
		this.index = (Index) getDesignObject();

		// A false last argument keeps PK and UK indexes out of expression mode in the panel. Their
		// expression and spatial check boxes below are never created.
		boolean isPKorUK = (index.isPK() || index.isUnique());
		indexExpressionPanel = new IndexExpressionPanel(index,
				isEditable(), getPreferredIconSize(), !isPKorUK);

		JLabel lLongName = new JLabel(LB_LONG_NAME);
		lLongName.setPreferredSize(getDefaultSize());

		tfLongName = new JTextField();
		tfLongName.setPreferredSize(getDefaultSize());
		tfLongName.setEditable(false);

		addRowToGeneralPanel(createRow(lLongName, tfLongName));

		JLabel lEngineer = new JLabel(LB_ENGINEER);
		lEngineer.setPreferredSize(getDefaultSize());

		chbEngineer = new JCheckBox();

		addRowToGeneralPanel(createRow(lEngineer, chbEngineer));

		JLabel lTable = new JLabel(LB_TABLE);
		lTable.setPreferredSize(getDefaultSize());

		tfTable = new JTextField();
		tfTable.setPreferredSize(getDefaultSize());
		tfTable.setEditable(false);

		addRowToGeneralPanel(createRow(lTable, tfTable));

		JLabel lState = new JLabel(LB_STATE);
		lState.setPreferredSize(getDefaultSize());

		if (index.isPK()) {
			cbState = new JComboBox(new String[] { PRIMARY_KEY });
			cbState.setEnabled(false);
		} else if (index.isUnique()) {
			cbState = new JComboBox(new String[] { UNIQUE_KEY });
			cbState.setEnabled(false);
		} else {
			// Plain indexes may switch among the non-PK, non-UK states. PK and UK indexes show a
			// single fixed entry instead.
			cbState = new JComboBox(INDEX_STATES_NOPK_NOUK_DISPLAY);
		}
		cbState.setPreferredSize(getDefaultSize());
		cbState.setMaximumRowCount(8);

		addRowToGeneralPanel(createRow(lState, cbState));


		JLabel lSchemaObject = new JLabel(SCHEMA);
		lSchemaObject.setPreferredSize(getDefaultSize());

		cbSchemaObject = new JComboBox();
		cbSchemaObject.setPreferredSize(getDefaultSize());

		addRowToGeneralPanel(createRow(lSchemaObject, cbSchemaObject));

		if (!isPKorUK) {
			JLabel lIndexExpression = new JLabel(LB_INDEX_EXPRESSION);
			lIndexExpression.setPreferredSize(getDefaultSize());

			chIndexExpression = new JCheckBox();
			chIndexExpression.setPreferredSize(getDefaultSize());
			chIndexExpression.addActionListener(new ActionListener() {
	
				@Override
				public void actionPerformed(ActionEvent e) {
					indexExpressionPanel.showExpressionPanel(chIndexExpression
							.isSelected());
				}
	
			});
	
			addRowToGeneralPanel(createRow(lIndexExpression, chIndexExpression));
			
			JLabel lSpatialIndex = new JLabel(Messages.getString("IndexPropertiesDialogEx.SpatialIndex"));
			lSpatialIndex.setPreferredSize(getDefaultSize());
	
			chSpatialIndex = new JCheckBox();
			chSpatialIndex.setSelected(false);
			// It is always read-only and only reflects the index's spatial flag.
			chSpatialIndex.setEnabled(false);
			chSpatialIndex.setPreferredSize(getDefaultSize());
	
			addRowToGeneralPanel(createRow(lSpatialIndex, chSpatialIndex));
		}
		JLabel lMarkGenerate = new JLabel(Messages.getString("IndexPropertiesDialogEx.GenerateInDDL"));
		lMarkGenerate.setPreferredSize(getDefaultSize());

		chMarkGenerate = new JCheckBox();
		chMarkGenerate.setPreferredSize(getDefaultSize());

		addRowToGeneralPanel(createRow(lMarkGenerate, chMarkGenerate));

		pnAdditionalPanel.add(indexExpressionPanel);
	}

	/**
	 * Gets columns list
	 *
	 * @return list of columns
	 */
	public List getColumnsList() {
		return columnsList;
	}

	/**
	 * Sets columns list
	 *
	 * @param columnsList list of columns
	 */
	public void setColumnsList(List columnsList) {
		this.columnsList = columnsList;
	}

	/**
	 * Returns Spatial Properties panel
	 */
	private JPanel getSpatialPanel() {
		// Built once and reused, so the combo and field references stay the same across calls.
		if (pnSpatialProp == null) {
			pnSpatialProp = createPage(Messages.getString("IndexPropertiesDialogEx.SpatialProperties"));

			JPanel pnBorder = new JPanel(new BorderLayout(10, 10));

			JPanel pnProperties = new JPanel(new GridLayout(0, 1, 10, 10));

			JLabel lLayerType = new JLabel(Messages.getString("IndexPropertiesDialogEx.ConstrainToLayerType"));
			lLayerType.setPreferredSize(getDefaultSize());

			cbLayerType = new JComboBox<String>(Index.getConstrainLayerTypeChoices());
			cbLayerType.setPreferredSize(getDefaultSize());			

			pnProperties.add(createRow(lLayerType, cbLayerType));
			
			JLabel lGeodetic = new JLabel(Messages.getString("IndexPropertiesDialogEx.GeodeticIndex"));
			lGeodetic.setPreferredSize(getDefaultSize());

			cbGeodetic = new JComboBox<String>(Index.getGeodeticChoices());
			cbGeodetic.setPreferredSize(getDefaultSize());			

			pnProperties.add(createRow(lGeodetic, cbGeodetic));
			
			JLabel lDimensions = new JLabel(Messages.getString("IndexPropertiesDialogEx.NumberOfDimensions"));
			lDimensions.setPreferredSize(getDefaultSize());

			ifDimensions = new JIntegerField();
			ifDimensions.setDocument(new IntegerSizeDocument());
			ifDimensions.setToolTipText(Messages.getString("IndexPropertiesDialogEx.ShouldBeLessOrEqual"));
			ifDimensions.setPreferredSize(getDefaultSize());			

			pnProperties.add(createRow(lDimensions, ifDimensions));			

			pnBorder.add(pnProperties, BorderLayout.NORTH);			
			pnSpatialProp.add(pnBorder);			
		}

		return pnSpatialProp;
	}

	/**
	 * Returns the impact analysis panel. The panel is to view the impacts of constraints on other objects.
	 *
	 * @return the impact analysis panel
	 */
	private JPanel getImpactAnalysisPanel() {
		JPanel pnImpactAnalysisPanel = createPage(IMPACT_ANALYSIS);
		tree = new JTree();
		// A toggle click count of 50 effectively turns off double-click expansion, so the listener
		// below decides what a double click does.
		tree.setToggleClickCount(50);
		tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					TreePath path = tree.getClosestPathForLocation(e.getPoint().x, e.getPoint().y);
					Object component = path.getLastPathComponent();
					// A double click on a node holding an object opens that object's properties.
					// Otherwise it toggles the node open or closed.
					if (component instanceof ModelIdObjectSelection) {
						ModelIDObject no = ((ModelIdObjectSelection) component).getObject();
						if (no != null) {
							e.consume();
							no.showPropertyDialog();
						} else {
							if (tree.isCollapsed(path)) {
								tree.expandPath(path);
							} else {
								tree.collapsePath(path);
							}
							e.consume();
						}
					}
				}
			}
		});

		pnImpactAnalysisPanel.add(new JScrollPane(tree), BorderLayout.CENTER);
		return pnImpactAnalysisPanel;
	}

	/**
	 * Initializes the tree of impact analysis.
	 */
	@Override
	protected JTree initImpactAnalysisTreeModel() {
		// Impact Analysis
		if (index.isPK() || index.isUnique()) {
			tree.addTreeWillExpandListener(this);
			CompareTreeNavigationDesign rtm = new CompareTreeNavigationDesign(new ImpA_PK_UK(getIndexForIA(), null, true), false);
			ImpactTreeRenderer textRenderer = new ImpactTreeRenderer();
			tree.setModel(rtm);
			tree.setCellRenderer(textRenderer);
		}
		return tree;
	}
	
	/**
	 * Gets the index for Impact Analysis (the one we can have in the design by
	 * clicking on Impact).
	 *
	 * @return the index.
	 */
	private Index getIndexForIA() {
		String ownerID = index.getContainerWithKeyObject().getObjectID();
		Table oldOwner = (Table) ((RelationalDesign) index.getDesignPart()).getTableSet().getObjectByID(ownerID);

		// If owner table is null, then, probably MM View Edit or this PK/UK is transient, still in the Properties dialog.
		if (oldOwner == null) {
			oldOwner = (Table) index.getContainerWithKeyObject();
		}

		// get the old PK/UK.
		Index keyIndex = (Index) oldOwner.getKeySet().getObjectByID(index.getObjectID());

		// Still using the old PK/UK, e.g., on the transient one.
		if (keyIndex != null) {
			return keyIndex;
		}

		return index;
	}

	/**
	 * Gets the memento for the index with relevant property set to new values.
	 *
	 * @return the index memento.
	 */
	public IndexMemento getIndexMemento() {
		return mem;
	}

	private static void stopCellEditing(JTable table) {
		int col = table.getEditingColumn();
		int row = table.getEditingRow();
		// Both values are -1 when no cell is being edited.
		if (col > -1 && row > -1) {
			table.getCellEditor(row, col).stopCellEditing();
		}
	}
	
	/**
	 * Document for integer size values.
	 *
	 */
	class IntegerSizeDocument extends PlainDocument {

		private static final long serialVersionUID = 3211590025851616007L;

		/**
		 * Inserts string into the location denoted by offset.
		 *
		 * @param offset
		 *            location where the inserted string will start.
		 * @param insertion
		 *            string to insert.
		 * @param attributes
		 *            attributes.
		 */
		@Override
		public void insertString(int offset, String insertion,
				AttributeSet attributes) throws BadLocationException {
			if (insertion == null)
				return;

			int len = getLength();
			String input = null;

			// Build the text as it would be after the insertion.
			if (len == 0) {
				input = insertion;
			} else {
				input = getText(0, len);

				StringBuffer sb = new StringBuffer(input);
				sb.insert(offset, insertion);
				input = sb.toString();
			}

			// A lone sign into an empty field cannot parse as an integer yet, so it is let through
			// to allow typing a negative or explicitly positive number. After the sign, later
			// digits are checked against the full text, so "-5" passes because -5 is not above the
			// limit.
			if ((len == 0)
					&& (("-".equals(insertion)) || ("+".equals(insertion)))) {
				super.insertString(offset, insertion, attributes);
				return;
			}

			try {
				// Accepts any value up to the spatial column's dimension count, and also exactly 2
				// even when it exceeds that count. With dimensionsSize 0, only 2 or values of 0
				// and below pass. A longer entry such as "23" is rejected as 23, even though "2"
				// alone was accepted.
				if (Integer.parseInt(input) != 2
						&& Integer.parseInt(input) > dimensionsSize) {
					Toolkit.getDefaultToolkit().beep();
				} else {
					super.insertString(offset, insertion, attributes);
				}
			} catch (NumberFormatException exp) {
				Toolkit.getDefaultToolkit().beep();
				return;
			}

		}
	}
}
