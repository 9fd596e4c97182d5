/*
 * Preferences page with a 0–100 depth-radius slider and a chart-style combo box, backed by
 * GraphicalPreferencesSettings. The constructor builds the widgets and layout, then applies
 * resource strings, then replaces the placeholder combo items with the keys of
 * DefaultGraphDataModel.GRAPH_STYLES. onEntry loads the stored style and radius from the context's
 * property storage into the controls, and onExit writes the controls' current values back. The two
 * fields hold whatever was last loaded or saved.
 */
package oracle.dmt.dataminer.controls;

import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;

public class GraphicalPreferencesPanel extends DefaultTraversablePanel
{

  /**
   * Before onEntry runs, the combo box preselects the default style; the radius field is never
   * pushed to the slider, which keeps its own default value.
   */
  private String _selectedStyle = DefaultGraphDataModel.DEFAULT_GRAPH_STYLE;
  private int _radiusDepthValue = 50;

  public GraphicalPreferencesPanel()
  {
    // Order matters: initRes and initUI configure components that only exist once initComponents
    // has created them.
    initComponents();
    initRes();
    initUI();
  }
  private void initComponents() {
    jSliderDeptRadius = new JSlider();
    jLabelStyle = new JLabel();
    jComboBoxStyle = new JComboBox();

    jSliderDeptRadius.setMajorTickSpacing(20);
    jSliderDeptRadius.setMinorTickSpacing(5);
    jSliderDeptRadius.setPaintLabels(true);
    jSliderDeptRadius.setPaintTicks(true);
    // This literal title is replaced by the localized one in initRes.
    jSliderDeptRadius.setBorder(BorderFactory.createTitledBorder("Depth Radius"));
    // The handler does nothing, so slider moves take effect only when onExit reads the value.
    jSliderDeptRadius.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent evt) {
        jSliderDeptRadiusdepthRadiusStateChanged(evt);
      }
    });

    jLabelStyle.setText("Chart Style:");

    // Placeholder items, replaced in initUI by the graph style names.
    jComboBoxStyle.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

    // The slider spans the width above a label-and-combo row; the slider and combo box stretch
    // horizontally while the label stays 118 pixels wide.
    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
                .addContainerGap()                                 
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                          .addComponent(jSliderDeptRadius, GroupLayout.DEFAULT_SIZE, 383, Short.MAX_VALUE)
                          .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                    .addComponent(jLabelStyle, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(jComboBoxStyle, 0, 261, Short.MAX_VALUE)))
                .addContainerGap()
                )
      );
    // Fixed gaps of 23 and 56 pixels place the slider and the style row; the trailing gap absorbs
    // any extra height.
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
                .addGap(23, 23, 23)
                .addComponent(jSliderDeptRadius, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(56, 56, 56)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                          .addComponent(jLabelStyle)
                          .addComponent(jComboBoxStyle, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                  .addContainerGap(171, Short.MAX_VALUE)
                )
      );
    
  }
  
  private void jSliderDeptRadiusdepthRadiusStateChanged(ChangeEvent evt) {
  }
    
  public void initRes()
    {
      // setLabelFor links the label to the combo box, so the label's mnemonic and accessibility
      // text refer to it.
      jLabelStyle.setText(ControlsLrb.get("GRAPH_PREF_CHART_STYLE"));
      jLabelStyle.setLabelFor(jComboBoxStyle);
      jSliderDeptRadius.setBorder(BorderFactory.createTitledBorder(ControlsLrb.get("HISTOGRAM_DEPTH_RADIUS")));
      setHelpID("data_miner_prefs");
      
    }
  
  public void initUI()
    {
     
      jSliderDeptRadius.setPaintTicks(true);
      jSliderDeptRadius.setPaintLabels(true);
      jSliderDeptRadius.setMajorTickSpacing(20);
      jSliderDeptRadius.setMinorTickSpacing(5);
      jSliderDeptRadius.setMinimum(0);
      jSliderDeptRadius.setMaximum(100);

      // Style names come from the map's key set, so their order follows that map's iteration
      // order.
      Vector<String> styles = new Vector<String>(DefaultGraphDataModel.GRAPH_STYLES.size());
      String strStyles[] = DefaultGraphDataModel.GRAPH_STYLES.keySet().toArray(
      new String[DefaultGraphDataModel.GRAPH_STYLES.size()]);
      for (int i = 0; i < strStyles.length; i++)
      {
        styles.add(strStyles[i]);
      }
      jComboBoxStyle.setModel(new DefaultComboBoxModel(styles));
      // A non-editable JComboBox keeps its current selection when the item is not in its list, so
      // an unknown stored style selects nothing new.
      jComboBoxStyle.setSelectedItem(_selectedStyle);
    }

  /**
   * Shows the stored style, which falls back to a resource string when unset, and the stored
   * radius, which falls back to 0.
   */
  public void onEntry(TraversableContext traversablecontext)
    {
      GraphicalPreferencesSettings pref = getCoolFeaturePrefs(traversablecontext);
      _selectedStyle = pref.getGraphStyle();
      jComboBoxStyle.setSelectedItem(_selectedStyle);
      _radiusDepthValue = pref.getRadiusDepthValue();
      jSliderDeptRadius.setValue(_radiusDepthValue);
    }

  /**
   * The cast relies on the combo box holding Strings, which initUI ensures; values are saved only
   * when the page is left.
   */
  public void onExit(TraversableContext traversablecontext)
    {
      GraphicalPreferencesSettings pref = getCoolFeaturePrefs(traversablecontext);
      _selectedStyle = (String)jComboBoxStyle.getSelectedItem();
      pref.setGraphStyle(_selectedStyle);
      _radiusDepthValue = jSliderDeptRadius.getValue();
      pref.setRadiusDepthValue(_radiusDepthValue);
    }

  /**
   * Each call wraps the structure found or created under the same key, so onEntry and onExit read
   * and write the same data.
   */
  private static GraphicalPreferencesSettings getCoolFeaturePrefs(TraversableContext traversablecontext)
    {
      return GraphicalPreferencesSettings.getInstance(traversablecontext.getPropertyStorage());
    }


  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JLabel jLabelStyle;
  private javax.swing.JSlider jSliderDeptRadius;
  private javax.swing.JComboBox jComboBoxStyle;
  // End of variables declaration//GEN-END:variables

}
