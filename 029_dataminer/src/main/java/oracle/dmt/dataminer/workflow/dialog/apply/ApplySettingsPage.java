/*
 * Builds the output-settings page of the apply wizard and copies the user's choices back into the
 * ApplyWizardModel. initUI reads the model from the traversable context and shows only the Most
 * Likely, Top N and Specific groups whose parameter objects the model holds, filling their
 * controls from those objects. Checkbox handlers keep each group consistent: clearing a group box
 * clears its sub-options, and checking a sub-option checks the group box. doValidation runs when
 * the user leaves the page: it nulls the parameters of unchecked groups, writes field values into
 * the rest, validates them and ends in validateAndWriteToState, which runs ValidateWriteThread
 * under a progress dialog. The nested SpecificTableModel lists the specific parameter's values
 * beside a checkbox column, and doValidation reads the checked rows from it, so initUI must have
 * built that model before the Specific box can be checked.
 */
package oracle.dmt.dataminer.workflow.dialog.apply;

import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.dataminer.ValidationException;
import oracle.dmt.dataminer.controls.NiceTableWithToolbar;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.wizard.group.GroupLrb;
import oracle.dmt.dataminer.workflow.model.ApplyNode;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Ide;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.panels.TraversableContext;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.ui.ControlBar;

/**
 * Provides a UI for the user to select the desired output settings
 * when building the Apply workflow.
 * 
 */
