/*
 * Modal dialog for picking one relational model: a combo box lists the application's designs, and
 * the list below it shows the relational designs of the chosen one. The result field is set by OK
 * or a double click, and Cancel or Escape clear it. showDialog opens the dialog, blocks until it
 * closes and returns that field. OK also makes the chosen model's design the application's current
 * design.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class SelectRelationalModelDialog extends JDialog {

    /**
     * Key in the content pane's input and action maps that binds Escape to escapeAction.
     */
    private static final String KEY_ESCAPE = "ESCAPE";

    private DefaultListModel listModel;
    private JList list;


    /**
     * Stays null unless OK or a double click stores the selected model, so closing the dialog any
     * other way yields null.
     */
    private RelationalDesign result = null;

    private JButton bnOK;

    private ApplicationView appView;
    private JComboBox cbDesigns;

    private Action escapeAction = new AbstractAction() {

        public void actionPerformed(ActionEvent arg0) {
            result = null;
            dispose();
        }
    };

    public SelectRelationalModelDialog(ApplicationView appView) {
        super(appView.getFrame(), oracle.dbtools.crest.util.Messages.getString("SelectRelationalModelDialog.SelectRelationalModel"), true); //$NON-NLS-1$
        this.appView = appView;
        // init creates list before getBottomPanel reads it, and getBottomPanel creates bnOK before
        // updateRelationalModels disables it; reordering these calls would reach a null field.
        getContentPane().add(init(), BorderLayout.CENTER);
        getContentPane().add(getBottomPanel(), BorderLayout.SOUTH);
        // The combo's listener is added after the combo already holds its first design, so the
        // initial list is filled here by an explicit call.
        updateRelationalModels();

        int condition = JComponent.WHEN_IN_FOCUSED_WINDOW;
        JComponent mainPane = (JComponent)getContentPane();
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child of the dialog has focus.
        mainPane.getInputMap(condition).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), KEY_ESCAPE);
        mainPane.getActionMap().put(KEY_ESCAPE, escapeAction);

        pack();
        setResizable(false);

        CommonUtil.centerOnScreen(this);
    }

    private JPanel init() {
        JPanel generalPanel = new JPanel();

        JPanel leftPanel = new JPanel(new BorderLayout());
        leftPanel.setPreferredSize(new Dimension(280, 230));
        // initDesignList creates list and listModel, so it must run before initRMList, which
        // configures that list.
        leftPanel.add(initDesignList(), BorderLayout.NORTH);
        leftPanel.add(initRMList(), BorderLayout.CENTER);
        generalPanel.add(leftPanel);

        return generalPanel;
    }

    private JPanel initDesignList() {
        JPanel designPane = new JPanel(new BorderLayout());
        JLabel title = new JLabel(oracle.dbtools.crest.util.Messages.getString("SelectRelationalModelDialog.SelectDesign")); //$NON-NLS-1$
        designPane.add(title, BorderLayout.NORTH);
        listModel = new DefaultListModel();
        list = new JList(listModel);

        // The combo holds the designs as they were when the dialog was built; designs added
        // afterwards are not shown.
        cbDesigns = new JComboBox(appView.getDesigns().toArray());
        cbDesigns.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent arg0) {
                updateRelationalModels();

            }
        });

        designPane.add(cbDesigns, BorderLayout.CENTER);
        designPane.add(new JPanel(), BorderLayout.SOUTH);

        return designPane;
    }

    private void updateRelationalModels() {
        listModel.clear();
        // Clearing the model drops any selection, so OK stays disabled until a new model is
        // picked.
        bnOK.setEnabled(false);

        Design design = (Design)cbDesigns.getSelectedItem();
        // With no design selected, for example when the combo is empty, the list stays empty.
        if (design != null) {
            Iterator iterator = design.getRelationalDesigns().iterator();
            while (iterator.hasNext()) {
                Object table = iterator.next();
                listModel.addElement(table);
            }
        }

        list.updateUI();
    }


    private JPanel initRMList() {
        JPanel rmPane = new JPanel(new BorderLayout());


        JLabel title = new JLabel(oracle.dbtools.crest.util.Messages.getString("SelectRelationalModelDialog.SelectRelationalModel1")); //$NON-NLS-1$
        rmPane.add(title, BorderLayout.NORTH);


        // Single selection, so getSelectedValue gives the one model that OK or a double click
        // returns.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        list.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                // A single click only selects. A double click closes the dialog with the selected
                // model but, unlike OK, does not change the current design.
                if (e.getClickCount() == 2) {
                    result = (RelationalDesign)list.getSelectedValue();
                    dispose();
                }
            }
        });

        list.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    JList list = (JList)e.getSource();
                    int selected = list.getSelectedIndex();
                    // OK is enabled exactly while a row is selected, meaning an index of 0 or
                    // more.
                    bnOK.setEnabled(selected >= 0);
                }
            }
        });

        JScrollPane listPane = new JScrollPane(list);
        rmPane.add(listPane);

        return rmPane;
    }


    public JPanel getBottomPanel() {
        JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

        bnOK = new JButton(oracle.dbtools.crest.util.Messages.getString("JListDialog.OK")); //$NON-NLS-1$
        bnOK.setMnemonic(KeyEvent.VK_O);
        bnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        bnOK.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // With nothing selected, result stays null, the current design is left unchanged
                // and the dialog still closes.
                result = (RelationalDesign)list.getSelectedValue();
                if (result != null) {
                    appView.setCurrentDesign(result.getDesign());
                }
                dispose();
            }
        });

        // The list is still empty at this point, so OK starts disabled. As the default button, it
        // also fires on Enter once it is enabled.
        bnOK.setEnabled(list.getSelectedValue() != null);
        getRootPane().setDefaultButton(bnOK);
        bottomPanel.add(bnOK);

        JButton bnCancel = new JButton(oracle.dbtools.crest.util.Messages.getString("JListDialog.Cancel")); //$NON-NLS-1$
        bnCancel.setMnemonic(KeyEvent.VK_C);
        bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        bnCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                result = null;
                dispose();
            }
        });

        bottomPanel.add(bnCancel);


        return bottomPanel;
    }


    public RelationalDesign getResult() {
        return result;
    }

    public static RelationalDesign showDialog(ApplicationView appView) {
        SelectRelationalModelDialog dialog = new SelectRelationalModelDialog(appView);
        // The dialog is modal, so setVisible blocks until the dialog closes, and getResult is read
        // only after the user has chosen.
        dialog.setVisible(true);

        return dialog.getResult();
    }
}
