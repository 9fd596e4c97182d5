/*
 * Shows a modal Swing dialog for editing an OracleIndexTemplate passed in at construction. The
 * constructor builds eleven labelled controls on a SpringLayout panel plus OK and Cancel buttons.
 * showDialog then copies the template's values into the controls through initOptions and makes the
 * lazily created JDialog visible. Only the OK action writes back, by calling setOptions before
 * closing, so Cancel or the window's close box leave the template untouched. Yes/no strings pass
 * through AbstractPropertyDialog's translate helpers in both directions, which keeps the stored
 * and displayed forms apart.
 */
package oracle.dbtools.crest.util.options.oracle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Spring;
import javax.swing.SpringLayout;

import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.AbstractPropertyDialog;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

/**
 * 
 * Default index options for Database.
 * 
 */
@SuppressWarnings("serial")
public class OracleIndexTemplateDialog extends CustomDialog {
	

	/**
	 * Created on the first call to getDialog and reused after that, with this panel as its content
	 * pane.
	 */
	private JDialog dialog;
    protected JPanel general;
    private JButton bnOK;
    private JButton bnCancel;

    //Storage
	private JComboBox cbBitmapIndex;
	private JComboBox cbPartitioned;
	private JTextField tfTableSpace;
	private JComboBox cbLogging;
	private JTextField tfSegment;
	private JIntegerField ifCompress;

	//Performance
	private JComboBox cbParallel;
	private JTextField tfDegree;
	private JComboBox cbSortedRows;
	private JComboBox cbComputeStats;
	private JComboBox cbOnline;
	
	/**
	 * One shared preferred size of 150 by 20 pixels for every input control. Together with the
	 * field column at x=120 and the 30-pixel row pitch, it fixes the panel's geometry.
	 */
	private Dimension dim = new Dimension(150,20);
	
	/**
	 * The template being edited is held by reference, so OK changes the caller's object directly
	 * rather than a copy.
	 */
	private OracleIndexTemplate oit;
	
	public OracleIndexTemplateDialog(ApplicationView applicationView, OracleIndexTemplate oit) {
		super(applicationView);
		this.oit = oit;
		general = new JPanel(new SpringLayout());
		// Sized to fit the rows. The last row sits at y=320, and its 20-pixel control ends at 340.
		// Controls at x=120 that are 150 wide end at 270. Both fit inside 280 by 350.
		general.setPreferredSize(new Dimension(280, 350));
		general.setBorder(BorderFactory.createEtchedBorder());

		// Must run before initOptions or setOptions touch the controls, because each init method
		// is what creates the field it lays out.
		initGeneralView();
		
		JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		// bnOK must exist before getDialog runs, because it is registered there as the root pane's
		// default button so that Enter triggers OK.
		bnOK = new JButton(createOKButton());
		bnOK.setMnemonic('O');
		bnCancel = new JButton(createCancelButton());
		bnCancel.setMnemonic('C');
		bottomPanel.add(bnOK);
		bottomPanel.add(bnCancel);
		bnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		add(general, BorderLayout.CENTER);
		add(bottomPanel, BorderLayout.SOUTH);
	}
	
	@Override
	protected void close() {
		// Disposes the window but keeps the dialog reference, so a later showDialog reuses the
		// same JDialog.
		getDialog().dispose();
	}

	@Override
	protected Window getDialog() {
		if (dialog == null) {
			// Built non-modal and made modal only after packing and setup. Once modal,
			// setVisible(true) in showDialog blocks the caller until the window is closed or
			// disposed.
			dialog = new JDialog(getApplicationView().getFrame(), Messages.getString("OracleIndexTemplateDialog.OracleIndexTemplate"), false);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setContentPane(this);
			dialog.getRootPane().setDefaultButton(bnOK);
			setDefaultActions(dialog);
			dialog.pack();
			dialog.setResizable(false);
			dialog.setModal(true);
			CommonUtil.centerOnScreen(dialog);
		}
		return dialog;
	}
	
	public void showDialog() {
		// The controls are refilled from the template on every show, so edits abandoned with
		// Cancel do not reappear next time.
		initOptions();
		getDialog().setVisible(true);
	}

	@Override
	protected String getHelpIndex() {
		return "";
	}
	
