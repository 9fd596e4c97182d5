/*
 * Lets the user choose and order custom transformation scripts for one object type, then runs them
 * against a design part. init builds two lists. The left list holds the names of custom design
 * rules whose purpose is "transformation" and whose object equals the given type; the right list
 * holds the names the user has chosen. Arrow buttons move names between the lists, and toolbar
 * buttons reorder the right list. Selection listeners switch the buttons on and off. Apply maps
 * the chosen names back to rule objects and passes them, in list order, to
 * ApplyCustomTransformation. The window is only built when getDialog first runs, which showDialog
 * does.
 */
package oracle.dbtools.crest.swingui.transformations;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.designrules.DRCustomScript;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;

/**
 * Swing panel that becomes the content pane of its own modal window; getDialog adds mainPanel, so
 * init must have run before the window is built.
 */
public class CustomTransformationsScriptsDialog extends CustomDialog {
	private static final long serialVersionUID = 8085236653946186628L;
	/**
	 * Used by ApplyAction to record exceptions thrown while running the scripts.
	 */
	private static final Logger LOGGER = new Logger(CustomTransformationsScriptsDialog.class);
	
    /**
     * Created on the first getDialog call and reused afterwards; close disposes the window but
     * leaves this field set.
     */
    private JDialog dialog;
    private JPanel mainPanel;

    /**
     * Public, so code outside the class can reach the two bottom buttons; bnApply starts disabled
     * and is switched by the add and remove listeners.
     */
    public JButton bnClose;
    public JButton bnApply;
    /**
     * Holds script names as strings, not rule objects; ApplyAction resolves them back to objects
     * by name.
     */
    private DefaultListModel availableTransformationScriptsModel;
    private JList availableTransformationScriptsList;
    private JScrollPane availableTransformationScriptsSP;
    private DefaultListModel selectedTransformationScriptsModel;
    private JList selectedTransformationScriptsList;
    private JScrollPane selectedTransformationScriptsSP;

    private JButton btnAdd;
    private JButton btnRemove;
    private JButton btnMoveUp;
    private JButton btnMoveDown;

    private GUIConfiguration configuration = GUIConfiguration.getInstance();

    private ApplicationView appView;
    /**
     * Object type the scripts must target; it filters the left list and is passed on to the
     * transformation.
     */
    private String type;
	private DesignPart dp;

    /**
     * Builds the whole component tree at once; the window itself is created later, in getDialog.
     */
    public CustomTransformationsScriptsDialog(ApplicationView anAppView, DesignPart dp, String aType) {
        super(anAppView);
        appView = anAppView;
        type = aType;
        this.dp=dp;
        init();
    }

