package oracle.dmt.dataminer.controls;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a time stamp with its date and its time to the second, in the default locale.
 */
public class TimeStampCellRenderer extends DefaultTableCellRenderer
{
    /**
     * MEDIUM time shows seconds. The locale is read once, when the renderer is made.
     */
    private DateFormat _df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM,
                                                            Locale.getDefault());

    @Override
    protected void setValue(Object value)
    {
        // Null shows as empty, not as the text null.
        setText(value instanceof Date ? _df.format((Date)value) : (value == null ? "" : value.toString()));
    }
}