	private void initOptions() {
		// The boolean maps straight to the YES or NO display constant, while the string options
		// pass through translateYesNoForDisplay. On a non-editable JComboBox, a value that is not
		// among the items leaves the previous selection in place.
		cbBitmapIndex.setSelectedItem( oit.isBitmapIndex() ? AbstractPropertyDialog.YES : AbstractPropertyDialog.NO );
		cbPartitioned.setSelectedItem ( oit.getPartitioned() );
		tfTableSpace.setText          ( oit.getTableSpace() );
		cbLogging.setSelectedItem     ( AbstractPropertyDialog.translateYesNoForDisplay(oit.getLogging()) );
		tfSegment.setText             ( oit.getSegment() );
		ifCompress.setValue           ( oit.getCompress() );

		cbParallel.setSelectedItem    ( AbstractPropertyDialog.translateYesNoForDisplay(oit.getParallel()) );
		tfDegree.setText              ( oit.getDegree() );
		cbSortedRows.setSelectedItem  ( oit.getSortedRows() );
		cbComputeStats.setSelectedItem( AbstractPropertyDialog.translateYesNoForDisplay(oit.getComputeStatistics()) );
		cbOnline.setSelectedItem      ( AbstractPropertyDialog.translateYesNoForDisplay(oit.getOnline()) );
	}
	private void setOptions() {
		// String.valueOf turns a null selection into "null", which fails the comparison, so having
		// no selection is stored as false. The match ignores case.
		boolean bitmapIndex = String.valueOf(cbBitmapIndex.getSelectedItem()).equalsIgnoreCase(AbstractPropertyDialog.YES);
 		oit.setBitmapIndex     (bitmapIndex);
		oit.setPartitioned     ((String)cbPartitioned.getSelectedItem());
		oit.setTableSpace      (tfTableSpace.getText());
		// Combo values are cast to String and passed through translateYesNoForStorage, the
		// counterpart of the display translation in initOptions, so the template receives its
		// stored form.
		oit.setLogging         (AbstractPropertyDialog.translateYesNoForStorage((String)cbLogging.getSelectedItem()));
		oit.setSegment         (tfSegment.getText());
		oit.setCompress        (ifCompress.getIntValue());
		oit.setParallel        (AbstractPropertyDialog.translateYesNoForStorage((String)cbParallel.getSelectedItem()));
		oit.setDegree          (tfDegree.getText());
		oit.setSortedRows      ((String)cbSortedRows.getSelectedItem());
		oit.setComputeStatistics(AbstractPropertyDialog.translateYesNoForStorage((String)cbComputeStats.getSelectedItem()));
		oit.setOnline          (AbstractPropertyDialog.translateYesNoForStorage((String)cbOnline.getSelectedItem()));
	}

    /**
     * Each call both adds components and sets their constraints. The order of the calls decides
     * the order in which components are added, not where they appear; position comes from the y
     * value each method passes.
     */
    private void initGeneralView() {
        initBitmapIndex();
        initPartitioned();
        initTableSpace();
        initLogging();
        initSegment();
        initCompress();

        initParallel();
        initDegree();
        initSortedRows();
        initComputeStats();
        initOnline();
    }

    protected SpringLayout getGeneralLayout() {
        return (SpringLayout) general.getLayout();
    }

    /**
     * Labels are pinned to x=10 with constant springs, so the layout neither stretches nor shifts
     * them.
     */
    protected void setLabelConstraints(JLabel label, int y) {
        SpringLayout.Constraints constraints = getGeneralLayout().getConstraints(label);
        constraints.setX(Spring.constant(10));
        constraints.setY(Spring.constant(y));
    }

    protected void setObjectConstraints(Component component, int x, int y) {
        SpringLayout.Constraints constraints = getGeneralLayout().getConstraints(component);
        constraints.setX(Spring.constant(x));
        constraints.setY(Spring.constant(y));
    }

    /**
     * Places a control in the standard field column at x=120; the three-argument overload takes an
     * explicit x instead.
     */
    protected void setObjectConstraints(Component component, int y) {
        SpringLayout.Constraints constraints = getGeneralLayout().getConstraints(component);
        constraints.setX(Spring.constant(120));
        constraints.setY(Spring.constant(y));
    }

	private void initBitmapIndex() {
		JLabel label = new JLabel(Messages.getString("OracleIndexTemplateDialog.BitmapIndex")); //Boolean Combo 
		general.add(label);
		cbBitmapIndex = new JComboBox<String>(AbstractPropertyDialog.YES_NO);
		cbBitmapIndex.setPreferredSize(dim);
		general.add(cbBitmapIndex);
        // Rows are 30 pixels apart starting at y=20, giving 20, 50, 80 and so on up to 320 for the
        // eleventh row, Online.
        setLabelConstraints(label, 20);
        setObjectConstraints(cbBitmapIndex, 20);
	}