    private void init() {
        mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JPanel panelBase = new JPanel(new BorderLayout());
        JPanel panelLeft = new JPanel(new BorderLayout());
        JPanel panelTransfer = new JPanel(new GridLayout(14, 1));

        availableTransformationScriptsModel = new DefaultListModel();
        availableTransformationScriptsList = new JList(availableTransformationScriptsModel);
        //populate the available list

	    for (DRCustomScript drCustomScript: appView.getCustomDesignRules()) {
            // A rule is listed only when its purpose is exactly "transformation" and its object
            // equals type; equals is called on both returned values, so both must be non-null.
            if( drCustomScript.getPurpose().equals("transformation") && drCustomScript.getObject().equals(type) ){
                availableTransformationScriptsModel.addElement(drCustomScript.getName());
            }
        }

        availableTransformationScriptsSP = new JScrollPane(availableTransformationScriptsList);
        availableTransformationScriptsSP.setPreferredSize(new Dimension(270, 500));
        availableTransformationScriptsSP.setBorder(BorderFactory.createTitledBorder(Messages.getString("CustomTransformationsScriptsDialog.AvailableScripts")));
        // Add is enabled exactly while something is selected on the left; a cleared selection
        // disables it again.
        availableTransformationScriptsList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (availableTransformationScriptsList.getSelectedIndex() == -1) {
                    btnAdd.setEnabled(false);
                } else {
                    btnAdd.setEnabled(true);
                }
            }

        });


        //selected transformation on right side;
        JPanel panelRight = new JPanel(new BorderLayout());
        panelRight.setBorder(BorderFactory.createTitledBorder(Messages.getString("CustomTransformationsScriptsDialog.SelectedScripts")));

        //create toolbar panel
        panelRight.add(createCustomTransformationsToolbarPanel(), BorderLayout.NORTH);

        //create selected scripts list
        selectedTransformationScriptsModel = new DefaultListModel();
        selectedTransformationScriptsList = new JList(selectedTransformationScriptsModel);
        // With no selection, remove and both move buttons are disabled. With a selection, remove
        // is enabled, and the move buttons are enabled only when the list holds two or more names.
        selectedTransformationScriptsList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent lse) {
                if (selectedTransformationScriptsList.getSelectedIndex() == -1) {
                    //deactivate remove button
                    btnRemove.setEnabled(false);
                    //deactivate move up, move down buttons
                    btnMoveDown.setEnabled(false);
                    btnMoveUp.setEnabled(false);
                } else {
                    btnRemove.setEnabled(true);
                    if (selectedTransformationScriptsModel.size() > 1) {
                        btnMoveDown.setEnabled(true);
                        btnMoveUp.setEnabled(true);
                    }
                }

            }
        });
        selectedTransformationScriptsSP = new JScrollPane(selectedTransformationScriptsList);
        selectedTransformationScriptsSP.setPreferredSize(new Dimension(270, 500));

        panelRight.add(selectedTransformationScriptsSP, BorderLayout.SOUTH);

        //create add/remove buttons
        btnAdd = new JButton(configuration.getIcon("MOVE_RIGHT_ICON", 16));

        btnAdd.addActionListener(new AddActionListener());
        btnAdd.setEnabled(false);
        btnAdd.setToolTipText(Messages.getString("CustomTransformationsScriptsDialog.Add"));
        btnAdd.setPreferredSize(new Dimension(32, 32));
        btnRemove = new JButton(configuration.getIcon("MOVE_LEFT_ICON", 16));

        btnRemove.addActionListener(new RemoveActionListener());
        btnRemove.setEnabled(false);
        btnRemove.setToolTipText(Messages.getString("CustomTransformationsScriptsDialog.Remove"));
        btnRemove.setPreferredSize(new Dimension(32, 32));

        // The transfer column has fourteen equal-height rows. Six empty panels before the buttons
        // and six after them put the two arrow buttons in rows seven and eight, near the middle of
        // the lists.
        panelTransfer.add(new JPanel());
        panelTransfer.add(new JPanel());
        panelTransfer.add(new JPanel());
        panelTransfer.add(new JPanel());
        panelTransfer.add(new JPanel());
        panelTransfer.add(new JPanel());
        panelTransfer.add(btnAdd);
        panelTransfer.add(btnRemove);
        panelTransfer.add(new JPanel());
        panelTransfer.add(new JPanel());
        panelTransfer.add(new JPanel());
        panelTransfer.add(new JPanel());
        panelTransfer.add(new JPanel());
        panelTransfer.add(new JPanel());
        panelLeft.add(availableTransformationScriptsSP, BorderLayout.WEST);
        panelLeft.add(panelTransfer, BorderLayout.EAST);

        panelBase.add(panelLeft, BorderLayout.WEST);
        panelBase.add(panelRight, BorderLayout.EAST);
        mainPanel.add(panelBase, BorderLayout.NORTH);

        //build the action panel
        JPanel panelAction = new JPanel(new FlowLayout(FlowLayout.CENTER));

        bnApply = new JButton(Messages.getString("CustomTransformationsScriptsDialog.Apply"));
        bnApply.setPreferredSize(MessageDialogs.BUTTON_SIZE);

        bnApply.addActionListener(new ApplyAction());
        // Apply stays disabled until at least one script has been added to the right list.
        bnApply.setEnabled(false);
        panelAction.add(bnApply);

        // Built from an Action, so the button label is the action's name; the mnemonic lets Alt+C
        // trigger it.
        bnClose = new JButton(closeAction());
        bnClose.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        bnClose.setMnemonic(KeyEvent.VK_C);
        panelAction.add(bnClose);

        mainPanel.add(panelAction, BorderLayout.SOUTH);
    }

    /**
     * Builds the up/down toolbar shown above the right list. It also assigns btnMoveUp and
     * btnMoveDown, which the right list's selection listener uses.
     */
    protected JPanel createCustomTransformationsToolbarPanel() {
        JToolBar selectedToolBar = new JToolBar(JToolBar.HORIZONTAL);
        selectedToolBar.setFloatable(false);

        btnMoveUp = new JButton(configuration.getIcon("MOVE_UP_ICON", 16));

        btnMoveUp.setEnabled(false);
        btnMoveUp.setToolTipText(Messages.getString("CustomTransformationsScriptsDialog.MoveUp"));

        btnMoveUp.addActionListener(new MoveUpAction());
        btnMoveDown = new JButton(configuration.getIcon("MOVE_DOWN_ICON", 16));

        btnMoveDown.setEnabled(false);
        btnMoveDown.setToolTipText(Messages.getString("CustomTransformationsScriptsDialog.MoveDown"));

        btnMoveDown.addActionListener(new MoveDownAction());
        selectedToolBar.add(btnMoveUp);
        selectedToolBar.add(btnMoveDown);

        // The fixed width of 270 matches the preferred width of both list scroll panes.
        JPanel p = new JPanel(new GridLayout(1, 2));
        p.setPreferredSize(new Dimension(270, 35));
        p.add(selectedToolBar);
        return p;
    }

    /**
     * Returns a new action on each call; the action disposes the window only when the inherited
     * canClose() returns true.
     */
    public Action closeAction() {
        return new AbstractAction(Messages.getString("CustomTransformationsScriptsDialog.Close")) {
            public void actionPerformed(ActionEvent actionEvent) {
                if (canClose()) {
                    close();
                }
            }
        };
    }

    /**
     * Goes through getDialog, so the window is built first if it never was.
     */
    protected void close() {
        this.getDialog().dispose();
    }

    /**
     * On the first call, creates the window owned by the application frame, makes this panel its
     * content pane and adds mainPanel into it; later calls return the same window.
     */
    protected Window getDialog() {
        if (dialog == null) {
            dialog = new JDialog(getApplicationView().getFrame(), Messages.getString("CustomTransformationsScriptsDialog.CustomTransformationScripts"), false);
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.setContentPane(this);
            dialog.setSize(600, 630);
            // The constructor argument false created it non-modal; this line makes it modal, so
            // setVisible(true) in showDialog blocks until the window closes.
            dialog.setModal(true);
            setDefaultActions(dialog);
            // getContentPane() now returns this panel, so mainPanel becomes a child of this
            // component.
            dialog.getContentPane().add(mainPanel);
           
	        CommonUtil.centerOnScreen(dialog);
	        dialog.setResizable(false);
        }
        return dialog;
    }
    
    @Override
    protected String getHelpIndex() {
    	return "DESIGN_RULES_DIALOG"; //$NON-NLS-1$
    }
    /**
     * Centers on every call, because getDialog only centers when it first builds the window.
     */
    public void showDialog() {
    	CommonUtil.centerOnScreen(getDialog());
        getDialog().setVisible(true);
    }

    /**
     * Sorts the list model alphabetically in place (bubble sort on the elements' string form).
     * 
     * @param list the model to sort
     * @return the same model, sorted
     */
    public DefaultListModel sort(DefaultListModel list) {
        // Each outer pass carries the greatest remaining string to position size - 1 - i, so the
        // inner bound shrinks by one per pass. A pass with no swap ends the sort early, and models
        // with zero or one element skip the loop.
        for (int i = 0; i < list.size() - 1; i++) {
            boolean sorted = true;
            for (int j = 1; j < list.size() - i; j++) {
                if (list.get(j).toString().compareTo(list.get(j - 1).toString()) < 0) {
                    // Swap done through remove and add, traced on [a, c, b] with j = 2: save b and
                    // remove it, giving [a, c]; insert a second c at 2, giving [a, c, c]; remove
                    // the c at 1, giving [a, c]; insert b at 1, giving [a, b, c].
                    Object tmp = list.get(j);
                    list.remove(j);
                    list.add(j, list.get(j - 1));
                    list.remove(j - 1);
                    list.add(j - 1, tmp);
                    sorted = false;
                }
            }
            if (sorted) {
                break;
            }
        }
        return list;
    }

    /**
     * Moves every selected right-side name back to the left list, then re-sorts the left list
     * alphabetically.
     */
    private class RemoveActionListener implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            Object[] objects = selectedTransformationScriptsList.getSelectedValues();
            for (int i = 0; i < objects.length; i++) {
                String s = (String) objects[i];
                // A name already on the left is neither added again nor removed from the right, so
                // it stays in the right list.
                if (!availableTransformationScriptsModel.contains(s)) {
                    availableTransformationScriptsModel.addElement(s);
                    selectedTransformationScriptsModel.removeElement(objects[i]);
                }
            }
            sort(availableTransformationScriptsModel);
            // Enabled only while at least one name remains on the right.
            bnApply.setEnabled(selectedTransformationScriptsModel.size() > 0);
        }

    }

    /**
     * Moves every selected left-side name to the right list and removes it from the left.
     */
    private class AddActionListener implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            Object[] objects = availableTransformationScriptsList.getSelectedValues();
            for (int i = 0; i < objects.length; i++) {
                String s = (String) objects[i];
                if (!selectedTransformationScriptsModel.contains(s)) {
                    selectedTransformationScriptsModel.addElement(s);
                    availableTransformationScriptsModel.removeElement(objects[i]);
                }
            }
            // Puts the whole right list in alphabetical order, so any order set with the move
            // buttons is replaced after each add.
            sort(selectedTransformationScriptsModel);
            bnApply.setEnabled(true);
        }
    }

    /**
     * Shifts each selected name one place down and keeps the same names selected.
     */
    private class MoveDownAction implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            int[] indices = selectedTransformationScriptsList.getSelectedIndices();
            if (indices.length > 0) {

                // Walking from the last selected index upward keeps adjacent selections in order.
                // With [a, b, c, d, e] and c, d selected (indices 2 and 3), d moves to 4 first,
                // then c moves to 3, giving [a, b, e, c, d] and new indices 3 and 4.
                for (int i = indices.length - 1; i >= 0; i--) {
                    int index = indices[i];
                    // A name already at the bottom is left in place, and its index is kept.
                    if (index < selectedTransformationScriptsModel.getSize() - 1) {
                        Object target = selectedTransformationScriptsModel.getElementAt(index);
                        selectedTransformationScriptsModel.remove(index);
                        selectedTransformationScriptsModel.add(index + 1, target);
                        indices[i] = index + 1;
                    }
                }

                // Removing and re-inserting elements does not keep them selected, so the updated
                // indices are applied again.
                selectedTransformationScriptsList.updateUI();
                selectedTransformationScriptsList.setSelectedIndices(indices);
            }
        }
    }

    /**
     * Mirrors MoveDownAction but walks from the first index to the last, so each name moves into
     * the slot above it; a name at index 0 stays where it is.
     */
    private class MoveUpAction implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            int[] indices = selectedTransformationScriptsList.getSelectedIndices();
            if (indices.length > 0) {
                for (int i = 0; i < indices.length; i++) {
                    int index = indices[i];
                    if (index > 0) {
                        Object target = selectedTransformationScriptsModel.getElementAt(index);
                        selectedTransformationScriptsModel.remove(index);
                        selectedTransformationScriptsModel.add(index - 1, target);
                        indices[i] = index - 1;
                    }
                }

                selectedTransformationScriptsList.updateUI();
                selectedTransformationScriptsList.setSelectedIndices(indices);
            }

        }
    }

    /**
     * Runs the chosen scripts, in right-list order, against dp for type.
     */
    private class ApplyAction implements ActionListener {
        public void actionPerformed(ActionEvent ae) {

            ArrayList<DRCustomScript> scriptsList = new ArrayList();

            int size = selectedTransformationScriptsList.getModel().getSize();
            String scriptName;

            for (int i = 0; i < size; i++) {
                // Names are matched against the full set of custom design rules, not only those
                // listed at startup. The first rule with an equal name is taken, and a name with
                // no match is skipped.
                scriptName = (String) selectedTransformationScriptsList.getModel().getElementAt(i);//get script name from list

                //find the script object
                for (DRCustomScript script : appView.getCustomDesignRules()) {
                	if (script.getName().equals(scriptName)) {
                        scriptsList.add(script);
                        break;
                	}
            	 }                
            }
            
            try {
            	
            	ApplyCustomTransformation transformation = new ApplyCustomTransformation(type, dp, scriptsList);
            	
            	// An information message appears only when runTransformation returns false; a true
            	// result shows nothing.
            	if (!transformation.runTransformation()) {
                	JOptionPane.showMessageDialog(Ide.getMainWindow(), Messages.getString("CustomTransformationsScriptsDialog.Finished"),
                            Messages.getString("CustomTransformationsScriptsDialog.CustomTransformationScripts"), JOptionPane.INFORMATION_MESSAGE);
            	}
            } catch (Exception e) {
            	// Any exception is logged and swallowed, so the window stays open and no error
            	// dialog is shown.
            	LOGGER.error("Error during execution of custom transformation script : ", e);
                
            }
           
        }
                
    }


}
