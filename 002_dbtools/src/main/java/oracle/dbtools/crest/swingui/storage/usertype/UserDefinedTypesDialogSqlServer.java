/*
 * Shows a Swing dialog for editing the SQL Server user-defined types of a storage design. The left
 * list holds a working copy of the design's type set, and selecting an entry loads its name,
 * domain, null type and owner into the property fields on the right. Add appends a new type under
 * an unused generated id, and Remove drops the selected entry from the list only. Apply and OK
 * write the fields back into the selected type and then replace the stored set with the list's
 * contents. The design's dialog-visible flag is set in the constructor and cleared when the window
 * closes.
 */
package oracle.dbtools.crest.swingui.storage.usertype;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserDefinedTypeSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.storage.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Builds and owns one JDialog; the widget fields are shared between the init methods and the
 * anonymous listeners, so they must be created before any event fires.
 */
public class UserDefinedTypesDialogSqlServer extends JPanel {

	private static final String EMPTY_VALUE = "";
	/**
	 * Column count of the name field; that field's preferred size is then reused to size every
	 * label and combo in the property panel.
	 */
	protected static final int FIELD_WIDTH = 15;
	/**
	 * Rows a combo shows before its popup starts scrolling.
	 */
	private static final int DEFAULT_COMBO_MAX_ROW_COUNT = 8;
	
	private ApplicationView view;
	private StorageDesignSqlServer storageDesign;
	/**
	 * Created lazily by showDialog and then reused; a disposed dialog can be shown again by
	 * setVisible, so later calls keep the same widgets and list model.
	 */
	private JDialog dialog;
	private JButton btnAdd;
	private JButton btnRemove;
	private JButton btnApply;
	private JButton btnOK;
	private JButton btnCancel;
	private JPanel general;
	private JPanel addPanel;
	private JPanel listPanel;
	private JPanel propPanel;
	private JPanel buttonPanel;
	/**
	 * Working copy of the types; changes made here reach the storage design only through
	 * setProperties.
	 */
	private DefaultListModel allTypesModel;
	private JList allTypesList;
	private JPanel typesButtonsPanel;
	
	private JTextField tfName;
	private JComboBox cbDomain;
	private JComboBox cbNullType;
	private JComboBox cbOwner;
	

