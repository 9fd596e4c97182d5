/*
 * Shows a modal list of every transformation task in the process model of the given process's data
 * flow design and lets the user pick one. Each task is displayed as its package name and task name
 * joined by a dot. The task passed to the constructor is the default result. OK replaces it only
 * when a row is selected, while Cancel and closing the window keep it. Once the dialog closes,
 * getTransformationTask returns whichever task is held.
 */
package oracle.dbtools.crest.swingui.editor.process;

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
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.TransformationTask;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class SelectTransformationTaskDialog extends JDialog implements
		AbstractEditorConstants {

	private JList allProcessesList;
	private DefaultListModel allProcessesModel;

	protected JPanel generalPanel;

	/**
	 * Holds the result; it starts as the constructor argument and is the value that
	 * getTransformationTask returns.
	 */
	TransformationTask transformationTask;
	oracle.dbtools.crest.model.design.process.Process process;

	/**
	 * Because the dialog is modal, setVisible(true) blocks the caller until OK, Cancel or closing
	 * the window disposes it; read the result with getTransformationTask afterwards.
	 */
	public SelectTransformationTaskDialog(ApplicationView appView,  TransformationTask transformationTask, oracle.dbtools.crest.model.design.process.Process process) {
		super(appView.getFrame());
		setModal(true);
		this.transformationTask = transformationTask;
		this.process = process;
		setTitle(Messages.getString("SelectTransformationTaskDialog.SelectTransformationTask")); //$NON-NLS-1$
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
		generalPanel = new JPanel(new BorderLayout());
	 	allProcessesModel=new DefaultListModel();
		init();
		this.getContentPane().add(generalPanel, BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel();
		JButton okButton = new JButton(BTN_OK);
		okButton.addActionListener(new OKAction());
		okButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		okButton.setMnemonic(KeyEvent.VK_O);
		JButton cancelButton = new JButton(BTN_CANCEL);
		cancelButton.setMnemonic(KeyEvent.VK_C);
		cancelButton.addActionListener(new CancelAction());
		cancelButton.setCursor(Cursor
				.getPredefinedCursor(Cursor.HAND_CURSOR));
		okButton.setPreferredSize(cancelButton.getPreferredSize());
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		this.pack();
		CommonUtil.centerOnScreen(this);
		setResizable(false);
	}
	
	
	private void init(){
		
		initAllAttributesList();
		
		fillLists();
	}
	
	/**
	 * Populate all lists with data.
	 */
	private void fillLists() {

		// Requires the process's design part to be a DataFlowDesign; otherwise the cast throws
		// ClassCastException while the dialog is being built. Tasks are listed in the order the
		// process model returns them, with no filtering.
		List processes = ((DataFlowDesign) process.getDesignPart())
				.getProcessModel().getAllTransformationTasks();
		 
		Iterator i = processes.iterator();
		while (i.hasNext()) {
			allProcessesModel.addElement(i.next());
		}
	}

	/**
	 * Create <code>allProcesses</code> list.
	 */
	private void initAllAttributesList() {
		JPanel allAttributesPanel = new JPanel();
		allProcessesList = new JList(allProcessesModel);
		// The renderer formats each row, so the model holds the TransformationTask objects
		// themselves rather than wrappers.
		allProcessesList.setCellRenderer(new LongNameCellRenderer());		

		JScrollPane allColumnsScrollPane = new JScrollPane(allProcessesList); 
		allColumnsScrollPane.setPreferredSize(new Dimension(420,300));
		allAttributesPanel.add(allColumnsScrollPane);
		generalPanel.add(allAttributesPanel , BorderLayout.WEST); 
	}
	
	protected int getPreferredIconSize() {
		return 16;
	}
	
	private class CancelAction implements ActionListener {
		public void actionPerformed(ActionEvent e){			
			// Leaves transformationTask as it was passed to the constructor.
			dispose();
		}
	}
	
    
    /**
     * One label instance paints every row, so each call resets the text, colours, enabled state
     * and font, and no state carries over from the previous row.
     */
    class LongNameCellRenderer extends JLabel implements ListCellRenderer {
        public Component getListCellRendererComponent(
        		JList list,              // the list
                Object value,           // value to display
                int index,              // cell index
                boolean isSelected,     // is the cell selected
                boolean cellHasFocus) {      // does the cell have focus
        	// Every list value must be a TransformationTask with a non-null package; otherwise
        	// this line throws.
        	TransformationTask task = (TransformationTask)value;
        	setText(task.getTransformationPackage().getName() + "." + task.getName());
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            setEnabled(list.isEnabled());
            setFont(list.getFont());
            // A JLabel paints its background only when it is opaque; without this, the selection
            // colour would not show.
            setOpaque(true);
            return this;
        }
    }

	private class OKAction implements ActionListener {
		public void actionPerformed(ActionEvent evt){
			// With no row selected, OK keeps the task given to the constructor, which is the same
			// result Cancel gives.
			if(allProcessesList.getSelectedValue() != null) {
				transformationTask = (TransformationTask)allProcessesList.getSelectedValue();
			}
			dispose();
		}
	}


	/**
	 * Returns the task selected when OK was pressed; otherwise it returns the task passed to the
	 * constructor, which is null if the caller passed null.
	 */
	public TransformationTask getTransformationTask() {
		return transformationTask;
	}
	
}
