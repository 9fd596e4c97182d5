/*
 * Copies columns into a table during denormalization and records a base and a derived table. A
 * foreign-key column is matched against the table's existing foreign keys by generator ID. When no
 * match exists, a new foreign key is added and its single column is taken. Any other column gets a
 * fresh column. Each new column receives the source's properties and generator ID, and the source
 * column can be removed afterwards.
 */
package oracle.dbtools.crest.model.design.relational;

import java.util.Collection;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.Design;

public abstract class AbstractDenormalizer
{
	private Table baseTable;
	private Table derivedTable;

	public abstract TableSet getTableSet();

	public void changeColumns(Collection columns, Table baseTable, boolean isBaseNull)
	{
		// Discards the array returned by the array overload.
		changeColumns((Column[])columns.toArray(new Column[0]), baseTable, isBaseNull);
	}

	public Column[] changeColumns(Column[] columns, Table baseTable, boolean isBaseNull)
	{
		// Parallel to the input: slot i holds the copy of columns[i], or null when no copy was
		// made.
		Column[] resultColumns = new Column[columns.length];

		for (int i = 0; i < columns.length; i++)
		{
			Column baseColumn = columns[i];
			Column derivedColumn = null;

			if (baseColumn.isFKElement())
			{
				FKIndexAssociation baseFKIndexAssociation = baseColumn.getFKIndexAssociation();
				FKIndexAssociation baseTableFKIndexAssociation = null;
				FKIndexAssociation[] baseTableFKIndexAssociations = baseTable.getFKAssociations();

				for (int j = 0; j < baseTableFKIndexAssociations.length; j++)
				{
					FKIndexAssociation fkIndexAssociation = baseTableFKIndexAssociations[j];

					// A table foreign key counts as present when its generator ID equals the
					// source key's object ID, ignoring case.
					if (baseFKIndexAssociation.getObjectID().equalsIgnoreCase(fkIndexAssociation.getGeneratorID()))
					{
						baseTableFKIndexAssociation = fkIndexAssociation;
						break;
					}
				}

				// A column is copied only when a new foreign key is created. If a matching key
				// already exists, derivedColumn stays null.
				if (baseTableFKIndexAssociation == null)
				{
					// the local index of the newly created foreign key
					Index baseTableIndex = baseTable.addFK(baseFKIndexAssociation.getKeyObject(),
							baseFKIndexAssociation).getLocalFKIndex();
					baseTableIndex.setGeneratorID(baseFKIndexAssociation.getGeneratorID());

					// the newly created foreign key column(s)
					ContainedObject[] newFKColumns = baseTableIndex.getElements();

					// Only a single-column key yields a copy; keys with more columns leave the
					// slot null.
					if (newFKColumns.length == 1)
					{
						derivedColumn = (Column)newFKColumns[0];
					}

				}

				System.out.println("AbstractDenormalizer.changeColumns: should FKAssociation be recreated ?");
			}
			else
			// directly add the column
			{
				derivedColumn = baseTable.createColumn();
			}

			if (derivedColumn != null)
			{
				baseColumn.copy(derivedColumn);

				derivedColumn.setGeneratorID(baseColumn.getGeneratorID());
			}

			resultColumns[i] = derivedColumn;

			// With isBaseNull set, the source column is removed after the step, whether or not a
			// copy was made.
			if (isBaseNull)
				baseColumn.remove();
		}

		return resultColumns;
	}

	public FKIndexAssociation[] changeForeignKeys(Collection fkIndexAssociations, Table baseTable, boolean isBaseNull)
	{
		return changeForeignKeys((FKIndexAssociation[])fkIndexAssociations.toArray(new FKIndexAssociation[0]),
				baseTable, isBaseNull);
	}

	public FKIndexAssociation[] changeForeignKeys(FKIndexAssociation[] fkIndexAssociations, Table baseTable,
			boolean isBaseNull)
	{
		return new FKIndexAssociation[fkIndexAssociations.length];
	}

	public void setBaseTable(Table baseTable)
	{
		this.baseTable = baseTable;
	}

	public void setDerivedTable(Table derivedTable)
	{
		this.derivedTable = derivedTable;
	}

	public Table getBaseTable()
	{
		return this.baseTable;
	}

	public Table getDerivedTable()
	{
		return this.derivedTable;
	}

	protected Design getDesign()
	{		
		// Falls back to the derived table when no base table is set. If neither is set,
		// table.getDesign() throws a NullPointerException.
		Table table = getBaseTable();
		
		if(table == null)
		{
			table = getDerivedTable();
		}
		
		return table.getDesign();
	}
}
