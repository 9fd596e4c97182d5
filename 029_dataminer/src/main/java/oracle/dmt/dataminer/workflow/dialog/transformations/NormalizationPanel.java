/*
 * Builds the editor for one normalization: a type chooser plus shift and scale fields that are
 * enabled only for the manual type. The constructor seeds the fields in one of two ways. A stored
 * normalization on an output attribute supplies the type, and for a manual one also its values.
 * Otherwise the column's minimum and maximum supply a starting shift and scale. getResults turns
 * the current choice into a new Normalization that carries exactly one of its four kinds.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dmt.dataminer.workflow.xmlschema.TransformationOutputAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationType;

/**
 * Edits one normalization: min-max, z-score and linear scale take their shift and scale from the
 * column's statistics when the node runs; a manual one takes the shift and scale entered here,
 * which start from the column's minimum and range when they are known.
 */
public class NormalizationPanel extends JPanel {
    /**
     * The first item, min-max, stays selected when no type is given or the given one is not in the
     * list.
     */
    private final JComboBox<String> _type = new JComboBox<String>(new String[] {
        TransformationTypes.getTRANSFORMATION_TYPE_NORMALIZATION_MIN_MAX(),
        TransformationTypes.getTRANSFORMATION_TYPE_NORMALIZATION_Z_SCORE(),
        TransformationTypes.getTRANSFORMATION_TYPE_NORMALIZATION_LINEAR_SCALE(),
        TransformationTypes.getTRANSFORMATION_TYPE_NORMALIZATION_MANUAL() });
    private final JTextField _shift = new JTextField(10);
    private final JTextField _scale = new JTextField(10);

    /**
     * Opens with no stored normalization and no statistics: min-max is selected and both fields
     * are empty and disabled.
     */
    public NormalizationPanel() {
        this(null, null, null, null);
    }

    public NormalizationPanel(TransformationSourceAttribute outputAttribute, Double min, Double max, String selectedType) {
        super(new GridBagLayout());
        // Only an output attribute carries a stored normalization; any other source attribute, or
        // null, falls back to the statistics.
        TransformationType.Normalization normalization = outputAttribute instanceof TransformationOutputAttribute ?
            ((TransformationOutputAttribute)outputAttribute).getTransformationElementType().getNormalization() : null;
        if (normalization != null) {
            // A stored normalization overrides the passed type.
            selectedType = normalization.getMinMax() != null ? TransformationTypes.getTRANSFORMATION_TYPE_NORMALIZATION_MIN_MAX() :
                normalization.getZScore() != null ? TransformationTypes.getTRANSFORMATION_TYPE_NORMALIZATION_Z_SCORE() :
                normalization.getLinearScale() != null ? TransformationTypes.getTRANSFORMATION_TYPE_NORMALIZATION_LINEAR_SCALE() :
                TransformationTypes.getTRANSFORMATION_TYPE_NORMALIZATION_MANUAL();
            // Only a manual normalization stores values, so for the other types the fields stay
            // empty even when min and max are known.
            if (normalization.getManual() != null) {
                _shift.setText(String.valueOf(normalization.getManual().getShift()));
                _scale.setText(String.valueOf(normalization.getManual().getScale()));
            }
        } else if (min != null && max != null) {
            _shift.setText(String.valueOf(min));
            _scale.setText(String.valueOf(max - min));
        }
        // The type is set before the listener is added, so enableValues below sets the starting
        // field state.
        if (selectedType != null)
            _type.setSelectedItem(selectedType);
        OutLierPanelCommon.addRow(this, 0, XformDialogsLrb.get("NORMALIZATION_TYPE"), _type);
        OutLierPanelCommon.addRow(this, 1, XformDialogsLrb.get("NORMALIZATION_SHIFT"), _shift);
        OutLierPanelCommon.addRow(this, 2, XformDialogsLrb.get("NORMALIZATION_SCALE"), _scale);
        // Each change of type enables or disables the fields again; the entered text is kept.
        _type.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                enableValues();
            }
        });
        enableValues();
    }

    /**
     * Only a manual normalization takes the values entered.
     */
    private void enableValues() {
        boolean manual = isManual();
        _shift.setEnabled(manual);
        _scale.setEnabled(manual);
    }

    private boolean isManual() {
        return TransformationTypes.getTRANSFORMATION_TYPE_NORMALIZATION_MANUAL().equals(getSelectedNormalizationType());
    }

    public String getSelectedNormalizationType() {
        return (String)_type.getSelectedItem();
    }

    /**
     * Throws with the dialog's message when a manual normalization lacks its shift or scale.
     */
    public TransformationType.Normalization getResults() throws Exception {
        TransformationType.Normalization normalization = new TransformationType.Normalization();
        String type = getSelectedNormalizationType();
        // An empty field and text that is not a number both come back as null from getNumber, so
        // either one throws.
        if (isManual()) {
            Double shift = OutLierPanelCommon.getNumber(_shift);
            Double scale = OutLierPanelCommon.getNumber(_scale);
            if (shift == null || scale == null)
                throw new Exception(XformDialogsLrb.get("NORMALIZATION_VALUE_MISSING_ERROR"));
            TransformationType.Normalization.Manual manual = new TransformationType.Normalization.Manual();
            manual.setShift(shift);
            manual.setScale(scale);
            normalization.setManual(manual);
        } else if (type.equals(TransformationTypes.getTRANSFORMATION_TYPE_NORMALIZATION_Z_SCORE())) {
            normalization.setZScore(new TransformationType.Normalization.ZScore());
        } else if (type.equals(TransformationTypes.getTRANSFORMATION_TYPE_NORMALIZATION_LINEAR_SCALE())) {
            normalization.setLinearScale(new TransformationType.Normalization.LinearScale());
        } else {
            normalization.setMinMax(new TransformationType.Normalization.MinMax());
        }
        return normalization;
    }
}
