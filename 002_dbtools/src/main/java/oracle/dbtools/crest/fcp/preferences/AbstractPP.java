/*
 * Base for preference panels that all edit one working copy of the application settings, held in
 * static fields. The first panel built fills that copy from the global settings, adds the current
 * design's design-level settings and records the notation and box-in-box values; later panels
 * reuse the copy. apply writes the copy back to the design, global and initial settings, asks
 * before pushing a changed notation or box-in-box view, then refreshes defaults. Layout helpers
 * and a modal picker for inserting name provider keys into text fields serve subclasses.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.LinkedHashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.options.Settings;
import oracle.ide.Ide;
import oracle.ide.panels.ApplyEvent;
import oracle.ide.panels.ApplyListener;
import oracle.ide.panels.DefaultTraversablePanel;

/**
 * Base class for preference panels
 *
 */
public abstract class AbstractPP extends DefaultTraversablePanel implements
		ApplyListener {

	private static final long serialVersionUID = -2110266704679839622L;
	/**
	 * Comma-separated, quoted names of changed settings that apply builds for the confirmation
	 * prompt; empty means there is nothing to ask.
	 */
	protected String names = "";// NL10N
	/**
	 * Application settings captured when the working copy is first made; apply writes the working
	 * copy back into them.
	 */
	protected static Settings global_settings = null;
	/**
	 * Working copy shared by all panels; it is built only by a constructor that finds it null.
	 */
	public static Settings settings = null;
	private ApplicationView appView = null;
	private String settingsString = "";
	/**
	 * Box-in-box and notation values taken from the global settings when the working copy is made,
	 * so that apply can tell whether either has changed.
	 */
	private static boolean oldBoxInBox = false;
	private static int oldNotation = 0;

	private static final String PRIME_WORD_L = Messages
			.getString("NamingStandardEntityPP.PrimeWord");
	private static final String CLASS_WORD_L = Messages
			.getString("NamingStandardEntityPP.ClassWord");
	private static final String MODIFIER_L = Messages
			.getString("NamingStandardEntityPP.Modifier");
	private static final String QUALIFIER_L = Messages
			.getString("NamingStandardEntityPP.Qualifier");

	/**
	 * Maps fixed English name-part keys to their localized labels. Every panel constructor puts
	 * the same four keys again, so later puts only overwrite values and the order of the first
	 * puts stays.
	 */
	public static LinkedHashMap namePartMap = new LinkedHashMap();

	public AbstractPP() {
		appView = getApplicationView();
		if (settings == null) {
			// The working copy is a separate Settings object, filled from the string form of the
			// global settings and then overlaid with the design-level settings.
			global_settings = appView.getSettings();
			settingsString = global_settings.saveSettingsToString();
			settings = new Settings(appView);
			settings.loadSettingsFromString(settingsString, true);
			settings.loadDLSettings(getCurrentDesign().getDLSettings()
					.getDesignLevelSettings());
			oldNotation = global_settings.getNotation();
			oldBoxInBox = global_settings.isBoxInBox();
		}
		initConstants();
		this.setLayout(new GridBagLayout());
	}

	public final void setObjectConstraints(JPanel pane, Component comp, int x,
			int y) {
		// The pane must already use a SpringLayout, or this cast throws ClassCastException.
		SpringLayout layout = ((SpringLayout) pane.getLayout());

		SpringLayout.Constraints constraints = layout.getConstraints(comp);

		constraints.setX(Spring.constant(x));
		constraints.setY(Spring.constant(y));
	}

	public void setBG(Component c) {
		c.setBackground(Color.white);
		// Bold or italic fonts are replaced by a plain font with the same name and size; plain
		// fonts are kept.
		if (!(c.getFont().isPlain()))
			c.setFont(new Font(c.getFont().getName(), Font.PLAIN, c.getFont()
					.getSize()));
	}

	public final int getPreferredIconSize() {
		return 16;
	}

	public final Dimension getPreferredPanelSize() {
		return new Dimension(580, 380);
	}

	public ApplicationView getApplicationView() {
		return ApplicationView.getInstance();
	}

	public Design getCurrentDesign() {
		return getApplicationView().getCurrentDesign();
	}

	public void cancel(ApplyEvent event) {
	}

	public void apply(ApplyEvent event) {
		// The working copy is saved as a string into the current design, which is flagged as
		// changed, and is then also saved into the global and initial settings below.
		getCurrentDesign().setDlSettings(settings.saveSettingsToString());
		getCurrentDesign().setDlSettingsChanged(true);
		// The two branches differ only in the flag passed to loadSettingsFromString: true when the
		// only open design is named Untitled_1, false otherwise.
		if (getCurrentDesign().getName().equals("Untitled_1")
				&& appView.getDesigns().size() == 1) {
			global_settings.loadSettingsFromString(
					settings.saveSettingsToString(), true);
			appView.getInitialSettings().loadSettingsFromString(
					settings.saveSettingsToString(), true);
		} else {
			global_settings.loadSettingsFromString(
					settings.saveSettingsToString(), false);
			appView.getInitialSettings().loadSettingsFromString(
					settings.saveSettingsToString(), false);
		}
		int notation = settings.getNotation();
		boolean notationChanged = false;
		// Each changed value appends its quoted name. With both changed, names becomes "Notation",
		// "Box-In-Box Presentation", and that text is formatted into both the prompt's message and
		// its title.
		if (oldNotation != notation) {
			notationChanged = true;
			if ("".equals(names)) {
				names = "\"Notation\"";// NL10N
			} else {
				names += ", \"Notation\"";// NL10N
			}
		}

		boolean boxInBoxChanged = false;
		boolean boxInBox = settings.isBoxInBox();
		if (oldBoxInBox != boxInBox) {
			boxInBoxChanged = true;
			if ("".equals(names)) {
				names = "\"Box-In-Box Presentation\"";// NL10N
			} else {
				names += ", \"Box-In-Box Presentation\"";// NL10N
			}
		}
		if (!"".equals(names)) {// NL10N
			// The custom options put Yes at index 0, and showOptionDialog returns the chosen
			// index, so Yes equals YES_OPTION (0). No (1) and closing the dialog (CLOSED_OPTION)
			// both update with no changes flagged; No is preselected.
			if (JOptionPane.showOptionDialog(Ide.getMainWindow(),
					MessageFormat.format(Messages
							.getString("OptionsDialog.ApplyNewSettings"),
							names),
					MessageFormat.format(Messages
							.getString("OptionsDialog.ChangeIn"), names),
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
					null, new String[] {
							Messages.getString("OptionsDialog.Yes"),
							Messages.getString("OptionsDialog.No") },
					Messages.getString("OptionsDialog.No")) == JOptionPane.YES_OPTION) {// NL10N
				getApplicationView().updateSettings(notationChanged,
						boxInBoxChanged);
			} else {
				getApplicationView().updateSettings(false, false);
			}
		} else {
			getApplicationView().updateSettings(false, false);
		}
		// Refresh default RDBMS site, types and domains
		settings.refreshDefaultRDBMSSites();
		settings.refreshDefaultTypes();
		settings.refreshDefaultDomains();

	}

	/**
	 * Add a component to the panel with a right inset of 5.
	 * 
	 * @param panel
	 * @param jc
	 * @param gridx
	 * @param gridy
	 * @param gridwidth
	 * @param gridheight
	 * @param anchor
	 * @param weightx
	 * @param weighty
	 */
	protected void addItem(JPanel panel, JComponent jc, int gridx, int gridy,
			int gridwidth, int gridheight, int anchor, int weightx, int weighty) {

		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = gridx;
		gc.gridy = gridy;
		gc.gridwidth = gridwidth;
		gc.gridheight = gridheight;
		gc.weightx = weightx;
		gc.weighty = weighty;
		gc.insets = new Insets(0, 0, 0, 5);
		gc.anchor = anchor;
		gc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(jc, gc);
	}

	protected void addItem(JPanel panel, JComponent jc, int gridx, int gridy,
			int gridwidth, int gridheight, int anchor, int weightx,
			int weighty, int top, int left, int bottom, int right) {

		// Same as the shorter overload, except that all four insets are given instead of a fixed
		// right inset of 5.
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = gridx;
		gc.gridy = gridy;
		gc.gridwidth = gridwidth;
		gc.gridheight = gridheight;
		gc.weightx = weightx;
		gc.weighty = weighty;
		gc.insets = new Insets(top, left, bottom, right);
		gc.anchor = anchor;
		gc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(jc, gc);
	}

	/**
	 * Get the title of the Dialog
	 * 
	 * @return String
	 */
	protected String getDialogName() {
		// To be implemented by subclasses
		return null;
	}

	/**
	 * Create a dialog to type in Name providers.
	 * 
	 * @param values
	 */
	protected void createDialog(String[][] values, JTextField txt) {
		// KeyDialog is modal, so setVisible blocks until the dialog is closed; the values must
		// therefore be set before that call.
		KeyDialog dialog = new KeyDialog(getApplicationView(), getDialogName());
		dialog.setValues(values);
		dialog.setVisible(true);
		StringBuffer buff = new StringBuffer();
		// The chosen name is inserted at the caret while the text is copied character by
		// character. Example: with text AB, caret 1 and chosen name X, A is copied, i + 1 equals
		// the caret so X follows, then B, giving AXB. Caret 0 puts X first, and caret 2 appends
		// it. Cancel leaves the name empty, so the text does not change.
		int caretPos = txt.getCaretPosition();
		int textLength = txt.getText().length();
		if (caretPos == 0) {
			buff.append(dialog.getProviderName());
		}

		if (textLength != 0) {
			for (int i = 0; i < textLength; i++) {
				buff.append(txt.getText().charAt(i));
				if (caretPos == (i + 1)) {
					String prov = dialog.getProviderName();
					if (prov != null) {
						buff.append(prov);
					}
				}
			}
			txt.setText(buff.toString());
		} else {
			// An empty field is replaced by the chosen name, which is empty if nothing was picked.
			txt.setText(dialog.getProviderName());
		}
	}

	/**
	 * initialize here any maps or any static arrays and lists used in UI
	 */
	private void initConstants() {
		namePartMap.put("Prime Word", PRIME_WORD_L);
		namePartMap.put("Class Word", CLASS_WORD_L);
		namePartMap.put("Modifier", MODIFIER_L);
		namePartMap.put("Qualifier", QUALIFIER_L);
	}

	/**
	 * Dialog used for inserting name providers for various naming and
	 * abbreviation preferences
	 * 
	 */
	public static class KeyDialog extends JDialog {
		private static final String KEY_ESCAPE = "ESCAPE";// NL10N
		private JTable nameTable;
		private JScrollPane pane;
		private JPanel buttonsPanel;
		/**
		 * Rows for the table. Each row needs at least two entries, one for each column; there are
		 * no rows until setValues is called.
		 */
		private String[][] values = new String[0][];
		private NameProvider provider = new NameProvider();

		public KeyDialog(ApplicationView ew, String title) {
			super(ew.getFrame());
			setTitle(title);

			nameTable = new JTable(new KeyTableModel());
			nameTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			nameTable.setTableHeader(null);

			pane = new JScrollPane(nameTable);
			pane.setPreferredSize(new Dimension(500, 130));
			getContentPane().add(pane);
			getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

			setResizable(false);
			setModal(true);
			pack();
			CommonUtil.centerOnScreen(this);

			// Escape closes the dialog as Cancel does. escapeAction is set by a field initializer,
			// so it already exists when this constructor binds it.
			int mapCondition = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;
			JComponent contentPane = (JComponent) getContentPane();
			contentPane.getInputMap(mapCondition).put(
					KeyStroke.getKeyStroke(KEY_ESCAPE), KEY_ESCAPE);
			contentPane.getActionMap().put(KEY_ESCAPE, escapeAction);
		}

		protected JPanel getButtonPanel() {

			if (buttonsPanel == null) {
				buttonsPanel = new JPanel();
				JButton okButton = new JButton(Messages
						.getString("OptionsDialog.OK"));
				okButton.setMnemonic(KeyEvent.VK_O);
				okButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
				okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						// Only the first column of the selected row becomes the provider name;
						// with no row selected, OK just closes the dialog and the name stays
						// empty.
						if (nameTable.getSelectedRow() != -1) {
							provider.setName(nameTable.getValueAt(
									nameTable.getSelectedRow(), 0).toString());
						}

						KeyDialog.this.dispose();
					}
				});

				JButton cancelButton = new JButton(
						Messages.getString("OptionsDialog.Cancel"));
				cancelButton.setMnemonic(KeyEvent.VK_C);
				cancelButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
				cancelButton.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {
						KeyDialog.this.dispose();
					}
				});
				buttonsPanel.add(okButton);
				buttonsPanel.add(cancelButton);
			}
			return buttonsPanel;
		}

		private Action escapeAction = new AbstractAction() {

			public void actionPerformed(ActionEvent e) {
				KeyDialog.this.dispose();
			}
		};

		public String getProviderName() {
			return provider.getName();
		}

		public void setValues(String[][] values) {
			this.values = values;
		}

		/**
		 * Inner class that reads the enclosing dialog's current values array on each call instead
		 * of copying it; every cell is read-only.
		 */
		class KeyTableModel extends AbstractTableModel {

			public int getColumnCount() {
				return 2;
			}

			public int getRowCount() {
				return values.length;
			}

			public Object getValueAt(int rowIndex, int columnIndex) {
				return values[rowIndex][columnIndex];
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}
		}

	}

	/**
	 * Mutable holder for the name picked in KeyDialog; the empty string means nothing was picked.
	 */
	static class NameProvider {
		private String name = "";

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
