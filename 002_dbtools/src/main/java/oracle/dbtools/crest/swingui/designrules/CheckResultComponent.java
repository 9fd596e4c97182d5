/*
 * Shows design-rule check results in a colored list with an error and warning counter, and lets
 * the user clear, recheck or save them as a CSV file. All results live in one list that backs the
 * list model, feeds the renderer and is read by the CSV export. The list model registers itself as
 * an update listener on each result it holds, so a change in any result repaints the list. Saving
 * is a two-step path: the save button's action asks for a target file and stores it, then
 * saveResults writes every qualifying result to that file.
 */
package oracle.dbtools.crest.swingui.designrules;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.designrules.CRAdapter;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.propertyholder.functionality.UpdateListener;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.FileUtils;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;
import oracle.ide.config.EnvironOptions;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFilter;

public class CheckResultComponent extends JPanel {

	private static final long serialVersionUID = -4575436576944253090L;
	/**
	 * Created lazily by getJList, which also wires the renderer, double-click handling and the
	 * model.
	 */
	private JList jlist;
	private JTextField counterField;
	private CRListModel listModel;
	public JButton bnSaveCSV;
	public JButton bnClearAll;
	private ApplicationView appView;
	/**
	 * Target of the CSV export; set by SaveAction just before it calls saveResults, which depends
	 * on it being set.
	 */
	private File file;
	/**
	 * Backing store shared by the list model, the CSV export and the counters' callers; the
	 * model's add and remove methods keep listener registration and change events in step with it.
	 */
	private List checkResults = new ArrayList();
	private static final Logger LOGGER = new Logger(CheckResultComponent.class);
	/**
	 * Static, so the folder of the last save is reused as the starting folder by every instance.
	 */
	private static File lastFolder = null;

	public CheckResultComponent(ApplicationView appView) {
		this.appView = appView;
		init();
	}

