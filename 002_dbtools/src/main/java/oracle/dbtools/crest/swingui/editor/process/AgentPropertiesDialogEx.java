/*
 * Edits an ExternalAgent design object in a multi-page properties dialog. The constructor hands
 * the object to the base dialog and then adds synonym and type rows to the general page. Each page
 * is built once by its lazy getter, and initTree calls those getters in order. The getters also
 * create the flow and external data lists that the table models read. initProperties copies the
 * agent's values into the widgets and lists, so those getters must have run before it.
 * setProperties writes the widget values and lists back to the agent, and only then do external
 * data added or removed on the data elements page reach the agent.
 */
package oracle.dbtools.crest.swingui.editor.process;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.process.ExternalAgent;
import oracle.dbtools.crest.model.design.process.ExternalData;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;
import oracle.dbtools.crest.util.gui.swing.JCharField;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

/**
 * Agent properties dialog
 *
 */
public class AgentPropertiesDialogEx extends AbstractPropertiesDialog {

  public AgentPropertiesDialogEx(ApplicationView applicationview, DesignObject designobject) {
    super(applicationview, designobject);
    // Runs after the base constructor has returned, so tfSynonym and cbType exist only from here
    // on; initProperties reads both and needs them created.
    initGeneral();
  }

  /**
   * Adds the synonym and type rows to the general panel
   */
  private void initGeneral() {
     JLabel lbSynonym = new JLabel(LB_SYNOMYM);
     lbSynonym.setPreferredSize(getDefaultSize());
     
     tfSynonym = new JTextField();
     tfSynonym.setPreferredSize(getDefaultSize());
     
     // Label and field both take getDefaultSize, so this row lines up with the other rows that
     // createRow adds to the general page.
     addRowToGeneralPanel(createRow(lbSynonym,tfSynonym));
     
     JLabel lbType = new JLabel(LB_TYPE);
     lbType.setPreferredSize(getDefaultSize());
     
     // The item order defines the stored type: initProperties selects by agent.getType() as an
     // index and setProperties saves the selected index, so 0 is the first TYPES entry and 3 the
     // last.
     cbType = new JComboBox(TYPES);
     // deriveFont(0) gives the plain style of the current font, dropping any bold or italic.
     cbType.setFont(cbType.getFont().deriveFont(0));
     cbType.setPreferredSize(getDefaultSize());
     
     addRowToGeneralPanel(createRow(lbType, cbType));

  }
  
  /* (non-Javadoc)
   * @see oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog#getCaption()
   */
  public String getCaption() {
    return Messages.getString("AgentPropertiesDialogEx.ExternalAgentProperties");
  }

