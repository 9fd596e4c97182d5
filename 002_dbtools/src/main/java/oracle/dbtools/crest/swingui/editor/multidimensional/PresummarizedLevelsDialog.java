/*
 * Modal dialog for ticking dimension levels. The left list shows the given dimensions, and
 * choosing one fills the right list with that dimension's levels drawn as check boxes. A click on
 * a level toggles it in a working copy of the caller's level list. OK clears the caller's list and
 * refills it from the copy, while Cancel or closing the window leaves the caller's list untouched.
 * After the modal call returns, the caller reads the public cancel flag to learn which happened.
 */
package oracle.dbtools.crest.swingui.editor.multidimensional;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.multidimensional.Dimension;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class PresummarizedLevelsDialog extends JDialog implements AbstractEditorConstants {

	/**
	 * inputList holds the caller's own list object. OK changes it in place, so the result reaches
	 * the caller through this shared reference.
	 */
	private List inputList, dimensions; 

	private DefaultListModel dimensionsModel, selectedLevelsModel;
	private JList dimensionsList, dimLevelsList;
	protected JPanel generalPanel;	
	/**
	 * Working copy of the ticked levels. Membership is tested with indexOf and remove, so it
	 * follows the levels' equals.
	 */
	private List selectedLevels;
	/**
	 * Starts as true and only OK sets it to false, so closing the window through windowClosing
	 * also reports a cancel.
	 */
	public boolean cancel = true;
	
	public PresummarizedLevelsDialog(ApplicationView applicationView, List dimensions, List levels, String title) {
		super(applicationView.getFrame());
		// Because the dialog is modal, showing it blocks the caller until dispose, after which
		// cancel and the caller's list hold their final values.
		this.setModal(true);
		selectedLevels = new ArrayList();
		// Copies the given levels, so toggling a level changes only selectedLevels until OK is
		// pressed.
		selectedLevels.addAll(levels);
		inputList = levels;
		this.dimensions = dimensions;
		setTitle(title);
        addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                	dispose();
                }
            });
		
		generalPanel = new JPanel(new BorderLayout());
		
		dimensionsModel = new DefaultListModel();
		selectedLevelsModel = new DefaultListModel();

		// Must run after both list models exist, because the JLists are built on them and
		// fillLists adds elements to dimensionsModel.
		init();

		//add main panel
		getContentPane().add(generalPanel, BorderLayout.CENTER);

		//OK, Cancel
		JPanel bottomPanel = new JPanel();
		//OK
		JButton bnOK = new JButton(BTN_OK);
		bnOK.addActionListener(new OKAction());
		bnOK.setMnemonic(KeyEvent.VK_O);

		//Cancel
		JButton bnCancel = new JButton(BTN_CANCEL);
		bnCancel.setMnemonic(KeyEvent.VK_C);
		bnCancel.addActionListener(new CancelAction());

		bnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);

		bottomPanel.add(bnOK);
		bottomPanel.add(bnCancel);
		
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);

		// pack fixes the dialog's size before centerOnScreen uses it to place the window.
		pack();
		
		CommonUtil.centerOnScreen(this);
		setResizable(false);
	}

	
	private void init(){
		initDimensionsList();
		initDimLevelsList();
		fillLists();
	}
	
	private void fillLists(){
		for (Iterator iter = dimensions.iterator(); iter.hasNext();) {
			Object dimension = iter.next();
			dimensionsModel.addElement(dimension);
		}
		// Shows the first dimension's levels straight away without selecting any row in the
		// dimension list. An empty dimension list leaves the levels list empty.
		if(dimensions.size() > 0){
			Dimension dim = (Dimension) dimensions.get(0);
			fillLevelsList(dim);
		}
	}

	private void initDimensionsList(){
		JPanel dimensionsPanel = new JPanel();
		dimensionsList = new JList(dimensionsModel);
		dimensionsList.getSelectionModel().addListSelectionListener(new AllColumnsListSelectionHandler());
		JScrollPane scrollPane = new JScrollPane(dimensionsList);
		scrollPane.setPreferredSize(new java.awt.Dimension(220, 300));
		dimensionsPanel.add(scrollPane);
		generalPanel.add(dimensionsPanel,BorderLayout.WEST);
	}

	private void initDimLevelsList(){
		JPanel levelsPanel = new JPanel();
		// fillLevelsList later calls setListData, which replaces this model with a new one.
		dimLevelsList = new JList(selectedLevelsModel);	
		
		JScrollPane tblView = new JScrollPane(dimLevelsList);
		tblView.setPreferredSize(new java.awt.Dimension(220, 300));
		levelsPanel.add(tblView);		

        MouseAdapter levelsListMouseAdapter = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                JList lst = (JList)e.getSource();
                // locationToIndex returns the nearest cell even for a click below the last row, so
                // the cell-bounds check further down decides whether a cell was really hit.
                int idx = lst.locationToIndex(e.getPoint());
                // click in an empty list
                if (idx < 0) {
                    return;
                }
                Rectangle rect = lst.getCellBounds(idx, idx);
				Object obj = lst.getModel().getElementAt(idx);				
				if (obj != null && obj instanceof Level && rect.contains(e.getPoint())){
					// Toggles the level: if level L is already in selectedLevels it is removed,
					// otherwise it is appended at the end.
					if(selectedLevels.indexOf(obj) > -1){
						selectedLevels.remove(obj);
					} else {
						selectedLevels.add(obj);
					}
					// Repaints only the clicked cell, so the renderer reads selectedLevels again
					// and redraws that one check box.
					lst.repaint(rect);	
				}
            }
        };

        //we use the custom cell renderer
        dimLevelsList.setCellRenderer(new CBCellRenderer());
        dimLevelsList.addMouseListener(levelsListMouseAdapter);	
		
		generalPanel.add(levelsPanel,BorderLayout.EAST);		
	}
	
	private void fillLevelsList(Dimension dim){
		// The right list gets every level of the dimension in the order that getAllLevels returns
		// them.
		Object[] arr = dim.getAllLevels().toArray();
		dimLevelsList.setListData(arr);
	}

	protected int getPreferredIconSize() {
		return 16;
	}

	private class AllColumnsListSelectionHandler implements ListSelectionListener {
        // If selection changes we change the content of levels list
        public void valueChanged(ListSelectionEvent e) {
            // Skips the intermediate events fired while a selection is still changing and reacts
            // only to the final one.
            if (!e.getValueIsAdjusting()) {
            	int idx = PresummarizedLevelsDialog.this.dimensionsList.getSelectedIndex();
            	if(idx > -1){
            		Dimension dim = (Dimension) dimensions.get(PresummarizedLevelsDialog.this.dimensionsList.getSelectedIndex());
            		// A dimension with no base level, or whose base level is a value-based
            		// hierarchy, shows an empty levels list, so none of its levels can be ticked
            		// here.
            		if(dim.getBaseLevel() == null || dim.getBaseLevel().isValueBasedHierarchy()){
            			dimLevelsList.setListData(new Object[]{});            			
            			dimLevelsList.updateUI();
            		} else {
						fillLevelsList(dim);
            		}
            	}
            }
        }
    }
	
	private class CancelAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			cancel = true;
			PresummarizedLevelsDialog.this.dispose();
		}
	}
	
	private class OKAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			cancel = false;
			// The caller's list is cleared and refilled in place rather than replaced. The new
			// order is the initial levels that are still ticked, followed by the newly ticked
			// levels in click order.
			PresummarizedLevelsDialog.this.inputList.clear();
			PresummarizedLevelsDialog.this.inputList.addAll(PresummarizedLevelsDialog.this.selectedLevels);
			PresummarizedLevelsDialog.this.dispose();
		}
	}
		
    /**
     * A single check box instance is configured and returned for every cell. Renderers do not get
     * mouse events, so the ticking is done by the mouse listener on the list.
     */
    class CBCellRenderer extends JCheckBox implements ListCellRenderer
    {
        //Return a component that has been configured to display the specified value
        public Component getListCellRendererComponent(JList lst, Object value, int row, boolean isSelected, boolean cellHasFocus)
        {
            setText(value.toString()); //the renderer uses the toString() method of the item that it is rendering to display
            //what we have to do now is determine if the check box should be checked
            setSelected(selectedLevels.indexOf(value) > -1);

            setEnabled(lst.isEnabled());
            setFont(lst.getFont());
            setBackground(lst.getBackground());
            setForeground(lst.getForeground());
            // Opaque, so the list background colour set above is actually painted behind the check
            // box.
            setOpaque(true);

            return this;
        }
    }	
}
