package oracle.dbtools.crest.util.gui.swing;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * A list model that shows the elements of another model sorted by their text; it follows the
 * changes of that model.
 */
public class SortedJListModel extends AbstractListModel implements ListDataListener
{
	private ListModel unsortedModel;
	// model index of each row shown
	private List<Integer> sorted = new ArrayList<Integer>();
	/**
	 * A Collator for the default locale, so rows follow the language's order rather than char
	 * codes.
	 */
	private final Collator collator = Collator.getInstance();

	public SortedJListModel(ListModel model)
	{
		unsortedModel = model;
		// Registers itself and is never removed here, so it keeps getting the model's events for
		// as long as that model holds it.
		unsortedModel.addListDataListener(this);
		sort();
	}

	public int getSize()
	{
		return sorted.size();
	}

	public Object getElementAt(int index)
	{
		// index is a row of this model; the element comes from the underlying model at the mapped
		// index.
		return unsortedModel.getElementAt(sorted.get(index).intValue());
	}

	/**
	 * The row at which the element of the given index in the underlying model is shown; -1 when
	 * there is none.
	 */
	public int toSortedModelIndex(int unsortedIndex)
	{
		// A linear search over the rows.
		return sorted.indexOf(Integer.valueOf(unsortedIndex));
	}

	public int toUnsortedModelIndex(int sortedIndex)
	{
		// A row outside 0..getSize()-1 throws IndexOutOfBoundsException.
		return sorted.get(sortedIndex).intValue();
	}

	private void sort()
	{
		// Rebuilt from scratch on every change, whatever the change's range.
		sorted.clear();
		for (int i = 0; i < unsortedModel.getSize(); i++) {
			sorted.add(Integer.valueOf(i));
		}
		Collections.sort(sorted, new Comparator<Integer>() {
			public int compare(Integer a, Integer b)
			{
				// Elements compare by String.valueOf, so a null element sorts as "null".
				return collator.compare(String.valueOf(unsortedModel.getElementAt(a.intValue())),
					String.valueOf(unsortedModel.getElementAt(b.intValue())));
			}
		});
		// One change event covers all rows. The max keeps the range 0..0 for an empty list instead
		// of 0..-1.
		fireContentsChanged(this, 0, Math.max(0, sorted.size() - 1));
	}

	public void intervalAdded(ListDataEvent e)
	{
		sort();
	}

	public void intervalRemoved(ListDataEvent e)
	{
		sort();
	}

	public void contentsChanged(ListDataEvent e)
	{
		sort();
	}
}
