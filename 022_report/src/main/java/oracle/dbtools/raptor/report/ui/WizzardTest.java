/*
 * Wraps a Swing panel in a one-page wizard dialog, sizes it from the shared static display model,
 * attaches an optional listener and shows it at a fixed screen position.
 */
package oracle.dbtools.raptor.report.ui;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.sql.Connection;

import javax.swing.JPanel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.controls.display.DisplayModel;
import oracle.ide.dialogs.OnePageWizardDialogFactory;

public class WizzardTest 
{
	/**
	 * Shared by every call: null or childless gives 600 by 450 dialogs, otherwise 600 by 800.
	 */
	private static DisplayModel _model = null; 
	private static Connection CONN = null;
	
	public WizzardTest()
	{
		super();
	}

	public static void main(String[] args) throws Exception
	{
	}	
	
	public static void showPanelAsDialog(JPanel panel, String label, ActionListener listener)
	{
		// 14 is the default button set passed to the dialog factory
		showPanelAsDialog(panel, label, listener, 14);
	}
	
	public static void showPanelAsDialog(JPanel panel, String label, ActionListener listener, int buttons)
	{
		// Both dimensions are overwritten below, so the panel's own preferred size is discarded.
		Dimension size = panel.getPreferredSize();
		
		if (_model == null || _model.getChildren() == null)
			size.setSize(600, 450);
		else
			size.setSize(600, 800);
		
		JEWTDialog dialog = OnePageWizardDialogFactory.createJEWTDialog(panel,
																	null, 
																	label, 
																	buttons);
		
		if (listener != null)
			dialog.addActionListener(listener);
		dialog.setPreferredSize(size);
		dialog.setSize(size);
		dialog.setLocation(300, 20);
		// Shown last, after size and location are set.
		dialog.setVisible(true);

}


}
