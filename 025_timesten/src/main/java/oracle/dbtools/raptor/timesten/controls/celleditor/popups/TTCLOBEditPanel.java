/*
 * Popup editor for long character values. A read-only field shows the IDE's chosen line
 * terminator, a button opens the environment settings to change it, and a text area holds the
 * value. The panel registers itself as a change listener on the environment options in the
 * constructor and unregisters in dismissPopupEditor. Incoming text has every kind of line break
 * turned into the platform separator for display. Outgoing text has the platform separator
 * replaced by the chosen terminator.
 */
package oracle.dbtools.raptor.timesten.controls.celleditor.popups;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.Messages;
import oracle.dbtools.raptor.controls.ControlsArb;
import oracle.dbtools.raptor.controls.celleditor.popups.AbstractPopupCellEditor;
import oracle.ide.Ide;
import oracle.ide.config.EnvironOptions;
import oracle.ide.config.IdeSettings;
import oracle.ide.resource.EnvironOptionsArb;
import oracle.ide.resource.ExtensionBundle;
import oracle.ide.util.ResourceUtils;

public class TTCLOBEditPanel extends AbstractPopupCellEditor implements ChangeListener {
	private static final long serialVersionUID = 1L;

	/*
	 * This variable is setup which always points to the settings instance
	 */
	IdeSettings settings = Ide.getSettings();

	/*
	 * The user chosen end-of-line list of characters. This is formated in the variable eolLabel
	 */
	String _EOLChars = null;

	/*
	 * A verbal or readable description of the end-of-line characters
	 */
	String eolLabel = null;

	/*
	 * The environment options from the IDE settings.
	 */
	EnvironOptions envopts;

	protected Object value = null;

	protected boolean canChange = false;

	final JTextField _jtfLineTerminator = new JTextField();

	protected JTextArea jtaEditValue = new JTextArea();
	
	private JButton lineTermBtn;

	/**
	 * getEOLSettings must run before the layout is built, because the layout copies eolLabel into
	 * the terminator field.
	 */
	public TTCLOBEditPanel() {
		/* 
		 * Set up end-of-line preferences.  Once set up,
		 * need to "listen" to any preference changes.
		 */
		settings = Ide.getSettings();
		envopts = (EnvironOptions)settings.getData("environment-options");
		envopts.addChangeListener(this);
		getEOLSettings();
		getTTCLOBEditPanel();
	}

	/**
	 * canChange is assigned after this() has already built the controls with false. Only
	 * setEditable pushes a new flag into the button and the text area.
	 */
	public TTCLOBEditPanel(Object value, boolean canChange) {
		this();
		this.value = value;
		this.canChange = canChange;
	}

