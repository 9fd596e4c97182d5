/*
 * Table cell renderer that draws numeric cells as horizontal bars. Each value's magnitude is
 * scaled against a maximum to a 0–100 percentage shown in an embedded JProgressBar. One instance
 * serves all cells, so getTableCellRendererComponent reconfigures the bar, optional label, border
 * and colors on every call and then returns itself. Negative values fill by their absolute size
 * but use the negative color; both colors are static and therefore shared by all renderers.
 */
package oracle.dmt.dataminer.controls;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

public class HistogramBarRenderer extends JComponent implements TableCellRenderer
{
    /**
     * Borders are created once from the first table's colors and then reused, so later changes to
     * that table's background or selection color are not picked up.
     */
    private Border unselectedBorder = null;
    private Border selectedBorder = null;
    private boolean isBordered = true;
    private boolean showLabel = false;
    private NumberFormat labelFormat;

    private static Color positiveColor = new Color(195, 212, 232);
    private static Color negativeColor = new Color(232, 72, 0);

    private JProgressBar bar;
    
    /**
     * Denominator for the percentage; setMaximumValue keeps it above zero.
     */
    private long maximumValue = 100;

    public HistogramBarRenderer(long maxVal, boolean showLabel, NumberFormat format)
    {
        // These checks run only with assertions enabled; unlike setMaximumValue, the constructor
        // itself does not reject a maxVal of 0 or less.
        assert(maxVal > 0) : "Bar maximum value must be greater than 0";
        assert(format != null) : "NumberFormat can not be null.";

        this.isBordered = true;

        this.showLabel = showLabel;
        this.labelFormat = format;

        bar = new JProgressBar();
        bar.setMinimum(0);
        this.maximumValue = maxVal;
        setLayout(new BorderLayout());
        add(BorderLayout.CENTER, bar);
        // String painting is on even when showLabel is false; since setString is then never
        // called, the bar paints its own default percentage text.
        bar.setStringPainted(true);
    }

    public Component getTableCellRendererComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus, int row, int column)
    {
        int percentValue = 0;
        Number numValue = new Double(0);

        String s = "";

        if(value instanceof Number)
        {
            numValue = (Number) value;

            // Example: value -30 with maximum 200 gives absolute 30, 30/200 = 0.15, so
            // percentValue is 15. intValue truncates, so 0.9 percent shows as 0; values above the
            // maximum exceed 100, and the bar clamps them to full.
            double posAbsVal = new Double(numValue.doubleValue() < 0 ? numValue.doubleValue() * -1 :
                                          numValue.doubleValue()).doubleValue();
            Double dAbsDivMaxValue = new Double(posAbsVal / maximumValue);
            Double dPercentValue = new Double(dAbsDivMaxValue.doubleValue() * 100);

            
            percentValue = dPercentValue.intValue();

            if(showLabel){
                // The label shows the signed original value, not the percentage.
                s = labelFormat.format(numValue.doubleValue()) + "";
            }
        } else {
            // Non-numeric values, null included, render as an empty bar in the positive color.
            percentValue = 0;
        }

        // The bar range is always 0..100 because values are pre-scaled; maximumValue is never
        // passed to the bar itself.
        bar.setMaximum(100);
        bar.setValue(percentValue);

        // With showLabel off, the string is not reset, so text set while the label was on stays on
        // the bar.
        if(this.showLabel){
            bar.setString(s);
            bar.setToolTipText(s);
        }

        if(isBordered){
            if (isSelected) {
                if (selectedBorder == null) {
                    selectedBorder= BorderFactory.createMatteBorder(2,5,2,5,
                                   table.getSelectionBackground());
                }
                setBorder(selectedBorder);
            } else {
                if (unselectedBorder == null) {
                    unselectedBorder = BorderFactory.createMatteBorder(2,5,2,5,
                                       table.getBackground());
                }
                setBorder(unselectedBorder);
            }
        }

        bar.setBackground(Color.white);
        bar.setBorderPainted(false);

        // The unfilled part of the bar takes the row's selected or normal background so it blends
        // with the table.
        if (isSelected)
            bar.setBackground(table.getSelectionBackground());
        else
            bar.setBackground(table.getBackground());

        if(numValue.doubleValue() < 0)
            bar.setForeground(negativeColor);
        else
            bar.setForeground(positiveColor);

        return this;
    }

    public String getText()
    {
        return bar.getString();      
    }

    public void setIsBordered(boolean isBordered) {
      this.isBordered = isBordered;
    }

    public boolean isIsBordered() {
      return isBordered;
    }

    public static void setPositiveColor(Color color)
    {
        assert color != null : "Color must not be null";
        if(color == null)
            return;
        positiveColor = color;
    }

    public static Color getPositiveColor()
    {
        return HistogramBarRenderer.positiveColor;
    }

    public static void setNegativeColor(Color color)
    {
        assert color != null : "Color must not be null";
        if(color == null)
            return;
        negativeColor = color;
    }

    public static Color getNegativeColor()
    {
        return HistogramBarRenderer.negativeColor;
    }

    public void setMaximumValue(long maximumValue) {
      if(maximumValue <= 0)
        return;
      this.maximumValue = maximumValue;
    }

    /**
     * Rounds a fractional maximum up to the next whole number, so the largest value still fits
     * within a full bar; the result is then applied as by setMaximumValue(long).
     */
    public void setMaximumValue(Number max) {
      // For example, 99.2 gives 100, while a maximum of 0.0 or less leaves the current value
      // unchanged.
      setMaximumValue((long)Math.ceil(max.doubleValue()));
    }

    public long getMaximumValue() {
      return maximumValue;
    }

    public void setShowLabel(boolean showLabel) {
      // Turning the label on requires a format; without one, the call is ignored.
      assert showLabel == false || labelFormat != null : "Can not set show label to true if NumberFormat is null.";
      if (showLabel == true && labelFormat == null)
          return;
      this.showLabel = showLabel;
    }

    public boolean isShowLabel() {
      return showLabel;
    }

    public void setLabelFormat(NumberFormat labelFormat) {
      assert labelFormat != null : "NumberFormat must not be null";
      if (labelFormat == null)
          return;
      this.labelFormat = labelFormat;
    }

    public NumberFormat getLabelFormat() {
      return labelFormat;
    }
}
