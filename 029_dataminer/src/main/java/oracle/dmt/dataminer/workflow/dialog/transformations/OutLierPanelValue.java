package oracle.dmt.dataminer.workflow.dialog.transformations;

import javax.swing.JTextField;

import oracle.dmt.dataminer.workflow.xmlschema.TransformationType;

/**
 * The value card: values below the lower or above the upper bound are outliers. Without a rule
 * of its own, the bounds start at the average plus and minus three standard deviations when the
 * column's statistics are known.
 */
public class OutLierPanelValue extends OutLierPanelCommon {
    private final JTextField _lowerValue = new JTextField(8);
    private final JTextField _upperValue = new JTextField(8);

    public OutLierPanelValue(TransformationType.Outlier outlier, Double stdDev, Object average, boolean wizard) {
        super(outlier);
        addRow(XformDialogsLrb.get("OUTLIER_VALUE_LOWER"), _lowerValue);
        addRow(XformDialogsLrb.get("OUTLIER_VALUE_UPPER"), _upperValue);
        // Saved bounds take precedence over the computed default.
        if (outlier != null && outlier.getValue() != null) {
            _lowerValue.setText(toText(outlier.getValue().getLowerValue()));
            _upperValue.setText(toText(outlier.getValue().getUpperValue()));
        } else if (!wizard && stdDev != null && average instanceof Number) {
            double avg = ((Number)average).doubleValue();
            _lowerValue.setText(String.valueOf(avg - 3 * stdDev));
            _upperValue.setText(String.valueOf(avg + 3 * stdDev));
        }
    }

    public Double getLowerValue() {
        return getNumber(_lowerValue);
    }

    public Double getUpperValue() {
        return getNumber(_upperValue);
    }
}