public class ApplySettingsPage extends ApplyWizardPage
                               implements DataminerGUIPanel
{
  /**
   * Taken from the traversable context on every initUI call; its parameter objects decide which
   * groups are shown and which fields are filled.
   */
  private ApplyWizardModel _wizModel;
  /**
   * Created by initUI only when the model has a specific parameter; doValidation reads the checked
   * rows and the dirty flag from it.
   */
  private SpecificTableModel _models;
  /**
   * Table and toolbar placed in componentWithTitlebar; stays null unless initUI finds one of the
   * three specific parameter types.
   */
  private NiceTableWithToolbar _tableWithToolbar;
  
  /** Creates a new instance of ApplySettingsPage */
  public ApplySettingsPage()
  {
    super();
    // Components must exist before initRes runs, because initRes sets texts and tooltips on these
    // fields.
    initComponents();
    initRes();
  }

  /**
   * Initializes the UI for the page.
   */
  public void initUI()
  {
    // The model is fetched again on each call, so the page reflects the wizard state at the moment
    // it is shown rather than at construction.
    _wizModel = getModel(getTraversableContext());

    // The Most Likely box starts checked only while the model still holds this parameter;
    // doValidation sets it to null when the box is unchecked, so a later visit shows the earlier
    // choice.
    ApplyNode.Parameters mostLikelyParam = _wizModel.getMostLikelyParam();
    jMostLikelyCheckBox.setSelected(mostLikelyParam != null);

    ApplyNode.Parameters mostLikelyScoringParam = _wizModel.getMostLikelyScoringParam();
    // Only visibility is set here; the scoring box's checked state is left as it was.
    jRuleCheckBox.setVisible(mostLikelyScoringParam != null);

    ApplyNode.Parameters mostLikelyBoundsParam = _wizModel.getMostLikelyBoundsParam();
    // The bounds checkbox, its confidence label and its field are always shown or hidden together.
    if (mostLikelyBoundsParam == null)
    {
      jBoundsCheckBox.setVisible(false);
      jConfidenceLabel.setVisible(false);
      jConfidenceField.setVisible(false);
    }
    else
    {
      jBoundsCheckBox.setVisible(true);
      jConfidenceLabel.setVisible(true);
      jConfidenceField.setVisible(true);
      
      // The confidence is stored as a fraction and shown as a percentage, so a stored 0.95 appears
      // as 95 in the field; doValidation divides by 100 to store it again. The cast requires the
      // bounds parameter to be a DefaultPredictionBounds.
      Double v = 
        ((ApplyNode.DefaultPredictionBounds)mostLikelyBoundsParam).getConfidence();
      
      ((NumberTextField)jConfidenceField).setSigned(false);
      ((NumberTextField)jConfidenceField).setDataType(Double.class);
      ((NumberTextField)jConfidenceField).setNumber(v * 100D);
    }

    // The parameters panel appears if either sub-option is offered; with neither, only the bare
    // Most Likely box remains.
    jMostLikelyParamsPanel.setVisible((mostLikelyScoringParam != null) || 
                     (mostLikelyBoundsParam != null));
    
    
    
    // Without a Top N parameter the Top N box and its panel are hidden and the combo and cutoff
    // field are not filled.
    ApplyNode.Parameters topNParam = _wizModel.getTopNParam();
    if (topNParam == null)
    {
      jTopNCheckBox.setVisible(false);
      jTopNParamsPanel.setVisible(false);
    }
    else
    {
      jTopNCheckBox.setVisible(true);
      jTopNParamsPanel.setVisible(true);
    

      BigInteger topN = null;
      // maxN of -1 makes the loop below add no choices when the parameter is none of the three
      // handled types.
      int maxN = -1;
      Double cutoff  = null;
      
      if (topNParam instanceof ApplyNode.PredictionSet)
      {
        // Count the number of models with no cost matrix
        int countZeroCost = 0;
        // A model counts as cost-free when the parent ApplyNode has no cost for it; only the count
        // is used, to decide below whether a cutoff can be offered.
        for (RefModelType model: _wizModel.getSelectedModels())
        {
          if (!ApplyNode.doesModelCostExist((ApplyNode)_wizModel.getParent().getData(), model))
            countZeroCost++;
        }
        
        topN = ((ApplyNode.PredictionSet)topNParam).getTopN();
        maxN = ((ApplyNode.PredictionSet)topNParam).getMaxN();
        cutoff = ((ApplyNode.PredictionSet)topNParam).getCutOff();
        
        // The cutoff is hidden only when several models are selected and at least one has a cost.
        // For example, 3 models with 1 cost-free gives 3 > 1, so it is hidden; 3 cost-free models
        // gives 3 > 3 false, so it is shown; a single model always shows it.
        if ((_wizModel.getSelectedModels().size() > 1) && 
            (_wizModel.getSelectedModels().size() > countZeroCost))
        {
          // Not single model, and some models have a cost.  
          // So don't show cutoff
          jUseCutOffCheckBox.setVisible(false);
          jCutOffLabel.setVisible(false);
          jCutOffField.setVisible(false);
        }
        else
        {
          jUseCutOffCheckBox.setVisible(true);
          jCutOffLabel.setVisible(true);
          jCutOffField.setVisible(true);
          
          // compareTo returning 0 means the cost type equals "Model"; only then does the field
          // show the cost cutoff instead of the probability cutoff.
          if (((ApplyNode.PredictionSet)topNParam).getUseCostType()
             .compareTo("Model") == 0)
          {
            // Single model, with Cost matrix.  Allow cutoff, and have cutoff be cost
            cutoff = ((ApplyNode.PredictionSet)topNParam).getCostCutOff();

            String text = DialogsLrb.get("APPLY_OUTPUT_COST_VALUE");
            // The label text, its accessible name and the field tooltip are changed together, so a
            // screen reader and the hover text describe the same value the field now holds.
            ResourceUtils.resLabel(jCutOffLabel, jCutOffField, text);
            jCutOffLabel.getAccessibleContext().setAccessibleName(text);
            jCutOffField.setToolTipText(DialogsLrb.get("APPLY_OUTPUT_COST_VALUE_TIP"));
          }
          else
          {
            // Single model, no Cost matrix. Allow cutoff, and have cutoff be probability
            cutoff = ((ApplyNode.PredictionSet)topNParam).getCutOff();

            // Same rebinding as the cost branch, but with the probability texts, so a label left
            // over from an earlier visit is reset.
            String text = DialogsLrb.get("APPLY_OUTPUT_PROB_VALUE");
            ResourceUtils.resLabel(jCutOffLabel, jCutOffField, text);
            jCutOffLabel.getAccessibleContext().setAccessibleName(text);
            jCutOffField.setToolTipText(DialogsLrb.get("APPLY_OUTPUT_PROB_VALUE_TIP"));
          }
        }
      }
      else if (topNParam instanceof ApplyNode.ClusterSet)
      {
        // Cluster sets read no cost information; the cutoff label keeps the text initRes gave it.
        topN = ((ApplyNode.ClusterSet)topNParam).getTopN();
        maxN = ((ApplyNode.ClusterSet)topNParam).getMaxN();
        cutoff = ((ApplyNode.ClusterSet)topNParam).getCutOff();
      }
      else if (topNParam instanceof ApplyNode.FeatureSet)
      {
        // Feature sets are read the same way as cluster sets.
        topN = ((ApplyNode.FeatureSet)topNParam).getTopN();
        maxN = ((ApplyNode.FeatureSet)topNParam).getMaxN();
        cutoff = ((ApplyNode.FeatureSet)topNParam).getCutOff();
      }

      // The choices are the strings "1" to maxN, so maxN 3 gives "1", "2" and "3"; strings are
      // used so topN.toString() matches an entry and doValidation can parse the choice back into a
      // BigInteger.
      DefaultComboBoxModel topNListModel = new DefaultComboBoxModel();
      int i = 1;
      while (i <= maxN)
      {
        topNListModel.addElement(i+"");
        i++;
      }
      // Replacing the model discards the placeholder items set in initComponents.
      jBestNComboBox.setModel(topNListModel);
      // The combo is not editable, so if topN lies outside 1 to maxN the selection stays on the
      // first entry that the new model picked.
      jBestNComboBox.setSelectedItem(topN.toString());

      ((NumberTextField)jCutOffField).setDataType(Double.class);
      ((NumberTextField)jCutOffField).setSigned(false);
      ((NumberTextField)jCutOffField).setNumber(cutoff);
    }

    
    
    
    
    // When the model has no specific parameter, the filler label takes the bottom row so the page
    // keeps its vertical layout.
    ApplyNode.Parameters specificParam = _wizModel.getSpecificParam();
    if (specificParam == null)
    {
      jSpecificCheckBox.setVisible(false);
      jSpecificParamsPanel.setVisible(false);
      jFillerLabel.setVisible(true);
    }
    else
    {
      jSpecificCheckBox.setVisible(true);
      jSpecificParamsPanel.setVisible(true);
      jFillerLabel.setVisible(false);
      
      // A new table model is built on each visit, so every row starts unchecked and the dirty flag
      // starts false.
      _models = new SpecificTableModel(_wizModel);

      ControlBar controlBar = new ControlBar();
      
      // Column headers and the toolbar label come from the same resource key, so the table and its
      // caption name the same kind of value.
      if (specificParam instanceof ApplyNode.PredictionProbability)
      {
        _tableWithToolbar =
          new NiceTableWithToolbar(componentWithTitlebar, controlBar, SpecificTableModel._targetColumnNames, _models);
        _tableWithToolbar.getCompToolbar().setLabel(new JLabel(DialogsLrb.get("PAGE_OUTPUT_TARGET_COL")));
      }
      else if (specificParam instanceof ApplyNode.ClusterProbability)
      {
        _tableWithToolbar =
          new NiceTableWithToolbar(componentWithTitlebar, controlBar, SpecificTableModel._clusterColumnNames, _models);
        _tableWithToolbar.getCompToolbar().setLabel(new JLabel(DialogsLrb.get("PAGE_OUTPUT_CLUSTER_COL")));
      }
      else if (specificParam instanceof ApplyNode.FeatureValue)
      {
        _tableWithToolbar =
          new NiceTableWithToolbar(componentWithTitlebar, controlBar, SpecificTableModel._featureColumnNames, _models);
        _tableWithToolbar.getCompToolbar().setLabel(new JLabel(DialogsLrb.get("PAGE_OUTPUT_FEATURE_COL")));
      }
      
      // Configure the columns of the table
      // Configure the select column
      TableColumn selectColumn =
        _tableWithToolbar.getNiceTable().getColumnModel().getColumn(SpecificTableModel.SELECT_COLUMN);
      // The checkbox column is fixed at 15 pixels so that only the name column takes extra width.
      selectColumn.setMaxWidth(15);
      selectColumn.setResizable(false);
      
      // Configure the Name column
      TableColumn nameColumn =
      _tableWithToolbar.getNiceTable().getColumnModel().getColumn(SpecificTableModel.NAME_COLUMN);
      nameColumn.setPreferredWidth(100);

      
      // Rows are sorted on the name column; SpecificTableModel itself keeps rows in vector order.
      _tableWithToolbar.getNiceTable().setSortColumn(SpecificTableModel.NAME_COLUMN, true);
      _tableWithToolbar.getNiceTable().getSelectionModel().addListSelectionListener(
        new ListSelectionListener() 
        {
          public void valueChanged(ListSelectionEvent e) 
          {
            // Selection events sent while the selection is still changing are dropped, so the
            // handler runs once for each finished change.
            if (e.getValueIsAdjusting()) {
              return;
            }
            handleModelSelectionChanged();
          }
        });
    }
    // The description pane is hidden on every visit, whatever the model holds.
    jDescScrollPane.setVisible(false);
  }
  
  private void handleModelSelectionChanged()
  {
  }

  /**
   * Each localized text is mapped to the component that shows it and applied in one call; tooltips
   * are set directly because the map carries only display texts.
   */
  public void initRes()
  {
    // The map is keyed by text, so every text here must differ; a second put with the same text
    // would replace the first component.
    HashMap textMap = new HashMap();

    textMap.put(DialogsLrb.get("PAGE_OUTPUT_MOST_LIKELY_OPTION"), jMostLikelyCheckBox);
    textMap.put(DialogsLrb.get("PAGE_OUTPUT_MOST_LIKELY_SCORING"), jRuleCheckBox);
    textMap.put(DialogsLrb.get("PAGE_OUTPUT_MOST_LIKELY_BOUNDS"), jBoundsCheckBox);
    textMap.put(DialogsLrb.get("PAGE_OUTPUT_MOST_LIKELY_BOUNDS_CONFIDENCE"), jConfidenceLabel);
    jConfidenceField.setToolTipText(DialogsLrb.get("PAGE_OUTPUT_MOST_LIKELY_BOUNDS_CONFIDENCE_TIP"));
    
    textMap.put(DialogsLrb.get("PAGE_OUTPUT_TOPN_OPTION"), jTopNCheckBox);
    textMap.put(DialogsLrb.get("PAGE_OUTPUT_TOPN_USE_N"), jUseBestNCheckBox);
    textMap.put(DialogsLrb.get("PAGE_OUTPUT_TOPN_N_VALUE"), jTopNLabel);
    textMap.put(DialogsLrb.get("PAGE_OUTPUT_TOPN_USE_CUTOFF"), jUseCutOffCheckBox);
    textMap.put(DialogsLrb.get("PAGE_OUTPUT_TOPN_CUTOFF_VALUE"), jCutOffLabel);
    jCutOffField.setToolTipText(DialogsLrb.get("PAGE_OUTPUT_TOPN_CUTOFF_VALUE_TIP"));

    textMap.put(DialogsLrb.get("PAGE_OUTPUT_SPEC_OPTION"), jSpecificCheckBox);

    UIResourceHelper.setComponentText(textMap);
  }

  /** This method is called from within the constructor to
   * initialize the form.
   * WARNING: Do NOT modify this code. The content of this method is
   * always regenerated by the Form Editor.
   */
  private void initComponents()//GEN-BEGIN:initComponents
  {
    java.awt.GridBagConstraints gridBagConstraints;

    jDescScrollPane = new javax.swing.JScrollPane();
    jMostLikelyCheckBox = new javax.swing.JCheckBox();
    jMostLikelyParamsPanel = new javax.swing.JPanel();
    jRuleCheckBox = new javax.swing.JCheckBox();
    jBoundsCheckBox = new javax.swing.JCheckBox();
    jPanel1 = new javax.swing.JPanel();
    jConfidenceLabel = new javax.swing.JLabel();
    jConfidenceField = new NumberTextField();
    jFillerLabel2 = new javax.swing.JLabel();
    jTopNCheckBox = new javax.swing.JCheckBox();
    jTopNParamsPanel = new javax.swing.JPanel();
    jUseBestNCheckBox = new javax.swing.JCheckBox();
    jPanel2 = new javax.swing.JPanel();
    jTopNLabel = new javax.swing.JLabel();
    jBestNComboBox = new javax.swing.JComboBox();
    jUseCutOffCheckBox = new javax.swing.JCheckBox();
    jPanel3 = new javax.swing.JPanel();
    jCutOffLabel = new javax.swing.JLabel();
    jCutOffField = new NumberTextField();
    jFillerLabel1 = new javax.swing.JLabel();
    jSpecificCheckBox = new javax.swing.JCheckBox();
    jSpecificParamsPanel = new javax.swing.JPanel();
    transparentPanel1 = new oracle.javatools.ui.TransparentPanel();
    componentWithTitlebar = new oracle.javatools.ui.ComponentWithTitlebar();
    jFillerLabel = new javax.swing.JLabel();

    // The page uses rows 0 to 7: the description, then the box and parameters panel for each of
    // the three groups, and a filler label last.
    setLayout(new java.awt.GridBagLayout());

    jDescScrollPane.setBorder(null);
    jDescScrollPane.setMinimumSize(new java.awt.Dimension(400, 30));
    jDescScrollPane.setName("jDescScrollPane");
    jDescScrollPane.setPreferredSize(new java.awt.Dimension(600, 30));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.weightx = 0.5;
    add(jDescScrollPane, gridBagConstraints);

    // These English texts are placeholders only; initRes replaces them with localized texts when
    // the page is constructed.
    jMostLikelyCheckBox.setText("Most Likely");
    jMostLikelyCheckBox.setName("jMostLikelyCheckBox");
    // Each checkbox forwards its action event to a handler below, which keeps the group box and
    // its sub-options in step.
    jMostLikelyCheckBox.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jMostLikelyCheckBoxActionPerformed(evt);
      }
    });

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new java.awt.Insets(15, 0, 0, 0);
    add(jMostLikelyCheckBox, gridBagConstraints);

    // Inside the panel, row 0 holds the scoring box, row 1 the bounds box, row 2 the confidence
    // row and row 3 a filler that takes spare space.
    jMostLikelyParamsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Parameters"));
    jMostLikelyParamsPanel.setName("jMostLikelyParamsPanel");
    jMostLikelyParamsPanel.setLayout(new java.awt.GridBagLayout());

    jRuleCheckBox.setText("Scoring Node (for decision tree only)");
    jRuleCheckBox.setName("jRuleCheckBox");
    jRuleCheckBox.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jRuleCheckBoxActionPerformed(evt);
      }
    });

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(6, 10, 0, 0);
    jMostLikelyParamsPanel.add(jRuleCheckBox, gridBagConstraints);

    jBoundsCheckBox.setText("Prediction Bounds (for GLM only)");
    jBoundsCheckBox.setName("jBoundsCheckBox");
    jBoundsCheckBox.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jBoundsCheckBoxActionPerformed(evt);
      }
    });

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(6, 10, 6, 0);
    jMostLikelyParamsPanel.add(jBoundsCheckBox, gridBagConstraints);

    jPanel1.setName("jPanel1");
    jPanel1.setLayout(new java.awt.GridBagLayout());

    jConfidenceLabel.setLabelFor(jConfidenceField);
    jConfidenceLabel.setText("Confidence (%):");
    jConfidenceLabel.setName("jConfidenceLabel");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    jPanel1.add(jConfidenceLabel, gridBagConstraints);

    jConfidenceField.setName("jConfidenceField");
    jConfidenceField.setPreferredSize(new java.awt.Dimension(50, 20));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(0, 8, 0, 0);
    // Without gridx the field takes the next cell after the label on the same row of jPanel1.
    jPanel1.add(jConfidenceField, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(0, 20, 6, 0);
    jMostLikelyParamsPanel.add(jPanel1, gridBagConstraints);

    jFillerLabel2.setName("jFillerLabel2");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.weighty = 0.5;
    jMostLikelyParamsPanel.add(jFillerLabel2, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(6, 16, 0, 6);
    add(jMostLikelyParamsPanel, gridBagConstraints);

    jTopNCheckBox.setText("Top N");
    jTopNCheckBox.setName("jTopNCheckBox");
    jTopNCheckBox.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jTopNCheckBoxActionPerformed(evt);
      }
    });

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new java.awt.Insets(15, 0, 0, 0);
    add(jTopNCheckBox, gridBagConstraints);

    jTopNParamsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Parameters"));
    jTopNParamsPanel.setName("jTopNParamsPanel");
    jTopNParamsPanel.setLayout(new java.awt.GridBagLayout());

    jUseBestNCheckBox.setText("Use Best N");
    jUseBestNCheckBox.setName("jUseBestNCheckBox");
    jUseBestNCheckBox.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jUseBestNCheckBoxActionPerformed(evt);
      }
    });

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(8, 10, 6, 10);
    jTopNParamsPanel.add(jUseBestNCheckBox, gridBagConstraints);

    jPanel2.setName("jPanel2");
    jPanel2.setLayout(new java.awt.GridBagLayout());

    jTopNLabel.setLabelFor(jBestNComboBox);
    jTopNLabel.setText("N Value:");
    jTopNLabel.setName("jTopNLabel");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    jPanel2.add(jTopNLabel, gridBagConstraints);

    // Placeholder items are shown only until initUI installs the list of 1 to maxN.
    jBestNComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
    jBestNComboBox.setName("jBestNComboBox");
    jBestNComboBox.setPreferredSize(new java.awt.Dimension(70, 20));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(0, 8, 0, 0);
    jPanel2.add(jBestNComboBox, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(0, 20, 6, 10);
    jTopNParamsPanel.add(jPanel2, gridBagConstraints);

    jUseCutOffCheckBox.setText("Use CutOff");
    jUseCutOffCheckBox.setName("jUseCutOffCheckBox");
    jUseCutOffCheckBox.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jUseCutOffCheckBoxActionPerformed(evt);
      }
    });

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(0, 10, 6, 10);
    jTopNParamsPanel.add(jUseCutOffCheckBox, gridBagConstraints);

    jPanel3.setName("jPanel3");
    jPanel3.setLayout(new java.awt.GridBagLayout());

    jCutOffLabel.setLabelFor(jCutOffField);
    jCutOffLabel.setText("Prob Value:");
    jCutOffLabel.setName("jCutOffLabel");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    jPanel3.add(jCutOffLabel, gridBagConstraints);

    jCutOffField.setName("jCutOffField");
    jCutOffField.setPreferredSize(new java.awt.Dimension(50, 20));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(0, 8, 0, 0);
    jPanel3.add(jCutOffField, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(0, 20, 6, 10);
    jTopNParamsPanel.add(jPanel3, gridBagConstraints);

    jFillerLabel1.setName("jFillerLabel1");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.weighty = 0.5;
    // The filler spans three columns and takes all spare space, keeping the Top N controls pinned
    // to the top left.
    jTopNParamsPanel.add(jFillerLabel1, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.2;
    gridBagConstraints.insets = new java.awt.Insets(6, 16, 0, 6);
    add(jTopNParamsPanel, gridBagConstraints);

    jSpecificCheckBox.setText("Specific");
    jSpecificCheckBox.setName("jSpecificCheckBox");
    jSpecificCheckBox.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jSpecificCheckBoxActionPerformed(evt);
      }
    });

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new java.awt.Insets(15, 0, 0, 0);
    add(jSpecificCheckBox, gridBagConstraints);

    jSpecificParamsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Parameters"));
    jSpecificParamsPanel.setName("jSpecificParamsPanel");
    transparentPanel1.setName("transparentPanel1");
    componentWithTitlebar.setName("componentWithTitlebar");
    javax.swing.GroupLayout transparentPanel1Layout = new javax.swing.GroupLayout(transparentPanel1);
    transparentPanel1.setLayout(transparentPanel1Layout);
    // The titlebar component fills transparentPanel1, with a preferred width of 484 and a height
    // of 28, and grows without limit.
    transparentPanel1Layout.setHorizontalGroup(
      transparentPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addComponent(componentWithTitlebar, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 484, Short.MAX_VALUE)
    );
    transparentPanel1Layout.setVerticalGroup(
      transparentPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addComponent(componentWithTitlebar, javax.swing.GroupLayout.DEFAULT_SIZE, 28, Short.MAX_VALUE)
    );

    // The transparent panel fills the titled Specific panel, leaving the default container gap on
    // each side.
    javax.swing.GroupLayout jSpecificParamsPanelLayout = new javax.swing.GroupLayout(jSpecificParamsPanel);
    jSpecificParamsPanel.setLayout(jSpecificParamsPanelLayout);
    jSpecificParamsPanelLayout.setHorizontalGroup(
      jSpecificParamsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jSpecificParamsPanelLayout.createSequentialGroup()
        .addContainerGap()
        .addComponent(transparentPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addContainerGap())
    );
    jSpecificParamsPanelLayout.setVerticalGroup(
      jSpecificParamsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jSpecificParamsPanelLayout.createSequentialGroup()
        .addContainerGap()
        .addComponent(transparentPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addContainerGap())
    );
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 6;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.weighty = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(6, 16, 6, 6);
    // Both this panel and the filler in row 7 have weighty 0.5; initUI shows only one of them, so
    // the visible one takes the spare height.
    add(jSpecificParamsPanel, gridBagConstraints);

    jFillerLabel.setName("jFillerLabel");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 7;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.weighty = 0.5;
    add(jFillerLabel, gridBagConstraints);

  }//GEN-END:initComponents

  /**
   * Unchecking Most Likely clears both sub-options, while checking it selects none. setSelected
   * sends no action event, so this cannot set off the sub-option handlers.
   */
  private void jMostLikelyCheckBoxActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jMostLikelyCheckBoxActionPerformed
    {//GEN-HEADEREND:event_jMostLikelyCheckBoxActionPerformed
      // Process the event for Enabling/disabling dependent components
      boolean val = jMostLikelyCheckBox.isSelected();
      if (!val)
      {
        jRuleCheckBox.setSelected(val);
        jBoundsCheckBox.setSelected(val);
      }
    }//GEN-LAST:event_jMostLikelyCheckBoxActionPerformed

  /**
   * Same rule as Most Likely, applied to the Best N and CutOff options.
   */
  private void jTopNCheckBoxActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jTopNCheckBoxActionPerformed
    {//GEN-HEADEREND:event_jTopNCheckBoxActionPerformed
      // Process the event for Enabling/disabling dependent components
      boolean val = jTopNCheckBox.isSelected();
      if (!val)
      {
        jUseBestNCheckBox.setSelected(val);
        jUseCutOffCheckBox.setSelected(val);
      }
    }//GEN-LAST:event_jTopNCheckBoxActionPerformed

  private void jSpecificCheckBoxActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jSpecificCheckBoxActionPerformed
    {//GEN-HEADEREND:event_jSpecificCheckBoxActionPerformed
    }//GEN-LAST:event_jSpecificCheckBoxActionPerformed

  /**
   * Most Likely ends up checked if either sub-option is checked: with scoring cleared and bounds
   * checked it stays checked, and with both cleared it is cleared.
   */
  private void jRuleCheckBoxActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jRuleCheckBoxActionPerformed
    {//GEN-HEADEREND:event_jRuleCheckBoxActionPerformed
      // Process the event for Enabling/disabling dependent components
      boolean val = jRuleCheckBox.isSelected();
      boolean other = jBoundsCheckBox.isSelected();
      val = (val) ? val : other;
      jMostLikelyCheckBox.setSelected(val);
    }//GEN-LAST:event_jRuleCheckBoxActionPerformed

  /**
   * Mirror of the scoring handler, so the group state always equals scoring OR bounds.
   */
  private void jBoundsCheckBoxActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jBoundsCheckBoxActionPerformed
    {//GEN-HEADEREND:event_jBoundsCheckBoxActionPerformed
      // Process the event for Enabling/disabling dependent components
      boolean val = jBoundsCheckBox.isSelected();
      boolean other = jRuleCheckBox.isSelected();
      val = (val) ? val : other;
      jMostLikelyCheckBox.setSelected(val);
    }//GEN-LAST:event_jBoundsCheckBoxActionPerformed

  /**
   * Top N ends up checked if either CutOff or Best N is checked; for example, clearing CutOff
   * while Best N stays checked keeps Top N checked.
   */
  private void jUseCutOffCheckBoxActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jUseCutOffCheckBoxActionPerformed
    {//GEN-HEADEREND:event_jUseCutOffCheckBoxActionPerformed
      // Process the event for Enabling/disabling dependent components
      boolean val = jUseCutOffCheckBox.isSelected();
      boolean other = jUseBestNCheckBox.isSelected();
      val = (val) ? val : other;
      jTopNCheckBox.setSelected(val);
    }//GEN-LAST:event_jUseCutOffCheckBoxActionPerformed

  /**
   * Mirror of the CutOff handler, so Top N follows Best N OR CutOff.
   */
  private void jUseBestNCheckBoxActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jUseBestNCheckBoxActionPerformed
    {//GEN-HEADEREND:event_jUseBestNCheckBoxActionPerformed
      // Process the event for Enabling/disabling dependent components
      boolean val = jUseBestNCheckBox.isSelected();
      boolean other = jUseCutOffCheckBox.isSelected();
      val = (val) ? val : other;
      jTopNCheckBox.setSelected(val);

    }//GEN-LAST:event_jUseBestNCheckBoxActionPerformed
    
  /**
   * Fixed key naming this page's dirty state.
   */
  public String getPageDirtyKey()
  {
    return "outputDirty";
  }

  /**
   * Handles the validation operations related to this page.
   * @param context The traversable context of the page.
   * @return Returns true if validation passes, false otherwise.
   */
  protected boolean doValidation(TraversableContext context)
  {
    ApplyWizardModel model = getModel(context);
    
    // For direction 2 the method returns true at once, so nothing on the page is checked or
    // written into the model.
    if (context.getDirection() == 2)
    {
      // go back will be fine
      return true;
    }
    
    // At least one of the three groups must be checked; otherwise an error dialog appears and the
    // page does not advance.
    if ((!jMostLikelyCheckBox.isSelected()) && 
        (!jTopNCheckBox.isSelected()) &&
        (!jSpecificCheckBox.isSelected()) )
    {
      // Nothing is selected, so post error.
      MessageDialog.error(Ide.getMainWindow(), DialogsLrb.get("APPLY_OPTION_NONE_ERROR"), 
                            DialogsLrb.get("ERROR_TITLE"), null);
      return false;
    }

    // Clearing a parameter to null removes that output from the model, and initUI reads that null
    // on a later visit.
    if (!jMostLikelyCheckBox.isSelected())
    {
      model.setMostLikelyParam(null);
    }
    
    // Scoring and bounds are cleared independently, so one can remain while the other is dropped.
    if (!jRuleCheckBox.isSelected())
    {
      model.setMostLikelyScoringParam(null);
    }
    if (!jBoundsCheckBox.isSelected())
    {
      model.setMostLikelyBoundsParam(null);
    }
    else
    {
      // This is null if the field is empty, and then the stored confidence is kept as it was.
      Double conf = 
        (Double)((NumberTextField)jConfidenceField).getNumber();
      // The cast requires the bounds parameter to be a DefaultPredictionBounds, the same type
      // initUI reads.
      ApplyNode.DefaultPredictionBounds bounds = 
        (ApplyNode.DefaultPredictionBounds)model.getMostLikelyBoundsParam();
      
      // The percentage is turned back into a fraction; an entry of 90 stores 0.9.
      if (conf != null)
        bounds.setConfidence(new Double(conf/100D));
      
      try
      {
        // A failed check shows the exception's localized message and keeps the user on the page;
        // the new confidence has already been stored by then.
        bounds.validate();    
      }
      catch (ValidationException e)
      {
        MessageDialog.error(Ide.getMainWindow(), e.getLocalizedMessage(), 
                            DialogsLrb.get("ERROR_TITLE"), null);
        
        return false;
      }
      
      
    }

    // Topn
    if (!jTopNCheckBox.isSelected())
    {
      // Unchecking Top N drops the whole parameter, including any N or cutoff set earlier.
      model.setTopNParam(null);
    }
    else
    {
      // topNValueS stays null unless Best N is checked; in that case setTopN is skipped, so the
      // stored N is kept.
      String topNValueS = null;
      
      boolean useTopN = jUseBestNCheckBox.isSelected();
      if (useTopN)
      {
        topNValueS = (String)jBestNComboBox.getSelectedItem();
      }
      
      Double cutoff  = null;
      boolean useCutoff = jUseCutOffCheckBox.isSelected();
      if (useCutoff)
      {
        cutoff = (Double)((NumberTextField)jCutOffField).getNumber();
      }
      
      // The cast requires the Top N parameter to be a DefaultPredictionSet.
      ApplyNode.DefaultPredictionSet topN = 
        (ApplyNode.DefaultPredictionSet)model.getTopNParam();
      
      // Both flags are always written, but the N and cutoff values are written only when in use,
      // so unused values keep their earlier stored numbers.
      topN.setUseTopN(useTopN);
      topN.setUseCutOff(useCutoff);
      // The combo entry is a decimal string such as "3", which BigInteger parses directly.
      if (useTopN)
        topN.setTopN(new BigInteger(topNValueS));
      // With model cost the field holds the cost cutoff; ApplyWizardModel moves it from here into
      // the cost cutoff when it builds the output columns.
      if (useCutoff)
        topN.setCutOff(cutoff);

      try
      {
        // A failed check shows the message and blocks the page; the flags and values set above
        // stay in the parameter.
        topN.validate();    
      }
      catch (ValidationException e)
      {
        MessageDialog.error(Ide.getMainWindow(), e.getLocalizedMessage(), 
                            DialogsLrb.get("ERROR_TITLE"), null);
        return false;
      }
      
      
    }

    
    // Specific
    if (!jSpecificCheckBox.isSelected())
    {
      // Unchecking Specific drops the parameter, and the table choices are ignored.
      model.setSpecificParam(null);
    }
    else
    {
      // These are row indexes of checked boxes in ascending order, not the values themselves.
      List checkedRows = _models.getSelecteds();
      
      // If no rows are selected then throw a validation error
      if (checkedRows.size() == 0)
      {
        MessageDialog.error(Ide.getMainWindow(), DialogsLrb.get("APPLY_OPTION_SPECIFIC_NO_VALUES_ERROR"), 
                              DialogsLrb.get("ERROR_TITLE"), null);
        return false;
      }
      
      // The value list is rewritten only if some checkbox changed since the table was built;
      // otherwise the stored list is left as it was.
      if (_models.isDirty())
      {
        ApplyNode.Parameters specificParam = model.getSpecificParam();
        // The vector is chosen by parameter type in the same way as in SpecificTableModel, so a
        // table row index addresses the same element here.
        Vector values = null;
        
        if (specificParam instanceof ApplyNode.PredictionProbability)
        {
          values = 
            ((ApplyNode.PredictionProbability)specificParam).getTargetValues();
        }
        else if (specificParam instanceof ApplyNode.ClusterProbability)
        {
          values = 
            ((ApplyNode.ClusterProbability)specificParam).getClusterIds();
        }
        else if (specificParam instanceof ApplyNode.FeatureValue)
        {
          values = 
            ((ApplyNode.FeatureValue)specificParam).getFeatureIds();
        }
        
        List newValues = new ArrayList();
        for (int i = 0; i < checkedRows.size(); i++)
        {
          // Each checked index selects the value at that position; with values A, B and C and rows
          // 0 and 2 checked, the new list is A and C.
          newValues.add(values.get(((Integer)checkedRows.get(i)).intValue()));
        }
        
        model.setSpecificValues(newValues);
      }
    }
    
    // Only when all of the checks above pass does the work move to the progress-dialog step, whose
    // result becomes the page's result.
    return validateAndWriteToState(model);
  }

  
  /**
   * Runs the validation within a thread that shows progress to the user
   * and returns its result.
   */
  public boolean validateAndWriteToState(ApplyWizardModel model)
  {
     // Starts true and changes only to the flag the thread reports; an exception from the thread
     // is shown in a dialog rather than thrown to the caller.
     boolean validated = true;
     ValidateWriteThread thread = new ValidateWriteThread();
     // The cast passes one null argument to MessageFormat instead of a null argument array.
     thread.setMessage(MessageFormat.format(GroupLrb.get("VALIDATING_GROUP_TABLES_DETAILS"), (Object) null));
     // With cancel turned off, the user cannot stop the work once it has started.
     thread.setCancelable(false);
    
     try
     {
         thread.start(true);
         // The flag is read right after start returns, so it holds whatever doWork last stored.
         validated  = thread.getValidation();   
     }
     catch (Exception e)
     {
       ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                           GroupLrb.get("CREATE_GROUP_FAILURE_TITLE"),
                                           GroupLrb.get("CREATE_GROUP_FAILURE_MESG"), null);
     }
     
    return validated;
  }
  
  /**
   * Progress task used by validateAndWriteToState; its result flag is read through getValidation
   * once it has run.
   */
  class ValidateWriteThread extends ProgressRunnable
  {
    /**
     * Package-visible and starting true, so a task that never changes it reports success.
     */
    boolean _validated = true;

    private boolean _canceled = false;
    private boolean _forceUpdate = false;

    public ValidateWriteThread()
    {
      super();
    }

    public boolean getForceUpdate()
    {
      return _forceUpdate;
    }
    
    public void setForceUpdate(boolean forceUpdate)
    {
      _forceUpdate = forceUpdate;
    }
    
    public boolean getValidation()
    {
      return _validated;
    }

    protected Object doWork() throws Exception
    {  
      try
      {
          // Storing true here and false in the catch makes the flag reflect whether the block
          // ended normally.
          _validated = true;

      }
      catch (Exception e)
      {
        _validated = false;
      }
      return null;
    }

    protected void finish(Object o)
    {
    }

    /**
     * The base cancel handling runs first, and then the flag is recorded so isCanceled reports it.
     */
    protected void doCancel()
    {
      super.doCancel();
      _canceled = true;
    }

    public boolean isCanceled()
    {
      return _canceled;
    }
  }
  
  /**
   * Shows the specific parameter's values with a checkbox beside each. Values are read from the
   * parameter's vector on every call, while checkbox states are kept in a parallel list and
   * changes set a dirty flag.
   */
  private static class SpecificTableModel extends GenericBaseTableModel 
  {
    
    /**
     * The first header is empty because that column holds only checkboxes; these static arrays are
     * filled from the resource bundle when the class loads.
     */
    public static String[] _targetColumnNames= 
      {"", DialogsLrb.get("PAGE_OUTPUT_TARGET_COL")};
    
    public static String[] _clusterColumnNames=
      {"", DialogsLrb.get("PAGE_OUTPUT_CLUSTER_COL")};
    
    public static String[] _featureColumnNames=
      {"", DialogsLrb.get("PAGE_OUTPUT_FEATURE_COL")};

    /**
     * Column indexes are used both here and by initUI when sizing and sorting columns.
     */
    public final static int SELECT_COLUMN = 0;
    public final static int NAME_COLUMN = 1;
    public final static int COLUMN_COUNT = 2;

    /**
     * One entry per row, in the same order as the value vector; it is sized once in the
     * constructor, so the vector must keep its length while the table is in use.
     */
    private List<Boolean> _selecteds = new ArrayList<Boolean>();
    private ApplyNode.Parameters _specificParam; 
    /**
     * Becomes true on the first real change to a checkbox and never goes back to false.
     */
    private boolean dirty = false;

    public SpecificTableModel(ApplyWizardModel model) 
    {
      super();
      
      _specificParam = model.getSpecificParam();
      if (_specificParam instanceof ApplyNode.PredictionProbability)
      {
        setColumnIdentifiers(_targetColumnNames); 
      }
      else if (_specificParam instanceof ApplyNode.ClusterProbability)
      {
        setColumnIdentifiers(_clusterColumnNames); 
      }
      else if (_specificParam instanceof ApplyNode.FeatureValue)
      {
        setColumnIdentifiers(_featureColumnNames);
      }

      
      // The row count comes from the overridden getRowCount, so the base model is sized from the
      // parameter's vector.
      setRowCount(getRowCount());
      
      setColumnCount(COLUMN_COUNT);
      
      // Every row starts unchecked, so getSelecteds is empty until the user ticks a box.
      if (getRowCount() > 0)
      {
        for (int i = 0; i < getRowCount(); i++)
        {
          _selecteds.add(Boolean.FALSE);        
        }
      }
    }
    
    /**
     * Counts the parameter's vector each time, giving 0 when there is no parameter or its type is
     * not one of the three handled.
     */
    public int getRowCount()
    {
      Vector values = null;

      if (_specificParam instanceof ApplyNode.PredictionProbability)
      {
        values = ((ApplyNode.PredictionProbability)_specificParam).getTargetValues();
      }
      else if (_specificParam instanceof ApplyNode.ClusterProbability)
      {
        values = ((ApplyNode.ClusterProbability)_specificParam).getClusterIds();
      }
      else if (_specificParam instanceof ApplyNode.FeatureValue)
      {
        values = ((ApplyNode.FeatureValue)_specificParam).getFeatureIds(); 
      }
      
      return (values != null) ? values.size() : 0;
    }
    
    /**
     * Only the checkbox column accepts edits; names are read-only.
     */
    public boolean isCellEditable(int row, int col)
    {
      if (col == SELECT_COLUMN)
      {
        return Boolean.TRUE;
      }
      return Boolean.FALSE;
    }
    
    /**
     * Boolean makes the first column show as checkboxes, and the name column takes the class of
     * the first value, for example String when the values are strings.
     */
    public Class<?> getColumnClass(int columnIndex)
    {
      if (columnIndex == SELECT_COLUMN)
      {
        return Boolean.class;
      }
      return getValueAt(0, NAME_COLUMN).getClass();
    }
    
    /**
     * Only the checkbox column is stored; writes to any other column are ignored.
     */
    public void setValueAt(Object value, int row, int col) 
    {
      
      if (col == 0) 
      {
        if (dirty == false )
        {
          // See if this is a change.
          // If so, then mark table as dirty.
          // This is to see if we should, on validation, change the list of items
          if (_selecteds.get(row) != (Boolean)value)
            dirty = true;
        }
          
        // The new state is saved whether or not it marked the table dirty, so getSelecteds always
        // reflects the latest clicks.
        _selecteds.set(row, (Boolean)value);
      }
    }
    
    public Object getValueAt(int row, int column) 
    {
      // These asserts take effect only when assertions are enabled in the JVM.
      assert(row >= 0 && row < getRowCount()): "row out of bounds!";
      assert(column >= 0 && column < getColumnCount()) :"column out of bounds";

      Vector values = null;
      
      if (_specificParam instanceof ApplyNode.PredictionProbability)
      {
        values = ((ApplyNode.PredictionProbability)_specificParam).getTargetValues();
      }
      else if (_specificParam instanceof ApplyNode.ClusterProbability)
      {
        values = ((ApplyNode.ClusterProbability)_specificParam).getClusterIds();
      }
      else if (_specificParam instanceof ApplyNode.FeatureValue)
      {
        values = ((ApplyNode.FeatureValue)_specificParam).getFeatureIds(); 
      }

      Object retValue = null; 
      switch (column) 
      {
        case SELECT_COLUMN:
          retValue = _selecteds.get(row);
          break;
        case NAME_COLUMN:
          // The name cell is the raw vector element, so it shows in whatever form that element
          // renders.
          retValue = values.get(row);
          break;
        default:
          assert(false)            : "Out of bounds column"; 
          break;
      }
      return retValue;
    }
    
    /**
     * Builds the indexes of checked rows in ascending order; for states false, true, true it
     * returns 1 and 2.
     */
    public List<Integer> getSelecteds()
    {
      List selectedRows = new ArrayList();
      for (int i = 0; i < _selecteds.size(); i++)
      {
        if (_selecteds.get(i) == Boolean.TRUE)
        {
          selectedRows.add(i);
        }
      }
      
      return selectedRows;
    }
    
    /**
     * Tells doValidation whether the model's value list needs rewriting.
     */
    public boolean isDirty()
    {
      return dirty;
    }

  }

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private oracle.javatools.ui.ComponentWithTitlebar<JComponent> componentWithTitlebar;
  /**
   * Holds the choices 1 to maxN as strings once initUI has run.
   */
  private javax.swing.JComboBox jBestNComboBox;
  private javax.swing.JCheckBox jBoundsCheckBox;
  /**
   * Declared as JTextField but created as a NumberTextField, which is what makes the casts in
   * initUI and doValidation valid.
   */
  private javax.swing.JTextField jConfidenceField;
  private javax.swing.JLabel jConfidenceLabel;
  /**
   * Also created as a NumberTextField; it holds the probability cutoff or the cost cutoff,
   * depending on the label initUI chose.
   */
  private javax.swing.JTextField jCutOffField;
  private javax.swing.JLabel jCutOffLabel;
  private javax.swing.JScrollPane jDescScrollPane;
  /**
   * Shown only when the Specific panel is hidden, so the bottom row still takes up the spare
   * height.
   */
  private javax.swing.JLabel jFillerLabel;
  private javax.swing.JLabel jFillerLabel1;
  /**
   * Spare-space filler at the bottom of the Most Likely parameters panel.
   */
  private javax.swing.JLabel jFillerLabel2;
  private javax.swing.JCheckBox jMostLikelyCheckBox;
  private javax.swing.JPanel jMostLikelyParamsPanel;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JPanel jPanel2;
  private javax.swing.JPanel jPanel3;
  private javax.swing.JCheckBox jRuleCheckBox;
  private javax.swing.JCheckBox jSpecificCheckBox;
  private javax.swing.JPanel jSpecificParamsPanel;
  private javax.swing.JCheckBox jTopNCheckBox;
  private javax.swing.JLabel jTopNLabel;
  private javax.swing.JPanel jTopNParamsPanel;
  private javax.swing.JCheckBox jUseBestNCheckBox;
  private javax.swing.JCheckBox jUseCutOffCheckBox;
  private oracle.javatools.ui.TransparentPanel transparentPanel1;
  // End of variables declaration//GEN-END:variables

}