  /* (non-Javadoc)
   * @see oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog#initProperties(oracle.dbtools.crest.model.design.DesignObject)
   */
  public void initProperties(DesignObject designobject) {
    // Objects of any other type are ignored, and the dialog is left unchanged.
    if (designobject instanceof ExternalAgent) {
      agent = (ExternalAgent) designobject;
      initDefaults(false);
      tfSynonym.setText(agent.getSynonym());
      
      // The stored type is used directly as an index into TYPES; JComboBox throws
      // IllegalArgumentException for a value below -1 or not less than the item count of 4.
      cbType.setSelectedIndex(agent.getType());

      tfObjectID.setText(agent.getObjectID());
      tfCreationTime.setText(agent.getCreationTime());
      tfCreator.setText(agent.getCreator().getName());
      tfDesign.setText(agent.getOwnerDesignName());
      
      // Without a generator the field shows NONE instead of a long name.
      if (agent.getGenerator() != null) {
        tfGeneratorName.setText(agent.getGeneratorLongName());
      } else {
        tfGeneratorName.setText(NONE);
      }
      tfLastChangedBy.setText(agent.getChanger().getName());
      tfLastChangedTime.setText(agent.getChangeTime());
      
      // The flows are appended to the lists created by the flow page getters; IncomingFlowsModel
      // and OutgoingFlowsModel read rows straight from these lists.
      ifList.addAll(agent.getIncomingFlows());
      ofList.addAll(agent.getOutgoingFlows());
      
      tfOwner.setText(agent.getOwner());
      tfSource.setText(agent.getSource());
      tfFileName.setText(agent.getFileName());
      tfLocation.setText(agent.getLocation());
      // The stored file type is mapped to its display label before it is selected; setProperties
      // calls translate with the two arrays swapped to map the label back.
      cbFileType.setSelectedItem(translate(agent.getFileType(), ExternalAgent.FILE_TYPES_INTERNAL, ExternalAgent.FILE_TYPES_DISPLAY));
      tfFieldSeparator.setText(agent.getFieldSeparator());
      // Same display mapping as the file type, using the transfer type arrays.
      cbTransferType.setSelectedItem(translate(agent.getTransferType(), ExternalAgent.TRANSFER_TYPES_INTERNAL, ExternalAgent.TRANSFER_TYPES_DISPLAY));
      chSelfDescribing.setSelected(agent.isSelfDescribing());
      tfSkipRecords.setValue(agent.getSkipRecords());
      tfTextDelimiter.setText(agent.getTextDelimiter());

      // edList is the dialog's working copy of the agent's external data; the table shows it, and
      // the add and remove buttons change only this list.
      edList.addAll(agent.getExternalDatas());
      
      // Must follow the edList fill, because makeWrapperList builds one wrapper slot per edList
      // entry.
      makeWrapperList();
      
      initMeasurements();
      initChangeRequests();
      initResponsibleParties(); 
      initDocuments();
      // The list is cleared and rebuilt from the agent's property names, so it shows only the
      // agent's current properties; updateUI then redraws the table over the new rows.
      dynamicPropertiesList.clear();
      Iterator iter = agent.getPropertyNames();
      while (iter.hasNext()) {
      	String name  = (String) iter.next();
      	String value = agent.getProperty(name);
      	DynamicProperty prop = new DynamicProperty(name, value);
      	dynamicPropertiesList.add(prop);
      }
      dynamicPropertiesTable.updateUI();
      }
  }

  /* (non-Javadoc)
   * @see oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog#setProperties()
   */
  protected void setProperties() {
    // Each edited field is written back whether or not the user changed it.
    agent.setName(tfName.getText());
    agent.setComment(taComments.getText());
    agent.setSynonym(tfSynonym.getText());
    agent.setNotes(taNotes.getText());

    // Saves the TYPES index, the same integer that initProperties selected.
    agent.setType(cbType.getSelectedIndex());
    
    agent.setOwner(tfOwner.getText());
    agent.setSource(tfSource.getText());
    agent.setFileName(tfFileName.getText());
    agent.setLocation(tfLocation.getText());
    agent.setFileType(translate((String) cbFileType.getSelectedItem(), ExternalAgent.FILE_TYPES_DISPLAY, ExternalAgent.FILE_TYPES_INTERNAL));
    agent.setFieldSeparator(tfFieldSeparator.getText());
    agent.setTransferType(translate((String) cbTransferType.getSelectedItem(), ExternalAgent.TRANSFER_TYPES_DISPLAY, ExternalAgent.TRANSFER_TYPES_INTERNAL));
    agent.setSelfDescribing(chSelfDescribing.isSelected());
    agent.setSkipRecords(tfSkipRecords.getIntValue());
    agent.setTextDelimiter(tfTextDelimiter.getText());
    
    // Setting external data
    for (ExternalData ed : (List<ExternalData>) agent.getExternalDatas()) {
      // An external data the agent holds but that is no longer in edList was removed in the
      // dialog, so it is deleted with remove(); entries still listed are kept and added back
      // below.
      if(!edList.contains(ed)) {
        ed.remove();
      }
    }
    // The agent's list is emptied and refilled from edList, so its order matches the table's;
    // entries created by the add button join the agent only here.
    agent.getExternalDatas().clear();
    
    for (ExternalData ed : (ArrayList<ExternalData>) edList) {
      agent.addExternalData(ed);
    }
    
    setMeasurements();
    setChangeRequests();
    setResponsibleParties(); 
    setDocuments();
    // Commits a cell that is still being edited, so its text reaches dynamicPropertiesList before
    // the list is copied.
    stopCellEditing(dynamicPropertiesTable);
    // Clearing first drops rows deleted in the table from the agent, instead of leaving them
    // behind.
    agent.clearProperties();
    for (DynamicProperty prop : dynamicPropertiesList) {
    	agent.setProperty(prop.getName(), prop.getValue());
    }
  }

