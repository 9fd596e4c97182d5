/*
 * Lets the user pick primary-key columns by moving names between a left list of candidates and a
 * right list of chosen keys. The constructor builds the two lists and the >> and << buttons, and
 * init must then fill the left list from the column model. Each selection change is recorded per
 * list as a range of indices. A double-click or a button press moves the recorded rows across
 * through moveItemsBetweenLists. The OK button is enabled only while the right list holds entries,
 * and getPKs reads that list back.
 */
package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.utils.DBObject;

public class CGCPKDialog extends JEWTDialog implements ListSelectionListener, MouseListener, ActionListener {
/**
 * theColumns is not used here; the lists stay empty until init is called with the model.
 */
CGCPKDialog(CGCTableColsTableModel theColumns, Dialog dialog, String title)
{
 super(dialog, title, 3);
 JPanel panel = new JPanel();

 // Create the lists.
_list1 = new JList();
_list2 = new JList();
_list1.getSelectionModel().addListSelectionListener(this);
_list2.getSelectionModel().addListSelectionListener(this);
_list1.setVisibleRowCount(20);
_list2.setVisibleRowCount(20);
// Single-interval selection keeps each selection contiguous, which valueChanged relies on when it
// records every index from the minimum to the maximum.
_list1.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
_list2.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
_list1.addMouseListener(this);
_list2.addMouseListener(this);

 // Create the labels.
 JLabel nonNullPKsLabel = new JLabel(Messages.getString("CGCPKDialog.nonNull"));
 JLabel pksLabel = new JLabel(Messages.getString("CGCPKDialog.PKS"));
Font font = nonNullPKsLabel.getFont().deriveFont(Font.BOLD);
nonNullPKsLabel.setFont(font);
pksLabel.setFont(font);


 // Create the scroll panes.
 JScrollPane nonNullPKsScrollPane = new JScrollPane();
 JScrollPane pksScrollPane = new JScrollPane();
 nonNullPKsScrollPane.getViewport().setView(_list1);
 pksScrollPane.getViewport().setView(_list2);

 // Create the panels.
 JPanel nonNullPKsPanel = new JPanel(new BorderLayout());
 JPanel pksPanel = new JPanel(new BorderLayout());
 nonNullPKsPanel.add(nonNullPKsLabel, BorderLayout.NORTH);
 pksPanel.add(pksLabel, BorderLayout.NORTH);
 nonNullPKsPanel.add(nonNullPKsScrollPane, BorderLayout.CENTER);
 pksPanel.add(pksScrollPane, BorderLayout.CENTER);

 // Create the add, delete buttons.
 JPanel buttonPanel = new JPanel(new BorderLayout());
 _addButton = new JButton(">>");
 _delButton = new JButton("<<");
 _addButton.addActionListener(this);
 _delButton.addActionListener(this);
 buttonPanel.add(_addButton, BorderLayout.NORTH);
 buttonPanel.add(_delButton, BorderLayout.SOUTH);

 panel.add(nonNullPKsPanel);
 panel.add(buttonPanel);
 panel.add(pksPanel);
 _itemsSelected1 = new ArrayList<Integer>();
 _itemsSelected2 = new ArrayList<Integer>();
 setContent(panel);
 this.pack();
 setPreferredSize(panel.getPreferredSize());
}

	/**
	 * Returns true when the dialog need not be shown: there are no key candidates, or exactly one
	 * candidate with exactly one key column already defined; in those cases the lists are not
	 * given the new models. Otherwise it fills the left list with the candidates in sorted order,
	 * leaves the right list empty, disables OK and returns false.
	 */
	public boolean init (CGCTableColsTableModel theColumns)
 {
 _model1 = new DefaultListModel();
 _model2 = new DefaultListModel();

	// Get the column names.
	 String[] ctableCols = theColumns.getPKCandidates();
	if ((ctableCols == null) || (ctableCols.length == 0))
 {
	// Nothing to do here.
	return true;
}


	// Get the keys currently defined.
CGCIndexCol[] pkCols = theColumns.getPKCols();

if ((ctableCols.length == 1)
	  && (pkCols != null)
	  && (pkCols.length == 1))
	{
	return true;
}

	
	Arrays.sort(ctableCols);
	
	for (String colName : ctableCols)
{
	 _model1.addElement(colName);
}

 // Populate the lists.
_list1.setModel(_model1);
_list2.setModel(_model2);

 setOKButtonEnabled(false);
 return false;
}

void allKeysReady(boolean enabled)
{
 setOKButtonEnabled(enabled);
}

/**
Returns the keys as an Array of Strings.
*/
String[] getPKs()
{
	// A cancelled dialog and an empty key list both return null.
	if (isCancelled())
 {
	return null;
}


 DefaultListModel listModel = (DefaultListModel)_list2.getModel();
 int size = listModel.size();
 if (size == 0)
{
	return null;
}


	List<String> l = new ArrayList<String>();

 for (int i = 0; i < size; i++)
 {
	
	// Keys come back in the right list's order, which is the order they were moved in, not sorted.
	l.add((String)listModel.elementAt(i));
}
return l.toArray(new String[size]);
}
	
