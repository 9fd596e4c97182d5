/*
 * Builds the widgets of a custom categorical binning panel and hands them to BinningCustomBase
 * through the overridden getters. The widgets are a generate-defaults button, a titled component
 * for the bins, and a label and text field for the other-bin name. The constructor passes every
 * argument to the base class first, then creates the widgets, then calls loadComponents. The
 * getters therefore return null until the super call has returned and initComponents has run.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

import oracle.javatools.ui.ComponentWithTitlebar;

public class BinningCustomCategoric extends BinningCustomBase {
  public BinningCustomCategoric(String dlgSubtitle, String header,
                                TransformationStatisticsState stats,
                                String titleForCol, Object ctx, int binningMode) {
    super(dlgSubtitle, header,
          stats,
          titleForCol,
          ctx,
          binningMode);
    // Order matters: loadComponents comes after initComponents, so the getters return the widgets
    // created there.
    initComponents();
    loadComponents();
  }

  /**
   * Creates the widgets with placeholder texts and lays them out with a GroupLayout on this panel.
   */
  private void initComponents() {

    jBinsTableComponent = new ComponentWithTitlebar();
    jGenerateDefaults = new JButton();
    jLblOther = new JLabel();
    jTxtOther = new JTextField();

    jGenerateDefaults.setText("Generate Default Bins");
    jLblOther.setText("Other Bin Name:");
    jTxtOther.setText("jTextField1");

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    // The button, fixed at 252 px, and the titled component, from 334 px, share a trailing-aligned
    // column. In the row below, the label stretches from 167 px while the text field stays 154 px
    // wide, followed by a fixed 19 px gap.
    layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jBinsTableComponent, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 334, Short.MAX_VALUE)
                                .addComponent(jGenerateDefaults, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 252, GroupLayout.PREFERRED_SIZE)).addContainerGap())
                                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(jLblOther, GroupLayout.DEFAULT_SIZE, 167, Short.MAX_VALUE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(jTxtOther, GroupLayout.PREFERRED_SIZE, 154, GroupLayout.PREFERRED_SIZE)
                                .addGap(19, 19, 19)))));
    // Vertically, the button sits at the top with no container gap, and the titled component takes
    // the extra height from 182 px. The label and text field share a baseline below it, after an
    // unrelated gap.
    layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
                                 .addGroup(layout.createSequentialGroup()
                                 .addComponent(jGenerateDefaults)
                                 .addPreferredGap(ComponentPlacement.RELATED)
                                 .addComponent(jBinsTableComponent, GroupLayout.DEFAULT_SIZE, 182, Short.MAX_VALUE)
                                 .addPreferredGap(ComponentPlacement.UNRELATED)
                                 .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                 .addComponent(jLblOther)
                                 .addComponent(jTxtOther, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                 .addContainerGap()));
  }

  /**
   * Each getter returns the field created in initComponents, giving the base class the widgets
   * laid out here.
   */
  @Override
  protected JButton getGenerateDefaultsButton() {
    return jGenerateDefaults;
  }
  
  @Override
  protected JLabel getJLabelOther() {
    return jLblOther;
  }
  
  /**
   * Public, unlike the other getters, so code outside the class hierarchy can read the other-bin
   * name field.
   */
  @Override
  public JTextField getJTextFieldOther() {
    return jTxtOther;
  }
  
  @Override
  protected ComponentWithTitlebar<JComponent> getComponentWithTitlebar() {
    return jBinsTableComponent;
  }
  
  private ComponentWithTitlebar<JComponent> jBinsTableComponent;
  private JButton jGenerateDefaults;
  private JLabel jLblOther;
  private JTextField jTxtOther;
}
