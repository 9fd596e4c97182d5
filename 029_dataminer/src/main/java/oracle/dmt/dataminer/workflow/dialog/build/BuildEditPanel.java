/*
 * Lets the user edit a data-mining build node in a dialog panel: the target or case ID, the
 * association item ID and item value, and the node's list of models. The constructor stores the
 * node, deep-copies its metadata into nodeDataCopy, then calls initComponents, initRes and initUI
 * in that order, because each step needs the components made by the one before. Every combo
 * listener, table edit and sub-dialog writes only to the copy and sets the dirty flag. doWork
 * later hands the copy to the node's undo filter inside one command transaction, which also resets
 * model status and refactors renamed-model references. If the dialog is cancelled, the copy is
 * simply dropped.
 */
package oracle.dmt.dataminer.workflow.dialog.build;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.xml.datatype.XMLGregorianCalendar;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.help.HelpUtils;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.utils.TimeUtils;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.inspect.AttributeTypeComparator;
import oracle.dmt.dataminer.workflow.inspect.EditCaseAttributesDialog;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.model.AnomalyDetectionBuildNode;
import oracle.dmt.dataminer.workflow.model.AssociationBuildNode;
import oracle.dmt.dataminer.workflow.model.ClassificationBuildNode;
import oracle.dmt.dataminer.workflow.model.ClusteringBuildNode;
import oracle.dmt.dataminer.workflow.model.DataProvider;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.FeatureExtractionBuildNode;
import oracle.dmt.dataminer.workflow.model.RegressionBuildNode;
import oracle.dmt.dataminer.workflow.model.WorkflowModel;
import oracle.dmt.dataminer.workflow.xmlschema.AssociationBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.CaseAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.InputMiningData;
import oracle.dmt.dataminer.workflow.xmlschema.InputMiningDataType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningAttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelType;
import oracle.dmt.dataminer.workflow.xmlschema.SuperviseBuildNodeType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;
import oracle.javatools.ui.TransparentPanel;

/**
 * Edit panel for build nodes. The original metadata in nodeData is only read while editing. Every
 * change lands in nodeDataCopy until doWork commits it.
 */
public class BuildEditPanel extends AbstractDialogPanel {

    /**
     * Names of models to preselect in the models table. May be null, in which case nothing is
     * preselected.
     */
    private List<String> selectedModels;
    /**
     * Field initializers run after the super constructor, so getData() here already returns the
     * build node passed to super.
     */
    private AbstractBuildNode diagramNode = (AbstractBuildNode)getData();
    private BuildNodeType nodeData = (BuildNodeType)diagramNode.getData();
    /**
     * Working copy that every edit in this panel writes to. nodeData stays untouched until doWork
     * passes this object to prepareUndo, so dropping the panel without doWork discards all
     * changes.
     */
    private BuildNodeType nodeDataCopy = (BuildNodeType)MetaDataHelper.copyMetadataObject(nodeData);
    /**
     * Set by every edit handler. doWork returns early without any transaction when it is still
     * false.
     */
    private boolean _dirty = false;

    private JButton _jBtnCaseIds;
    private JLabel _jLblCaseIds;
    private JLabel _jLblItemID;
    private JLabel _jLblItemValue;
    private TransparentPanel _jModelsTablePanel;
    private ComponentWithTitlebar<JComponent> _jModelsToolbar;
    private JTextField _jTextCaseIds;
    private JButton jAdvancedBtn;
    private JComboBox jCaseCombo;
    private JLabel jCaseLabel;
    private JComboBox jItemIDCombo;
    private JComboBox jItemValueCombo;
    private JComboBox jTargetChoice;
    private JLabel jTargetLabel;
    private JLabel statusIconCase;
    private JLabel statusIconTarget;
    private JLabel statusItemId;
    private JLabel statusItemValue;

    /**
     * initRes and initUI both use the components made in initComponents, and initUI needs the
     * localized labels already in place, so the call order here matters.
     */
    public BuildEditPanel(Context context, AbstractBuildNode data,
                          List<String> selectedModels) {
        super(context, data);
        this.selectedModels = selectedModels;
        initComponents();
        initRes();
        initUI();
    }

