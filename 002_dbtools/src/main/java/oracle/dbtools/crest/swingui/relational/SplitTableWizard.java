/*
 * Collects the settings for splitting a relational table and applies them to the model. A
 * three-step card dialog first takes the new table's name and comment. It then lets the user pick
 * which of the base table's foreign keys and non-key columns go to the new table, each either
 * moved or copied. Back and Next change the current step, reset the buttons and flip the card;
 * Finish asks the denormalizer to create the split table, applies the chosen items to it and
 * places its diagram view beside the original. The choices live only in the right-hand list models
 * until Finish reads them.
 */
package oracle.dbtools.crest.swingui.relational;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.DenormalizerSplitTable;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableSet;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Wizard with 3 panels
 */
public class SplitTableWizard extends CustomDialog {
    /**
     * Card names under which the three step panels are registered in pnMain and later shown by the
     * Back and Next actions.
     */
    private static final String FIRST_PAGE = "FIRST_PAGE";   //$NON-NLS-1$
    private static final String SECOND_PAGE = "SECOND_PAGE"; //$NON-NLS-1$
    private static final String THIRD_PAGE = "THIRD_PAGE";   //$NON-NLS-1$
    /**
     * Shared labels for the transfer buttons on both list steps; each step creates its own button
     * instances with these texts.
     */
    private static final String MOVE_LEFT = Messages.getString("SplitTableWizard.MoveL");
    private static final String MOVE_RIGHT = Messages.getString("SplitTableWizard.MoveR");
    private static final String COPY_RIGHT = Messages.getString("SplitTableWizard.CopyR");
    /**
     * Supplies the base table whose foreign keys and columns fill the left lists, and on Finish
     * creates the split table and returns the original one that the chosen items are applied to.
     */
    private DenormalizerSplitTable denormalizer;
    /**
     * Created on the first call to getDialog and reused afterwards, so showDialog and close act on
     * the same window.
     */
    private JDialog dialog;
    protected JButton bnBack, bnNext, bnFinish, bnCancel, bnHelp;
    private CardLayout cardLayout = new CardLayout();
    /**
     * Current step, 1 to 3; handleButtons reads it to set the buttons and the navigation actions
     * use it to pick the card. Back is disabled on step 1 and Next on step 3, which keeps it in
     * that range.
     */
    private int taskNbr = 1;
    private JPanel pnMain;
    private JPanel firstPanel;
    private JPanel secondPanel;
    private JPanel thirdPanel;
    private JTextField tfName;
    private JTextArea taComments;
    /**
     * One border instance shared by the four list panels on the two transfer steps.
     */
    private Border border = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2), BorderFactory.createLineBorder(Color.GRAY, 1));
    /**
     * Left lists hold the base table's objects as they are; right lists hold MCObject wrappers,
     * which is what Finish and containsObject cast to.
     */
    private JList sourceFKList, destinationFKList;
    private JList sourceColumnsList, destinationColumnsList;
    /**
     * Preferred width of the foreign-key step's content, set by initSecondPanel and read by
     * initFirstPanel to size the name field.
     */
    private int width = 0;
    private static final Logger LOGGER = new Logger(DenormalizerSplitTable.class);

    public SplitTableWizard(ApplicationView applicationView, DenormalizerSplitTable denormalizer) {
        super (applicationView);
        this.denormalizer = denormalizer;
        // The panels and buttons must exist before handleButtons, which sets the enabled state of
        // the buttons initBottomPanel creates; the wizard starts on step 1.
        add(initMainPanel(), BorderLayout.CENTER);
        add(initBottomPanel(), BorderLayout.SOUTH);
        handleButtons();
    }

    public void showDialog() {
        // getDialog builds and packs the window on first use, so centering works on a window that
        // already has its final size.
        CommonUtil.centerOnScreen(getDialog());
        getDialog().setVisible(true);
    }

    @Override
    protected Window getDialog() {
        // The dialog wraps this panel as its content pane, is packed to the panels' preferred
        // sizes and then fixed in size.
        if (dialog == null) {
            dialog = new JDialog(getApplicationView().getFrame(), Messages.getString("SplitTableWizard.SplitTableWizard"));
            dialog.setContentPane(this);
            setDefaultActions(dialog);
            dialog.pack();
            dialog.setResizable(false);
        }
        return dialog;
    }

    @Override
    protected void close() {
        getDialog().dispose();
    }

    @Override
    protected String getHelpIndex() {
        return "f1_splittable_html"; //$NON-NLS-1$
    }

    protected JPanel initMainPanel() {
        pnMain = new JPanel(cardLayout);
        // The second panel is built before the first because it sets width, which the first panel
        // uses for the name field; in the other order the field would be sized from width 0,
        // giving -100. Panels are still added to the card layout in step order, so the first card
        // shown is step 1.
        secondPanel = initSecondPanel();
        firstPanel = initFirstPanel();
        thirdPanel = initThirdPanel();

        pnMain.add(firstPanel, FIRST_PAGE);
        pnMain.add(secondPanel, SECOND_PAGE);
        pnMain.add(thirdPanel, THIRD_PAGE);
        return pnMain;
    }

    /**
     * Returns the base name with the smallest numeric suffix, starting at 1, that no table in the
     * current design uses. Example: for EMP with EMP_1 and EMP_2 taken, the loop reaches i = 3 and
     * returns EMP_3.
     */
    private String getProperName(String tableName) {
        TableSet tableSet = getApplicationView().getCurrentDesign().getRelationalDesign().getTableSet();
        int i = 1;
        while (tableSet.getByName(tableName + "_" + i) != null) {
            ++i;
        }
        return tableName + "_" + i;
    }

    private JPanel initFirstPanel() {
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(BorderFactory.createRaisedBevelBorder());
        JPanel pnNameCenter = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnNameCenter.setBorder(BorderFactory.createTitledBorder(Messages.getString("SplitTableWizard.SpecifyNameNewTable")));
        pnNameCenter.add(new JLabel(Messages.getString("SplitTableWizard.TableName")));
        tfName = new JTextField();
        // width was already set by initSecondPanel, so the field matches the list step's width
        // less 100 pixels left for the label.
        tfName.setPreferredSize(new Dimension(width - 100, tfName.getPreferredSize().height));
        // The suggested name is set before the caret listener is added, because that listener
        // touches bnNext, which initBottomPanel only creates after all panels are built.
        tfName.setText(getProperName(denormalizer.getBaseTable().getName()));
        tfName.addCaretListener(new CaretListener() {
            @Override
            public void caretUpdate(CaretEvent e) {
                // Next is enabled only while the name is non-empty; comparing ignoring case with
                // the empty string is just an emptiness test.
                bnNext.setEnabled(!"".equalsIgnoreCase(tfName.getText()));
            }
        });
        pnNameCenter.add(tfName);

        JPanel pnName = new JPanel();
        pnName.add(pnNameCenter);
        mainPanel.add(pnName, BorderLayout.NORTH);

        JPanel pnCommentsCenter = new JPanel();
        // The comments box takes the width of the name box and a fixed height of 275; the text
        // area is then shrunk by 25 and 40 pixels to fit inside the titled border.
        pnCommentsCenter.setPreferredSize(new Dimension(pnNameCenter.getPreferredSize().width, 275));
        pnCommentsCenter.setBorder(BorderFactory.createTitledBorder(Messages.getString("SplitTableWizard.AddCommentsNewTable")));
        taComments = new JTextArea();
        taComments.setPreferredSize(new Dimension(pnCommentsCenter.getPreferredSize().width - 25, pnCommentsCenter.getPreferredSize().height - 40));
        pnCommentsCenter.add(new JScrollPane(taComments));
        JPanel pnComments = new JPanel();
        pnComments.add(pnCommentsCenter);
        mainPanel.add(pnComments, BorderLayout.CENTER);
        return mainPanel;
    }

    private JPanel initSecondPanel() {
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(BorderFactory.createRaisedBevelBorder());
        JPanel pnCenter = new JPanel(new BorderLayout());
        pnCenter.setBorder(BorderFactory.createTitledBorder(Messages.getString("SplitTableWizard.ForeignKeysAddedNewTable")));
        JButton bnMoveR = new JButton(MOVE_RIGHT);
        JButton bnCopyR = new JButton(COPY_RIGHT);
        JButton bnMoveL = new JButton(MOVE_LEFT);
        DefaultListModel leftListModel, rightListModel;
        leftListModel = new DefaultListModel();
        rightListModel = new DefaultListModel();
        sourceFKList = new JList(leftListModel);
        destinationFKList = new JList(rightListModel);
        // The left list starts with every foreign key association of the base table; the right
        // list starts empty.
        addFKs(sourceFKList, denormalizer.getBaseTable());

        bnMoveR.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Move and Copy right differ only in the remove flag: both wrap each selected key
                // in an MCObject recording that flag, and only Move takes it off the left list.
                transfer(sourceFKList, destinationFKList, true, true);
            }
        });
        bnCopyR.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                transfer(sourceFKList, destinationFKList, false, true);
            }
        });
        bnMoveL.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The last argument false selects the right-to-left direction, in which transfer
                // unwraps the MCObject entries back to design objects.
                transfer(destinationFKList, sourceFKList, true, false);
            }
        });

        JLabel lbLeft, lbRight;
        lbLeft = new JLabel();
        lbRight = new JLabel();
        lbLeft.setText(Messages.getString("SplitTableWizard.SourceForeignKeys"));
        lbRight.setText(Messages.getString("SplitTableWizard.TargetForeignKeys"));
        lbLeft.setHorizontalAlignment(SwingConstants.CENTER);
        lbRight.setHorizontalAlignment(SwingConstants.CENTER);

        // left panel
        JPanel pnLeft = new JPanel(new BorderLayout());
        pnLeft.setBorder(border);
        pnLeft.add(lbLeft, BorderLayout.NORTH);
        JScrollPane scrollPane = new JScrollPane(sourceFKList);
        scrollPane.setPreferredSize(new Dimension(220, 299));
        pnLeft.add(scrollPane);
        pnCenter.add(pnLeft, BorderLayout.WEST);

        //right panel
        JPanel pnRight = new JPanel(new BorderLayout());
        pnRight.setBorder(border);
        pnRight.add(lbRight, BorderLayout.NORTH);
        scrollPane = new JScrollPane(destinationFKList);
        scrollPane.setPreferredSize(new Dimension(220, 299));
        pnRight.add(scrollPane);
        pnCenter.add(pnRight, BorderLayout.EAST);

        JPanel pnButtons = new JPanel(new GridLayout(0, 1));
        JPanel pnFixButtons = new JPanel(new GridLayout(0, 1));
        pnFixButtons.add(bnMoveR);
        pnFixButtons.add(bnCopyR);
        pnFixButtons.add(bnMoveL);
        pnButtons.add(new JPanel());
        pnButtons.add(pnFixButtons);
        pnButtons.add(new JPanel());
        pnCenter.add(pnButtons, BorderLayout.CENTER);
        JPanel pnNorth = new JPanel();
        pnNorth.add(pnCenter);
        mainPanel.add(pnNorth);
        // Read after the center panel is filled, so it covers the two list panes and the button
        // column.
        width = pnCenter.getPreferredSize().width;
        return mainPanel;
    }

    private JPanel initThirdPanel() {
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(BorderFactory.createRaisedBevelBorder());
        JPanel pnCenter = new JPanel(new BorderLayout());
        pnCenter.setBorder(BorderFactory.createTitledBorder(Messages.getString("SplitTableWizard.NonKeyColumnsNewTable")));
        JButton bnMoveR = new JButton(MOVE_RIGHT);
        JButton bnCopyR = new JButton(COPY_RIGHT);
        JButton bnMoveL = new JButton(MOVE_LEFT);
        DefaultListModel leftListModel, rightListModel;
        leftListModel = new DefaultListModel();
        rightListModel = new DefaultListModel();
        sourceColumnsList = new JList(leftListModel);
        destinationColumnsList = new JList(rightListModel);
        // Only columns that belong to neither a foreign key nor the primary key are offered, as
        // filtered by addColumns.
        addColumns(sourceColumnsList, denormalizer.getBaseTable());

        bnMoveR.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Same three transfer actions as on the foreign-key step, bound to the column
                // lists.
                transfer(sourceColumnsList, destinationColumnsList, true, true);
            }
        });
        bnCopyR.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                transfer(sourceColumnsList, destinationColumnsList, false, true);
            }
        });
        bnMoveL.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                transfer(destinationColumnsList, sourceColumnsList, true, false);
            }
        });

        JLabel lbLeft, lbRight;
        lbLeft = new JLabel();
        lbRight = new JLabel();
        lbLeft.setText(Messages.getString("SplitTableWizard.SourceColumns"));
        lbRight.setText(Messages.getString("SplitTableWizard.TargetColumns"));
        lbLeft.setHorizontalAlignment(SwingConstants.CENTER);
        lbRight.setHorizontalAlignment(SwingConstants.CENTER);

        // left panel
        JPanel pnLeft = new JPanel(new BorderLayout());
        pnLeft.setBorder(border);
        pnLeft.add(lbLeft, BorderLayout.NORTH);
        JScrollPane scrollPane = new JScrollPane(sourceColumnsList);
        scrollPane.setPreferredSize(new Dimension(220, 299));
        pnLeft.add(scrollPane);
        pnCenter.add(pnLeft, BorderLayout.WEST);

        //right panel
        JPanel pnRight = new JPanel(new BorderLayout());
        pnRight.setBorder(border);
        pnRight.add(lbRight, BorderLayout.NORTH);
        scrollPane = new JScrollPane(destinationColumnsList);
        scrollPane.setPreferredSize(new Dimension(220, 299));
        pnRight.add(scrollPane);
        pnCenter.add(pnRight, BorderLayout.EAST);

        JPanel pnButtons = new JPanel(new GridLayout(0, 1));
        JPanel pnFixButtons = new JPanel(new GridLayout(0, 1));
        pnFixButtons.add(bnMoveR);
        pnFixButtons.add(bnCopyR);
        pnFixButtons.add(bnMoveL);
        pnButtons.add(new JPanel());
        pnButtons.add(pnFixButtons);
        pnButtons.add(new JPanel());
        pnCenter.add(pnButtons, BorderLayout.CENTER);
        JPanel pnNorth = new JPanel();
        pnNorth.add(pnCenter);
        mainPanel.add(pnNorth);
        return mainPanel;
    }

    /**
     * Copies the selected entries of sourceList into destList and, when remove is true, deletes
     * them from sourceList. With the last flag true the selected values are design objects,
     * wrapped in an MCObject carrying remove as its move flag; with it false they are MCObject
     * entries whose wrapped object is put back. Both list steps call this, so the flag means
     * direction, not item type.
     */
    private void transfer(JList sourceList, JList destList, boolean remove, boolean columnsTransfer) {
        Object[] values = sourceList.getSelectedValues();
        for (int i = 0; i < values.length; i++) {
            if (columnsTransfer) {
                DesignObject designObject = (DesignObject) values[i];
                // An object already wrapped on the right is not added again, so its entry keeps
                // the flag from when it was first added. Example: Copy right on column A, then
                // Move right on A, leaves one entry with move false while A still leaves the left
                // list.
                if (!containsObject((DefaultListModel)destList.getModel(), designObject)) {
                    MCObject mcObject = new MCObject(designObject, remove);
                    ((DefaultListModel) destList.getModel()).addElement(mcObject);
                }
                if (remove) {
                    ((DefaultListModel) sourceList.getModel()).removeElement(values[i]);
                }
            } else {
                MCObject mcObject = (MCObject) values[i];
                // Uses the model's contains, so an item that was only copied is not listed twice
                // on the left when it comes back; the right entry is still removed because every
                // left move passes remove true.
                if (!((DefaultListModel)destList.getModel()).contains( mcObject.getDesignObject())) {
                    ((DefaultListModel) destList.getModel()).addElement(mcObject.getDesignObject());
                }

                if (remove) {
                    ((DefaultListModel) sourceList.getModel()).removeElement(mcObject);
                }
            }
        }
    }

    /**
     * Matches by identity of the wrapped design object, not by equals. Every element is cast to
     * MCObject, so it may only be given a right-hand list model.
     */
    private boolean containsObject(DefaultListModel list, DesignObject designObject) {
        for( int i = 0, size = list.size(); i < size; ++i) {
            if ( ((MCObject)list.get(i)).getDesignObject() == designObject){
                return true;
            }
        }
        return false;
    }

    /**
     * Fills the list with the table's columns that are in no foreign key and no primary key, in
     * the order the table returns its elements.
     */
    private void addColumns(JList list, Table table) {
        DefaultListModel listModel = (DefaultListModel) list.getModel();
        Column[] columns = (Column[])table.getElements();
        for (int i = 0; i < columns.length; i++) {
            if (!columns[i].isFKElement() && !columns[i].isPKElement()) {
                listModel.addElement(columns[i]);
            }
        }
    }

    /**
     * Appends every foreign key association of the table, in the order the table returns them.
     */
    private void addFKs(JList list, Table table) {
        DefaultListModel listModel = (DefaultListModel) list.getModel();
        FKIndexAssociation[] fKIndexAssociations = table.getFKAssociations();
        for (int i = 0; i < fKIndexAssociations.length; i++) {
            listModel.addElement(fKIndexAssociations[i]);
        }
    }

    /**
     * Builds the right-aligned navigation row; each button gets a mnemonic, the shared dialog
     * button size and its action listener.
     */
    protected JPanel initBottomPanel() {
        JPanel pnButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        bnBack = new JButton(Messages.getString("SplitTableWizard.Back"));
        bnBack.setMnemonic(KeyEvent.VK_B);
        bnBack.addActionListener(new BackAction());

        bnNext = new JButton(Messages.getString("SplitTableWizard.Next"));
        bnNext.setMnemonic(KeyEvent.VK_N);
        bnNext.addActionListener(new NextAction());

        bnFinish = new JButton(Messages.getString("SplitTableWizard.Finish"));
        bnFinish.setMnemonic(KeyEvent.VK_F);
        bnFinish.addActionListener(new FinishAction());

        bnCancel = new JButton(Messages.getString("SplitTableWizard.Cancel"));
        bnCancel.setMnemonic(KeyEvent.VK_C);
        bnCancel.addActionListener(new CancelAction());

        bnHelp = new JButton(Messages.getString("SplitTableWizard.Help"));
        bnHelp.setMnemonic(KeyEvent.VK_H);
        bnHelp.addActionListener(new HelpAction());

        bnBack.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        bnNext.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        bnFinish.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        bnHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        pnButtons.add(bnBack);
        pnButtons.add(bnNext);
        pnButtons.add(bnFinish);
        pnButtons.add(bnCancel);
        pnButtons.add(bnHelp);

        return pnButtons;
    }

    /**
     * Sets the button states for taskNbr. Step 1 leaves Next alone, since the name field's caret
     * listener controls it there; step 2 forces it on and step 3 off. Help is never changed here.
     */
    private void handleButtons() {

        switch (taskNbr) {
            case 1 :
                bnBack.setEnabled(false);
                bnFinish.setEnabled(false);
                bnCancel.setEnabled(true);
                break;
            case 2 :
                bnBack.setEnabled(true);
                bnNext.setEnabled(true);
                bnFinish.setEnabled(false);
                bnCancel.setEnabled(true);
                break;
            case 3 :
                bnBack.setEnabled(true);
                bnNext.setEnabled(false);
                bnFinish.setEnabled(true);
                bnCancel.setEnabled(true);
                break;
        }
    }

    public static void main(String args[]) {
        new SplitTableWizard(null, null).showDialog();
    }

    /**
     * Applies the chosen column entries to the other table. For a plain column a new column is
     * created in other, filled by copy and linked to the source through its generator ID. For a
     * foreign key column no column is created; other is searched for an association whose
     * generator ID equals the source association's object ID, ignoring case, and one is added with
     * the same key object when none matches.
     */
    public void initColumns(Object[] columns, Table other) {
        for (int i = 0; i < columns.length; i++) {
            MCObject mcObject = (MCObject)columns[i];
            DesignObject designObject = mcObject.getDesignObject();
            Column column = (Column)designObject;
            Column col = null;
            if (column.isFKElement()) {
                FKIndexAssociation sourceAssociation = column.getFKIndexAssociation();
                FKIndexAssociation association = null;
                FKIndexAssociation[] destFKAssociations = other.getFKAssociations();

                for (int j = 0; j < destFKAssociations.length; j++) {
                    FKIndexAssociation destination = destFKAssociations[j];
                    if (sourceAssociation.getObjectID().equalsIgnoreCase(destination.getGeneratorID())) {
                        association = destination;
                        break;
                    }
                }
                if (association == null) {
                    association = other.addFK(sourceAssociation.getKeyObject(), sourceAssociation);
                    association.getLocalFKIndex().setGeneratorID(sourceAssociation.getGeneratorID());
                }
                System.out.println("SplitTableWizard.initColumns(): Should FKAssociation be recreated?");
            } else {
                col = other.createColumn();
            }
            // col stays null for foreign key columns, so only plain columns are copied here.
            if (col != null) {
                column.copy(col);
                col.setGeneratorID(column.getGeneratorID());
            }

            // Removal comes after the copy, so the source column's settings are read before it
            // leaves the original table.
            if (mcObject.isMove()) {
                column.remove();
            }
        }
    }

    /**
     * For each chosen entry adds a foreign key from other to the same key object, links its local
     * index to the source by generator ID and copies the source association's settings onto it.
     * The source association is removed when the entry is a move. Unlike initColumns, no existing
     * match in other is looked up first.
     */
    public void initForeignKeys(Object[] fkis, Table other) {
        for (int i = 0; i < fkis.length; i++) {
            MCObject mcObject = (MCObject)fkis[i];
            DesignObject designObject = mcObject.getDesignObject();
            FKIndexAssociation sourceAssociation = (FKIndexAssociation)designObject;
            FKIndexAssociation association = null;
            FKIndexAssociation destFKAssociation = other.addFK(sourceAssociation.getKeyObject(), sourceAssociation);
            destFKAssociation.getLocalFKIndex().setGeneratorID(sourceAssociation.getGeneratorID());
            sourceAssociation.copy(destFKAssociation);
            if (mcObject.isMove()) {
                sourceAssociation.remove();
            }
        }
    }

    /**
     * Pairs a chosen design object with whether Finish should move it or only copy it; toString
     * delegates so the right-hand lists show the object's own text.
     */
    public class MCObject {
        private boolean move;
        private DesignObject designObject;

        public MCObject(DesignObject designObject, boolean move) {
            this.designObject = designObject;
            this.move = move;
        }

        public DesignObject getDesignObject() {
            return designObject;
        }

        public boolean isMove() {
            return move;
        }

        @Override
        public String toString() {
            return designObject.toString();
        }
    }

    private class CancelAction implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            close();
        }
    }

    /**
     * Steps back one page: the counter changes first so handleButtons sees the new step, then the
     * matching card is shown. Back only runs from steps 2 and 3, so the targets are steps 1 and 2.
     */
    private class BackAction implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            taskNbr--;
            handleButtons();
            switch (taskNbr) {
                case 1 :
                    cardLayout.show(pnMain, FIRST_PAGE);
                    break;
                case 2 :
                    cardLayout.show(pnMain, SECOND_PAGE);
                    break;
            }
        }
    }

    /**
     * Advances one page in the same order as BackAction; Next is disabled on step 3, so the
     * counter stops at 3.
     */
    private class NextAction implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            taskNbr++;
            handleButtons();
            switch (taskNbr) {
                case 2 :
                    cardLayout.show(pnMain, SECOND_PAGE);
                    break;
                case 3 :
                    cardLayout.show(pnMain, THIRD_PAGE);
                    break;
            }
        }
    }

    private class FinishAction implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {

            // The split table must exist before columns and keys can be applied to it, so
            // makeSplitTable runs first with the typed name and both tables are then read back
            // from the denormalizer.
            try {
                // create split table
                denormalizer.makeSplitTable(tfName.getText());

                // init original table
                Table original = denormalizer.getOriginalTable();
                // init split table
                Table split = denormalizer.getSplitTable();
                split.setComment(taComments.getText());
                // Both right-hand models hold only MCObject entries, which initColumns and
                // initForeignKeys cast each element to.
                initColumns(((DefaultListModel)destinationColumnsList.getModel()).toArray(), split);
                initForeignKeys(((DefaultListModel)destinationFKList.getModel()).toArray(), split);

                TVTable originalView = (TVTable)original.getTopView();
                TVTable view = (TVTable)split.getTopView();
                // The split table's diagram box gets the original's size, shifted 30 pixels right
                // and down. Example: an original at (100, 50) sized 200 by 120 gives a new box at
                // (130, 80), also 200 by 120.
                int x = originalView.getCellView().getBounds().getBounds().x + 30;
                int y = originalView.getCellView().getBounds().getBounds().y + 30;
                int width = originalView.getCellView().getBounds().getBounds().width;
                int height = originalView.getCellView().getBounds().getBounds().height;
                view.getCellView().setNewBounds(new Rectangle(x, y, width, height));
            } catch (Exception e1) {
                LOGGER.error(Messages.getString("SplitTableWizard.UnableToSplitTable"), e1);
            }
            close();
        }
    }

    private class HelpAction implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            showHelp();
        }
    }
}
