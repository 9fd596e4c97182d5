package oracle.dmt.dataminer.controls;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders numbers right aligned with the numerical precision of the model viewer preferences, and
 * dates with a short date and time; other values as their text.
 */
public class DefaultTableCellRenderer2 extends NumberCellRenderer
{
    /**
     * The locale is read once, when the renderer is made.
     */
    private DateFormat _df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT,
                                                            Locale.getDefault());

    @Override
    protected void setValue(Object value)
    {
        // One renderer paints many cells, so alignment is set every time; otherwise a cell keeps
        // the previous cell's alignment.
        if (value instanceof Date) {
            setHorizontalAlignment(LEFT);
            setText(_df.format((Date)value));
        } else if (value instanceof Number) {
            setHorizontalAlignment(RIGHT);
            super.setValue(value);
        } else {
            setHorizontalAlignment(LEFT);
            setText(value == null ? "" : value.toString());
        }
    }
}