  /* (non-Javadoc)
   * @see oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog#initTree(javax.swing.tree.DefaultMutableTreeNode)
   */
  protected void initTree(DefaultMutableTreeNode rootnode) {
    // The call order sets the order of pages in the navigation tree, and also when each lazy
    // getter first builds its page.
    addToTree(rootnode, getGeneralPanel());
    addToTree(rootnode, getIncomingFlowsPanel());
    addToTree(rootnode, getOutgoingFlowsPanel());
    addToTree(rootnode, getDataFileSpecPanel());
    addToTree(rootnode, getDataElementsPanel());
    addToTree(rootnode, getCommentsPanel());
    addToTree(rootnode, getNotesPanel());
    addToTree(rootnode, getMeasurementsPanel());
    addToTree(rootnode, getChangeRequestsPanel());
    addToTree(rootnode, getResPartiesPanel());    
    addToTree(rootnode, getDocumentsPanel());
    addToTree(rootnode, getDynamicPropertiesPanel());
    addToTree(rootnode, getSummaryPanel());
  }

  /* (non-Javadoc)
   * @see oracle.dbtools.crest.swingui.EscapeDialog#getHelpIndex()
   */
  protected String getHelpIndex() {
    return "EXTERNAL_AGENT_PROPERTIES_DIALOG";
  }
  
  /**
   * Creates the Incoming Flows panel for use in Agent Properties dialog.
   */
  private JPanel getIncomingFlowsPanel() {
    // Built only on the first call; later calls return the same page, so ifList and iftable are
    // created once.
    if (pnIncomingFlows == null) {
      pnIncomingFlows = createPage(Messages.getString("AgentPropertiesDialogEx.IncomingFlows"));
      
      // ifList is created here rather than at its declaration, so initProperties must run after
      // this getter; before it, ifList is still null.
      ifList = new ArrayList();
      iftable = new JTable(new IncomingFlowsModel());
      iftable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      iftable.addMouseListener(new MouseAdapter() {
        
        public void mouseClicked(MouseEvent evt) {
          // A double-click opens the selected flow's own properties dialog.
          if (evt.getClickCount() == 2) {
            int index = iftable.getSelectedRow();
            // getSelectedRow returns -1 when nothing is selected; the upper bound keeps the index
            // inside ifList, e.g. row 2 of a two-flow list is skipped.
            if (index != -1 && ifList.size() > 0 && index < ifList.size()) {
              ((Flow) ifList.get(index)).showPropertyDialog();
            }
          }
        }
      });
      
      JScrollPane scrollDO = new JScrollPane(iftable);
      
      JPanel tbPanel = new JPanel(new GridLayout(1,2));
      tbPanel.setPreferredSize(new Dimension(325,35));
      
      GUIConfiguration guicfg = GUIConfiguration.getInstance();
      // Button used to edit the selected flow
      JButton btnProperties = new JButton(guicfg.getIcon("EDIT_ICON", getPreferredIconSize()));
      btnProperties.setToolTipText(Messages.getString("AgentPropertiesDialogEx.Properties"));
      btnProperties.addActionListener(new ActionListener(){
      	public void actionPerformed(ActionEvent ae) {
          int index = iftable.getSelectedRow();
          // Same guard as the double-click handler, so the button and a double-click open the same
          // flow.
          if (index != -1 && ifList.size() > 0 && index < ifList.size()) {
            Flow f = (Flow) ifList.get(index);
            f.showPropertyDialog();
          }
      	}
      });      
      JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
      tb.setFloatable(false);
      
      tb.add(btnProperties);
      tbPanel.add(tb);

      scrollDO.setPreferredSize(new Dimension(325,300));          
      
      JPanel toolPanel = new JPanel(new BorderLayout());
      // The toolbar sits above the table, and the scroll pane takes the remaining centre area of
      // the BorderLayout.
      toolPanel.add(tbPanel, BorderLayout.NORTH);
      toolPanel.add(scrollDO);

      pnIncomingFlows.add(toolPanel);
    }
    return pnIncomingFlows;
  }
 
