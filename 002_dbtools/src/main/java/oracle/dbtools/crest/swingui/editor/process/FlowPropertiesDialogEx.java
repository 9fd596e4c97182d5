/*
 * Edits one process-model Flow in a paged properties dialog. initProperties copies the flow's
 * fields, related objects and dynamic properties into Swing controls and into the working lists
 * isList and edList, and setProperties writes the control values and isList back into the flow.
 * The page getters called from initTree build each page once and create the lists and tables that
 * initProperties later clears and refills, so the pages must exist before a flow is loaded. The
 * three inner table models read those lists directly, so a list change shows up once the table is
 * refreshed. Events made with the new-event button are tracked in newEvents so that onCancel can
 * remove them again.
 */
package oracle.dbtools.crest.swingui.editor.process;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.process.AbstractProcessObject;
import oracle.dbtools.crest.model.design.process.Event;
import oracle.dbtools.crest.model.design.process.ExternalData;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.model.design.process.InfoStore;
import oracle.dbtools.crest.model.design.process.InfoStructure;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;
import oracle.dbtools.crest.swingui.process.TVFlow;

/**
 * Properties dialog for a Flow; the base dialog supplies the shared name, notes, comments,
 * measurement, change request, responsible party, document and dynamic property pages, and this
 * class adds the flow-specific pages.
 */
public class FlowPropertiesDialogEx extends AbstractPropertiesDialog {

    private JTextField tfSynonym;
    private JButton bnSource;
    /**
     * The flow being edited, set by initProperties and read by setProperties and by every button
     * and table listener, which therefore only work once a flow has been loaded.
     */
    private Flow flow;
    private JButton bnDestination;
    private JComboBox cbParent;

    private JButton bnParent;
    private JComboBox cbEvent;
    private JLabel lbLoggingFlow;
    private JCheckBox chbLoggingFlow;

    /**
     * Create/read/update/delete flags of the flow; initProperties may disable some of them
     * depending on what the flow connects, but setProperties saves all four states whether enabled
     * or not.
     */
    private JCheckBox chbCRUDCreate, chbCRUDRead, chbCRUDUpdate, chbCRUDDelete;

    /**
     * Component flows shown read-only; initProperties assigns it the list returned by
     * flow.getComponentFlows() instead of clearing and refilling it as it does with isList and
     * edList.
     */
    private List cfList;
    private JTable cftable;
    private JPanel pnComponentFlows;

    /**
     * Working list of information structures; Add and Remove change only this list, and
     * setProperties copies it into the flow.
     */
    private List isList;
    private JTable istable;
    private JButton btnAdd, btnRemove;

    private JPanel pnInfoStructure;

    private JButton btnProperties;

    /**
     * External data of the flow, refilled by initProperties and only displayed, never written
     * back.
     */
    private List edList;
    private JTable edtable;
    private JPanel pnExternalData;
    private JButton btnExProperties;

    private JPanel pnSystemObjective;

    private JPanel pnGeneral;

    private JPanel pnGeneralGrid;

    private JTextArea taSystemObjective;

    /**
     * Events created through the new-event button since the last initProperties, in creation
     * order, so onCancel can delete them when the dialog is dismissed.
     */
    private List newEvents = new ArrayList();

    public FlowPropertiesDialogEx(final ApplicationView view, final DesignObject object) {
        super(view, object);
    }

    public String getCaption() {
        return Messages.getString("FlowPropertiesDialogEx.FlowProperties"); //$NON-NLS-1$
    }

    protected int getMinimumHeight() {
        return 420;
    }

