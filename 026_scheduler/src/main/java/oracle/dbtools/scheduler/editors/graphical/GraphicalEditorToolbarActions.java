/*
 * Builds a graph editor's toolbar from a set of optional controllers. Each command gets an
 * IdeAction local to the given pane, with a localized label, mnemonic and icon, but only actions
 * whose controller is non-null are wired and placed. Placement runs in three groups split by
 * fillers: refresh, action list, read-only toggle and layout; then the pointer modes as one radio
 * group; then the zoom combo and the zoom in and out buttons. The zoom combo follows the mxGraph
 * view's scale through view listeners that write the current percentage into it.
 */
package oracle.dbtools.scheduler.editors.graphical;

import com.mxgraph.util.mxEventObject;
import com.mxgraph.util.mxEventSource;
import com.mxgraph.view.mxGraphView;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.images.RaptorImagesArb;
import oracle.dbtools.scheduler.editors.graphical.controller.GraphicalEditorArb;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.ToggleToolButton;
import oracle.ide.controls.ToolButton;
import oracle.ide.controls.Toolbar;
import oracle.ide.view.View;
import oracle.javatools.icons.OracleIcons;

public class GraphicalEditorToolbarActions 
{
	/**
	 * Each ID is looked up or created once by its string name when the class loads; the default
	 * and zoom IDs are public so code outside this class can refer to them.
	 */
	static final int REFRESH_EDITOR_CMD_ID = Ide.findOrCreateCmdID("Refresh_Editor");
	public static final int DEFAULT_CMD_ID = Ide.findOrCreateCmdID("DEFAULT_GE_ACTION_ID");
	static final int LAYOUT_CMD_ID = Ide.findOrCreateCmdID("LAYOUT_GE_ACTION_ID");
	static final int READ_ONLY_MODE_CMD_ID = Ide.findOrCreateCmdID("READ_ONLY_MODE_CMD_ID");
	static final int SELECT_MODE_CMD_ID = Ide.findOrCreateCmdID("SELECT_MODE_GE_ACTION_ID");
	static final int PAN_MODE_CMD_ID = Ide.findOrCreateCmdID("PAN_MODE_GE_ACTION_ID");
	static final int ZOOM_TO_SELECTION_MODE_CMD_ID = Ide.findOrCreateCmdID("ZOOM_TO_SELECTION_MODE_GE_ACTION_ID");
	
	public static final int ZOOM_CMD_ID = Ide.findOrCreateCmdID("ZOOM_GE_ACTION_ID");
	public static final int ZOOM_IN_CMD_ID = Ide.findOrCreateCmdID("ZOOM_IN_GE_ACTION_ID");
	public static final int ZOOM_OUT_CMD_ID = Ide.findOrCreateCmdID("ZOOM__OUT_GE_ACTION_ID");

	/**
	 * Set only when a read-only controller is supplied; otherwise it stays null. The toggle's own
	 * listener reads it.
	 */
	private ToggleToolButton roToggle;
	/**
	 * True only while the scale listener writes into the zoom combo; the listener's finally block
	 * resets it.
	 */
	private boolean ignoreZoomChange = false;
	