  /**
   * Creates the Outgoing Flows panel for use in Agent Properties dialog.
   */
  private JPanel getOutgoingFlowsPanel() {
    // Mirrors the incoming flows page, with ofList and oftable in place of ifList and iftable.
    if (pnOutgoingFlows == null) {
      pnOutgoingFlows = createPage(Messages.getString("AgentPropertiesDialogEx.OutgoingFlows"));
      ofList = new ArrayList();
      oftable = new JTable(new OutgoingFlowsModel());
      oftable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      oftable.addMouseListener(new MouseAdapter() {
        
        public void mouseClicked(MouseEvent evt) {
          if (evt.getClickCount() == 2) {
            int index = oftable.getSelectedRow();
            // -1 means no selection; the bound keeps the index inside ofList.
            if (index != -1 && ofList.size() > 0 && index < ofList.size()) {
              ((Flow) ofList.get(index)).showPropertyDialog();
            }
          }
        }
      });
      
      JScrollPane scrollDO = new JScrollPane(oftable);
      
      JPanel tbPanel = new JPanel(new GridLayout(1,2));
      tbPanel.setPreferredSize(new Dimension(325,35));
      
      GUIConfiguration guicfg = GUIConfiguration.getInstance();
      // Button used to edit the selected flow
      JButton btnProperties = new JButton(guicfg.getIcon("EDIT_ICON", getPreferredIconSize()));
      btnProperties.setToolTipText(Messages.getString("AgentPropertiesDialogEx.Properties"));
      btnProperties.addActionListener(new ActionListener(){
      	public void actionPerformed(ActionEvent ae) {
          int index = oftable.getSelectedRow();
          if (index != -1 && ofList.size() > 0 && index < ofList.size()) {
            Flow f = (Flow) ofList.get(index);
            f.showPropertyDialog();
          }
      	}
      });      
      JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
      tb.setFloatable(false);
      
      tb.add(btnProperties);
      tbPanel.add(tb);

      scrollDO.setPreferredSize(new Dimension(325,300));          
      
      JPanel toolPanel = new JPanel(new BorderLayout());
      toolPanel.add(tbPanel, BorderLayout.NORTH);
      toolPanel.add(scrollDO);

      pnOutgoingFlows.add(toolPanel);
    }
    return pnOutgoingFlows;
  }
  
