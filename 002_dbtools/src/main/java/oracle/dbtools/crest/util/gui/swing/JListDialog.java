/*
 * Modal dialog that shows a message above a single-selection list and returns the chosen item, or
 * null when cancelled. showDialog builds the dialog, blocks in setVisible until a handler disposes
 * it, then reads result. OK, a double click, Cancel and Escape each set result before disposing. A
 * selection listener keeps OK enabled only while something is selected.
 */
package oracle.dbtools.crest.util.gui.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.Messages;

/**
 * ListDialog
 * 
 */
public class JListDialog extends JDialog
{
	private static final String KEY_ESCAPE = "ESCAPE";
	private JList list;
	/**
	 * Stays null unless OK or a double click sets it, so closing the window also yields null.
	 */
	private Object result = null;
	private JButton bnOK;

	@SuppressWarnings("serial")
	private Action escapeAction = new AbstractAction() {
		public void actionPerformed(ActionEvent ae)
		{
			result = null;
			dispose();
		}
	};

	public JListDialog(Frame owner, String title, String message, Object[] values, Object selectedValue, int width)
	{
		super(owner, title, true);
		// init must run before getBottomPanel, which reads the list to set OK's initial state.
		getContentPane().add(init(message, values, selectedValue), BorderLayout.CENTER);
		getContentPane().add(getBottomPanel(), BorderLayout.SOUTH);
		JComponent c = (JComponent) getContentPane();
		// Bound on the content pane for when any descendant has focus, so Escape cancels wherever
		// focus is inside the dialog.
		c.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KEY_ESCAPE), KEY_ESCAPE);
		c.getActionMap().put(KEY_ESCAPE, escapeAction);
		pack();
		// Overrides the packed size with the given width and a fixed height of 280.
		setSize(new Dimension(width, 280));
		setResizable(false);
		CommonUtil.centerOnScreen(this);
	}

	private JPanel init(String message, Object[] values, Object selectedValue)
	{
		JPanel tmpPanel = new JPanel(new BorderLayout());
		JLabel tmpLab = new JLabel(message);
		tmpPanel.add(tmpLab, BorderLayout.NORTH);
		list = new JList(values);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The preselection happens before the selection listener is added, so it never reaches
		// bnOK, which is still null at this point.
		if (selectedValue != null) {
			list.setSelectedValue(selectedValue, true);
		}
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent le)
			{
				bnOK.setEnabled(list.getSelectedValue() != null);
			}
		});
		list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent me)
			{
				// A single click only selects; the selection listener keeps OK in step. A double
				// click closes the dialog with the selected value as the result.
				if (me.getClickCount() == 2) {
					result = list.getSelectedValue();
					dispose();
				}
			}
		});
		tmpPanel.add(new JScrollPane(list));
		return tmpPanel;
	}

	public JPanel getBottomPanel()
	{
		JPanel res = new JPanel(new FlowLayout(FlowLayout.CENTER));
		bnOK = new JButton(Messages.getString("JListDialog.OK"));
		bnOK.setMnemonic(KeyEvent.VK_O);
		bnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		bnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae)
			{
				result = list.getSelectedValue();
				dispose();
			}
		});
		bnOK.setEnabled(list.getSelectedValue() != null);
		// Enter triggers OK through the default button, but only while OK is enabled.
		getRootPane().setDefaultButton(bnOK);
		res.add(bnOK);
		JButton bnCancel = new JButton(Messages.getString("JListDialog.Cancel"));
		bnCancel.setMnemonic(KeyEvent.VK_C);
		bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		bnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae)
			{
				result = null;
				dispose();
			}
		});
		res.add(bnCancel);
		return res;
	}

	public Object getResult()
	{
		// Meaningful once the dialog has closed. It is null after Cancel, Escape, a closed window,
		// or OK or a double click with nothing selected.
		return result;
	}

	public static Object showDialog(Frame parent, String message, String title, Object[] values, Object selectedValue, int width)
	{
		// The constructor takes title before message, whereas showDialog takes message first; the
		// call passes them across in the right order.
		JListDialog dlg = new JListDialog(parent, title, message, values, selectedValue, width);
		dlg.setVisible(true);
		return dlg.getResult();
	}
	
	public static Object showDialog(Frame parent, String message, String title, Object[] values, Object selectedValue)
	{
		// Same as the overload above, with the width fixed at 300.
		JListDialog dlg = new JListDialog(parent, title, message, values, selectedValue, 300);
		dlg.setVisible(true);
		return dlg.getResult();
	}

	public static Object showDialog(Frame parent, String message, String title, Object[] values)
	{
		// No preselection, so OK starts disabled.
		return showDialog(parent, message, title, values, null);
	}

}
