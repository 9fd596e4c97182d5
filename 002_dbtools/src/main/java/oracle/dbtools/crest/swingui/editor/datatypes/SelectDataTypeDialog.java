/*
 * A modal dialog for choosing the type of a DataTypeObject from five kinds: domain, logical type,
 * distinct type, structured type (optionally as a reference) or collection type. The constructor
 * builds only the outer panel and buttons. initProperties must run before showDialog, because it
 * creates the radio buttons and combos through initGeneral and fills them from the object's
 * design. showDialog blocks on the modal window and returns result. The OK button calls
 * setProperties, which writes the chosen type back into object and relabels the caller's button; a
 * cyclic collection choice clears canExit and keeps the dialog open. RadioListener keeps only the
 * chosen kind's control enabled.
 */
package oracle.dbtools.crest.swingui.editor.datatypes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DataTypeObject;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class SelectDataTypeDialog extends CustomDialog {

	/**
	 * Values of result returned by showDialog; result starts at MR_CANCEL, so closing the window
	 * by its frame, which leaves result untouched, also reports cancel.
	 */
	public static final int MR_CANCEL = 0;
	public static final int MR_OK = 1;

	/**
	 * The type holder edited in place by setProperties; initProperties reads it for the current
	 * type, the design's type sets and the reference flag.
	 */
	private DataTypeObject object;
	private JPanel buttonPanel;
	private JPanel general;
	private JButton bnLogicalType;
	/**
	 * Button owned by the caller whose label setProperties replaces with the object's data type
	 * text after each OK.
	 */
	private JButton btDataType;
	private JDialog dialog;

	private ButtonGroup bGroup;

	private JRadioButton rbDomain;
	private JComboBox cbDomain;

	private JRadioButton rbLogicalType;

	private JRadioButton rbDistinctType;

	private JRadioButton rbStructuredType;

	private SelectLogicalTypeDialog logicalDialog = null;

	private JComboBox cbDistinctType;

	private JComboBox cbStructuredType;

	private int result = MR_CANCEL;

	private JCheckBox chbReference;
	private JRadioButton rbCollectionType;
	private JComboBox cbCollectionType;
	/**
	 * Cleared by hasValidContainment when a collection choice would contain itself; the OK handler
	 * resets it to true after every press, so each press re-checks from scratch.
	 */
	protected boolean canExit = true;
	/**
	 * Parent collection of the TypeElement being edited, set by setProperties just before
	 * hasValidContainment compares each nested element type against it.
	 */
	private CollectionType temp;

	private static int DEFAULT_COMBO_MAX_ROW_COUNT = 8;
	/**
	 * Shared preferred size for every right-hand control, so all combos and the logical type
	 * button line up at 150 by 20.
	 */
	private static Dimension dim = new Dimension(150, 20);

	public SelectDataTypeDialog(ApplicationView av, DataTypeObject object,
			JButton btDataType) {
		super(av);

		this.object = object;
		this.btDataType = btDataType;

		// SpringLayout with fixed x and y springs set by setObjectConstraints places each
		// component absolutely, so add order does not decide position.
		general = new JPanel(new SpringLayout());
		general.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		add(general, BorderLayout.CENTER);
		add(getButtonPanel(), BorderLayout.SOUTH);
		// Fits the lowest row, the reference checkbox at y 165 plus its 20 pixel height, with room
		// to spare.
		general.setPreferredSize(new Dimension(350, 195));
	}

	private void initGeneral() {

		bGroup = new ButtonGroup();

		// The domain radio and combo are created only when object is non-null; initProperties uses
		// cbDomain and rbDomain directly, so it relies on a non-null object.
		if (object != null)
			initDomain();
		
		initLogicalType();
		initDistinctType();
		initStructuredType();
		initCollectionType();
	}

	private void initDomain() {
		// Domain row: radio at x 10 and combo at x 180, on the first row at y 15; later rows step
		// down by 30 pixels.
		rbDomain = new JRadioButton(Messages.getString("SelectDataTypeDialog.Domain")); //$NON-NLS-1$
		rbDomain.addActionListener(new RadioListener());
		bGroup.add(rbDomain);
		general.add(rbDomain);
		setObjectConstraints(rbDomain, 10, 15);

		cbDomain = new JComboBox();
		cbDomain.setPreferredSize(dim);
		cbDomain.setMaximumRowCount(DEFAULT_COMBO_MAX_ROW_COUNT);
		cbDomain.setBackground(Color.WHITE);
		general.add(cbDomain);
		setObjectConstraints(cbDomain, 180, 15);
	}

	private void initLogicalType() {
		rbLogicalType = new JRadioButton(
				Messages.getString("SelectDataTypeDialog.LogicalType")); //$NON-NLS-1$
		rbLogicalType.addActionListener(new RadioListener());
		bGroup.add(rbLogicalType);
		general.add(rbLogicalType);
		setObjectConstraints(rbLogicalType, 10, 45);

		bnLogicalType = new JButton(Messages.getString("SelectDataTypeDialog.Logical")); //$NON-NLS-1$
		// Rebuilds the default font with the same name and size but PLAIN style, dropping any bold
		// from the look and feel.
		bnLogicalType.setFont(new Font(bnLogicalType.getFont().getName(),
				Font.PLAIN, bnLogicalType.getFont().getSize()));
		bnLogicalType.setPreferredSize(dim);
		bnLogicalType.setHorizontalAlignment(SwingConstants.CENTER);
		general.add(bnLogicalType);
		setObjectConstraints(bnLogicalType, 180, 45);
	}

	private void initDistinctType() {
		rbDistinctType = new JRadioButton(
				Messages.getString("SelectDataTypeDialog.DistinctType")); //$NON-NLS-1$
		rbDistinctType.addActionListener(new RadioListener());
		bGroup.add(rbDistinctType);
		general.add(rbDistinctType);
		setObjectConstraints(rbDistinctType, 10, 75);

		cbDistinctType = new JComboBox();
		cbDistinctType.setFont(new Font(cbDistinctType.getFont().getName(),
				Font.PLAIN, (int) cbDistinctType.getFont().getSize()));
		cbDistinctType.setPreferredSize(dim);
		cbDistinctType.setMaximumRowCount(DEFAULT_COMBO_MAX_ROW_COUNT);
		cbDistinctType.setBackground(Color.WHITE);
		general.add(cbDistinctType);
		setObjectConstraints(cbDistinctType, 180, 75);
	}
	
	private void initCollectionType() {
		rbCollectionType = new JRadioButton(
				Messages.getString("SelectDataTypeDialog.CollectionType")); //$NON-NLS-1$
		rbCollectionType.addActionListener(new RadioListener());
		bGroup.add(rbCollectionType);
		general.add(rbCollectionType);
		setObjectConstraints(rbCollectionType, 10, 105);

		cbCollectionType = new JComboBox();
		cbCollectionType.setFont(new Font(cbCollectionType.getFont().getName(),
				Font.PLAIN, (int) cbCollectionType.getFont().getSize()));
		cbCollectionType.setPreferredSize(dim);
		cbCollectionType.setMaximumRowCount(DEFAULT_COMBO_MAX_ROW_COUNT);
		cbCollectionType.setBackground(Color.WHITE);
		general.add(cbCollectionType);
		setObjectConstraints(cbCollectionType, 180, 105);
	}

	private void initStructuredType() {
		rbStructuredType = new JRadioButton(
				Messages.getString("SelectDataTypeDialog.StructuredType")); //$NON-NLS-1$
		rbStructuredType.addActionListener(new RadioListener());
		bGroup.add(rbStructuredType);
		general.add(rbStructuredType);
		// Structured type sits on row y 135 though it is created before the collection row at y
		// 105; positions come only from the constraints.
		setObjectConstraints(rbStructuredType, 10, 135);

		cbStructuredType = new JComboBox();
		cbStructuredType.setFont(new Font(cbStructuredType.getFont().getName(),
				Font.PLAIN, (int) cbStructuredType.getFont().getSize()));
		cbStructuredType.setPreferredSize(dim);
		cbStructuredType.setMaximumRowCount(DEFAULT_COMBO_MAX_ROW_COUNT);
		cbStructuredType.setBackground(Color.WHITE);
		general.add(cbStructuredType);
		setObjectConstraints(cbStructuredType, 180, 135);

		chbReference = new JCheckBox(
				Messages.getString("SelectDataTypeDialog.Reference")); //$NON-NLS-1$
		general.add(chbReference);
		// Placed under the structured combo, at x 175 and y 165, since it only applies to
		// structured types.
		setObjectConstraints(chbReference, 175, 165);
	}

	public int showDialog() {
		// The dialog is modal, so setVisible does not return until close disposes it; result then
		// holds what the OK or Cancel handler last set.
		CommonUtil.centerOnScreen(getDialog());
		getDialog().setVisible(true);

		return result;
	}

	protected JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			JButton bnOK = new JButton(
					Messages.getString("SelectDataTypeDialog.OK")); //$NON-NLS-1$
			bnOK.setMnemonic(KeyEvent.VK_O);
			bnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			bnOK.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					// setProperties writes to object before canExit is checked, so a blocked
					// collection choice leaves the other fields as they were and the dialog stays
					// open.
					setProperties();
					if (canExit) {
					result = MR_OK;
					close();
					}
					canExit=true;
				}
			});

			JButton bnCancel = new JButton(
					Messages.getString("SelectDataTypeDialog.Cancel")); //$NON-NLS-1$
			bnCancel.setMnemonic(KeyEvent.VK_C);
			bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			bnCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					result = MR_CANCEL;
					close();
				}
			});

			JButton bnHelp = new JButton(getHelpAction());
			bnHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			
			buttonPanel.add(bnOK);
			buttonPanel.add(bnCancel);
			buttonPanel.add(bnHelp);
		}

		return buttonPanel;
	}

	/**
	 * Pins a component's top-left corner at fixed pixel coordinates inside the general panel.
	 */
	protected void setObjectConstraints(Component component, int x, int y) {
		SpringLayout.Constraints objectCons = getGeneralLayout()
				.getConstraints(component);
		objectCons.setX(Spring.constant(x));
		objectCons.setY(Spring.constant(y));
	}

	protected SpringLayout getGeneralLayout() {
		return (SpringLayout) general.getLayout();
	}

	/**
	 * usePreferredList picks the domain source: the application's preferred domains when true,
	 * every domain in the object's design when false; it is also passed on to the logical type
	 * dialog.
	 */
	public void initProperties(final boolean usePreferredList) {

		// Creates fresh controls on every call, so the removeAllItems calls below start from empty
		// combos.
		initGeneral();
		cbDomain.removeAllItems();
		cbDistinctType.removeAllItems();
		cbStructuredType.removeAllItems();
		cbCollectionType.removeAllItems();
	
		if (usePreferredList) {
			for (Domain dom : getApplicationView().getSettings()
					.getPrefDomains()) {
				cbDomain.addItem(dom);
			}
		} else {
			for (Object dom : object.getDesign().getDomainSet()) {
				cbDomain.addItem(dom);
			}
		}
		// The logical button shows the object's data type text when it already has a logical type,
		// otherwise the design's default logical type name.
		if (object.getType() instanceof Domain) {
			cbDomain.setSelectedItem(object.getType());
		} else if (object.getType() instanceof LogicalDatatype)
			bnLogicalType.setText(object.getDataType());
		else
			bnLogicalType.setText(object.getDesign().getLogicalDatatypeSet()
					.getDefaultType().getName());
		bnLogicalType.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A new SelectLogicalTypeDialog is built on each click, given object, this button
				// and the selected RDBMS type name.
				logicalDialog = new SelectLogicalTypeDialog(getApplicationView(), object, bnLogicalType, object.getSelectedRDBMSType().getName(),usePreferredList);
				logicalDialog.initProperties();
				logicalDialog.show();
			}
		});

		for (Object distinct : object.getDesign()
				.getDataTypesDesign().getDistinctTypeSet()) {
			cbDistinctType.addItem(distinct);
		}
		if (object.getType() instanceof DistinctType) {
			cbDistinctType.setSelectedItem(object.getType());
		}
		for (Object structured : object.getDesign()
				.getDataTypesDesign().getStructuredTypeSet()) {
			cbStructuredType.addItem(structured);
		}
		if (object.getType() instanceof StructuredType) {
			cbStructuredType.setSelectedItem(object.getType());
		}
		for (Object collection : object.getDesign()
				.getDataTypesDesign().getCollectionTypeSet()) {
			cbCollectionType.addItem(collection);
		}
		if (object.getType() instanceof CollectionType) {
			cbCollectionType.setSelectedItem(object.getType());
		}
		// A type element may not take its own parent collection as its type, so that collection is
		// removed from the choices; hasValidContainment therefore only needs to check nested
		// element types.
		if (object instanceof TypeElement) {
			cbCollectionType.removeItem(((TypeElement)object).getParent()); 
		}
		// Selects the radio and enables the matching control for the object's current type, the
		// same states RadioListener sets when the user switches kind.
		if (object.getType() instanceof Domain) {
			rbDomain.setSelected(true);
			rbDomain.requestFocus();
			cbDomain.setEnabled(true);
			bnLogicalType.setEnabled(false);
			cbDistinctType.setEnabled(false);
			cbCollectionType.setEnabled(false);
			cbStructuredType.setEnabled(false);
			chbReference.setEnabled(false);
			chbReference.setSelected(false);
			rbLogicalType.setSelected(false);			
		} else if (object.getType() instanceof LogicalDatatype) {
			cbDomain.setEnabled(false);
			bnLogicalType.setEnabled(true);
			cbDistinctType.setEnabled(false);
			cbCollectionType.setEnabled(false);
			cbStructuredType.setEnabled(false);
			chbReference.setEnabled(false);
			chbReference.setSelected(false);
			rbLogicalType.setSelected(true);
			rbLogicalType.requestFocus();
		} else if (object.getType() instanceof DistinctType) {
			cbDomain.setEnabled(false);
			bnLogicalType.setEnabled(false);
			cbDistinctType.setEnabled(true);
			cbCollectionType.setEnabled(false);
			cbStructuredType.setEnabled(false);
			chbReference.setEnabled(false);
			chbReference.setSelected(false);
			rbDistinctType.setSelected(true);
			rbDistinctType.requestFocus();
		} else if (object.getType() instanceof StructuredType) {
			cbDomain.setEnabled(false);
			bnLogicalType.setEnabled(false);
			cbDistinctType.setEnabled(false);
			cbCollectionType.setEnabled(false);
			cbStructuredType.setEnabled(true);
			chbReference.setEnabled(true);
			chbReference.setSelected(object.isReference());
			rbStructuredType.setSelected(true);
			rbStructuredType.requestFocus();
		} else if (object.getType() instanceof CollectionType) {
			cbDomain.setEnabled(false);
			bnLogicalType.setEnabled(false);
			cbDistinctType.setEnabled(false);
			cbCollectionType.setEnabled(true);
			rbCollectionType.setSelected(true);
			rbCollectionType.requestFocus();
			cbStructuredType.setEnabled(false);
			chbReference.setEnabled(false);
			chbReference.setSelected(false);
		}
		else {
			rbDomain.setSelected(true);
			rbDomain.requestFocus();
			cbDomain.setEnabled(true);
			cbDistinctType.setEnabled(false);
			cbStructuredType.setEnabled(false);
		}
	}

	/**
	 * Writes the checked kind's selection into object. The logical type radio has no branch, so
	 * choosing it changes nothing here.
	 */
	private void setProperties() {
		if (rbDomain.isSelected()) {
			// A domain type is never a reference, so the flag is cleared; a null combo selection
			// is passed through as a null type.
			object.setType((Domain) cbDomain.getSelectedItem());
			object.setReference(false);
		} else if (rbDistinctType.isSelected()) {
			// Distinct, structured and collection types carry no size, precision or scale, so
			// these are reset to empty and zero before the type is set.
			object.setSize("");
			object.setPrecision(0);
			object.setScale(0);
			object.setType((DesignObject) cbDistinctType.getSelectedItem());
		} else if (rbStructuredType.isSelected()) {
			object.setSize("");
			object.setPrecision(0);
			object.setScale(0);
			object.setType((DesignObject) cbStructuredType.getSelectedItem());
			object.setReference(chbReference.isSelected());
		} else if (rbCollectionType.isSelected()) {
			// Only type elements have a parent collection that could be contained in itself; other
			// objects skip the cycle check.
			if (object instanceof TypeElement) {
				temp = (CollectionType) ((TypeElement) object).getParent();
				if (cbCollectionType.getSelectedItem() != null)
					hasValidContainment((CollectionType) cbCollectionType.getSelectedItem());
			}
			// When the cycle check failed, object keeps its old type and the button below shows
			// that old type.
			if (canExit) {
				object.setSize("");
				object.setPrecision(0);
				object.setScale(0);
				object.setType((DesignObject) cbCollectionType.getSelectedItem());
			}

		}

		// Runs for every branch, including the logical type case, so the caller's button always
		// matches the object's current data type.
		btDataType.setText(object.getDataType());
	}

	// Walks the element types of the chosen collection and rejects the choice if it leads back to the owning collection.
	private void hasValidContainment(CollectionType ct) {
		if (ct.getElementType()!=null && ct.getElementType().getType() instanceof CollectionType) {
				CollectionType ct2=(CollectionType) ct.getElementType().getType();
				if (temp==ct2) {
					JOptionPane.showMessageDialog(this, MessageFormat.format(Messages.getString("SelectDataTypeDialog.CyclicContainment"),new Object[]{cbCollectionType.getSelectedItem()}) , Messages.getString("SelectDataTypeDialog.ForbidenCyclicContainment"), JOptionPane.ERROR_MESSAGE);
					canExit=false;
					return;
				}
				hasValidContainment(ct2);
		}
		
	}

	/**
	 * Built once on first use and reused; setDefaultActions wires the dialog's default actions
	 * before pack sizes it to the panels.
	 */
	protected Window getDialog() {
		if (dialog == null) {
			dialog = new JDialog(getApplicationView().getFrame(), Messages
					.getString("SelectDataTypeDialog.SelectDataType")); //$NON-NLS-1$
			dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			dialog.getContentPane().add(this);
			setDefaultActions(dialog);
			dialog.pack();
			dialog.setResizable(false);
			dialog.setModal(true);
		}

		return dialog;
	}

	protected void close() {
		getDialog().dispose();
	}

	protected String getHelpIndex() {
		return "DATATYPE_DIALOG";
	}

	/**
	 * Shared by all five radios; because the ButtonGroup lets only one be selected, it checks each
	 * in turn and enables just that kind's control. For structured types the reference box is
	 * restored from the object, not from its last on-screen state.
	 */
	private class RadioListener implements ActionListener {
	
		public void actionPerformed(ActionEvent e) {
			if (rbDomain.isSelected()) {
				cbDomain.setEnabled(true);
				bnLogicalType.setEnabled(false);
				cbDistinctType.setEnabled(false);
				cbCollectionType.setEnabled(false);
				cbStructuredType.setEnabled(false);
				chbReference.setSelected(false);
				chbReference.setEnabled(false);
			} else if (rbLogicalType.isSelected()) {
				cbDomain.setEnabled(false);
				bnLogicalType.setEnabled(true);
				cbDistinctType.setEnabled(false);
				cbCollectionType.setEnabled(false);
				cbStructuredType.setEnabled(false);
				chbReference.setEnabled(false);
				chbReference.setSelected(false);
			} else if (rbDistinctType.isSelected()) {
				cbDomain.setEnabled(false);
				bnLogicalType.setEnabled(false);
				cbDistinctType.setEnabled(true);
				cbCollectionType.setEnabled(false);
				cbStructuredType.setEnabled(false);
				chbReference.setEnabled(false);
				chbReference.setSelected(false);
			} else if (rbStructuredType.isSelected()) {
				cbDomain.setEnabled(false);
				bnLogicalType.setEnabled(false);
				cbDistinctType.setEnabled(false);
				cbCollectionType.setEnabled(false);
				cbStructuredType.setEnabled(true);
				chbReference.setEnabled(true);
				chbReference.setSelected(object.isReference());
			} else if (rbCollectionType.isSelected()){
				cbDomain.setEnabled(false);
				bnLogicalType.setEnabled(false);
				cbDistinctType.setEnabled(false);
				cbCollectionType.setEnabled(true);
				cbStructuredType.setEnabled(false);
				chbReference.setEnabled(false);
				chbReference.setSelected(false);
			}
		}
	}
}
