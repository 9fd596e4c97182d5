/*
 * Runs a two-step Swing wizard that imports models from a file into the current design. The file
 * constructor first loads the file into a temporary design through a lazily created controller. It
 * then puts a model-selection page and a summary page on a CardLayout inside pnMain. The taskNbr
 * counter decides which page, buttons, step labels and description are shown. Moving to step 2
 * loads the chosen models through the controller and shows an HTML count of the selected objects
 * by type. Finish passes lsModels and lsSubViews to the controller and inserts the design, while
 * Cancel and close throw the temporary design away.
 */
package oracle.dbtools.crest.swingui.wizards.cwddesigner;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import oracle.dbtools.crest.imports.cwddesigner.CWDDesignObj;
import oracle.dbtools.crest.imports.cwddesigner.CWDExtractionController;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.wizards.CustomWizard;
import oracle.dbtools.crest.swingui.wizards.Messages;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;

public class CWDExtractionWizard extends CustomWizard {

	/**
	 * Pending steps use grey italic, and the current and finished steps use this bold font with a
	 * different colour.
	 */
	private static final Font fontGrey = new Font("Dialog", Font.ITALIC, 12);
	private static final Font fontBlue = new Font("Dialog", Font.BOLD, 12);

	private static final String DESCRIPTION_1 = Messages.getString("CWDExtractionWizard.SelectLogicalRelationalModelsToImport");
	private static final String DESCRIPTION_4 = Messages.getString("CWDExtractionWizard.ViewSummaryGenerateDesign");
	
	/**
	 * These are the card names inside pnMain; step 2 of the wizard shows the FOURTH_PAGE card.
	 */
	private static final String FIRST_PAGE = "FIRST_PAGE";
	private static final String FOURTH_PAGE = "FOURTH_PAGE";

	private static final Logger LOGGER = new Logger(CWDExtractionWizard.class);
	
	/**
	 * Holds the current step, 1 or 2. doNext and doBack change it before calling performTask and
	 * undo the change when the step fails.
	 */
	private int taskNbr = 1;

	private JPanel pnMain;
	protected JPanel firstPanel;
	private CardLayout cardLayout = new CardLayout();

	private JTextArea taDescription;

	private JLabel lbTask1;

	private String designName;

	/**
	 * Holds the rows of the model table, taken from the controller. The selected flag on each
	 * CWDDesignObj is the only record of what the user picked.
	 */
	private List lsModels = new ArrayList();

	private JTable tbModels;
	
	private CWDExtractionController controller;
	
	/**
	 * Holds the relational designs of the current design, which become the choices in the
	 * import-to combo of the model table.
	 */
	private Object[] relationals;
	private List lsTables = new ArrayList();

	protected JTabbedPane tpane;

	private JTable tbTables;

	private JTable tbViews;
	private List lsViews = new ArrayList();

	private JTable tbTypes;
	private List lsTypes = new ArrayList();

	private JLabel taSummary;

	/**
	 * Declared as Object, but loadTempDesign casts it to File, so the file constructor is the path
	 * that supplies a usable value.
	 */
	private Object importFile;

	private JTable tbEntities;
	
	private List lsEntities = new ArrayList();

	/**
	 * Read from the controller when the wizard is built and used to seed the options dialog.
	 */
	private String prefix = "";

	private JPanel fourthPanel;

	private JLabel lbTask4;

	/**
	 * Holds the objects listed on the second tab. clearAll empties it before each load,
	 * getSelectedObjects adds it to the summary, and doFinish hands it to the controller.
	 */
	private List lsSubViews = new ArrayList();

	private JTable tbSubViews;

	/**
	 * Only stores the design name; no pages are built and handleButtons is not run on this path.
	 */
	public CWDExtractionWizard(ApplicationView avw, String designName) {
		super(avw);
		this.designName = designName;
	}

	/**
	 * The order of steps matters here. relationals must be set before initFirstTab creates the
	 * combo editor, and the temporary design is loaded before initFirstTab reads the controller's
	 * object list.
	 */
	public CWDExtractionWizard(ApplicationView avw, File file) {
		super(avw);
		this.importFile = file;

        this.relationals = avw.getCurrentDesign().getRelationalDesigns().toArray();
		this.prefix = this.getController().getCustomPrefix();
        this.loadTempDesign();
		
        // pnMain is created in initMainPanel, so it must already exist when this line runs or a
        // NullPointerException follows.
        this.pnMain.setLayout(cardLayout);

		this.firstPanel = initFirstTab();
		pnMain.add(this.firstPanel, FIRST_PAGE);

		this.fourthPanel = initFourthTab();
		pnMain.add(this.fourthPanel, FOURTH_PAGE);

		
        // With taskNbr still 1, this shows the step-1 labels and text, disables Back and Finish,
        // and enables Next only if a model is already selected.
        this.handleButtons();
	}