	private void initPartitioned() {
		JLabel label = new JLabel(Messages.getString("OracleIndexTemplateDialog.Partitioned"));
		general.add(label);
		// The stored value is the selected item itself, with no translation. The template's
		// partitioned value must therefore match one of these choices to show as selected.
		cbPartitioned = new JComboBox<String>(IndexProxyOracle.getPartitionedChoices());
		cbPartitioned.setPreferredSize(dim);
		general.add(cbPartitioned);
        setLabelConstraints(label, 50);
        setObjectConstraints(cbPartitioned, 50);
	}

	private void initTableSpace() {
		JLabel label = new JLabel(Messages.getString("OracleIndexTemplateDialog.TableSpace"));
		general.add(label);
		tfTableSpace = new JTextField();
		tfTableSpace.setPreferredSize(dim);
		general.add(tfTableSpace);
        setLabelConstraints(label, 80);
        setObjectConstraints(tfTableSpace, 80);
	}

	private void initLogging() {
		JLabel label = new JLabel(Messages.getString("OracleIndexTemplateDialog.Logging")); //Boolean Combo
		general.add(label);
		// This combo is built from EMPTY_YES_NO, a different item array from the YES_NO used by
		// the other yes/no combos.
		cbLogging = new JComboBox<String>(AbstractPropertyDialog.EMPTY_YES_NO);
		cbLogging.setPreferredSize(dim);
		general.add(cbLogging);
        setLabelConstraints(label, 110);
        setObjectConstraints(cbLogging, 110);
	}

	private void initSegment() {
		JLabel label = new JLabel(Messages.getString("OracleIndexTemplateDialog.Segment"));
		general.add(label);
		tfSegment = new JTextField();
		tfSegment.setPreferredSize(dim);
		general.add(tfSegment);
        setLabelConstraints(label, 140);
        setObjectConstraints(tfSegment, 140);
	}

	private void initCompress() {
		JLabel label = new JLabel(Messages.getString("OracleIndexTemplateDialog.Compress")); //Integer
		general.add(label);
		ifCompress = new JIntegerField();
		ifCompress.setPreferredSize(dim);
		general.add(ifCompress);
        setLabelConstraints(label, 170);
        setObjectConstraints(ifCompress, 170);
	}

	private void initParallel() {
		JLabel label = new JLabel(Messages.getString("OracleIndexTemplateDialog.Parallel"));
		general.add(label);
		cbParallel = new JComboBox<String>(AbstractPropertyDialog.YES_NO);
		cbParallel.setPreferredSize(dim);
		general.add(cbParallel);
        setLabelConstraints(label, 200);
        setObjectConstraints(cbParallel, 200);
	}


	private void initDegree() {
		JLabel label = new JLabel(Messages.getString("OracleIndexTemplateDialog.Degree"));
		general.add(label);
		tfDegree = new JTextField();
		tfDegree.setPreferredSize(dim);
		general.add(tfDegree);
        setLabelConstraints(label, 230);
        setObjectConstraints(tfDegree, 230);
	}

	private void initSortedRows() {
		JLabel label = new JLabel(Messages.getString("OracleIndexTemplateDialog.SortedRows"));
		general.add(label);
		cbSortedRows = new JComboBox<String>(IndexProxyOracle.getSortedRowsChoices());
		cbSortedRows.setPreferredSize(dim);
		general.add(cbSortedRows);
        setLabelConstraints(label, 260);
        setObjectConstraints(cbSortedRows, 260);
	}

	private void initComputeStats() {
		JLabel label = new JLabel(Messages.getString("OracleIndexTemplateDialog.ComputeStats"));	
		general.add(label);
		cbComputeStats = new JComboBox<String>(AbstractPropertyDialog.YES_NO);
		cbComputeStats.setPreferredSize(dim);
		general.add(cbComputeStats);
        setLabelConstraints(label, 290);
        setObjectConstraints(cbComputeStats, 290);
	}

	private void initOnline() {
		JLabel label = new JLabel(Messages.getString("OracleIndexTemplateDialog.Online"));
		general.add(label);
		cbOnline = new JComboBox<String>(AbstractPropertyDialog.YES_NO);
		cbOnline.setPreferredSize(dim);
		general.add(cbOnline);
        setLabelConstraints(label, 320);
        setObjectConstraints(cbOnline, 320);
	}

	public Action createOKButton() {
		return new AbstractAction(Messages.getString("OracleIndexTemplateDialog.OK")) {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Writes the controls back into the template before closing. Calling close alone,
				// as Cancel does, discards the edits.
				setOptions();
				close();
			}
		};
	}
	
	public Action createCancelButton() {
		return new AbstractAction(Messages.getString("OracleIndexTemplateDialog.Cancel")) {
			@Override
			public void actionPerformed(final ActionEvent e) {
				close();
			}
		};
	}
}