    /**
     * Loads a Flow into every page; any other design object is ignored and leaves the controls
     * untouched.
     */
    public void initProperties(final DesignObject designObject) {
        if (designObject instanceof Flow) {
            flow = (Flow) designObject;
            // Events made for an earlier flow must not be deleted by a cancel of this one, so
            // tracking restarts here.
            newEvents.clear();
            initDefaults(false);
            tfSynonym.setText(flow.getSynonym());
            // Source and destination are shown as button labels, falling back to the localized
            // NONE text when the end is not set.
            String text = flow.getSource() != null ? flow.getSource().getName() : Messages.getString("FlowPropertiesDialogEx.NONE"); //$NON-NLS-1$
            bnSource.setText(text);

            text = flow.getDestination() != null ? flow.getDestination().getName() : Messages.getString("FlowPropertiesDialogEx.NONE"); //$NON-NLS-1$
            bnDestination.setText(text);

            List parentList = flow.getPossibleParentFlows();
            fillComboItems(flow.getPossibleParentFlows().toArray(new Flow[0]), cbParent, false);
            // When the flow has no parent the first possible parent is preselected; for possible
            // parents [A, B] and no parent, A is shown and a save without touching the combo makes
            // A the parent, because setProperties stores the combo selection.
            Flow parent = (Flow) flow.getParentObject();
            if (parent == null && parentList.size() > 0)
                parent = (Flow) parentList.get(0);
            cbParent.setSelectedItem(parent);
            // The event list is rebuilt before selecting, since the combo can only select an item
            // it already holds; updateEvents lists type 0 events only.
            updateEvents();
            cbEvent.setSelectedItem(flow.getEvent());

            chbLoggingFlow.setSelected(flow.isLogging());

            chbCRUDCreate.setSelected(flow.isOpCreate());
            chbCRUDRead.setSelected(flow.isOpRead());
            chbCRUDUpdate.setSelected(flow.isOpUpdate());
            chbCRUDDelete.setSelected(flow.isOpDelete());

            // The CRUD flags are locked when the flow is connected to a composite process or is
            // not connected to an information store; their current checked state is kept.
            if (flow.isConnecedTotCompositeProc() || !flow.isConnectedToInfoStore()) {
                disableCRUD();
            }

            // A flow into an information store cannot be a read, so only Read is locked there
            // while the others stay editable.
            if (flow.getTargetProcessObject() instanceof InfoStore) {
                chbCRUDRead.setEnabled(false);
            }

            // A flow out of an information store is always a read: Read is forced on and every box
            // is locked, and since setProperties saves checkbox states this also makes the saved
            // Read flag true.
            if (flow.getSourceProcessObject() instanceof InfoStore) {
                chbCRUDCreate.setEnabled(false);
                chbCRUDUpdate.setEnabled(false);
                chbCRUDDelete.setEnabled(false);
                chbCRUDRead.setSelected(true);
                chbCRUDRead.setEnabled(false);
            }

            cfList = flow.getComponentFlows();
            isList.clear();
            isList.addAll(flow.getInfoStructures());
            edList.clear();
            edList.addAll(flow.getExternalData());

            // A flow with external data edits external data, one without edits information
            // structures; enableComponents switches between the two sets of controls.
            if (!flow.getExternalData().isEmpty()) {
                enableComponents(true);
            } else {
                enableComponents(false);
            }

            taSystemObjective.setText(flow.getSystemObjective());

            initMeasurements();

            initChangeRequests();

            initResponsibleParties();
            initDocuments();

            // Set explicitly so the "..." button matches the parent selection just loaded, as in
            // the combo's own listener.
            bnParent.setEnabled(cbParent.getSelectedItem() != null);

            // The dynamic property table is rebuilt as one DynamicProperty row per name/value pair
            // of the flow, then redrawn.
            dynamicPropertiesList.clear();
            Iterator names = flow.getPropertyNames();
            while (names.hasNext()) {
                String name = (String) names.next();
                String value = flow.getProperty(name);
                DynamicProperty dp = new DynamicProperty(name, value);
                dynamicPropertiesList.add(dp);
            }
            dynamicPropertiesTable.updateUI();
        }
    }

    /**
     * Deletes the events created during this session, newest first, iterating over an array
     * snapshot of the list, before the base class closes the dialog.
     */
    protected void onCancel() {
        Object[] newEvents = this.newEvents.toArray();
        for (int i = newEvents.length - 1; i >= 0; i--) {
            ((Event) newEvents[i]).remove();
        }
        super.onCancel();
    }

