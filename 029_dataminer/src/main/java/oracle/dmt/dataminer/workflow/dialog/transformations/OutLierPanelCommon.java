package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dmt.dataminer.workflow.xmlschema.TransformationType;

/**
 * What the three outlier cards share: their rows of labelled fields and the choice of what
 * replaces an outlier, nulls or the edge values.
 */
abstract class OutLierPanelCommon extends JPanel {
    private final JComboBox<String> _replaceWith = new JComboBox<String>(new String[] {
        XformDialogsLrb.get("OUTLIER_COMMON_NULLS"), XformDialogsLrb.get("OUTLIER_COMMON_EDGE_VALUES") });
    private int _rows;

    OutLierPanelCommon(TransformationType.Outlier outlier) {
        super(new GridBagLayout());
        // The replace-with choice is always the first row, so rows a subclass adds come after it.
        addRow(XformDialogsLrb.get("OUTLIER_COMMON_REPLACE_WITH"), _replaceWith);
        // Any stored value other than nulls selects edge values, and so does a missing one.
        if (outlier != null && !TransformationStatisticsState.NULLS.equals(outlier.getReplaceWith()))
            _replaceWith.setSelectedIndex(1);
    }

    protected void addRow(String label, JComponent field) {
        // Rows are numbered in the order they are added.
        addRow(this, _rows++, label, field);
    }

    /**
     * Adds a label and its field as the given row of a panel laid out by a GridBagLayout.
     */
    static void addRow(JPanel panel, int row, String label, JComponent field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.insets = new Insets(4, 8, 4, 8);
        c.anchor = GridBagConstraints.WEST;
        JLabel jLabel = new JLabel(label);
        jLabel.setLabelFor(field);
        panel.add(jLabel, c);
        // The label keeps its natural width in the first column, and the field takes all the spare
        // width.
        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(field, c);
    }

    /**
     * The field's number, or null when it is empty or no number.
     */
    protected static Double getNumber(JTextField field) {
        try {
            return Double.valueOf(field.getText().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    protected static String toText(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * Nulls or EdgeValues, as the workflow document keeps them.
     */
    public String getReplaceWith() {
        // Index 0 is the nulls entry as built above, so reordering the two items breaks this
        // mapping.
        return _replaceWith.getSelectedIndex() == 0 ? TransformationStatisticsState.NULLS :
               TransformationStatisticsState.EDGES;
    }
}
