/*
 * Preference page for editing an ordered list of third-party JDBC driver paths, which can be jar
 * or zip files or folders. When the page is shown, onEntry fills the list model from the shared
 * settings. The toolbar buttons then add entries through a URL chooser, remove the selected rows,
 * or move them up or down. When the page is left, onExit writes the model back into the settings
 * and then into the context's preference storage through ThirdPartyJDBCDriversPreferences. The
 * chooser's last folder is kept in a static field, so it carries over to later instances of the
 * page.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.Messages;
import oracle.ide.Ide;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFilter;
import oracle.ide.panels.TraversableContext;

final class ThirdPartyJDBCDriversPP extends AbstractPP {

	private static final long serialVersionUID = -7981976760107531787L;

	private JList lsJdbcDrivers;

	private DefaultListModel lmJdbcDrivers;

	/**
	 * Parent folder of the selected driver path, refreshed by the selection listener whenever at
	 * least one row is selected.
	 */
	private String currentJdbcDriverFolder = "";

	private JPanel driversPanel;

	private JScrollPane driversScrollPane;

	/**
	 * Shared by all instances; while it is null, the chooser starts at the default import path or
	 * else at the user home directory.
	 */
	private static File lastFolder = null;

	private final static String BTN_ADD = Messages.getString("OptionsDialog.Add");

	private final static String BTN_REMOVE = Messages.getString("OptionsDialog.Remove");

	private final static String BTN_UP = Messages.getString("OptionsDialog.MoveUp");

	private final static String BTN_DOWN = Messages.getString("OptionsDialog.MoveDown");

	public ThirdPartyJDBCDriversPP() {
		super();

		setHelpID("THIRD_PARTY_JDBC_DRIVERS_PREFS_PANEL");

		driversPanel = new JPanel(new GridBagLayout());

		driversPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("OptionsDialog.ThirdPartyJDBCDrivers")));

		JPanel bnPanel = new JPanel(new GridLayout(1, 2));
		bnPanel.setPreferredSize(new Dimension(325, 35));

		final GUIConfiguration gui = GUIConfiguration.getInstance();

		JButton bnAdd = new JButton(gui.getIcon("ADD_ICON", getPreferredIconSize()));
		bnAdd.setToolTipText(BTN_ADD);
		bnAdd.addActionListener(new AddJDBCDriverAction());

		final JButton bnRemove = new JButton(gui.getIcon("REMOVE_ICON", getPreferredIconSize()));
		bnRemove.setToolTipText(BTN_REMOVE);
		bnRemove.addActionListener(new RemoveJDBCDriverAction());

		final JButton bnUp = new JButton(gui.getIcon("MOVE_UP_ICON", getPreferredIconSize()));
		bnUp.setToolTipText(BTN_UP);
		bnUp.addActionListener(new UpJDBCDriverAction());

		final JButton bnDown = new JButton(gui.getIcon("MOVE_DOWN_ICON", getPreferredIconSize()));
		bnDown.setToolTipText(BTN_DOWN);
		bnDown.addActionListener(new DownJDBCDriverAction());

		JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
		toolBar.setFloatable(false);
		toolBar.addSeparator();
		toolBar.add(bnAdd);
		toolBar.add(bnRemove);
		toolBar.addSeparator();
		toolBar.add(bnUp);
		toolBar.add(bnDown);
		bnPanel.add(toolBar);

		// These buttons only act on a selection, and the list starts empty with nothing selected,
		// so they begin disabled.
		bnRemove.setEnabled(false);
		bnUp.setEnabled(false);
		bnDown.setEnabled(false);

		lmJdbcDrivers = new DefaultListModel();
		lsJdbcDrivers = new JList(lmJdbcDrivers);

		lsJdbcDrivers.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (lsJdbcDrivers.getSelectedIndices().length > 0) {
					// getSelectedValue gives the first selected row, so with several rows selected
					// only that row's parent folder is recorded.
					final File f = new File((String) lsJdbcDrivers.getSelectedValue());
					currentJdbcDriverFolder = f.getParent();
					bnRemove.setEnabled(true);
					bnUp.setEnabled(true);
					bnDown.setEnabled(true);
				}
				else {
					bnRemove.setEnabled(false);
					bnUp.setEnabled(false);
					bnDown.setEnabled(false);
				}
			}
		});

		driversScrollPane = new JScrollPane(lsJdbcDrivers);
		driversPanel.add(bnPanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1));
		driversPanel.add(driversScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, -1));
		add(driversPanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, -1));
	}

	/**
	 * Clears the model before refilling it, so showing the page again reloads the settings rather
	 * than appending a second copy of every path.
	 */
	public void onEntry(TraversableContext tc) {
		lmJdbcDrivers.clear();
		Iterator<String> i = settings.getJDBCDrivers().iterator();
		while (i.hasNext()) {
			String driverPath = (String) i.next();
			lmJdbcDrivers.addElement(driverPath);
		}
		driversScrollPane.updateUI();
	}

	/**
	 * Rebuilds the settings list in the model's current display order, then copies that same list
	 * into the preference storage, so any reordering done with the up and down buttons is saved.
	 */
	public void onExit(TraversableContext tc) {
		settings.clearJDBCDrivers();
		Enumeration<String> e = lmJdbcDrivers.elements();
		while (e.hasMoreElements()) {
			settings.addJDBCDriver((String) e.nextElement());
		}
		getThirdPartyJDBCDriversPreferences(tc).setJDBCDrivers(settings.getJDBCDrivers());
	}

	@SuppressWarnings("unchecked")
	private class AddJDBCDriverAction implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			URLFilter filter = new URLFilter() {
				public boolean accept(URL value) {
					File f = new File(value.getPath());
					// The suffix check ignores case, so "drv.JAR" and "drv.zip" are both accepted,
					// as is any directory.
					return (f.getName().toLowerCase().endsWith(".jar") || f.getName().toLowerCase().endsWith(".zip") || f.isDirectory());
				}

				public String toString() {
					return Messages.getString("OptionsDialog.JDBCDrivers");
				}
			};
			URLChooser fc = DialogUtil.newURLChooser();
			fc.clearChooseableURLFilters();
			fc.setSelectionScope(0);
			fc.setSelectionMode(2);
			fc.setShowJarsAsDirs(false);
			fc.setURLFilter(filter);
			// The starting location is chosen in this order: the folder used last, then a
			// non-empty default import path, then the user home directory if there is one.
			if (lastFolder != null) {
				fc.setSelectedURL(URLFactory.newDirURL(lastFolder));
			} else {
				String importPath = getApplicationView().getSettings().getDefaultImportPath();
				if (importPath != null && importPath.length() > 0) {
					fc.setSelectedURL(URLFactory.newDirURL(importPath));
				} else {
					URL url = getApplicationView().getUserHomeDirectory();
					if (url != null) {
						fc.setSelectedURL(url);
					}
				}
			}

			if (fc.showOpenDialog(Ide.getMainWindow(), Messages.getString("OptionsDialog.SelectDrivers")) == 0) {
				URL[] urls = fc.getSelectedURLs();
				for (int i = 0; i < urls.length; i++) {
					File f = new File(urls[i].getPath());
					// Updated for each chosen URL, so after the loop it holds the parent of the
					// last URL in the array.
					lastFolder = f.getParentFile();
					// Duplicates are detected by comparing absolute path strings, so picking the
					// same jar twice adds only one row.
					if ((f != null) && (!lmJdbcDrivers.contains(f.getAbsolutePath()))) {
						lmJdbcDrivers.addElement(f.getAbsolutePath());
					}
				}
			}
		}// actionPerformed
	}

	private class RemoveJDBCDriverAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			int[] selection = lsJdbcDrivers.getSelectedIndices();
			if (selection.length > 0) {
				// Removes from the highest index down, so earlier removals do not shift the
				// pending indices; for selection {1,3}, row 3 is removed first and then row 1.
				for (int i = selection.length - 1; i >= 0; i--) {
					int rowNumber = selection[i];
					lmJdbcDrivers.removeElementAt(rowNumber);
				}
			}
		}
	}

	private class UpJDBCDriverAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			int[] selection = lsJdbcDrivers.getSelectedIndices();
			if (selection.length > 0) {
				// Each moved row is taken out and reinserted one place higher, which swaps it with
				// the row above; for selection {2,4}, the rows end at 1 and 3, and row 0 never
				// moves.
				for (int i = 0; i < selection.length; i++) {
					int row = selection[i];
					if (row > 0) {
						Object value = lmJdbcDrivers.getElementAt(row);
						lmJdbcDrivers.remove(row);
						lmJdbcDrivers.add(row - 1, value);
						selection[i] = row - 1;
					}
				}
				lsJdbcDrivers.updateUI();
				// Reselects the rows at their new indices, so the next click keeps moving the same
				// entries.
				lsJdbcDrivers.setSelectedIndices(selection);
			}
		}
	}

	private class DownJDBCDriverAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			int[] selection = lsJdbcDrivers.getSelectedIndices();
			if (selection.length > 0) {
				// Works from the bottom up, the mirror of the up action; with 5 rows and selection
				// {1,3}, row 3 goes to 4 and then row 1 goes to 2, while the last row stays put.
				for (int i = selection.length - 1; i >= 0; i--) {
					int row = selection[i];
					if (row < (lmJdbcDrivers.getSize() - 1)) {
						Object value = lmJdbcDrivers.getElementAt(row);
						lmJdbcDrivers.remove(row);
						lmJdbcDrivers.add(row + 1, value);
						selection[i] = row + 1;
					}
				}
				lsJdbcDrivers.updateUI();
				lsJdbcDrivers.setSelectedIndices(selection);
			}
		}
	}

	private ThirdPartyJDBCDriversPreferences getThirdPartyJDBCDriversPreferences(TraversableContext tc) {
		return ThirdPartyJDBCDriversPreferences.getInstance(tc.getPropertyStorage());
	}
}
