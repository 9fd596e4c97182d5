/*
 * Opens a modal dialog for maintaining the spatial metadata of the selected database object. The
 * model, view and controller are static, so they are built on the first launch and reused by every
 * later one. Each launch therefore resets the shared model's object and column-selection state,
 * detaches old listeners and has the controller reload data in the background before the dialog
 * runs. The OK handler closes without saving when there is no first column, or when a single
 * chosen column is not single-column spatial. Otherwise it saves only after the view's input check
 * passes.
 */
package oracle.dbtools.spatial.actions.updatemetadata;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.controls.UIUtils;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.spatial.SpatialArb;
import oracle.dbtools.spatial.dialogs.metadata.controller.SpatialMetadataController;
import oracle.dbtools.spatial.dialogs.metadata.model.SpatialMetadataModel;
import oracle.dbtools.spatial.dialogs.metadata.view.SpatialMetadataView;
import oracle.ide.help.HelpSystem;

public class AddMetadata extends AbstractMenuAction {
	private JEWTDialog dlg;
	private static SpatialMetadataModel model = null;
	private static SpatialMetadataView view = null;
	private static SpatialMetadataController controller = null;
	/**
	 * Set only by setArgs, and nothing here sets it back to false.
	 */
	private boolean columnSelected = false;
	private DBObject dbObject;

	public void launch() {

		dbObject = getDBObject();
		dbObject.getObjectType();
		String header = dbObject.getChildName();

		if (model == null) {
			model = new SpatialMetadataModel();
			view = new SpatialMetadataView(model);
			view.createMainPanel();
			controller = new SpatialMetadataController(model, view);
		}

		model.setDBObject(dbObject);
		if (columnSelected) {
			model.setCurrrentColumn(header);
			model.setIsColumnSelected(true);
		} else
			model.setIsColumnSelected(false);

		// populateSpatialModel attaches the listeners again once its load finishes, so the view is
		// refilled while no handlers are attached.
		controller.removeListeners();
		JPanel panel = view.getMainPanel();
		HelpSystem.getHelpSystem().registerTopic(panel,
				"f1_spatialmetadata_html");
		dlg = UIUtils.createPanelDialog(panel,
				SpatialArb.getString("MaintainSpatialMetadata"), null, true);
		controller.populateSpatialModel(dlg);

		dlg.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (model.getFirstColumn() == null) {
					dlg.dispose();
					return;
				}

				if ((model.getIsColumnSelected())
						&& (!(model.isSingleColumnSpatial()))) {
					dlg.dispose();
					return;
				} else {
					if (view.checkInput()) {
						controller.applyModelData();
						dlg.dispose();
					}
				}
			}
		});
		dlg.runDialog();
	}

	/**
	 * Any args containing the substring "COLUMN" switch this action into column mode.
	 */
	public void setArgs(String args) {
		if ((args != null) && (args.indexOf("COLUMN") >= 0))
			columnSelected = true;
	}
}
