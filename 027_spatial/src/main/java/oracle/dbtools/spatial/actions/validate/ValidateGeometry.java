/*
 * Opens a modal dialog for validating the geometry of the selected object. Like the metadata
 * action, it uses a static model, view and controller that are built once and shared by all
 * launches. Two things differ. The view builds a new main panel on every launch, and the
 * dimension-validation flag from setArgs is passed to the model. The OK handler runs validation
 * and repaints the panel without disposing the dialog, so results appear inside the open dialog.
 * The results panel is closed once runDialog returns.
 */
package oracle.dbtools.spatial.actions.validate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.controls.UIUtils;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.spatial.SpatialArb;
import oracle.dbtools.spatial.dialogs.validate.controller.ValidateGeometryController;
import oracle.dbtools.spatial.dialogs.validate.model.ValidateGeometryModel;
import oracle.dbtools.spatial.dialogs.validate.view.ValidateGeometryView;
import oracle.ide.help.HelpSystem;

public class ValidateGeometry extends AbstractMenuAction {
	private JEWTDialog dlg;
	private static ValidateGeometryModel model = null;
	private static ValidateGeometryView view = null;
	private static ValidateGeometryController controller = null;
	/**
	 * Both flags are set only by setArgs, and nothing here clears them.
	 */
	private boolean dimValidation = false;
	private boolean columnSelected = false;
	JPanel panel = null;
	private DBObject dbObject;

	public void launch() {

		dbObject = getDBObject();
		dbObject.getObjectType();
		String header = dbObject.getChildName();

		if (model == null) {
			model = new ValidateGeometryModel();
			view = new ValidateGeometryView(model);
			controller = new ValidateGeometryController(model, view);
		}

		model.setDimValidation(dimValidation);
		model.setDBObject(dbObject);
		if (columnSelected) {
			model.setCurrrentColumn(header);
			model.setIsColumnSelected(true);
		} else
			model.setIsColumnSelected(false);

		controller.removeListeners();

		// The panel is rebuilt on every launch, and the help topic is registered on that new
		// panel.
		panel = view.createMainPanel();
		HelpSystem.getHelpSystem().registerTopic(panel,
				"f1_validategeometry_html");
		dlg = UIUtils.createPanelDialog(panel,
				SpatialArb.getString("ValidateGeometry"), null, true);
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
						// The chosen id columns are copied into the model before applying, so
						// applyModelData sees the current selection.
						model.setSelectedIdColumns(view.getIdColumnValues());
						controller.applyModelData();
						// The dialog stays open after a run, so the panel is revalidated and
						// repainted to show the updated contents in place.
						panel.validate();
						panel.repaint();
					}
				}
			}
		});
		dlg.runDialog();
		// Runs only after runDialog has returned.
		view.closeResultsPanel();
	}

	/**
	 * The two substring checks are independent. For example, "COLUMN DIMENSIONVALIDATION" sets
	 * both flags, while null sets neither.
	 */
	public void setArgs(String args) {

		if (args != null) {
			if (args.indexOf("DIMENSIONVALIDATION") >= 0)
				dimValidation = true;
			if (args.indexOf("COLUMN") >= 0)
				columnSelected = true;
		}

	}
}
