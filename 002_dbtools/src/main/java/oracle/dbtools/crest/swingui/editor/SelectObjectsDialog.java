/*
 * Lets the user move objects between two lists, the available ones on the left and the chosen ones
 * on the right, and on OK writes the chosen ones back into the caller's list. The constructor
 * fills both list models from the two lists passed in. It then wires the arrow buttons and the
 * OK/Cancel row. showDialog opens a modal window, which getDialog builds on first use, and reports
 * whether Cancel was pressed. The two list models and the two arrow buttons are state shared by
 * the inner listeners, which keep the buttons' enabled state in step with the selections.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class SelectObjectsDialog extends CustomDialog {

    /**
     * Created on the first call to getDialog and reused on later calls.
     */
    private JDialog dialog;

    private List allObjects;
    /**
     * The caller's own list: it is read to fill the right-hand list, then cleared and refilled in
     * place on OK, so the caller sees the result through this same list.
     */
    private List selectedObjects;

    private JPanel generalPanel;

    private String title;

    private JList selectedObjectsList;
    private JList allObjectsList;

    /**
     * The add and remove listeners move an object from one model to the other only when the target
     * model does not already contain it.
     */
    private DefaultListModel allObjectsModel;
    private DefaultListModel selectedObjectsModel;

    private JButton btnAdd;
    private JButton btnRemove;

    /**
     * Starts false and only the Cancel button sets it to true, so showDialog returns true for any
     * close that does not go through that button.
     */
    private boolean cancelled = false;

    public SelectObjectsDialog(final ApplicationView applicationView, List allObjects, List selectedObjects, String title) {
        super(applicationView);

        this.allObjects = allObjects;
        this.selectedObjects = selectedObjects;
        this.title = title;

        generalPanel = new JPanel(new BorderLayout());
        // The models must exist before init, because the JLists built there wrap them.
        allObjectsModel = new DefaultListModel();
        selectedObjectsModel = new DefaultListModel();

        // init fills generalPanel with the two lists and the button column, so it has to run
        // before generalPanel is added here.
        init();

        add(generalPanel, BorderLayout.CENTER);
        add(getButtonPanel(), BorderLayout.SOUTH);
    }

    private void init() {
        // Call order does not decide placement: each piece goes into its own BorderLayout region
        // of generalPanel (west, center, east).
        initAllObjectsList();
        initButtons();
        initSelectedObjectsList();

        fillLists();
    }

    /**
     * Example: with allObjects [A, B, C] and selectedObjects [B], the right list shows B and the
     * left shows A and C. Membership uses contains, so it follows the elements' equals.
     */
    private void fillLists() {
        Iterator iterator = selectedObjects.iterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            selectedObjectsModel.addElement(o);
        }

        iterator = allObjects.iterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            if (!selectedObjects.contains(o)) {
                allObjectsModel.addElement(o);
            }
        }
    }

    private void initAllObjectsList() {
        JPanel allObjectsPane = new JPanel();
        allObjectsList = new JList(allObjectsModel);

        // The Add button's enabled state follows the selection in this list.
        allObjectsList.getSelectionModel().addListSelectionListener(new AllObjectsListSelectionHandler());

        JScrollPane scroll = new JScrollPane(allObjectsList);
        scroll.setPreferredSize(new Dimension(220, 300));
        allObjectsPane.add(scroll);
        generalPanel.add(allObjectsPane, BorderLayout.WEST);
    }

    private void initSelectedObjectsList() {
        JPanel selectedObjectsPane = new JPanel();
        selectedObjectsList = new JList(selectedObjectsModel);

        selectedObjectsList.getSelectionModel().addListSelectionListener(new SelectedObjectsListSelectionHandler());

        JScrollPane scroll = new JScrollPane(selectedObjectsList);
        scroll.setPreferredSize(new Dimension(220, 300));
        selectedObjectsPane.add(scroll);
        generalPanel.add(selectedObjectsPane, BorderLayout.EAST);
    }

    /**
     * Return the preferred icon size.
     */
    protected int getPreferredIconSize() {
        // Both arrow icons in initButtons are requested at this size.
        return 16;
    }

    private void initButtons() {

        JPanel buttonPanel = new JPanel();
        JToolBar buttonBar = new JToolBar(JToolBar.VERTICAL);
        buttonBar.setFloatable(false);
        GUIConfiguration guiConfiguration = GUIConfiguration.getInstance();
        btnAdd = new JButton(guiConfiguration.getIcon("MOVE_RIGHT_ICON", getPreferredIconSize()));
        btnAdd.addActionListener(new AddActionListener());
        // Both arrow buttons start disabled, and the selection handlers enable each one once
        // something is selected in its matching list.
        btnAdd.setEnabled(false);
        btnAdd.setToolTipText(Messages.getString("SelectObjectsDialog.Add"));

        btnRemove = new JButton(guiConfiguration.getIcon("MOVE_LEFT_ICON", getPreferredIconSize()));
        btnRemove.setEnabled(false);
        btnRemove.addActionListener(new RemoveActionListener());
        btnRemove.setToolTipText(Messages.getString("SelectObjectsDialog.Remove"));


        buttonBar.add(btnAdd);
        buttonBar.add(btnRemove);

        buttonPanel.add(buttonBar);
        buttonPanel.setPreferredSize(new Dimension(32, 300));
        generalPanel.add(buttonPanel, BorderLayout.CENTER);
    }

    protected void close() {
        getDialog().dispose();
    }

    public boolean showDialog() {
        // Because getDialog makes the window modal, show blocks until the dialog is disposed, and
        // only after that is cancelled read.
        CommonUtil.centerOnScreen(getDialog());

        getDialog().show();

        return !cancelled;
    }

    protected Window getDialog() {
        if (dialog == null) {
            dialog = new JDialog(getApplicationView().getFrame(), title);
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            // This component becomes the dialog's content. pack runs last so the window size
            // reflects everything added before it.
            dialog.getContentPane().add(this);
            dialog.setResizable(false);
            dialog.setModal(true);
            setDefaultActions(dialog);
            dialog.pack();
        }
        return dialog;
    }

    protected String getHelpIndex() {
        return "";
    }

    private void setProperties() {
        // Replaces the caller's list contents with the right list in its current order; for
        // example, a right list holding C then A makes selectedObjects [C, A].
        selectedObjects.clear();

        for (int i = 0; i < selectedObjectsModel.size(); i++) {
            Object o = selectedObjectsModel.getElementAt(i);
            selectedObjects.add(o);
        }
    }

    private JPanel getButtonPanel() {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        JButton okButton = new JButton(Messages.getString("SelectObjectsDialog.OK"));
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // The caller's list is written back before closing, so it is complete by the time
                // showDialog returns.
                setProperties();
                cancelled = false;
                close();
            }
        });

        JButton cancelButton = new JButton(Messages.getString("SelectObjectsDialog.Cancel"));
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // Cancel also empties the caller's list, so after a false return it holds no
                // objects.
                selectedObjects.clear();
                cancelled = true;
                close();
            }
        });

        okButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        cancelButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);

        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        return buttonPanel;
    }

    private class SelectedObjectsListSelectionHandler implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent e) {
            // Events fired while the selection is still changing are skipped, and only the final
            // state toggles the button. getSelectedIndex gives -1 when nothing is selected.
            if (!e.getValueIsAdjusting()) {
                int index = selectedObjectsList.getSelectedIndex();
                if (index == -1) {
                    btnRemove.setEnabled(false);
                } else {
                    btnRemove.setEnabled(true);
                }
            }
        }
    }

    private class AllObjectsListSelectionHandler implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent e) {
            // The same rule, applied to the left list and the Add button.
            if (!e.getValueIsAdjusting()) {
                int index = allObjectsList.getSelectedIndex();
                if (index == -1) {
                    btnAdd.setEnabled(false);
                } else {
                    btnAdd.setEnabled(true);
                }
            }
        }
    }

    private class RemoveActionListener implements ActionListener {

        public void actionPerformed(ActionEvent arg0) {
            if (!selectedObjectsModel.isEmpty()) {
                // getSelectedValues returns every selected item, since the list keeps JList's
                // default multiple-interval selection, and each item is moved in turn.
                Object[] selectedValues = selectedObjectsList.getSelectedValues();

                for (int i = 0; i < selectedValues.length; i++) {
                    Object o = selectedValues[i];

                    // An item already present on the left is left untouched in the right list, so
                    // neither model gains a duplicate.
                    if (!allObjectsModel.contains(o)) {
                        allObjectsModel.addElement(o);
                        selectedObjectsModel.removeElement(o);
                    }
                }
            }
        }
    }

    private class AddActionListener implements ActionListener {

        public void actionPerformed(ActionEvent arg0) {
            if (!allObjectsModel.isEmpty()) {
                // Each selected left item moves to the right list in turn, the mirror of
                // RemoveActionListener.
                Object[] selectedValues = allObjectsList.getSelectedValues();

                for (int i = 0; i < selectedValues.length; i++) {
                    Object o = selectedValues[i];

                    // An item already on the right stays where it is on the left, so no duplicate
                    // is added.
                    if (!selectedObjectsModel.contains(o)) {
                        selectedObjectsModel.addElement(o);
                        allObjectsModel.removeElement(o);
                    }
                }
            }
        }
    }
}