	/**
	 * Nests the counter field above a scrolling list inside a titled panel, with the two buttons
	 * centered beneath it; both buttons start disabled and are public so other code can enable
	 * them once results exist.
	 */
	protected void init() {
		JPanel dockContents = new JPanel(new BorderLayout());
		dockContents.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout());
		JPanel resultsPanel = new JPanel(new BorderLayout());
		resultsPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("CheckResultComponent.Results")));
		JPanel internalPanel = new JPanel(new BorderLayout());
		internalPanel.add(getCounterField(), BorderLayout.NORTH);
		internalPanel.add(new JScrollPane(getJList()), BorderLayout.CENTER);
		resultsPanel.add(internalPanel, BorderLayout.CENTER);
		JPanel opp = new JPanel(new FlowLayout(FlowLayout.CENTER));
		bnClearAll = new JButton(createClearAllAction());
		bnClearAll.setEnabled(false);
		bnClearAll.setToolTipText(Messages.getString("CheckResultComponent.ClearTooltip")); //$NON-NLS-1$
		bnClearAll.setMnemonic('L');
		bnClearAll.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		opp.add(bnClearAll);
		bnSaveCSV = new JButton(Messages.getString("CheckResultComponent.SaveCSV")); //$NON-NLS-1$
		bnSaveCSV.setToolTipText(Messages.getString("CheckResultComponent.SaveCSVFile"));
		bnSaveCSV.setEnabled(false);
		bnSaveCSV.addActionListener(new SaveAction());
		bnSaveCSV.setPreferredSize(MessageDialogs.BUTTON_SIZE_180);
		bnSaveCSV.setMnemonic('S');
		opp.add(bnSaveCSV);
		resultsPanel.add(opp, BorderLayout.SOUTH);
		dockContents.add(resultsPanel);

		add(dockContents);
	}

	/**
	 * Built once on first call; double-clicking a row asks the model to select that result's
	 * object in the model.
	 */
	protected JList getJList() {
		if (jlist == null) {
			jlist = new JList(getListModel());
			jlist.setCellRenderer(new CRRenderer());
			jlist.addMouseListener(createDoubleClickMouseAdapter());
			jlist.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					if (!e.getValueIsAdjusting()) {
						int firstSelected = e.getFirstIndex();
						CheckResult cr = (CheckResult) getListModel().getElementAt(firstSelected);
					}
				}
			});
		}
		return (jlist);
	}

	protected CRListModel getListModel() {
		if (listModel == null) {
			listModel = new CRListModel();
		}
		return (listModel);
	}

	public Action createCheckAllAction() {
		Action action = new AbstractAction(Messages.getString("CheckResultComponent.RecheckAll")) {
			public void actionPerformed(ActionEvent e) {
				recheckAll();
			}
		};
		return (action);
	}

	public Action createCheckSelectedAction() {
		Action action = new AbstractAction(Messages.getString("CheckResultComponent.RecheckSelected")) {
			public void actionPerformed(ActionEvent e) {
				recheckSelected();
			}
		};
		return (action);
	}

	/**
	 * Besides emptying the list and counter, the action disables the save button, since there is
	 * then nothing to export.
	 */
	public Action createClearAllAction() {
		Action action = new AbstractAction(Messages.getString("CheckResultComponent.Clear")) {
			public void actionPerformed(ActionEvent e) {
				clearCheckResults();
				bnSaveCSV.setEnabled(false);
			}
		};
		return (action);
	}

	public Action createClearOKAction() {
		Action action = new AbstractAction(Messages.getString("CheckResultComponent.RemoveOK")) {
			public void actionPerformed(ActionEvent e) {
				clearOKCheckResults();
			}
		};
		return (action);
	}

	protected MouseListener createDoubleClickMouseAdapter() {
		MouseAdapter result = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					int clickedIndex = getJList().locationToIndex(e.getPoint());
					getListModel().selectInModel(clickedIndex);
				}
			}
		};
		return (result);
	}

	protected JTextField getCounterField() {
		if (counterField == null) {
			counterField = new JTextField();
			counterField.setEditable(false);
		}
		return counterField;
	}

	public void add(CheckResult checkResult) {
		getListModel().add(checkResult);
	}

	/**
	 * A result flagged as a warning counts only as a warning, even if it is also not OK; OK
	 * results count toward neither total. For example, one warning, two failed checks and one OK
	 * result give errors 2 and warnings 1.
	 */
	private void updateCounters(CheckResult[] checkResults) {
		int errors = 0;
		int warnings = 0;
		for (int i = 0; i < checkResults.length; i++) {
			CheckResult checkResult = checkResults[i];
			if (checkResult.isWarning()) {
				warnings++;
			} else if (!checkResult.isOk()) {
				errors++;
			}
		}
		getCounterField().setText("ERRORS:" + errors + "WARNINGS:" + warnings);
	}

	/**
	 * Goes straight to the list model with the converted array, so the counter field is not
	 * updated on this path.
	 */
	public void add(Collection checkResults) {
		getListModel().add((CheckResult[]) (checkResults.toArray(new CheckResult[0])));
	}

	/**
	 * Counters are computed from this batch alone before it is appended, so the counter shows the
	 * last batch added through this method rather than the whole list.
	 */
	public void add(CheckResult[] checkResults) {
		updateCounters(checkResults);
		getListModel().add(checkResults);
	}

	public void remove(CheckResult checkResult) {
		getListModel().remove(checkResult);
	}

	public void clearCheckResults() {
		getListModel().removeAll();
		getCounterField().setText("");
	}

	public void clearOKCheckResults() {
		getListModel().removeAllOK();
	}

	public void recheckAll() {
		getListModel().recheckAll();
	}

	public void recheckSelected() {
		getListModel().recheckSelected();
	}

	/**
	 * The writer uses the encoding from the IDE's environment options and starts with a fixed
	 * header row; any exception is logged and the writer closed, so a failed save leaves no
	 * dialog, only a log entry.
	 */
	public void saveResults() {

		Writer outputWriter = null;
		try {
			EnvironOptions options = (EnvironOptions) Ide.getSettings().getData("environment-options");
			String encoding = options.getEncoding();

			FileOutputStream out = new FileOutputStream(file.toString());
			outputWriter = new OutputStreamWriter(out, encoding);

			String headers = "Type,Object,Message,Object Type Name,Object ID";
			outputWriter.append(headers);
			outputWriter.append("\n");

			Iterator it = checkResults.iterator();
			while (it.hasNext()) {
				// Each stored result is cast to CRAdapter here, so the list must hold only that
				// type when saving.
				CRAdapter cr = (CRAdapter) it.next();

				// Rows whose affected object is not a ModelIDObject are skipped entirely.
				if (cr.getAffected() instanceof ModelIDObject) {
					DesignObject io = (DesignObject) cr.getAffected();

					// Build a colon separated line, quoting the message, then turn it into CSV
					StringBuffer sb = new StringBuffer();
					// The result's text is split at its last colon: the part before stays as is
					// and the trimmed part after is quoted as the message. For example, "Error:T1:
					// missing key" with type name Table and ID 42 becomes Error:T1:"missing
					// key":Table:42, and after the colon-to-comma replacement Error,T1,"missing
					// key",Table,42.
					sb.append(cr.toString().substring(0, cr.toString().lastIndexOf(":"))).append(":").append("\"")
							.append(cr.toString()
									.substring(cr.toString().lastIndexOf(":") + 1, cr.toString().length()).trim())
							.append("\"").append(":").append(io.getObjectTypeName()).append(":").append(io.getObjectID());
					outputWriter.append(sb.toString().replace(":", ","));
					outputWriter.append("\n");

				}
			}
			outputWriter.flush();
			outputWriter.close();

		} catch (Exception e) {
			LOGGER.error("Unable to save results: ", e);
			try {
				if (outputWriter != null) {
					outputWriter.close();
				}
			} catch (IOException io) {
				LOGGER.error("Unable to close weiter: ", e);
			}
		}

	}

	private class SaveAction implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			// Lets the chooser show only names ending in .csv, in any letter case, plus
			// directories so the user can navigate.
			URLFilter filter = new URLFilter() {
				public boolean accept(URL url) {
					File file = new File(url.getPath());
					return file.getName().toLowerCase().endsWith(".csv") || file.isDirectory();
				}

				public String toString() {
					return Messages.getString("CheckResultComponent.CSVFiles");
				}
			};
			URLChooser fc = DialogUtil.newURLChooser();
			fc.clearChooseableURLFilters();
			fc.setSelectionScope(0);
			fc.setSelectionMode(0);
			fc.setShowJarsAsDirs(false);
			fc.setURLFilter(filter);

			// Starting folder, in order of preference: the folder of the last save, the
			// application's default save path if non-empty, then the user's home directory.
			if (lastFolder != null) {
				fc.setSelectedURL(URLFactory.newDirURL(lastFolder));
			} else {
				String path = appView.getSettings().getDefaultSavePath();
				if (path != null && path.length() > 0) {
					fc.setSelectedURL(URLFactory.newDirURL(path));
				} else {
					URL defaultSavePath = appView.getUserHomeDirectory();
					if (defaultSavePath != null) {
						fc.setSelectedURL(defaultSavePath);
					}
				}
			}
			// The file is only built and written when the dialog returns 0.
			if (fc.showSaveDialog(Ide.getMainWindow(), Messages.getString("CheckResultComponent.SaveResults")) == 0) { //$NON-NLS-1$
				String inString = fc.getSelectedURL().getPath();
				// Any extension the user typed is replaced by .csv, e.g. "a.txt" becomes "a.csv";
				// only a dot in the file name itself counts as an extension.
				file = new File(FileUtils.removeFileExt(inString) + ".csv");
				if (file != null) {
					lastFolder = file.getParentFile();
					saveResults();
				}
			}
		}
	}

	/**
	 * Exposes the outer checkResults list to the JList and listens to each result so that any
	 * update fires a content change over every row.
	 */
	class CRListModel extends AbstractListModel implements UpdateListener {

		/**
		 * Out-of-range indexes yield null instead of throwing.
		 */
		public Object getElementAt(int i) {
			if ((i < 0) || (i >= (checkResults.size()))) {
				return (null);
			} else {
				return (checkResults.get(i));
			}
		}

		public int getSize() {
			return (checkResults.size());
		}

		protected void fireChangeAdded(int index) {
			fireChangeAdded(index, index);
		}

		protected void fireChangeAdded(int index0, int index1) {
			fireIntervalAdded(this, index0, index1);
		}

		protected void fireChangeRemoved(int index) {
			fireChangeRemoved(index, index);
		}

		protected void fireChangeRemoved(int index0, int index1) {
			fireIntervalRemoved(this, index0, index1);
		}

		protected void fireContentChange() {
			fireContentChange(0, getSize() - 1);
		}

		protected void fireContentChange(int index0, int index1) {
			fireContentsChanged(this, index0, index1);
		}

		/**
		 * If the same result is already in the list, indexOf finds its first occurrence, so the
		 * event reports that earlier index.
		 */
		public void add(CheckResult checkResult) {
			checkResults.add(checkResult);
			checkResult.addUpdateListener(this);
			fireChangeAdded(checkResults.indexOf(checkResult));
		}

		/**
		 * Each item fires its own add event through the single-item add, and one more interval
		 * event then covers size to size plus the count; with 3 present and 2 added, that is
		 * events for 3 and 4, then 3 to 5.
		 */
		public void add(CheckResult[] checkResult) {
			int size = checkResults.size();
			int upperIndex = size + checkResult.length;
			for (int i = 0; i < (checkResult.length); i++) {
				add(checkResult[i]);
			}
			fireChangeAdded(size, upperIndex);
		}

		/**
		 * The result must be in the list: if it is absent, indexOf returns -1 and the list removal
		 * throws IndexOutOfBoundsException.
		 */
		public void remove(CheckResult checkResult) {
			int index = checkResults.indexOf(checkResult);
			checkResults.remove(index);
			checkResult.removeUpdateListener(this);
			fireChangeRemoved(index);
		}

		/**
		 * The last index is taken before clearing, and every result drops this listener first, so
		 * cleared results stop triggering repaints; an empty list fires nothing.
		 */
		public void removeAll() {
			if (!checkResults.isEmpty()) {
				int count = checkResults.size() - 1;
				for (Iterator i = checkResults.iterator(); i.hasNext();) {
					CheckResult checkResult = (CheckResult) (i.next());
					checkResult.removeUpdateListener(this);
				}
				checkResults.clear();
				fireChangeRemoved(0, count);
			}
		}

		/**
		 * Removal goes through the iterator so the list can be changed while it is walked;
		 * afterwards one content-change event covers the rows that remain.
		 */
		public void removeAllOK() {
			for (Iterator i = checkResults.iterator(); i.hasNext();) {
				CheckResult checkResult = (CheckResult) (i.next());
				if (checkResult.isOk()) {
					i.remove();
				}
			}
			fireContentChange();
		}

		/**
		 * Indexes at or past the end are ignored; an in-range row has its result select the
		 * affected object.
		 */
		public void selectInModel(int selectedRow) {
			if (selectedRow < checkResults.size()) {
				CheckResult toRecheck = (CheckResult) (checkResults.get(selectedRow));
				if (toRecheck != null) {
					toRecheck.selectInModel();
				}
			}
		}

		public void recheck(int selectedRow) {
			if (selectedRow < checkResults.size()) {
				CheckResult toRecheck = (CheckResult) (checkResults.get(selectedRow));
				if (toRecheck != null) {
					toRecheck.reCheck();
				}
			}
		}

		public void recheck(int[] selectedRows) {
			for (int i = 0; i < selectedRows.length; i++) {
				recheck(selectedRows[i]);
			}
		}

		/**
		 * Rechecks whatever rows are currently selected in the JList, in the order
		 * getSelectedIndices returns them.
		 */
		public void recheckSelected() {
			int[] selectedRows = getJList().getSelectedIndices();
			recheck(selectedRows);
		}

		/**
		 * The size is read once before looping, so every row present at the start is rechecked.
		 */
		public void recheckAll() {
			int size = checkResults.size();
			for (int i = 0; i < size; i++) {
				recheck(i);
			}
		}

		/**
		 * Called by a result this model listens to; the whole list is marked changed because the
		 * event does not say which row.
		 */
		public void update() {
			fireContentChange();
		}
	}

	/**
	 * Colors each row by severity and shows the rule's description as its tooltip; selected rows
	 * use a darker shade of the same color.
	 */
	static class CRRenderer extends DefaultListCellRenderer {

		private final Color COLOR_ERROR = new Color(0xFF1A0F);
		private final Color COLOR_WARNING = new Color(0x0FC4FF);
		private final Color COLOR_INFO = new Color(0x42D850);
		private final Color COLOR_CUSTOM = new Color(0xFFFF66);

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			JLabel result = (JLabel) (super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus));
			if ((value != null) && (value instanceof CheckResult)) {
				CheckResult checkResult = (CheckResult) (value);
				result.setToolTipText(checkResult.getRule().getDescription());
				// The checks run in a fixed order, so a result that is both info and warning shows
				// as info, and an OK result with no other flag keeps the default background.
				if (checkResult.isInfo()) {
					result.setBackground(isSelected ? COLOR_INFO.darker() : COLOR_INFO);
				} else if (checkResult.isWarning()) {
					result.setBackground(isSelected ? COLOR_WARNING.darker() : COLOR_WARNING);
				} else if (checkResult.isCustom()) {
					result.setBackground(isSelected ? COLOR_CUSTOM.darker() : COLOR_CUSTOM);
				} else if (!checkResult.isOk()) {
					result.setBackground(isSelected ? COLOR_ERROR.darker() : COLOR_ERROR);
				}
			}
			return (result);
		}
	}

}
