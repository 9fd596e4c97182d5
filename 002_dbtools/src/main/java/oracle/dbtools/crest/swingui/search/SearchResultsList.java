/*
 * Shows search hits in a non-modal dialog and, when the user picks one, selects it both in its
 * diagram view and in the browser tree. Callers fill the list through clear, the two
 * addDesignObject methods and sort, and isEmpty tells them whether anything was found. An element
 * found inside another object's box is wrapped in ItemsHolder together with the view of that box.
 * The renderer then shows the owner in parentheses, and the selection handler selects the owning
 * box in the diagram while the tree goes to the element itself. The dialog's buttons either close
 * it, or close it and start a new search through the application view.
 */
package oracle.dbtools.crest.swingui.search;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.datatypes.TVStructuredType;
import oracle.dbtools.crest.swingui.logical.TVEntity;
import oracle.dbtools.crest.swingui.logical.TVEntityView;
import oracle.dbtools.crest.swingui.logical.TVRelation;
import oracle.dbtools.crest.swingui.multidimensional.TVCube;
import oracle.dbtools.crest.swingui.multidimensional.TVDimension;
import oracle.dbtools.crest.swingui.multidimensional.TVLevel;
import oracle.dbtools.crest.swingui.process.TVAgent;
import oracle.dbtools.crest.swingui.process.TVInfoStore;
import oracle.dbtools.crest.swingui.process.TVProcess;
import oracle.dbtools.crest.swingui.relational.TVFKRelation;
import oracle.dbtools.crest.swingui.relational.TVTable;
import oracle.dbtools.crest.swingui.relational.TVView;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.string.ToStringComparator;

