/*
 * Modal popup that shows the items of a caller-supplied list in a scrolling JList and records the
 * item highlighted when OK is pressed. The constructor copies the list into a DefaultListModel,
 * builds the buttons, then packs and centers the window. The caller then makes it visible and
 * reads getSelectedObject once it closes. Cancel, the window's close box, and OK with nothing
 * highlighted all give null, since the field starts null.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * popup to select one object from a given list
 *
 */
public class SelectObjectDialog extends JDialog implements AbstractEditorConstants{
	private JList allProcessesList;
	private DefaultListModel allProcessesModel;
	protected JPanel generalPanel;
	/**
	 * Set only by OK while an item is highlighted; Cancel resets it to null.
	 */
	private Object selectedObject;
	List inlist;
	
		
	
	public SelectObjectDialog( JFrame frame, String title, List inlist ) {
		super(frame);
		// Modal, so setVisible blocks the caller until a button or the close box disposes the
		// dialog.
		setModal(true);
		this.inlist = inlist;
		setTitle(title);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
		generalPanel = new JPanel(new BorderLayout());
		// The model must exist before init, since initAllProcessesList hands it to the JList and
		// fillLists adds items to it.
		allProcessesModel = new DefaultListModel(); 
		init();
		getContentPane().add(generalPanel, BorderLayout.CENTER);
		JPanel bottomPanel = new JPanel();
		JButton okButton = new JButton(BTN_OK);
		okButton.addActionListener(new OKAction());
		okButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		okButton.setMnemonic('O');
		JButton cancelButton = new JButton(BTN_CANCEL);
		cancelButton.setMnemonic('C');
		cancelButton.addActionListener(new CancelAction());
		cancelButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// Gives OK the cancel button's preferred size so both buttons match.
		okButton.setPreferredSize(cancelButton.getPreferredSize());
		bottomPanel.add(okButton);
		bottomPanel.add(cancelButton);
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);
		this.pack();
		CommonUtil.centerOnScreen(this);
		this.setResizable(false);
	}
	
	private void init(){		
		initAllProcessesList();
		fillLists();
	}

	private void fillLists() {
		// Items are added in the list's iteration order; later changes to inlist do not reach the
		// model.
		Iterator i = this.inlist.iterator();
		while (i.hasNext()){
			allProcessesModel.addElement(i.next());
		}
	}
	
	/**
	 * initialize screen area containing the list with all given objects
	 */
	private void initAllProcessesList() {
		JPanel panel1 = new JPanel();
		allProcessesList = new JList(allProcessesModel);
		allProcessesList.setCellRenderer(new LongNameCellRenderer());
		JScrollPane scrollPane = new JScrollPane(allProcessesList);
		scrollPane.setPreferredSize(new Dimension(420, 300));
		panel1.add(scrollPane);
		generalPanel.add(panel1, BorderLayout.WEST);
	}
	
	/**
	 * gets the icon size of objects displayed.
	 * @return size parameter for object display icons.
	 */
	protected int getPreferredIconSize(){
		return 16; 
	}

	public Object getSelectedObject(){
		return this.selectedObject;
	}

	//***************************************************
	//	Inner Classes
	//***************************************************
	/**
	 * renders a list item as the text of its toString value
	 */
	class LongNameCellRenderer extends JLabel implements ListCellRenderer {

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			// Each item is shown through its toString, so items must not be null.
			setText(value.toString());
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
		    setEnabled(list.isEnabled());
		    setFont(list.getFont());
		    // A JLabel paints the background colors set above only when it is opaque.
		    setOpaque(true);
			return this;
		}
	  }
		
	private class OKAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			
			// With nothing highlighted the field keeps its earlier value, and the dialog still
			// closes.
			if (allProcessesList.getSelectedValue() != null) {
				selectedObject = allProcessesList.getSelectedValue();
			}
				dispose();
		}
	}

	private class CancelAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			selectedObject = null;
			dispose();
		}
	}
	
}
