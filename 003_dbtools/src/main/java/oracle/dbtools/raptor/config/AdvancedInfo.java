/*
 * Builds and runs the advanced database preferences page, a grid of labelled inputs for array
 * fetch size, null display text and color, thick driver, autocommit, two Kerberos paths and a
 * tnsnames directory chooser. The constructor creates every input before jbInit lays them out, so
 * layout and label wiring always find real components. onEntry copies each DBConfig value into its
 * input, and onExit writes the inputs back under the same keys. The tnsnames chooser loads and
 * saves its own value through the same context, so both calls must pass it on.
 */
package oracle.dbtools.raptor.config;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.controls.PositiveNumberField;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

/**
 * Advanced database preferences: array fetch size, null display text and
 * color, thick driver use, autocommit, Kerberos settings and the tnsnames
 * directory.
 */
public class AdvancedInfo extends DefaultTraversablePanel {
	private static final long serialVersionUID = 1L;
	private JTextField m_arraySize;
	private JTextField m_nullDisplay;
	private JTextField m_kerberosConfig;
	private JTextField m_kerberosCache;
	private TnsnamesDirChooser m_tnsnamesFile;
	private JCheckBox m_chkAutocommit;
	private JComboBox m_nullColor;
	private static String[] _colors = { "NONE", "BLUE", "GRAY", "LIGHT_GRAY",
			"BLACK", "RED", "PINK", "ORANGE", "YELLOW", "GREEN" };
	private JCheckBox m_chkDriverPref;

	/** Constructor that sets the help topic ID and calls the UI initializer */
	public AdvancedInfo() {
		// Accepts 1 to 500 only, so 500 passes and 0 or 600 fail; a null number, such as from a
		// blank field, is accepted here.
		this.m_arraySize = new PositiveNumberField() {
			@Override
			protected boolean validateNumber(Number number) {
				if(number==null){
					return true;
				}
				return number.intValue()>0 && number.intValue()<=500;
			}
		};
		this.m_nullDisplay = new JTextField();
		this.m_kerberosConfig = new JTextField();
		this.m_kerberosCache = new JTextField();
		this.m_tnsnamesFile = new TnsnamesDirChooser();
		this.m_chkAutocommit = new JCheckBox();
		this.m_nullColor = new JComboBox();
		this.m_chkDriverPref = new JCheckBox();
		// The inputs above must exist before jbInit, which adds them to the grid and links labels
		// to them. If jbInit throws, only the first stack frame is logged as the message and the
		// page may be left half built.
		setHelpID("f1_cdbdprefadvanced_html");
		try {
			jbInit();
		} catch (Exception e) {
			Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}
	}

	/**
	 * Sets the UI values based on the current preference values from
	 * DBConfig
	 * 
	 * @param context
	 */
	@Override
	public void onEntry(TraversableContext context) {
		DBConfig cfg = DBConfig.getInstance(context);
		m_chkAutocommit.setSelected(cfg.getBoolean("AUTOCOMMIT"));
		m_arraySize.setText(cfg.getString("ARRAYFETCHSIZE"));
		m_nullDisplay.setText(cfg.getString("NULLDISPLAY"));
		// The combo has no items until this point; a new model is set on every entry, and it must
		// come before the selection. A stored color that is not in _colors leaves the first entry,
		// NONE, selected, because a non-editable JComboBox ignores values absent from its list.
		m_nullColor.setModel(new DefaultComboBoxModel(_colors));
		m_nullColor.setSelectedItem(cfg.getString("NULLCOLOR"));
		m_chkDriverPref.setSelected(cfg.getBoolean("USE_THICK_DRIVER"));
		m_kerberosConfig.setText(cfg.getString("KERBEROS_CONFIG"));
		m_kerberosCache.setText(cfg.getString("KERBEROS_CACHE"));
		m_tnsnamesFile.onEntry(context);
	}

