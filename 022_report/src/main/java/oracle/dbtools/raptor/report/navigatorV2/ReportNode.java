/*
 * A leaf navigator node that wraps one DisplayModel and takes its long label, tooltip and icon
 * from that report. Its short label falls back to a message-bundle string when no report is set.
 * The loader sets the editable flag after construction, and the element attributes are created on
 * first request.
 */
package oracle.dbtools.raptor.report.navigatorV2;

import java.io.IOException;
import java.net.URL;

import javax.swing.Icon;

import oracle.dbtools.raptor.controls.display.DisplayModel;
import oracle.dbtools.raptor.report.Messages;
import oracle.dbtools.raptor.report.addin.ReportAddin;
import oracle.ide.model.Attributes;
import oracle.ide.model.DefaultContainer;
import oracle.ide.model.ElementAttributes;

/**
 * Represents an individual report node in the IDE Navigator
 */
public class ReportNode extends DefaultContainer implements Cloneable {

	DisplayModel _report;
	boolean _editable = false;
	private ElementAttributes m_attributes;

	
	public ReportNode(URL url, DisplayModel report) {
		super(url);
		_report = report;
	}

    /**
     * Always false, so the navigator treats every report as a leaf and never tries to expand it.
     */
    public boolean mayHaveChildren() {
        return false;
    }

	public boolean isEditable() {
		return _editable;
	}

	public void setEditable(boolean editable) {
		_editable = editable;
	}

	public DisplayModel getReport() {
		return _report;
	}
	
	public void setReport(DisplayModel report) {
		_report = report;
	}

	public String getLongLabel() {
		return _report.getDescription();
	}

	public String getShortLabel() {
		if (_report != null) {
			return _report.getName();
		} else {
			return Messages.getString("ReportNode.0");
		}
	}
	
	public String getToolTipText() {
		return _report.getToolTip();	
	}
	
	/**
	 * Make a copy of this node with a cloned report at the given location
	 */
	public ReportNode clone(URL newLocation) {
		// The copy gets a cloned report and the new URL, but the editable flag and attributes are
		// not copied: the new node starts with editable false.
		ReportNode newNode = new ReportNode(newLocation, _report.clone());
		return newNode;
	}
		
	@Override
	protected void closeImpl() throws IOException {
		super.closeImpl();
		// Runs the container's normal close first, then clears the report's connection name to
		// null.
		_report.setConnName(null);
	}
	
	
    public Icon getIcon() {
    	// Chooses the icon from the report style with exact, case-sensitive string matches. Any
    	// other style, such as "Table" or "chart", gets the table icon.
    	String type = _report.getStyle();
        Icon i = null;
        if (type.equals("Chart"))
        	i = ReportAddin.reportChartIcon;
        else if (type.equals("plsql-dbms_output"))
        	i = ReportAddin.reportDbmsIcon;
        else if (type.equals("Code"))
            i = ReportAddin.reportCodeIcon;
        else if (type.equals("Gauge"))
            i = ReportAddin.reportGaugeIcon;
        else if (type.equals("Script"))
            i = ReportAddin.reportScriptIcon;
        else
        	i = ReportAddin.reportTableIcon;
    	return i;
    }
    
    public Attributes getAttributes() {
        // Built lazily on first call, and every later call returns the same object.
        if (m_attributes == null ) {
            m_attributes = new ElementAttributes();
        }
        return m_attributes;
    }
}