	/**
	 * The visible flag is raised here rather than in showDialog, and only the dialog's
	 * windowClosed handler lowers it, so a panel that is never shown leaves the flag set.
	 */
	public UserDefinedTypesDialogSqlServer(ApplicationView view, StorageDesignSqlServer storageDesign){
		this.view = view;
		this.storageDesign = storageDesign;
		this.storageDesign.setDtDialogVisible(true);
	}
	
public void showDialog() {
		
		// The whole widget tree is built on the first call only; later calls just re-center and
		// show it.
		if (dialog == null) {
			dialog = new JDialog(view.getFrame(),
					Messages.getString("UserDefinedTypesDialogSqlServer.UserDefinedTypes"));
			// Dispose-on-close makes the window fire windowClosed, which is where the visible flag
			// is cleared.
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

			general = new JPanel();
			general.setLayout(new BorderLayout());
			dialog.getContentPane().add(general);

			addPanel = new JPanel(new BorderLayout());
			addPanel.setPreferredSize(new Dimension(180, 200));
			addPanel.setBorder(BorderFactory
					.createTitledBorder(Messages.getString("UserDefinedTypesDialogSqlServer.ChooseUserDefinedType")));

			propPanel = new JPanel(new SpringLayout());
			propPanel.setPreferredSize(new Dimension(280, 200));
			propPanel.setBorder(BorderFactory
					.createTitledBorder(Messages.getString("UserDefinedTypesDialogSqlServer.UserDefinedTypeProperties")));

			// initPropPanel calls enableCombos on the property fields, so it must run before any
			// list selection can fire the listener that uses tfName and btnRemove.
			initAddPanel();
			initPropPanel();

			buttonPanel = getButtonPanel();

			general.add(addPanel, BorderLayout.WEST);
			general.add(propPanel, BorderLayout.CENTER);
			general.add(buttonPanel, BorderLayout.SOUTH);

			// Closing through the title bar goes through close(), which disposes the dialog and so
			// leads to windowClosed.
			dialog.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					close(dialog);
				}

				@Override
				public void windowClosed(WindowEvent e) {
					storageDesign.setDtDialogVisible(false);
				}
			});
			// Sized once from the preferred sizes (180x200 list area, 280x200 property area, plus
			// the button row) and then fixed.
			dialog.pack();
			dialog.setResizable(false);			
		}
		CommonUtil.centerOnScreen(dialog);
		dialog.setVisible(true);
	}

	private void initAddPanel() {
		initAddSubPanels();
		initTypesPanel();
		initTypesButtons();
	}

	
	/**
	 * The list fills the panel's center and the Add/Remove buttons sit below it.
	 */
	private void initAddSubPanels() {
		typesButtonsPanel = new JPanel();
		typesButtonsPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
		listPanel = new JPanel(new BorderLayout());
		listPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
		addPanel.add(typesButtonsPanel, BorderLayout.SOUTH);
		addPanel.add(listPanel);
	}

	private void initTypesPanel() {
		allTypesModel = new DefaultListModel();
	    allTypesList = new JList(allTypesModel);
		
	    // Copies the stored types in the set's iteration order; any element that is not a
	    // UserDefinedTypeSqlServer would throw ClassCastException here.
	    Iterator iterator = storageDesign.getUserDefinedTypeSet().iterator();
		while (iterator.hasNext()) {
			UserDefinedTypeSqlServer type = (UserDefinedTypeSqlServer) iterator.next();
	    	allTypesModel.addElement(type);
	    }  
		
		allTypesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);


		// The combos are not editable, so setSelectedItem with a value absent from a combo, or a
		// type without a domain, leaves that combo's previous selection in place; only the name
		// field is reset by clear(). An empty selection disables the fields and Remove.
		allTypesList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent arg0) {
				if (allTypesList.getSelectedValue() != null) {
					clear();
					UserDefinedTypeSqlServer type =  (UserDefinedTypeSqlServer) allTypesList.getSelectedValue();
					tfName.setText(type.getName());
					Domain domain = type.getDomainObj();
					if (domain != null) {
						cbDomain.setSelectedItem(domain.getName());
					}
					cbNullType.setSelectedItem(type.getNullType());
					cbOwner.setSelectedItem(type.getOwner());
					enableCombos(true);
					btnRemove.setEnabled(true);
				}
				else{
					enableCombos(false);
					btnRemove.setEnabled(false);
				}
			}
		});
		

	   JScrollPane scrollPane = new JScrollPane(allTypesList);
	   listPanel.add(scrollPane);
	}

	protected void initTypesButtons() {

		btnAdd = new JButton(Messages.getString("UserDefinedTypesDialogSqlServer.Add"));
		btnAdd.setPreferredSize(new Dimension(80, 25));
		btnAdd.setMnemonic('A');
		// The generated id serves both as the identity check and as the new type's initial name.
		btnAdd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// generate ids until one is found that no type uses yet
				String id = storageDesign.getAppView().getIDGenerator()
						.createNewID();
				// Retries until the set reports the id unused, so two types never start with the
				// same id.
				while (storageDesign.getUserDefinedTypeSet().containsId(id)) {
					id = storageDesign.getAppView().getIDGenerator()
							.createNewID();
				}
				UserDefinedTypeSqlServer type = storageDesign.getUserDefinedTypeSet().createType();
				type.setName(id);
				type.setDomain("BigNumber");
				allTypesModel.addElement(type);
				// Selecting the new entry fires the selection listener, which loads its values
				// into the fields and enables Remove.
				allTypesList.setSelectedValue(type, true);
				enableCombos(true);
			}
		});
		typesButtonsPanel.add(btnAdd);

		btnRemove = new JButton(Messages.getString("UserDefinedTypesDialogSqlServer.Remove"));
		btnRemove.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only the list model changes; the stored set loses the type when Apply or OK
				// rebuilds it from the model.
				UserDefinedTypeSqlServer type = (UserDefinedTypeSqlServer) allTypesList.getSelectedValue();
				if (type != null) {
					allTypesModel.removeElement(type);
				}
				clear();
				enableCombos(false);
			}
		});
		btnRemove.setMnemonic('R');		
		// Stays disabled until the selection listener sees a selected type.
		btnRemove.setEnabled(false);  
		btnRemove.setPreferredSize(btnAdd.getPreferredSize());
		typesButtonsPanel.add(btnRemove);
	}

	private void initPropPanel() {

		initName();
		initDomain();
		initNullType();
		initOwner();
		// Filled after all three combos exist; the fields start disabled until a type is selected.
		fillCombos();
		enableCombos(false);
	}

	private void initName() {
		JLabel nameLabel = new JLabel(Messages.getString("UserDefinedTypesDialogSqlServer.Name"));
		propPanel.add(nameLabel);
		tfName = new JTextField(EMPTY_VALUE, FIELD_WIDTH);
		propPanel.add(tfName);
		// Rows are placed at absolute y offsets 10, 50, 90 and 130, a 40 px step, with labels at
		// x=10 and fields at x=80.
		setLabelConstraints((SpringLayout)propPanel.getLayout(), nameLabel, 10);
		setObjectConstraints((SpringLayout)propPanel.getLayout(), tfName, 10);
	}
	
	private void initDomain() {
		JLabel domainLabel = new JLabel(Messages.getString("UserDefinedTypesDialogSqlServer.Domain"));
		domainLabel.setPreferredSize(tfName.getPreferredSize());
		propPanel.add(domainLabel);
		cbDomain = new JComboBox();
		cbDomain.setPreferredSize(tfName.getPreferredSize());
		propPanel.add(cbDomain);

		setBG(cbDomain);

		cbDomain.setPreferredSize(tfName.getPreferredSize());
		cbDomain.setMaximumRowCount(DEFAULT_COMBO_MAX_ROW_COUNT);
		setLabelConstraints((SpringLayout)propPanel.getLayout(), domainLabel, 50);
		setObjectConstraints((SpringLayout)propPanel.getLayout(), cbDomain, 50);
	}

	private void initNullType() {
		JLabel notNull = new JLabel(Messages.getString("UserDefinedTypesDialogSqlServer.NullType"));
		notNull.setPreferredSize(tfName.getPreferredSize());
		propPanel.add(notNull);
		cbNullType = new JComboBox();
		cbNullType.setPreferredSize(tfName.getPreferredSize());
		propPanel.add(cbNullType);
		setBG(cbNullType);
		cbNullType.setPreferredSize(tfName.getPreferredSize());
		cbNullType.setMaximumRowCount(DEFAULT_COMBO_MAX_ROW_COUNT);
		setLabelConstraints((SpringLayout)propPanel.getLayout(), notNull, 90);
		setObjectConstraints((SpringLayout)propPanel.getLayout(), cbNullType, 90);
	}

	private void initOwner() {
		JLabel owner = new JLabel(Messages.getString("UserDefinedTypesDialogSqlServer.Owner"));
		owner.setPreferredSize(tfName.getPreferredSize());
		propPanel.add(owner);
		cbOwner = new JComboBox();
		cbOwner.setPreferredSize(tfName.getPreferredSize());
		propPanel.add(cbOwner);
		setBG(cbOwner);
		cbOwner.setPreferredSize(tfName.getPreferredSize());
		cbOwner.setMaximumRowCount(DEFAULT_COMBO_MAX_ROW_COUNT);
		setLabelConstraints((SpringLayout)propPanel.getLayout(), owner, 130);
		setObjectConstraints((SpringLayout)propPanel.getLayout(), cbOwner, 130);
	}

	/**
	 * The selected type is removed and re-appended, which moves it to the end of the list. With
	 * nothing selected, type is null, removeElement finds nothing and addElement appends a null
	 * entry, which the null check below skips and refreshTypesList then discards.
	 */
	protected void setProperties() {
		UserDefinedTypeSqlServer type = (UserDefinedTypeSqlServer) allTypesList.getSelectedValue();
		allTypesModel.removeElement(type);
		if (type != null) {
			type.setName(tfName.getText());
			// cbDomain holds domain names and cbOwner holds the objects from getUserSet, which is
			// why these casts match what fillCombos added.
			type.setDomain((String) cbDomain.getSelectedItem());
			type.setNullType((String) cbNullType.getSelectedItem());
			type.setOwner((UserSqlServer)(cbOwner.getSelectedItem()));
			type.setDirty(true);
		}
		allTypesModel.addElement(type);

		// replace the stored types with the current list contents
		storageDesign.getUserDefinedTypeSet().removeAll();
		
		Object[] ch = allTypesModel.toArray();
		for (int i=0;i<ch.length;i++) {
			UserDefinedTypeSqlServer type1 = (UserDefinedTypeSqlServer) ch[i];
			if (type1 != null) {
				storageDesign.getUserDefinedTypeSet().add(type1);
			}
		}
		// Rebuilding the model from the set leaves no selection, so the fields are cleared and
		// disabled afterwards.
		refreshTypesList();
		
		clear();
		enableCombos(false);
	}
	
	/**
	 * Also toggles the name text field, not only the combos.
	 */
	protected void enableCombos(boolean value) {
		tfName.setEnabled(value);
		cbDomain.setEnabled(value);
		cbNullType.setEnabled(value);
		cbOwner.setEnabled(value);
	}
	
	/**
	 * The domain combo gets names rather than Domain objects, the null-type combo gets the
	 * NULL_STATES entries, and the owner combo gets the user objects themselves.
	 */
	protected void fillCombos() {
		Iterator iterator = storageDesign.getDesign().getDomainSet().iterator();
		while (iterator.hasNext()) {
			Domain type = (Domain) iterator.next();
			cbDomain.addItem(type.getName());
		}
		for (int i = 0; i < UserDefinedTypeSqlServer.NULL_STATES.length; i++) {
			cbNullType.addItem(UserDefinedTypeSqlServer.NULL_STATES[i]);
		}
		iterator = storageDesign.getUserSet().iterator();
		while (iterator.hasNext()) {
			cbOwner.addItem(iterator.next());
		}
	}

	protected void refreshTypesList() {
		allTypesModel.clear();
		Iterator iterator = storageDesign.getUserDefinedTypeSet().iterator();
		while (iterator.hasNext()) {
			allTypesModel.addElement(iterator.next());
		}
	}

	/**
	 * Returns the cached panel on repeat calls, so buttons and listeners are created only once.
	 */
	protected JPanel getButtonPanel() {
		if (buttonPanel != null) {
			return buttonPanel;
		}
		buttonPanel = new JPanel();
		
		btnOK = new JButton(Messages.getString("UserDefinedTypesDialogSqlServer.OK"));
		btnOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// OK applies and closes, Apply applies and keeps the dialog open, and Cancel
				// closes without writing anything to the storage design.
				setProperties();
				close(dialog);
			}
		});
		btnApply = new JButton(Messages.getString("UserDefinedTypesDialogSqlServer.Apply"));
		btnApply.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setProperties();
			}
		});
		btnApply.setPreferredSize(new Dimension(80, 25));
		btnApply.setMnemonic('P');
		
		btnOK.setPreferredSize(new Dimension(80, 25));
		btnOK.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnOK.setMnemonic('S');
	
		btnCancel = new JButton(Messages.getString("UserDefinedTypesDialogSqlServer.Cancel"));
		btnCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				close(dialog);
			}
		});
			btnCancel.setPreferredSize(btnOK.getPreferredSize());
			btnCancel.setMnemonic('C');
			btnCancel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		buttonPanel.add(btnOK);
		buttonPanel.add(btnApply);
		buttonPanel.add(btnCancel);
		return buttonPanel;
	}

	/**
	 * Throws ClassCastException if the panel's layout is not a SpringLayout.
	 */
	protected SpringLayout getPanelLayout(JPanel panel) {
		return (SpringLayout) panel.getLayout();
	}

	/**
	 * Keeps the font's name and size and only drops bold or italic; for example, a bold 12 pt font
	 * becomes a plain 12 pt font of the same family.
	 */
	public void setBG(Component comp) {
		comp.setBackground(Color.WHITE);

		if (!comp.getFont().isPlain()) {
			comp.setFont(new Font(comp.getFont().getName(), Font.PLAIN, comp
					.getFont().getSize()));
		}
	}

	/**
	 * Disposing a displayable window fires windowClosed, so every close path also clears the
	 * design's visible flag.
	 */
	public void close(JDialog dlg) {
		dlg.dispose();
	}

	/**
	 * Only the name field is blanked; the combos keep whatever they last showed.
	 */
	private void clear() {
			tfName.setText(EMPTY_VALUE);
	}

	/**
	 * Pins the label's left edge at x=10 and its top at the given y inside the SpringLayout panel.
	 */
	protected void setLabelConstraints(SpringLayout layout, JLabel comp, int y) {
		SpringLayout.Constraints cons;

		cons = layout.getConstraints(comp);
		cons.setX(Spring.constant(10));
		cons.setY(Spring.constant(y));
	}

	/**
	 * Same as for labels but at x=80, putting every field in a second column.
	 */
	protected void setObjectConstraints(SpringLayout layout, Component comp, int y) {
		SpringLayout.Constraints cons;

		cons = layout.getConstraints(comp);
		cons.setX(Spring.constant(80));
		cons.setY(Spring.constant(y));
	}	
}