    /**
     * Writes the dialog state back into the flow; name, notes and comments come from fields of the
     * base dialog.
     */
    protected void setProperties() {
        flow.setName(tfName.getText());
        flow.setNotes(taNotes.getText());
        flow.setComment(taComments.getText());
        flow.setSynonym(tfSynonym.getText());
        // The blank first combo entry added by updateEvents is null, so choosing it clears the
        // flow's event.
        Object object = cbEvent.getSelectedItem();
        if (object instanceof Event) {
            flow.setEvent((Event) object);
        } else {
            flow.setEvent(null);
        }
        flow.setLogging(chbLoggingFlow.isSelected());

        flow.setOpCreate(chbCRUDCreate.isSelected());
        flow.setOpRead(chbCRUDRead.isSelected());
        flow.setOpUpdate(chbCRUDUpdate.isSelected());
        flow.setOpDelete(chbCRUDDelete.isSelected());
        // A null selection, possible when there are no possible parents, sets no parent.
        flow.setParentObject((AbstractProcessObject) cbParent.getSelectedItem());

        flow.setSystemObjective(taSystemObjective.getText());

        // The flow's information structures are replaced wholesale by the working list, so
        // removals made in the dialog take effect too.
        flow.getInfoStructures().clear();
        Iterator it = isList.iterator();
        while (it.hasNext()) {
            InfoStructure iStruct = (InfoStructure) it.next();
            flow.addInfoStructure(iStruct);
        }

        // The diagram view of the flow redraws its labels so renamed values and changed structures
        // appear.
        if (flow.getTopView() != null) {
            ((TVFlow) flow.getTopView()).displayLabels();
        }

        setMeasurements();

        setChangeRequests();

        setResponsibleParties();
        setDocuments();

        // Any cell still being edited is committed first; otherwise the value being typed would
        // not yet be in dynamicPropertiesList and would be lost.
        stopCellEditing(dynamicPropertiesTable);
        // Properties are cleared before rewriting so rows deleted in the table disappear from the
        // flow.
        flow.clearProperties();
        Iterator it1 = dynamicPropertiesList.iterator();
        while (it1.hasNext()) {
            DynamicProperty property = (DynamicProperty) it1.next();
            flow.setProperty(property.getName(), property.getValue());
        }
    }

    /**
     * Adds the pages to the navigation tree in display order; each getter builds its page on first
     * call only.
     */
    protected void initTree(final DefaultMutableTreeNode top) {
        addToTree(top, getGeneralPanel());
        addToTree(top, getComponentFlowsPanel());
        addToTree(top, getInfoStructuresPanel());
        addToTree(top, getExternalDataPanel());
        addToTree(top, getSystemObjectivePanel());
        addToTree(top, getCommentsPanel());
        addToTree(top, getNotesPanel());
        addToTree(top, getMeasurementsPanel());
        addToTree(top, getChangeRequestsPanel());
        addToTree(top, getResPartiesPanel());
        addToTree(top, getDocumentsPanel());
        addToTree(top, getDynamicPropertiesPanel());
        addToTree(top, getSummaryPanel());
    }

    protected String getHelpIndex() {
        return "FLOW_PROPERTIES_DIALOG"; //$NON-NLS-1$
    }

