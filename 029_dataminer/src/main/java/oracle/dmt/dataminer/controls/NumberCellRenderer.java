/*
 * Renders numeric table cells as text through two formats built from the model viewer preference
 * settings. Double values use the percentage-precision format, and Integer and BigDecimal values
 * use the numerical-precision format. Both formats and their precision are fixed when the renderer
 * is constructed, so a renderer that already exists keeps the precision it was built with even if
 * the preferences change later.
 */
package oracle.dmt.dataminer.controls;

import java.math.BigDecimal;
import java.text.NumberFormat;

import javax.swing.table.DefaultTableCellRenderer;

import oracle.dmt.dataminer.mviewer.ModelViewerPreferenceSettings;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.ide.config.Preferences;

public class NumberCellRenderer extends DefaultTableCellRenderer {
    private Preferences _p = Preferences.getPreferences();
    private ModelViewerPreferenceSettings _prefenceSettings =
        ModelViewerPreferenceSettings.getInstance(_p);
    private NumberFormat _percentageFormat =
        NumericFormat.getInstance(true, 
                                  _prefenceSettings.getPercentagePrecisionLevel(), 
                                  0, 
                                  0);
    private NumberFormat _numericalFormat =
        NumericFormat.getInstance(true, 
                                  _prefenceSettings.getNumericalPrecisionLevel(), 
                                  0, 
                                  0);

    public NumberCellRenderer() {
        super();

        int percentagePrecisionLevel = _prefenceSettings.getPercentagePrecisionLevel();
        int numericalPrecisionLevel = _prefenceSettings.getNumericalPrecisionLevel();

        // Caps the fraction digits at the preference level and requires at least one integer
        // digit, so a value such as 0.25 is shown as "0.25" rather than ".25".
        _percentageFormat.setMaximumFractionDigits(percentagePrecisionLevel);
        _percentageFormat.setMinimumIntegerDigits(1);

        _numericalFormat.setMaximumFractionDigits(numericalPrecisionLevel);
        _numericalFormat.setMinimumIntegerDigits(1);
    }

    @Override
    protected void setValue(Object value) {
        if (value != null) {
            String formattedNumber = null;
            // Any other non-null type, such as Long or Float, leaves formattedNumber null, and the
            // superclass then shows null as empty text.
            if (value instanceof Double) {
                formattedNumber = _percentageFormat.format(((Double)value).doubleValue());
            } else if (value instanceof Integer) {
                formattedNumber = _numericalFormat.format(((Integer)value).intValue());
            } else if (value instanceof BigDecimal) {
                // The BigDecimal is narrowed to a double before it is formatted, so any digits
                // beyond double precision are lost.
                formattedNumber = _numericalFormat.format(((BigDecimal)value).doubleValue());
            }
            super.setValue(formattedNumber);
        } else {
            super.setValue(value);
        }
    }
}
