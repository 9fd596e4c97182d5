/*
 * Lets the user pick a column that already carries a transformation and shows that
 * transformation's settings as a read-only sub-panel, so the same settings can be reused. Both
 * constructors first fill transformedColumns and helperMap from mapsn, then pick the first offered
 * entry and derive datatype from its database type. Only after that do they call initComponents,
 * initRes and initUI, in that order. Each combo box change looks up the chosen entry in helperMap
 * and rebuilds the sub-panel through showPanel, which also records _selectedTransformation.
 * getResultTransformatonType reads the current sub-panel back into a TransformationType, or
 * returns null after showing an error dialog.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;

import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.workflow.xmlschema.MapTransformedSource;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationType;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;

public class UseExistingColumnPanel extends JPanel{
	/**
	 * Source column being edited; stays null in the wizard constructor, and only the non-wizard
	 * branches of showPanel read it.
	 */
	private TransformationSourceAttribute selSourceColumn;
	private MapTransformedSource selectedTransformedColumn;
	/**
	 * Supplies the statistics (default missing value, std, avg, min, max) that the non-wizard
	 * sub-panels are built with.
	 */
	private TransformationStatisticsState state;
	/**
	 * Stays DATA_TYPE_UNDEFINED when the selected column's type matches none of the constructor's
	 * checks, for example a type outside the number, character and date families.
	 */
	private int datatype = TransformationTypes.DATA_TYPE_UNDEFINED;
	/**
	 * Names listed in the combo box, in mapsn order; a repeated name is listed twice, while
	 * helperMap keeps only the last entry under that name.
	 */
	private Vector<String> transformedColumns;
	private Map<String, MapTransformedSource> helperMap;
	/**
	 * True for the wizard constructor, where sub-panels are built without per-column statistics
	 * and no parent is notified.
	 */
	private boolean wizard;
	private AddEditTransformsPanelNoStats parent;
	
	/**
	 * Builds the panel for the wizard, where no single source column is known. mapsn must hold at
	 * least one entry, because its first entry seeds the selection and the datatype when no entry
	 * is offered.
	 */
	public UseExistingColumnPanel(List<TransformationSourceAttribute> usedAttributes, List<MapTransformedSource> mapsn, TransformationStatisticsState states){
		super();
		this.state = states;
		this.wizard = true;
		// Indexed by name so that each mapsn entry is checked against the used attributes with one
		// lookup.
		Map<String, TransformationSourceAttribute> inputMap = new HashMap<>();
		for (TransformationSourceAttribute usedAttr:usedAttributes){
			inputMap.put(usedAttr.getName(), usedAttr);
		}
		helperMap = new HashMap<>(mapsn.size());
		transformedColumns = new Vector<>(mapsn.size());
		for (MapTransformedSource mapSourceAttr: mapsn){
			if (null == inputMap.get(mapSourceAttr.getKey().getName())){
				//skip columns whose names are among the used attributes
				transformedColumns.add(mapSourceAttr.getKey().getName());
				helperMap.put(mapSourceAttr.getKey().getName(), mapSourceAttr);
			}
		}
		// The first offered entry is used, so the datatype comes from the name shown in the combo
		// box. The first entry of mapsn is used only when no entry is offered.
		this.selectedTransformedColumn = transformedColumns.isEmpty() ? mapsn.get(0) : helperMap.get(transformedColumns.get(0));
		// Maps the database type to a datatype class: NUMBER gives numeric, the four character
		// types give categoric, and DATE, timestamp or local-time-zone timestamp give date; a
		// timestamp with time zone is tested last and gets its own class.
		if ("NUMBER".equals(selectedTransformedColumn.getKey().getDataType())){
			datatype = TransformationTypes.DATA_TYPE_NUMERIC;
		}
		else if ("VARCHAR2".equals(selectedTransformedColumn.getKey().getDataType()) || "CHAR".equals(selectedTransformedColumn.getKey().getDataType()) ||
				"NVARCHAR2".equals(selectedTransformedColumn.getKey().getDataType()) || "NCHAR".equals(selectedTransformedColumn.getKey().getDataType())){
			datatype = TransformationTypes.DATA_TYPE_CATEGORIC;
		}
		else if ("DATE".equals(selectedTransformedColumn.getKey().getDataType()) ||
				DatabaseMetadataUtils.isTimestamp(selectedTransformedColumn.getKey().getDataType()) ||
				DatabaseMetadataUtils.isTimestampWithLocalTimeZone(selectedTransformedColumn.getKey().getDataType())){
			datatype = TransformationTypes.DATA_TYPE_DATE;
		}
		else if (DatabaseMetadataUtils.isTimestampWithTimeZone(selectedTransformedColumn.getKey().getDataType())){
			datatype = TransformationTypes.DATA_TYPE_TIMESTAMP_WITH_TIME_ZONE;
		}
		// The order matters: initRes and initUI use the components that initComponents creates,
		// and initUI calls showPanel, which needs selectedTransformedColumn and datatype set
		// above.
		initComponents();
		initRes();
		initUI();
	}
	
	// AddEditTransformsPanelNoStats
	public UseExistingColumnPanel(TransformationSourceAttribute sourceColumn, TransformationStatisticsState states, List<MapTransformedSource> mapsn, AddEditTransformsPanelNoStats parent){
		super();
		this.state = states;
		// Kept for showPanel, which passes its name, type and statistics to the sub-panels.
		this.selSourceColumn = sourceColumn;
		this.parent = parent;
		this.wizard = false;
		helperMap = new HashMap<>(mapsn.size());
		transformedColumns = new Vector<>(mapsn.size());
		// Names are compared exactly, so an entry whose name differs only in case from the source
		// column is still offered.
		for (MapTransformedSource mapSourceAttr: mapsn){
			// Every entry except the one named like the source column is offered. An empty mapsn,
			// or one holding only the source column, still reaches mapsn.get(0), so mapsn must hold
			// at least one entry.
			if (!sourceColumn.getName().equals(mapSourceAttr.getKey().getName())){
				//skip the source column itself
				transformedColumns.add(mapSourceAttr.getKey().getName());
				helperMap.put(mapSourceAttr.getKey().getName(), mapSourceAttr);
			}
		}
		this.selectedTransformedColumn = transformedColumns.isEmpty() ? mapsn.get(0) : helperMap.get(transformedColumns.get(0));
		if ("NUMBER".equals(selectedTransformedColumn.getKey().getDataType())){
			datatype = TransformationTypes.DATA_TYPE_NUMERIC;
		}
		else if ("VARCHAR2".equals(selectedTransformedColumn.getKey().getDataType()) ||
				"CHAR".equals(selectedTransformedColumn.getKey().getDataType()) ||
				"NVARCHAR2".equals(selectedTransformedColumn.getKey().getDataType()) ||
				"NCHAR".equals(selectedTransformedColumn.getKey().getDataType())){
			datatype = TransformationTypes.DATA_TYPE_CATEGORIC;
		}
		else if ("DATE".equals(selectedTransformedColumn.getKey().getDataType()) ||
				DatabaseMetadataUtils.isTimestamp(selectedTransformedColumn.getKey().getDataType()) ||
				DatabaseMetadataUtils.isTimestampWithLocalTimeZone(selectedTransformedColumn.getKey().getDataType())){
			datatype = TransformationTypes.DATA_TYPE_DATE;
		}
		else if (DatabaseMetadataUtils.isTimestampWithTimeZone(selectedTransformedColumn.getKey().getDataType())){
			datatype = TransformationTypes.DATA_TYPE_TIMESTAMP_WITH_TIME_ZONE;
		}
		initComponents();
		initRes();
		initUI();
	}
	
	/**
	 * Creates the label, the combo box and the card-layout host panel, then lays them out with the
	 * label and combo box on one baseline row above the host.
	 */
	private void initComponents(){
		jLblXformedColumn = new javax.swing.JLabel();
        jCmbXformedColumn = new javax.swing.JComboBox<>();
        jPanelHost = new javax.swing.JPanel();

        jLblXformedColumn.setText("Transformed Column:");

        // These items never stay visible, because initUI replaces the model with the offered
        // column names.
        jCmbXformedColumn.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        // A card layout lets showPanel switch the host to whichever sub-panel was built last,
        // through one card name.
        jPanelHost.setLayout(new java.awt.CardLayout());

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanelHost, javax.swing.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLblXformedColumn, javax.swing.GroupLayout.PREFERRED_SIZE, 135, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCmbXformedColumn, javax.swing.GroupLayout.PREFERRED_SIZE, 186, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLblXformedColumn)
                    .addComponent(jCmbXformedColumn, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(jPanelHost, javax.swing.GroupLayout.PREFERRED_SIZE, 214, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
	}
	
	/**
	 * Replaces the label's fixed text with the resource string; it has to run after initComponents
	 * has created the label.
	 */
	public void initRes(){
		jLblXformedColumn.setText(XformDialogsLrb.get("EXISTING_COLUMN_TRANSFORMED_COLUMN"));
	}
	
	public void initUI(){
		jCmbXformedColumn.setModel(new javax.swing.DefaultComboBoxModel<>(this.transformedColumns));
		// The index is set before the listener is attached, so this selection does not fire
		// actionPerformed; showPanel is called directly at the end instead.
		if (transformedColumns.size() > 0){
			jCmbXformedColumn.setSelectedIndex(0);
		}
		jCmbXformedColumn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// The selected item is a name from transformedColumns, so helperMap yields the
				// matching entry.
				String keyName = (String)jCmbXformedColumn.getSelectedItem();
				selectedTransformedColumn = helperMap.get(keyName);
				showPanel();
				// parent is null in wizard mode, so only the edit dialog is told to update its
				// output name for the newly chosen column.
				if (parent != null){
					parent.updateOutputName(selectedTransformedColumn);
				}
			}
		});
		// Builds the first sub-panel for the entry picked by the constructor, which may be mapsn's
		// first entry when no name is offered.
		this.showPanel();
	}
	
	/**
	 * Set by showPanel and read by getResultTransformatonType to decide which sub-panel to read
	 * back.
	 */
	private String _selectedTransformation;
	private static final String _CURRENT_PANEL = "_CURRENT_PANEL";
	/**
	 * Builds a new sub-panel matching the selected entry's transformation kind, adds it under the
	 * one card name and shows it. A kind matching none of the four branches adds nothing, so the
	 * host keeps its previous card.
	 */
	private void showPanel(){
		TransformationType tt = selectedTransformedColumn.getKey().getTransformationElementType();
		this._selectedTransformation = TransformationTypes.transformationTypeToString(tt);
		
		if (TransformationTypes.isBinning(tt)) {
			// In edit mode the binning panel gets the source column plus the saved bin type,
			// count, generation, labels and custom spec; in the wizard it gets only the state and
			// datatype.
			if(!wizard){
				binningPanel = new BinningPanel(selSourceColumn.getName(), selSourceColumn.getDataType(), state, TransformationTypes.binningToString(tt), 
					TransformationTypes.getBinCount(tt), datatype, TransformationTypes.getBinGeneration(tt), TransformationTypes.getBinLabels(tt), TransformationTypes.getCustomBinningSpec(tt));
			}
			else{
				binningPanel = new BinningPanel(state, datatype);
			}
			// Every call adds the newly built panel under _CURRENT_PANEL, so the show call below
			// selects the newest one.
			jPanelHost.add(_CURRENT_PANEL, binningPanel);
			// The copied settings are shown read-only, so the whole sub-panel tree is switched
			// off.
			disableUI(binningPanel, false);
		}
		else if (TransformationTypes.isMissingValuesCategorical(tt) ||
					TransformationTypes.isMissingValuesNumeric(tt) ||
					TransformationTypes.isMissingValuesDate(tt)){
			if(!wizard){
				// The edit-mode panel is seeded with the default replacement value that state
				// computes for the source column.
				missValuesPanel = new MissingValuesPanel(selectedTransformedColumn.getKey(), state.getMissingValuesDefaultReplacementValue(selSourceColumn), null, null);
			}
			else{
				missValuesPanel = new MissingValuesPanel(Integer.valueOf(datatype));
			}
			
			jPanelHost.add(_CURRENT_PANEL, missValuesPanel);
			disableUI(missValuesPanel, false);
		}
		else if (TransformationTypes.isOutlier(tt)) {
			if (!wizard){
				// The edit-mode outlier panel gets the source column's standard deviation and
				// average.
				outlierPanel = new OutlierPanel(selectedTransformedColumn.getKey(), state.getStd(selSourceColumn) , state.getAvg(selSourceColumn) , null);
			}
			else{
				outlierPanel = new OutlierPanel();
			}
			jPanelHost.add(_CURRENT_PANEL, outlierPanel);
			disableUI(outlierPanel, false);
		}
		else if (TransformationTypes.isNormalization(tt)) {

			if (!wizard){
				// The edit-mode normalization panel gets the source column's minimum and maximum,
				// looked up by name.
				normalizationPanel = new NormalizationPanel(selectedTransformedColumn.getKey(), state.getMin(selSourceColumn.getName()), 
						state.getMax(selSourceColumn.getName()),null);
			}
			else{
				normalizationPanel = new NormalizationPanel();
			}
			jPanelHost.add(_CURRENT_PANEL, normalizationPanel);
			disableUI(normalizationPanel, false);
		}
        ((CardLayout)this.jPanelHost.getLayout()).show(this.jPanelHost, _CURRENT_PANEL);
	}
	
	/**
	 * Returns the entry picked last, or mapsn's first entry when no names were offered.
	 */
	public MapTransformedSource getSelectedTransformedColumn(){
		return selectedTransformedColumn;
	}
	
	/**
	 * Walks the component tree depth first, setting each child to enabled; a GenericTable also
	 * loses cell and header selection and sorting.
	 */
	private static void disableUI(Container c, boolean enabled) {
	    Component[] components = c.getComponents();
	    for (int i = 0; i < components.length; i++) {
	        if (components[i] instanceof Container) {
	            if (components[i] instanceof GenericTable) {
	                GenericTable table = (GenericTable) components[i];
	                table.setCellSelectionEnabled(false);
	                table.setColumnHeaderSelectionEnabled(false);
	                table.setSorted(false);
	            }
	            
	            // Children are visited before the container itself is set, so nested panels are
	            // handled at every depth.
	            disableUI((Container) components[i], enabled);
           }
           components[i].setEnabled(enabled);
	    }
	}
	
    /**
     * Turns the current sub-panel's values into a TransformationType. A null return means an error
     * dialog was shown, a sub-panel returned no result, or _selectedTransformation matched no
     * kind.
     */
    public TransformationType getResultTransformatonType() {
    	TransformationType result = null;
        if (TransformationTypes.isBinning(_selectedTransformation)) {
        	Integer binCount = binningPanel.getBincount();
            // A bin count of null or 0 is rejected before any binning type is built.
            if (null == binCount || 0 == binCount){
            	MessageDialog.error(Ide.getMainWindow(), 
                		XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_BIN_COUNT_INVALID"), 
                		XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_TITLE"), 
                		null);
                return null;
            }
            String selectedBinngType = this.binningPanel.getSelectedBinngType();

            // Any of the four custom binning types is built from the panel's custom spec; every
            // other binning type is built from the bin count and the auto and labels flags.
            if ( selectedBinngType.equals(TransformationTypes.getTRANSFORMATION_TYPE_BINNING_CUSTOM_CATEGORIC()) ||
    				selectedBinngType.equals(TransformationTypes.getTRANSFORMATION_TYPE_BINNING_CUSTOM_NUMERIC()) ||
    				selectedBinngType.equals(TransformationTypes.getTRANSFORMATION_TYPE_BINNING_CUSTOM_TIMESTAMP()) ||
    				selectedBinngType.equals(TransformationTypes.getTRANSFORMATION_TYPE_BINNING_CUSTOM_TIMESTAMP_WITH_TIME_ZONE())) {
    			result = TransformationTypes.initCustomBinning(selectedBinngType, binningPanel.getCustomBinning());
    		}
    		else {
    			result = TransformationTypes.initBinning(selectedBinngType, binningPanel.getBincount(), 
    					binningPanel.isAuto(), binningPanel.isLabels());
    		}
        }
        else if (TransformationTypes.isMissingValues(_selectedTransformation)) {
        	
        	Object replacementValue = null;
        	// The statistics variant uses the chosen statistic as its value and skips the checks
        	// that follow.
        	if (this.missValuesPanel.getMissigValueXformType().equals(TransformationTypes.getTRANSFORMATION_TYPE_MISS_VALUES_STATS()))
        		replacementValue = this.missValuesPanel.getSelectedStats();
    		else {
    			try {
					replacementValue = this.missValuesPanel.getReplacementValue();
				} catch (Exception exc) {
					MessageDialog.error(Ide.getMainWindow(),
							exc.getMessage(),
		                    XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_TITLE"),
		                    null);
	                return null;
				}
    			// A null value or one whose text is empty is rejected.
    			if (null == replacementValue || replacementValue.toString().isEmpty()){
    				MessageDialog.error(Ide.getMainWindow(),
    						XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_MISS_VALUE_INVALID"),
		                    XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_TITLE"),
		                    null);
	                return null;
    			}
    			// Numeric columns need a parseable number: "3.5" becomes 3.5, while "abc" makes
    			// Double.valueOf throw and shows the invalid-value error.
    			if (datatype == TransformationTypes.DATA_TYPE_NUMERIC){
    				try{
    					replacementValue = Double.valueOf(replacementValue.toString());
    				}
    				catch(Exception exc){
    					MessageDialog.error(Ide.getMainWindow(),
    							XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_MISS_VALUE_INVALID"),
		                        XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_TITLE"),
		                        null);
		                return null;
    				}
    			}
    		}
			// Only reached when every check passed; it combines datatype, the missing-value
			// variant and the checked value.
			result = TransformationTypes.initMissValues(datatype, this.missValuesPanel.getMissigValueXformType(), replacementValue);
		}
		else if (TransformationTypes.isNormalization(_selectedTransformation)) {
			// A failure while reading the normalization panel shows its message and leaves result
			// null.
			try{
				TransformationType.Normalization np = this.normalizationPanel.getResults();
				// A null from the panel also leaves result null, and no dialog is shown.
				if (np != null){
					result = new TransformationType();
					result.setNormalization(np);
				}
			}catch(Exception exc){
				MessageDialog.error(Ide.getMainWindow(), 
						exc.getMessage(), 
						XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_TITLE"), 
						null);
			}
		}
        else if (TransformationTypes.isOutlier(_selectedTransformation)) {
        	// Works like the normalization branch: an exception shows its message, and a null
        	// result returns null.
        	try{
        		TransformationType.Outlier outLier = outlierPanel.getResults();
        		if (outLier != null){
        			result = new TransformationType();
        			result.setOutlier(outLier);
        		}
        	}catch(Exception exc){
        		MessageDialog.error(Ide.getMainWindow(), 
						exc.getMessage(), 
						XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_TITLE"), 
						null);
        	}
        }
        
        // Null here means no TransformationType was built.
        return result;
    }
	
	/**
	 * The combo box created in initComponents, whose model initUI fills with the offered names.
	 */
	private javax.swing.JComboBox jCmbXformedColumn;
    private javax.swing.JLabel jLblXformedColumn;
    private javax.swing.JPanel jPanelHost;
    
    /**
     * Only the field for the kind that showPanel built last is read back by
     * getResultTransformatonType.
     */
    private BinningPanel binningPanel;
    private MissingValuesPanel missValuesPanel;
    private OutlierPanel outlierPanel;
    private NormalizationPanel normalizationPanel;
}
