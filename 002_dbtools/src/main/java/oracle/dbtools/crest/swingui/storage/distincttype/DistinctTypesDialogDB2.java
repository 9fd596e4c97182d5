/*
 * Shows a dialog in which the user chooses which domains of a DB2 storage design's model become
 * distinct types. Two list models hold the domains still available and the domains chosen, and Add
 * and Remove move the selected entries between them; each button is enabled only while its source
 * list has a selection. The caller must call initProperties to fill the lists, because the
 * constructor does not do it. OK and Apply call setProperties, which rebuilds the storage design's
 * whole distinct-type set from the chosen list, and OK and Cancel dispose the dialog. The storage
 * design's dialog-visible flag is set when the dialog is built and cleared when the window closes.
 */
package oracle.dbtools.crest.swingui.storage.distincttype;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.DistinctTypeDB2;
import oracle.dbtools.crest.model.design.storage.db2.DistinctTypeSetDB2;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.storage.Messages;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class DistinctTypesDialogDB2 extends JDialog 
{
    /**
     * Holds the two lists and the Add and Remove buttons; getGeneralLayout casts its layout, so it
     * must keep a SpringLayout.
     */
    protected JPanel general;
    protected AbstractStorageDesignDB2 storageDesign;
    
    /**
     * Domains without a distinct type live here, and domains with one, or newly chosen, live in
     * selectedDomainsModel; initProperties places each domain in exactly one of the two.
     */
    private DefaultListModel allDomainsModel;
    private DefaultListModel selectedDomainsModel;
    
    private JList allDomainsList;
    private JList selectedDomainsList;
    private JButton bnAdd;
    private JButton bnRemove;

    public DistinctTypesDialogDB2(ApplicationView parent, AbstractStorageDesignDB2 storageDesign)
    {
        super(parent.getFrame());
        this.storageDesign = storageDesign;
        
        // Set on construction; the listener below clears it in windowClosed, which fires once the
        // dialog is disposed by OK, by Cancel or by the window's close box (DISPOSE_ON_CLOSE).
        this.storageDesign.setDtDialogVisible(true);

        this.addWindowListener(new WindowAdapter(){
           public void windowClosed(WindowEvent e){
            DistinctTypesDialogDB2.this.storageDesign.setDtDialogVisible(false);
           }
        });
        
        setTitle(getCaption());
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    
        general = new JPanel(new SpringLayout());
        // A Swing component has only one parent, so adding general to generalPanel below moves it
        // out of the content pane and into generalPanel.
        getContentPane().add(general);
        // Must run after general is created, because it adds components to general and reads its
        // layout.
        initGeneralView();
    
        JPanel generalPanel = new JPanel(new BorderLayout());
        generalPanel.add(general, BorderLayout.CENTER);
        JPanel buttons = new JPanel();  

        JButton bnOK = new JButton(Messages.getString("DistinctTypesDialogDB2.OK"));
        bnOK.addActionListener(new OKAction());
        bnOK.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        bnOK.setMnemonic('O');
        buttons.add(bnOK);
      
        JButton bnApply = new JButton(Messages.getString("DistinctTypesDialogDB2.Apply"));
        bnApply.addActionListener(new ApplyAction());
        bnApply.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        bnApply.setMnemonic('A');
        buttons.add(bnApply);
        
        JButton bnCancel = new JButton(Messages.getString("DistinctTypesDialogDB2.Cancel"));

        bnCancel.setMnemonic('C');
        bnCancel.addActionListener(new CancelAction());
        bnCancel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        
        buttons.add(bnCancel);
      
        bnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        bnApply.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        
        generalPanel.add(buttons, BorderLayout.SOUTH);
        
        getContentPane().add(generalPanel);
    
        this.pack();
        // The fixed 434 by 270 size replaces the packed size, and the dialog is then made
        // non-resizable, so the fixed offsets used by the layout stay in view.
        this.setSize(new Dimension(434, 270));
        CommonUtil.centerOnScreen(this);
        this.setResizable(false);    
    }
  
  public String getCaption()
  {
      return Messages.getString("DistinctTypesDialogDB2.DistinctTypes");
  }
  
  protected void initGeneralView()
  {
      initAllDomainsList();
      initDistinctTypesList();
      initButtons();
  }

  private void initAllDomainsList()
  {
      JLabel label = new JLabel(Messages.getString("DistinctTypesDialogDB2.Domains"));
      general.add(label);
      // model, list, scrollpane and label                        
      allDomainsModel = new DefaultListModel();
      allDomainsList = new JList(allDomainsModel);
      // Selection changes here enable or disable Add through AllListSelectionHandler.
      allDomainsList.getSelectionModel().addListSelectionListener(new AllListSelectionHandler());
      JScrollPane scPane = new JScrollPane(allDomainsList);
      scPane.setPreferredSize(new Dimension(144, 180));
      scPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
      
      general.add(scPane);

      // set constraints
      CommonUtil.setLabelConstraints(getGeneralLayout(), label, 12, 4);
      CommonUtil.setObjectConstraints(getGeneralLayout(), scPane, 10, 22);
  }
  
  private void initDistinctTypesList()
  {

      JLabel label = new JLabel(Messages.getString("DistinctTypesDialogDB2.DistinctTypes1"));
      general.add(label);
      
      // list, scrollpane and label                        
      selectedDomainsModel = new DefaultListModel();
      selectedDomainsList = new JList(selectedDomainsModel);
      selectedDomainsList.getSelectionModel().addListSelectionListener(new SelectedListSelectionHandler());
      JScrollPane scPane = new JScrollPane(selectedDomainsList);
      scPane.setPreferredSize(new Dimension(145, 180));
      scPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
      
      general.add(scPane);

      // set constraints
      CommonUtil.setLabelConstraints(getGeneralLayout(), label, 274, 4);
      CommonUtil.setObjectConstraints(getGeneralLayout(), scPane, 272, 22);
  }  

  private void initButtons()
  {
      bnAdd = new JButton(Messages.getString("DistinctTypesDialogDB2.Add"));
      bnAdd.addActionListener(new AddDomainsActionListener());
      // Add and Remove start disabled because neither list has a selection yet; only the selection
      // handlers enable them.
      bnAdd.setEnabled(false);               
      bnAdd.setPreferredSize(MessageDialogs.BUTTON_SIZE);
      general.add(bnAdd);      
      CommonUtil.setObjectConstraints(getGeneralLayout(), bnAdd, 162, 85);
  
      bnRemove = new JButton(Messages.getString("DistinctTypesDialogDB2.Remove"));
      bnRemove.setEnabled(false);                                       
      bnRemove.addActionListener(new RemoveDomainsActionListener());
      
      // Remove takes Add's preferred size, which was set to BUTTON_SIZE just above.
      bnRemove.setPreferredSize(bnAdd.getPreferredSize());
      general.add(bnRemove);
      CommonUtil.setObjectConstraints(getGeneralLayout(), bnRemove, 162, 115); 
  }
 

  protected SpringLayout getGeneralLayout()
  {
      // The cast throws ClassCastException if general's layout is ever replaced with a layout that
      // is not a SpringLayout.
      return (SpringLayout)general.getLayout();
  }
  
  
//**************************************************************************************

    
    /*
     * Initializes the panel with the properties to be displayed.
     */
    public void initProperties()
    {
        // The models are not cleared first, so each call appends every domain again; it is meant
        // to run once per dialog, after construction.
        Iterator iterator = storageDesign.getDesign().getDomainSet().iterator();
        // Assumes the DB2 storage design's distinct-type set is a DistinctTypeSetDB2; any other
        // type throws ClassCastException here.
        DistinctTypeSetDB2 distinctTypeSet = (DistinctTypeSetDB2)storageDesign.getDistinctTypeSet();
        Object obj;  
          
        while (iterator.hasNext())
        {
          obj = iterator.next();
          if (distinctTypeSet.getDistinctType((Domain)obj) != null)
          {
              selectedDomainsModel.addElement(obj);
          }
          else
          {
              allDomainsModel.addElement(obj);  
          }
        }            
    }
    
    /*
     * pass all the properties from panel back to application.
     */
    protected void setProperties()
    {
      Object[] domains = selectedDomainsModel.toArray();
          
      // Every existing distinct type is removed first and one is created per chosen domain. For
      // example, with chosen domains A and B the set is emptied, then types A and B are created,
      // so pressing Apply twice leaves the same two types rather than four.
      DistinctTypeDB2 distinctType = null;
      ((DistinctTypeSetDB2)storageDesign.getDistinctTypeSet()).removeAll();
       
      for (int i=0; i < domains.length; i++)
      { 
        // Each new type takes the domain's name as both its name and its domain name, and keeps
        // the Domain object itself as its implemented domain.
        distinctType = (DistinctTypeDB2)((DistinctTypeSetDB2)storageDesign.getDistinctTypeSet()).createDistinctType();
        distinctType.setName(((Domain)domains[i]).getName());
        ((DistinctTypeDB2)distinctType).setDomain(((Domain)domains[i]).getName());
        ((DistinctTypeDB2)distinctType).setImplementedDomain(((Domain)domains[i]));
        distinctType.setDirty(true);
      }
    }    
  
    private class OKAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
          // OK is Apply followed by dispose, and dispose triggers windowClosed, which clears the
          // dialog-visible flag.
          setProperties();
          DistinctTypesDialogDB2.this.dispose();
        }
    }
    
    private class ApplyAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
          setProperties();
        }
    }
    
    private class CancelAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // Moves made between the lists are dropped because setProperties is not called, so the
            // distinct-type set stays as it was when last applied.
            DistinctTypesDialogDB2.this.dispose();
        }
    }

    private class SelectedListSelectionHandler implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent e)
        {
            // Intermediate events during a drag are ignored, so Remove is enabled exactly when the
            // settled selection is non-empty.
            if (!e.getValueIsAdjusting())
            {
                if (selectedDomainsList.getSelectedIndex() == -1)
                {
                    bnRemove.setEnabled(false);
                }
                else
                {
                    bnRemove.setEnabled(true);
                }
            }  
        }  
    }
    
    private class AllListSelectionHandler implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent e)
        {
            if (!e.getValueIsAdjusting())
            {
                if (allDomainsList.getSelectedIndex() == -1)
                {
                    bnAdd.setEnabled(false);
                }
                else
                {
                    bnAdd.setEnabled(true);
                }
            }
        }
    }
    
    private class RemoveDomainsActionListener implements ActionListener    
    {       
       public RemoveDomainsActionListener()
       {
           super();
       }
       public void actionPerformed(ActionEvent event)
       {
           Object o;
           // Moves every selected chosen domain back to the available list; a domain that is
           // already there is skipped and stays in the chosen list.
           if (!selectedDomainsModel.isEmpty())
           {
               Object[] values = selectedDomainsList.getSelectedValues();
               for (int i=0; i<values.length; i++)
               {
            	   o = values[i];
                   if (!allDomainsModel.contains(o))
                   {
                      allDomainsModel.addElement(o);
                      selectedDomainsModel.removeElement(o);
                   }
               }  
           }
       }
    }
    
    private class AddDomainsActionListener implements ActionListener    
    {  
       public AddDomainsActionListener()
       {
            super();
       }
       public void actionPerformed(ActionEvent event)
       {
           Object o;
           
           if (!allDomainsModel.isEmpty())
           {
               // The JList allows multiple selection by default, so several domains can move at
               // once; one already in the chosen list is left where it is.
               Object[] values = allDomainsList.getSelectedValues();
               for (int i=0; i<values.length; i++)
               {
                   o = values[i];
                   if (!selectedDomainsModel.contains(o))
                   {
                      selectedDomainsModel.addElement(o);
                      allDomainsModel.removeElement(o);
                   }
               }               
           }
       }
    }  
}