	/**
	 Moves the items between the two lists.
	 */
	void moveItemsBetweenLists(boolean firstSelected)
	{
	 // The list1 local is the source and list2 the target; below, model1 holds the target's
	 // entries and model2 the source's.
	 List<Integer> itemsSelected;
	 JList list1;
	 JList list2;
	if (firstSelected)
{
	itemsSelected = _itemsSelected1;
	list1 = _list1;
	list2 = _list2;
}
	else
{
	itemsSelected = _itemsSelected2;
	list1 = _list2;
	list2 = _list1;
}


	 // Nothing recorded as selected in the source means nothing to move.
	 if (itemsSelected.size() == 0)
{
	return;
}


	 DefaultListModel model1 = (DefaultListModel)list2.getModel();
	 DefaultListModel model2 = (DefaultListModel)list1.getModel();
	 List<String> newModel1 = new ArrayList<String>();
	 Object[] elements = model1.toArray();
	for (int i = 0; i < elements.length; i++)
 {
	newModel1.add((String)elements[i]);
}


	// Removing rows from the source model changes its selection and fires valueChanged; the flag
	// stops those events from overwriting itemsSelected while it is still being walked.
	_bypassListSelectionListener = true;
	// Remove the selected items from the source list and add them to the target list.
	for (int i = itemsSelected.size() - 1; i >= 0; i--)
{
	// Indices are removed from highest to lowest so the lower ones stay valid; for selected rows 1
	// to 3 it removes 3, then 2, then 1, and appends them to the target in that order.
	newModel1.add((String)model2.remove(((Integer)itemsSelected.get(i)).intValue()));
}
itemsSelected.clear();
list1.clearSelection();
_bypassListSelectionListener = false;

 // Rebuild the target list's model.
	String[] newModel2 = newModel1.toArray(new String[newModel1.size()]);
	// Only the left list is re-sorted. The right list keeps its appended order, which is the order
	// getPKs returns. The OK check after this tests the right list whichever way the move went, so
	// moving the last key back left disables OK.
	if (list2 == _list1)
{
	Arrays.sort(newModel2);
}
	 DefaultListModel model = new DefaultListModel();
	for(int i=0; i<newModel2.length; i++)
{
	model.addElement(newModel2[i]);
}	
	list2.setModel(model);

 // Enable OK button.
 setOKButtonEnabled(_list2.getModel().getSize() > 0);
}

	/**
	 * Set only inside moveItemsBetweenLists; while it is true, valueChanged ignores events.
	 */
	boolean _bypassListSelectionListener = false;
	
	// ListSelectionListener
	public void valueChanged(ListSelectionEvent e)
{
	if (e.getValueIsAdjusting())
	{
	 return;
}


	if (_bypassListSelectionListener)
 {
	return;
}

	
	 // The event source is a list's selection model, compared with _list1's to decide which
	 // recorded range to replace.
	 ListSelectionModel model = (ListSelectionModel)e.getSource();
	 int startIndex = model.getMinSelectionIndex();
	 int endIndex = model.getMaxSelectionIndex();
	 List<Integer> itemsSelected;
	 if (model == _list1.getSelectionModel())
	{
	 itemsSelected = _itemsSelected1;
}
	else
{
	itemsSelected = _itemsSelected2;
}

	 itemsSelected.clear();
	// An empty selection reports -1 for both indexes.
	for (int i = Math.max(startIndex, 0); i <= endIndex; i++)
 {
	itemsSelected.add(Integer.valueOf(i));
}
}

	// MouseListener
	public void mousePressed(MouseEvent e) {}
 public void mouseReleased(MouseEvent e) {}
 public void mouseEntered(MouseEvent e) {}
 public void mouseExited(MouseEvent e) {}
 public void mouseClicked(MouseEvent e)
{
	// Only double-clicks move items, from whichever list was clicked, so a double-click on the
	// right list sends its selection back left.
	if (e.getClickCount() != 2) 
	{
	 return;
}

	e.consume();
	moveItemsBetweenLists(_list1 == (JList)e.getSource());
}

	// ActionListener
	public void actionPerformed(ActionEvent e)
{
	// A JButton's action command defaults to its text, so >> moves left to right and << moves
	// right to left.
	moveItemsBetweenLists(">>".equals(e.getActionCommand()));
}

DBObject _dbObject;
JButton _addButton;
JButton _delButton;
JList _list1;
JList _list2;
DefaultListModel _model1;
DefaultListModel _model2;
ArrayList<Integer> _itemsSelected1;
ArrayList<Integer> _itemsSelected2;
JPanel buttonPanel = new JPanel(new BorderLayout());

}
