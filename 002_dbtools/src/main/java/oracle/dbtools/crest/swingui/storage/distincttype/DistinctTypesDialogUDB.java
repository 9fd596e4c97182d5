/*
 * Lets the user choose which domains of a UDB storage design's model become distinct types, using
 * two lists and Add/Remove buttons to move domains between them. initProperties fills the lists:
 * domains that already have a distinct type go on the right, and all others go on the left. The
 * constructor does not call it. Moves only change the two list models, and the storage design is
 * untouched until Apply or OK runs setProperties. setProperties rebuilds the distinct type set
 * from the right-hand list. The storage design's dialog-visible flag is set while the dialog
 * exists and is cleared when the window closes.
 */
package oracle.dbtools.crest.swingui.storage.distincttype;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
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
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.storage.udb.DistinctTypeSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.DistinctTypeUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.storage.Messages;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class DistinctTypesDialogUDB extends JDialog {
	protected JPanel general;
	protected StorageDesignUDB storageDesign;
    /**
     * Domains without a distinct type. initProperties places each domain in exactly one of the two
     * models, and Add/Remove move entries between them.
     */
    private DefaultListModel allDomainsModel;
    /**
     * Domains that setProperties will turn into distinct types, in list order.
     */
    private DefaultListModel selectedDomainsModel;
    private JList allDomainsList;
    private JList selectedDomainsList;
    private JButton bnAdd;
    private JButton bnRemove;
   
	public DistinctTypesDialogUDB(ApplicationView data, final StorageDesignUDB sd) {
		super(data.getFrame());
		
		storageDesign = sd;
		
		// Set before the UI is built. Only the windowClosed listener clears it, and that fires
		// after any dispose, whether from OK, Cancel or the title-bar close.
		storageDesign.setDtDialogVisible(true);
		
		addWindowListener(new WindowAdapter() {
			public void windowClosed(final WindowEvent arg0) {
				storageDesign.setDtDialogVisible(false);
			}
		});
		
		setTitle(getCaption());
		// DISPOSE_ON_CLOSE makes the title-bar close dispose the window, so windowClosed fires and
		// the flag is reset just as with Cancel.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		general = new JPanel(new SpringLayout());

		getContentPane().add(general);
		initGeneralView();
		
		JPanel panel = new JPanel(new BorderLayout());
		
        // Adding general here removes it from the content pane it was added to above, because a
        // component has only one parent; it ends up centred in panel.
        panel.add(general, BorderLayout.CENTER);
        
		final JPanel controls = new JPanel();
				
	    final JButton ok = new JButton(Messages.getString("DistinctTypesDialogUDB.OK")); //$NON-NLS-1$
	    ok.addActionListener(new OKAction());
	    ok.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	    ok.setMnemonic(KeyEvent.VK_O);
	    controls.add(ok);
	 
	    final JButton apply = new JButton(Messages.getString("DistinctTypesDialogUDB.Apply")); //$NON-NLS-1$
	    apply.addActionListener(new ApplyAction());
	    apply.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	    apply.setMnemonic(KeyEvent.VK_A);
	    controls.add(apply);
  	
	    final JButton cancel = new JButton(Messages.getString("DistinctTypesDialogUDB.Cancel")); //$NON-NLS-1$
	    cancel.setMnemonic(KeyEvent.VK_C);
	    cancel.addActionListener(new CancelAction());
	    cancel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	    controls.add(cancel);

	    ok.setPreferredSize(MessageDialogs.BUTTON_SIZE);
    	apply.setPreferredSize(MessageDialogs.BUTTON_SIZE);
    	cancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);

    	panel.add(controls, BorderLayout.SOUTH);
		
		getContentPane().add(panel);
		// pack computes sizes, but setSize then overrides them with a fixed 434x270 window, and
		// resizing is turned off.
		pack();
		setSize(new Dimension(434, 270));
		CommonUtil.centerOnScreen(this);
		setResizable(false);
	}

	public String getCaption() {
		return Messages.getString("DistinctTypesDialogUDB.DistinctTypes"); //$NON-NLS-1$
	}
	
	protected void initGeneralView() {
		initAllDomainsList();
		initDistinctTypesList();
		initButtons();
    }
	
	private void initAllDomainsList(){
		JLabel nameLabel = new JLabel(Messages.getString("DistinctTypesDialogUDB.Domains")); //$NON-NLS-1$
		general.add(nameLabel);
		allDomainsModel = new DefaultListModel();
		allDomainsList = new JList(allDomainsModel);
		allDomainsList.getSelectionModel().addListSelectionListener(new AllListSelectionHandler());
		JScrollPane sp1 = new JScrollPane(allDomainsList);
		sp1.setPreferredSize(new Dimension(144, 180));
		sp1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		general.add(sp1);
		// The label sits at (12,4) and the list below it at (10,22). With the 144-pixel-wide
		// scroll pane, the list ends at x=154, leaving room for the buttons at x=162.
		setLabelConstraints(getGeneralLayout(), nameLabel,12,4);
		setObjectConstraints(getGeneralLayout(), sp1,10,22);		
	}
	
	private void initDistinctTypesList(){
		JLabel nameLabel1 = new JLabel(Messages.getString("DistinctTypesDialogUDB.DistinctTypes1")); //$NON-NLS-1$
		general.add(nameLabel1);	
		selectedDomainsModel = new DefaultListModel();
		selectedDomainsList = new JList(selectedDomainsModel);
		selectedDomainsList.getSelectionModel().addListSelectionListener(new SelectedListSelectionHandler());
		JScrollPane sp2 = new JScrollPane(selectedDomainsList);
		sp2.setPreferredSize(new Dimension(145, 180));
		sp2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		general.add(sp2);
		// The right-hand column starts at x=272, past the Add/Remove buttons placed at x=162.
		setLabelConstraints(getGeneralLayout(), nameLabel1,274,4);
		setObjectConstraints(getGeneralLayout(), sp2,272,22);
	}
	
	private void initButtons(){
		bnAdd = new JButton(Messages.getString("DistinctTypesDialogUDB.Add")); //$NON-NLS-1$
		bnAdd.addActionListener(new AddDomainsActionListener());
		// Stays disabled until AllListSelectionHandler sees a selected row in the left list.
		bnAdd.setEnabled(false);
		bnAdd.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		general.add(bnAdd);
		setObjectConstraints(getGeneralLayout(), bnAdd,162,85);
		bnRemove = new JButton(Messages.getString("DistinctTypesDialogUDB.Remove")); //$NON-NLS-1$
		bnRemove.setEnabled(false);
		bnRemove.addActionListener(new RemoveDomainsActionListener());
		// Copies Add's preferred size, which is MessageDialogs.BUTTON_SIZE, so both buttons have
		// the same width.
		bnRemove.setPreferredSize(bnAdd.getPreferredSize());
		general.add(bnRemove);
		setObjectConstraints(getGeneralLayout(), bnRemove,162,115);
	}
	
	protected SpringLayout getGeneralLayout() {
		return (SpringLayout) general.getLayout();
	}
	
	/**
	 * Pins the component's west and north edges to fixed pixel offsets from the panel's origin.
	 * Width and height are not set, so SpringLayout uses the component's preferred size.
	 */
	protected void setLabelConstraints(SpringLayout layout, JLabel nameLabel,int x, int y) {
		SpringLayout.Constraints nameLabelCons = layout
				.getConstraints(nameLabel);
		nameLabelCons.setX(Spring.constant(x));
		nameLabelCons.setY(Spring.constant(y));
	}
	
	protected void setObjectConstraints(SpringLayout layout, Component c,int x,int y){
		SpringLayout.Constraints allDomainsCons = layout
				.getConstraints(c);
		allDomainsCons.setX(Spring.constant(x));
		allDomainsCons.setY(Spring.constant(y));
	}
	
	
	/**
	 * Each domain of the design goes to the right-hand list when the distinct type set has an
	 * entry for it, and to the left-hand list otherwise. The models are appended to, not cleared,
	 * before filling.
	 */
	public void initProperties() {
		Iterator it = storageDesign.getDesign().getDomainSet().iterator();
		DistinctTypeSetUDB dtSet = storageDesign.getDistinctTypeSet();
		while (it.hasNext()) {
			Domain o = (Domain) it.next();
			
			DistinctTypeUDB dt = dtSet.getDistinctType(o);
			
			if (dt != null)
				selectedDomainsModel.addElement(o);
			else
				allDomainsModel.addElement(o);
		}

	}
	
	/**
	 * Every existing distinct type is dropped and new ones are created from the right-hand list.
	 * Both name and domain are set to the domain's name, and each is marked dirty. For example, if
	 * the list holds A and B, the set ends with two distinct types, A and B. An empty list leaves
	 * the set empty.
	 */
	protected void setProperties(){
		// Rebuild the distinct types from the selected domains
		Object[] t_selectedDomains = selectedDomainsModel.toArray();
		storageDesign.getDistinctTypeSet().removeAll();
		Domain d = null;
		for (int i = 0; i < t_selectedDomains.length; i++) {
			d = (Domain) t_selectedDomains[i];
			DistinctTypeUDB distinctType = storageDesign.getDistinctTypeSet().createDistinctType();
			distinctType.setName(d.getName());
			distinctType.setDomain(d.getName());
			distinctType.setDirty(true);
		}	
	}
	
	/**
	 * Disposes without calling setProperties, so any moves made since the last Apply are
	 * discarded.
	 */
	private class CancelAction implements ActionListener {
		public void actionPerformed(final ActionEvent event) {
			dispose();
		}

	}
	
	/**
	 * Writes to the storage design but keeps the dialog open for more edits.
	 */
	private class ApplyAction implements ActionListener {
		public void actionPerformed(final ActionEvent event) {
			setProperties();
		}
	}

	/**
	 * setProperties runs before dispose, so the changes are stored before windowClosed clears the
	 * dialog flag.
	 */
	private class OKAction implements ActionListener {
		public void actionPerformed(final ActionEvent event) {
			setProperties();
			dispose();
		}

	}
	
	private class SelectedListSelectionHandler implements ListSelectionListener {
       public void valueChanged(ListSelectionEvent e) 
       {
           // Events from an ongoing selection drag are skipped. Index -1 means nothing is
           // selected, for example after the selected rows were moved out of the model, and that
           // disables Remove.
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
  
	private class AllListSelectionHandler implements ListSelectionListener {
       public void valueChanged(ListSelectionEvent e) 
       {
           // Same rule for the left list: Add is enabled only while at least one row there is
           // selected.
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
		public void actionPerformed(ActionEvent e) 
		{
			// With nothing on the right there is nothing to move. The selected values are copied
			// into an array first, so removing them from the model inside the loop does not upset
			// the iteration.
			if (selectedDomainsModel.isEmpty()) 
				return;
			
	        Object[] a_toRemove = selectedDomainsList.getSelectedValues();
	        Object o;
	        for (int i = 0; i < a_toRemove.length; i++) {
	        	o = a_toRemove[i];		        	
	        	// The contains check keeps a domain from appearing twice in the left list. If it
	        	// is already there, the entry is left in the right list.
	        	if (!allDomainsModel.contains(o)) {	        			        	
	        		allDomainsModel.addElement(o);
	        		selectedDomainsModel.removeElement(o);
	        	}
			}
	        
		}	
    }
    
    private class AddDomainsActionListener implements ActionListener 
    {
		public void actionPerformed(ActionEvent e) 
		{
			if (allDomainsModel.isEmpty()) 
				return;
			
	        // Mirror of Remove: the selected left-hand domains are snapshotted, then each one not
	        // already on the right is appended there and removed from the left.
	        Object[] a_toAdd = allDomainsList.getSelectedValues();
	        Object o;
	        for (int i = 0; i < a_toAdd.length; i++) {
	        	o = a_toAdd[i];
	        	if (!selectedDomainsModel.contains(o)) {
	        		selectedDomainsModel.addElement(o);
	        		allDomainsModel.removeElement(o);
	        	}
			}
	        
		}
    }
}
