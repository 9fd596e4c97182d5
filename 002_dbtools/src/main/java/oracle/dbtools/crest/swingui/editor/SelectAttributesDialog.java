/*
 * Lets the user pick a subset of attributes by moving them between two lists, and edits the
 * caller's list in place. The constructor fills the left list with candidate attributes and the
 * right list with those already in the passed list. Each one is wrapped in an AttributeItem so the
 * lists show long names. Selection handlers enable the move buttons, and the move listeners shift
 * items between the two models. OK replaces the caller's list contents with the right-hand
 * attributes, sorted, then disposes the dialog; Cancel and closing the window only dispose it.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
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

import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class SelectAttributesDialog extends JDialog implements AbstractEditorConstants
{
  /**
   * The caller's list. It is sorted while the lists are filled and overwritten on OK, so it is the
   * dialog's only output.
   */
  private List aList;
  private JList selectedAttributesList;
  private JList allAttributesList;
  private DefaultListModel allAttributesModel;
  private DefaultListModel selectedAttributesModel;
  private JButton btnAddAttributes;
  private JButton btnRemoveAttributes;
  protected JPanel generalPanel;

  /** null is accepted and means "All attributes" */
  private ContainerObject selectedEntity;

  /**
   * Restricts the candidates to the given container's attributes. The two-argument constructor
   * leaves the container null, which offers every attribute of the current design's logical
   * design.
   */
  public SelectAttributesDialog(ApplicationView frame, List list, ContainerObject selectedEntity)
  {
    super(frame.getFrame());
    this.selectedEntity = selectedEntity;
    setModal(true);
    
    aList = list;
    
    setTitle(Messages.getString("SelectAttributesDialog.SelectAttributes"));
    
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        dispose();
      }
    });
    
    generalPanel = new JPanel(new BorderLayout());
    
    allAttributesModel = new DefaultListModel();
    selectedAttributesModel = new DefaultListModel();
    
    init(frame);
    
    getContentPane().add(generalPanel, BorderLayout.CENTER);
    
    // OK - Cancel Button
    JPanel panel = new JPanel();    
    JButton btnOK = new JButton(BTN_OK);
    btnOK.addActionListener(new OKAction());
    btnOK.setMnemonic('O');
    
    JButton btnCancel =new JButton(BTN_CANCEL);
    btnCancel.setMnemonic('C');
    btnCancel.addActionListener(new CancelAction());
    
    btnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
    btnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
    
    panel.add(btnOK);
    panel.add(btnCancel);
    
    getContentPane().add(panel, BorderLayout.SOUTH);
    
    pack();

    //  Center dialog
    CommonUtil.centerOnScreen(this);
    
    // Make it non-resizeable
    setResizable(false);
  }

  /**
   * Same layout as the three-argument constructor but with no container, so the left list holds
   * every attribute of the current logical design.
   */
  public SelectAttributesDialog(ApplicationView frame, List list)
  {
    super(frame.getFrame());
    setModal(true);
    
    aList = list;
    
    setTitle(Messages.getString("SelectAttributesDialog.SelectAttributes"));
    
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        dispose();
      }
    });
    
    generalPanel = new JPanel(new BorderLayout());
    
    allAttributesModel = new DefaultListModel();
    selectedAttributesModel = new DefaultListModel();
    
    init(frame);
    
    getContentPane().add(generalPanel, BorderLayout.CENTER);
    
    // OK - Cancel Button
    JPanel panel = new JPanel();
    
    JButton btnOK = new JButton(BTN_OK);
    btnOK.addActionListener(new OKAction());
    btnOK.setMnemonic('O');
    
    JButton btnCancel = new JButton(BTN_CANCEL);
    btnCancel.setMnemonic('C');
    btnCancel.addActionListener(new CancelAction());
    
    btnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
    btnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
    
    panel.add(btnOK);
    panel.add(btnCancel);
    
    getContentPane().add(panel, BorderLayout.SOUTH);
    
    pack();

    //  Center dialog
    CommonUtil.centerOnScreen(this);
    
    // Make it non-resizable
    setResizable(false);
  }

  /**
   * Places the left list, the button column and the right list in the west, centre and east of
   * generalPanel, then fills the two models they display.
   */
  private void init(ApplicationView frame)
  {
    initAllAttributesList();
    initAttributesButtons();
    initSelectedAttributesList();
    fillLists(frame);
  }

  private void fillLists(ApplicationView frame)
  {
    // Maps each model object to its single AttributeItem, so entries of the caller's list match
    // the very items already in the left model and are moved rather than duplicated.
    HashMap h = new HashMap();
    
    // All attributes
    List allAttributes = new ArrayList();
    if (selectedEntity == null) {
      frame.getCurrentDesign().getLogicalDesign().getAttributeSet().addAllElementsTo(allAttributes);
    } else {
      /*
       * Populating "All attributes" depends on selected Entity. If it is a subtype,
       * we need to advertise also supertype attributes.
       */
      if (selectedEntity instanceof Entity) {
        allAttributes.addAll(((Entity)selectedEntity).getHierarchicalAttributes());
      } else {
        allAttributes.addAll(selectedEntity.getElementsCollection());
      }
    }
    Collections.sort(allAttributes, ModelObjectSet.LONG_NAME_COMPARATOR);
    for (Iterator iter = allAttributes.iterator(); iter.hasNext();)
    {
      ContainedObject element = (ContainedObject) iter.next();
      AttributeItem aItem = new AttributeItem(element);
      h.put(element, aItem);
      allAttributesModel.addElement(aItem);
    }

    // Selected attributes
    Collections.sort(aList, ModelObjectSet.LONG_NAME_COMPARATOR);
    // The caller's list was just sorted in place, which changes it even if the dialog is
    // cancelled. Each entry found in h moves from the left model to the right, and entries that
    // are not candidates are skipped. For example, with candidates A, B, C and a list holding B
    // and X, the left shows A and C, the right shows B, and OK yields [B].
    for (Iterator iter = aList.iterator(); iter.hasNext();)
    {
      ContainedObject element = (ContainedObject) iter.next();
      AttributeItem nItem = (AttributeItem) h.get(element);
      if (nItem != null)
      {
        allAttributesModel.removeElement(nItem);
        selectedAttributesModel.addElement(nItem);
      }
    }
  }

  private void initAllAttributesList()
  {
    JPanel panel = new JPanel();
    allAttributesList = new JList(allAttributesModel);
    // The add button is enabled only while something on the left is selected.
    allAttributesList.getSelectionModel().addListSelectionListener(new AllColumnsListSelectionHandler());
    JScrollPane scp = new JScrollPane(allAttributesList);
    scp.setPreferredSize(new Dimension(220, 300));
    panel.add(scp);
    generalPanel.add(panel, BorderLayout.WEST);
  }

  private void initSelectedAttributesList()
  {
    JPanel panel = new JPanel();
    selectedAttributesList = new JList(selectedAttributesModel);
    selectedAttributesList.getSelectionModel().addListSelectionListener(new SelectedColumnsListSelectionHandler());
    JScrollPane scp = new JScrollPane(selectedAttributesList);
    scp.setPreferredSize(new Dimension(220, 300));
    panel.add(scp);
    generalPanel.add(panel, BorderLayout.EAST);
  }
  
  /**
   * Icon size passed to the icon lookup for both move buttons; a subclass can override it.
   */
  protected int getPreferredIconSize() {
    return 16;
  }

  private void initAttributesButtons()
  {
    JPanel panel = new JPanel();
    JToolBar tb = new JToolBar(JToolBar.VERTICAL);
    tb.setFloatable(false);
    
    // Retrieves icons
    GUIConfiguration conf = GUIConfiguration.getInstance();
    
    // Add Attributes
    btnAddAttributes = new JButton(conf.getIcon("MOVE_RIGHT_ICON", getPreferredIconSize()));
    btnAddAttributes.addActionListener(new AddColumnsActionListener());
    // Both buttons start disabled because neither list has a selection yet, and the selection
    // handlers enable them later.
    btnAddAttributes.setEnabled(false);
    btnAddAttributes.setToolTipText(Messages.getString("SelectAttributesDialog.Add"));
    btnRemoveAttributes = new JButton(conf.getIcon("MOVE_LEFT_ICON", getPreferredIconSize()));
    btnRemoveAttributes.setEnabled(false);
    btnRemoveAttributes.addActionListener(new RemoveColumnsActionListener());
    btnRemoveAttributes.setToolTipText(Messages.getString("SelectAttributesDialog.Remove"));
    tb.add(btnAddAttributes);
    tb.add(btnRemoveAttributes);
    panel.add(tb);
    panel.setPreferredSize(new Dimension(32, 300));
    generalPanel.add(panel, BorderLayout.CENTER);
  }
  private class SelectedColumnsListSelectionHandler implements ListSelectionListener
  {
    public void valueChanged(ListSelectionEvent event)
    {
      // Wait until this event process is complete
      if (event.getValueIsAdjusting() == false)
      {
        int idx = selectedAttributesList.getSelectedIndex();
        // getSelectedIndex returns -1 when nothing is selected, which disables the remove button.
        if (idx == -1)
        {
          btnRemoveAttributes.setEnabled(false);
        }
        else
          btnRemoveAttributes.setEnabled(true);
      }
    }
  }
  
  private class AllColumnsListSelectionHandler implements ListSelectionListener
  {
    public void valueChanged(ListSelectionEvent event)
    {
      // Wait until this event process is complete
      if (event.getValueIsAdjusting() == false)
      {
        int idx = allAttributesList.getSelectedIndex();
        if (idx == -1)
          btnAddAttributes.setEnabled(false);
        else
          btnAddAttributes.setEnabled(true);
      }
    }
  }
  private class RemoveColumnsActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent event)
    {
      // Moved items are appended to the end of the left model, and the contains check skips any
      // item already there.
      if (!selectedAttributesModel.isEmpty())
      {
        Object[] sList = selectedAttributesList.getSelectedValues();
        for (int i = 0; i < sList.length; i++)
        {
          Object item = sList[i];
          if (!allAttributesModel.contains(item))
          {
            allAttributesModel.addElement(item);
            selectedAttributesModel.removeElement(item);
          }
        }
      }
    }
  }
  private class AddColumnsActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent event)
    {
      // Example: the right holds B and D, and A and C are selected on the left. sList collects A,
      // C, then B, D, sorts them to A, B, C, D, and the right model is rebuilt in that order.
      if (!allAttributesModel.isEmpty())
      {
        Object[] aList = allAttributesList.getSelectedValues();
        List sList = new ArrayList();
        for (int i = 0; i < aList.length; i++)
        {
          Object item = aList[i];
          // Keeps an item that is already on the right from being added twice.
          if (!selectedAttributesModel.contains(item))
          {
            sList.add(item);
            allAttributesModel.removeElement(item);
          }
        }
        for (int i = 0; i < selectedAttributesModel.size(); i++)
        {
          sList.add((AttributeItem) selectedAttributesModel.getElementAt(i));
        }
        // Uses AttributeItem.compareTo, which compares displayed long names with case-sensitive
        // String.compareTo.
        Collections.sort(sList);
        selectedAttributesModel.removeAllElements();
        for (int i = 0; i < sList.size(); i++)
          selectedAttributesModel.addElement(sList.get(i));
      }
    }
  }

  /**
   * Wraps an attribute so the lists display its long name while OK can still read the attribute
   * itself. The same item object moves between the two models.
   */
  private class AttributeItem implements Comparable
  {
    private ContainedObject attribute = null;
    public AttributeItem(ContainedObject attribute)
    {
      this.attribute = attribute;
    }
    public ContainedObject getAttribute()
    {
      return attribute;
    }
    public String toString()
    {
      // A null attribute shows as an empty string, which sorts before every non-empty name.
      if (attribute != null)
        return (attribute.getLongName());
      else
        return ("");
    }
    /**
     * Compares the items by their displayed text. */
    //----------------------------------------------------------------------------
    public int compareTo(Object obj)
    //----------------------------------------------------------------------------
    {
      // Compares against obj's toString, so any object may be passed; for two items this is the
      // order of their long names.
      return toString().compareTo(obj.toString());
    }

  }

  private class CancelAction implements ActionListener
  {
    public void actionPerformed(ActionEvent event)
    {
      dispose();
    }
  }
  private class OKAction implements ActionListener
  {
    public void actionPerformed(ActionEvent event)
    {
      // Emptied and refilled from the right model, so attributes moved left leave the caller's
      // list and those moved right join it.
      aList.clear();
      for (int i = 0; i < selectedAttributesModel.size(); i++)
      {
        AttributeItem item = (AttributeItem)selectedAttributesModel.getElementAt(i);
        aList.add(item.getAttribute());
      }
      // Sorted again with the long-name comparator, because the right model is ordered by
      // displayed text.
      Collections.sort(aList, ModelObjectSet.LONG_NAME_COMPARATOR);
      dispose();
    }
  }
}
