/*
 * Spinner model that hands every value and step to an inner SpinnerNumberModel and relays its
 * change events as its own. Unlike VSpinnerNullNumberModel, it has no NULL state; setValue also
 * accepts integer text.
 */
package oracle.dbtools.scheduler.oviewer.common;

import javax.swing.SpinnerListModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class VSpinnerNumberModel extends SpinnerListModel implements SpinnerModel
{
	private static final long serialVersionUID = 1L;
	/**
	 * When true, relayed change events are dropped.
	 */
	boolean inhibit = false;
	SpinnerNumberModel numModel = null;
	
	public VSpinnerNumberModel(double value, double minimum, double maximum, double stepSize) 
	{
		this(new Double(value), new Double(minimum), new Double(maximum), new Double(stepSize));
	}
	
	public VSpinnerNumberModel(int value, int minimum, int maximum, int stepSize) 
	{
		this(new Integer(value), new Integer(minimum), new Integer(maximum), new Integer(stepSize));
	}
	
	public VSpinnerNumberModel(Number value, Comparable minimum, Comparable maximum, Number stepSize)
	{
		numModel = new SpinnerNumberModel(value, minimum, maximum, stepSize);
		numModel.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				fireStateChanged();
			}
		});
		setValue(value);
	}


	/**
	 * Null at the maximum, as SpinnerNumberModel returns.
	 */
	public Object getNextValue()
	{
		return numModel.getNextValue();
	}


	public Object getPreviousValue()
	{
		return numModel.getPreviousValue();
	}
	

	public Object getValue() 
	{
		return numModel.getValue();
	}
	

	public void setValue(Object value) 
	{
		if (value instanceof String)
		{
			try
			{
				// "7" becomes Integer 7. "7.5" or "abc" stays a String and is handed on unchanged.
				value=Integer.valueOf((String)value);
			}
			catch (NumberFormatException e) { }
		}
		numModel.setValue(value);
	}

	@Override
	protected void fireStateChanged() 
	{
		if (!inhibit)
		{
			super.fireStateChanged();
		}
	}
}
