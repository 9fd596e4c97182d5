/*
 * Spinner model that wraps a SpinnerNumberModel and adds a NULL state below the minimum. The
 * isNull flag decides whether getValue reports "NULL" or the number. Stepping down from the
 * minimum offers "NULL", and stepping up from NULL gives the minimum. Change events from the inner
 * model are relayed as this model's events, except while inhibit is set.
 */
package oracle.dbtools.scheduler.oviewer.common;

import javax.swing.SpinnerListModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class VSpinnerNullNumberModel extends SpinnerListModel implements SpinnerModel
{
	private static final long serialVersionUID = 1L;
	/**
	 * While true, the inner model sits at its minimum.
	 */
	boolean isNull = false;
	/**
	 * Suppresses relayed events while the inner model is reset on entering NULL.
	 */
	boolean inhibit = false;
	SpinnerNumberModel numModel = null;
	
	public VSpinnerNullNumberModel(double value, double minimum, double maximum, double stepSize) 
	{
		this(new Double(value), new Double(minimum), new Double(maximum), new Double(stepSize));
	}
	public VSpinnerNullNumberModel(int value, int minimum, int maximum, int stepSize) 
	{
		this(new Integer(value), new Integer(minimum), new Integer(maximum), new Integer(stepSize));
	}
	public VSpinnerNullNumberModel(Number value, Comparable minimum, Comparable maximum, Number stepSize)
	{
		numModel = new SpinnerNumberModel(value, minimum, maximum, stepSize);
		numModel.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				fireStateChanged();
			}
		});
		setValue(value);
	}
	public Object getNextValue()
	{
		if (isNull) 
		{
			// Up from NULL lands on the minimum; with minimum 0 the next value is 0.
			return numModel.getMinimum();
		}
		else 
		{
		   return numModel.getNextValue();
		}
	}
	public Object getPreviousValue()
	{
		Object ret=null;
		if (isNull) 
		{
			ret=null;
		}
		else 
		{
			// At the minimum, the previous value is the string "NULL", which setValue accepts in
			// any case. With minimum 1 and value 1, stepping down gives "NULL". From NULL it
			// returns null, meaning no lower value.
			if (numModel.getNumber().equals(numModel.getMinimum()))
			{
				ret="NULL";
			}
			else
			{
				ret= numModel.getPreviousValue();   
			}
		}
		return ret;
	}
	public Object getValue() 
	{
		Object ret=null;
		if (isNull) 
		{
			ret="NULL";
		}
		else 
		{
			ret=numModel.getValue();
		}
		return ret;
	}
	public void setValue(Object value) 
	{
		// Null or "null" in any case enters the NULL state. Repeated calls while already NULL do
		// nothing.
		if (value==null || (value instanceof String && "null".equalsIgnoreCase((String)value)))
		{
			if (!isNull)
			{
				try
				{
					// The reset runs with inhibit set, so only the single event fired after isNull
					// changes reaches listeners.
					inhibit=true;
				    numModel.setValue(numModel.getMinimum());
				}
				finally
				{
					inhibit=false;
				}
		        isNull=true;
		        fireStateChanged();
			}
		}
		else
		{
			if (value instanceof String)
			{
				try
				{
				    // Integer text is parsed, for example "7" becomes 7. Other text, such as
				    // "2.5", stays a String and goes to the inner model, which accepts only
				    // Numbers.
				    value=Integer.valueOf((String)value);
				}
				catch (NumberFormatException e) { }
			}
			if (isNull)
			{
				isNull=false;
				// Leaving NULL fires an event here. The inner model fires again only if the number
				// changes, so going from NULL to the minimum fires once.
				fireStateChanged();
			}
			numModel.setValue(value);
		}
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