	/**
	 * Every action is built even when its controller is null, but only actions with a controller
	 * reach the toolbar. Buttons appear in call order, except the read-only toggle, which is
	 * inserted at a fixed index. mxView must be non-null whenever zoomController is non-null,
	 * because it is dereferenced to register the scale listener.
	 */
	public void initToolBar(final View pane, final Toolbar toolbar, final mxGraphView mxView, 
							Controller refreshController,
							Controller defaultController, 
							Controller readOnlyController, 
							Controller layoutController, 
							Controller selectModeController,
							Controller panModeController,
							Controller zoomToSelectionModeController,
							Controller zoomController, 
							Controller zoomInController, 
							Controller zoomOutController)
	{
		// Label and mnemonic come from the same resource string: stripMnemonic gives the display
		// text and getMnemonicKeyCode the key. newLocalAction(pane) makes the action local to this
		// pane, so the controllers added below apply to this editor's toolbar.
		IdeAction refreshAction =
			IdeAction.get(REFRESH_EDITOR_CMD_ID, null,
					StringUtils.stripMnemonic(GraphicalEditorArb.getString("GRAPHICALEDITOR_REFRESH_BUTTON_NAME")),
					null,
					Integer.valueOf(StringUtils.getMnemonicKeyCode(GraphicalEditorArb.getString("GRAPHICALEDITOR_REFRESH_BUTTON_NAME"))),
					OracleIcons.getIcon("refresh.png"), null, true)
			.newLocalAction(pane);
		
		IdeAction actionList =
			IdeAction.get(DEFAULT_CMD_ID, null,
					StringUtils.stripMnemonic(GraphicalEditorArb.getString("GRAPHICALEDITOR_ACTION_BUTTON_NAME")),
					null,
					Integer.valueOf(StringUtils.getMnemonicKeyCode(GraphicalEditorArb.getString("GRAPHICALEDITOR_ACTION_BUTTON_NAME"))),
					OracleIcons.getIcon("extras/dropdown.png"), null, true)
			.newLocalAction(pane);
		
		IdeAction layoutAction =
			IdeAction.get(LAYOUT_CMD_ID, null,
					StringUtils.stripMnemonic(GraphicalEditorArb.getString("GRAPHICALEDITOR_LAYOUT_BUTTON_NAME")),
					null,
					Integer.valueOf(StringUtils.getMnemonicKeyCode(GraphicalEditorArb.getString("GRAPHICALEDITOR_LAYOUT_BUTTON_NAME"))),					 
					OracleIcons.getIcon("layout.png"), null, true)
			.newLocalAction(pane);
		
		// The label asks to switch to write and the icon is the broken-edit one, which match the
		// toggle's selected state set further down.
		IdeAction readOnlyAction = 
			IdeAction.get(READ_ONLY_MODE_CMD_ID, null,
					StringUtils.stripMnemonic(GraphicalEditorArb.getString("GRAPHICALEDITOR_TOOLBAR_SWITCH_TO_WRITE")),
					null,
					Integer.valueOf(StringUtils.getMnemonicKeyCode(GraphicalEditorArb.getString("GRAPHICALEDITOR_TOOLBAR_SWITCH_TO_WRITE"))),
					RaptorImagesArb.getIcon("EDIT_CODE_BROKEN"), null, true)
			.newLocalAction(pane);
			
		IdeAction selectModeAction =
			IdeAction.get(SELECT_MODE_CMD_ID, null,
					StringUtils.stripMnemonic(GraphicalEditorArb.getString("GRAPHICALEDITOR_SELECT_MODE_BUTTON_NAME")),
					null,
					Integer.valueOf(StringUtils.getMnemonicKeyCode(GraphicalEditorArb.getString("GRAPHICALEDITOR_SELECT_MODE_BUTTON_NAME"))),
					 OracleIcons.getIcon("selection.png"), null, true)
			.newLocalAction(pane);

		IdeAction panModeAction =
			IdeAction.get(PAN_MODE_CMD_ID, null,
					StringUtils.stripMnemonic(GraphicalEditorArb.getString("GRAPHICALEDITOR_PAN_MODE_BUTTON_NAME")),
					null,
					Integer.valueOf(StringUtils.getMnemonicKeyCode(GraphicalEditorArb.getString("GRAPHICALEDITOR_PAN_MODE_BUTTON_NAME"))),
					 OracleIcons.getIcon("pan.png"), null, true)
			.newLocalAction(pane);
		
		IdeAction zoomToSelectionModeAction =
			IdeAction.get(ZOOM_TO_SELECTION_MODE_CMD_ID, null,
					StringUtils.stripMnemonic(GraphicalEditorArb.getString("GRAPHICALEDITOR_ZOOM_TO_SELECTION_MODE_BUTTON_NAME")),
					null,
					Integer.valueOf(StringUtils.getMnemonicKeyCode(GraphicalEditorArb.getString("GRAPHICALEDITOR_ZOOM_TO_SELECTION_MODE_BUTTON_NAME"))),
					 OracleIcons.getIcon("zoom_to_selection.png"), null, true)
			.newLocalAction(pane);
		
		// No icon, because this action drives the zoom combo box rather than a button.
		IdeAction zoomAction =
			IdeAction.get(ZOOM_CMD_ID, null,
					StringUtils.stripMnemonic(GraphicalEditorArb.getString("GRAPHICALEDITOR_ZOOM_BUTTON_NAME")),
					null,
					Integer.valueOf(StringUtils.getMnemonicKeyCode(GraphicalEditorArb.getString("GRAPHICALEDITOR_ZOOM_BUTTON_NAME"))),
					null, null, true)
			.newLocalAction(pane);
		
		IdeAction zoomInAction =
			IdeAction.get(ZOOM_IN_CMD_ID, null,
					StringUtils.stripMnemonic(GraphicalEditorArb.getString("GRAPHICALEDITOR_ZOOM_IN_BUTTON_NAME")),
					null,
					Integer.valueOf(StringUtils.getMnemonicKeyCode(GraphicalEditorArb.getString("GRAPHICALEDITOR_ZOOM_IN_BUTTON_NAME"))),
					 OracleIcons.getIcon("zoomin.png"), null, true)
			.newLocalAction(pane);
		
		IdeAction zoomOutAction =
			IdeAction.get(ZOOM_OUT_CMD_ID, null,
					StringUtils.stripMnemonic(GraphicalEditorArb.getString("GRAPHICALEDITOR_ZOOM_OUT_BUTTON_NAME")),
					null,
					Integer.valueOf(StringUtils.getMnemonicKeyCode(GraphicalEditorArb.getString("GRAPHICALEDITOR_ZOOM_OUT_BUTTON_NAME"))),
					 OracleIcons.getIcon("zoomout.png"), null, true)
			.newLocalAction(pane);
		
		
		//Add to toolbar										
										
		ButtonGroup buttonGroup = new ButtonGroup();
		// The refresh button is added first, so it becomes component 0 when present.
		if (refreshController != null)
		{
			refreshAction.addController(refreshController);	
			toolbar.add(refreshAction).setName("Refresh");
		}
		
		// The button's text, icon and tooltip are set here over what the action supplies. The
		// button is then stored on the action under "BUTTON", so code that holds actionList can
		// reach it.
		if (defaultController != null)
		{
			actionList.addController(defaultController);
			ToolButton defaul = toolbar.add(actionList);
			defaul.setName("Action");
			defaul.setText(GraphicalEditorArb.getString("GRAPHICALEDITOR_ACTION_BUTTON_LABEL"));
			defaul.setIcon(OracleIcons.getIcon("extras/dropdown.png"));
			defaul.setToolTipText(GraphicalEditorArb.getString("GRAPHICALEDITOR_ACTION_BUTTON_TOOLTIP"));
	
			actionList.putValue("BUTTON", defaul);
		}

		if (readOnlyController != null)
		{
			readOnlyAction.addController(readOnlyController);
			
			// Selected shows the broken-edit icon and unselected the write icon. The listener
			// below keeps the tooltip in step: selected offers to switch to write, unselected
			// offers to switch to read only.
			roToggle = new ToggleToolButton(readOnlyAction);
			roToggle.setSelectedIcon(RaptorImagesArb.getIcon("EDIT_CODE_BROKEN"));
			roToggle.setIcon(RaptorImagesArb.getIcon("EDIT_CODE_WRITE"));
			roToggle.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (roToggle.isSelected())
						roToggle.setToolTipText(
							GraphicalEditorArb.getString("GRAPHICALEDITOR_TOOLBAR_SWITCH_TO_WRITE"));
					else
						roToggle.setToolTipText(					
							GraphicalEditorArb.getString("GRAPHICALEDITOR_TOOLBAR_SWITCH_TO_READ_ONLY"));
				}				
			});
			// Inserted at index 1, right after the first component already on the toolbar. With
			// both refresh and action buttons present, it therefore sits between them rather than
			// at the end.
			toolbar.add(roToggle, 1).setName("Edit");
		}
				
		if (layoutController != null)
		{
			layoutAction.addController(layoutController);	
			toolbar.add(layoutAction).setName("Layout");
		}
		
		// A filler is added only if at least one mode button will follow, so no empty gap appears.
		if ((selectModeController != null) || (panModeController != null) || (zoomToSelectionModeController != null))
			toolbar.addFiller();
		
		// All three mode buttons share buttonGroup, so selecting one mode deselects the others.
		if (selectModeController != null)
		{
			selectModeAction.addController(selectModeController);	
			toolbar.addRadioButton(selectModeAction, buttonGroup).setName("PointerSelectMode"); 
		}
		if (panModeController != null)
		{
			panModeAction.addController(panModeController);	
			toolbar.addRadioButton(panModeAction, buttonGroup).setName("PointerPanMode"); 

		}
		if (zoomToSelectionModeController != null)
		{
			zoomToSelectionModeAction.addController(zoomToSelectionModeController);	
			toolbar.addRadioButton(zoomToSelectionModeAction, buttonGroup).setName("ZoomToSelectionMode"); 
		}
		// As with the mode group, the filler appears only when some zoom control follows.
		if ((zoomController != null) || (zoomInController != null) || (zoomOutController != null))
			toolbar.addFiller();
		
		if (zoomController != null)
		{
			// Six fixed percentages and a localized whole-page entry make seven items. Because the
			// combo is editable, a typed value or a scale not in the list can still be shown. A
			// row count of 9 exceeds the seven items, so the list opens without scrolling. Min,
			// preferred and max widths all equal 75, which pins the width.
			final JComboBox<String> zoomCombo = new JComboBox<String>(new String[] { "400%",
					"200%", "150%", "100%", "75%", "50%", 
					GraphicalEditorArb.getString("GRAPHICALEDITOR_ZOOM_PAGE_LABEL")});
			zoomCombo.setEditable(true);
			zoomCombo.setMinimumSize(new Dimension(75, 0));
			zoomCombo.setPreferredSize(new Dimension(75,0));
			zoomCombo.setMaximumSize(new Dimension(75, 100));
			zoomCombo.setMaximumRowCount(9);
			// Choosing or entering a value fires zoomAction, which is handled by zoomController.
			zoomCombo.setAction(zoomAction);
			zoomCombo.setName("ZoomCombo");
			
			zoomAction.addController(zoomController);

			toolbar.add(zoomCombo);
			
			// Sets the zoom in the zoom combo the current value
			
			mxEventSource.mxIEventListener listener = new mxEventSource.mxIEventListener()
			{
				// Arguments are ignored; the scale is read from mxView and rounded to a whole
				// percent. For example, 0.75 becomes "75%", and 1.3333 becomes 133, shown as
				// "133%" even though that value is not in the list.
				public void invoke(Object sender, mxEventObject evt)
				{
					ignoreZoomChange = true;
					
					// The finally block resets the flag even if setSelectedItem throws.
					try
					{
						zoomCombo.setSelectedItem((int) Math.round(100 * mxView
								.getScale())
								+ "%");
					}
					finally
					{
						ignoreZoomChange = false;
					}
				}
			};

			// Both "scale" and "scaleAndTranslate" events refresh the combo, so zooming through
			// either path updates it.
			mxView.getGraph().getView().addListener("scale", listener);
			mxView.getGraph().getView().addListener("scaleAndTranslate",
					listener);

			// A direct call with nulls shows the current scale at once, without waiting for the
			// first scale event; invoke does not read its arguments.
			listener.invoke(null, null);
		}
		
		// Zoom in and zoom out follow the combo because they are added after it.
		if (zoomInController != null)
		{
			zoomInAction.addController(zoomInController);	
			toolbar.add(zoomInAction).setName("ZoomIn");
		}
		
		if (zoomOutController != null)
		{
			zoomOutAction.addController(zoomOutController);	
			toolbar.add(zoomOutAction).setName("ZoomOut");
		}
												
	}
	
}