    /**
     * Builds every widget with placeholder text and items ("Item 1", "warnIcon", English labels).
     * initRes and initUI replace them later, and initUI hides the widgets that do not apply to the
     * node type.
     */
    private void initComponents() {
        // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents

        _jModelsTablePanel = new TransparentPanel();
        _jModelsToolbar= new ComponentWithTitlebar<JComponent>();
        jTargetLabel = new JLabel();
        jTargetChoice = new JComboBox<>();
        jCaseLabel = new JLabel();
        jCaseCombo = new JComboBox<>();
        _jLblCaseIds = new JLabel();
        _jTextCaseIds = new JTextField();
        _jBtnCaseIds = new JButton();
        jItemIDCombo = new JComboBox<>();
        _jLblItemID = new JLabel();
        _jLblItemValue = new JLabel();
        jItemValueCombo = new JComboBox<>();
        statusIconTarget = new JLabel();
        statusIconCase = new JLabel();
        statusItemId = new JLabel();
        statusItemValue = new JLabel();
        jAdvancedBtn = new JButton();

        //======== _jModelsTablePanel ========
        {


            // The layout below gives the toolbar a preferred width of 733 and a fixed height of
            // 232, so its own preferred size is not what decides its size.
            _jModelsToolbar.setPreferredSize(new Dimension(0, 0));

            //---- jTargetLabel ----
            jTargetLabel.setText("Target:");
            // Text and status labels get placeholder strings here; initRes swaps in localized text
            // and a warning icon.
            jTargetLabel.setHorizontalTextPosition(SwingConstants.LEFT);

            //---- jTargetChoice ----
            jTargetChoice.setModel(new DefaultComboBoxModel<>(new String[] {
                "Item 1",
                "Item 2",
                "Item 3",
                "Item 4"
            }));

            //---- jCaseLabel ----
            jCaseLabel.setText("Case ID:");
            jCaseLabel.setHorizontalTextPosition(SwingConstants.LEFT);

            //---- jCaseCombo ----
            jCaseCombo.setModel(new DefaultComboBoxModel<>(new String[] {
                "Item 1",
                "Item 2",
                "Item 3",
                "Item 4"
            }));

            //---- _jLblCaseIds ----
            _jLblCaseIds.setText("Case IDs:");

            //---- _jTextCaseIds ----
            _jTextCaseIds.setEditable(false);
            _jTextCaseIds.setMargin(new Insets(2, 2, 2, 0));

            //---- _jBtnCaseIds ----
            _jBtnCaseIds.setText("Edit");

            //---- jItemIDCombo ----
            jItemIDCombo.setModel(new DefaultComboBoxModel<>(new String[] {
                "Item 1",
                "Item 2",
                "Item 3",
                "Item 4"
            }));

            //---- _jLblItemID ----
            _jLblItemID.setText("Item ID:");

            //---- _jLblItemValue ----
            _jLblItemValue.setText("Item Value:");

            //---- jItemValueCombo ----
            jItemValueCombo.setModel(new DefaultComboBoxModel<>(new String[] {
                "Item 1",
                "Item 2",
                "Item 3",
                "Item 4"
            }));

            //---- statusIconTarget ----
            statusIconTarget.setText("warnIcon");
            statusIconTarget.setHorizontalTextPosition(SwingConstants.RIGHT);

            //---- statusIconCase ----
            statusIconCase.setText("warnIcon");
            statusIconCase.setHorizontalTextPosition(SwingConstants.LEFT);

            //---- statusItemId ----
            statusItemId.setText("warnIcon");

            //---- statusItemValue ----
            statusItemValue.setText("warnIcon");

            GroupLayout _jModelsTablePanelLayout = new GroupLayout(_jModelsTablePanel);
            _jModelsTablePanel.setLayout(_jModelsTablePanelLayout);
            _jModelsTablePanelLayout.setHorizontalGroup(
                _jModelsTablePanelLayout.createParallelGroup()
                    .addGroup(_jModelsTablePanelLayout.createSequentialGroup()
                        .addGroup(_jModelsTablePanelLayout.createParallelGroup()
                            .addGroup(_jModelsTablePanelLayout.createSequentialGroup()
                                .addGroup(_jModelsTablePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                    .addComponent(jCaseLabel)
                                    .addComponent(_jLblItemValue, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(_jLblCaseIds, GroupLayout.DEFAULT_SIZE, 72, Short.MAX_VALUE)
                                    .addComponent(jTargetLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(_jLblItemID, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(_jModelsTablePanelLayout.createParallelGroup()
                                    .addGroup(_jModelsTablePanelLayout.createSequentialGroup()
                                        .addGroup(_jModelsTablePanelLayout.createParallelGroup()
                                            .addComponent(_jTextCaseIds, GroupLayout.PREFERRED_SIZE, 215, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(jCaseCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(jTargetChoice, GroupLayout.PREFERRED_SIZE, 212, GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(_jModelsTablePanelLayout.createParallelGroup()
                                            .addComponent(statusIconTarget)
                                            .addComponent(statusIconCase)
                                            .addComponent(_jBtnCaseIds, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                    .addGroup(_jModelsTablePanelLayout.createSequentialGroup()
                                        .addComponent(jItemValueCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(statusItemValue))
                                    .addGroup(_jModelsTablePanelLayout.createSequentialGroup()
                                        .addComponent(jItemIDCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(statusItemId)))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 385, Short.MAX_VALUE))
                            .addComponent(_jModelsToolbar, GroupLayout.DEFAULT_SIZE, 733, Short.MAX_VALUE))
                        .addContainerGap()));
            // Gives the five input fields the same width, the widest of the group, so the rows
            // line up.
            _jModelsTablePanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {_jTextCaseIds, jCaseCombo, jItemIDCombo, jItemValueCombo, jTargetChoice});
            _jModelsTablePanelLayout.setVerticalGroup(
                _jModelsTablePanelLayout.createParallelGroup()
                    .addGroup(_jModelsTablePanelLayout.createSequentialGroup()
                        .addGroup(_jModelsTablePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jTargetLabel)
                            .addComponent(jTargetChoice, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(statusIconTarget))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(_jModelsTablePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jCaseLabel)
                            .addComponent(jCaseCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(statusIconCase))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(_jModelsTablePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(_jLblCaseIds)
                            .addComponent(_jTextCaseIds, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(_jBtnCaseIds))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(_jModelsTablePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(_jLblItemID, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jItemIDCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(statusItemId))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(_jModelsTablePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(_jLblItemValue, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jItemValueCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(statusItemValue))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(_jModelsToolbar, GroupLayout.PREFERRED_SIZE, 232, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
            // Keeps each label the same height as the field it labels, so the baselines of each
            // row stay aligned.
            _jModelsTablePanelLayout.linkSize(SwingConstants.VERTICAL, new Component[] {_jLblCaseIds, _jTextCaseIds});
            _jModelsTablePanelLayout.linkSize(SwingConstants.VERTICAL, new Component[] {jTargetChoice, jTargetLabel});
            _jModelsTablePanelLayout.linkSize(SwingConstants.VERTICAL, new Component[] {_jLblItemID, jItemIDCombo});
        }



        //---- jAdvancedBtn ----
        jAdvancedBtn.setText("Advanced...");

        // The outer layout puts the fields-and-table panel on top and right-aligns the Advanced
        // button beneath it, with at least 630 pixels of stretchable gap before the button.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup()
                .addComponent(_jModelsTablePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap(630, Short.MAX_VALUE)
                    .addComponent(jAdvancedBtn)
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup()
                .addGroup(layout.createSequentialGroup()
                    .addComponent(_jModelsTablePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jAdvancedBtn)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
    }

    /**
     * Made at field declaration, which runs before the constructor body, so the table already
     * exists when initUI installs its model and listeners.
     */
    private GenericTable _jModelsTable = new GenericTable();
    private ModelsTableModel _modelsTblModel;
    private JButton _removeBtn;
    private JButton _addBtn;
    private JButton _duplicateBtn;

    @Override
    public void initRes() {
        // Maps each localized string to the component that should show it.
        // UIResourceHelper.setComponentText then applies the whole map in one pass.
        Map<String, Component> labelComponentMap = new HashMap<String, Component>();
      labelComponentMap.put(BuildEditorLrb.get("BUILD_NODE_TARGET"), jTargetLabel);
      labelComponentMap.put(BuildEditorLrb.get("BUILD_NODE_CASEID"), jCaseLabel);
      labelComponentMap.put(BuildEditorLrb.get("BUILD_NODE_TXN_ID"), _jLblCaseIds);
      labelComponentMap.put(BuildEditorLrb.get("BUILD_NODE_ITEM_ID"), _jLblItemID);
      labelComponentMap.put(BuildEditorLrb.get("BUILD_NODE_ITEM_VALUE"), _jLblItemValue);

      labelComponentMap.put(BuildEditorLrb.get("BUILD_NODE_SELECT_CASE_ID"), _jBtnCaseIds);
      labelComponentMap.put(BuildEditorLrb.get("BUILD_NODE_ADVANCED_SETTING"), jAdvancedBtn);
      UIResourceHelper.setComponentText(labelComponentMap);

      // Replaces the placeholder text with a warning icon. Whether each icon is visible is decided
      // later in initUI from the attribute status.
      statusIconTarget.setIcon(OracleIcons.getIcon("warning.png"));
      statusIconTarget.setToolTipText(BuildEditorLrb.get("BUILD_NODE_TARGET_INVALID_TIP"));
      statusIconTarget.setText("");
      statusIconCase.setIcon(OracleIcons.getIcon("warning.png"));
      statusIconCase.setToolTipText(BuildEditorLrb.get("BUILD_NODE_CASEID_INVALID_TIP"));
      statusIconCase.setText("");
      statusItemId.setIcon(OracleIcons.getIcon("warning.png"));
      statusItemId.setText("");
      statusItemValue.setIcon(OracleIcons.getIcon("warning.png"));
      statusItemValue.setText("");

      initHelp();
    }

    /**
     * Picks a help topic from the concrete build-node class. Any node type not listed here gets no
     * help ID.
     */
    private void initHelp(){
        if (getData() instanceof AssociationBuildNode) {
            HelpUtils.setHelpID(this, "association_node_edit");
        } else if (getData() instanceof ClassificationBuildNode) {
            HelpUtils.setHelpID(this, "classification_node_edit");
        } else if (getData() instanceof ClusteringBuildNode) {
            HelpUtils.setHelpID(this, "clustering_node_edit");
        } else if (getData() instanceof RegressionBuildNode) {
            HelpUtils.setHelpID(this, "regression_node_edit");
        } else if (getData() instanceof AnomalyDetectionBuildNode) {
            HelpUtils.setHelpID(this, "anomaly_node_edit");
        } else if (getData() instanceof FeatureExtractionBuildNode) {
            HelpUtils.setHelpID(this, "feature_node_edit");
        }
    }

    /**
     * Header strings are looked up once, when the class is loaded. Their order must match the
     * NAME, ALGORITHM, MODEL_CREATED_ON and AUTO indices in ModelsTableModel.
     */
    private static String[] columns = new String[] { BuildEditorLrb.get("BUILD_MODEL_NAME"),
                                                     BuildEditorLrb.get("BUILD_MODEL_ALGORITHM"),
                                                     BuildEditorLrb.get("BUILD_MODEL_LAST_BUILT"),
                                                     BuildEditorLrb.get("BUILD_MODEL_AUTO")
    };

    @Override
    public void initUI() {
      // The list comes from the original nodeData and is sorted in place, so the attribute order
      // of the original node's list changes as well.
      List<MiningAttributeType> mas = nodeData.getMiningAttributes().getMiningAttribute();
      // sort the mining attributes first so that the combo lists are sorted
      Collections.sort(mas, new AttributeTypeComparator());

        // Association nodes use a multi-attribute case ID plus item ID and item value instead of a
        // target and a single case ID, so the single-value widgets are hidden.
        if (nodeData instanceof AssociationBuildNodeType) {
            jTargetLabel.setVisible(false);
            remove(jTargetLabel);
            jTargetChoice.setVisible(false);
            remove(jTargetChoice);
            statusIconTarget.setVisible(false);
            remove(statusIconTarget);

            jCaseLabel.setVisible(false);
            remove(jCaseLabel);
            jCaseCombo.setVisible(false);
            remove(jCaseCombo);
            statusIconCase.setVisible(false);
            remove(statusIconCase);

            initMultiCaseIdUI();

            // If the workflow model cannot be found, wfm stays null and is still passed to
            // findBuildDataNode.
            WorkflowModel wfm=null;
            try {
                wfm = WorkflowUtils.getWorkflowModel((WorkflowNode)getContext().getNode());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Item ID and item value choices come from the upstream data provider's attributes,
            // not from the node's mining attributes. With no provider the list is empty and each
            // combo holds only its hint entry.
            DataProvider dataProvider= diagramNode.findBuildDataNode(wfm);
            List<AttributeType> attList=new ArrayList<AttributeType>();
            if (dataProvider!=null)
                attList = dataProvider.getAttributes().getAttribute();

            AssociationBuildNodeType nodeType = (AssociationBuildNodeType)nodeData;
            initItemIDUI(nodeType, attList);
            initItemValueUI(nodeType, attList);
      } else {
          // Non-association nodes hide the multi case ID field and both item widgets.
          _jLblCaseIds.setVisible(false);
          remove(_jLblCaseIds);
          _jTextCaseIds.setVisible(false);
          remove(_jTextCaseIds);
          _jBtnCaseIds.setVisible(false);
          remove(_jBtnCaseIds);

          _jLblItemID.setVisible(false);
          remove(_jLblItemID);
          statusItemId.setVisible(false);
          remove(statusItemId);
          jItemIDCombo.setVisible(false);
          remove(jItemIDCombo);
          _jLblItemValue.setVisible(false);
          remove(_jLblItemValue);
          statusItemValue.setVisible(false);
          remove(statusItemValue);
          jItemValueCombo.setVisible(false);
          remove(jItemValueCombo);

          // Only supervised build nodes have a target; every other kind hides the target row and
          // keeps just the case ID combo.
          if (nodeData instanceof SuperviseBuildNodeType) {
              SuperviseBuildNodeType superviseNode = (SuperviseBuildNodeType)nodeData;
              initTargetAttrUI(superviseNode, mas);
        } else {
            jTargetLabel.setVisible(false);
            jTargetChoice.setVisible(false);
            remove(jTargetChoice);
            remove(jTargetLabel);
            statusIconTarget.setVisible(false);
            remove(statusIconTarget);
        }
          initCaseIdUI(mas);
      }

      //table setup
      JScrollPane scrollPane = new JScrollPane(_jModelsTable);
      _jModelsToolbar.setComponent(scrollPane);
      _jModelsToolbar.setLabel(new JLabel(BuildEditorLrb.get("BUILD_MODEL_SETTINGS_LBL")));
      installModelActions();
      // Rows are built from the original node's models. getValueAt and setValueAt then find the
      // matching model in nodeDataCopy by ID, so displayed values reflect pending edits.
      List<ModelType> mdList = MetaDataHelper.getModelsCollection((BuildNodeType)diagramNode.getData());

      _modelsTblModel = new ModelsTableModel(mdList, columns);
      _jModelsTable.setModel(_modelsTblModel);
      // Sorting makes view row indices differ from model indices, which is why every handler that
      // reads selected rows converts them with convertRowIndexToModel.
      _jModelsTable.setSorted(true);
      _jModelsTable.setUpdateSelectionOnSort(true);
      _jModelsTable.getTableHeader().setReorderingAllowed(false);


      WorkflowModel wfm=null;
      try {
          wfm = WorkflowUtils.getWorkflowModel((WorkflowNode)getContext().getNode());
      } catch (Exception e) {
          e.printStackTrace();
      }
      // The name editor gets the workflow model and the working copy; wfm is null if the lookup
      // above failed.
      _jModelsTable.getColumnModel().getColumn(0).setCellEditor(new ModelNameCellEditor(_context,wfm, nodeDataCopy));

      // association nodes have no auto column
      if (nodeData instanceof AssociationBuildNodeType) {
          // removeColumn only drops the view column. The table model still reports four columns,
          // so AUTO keeps index 3 in ModelsTableModel.
          _jModelsTable.removeColumn(_jModelsTable.getColumnModel().getColumn(3));
      }
      _jModelsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

          @Override
          public void valueChanged(ListSelectionEvent event) {
              ListSelectionModel lsModel = (ListSelectionModel)event.getSource();
              handleModelSelectionChanged(lsModel);
          }
      });
      // Double-clicking a row opens the same advanced settings dialog as the Advanced button, for
      // whichever rows are selected.
      _jModelsTable.addMouseListener(new MouseAdapter() {
          public void mouseClicked(MouseEvent e) {
              if (e.getClickCount()==2) {
                  launchAdvancedDialog();
              }
          }
      });
      // Preselects rows whose model name is in selectedModels. For example, rows [M1, M2, M3] and
      // selectedModels ["M3"] select model row 2.
      if (mdList.size() > 0 && selectedModels != null) {
          int[] indexes = _modelsTblModel.getIndexesOf(selectedModels);
          if (indexes.length != 0) {
              _jModelsTable.setSelectedRowsInModel(indexes);
          }
      }


      // All listeners from here on are registered after the combos were filled and their initial
      // selection set. This ordering keeps those setup selections from marking the panel dirty or
      // changing the copy.
      jAdvancedBtn.addActionListener(new ActionListener() {

          @Override
          public void actionPerformed(ActionEvent ev) {
              launchAdvancedDialog();
          }
      });

      // combo box listeners
      jCaseCombo.addActionListener(new ActionListener() {

          @Override
          public void actionPerformed(ActionEvent ev) {

              // Restores the mining-attribute option flags of the previous case ID before the new
              // one is applied, so the old column is not left flagged.
              AttributeType oldCaseId = MetaDataHelper.getCaseId(nodeDataCopy);
              // reset case id status of old value before we change it.
              if (null != oldCaseId) {
                  MetaDataHelper.setMiningAttributeOptions(nodeDataCopy, oldCaseId, true, true);
              }
              JComboBox comboBox = (JComboBox)ev.getSource();
              Object objs = comboBox.getSelectedItem();
              // A CaseIdItem becomes the single case attribute of the copy. Its option flags are
              // set with false, false, the opposite of the reset applied to the old value.
              if (objs instanceof CaseIdItem) {
                  CaseIdItem anItem = (CaseIdItem)objs;
                  AttributeType att = anItem.item;
                  if (att.getStatus().equals(AttributeStatus.INVALID)) {
                      statusIconCase.setVisible(true);
                  }  else {
                      statusIconCase.setVisible(false);
                  }
                  // set to our copied object, not the original
                  CaseAttributes cas = new CaseAttributes();
                  cas.getAttribute().add(att);
                  nodeDataCopy.setCaseAttributes(cas);
                  setIsDirty(true);
                  // now update the mining attribute option flags as necessary
                  MetaDataHelper.setMiningAttributeOptions(nodeDataCopy, att, false, false);
              } else {
                  // Choosing the hint entry at index 0 clears the case attributes, meaning no case
                  // ID, and hides the warning.
                  CaseAttributes cas = new CaseAttributes();
                  cas.getAttribute().clear();
                  nodeDataCopy.setCaseAttributes(cas);
                  statusIconCase.setVisible(false);
                  setIsDirty(true);
              }
          }
      });
      jTargetChoice.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent event) {
              // Only supervised nodes show this combo, so the cast matches the node types for
              // which the target row stays visible.
              SuperviseBuildNodeType superviseNode = (SuperviseBuildNodeType)nodeDataCopy;
              AttributeType oldTarget = superviseNode.getTargetAttribute();
              JComboBox comboBox = (JComboBox)event.getSource();
              Object objs = comboBox.getSelectedItem();
              if (objs instanceof TargetItem) {
                  TargetItem anItem = (TargetItem)objs;
                  AttributeType att = anItem.item;
                  // set to our copied object, not the original
                  AttributeType newTarget = (AttributeType)MetaDataHelper.copyMetadataObject(att);
                  // reset the mining attribute option flags of the old value, only if there was a previous value
                  if (null != oldTarget)
                      MetaDataHelper.setMiningAttributeOptions(superviseNode, oldTarget, true, true);

                  MetaDataHelper.setMiningTargetOptionsUsingDefaults(superviseNode, newTarget);
                  superviseNode.setTargetAttribute(newTarget);
                  setIsDirty(true);
                  // The warning icon follows the status of the chosen attribute: shown when it is
                  // INVALID, hidden otherwise.
                  if (att.getStatus().equals(AttributeStatus.INVALID)) {
                      statusIconTarget.setVisible(true);
                  }  else {
                      statusIconTarget.setVisible(false);
                  }
                  // After the first real choice, the leading hint string is dropped so no target
                  // can be reselected. For example, [hint, A, B] becomes [A, B] once A is picked;
                  // the item at index 0 is removed only while it is still a String.
                  if (comboBox.getItemAt(0) instanceof String) {
                      comboBox.removeItemAt(0);
                  }
              }
          }
      });
      jItemIDCombo.addActionListener(new ActionListener() {

          @Override
          public void actionPerformed(ActionEvent ev) {
              JComboBox comboBox = (JComboBox)ev.getSource();
              Object objs = comboBox.getSelectedItem();
              if (objs instanceof CaseIdItem) {
                  CaseIdItem anItem = (CaseIdItem)objs;
                  AttributeType att = anItem.item;
                  // set to our copied object, not the original
                  ((AssociationBuildNodeType)nodeDataCopy).setItemID((AttributeType)MetaDataHelper.copyMetadataObject(att));
                  setIsDirty(true);
                  if (att.getStatus().equals(AttributeStatus.INVALID)) {
                      statusItemId.setVisible(true);
                  }  else {
                      statusItemId.setVisible(false);
                  }
                  if (comboBox.getItemAt(0) instanceof String) {
                      comboBox.removeItemAt(0);
                  }
              }
          }
      });
      jItemValueCombo.addActionListener(new ActionListener() {

          @Override
          public void actionPerformed(ActionEvent ev) {
              // Index 0 of this combo is the existence entry rather than a plain hint: selecting
              // it sets the item value to null. That is a valid choice, so the warning is hidden
              // and the entry is never removed.
              JComboBox comboBox = (JComboBox)ev.getSource();
              Object objs = comboBox.getSelectedItem();
              if (objs instanceof CaseIdItem) {
                  CaseIdItem anItem = (CaseIdItem)objs;
                  AttributeType att = anItem.item;
                  // set to our copied object, not the original
                  ((AssociationBuildNodeType)nodeDataCopy).setItemValue((AttributeType)MetaDataHelper.copyMetadataObject(att));
                  setIsDirty(true);
                  if (att.getStatus().equals(AttributeStatus.INVALID)) {
                      statusItemValue.setVisible(true);
                  }  else {
                      statusItemValue.setVisible(false);
                  }
              } else {
                  ((AssociationBuildNodeType)nodeDataCopy).setItemValue(null);
                  setIsDirty(true);
                  statusItemValue.setVisible(false);
              }
          }
      });
      _jBtnCaseIds.addActionListener(new ActionListener(){

          @Override
          public void actionPerformed(ActionEvent e) {
              // Deep copies of the current case attributes go into the record, so edits made in
              // the dialog touch nothing until it returns true. Only then are they set on the copy
              // and the text field and icon refreshed.
              CaseEditRecord record = new CaseEditRecord(new CaseAttributes());
              List<AttributeType> caseAtts = nodeDataCopy.getCaseAttributes().getAttribute();
              for(AttributeType  cas : caseAtts) {
                  AttributeType deep = (AttributeType)MetaDataHelper.copyMetadataObject(cas);
                  record.getCaseAttributes().getAttribute().add(deep);
              }
              WorkflowNode wNode = (WorkflowNode)getContext().getNode();
              WorkflowModel wfModel;
            try {
                wfModel = WorkflowUtils.getWorkflowModel(wNode);
                EditCaseAttributesDialog dialog = new EditCaseAttributesDialog(record);
                AbstractDataNode dp = diagramNode.findBuildDataNode(wfModel);
                if(dialog.invoke(getContext(), dp)){
                    CaseAttributes cas = record.getCaseAttributes();
                    BuildEditPanel.this.nodeDataCopy.setCaseAttributes(cas);
                    initMultiCaseIdUI();
                    setIsDirty(true);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
          }
      });
  }

    /**
     * Opens the advanced settings dialog for the selected models. It then brings the table back in
     * line with the copy, which that dialog may have changed.
     */
    private void launchAdvancedDialog() {
        int[] indices = _jModelsTable.getSelectedRows();
        List<String> selectedModeIds = new ArrayList<String>();
        // Selected view rows are converted to model rows before the model IDs are read, since the
        // table is sorted.
        for (int i = 0; i < indices.length; i++) {
            int modelRow = _jModelsTable.convertRowIndexToModel(indices[i]);
            String selectedModelId = _modelsTblModel.getDataList().get(modelRow).getId();
            selectedModeIds.add(selectedModelId);
        }
        AdvancedSettingsDialog dialog = new AdvancedSettingsDialog();
        // The dialog edits nodeDataCopy directly. If it returns true but reports no change,
        // nothing here is refreshed.
        if(dialog.invoke(getContext(), diagramNode, nodeDataCopy, selectedModeIds)) {
            // if dirty, flag that data is dirty
            if(!dialog.isDirty())
                return;
            setIsDirty(true);
            // The table is rebuilt when the model count differs or any ID differs at the same
            // position. For example, IDs [A, B] before and [A, C] after count as changed, while
            // [A, B] with only settings edited just repaints.
            List<ModelType> mdList = MetaDataHelper.getModelsCollection(nodeDataCopy);
            // if the number or order of models changed
            // then reset the table model
            boolean inputsChanged = mdList.size() != _modelsTblModel.getDataList().size();
            if(!inputsChanged) {
                int i = 0;
                for (ModelType newMdl : mdList) {
                    ModelType mdl = _modelsTblModel.getDataList().get(i++);
                    if(!newMdl.getId().equals(mdl.getId())) {
                        inputsChanged = true;
                        break;
                    }
                }
            }
            if(inputsChanged) {

                // The current selection is saved as model IDs, because the view indices refer to
                // the rows of the table model about to be replaced.
                int[] currentIndices = _jModelsTable.getSelectedRows();
                List<String> currentModelIds = new ArrayList<String>();
                for (int i = 0; i < currentIndices.length; i++) {
                    int modelRow = _jModelsTable.convertRowIndexToModel(currentIndices[i]);
                    String selectedModelId = _modelsTblModel.getDataList().get(modelRow).getId();
                    currentModelIds.add(selectedModelId);
                }
                _modelsTblModel = new ModelsTableModel(mdList, columns);
                _jModelsTable.setModel(_modelsTblModel);
                _jModelsTable.setSorted(true);
                _jModelsTable.setUpdateSelectionOnSort(true);
                // setModel recreates the columns, so the AUTO column must be removed again for
                // association nodes.
                if(nodeData instanceof AssociationBuildNodeType) {
                    _jModelsTable.removeColumn(_jModelsTable.getColumnModel().getColumn(3));
                }
                if (currentModelIds.size() > 0) {
                    Vector<Integer> modelIndex = new Vector<Integer>();
                    // Reselects every row of the new model whose ID was selected before. IDs that
                    // no longer exist are dropped.
                    for (int j = 0; j < _modelsTblModel.getDataList().size(); j++) {
                        if (currentModelIds.contains(_modelsTblModel.getDataList().get(j).getId()))
                            modelIndex.add(j);
                    }

                    if (modelIndex.size() > 0) {
                        int[] selectedIndex = new int[modelIndex.size()];
                        for (int i = 0; i < modelIndex.size(); i++) {
                            selectedIndex[i] = modelIndex.get(i);
                        }
                        _jModelsTable.setSelectedRowsInModel(selectedIndex);
                    }
                }
            } else {
                // just repaint the table
                _jModelsTable.repaint();
            }
        }
    }

    /**
     * Creates the remove, add and duplicate buttons, puts them on the table's control bar, and
     * sets their starting enabled state.
     */
    private void installModelActions() {
        ControlBar toolBar = new ControlBar();
        _removeBtn = new JButton(OracleIcons.getIcon("delete.png"));
        _removeBtn.setToolTipText(BuildEditorLrb.get("MODELS_DELETE_TOOLTIP"));
        _removeBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                boolean option = MessageDialog.confirm(Ide.getMainWindow(), BuildEditorLrb.get("REMOVE_MODELS_MSG"),
                                                   BuildEditorLrb.get("REMOVE_MODELS_TITLE"),
                                                   null, true);
                if (!option)
                    return;
                // Each selected view row is mapped to its model row, and that model is removed
                // from the copy first. The table rows are removed afterwards in one batch.
                int[] removedRows = _jModelsTable.getSelectedRows();
                int[] modelRowIndexArray = new int[removedRows.length];
                for (int i = 0; i < removedRows.length; i++) {
                    int modelRowIndex = _jModelsTable.convertRowIndexToModel(removedRows[i]);
                    modelRowIndexArray[i] = modelRowIndex;
                    ModelType model = _modelsTblModel.getDataList().get(modelRowIndex);
                    MetaDataHelper.removeModel(nodeDataCopy, model);
                }
                _modelsTblModel.removeRows(modelRowIndexArray);
                if (_modelsTblModel.getDataList().size() != 0) {
                    // Selects the row just above the first removed view row, or row 0. For
                    // example, removing view rows {2, 3} selects view row 1; the view index is
                    // converted after removal.
                    int index = removedRows[0] - 1 < 0 ? 0 : removedRows[0] - 1;
                    int modelRowIndex = _jModelsTable.convertRowIndexToModel(index);
                    int[] rowsToSelect = {modelRowIndex};
                    _jModelsTable.setSelectedRowsInModel(rowsToSelect);
                }
                setIsDirty(true);
            }

        });
        toolBar.add(_removeBtn);
        _addBtn = new JButton(OracleIcons.getIcon("add.png"));
        _addBtn.setToolTipText(BuildEditorLrb.get("MODELS_ADD_TOOLTIP"));
        _addBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                // The new model is added to both the copy and the table, and its new row is
                // selected, only if the dialog returns true.
                NewModelDialog dialog = new NewModelDialog();
                if(dialog.invoke(getContext(), diagramNode)) {
                    ModelType newModel = dialog.getNewModel();
                    MetaDataHelper.addModel(nodeDataCopy, newModel);
                    int[] rowsToSelect = {_modelsTblModel.addModel(newModel)};
                    _jModelsTable.setSelectedRowsInModel(rowsToSelect);
                }
                setIsDirty(true);
            }
        });
        toolBar.add(_addBtn);
        _duplicateBtn = new JButton(OracleIcons.getIcon("duplicate.png"));
        _duplicateBtn.setToolTipText(BuildEditorLrb.get("MODELS_DUPLICATE_TOOLTIP"));
        _duplicateBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                try {
                    // Duplicates each selected model. The source is looked up in the copy by ID so
                    // pending edits carry over, then deep-copied and marked for output.
                    WorkflowModel workflowModel = WorkflowUtils.getWorkflowModel((WorkflowNode)_context.getNode());
                    int[] selectedRows = _jModelsTable.getSelectedRows();

                    List<ModelType> selectedModels = new ArrayList<ModelType>();
                    for (int i=0; i < selectedRows.length; i++) {
                        ModelType source = (ModelType)_modelsTblModel.getDataList().get(_jModelsTable.convertRowIndexToModel(selectedRows[i]));
                        ModelType oldmodel = MetaDataHelper.findModelById(nodeDataCopy, source.getId());
                        ModelType copy = (ModelType)MetaDataHelper.copyMetadataObject(oldmodel);
                        copy.setUseForOutput(true);
                        selectedModels.add(copy);
                    }
                    // Names of the duplicates are resolved against the models already in the copy
                    // through WorkflowUtils.refactorModels, and the result is written back onto
                    // the duplicates before they are added.
                    List<RefModelType> refmodels = MetaDataHelper.getModelsCollection(nodeDataCopy, selectedModels, _context);
                    List<ModelType> currentModels =  MetaDataHelper.getModelsCollection(nodeDataCopy);
                    Map<String, RefModelType> refactoredModels = WorkflowUtils.refactorModels(_context, refmodels, currentModels, workflowModel, false);
                    AbstractBuildNode.applyRefactoredModels(refactoredModels, selectedModels);

                    for (ModelType m : selectedModels) {
                        MetaDataHelper.addModel(nodeDataCopy, m);
                    }

                    // addModel returns the model index of each appended row, so the new duplicates
                    // become the selection.
                    int[] rowsToSelect = new int[selectedModels.size()];
                    int i = 0;
                    for (ModelType m : selectedModels) {
                        rowsToSelect[i++] = _modelsTblModel.addModel(m);
                    }

                    _jModelsTable.setSelectedRowsInModel(rowsToSelect);
                    setIsDirty(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        toolBar.add(_duplicateBtn);

        // default disable buttons
        ListSelectionModel lsModel = _jModelsTable.getSelectionModel();
        // Remove and duplicate start enabled only if a row is already selected.
        // handleModelSelectionChanged keeps them in step afterwards.
        _removeBtn.setEnabled(!lsModel.isSelectionEmpty());
        _duplicateBtn.setEnabled(!lsModel.isSelectionEmpty());
        _jModelsToolbar.setControlBar(toolBar);
    }


    /**
     * Fills the case ID combo with a hint entry plus each mining attribute whose data type can
     * serve as a case ID. It selects the current case ID, which is the first case attribute of the
     * copy, and sets the warning icon from its status.
     */
    private void initCaseIdUI(List<MiningAttributeType> mas){
        AttributeType oldcaseId = null;
        List<AttributeType> caseAttributes = nodeDataCopy.getCaseAttributes().getAttribute();
        if (caseAttributes.size() != 0) {
            oldcaseId = caseAttributes.get(0);
        }

        boolean hasCaseId = false;
        jCaseCombo.removeAllItems();
        jCaseCombo.addItem(BuildEditorLrb.get("BUILD_NODE_CASEID_HINT"));

        for(MiningAttributeType ma : mas) {
            if(DatabaseMetadataUtils.isCaseIdDataTypeSupported(getContext(),ma.getDataType())) {
                jCaseCombo.addItem(new CaseIdItem(ma));
                // An attribute counts as the current case ID only when both name and data type
                // match.
                if (oldcaseId != null && ma.getName().equals(oldcaseId.getName()) && ma.getDataType().equals(
                                                                                                             oldcaseId.getDataType()))
                    hasCaseId = true;
            }
        }

        // When the current case ID is not among the supported attributes, the combo is made
        // editable for a moment. An editable JComboBox accepts a selected item that is not in its
        // model, so the old value still shows.
        if (oldcaseId != null && !hasCaseId) {
            jCaseCombo.setEditable(true);
            jCaseCombo.setSelectedItem(new CaseIdItem(oldcaseId));
            jCaseCombo.setEditable(false);
            }

        // With no case attribute the hint at index 0 is selected.
        if (caseAttributes.size() == 0) {
            jCaseCombo.setSelectedIndex(0);
        }
        // update if not select the hint item.
        if (oldcaseId != null && hasCaseId) {
            // CaseIdItem has no equals, so the matching entry is found by comparing name and data
            // type.
            for (int i = 0; i < jCaseCombo.getItemCount(); i++) {
                Object obj = jCaseCombo.getItemAt(i);
                if (obj instanceof CaseIdItem) {
                    CaseIdItem caseIdItem = (CaseIdItem)obj;
                    if (oldcaseId.getName().equals(caseIdItem.item.getName()) &&
                        oldcaseId.getDataType().equals(caseIdItem.item.getDataType()))
                        jCaseCombo.setSelectedIndex(i);
                }
            }
        }
        // update status icon
        if (oldcaseId != null && oldcaseId.getStatus().equals(AttributeStatus.VALID)) {
            // The icon is shown only for an INVALID case ID. A VALID or missing case ID hides it.
            statusIconCase.setVisible(false);
        } else if(oldcaseId != null && oldcaseId.getStatus().equals(AttributeStatus.INVALID)){
            statusIconCase.setVisible(true);
        } else if(oldcaseId == null){
            statusIconCase.setVisible(false);
        }
    }

    /**
     * Shows the copy's case attributes as one comma-separated string. Names [A, B] build "A, B, "
     * and the last two characters are cut, giving "A, B".
     */
    private void initMultiCaseIdUI() {
        boolean invalidCaseIdExist=false;
        List<AttributeType> caseAttributes = nodeDataCopy.getCaseAttributes().getAttribute();
        if (caseAttributes.size() != 0) {
            String multiCaseIDStr="";
            for (AttributeType attType : caseAttributes) {
                multiCaseIDStr += attType.getName()+", ";
                if (attType.getStatus().equals(AttributeStatus.INVALID)){
                    invalidCaseIdExist=true;
                }
            }
            multiCaseIDStr=multiCaseIDStr.substring(0, multiCaseIDStr.length()-2);
            _jTextCaseIds.setText(multiCaseIDStr);
       }else{
           _jTextCaseIds.setText(BuildEditorLrb.get("BUILD_NODE_MULTICASEID_HINT"));
           // No case attribute at all counts as invalid, so the edit button gets the warning icon
           // next to the hint text.
           invalidCaseIdExist=true;
       }

        // set status icon
        if (invalidCaseIdExist){
            _jBtnCaseIds.setIcon(OracleIcons.getIcon("warning.png"));
        }else{
            _jBtnCaseIds.setIcon(null);
        }
    }
    /**
     * Fills the target combo with attributes whose data type the database accepts as a target,
     * then selects the node's current target and sets the warning icon.
     */
    private void initTargetAttrUI(SuperviseBuildNodeType superviseNode, List<MiningAttributeType> mas) {
        jTargetChoice.removeAllItems();
        for(MiningAttributeType ma : mas) {
            try {
                    // Classification nodes accept categorical target types and regression nodes
                    // numerical ones. Any other supervised node gets no entries.
                    if(diagramNode instanceof ClassificationBuildNode && DatabaseMetadataUtils.isTargetCategoricalDataTypeSupported(_context,ma.getDataType())) {
                        jTargetChoice.addItem(new TargetItem(ma));
                    } else if(diagramNode instanceof RegressionBuildNode && DatabaseMetadataUtils.isTargetNumericalDataTypeSupported(_context,ma.getDataType())) {
                        jTargetChoice.addItem(new TargetItem(ma));
                    }
            } catch (Exception ex) {
                // On a failed type check, an error dialog is shown and the method returns, leaving
                // the combo with the entries added so far and no selection step.
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex, "Unexpected Exception");
                return;
            }
        }

        AttributeType target = superviseNode.getTargetAttribute();

        // With no target yet, a hint string goes in at index 0 and is selected. The target
        // listener removes it after the first real choice.
        if (target == null) {
            jTargetChoice.insertItemAt(BuildEditorLrb.get("BUILD_NODE_TARGET_HINT"), 0);
            jTargetChoice.setSelectedIndex(0);
        }
        // A VALID target is matched by name and data type. If it is not found, only a stack trace
        // is printed and the icon keeps its current visibility.
        if (target != null && target.getStatus().equals(AttributeStatus.VALID)) {
            boolean hasTarget = false;
            for (int i = 0; i < jTargetChoice.getItemCount(); i++) {
                Object obj = jTargetChoice.getItemAt(i);
                if (obj instanceof TargetItem) {
                    TargetItem targetItem = (TargetItem)obj;
                    if (target.getName().equals(targetItem.item.getName()) &&
                        target.getDataType().equals(targetItem.item.getDataType())) {
                        jTargetChoice.setSelectedIndex(i);
                        hasTarget = true;
                    }
                }
            }
            if (!hasTarget)
            {
                new Exception("Could not find the target value even though it is valid").printStackTrace();
            }
            else
            {
                // clear out status icon
                statusIconTarget.setVisible(false);
            }
        } else if (target != null && target.getStatus().equals(AttributeStatus.INVALID)) {
            // An INVALID target is shown through the same editable-combo step used for the case
            // ID, and the warning icon is made visible.
            MiningAttributeType invalidTarget = MetaDataHelper.createMiningAttributeFrom(target);
            TargetItem newtarge = new TargetItem(invalidTarget);

            jTargetChoice.setEditable(true);
            jTargetChoice.setSelectedItem(newtarge);
            jTargetChoice.setEditable(false);

            // set status icon
            statusIconTarget.setVisible(true);

        } else if(target == null){
            // A missing target also shows the warning, since supervised nodes need one.
            statusIconTarget.setVisible(true);
        }
    }

    /**
     * Fills the item ID combo with a hint plus the categorical-capable attributes of the data
     * provider, then selects the node's item ID. If the type check throws, only a stack trace is
     * printed and the selection steps still run.
     */
    private void initItemIDUI(AssociationBuildNodeType nodeType, List<AttributeType> atts) {
        AttributeType itemID = nodeType.getItemID();
        jItemIDCombo.removeAllItems();
        jItemIDCombo.addItem(BuildEditorLrb.get("BUILD_NODE_ITEMID_HINT"));
        try {
            for (AttributeType ma : atts) {
                if (DatabaseMetadataUtils.isTargetCategoricalDataTypeSupported(_context,ma.getDataType()))
                    jItemIDCombo.addItem(new CaseIdItem(ma));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing item ID selects the hint and shows the warning, since an item ID is expected.
        if (itemID == null) {
            jItemIDCombo.setSelectedIndex(0);
            statusItemId.setVisible(true);
        } else {
            boolean hasItemID = false;
            // first find out if our current value exists in the combobox.
            for (int i = 0; i < jItemIDCombo.getItemCount(); i++) {
                Object obj = jItemIDCombo.getItemAt(i);
                if (obj instanceof CaseIdItem) {
                    CaseIdItem itemIDItem = (CaseIdItem)obj;
                    if (itemID.getName().equals(itemIDItem.item.getName()) &&
                        itemID.getDataType().equals(itemIDItem.item.getDataType())) {
                        jItemIDCombo.setSelectedIndex(i);
                        hasItemID = true;
                    }
                }
            }
            // handle error conditions
            if (itemID.getStatus().equals(AttributeStatus.VALID)) {
                if (!hasItemID)
                {
                    new Exception("Could not find the item id even though it is valid").printStackTrace();
                }
                else
                {
                    statusItemId.setVisible(false);
                }
            }
            else
            {
                statusItemId.setVisible(true);
                if (!hasItemID)
                {
                    // the combobox didn't contain the old selected value, so create a new item for it.
                    MiningAttributeType invalidTarget = MetaDataHelper.createMiningAttributeFrom(itemID);
                    CaseIdItem item = new CaseIdItem(invalidTarget);
                    jItemIDCombo.setEditable(true);
                    jItemIDCombo.setSelectedItem(item);
                    jItemIDCombo.setEditable(false);
                }
            }
        }
    }

    /**
     * Same steps as initItemIDUI, except that index 0 is the existence entry and a null item value
     * is treated as valid with no warning.
     */
    private void initItemValueUI(AssociationBuildNodeType nodeType, List<AttributeType> atts) {
        AttributeType itemValue = nodeType.getItemValue();
        jItemValueCombo.removeAllItems();
        jItemValueCombo.addItem(BuildEditorLrb.get("BUILD_NODE_ITEMVALUE_EXISTENCE"));
        try {
            for (AttributeType ma : atts) {
                if (DatabaseMetadataUtils.isTargetCategoricalDataTypeSupported(_context,ma.getDataType()))
                    jItemValueCombo.addItem(new CaseIdItem(ma));
            }
        } catch (Exception e) {
            // Unlike the item ID case, an error here shows a dialog and returns before any
            // selection is made.
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, "Unexpected Exception");
            return;
        }

        if (itemValue == null) {
            jItemValueCombo.setSelectedIndex(0);
            statusItemValue.setVisible(false);
        } else {
            boolean hasItemValue = false;
            // first find out if our current value exists in the combobox.
            for (int i = 0; i < jItemValueCombo.getItemCount(); i++) {
                Object obj = jItemValueCombo.getItemAt(i);
                if (obj instanceof CaseIdItem) {
                    CaseIdItem itemValueItem = (CaseIdItem)obj;
                    if (itemValue.getName().equals(itemValueItem.item.getName()) &&
                        itemValue.getDataType().equals(itemValueItem.item.getDataType())) {
                        jItemValueCombo.setSelectedIndex(i);
                        hasItemValue = true;
                    }
                }
            }
            // handle error conditions
            if (itemValue.getStatus().equals(AttributeStatus.VALID)) {
                if (!hasItemValue)
                {
                    new Exception("Could not find the item value even though it is valid").printStackTrace();
                }
                else
                {
                    statusItemValue.setVisible(false);
                }
            }
            else
            {
                statusItemValue.setVisible(true);
                if (!hasItemValue)
                {
                    // the combobox didn't contain the old selected value, so create a new item for it.
                    MiningAttributeType invalidTarget = MetaDataHelper.createMiningAttributeFrom(itemValue);
                    CaseIdItem item = new CaseIdItem(invalidTarget);
                    jItemValueCombo.setEditable(true);
                    jItemValueCombo.setSelectedItem(item);
                    jItemValueCombo.setEditable(false);
                }
            }
        }
    }


    /**
     * Commits the working copy to the node. It returns false to keep the dialog open when a
     * pending cell edit cannot be stopped or the transaction fails.
     */
    public boolean doWork() {

        // check cell edit
        if (_jModelsTable.isEditing()) {
            // Stopping the editor commits a name still being typed into the copy. If the editor
            // rejects the value, the dialog is not closed.
            if(!_jModelsTable.getCellEditor().stopCellEditing()) {
                return false;
            }
        }


        // Nothing was edited, so the dialog can close without touching the node or the undo stack.
        if (!isDirty()) {
            return true;
        }

        AbstractBuildNode buildNode = (AbstractBuildNode)getData();
        boolean status = true;

        // if we had renamed models, update our model map
        Map<String, ModelType> renamedModels = new HashMap<String, ModelType>();
        // Renames are found by matching each original model to the copy's model with the same ID.
        // For example, ID 7 named "DT_1" in nodeData and "MY_DT" in the copy adds "MY_DT" → old
        // model to renamedModels.
        List<ModelType> modelsCollection = MetaDataHelper.getModelsCollection(nodeData);
        List<ModelType> changedModels = new ArrayList<ModelType>();
        for (ModelType oldMod : modelsCollection) {
            ModelType newMod = MetaDataHelper.findModelById(nodeDataCopy, oldMod.getId());
            if ((newMod != null) &&
                !(newMod.getName().equals(oldMod.getName()))) {
                    // we renamed the model, so add both the old and the new to our refactor structure
                renamedModels.put(newMod.getName(), oldMod);
                changedModels.add(newMod);
            }
        }

        // A changed target or case ID sets every model in the copy to READY. Otherwise association
        // nodes do so only when their association settings differ, and other nodes set just the
        // renamed models to READY.
        if (!MetaDataHelper.isEqualTargetAndCaseID(nodeData, nodeDataCopy)) {
            MetaDataHelper.setModelsStatus(nodeDataCopy, ModelStatusType.READY);
        } else {
            if (nodeData instanceof AssociationBuildNodeType) {
                // if association rules have been updated then change status of models
                if(!MetaDataHelper.isEqualAssociationSettings(nodeData, nodeDataCopy)) {
                    MetaDataHelper.setModelsStatus(nodeDataCopy, ModelStatusType.READY);
                }
            } else {
                // renamed models need to be rebuilt
                if(!renamedModels.isEmpty()) {
                    MetaDataHelper.setModelsStatus(nodeDataCopy, changedModels, ModelStatusType.READY);
                }
            }
        }
        // put our changes in the undo factory
        try {
            // All changes below are grouped into one command transaction, so a single undo step
            // reverts the whole edit.
            CommandProcessor.getInstance().beginTrans(BuildEditorLrb.get("EDIT_NODE"));
            OdmrSDMUndoFilter ouf =(OdmrSDMUndoFilter)this.getData().getUndoFilter();
            // The undo filter receives the node and the working copy under the "nodetype" key;
            // from this point the copy is the node's new data.
            ouf.prepareUndo(buildNode, getContext(), "nodetype", nodeDataCopy);

            // The map is re-keyed from new name to old name for the child refactoring. From the
            // example above, "MY_DT" → old model becomes "DT_1" → the RefModelType now named
            // "MY_DT".
            if(renamedModels.size() > 0) {
                List<RefModelType> diagramRefModels = MetaDataHelper.getModelsCollection(nodeDataCopy, _context);
                Map<String, RefModelType> newRenamedModels = new HashMap<String, RefModelType>(renamedModels.size());
                for(RefModelType newRefMod : diagramRefModels) {
                    if(renamedModels.containsKey(newRefMod.getName())) {
                        newRenamedModels.put((renamedModels.get(newRefMod.getName())).getName(), newRefMod);
                    }
                }
                diagramNode.refactorChildModelReferences(newRenamedModels, false);
            }
            // Revalidates the node against its edited settings while still inside the transaction.
            buildNode.validateAfterEdit();

            CommandProcessor.getInstance().endTrans();
        } catch (Exception ex) {
                ex.printStackTrace();
                status = false;
                // Any failure in the steps above aborts the whole transaction and reports false.
                CommandProcessor.getInstance().abortTrans();
        }
        return status;
    }

     /**
      * Table model over a list of ModelType rows. Cell values are read from, and written to, the
      * model with the same ID in nodeDataCopy, falling back to the row object itself when reading.
      */
     class ModelsTableModel extends GenericBaseTableModel implements BuildNodeTableModel {

        private List<ModelType> _data;

        /**
         * Model column indices; the view may lack AUTO for association nodes, but these indices do
         * not change.
         */
        public static final int NAME = 0;
        public static final int ALGORITHM = 1;
        public static final int MODEL_CREATED_ON = 2;
        public static final int AUTO = 3;
        public static final int COLUMN_COUNT = 4;

        public ModelsTableModel(List<ModelType> data, String[] columnNames) {
            super();
            _data = data;
            setColumnIdentifiers(columnNames);
            setRowCount(_data.size());
            setColumnCount(COLUMN_COUNT);
        }

        /**
         * get the row indexes of the models with the given names.
         * @param arrayList - list of model names; cannot be null
         * @return array of row indexes of the matching models, empty if none is found.
         */
        public int[] getIndexesOf(List<String> arrayList) {
            Vector<Integer> storeList = new Vector<Integer>();
            // get the indexes of every model name in the given list
            for (String tmplt : arrayList) {
                for (int j = 0; j < _data.size(); j++) {
                    if (_data.get(j).getName().equals(tmplt))
                        storeList.add(j);
                }
            }
            if (storeList.size() == 0) {
                return new int[0];
            }
            int[] ret = new int[storeList.size()];
            for (int i = 0; i < storeList.size(); i++) {
                ret[i] = storeList.get(i);
            }
            return ret;
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            // AUTO is declared Boolean so the table can render and edit it as a check box; the
            // date column is declared as XMLGregorianCalendar and the rest as String.
            if(columnIndex == AUTO)
                return Boolean.class;
            else if(columnIndex == MODEL_CREATED_ON)
                return XMLGregorianCalendar.class;
            else
                return String.class;
        }

        //reload assumes that the data is correct and does not nullify the _data list
        public void reload(List<ModelType> data) {
            // Swaps in a new row list and tells listeners that all data changed.
            _data = data;
            setRowCount(_data.size());
            fireTableDataChanged();
        }

        /**
         * add a new model
         * @param model the model
         * @return the row index of the new model
         */
        public int addModel(ModelType model) {
            // Appends to the row list only. Callers add the model to nodeDataCopy separately,
            // before this call, as the add and duplicate actions do.
            _data.add(model);
            int rowIndex = _data.size() - 1;
            setRowCount(_data.size());
            fireTableRowsInserted(rowIndex, rowIndex);
            return _data.size()-1;
        }

        /**
         * remove specified rows
         * @param removedRows rows to be removed in model index
         */
        public void removeRows(int[] removedRows) {
            // The models are collected before any removal, so shifting indices do not matter. For
            // example, removing {1, 3} from five rows removes row 1, then finds the old row 3 at
            // its new index 2 through indexOf.
            List<ModelType> modelsToRemove = new ArrayList<ModelType>();
            for (int i =0; i< removedRows.length; i++) {
                modelsToRemove.add(_data.get(removedRows[i]));
            }

            for (ModelType model : modelsToRemove) {
                int rowIndex = _data.indexOf(model);
                fireTableRowsDeleted(rowIndex, rowIndex);
                removeModel(rowIndex);
            }
        }

        /**
         * remove the given model
         * @param  index - model index for _data
         */
        public void removeModel(int index) {
            _data.remove(index);
            setRowCount(_data.size());
        }

        @Override
        public String getOriginalModelName(int row){
            String modelName = null;
            // Looks up the model's name in the original nodeData by ID. Models added during this
            // edit return null.
            ModelType newModel = _data.get(row);
            // get the original model to get at its original name
            ModelType oldModel = MetaDataHelper.findModelById(nodeData, newModel.getId());
            if (oldModel != null)
            {
                modelName = oldModel.getName();
            }
            return modelName;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            assert(rowIndex >= 0 && rowIndex < this.getRowCount()) : "row out of bounds!"; // NOTRANS
            assert(columnIndex >= 0 && columnIndex < this.getColumnCount()) : "column out of bounds"; // NOTRANS

            ModelType d = _data.get(rowIndex);
            Object returnValue = null;
            // always get the new model, so we don't have to kill it if they cancel
            ModelType newModel = MetaDataHelper.findModelById(nodeDataCopy, d.getId());
            if ( newModel == null )
                newModel = d;

            switch (columnIndex) {
              case NAME:
                  returnValue = newModel.getName();
                break;
              case ALGORITHM:
                  returnValue = MetaDataHelper.getAlgorithmName(newModel);
                break;
              case MODEL_CREATED_ON:
                  XMLGregorianCalendar cl = newModel.getCreationDate();
                  if(null != cl){
                      // The creation date is shown as text formatted by TimeUtils; a model never
                      // built shows an empty cell.
                      returnValue = TimeUtils.formatDate(cl);
                  }else{
                      returnValue = null;
                  }
                  break;
              case AUTO:
                  // The check box is ticked when the model's input data usage is AUTO.
                  if (newModel.getInputMiningData().getDataUsage().equals(InputMiningDataType.AUTO))
                  returnValue = Boolean.TRUE;
                else
                  returnValue = Boolean.FALSE;
                break;
              default:
                assert(false) : "Out of bounds column";
            }
            return returnValue;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int colIndex) {
            if(colIndex == NAME || colIndex == AUTO)
                return true;
            return false;
        }

        @Override
        public void setValueAt(Object value, int rowIndex, int colIndex) {
            // Unlike getValueAt there is no fallback: a row missing from the copy throws.
            ModelType d = _data.get(rowIndex);
            // Get the model from the copy of the data
            ModelType newModel = MetaDataHelper.findModelById(nodeDataCopy, d.getId());
            if ( newModel == null ) {
                throw new RuntimeException("Model not found in edit cache");
            }
             // The check box drives both data usage and mining usage together, so they are never
             // left out of step.
             if(colIndex == AUTO) {
                 InputMiningData innerData = newModel.getInputMiningData();
                 if (((Boolean)value).equals(Boolean.TRUE)) {
                    innerData.setDataUsage(InputMiningDataType.AUTO);
                    innerData.setMiningUsage(InputMiningDataType.AUTO);
                } else {
                    innerData.setDataUsage(InputMiningDataType.MANUAL);
                    innerData.setMiningUsage(InputMiningDataType.MANUAL);
                }
            } else if(colIndex == NAME) {
                newModel.setName((String)value);
             }
            setIsDirty(true);
        }

        /**
         * Returns the live row list, which the panel uses to map model rows to model IDs.
         */
        public List<ModelType> getDataList() {
            return _data;
        }
    }

    /**
     * Remove and duplicate need at least one selected row.
     */
    private void handleModelSelectionChanged(ListSelectionModel lsModel) {
        _removeBtn.setEnabled(!lsModel.isSelectionEmpty());
        _duplicateBtn.setEnabled(!lsModel.isSelectionEmpty());
    }

    /**
     * Combo entry for a target candidate. It holds a new AttributeType built from the mining
     * attribute's alias, data type, name and status, and displays the attribute name.
     */
    class TargetItem {
        AttributeType item = new AttributeType();

        TargetItem(MiningAttributeType mta) {
            item.setAlias(mta.getAlias());
            item.setDataType(mta.getDataType());
            item.setName(mta.getName());
            // The status is converted through its string value, because the mining attribute and
            // AttributeType use different status enums.
            item.setStatus(AttributeStatus.fromValue(mta.getStatus().value()));
        }

        @Override
        public String toString() {
            return item.getName();
        }
    }

    /**
     * Combo entry used for the case ID, item ID and item value combos. It copies the same four
     * fields from an AttributeType, shows the name, and defines no equals, so lookups compare name
     * and data type explicitly.
     */
    class CaseIdItem {
        AttributeType item = new AttributeType();

        CaseIdItem(AttributeType att) {
            item.setAlias(att.getAlias());
            item.setDataType(att.getDataType());
            item.setName(att.getName());
            item.setStatus(AttributeStatus.fromValue(att.getStatus().value()));
        }

        @Override
        public String toString() {
            return item.getName();
        }
    }

    /**
     * Also called by the table model whenever a cell is edited.
     */
    public void setIsDirty(boolean value) {
      _dirty = value;
    }

    public boolean isDirty() {
      return _dirty;
    }

    /**
     * Runs the add-model dialog and keeps the created model for the caller. getNewModel is null
     * unless the dialog closed after a successful doWork.
     */
    class NewModelDialog {
        protected JEWTDialog _dlg;
        protected String wizName = "addModel"; // NOTRANS

        private ModelType newModel;


        public ModelType getNewModel() {
            return newModel;
        }


        public NewModelDialog() {
            super();
        }

        /**
         * Builds the dialog around a NewModelPanel. It passes the in-memory model names of the
         * workflow together with those in the working copy, so the panel sees the models added
         * during this edit.
         */
        protected JEWTDialog buildDialog(Context context, AbstractBuildNode diagramNode) {
            WorkflowModel workflowModel = null;
            try {
                workflowModel = WorkflowUtils.getWorkflowModel((WorkflowNode)getContext().getNode());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Collection<String> allWorflowModels = WorkflowUtils.getInMemoryModelNames(workflowModel, nodeDataCopy);
            NewModelPanel panel = new NewModelPanel(context, diagramNode, allWorflowModels);

            IdeMainWindow mainWin = Ide.getMainWindow();
            JEWTDialog dlg = new JEWTDialog(mainWin, wizName, 7);
            dlg.setContent(panel);
            String dialogTitle = BuildEditorLrb.get("NEW_MODEL_DIALOG_TITLE"); // NOTRANS
            dlg.setTitle(dialogTitle);
            return dlg;
        }

        public boolean invoke(Context context, AbstractBuildNode diagramNode) {
            boolean ok = false;
            try {
                JEWTDialog dlg = buildDialog(context, diagramNode);
                dlg.setResizable(true);
                final NewModelPanel panel = (NewModelPanel)dlg.getContent();
                // Closing with OK calls the panel's doWork. A false result throws a veto, which
                // keeps the dialog open; a true result stores the panel's new model.
                dlg.addVetoableChangeListener(new VetoableChangeListener() {
                      public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
                        String prop = evt.getPropertyName();
                        Object value = evt.getNewValue();

                        if (prop.equals("closed")) { // NOTRANS
                          if (Boolean.TRUE.equals(value)) {
                            if (!panel.doWork())
                              throw new PropertyVetoException("panel", evt);
                              else{
                                  newModel = panel.getNewModel();
                              }
                          }
                        }
                      }
                    });

                _dlg = dlg;
                if (dlg != null) {
                  // runDialog's result is returned as ok. An exception while building or running
                  // the dialog is shown in an error dialog, and ok stays false.
                  ok = WizardLauncher.runDialog(dlg);
                }
            } catch (Exception e) {
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, BuildEditorLrb.get("DATA_USAGE_DIALOG_FAIL_TITLE"),
                                                    BuildEditorLrb.get("DATA_USAGE_DIALOG_FAIL_MSG"), null);
            } finally {
              if (!ok) {
                // Runs whenever the dialog did not end with OK; cancel has an empty body in this
                // class.
                cancel();
              }
            }
            return ok;
        }

        protected void cancel() {
        }
    }
}
