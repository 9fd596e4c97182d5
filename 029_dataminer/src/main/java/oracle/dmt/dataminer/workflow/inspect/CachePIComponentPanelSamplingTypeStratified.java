/*
 * Builds a small Swing panel with a labelled drop-down of attribute names, and forwards each
 * action event from that drop-down to the ActionListener given to the constructor. Construction
 * runs in a fixed order: initComponents creates the widgets with placeholder text and items,
 * initRes swaps in a localized label and links it to the drop-down, and initUI attaches the
 * listener last. The owner fills the list through setAttributes and greys the label and drop-down
 * together through setEnabled.
 */
package oracle.dmt.dataminer.workflow.inspect;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

public class CachePIComponentPanelSamplingTypeStratified extends JPanel {

    private JComboBox jComboBoxAttr;
    private JLabel jLabelAttr;
    /**
     * The owner's listener is attached only in initUI, after the placeholder model is built, so
     * building that model happens before any listener is registered.
     */
    private ActionListener _parentPI;

    public CachePIComponentPanelSamplingTypeStratified(ActionListener pi) {
        _parentPI = pi;
        initComponents(); // Generated code
        initRes(); // Readable strings
        initUI(); // Necessary user interface adjustments and initialization
    }

    private void initComponents() { // "initComponents" is auto-generated
        jLabelAttr = new JLabel();
        jComboBoxAttr = new JComboBox();

        setPreferredSize(new Dimension(294, 36));

        // Placeholder text; initRes replaces it with the localized label.
        jLabelAttr.setText("Attribute:");

        // Placeholder items, shown only until setAttributes installs a new model.
        jComboBoxAttr.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Horizontally: the label is fixed at 51 px, then an unrelated-component gap, then the
        // drop-down fixed at 180 px, then a trailing gap of at least 53 px that takes up any extra
        // width.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                  .addGroup(layout.createSequentialGroup()
                                            .addComponent(jLabelAttr, GroupLayout.PREFERRED_SIZE, 51,
                                                          GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                            .addComponent(jComboBoxAttr, GroupLayout.PREFERRED_SIZE, 180,
                                                          GroupLayout.PREFERRED_SIZE).addContainerGap(53, Short.MAX_VALUE)));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                                  .addComponent(jLabelAttr)
                                                                                  .addComponent(jComboBoxAttr,
                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                                GroupLayout.PREFERRED_SIZE)).addContainerGap(16,
                                                                                                                                             Short.MAX_VALUE)));

    }

    public void setEnabled(boolean enabled) {
        // Not necessary. However, this allows the GUI to grey itself.
        jLabelAttr.setEnabled(enabled);
        jComboBoxAttr.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    public void initRes() {
        // Assigning Strings
        jLabelAttr.setText(PropertyLrb.get("PI_ATTRIBUTES_CACHE_GROUP_SAMPLING_ATTRIBUTE"));

        // Special comment necessary for JAWS accessibility.
        jLabelAttr.setLabelFor(jComboBoxAttr);
    }

    private void initUI() {
        jComboBoxAttr.addActionListener(this._parentPI);
    }

    /**
     * The new model selects its first entry. setSelectedItem then moves to selected only if an
     * equal entry exists, otherwise the first entry stays, and an empty array leaves nothing
     * selected. Because the listener is already attached, this call also fires an action event to
     * the owner.
     */
    void setAttributes(String[] attributes, String selected) {
        this.jComboBoxAttr.setModel(new DefaultComboBoxModel<>(attributes));
        this.jComboBoxAttr.setSelectedItem(selected);
    }
}
