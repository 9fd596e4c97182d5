/*
 * Builds a preferences page where the user edits nine text templates for generated names, such as
 * key, constraint and index names, written with brace placeholders like {table} or {child}. The
 * constructor lays out three titled panels: table constraints, entity identifiers, and a read-only
 * example preview. It gives each template field a button that passes that field's placeholder list
 * to createDialog, and fills the fields with built-in defaults. onEntry then overwrites the fields
 * from the inherited settings object. onExit copies the edited text back into both those settings
 * and the NamingStandardPreferences taken from the context's property storage. In viewer mode
 * every component held by the three panels is disabled.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.Messages;
import oracle.dbtools.crest.util.gui.swing.JLNComboBox;
import oracle.ide.panels.TraversableContext;

/**
 * Relies on members inherited from AbstractPP: the settings field and the addItem, createDialog
 * and setHelpID methods; getDialogName overrides one of its methods.
 */
final class NamingStandardTemplatesPP extends AbstractPP {
	private static final long serialVersionUID = -3975426793608802608L;
	/**
	 * Each of the nine fields holds one template. Their current text is what the example preview
	 * reads and what onExit stores, and the constructor creates all of them before onEntry or any
	 * listener can run.
	 */
	private JTextField tfPrimaryKey;
	private JTextField tfPrimaryIdentifier;
	private JTextField tfAttributeRelation;
	private JTextField tfForeignKey;
	private JTextField tfCheckConstr;
	private JTextField tfUniqueConstr;
	private JTextField tfColumnForeignKey;
	private JTextField tfIndex;
	private JTextField tfColCheckConstr;
	// default values
	private String pkConsr = "{table}_PK";
	/**
	 * These defaults reach the fields only in the constructor. onEntry replaces all nine with the
	 * stored rule values, so a default here is visible only until the page is first entered.
	 */
	private String uiConsr = "{entity} PK";
	private String fkConsr = "{child}_{parent}_FK";
	private String ckConsr = "{table}_CK";
	private String unConstr = "{table}_{column}_UN";
	private String idxConstr = "{table}_{column}_IDX";
	private String colckConstr = "CK_ {table}_{column}";
	private String attrRelation = "{ref entity}_{ref attribute}";
	private String colForeignKey = "{ref table}_{ref column}";
	/**
	 * Caption shared by all nine add-variable buttons; being static, the message is looked up once
	 * when the class loads.
	 */
	private static final String btnName = Messages
			.getString("OptionsDialog.AddVariable");
	/**
	 * Entries of the example dropdown. The preview handler matches the selection by comparing its
	 * text with the same message lookups, not by index, so reordering is harmless, but a changed
	 * key here must be changed in the handler too.
	 */
	private static final String[] comboItems = {
			Messages.getString("OptionsDialog.PrimaryKey"),
			Messages.getString("OptionsDialog.ForeignKey"),
			Messages.getString("OptionsDialog.CheckConstraint"),
			Messages.getString("OptionsDialog.UniqueConstraint"),
			Messages.getString("OptionsDialog.Index"),
			Messages.getString("OptionsDialog.ColumnCheckConstraint"),
			Messages.getString("OptionsDialog.ColumnForeignKey"),
			Messages.getString("OptionsDialog.PrimaryIdentifier"),
			Messages.getString("OptionsDialog.AttributeRelation")};

	/**
	 * Looked up once at class load and returned by getDialogName.
	 */
	private static final String dialogName = Messages
			.getString("OptionsDialog.NameElementProvider");

