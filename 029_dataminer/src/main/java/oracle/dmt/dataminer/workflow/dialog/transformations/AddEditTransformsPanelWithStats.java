/*
 * Statistics variant of the add/edit panel: a vertical split pane holds an
 * AddEditTransformsPanelNoStats on top and histogram and statistics tabs below. Every abstract
 * getter delegates to that inner panel, so the inherited getTransformedAttribute works with the
 * inner panel's choices. The tabs are filled by a TransformationLoadGraphPanel, which is started
 * once in initUI and again on each selectionChanged. A checkbox, shown only when editing outside
 * PI mode, is read from and saved to the update-when-finished preference.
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
import oracle.dmt.dataminer.workflow.xmlschema.TransformationNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationOutputAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationType;
import oracle.ide.Context;
import oracle.ide.config.Preferences;

public class AddEditTransformsPanelWithStats extends AddEditTransformsPanelAbstract 
{
  /**
   * Created in the constructor after initComponents. Every delegating getter dereferences it, so
   * none may be called before it is set.
   */
  protected AddEditTransformsPanelNoStats _topPanel;
  private JPanel _jGraphPanel = new JPanel();
  private JPanel _jStatsPanel = new JPanel();
  /**
   * Assigned after the inner panel is built but before initUI, which reads it to hide or fill the
   * checkbox.
   */
  private boolean isPI = false;
  

  private static Preferences _p = Preferences.getPreferences();
  private TransformationPreferencesSettings transformSettings = TransformationPreferencesSettings.getInstance(_p);



  public AddEditTransformsPanelWithStats(
    Context context,
    TransformationNodeType nodeData,
    TransformationStatisticsState state,
    Map<String, TransformationSourceAttribute> attrMap,
    List<TransformationSourceAttribute> attrList, 
    List<TransformationSourceAttribute> selectedSourceColumns,
    boolean isPI) {

    super(context, state, nodeData, attrMap, attrList, selectedSourceColumns);
    // Creates the split pane, containers and checkbox that initRes and initUI configure, so it has
    // to run first.
    initComponents();
    
    // The inner panel receives this panel as its first argument.
    _topPanel = new AddEditTransformsPanelNoStats(this,
      context,
      state,
      nodeData, 
      attrMap, 
      attrList, 
      selectedSourceColumns);
    
    this.isPI = isPI;
    
    initRes();
    initUI();
  }


  protected TransformationType getResultTransformationType() {
    return _topPanel.getResultTransformationType();
  }

  protected String getCustomDataType() {
    return _topPanel.getCustomDataType();
  }

  public String getSelectedTransformation() {
    return _topPanel.getSelectedTransformation();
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

  public void initRes() {
    // Replaces the divider location of 290 that initComponents sets.
    jMainSplitPane.setDividerLocation(390); // bottom part
    jCheckBoxUpdate.setText(XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_UPDATE_WHEN_FINISHED"));
  }
  
  boolean isUpdateWhenFinished() {
    // In PI mode the checkbox value is ignored and the answer is always false.
    if (isPI)
      return false;
    return jCheckBoxUpdate.isSelected();
  }

  public void initUI() {
    jPanelTop.add(_topPanel, BorderLayout.CENTER);
    jPanelBottom.add(jTabbedPaneBottom, java.awt.BorderLayout.CENTER);
    jTabbedPaneBottom.addTab(XformDialogsLrb.get("ADD_TRANSFORMATION_TAB_HISTOGRAM"), _jGraphPanel);
    jTabbedPaneBottom.addTab(XformDialogsLrb.get("ADD_TRANSFORMATION_TAB_STATISTICS"), _jStatsPanel);
    
    // When editing, this is the edited output column, which is assigned to a source-attribute
    // variable. When adding, it is the attribute of the selected source column.
    TransformationSourceAttribute currentSelectedColumn = 
      isEditingMode() ? 
        getEditedColumn() : 
        getSelectedSourceColumn().getTransformationSourceAttribute();
    
    // The checkbox is shown only when editing outside PI mode, and it then starts from the stored
    // preference.
    if (isEditingMode()) {
      if (isPI)
        jCheckBoxUpdate.setVisible(false);
      else {
        boolean updateWhenFinished = transformSettings.isUpdateWhenFinished();
        jCheckBoxUpdate.setSelected(updateWhenFinished);
      }
    }
    else
      jCheckBoxUpdate.setVisible(false);
    
    String selectedOutputColumnName = null;
    String selectedColumnName;

    // An output column's statistics are loaded for its source. For example, editing output "X"
    // whose mapping lists ["A"] loads column A with output name X.
    if (currentSelectedColumn instanceof TransformationOutputAttribute) {
      MapTransformedSource mts = 
        AttributeTypeHelper.findMapTransformedSource(
          this._nodeData.getTransformedAttributes(), currentSelectedColumn);
      selectedOutputColumnName = currentSelectedColumn.getName();
      selectedColumnName = (String) mts.getStringCollectionNames().getValue().get(0);
    }
    else 
      selectedColumnName = currentSelectedColumn.getName();
    
    // Both tabs get a loading placeholder before the loader is created and started.
    TransformationLoadGraphPanel.addLoadingPanel(_jGraphPanel);
    TransformationLoadGraphPanel.addLoadingPanel(_jStatsPanel);
    
    TransformationLoadGraphPanel lp = 
      new TransformationLoadGraphPanel(_state, this, _jGraphPanel, _jStatsPanel, selectedColumnName, selectedOutputColumnName);
    lp.start();
  }

  @Override
  protected void selectionChanged() 
  {
    // Reloads for the newly selected source column with no output column name. For a custom
    // transformation the loader is told there is no source and is given the custom output name.
    TransformationLoadGraphPanel lp = new TransformationLoadGraphPanel(_state, this, 
                                                                       _jGraphPanel, 
                                                                       _jStatsPanel,
                                                                       getSelectedSourceColumn().
                                                                           getTransformationSourceAttribute().getName(),
                                                                       null);
    if (_topPanel.isCustomTransformation()) {
      lp.setNoSource(true);
      lp.setCustomOutputName(_topPanel.getCustomOutputName());
    }

    lp.start();
  }
  
  public boolean doWork() {
    boolean ret = _topPanel.doWork();
    // The checkbox is saved to the preference whatever the inner panel's doWork returned, but only
    // when editing outside PI mode, matching where initUI shows it.
    if (isEditingMode() && !isPI)
      transformSettings.setUpdateWhenFinished(jCheckBoxUpdate.isSelected());
    return ret;
  }
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {
    // Generated layout. The 290 divider location is overridden later by initRes.
    jMainSplitPane = new JSplitPane();
    jPanelTop = new JPanel();
    jPanelBottom = new JPanel();
    jTabbedPaneBottom = new JTabbedPane();
    jCheckBoxUpdate = new JCheckBox();

    jMainSplitPane.setDividerLocation(290);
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
        .addGroup(GroupLayout.Alignment.TRAILING, jPanelBottomLayout.createSequentialGroup()
          .addContainerGap()
          .addComponent(jTabbedPaneBottom, GroupLayout.DEFAULT_SIZE, 178, Short.MAX_VALUE)
          .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
          .addComponent(jCheckBoxUpdate)
          .addContainerGap())
    );

    // In a vertical split, the right component is placed at the bottom.
    jMainSplitPane.setRightComponent(jPanelBottom);

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addComponent(jMainSplitPane, GroupLayout.DEFAULT_SIZE, 470, Short.MAX_VALUE)
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addComponent(jMainSplitPane, GroupLayout.Alignment.TRAILING,GroupLayout.DEFAULT_SIZE, 522, Short.MAX_VALUE)
    );
  }// </editor-fold>//GEN-END:initComponents


  // Variables declaration - do not modify//GEN-BEGIN:variables
  private JCheckBox jCheckBoxUpdate;
  private JSplitPane jMainSplitPane;
  private JPanel jPanelBottom;
  private JPanel jPanelTop;
  private JTabbedPane jTabbedPaneBottom;
  // End of variables declaration//GEN-END:variables
}