public class SearchResultsList extends JDialog 
	implements ListSelectionListener, PropertyChangeListener {
	/**
	 * Supplies the owner frame, the browser tree used by selectInTree and the search started by
	 * the new-search button.
	 */
	private ApplicationView appView;
	JDialog dlg;

	private JOptionPane optionPane;

	private JList list;

	/**
	 * Holds a mix of raw view objects and ItemsHolder wrappers; valueChanged and the renderer tell
	 * them apart by runtime class.
	 */
	private DefaultListModel listModel;
	/**
	 * Used by sort on the entries themselves, so an ItemsHolder takes part through its own
	 * toString.
	 */
	ToStringComparator toStringComparator = new ToStringComparator();

	/**
	 * The parent constructor creates a modal dialog, but setModal(false) below makes it non-modal,
	 * so the user can keep working in the diagrams while clicking through results.
	 */
	public SearchResultsList(ApplicationView appView) {
		super(appView.getFrame(), true);
		setTitle(Messages.getString("SearchResultsList.ResultList")); //$NON-NLS-1$
		this.appView = appView;
		setModal(false);
		listModel = new DefaultListModel();
		list = new JList(listModel);
		// The dialog listens to its own list; all navigation starts in valueChanged.
		list.addListSelectionListener(this);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setVisibleRowCount(-1);
		list.setCellRenderer(new SearchCellRenderer());

		JScrollPane listScroller = new JScrollPane(list);
		listScroller.setPreferredSize(new Dimension(300, 200));

		// The scroller goes in as the message and the button panel as the only option, so the
		// option pane shows the list above these custom buttons instead of its own yes/no buttons.
		Object[] array = { listScroller };
		Object[] options = { getButtonsPanel() };

		optionPane = new JOptionPane(array, JOptionPane.PLAIN_MESSAGE,
				JOptionPane.YES_NO_OPTION, null, options, options[0]);
		// Make this dialog display it.
		setContentPane(optionPane);

		// Handle window closing correctly.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// Register an event handler that resets the option pane value.
		optionPane.addPropertyChangeListener(this);

	}

	/**
	 * Builds the new-search and close buttons; both dispose this dialog, and only the first goes
	 * on to the application view.
	 */
	private JPanel getButtonsPanel() {
		JPanel panel = new JPanel();
		JButton okButton = new JButton(Messages.getString("SearchResultsList.NewSearch")); //$NON-NLS-1$
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The results dialog is disposed before the next search starts, so this instance
				// is not reused on that path.
				dispose();
				appView.search(JOptionPane.CLOSED_OPTION);
			}
		});
		JButton cancelButton = new JButton(Messages.getString("SearchResultsList.Close")); //$NON-NLS-1$
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		// Both buttons get the same preferred size from MessageDialogs so they line up.
		okButton.setPreferredSize(MessageDialogs.BUTTON_SIZE_EX);
		cancelButton.setPreferredSize(MessageDialogs.BUTTON_SIZE_EX);

		panel.add(okButton);
		panel.add(cancelButton);
		return panel;
	}

	/** This method reacts to state changes in the option pane. */
	public void propertyChange(PropertyChangeEvent e) {
		// Acts only while the dialog is visible, and only for value or input-value changes on its
		// own option pane.
		String prop = e.getPropertyName();

		if (isVisible() && (e.getSource() == optionPane)
				&& ((JOptionPane.VALUE_PROPERTY.equals(prop)) || (JOptionPane.INPUT_VALUE_PROPERTY
						.equals(prop)))) {
			Object value = optionPane.getValue();

			// Setting UNINITIALIZED_VALUE below fires another property change; this check makes
			// that second event return early instead of resetting again.
			if (value == JOptionPane.UNINITIALIZED_VALUE) {
				// ignore reset
				return;
			}

			// Reset the JOptionPane's value.
			// If you don't do this, then if the user
			// presses the same button next time, no
			// property change event will be fired.
			optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
		}
	}

	/**
	 * The TreePath is built from the array returned by getPath, so that path must match the nodes
	 * of the browser tree for the selection to land.
	 */
	private void selectInTree(DesignObject dObj) {
		appView.getBrowserPanel().getJTree()
				.setSelectionPath(new TreePath(dObj.getPath()));
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Skips the intermediate events fired while the mouse is still pressed, so one pick
		// triggers one navigation.
		if (e.getValueIsAdjusting() == false) {
			int index = list.getSelectedIndex();
			// An index of -1 means the selection was cleared, for example when clear or sort
			// empties the model.
			if (index != -1) {
				Object obj = list.getSelectedValue();
				// Each branch follows one pattern: get the diagram view that shows the object,
				// make the object's selectable part the current selection there, then select its
				// model in the browser tree.
				if (obj instanceof TVEntity) {
					TVEntity tvEntity = (TVEntity) obj;
					DesignPartView dpv = tvEntity.getDesignPartView();
					if (tvEntity != null) {
						dpv.setCurrentSelection(tvEntity.getSelectableObject(),
								tvEntity);
						selectInTree((DesignObject) tvEntity.getModel());
					}
				} else if (obj instanceof TVTable) {
					TVTable tvTab = (TVTable) obj;
					DesignPartView dpv = tvTab.getDesignPartView();
					if (tvTab != null) {
						dpv.setCurrentSelection(tvTab.getSelectableObject(),
								tvTab);
						selectInTree((DesignObject) tvTab.getModel());
					}
				} else if (obj instanceof ItemsHolder) {
					ItemsHolder holder = (ItemsHolder) obj;
					// Attribute and Column holders cast the owner to ContainerView, so their tv
					// must be one or the cast throws ClassCastException.
					if (holder.dobject instanceof Attribute) {
						DesignPartView dpv = holder.tv.getDesignPartView();
						ContainerView tvEntity = (ContainerView) holder.tv;
						if (tvEntity != null) {
							dpv.setCurrentSelection(tvEntity.getSelectableObject(),
									tvEntity);
							selectInTree((DesignObject) holder.dobject);
						}
					} else if (holder.dobject instanceof Column) {
						DesignPartView dpv = holder.tv.getDesignPartView();
						ContainerView tvEntity = (ContainerView) holder.tv;
						if (tvEntity != null) {
							dpv.setCurrentSelection(tvEntity.getSelectableObject(),
									tvEntity);
							selectInTree((DesignObject) holder.dobject);
						}
						
					} else if(holder.dobject instanceof CandidateKey) {
						DesignPartView dpv = holder.tv.getDesignPartView();
						TopView tvEntity = holder.tv;
						if (tvEntity != null) {
							dpv.setCurrentSelection(tvEntity.getSelectableObject(),
									tvEntity);
							selectInTree((DesignObject) holder.dobject);
						}
					} else if(holder.dobject instanceof Index) {
						DesignPartView dpv = holder.tv.getDesignPartView();
						TopView tvEntity = holder.tv;
						if (tvEntity != null) {
							dpv.setCurrentSelection(tvEntity.getSelectableObject(),
									tvEntity);
							selectInTree((DesignObject) holder.dobject);
						}
					}
				} else if (obj instanceof TVView) {
					TVView tvView = (TVView) obj;
					DesignPartView dpv = tvView.getDesignPartView();
					TopView tvEntity = (TopView) tvView;
					if (tvEntity != null) {
						dpv.setCurrentSelection(tvEntity.getSelectableObject(),
								tvView);
						selectInTree((DesignObject) tvView.getModel());
					}
				} else if (obj instanceof TVEntityView) {
					TVEntityView tvView = (TVEntityView) obj;
					DesignPartView dpv = tvView.getDesignPartView();
					TopView tvEntity = (TopView) tvView;
					if (tvEntity != null) {
						dpv.setCurrentSelection(tvEntity.getSelectableObject(),
								tvView);
						selectInTree((DesignObject) tvView.getModel());
					}
				} else if (obj instanceof TVFKRelation) {
					TVFKRelation tvRel = (TVFKRelation) obj;
					DesignPartView dpv = tvRel.getDesignPartView();
					TopView tvEntity = tvRel;
					if (tvEntity != null) {
						dpv.setCurrentSelection(tvEntity.getSelectableObject(),
								tvRel);
						selectInTree((DesignObject) tvRel.getModel());
					}
				} else if (obj instanceof TVRelation) {
					TVRelation tvRel = (TVRelation) obj;
					DesignPartView dpv = tvRel.getDesignPartView();
					TopView tvEntity = tvRel;
					if (tvEntity != null) {
						dpv.setCurrentSelection(tvEntity.getSelectableObject(),
								tvRel);
						selectInTree((DesignObject) tvRel.getModel());
					}
				} else if (obj instanceof TVProcess) {
					TVProcess tProcess = (TVProcess) obj;
					DesignPartView dpv = tProcess.getDesignPartView();
					TopView tvEntity = tProcess;
					if (tvEntity != null) {
						dpv.setCurrentSelection(tvEntity.getSelectableObject(),
								tProcess);
						selectInTree((DesignObject) tProcess.getModel());
					}
				} else if (obj instanceof TVAgent) {
					TVAgent tv = (TVAgent) obj;
					DesignPartView dpv = tv.getDesignPartView();
					TopView tvEntity = tv;
					if (tvEntity != null) {
						dpv.setCurrentSelection(tvEntity.getSelectableObject(),
								tv);
						selectInTree((DesignObject) tv.getModel());
					}
				} else if (obj instanceof TVInfoStore) {
					TVInfoStore tv = (TVInfoStore) obj;
					DesignPartView dpv = tv.getDesignPartView();
					TopView tvEntity = tv;
					if (tvEntity != null) {
						dpv.setCurrentSelection(tvEntity.getSelectableObject(),
								tv);
						selectInTree((DesignObject) tv.getModel());
					}
				}
				else if(obj instanceof TVCube) {
					TVCube tv = (TVCube)obj;
					DesignPartView dpv = tv.getDesignPartView();
					TopView tvEntity = tv;
					if (tvEntity != null) {
						dpv.setCurrentSelection(tvEntity.getSelectableObject(),
								tv);
						selectInTree((DesignObject) tv.getModel());
					}
				}
				else if(obj instanceof TVLevel) {
					TVLevel tv = (TVLevel)obj;
					DesignPartView dpv = tv.getDesignPartView();
					TopView tvEntity = tv;
					if (tvEntity != null) {
						dpv.setCurrentSelection(tvEntity.getSelectableObject(),
								tv);
						selectInTree((DesignObject) tv.getModel());
					}
				}
				else if(obj instanceof TVDimension) {
					TVDimension tv = (TVDimension)obj;
					DesignPartView dpv = tv.getDesignPartView();
					TopView tvEntity = tv;
					if (tvEntity != null) {
						dpv.setCurrentSelection(tvEntity.getSelectableObject(),
								tv);
						selectInTree((DesignObject) tv.getModel());
					}
				}
				else if (obj instanceof TVStructuredType) {
					TVStructuredType tv = (TVStructuredType) obj;
					DesignPartView dpv = tv.getDesignPartView();
					TopView tvEntity = tv;
					if (tvEntity != null) {
						dpv.setCurrentSelection(tvEntity.getSelectableObject(),
								tv);
						selectInTree((DesignObject) tv.getModel());
					}
				}
			}
		}
	}

	/**
	 * Removing all entries clears the selection, which reaches valueChanged with index -1.
	 */
	public void clear() {
		listModel.clear();
	}

	/**
	 * Adds an object found at top level; selecting it later only navigates if valueChanged tests
	 * for its class.
	 */
	public void addDesignObject(Object dObj) {
		listModel.addElement(dObj);
	}

	/** A found element shown inside the box of the view tv (a column, attribute or key). */
	public void addDesignObject(Object dObj, TopView tv) {
		listModel.addElement(new ItemsHolder(dObj, tv));
	}

	/**
	 * Copies every entry out, sorts the copy with toStringComparator, then reloads the model;
	 * reloading clears any current selection.
	 */
	public void sort() {
		ArrayList al = new ArrayList();
		for (Enumeration e = listModel.elements(); e.hasMoreElements();) {
			al.add(e.nextElement());
		}
		Collections.sort(al, toStringComparator);
		listModel.clear();
		for (Iterator it = al.iterator(); it.hasNext();) {
			listModel.addElement(it.next());
		}
	}

	/**
	 * True only when no entries were added since the last clear.
	 */
	public boolean isEmpty() {
		return listModel.getSize() == 0;
	}

	/**
	 * One JLabel is reused for every cell, so each call must set its text and colors anew.
	 */
	class SearchCellRenderer extends JLabel 
		implements ListCellRenderer {

		public SearchCellRenderer() {
			// JLabel is not opaque by default, and the background set for each cell would not be
			// painted without this.
			setOpaque(true);
		}

		public Component getListCellRendererComponent(
				JList list,
				Object value,            // value to display
				int index,               // cell index
				boolean isSelected,      // is the cell selected
				boolean cellHasFocus)    // the list and the cell have the focus
		{
			if(value instanceof ItemsHolder) {
				ItemsHolder holder = (ItemsHolder)value;
				// Example: if the column's toString gives ID and the owner view's gives ORDERS,
				// the cell reads ID (ORDERS).
				if(holder.dobject instanceof Column ||
						holder.dobject instanceof Attribute ||
						holder.dobject instanceof KeyObject) {
					setText(((ItemsHolder)value).dobject.toString() + " (" + ((ItemsHolder)value).tv.toString() + ")");
				}
			} else {
				setText(value.toString());
			}
			// Uses fixed colors rather than the list's own selection colors, so selected rows are
			// always white on blue.
			setBackground(isSelected ? Color.blue : Color.white);
			setForeground(isSelected ? Color.white : Color.black);
			return this;
		}
	}

	/**
	 * A found element that is shown inside another object's box (an attribute, column or key),
	 * with the view of that box.
	 */
	static class ItemsHolder {
		/**
		 * The element that matched the search, such as an attribute, column, key or index.
		 */
		Object dobject;
		/**
		 * The view of the box that contains the element; it is selected in the diagram when the
		 * entry is picked.
		 */
		TopView tv;

		ItemsHolder(Object dobject, TopView tv) {
			this.dobject = dobject;
			this.tv = tv;
		}

		/**
		 * Gives only the element's text, without the owner, wherever the holder is turned into a
		 * string.
		 */
		public String toString() {
			return dobject.toString();
		}
	}
}