    /**
     * Builds the General page once: a one-column grid of label/control rows above a titled box of
     * the CRUD checkboxes.
     */
    protected JPanel getGeneralPanel() {
        if (pnGeneral == null) {
            pnGeneral = createPage(Messages.getString("FlowPropertiesDialogEx.General")); //$NON-NLS-1$
            JPanel panel = new JPanel(new BorderLayout(10, 10));

            // GridLayout with 0 rows and 1 column places every added row below the previous one
            // with 10-pixel gaps.
            pnGeneralGrid = new JPanel(new GridLayout(0, 1, 10, 10));
            {
                JLabel nameLabel = new JLabel(LB_NAME);
                nameLabel.setPreferredSize(getDefaultSize());
                tfName = new JTextField();
                tfName.setPreferredSize(getDefaultSize());
                pnGeneralGrid.add(createRow(nameLabel, tfName));
            }
            {
                JLabel synomymLabel = new JLabel(LB_SYNOMYM);
                synomymLabel.setPreferredSize(getDefaultSize());
                tfSynonym = new JTextField();
                tfSynonym.setPreferredSize(getDefaultSize());
                pnGeneralGrid.add(createRow(synomymLabel, tfSynonym));
            }
            {
                JLabel sourceLabel = new JLabel(LB_SOURCE);
                sourceLabel.setPreferredSize(getDefaultSize());
                bnSource = new JButton();
                bnSource.setPreferredSize(getDefaultSize());
                bnSource.setFont(bnSource.getFont().deriveFont(Font.PLAIN));
                // The source and destination buttons open the property dialog of that end when it
                // is set and do nothing otherwise.
                bnSource.addActionListener(new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        if (flow.getSource() != null) {
                            flow.getSource().showPropertyDialog();
                        }
                    }
                });
                pnGeneralGrid.add(createRow(sourceLabel, bnSource));
            }
            {
                JLabel destinationLabel = new JLabel(LB_DESTINATION);
                destinationLabel.setPreferredSize(getDefaultSize());
                bnDestination = new JButton();
                bnDestination.setPreferredSize(getDefaultSize());
                bnDestination.setFont(bnDestination.getFont().deriveFont(Font.PLAIN));
                bnDestination.addActionListener(new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        if (flow.getDestination() != null) {
                            flow.getDestination().showPropertyDialog();
                        }
                    }
                });
                pnGeneralGrid.add(createRow(destinationLabel, bnDestination));
            }
            {
                JPanel parentPanel = new JPanel(new BorderLayout());
                parentPanel.setPreferredSize(getDefaultSize());
                JLabel parentLabel = new JLabel(LB_PARENT_FLOW);
                parentLabel.setPreferredSize(getDefaultSize());
                cbParent = new JComboBox();
                cbParent.setFont(cbParent.getFont().deriveFont(Font.PLAIN));
                // Keeps the "..." button enabled only while a parent flow is selected, so its
                // action never has to open a null flow.
                cbParent.addActionListener(new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        bnParent.setEnabled(cbParent.getSelectedItem() != null);
                    }
                });
                bnParent = new JButton("..."); //$NON-NLS-1$
                bnParent.setPreferredSize(new Dimension(50, parentLabel.getHeight()));
                bnParent.setFont(bnParent.getFont().deriveFont(Font.PLAIN));
                bnParent.addActionListener(new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        if (cbParent.getSelectedItem() != null)
                            ((Flow) cbParent.getSelectedItem()).showPropertyDialog();
                    }
                });
                parentPanel.add(cbParent);
                parentPanel.add(bnParent, BorderLayout.EAST);
                pnGeneralGrid.add(createRow(parentLabel, parentPanel));
            }
            {
                lbLoggingFlow = new JLabel(Messages.getString("FlowPropertiesDialogEx.LoggingFlow")); //$NON-NLS-1$
                lbLoggingFlow.setPreferredSize(getDefaultSize());
                chbLoggingFlow = new JCheckBox();
                chbLoggingFlow.setPreferredSize(getDefaultSize());
                pnGeneralGrid.add(createRow(lbLoggingFlow, chbLoggingFlow));
            }
            {
                JPanel eventPanel = new JPanel(new BorderLayout());
                eventPanel.setPreferredSize(getDefaultSize());
                JLabel eventLabel = new JLabel(LB_EVENT);
                eventLabel.setPreferredSize(getDefaultSize());
                cbEvent = new JComboBox();
                cbEvent.setFont(cbEvent.getFont().deriveFont(Font.PLAIN));
                Icon icon = getAppView().getConfiguration().getIcon("EVENT_ICON", getPreferredIconSize()); //$NON-NLS-1$
                final JButton bnNew = new JButton(icon);
                bnNew.setToolTipText(Messages.getString("FlowPropertiesDialogEx.New")); //$NON-NLS-1$
                bnNew.setPreferredSize(new Dimension(50, eventLabel.getHeight()));
                // New events can only be created in an editable dialog.
                bnNew.setEnabled(isEditable());
                bnNew.addActionListener(new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        // The event is created with type 0, the only type updateEvents lists, so
                        // after the rebuild it can be selected; it is then recorded so a cancel
                        // removes it.
                        Event event = flow.getDesign().getProcessModel().createEvent(0);
                        updateEvents();
                        cbEvent.setSelectedItem(event);

                        newEvents.add(event);
                    }
                });
                eventPanel.add(cbEvent);
                eventPanel.add(bnNew, BorderLayout.EAST);
                pnGeneralGrid.add(createRow(eventLabel, eventPanel));
            }

            JPanel advPanel = new JPanel(new BorderLayout());

            // Two columns with any number of rows give a 2 by 2 grid for the four CRUD boxes.
            JPanel pnM = new JPanel(new GridLayout(0, 2, 10, 10));
            pnM.setBorder(BorderFactory.createTitledBorder(Messages.getString("FlowPropertiesDialogEx.Operations"))); //$NON-NLS-1$
            {

                chbCRUDCreate = new JCheckBox(Messages.getString("FlowPropertiesDialogEx.Create")); //$NON-NLS-1$
                chbCRUDRead = new JCheckBox(Messages.getString("FlowPropertiesDialogEx.Read")); //$NON-NLS-1$
                chbCRUDUpdate = new JCheckBox(Messages.getString("FlowPropertiesDialogEx.Update")); //$NON-NLS-1$
                chbCRUDDelete = new JCheckBox(Messages.getString("FlowPropertiesDialogEx.Delete")); //$NON-NLS-1$

                pnM.add(chbCRUDCreate);
                pnM.add(chbCRUDRead);
                pnM.add(chbCRUDUpdate);
                pnM.add(chbCRUDDelete);
            }

            advPanel.add(pnM, BorderLayout.NORTH);

            panel.add(pnGeneralGrid, BorderLayout.NORTH);
            panel.add(advPanel, BorderLayout.CENTER);
            pnGeneral.add(panel, BorderLayout.CENTER);
        }
        return pnGeneral;
    }

    /**
     * Builds the read-only Component Flows page; a double click or the properties button opens the
     * selected flow's dialog.
     */
    private JPanel getComponentFlowsPanel() {
        if (pnComponentFlows == null) {
            pnComponentFlows = createPage(Messages.getString("FlowPropertiesDialogEx.ComponentFlows")); //$NON-NLS-1$
            // An empty list so the table model has rows to count before initProperties assigns the
            // flow's list.
            cfList = new ArrayList();
            cftable = new JTable(new IncomingFlowsModel());
            cftable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            cftable.addMouseListener(new MouseAdapter() {
                public void mouseClicked(final MouseEvent evt) {
                    if (evt.getClickCount() == 2) {
                        int row = cftable.getSelectedRow();
                        // getSelectedRow returns -1 with no selection, and the size checks keep a
                        // stale selection from indexing past the list.
                        if ((row != -1) && (cfList.size() > 0) && (row < cfList.size())) {
                            ((Flow) cfList.get(row)).showPropertyDialog();
                        }
                    }
                }
            });

            JScrollPane scrollPane = new JScrollPane(cftable);

            JPanel panel = new JPanel(new GridLayout(1, 2));
            panel.setPreferredSize(new Dimension(325, 35));

            GUIConfiguration c = GUIConfiguration.getInstance();
            Icon icon = c.getIcon("EDIT_ICON", getPreferredIconSize()); //$NON-NLS-1$
            JButton btnFlowProperties = new JButton(icon);
            btnFlowProperties.setToolTipText(Messages.getString("FlowPropertiesDialogEx.Properties")); //$NON-NLS-1$
            btnFlowProperties.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    int row = cftable.getSelectedRow();
                    if ((row != -1) && (cfList.size() > 0) && (row < cfList.size())) {
                        ((Flow) cfList.get(row)).showPropertyDialog();
                    }
                }
            });

            JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
            toolBar.setFloatable(false);
            toolBar.add(btnFlowProperties);

            panel.add(toolBar);

            scrollPane.setPreferredSize(new Dimension(325, 300));
            JPanel tablePanel = new JPanel(new BorderLayout());
            tablePanel.add(panel, BorderLayout.NORTH);
            tablePanel.add(scrollPane);

            pnComponentFlows.add(tablePanel);
        }
        return pnComponentFlows;
    }

    /**
     * Builds the Information Structures page; the Add and Remove buttons exist only in an editable
     * dialog, which enableComponents relies on.
     */
    private JPanel getInfoStructuresPanel() {
        if (pnInfoStructure == null) {
            pnInfoStructure = createPage(Messages.getString("FlowPropertiesDialogEx.InformationStructures")); //$NON-NLS-1$
            isList = new ArrayList();
            istable = new JTable(new InfoStructuresModel());
            istable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            istable.addMouseListener(new MouseAdapter() {
                public void mouseClicked(final MouseEvent evt) {
                    if (evt.getClickCount() == 2) {
                        int row = istable.getSelectedRow();
                        if ((row != -1) && (isList.size() > 0) && (row < isList.size())) {
                            ((InfoStructure) isList.get(row)).showPropertyDialog();
                        }
                    }
                }
            });

            JScrollPane scrollPane = new JScrollPane(istable);

            JPanel panel = new JPanel(new GridLayout(1, 2));
            panel.setPreferredSize(new Dimension(325, 35));

            GUIConfiguration c = GUIConfiguration.getInstance();
            Icon icon = c.getIcon("EDIT_ICON", getPreferredIconSize()); //$NON-NLS-1$
            btnProperties = new JButton(icon);
            btnProperties.setToolTipText(BTN_PROPERTIES);
            btnProperties.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    int row = istable.getSelectedRow();
                    if ((row != -1) && (isList.size() > 0) && (row < isList.size())) {
                        ((InfoStructure) isList.get(row)).showPropertyDialog();
                    }
                }
            });

            JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
            toolBar.setFloatable(false);
            toolBar.add(btnProperties);

            if (isEditable()) {
                icon = c.getIcon("ADD_ICON", getPreferredIconSize()); //$NON-NLS-1$
                btnAdd = new JButton(icon);
                btnAdd.setToolTipText(BTN_ADD);
                btnAdd.addActionListener(new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        // The add dialog receives the working list itself; after setVisible
                        // returns the table is refreshed to show whatever the list now holds.
                        AddStructureDialog dlg = new AddStructureDialog(getAppView(), flow.getDesignPart(), isList);
                        dlg.setVisible(true);

                        istable.updateUI();
                    }
                });

                icon = c.getIcon("REMOVE_ICON", getPreferredIconSize()); //$NON-NLS-1$
                btnRemove = new JButton(icon);
                btnRemove.setToolTipText(BTN_REMOVE);
                btnRemove.addActionListener(new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        int row = istable.getSelectedRow();
                        if ((row != -1) && (isList.size() > 0) && (row < isList.size())) {
                            // Removal touches only the working list; the flow changes when
                            // setProperties runs.
                            isList.remove(row);
                            istable.updateUI();
                        }
                    }
                });
                toolBar.addSeparator();
                toolBar.add(btnAdd);
                toolBar.add(btnRemove);
            }

            panel.add(toolBar);

            scrollPane.setPreferredSize(new Dimension(325, 300));
            JPanel tablePanel = new JPanel(new BorderLayout());
            tablePanel.add(panel, BorderLayout.NORTH);
            tablePanel.add(scrollPane);

            pnInfoStructure.add(tablePanel);
        }
        return pnInfoStructure;
    }

    /**
     * Builds the External Data page, which only lists the flow's external data and opens their
     * property dialogs.
     */
    private JPanel getExternalDataPanel() {
        if (pnExternalData == null) {
            pnExternalData = createPage(Messages.getString("FlowPropertiesDialogEx.ExternalData")); //$NON-NLS-1$

            edList = new ArrayList();
            edtable = new JTable(new ExternalDataModel());
            edtable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            edtable.addMouseListener(new MouseAdapter() {
                public void mouseClicked(final MouseEvent evt) {
                    if (evt.getClickCount() == 2) {
                        int row = edtable.getSelectedRow();
                        if ((row != -1) && (edList.size() > 0) && (row < edList.size())) {
                            ((ExternalData) edList.get(row)).showPropertyDialog();
                        }
                    }
                }
            });

            JScrollPane scrollPane = new JScrollPane(edtable);

            JPanel panel = new JPanel(new GridLayout(1, 2));
            panel.setPreferredSize(new Dimension(325, 30));

            GUIConfiguration c = GUIConfiguration.getInstance();
            Icon icon = c.getIcon("EDIT_ICON", getPreferredIconSize()); //$NON-NLS-1$
            this.btnExProperties = new JButton(icon);
            this.btnExProperties.setToolTipText(Messages.getString("FlowPropertiesDialogEx.Properties")); //$NON-NLS-1$
            this.btnExProperties.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    int row = edtable.getSelectedRow();
                    if ((row != -1) && (edList.size() > 0) && (row < edList.size())) {
                        ((ExternalData) edList.get(row)).showPropertyDialog();
                    }
                }
            });

            JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
            toolBar.setFloatable(false);
            toolBar.add(btnExProperties);

            panel.add(toolBar);

            scrollPane.setPreferredSize(new Dimension(325, 305));

            JPanel tablePanel = new JPanel(new BorderLayout());
            tablePanel.add(panel, BorderLayout.NORTH);
            tablePanel.add(scrollPane);

            pnExternalData.add(tablePanel);
        }
        return pnExternalData;
    }

    /**
     * Builds the System Objective page as one scrolling text area, whose text initProperties and
     * setProperties move to and from the flow.
     */
    private JPanel getSystemObjectivePanel() {
        if (pnSystemObjective == null) {
            pnSystemObjective = createPage(Messages.getString("FlowPropertiesDialogEx.SystemObjective")); //$NON-NLS-1$
            taSystemObjective = new JTextArea();
            pnSystemObjective.add(new JScrollPane(taSystemObjective));
        }
        return pnSystemObjective;
    }

    /**
     * Refills the event combo with a leading null entry meaning no event, followed by every event
     * of the design's process model whose type is 0.
     */
    private void updateEvents() {
        cbEvent.removeAllItems();
        cbEvent.addItem(null);
        for (Iterator iter = flow.getDesign().getProcessModel().getEventSet().iterator(); iter.hasNext();) {
            Event event = (Event) iter.next();
            if (event.getEventType() == 0) {
                cbEvent.addItem(event);
            }
        }
    }

    /**
     * Locks all four CRUD boxes without changing whether they are checked.
     */
    private void disableCRUD() {
        chbCRUDCreate.setEnabled(false);
        chbCRUDRead.setEnabled(false);
        chbCRUDUpdate.setEnabled(false);
        chbCRUDDelete.setEnabled(false);
    }

    /**
     * Table model over edList with three fixed columns: name, synonym and type name.
     */
    private class ExternalDataModel extends AbstractTableModel {
        public int getColumnCount() {
            return 3;
        }

        public int getRowCount() {
            return edList.size();
        }

        public String getColumnName(final int columnIndex) {
            if (columnIndex == 0) {
                return Messages.getString("FlowPropertiesDialogEx.ExternalDatas"); //$NON-NLS-1$
            } else if (columnIndex == 1) {
                return Messages.getString("FlowPropertiesDialogEx.Synonym"); //$NON-NLS-1$
            } else if (columnIndex == 2) {
                return Messages.getString("FlowPropertiesDialogEx.Type"); //$NON-NLS-1$
            } else {
                return ""; //$NON-NLS-1$
            }
        }

        public boolean isCellEditable(final int rowIndex, final int columnIndex) {
            return false;
        }

        public Class getColumnClass(final int columnIndex) {
            // The column class is taken from the value in the first row.
            return getValueAt(0, columnIndex).getClass();
        }

        public Object getValueAt(final int rowIndex, final int columnIndex) {
            ExternalData ed = (ExternalData) edList.get(rowIndex);
            if (columnIndex == 0) {
                return ed.getName();
            } else if (columnIndex == 1) {
                return ed.getSynonym();
            } else if (columnIndex == 2) {
                // An external data item without a type shows an empty string instead of null.
                return ed.getType() != null ? ed.getType().getName() : "";
            } else {
                // Only reached for a column index beyond getColumnCount; returns the product of
                // the two indexes.
                return new Integer(rowIndex * columnIndex);
            }
        }
    }

    /**
     * Table model over isList with two columns, name and synonym, that cannot be edited.
     */
    private class InfoStructuresModel extends AbstractTableModel {
        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            return isList.size();
        }

        public String getColumnName(final int columnIndex) {
            if (columnIndex == 0) {
                return Messages.getString("FlowPropertiesDialogEx.InformationStructures"); //$NON-NLS-1$
            } else if (columnIndex == 1) {
                return Messages.getString("FlowPropertiesDialogEx.Synonym"); //$NON-NLS-1$
            } else {
                return ""; //$NON-NLS-1$
            }
        }

        public boolean isCellEditable(final int rowIndex, final int columnIndex) {
            return false;
        }

        public Class getColumnClass(final int columnIndex) {
            return getValueAt(0, columnIndex).getClass();
        }

        public Object getValueAt(final int rowIndex, final int columnIndex) {
            InfoStructure iStructure = (InfoStructure) isList.get(rowIndex);
            if (columnIndex == 0) {
                return iStructure.getName();
            } else if (columnIndex == 1) {
                return iStructure.getSynonym();
            } else {
                return new Integer(rowIndex * columnIndex);
            }
        }
    }

    /**
     * Table model over cfList with two columns, name and synonym of each component flow.
     */
    private class IncomingFlowsModel extends AbstractTableModel {
        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            return cfList.size();
        }

        public String getColumnName(final int columnIndex) {
            if (columnIndex == 0) {
                return Messages.getString("FlowPropertiesDialogEx.ComponentFlows"); //$NON-NLS-1$
            } else if (columnIndex == 1) {
                return Messages.getString("FlowPropertiesDialogEx.Synonym"); //$NON-NLS-1$
            } else {
                return ""; //$NON-NLS-1$
            }
        }

        public boolean isCellEditable(final int rowIndex, final int columnIndex) {
            return false;
        }

        public Class getColumnClass(final int columnIndex) {
            return getValueAt(0, columnIndex).getClass();
        }

        public Object getValueAt(final int rowIndex, final int columnIndex) {
            // This local variable hides the dialog's flow field within the method.
            Flow flow = (Flow) cfList.get(rowIndex);
            if (columnIndex == 0) {
                return flow.getName();
            } else if (columnIndex == 1) {
                return flow.getSynonym();
            } else {
                return new Integer(rowIndex * columnIndex);
            }
        }
    }

    /**
     * With true, the external data table and its button are enabled and all information structure
     * controls disabled; false does the reverse. Nothing changes in a read-only dialog, where
     * btnAdd and btnRemove were never created.
     */
    private void enableComponents(final boolean isComposite) {
        if (isEditable()) {
            edtable.setEnabled(isComposite);
            btnExProperties.setEnabled(isComposite);

            istable.setEnabled(!isComposite);
            btnProperties.setEnabled(!isComposite);
            btnAdd.setEnabled(!isComposite);
            btnRemove.setEnabled(!isComposite);
        }
    }

    /**
     * Ends an edit in progress so its value is written to the model; getEditingRow and
     * getEditingColumn return -1 when no cell is being edited.
     */
    private static void stopCellEditing(final JTable table) {
        int column = table.getEditingColumn(); // a column being edited
        int row = table.getEditingRow(); // a row being edited

        if ((column > -1) && (row > -1)) {
            table.getCellEditor(row, column).stopCellEditing();
        }
    }
}