	protected void getTTCLOBEditPanel() {
		setLayout(new GridBagLayout());
		final JLabel label = new JLabel();
		final String string = EnvironOptionsArb.getString(20);
		_jtfLineTerminator.setText(eolLabel);
		_jtfLineTerminator.setEditable(false);
		ResourceUtils.resLabel(label, _jtfLineTerminator, string);

		lineTermBtn = new JButton();
		lineTermBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				settings.showDialog(Ide.getMainWindow(), new String[] { ExtensionBundle.get("ENVIRONMENT_SETTINGS") });
			}
		});
		lineTermBtn.setEnabled(canChange);
		ResourceUtils.resButton(lineTermBtn, Messages.getString("LongCharEditPanel.0")); //$NON-NLS-1$
		
		final JLabel label1 = new JLabel();
		ResourceUtils.resLabel(label1, jtaEditValue, ControlsArb.getString("RESULTSET_EDIT_VALUE"));
		final JScrollPane pane = new JScrollPane(jtaEditValue);
		pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		jtaEditValue.setRows(10);
		jtaEditValue.setEditable(canChange);

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		this.add(label, c);
		c.gridx = c.gridx + 1;
		c.insets = new Insets(0, 5, 0, 0);
		c.weightx = 1.;
		c.anchor = GridBagConstraints.NORTHWEST;
		this.add(_jtfLineTerminator, c);
		c.gridx = c.gridx + 1;
		c.weightx = 0.;
		this.add(lineTermBtn, c);

		c.gridx = 0;
		c.gridy = c.gridy + 1;
		c.gridwidth = 3;
		c.weightx = 1.;
		c.insets = new Insets(0, 0, 0, 0);
		this.add(label1, c);

		c.gridx = 0;
		c.gridy = c.gridy + 1;
		c.weightx = 1.;
		c.weighty = 1.;
		c.fill = GridBagConstraints.BOTH;
		this.add(pane, c);
	}

	/**
	 * Get end-of-line characters from user preferences. 
	 */
	protected void getEOLSettings() {
		settings = Ide.getSettings();
		envopts = (EnvironOptions)settings.getData("environment-options");
		int lineTerminator = envopts.getLineTerminator();
		// Maps the IDE setting to characters: 1 gives "\r\n", 2 gives "\n", 3 gives "\r", and any
		// other value falls back to the system line separator.
		if (lineTerminator == 1) {
			_EOLChars = "\r\n"; //$NON-NLS-1$
			eolLabel = EnvironOptionsArb.getString(23);
		}
		else if (lineTerminator == 3) {
			_EOLChars = "\r"; //$NON-NLS-1$
			eolLabel = EnvironOptionsArb.getString(25);
		}
		else if (lineTerminator == 2) {
			_EOLChars = "\n"; //$NON-NLS-1$
			eolLabel = EnvironOptionsArb.getString(24);
		}
		else {
			_EOLChars = System.getProperty("line.separator"); //$NON-NLS-1$
			eolLabel = EnvironOptionsArb.getString(22);
		}

	}

	public String getEOLChars() {
		return _EOLChars;
	}

	public EnvironOptions getEnvopts() {
		return envopts;
	}

	public String getEolLabel() {
		return eolLabel;
	}
	

	public void setText(String value) {
		// Normalizes any break for display. For example, "a\r\nb\rc" on a system whose separator
		// is "\n" becomes "a\nb\nc".
		String newString = value.replaceAll("\r\n|[\n\r\u2028\u2029\u0085]", System.getProperty("line.separator")); //standard java regex for end-of-line 
		jtaEditValue.setText(newString);
	}
	public String getText() {
		// The platform separator is used as a regex, which matches it literally. With the chosen
		// terminator "\r\n" on a "\n" system, "a\nb" is returned as "a\r\nb".
		String s = jtaEditValue.getText().replaceAll(System.getProperty("line.separator"), _EOLChars);
		return s;
	}
	private static final String LINE_SEPARATOR_PATTERN =
		    "\r\n|[\n\r\u2028\u2029\u0085]"; 
	public JComponent getDefaultComponent() {
		return jtaEditValue;
	}

	@Override
	public void stateChanged(ChangeEvent change) {
		// Defers the reload so the settings are re-read and the label updated on the Swing event
		// thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				getEOLSettings();
				_jtfLineTerminator.setText(eolLabel);
			}
		});

	}

	public void dismissPopupEditor() {
		//remove listeners
		envopts.removeChangeListener(this);
	}

	public JComponent getComponent() {
		return this;
	}

	public String getHelpTopicId() {
		return "f1_extendeddataedit_html";
	}

	public Object getValue() {
		return getText();
	}

	public boolean isEditable() {
		return canChange;
	}

	/**
	 * Always false; this editor has no NULL state, and getValue always returns the text area's
	 * contents.
	 */
	public boolean isNULL() {
		return false;
	}

	public void setEditable(boolean canChange) {
		this.canChange = canChange;
		lineTermBtn.setEnabled(this.canChange);
		jtaEditValue.setEditable(this.canChange);
	}

	public void setPopupDialog(JEWTDialog dialog) {
		//dialog is not used for CLOB types
	}

	/**
	 * A null value leaves whatever text is already shown.
	 */
	public void setValue(Object value) {
		if (value != null) {
			setText(value.toString());
		}
	}

	public String validateValue() {
		// No error in any possible values.
		return null;
	}

	public void setConnection(Connection conn) {
		// Not used 
	}
}
