/*
 * Lets the user view and edit the column filter options: data quality checks on nulls, unique and
 * constant percentages, attribute importance by cutoff or top N, and sampling. The options are
 * held in a key-value store. The constructor builds the Swing controls and localizes their labels.
 * onEntry then copies the stored settings into the controls, and onExit writes every control back.
 * The nested ColumnFilterPreferenceSettings class reads and writes that store, falling back to
 * static defaults. Two parent checkboxes each drive a group of child checkboxes, and
 * enableControls recomputes which controls are editable after every change.
 */
package oracle.dmt.dataminer.workflow.preferences;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import oracle.dmt.dataminer.DataMinerPreferenceSettings;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.ide.config.Preferences;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.PropertyStorage;

/**
 * Column filter preferences panel.
 */
public class ColumnFilterPreferencesPanel extends DefaultTraversablePanel
{
  /**
   * Constructor.
   */
  public ColumnFilterPreferencesPanel()
  {
    // initComponents must run first, because initRes and initUI dereference the component fields,
    // which stay null until initComponents assigns them.
    initComponents();
    initRes();
    initUI();
  }
    
  /**
   * Sets the help ID and builds a map from each PreferencesLrb resource string to the checkbox or
   * label it labels, then hands the whole map to UIResourceHelper.setComponentText. Spinners and
   * the two hidden checkboxes get no entry here, so they keep the texts set in initComponents.
   */
  public void initRes()
  {
    setHelpID("data_miner_prefs");
    // The map is keyed by the resource text, not the component. If two resource strings were
    // equal, the later put would replace the earlier entry and leave one component out.
    HashMap labelValues = new HashMap();
    labelValues.put(PreferencesLrb.get("COLUMN_FILTER_DATA_QUALITY"), jDataQualityCheckBox);
    labelValues.put(PreferencesLrb.get("COLUMN_FILTER_NULLS"), jNullPercentCheckBox);
    labelValues.put(PreferencesLrb.get("COLUMN_FILTER_UNIQUE"), jUniquePercentCheckBox);
    labelValues.put(PreferencesLrb.get("COLUMN_FILTER_CONSTANT"), jConstantPercentCheckBox);
    labelValues.put(PreferencesLrb.get("COLUMN_FILTER_ATTRIBUTE_IMPORTANCE"), jAttrImportanceCheckBox);
    labelValues.put(PreferencesLrb.get("COLUMN_FILTER_IMPORTANCE_CUTOFF"), jImportanceCheckBox);
    labelValues.put(PreferencesLrb.get("COLUMN_FILTER_TOPN"), jTopNCheckBox);
    labelValues.put(PreferencesLrb.get("COLUMN_FILTER_SAMPLING"), jSamplingCheckBox);
    labelValues.put(PreferencesLrb.get("COLUMN_FILTER_SAMPLE_SIZE"), jSampleSizeLabel);
    UIResourceHelper.setComponentText(labelValues);
    }
    
  /**
   * Hides the automatic filter and automatic remove checkboxes. onEntry still loads them and
   * onExit still saves them, so their stored values pass through this panel unchanged.
   */
  public void initUI()
  {
    jAutoFilterCheckBox.setVisible(false);
    jAutoRemoveCheckBox.setVisible(false);
  }
  
