/*
 * Builds a two-tab preferences page for default diagram formatting. One tab is a read-only table
 * of per-object fonts and colors, edited through a dialog; the other is a table of line colors and
 * widths, edited in place. onEntry fills two working lists with copies of the settings objects, so
 * edits stay on the page until onExit puts those objects back into the settings. When the only
 * open design is the unsaved one, onExit also writes them to the IDE property storage through
 * DiagramFormatPreferences. apply stores the settings as a string on the current design, then
 * reformats either new or all diagram objects, as chosen by the radio buttons.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.dbtools.crest.model.design.FontObject;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.ColorChooserDialog;
import oracle.dbtools.crest.util.Messages;
import oracle.dbtools.crest.util.TopViewColorDialog;
import oracle.dbtools.crest.util.gui.swing.JLWComboBox;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;
import oracle.dbtools.crest.util.options.format.DefaultLineWidthAndColor;
import oracle.ide.panels.ApplyEvent;
import oracle.ide.panels.TraversableContext;
import oracle.javatools.data.PropertyStorage;

final class DiagramFormatPP extends AbstractPP {
	private static final long serialVersionUID = 1956410953457357656L;
	/**
	 * Selected at construction and again on every onEntry. When it is set, apply passes true to
	 * updateFontsAndColors.
	 */
	private JRadioButton rbAllObjects;

	private JRadioButton rbNewObjects;

	/**
	 * Working copies of the settings' DefaultFontAndColor objects. Row i of tbDefaultFC shows
	 * element i, and the model, the double-click handler and the edit button all index into this
	 * list by row.
	 */
	private List defaultFCList;

	/**
	 * Working copies of the settings' DefaultLineWidthAndColor objects behind tbDefaultLWC.
	 * In-place cell edits change these objects directly through DefaultLWCModel.setValueAt.
	 */
	private List defaultLWCList;
	private JTable tbDefaultFC;

	private JTable tbDefaultLWC;

	public DiagramFormatPP() {
		super();

		setHelpID("DIAGRAM_FORMAT_PREFS_PANEL");

		JTabbedPane tbPanel = new JTabbedPane();

		// Both tab builders create the lists and tables that onEntry, onExit and the table models
		// use, so they must run before any of those.
		createDefaultFCPanel(tbPanel);
		createDefaultLineFCPanel(tbPanel);

		JPanel applyToPanel = new JPanel(new GridBagLayout());

		applyToPanel.setBorder(BorderFactory
				.createTitledBorder(Messages.getString("OptionsDialog.ApplyTo")));

		rbNewObjects = new JRadioButton(Messages.getString("OptionsDialog.NewObjects"));

		// Only one of the two can be on, because both join bgApplyTo. The all-objects choice
		// starts selected.
		rbAllObjects = new JRadioButton(Messages.getString("OptionsDialog.AllObjects"), true);

		ButtonGroup bgApplyTo = new ButtonGroup();

		bgApplyTo.add(rbNewObjects);

		bgApplyTo.add(rbAllObjects);

		JPanel rbPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		rbPanel.add(rbNewObjects);
		rbPanel.add(rbAllObjects);

		addItem(applyToPanel, rbPanel, 0, 0, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, 1);

		addItem(applyToPanel, new JLabel(""), 1, 0, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, 1);

		// The tabs get all the vertical weight (1.0) and the apply-to group below gets none, so
		// resizing the page grows only the tables.
		add(tbPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, -1));

		add(applyToPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1));
	}

	/**
	 * Each settings object is copied, so table edits on this page do not reach the settings until
	 * onExit. updateUI makes the tables show the refilled lists.
	 */
	public void onEntry(TraversableContext tc) {
		defaultFCList.clear();

		for (Iterator iter = settings.getDefaultFCObjects().iterator(); iter.hasNext();) {
			DefaultFontAndColor dfc = (DefaultFontAndColor) iter.next();
			defaultFCList.add(dfc.copy());
		}

		tbDefaultFC.updateUI();

		defaultLWCList.clear();

		for (Iterator iter = settings.getDefaultLWCObjects().iterator(); iter.hasNext();) {
			DefaultLineWidthAndColor dfc = (DefaultLineWidthAndColor) iter.next();

			defaultLWCList.add(dfc.copy());
		}

		tbDefaultLWC.updateUI();

		// The scope choice is not remembered between visits; each entry resets it to all objects.
		rbAllObjects.setSelected(true);
	}

	/**
	 * The settings' contents are replaced with the working objects themselves, not with further
	 * copies. After this, the settings hold the very objects the tables were editing.
	 */
	public void onExit(TraversableContext tc) {

		settings.getDefaultFCObjects().clear();

		for (Iterator iter = defaultFCList.iterator(); iter.hasNext();) {
			DefaultFontAndColor dfc = (DefaultFontAndColor) iter.next();
			settings.getDefaultFCObjects().add(dfc);
		}

		settings.getDefaultLWCObjects().clear();

		for (Iterator iter = defaultLWCList.iterator(); iter.hasNext();) {
			DefaultLineWidthAndColor dfc = (DefaultLineWidthAndColor) iter.next();
			settings.getDefaultLWCObjects().add(dfc);
		}

		// identify an unsaved design: the only open design is still "Untitled_1"
		if (getCurrentDesign().getName().equals("Untitled_1")
				&& getApplicationView().getDesigns().size() == 1) {
			// The same two working lists are written into the IDE property storage, encoded by
			// DiagramFormatPreferences as structures keyed by class name.
			DiagramFormatPreferences diagramFormatPreferences = getDiagramFormatPreferences(tc);
			diagramFormatPreferences.setDefaultFCObjects(defaultFCList);
			diagramFormatPreferences.setDefaultLWCObjects(defaultLWCList);
		}
	}

	public void apply(ApplyEvent ae) {
		try {
			// The design receives the new settings string before any diagram element is
			// reformatted below.
			getCurrentDesign().setDlSettings(settings.saveSettingsToString());

			// update the diagram elements with appropriate default formatting
			if (rbNewObjects.isSelected()) {
				// false limits the update to new objects, and true (below) covers all objects. The
				// button group means only one of the two branches runs.
				getApplicationView().updateFontsAndColors(false);
			}
			if (rbAllObjects.isSelected()) {
				getApplicationView().updateFontsAndColors(true);
			}
		} finally {
			// clear modified flag on DefaultFontAndColor only
			// after settings have been applied
			DefaultFontAndColor.clearModified();
		}
	}

	/**
	 * Builds the fonts-and-colors tab. Its cells are never edited in place, because isCellEditable
	 * returns false; changes go through TopViewColorDialog, opened by a double-click or by the
	 * edit button.
	 */
	private void createDefaultFCPanel(JTabbedPane tbPanel) {

		defaultFCList = new ArrayList();

		tbDefaultFC = new JTable(new DefaultFCModel());

		tbDefaultFC.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		FontsAndColorsCellRenderer fccr = new FontsAndColorsCellRenderer();
		// One renderer serves both color columns and picks background or foreground from the
		// column index it receives.
		tbDefaultFC.getColumnModel().getColumn(1).setCellRenderer(fccr);
		tbDefaultFC.getColumnModel().getColumn(2).setCellRenderer(fccr);

		tbDefaultFC.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent me) {
				// The press of the first click already selects the row, so getSelectedRow names
				// the row that was double-clicked.
				if (me.getClickCount() == 2) {
					int rowID = tbDefaultFC.getSelectedRow();

					DefaultFontAndColor dfc = null;
					// Guards against no selection (-1) and against an index past the end of the
					// list.
					if (rowID != -1 && defaultFCList.size() > 0
							&& rowID < defaultFCList.size()) {
						dfc = (DefaultFontAndColor) defaultFCList.get(rowID);

						// The dialog receives the list's own object, not a copy. The table is
						// refreshed after setVisible returns, so any change made through the
						// dialog shows.
						TopViewColorDialog tvcd = new TopViewColorDialog(dfc);

						tvcd.setVisible(true);

						tbDefaultFC.updateUI();
					}
				}
			}
		});

		JScrollPane jsp = new JScrollPane(tbDefaultFC);

		JPanel submenuADevoperty = new JPanel(new GridLayout(1, 2));

		GUIConfiguration guiConfig = GUIConfiguration.getInstance();

		JButton propertyButtom = new JButton(guiConfig.getIcon("EDIT_ICON", getPreferredIconSize()));
		propertyButtom.setToolTipText(Messages.getString("OptionsDialog.Modify"));

		// Same edit path as the double-click handler, applied to whatever row is currently
		// selected.
		propertyButtom.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				int rowID = tbDefaultFC.getSelectedRow();
				DefaultFontAndColor dfc = null;
				if (rowID != -1 && defaultFCList.size() > 0
						&& rowID < defaultFCList.size()) {
					dfc = (DefaultFontAndColor) defaultFCList.get(rowID);

					TopViewColorDialog tvcd = new TopViewColorDialog(dfc);

					tvcd.setVisible(true);

					tbDefaultFC.updateUI();
				}
			}
		});

		JToolBar propertyToolBar = new JToolBar(JToolBar.HORIZONTAL);

		propertyToolBar.setFloatable(false);

		propertyToolBar.add(propertyButtom);

		submenuADevoperty.add(propertyToolBar);

		JPanel panel = new JPanel(new GridBagLayout());

		panel.add(submenuADevoperty, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		panel.add(jsp, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
				GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

		tbPanel.add(Messages.getString("OptionsDialog.DefaultObjectFontsAndColors"), panel);
	}

	/**
	 * Builds the line tab. Column 1 edits the color with ColorEditor and column 2 edits the width
	 * with LWCCellEditor; both write back through DefaultLWCModel.setValueAt.
	 */
	private void createDefaultLineFCPanel(JTabbedPane tbPanel) {
		defaultLWCList = new ArrayList();

		tbDefaultLWC = new JTable(new DefaultLWCModel());

		tbDefaultLWC.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		TableColumn tc = tbDefaultLWC.getColumnModel().getColumn(1);
		tc.setCellRenderer(new LineColorCellRenderer());
		tc.setCellEditor(new ColorEditor());

		tc = tbDefaultLWC.getColumnModel().getColumn(2);
		tc.setCellRenderer(new LineWidthCellRenderer());
		tc.setCellEditor(new LWCCellEditor());
		// Equal minimum and maximum pin the width column at 130 pixels.
		tc.setMinWidth(130);
		tc.setMaxWidth(130);

		JScrollPane jsp = new JScrollPane(tbDefaultLWC);

		JPanel panel = new JPanel(new GridBagLayout());

		panel.add(jsp, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
				GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

		tbPanel.add(Messages.getString("OptionsDialog.DefaultLineWidthsAndColors"), panel);
	}

	/**
	 * Each call wraps the structure found or created in this context's property storage; no
	 * instance is kept here.
	 */
	private DiagramFormatPreferences getDiagramFormatPreferences(TraversableContext context) {
		PropertyStorage ps = context.getPropertyStorage();
		return DiagramFormatPreferences.getInstance(ps);
	}

	/**
	 * Column 0 holds the class name, and columns 1 and 2 hold the DefaultFontAndColor object
	 * itself for the renderer to color. Column 3 holds the name of the object's first editable
	 * font.
	 */
	public class DefaultFCModel extends AbstractTableModel {

		public int getColumnCount() {
			return 4;
		}

		public int getRowCount() {
			return defaultFCList.size();
		}

		public String getColumnName(int column) {
			if (column == 0) {
				return Messages.getString("OptionsDialog.DesignObject");
			} else if (column == 1) {
				return Messages.getString("OptionsDialog.Background");
			} else if (column == 2) {
				return Messages.getString("OptionsDialog.Foreground");
			} else if (column == 3) {
				return Messages.getString("OptionsDialog.TitleFont");
			}

			return "";
		}

		public boolean isCellEditable(int row, int column) {
			return false;
		}

		/**
		 * Each column's class comes from the value in row 0. That is String for columns 0 and 3,
		 * and the row object's class for columns 1 and 2.
		 */
		public Class getColumnClass(int column) {

			return getValueAt(0, column).getClass();
		}

		public Object getValueAt(int row, int column) {
			DefaultFontAndColor dfc = (DefaultFontAndColor) defaultFCList.get(row);

			if (column == 0) {
				return dfc.getClassName();
			} else if ((column == 1) || (column == 2)) {
				return dfc;
			} else if (column == 3) {
				// Only the first entry of getEditableFonts is shown, as its font name.
				FontObject fo = (FontObject) dfc.getEditableFonts().get(0);

				return fo.getFont().getName();
			}

			return row * column;
		}
	}

	/**
	 * Column 0 (the class name) is read-only. Columns 1 and 2 both pass the
	 * DefaultLineWidthAndColor object, so the renderer and editor for each can read the color or
	 * the width from it.
	 */
	public class DefaultLWCModel extends AbstractTableModel {

		public int getColumnCount() {
			return 3;
		}

		public int getRowCount() {
			return defaultLWCList.size();
		}

		public String getColumnName(int column) {
			if (column == 0) {
				return Messages.getString("OptionsDialog.DesignObject");
			} else if (column == 1) {
				return Messages.getString("OptionsDialog.Color");
			} else if (column == 2) {
				return Messages.getString("OptionsDialog.Width");
			}

			return "";
		}

		public boolean isCellEditable(int row, int column) {
			return column > 0;
		}

		public Class getColumnClass(int column) {

			return getValueAt(0, column).getClass();
		}

		public Object getValueAt(int row, int column) {
			DefaultLineWidthAndColor dfc = (DefaultLineWidthAndColor) defaultLWCList.get(row);

			if (column == 0) {
				return dfc.getClassName();
			} else if ((column == 1) || (column == 2)) {
				return dfc;
			}

			return row * column;
		}

		/**
		 * Receives the editor's value: a Color from ColorEditor for column 1, or the selected
		 * combo item for column 2.
		 */
		public void setValueAt(Object aValue, int row, int column) {
			DefaultLineWidthAndColor dfc = (DefaultLineWidthAndColor) defaultLWCList.get(row);

			if (column == 1) {
				dfc.setColor((Color) aValue);
			} else if (column == 2) {
				// The stored width is the item's position from IndexOf plus one; for example, a
				// position of 2 stores width 3.
				dfc.setWidth(JLWComboBox.IndexOf(aValue) + 1);
			}
		}
	}

	/**
	 * Shows the line color as the cell background, with no text.
	 */
	static class LineColorCellRenderer extends JLabel implements TableCellRenderer {
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {

			DefaultLineWidthAndColor dfc = (DefaultLineWidthAndColor) value;

			setOpaque(true);
			setBackground(dfc.getColor());

			return this;
		}
	}

	/**
	 * The editor component is a borderless button, and clicking it opens a color chooser.
	 * fireEditingStopped then makes the table read currentColor through getCellEditorValue and
	 * pass it to setValueAt for column 1.
	 */
	public static class ColorEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

		Color currentColor;
		JButton button;
		protected static final String EDIT = "edit";

		public ColorEditor() {
			button = new JButton();
			button.setActionCommand(EDIT);
			button.addActionListener(this);
			button.setBorderPainted(false);

		}

		public void actionPerformed(ActionEvent e) {
			if (EDIT.equals(e.getActionCommand())) {
				button.setBackground(currentColor);

				Color newColor = new ColorChooserDialog(null,
						Messages.getString("OptionsDialog.PickColor"), currentColor).showDialog();

				// A null result, when no color is chosen, keeps the starting color, so stopping
				// the edit writes back the unchanged value.
				if (newColor != null) {
					currentColor = newColor;
				}

				fireEditingStopped(); // Make the renderer reappear.
			}
		}

		public Object getCellEditorValue() {
			return currentColor;
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
				int row, int column) {
			DefaultLineWidthAndColor dfc = (DefaultLineWidthAndColor) value;
			// currentColor is taken from the row object each time editing starts, so the chooser
			// opens on the cell's current color.
			currentColor = dfc.getColor();

			return button;
		}
	}

	/**
	 * Maps widths 1 to 6 onto the matching JLWComboBox icons, centred on a white background. Any
	 * other width sets no icon.
	 */
	static class LineWidthCellRenderer extends JLabel implements TableCellRenderer {
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {

			DefaultLineWidthAndColor dfc = (DefaultLineWidthAndColor) value;

			setOpaque(true);
			setHorizontalAlignment(JLabel.CENTER);
			setBackground(Color.WHITE);

			switch (dfc.getWidth()) {
			case 1:
				setIcon(JLWComboBox.ICON_1);
				break;
			case 2:
				setIcon(JLWComboBox.ICON_2);
				break;
			case 3:
				setIcon(JLWComboBox.ICON_3);
				break;
			case 4:
				setIcon(JLWComboBox.ICON_4);
				break;
			case 5:
				setIcon(JLWComboBox.ICON_5);
				break;
			case 6:
				setIcon(JLWComboBox.ICON_6);
				break;
			}

			return this;
		}
	}

	/**
	 * Wraps a JLWComboBox. DefaultCellEditor returns the combo's selected item as the cell value,
	 * and setValueAt turns that item back into a width.
	 */
	static class LWCCellEditor extends DefaultCellEditor {
		JLWComboBox cbox;

		LWCCellEditor() {
			super(new JLWComboBox());

			cbox = (JLWComboBox) getComponent();
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
				int row, int column) {
			// A fresh model is built from JLWComboBox.getItems on every edit, and then the icon
			// for the current width is preselected.
			cbox.setModel(new DefaultComboBoxModel(JLWComboBox.getItems().toArray()));

			DefaultLineWidthAndColor dfc = (DefaultLineWidthAndColor) value;

			switch (dfc.getWidth()) {
			case 1:
				cbox.setSelectedItem(JLWComboBox.ICON_1);
				break;
			case 2:
				cbox.setSelectedItem(JLWComboBox.ICON_2);
				break;
			case 3:
				cbox.setSelectedItem(JLWComboBox.ICON_3);
				break;
			case 4:
				cbox.setSelectedItem(JLWComboBox.ICON_4);
				break;
			case 5:
				cbox.setSelectedItem(JLWComboBox.ICON_5);
				break;
			case 6:
				cbox.setSelectedItem(JLWComboBox.ICON_6);
				break;
			}

			return cbox;
		}
	}

	/**
	 * Used by columns 1 and 2: column 1 shows the background color, and any other column shows the
	 * foreground color.
	 */
	static class FontsAndColorsCellRenderer extends JLabel implements TableCellRenderer {
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {

			DefaultFontAndColor dfc = (DefaultFontAndColor) value;

			setOpaque(true);

			if (column == 1) {
				setBackground(dfc.getBackgroundColor());
			} else {
				setBackground(dfc.getForegroundColor());
			}

			return this;
		}
	}
}
