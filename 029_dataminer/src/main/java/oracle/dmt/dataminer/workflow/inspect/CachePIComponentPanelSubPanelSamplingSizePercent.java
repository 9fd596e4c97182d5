/*
 * Shows a 0 to 100 percent slider with tick marks and numeric labels on a transparent panel, and
 * passes each of its change events to the ChangeListener given to the constructor. setPercent
 * loads a value into the slider and getValue reads it back as a Double, so the owner works in
 * Double while the slider holds whole numbers.
 */
package oracle.dmt.dataminer.workflow.inspect;

import java.awt.Dimension;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeListener;

public class CachePIComponentPanelSubPanelSamplingSizePercent extends JPanel {
    private JSlider jSliderPercent;
    private ChangeListener _parentPI;

    public CachePIComponentPanelSubPanelSamplingSizePercent(ChangeListener pi) {
        _parentPI = pi;
        initComponents(); // Generated code
        initUI(); // Necessary user interface adjustments and initialization
        // Using transparent sub-panel
        this.setOpaque(false);
    }

    private void initComponents() { // "initComponents" is auto-generated
        jSliderPercent = new JSlider();

        setPreferredSize(new Dimension(294, 36));

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                  .addGroup(GroupLayout.Alignment.TRAILING,
                                            layout.createSequentialGroup().addGap(65, 65, 65)
                                            .addComponent(jSliderPercent, GroupLayout.PREFERRED_SIZE, 219,
                                                          GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE,
                                                                                                      Short.MAX_VALUE)));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup().addComponent(jSliderPercent,
                                                                                      GroupLayout.PREFERRED_SIZE,
                                                                                      GroupLayout.DEFAULT_SIZE,
                                                                                      GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE,
                                                                                                                                  Short.MAX_VALUE)));
    }

    /**
     * Configures the slider ticks and labels and registers the parent listener.
     */
    private void initUI() {
        this.jSliderPercent.setPaintTicks(true);
        this.jSliderPercent.setPaintLabels(true);
        // Major ticks every 10 over the 0 to 100 range give the labels 0, 10, up to 100, and the
        // minor ticks mark each unit.
        this.jSliderPercent.setMajorTickSpacing(10);
        this.jSliderPercent.setMinorTickSpacing(1);
        // Lets the panel's background show through, matching the transparent sub-panel set in the
        // constructor.
        this.jSliderPercent.setOpaque(false);
        this.jSliderPercent.addChangeListener(this._parentPI);
    }

    public void setEnabled(boolean enabled) {
        // Not necessary. However, this allows the GUI to grey itself.
        this.jSliderPercent.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    /**
     * The fraction is dropped, not rounded: 37.9 becomes 37, and a null argument throws
     * NullPointerException on unboxing. The slider model keeps the value inside its current
     * bounds, so 150 ends up as 100. Since the listener is already attached, a changed value
     * reaches the owner.
     */
    public void setPercent(Double percent) {
        this.jSliderPercent.setValue(percent.intValue());
        this.jSliderPercent.setMinimum(0);
        this.jSliderPercent.setMaximum(100);
    }

    /**
     * The result is always a whole number, for example 37.0 after setPercent(37.9).
     */
    public Double getValue() {
        return (double)this.jSliderPercent.getValue();
    }
}
