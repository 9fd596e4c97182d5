/*
 * IDE node that wraps a data modeling component so that it can be opened in an editor. Its short
 * label, long label and tooltip all come from the component: "name (design name)" for a design
 * part view or tabbed pane, and a fixed message for anything else.
 */
package oracle.dbtools.crest.fcp;

import java.awt.Component;
import java.net.URL;

import javax.swing.Icon;

import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.DesignPartView.NamedTabbedPane;
import oracle.ide.model.Node;

public class DMDiagramNode extends Node
{
	private Component comp;
	private URL url = null;
	
	public DMDiagramNode(Component comp)
	{
		this.comp = comp;
	}
	
	/**
	 * @return the diagram icon
	 */
	@Override
	public Icon getIcon() {
		return Icons.getDiagramIcon();
	}
	
	/**
	 * @return whenever the file is changed
	 */
	@Override
	public boolean isDirty()
	{
		return super.isDirty();
	}

	/**
	 * @see oracle.ide.model.Datum#getShortLabel()
	 */
	@Override
	public String getShortLabel() {

		String fileName = null;
		String projectName = null;
		// For example, a view named "Relational_1" in design "Sales" gives "Relational_1 (Sales)".
		if(comp instanceof DesignPartView )
		{
			fileName = ((DesignPartView)comp).getName();
			projectName = ((DesignPartView)comp).getDesign().getName();
		}
		else if(comp instanceof NamedTabbedPane)
		{
			fileName =((NamedTabbedPane)comp).getName();
			// For a tabbed pane, the design name comes from the pane's design part view.
			projectName = ((NamedTabbedPane)comp).getDesignPartView().getDesign().getName();
		}
		if (fileName != null) 
		{
			return fileName + " (" + projectName + ")";
		}
		// Used when the component is neither kind, or when its name is null.
		return Messages.getString("DataModelingNode.DataModelingS");
	}
	
	/**
	 * @see     oracle.ide.model.Datum#getLongLabel
	 */
	public String getLongLabel() {
		return getShortLabel();
	}
	
	@Override
	public String getToolTipText() {		
		return getShortLabel();
	}

	public Component getComponent() {
		return comp;
	}
}
