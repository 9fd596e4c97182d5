/*
 * Shows DB2 space estimates for a storage design in a dialog. The Proposed QTY tab lists
 * tablespaces, indexes and aux table indexes, and the Estimated Space tab lists tables, indexes
 * and tablespaces with database and storage group subtotal rows. A Settings tab can replace each
 * object's own storage settings with dialog-wide values. calculate() rebuilds the shared propQList
 * and spaceList, which the table models, the color renderer and the double-click listeners all
 * read by row index. When the dialog-wide values are used, calculate() first swaps them into the
 * design's objects and restores the originals in a finally block. The constructor runs calculate()
 * once after every control exists, and printing copies the current table into a temporary panel.
 */
package oracle.dbtools.crest.swingui.storage.spacecalculation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.AUXTableIndexDB2;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.db2.IndexProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.printing.DesignPrintModule;
import oracle.dbtools.crest.swingui.storage.Messages;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.ide.Ide;

public class SpaceCalculationDB2 extends JDialog implements ChangeListener {

	private ApplicationView appView;
	/**
	 * Tab indices are fixed by the constructor: 0 is Proposed QTY, 1 is Estimated Space and 2 is
	 * Settings when addTabs adds nothing. stateChanged and PrintAction both depend on this order.
	 */
	private JTabbedPane tpane;
	protected JPanel propQTY;
	protected JPanel estSpace;
	private JPanel settings;

	protected JLabel lbName;

	protected JTextField tfName;

	protected JTextArea taComments;

	protected final String NONE[] = { "" };
	protected final String YES_NO[] = { Messages.getString("SpaceCalculationDB2.YES"), Messages.getString("SpaceCalculationDB2.NO") };
	protected static final int FIELD_WIDTH = 25;

	/**
	 * Supplies every object set the dialog reads. Its templates and table proxy settings are
	 * overwritten for the length of a calculation when object-level settings are off.
	 */
	protected AbstractStorageDesignDB2 storageDesign;
	
	private JTable qtyTable;
	private JTable spaceTable;

	private JButton bnPrint;

	// set level custom options
	JCheckBox chbUseObjectSet;
	JRadioButton bInsert;
	JRadioButton bLoad;
	ButtonGroup bgInsert = new ButtonGroup();
	private JIntegerField ifFreePage;
	private JIntegerField ifPCTFREE;
	private JCheckBox chbUsePCTFilling;
	private JIntegerField ifPCTFilling;

	/**
	 * Row data for the Proposed QTY table. It is cleared and refilled by loadPropQLIst, and its
	 * rows are PropQTYData.
	 */
	List propQList = new ArrayList();
	/**
	 * Original templates and table proxy values captured by backupAndSet, so that restore can put
	 * them back.
	 */
	List backupList = new ArrayList();
	/**
	 * Template holding the dialog's PCTFREE and free page values. It is assigned to every
	 * tablespace, index proxy and aux table index during an override calculation, then removed
	 * from the design's template set.
	 */
	StorageTemplateDB2 tempStorageTemplate;
	/**
	 * Row data for the Estimated Space table, holding SpaceData rows with subtotal rows mixed in.
	 */
	List spaceList = new ArrayList();

