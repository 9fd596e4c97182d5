/*
 * Opens a drill-down target report from a source display. launch reads the display from the
 * context and takes its binds. It then looks up two models in DisplayModelCache: the target by the
 * id given to setArgs, and the parent by the display's id. The target is linked to the parent,
 * given the binds and opened on the context's connection, so setArgs must be called before launch.
 */
package oracle.dbtools.raptor.report.addin;

import java.util.Map;

import oracle.dbtools.raptor.controls.display.DisplayModel;
import oracle.dbtools.raptor.controls.display.DisplayModelCache;
import oracle.dbtools.raptor.controls.display.DisplayResultTable;
import oracle.dbtools.raptor.controls.display.IDisplay;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.report.navigatorV2.ReportNavigatorContextMenu;

public class DrillReportAction extends AbstractMenuAction {
	private String _args = null;

	@Override
	public void launch() {
		IDisplay display = (IDisplay) 
			getContext().getProperty("ObjectAction.TARGET.KEY");
	
		Object db = null;
		Map<String, Object> bind = null;
		if(display instanceof DisplayResultTable)
			bind = ((DisplayResultTable)display).getBinds();
		else
			bind = ((IDisplay)display).getBindMap();
		DisplayModel lastDisplay = DisplayModelCache.getDisplayModel(_args);
		DisplayModel parentProps = DisplayModelCache.getDisplayModel(display.getId());
		
		// The parent gets the display's bind map only when that map is non-empty and the parent
		// model is cached.
		if (display.getBindMap()!= null && display.getBindMap().size()>0){
			if (parentProps !=null)
				// binds for first query take 
				parentProps.setQueriesBindMap(display.getBindMap());
		}

		lastDisplay.setParent(parentProps);
		lastDisplay.setQueriesBindMap(bind);


		ReportNavigatorContextMenu.getInstance().openReport(lastDisplay, false, (String)getContext().getProperty("ObjectAction.CONN_NAME"));
	}
	public void setArgs(String args) {
		this._args = args;
	}
}
