/*
 * Table subclass that formats both tooltip text and cell text through formatValue. Doubles go
 * through NumericFormat with the precision level field, Booleans and nulls yield null, and any
 * other value uses toString.
 */
package oracle.dmt.dataminer.controls;

import java.awt.event.MouseEvent;

import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.javatools.ui.table.table.GenericTable;

/**
 * A GenericTable with formatting for its tool tip.
 */
  
public class GenericTableTooltip extends GenericTable
{    
    /**
     * Passed as the third argument to NumericFormat.format; it stays 3 unless
     * setPercentagePrecisionLevel changes it.
     */
    private int _percentagePrecisionLevel = 3;
    
    /**
     * Returns the tool tip text.
     */
    @Override
    public String getToolTipText(MouseEvent e)
    {
        java.awt.Point p = e.getPoint();
        int rowIndex = rowAtPoint(p);
        int colIndex = columnAtPoint(p);
        String tip = "";
        String className = null;

        // rowAtPoint and columnAtPoint return -1 off the cells, so the tip becomes null and no
        // tooltip shows; a null value inside a cell leaves the empty string.
        if (rowIndex >= 0 && colIndex >= 0)
        {
            Object value = getValueAt(rowIndex, colIndex);
            if(value != null)
                tip = formatValue(value);
        }
        else if ((rowIndex == -1) || (colIndex == -1))
        {
            tip = null;
        }

        return tip;
    }
    
    public String convertValueToText(Object value, boolean selected,
            boolean focused, int row,
            int column)
    {
        String text = "";
        
        // The selection, focus and position arguments are ignored, so the result depends only on
        // the value.
        return formatValue(value);
    }
    
    /**
     * Format the value to remove insignificant digits and drop exponential values etc.
     */
    protected String formatValue(Object value)
    {
        String text = "";
        
        if (value == null)
        {
            text = null;
        }
        else if (value != null)
        {
            if (value instanceof Double)
            {
                // set number to use standard number formatter
                text = NumericFormat.format(((Double) value).doubleValue(), true, _percentagePrecisionLevel)+ "";
            }
            else if (value instanceof Boolean) 
            {
                text = null;
                // Boolean cells get null here rather than "true" or "false".
                return null;
            }
            else
                text = value.toString();              
        }
        
        return text;
    }
    
    public void setPercentagePrecisionLevel(int percentagePrecisionLevel)
    {
        _percentagePrecisionLevel = percentagePrecisionLevel;
    }
}