	/**
	 * If loading throws any exception, the user sees an error and doClose disposes the wizard and
	 * removes the temporary design. Control then returns to the constructor, which goes on
	 * building the pages.
	 */
	private void loadTempDesign() {
		try {
			this.getController().loadTempDesign((File) this.getImportFile());
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(Ide.getMainWindow(),
					Messages.getString("CWDExtractionWizard.UnableToGenerateDesign"), Messages.getString("CWDExtractionWizard.ErrorGenerateDesign"),
					JOptionPane.ERROR_MESSAGE);
			this.doClose();
		}
	}

	private ApplicationView getApplicationView() {
		return this.view;
	}

	/**
	 * Builds the frame: a banner and the description area on top, the step labels on the left and
	 * pnMain in the centre. handleLabels and handleDescription later recolour and refill these
	 * parts.
	 */
	protected JPanel initMainPanel() {
		JPanel pn = new JPanel(new BorderLayout());

		JPanel pnTop = new JPanel(new BorderLayout());
		pnTop.setBackground(Color.WHITE);

		ImageIcon iconBanner = (ImageIcon) GUIConfiguration.getInstance().getIcon("DBM_WIZARD_BANNER");
		pnTop.add(new JLabel(iconBanner), BorderLayout.WEST);

		this.taDescription = new JTextArea();
		this.taDescription.setEditable(false);
		this.taDescription.setFont(fontBlue);
		this.taDescription.setBackground(Color.WHITE);

		JPanel pnTaDescription = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 25));
		pnTaDescription.setBackground(Color.WHITE);

		pnTaDescription.add(this.taDescription);
		pnTop.add(pnTaDescription, BorderLayout.CENTER);

		pn.add(pnTop, BorderLayout.NORTH);

		// A single-column grid gives each label an equal row, so the blank labels below keep the
		// two step labels at the top instead of stretching them.
		JPanel pnTasks = new JPanel(new GridLayout(0, 1));
		pnTasks.setBackground(Color.WHITE);
		pnTasks.setBorder(BorderFactory.createLineBorder(Color.GRAY));

		this.lbTask1 = new JLabel(Messages.getString("CWDExtractionWizard.SelectModelsToImport"));

		this.lbTask4 = new JLabel(Messages.getString("CWDExtractionWizard.GenerateDesign"));

		pnTasks.add(this.lbTask1);
		pnTasks.add(this.lbTask4);
		// empty labels pad the task list grid
		pnTasks.add(new JLabel());
		pnTasks.add(new JLabel());
		pnTasks.add(new JLabel());
		pnTasks.add(new JLabel());
		pnTasks.add(new JLabel());
		pnTasks.add(new JLabel());
		pnTasks.add(new JLabel());

		// The preferred sizes of 200 by 350 and 530 by 350 put the task list and the page area at
		// the same height.
		pnTasks.setPreferredSize(new Dimension(200, 350));

		pn.add(pnTasks, BorderLayout.WEST);

		this.pnMain = new JPanel();
		this.pnMain.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		this.pnMain.setPreferredSize(new Dimension(530, 350));

		pn.add(this.pnMain, BorderLayout.CENTER);

		return pn;
	}

	/**
	 * The model table has three columns: selected, model and import-to. Column 2 edits through a
	 * combo of the relational designs plus a new-relational entry.
	 */
	public JPanel initFirstTab() {
		JPanel pn = new JPanel(new BorderLayout());

		this.lsModels = this.initDPObject();

		this.tbModels = new JTable(new DesignPartModel(this.lsModels));
		this.tbModels.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.tbModels.getColumnModel().getColumn(0).setPreferredWidth(10);
		this.tbModels.getColumnModel().getColumn(1).setPreferredWidth(100);

		TableColumn column = tbModels.getColumnModel().getColumn(2);
		
		column.setPreferredWidth(100);
		column.setCellEditor(new DesignPartComboBoxEditor(this.relationals));

		pn.add(new JScrollPane(this.tbModels), BorderLayout.CENTER);

		JPanel pnButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));

		JButton btSelect = new JButton(Messages.getString("CWDExtractionWizard.SelectAll"));
		btSelect.setMnemonic('S');

		// Selecting every row has to be followed by a repaint and a fresh check of Next, because
		// the table model only updates Next when a checkbox is edited.
		btSelect.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				for (Iterator i = lsModels.iterator(); i.hasNext();) {
					CWDDesignObj cwdo = (CWDDesignObj) i.next();
					cwdo.setSelected(true);
				}
				tbModels.updateUI();

				bnNext.setEnabled(hasModelSelected());
			}
		});

		JButton btDeselect = new JButton(Messages.getString("CWDExtractionWizard.DeselectAll"));
		btDeselect.setMnemonic('D');

		btDeselect.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				for (Iterator i = lsModels.iterator(); i.hasNext();) {
					CWDDesignObj cwdo = (CWDDesignObj) i.next();
					cwdo.setSelected(false);
				}
				tbModels.updateUI();

				bnNext.setEnabled(hasModelSelected());
			}
		});

		btSelect.setPreferredSize(MessageDialogs.BUTTON_SIZE_EX);
		btDeselect.setPreferredSize(MessageDialogs.BUTTON_SIZE_EX);

		pnButtons.add(btSelect);
		pnButtons.add(btDeselect);

		pn.add(pnButtons, BorderLayout.SOUTH);

		// Any click on the table re-checks Next, so the button follows selections made with the
		// checkbox.
		this.tbModels.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				bnNext.setEnabled(hasModelSelected());
			}
		});

		this.tbModels.updateUI();

		return pn;
	}

	/**
	 * Stops at the first selected row and returns false for an empty list, so Next stays disabled
	 * until at least one model is ticked.
	 */
	private boolean hasModelSelected() {
		for (Iterator i = this.lsModels.iterator(); i.hasNext();) {
			CWDDesignObj dpo = (CWDDesignObj) i.next();
			if (dpo.isSelected())
				return true;
		}
		return false;
	}

	private List initDPObject() {
		return this.getController().getDPObject();
	}

	/**
	 * Builds a table over lsSubViews with its own select-all and deselect-all buttons. These
	 * buttons repaint only this table and leave Next alone.
	 */
	public JPanel initSecondTab() {
		JPanel pn = new JPanel(new BorderLayout());

		this.tbSubViews = new JTable(new ObjectModel(this.lsSubViews));
		this.tbSubViews.setRowHeight(18);
		this.tbSubViews.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.tbSubViews.getColumnModel().getColumn(0).setPreferredWidth(10);
		this.tbSubViews.getColumnModel().getColumn(1).setPreferredWidth(100);
		this.tbSubViews.getColumnModel().getColumn(2).setPreferredWidth(100);

		pn.add(new JScrollPane(this.tbSubViews), BorderLayout.CENTER);

		JPanel pnButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));

		JButton btSelect = new JButton(Messages.getString("CWDExtractionWizard.SelectAll"));
		btSelect.setMnemonic('S');

		btSelect.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				for (Iterator i = lsSubViews.iterator(); i.hasNext();) {
					CWDDesignObj cwdo = (CWDDesignObj) i.next();
					cwdo.setSelected(true);
				}
				tbSubViews.updateUI();
			}
		});

		JButton btDeselect = new JButton(Messages.getString("CWDExtractionWizard.DeselectAll"));
		btDeselect.setMnemonic('D');

		btDeselect.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				for (Iterator i = lsSubViews.iterator(); i.hasNext();) {
					CWDDesignObj cwdo = (CWDDesignObj) i.next();
					cwdo.setSelected(false);
				}
				tbSubViews.updateUI();
			}
		});

		Dimension buttonSize = new Dimension(120, 25);

		btSelect.setPreferredSize(buttonSize);
		btDeselect.setPreferredSize(buttonSize);

		pnButtons.add(btSelect);
		pnButtons.add(btDeselect);

		pn.add(pnButtons, BorderLayout.SOUTH);

		this.tbSubViews.updateUI();

		return pn;
	}

	/**
	 * Puts the shared tabbed pane above a row of three buttons. Select-all and deselect-all act on
	 * whichever list getCurrentList picks for the open tab.
	 */
	public JPanel initThirdTab() {
		JPanel pn = new JPanel(new BorderLayout());

		pn.add(getTabbedPane(), BorderLayout.CENTER);
		this.addTabs();

		JPanel pnButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));

		JButton btSelect = new JButton(Messages.getString("CWDExtractionWizard.SelectAll"));
		btSelect.setMnemonic('S');

		btSelect.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				for (Iterator i = getCurrentList().iterator(); i.hasNext();) {
					CWDDesignObj cwdo = (CWDDesignObj) i.next();
					cwdo.setSelected(true);
				}
				updateTables();
			}
		});

		JButton btDeselect = new JButton(Messages.getString("CWDExtractionWizard.DeselectAll"));
		btDeselect.setMnemonic('D');

		btDeselect.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				for (Iterator i = getCurrentList().iterator(); i.hasNext();) {
					CWDDesignObj cwdo = (CWDDesignObj) i.next();
					cwdo.setSelected(false);
				}
				updateTables();
			}
		});

		JButton btOptions = new JButton(Messages.getString("CWDExtractionWizard.Options"));
		btOptions.setMnemonic('O');

		btOptions.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The dialog opens with the prefix read at construction. Only a result of 1 sends
				// the new prefix to the controller, and the prefix field is left as it was.
				CWDOptionDialog dialog = new CWDOptionDialog(getApplicationView());
				dialog.initProperties(prefix);
				if (dialog.showDialog() == 1)
					getController().setCustomPrefix(dialog.getCustomPrefix());
			}
		});

		Dimension buttonSize = new Dimension(120, 25);

		btSelect.setPreferredSize(buttonSize);
		btDeselect.setPreferredSize(buttonSize);
		btOptions.setPreferredSize(buttonSize);

		pnButtons.add(btSelect);
		pnButtons.add(btDeselect);
		pnButtons.add(btOptions);

		pn.add(pnButtons, BorderLayout.SOUTH);


		return pn;
	}

	/**
	 * Builds the summary page. The label is placed top-aligned in the centre, and empty panels on
	 * all four sides act as margins around the HTML text set by getSummary.
	 */
	protected JPanel initFourthTab() {
		JPanel pn = new JPanel(new BorderLayout());

		this.taSummary = new JLabel();
		this.taSummary.setFont(this.taSummary.getFont().deriveFont(Font.PLAIN));
		this.taSummary.setVerticalAlignment(SwingConstants.TOP);
		pn.add(this.taSummary, BorderLayout.CENTER);

		JPanel pnEast = new JPanel();
		pn.add(pnEast, BorderLayout.EAST);

		JPanel pnWest = new JPanel();
		pn.add(pnWest, BorderLayout.WEST);

		JPanel pnNorth = new JPanel();
		pn.add(pnNorth, BorderLayout.NORTH);

		JPanel pnSouth = new JPanel();
		pn.add(pnSouth, BorderLayout.SOUTH);

		return pn;
	}

	/**
	 * Maps the selected tab index to its list. The order must match the order in addTabs: tables,
	 * entities, views, then data types. An index of -1, when no tab is selected, falls through to
	 * tables.
	 */
	protected List getCurrentList() {
		switch (this.getTabbedPane().getSelectedIndex()) {
		case 0: // Tables
			return this.lsTables;
		case 1: // Entities			
			return this.lsEntities;
		case 2: // Views
			return this.lsViews;
		case 3: // Data Types
			return this.lsTypes;
		default: // Tables
			return this.lsTables;
		}
	}

	/**
	 * Changing the order of these calls changes the tab indexes, so getCurrentList has to change
	 * with it.
	 */
	protected void addTabs() {
		this.tbTables = addTab(tbTables, Messages.getString("CWDExtractionWizard.Tables"), new ObjectModel(this.lsTables));
		this.tbEntities = addTab(tbEntities, Messages.getString("CWDExtractionWizard.Entities"), new ObjectModel(this.lsEntities));
		this.tbViews = addTab(tbViews, Messages.getString("CWDExtractionWizard.Views"), new ObjectModel(this.lsViews));
		this.tbTypes = addTab(tbTypes, Messages.getString("CWDExtractionWizard.DataTypes"), new DataTypeModel(this.lsTypes));
	}

	/**
	 * Always builds a new table around the given model and adds it in a scroll pane as a new tab.
	 * The caller keeps the returned table; the tableRef argument is not read.
	 */
	protected JTable addTab(JTable tableRef, String title, AbstractTableModel atbm) {
		JTable table = new JTable(atbm);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getColumnModel().getColumn(0).setPreferredWidth(10);
		table.getColumnModel().getColumn(1).setPreferredWidth(130);
		table.getColumnModel().getColumn(2).setPreferredWidth(130);

		JScrollPane sp = new JScrollPane(table);

		this.getTabbedPane().addTab(title, sp);
		return table;
	}

	/**
	 * Created on first use, so initThirdTab, addTab and getCurrentList all share one pane with its
	 * tabs at the bottom.
	 */
	protected JTabbedPane getTabbedPane() {
		if (this.tpane == null)
			this.tpane = new JTabbedPane(JTabbedPane.BOTTOM);
		return this.tpane;
	}

	/**
	 * Sets labels and description first, then the buttons. Step 1 enables Next only when a model
	 * is selected, and step 2 enables Back and Finish. Any other step value leaves the buttons as
	 * they are.
	 */
	private void handleButtons() {
		this.handleLabels();
		this.handleDescription();

		switch (this.taskNbr) {
		case 1:
			this.bnBack.setEnabled(false);
			this.bnNext.setEnabled(this.hasModelSelected());
			this.bnFinish.setEnabled(false);
			this.bnCancel.setEnabled(true);
			break;
		case 2:
			this.bnBack.setEnabled(true);
			this.bnNext.setEnabled(false);
			this.bnFinish.setEnabled(true);
			this.bnCancel.setEnabled(true);
			break;
		default:
			break;
		}
	}

	/**
	 * The current step is blue, a finished step is black and a pending step is grey. Any
	 * unexpected step value is drawn like step 1.
	 */
	private void handleLabels() {
		switch (this.taskNbr) {
		case 1:
			this.setBlueLabel(this.lbTask1);
			this.setGreyLabel(this.lbTask4);
			break;
		case 2:
			this.setBlackLabel(this.lbTask1);
			this.setBlueLabel(this.lbTask4);
			break;
		default:
			this.setBlueLabel(this.lbTask1);
			this.setGreyLabel(this.lbTask4);
			break;
		}
	}

	private void setGreyLabel(JLabel lb) {
		lb.setForeground(Color.LIGHT_GRAY);
		lb.setFont(fontGrey);
	}

	private void setBlueLabel(JLabel lb) {
		lb.setForeground(Color.BLUE);
		lb.setFont(fontBlue);
	}

	private void setBlackLabel(JLabel lb) {
		lb.setForeground(Color.BLACK);
		lb.setFont(fontBlue);
	}

	/**
	 * Any step other than 2 shows the step-1 text.
	 */
	private void handleDescription() {
		switch (this.taskNbr) {
		case 1:
			this.taDescription.setText(DESCRIPTION_1);
			break;
		case 2:
			this.taDescription.setText(DESCRIPTION_4);
			break;
		default:
			this.taDescription.setText(DESCRIPTION_1);
			break;
		}
	}

	protected String getCaption() {
		return Messages.getString("CWDExtractionWizard.DataModelingDesignImportWizard");
	}

	/**
	 * Lowers the step first and runs performTask(false). Going back from 2 to 1 reaches the
	 * default branch, which returns true, so FIRST_PAGE is shown. If the task returns false or
	 * throws, the counter is raised again so the wizard stays where it was.
	 */
	protected void doBack() {
		taskNbr--;
		try {
			if (performTask(false)) {
				this.handleButtons();

				switch (taskNbr) {
				case 1:
					cardLayout.show(pnMain, FIRST_PAGE);
					break;
				case 2:
					cardLayout.show(pnMain, FOURTH_PAGE);
					break;
				}
			} else
				taskNbr++;
		} catch (Throwable ex) {
			taskNbr++;
			JOptionPane.showMessageDialog(this, ex.getMessage(), Messages.getString("CWDExtractionWizard.Error"), JOptionPane.ERROR_MESSAGE);
			LOGGER.error(ex);
		}

	}

	/**
	 * Only step 2 does any work here. With next false, initSubViews returns true without loading,
	 * but the summary is still rebuilt from the current selections.
	 */
	private boolean performTask(boolean next) {
		switch (taskNbr) {
		case 2: // Summary
			this.initSubViews(next);
			return this.getSummary();
		default:
			return true;
		}
	}
	
	/**
	 * Counts the selected objects by type in a TreeMap, so the summary rows come out sorted by
	 * type. For example, selected objects of types B, A, B give {A=1, B=2}.
	 */
	private Map getSummaryList() {
		Map map = new TreeMap();
		List list = this.getSelectedObjects();
		for (Iterator i = list.iterator(); i.hasNext();) {
			CWDDesignObj cwdo = (CWDDesignObj) i.next();
			if (cwdo.isSelected() == true) {					
				if (map.containsKey(cwdo.getType())) {
					int count = ((Integer) map.get(cwdo.getType())).intValue();
					count++;
					map.put(cwdo.getType(), new Integer(count));
				} else			
					map.put(cwdo.getType(), new Integer(1));
			}
		}
		return map;
	}
	
	/**
	 * Builds one HTML table row with the item in a 150-wide cell and its count in a 60-wide
	 * right-aligned cell.
	 */
	private String addTableRow(String leftItem, String rightItem) {
		StringBuffer sb = new StringBuffer();

		sb.append("<tr>");
		
		sb.append("<td width=\"150\">");
		sb.append("<p>");
		sb.append(leftItem);
		sb.append("</p>");
		sb.append("</td>");

		sb.append("<td width=\"60\" align=\"right\">");
		sb.append("<p>");
		sb.append(rightItem);
		sb.append("</p>");
		sb.append("</td>");

		sb.append("</tr>");
		return sb.toString();
	}

	/**
	 * Wraps the text in html tags so the JLabel renders it as HTML. Each key is cast to String, so
	 * getType must return a String for every selected object. Always returns true, so step 2 can
	 * only fail inside initSubViews.
	 */
	private boolean getSummary() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("<html>");
		sb.append("<body>");

		sb.append("<p>");
		sb.append("<b>");
		sb.append(Messages.getString("CWDExtractionWizard.ModelsImported"));
		sb.append("</b>");		
		sb.append("</p>");

		sb.append("<table border=\"0\" width=\"170\">");
		
		Map summaryList = this.getSummaryList();
			
		Object[] keys = summaryList.keySet().toArray();
		for (int i = 0; i < keys.length; i++)
			sb.append(this.addTableRow( (String) keys[i],
					((Integer) summaryList.get(keys[i])).toString() ) );

		sb.append("</table>");

		sb.append("</body>");
		sb.append("</html>");

		this.taSummary.setText(sb.toString());

		return true;
	}

	/**
	 * Created on first use from the view and then shared by every step, including the constructor
	 * and the Finish and Cancel actions.
	 */
	public CWDExtractionController getController() {
		if (this.controller == null)
			this.controller = new CWDExtractionController(this.view);
		return this.controller;
	}

	/**
	 * When moving forward, shows a wait cursor, empties lsSubViews and sets
	 * ApplicationView.loading while the controller loads the selected models. Returns true on
	 * success. On an exception it shows and logs the error and returns false, which makes doNext
	 * stay on step 1. The finally block clears the flag and restores the cursor on both paths,
	 * including the early return.
	 */
	private boolean initSubViews(boolean next) {
		if (next == true) {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			try {
				this.clearAll();
				try {
					ApplicationView.loading = true;

					List dplist = this.getController().loadDesign(this.getSelectedModels());
					if (dplist.size() > 0)
						this.initSpecificObjects(dplist);
					this.updateTables();
					return true;
				} catch (Exception e) {
					MessageDialogs.showErrorMessage(this, e.getMessage());
					LOGGER.error(e);
				}

				this.updateTables();
			} finally {
				ApplicationView.loading = false;
				this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		} else
			return true;
		return false;
	}
	
	/**
	 * Delegates directly to getModels.
	 */
	public boolean initModels(boolean next) {
		return this.getModels(next);			
	}
	

	/**
	 * Follows the same load sequence as initSubViews but leaves the ApplicationView.loading flag
	 * untouched. It returns true for a backward move or a successful load, and false after a
	 * reported error.
	 */
	protected boolean getModels(boolean next) {
		if (next == true) {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			try {
				this.clearAll();
				try {
					List dplist = this.getController().loadDesign(this.getSelectedModels());
					if (dplist.size() > 0)
						this.initSpecificObjects(dplist);
					this.updateTables();
					return true;
				} catch (Exception e) {
					MessageDialogs.showErrorMessage(this, e.getMessage());
					LOGGER.error(e);
				}

				this.updateTables();
			} finally {
				this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		} else
			return true;
		return false;
	}

	
	private void updateTables() {
	}

	/**
	 * Whatever dplist holds, this call only empties lsSubViews.
	 */
	private void initSpecificObjects(List dplist) {
		this.clearAll();
	}

	/**
	 * Empties only lsSubViews; the model list and the four tab lists keep their contents.
	 */
	private void clearAll() {
		this.lsSubViews.clear();
	}

	/**
	 * Raises the step first. Going from step 1 to 2 runs performTask(true), which loads the chosen
	 * models and builds the summary, and only then switches to FOURTH_PAGE. If the task returns
	 * false or throws, the counter is lowered back and an error is shown for the exception case.
	 */
	protected void doNext() {
		taskNbr++;
		try {
			if (performTask(true)) {
				this.handleButtons();
				
				switch (taskNbr) {
				case 2:					
					cardLayout.show(pnMain, FOURTH_PAGE);
					break;
				}
			} else
				taskNbr--;
		} catch (Throwable ex) {
			taskNbr--;
			JOptionPane.showMessageDialog(this, ex.getMessage(), Messages.getString("CWDExtractionWizard.ErrorGenerateDesign"), JOptionPane.ERROR_MESSAGE);
			LOGGER.error(ex);
		}
	}

	/**
	 * Returns the selected rows of the model table in table order. An empty result reaches
	 * loadDesign unchanged.
	 */
	private List getSelectedModels() {
		List list = new ArrayList();
		for (Iterator i = this.lsModels.iterator(); i.hasNext();) {
			CWDDesignObj cwdo = (CWDDesignObj) i.next();
			if (cwdo.isSelected() == true)
				list.add(cwdo);
		}
		return list;
	}

	/**
	 * Collects the selected models followed by the selected objects of lsSubViews. This combined
	 * list feeds the per-type summary.
	 */
	public List getSelectedObjects() {
		List list = new ArrayList();
		for (Iterator i = this.lsModels.iterator(); i.hasNext();) {
			CWDDesignObj cwdo = (CWDDesignObj) i.next();
			if (cwdo.isSelected() == true)
				list.add(cwdo);
		}
		for (Iterator i = this.lsSubViews.iterator(); i.hasNext();) {
			CWDDesignObj cwdo = (CWDDesignObj) i.next();
			if (cwdo.isSelected() == true)
				list.add(cwdo);
		}		

		return list;
	}

	/**
	 * Collects the unselected items from the model list and the four tab lists; lsSubViews is not
	 * included.
	 */
	public List getUnSelectedObjects() {
		List list = new ArrayList();
		for (Iterator i = this.lsModels.iterator(); i.hasNext();) {
			CWDDesignObj cwdo = (CWDDesignObj) i.next();
			if (cwdo.isSelected() == false)
				list.add(cwdo);
		}
		for (Iterator i = this.lsTables.iterator(); i.hasNext();) {
			CWDDesignObj cwdo = (CWDDesignObj) i.next();
			if (cwdo.isSelected() == false)
				list.add(cwdo);
		}
		for (Iterator i = this.lsEntities.iterator(); i.hasNext();) {
			CWDDesignObj cwdo = (CWDDesignObj) i.next();
			if (cwdo.isSelected() == false)
				list.add(cwdo);
		}
		for (Iterator i = this.lsViews.iterator(); i.hasNext();) {
			CWDDesignObj cwdo = (CWDDesignObj) i.next();
			if (cwdo.isSelected() == false)
				list.add(cwdo);
		}
		for (Iterator i = this.lsTypes.iterator(); i.hasNext();) {
			CWDDesignObj cwdo = (CWDDesignObj) i.next();
			if (cwdo.isSelected() == false)
				list.add(cwdo);
		}
		return list;
	}

	/**
	 * Joins the tables, views and data types in that order; models and entities are not part of
	 * the result.
	 */
	public List getAllObjects() {
		List list = new ArrayList();
		list.addAll(this.lsTables);
		list.addAll(this.lsViews);
		list.addAll(this.lsTypes);

		return list;
	}

	/**
	 * The controller receives both lists before the window is disposed, and insertDesign runs
	 * after disposal.
	 */
	protected void doFinish() {
		this.getController().initDesignHandler(this.lsModels, this.lsSubViews);
		this.dispose();
		this.getController().insertDesign();
	}

	/**
	 * Cancelling disposes the window, clears the extraction handler's objects and removes the
	 * temporary design, the same steps as doClose.
	 */
	protected void doCancel() {
		this.dispose();
		this.getController().getExtractionHandler().clearCWDHObjects();
		this.getController().removeTempDesign();
	}

	protected void doClose() {
		this.dispose();
		this.getController().getExtractionHandler().clearCWDHObjects();
		this.getController().removeTempDesign();
	}

	public String getDesignName() {
		return designName;
	}

	public void setDesignName(String designName) {
		this.designName = designName;
	}	

	public Object getImportFile() {
		return importFile;
	}

	public void setImportFile(Object importFile) {
		this.importFile = importFile;
	}

	// open the specific cwd wizard help file
	protected String getHelpIndex() {
		return "IMPORT_CWD4ALL_DESIGN_WIZARD";
	}

	/**
	 * Backs the data-types tab with four columns, and only the selected column can be edited.
	 * getColumnClass reads row 0, so a Boolean in column 0 gets JTable's checkbox renderer, and
	 * the list needs at least one row when the class is asked for.
	 */
	class DataTypeModel extends AbstractTableModel {
		List list;

		public DataTypeModel(List list) {
			this.list = list;
		}

		public int getColumnCount() {
			return 4;
		}

		public int getRowCount() {
			return this.list.size();
		}

		public String getColumnName(int columnIndex) {
			if (columnIndex == 0)
				return Messages.getString("CWDExtractionWizard.Selected");
			else if (columnIndex == 1)
				return Messages.getString("CWDExtractionWizard.Name");
			else if (columnIndex == 2)
				return Messages.getString("CWDExtractionWizard.Type");
			else if (columnIndex == 3)
				return Messages.getString("CWDExtractionWizard.Status");
			return "";
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (columnIndex == 0)
				return true;
			return false;
		}

		public Class getColumnClass(int columnIndex) {
			return this.getValueAt(0, columnIndex).getClass();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			CWDDesignObj dpo = (CWDDesignObj) this.list.get(rowIndex);

			switch (columnIndex) {
			case 0:
				return dpo.isSelected();
			case 1:
				return dpo.getObject();
			case 2:
				return dpo.getType();
			case 3:
				return dpo.getStatus();				
			}
			// Reached only for a column index outside 0 to 3. For example, row 2 and column 5 give
			// 10.
			return new Integer(rowIndex * columnIndex);
		}

		/**
		 * Only the checkbox column writes back to the object; edits to other columns are ignored.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (columnIndex == 0) {
				CWDDesignObj dpo = (CWDDesignObj) this.list.get(rowIndex);
				dpo.setSelected(((Boolean) aValue).booleanValue());
			}
		}
	}

	/**
	 * Backs the model-selection table. Column 0 is editable on every row, and the model and
	 * import-to columns on every row except the first.
	 */
	class DesignPartModel extends AbstractTableModel {
		List list;

		public DesignPartModel(List list) {
			this.list = list;
		}

		public int getColumnCount() {
			return 3;
		}

		public int getRowCount() {
			return this.list.size();
		}

		public String getColumnName(int columnIndex) {
			if (columnIndex == 0)
				return Messages.getString("CWDExtractionWizard.Selected");
			else if (columnIndex == 1)
				return Messages.getString("CWDExtractionWizard.Model");
			else if (columnIndex == 2)
				return Messages.getString("CWDExtractionWizard.ImportTo");
			
			return "";
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (columnIndex == 0)
				return true;
			else if (rowIndex != 0 && (columnIndex == 1 || columnIndex == 2))
				return true;
			return false;
		}

		public Class getColumnClass(int columnIndex) {
			return this.getValueAt(0, columnIndex).getClass();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			CWDDesignObj dpo = (CWDDesignObj) this.list.get(rowIndex);

			switch (columnIndex) {
			case 0:
				return dpo.isSelected();
			case 1:				
				return dpo.getModel();
			case 2:
				return dpo.getImportTo();
			}
			return new Integer(rowIndex * columnIndex);
		}

		/**
		 * A checkbox edit also re-checks Next, so the button follows the selection even without a
		 * mouse click. An import-to edit stores the chosen combo value on the object.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (columnIndex == 0) {
				CWDDesignObj dpo = (CWDDesignObj) this.list.get(rowIndex);
				dpo.setSelected(((Boolean) aValue).booleanValue());
				bnNext.setEnabled(hasModelSelected());
			}
			if (columnIndex == 2) {
				CWDDesignObj dpo = (CWDDesignObj) this.list.get(rowIndex);
				dpo.setImportTo(aValue);
			}		
		}
	}

	/**
	 * Backs the object tabs with selected, model, name and status columns. As in the model table,
	 * row 0 allows only the checkbox to be edited.
	 */
	class ObjectModel extends AbstractTableModel {
		List list;

		public ObjectModel(List list) {
			this.list = list;
		}

		public int getColumnCount() {
			return 4;
		}

		public int getRowCount() {
			return this.list.size();
		}

		public String getColumnName(int columnIndex) {
			if (columnIndex == 0)
				return Messages.getString("CWDExtractionWizard.Selected");
			else if (columnIndex == 1) 
				return Messages.getString("CWDExtractionWizard.Model");
			else if (columnIndex == 2) 
				return Messages.getString("CWDExtractionWizard.Name");
			else if (columnIndex == 3) 
				return Messages.getString("CWDExtractionWizard.Status");
			return "";
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (columnIndex == 0)
				return true;
			else if (rowIndex != 0 && (columnIndex == 1 || columnIndex == 2))
				return true;
			return false;
		}

		public Class getColumnClass(int columnIndex) {
			return this.getValueAt(0, columnIndex).getClass();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			CWDDesignObj dpo = (CWDDesignObj) this.list.get(rowIndex);

			switch (columnIndex) {
			case 0:
				return dpo.isSelected();
			case 1:			
				return dpo.getModel();
			case 2:
				return dpo.getObject();
			case 3:
				return dpo.getStatus();				
			}
			return new Integer(rowIndex * columnIndex);
		}

		/**
		 * Column 0 toggles selection. Column 2 shows the object name, but an edit to it is stored
		 * through setImportTo.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (columnIndex == 0) {
				CWDDesignObj dpo = (CWDDesignObj) this.list.get(rowIndex);
				dpo.setSelected(((Boolean) aValue).booleanValue());
			}
			if (columnIndex == 2) {
				CWDDesignObj dpo = (CWDDesignObj) this.list.get(rowIndex);
				dpo.setImportTo(aValue);
			}		
		}
	}

	/**
	 * Fills the combo with the given relational designs and then adds a new-relational entry at
	 * the end, so that entry follows all existing designs.
	 */
	public class DesignPartComboBoxEditor extends DefaultCellEditor {
		private JComboBox cbox;

		public DesignPartComboBoxEditor(Object[] obj) {
			super(new JComboBox(obj));
			this.cbox = (JComboBox) this.getComponent();
			this.cbox.addItem(Messages.getString("CWDExtractionWizard.NewRelational"));
		}
	}
}
