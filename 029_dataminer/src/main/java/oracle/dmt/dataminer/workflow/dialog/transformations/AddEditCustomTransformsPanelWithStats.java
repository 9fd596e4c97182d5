/*
 * Wraps the no-statistics custom panel in a vertical split. The top half holds that panel, and the
 * bottom half holds Histogram and Statistics tabs, filled in the background by
 * TransformationLoadGraphPanel, plus an update-statistics-when-finished check box. Most getters
 * delegate to _topPanel, so edit mode, names, result type and data type all come from it. The
 * constructor builds this panel's components before creating _topPanel with this as its parent,
 * and sets isPI before initUI, which reads it. doWork runs the top panel's work and then saves the
 * check box as a preference.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;

import oracle.dmt.dataminer.controls.TransformationPreferencesSettings;
import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.workflow.xmlschema.MapTransformedSource;
import oracle.dmt.dataminer.workflow.xmlschema.StringCollection;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationOutputAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformedAttributes;
import oracle.ide.Context;
import oracle.ide.config.Preferences;

public class AddEditCustomTransformsPanelWithStats extends AddEditTransformsPanelAbstract {
    
    protected AddEditCustomTransformsPanelNoStats  _topPanel;  
    private JPanel                             _jGraphPanel=new JPanel();
    private JPanel                             _jStatsPanel=new JPanel();
    /**
     * When true, the check box is hidden and isUpdateWhenFinished always reports false.
     */
    private boolean isPI=false;
    /**
     * Static, so every instance shares the same preferences object; transformSettings reads and
     * writes the update-when-finished setting through it.
     */
    private static Preferences           _p = Preferences.getPreferences();
    private TransformationPreferencesSettings transformSettings = TransformationPreferencesSettings.getInstance(_p);

    public AddEditCustomTransformsPanelWithStats(Context context, 
                                                 TransformationNodeType nodeData,
                                                 TransformationStatisticsState state,   
                                                 TransformationOutputAttribute colAttr,
                                                 Map<String, TransformationSourceAttribute> source_attributes,
                                                 List<TransformationSourceAttribute> selectedSourceAttributes, 
                                                 List<TransformationSourceAttribute> statsResultsAll, boolean pi) {

        super(context, state, nodeData, source_attributes, selectedSourceAttributes, statsResultsAll);
        initComponents();
        // Created after initComponents but before initUI, which places it in jPanelTop.
        _topPanel = new AddEditCustomTransformsPanelNoStats(this, context, state, colAttr, nodeData, source_attributes, selectedSourceAttributes);              
        isPI=pi;
        initRes();
        initUI();
    }

    private void initComponents() {
        jMainSplitPane = new JSplitPane();
        jPanelTop = new JPanel();
        jPanelBottom = new JPanel();
        jTabbedPaneBottom = new JTabbedPane();        
        jCheckBoxUpdate = new JCheckBox();

        // The divider position is overridden to 390 in initRes.
        jMainSplitPane.setDividerLocation(350);
        jMainSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);

        jPanelTop.setLayout(new BorderLayout());
        jMainSplitPane.setTopComponent(jPanelTop);
 
        jCheckBoxUpdate.setText("Update Statistics when Finished");

        GroupLayout jPanelBottomLayout = new GroupLayout(jPanelBottom);
        jPanelBottom.setLayout(jPanelBottomLayout);
        jPanelBottomLayout.setHorizontalGroup(
            jPanelBottomLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jTabbedPaneBottom, GroupLayout.DEFAULT_SIZE, 468, Short.MAX_VALUE)
            .addGroup(jPanelBottomLayout.createSequentialGroup()
                .addGap(125, 125, 125)
                .addComponent(jCheckBoxUpdate, GroupLayout.PREFERRED_SIZE, 188, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(155, Short.MAX_VALUE))
        );
        jPanelBottomLayout.setVerticalGroup(
            jPanelBottomLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelBottomLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jTabbedPaneBottom, GroupLayout.DEFAULT_SIZE, 267, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jCheckBoxUpdate)
                .addContainerGap())
        );

        jMainSplitPane.setRightComponent(jPanelBottom);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jMainSplitPane, GroupLayout.DEFAULT_SIZE, 470, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jMainSplitPane, javax.swing.GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 671, Short.MAX_VALUE)
        );
    }
    
    protected TransformationType getResultTransformationType() {
        TransformationType resultType =  _topPanel.getResultTransformationType();
        return resultType;
    }

    protected String getCustomDataType() {
        return _topPanel.getCustomDataType();
    }

    public String getSelectedTransformation() {
        return TransformationTypes.getTRANSFORMATION_TYPE_CUSTOM();
    }
    
    protected TransformationOutputAttribute getEditedColumn() {
        return _topPanel.getEditedColumn();
    }

    public String getNewColumnName() {
        return _topPanel.getNewColumnName();
    }

    public AttributeTypeHelper.ExTransformationSourceAttribute getSelectedSourceColumn() {
        return _topPanel.getSelectedSourceColumn();
    }

    public boolean isEditingMode() {
        return _topPanel.isEditingMode();
    }

    /**
     * Initialize the GUI labels from the resources
     */
    public void initRes() {
        // Overrides the initial divider position of 350 set in initComponents.
        jMainSplitPane.setDividerLocation(390);
        jCheckBoxUpdate.setText(XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_UPDATE_WHEN_FINISHED"));
    }
    
    /**
     * In PI mode this always returns false, whatever the check box state.
     */
    boolean isUpdateWhenFinished () {
        if (isPI) {
            return false;
        } else {
            return jCheckBoxUpdate.isSelected();
        }
    }
    
    public void initUI() {
        jPanelTop.add(_topPanel, BorderLayout.CENTER);
        jPanelBottom.add(jTabbedPaneBottom, BorderLayout.CENTER);        
        
        jTabbedPaneBottom.addTab(XformDialogsLrb.get("ADD_TRANSFORMATION_TAB_HISTOGRAM"), _jGraphPanel);
        jTabbedPaneBottom.addTab(XformDialogsLrb.get("ADD_TRANSFORMATION_TAB_STATISTICS"), _jStatsPanel);

        // Editing mode charts the edited output column; otherwise the top panel's selected source
        // column is used.
        TransformationSourceAttribute attr=isEditingMode()?
                                                getEditedColumn():
                                                getSelectedSourceColumn().getTransformationSourceAttribute();

        // The check box is shown only when editing outside PI mode, and starts from the saved
        // preference; in add mode and in PI mode it is hidden.
        if (isEditingMode()) {
            if (isPI) {
                jCheckBoxUpdate.setVisible(false);
            } else {
                boolean bStat = transformSettings.isUpdateWhenFinished();
                jCheckBoxUpdate.setSelected(bStat);
            }
        }
        else {               
            jCheckBoxUpdate.setVisible(false);
        }

        String vName=null;
        String cName=null;
        
        // For an output column, vName is the column's own name and cName is the first source name
        // recorded in its mapping; for example, a mapping whose names are ["AGE"] gives cName
        // "AGE". For a plain source attribute, cName is its name and vName stays null.
        if(attr instanceof TransformationOutputAttribute){            
            TransformedAttributes nodeAttributes = _nodeData.getTransformedAttributes();
            MapTransformedSource mapTransformedSource = 
                AttributeTypeHelper.findMapTransformedSource(nodeAttributes, (TransformationOutputAttribute) attr);            

            vName=attr.getName();            
            StringCollection dataCollection = mapTransformedSource.getStringCollectionNames();
            List<String> collectionValues = dataCollection.getValue();

            String sourceName = collectionValues.get(0);
            cName=sourceName;
        }
        else {
            cName=attr.getName();
        }
        
        // Loading placeholders go in first; the loader started below replaces them in the two
        // panels.
        TransformationLoadGraphPanel.addLoadingPanel(_jGraphPanel);
        TransformationLoadGraphPanel.addLoadingPanel(_jStatsPanel);
        TransformationLoadGraphPanel _holder;

        _holder=new TransformationLoadGraphPanel(_state,this,_jGraphPanel,_jStatsPanel,cName,vName);
        _holder.start();
    }

    protected void selectionChanged() {
           // Reloads the charts for the selected source column.
           TransformationLoadGraphPanel _holder=new TransformationLoadGraphPanel(_state,this,_jGraphPanel,_jStatsPanel,getSelectedSourceColumn().getTransformationSourceAttribute().getName(),null);
           // The top panel always reports a custom transformation, so the loader is always told
           // there is no source and is given the typed output name.
           if (_topPanel.isCustomTransformation()) {
             _holder.setNoSource(true);
             _holder.setCustomOutputName(_topPanel.getCustomOutputName()); 
           }
          _holder.start();
    }    

    /**
     * The preference is saved only when editing outside PI mode, and it is saved whether or not
     * the top panel's work succeeded.
     */
    public boolean doWork() {
        boolean result = _topPanel.doWork();
        if (isEditingMode() && !isPI) {
            transformSettings.setUpdateWhenFinished(jCheckBoxUpdate.isSelected());
        }
        return result;
    }
    
    private JCheckBox jCheckBoxUpdate;
    private JSplitPane jMainSplitPane;
    private JPanel jPanelBottom;
    private JPanel jPanelTop;
    private JTabbedPane jTabbedPaneBottom;

}
