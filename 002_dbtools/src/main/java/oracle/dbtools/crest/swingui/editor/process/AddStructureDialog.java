/*
 * A modal dialog that adds one information structure to the list the caller passes in, changing
 * that list in place. The user either creates a new structure through the design's process model,
 * or picks from a one-column table of the model's existing structures that are not yet in the
 * list. The two radio buttons share a listener that turns the table on or off. OK appends the
 * chosen structure and closes the dialog; Cancel or the window close button only closes it.
 */
package oracle.dbtools.crest.swingui.editor.process;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.process.InfoStructure;
import oracle.dbtools.crest.model.design.process.ProcessModel;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class AddStructureDialog extends JDialog implements AbstractEditorConstants
{
	private DesignPart designPart;
	/**
	 * The caller's list. getAllStructures reads it to filter the table, and OKAction appends to
	 * it, so it must be set before the table is built.
	 */
	private List sList;
	private JPanel generalPanel;
	/**
	 * A snapshot of the candidate structures, filled once in the constructor. The table model
	 * reads rows from it by index, and it is not refreshed while the dialog is open.
	 */
	private List allList = new ArrayList();

	private JTable allTable;
	private JRadioButton rbNew;
	private JRadioButton rbAll;

	public AddStructureDialog(ApplicationView appView, DesignPart dpart, List sList)
	{
		super(appView.getFrame());
		// Being modal, setVisible blocks its caller until one of the dispose calls runs.
		setModal(true);
		this.designPart = dpart;
		this.sList = sList;

		setTitle(Messages.getString("AddStructureDialog.AddInformationStructure"));//$NON-NLS-1$
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				dispose();
			}
		});

		generalPanel = new JPanel(new BorderLayout());
		JPanel modePanel = new JPanel(new GridLayout(0, 1));
		modePanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("AddStructureDialog.SelectStructure")));//$NON-NLS-1$

		RadioListener listener = new RadioListener();
		rbNew = new JRadioButton(Messages.getString("AddStructureDialog.NewInformationStructure"));//$NON-NLS-1$
		rbNew.addActionListener(listener);
		rbNew.setMnemonic(KeyEvent.VK_N);

		rbAll = new JRadioButton(Messages.getString("AddStructureDialog.AvailableInformationStructure"));//$NON-NLS-1$
		rbAll.addActionListener(listener);
		rbAll.setMnemonic(KeyEvent.VK_A);

		// "New" is the default, so the table starts disabled (see the enableControls call below).
		rbNew.setSelected(true);

		ButtonGroup group = new ButtonGroup();
		group.add(rbNew);
		group.add(rbAll);

		modePanel.add(rbNew);
		modePanel.add(rbAll);

		generalPanel.add(modePanel, BorderLayout.NORTH);

		JPanel p2 = new JPanel();
		p2.setBorder(BorderFactory.createTitledBorder(Messages.getString("AddStructureDialog.AllInformationStructures")));//$NON-NLS-1$
		// This must come after sList is assigned above, because getAllStructures filters against
		// it.
		allList.addAll(getAllStructures());
		allTable = new JTable(new AllStructuresModel());
		allTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JScrollPane stableScroll = new JScrollPane(allTable);
		stableScroll.setPreferredSize(new Dimension(240, 220));
		p2.add(stableScroll);

		generalPanel.add(p2);

		enableControls(!rbNew.isSelected());

		getContentPane().add(generalPanel, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		JButton okButton = new JButton(BTN_OK);
		okButton.addActionListener(new OKAction());
		okButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		okButton.setMnemonic(KeyEvent.VK_O);

		JButton cancelButton = new JButton(BTN_CANCEL);
		cancelButton.setMnemonic(KeyEvent.VK_C);
		cancelButton.addActionListener(new CancelAction());
		cancelButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		// Gives OK the same preferred size as Cancel so the two buttons match.
		okButton.setPreferredSize(cancelButton.getPreferredSize());

		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// pack() sizes the dialog first, so the centering call can use its real size.
		pack();
		CommonUtil.centerOnScreen(this);
		setResizable(false);
	}

	/**
	 * Clears the selection on every toggle, so returning to the table needs a fresh pick. Grey
	 * marks the table as disabled; white marks it as enabled.
	 */
	private void enableControls(boolean enable)
	{
		allTable.setEnabled(enable);
		allTable.clearSelection();
		if (!enable)
		{
			allTable.setBackground(Color.LIGHT_GRAY);
		}
		else
		{
			allTable.setBackground(Color.WHITE);
		}
	}

	private ProcessModel getProcessModel()
	{
		return designPart.getDesign().getProcessModel();
	}

	/**
	 * Walks the model's info structure set by index and keeps only those not already in sList, as
	 * judged by contains. For example, set {A, B, C} with sList {B} gives [A, C].
	 */
	private List getAllStructures()
	{
		List ret = new ArrayList();

		int count = getProcessModel().getInfoStructureSet().size();
		for (int i = 0; i < count; i++)
		{
			InfoStructure element = (InfoStructure) getProcessModel().getInfoStructureSet().getElement(i);
			if (!sList.contains(element))
				ret.add(element);
		}

		return ret;
	}

	private class RadioListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			enableControls(!rbNew.isSelected());
		}
	}

	private class OKAction implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// A new structure is created only when OK is pressed, not when the radio button is
			// chosen.
			if (rbNew.isSelected())
			{
				InfoStructure newStructure = getProcessModel().createInfoStructure();
				sList.add(newStructure);
			}
			else
			{
				int row = allTable.getSelectedRow();
				// With no row selected (-1) or an out-of-range row, nothing is added, but the
				// dialog still closes below.
				if (row != -1 && allList.size() > 0 && row < allList.size())
				{
					InfoStructure selectedStruct = (InfoStructure) allList.get(row);
					sList.add(selectedStruct);
				}
			}
			dispose();
		}
	}

	private class CancelAction implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			dispose();
		}
	}

	private class AllStructuresModel extends AbstractTableModel
	{
		public int getColumnCount()
		{
			return 1;
		}

		public int getRowCount()
		{
			return allList.size();
		}

		public String getColumnName(int column)
		{
			String name = ""; //$NON-NLS-1$
			switch (column)
			{
			case 0:
				name = Messages.getString("AddStructureDialog.InformationStructures");//$NON-NLS-1$
				break;
			}
			return name;
		}

		public boolean isCellEditable(int row, int col)
		{
			return false;
		}

		public Class getColumnClass(int c)
		{
			return getValueAt(0, c).getClass();
		}

		public Object getValueAt(int row, int column)
		{
			InfoStructure elem = (InfoStructure) allList.get(row);
			Object ret = null;
			switch (column)
			{
			case 0:
				ret = elem.getName();
				break;
			default:
				ret = new Integer(row * column);
				break;
			}
			return ret;
		}
	}
	
	/**
	 * Places the dialog's top-left corner at half the leftover screen space. For example, on a
	 * 1920x1080 screen a 400x300 dialog goes to (760, 390). Call it after the dialog has a size,
	 * for example after pack().
	 */
	public void centerOnScreen(JDialog dialog)
	{
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = dialog.getSize();
		Point loc = new Point((screenDim.width - size.width) / 2, (screenDim.height - size.height) / 2);
		dialog.setLocation(loc);
	}
}