	/**
	 * This sets the Preference values based on the what was entered in the
	 * dialog.
	 * 
	 * @param context
	 * @throws TraversalException
	 */
	@Override
	public void onExit(TraversableContext context) throws TraversalException {
		// Set the preference with the new value
		DBConfig cfg = DBConfig.getInstance(context);

		// Text is stored as typed, with no parsing here, so a blank or out-of-range fetch size is
		// saved as it stands.
		cfg.putString("ARRAYFETCHSIZE", m_arraySize.getText());
		cfg.putString("NULLDISPLAY", m_nullDisplay.getText());
		cfg.putString("NULLCOLOR", (String) m_nullColor
				.getSelectedItem());
		cfg.putBoolean("USE_THICK_DRIVER", m_chkDriverPref
				.isSelected());
		cfg.putBoolean("AUTOCOMMIT", m_chkAutocommit.isSelected());
		cfg.putString("KERBEROS_CONFIG", m_kerberosConfig.getText());
		cfg.putString("KERBEROS_CACHE", m_kerberosCache.getText());
		// The chooser reads and writes its own preference from the same context, so it needs this
		// call to save.
		m_tnsnamesFile.onExit(context);
	}

	/** This initializes the UI, defining the different widgets */
	private void jbInit() throws Exception {
		// Rows run from 0 to 7: fetch size, null display, null color, thick driver, autocommit,
		// Kerberos panel, tnsnames chooser, then vertical glue.
		this.setLayout(new GridBagLayout());

		// //////////////////////
		// Fetch Size
		// //////////////////////
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		// Start of the array size text field
		gridBagConstraints.gridx = 0;
		// One constraints object serves every row; GridBagLayout copies it on add, so later
		// changes do not move earlier components. Each setting carries over to later rows until
		// reset, so the insets of 10 above and 5 on the left apply down to the glue row.
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = new Insets(10, 5, 0, 0);
		// stripMnemonic gives the shown text and getMnemonicKeyCode the mnemonic key from the same
		// resource string; setLabelFor makes that key move focus to the field.
		JLabel lblArraySize = new JLabel(StringUtils
				.stripMnemonic(PreferencesArb.getString("ARRAYFETCHSIZE")));
		lblArraySize.setDisplayedMnemonic(StringUtils
				.getMnemonicKeyCode(PreferencesArb.getString("ARRAYFETCHSIZE")));
		lblArraySize.setLabelFor(m_arraySize);
		this.add(lblArraySize, gridBagConstraints);

		// Column 1 takes all spare width (weightx 1.0) and fills it, while the label column at
		// weight 0 stays at its preferred width.
		gridBagConstraints.gridx++;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		this.add(m_arraySize, gridBagConstraints);

		// /////////////////////////////////
		// **** NULL DISPLAY AREA *****
		// ////////////////////////////////
		gridBagConstraints.gridx = 0;
		// Each row sets gridx back to 0 and weightx and fill back to label values, since the
		// previous row left them set for its input.
		gridBagConstraints.gridy++;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		JLabel nullDisplay = new JLabel(StringUtils
				.stripMnemonic(PreferencesArb.getString("NULLDISPLAY")));
		nullDisplay.setDisplayedMnemonic(StringUtils
				.getMnemonicKeyCode(PreferencesArb.getString("NULLDISPLAY")));
		nullDisplay.setLabelFor(m_nullDisplay);
		this.add(nullDisplay, gridBagConstraints);

		gridBagConstraints.gridx++;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		this.add(m_nullDisplay, gridBagConstraints);

		// /////////////////////////////////
		// **** NULL COLOR AREA *****
		// ////////////////////////////////
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy++;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		JLabel nullColor = new JLabel(StringUtils
				.stripMnemonic(PreferencesArb.getString("NULLCOLOR")));
		nullColor.setDisplayedMnemonic(StringUtils
				.getMnemonicKeyCode(PreferencesArb.getString("NULLCOLOR")));
		nullColor.setLabelFor(m_nullColor);
		this.add(nullColor, gridBagConstraints);

		gridBagConstraints.gridx++;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		this.add(m_nullColor, gridBagConstraints);

		// //////////////////////
		// Use Thick Driver
		// //////////////////////
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy++;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		JLabel useThickDriverLbl = new JLabel(StringUtils
				.stripMnemonic(PreferencesArb
						.getString("USE_THICK_DRIVER")));
		useThickDriverLbl.setDisplayedMnemonic(StringUtils
				.getMnemonicKeyCode(PreferencesArb
						.getString("USE_THICK_DRIVER")));
		// The checkbox rows give the mnemonic to the checkbox itself rather than calling
		// setLabelFor, so the key acts on the box.
		m_chkDriverPref.setMnemonic(StringUtils
				.getMnemonicKeyCode(PreferencesArb
						.getString("USE_THICK_DRIVER")));
		this.add(useThickDriverLbl, gridBagConstraints);
		// Start of the m_chkDriverPref check box control
		gridBagConstraints.gridx++;
		// fill stays NONE from the label, so the checkbox keeps its natural size at the west
		// anchor.
		gridBagConstraints.weightx = 1.0;
		this.add(m_chkDriverPref, gridBagConstraints);

		// /////////////////////////////////
		// **** AUTOCOMMIT AREA *****
		// ////////////////////////////////
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy++;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		JLabel chkAutocommitLabel = new JLabel(StringUtils
				.stripMnemonic(PreferencesArb.getString("AUTOCOMMIT")));
		chkAutocommitLabel.setDisplayedMnemonic(StringUtils
				.getMnemonicKeyCode(PreferencesArb.getString("AUTOCOMMIT")));
		m_chkAutocommit.setMnemonic(StringUtils
				.getMnemonicKeyCode(PreferencesArb.getString("AUTOCOMMIT")));
		this.add(chkAutocommitLabel, gridBagConstraints);

		gridBagConstraints.gridx++;
		gridBagConstraints.weightx = 1.0;
		this.add(m_chkAutocommit, gridBagConstraints);

		// /////////////////////////////////
		// **** KERBEROS ****
		// ////////////////////////////////
		JPanel kerberosPanel = new JPanel();
		// The Kerberos panel has its own grid and constraints, two rows of label and field;
		// weightx 0.5 on every cell splits its spare width between the columns.
		kerberosPanel.setLayout(new GridBagLayout());
		kerberosPanel.setBorder(new TitledBorder(null, PreferencesArb
				.getString("KERBEROS_THIN_CONFIG"), TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, null, null));
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.gridwidth = 1;
		gridBagConstraints2.gridheight = 1;
		gridBagConstraints2.weightx = .5;
		gridBagConstraints2.weighty = 0.0;
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.fill = GridBagConstraints.NONE;
		gridBagConstraints2.insets = new Insets(10, 5, 0, 0);
		JLabel krbConfLbl = new JLabel(StringUtils.stripMnemonic(PreferencesArb
				.getString("KERBEROS_CONFIG")));
		krbConfLbl.setDisplayedMnemonic(StringUtils
				.getMnemonicKeyCode(PreferencesArb
						.getString("KERBEROS_CONFIG")));
		krbConfLbl.setLabelFor(m_kerberosConfig);
		kerberosPanel.add(krbConfLbl, gridBagConstraints2);

		gridBagConstraints2.gridx++;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		kerberosPanel.add(m_kerberosConfig, gridBagConstraints2);

		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy++;
		gridBagConstraints2.fill = GridBagConstraints.NONE;
		JLabel krbCacheLbl = new JLabel(StringUtils.stripMnemonic(PreferencesArb
				.getString("KERBEROS_CACHE")));
		krbCacheLbl.setDisplayedMnemonic(StringUtils
				.getMnemonicKeyCode(PreferencesArb
						.getString("KERBEROS_CACHE")));
		krbCacheLbl.setLabelFor(m_kerberosCache);

		kerberosPanel.add(krbCacheLbl, gridBagConstraints2);
		gridBagConstraints2.gridx++;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		kerberosPanel.add(m_kerberosCache, gridBagConstraints2);

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy++;
        // Spanning both columns lets the Kerberos panel stretch across the full page width.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridwidth = 2;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		this.add(kerberosPanel, gridBagConstraints);

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy++;
		gridBagConstraints.weightx = 1.0;
        // gridwidth 2 and the old insets carry over from the Kerberos row, so the chooser spans
        // both columns too.
        gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		this.add(m_tnsnamesFile, gridBagConstraints);

		// Vertical glue to fill up any extra space.
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy++;
		gridBagConstraints.weightx = 1.0;
		// weighty 1.0 is set only here, so this glue takes all extra height and keeps the rows
		// above packed at the top; anchor and insets are reset so it adds no margin.
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(0, 0, 0, 0);
		this.add(Box.createVerticalGlue(), gridBagConstraints);
	}
}
