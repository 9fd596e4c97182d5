/*
 * Dialog for adding items to the coefficient filter. It supplies header and title text from
 * resource strings, builds a CoefficientAddItemFilterState from the IDE context and viewer state,
 * and builds a CoefficientAddItemFilterPanel on the traversable context. invoke(context, state)
 * creates that state and hands it to the base dialog's invoke.
 */
package oracle.dmt.dataminer.mviewer.coefficients;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dmt.dataminer.aeditor.dialog.BaseTraversableDialog;
import oracle.ide.Context;

public class CoefficientAddItemFilterDialog extends BaseTraversableDialog {

	private final static String _HEADER_TITLE = CoefficientsLrb.get("COEFFICIENT_ADD_ITEM_FILTER_DLG");
	private final static String _HEADER_DESCRIPTION = CoefficientsLrb.get("COEFFICIENT_ITEM_DIALOG_DESC");
	private final static String _DIALOG_TITLE       = CoefficientsLrb.get("COEFFICIENT_ADD_ITEM_FILTER_DLG_TITLE");



	private static Icon _icon;

	protected String getHeaderTitle() {
		return _HEADER_TITLE;
	}

	protected String getHeaderDescription() {
		return _HEADER_DESCRIPTION;
	}

	protected String getDialogTitle() {
		return _DIALOG_TITLE;
	}


	/**
	 * The wizard name reuses the header title text.
	 */
	protected String getWizardName() {
		return _HEADER_TITLE;
	}

	protected CoefficientAddItemFilterState buildState(Context paramContext, CoefViewerState state) {
		return new CoefficientAddItemFilterState(paramContext, state);
	}

	public boolean invoke(Context paramContext, CoefViewerState state) {
		return invoke(buildState(paramContext, state));
	}

	protected void cancel() {
	}
 
	public Icon getIcon() {
		return _icon;
	}

	protected CoefficientAddItemFilterPanel buildPanel() {
		return new CoefficientAddItemFilterPanel(getTraversableContext());
	}

	protected Image getHeaderImage() {
		return (Image) getIcon();
	}
}
