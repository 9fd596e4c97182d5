/*
 * Shows a single integer spinner on a transparent panel for entering a row count, and passes its
 * change events to the ChangeListener given to the constructor. setNumberOfRows installs a fresh
 * number model holding the given count, and getNumberOfRows reads it back as a Long. The count is
 * narrowed from Long to int on the way in.
 */
package oracle.dmt.dataminer.workflow.inspect;

import java.awt.Dimension;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;

public class CachePIComponentPanelSubPanelSamplingSizeRows extends JPanel {

    private JSpinner _jSpinnerRows;
    private ChangeListener _parentPI;

    public CachePIComponentPanelSubPanelSamplingSizeRows(ChangeListener pi) {
        this._parentPI = pi;
        initComponents(); // Generated code
        initUI(); // Necessary user interface adjustments and initialization
        // Using transparent sub-panel
        this.setOpaque(false);
    }

    private void initComponents() { // "initComponents" is auto-generated
        _jSpinnerRows = new JSpinner();

        setPreferredSize(new Dimension(294, 36));

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Horizontally: a fixed 71 px indent, then the spinner at its preferred width, then a gap
        // of at least 194 px that takes up any extra width.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                  .addGroup(layout.createSequentialGroup().addGap(71, 71, 71)
                                            .addComponent(_jSpinnerRows, GroupLayout.PREFERRED_SIZE,
                                                          GroupLayout.DEFAULT_SIZE,
                                                          GroupLayout.PREFERRED_SIZE).addContainerGap(194,
                                                                                                      Short.MAX_VALUE)));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup().addComponent(_jSpinnerRows,
                                                                                      GroupLayout.PREFERRED_SIZE,
                                                                                      GroupLayout.DEFAULT_SIZE,
                                                                                      GroupLayout.PREFERRED_SIZE).addContainerGap(22,
                                                                                                                                  Short.MAX_VALUE)));
    }

    /**
     * Names the spinner and registers the parent listener.
     */
    private void initUI() {
        this._jSpinnerRows.setName(CachePIComponentPanel._num_rows);
        this._jSpinnerRows.addChangeListener(this._parentPI);
    }

    public void setEnabled(boolean enabled) {
        // Not necessary. However, this allows the GUI to grey itself.
        this._jSpinnerRows.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    /**
     * Each call replaces the whole model with an unbounded SpinnerNumberModel stepping by 1, so
     * any bounds set earlier are lost. The value is narrowed to int, so 3,000,000,000 wraps to
     * -1,294,967,296. The value is set before the model is installed, while the model has no
     * listeners yet.
     */
    public void setNumberOfRows(Long rows) {
        SpinnerModel cpvmdl;
        cpvmdl = new SpinnerNumberModel();
        cpvmdl.setValue(rows.intValue());
        this._jSpinnerRows.setModel(cpvmdl);
    }

    /**
     * The cast holds because the spinner's model holds Integer values, whether it is the default
     * one or the one built in setNumberOfRows.
     */
    public Long getNumberOfRows() {
        return ((Integer)this._jSpinnerRows.getValue()).longValue();
    }
}