	/**
	 * Builds and wires all controls but reads no stored values, so the fields show the defaults
	 * until onEntry runs.
	 */
	public NamingStandardTemplatesPP() {

		setHelpID("NAMING_STANDARD_TEMPLATES_PREFS_PANEL");

		// Stacks the three titled panels in grid rows 0, 1 and 2; it is added to this page at the
		// end of the constructor.
		final JPanel topPanel = new JPanel(new GridBagLayout());
		// table constraints
		final JPanel tableCPanel = new JPanel(new GridBagLayout());
		tableCPanel.setBorder(BorderFactory.createTitledBorder(Messages
				.getString("OptionsDialog.TableConstraints")));

		final JLabel lblPK = new JLabel(Messages.getString("OptionsDialog.PK"));
		addItem(tableCPanel, lblPK, 0, 0, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, 100);
		tfPrimaryKey = new JTextField();
		tfPrimaryKey.setText(pkConsr);
		addItem(tableCPanel, tfPrimaryKey, 1, 0, 1, 1, GridBagConstraints.WEST,
				100, 100);
		final JButton button = new JButton(btnName);
		// Each add-variable listener builds a fresh array of {placeholder, description} pairs on
		// every click, so descriptions come from Messages at that moment. It then passes the array
		// with its own target field to createDialog. This list offers {table}, {table abbr},
		// {column}, {column abbr} and {model}.
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String[][] vars = {
						{"{table}", Messages.getString("OptionsDialog.TableName")},
						{"{table abbr}", Messages.getString("OptionsDialog.TableAbbreviation")},
						{"{column}", Messages.getString("OptionsDialog.ColumnName")},
						{"{column abbr}", Messages.getString("OptionsDialog.ColumnAbbreviation")},
						{"{model}", Messages.getString("OptionsDialog.ModelName")}};
				createDialog(vars, tfPrimaryKey);
			}
		});
		addItem(tableCPanel, button, 2, 0, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, 100);

		final JLabel lblFk = new JLabel(Messages.getString("OptionsDialog.FK"));
		addItem(tableCPanel, lblFk, 0, 1, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, 100);
		tfForeignKey = new JTextField();
		tfForeignKey.setText(fkConsr);
		addItem(tableCPanel, tfForeignKey, 1, 1, 1, 1, GridBagConstraints.WEST,
				100, 100);
		final JButton button1 = new JButton(btnName);
		addItem(tableCPanel, button1, 2, 1, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, 100);
		// Of the table-constraint lists, this foreign-key one is the only one offering {parent},
		// {child} and their abbreviations, next to {seq nr}, {model} and the referenced-column
		// placeholders.
		button1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String[][] vars = {
						{"{parent}", Messages.getString("OptionsDialog.ParentTableName")},
						{"{parent abbr}", Messages.getString("OptionsDialog.ParentTableAbbreviation")},
						{"{child}", Messages.getString("OptionsDialog.ChildTableName")},
						{"{child abbr}", Messages.getString("OptionsDialog.ChildTableAbbreviation")},
						{"{seq nr}", Messages.getString("OptionsDialog.SequenceNumber")},
						{"{model}", Messages.getString("OptionsDialog.ModelName")},
						{"{ref column}", Messages.getString("OptionsDialog.ReferencedColumnName")},
						{"{ref column abbr}", Messages.getString("OptionsDialog.ReferencedColumnAbbreviation")}};
				createDialog(vars, tfForeignKey);
			}
		});

		final JLabel lblCheckC = new JLabel(
				Messages.getString("OptionsDialog.CheckConstraintL"));
		addItem(tableCPanel, lblCheckC, 0, 2, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, 100);
		tfCheckConstr = new JTextField();
		tfCheckConstr.setText(ckConsr);
		addItem(tableCPanel, tfCheckConstr, 1, 2, 1, 1,
				GridBagConstraints.WEST, 100, 100);
		final JButton button2 = new JButton(btnName);
		addItem(tableCPanel, button2, 2, 2, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, 100);
		button2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String[][] vars = {
						{"{table}", Messages.getString("OptionsDialog.TableName")},
						{"{table abbr}", Messages.getString("OptionsDialog.TableAbbreviation")},
						{"{seq nr}", Messages.getString("OptionsDialog.SequenceNumber")},
						{"{model}", Messages.getString("OptionsDialog.ModelName")}};
				createDialog(vars, tfCheckConstr);
			}
		});

		final JLabel lblUniqueC = new JLabel(
				Messages.getString("OptionsDialog.UniqueConstraintL"));
		addItem(tableCPanel, lblUniqueC, 0, 3, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, 100);
		tfUniqueConstr = new JTextField();
		tfUniqueConstr.setText(unConstr);
		addItem(tableCPanel, tfUniqueConstr, 1, 3, 1, 1,
				GridBagConstraints.WEST, 100, 100);
		final JButton button3 = new JButton(btnName);
		addItem(tableCPanel, button3, 2, 3, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, 100);
		button3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String[][] vars = {
						{"{table}", Messages.getString("OptionsDialog.TableName")},
						{"{table abbr}", Messages.getString("OptionsDialog.TableAbbreviation")},
						{"{column}", Messages.getString("OptionsDialog.ColumnName")},
						{"{column abbr}", Messages.getString("OptionsDialog.ColumnAbbreviation")},
						{"{seq nr}", Messages.getString("OptionsDialog.SequenceNumber")},
						{"{model}", Messages.getString("OptionsDialog.ModelName")}};
				createDialog(vars, tfUniqueConstr);
			}
		});

		final JLabel lblIndex = new JLabel(
				Messages.getString("OptionsDialog.IndexL"));
		addItem(tableCPanel, lblIndex, 0, 4, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, 100);
		tfIndex = new JTextField();
		addItem(tableCPanel, tfIndex, 1, 4, 1, 1, GridBagConstraints.WEST, 100,
				100);
		tfIndex.setText(idxConstr);
		final JButton button4 = new JButton(btnName);
		addItem(tableCPanel, button4, 2, 4, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, 100);
		button4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String[][] vars = {
						{"{table}", Messages.getString("OptionsDialog.TableName")},
						{"{table abbr}", Messages.getString("OptionsDialog.TableAbbreviation")},
						{"{column}", Messages.getString("OptionsDialog.ColumnName")},
						{"{column abbr}", Messages.getString("OptionsDialog.ColumnAbbreviation")},
						{"{seq nr}", Messages.getString("OptionsDialog.SequenceNumber")},
						{"{model}", Messages.getString("OptionsDialog.ModelName")}};

				createDialog(vars, tfIndex);
			}
		});

		final JLabel lblCC = new JLabel(
				Messages.getString("OptionsDialog.ColumnCheckConstraintL"));
		addItem(tableCPanel, lblCC, 0, 5, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, 100);
		tfColCheckConstr = new JTextField();
		addItem(tableCPanel, tfColCheckConstr, 1, 5, 1, 1,
				GridBagConstraints.WEST, 100, 100);
		tfColCheckConstr.setText(colckConstr);
		final JButton button5 = new JButton(btnName);
		addItem(tableCPanel, button5, 2, 5, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, 100);
		button5.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String[][] vars = {
						{"{table}", Messages.getString("OptionsDialog.TableName")},
						{"{table abbr}", Messages.getString("OptionsDialog.TableAbbreviation")},
						{"{column}", Messages.getString("OptionsDialog.ColumnName")},
						{"{column abbr}", Messages.getString("OptionsDialog.ColumnAbbreviation")},
						{"{model}", Messages.getString("OptionsDialog.ModelName")}};
				createDialog(vars, tfColCheckConstr);
			}
		});

		final JLabel colFK = new JLabel(
				Messages.getString("OptionsDialog.ColumnForeignKeyL"));
		addItem(tableCPanel, colFK, 0, 6, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, 1);
		tfColumnForeignKey = new JTextField();
		tfColumnForeignKey.setText(colForeignKey);
		addItem(tableCPanel, tfColumnForeignKey, 1, 6, 1, 1,
				GridBagConstraints.WEST, 100, 100);
		final JButton button6 = new JButton(btnName);
		addItem(tableCPanel, button6, 2, 6, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, 1);
		// The column foreign-key list offers only referenced-table and referenced-column
		// placeholders, the same four that the preview substitutes for this template.
		button6.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String[][] vars = {
						{"{ref table}", Messages.getString("OptionsDialog.ReferencedTableName")},
						{"{ref table abbr}", Messages.getString("OptionsDialog.ReferencedTableAbbreviation")},
						{"{ref column}", Messages.getString("OptionsDialog.ReferencedColumnName")},
						{"{ref column abbr}", Messages.getString("OptionsDialog.ReferencedColumnAbbreviation")}};
				createDialog(vars, tfColumnForeignKey);
			}
		});

		// Constraint arguments are gridx 0 and gridy 0 with a span of one cell. weightx 1.0 gives
		// this panel the spare width, and weighty 0 keeps its preferred height. It is anchored
		// north and stretched horizontally, with 5-pixel insets, no horizontal padding and an
		// internal vertical padding of -1.
		topPanel.add(tableCPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, -1));

		// entity identifiers
		final JPanel eIdentPanel = new JPanel(new GridBagLayout());
		eIdentPanel.setBorder(BorderFactory.createTitledBorder(Messages
				.getString("OptionsDialog.EntityIdentifier")));

		final JLabel lblPIC = new JLabel(
				Messages.getString("OptionsDialog.PrimaryIdentifierL"));
		addItem(eIdentPanel, lblPIC, 0, 0, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, 100);
		tfPrimaryIdentifier = new JTextField();
		tfPrimaryIdentifier.setText(uiConsr);
		addItem(eIdentPanel, tfPrimaryIdentifier, 1, 0, 1, 1,
				GridBagConstraints.WEST, 100, 100);
		final JButton button7 = new JButton(btnName);
		addItem(eIdentPanel, button7, 2, 0, 0, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, 100);
		button7.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The primary-identifier template gets a single placeholder, {entity}.
				String[][] vars = {{"{entity}", Messages.getString("OptionsDialog.EntityName")}};
				createDialog(vars, tfPrimaryIdentifier);
			}
		});

		final JLabel lblAR = new JLabel(
				Messages.getString("OptionsDialog.AttributeRelationL"));
		addItem(eIdentPanel, lblAR, 0, 1, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, 1);
		tfAttributeRelation = new JTextField();
		tfAttributeRelation.setText(attrRelation);
		addItem(eIdentPanel, tfAttributeRelation, 1, 1, 1, 1,
				GridBagConstraints.WEST, 1, 1);
		final JButton button8 = new JButton(btnName);
		addItem(eIdentPanel, button8, 2, 1, 0, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, 1);
		button8.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String[][] vars = {
						{"{ref entity}", Messages.getString("OptionsDialog.ReferencedEntityName")},
						{"{ref entity short name}", Messages.getString("OptionsDialog.ReferencedEntityShortName")},
						{"{ref entity pref abbr}", Messages.getString("OptionsDialog.ReferencedEntityPreferredAbbreviation")},
						{"{ref attribute}", Messages.getString("OptionsDialog.ReferencedAttributeName")},
						{"{ref attribute pref abbr}",	Messages.getString("OptionsDialog.ReferencedAttributePreferredAbbreviation")}};
				createDialog(vars, tfAttributeRelation);
			}
		});

		// Same constraints as the table panel except gridy 1, which places this panel directly
		// below it.
		topPanel
				.add(eIdentPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTH,
						GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5),
						0, -1));

		// example
		final JPanel examplePanel = new JPanel(new GridBagLayout());
		examplePanel.setBorder(BorderFactory.createTitledBorder(Messages
				.getString("OptionsDialog.Example")));

		final JLabel lblExample = new JLabel(
				Messages.getString("OptionsDialog.ExampleL"));
		addItem(examplePanel, lblExample, 0, 0, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, 100);
		// Not editable; it only shows the result the dropdown handler computes.
		final JTextField exampleTextField = new JTextField();
		addItem(examplePanel, exampleTextField, 1, 0, 1, 1,
				GridBagConstraints.WEST, 100, 100);
		exampleTextField.setEditable(false);
		final JLNComboBox exampleBox = new JLNComboBox(comboItems);
		addItem(examplePanel, exampleBox, 2, 0, 0, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, 100);
		// Recomputes the preview on each action event from the dropdown, using the current text of
		// the matching template field. No listener is attached to the template fields, so typing
		// in a template does not refresh the preview until the dropdown fires again.
		exampleBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String getSelectedItem = (String) exampleBox.getSelectedItem();
				String text;
				// The checks are separate ifs rather than else-if, so each is tested. Every
				// pattern escapes the braces and includes the closing brace, so \{table\} does not
				// touch {table abbr}, and the order of replaceAll calls does not matter. With the
				// default "{table}_PK" this branch gives "myTable_PK".
				if (getSelectedItem.equalsIgnoreCase(Messages.getString("OptionsDialog.PrimaryKey"))) {
					text = tfPrimaryKey.getText().replaceAll("\\{table\\}","myTable")
							.replaceAll("\\{table abbr\\}","myTableAbbreviation")
							.replaceAll("\\{column\\}","myColumn")
							.replaceAll("\\{column abbr\\}","myColumnAbbreviation");
					exampleTextField.setText(text);
				}
				if (getSelectedItem.equalsIgnoreCase(Messages.getString("OptionsDialog.ForeignKey"))) {
					// Here {parent}, {child} and {seq nr} are substituted. With the default
					// "{child}_{parent}_FK" the preview reads "childTable_parentTable_FK".
					text = tfForeignKey.getText().replaceAll("\\{parent\\}",	"parentTable").replaceAll("\\{child\\}",	"childTable").replaceAll("\\{seq nr\\}",	"1");
					exampleTextField.setText(text);
				}
				if (getSelectedItem.equalsIgnoreCase(Messages.getString("OptionsDialog.CheckConstraint"))) {
					// With the default "{table}_CK" this branch gives "myTable_CK".
					text = tfCheckConstr.getText().replaceAll("\\{table\\}",
							"myTable").replaceAll("\\{table abbr\\}",
							"myTableAbbreviation").replaceAll("\\{seq nr\\}",
							"1");
					exampleTextField.setText(text);
				}
				if (getSelectedItem.equalsIgnoreCase(Messages.getString("OptionsDialog.UniqueConstraint"))) {
					// With the default "{table}_{column}_UN" the preview reads
					// "myTable_myColumn_UN".
					text = tfUniqueConstr.getText().replaceAll("\\{table\\}","myTable")
							.replaceAll("\\{table abbr\\}","myTableAbbreviation")
							.replaceAll("\\{column\\}","myColumn")
							.replaceAll("\\{column abbr\\}","myColumnAbbreviation")
							.replaceAll("\\{seq nr\\}","1");
					exampleTextField.setText(text);
				}
				if (getSelectedItem.equalsIgnoreCase(Messages.getString("OptionsDialog.Index"))) {
					// Here {table abbr} is replaced with a localized message instead of a fixed
					// word. With the default "{table}_{column}_IDX" the result is
					// "myTable_myColumn_IDX".
					text = tfIndex.getText().replaceAll("\\{table\\}","myTable")
							.replaceAll("\\{table abbr\\}",Messages.getString("OptionsDialog.165"))
							.replaceAll("\\{column\\}","myColumn")
							.replaceAll("\\{column abbr\\}","myColumnAbbreviation")
							.replaceAll("\\{seq nr\\}","1");
					exampleTextField.setText(text);
				}
				if (getSelectedItem.equalsIgnoreCase(Messages.getString("OptionsDialog.ColumnCheckConstraint"))) {
					text = tfColCheckConstr.getText().replaceAll("\\{table\\}","myTable")
							.replaceAll("\\{table abbr\\}","myTableAbbreviation")
							.replaceAll("\\{column\\}","myColumn")
							.replaceAll("\\{column abbr\\}","myColumnAbbreviation");
					exampleTextField.setText(text);
				}
				if (getSelectedItem.equalsIgnoreCase(Messages.getString("OptionsDialog.ColumnForeignKey"))) {
					// With the default "{ref table}_{ref column}" the preview reads
					// "referencedTable_referencedColumn"; {ref table} cannot match inside {ref
					// table abbr} because the closing brace is part of the pattern.
					text = tfColumnForeignKey.getText().replaceAll("\\{ref table\\}","referencedTable")
							.replaceAll("\\{ref table abbr\\}","referencedTableAbbreviation")
							.replaceAll("\\{ref column\\}","referencedColumn")
							.replaceAll("\\{ref column abbr\\}","referencedColumnAbbreviation");
					exampleTextField.setText(text);
				}
				if (getSelectedItem.equalsIgnoreCase(Messages.getString("OptionsDialog.PrimaryIdentifier"))) {
					// With the default "{entity} PK" the preview reads "myEntity PK".
					text = tfPrimaryIdentifier.getText().replaceAll("\\{entity\\}","myEntity");
					exampleTextField.setText(text);
				}
				if (getSelectedItem.equalsIgnoreCase(Messages.getString("OptionsDialog.AttributeRelation"))) {
					// With the default "{ref entity}_{ref attribute}" the result is
					// "referencedEntity_referencedAttribute". The longer placeholders such as {ref
					// entity short name} are left to their own patterns, because \{ref entity\}
					// requires the closing brace right after "entity".
					text = tfAttributeRelation.getText().replaceAll("\\{ref entity\\}","referencedEntity")
							.replaceAll("\\{ref entity short name\\}","referencedEntityShortName")
							.replaceAll("\\{ref entity pref abbr\\}","referencedEntityPreferredAbbreviation")
							.replaceAll("\\{ref attribute\\}","referencedAttribute")
							.replaceAll("\\{ref attribute pref abbr\\}","referencedAttributePreferredAbbreviation");
					exampleTextField.setText(text);
				}
			}
		});
		// gridy 2 puts the example panel under the entity identifier panel, with the same sizing
		// as the other two.
		topPanel.add(examplePanel,	new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, -1));

		// weighty 1.0 lets topPanel take the page's spare vertical space. Because fill is
		// horizontal only and the anchor is north, the stacked panels keep their preferred height
		// and stay at the top.
		add(topPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, -1));
		
		//disable buttons/panels if viewer
		if (ApplicationView.IS_VIEWER) {
			// Disables every component each of the three panels directly holds, including the
			// template fields, buttons, preview field and dropdown. The panels themselves stay
			// enabled, and validate re-lays out each one after the change.
			Component[] comps =  tableCPanel.getComponents();
			for (Component comp:comps) {
				comp.setEnabled(false);
			}
			tableCPanel.validate();
			comps =  eIdentPanel.getComponents();
			for (Component comp:comps) {
				comp.setEnabled(false);
			}
			eIdentPanel.validate();
			comps =  examplePanel.getComponents();
			for (Component comp:comps) {
				comp.setEnabled(false);
			}
			examplePanel.validate();
		
		}
	}

	/**
	 * Runs each time the page is entered and replaces all nine field texts with the values of the
	 * rule held by the inherited settings object, including the constructor defaults. The context
	 * argument is not used here.
	 */
	public void onEntry(TraversableContext t) {
		tfPrimaryKey.setText(settings.getNamingStandardRule().getPkConstr());
		tfForeignKey.setText(settings.getNamingStandardRule().getFkConstr());
		tfCheckConstr.setText(settings.getNamingStandardRule().getCkConstr());
		tfUniqueConstr.setText(settings.getNamingStandardRule().getUnConstr());
		tfIndex.setText(settings.getNamingStandardRule().getIdxConstr());
		tfColCheckConstr.setText(settings.getNamingStandardRule().getColckConstr());
		tfPrimaryIdentifier.setText(settings.getNamingStandardRule().getUIConstr());
		tfAttributeRelation.setText(settings.getNamingStandardRule().getRelationAttribute());
		tfColumnForeignKey.setText(settings.getNamingStandardRule().getFkColumn());
	}

	/**
	 * Writes the nine field texts twice: first into the settings object's rule, which onEntry
	 * reads back, then into the NamingStandardPreferences bound to the context. The text is copied
	 * as typed; no placeholder check is made here.
	 */
	public void onExit(TraversableContext t) {
		settings.getNamingStandardRule().setPkConstr(tfPrimaryKey.getText());
		settings.getNamingStandardRule().setFkConstr(tfForeignKey.getText());
		settings.getNamingStandardRule().setCkConstr(tfCheckConstr.getText());
		settings.getNamingStandardRule().setUnConstr(tfUniqueConstr.getText());
		settings.getNamingStandardRule().setIdxConstr(tfIndex.getText());
		settings.getNamingStandardRule().setColckConstr(tfColCheckConstr.getText());
		settings.getNamingStandardRule().setUIConstr(tfPrimaryIdentifier.getText());
		settings.getNamingStandardRule().setRelationAttribute(tfAttributeRelation.getText());
		settings.getNamingStandardRule().setFkColumn(tfColumnForeignKey.getText());
		// store the new values
		NamingStandardPreferences nsp = this.getNamingStandardPreferences(t);
		nsp.getNamingStandardRule().setPkConstr(tfPrimaryKey.getText());
		nsp.getNamingStandardRule().setFkConstr(tfForeignKey.getText());
		nsp.getNamingStandardRule().setCkConstr(tfCheckConstr.getText());
		nsp.getNamingStandardRule().setUnConstr(tfUniqueConstr.getText());
		nsp.getNamingStandardRule().setIdxConstr(tfIndex.getText());
		nsp.getNamingStandardRule().setColckConstr(tfColCheckConstr.getText());
		nsp.getNamingStandardRule().setUIConstr(tfPrimaryIdentifier.getText());
		nsp.getNamingStandardRule().setRelationAttribute(tfAttributeRelation.getText());
		nsp.getNamingStandardRule().setFkColumn(tfColumnForeignKey.getText());
		// Called after all nine setters so it works on the updated templates.
		nsp.rebuildHashStructure();
	}

	/**
	 * Resolves the preferences object from the given context's property storage each time it is
	 * called; the result is not cached by this page.
	 */
	private NamingStandardPreferences getNamingStandardPreferences(
			TraversableContext t) {
		return NamingStandardPreferences.getInstance(t.getPropertyStorage());
	}

	/**
	 * Returns the caption that was looked up once into the static dialogName.
	 */
	@Override
	protected String getDialogName() {
		return dialogName;
	}
}