  /**
   * Creates Data file specification panel
   */
  private JPanel getDataFileSpecPanel() {
    // Built once; initProperties and setProperties read the fields created here, so this getter
    // must run before either.
    if (pnDataFile == null) {
      pnDataFile = createPage(Messages.getString("AgentPropertiesDialogEx.DataFileSpecification"));
      JPanel dfPanel = new JPanel(new BorderLayout());
      // GridLayout(0, 1, 10, 10) gives one column with as many rows as are added and 10-pixel
      // gaps, so each createRow result gets a row of equal height.
      pnDataFileGrid = new JPanel(new GridLayout(0, 1, 10, 10));
      
      JLabel lbOwner = new JLabel(LB_OWNER);
      lbOwner.setPreferredSize(getDefaultSize());
      
      tfOwner = new JTextField();
      tfOwner.setPreferredSize(getDefaultSize());
      pnDataFileGrid.add(createRow(lbOwner,tfOwner));
     
      JLabel lbSource = new JLabel(LB_SOURCE);
      lbSource.setPreferredSize(getDefaultSize());
      
      tfSource = new JTextField();
      tfSource.setPreferredSize(getDefaultSize());
      pnDataFileGrid.add(createRow(lbSource, tfSource));
      
      JLabel lbFileName = new JLabel(LB_FILE_NAME);
      lbFileName.setPreferredSize(getDefaultSize());
      
      tfFileName = new JTextField();
      tfFileName.setPreferredSize(getDefaultSize());
      pnDataFileGrid.add(createRow(lbFileName, tfFileName));
      
      JLabel lbLocation = new JLabel(LB_LOCATION);
      lbLocation.setPreferredSize(getDefaultSize());
      
      tfLocation= new JTextField();
      tfLocation.setPreferredSize(getDefaultSize());
      pnDataFileGrid.add(createRow(lbLocation, tfLocation));
      
      JLabel lbFileType = new JLabel(LB_FILE_TYPE);
      lbFileType.setPreferredSize(getDefaultSize());
      
      // The items are display labels; the value stored on the agent is the matching internal
      // entry, found through translate.
      cbFileType = new JComboBox(ExternalAgent.FILE_TYPES_DISPLAY);
      cbFileType.setFont(cbFileType.getFont().deriveFont(0));
      cbFileType.setPreferredSize(getDefaultSize());
      pnDataFileGrid.add(createRow(lbFileType, cbFileType));
      
      JLabel lbSep = new JLabel(LB_FIELD_SEPARATOR);
      lbSep.setPreferredSize(getDefaultSize());
      
      // Fixed at 20x20 and pinned WEST in its own panel, so the grid cell does not stretch the
      // field across the row.
      tfFieldSeparator = new JCharField();
      tfFieldSeparator.setPreferredSize(new Dimension(20, 20));
      JPanel sepPanel = new JPanel(new BorderLayout());
      sepPanel.setPreferredSize(new Dimension(30,20));
      sepPanel.add(tfFieldSeparator, BorderLayout.WEST);
      
      pnDataFileGrid.add(createRow(lbSep,sepPanel));
      
      JLabel lbTransfer = new JLabel(LB_TRANSFER_TYPE);
      lbTransfer.setPreferredSize(getDefaultSize());
      
      cbTransferType = new JComboBox(ExternalAgent.TRANSFER_TYPES_DISPLAY);
      cbTransferType.setFont(cbTransferType.getFont().deriveFont(0));
      cbTransferType.setPreferredSize(getDefaultSize());
      pnDataFileGrid.add(createRow(lbTransfer, cbTransferType));
      
      JLabel lbSelf = new JLabel(LB_SELF_DESCRIBING);
      lbSelf.setPreferredSize(getDefaultSize());
      
      chSelfDescribing = new JCheckBox();
      pnDataFileGrid.add(createRow(lbSelf,chSelfDescribing));
      
      JLabel lbSkip = new JLabel(LB_SKIP_RECORDS);
      lbSkip.setPreferredSize(getDefaultSize());
      
      // getIntValue on this field supplies the integer for setProperties; like the separator, the
      // field is kept narrow inside a WEST-anchored panel.
      tfSkipRecords = new JIntegerField();
      tfSkipRecords.setPreferredSize(new Dimension(20, 20));
      JPanel skipPanel = new JPanel(new BorderLayout());
      skipPanel.setPreferredSize(new Dimension(30,20));
      skipPanel.add(tfSkipRecords, BorderLayout.WEST);
      
      pnDataFileGrid.add(createRow(lbSkip,skipPanel));
      
      JLabel lbText = new JLabel(LB_TEXT_DELIMITER);
      lbText.setPreferredSize(getDefaultSize());
      
      tfTextDelimiter = new JCharField();
      tfTextDelimiter.setPreferredSize(new Dimension(20, 20));
      JPanel delimPanel = new JPanel(new BorderLayout());
      delimPanel.setPreferredSize(new Dimension(20,20));
      delimPanel.add(tfTextDelimiter, BorderLayout.WEST);
      
      pnDataFileGrid.add(createRow(lbText,delimPanel));
      
      // Placing the grid at NORTH keeps the rows at the top of the page instead of spreading them
      // over its full height.
      dfPanel.add(pnDataFileGrid, BorderLayout.NORTH);
      pnDataFile.add(dfPanel, BorderLayout.CENTER);
    }
    
    return pnDataFile;
  }
  