	/**
	 * Builds the tabs in a fixed order, lays out the button row and ends with an initial
	 * calculate(). That call needs the Settings controls from initSettingsView to exist.
	 */
	public SpaceCalculationDB2(ApplicationView appView, AbstractStorageDesignDB2 storageDesign) {
		super(appView.getFrame());
		this.appView = appView;
		this.storageDesign = storageDesign;
		// Marks the design as having this dialog open. The windowClosed listener clears the flag,
		// and it fires because the dialog is disposed, either by DISPOSE_ON_CLOSE or by
		// CancelAction.
		this.storageDesign.setScDialogVisible(true);
		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				SpaceCalculationDB2.this.storageDesign.setScDialogVisible(false);
			}
		});
		setTitle(getCaption());

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		tpane = new JTabbedPane();
		// The listener is attached before any tab is added, so the first addTab already calls
		// stateChanged. That is why stateChanged checks bnPrint for null.
		tpane.addChangeListener(this);
		// This must be set before initQTYView and initSpaceView, because both size their scroll
		// panes from the tab pane's preferred size.
		tpane.setPreferredSize(new Dimension(890, 500));
		
		propQTY = new JPanel(new SpringLayout());
		tpane.addTab(Messages.getString("SpaceCalculationDB2.ProposedQTY"), propQTY);
		initQTYView();

		// Empty hook. Any tab a subclass adds here lands between Proposed QTY and Estimated Space,
		// which shifts the indices used by stateChanged and PrintAction.
		addTabs();
		
		estSpace = new JPanel(new SpringLayout());
		tpane.addTab(Messages.getString("SpaceCalculationDB2.EstimatedSpace"), estSpace);

		initSpaceView();

		// Settings
		settings = new JPanel(new SpringLayout());
		tpane.addTab(Messages.getString("SpaceCalculationDB2.Settings"), settings);
		initSettingsView();

		JPanel downPanel = new JPanel(new BorderLayout());
		downPanel.add(tpane, BorderLayout.CENTER);
		JPanel btpane = new JPanel();
		JButton button = new JButton(Messages.getString("SpaceCalculationDB2.Calculate"));
		button.addActionListener(new CalculateAction());
		button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		button.setMnemonic(KeyEvent.VK_A);

		btpane.add(button);

		bnPrint = new JButton(Messages.getString("SpaceCalculationDB2.Print"));
		bnPrint.addActionListener(new PrintAction());
		bnPrint.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		bnPrint.setMnemonic(KeyEvent.VK_P);

		btpane.add(bnPrint);
		

		JButton closeButton = new JButton(Messages.getString("SpaceCalculationDB2.Close"));
		closeButton.setMnemonic(KeyEvent.VK_C);
		closeButton.addActionListener(new CancelAction());
		closeButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		button.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		bnPrint.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		closeButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);

		btpane.add(closeButton);

		downPanel.add(btpane, BorderLayout.SOUTH);

		getContentPane().add(downPanel);
		pack();
		// Centering runs after pack so the dialog's final size is known.
		oracle.dbtools.crest.util.gui.swing.CommonUtil.centerOnScreen(this);
		setResizable(false);

        // Fills both tables with the default settings, which use each object's own settings.
        calculate();
	}

	public String getCaption() {
		return Messages.getString("SpaceCalculationDB2.SpaceCalculation");
	}

	protected void addTabs() {
		
	}
	
	/**
	 * Creates the Proposed QTY table over propQList. The mouse listener is given the same list, so
	 * a double-clicked row index maps to the row the model shows.
	 */
	protected void initQTYView() {
		qtyTable = new JTable(new PropQTYTableModel());
		qtyTable.addMouseListener(new SpaceMouseListener(propQList));
		qtyTable.setToolTipText(Messages.getString("SpaceCalculationDB2.UseDoubleClickPropertyDialog"));
		qtyTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// With auto resize off, the preferred widths below stay as set and the table scrolls
		// horizontally: 210 pixels for Name and 110 for each of the other seven columns.
		qtyTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		Enumeration _enum = qtyTable.getColumnModel().getColumns();
		int i = 0;
		while (_enum.hasMoreElements()) {
			TableColumn tc = (TableColumn) _enum.nextElement();
			if (i == 0) {
				tc.setPreferredWidth(210);
			} else {
				tc.setPreferredWidth(110);
			}
			i++;
		}

		JScrollPane sp = new JScrollPane(qtyTable);
		// With the 890x500 preferred size set in the constructor, the scroll pane becomes 890 by
		// 460.
		int hight = this.getPane().getPreferredSize().height - 40;
		int width = this.getPane().getPreferredSize().width;
		sp.setPreferredSize(new Dimension(width, hight));
		sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		
		propQTY.add(sp);
	}
	
	/**
	 * Same construction as initQTYView but over spaceList. The color renderer shades subtotal
	 * rows, and the data columns are 135 pixels wide.
	 */
	protected void initSpaceView() {
		spaceTable = new JTable(new SpaceTableModel());
		spaceTable.addMouseListener(new SpaceMouseListener(spaceList));
		spaceTable.setToolTipText(Messages.getString("SpaceCalculationDB2.UseDoubleClickPropertyDialog"));
		spaceTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		spaceTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		spaceTable.setDefaultRenderer(Object.class, new SpaceColorRenderer(spaceList));

		Enumeration _enum = spaceTable.getColumnModel().getColumns();
		int i = 0;
		while (_enum.hasMoreElements()) {
			TableColumn tc = (TableColumn) _enum.nextElement();
			if (i == 0) {
				tc.setPreferredWidth(210);
			} else {
				tc.setPreferredWidth(135);
			}
			i++;
		}

		JScrollPane sp = new JScrollPane(spaceTable);
		int hight = this.getPane().getPreferredSize().height - 40;
		int width = this.getPane().getPreferredSize().width;
		sp.setPreferredSize(new Dimension(width, hight));
		sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

		estSpace.add(sp);
	}
	
	/**
	 * Builds a detached copy of the Estimated Space table for printing. It reads the same
	 * spaceList and uses the same renderer. Its size is the on-screen table's size plus the header
	 * height plus 20 pixels, and the column widths are copied pairwise from the on-screen column
	 * model.
	 */
	private JTable getSpaceTable() {
		JTable table = new JTable(new SpaceTableModel());
		table.setDefaultRenderer(Object.class, new SpaceColorRenderer(spaceList));
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setSize(new Dimension(spaceTable.getSize().width, spaceTable.getSize().height + spaceTable.getTableHeader().getSize().height + 20));
		TableColumnModel colModel = spaceTable.getColumnModel();
		TableColumnModel colModel1 = table.getColumnModel();
		Enumeration _enum = colModel.getColumns();
		Enumeration _enum1 = colModel1.getColumns();

		while (_enum.hasMoreElements()) {
			TableColumn tc = (TableColumn) _enum.nextElement();
			TableColumn tc1 = (TableColumn) _enum1.nextElement();
			tc1.setPreferredWidth(tc.getPreferredWidth());
		}
		return table;
	}

	/**
	 * Printing counterpart of getSpaceTable for the Proposed QTY table, with the same sizing and
	 * column width copy but without the color renderer.
	 */
	private JTable getQTYTable() {
		JTable table = new JTable(new PropQTYTableModel());
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setSize(new Dimension(qtyTable.getSize().width, qtyTable.getSize().height + qtyTable.getTableHeader().getSize().height + 20));
		TableColumnModel colModel = qtyTable.getColumnModel();
		TableColumnModel colModel1 = table.getColumnModel();
		Enumeration _enum = colModel.getColumns();
		Enumeration _enum1 = colModel1.getColumns();
		while (_enum.hasMoreElements()) {
			TableColumn tc = (TableColumn) _enum.nextElement();
			TableColumn tc1 = (TableColumn) _enum1.nextElement();
			tc1.setPreferredWidth(tc.getPreferredWidth());
		}
		return table;
	}
	
	/*
	 * Settings implementation
	 */

	SpringLayout getSettingsLayout() {
		// The Settings panel is created with a SpringLayout in the constructor, so this cast
		// holds.
		return (SpringLayout) settings.getLayout();
	}

	/**
	 * Creates all controls first, because setUseObjectSettings touches every one of them. It then
	 * ticks Use Object Level Settings and disables the override controls to match, so the default
	 * calculation uses each object's own values.
	 */
	void initSettingsView() {
		initUseObjectSettings();
		initInsertMethod();
		initFreePage();
		initPCTFree();
		initPCTFilling();

		chbUseObjectSet.setSelected(true);
		setUseObjectSettings(false);
	}

	void initUseObjectSettings() {
		chbUseObjectSet = new JCheckBox(Messages.getString("SpaceCalculationDB2.UseObjectLevelSettings"));
		settings.add(chbUseObjectSet);
		// Ticking or clearing the box only enables or disables controls. The new mode takes effect
		// on the next Calculate.
		chbUseObjectSet.addActionListener(new UseObSetCheckBoxListener());

		CommonUtil.setObjectConstraints(getSettingsLayout(), chbUseObjectSet, 10, 10);
	}

	void initInsertMethod() {
		// SQL Insert is selected by default. backupAndSet turns the selection into the string "SQL
		// Insert" or "Load/Reorg".
		bInsert = new JRadioButton(Messages.getString("SpaceCalculationDB2.InsertMethodSQLInsert"), true);
		bLoad = new JRadioButton(Messages.getString("SpaceCalculationDB2.InsertMethodLoad"), false);

		bgInsert.add(bInsert);
		bgInsert.add(bLoad);

		settings.add(bInsert);
		settings.add(bLoad);

		CommonUtil.setObjectConstraints(getSettingsLayout(), bInsert, 30, 40);
		CommonUtil.setObjectConstraints(getSettingsLayout(), bLoad, 30, 60);
	}

	void initFreePage() {
		JLabel label = new JLabel(Messages.getString("SpaceCalculationDB2.FreePage"));
		settings.add(label);
		ifFreePage = new JIntegerField(0, 3);
		settings.add(ifFreePage);

		CommonUtil.setLabelConstraints(getSettingsLayout(), label, 30, 90);
		CommonUtil.setObjectConstraints(getSettingsLayout(), ifFreePage, 130, 90);

		// Default free page value is 0. It is copied into the temporary template by backupAndSet.
		ifFreePage.setValue(0L);
	}

	void initPCTFree() {
		JLabel label = new JLabel(Messages.getString("SpaceCalculationDB2.PCTFREE"));
		settings.add(label);
		ifPCTFREE = new JIntegerField(0, 3);
		settings.add(ifPCTFREE);

		CommonUtil.setLabelConstraints(getSettingsLayout(), label, 30, 120);
		CommonUtil.setObjectConstraints(getSettingsLayout(), ifPCTFREE, 130, 120);

		// Default PCTFREE is 5. It is copied into the temporary template by backupAndSet.
		ifPCTFREE.setValue(5L);
	}

	/**
	 * Adds the Use PCT Filling checkbox and its value field. The field starts disabled with value
	 * 66 and is enabled only while the checkbox is ticked.
	 */
	void initPCTFilling() {
		JLabel label = new JLabel(Messages.getString("SpaceCalculationDB2.UsePCTFillingForVarTypes"));
		settings.add(label);
		chbUsePCTFilling = new JCheckBox("");
		chbUsePCTFilling.addActionListener(new CheckBoxListener());
		settings.add(chbUsePCTFilling);

		CommonUtil.setLabelConstraints(getSettingsLayout(), label, 30, 150);
		CommonUtil.setObjectConstraints(getSettingsLayout(), chbUsePCTFilling, 190, 150);

		label = new JLabel(Messages.getString("SpaceCalculationDB2.PCTFilling"));
		CommonUtil.setLabelConstraints(getSettingsLayout(), label, 120, 180);
		settings.add(label);

		ifPCTFilling = new JIntegerField(0, 3);
		settings.add(ifPCTFilling);

		CommonUtil.setObjectConstraints(getSettingsLayout(), ifPCTFilling, 195, 180);

		setPCTFillingUse(false);

		ifPCTFilling.setValue(66L);
	}

	private class CheckBoxListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Enables the PCT filling field exactly when the checkbox is ticked.
			SpaceCalculationDB2.this.setPCTFillingUse(SpaceCalculationDB2.this.chbUsePCTFilling.isSelected());
		}
	}

	private void setPCTFillingUse(boolean value) {
		ifPCTFilling.setEditable(value);
		ifPCTFilling.setEnabled(value);
	}

	private class UseObSetCheckBoxListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// The value is inverted because a ticked box means each object keeps its own settings,
			// so the override controls must be disabled.
			SpaceCalculationDB2.this.setUseObjectSettings(!SpaceCalculationDB2.this.chbUseObjectSet.isSelected());
		}
	}

	/**
	 * Enables or disables all override controls together. The PCT filling field is enabled only
	 * when enable is true and the PCT filling checkbox is ticked, so it stays disabled while that
	 * box is clear.
	 */
	private void setUseObjectSettings(boolean enable) {
		bInsert.setEnabled(enable);
		bLoad.setEnabled(enable);

		ifPCTFREE.setEditable(enable);
		ifPCTFREE.setEnabled(enable);
		ifFreePage.setEditable(enable);
		ifFreePage.setEnabled(enable);

		ifPCTFilling.setEditable(enable && chbUsePCTFilling.isSelected());
		ifPCTFilling.setEnabled(enable && chbUsePCTFilling.isSelected());
		chbUsePCTFilling.setEnabled(enable);
		
	}

	/*
	 * 
	 * ----- End of Settings implementation ----------------------
	 */

	protected SpringLayout getGeneralLayout() {
		// Layout of the Proposed QTY panel. setLabelConstraints and both setObjectConstraints
		// methods position components in this layout.
		return (SpringLayout) propQTY.getLayout();
	}

	/**
	 * Layout of the Estimated Space panel.
	 */
	protected SpringLayout getCommentsLayout() {
		return (SpringLayout) estSpace.getLayout();
	}
	


	/**
	 * Places a label at x 10 and the given y in the Proposed QTY panel layout.
	 */
	protected void setLabelConstraints(JLabel label, int pos) {
		SpringLayout.Constraints cns = getGeneralLayout().getConstraints(label);
		cns.setX(Spring.constant(10));
		cns.setY(Spring.constant(pos));
	}

	/**
	 * Places a component at x 125, to the right of labels placed by setLabelConstraints, at the
	 * given y.
	 */
	protected void setObjectConstraints(Component c, int pos) {
		SpringLayout.Constraints cns = getGeneralLayout().getConstraints(c);
		cns.setX(Spring.constant(125));
		cns.setY(Spring.constant(pos));
	}

	protected void setObjectConstraints(Component c, int posX, int posY) {
		SpringLayout.Constraints cns = getGeneralLayout().getConstraints(c);
		cns.setX(Spring.constant(posX));
		cns.setY(Spring.constant(posY));
	}

	public JTabbedPane getPane() {
		return tpane;
	}

	public ApplicationView getAppView() {
		return appView;
	}

	/**
	 * Gives the component a white background. A bold or italic font is replaced by the plain style
	 * of the same font name and size.
	 */
	public void setBG(Component c) {
		c.setBackground(Color.WHITE);
		if (!c.getFont().isPlain()) {
			c.setFont(new Font(c.getFont().getName(), Font.PLAIN, c.getFont()
					.getSize()));
		}
	}

	/**
	 * Sets the title to the caption, a dash and the given name, for example "<caption> - name".
	 */
	protected void initCaption(String name) {
		StringBuffer sb = new StringBuffer();
		sb.append(getCaption()).append(" - ").append(name);
		setTitle(sb.toString());
	}

	/**
	 * Print is enabled only on tabs 0 and 1, the two result tables. PrintAction also ignores any
	 * tab with a higher index.
	 */
	public void stateChanged(ChangeEvent e) {
		if (tpane != null && bnPrint != null) {
			bnPrint.setEnabled(tpane.getSelectedIndex() < 2);
		}
	}

	/*
	 * Calculation implementation
	 */

	void backupAndSet() {
		// Any backup left from an earlier run is discarded. Every object changed below is recorded
		// first, so restore can undo a partial run even if this method fails midway.
		backupList.clear();

		// The template comes from the design's own template set. restore removes it from that set
		// again.
		tempStorageTemplate = (StorageTemplateDB2) storageDesign.getStorageTemplateSet().createStorageTemplate(null);

		tempStorageTemplate.setPctFree(ifPCTFREE.getIntValue());
		tempStorageTemplate.setFreePage(ifFreePage.getIntValue());

		String insMethod = bInsert.isSelected() ? "SQL Insert" : "Load/Reorg";

		boolean usePctFilling = chbUsePCTFilling.isSelected();

		int pctFilling = ifPCTFilling.getIntValue();
		BackupData data;

		// Each tablespace, including null instances, gets the temporary template after its
		// original is backed up. The same is then done for index proxies and aux table indexes.
		Iterator it = storageDesign.getTableSpaceSet().iterator();
		while (it.hasNext()) {
			data = new BackupData();
			TableSpaceDB2 ts = (TableSpaceDB2) it.next();
			data.storageObject = ts;
			data.stTemplate = (StorageTemplateDB2) ts.getStorageTemplate();
			backupList.add(data);
			ts.setStorageTemplate(tempStorageTemplate);
		}

		it = storageDesign.getIndexProxySet().iterator();
		while (it.hasNext()) {
			data = new BackupData();
			IndexProxyDB2 ip = (IndexProxyDB2) it.next();
			data.storageObject = ip;
			data.stTemplate = (StorageTemplateDB2) ip.getStorageTemplate();
			backupList.add(data);
			ip.setStorageTemplate(tempStorageTemplate);
		}

		it = storageDesign.getAUXTableIndexSet().iterator();
		while (it.hasNext()) {
			data = new BackupData();

			AUXTableIndexDB2 atp = (AUXTableIndexDB2) it.next();
			data.storageObject = atp;
			data.stTemplate = (StorageTemplateDB2) atp.getStorageTemplate();
			backupList.add(data);
			atp.setStorageTemplate(tempStorageTemplate);
		}

		// Table proxies hold the insert method and PCT filling values instead of a template. All
		// three are backed up and then replaced by the dialog values.
		it = storageDesign.getTableProxySet().iterator();
		while (it.hasNext()) {
			data = new BackupData();
			TableProxyDB2 tp = (TableProxyDB2) it.next();
			data.storageObject = tp;
			data.insMode = tp.getInsertMethod();
			data.usePctFilling = tp.isUsePCTFilling();
			data.pctFilling = tp.getPctFilling();
			backupList.add(data);

			tp.setInsertMethod(insMethod);
			tp.setUsePCTFilling(usePctFilling);
			tp.setPctFilling(pctFilling);
		}
	}

	/**
	 * Puts back what backupAndSet recorded, choosing the fields to restore by the object's type,
	 * then drops the temporary template. It runs in calculate's finally block, so the design
	 * returns to its own settings whether loading succeeded or threw.
	 */
	void restore() {
		for (Iterator it = backupList.iterator(); it.hasNext();) {

			BackupData data = (BackupData) it.next();
			if (data.storageObject instanceof TableSpaceDB2) {
				TableSpaceDB2 ts = (TableSpaceDB2) data.storageObject;
				ts.setStorageTemplate(data.stTemplate);
			} else if (data.storageObject instanceof  IndexProxyDB2) {
				IndexProxyDB2 ts = (  IndexProxyDB2) data.storageObject;
				ts.setStorageTemplate(data.stTemplate);
			} else if (data.storageObject instanceof AUXTableIndexDB2) {
				AUXTableIndexDB2 ts = (AUXTableIndexDB2) data.storageObject;
				ts.setStorageTemplate(data.stTemplate);
			} else if (data.storageObject instanceof  TableProxyDB2) {
				TableProxyDB2 ts = ( TableProxyDB2) data.storageObject;

				ts.setInsertMethod(data.insMode);
				ts.setUsePCTFilling(data.usePctFilling);
				ts.setPctFilling(data.pctFilling);
			}
		}

		storageDesign.getStorageTemplateSet().remove(tempStorageTemplate);
	}

	boolean useObjectLevelSettings() {
		return chbUseObjectSet.isSelected();
	}

	/**
	 * With object-level settings on, both lists are loaded straight from the design. Otherwise the
	 * dialog values are swapped in, both lists are loaded, and restore always runs afterwards.
	 * dataChanged is called after each load so the tables repaint with the new rows.
	 */
	void calculate() {

		if (useObjectLevelSettings()) {
			loadPropQLIst();
			((PropQTYTableModel) qtyTable.getModel()).dataChanged();
			loadSpaceLIst();
			((SpaceTableModel) spaceTable.getModel()).dataChanged();
		} else {
			try {
				backupAndSet();
				loadPropQLIst();
				((PropQTYTableModel) qtyTable.getModel()).dataChanged();
				loadSpaceLIst();
				((SpaceTableModel) spaceTable.getModel()).dataChanged();
			} catch (Exception e) {
				// The exception is not rethrown. The lists keep whatever rows were loaded before
				// the failure, and restore still runs.
				System.out.println("Error: SpaceCalculationDB2.calculate"); //$NON-NLS-1$
			} finally {
				restore();
			}
		}
	}

	/**
	 * Rows are added in a fixed order: tablespaces that are not null instances, then every index
	 * proxy named "table.index", then every aux table index named "auxtable.index" with a
	 * localized type. The current PRIQTY and SECQTY columns come from the object's template and
	 * are blank when it has none. During an override run that template is the temporary one.
	 */
	void loadPropQLIst() {
		propQList.clear();

		TableSpaceDB2 ts;
		PropQTYData data;

		for (Iterator it = storageDesign.getTableSpaceSet().iterator(); it.hasNext();) {
			ts = (TableSpaceDB2) it.next();

			if (!ts.isNullInstance()) {
				data = new PropQTYData();
				data.storageObject = ts;
				data.name = ts.getName();
				data.type = "TableSpace"; //$NON-NLS-1$
				data.priQTY = Integer.toString(ts.getProposedPRIQTY());
				data.secQTY = Integer.toString(ts.getProposedSECQTY());

				data.initSpace = Integer.toString(ts
						.getInitialNumberUsedPages());

				data.maxSpace = Integer.toString(ts.getMaxNumberUsedPages());

				if (ts.getStorageTemplate() != null) {
					data.currPQTY = Integer.toString(((StorageTemplateDB2) ts
							.getStorageTemplate()).getSgPriqty());
					data.currSQTY = Integer.toString(((StorageTemplateDB2) ts
							.getStorageTemplate()).getSgSeqty());
				} else {
					data.currPQTY = ""; //$NON-NLS-1$
					data.currSQTY = ""; //$NON-NLS-1$
				}

				propQList.add(data);
			}
		}

		IndexProxyDB2 ip;

		for (Iterator it = storageDesign.getIndexProxySet().iterator(); it
				.hasNext();) {
			ip = (IndexProxyDB2) it.next();
			data = new PropQTYData();
			data.storageObject = ip;
			data.name = ip.getTableProxy().getName() + "." + ip.getName(); //$NON-NLS-1$
			data.type = "Index"; //$NON-NLS-1$
			data.priQTY = Integer.toString(ip.getProposedPRIQTY());
			data.secQTY = Integer.toString(ip.getProposedSECQTY());

			data.initSpace = Integer.toString(ip.getInitialNumberUsedPages());

			data.maxSpace = Integer.toString(ip.getMaxNumberUsedPages());

			if (ip.getStorageTemplate() != null) {
				data.currPQTY = Integer.toString(((StorageTemplateDB2) ip
						.getStorageTemplate()).getSgPriqty());
				data.currSQTY = Integer.toString(((StorageTemplateDB2) ip
						.getStorageTemplate()).getSgSeqty());
			} else {
				data.currPQTY = ""; //$NON-NLS-1$
				data.currSQTY = ""; //$NON-NLS-1$
			}

			propQList.add(data);
		}

		AUXTableIndexDB2 atp;

		for (Iterator it = storageDesign.getAUXTableIndexSet().iterator(); it
				.hasNext();) {
			atp = (AUXTableIndexDB2) it.next();

			data = new PropQTYData();
			data.storageObject = atp;
			data.name = atp.getAuxTable().getName() + "." + atp.getName(); //$NON-NLS-1$
			data.type = Messages.getString("SpaceCalculationDB2.0"); //$NON-NLS-1$
			data.priQTY = Integer.toString(atp.getProposedPRIQTY());
			data.secQTY = Integer.toString(atp.getProposedSECQTY());

			data.initSpace = Integer
					.toString(atp.getInitialNumberUsedPages());

			data.maxSpace = Integer.toString(atp.getMaxNumberUsedPages());

			if (atp.getStorageTemplate() != null) {
				data.currPQTY = Integer.toString(atp.getStorageTemplate()
						.getSgPriqty());
				data.currSQTY = Integer.toString(atp.getStorageTemplate()
						.getSgSeqty());
			} else {
				data.currPQTY = ""; //$NON-NLS-1$
				data.currSQTY = ""; //$NON-NLS-1$
			}

			propQList.add(data);
		}
	}

	/**
	 * Rebuilds spaceList in two passes. The first pass covers each database with its tables and a
	 * subtotal; the second covers each storage group with its indexes, aux table indexes and
	 * tablespaces and a subtotal. Detail rows always come before their subtotal row.
	 */
	void loadSpaceLIst() {
		spaceList.clear();

        int globalInitPages = 0;
        int globalMaxPages = 0;
        int globalInitKB = 0;
        int globalMaxKB = 0;

		Iterator it = storageDesign.getDataBaseSet().iterator();
		while (it.hasNext()) {
            int dbInitPages = 0;
			int dbMaxPages = 0;
			int dbInitKB = 0;
			int dbMaxKB = 0;

			DataBaseDB2 db = (DataBaseDB2) it.next();
			Iterator tpit = storageDesign.getTableProxySet().iterator();

			while (tpit.hasNext()) {
				TableProxyDB2 tp = (TableProxyDB2) tpit.next();
				// A table is listed under every database whose containsTable accepts it, and its
				// pages and KB are added to that database's totals.
				if (db.containsTable(tp)) {
                    SpaceData data = new SpaceData();
					data.storageObject = tp;
					data.name = tp.getName();
					data.type = "Table"; //$NON-NLS-1$
					data.initSpace = Integer.toString(tp
							.getInitialNumberUsedPages());

					data.maxSpace = Integer.toString(tp
							.getMaxNumberUsedPages());

					data.initSpaceKB = Integer.toString(tp.getInitialStorageKB());
					data.maxSpaceKB = Integer.toString(tp.getMaxStorageKB());
					spaceList.add(data);

					dbInitPages += tp.getInitialNumberUsedPages();
					dbMaxPages += tp.getMaxNumberUsedPages();
					dbInitKB += tp.getInitialStorageKB();
					dbMaxKB += tp.getMaxStorageKB();
				}

			}

			// The subtotal row is added only when the summed initial pages are positive. Tables of
			// 10 and 5 initial pages give a row with 15, but a database whose tables all report 0
			// initial pages gets no subtotal row even if its maximum pages are non-zero.
			if (dbInitPages > 0) {
				SpaceData data = new SpaceData();
				data.initSpace = Integer.toString(dbInitPages);
				data.maxSpace = Integer.toString(dbMaxPages);

				data.initSpaceKB = Integer.toString(dbInitKB);
				data.maxSpaceKB = Integer.toString(dbMaxKB);

				data.storageObject = db;
				data.name = db.getName();
				// SpaceColorRenderer shades this row only if the localized type text equals
				// "DataBase", ignoring case.
				data.type = Messages.getString("SpaceCalculationDB2.DataBase"); //$NON-NLS-1$
				spaceList.add(data);
			}
		}

		it = storageDesign.getStorageGroupSet().iterator();

		while (it.hasNext()) {
			int groupInitPages = 0;
			int groupMaxPages = 0;
			int groupInitKB = 0;
			int groupMaxKB = 0;

			StorageGroupDB2 sg = (StorageGroupDB2) it.next();

			// IndexProxy
			Iterator ipit = storageDesign.getIndexProxySet().iterator();
			while (ipit.hasNext()) {
				IndexProxyDB2 ip = (IndexProxyDB2) ipit.next();
				if (sg.containsIndex(ip)) {
					SpaceData data = new SpaceData();
					data.storageObject = ip;
					data.name = ip.getTableProxy().getName() + "." + ip.getName(); //$NON-NLS-1$
					data.type = "Index"; //$NON-NLS-1$
					data.initSpace = Integer.toString(ip
							.getInitialNumberUsedPages());

					data.maxSpace = Integer.toString(ip
							.getMaxNumberUsedPages());

					// The KB values are cast to int for display, while the unrounded values are
					// added to the group totals below.
					data.initSpaceKB = Integer.toString((int) ip
							.getInitialNumberUsedKB());

					data.maxSpaceKB = Integer.toString((int) ip
							.getMaxNumberUsedKB());

					spaceList.add(data);

					groupInitPages += ip.getInitialNumberUsedPages();
					groupMaxPages += ip.getMaxNumberUsedPages();
					groupInitKB += ip.getInitialNumberUsedKB();
					groupMaxKB += ip.getMaxNumberUsedKB();
				}
			}

			// AUXTableIndex

			Iterator atpit = storageDesign.getAUXTableIndexSet().iterator();
			while (atpit.hasNext()) {
				AUXTableIndexDB2 atp = (AUXTableIndexDB2) atpit.next();
				if (sg.containsAUXTableIndex(atp)) {
					SpaceData data = new SpaceData();
					data.storageObject = atp;
					data.name = atp.getAuxTable().getName() + "." + atp.getName(); //$NON-NLS-1$
					data.type = "AUXTableIndex"; //$NON-NLS-1$
					data.initSpace = Integer.toString(atp
							.getInitialNumberUsedPages());

					data.maxSpace = Integer.toString(atp
							.getMaxNumberUsedPages());

					data.initSpaceKB = Integer.toString((int) atp
							.getInitialNumberUsedKB());

					data.maxSpaceKB = Integer.toString((int) atp
							.getMaxNumberUsedKB());

					spaceList.add(data);

					groupInitPages += atp.getInitialNumberUsedPages();
					groupMaxPages += atp.getMaxNumberUsedPages();

					groupInitKB += atp.getInitialNumberUsedKB();
					groupMaxKB += atp.getMaxNumberUsedKB();
				}
			}

			Iterator tsit = storageDesign.getTableSpaceSet().iterator();
			while (tsit.hasNext()) {
				TableSpaceDB2 ts = (TableSpaceDB2) tsit.next();

				// Null tablespace instances are skipped here as well as in loadPropQLIst. A
				// tablespace that belongs to a database is shown as "database.tablespace".
				if (!ts.isNullInstance() && sg.containsTableSpace(ts)) {
					SpaceData data = new SpaceData();

					data.storageObject = ts;
					if (ts.getDataBase() != null)
						data.name = ts.getDataBase().getName() + "." //$NON-NLS-1$
								+ ts.getName();

					else
						data.name = ts.getName();

					 data.type = "TableSpace"; //$NON-NLS-1$
					 data.initSpace = Integer.toString(ts
					 .getInitialNumberUsedPages());
					
					 data.maxSpace = Integer.toString(ts
					 .getMaxNumberUsedPages());
					
					 data.initSpaceKB = Integer.toString(ts
					 .getInitialNumberUsedKB());
					 data.maxSpaceKB = Integer.toString(ts
					 .getMaxNumberUsedKB());
					 
					spaceList.add(data);

					 groupInitPages += ts.getInitialNumberUsedPages();
					 groupMaxPages += ts.getMaxNumberUsedPages();
					 groupInitKB += ts.getInitialNumberUsedKB();
					 groupMaxKB += ts.getMaxNumberUsedKB();
				}
			}

			// Same rule as the database subtotal: a group is summarized only when its members'
			// initial pages add up to more than zero.
			if (groupInitPages > 0) {
				SpaceData data = new SpaceData();

				data.initSpace = Integer.toString(groupInitPages);
				data.maxSpace = Integer.toString(groupMaxPages);

				data.initSpaceKB = Integer
						.toString(groupInitKB);
				data.maxSpaceKB = Integer.toString(groupMaxKB);

				data.storageObject = sg;
				data.name = sg.getName();
				// The literal "StorageGroup" matches the check in SpaceColorRenderer, so group
				// subtotal rows are shaded gray.
				data.type = "StorageGroup"; //$NON-NLS-1$
				spaceList.add(data);
			}

		}

	}

	/*
	 * 
	 * ----- End of Calculation implementation ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	 */

	class PropQTYTableModel extends AbstractTableModel {

		/**
		 * Eight columns in the order that getValueAt's switch returns them.
		 */
		final String[] COL_NAMES = { Messages.getString("SpaceCalculationDB2.Name"), 
				Messages.getString("SpaceCalculationDB2.Type"), 
				Messages.getString("SpaceCalculationDB2.ProposedPRIQTY"),
				Messages.getString("SpaceCalculationDB2.ProposedSECQTY"),
				Messages.getString("SpaceCalculationDB2.InitialPages"),
				Messages.getString("SpaceCalculationDB2.MaxPages"), 
				Messages.getString("SpaceCalculationDB2.CurrentPRIQTY"),
				Messages.getString("SpaceCalculationDB2.CurrentSECQTY") };

		/**
		 * Returned by getValueAt for any column index outside 0 to 7.
		 */
		String nullString = "Null"; //$NON-NLS-1$

		public int getColumnCount() {
			return COL_NAMES.length;
		}

		public void dataChanged() {
			fireTableDataChanged();
		}

		public int getRowCount() {
			// The row count follows propQList directly, so dataChanged must be called after the
			// list is refilled.
			return propQList.size();
		}

		public String getColumnName(int column) {
			return COL_NAMES[column];
		}

		public Object getValueAt(int row, int column) {
			PropQTYData data = (PropQTYData) propQList.get(row);

			switch (column) {

			case 0:
				return data.name;
			case 1:
				return data.type;

			case 2:
				return data.priQTY;
			case 3:
				return data.secQTY;

			case 4:
				return data.initSpace;

			case 5:
				return data.maxSpace;

			case 6:
				return data.currPQTY;

			case 7:
				return data.currSQTY;

			default:
				return nullString;

			}
		}
	}

	class SpaceTableModel extends AbstractTableModel {

		/**
		 * Six columns in the order that getValueAt's switch returns them. Subtotal rows fill the
		 * same columns as detail rows.
		 */
		final String[] COL_NAMES = { Messages.getString("SpaceCalculationDB2.Name"), 
				Messages.getString("SpaceCalculationDB2.Type"),
				Messages.getString("SpaceCalculationDB2.InitialPages"),
				Messages.getString("SpaceCalculationDB2.MaxPages"), 
				Messages.getString("SpaceCalculationDB2.InitialSpaceKB"),
				Messages.getString("SpaceCalculationDB2.MaxSpaceKB") };

		String nullString = ""; //$NON-NLS-1$

		public int getColumnCount() {
			return COL_NAMES.length;
		}

		public void dataChanged() {
			fireTableDataChanged();
		}

		public int getRowCount() {
			return spaceList.size();
		}

		public String getColumnName(int column) {
			return COL_NAMES[column];
		}

		public Object getValueAt(int row, int column) {
			SpaceData data = (SpaceData) spaceList.get(row);

			switch (column) {

			case 0:
				return data.name;
			case 1:
				return data.type;

			case 2:
				return data.initSpace;
			case 3:
				return data.maxSpace;

			case 4:
				return data.initSpaceKB;

			case 5:
				return data.maxSpaceKB;

			default:
				return nullString;

			}
		}
	}

	/**
	 * Shades database and storage group subtotal rows gray with white text, and all other rows
	 * white with black text. The row index is used directly as the index into the list, which
	 * matches because the table has no sorter.
	 */
	public class SpaceColorRenderer extends DefaultTableCellRenderer {
		List spaceList;

		public SpaceColorRenderer(List spaceList) {
			this.spaceList = spaceList;
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int col) {

			// The colors are set after super's call, so they replace the selection colors super
			// applied. Selected rows therefore render like unselected ones.
			super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, col);
			EstData data = (EstData) spaceList.get(row);

			Color foreColor, backColor;
			if (data.type != null
					&& (data.type.equalsIgnoreCase("DataBase") || data.type //$NON-NLS-1$
							.equalsIgnoreCase("StorageGroup"))) { //$NON-NLS-1$
				backColor = Color.GRAY;
				foreColor = Color.WHITE;
			} else {
				backColor = Color.WHITE;
				foreColor = Color.BLACK;
			}
			setBackground(backColor);
			setForeground(foreColor);

			return this;
		}
	}

	/**
	 * Common row fields. storageObject is the design object that a double-click opens.
	 */
	class EstData {
		StorageObject storageObject;
		String name;
		String type;
	}

	class PropQTYData extends EstData {
		String priQTY;
		String secQTY;

		String initSpace;
		String maxSpace;

		String currPQTY;
		String currSQTY;

	}

	class SpaceData extends EstData {
		String initSpace;
		String maxSpace;

		String initSpaceKB;
		String maxSpaceKB;
	}

	/**
	 * Reuses storageObject to identify the changed object. stTemplate is used for tablespaces,
	 * index proxies and aux table indexes, and the remaining three fields for table proxies.
	 */
	class BackupData extends EstData {
		StorageTemplateDB2 stTemplate;

		String insMode;
		int pctFilling;
		boolean usePctFilling;
	}

	/**
	 * Despite the field name, this listener is also given propQList for the Proposed QTY table. It
	 * must get the list that the table's model reads.
	 */
	class SpaceMouseListener implements MouseListener {
		List spaceList;

		SpaceMouseListener(List spaceList) {

			this.spaceList = spaceList;
		}

		public void mouseClicked(MouseEvent evt) {
			if (evt.getClickCount() == 2) {
				if (evt.getSource() instanceof JTable) {
					JTable t = (JTable) evt.getSource();
					// The first click of a double-click has already selected the row, so the
					// selection identifies the clicked row.
					int index = t.getSelectedRow();
					EstData data = (EstData) spaceList.get(index);
					if(data.storageObject != null)
					    data.storageObject.showPropertyDialog();
				}
			}
		}

		public void mousePressed(MouseEvent e) {
		}

		public void mouseReleased(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}
	}

	private class CancelAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Disposing fires windowClosed, which clears the design's dialog visible flag.
			SpaceCalculationDB2.this.dispose();
		}
	}

	private class CalculateAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			SpaceCalculationDB2.this.calculate();
		}
	}

	private class PrintAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {

			// The Settings tab has no table to print.
			if (tpane.getSelectedIndex() > 1) {
				return;
			}

			DesignPrintModule pm = null;

			Ide.getMainWindow().setCursor(
					Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try {

				if (pm == null) {
					pm = new DesignPrintModule();
				}
				// Printing proceeds only when connect returns a non-null array.
				String[] pdbs = pm.connect();
				if (pdbs != null) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e1) {
					}
					// create the form
					JPanel form = new JPanel();
					JTable printTable = null;

					// Tab 0 prints a copy of the Proposed QTY table. Any other tab that reaches
					// here prints a copy of the Estimated Space table.
					if (tpane.getSelectedIndex() == 0) {
						printTable = getQTYTable();
					} else {
						printTable = getSpaceTable();
					}
					printTable.setPreferredSize(printTable.getSize());

					form.setLayout(new SpringLayout());

					form.setSize(printTable.getSize());
					form.add(printTable.getTableHeader());
					form.add(printTable);

					// The form is added to the tab pane only while the print dialog is open. It is
					// removed once the modal dialog returns.
					tpane.add(form);
					Component c = form;
					// configure print module and show print dialog box
					Dimension dim = c.getSize();

					// The form size comes from the copied table's size. When either dimension is
					// zero or negative, a warning showing the width and height is displayed and
					// nothing is printed.
					if (dim.height <= 0 || dim.width <= 0) {
						Object m[] = new Object[] {
								Messages.getString("SpaceCalculationDB2.NoPrintableArea"),  //$NON-NLS-1$
								MessageFormat.format(Messages.getString("SpaceCalculationDB2.Width"), dim.width), //$NON-NLS-1$
								MessageFormat.format(Messages.getString("SpaceCalculationDB2.Height"), dim.height) }; //$NON-NLS-1$
						JOptionPane.showMessageDialog(Ide.getMainWindow(), m,
								Messages.getString("SpaceCalculationDB2.Information"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
						return;
					}

					pm.setComponentToPrint(c, dim);

					JPanel p = new JPanel(new BorderLayout());
					p.add(pm.getButtonPanel(), BorderLayout.NORTH);
					p.add(new JScrollPane(pm.getViewComponent()),
							BorderLayout.CENTER);
					JDialog pd = new JDialog(appView.getFrame(), Messages.getString("SpaceCalculationDB2.Print"), true);
					pd.setContentPane(p);
					pd.pack();
					pd.setSize(800, 600);
					oracle.dbtools.crest.util.gui.swing.CommonUtil
							.centerOnScreen(pd);
					// The dialog is modal, so this call blocks until the print dialog is closed.
					pd.setVisible(true);
					tpane.remove(form);
				} else {
					JOptionPane.showMessageDialog(Ide.getMainWindow(), pdbs,
							Messages.getString("SpaceCalculationDB2.PrintError"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
				}

			} finally {
				// The wait cursor is reset here on every exit path, including the early return
				// after the warning.
				Ide.getMainWindow().setCursor(
						Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}

		}
	}
}