  /**
   * This method is called from within the constructor to
   * initialize the form.
   */
  // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
  private void initComponents()
  {

    // Every control is created before any listener or layout refers to it. All the handlers and
    // enableControls read these fields directly.
    jDataQualityCheckBox = new JCheckBox();
    jNullPercentCheckBox = new JCheckBox();
    jNullPercentSpinner = new JSpinner();
    jUniquePercentCheckBox = new JCheckBox();
    jUniquePercentSpinner = new JSpinner();
    jConstantPercentCheckBox = new JCheckBox();
    jConstantPercentSpinner = new JSpinner();
    jAttrImportanceCheckBox = new JCheckBox();
    jImportanceCheckBox = new JCheckBox();
    jImportanceSpinner = new JSpinner();
    jTopNCheckBox = new JCheckBox();
    jTopNSpinner = new JSpinner();
    jSamplingCheckBox = new JCheckBox();
    jSampleSizeLabel = new JLabel();
    jSampleSizeSpinner = new JSpinner();
    jAutoFilterCheckBox = new JCheckBox();
    jAutoRemoveCheckBox = new JCheckBox();

    // Each checkbox that takes part in the parent/child rules forwards its ActionEvent to its own
    // handler. A JCheckBox fires that event on a user click, not on a programmatic setSelected.
    jDataQualityCheckBox.setText("Data Quality");
    jDataQualityCheckBox.setName("jDataQualityCheckBox");
    jDataQualityCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jDataQualityCheckBoxActionPerformed(evt);
      }
    });

    jNullPercentCheckBox.setText("% Nulls less than or equal");
    jNullPercentCheckBox.setName("jNullPercentCheckBox");
    jNullPercentCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jNullPercentCheckBoxActionPerformed(evt);
      }
    });

    // Starts at 95.0 with a range of 0 to 100 and a step of 5, so one up-click from 95 gives 100.
    // The model is built from doubles, so it holds Double values, which the casts in onExit rely
    // on.
    jNullPercentSpinner.setModel(new SpinnerNumberModel(95.0, 0.0, 100.0, 5.0));
    jNullPercentSpinner.setName("jNullPercentSpinner");

    jUniquePercentCheckBox.setText("% Unique less than or equal");
    jUniquePercentCheckBox.setName("jUniquePercentCheckBox");
    jUniquePercentCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jUniquePercentCheckBoxActionPerformed(evt);
      }
    });

    // Same Double model as the nulls spinner: 95.0 to start, range 0 to 100, step 5.
    jUniquePercentSpinner.setModel(new SpinnerNumberModel(95.0, 0.0, 100.0, 5.0));
    jUniquePercentSpinner.setName("jUniquePercentSpinner");

    jConstantPercentCheckBox.setText("% Constant less than or equal");
    jConstantPercentCheckBox.setName("jConstantPercentCheckBox");
    jConstantPercentCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jConstantPercentCheckBoxActionPerformed(evt);
      }
    });

    // Same Double model again, so onExit can cast this value to Double like the other percentage
    // spinners.
    jConstantPercentSpinner.setModel(new SpinnerNumberModel(95.0, 0.0, 100.0, 5.0));
    jConstantPercentSpinner.setName("jConstantPercentSpinner");

    jAttrImportanceCheckBox.setText("Attribute Importance");
    jAttrImportanceCheckBox.setName("jAttrImportanceCheckBox");
    jAttrImportanceCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jAttrImportanceCheckBoxActionPerformed(evt);
      }
    });

    jImportanceCheckBox.setText("Importance Cutoff");
    jImportanceCheckBox.setName("jImportanceCheckBox");
    jImportanceCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jImportanceCheckBoxActionPerformed(evt);
      }
    });

    // A fraction rather than a percentage: it starts at 0.1 within 0 to 1 and steps by 0.1, so one
    // up-click gives 0.2 and the spinner stops at 1.0.
    jImportanceSpinner.setModel(new SpinnerNumberModel(0.1, 0.0, 1.0, 0.1));
    jImportanceSpinner.setName("jImportanceSpinner");

    jTopNCheckBox.setText("Top N");
    jTopNCheckBox.setName("jTopNCheckBox");
    jTopNCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jTopNCheckBoxActionPerformed(evt);
      }
    });

    // Integer model with a minimum of 1. The null maximum leaves it unbounded upward. onExit casts
    // this value to Integer.
    jTopNSpinner.setModel(new SpinnerNumberModel(10, 1, null, 1));
    jTopNSpinner.setName("jTopNSpinner");

    jSamplingCheckBox.setText("Sampling");
    jSamplingCheckBox.setName("jSamplingCheckBox");
    // Sampling has no child checkboxes, so its listener goes straight to enableControls, which
    // only toggles the sample size spinner.
    jSamplingCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        enableControls();
      }
    });

    jSampleSizeLabel.setText("Sample Size");
    jSampleSizeLabel.setName("jSampleSizeLabel");

    // Integer model that starts at 2000, minimum 1, no maximum, step 1000. One up-click from 2000
    // gives 3000, and a down-click from 500 gives 1 at the minimum rather than a negative value.
    jSampleSizeSpinner.setModel(new SpinnerNumberModel(2000, 1, null, 1000));
    jSampleSizeSpinner.setName("jSampleSizeSpinner");

    jAutoFilterCheckBox.setText("Automatic Filterings");
    jAutoFilterCheckBox.setName("jAutoFilterCheckBox");
    jAutoFilterCheckBox.setOpaque(false);
    jAutoFilterCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jAutoFilterCheckBoxActionPerformed(evt);
      }
    });

    jAutoRemoveCheckBox.setText("Remove Missing Input Automatically");
    jAutoRemoveCheckBox.setName("jAutoRemoveCheckBox");
    jAutoRemoveCheckBox.setOpaque(false);
    jAutoRemoveCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jAutoRemoveCheckBoxActionPerformed(evt);
      }
    });

    // Horizontally, the parent checkboxes start 8 pixels in, while the child checkboxes, the
    // sample size label and their spinners start 23 pixels in. That indents each group by 15
    // pixels under its parent, and the spinners fill the remaining width to 10 pixels from the
    // edge.
    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
          .addGap(23, 23, 23)
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
              .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jUniquePercentCheckBox, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 290, Short.MAX_VALUE)
                .addComponent(jNullPercentCheckBox, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 290, Short.MAX_VALUE)
                .addComponent(jConstantPercentCheckBox, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 270, GroupLayout.PREFERRED_SIZE))
              .addGap(6, 6, 6)
              .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jNullPercentSpinner, GroupLayout.DEFAULT_SIZE, 172, Short.MAX_VALUE)
                .addComponent(jUniquePercentSpinner, GroupLayout.DEFAULT_SIZE, 172, Short.MAX_VALUE)
                .addComponent(jConstantPercentSpinner, GroupLayout.DEFAULT_SIZE, 172, Short.MAX_VALUE)))
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
              .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jImportanceCheckBox, GroupLayout.PREFERRED_SIZE, 196, GroupLayout.PREFERRED_SIZE)
                .addComponent(jTopNCheckBox)
                .addComponent(jSampleSizeLabel, GroupLayout.PREFERRED_SIZE, 194, GroupLayout.PREFERRED_SIZE))
              .addGap(6, 6, 6)
              .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jSampleSizeSpinner, GroupLayout.DEFAULT_SIZE, 172, Short.MAX_VALUE)
                .addComponent(jTopNSpinner, GroupLayout.DEFAULT_SIZE, 172, Short.MAX_VALUE)
                .addComponent(jImportanceSpinner, GroupLayout.DEFAULT_SIZE, 172, Short.MAX_VALUE))))
            .addGap(10, 10, 10))
        .addGroup(layout.createSequentialGroup()
          .addContainerGap()
          .addComponent(jAutoRemoveCheckBox, GroupLayout.PREFERRED_SIZE, 376, GroupLayout.PREFERRED_SIZE)
          .addContainerGap(119, Short.MAX_VALUE))
        .addGroup(layout.createSequentialGroup()
          .addGap(8, 8, 8)
          .addComponent(jAutoFilterCheckBox, GroupLayout.PREFERRED_SIZE, 364, GroupLayout.PREFERRED_SIZE)
          .addContainerGap(129, Short.MAX_VALUE))
        .addGroup(layout.createSequentialGroup()
          .addGap(8, 8, 8)
          .addComponent(jDataQualityCheckBox, GroupLayout.PREFERRED_SIZE, 309, GroupLayout.PREFERRED_SIZE)
          .addContainerGap(184, Short.MAX_VALUE))
        .addGroup(layout.createSequentialGroup()
          .addGap(8, 8, 8)
          .addComponent(jAttrImportanceCheckBox, GroupLayout.PREFERRED_SIZE, 309, GroupLayout.PREFERRED_SIZE)
          .addContainerGap(184, Short.MAX_VALUE))
        .addGroup(layout.createSequentialGroup()
          .addGap(8, 8, 8)
          .addComponent(jSamplingCheckBox, GroupLayout.PREFERRED_SIZE, 292, GroupLayout.PREFERRED_SIZE)
          .addContainerGap(201, Short.MAX_VALUE))
    );

    // Gives the six label-column components one common width, so all the spinners on the right
    // begin at the same x position regardless of label length.
    layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jConstantPercentCheckBox, jImportanceCheckBox, jNullPercentCheckBox, jSampleSizeLabel, jTopNCheckBox, jUniquePercentCheckBox});

    // Vertically the rows run: the two hidden checkboxes, Data Quality, the three percentage rows,
    // Attribute Importance, the cutoff and top N rows, Sampling, then the sample size row.
    // GroupLayout by default lays out invisible components as if absent. Each checkbox or label
    // shares a baseline row with its spinner.
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
          .addContainerGap()
          .addComponent(jAutoFilterCheckBox)
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
          .addComponent(jAutoRemoveCheckBox)
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
          .addComponent(jDataQualityCheckBox)
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(jNullPercentSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jNullPercentCheckBox))
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(jUniquePercentSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jUniquePercentCheckBox))
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(jConstantPercentSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jConstantPercentCheckBox))
          .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
          .addComponent(jAttrImportanceCheckBox)
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(jImportanceSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jImportanceCheckBox))
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(jTopNCheckBox)
            .addComponent(jTopNSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
          .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
          .addComponent(jSamplingCheckBox)
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(jSampleSizeSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jSampleSizeLabel))
          .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
  }// </editor-fold>//GEN-END:initComponents

  private void jAutoFilterCheckBoxActionPerformed(ActionEvent evt)
  {//GEN-FIRST:event_jAutoFilterCheckBoxActionPerformed
  }//GEN-LAST:event_jAutoFilterCheckBoxActionPerformed

  private void jAutoRemoveCheckBoxActionPerformed(ActionEvent evt)
  {//GEN-FIRST:event_jAutoRemoveCheckBoxActionPerformed
  }//GEN-LAST:event_jAutoRemoveCheckBoxActionPerformed

  /**
   * Copies the parent state onto all three children. For example, checking Data Quality checks
   * Nulls, Unique and Constant together, and unchecking it clears all three. enableControls then
   * applies the matching enabled states.
   */
  private void jDataQualityCheckBoxActionPerformed(ActionEvent evt)
  {//GEN-FIRST:event_jDataQualityCheckBoxActionPerformed
    jNullPercentCheckBox.setSelected(jDataQualityCheckBox.isSelected());
    jUniquePercentCheckBox.setSelected(jDataQualityCheckBox.isSelected());
    jConstantPercentCheckBox.setSelected(jDataQualityCheckBox.isSelected());    
    enableControls();
  }//GEN-LAST:event_jDataQualityCheckBoxActionPerformed

  /**
   * Same cascade for the importance group: the parent state is copied onto the cutoff and top N
   * checkboxes before the enabled states are refreshed.
   */
  private void jAttrImportanceCheckBoxActionPerformed(ActionEvent evt)
  {//GEN-FIRST:event_jAttrImportanceCheckBoxActionPerformed
    jImportanceCheckBox.setSelected(jAttrImportanceCheckBox.isSelected());
    jTopNCheckBox.setSelected(jAttrImportanceCheckBox.isSelected());
    enableControls();
  }//GEN-LAST:event_jAttrImportanceCheckBoxActionPerformed

  /**
   * When this click leaves none of the three data quality children checked, the parent is cleared
   * too. enableControls then disables the three children and their spinners. Checking a child
   * never re-checks the parent, but children can only be clicked while the parent is checked,
   * because they are disabled otherwise.
   */
  private void jNullPercentCheckBoxActionPerformed(ActionEvent evt)
  {//GEN-FIRST:event_jNullPercentCheckBoxActionPerformed
    if (!jNullPercentCheckBox.isSelected() && 
          !jUniquePercentCheckBox.isSelected() && 
          !jConstantPercentCheckBox.isSelected())
      jDataQualityCheckBox.setSelected(false);
    enableControls();
  }//GEN-LAST:event_jNullPercentCheckBoxActionPerformed

  /**
   * Same rule as the nulls handler. The three data quality child handlers must test the same three
   * boxes, or the parent could be cleared from one child and not from another.
   */
  private void jUniquePercentCheckBoxActionPerformed(ActionEvent evt)
  {//GEN-FIRST:event_jUniquePercentCheckBoxActionPerformed
    if (!jNullPercentCheckBox.isSelected() &&
          !jUniquePercentCheckBox.isSelected() &&
            !jConstantPercentCheckBox.isSelected())
      jDataQualityCheckBox.setSelected(false);
    enableControls();
  }//GEN-LAST:event_jUniquePercentCheckBoxActionPerformed

  /**
   * Same rule again. For example, with Nulls and Unique already unchecked, unchecking Constant
   * clears Data Quality.
   */
  private void jConstantPercentCheckBoxActionPerformed(ActionEvent evt)
  {//GEN-FIRST:event_jConstantPercentCheckBoxActionPerformed
    if (!jNullPercentCheckBox.isSelected() &&
          !jUniquePercentCheckBox.isSelected() &&
            !jConstantPercentCheckBox.isSelected())
      jDataQualityCheckBox.setSelected(false);
    enableControls();
  }//GEN-LAST:event_jConstantPercentCheckBoxActionPerformed

  /**
   * When neither cutoff nor top N stays checked, Attribute Importance is cleared. For example,
   * unchecking top N while cutoff is still checked leaves the parent checked.
   */
  private void jImportanceCheckBoxActionPerformed(ActionEvent evt)
  {//GEN-FIRST:event_jImportanceCheckBoxActionPerformed
    if (!jImportanceCheckBox.isSelected() && !jTopNCheckBox.isSelected())
      jAttrImportanceCheckBox.setSelected(false);
    enableControls();
}//GEN-LAST:event_jImportanceCheckBoxActionPerformed

  /**
   * Mirror of the cutoff handler. Both importance children test the same pair, so either one can
   * clear the parent.
   */
  private void jTopNCheckBoxActionPerformed(ActionEvent evt)
  {//GEN-FIRST:event_jTopNCheckBoxActionPerformed
    if (!jImportanceCheckBox.isSelected() && !jTopNCheckBox.isSelected())
      jAttrImportanceCheckBox.setSelected(false);
    enableControls();
}//GEN-LAST:event_jTopNCheckBoxActionPerformed
  
  /**
   * Derives every enabled state from the current selections alone and never changes a selection,
   * so it can be called after any change in any order. For example, with Data Quality checked and
   * Nulls unchecked, the Nulls checkbox stays enabled but its spinner is disabled.
   */
  private void enableControls()
  {
    jNullPercentCheckBox.setEnabled(jDataQualityCheckBox.isSelected());
    jUniquePercentCheckBox.setEnabled(jDataQualityCheckBox.isSelected());
    jConstantPercentCheckBox.setEnabled(jDataQualityCheckBox.isSelected());

    // A spinner is editable only when both its group parent and its own checkbox are checked. A
    // child left checked under an unchecked parent keeps its spinner disabled.
    jNullPercentSpinner.setEnabled(jDataQualityCheckBox.isSelected() && 
                                   jNullPercentCheckBox.isSelected());
    jUniquePercentSpinner.setEnabled(jDataQualityCheckBox.isSelected() && 
                                     jUniquePercentCheckBox.isSelected());
    jConstantPercentSpinner.setEnabled(jDataQualityCheckBox.isSelected() && 
                                       jConstantPercentCheckBox.isSelected());

    // Importance children follow the same rule as the data quality children: enabled exactly when
    // Attribute Importance is checked.
    jImportanceCheckBox.setEnabled(jAttrImportanceCheckBox.isSelected());
    jTopNCheckBox.setEnabled(jAttrImportanceCheckBox.isSelected());
    
    jImportanceSpinner.setEnabled(jAttrImportanceCheckBox.isSelected() && 
                                  jImportanceCheckBox.isSelected());
    jTopNSpinner.setEnabled(jAttrImportanceCheckBox.isSelected() && 
                            jTopNCheckBox.isSelected());
    
    // The sample size spinner depends only on the Sampling checkbox, since sampling has no
    // intermediate child checkbox.
    jSampleSizeSpinner.setEnabled(jSamplingCheckBox.isSelected());
  }

  /**
   * @param context
   */
  @Override
  public void onEntry(TraversableContext context) 
  {
    // Loads each stored value into its control. setSelected does not fire ActionEvents, so none of
    // the cascade handlers run here. Parent and child states are therefore loaded independently,
    // and a stored parent-off, child-on combination is shown as is, with the child disabled.
    ColumnFilterPreferenceSettings prefs = getCoolFeaturePrefs(context);
    jAutoFilterCheckBox.setSelected(prefs.getAutomaticFilter());
    jAutoRemoveCheckBox.setSelected(prefs.getAutomaticRemoveAttrs());
    
    jNullPercentCheckBox.setSelected(prefs.getUseNullsPercent());
    // Wraps the value in Double to match the model type created in initComponents, which keeps the
    // Double cast in onExit valid after a load.
    jNullPercentSpinner.setValue(new Double(prefs.getNullsPercentValue()));
    
    jUniquePercentCheckBox.setSelected(prefs.getUseUniquePercent());
    jUniquePercentSpinner.setValue(new Double(prefs.getUniquePercentValue()));
    
    jConstantPercentCheckBox.setSelected(prefs.getUseConstantPercent());
    jConstantPercentSpinner.setValue(new Double(prefs.getConstantPercentValue()));
    
    // The cutoff spinner receives the stored value or the settings default of 0, replacing its
    // initial 0.1.
    jImportanceCheckBox.setSelected(prefs.getUseCuttoff());
    jImportanceSpinner.setValue(new Double(prefs.getCutOffValue()));
    
    jTopNCheckBox.setSelected(prefs.getUseTopN());
    // Wraps the value in Integer to match the Integer model. When no top N value is stored, the
    // spinner shows the settings default of 100 rather than its initial 10.
    jTopNSpinner.setValue(new Integer(prefs.getTopNValue()));
    
    jSamplingCheckBox.setSelected(prefs.getUseSampling());
    // Sample size is also wrapped in Integer to keep the model type consistent for the cast in
    // onExit.
    jSampleSizeSpinner.setValue(new Integer(prefs.getSamplingNumberOfRows()));

    // The parents are set after their children. Because no listener fires, this order does not
    // copy parent state onto the children.
    jDataQualityCheckBox.setSelected(prefs.getUseDataQuality());
    jAttrImportanceCheckBox.setSelected(prefs.getUseAttrImportance());

    // Runs once after every selection is loaded, because enabled states depend on several
    // checkboxes together.
    enableControls();
  }

  /**
   * @param context
   */
  @Override
  public void onExit(TraversableContext context) 
  {
    // Writes every control regardless of its enabled state. A disabled child therefore still saves
    // its checked state and spinner value, and onEntry restores them later.
    ColumnFilterPreferenceSettings prefs = getCoolFeaturePrefs(context);
    prefs.setAutomaticFilter(jAutoFilterCheckBox.isSelected());
    prefs.setAutomaticRemoveAttrs(jAutoRemoveCheckBox.isSelected());

    prefs.setUseNullsPercent(jNullPercentCheckBox.isSelected());
    // The cast holds because the model was built from doubles and onEntry only ever sets Double
    // values. Any other Number type left in this spinner would throw ClassCastException here.
    prefs.setNullsPercentValue((Double) jNullPercentSpinner.getValue());
    
    prefs.setUseUniquePercent(jUniquePercentCheckBox.isSelected());
    prefs.setUniquePercentValue((Double) jUniquePercentSpinner.getValue());
    
    prefs.setUseConstantPercent(jConstantPercentCheckBox.isSelected());
    prefs.setConstantPercentValue((Double) jConstantPercentSpinner.getValue());
    
    prefs.setUseCuttoff(jImportanceCheckBox.isSelected());
    // Saves the cutoff fraction exactly as shown in the spinner, for example 0.2 after one
    // up-click from 0.1.
    prefs.setCutOffValue((Double) jImportanceSpinner.getValue());
    
    prefs.setUseTopN(jTopNCheckBox.isSelected());
    // Integer cast, auto-unboxed to int for setTopNValue. The model's minimum of 1 holds for
    // spinner steps, but a value set through setValue is not checked against the bounds.
    prefs.setTopNValue((Integer) jTopNSpinner.getValue());
    
    prefs.setUseSampling(jSamplingCheckBox.isSelected());
    prefs.setSamplingNumberOfRows((Integer) jSampleSizeSpinner.getValue());

    // The parents are saved along with the children, so the parent and child flags are stored as
    // separate keys.
    prefs.setUseDataQuality(jDataQualityCheckBox.isSelected());
    prefs.setUseAttrImportance(jAttrImportanceCheckBox.isSelected());
  }
  
  // <editor-fold desc=" preferences storage ">

  /**
   * Helper method to retrieve column filter PreferenceSettings for specified context.
   * 
   * @param context the context to retrieve settings for
   * @return column filter PreferenceSettings for specified context
   */
  private static ColumnFilterPreferenceSettings getCoolFeaturePrefs(TraversableContext context)
  {
    // Builds a new settings wrapper on each call over the context's property storage. onEntry and
    // onExit each get their own wrapper but read and write the same storage under DATA_KEY.
    return ColumnFilterPreferenceSettings.getInstance(context.getPropertyStorage());
  }
  
  /**
   * Typed accessors over the HashStructure obtained from findOrCreate with DATA_KEY. Each option
   * is stored under its own string key. Every getter passes a static default as the fallback, and
   * the remove methods delete a key so the getter falls back to that default again.
   */
  public static class ColumnFilterPreferenceSettings extends DataMinerPreferenceSettings
  {
    /**
     * Name under which findOrCreate locates this group of settings in a PropertyStorage.
     */
    private static final String DATA_KEY = "oracle.dmt.dataminer.workflow.ColumnFilterPreferenceSettings";
    private static final String AUTO_FILTER = "AutomaticFilter";
    /**
     * The defaults are static and not final, so they are shared by every instance. Reassigning one
     * would change the fallback for all wrappers at once.
     */
    private static boolean _AUTO_FILTER = false;
    
    private static final String AUTO_REMOVE_ATTRS = "AutomaticRemoveAttrs";
    private static boolean _AUTO_REMOVE_ATTRS = true;
    
    private static final String USE_DATA_QUALITY = "UseDataQuality";
    private static final String USE_ATTR_IMPORTANCE = "UseAttrImportance";
    private static final String USE_NULLS_PERCENT = "UseNullsPercent";
    private static final String USE_UNIQUE_PERCENT = "UseUniquePercent";
    private static final String USE_CONSTANT_PERCENT = "UseConstantPercent";
    /**
     * This key string, not the constant's name, is what lookups match. Changing the text would
     * leave values already stored under the old key unread.
     */
    private static final String USE_CUTTOFF = "UseCuttoff";
    private static final String USE_TOP_N = "UseTopN";
    private static final String USE_SAMPLING = "UseSampling";
    
    private static boolean _USE_DATA_QUALITY = true;
    private static boolean _USE_ATTR_IMPORTANCE = false;
    private static boolean _USE_NULLS_PERCENT = true;
    private static boolean _USE_UNIQUE_PERCENT = true;
    private static boolean _USE_CONSTANT_PERCENT = true;
    private static boolean _USE_CUT_OFF = false;
    private static boolean _USE_TOP_N = false;
    /**
     * Default flags: data quality with all three percentage checks and sampling on, attribute
     * importance with cutoff and top N off, matching a first showing with only the data quality
     * group and sampling active.
     */
    private static boolean _USE_SAMPLING = true;

    private static final String NULLS_PERCENT = "NullsPercent";
    private static final String UNIQUE_PERCENT = "UniquePercent";
    private static final String CONSTANT_PERCENT = "ConstantPercent";
    private static final String CUT_OFF = "CutOff";
    private static final String TOP_N = "TopN";
    private static final String NUMBER_OF_ROWS = "SamplingNumberOfRows";

    private static double _NULLS_PERCENT = 95;
    private static double _UNIQUE_PERCENT = 95;
    private static double _CONSTANT_PERCENT = 95;
    /**
     * The cutoff default is 0, while the spinner's own initial value is 0.1. With no stored
     * cutoff, onEntry shows 0.0.
     */
    private static double _CUT_OFF = 0;
    /**
     * Top N defaults to 100, while the spinner's own initial value is 10.
     */
    private static int _TOP_N = 100;
    private static int _NUMBER_OF_ROWS = 2000;
      
    /**
     * @return default settings instance
     */
    public static ColumnFilterPreferenceSettings getInstance()
    {
      // Uses the global preferences from Preferences.getPreferences() rather than the storage of a
      // panel context.
      return getInstance(Preferences.getPreferences());
    }

    /**
     * Constructor.
     *
     * @param hash hash
     */
    private ColumnFilterPreferenceSettings(HashStructure hash)
    {
      super(hash);
    }
        
    /**
     * @param ps property storage
     * @return ColumnFilter preference settings instance
     */
    static public ColumnFilterPreferenceSettings getInstance(PropertyStorage ps)
    {
      // Always returns a new wrapper. Two wrappers over the same storage see each other's writes
      // through the structure returned by findOrCreate.
      return new ColumnFilterPreferenceSettings(findOrCreate(ps, DATA_KEY));
    }
    
    /**
     * Sets if automatic filtering steps on initialization.
     *
     * @param autoFiltering true if automatic filtering steps on initialization
     */
    public void setAutomaticFilter(boolean autoFiltering)
    {
      _hash.putBoolean(AUTO_FILTER, autoFiltering);
    }

    /**
     * @see setAutomaticFilter
     */
    public boolean getAutomaticFilter()
    {
      // Returns the stored flag, or false when the key is absent.
      return _hash.getBoolean(AUTO_FILTER, _AUTO_FILTER);
    }
    
    /**
     * Sets if automatic remove attributes steps on initialization.
     *
     * @param autoRemoveAttrs true if automatic remove attributes steps on initialization
     */
    public void setAutomaticRemoveAttrs(boolean autoRemoveAttrs)
    {
      _hash.putBoolean(AUTO_REMOVE_ATTRS, autoRemoveAttrs);
    }

    /**
     * @see setAutomaticRemoveAttrs
     */
    public boolean getAutomaticRemoveAttrs()
    {
      // Falls back to true when no value is stored, unlike the automatic filter flag, which falls
      // back to false.
      return _hash.getBoolean(AUTO_REMOVE_ATTRS, _AUTO_REMOVE_ATTRS);
    }
    
    /**
     * @return true if use data quality
     */
    public boolean getUseDataQuality()
    {
      return _hash.getBoolean(USE_DATA_QUALITY, _USE_DATA_QUALITY);
    }

    /**
     * Sets if use data quality.
     *
     * @param use true if use data quality
     */
    public void setUseDataQuality(boolean use)
    {
      _hash.putBoolean(USE_DATA_QUALITY, use);
    }

    /**
     * @return true if use attributes importance
     */
    public boolean getUseAttrImportance()
    {
      return _hash.getBoolean(USE_ATTR_IMPORTANCE, _USE_ATTR_IMPORTANCE);
    }

    /**
     * Sets if use attributes importance.
     *
     * @param use true if use attributes importance
     */
    public void setUseAttrImportance(boolean use)
    {
      _hash.putBoolean(USE_ATTR_IMPORTANCE, use);
    }

    /**
     * @return true if use nulls percent condition
     */
    public boolean getUseNullsPercent()
    {
      return _hash.getBoolean(USE_NULLS_PERCENT, _USE_NULLS_PERCENT);
    }

    /**
     * Sets if use nulls percent condition.
     *
     * @param use true if use nulls percent condition
     */
    public void setUseNullsPercent(boolean use)
    {
      _hash.putBoolean(USE_NULLS_PERCENT, use);
    }

    /**
     * @return true if use unique percent condition
     */
    public boolean getUseUniquePercent()
    {
      return _hash.getBoolean(USE_UNIQUE_PERCENT, _USE_UNIQUE_PERCENT);
    }

    /**
     * Sets if use unique percent condition.
     *
     * @param use true if use unique percent condition
     */
    public void setUseUniquePercent(boolean use)
    {
      _hash.putBoolean(USE_UNIQUE_PERCENT, use);
    }

    /**
     * @return true if use constant percent condition
     */
    public boolean getUseConstantPercent()
    {
      return _hash.getBoolean(USE_CONSTANT_PERCENT, _USE_CONSTANT_PERCENT);
    }

    /**
     * Sets if use constant percent condition.
     *
     * @param use true if use constant percent condition
     */
    public void setUseConstantPercent(boolean use)
    {
      _hash.putBoolean(USE_CONSTANT_PERCENT, use);
    }

    /**
     * @return true if use cuttoff condition
     */
    public boolean getUseCuttoff()
    {
      // Reads the key spelled UseCuttoff, so the getter and setter must keep using the same
      // USE_CUTTOFF constant.
      return _hash.getBoolean(USE_CUTTOFF, _USE_CUT_OFF);
    }

    /**
     * Sets if use cuttoff condition.
     *
     * @param use true if use cuttoff condition
     */
    public void setUseCuttoff(boolean use)
    {
      _hash.putBoolean(USE_CUTTOFF, use);
    }

    /**
     * @return true if use top N condition
     */
    public boolean getUseTopN()
    {
      return _hash.getBoolean(USE_TOP_N, _USE_TOP_N);
    }

    /**
     * Sets if use top N condition.
     *
     * @param use true if use top N condition
     */
    public void setUseTopN(boolean use)
    {
      _hash.putBoolean(USE_TOP_N, use);
    }

    /**
     * @return true if use sampling
     */
    public boolean getUseSampling()
    {
      return _hash.getBoolean(USE_SAMPLING, _USE_SAMPLING);
    }

    /**
     * Sets if use sampling.
     *
     * @param use true if use sampling
     */
    public void setUseSampling(boolean use)
    {
      _hash.putBoolean(USE_SAMPLING, use);
    }

    /**
     * @return number of rows
     */
    public int getSamplingNumberOfRows()
    {
      // Returns the stored row count, or 2000 when the key is absent.
      return _hash.getInt(NUMBER_OF_ROWS, _NUMBER_OF_ROWS);
    }

    /**
     * Sets number of rows.
     *
     * @param value number of rows
     */
    public void setSamplingNumberOfRows(int value)
    {
      _hash.putInt(NUMBER_OF_ROWS, value);
    }

    /**
     * Removes number of rows.
     */
    public void removeSamplingNumberOfRows()
    {
      // After removal the getter reverts to the default. For example, removeSamplingNumberOfRows
      // followed by getSamplingNumberOfRows returns 2000.
      _hash.remove(NUMBER_OF_ROWS);
    }

    /**
     * @return null percent value
     */
    public double getNullsPercentValue()
    {
      // Read as a double to match the Double spinner model in the panel.
      return _hash.getDouble(NULLS_PERCENT, _NULLS_PERCENT);
    }

    /**
     * Sets nulls percent value.
     *
     * @param value nulls percent value
     */
    public void setNullsPercentValue(double value)
    {
      _hash.putDouble(NULLS_PERCENT, value);
    }

    /**
     * Removes nulls percent value.
     */
    public void removeNullsPercentValue()
    {
      _hash.remove(NULLS_PERCENT);
    }

    /**
     * @return unique percent value
     */
    public double getUniquePercentValue()
    {
      return _hash.getDouble(UNIQUE_PERCENT, _UNIQUE_PERCENT);
    }

    /**
     * Sets unique percent value.
     *
     * @param value unique percent value
     */
    public void setUniquePercentValue(double value)
    {
      _hash.putDouble(UNIQUE_PERCENT, value);
    }

    /**
     * Removes unique percent value.
     */
    public void removeUniquePercentValue()
    {
      _hash.remove(UNIQUE_PERCENT);
    }

    /**
     * @return constant percent value
     */
    public double getConstantPercentValue()
    {
      return _hash.getDouble(CONSTANT_PERCENT, _CONSTANT_PERCENT);
    }

    /**
     * Sets constant percent value.
     *
     * @param value constant percent value
     */
    public void setConstantPercentValue(double value)
    {
      _hash.putDouble(CONSTANT_PERCENT, value);
    }

    /**
     * Removes constant percent value.
     */
    public void removeConstantPercentValue()
    {
      _hash.remove(CONSTANT_PERCENT);
    }

    /**
     * @return cut off value
     */
    public double getCutOffValue()
    {
      // Returns the stored cutoff fraction, or 0 when the key is absent.
      return _hash.getDouble(CUT_OFF, _CUT_OFF);
    }

    /**
     * Sets cut off value.
     *
     * @param value cut off value
     */
    public void setCutOffValue(double value)
    {
      _hash.putDouble(CUT_OFF, value);
    }

    /**
     * Removes cut off value.
     */
    public void removeCutOffValue()
    {
      _hash.remove(CUT_OFF);
    }

    /**
     * @return top N value
     */
    public int getTopNValue()
    {
      // Returns the stored count, or 100 when the key is absent.
      return _hash.getInt(TOP_N, _TOP_N);
    }

    /**
     * Sets top N value.
     *
     * @param value top N value
     */
    public void setTopNValue(int value)
    {
      _hash.putInt(TOP_N, value);
    }

    /**
     * Removes top N value.
     */
    public void removeTopNValue()
    {
      // For example, removeTopNValue followed by getTopNValue returns 100, and the next onEntry
      // shows 100 in the spinner.
      _hash.remove(TOP_N);
    }

  }

  // </editor-fold>
  
  // Variables declaration - do not modify//GEN-BEGIN:variables
  private JCheckBox jAttrImportanceCheckBox;
  /**
   * Hidden by initUI, yet still round-tripped through onEntry and onExit.
   */
  private JCheckBox jAutoFilterCheckBox;
  private JCheckBox jAutoRemoveCheckBox;
  private JCheckBox jConstantPercentCheckBox;
  private JSpinner jConstantPercentSpinner;
  /**
   * Parent of the nulls, unique and constant checkboxes. Its handler copies its state onto them,
   * and enableControls gates them on it.
   */
  private JCheckBox jDataQualityCheckBox;
  /**
   * Child of the Attribute Importance checkbox. Its spinner is editable only when both are
   * checked.
   */
  private JCheckBox jImportanceCheckBox;
  private JSpinner jImportanceSpinner;
  private JCheckBox jNullPercentCheckBox;
  private JSpinner jNullPercentSpinner;
  private JLabel jSampleSizeLabel;
  /**
   * Holds Integer values. Editable only while the Sampling checkbox is checked.
   */
  private JSpinner jSampleSizeSpinner;
  private JCheckBox jSamplingCheckBox;
  private JCheckBox jTopNCheckBox;
  /**
   * Holds Integer values with a minimum of 1 and no maximum.
   */
  private JSpinner jTopNSpinner;
  private JCheckBox jUniquePercentCheckBox;
  private JSpinner jUniquePercentSpinner;
  // End of variables declaration//GEN-END:variables
}