  /**
   * Creates Data elements panel for use in Agent Properties dialog.
   */
  private JPanel getDataElementsPanel() {
    // Creates edList and newExtDatas on first build; initProperties fills edList, so this getter
    // must run first.
    if (pnDataElement == null) {
      pnDataElement = createPage(Messages.getString("AgentPropertiesDialogEx.DataElements"));
      edList = new ArrayList();
      newExtDatas = new ArrayList();
      edTable = new JTable(new ExternalDataModel());
      edTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      edTable.addMouseListener(new MouseAdapter() {
        
        public void mouseClicked(MouseEvent evt) {
          if (evt.getClickCount() == 2) {
            int index = edTable.getSelectedRow();
            if (index > -1 && edList.size() > 0 && index < edList.size()) {
              ExternalData ed = (ExternalData) edList.get(index);
              // The nested external data dialog is modal when the agent's dialog is modal or
              // showForFirstTime() returns true.
              ed.showModal = agent.showModal || agent.showForFirstTime();
              ed.showPropertyDialog();
            }
          }
        }
      });
      
      JScrollPane scrollEDI = new JScrollPane(edTable);
      
      JPanel tbPanel = new JPanel(new GridLayout(1,2));
      tbPanel.setPreferredSize(new Dimension(325,35));
      
      GUIConfiguration guicfg = GUIConfiguration.getInstance();
      
      // Button to edit the External data
      btnDEProperties = new JButton(guicfg.getIcon("EDIT_ICON", getPreferredIconSize()));
      btnDEProperties.setToolTipText(BTN_PROPERTIES);
      btnDEProperties.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent ae) {
          int index = edTable.getSelectedRow();
          if (index > -1 && edList.size() > 0 && index < edList.size()) {
            ExternalData ed = (ExternalData) edList.get(index);
            // Same modality rule as the double-click handler.
            ed.showModal = agent.showModal || agent.showForFirstTime();
            ed.showPropertyDialog();
          }
        }
      });      
      JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
      tb.setFloatable(false);
      
      tb.add(btnDEProperties);
      
      // The add and remove buttons exist only for an editable dialog; otherwise the page offers
      // just the properties button.
      if (isEditable()) {
        // Button to add an external data
        btnDEAdd = new JButton(guicfg.getIcon("ADD_ICON", getPreferredIconSize()));
        btnDEAdd.setToolTipText(BTN_ADD);
        btnDEAdd.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent ae) {
            // New external data comes from the agent's design's process model, with its type set
            // to the logical datatype of the design's default domain.
            ExternalData ed = agent.getDesign().getProcessModel().createExternalData();
            ed.setType(agent.getDesign().getDomainSet().getDefaultDomain().getLogicalDatatype());
            // It is recorded in newExtDatas and appended to edList; the agent itself gains it only
            // when setProperties re-adds the contents of edList.
            newExtDatas.add(ed);
            edList.add(ed);    
            edTable.updateUI();
          }
        });
        
        // Button to remove an external data
        btnDERemove = new JButton(guicfg.getIcon("REMOVE_ICON", getPreferredIconSize()));
        btnDERemove.setToolTipText(BTN_REMOVE);
        btnDERemove.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent ae) {
            int index = edTable.getSelectedRow();
              if (index != -1 && edList.size() > 0 && index < edList.size()) {
                // Only the working list changes here; setProperties later calls remove() on an
                // external data that the agent holds but edList no longer lists.
                edList.remove(index);
                edTable.updateUI();
              }
          }
        }); 
        
        tb.addSeparator();
        tb.add(btnDEAdd);      
        tb.add(btnDERemove);
      }
      tbPanel.add(tb);

      scrollEDI.setPreferredSize(new Dimension(325,300));          
      
      JPanel toolPanel = new JPanel(new BorderLayout());
      toolPanel.add(tbPanel, BorderLayout.NORTH);
      toolPanel.add(scrollEDI);

      pnDataElement.add(toolPanel);
    }
    return pnDataElement;
  }
  
  /**
   * Builds wrapper lists for the agent's attributes and its external data.
   */
  private void makeWrapperList() {
    // Both lists are cleared so a repeated call rebuilds them instead of appending to them.
    attrMWList.clear();
    edWList.clear();
    
    attributes = agent.getAttributes();
    Iterator iter = attributes.iterator();
    while (iter.hasNext()) {
      // Each attribute gets one wrapper; these wrappers are what the external data entries are
      // matched against below.
      attrMWList.add(new DesignObjectWrapper((DesignObject) iter.next()));
    }
    
    // edWList gets one entry per edList entry at the same index, null where no wrapper matches;
    // e.g. three external data mapped to attribute A, nothing, and A give wrapper A, null, wrapper
    // A.
    for (int i = 0; i < edList.size(); i++) {
      ExternalData ed = (ExternalData) edList.get(i);
      edWList.add(i, getWrapper(ed, attrMWList));
    }
  }
  
  /**
   * @param ed the external data whose mapped object is looked up
   * @param list the wrappers to search
   * @return the wrapper of the mapped design object, or null if none matches
   */
  private DesignObjectWrapper getWrapper(ExternalData ed, List list) {
    Iterator iter = list.iterator();
    DesignObject dobj = ed.getMappedDesignObject();
    while (iter.hasNext()) {
      DesignObjectWrapper dobjWrap = (DesignObjectWrapper) iter.next();
      // Matching is by identity (==), not equals, so only the exact object mapped by the external
      // data is found, and the first matching wrapper is returned.
      if (dobj == dobjWrap.getDesignObject()) {
        return dobjWrap;
      }
    }
    
    return null;
  }
  
  /**
   * A wrapper class to embed a given DesignObject
   */
  public class DesignObjectWrapper {
  
    /**
     * May be null, which toString reports as an empty string.
     */
    DesignObject dobject;
    
    public DesignObjectWrapper(DesignObject dobj) {
      dobject = dobj;
    }
    
    /** 
     *  @return the design object being wrapped
     */
    public DesignObject getDesignObject() {
      return dobject;
    }
    
    /**
     *  @return string representation
     */
    public String toString() {
      return dobject != null ? dobject.getLongName() : ""; //$NON-NLS-1$
    }
  }  
  
  /* (non-Javadoc)
   * @see oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog#getMinimumHeight()
   */
  protected int getMinimumHeight() {
    return 440;
  }
  
  protected int getMinimumTreeWidth() {
    return 200;
  }
  
  
  /**
   * Commits a pending cell edit, if any.
   * @param table
   */
  private static void stopCellEditing(JTable table) {
  	// getEditingColumn and getEditingRow both return -1 when no cell is being edited, so the
  	// editor is stopped only during an edit, which stores the typed value into the table model.
  	int col = table.getEditingColumn();
  	int row = table.getEditingRow();
  	if((col>-1)&&(row>-1))
  		table.getCellEditor(row,col).stopCellEditing();
  }

  /**
   * Read-only table model over ifList: column 0 shows the flow name and column 1 its synonym, and
   * the row count follows ifList, so changes to the list show on the next redraw.
   */
  private class IncomingFlowsModel extends AbstractTableModel {
    
    public int getColumnCount() {
      return 2;
    }
    
    public int getRowCount() {
      return ifList.size();
    }
 
    public String getColumnName(int num) {
      if (num == 0) {
        return Messages.getString("AgentPropertiesDialogEx.IncomingFlows");
      } else if (num == 1) {
        return Messages.getString("AgentPropertiesDialogEx.Synonym");
      }
      return ""; //$NON-NLS-1$
    }
    
    public boolean isCellEditable(int row, int col) {
      return false;
    }
    
    public Class getColumnClass(int col) {
      // The column class is the runtime class of the value in row 0 of that column.
      return getValueAt(0, col).getClass();
    }
    
    public Object getValueAt(int row, int col) {
      Flow of = (Flow) ifList.get(row);
      if (col == 0){       
        return of.getName();
      } else if(col == 1) {
        return of.getSynonym();
      } else {
        return new Integer(row * col);
      }
    } 	
  }
  
  /**
   * Same layout as IncomingFlowsModel, reading from ofList instead.
   */
  private class OutgoingFlowsModel extends AbstractTableModel {
    
    public int getColumnCount() {
      return 2;
    }
    
    public int getRowCount() {
      return ofList.size();
    }
 
    public String getColumnName(int num) {
      if (num == 0) {
        return Messages.getString("AgentPropertiesDialogEx.OutgoingFlows");
      } else if (num == 1) {
        return Messages.getString("AgentPropertiesDialogEx.Synonym");
      }
      return ""; //$NON-NLS-1$
    }
    
    public boolean isCellEditable(int row, int col) {
      return false;
    }
    
    public Class getColumnClass(int col) {
      return getValueAt(0, col).getClass();
    }
    
    public Object getValueAt(int row, int col) {
      Flow of = (Flow) ofList.get(row);
      if (col == 0){       
        return of.getName();
      } else if(col == 1) {
        return of.getSynonym();
      } else {
        return new Integer(row * col);
      }
    } 	
  }
  
  /**
   * Read-only model over edList with three columns: name, type and starting position.
   */
  private class ExternalDataModel extends AbstractTableModel {
    
    public int getColumnCount() {
      return 3;
    }
    
    public int getRowCount() {
      return edList.size();
    }
 
    public String getColumnName(int num) {
      switch(num) {
        case 0:
          return Messages.getString("AgentPropertiesDialogEx.ExternalDatas");
        case 1:
          return Messages.getString("AgentPropertiesDialogEx.Type");
        case 2:
          return Messages.getString("AgentPropertiesDialogEx.StartingPosition");
        default:
          return ""; //$NON-NLS-1$
      }
    }
    
    public boolean isCellEditable(int row, int col) {
      return false;
    }
    
    public Class getColumnClass(int col) {
      return getValueAt(0, col).getClass();
    }
    
    public Object getValueAt(int row, int col) {
      ExternalData ed = (ExternalData) edList.get(row);
      switch(col) {
        case 0:
          return ed.getName();
        case 1:
          // Structured data shows its record structure's name, or an empty string when it has
          // none; unstructured data shows getType().
          if (ed.isStructured()) {
            return ed.getRecordStructure() != null ? ed.getRecordStructure().getName() : ""; //$NON-NLS-1$
          } else {
            return ed.getType();
          }
        case 2:
          // Converted to text like the other columns, e.g. a starting position of 5 shows as "5".
          return Integer.toString(ed.getStartingPos());
        default:
          return new Integer(row * col);
      }    } 	
  }

  private JTextField tfSynonym;
  private JComboBox cbType;
  
  /**
   * Created by getIncomingFlowsPanel, filled by initProperties, and read by IncomingFlowsModel and
   * the handlers on the incoming flows page.
   */
  private List ifList;
  private JTable iftable;
  private JPanel pnIncomingFlows;

  /**
   * Created by getOutgoingFlowsPanel, filled by initProperties, and read by OutgoingFlowsModel.
   */
  private List ofList;
  private JPanel pnOutgoingFlows;
  private JTable oftable;  
  
  private JPanel pnDataFile;
  private JPanel pnDataFileGrid;
  private JTextField tfOwner;
  private JTextField tfSource;
  private JTextField tfFileName;
  private JTextField tfLocation;
  private JComboBox cbFileType;
  private JCharField tfFieldSeparator;
  private JComboBox cbTransferType;
  private JCheckBox chSelfDescribing;
  private JIntegerField tfSkipRecords;
  private JCharField tfTextDelimiter;
  
  private JPanel pnDataElement;
  /**
   * Working copy of the agent's external data, shared by the table model, the add and remove
   * buttons, makeWrapperList and setProperties.
   */
  private ArrayList edList;
  private JTable edTable;
  
  private JButton btnDEProperties;
  private JButton btnDEAdd;
  private JButton btnDERemove;
  
  /**
   * Set only by initProperties; setProperties and the data elements handlers dereference it.
   */
  private ExternalAgent agent;
  /**
   * Collects the external data created by the add button; each one is also appended to edList.
   */
  private List newExtDatas;
  
  /**
   * Created at declaration so that makeWrapperList can clear them on its first call; edWList stays
   * index-aligned with edList.
   */
  private List attrMWList = new ArrayList();
  private List edWList = new ArrayList();

  /**
   * The agent's attribute collection, captured by makeWrapperList.
   */
  private List attributes;  
  
  /**
   * The order must match the agent's integer type values, because the type is saved and restored
   * as an index into this array.
   */
  private static final String [] TYPES = new String[]{Messages.getString("AgentPropertiesDialogEx.OrganizationUnit"),
  											   		  Messages.getString("AgentPropertiesDialogEx.System"),
  											   		  Messages.getString("AgentPropertiesDialogEx.Role"),
  											   		  Messages.getString("AgentPropertiesDialogEx.Other")};


}
