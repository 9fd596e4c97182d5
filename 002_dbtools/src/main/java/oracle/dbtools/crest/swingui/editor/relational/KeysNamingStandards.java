/*
 * Dialog panel where the user picks which kinds of keys, constraints and indexes the design's
 * naming standard rule renames, then applies it across the relational design. apply builds one
 * ApplyNamingStandards from the rule and seven check boxes and keeps it in applyNS for the
 * recursive walk. The walk first follows foreign key chains from their first link. Afterwards
 * every table is processed.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.Dimension;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import oracle.dbtools.crest.model.design.relational.ApplyNamingStandards;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractNamingStandards;

public class KeysNamingStandards extends AbstractNamingStandards
{

	protected JCheckBox chbPK;
	
	protected JCheckBox chbFK;
	
	protected JCheckBox chbCHC;
	
	protected JCheckBox chbUC;
	
	protected JCheckBox chbIndex;
	
	protected JCheckBox chbColumnCHC;
	
	protected JCheckBox chbColumnFK;
	
	protected RelationalDesign relational;
	
	protected ApplyNamingStandards applyNS; // transient variable
	
	
	public KeysNamingStandards(ApplicationView appView, RelationalDesign relational) 
	{
		super(appView);
		this.relational = relational;
	}

	
	protected JPanel initGeneralPanel()
	{
		JPanel panel = super.initGeneralPanel();
		
		// Every option starts selected, so by default all seven kinds are renamed.
		chbPK = new JCheckBox(Messages.getString("KeysNamingStandards.PrimaryKeys"), true);
		chbFK = new JCheckBox(Messages.getString("KeysNamingStandards.ForeignKeys"), true);
		chbCHC = new JCheckBox(Messages.getString("KeysNamingStandards.CheckConstraints"), true);
		chbUC = new JCheckBox(Messages.getString("KeysNamingStandards.UniqueConstraints"), true);
		chbIndex = new JCheckBox(Messages.getString("KeysNamingStandards.Indexes"), true);
		chbColumnCHC = new JCheckBox(Messages.getString("KeysNamingStandards.ColumnCheckConstraints"), true);
		chbColumnFK = new JCheckBox(Messages.getString("KeysNamingStandards.ColumnForeignKeys"), true);
		
		generalPanelContents.add(chbPK);
		generalPanelContents.add(chbFK);
		generalPanelContents.add(chbCHC);
		generalPanelContents.add(chbUC);
		generalPanelContents.add(chbIndex);
		generalPanelContents.add(chbColumnCHC);
		generalPanelContents.add(chbColumnFK);
		
		return panel;
	}
	
	
	public void apply() 
	{
		// Arguments are positional and not in check box order: column check, foreign key, index,
		// primary key, check, unique, column foreign key.
		applyNS = new ApplyNamingStandards(getDesign().getDLSettings().getNamingStandardRule(), chbColumnCHC.isSelected(), chbFK.isSelected(), chbIndex.isSelected(), chbPK.isSelected(), chbCHC.isSelected(), chbUC.isSelected(), chbColumnFK.isSelected());
		for (Column column : getFirstLevelColumns())
		{
			applyColumnsNamingStandards(column);
		}
		// This pass covers every table, including tables with no foreign key chain. Tables already
		// reached by the walk are applied again.
		for (Iterator iter=relational.getTableSet().iterator(); iter.hasNext();)
		{
			Table table = (Table)iter.next();
			applyNS.apply(table);
		}
	}
	
	
	private Set<Column> getFirstLevelColumns()
	{
		Set<Column> columnSet = new HashSet<Column>();
		
		for (Iterator iter=relational.getColumnSet().iterator(); iter.hasNext();)
		{
			Column column = (Column)iter.next();
			// A column whose delegate is not itself a foreign key column is the first link of a
			// chain, so the recursion starts there.
			if (column.isFKColumn() && !column.getDelegate().isFKColumn())
			{
				columnSet.add(column);
			}
		}
		
		return columnSet;
	}
	
	
	protected void applyColumnsNamingStandards(Column column)
	{
		// Needs applyNS, which apply sets. This column's table is handled before the tables of the
		// columns that reference it, so each link is processed after the one it points to.
		Table table = (Table)column.getParent();
		applyNS.apply(table);
		for (Column otherColumn : getReferencingColumns(column))
		{
			applyColumnsNamingStandards(otherColumn);
		}
	}
	
	
	protected Set<Column> getReferencingColumns(Column column)
	{
		Set<Column> columnSet = new HashSet<Column>();
		
		// Each call scans the whole column set and keeps the columns whose delegate is this exact
		// object.
		for (Iterator iter=relational.getColumnSet().iterator(); iter.hasNext();)
		{
			Column otherColumn = (Column)iter.next();
			if (otherColumn.getDelegate() == column)
			{
				columnSet.add(otherColumn);
			}
		}
		
		return columnSet;
	}
	
	
	protected String getDialogTitle()
	{
		return Messages.getString("KeysNamingStandards.ApplyNamingStandardsToKeysAndConstraints");
	}
	
	
	protected Dimension getDialogPreferredSize()
	{
		return new Dimension(300, 200);
	}
	
}
