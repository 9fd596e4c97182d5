/*
 * Turns the dimensions of an Oracle storage design into dimensions, levels, hierarchies and cubes
 * of a multidimensional design. A caller builds one instance and calls engineer(). That method
 * first runs a read-only validation pass over every Oracle dimension, which checks that level
 * tables, level columns and join columns map to logical entities and attributes. Each failed check
 * clears the shared valid flag and adds a message to validationSB. If the pass fails, only a log
 * dialog is shown. Otherwise each dimension is merged into the design, and then makeCubes links
 * entities to the dimensions they match, by foreign key or by column name.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxySetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.DimensionAttributeOracle;
import oracle.dbtools.crest.model.design.storage.oracle.DimensionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HierarchyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LevelOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.LogReport;
import oracle.dbtools.crest.swingui.multidimensional.AbstractMDTV;
import oracle.dbtools.crest.swingui.multidimensional.TVLink;

public class EngineerFromOracle
{

	/**
	 * Keyword that processJoins and validateJoins look for, case-insensitively, to find where a
	 * join's column list ends.
	 */
	static String REFERENCES = "REFERENCES";

	/**
	 * The constructor compares the match option with this value, ignoring case. Any other value,
	 * including USE_COLUMN_NAMES or null, selects column-name matching.
	 */
	public static String USE_FK=Messages.getString("EngineerFromOracle.UseFK"); //$NON-NLS-1$
	public static String USE_COLUMN_NAMES=Messages.getString("EngineerFromOracle.UseColumnNames"); //$NON-NLS-1$

	
	private final MultidimensionalDesign mdmDesign;
	private RelationalDesign phDes;
	private final StorageDesignOracle sdOracle;
	/**
	 * Scratch field that validateLevel and processLevel overwrite for each level with the
	 * dimension attribute found for it, or with null.
	 */
	private DimensionAttributeOracle attribute;
	/**
	 * Starts true and is only ever set to false, by the validation checks; engineer() reads it
	 * after validate() to choose between merging and reporting.
	 */
	private boolean valid = true;
	/**
	 * Created in engineer() before validation, because every validation check appends to it.
	 */
	private StringBuffer validationSB;
	private int minDimensions;
	private boolean factsOnly = false;
	private boolean matchOnFK = true;

	public EngineerFromOracle(
		MultidimensionalDesign mdmDesign,
		RelationalDesign phDes,
		StorageDesignOracle sdOracle,
		int minDimensions,
		boolean factsOnly,
		String matchOption)
	{
		this.mdmDesign = mdmDesign;
		this.phDes = phDes;
		this.sdOracle = sdOracle;
		this.factsOnly = factsOnly;
		
		// equalsIgnoreCase returns false for a null argument, so a null option falls through to
		// column-name matching.
		if(EngineerFromOracle.USE_FK.equalsIgnoreCase(matchOption))
		{
			matchOnFK=true;			
		}
		else
		{
			matchOnFK=false;
		}
		
		// Only positive values are stored. Otherwise the field keeps its default of 0, and
		// makeCubes builds a cube for every qualifying entity, even one with no matched dimension.
		if(minDimensions>0)
		{
			this.minDimensions = minDimensions;
		}
		
	}

	public void engineer()
	{
		// The buffer has to exist before validate() runs. It starts with a heading message and
		// then collects one message per failed check.
		this.validationSB = new StringBuffer(Messages.getString("EngineerFromOracle.ErrorsDuringValidationPhase")); //$NON-NLS-1$

		// Validation reads the storage design and the relational design but changes nothing, so a
		// failed run leaves mdmDesign exactly as it was.
		this.validate();

		if (valid)
		{
			for (Iterator iterator =
					this.sdOracle.getDimensionSet().iterator();
				iterator.hasNext();
				)
			{
				DimensionOracle dimensionOracle =
					(DimensionOracle) iterator.next();
				this.processDimension(dimensionOracle);
			}
			
			// Cubes are built only after every dimension is processed, because matching compares
			// each entity with the base entity of every dimension in the design.
			this.makeCubes();
			
			ApplicationView.log(
				MessageFormat.format(
					Messages.getString("EngineerFromOracle.EngineerFromOracleModel"), //$NON-NLS-1$
					this.phDes.getName()));
		}
		else
		{
			// Instead of engineering anything, the collected validation messages are shown in a
			// 750 by 550 dialog.
			LogReport report = new LogReport(this.mdmDesign.getAppView());
			report.setName(Messages.getString("EngineerFromOracle.ValidationLog")); //$NON-NLS-1$
			report.setLog(this.validationSB.toString());
			report.showDialog(new java.awt.Dimension(750, 550));
		}
	}

	/**
	 * Finds the design dimension for an Oracle dimension, or creates it, then rebuilds its levels
	 * and hierarchies. Lookup tries three keys in turn: the Oracle dimension's generator ID, then
	 * a dimension generated from its object ID, then a dimension with the same name.
	 */
	private void processDimension(DimensionOracle dimensionOracle)
	{
		Object[] levels = dimensionOracle.getLevelSet();

		Dimension dimension = null;
		
		if(dimensionOracle.getGeneratorID()!=null)
		{
			dimension =
				(Dimension) this.mdmDesign.getDimensionSet().getObjectByID(
					dimensionOracle.getGeneratorID());
		}

		if (dimension == null)
		{
			dimension =
				(Dimension) this.mdmDesign.getDimensionSet().getObjectGeneratedBy(
					dimensionOracle.getObjectID());
		}
		if (dimension == null)
		{
			dimension =
				(Dimension) this.mdmDesign.getDimensionSet().getByName(
					dimensionOracle.getName());
		}

		// A reused dimension loses the levels of its hierarchies before being rebuilt, so levels
		// from an earlier run do not remain attached to it.
		if (dimension != null)
		{
			this.clearDimension(dimension);
		}

		if (dimension == null)
		{
			dimension = this.mdmDesign.createDimension();
		}

		dimension.setGeneratorID(dimensionOracle.getObjectID());
		dimension.setName(dimensionOracle.getName());

		// Levels must be processed before hierarchies, because getLevel finds design levels by the
		// Oracle dimension name and level name that processLevel records.
		for (int i = 0; i < levels.length; i++)
		{
			processLevel((LevelOracle) levels[i], dimensionOracle);
		}

		Object[] hierarchies = dimensionOracle.getHierarchySet();

		for (int i = 0; i < hierarchies.length; i++)
		{
			processHierarchy((HierarchyOracle) hierarchies[i], dimension);
		}
	}

	/**
	 * Gathers the levels of all hierarchies into a separate list first, so no level is removed
	 * while the hierarchies' level collections are still being read.
	 */
	private void clearDimension(Dimension dimension)
	{
		List levels = new ArrayList();

		Object[] hierachies = dimension.getHierarchies().toArray();

		for (int i = 0; i < hierachies.length; i++)
		{
			levels.addAll(((Hierarchy) hierachies[i]).getLevels());
		}

		for (int i = 0; i < levels.size(); i++)
		{
			((Level) levels.get(i)).remove();
		}
	}

	/**
	 * Reuses the level generated from this Oracle level, or creates a new one, and then fills its
	 * level key, its descriptive attributes and its entity from the level table's columns.
	 */
	private void processLevel(LevelOracle levelOracle, DimensionOracle dimensionOracle)
	{
		Level level =
			(Level) this.mdmDesign.getLevelSet().getObjectGeneratedBy(
				levelOracle.getObjectID());

		if (level == null)
		{
			level = this.mdmDesign.createLevel();
			level.setGeneratorID(levelOracle.getObjectID());
			level.setName(levelOracle.getName());
			// The name of the level is changed if the name is not unique. The changes name 
			// is set to be used in other processes(like processing hierarchies)
			if(!level.getName().equalsIgnoreCase(levelOracle.getName()))
			{
				levelOracle.setNewName(level.getName());
			}
			else
			{
				levelOracle.setNewName(levelOracle.getName());
			}
			level.setOraDimension(dimensionOracle.getName());
		}
		else
		{
			// A reused level keeps its identity but has its key and slow-changing attributes
			// rebuilt from scratch, so stale attributes do not pile up.
			level.getLevelKey().clear();
			level.getSlowChangingAttributes().clear();
		}

		TableProxy levelTable = levelOracle.getLevelTable();

		if (levelTable != null)
		{
			Table table = (Table) levelTable.getObject();

			if (table != null)
			{
				Entity entity = null;

				ColumnProxy[] columnProxies = levelTable.getColumnProxies();

				// Columns of the level table that belong to the Oracle level's column set become
				// key attributes. The entity is taken from the first key attribute that has a
				// container.
				for (int i = 0; i < columnProxies.length; i++)
				{
					ColumnProxy columnProxy = columnProxies[i];

					if (levelOracle
						.getColumnSet()
						.contains(columnProxy.getObjectID()))
					{
						Column column = (Column) columnProxy.getObject();

						if (column != null)
						{
							Attribute attribute = column.getEngAttribute();

							if (attribute != null)
							{
								level.getLevelKey().add(attribute);

								if (entity == null)
								{
									entity =
										(Entity) attribute.getContainerWithKeyObject();
								}
							}
						}
					}
				}

				// Columns listed by the level's dimension attribute become slow-changing
				// descriptive attributes. They also supply the entity when no key attribute did.
				this.attribute =
					this.getAttributeForLevel(levelOracle, this.sdOracle);

				if (this.attribute != null)
				{
					for (int i = 0; i < columnProxies.length; i++)
					{
						ColumnProxy columnProxy = columnProxies[i];

						if (this.attribute
							.getColumnSet()
							.contains(columnProxy.getObjectID()))
						{
							Column column = (Column) columnProxy.getObject();

							if (column != null)
							{
								Attribute attribute = column.getEngAttribute();

								if (attribute != null)
								{
									level.addDescriptiveAttribute(
										new SlowChangingAttribute(
											level,
											attribute));

									if (entity == null)
									{
										entity =
											(Entity) attribute.getContainerWithKeyObject();
									}
								}
							}
						}
					}
				}

				// When no column produced an entity, the entity engineered from the level table is
				// used instead.
				if (entity == null)
				{
					entity = table.getEngEntity();
				}

				if (entity != null)
				{
					level.setLevelEntity(entity);
				}
			}
		}
	}

	/**
	 * Runs the same checks as processLevel without changing anything. A level table with no
	 * engineered entity is reported once, and its columns are then skipped. Missing proxies,
	 * tables or columns are passed over without a message.
	 */
	private void validateLevel(LevelOracle levelOracle)
	{
		TableProxy levelTable = levelOracle.getLevelTable();

		if (levelTable != null)
		{
			Table table = (Table) levelTable.getObject();

			if (table != null)
			{
				if (table.getEngEntity() == null)
				{
					this.valid = false;

					this.validationSB.append(
						MessageFormat.format(
							Messages.getString("EngineerFromOracle.NoCorrespondingEentityForTable"), //$NON-NLS-1$
							table.getName()));
				}
				else
				{
					ColumnProxy[] columnProxies = levelTable.getColumnProxies();

					for (int i = 0; i < columnProxies.length; i++)
					{
						ColumnProxy columnProxy = columnProxies[i];

						if (levelOracle
							.getColumnSet()
							.contains(columnProxy.getObjectID()))
						{
							Column column = (Column) columnProxy.getObject();

							if (column != null)
							{
								if (column.getEngAttribute() == null)
								{
									this.valid = false;

									this.validationSB.append(
										MessageFormat.format(Messages
										.getString("EngineerFromOracle.NoCorrespondingAttributeForCcolumn"), //$NON-NLS-1$
										column.getLongName()));
								}
							}
						}
					}

					this.attribute =
						this.getAttributeForLevel(levelOracle, this.sdOracle);

					if (this.attribute != null)
					{
						for (int i = 0; i < columnProxies.length; i++)
						{
							ColumnProxy columnProxy = columnProxies[i];

							if (this.attribute
								.getColumnSet()
								.contains(columnProxy.getObjectID()))
							{
								Column column =
									(Column) columnProxy.getObject();

								if (column != null)
								{
									if (column.getEngAttribute() == null)
									{
										this.valid = false;

										this.validationSB.append(
											MessageFormat.format(
												Messages.getString("EngineerFromOracle.NoCorrespondingAttributeForCcolumn"), //$NON-NLS-1$
												column.getLongName()));
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the first dimension attribute whose level is this very Oracle level object (compared
	 * by identity, not by name), or null if there is none.
	 */
	private DimensionAttributeOracle getAttributeForLevel(
		LevelOracle levelOracle,
		StorageDesignOracle storageDesign)
	{
		for (Iterator iterator =
				storageDesign.getDimensionAttributeSet().iterator();
			iterator.hasNext();
			)
		{
			DimensionAttributeOracle attributeOracle =
				(DimensionAttributeOracle) iterator.next();

			if (attributeOracle.getLevel() == levelOracle)
			{
				return attributeOracle;
			}
		}

		return null;
	}

	/**
	 * Resolves the hierarchy's levels in order and links each one to the one before it, starting
	 * from the dimension. For levels A and B this gives the links dimension→A and A→B. A link is
	 * created only when none exists yet and both ends have a top view.
	 */
	private void processHierarchy(HierarchyOracle hierarchyOracle, Dimension dimension)
	{
		List levels = this.getLevels(hierarchyOracle);

		AbstractMDObject previousObject = dimension;

		for (int i = 0; i < levels.size(); i++)
		{
			AbstractMDObject level = (AbstractMDObject) levels.get(i);

			if (previousObject != null)
			{
				if (previousObject.getFirstLinkToTarget(level) == null)
				{
					AbstractMDTV previousTV =
						(AbstractMDTV) previousObject.getTopView();

					AbstractMDTV levelTV =
						(AbstractMDTV) level.getTopView();

					if (previousTV != null && levelTV != null)
					{
						Link link = this.mdmDesign.createLink();
						link.setSourceTV(previousTV);
						link.setTargetTV(levelTV);

						TVLink linkTV = (TVLink) link.getTopView();
						linkTV.addConnection();
					}
				}
			}

			previousObject = level;
		}

		// The matching design hierarchy is found from the ordered level list. If there is none,
		// the hierarchy is neither named nor given join attributes.
		Hierarchy hierarchy =
			this.mdmDesign.getHierarchyDefinedByLevels(levels);

		if (hierarchy != null)
		{
			hierarchy.setName(hierarchyOracle.getName());
			this.processJoins(hierarchyOracle, hierarchy);
		}
	}

	/**
	 * Pulls the child column names out of each join string. For "CHILD OF KEY (X) REFERENCES L",
	 * keyIndex is 9, so the text from index 12 up to REFERENCES is taken.
	 */
	private void processJoins(HierarchyOracle hierarchyOracle, Hierarchy hierarchy)
	{
		for (Iterator iterator =
				hierarchyOracle.getJoinSet().iterator();
			iterator.hasNext();
			)
		{
			String join = (String) iterator.next();

			String uc = join.toUpperCase();

			int keyIndex = uc.indexOf("KEY"); //$NON-NLS-1$
			int refIndex = uc.indexOf(EngineerFromOracle.REFERENCES);

			// Joins are skipped when KEY is missing or when REFERENCES does not come after it.
			// Both positions come from the first occurrence of each word.
			if (keyIndex > -1 && refIndex > keyIndex + 3)
			{
				String strAttributes =
					join.substring(keyIndex + 3, refIndex);

				String strAttTrimmed = Token.getValBetweenBrackets(strAttributes);

				// If Token.getValBetweenBrackets returns an empty string, the whole untrimmed text
				// is used as a single name. Otherwise the bracketed text is split on the separator
				// held in the message bundle.
				String[] attributes =
					"".equalsIgnoreCase(strAttTrimmed) ? new String[] { strAttributes } : strAttTrimmed.split(Messages.getString("EngineerFromOracle.10")); //$NON-NLS-1$ //$NON-NLS-2$

				setChildToParentAttributes(attributes, hierarchy);
			}
		}
	}

	private void validateJoins(HierarchyOracle hierarchy)
	{
		for (Iterator iterator = hierarchy.getJoinSet().iterator();
			iterator.hasNext();
			)
		{
			String join = (String) iterator.next();

			String uc = join.toUpperCase();

			int keyIndex = uc.indexOf("KEY"); //$NON-NLS-1$
			int refIndex = uc.indexOf(EngineerFromOracle.REFERENCES);

			if (keyIndex > -1 && refIndex > keyIndex + 3)
			{
				String strAttributes =
					join.substring(keyIndex + 3, refIndex);
			
				String strAttTrimmed = Token.getValBetweenBrackets(strAttributes);

				// Validation splits on a literal comma, while processJoins takes its separator
				// from the message bundle.
				String[] attributes =
					"".equalsIgnoreCase(strAttTrimmed) ? new String[] { strAttributes } :  strAttTrimmed.split(",");  //$NON-NLS-1$

				this.checkChildToParentAttributes(attributes);
			}
		}
	}

	/**
	 * Checks every Oracle dimension and changes nothing. Its result is only the valid flag and the
	 * messages in validationSB.
	 */
	private void validate()
	{
		for (Iterator iterator =
				this.sdOracle.getDimensionSet().iterator();
			iterator.hasNext();
			)
		{
			DimensionOracle dimension =
				(DimensionOracle) iterator.next();
			this.validateDimension(dimension);
		}
	}

	private void validateDimension(DimensionOracle dimensionOracle)
	{
		Object[] levels = dimensionOracle.getLevelSet();

		for (int i = 0; i < levels.length; i++)
		{
			this.validateLevel((LevelOracle) levels[i]);
		}

		// joins
		Object[] hierarchies = dimensionOracle.getHierarchySet();

		// validation on join attributes
		for (int i = 0; i < hierarchies.length; i++)
		{
			this.validateJoins((HierarchyOracle) hierarchies[i]);
		}
	}

	/**
	 * Adds the join's columns as child-to-parent attributes on one rollup link. The link is found
	 * by locating the entity that owns the first join column in the hierarchy's levels.
	 */
	private void setChildToParentAttributes(String[] attributes, Hierarchy hierarchy)
	{
		List levels = hierarchy.getLevels();

		ColumnProxyOracle columnProxy =
			((ColumnProxySetOracle) this
				.sdOracle
				.getColumnProxySet())
				.getByLongName(attributes[0].trim());

		if (columnProxy != null)
		{
			TableProxy tableProxy = columnProxy.getTableProxy();

			Attribute attribute =
				columnProxy.getColumn().getEngAttribute();

			if (tableProxy != null && attribute != null)
			{
				Entity entity =
					((Table) tableProxy.getObject()).getEngEntity();

				if (entity != null)
				{
					// Looks for the first level, except the last one, whose entity owns the join's
					// first column. Only that level is used, because of the outer break.
					for (int i = 0; i < levels.size() - 1; i++)
					{
						Level level = (Level) levels.get(i);
						Level previousLevel = level;
						if (level.getLevelEntity() == entity)
						{
							// Steps forward to the first level with a different entity and takes
							// the link into it from the level just before it. With levels
							// City(CITY) and State(STATE), that is the link City→State.
							for (int j = i; j < levels.size(); j++)
							{
								Level nextLevel = (Level) levels.get(j);

								if (entity != nextLevel.getLevelEntity())
								{
									Link link =
										previousLevel.getFirstLinkToTarget(
											nextLevel);

									if (link != null)
									{
										for (int k = 0;
											k < attributes.length;
											k++)
										{
											ColumnProxyOracle attColumnProxy =
												((ColumnProxySetOracle) this
													.sdOracle
													.getColumnProxySet())
													.getByLongName(
													attributes[k].trim());

											// Join column names that have no column proxy are
											// skipped quietly, and the remaining columns are still
											// added.
											if (attColumnProxy == null)
											{
												continue;
											}

											TableProxyOracle attTableProxy =
												attColumnProxy.getTableProxy();

											Attribute childToParentAttribute =
												attColumnProxy
													.getColumn()
													.getEngAttribute();

											if (attTableProxy != null
												&& childToParentAttribute
													!= null)
											{
												link
													.getRollupLink()
													.getChildToParentAttributes()
													.add(
													childToParentAttribute);
											}
										}
										// Once a link is found, the join is fully handled. If no
										// link is found, the scan moves on with previousLevel set
										// to the level it just checked.
										break;
									}
								}
								previousLevel = nextLevel;
							}
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Marks the run invalid for each join column that has a proxy but no engineered attribute.
	 * Names that do not resolve to a proxy are ignored here and in processing.
	 */
	private void checkChildToParentAttributes(String[] attributes)
	{
		for (int i = 0; i < attributes.length; i++)
		{
			ColumnProxyOracle columnProxy =
				((ColumnProxySetOracle) sdOracle.getColumnProxySet())
					.getByLongName(attributes[i].trim());

			if (columnProxy != null)
			{
				if (columnProxy.getColumn().getEngAttribute() == null)
				{
					this.valid = false;

					this.validationSB.append(
						MessageFormat.format(
							Messages.getString("EngineerFromOracle.NoCorrespondingAttributeForCcolumn"), //$NON-NLS-1$
							columnProxy.getColumn().getName()));
				}
			}
		}
	}

	/**
	 * The hierarchy's level string is a comma-separated list of level object IDs. The returned
	 * list keeps that order, and IDs that match no design level are left out.
	 */
	private List getLevels(HierarchyOracle hierarchy)
	{
		List levels = new ArrayList();

		String[] strLevels = hierarchy.getLevels().split(","); //$NON-NLS-1$

		Object[] levelSetDimension =
			hierarchy.getDimension().getLevelSet();

		for (int i = 0; i < strLevels.length; i++)
		{
			String str = strLevels[i].trim();

			for (int j = 0; j < levelSetDimension.length; j++)
			{
				LevelOracle levelOracle = (LevelOracle) levelSetDimension[j];

				// IDs are compared ignoring case with the object IDs in the Oracle dimension's
				// level set.
				if (str.equalsIgnoreCase(levelOracle.getObjectID()))
				{
					Level level =
						this.getLevel(
							levelOracle,
							hierarchy.getDimension());

					if (level != null)
					{
						levels.add(level);
					}
				}
			}
		}

		return levels;
	}

	/**
	 * Scans every design level and returns the first one whose Oracle dimension name and level
	 * name both match, ignoring case, or null if none does.
	 */
	private Level getLevel(LevelOracle levelOracle, DimensionOracle dimensionOracle)
	{
		Iterator iterator = this.mdmDesign.getLevelSet().iterator();

		String levelName= levelOracle.getName();
		
		// The new name is used when it differs from the original, which happens when processLevel
		// had to rename the level to keep it unique.
		if(!levelOracle.getName().equalsIgnoreCase(levelOracle.getNewName()))
		{
			levelName=levelOracle.getNewName();
		}
		
		while (iterator.hasNext())
		{
			Level level = (Level) iterator.next();
			
			if(level.getOraDimension().equalsIgnoreCase(dimensionOracle.getName()) &&
				level.getName().equalsIgnoreCase(levelName))
			{
				return level;	
			}
		}

		return null;
	}

	/**
	 * Nothing is built when the design has fewer dimensions in total than minDimensions. For
	 * example, with minDimensions 2 and three dimensions, an entity that matches only one of them
	 * gets no cube.
	 */
	private void makeCubes()
	{
		if(mdmDesign.getDimensionSet().size()>=minDimensions)
		{
			for(Iterator entityIt=mdmDesign.getDesign().getLogicalDesign().getEntitySet().iterator();entityIt.hasNext();)
			{
				Entity entity=(Entity)entityIt.next();
				 
				// With factsOnly set, only entities whose classification type ID equals that of
				// the fact type qualify. Otherwise every logical entity does.
				if (
					(factsOnly &&
					entity.getTypeID().equalsIgnoreCase(
						entity
							.getDesign()
							.getDLSettings()
							.getClassificationTypeByName(
							ContainerObject.TYPE_FACT)
							.getTypeID()))
					||
					!factsOnly
					)
				{
					
					Iterator dimensionsIterator = mdmDesign.getDimensionSet().iterator();
					
					List matchedDimensions= new ArrayList();
					
					while(dimensionsIterator.hasNext())
					{
						Dimension dimension =(Dimension)dimensionsIterator.next();
						
						if(entityMatch(entity,dimension))
						{
							matchedDimensions.add(dimension);
						}
					}
					if(matchedDimensions.size()>=minDimensions)
					{
						makeCube(entity,matchedDimensions);
					}
				}
		
			}
		}
	}
	
	/**
	 * Reuses the cube already on this entity, or creates one named after it with the entity as its
	 * fact. Measures are created before links, because column-name linking removes measures built
	 * on key attributes.
	 */
	private void makeCube(Entity entity, List<Dimension> dimensions)
	{
		Cube cube=null;
		
		cube = this.mdmDesign.getCubeOnEntity(entity);
		if (cube == null)
		{
			cube =this.mdmDesign.createCube();
			cube.setName(entity.getName());
			cube.setFactEntity(entity);
		}
		
		createMeasures(cube);
		
		for(Dimension dimension:dimensions)
		{
			createLink(cube,dimension);
		}
	}
	
	/**
	 * Each numeric attribute of the fact entity that is not a foreign-key attribute and has no
	 * measure yet gets a measure. That measure has exactly one aggregate function, which is also
	 * its default.
	 */
	private void createMeasures(Cube cube)
	{
		ContainerObject fact=cube.getFactEntity();
		
		if(fact!=null)
		{
			for(Attribute attribute:(Collection<Attribute>)fact.getElementsCollection())
			{
				if(!attribute.isFKAttribute())
				{
					if(this.isNumericDataType(
						attribute.getDataType().getName()
						))
					{
						// This check keeps repeated runs on a reused cube from adding a second
						// measure for the same attribute.
						if(cube.getMeasureForAttribute(attribute)==null)
						{
						
							Measure measure = this.mdmDesign.createMeasure();
							measure.setName(attribute.getName());
							measure.setMeasureFact(attribute);
							
							Measure.AggregateFunction af = measure.createAggregateFunction();
		
							measure.getAggregateFunctions().add(af);
							measure.setDefaultAggregationFunction(af);
		
							cube.addMeasure(measure);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Finds or creates the cube→dimension link, then adds to its rollup link the fact attributes
	 * that correspond to the primary key of the dimension's base entity.
	 */
	private void createLink(Cube cube, Dimension dimension) 
	{
		Link link=cube.getFirstLinkToTarget(dimension);

		if (link == null)
		{
			link = this.mdmDesign.createLink();
			link.setSourceTV(
					(AbstractMDTV)cube.getTopView());
			link.setTargetTV(
					(AbstractMDTV)dimension.getTopView());

			((TVLink)link.getTopView()).addConnection();
		}
		
		RollupLink rollupLink = link.getRollupLink();
		
		ContainerObject fact = cube.getFactEntity();
		
		Entity leafEntity=dimension.getBaseEntity();
		
		// Nothing is added when the fact is not an Entity or when the base entity is missing or
		// has no primary key.
		if(fact instanceof Entity && leafEntity!=null && leafEntity.getPK()!=null)
		{
			if(this.matchOnFK)
			{
				if(((Entity)fact).getRelationTo(leafEntity)!=null)
				{	
					Iterator iterator = fact.getElementsCollection().iterator();
					
					KeyObject dimensionPK = leafEntity.getPK();
					
					while (iterator.hasNext())
					{
						ContainedObject factAttribute =
							(ContainedObject) iterator.next();
		
						// In foreign-key mode, a fact attribute qualifies when its delegate
						// element belongs to the dimension's primary key.
						if (factAttribute.getDelegateElement() != null &&
							dimensionPK.contains(factAttribute.getDelegateElement()))
						{
								rollupLink.addChildToParentAttribute(factAttribute);
						}
					}
				}
			}
			else
			{
				// In column-name mode, a fact attribute qualifies when it has the same name as a
				// key attribute and its data type string is equal, ignoring case.
				for(Attribute attr:(Collection<Attribute>)leafEntity.getPK().getElementsCollection())				
				{
					Attribute factAttribute=(Attribute)fact.getElementByName(attr.getName());
					if(factAttribute!=null && 
						factAttribute.getDataType().toString().equalsIgnoreCase(
							attr.getDataType().toString()))
					{
						rollupLink.addChildToParentAttribute(factAttribute);
						
						// remove measures based on those attributes
						// if based on one attribute only (not a formula)
						
						Object[] measures = cube.getMeasures().toArray();
								
						// Iterates over an array copy, so removing measures from the cube's
						// collection does not disturb the loop. Formula measures are kept.
						for(int i=0;i< measures.length; i++)
						{
							Measure measure = (Measure)measures[i];
									
							if(!measure.isFormula()&&
								measure.getMeasureFact()==factAttribute)
							{
								cube.getMeasures().remove(measure);
							}
						}
					}
				}
			}
			
		}
		
	}
	
	/**
	 * Decides whether an entity can be a fact for the dimension, using the same matching rule that
	 * createLink later uses to choose the rollup attributes.
	 */
	private boolean entityMatch(Entity entity, Dimension dimension)
	{
		Entity dimensionEntity=dimension.getBaseEntity();
		
		if(dimensionEntity==null || dimensionEntity.getPK()==null)
		{
			return false;
		}
		
		if(!matchOnFK)
		{
			// Every primary key attribute needs a same-named attribute of the same type. An empty
			// key leaves the loop with nothing to check, so the result is true.
			for(Attribute attr:(Collection<Attribute>)dimensionEntity.getPK().getElementsCollection())				
			{
				Attribute factAttribute=(Attribute)entity.getElementByName(attr.getName());
				if(factAttribute==null)
				{
					return false;
				}
				if(!factAttribute.getDataType().toString().equalsIgnoreCase(
						attr.getDataType().toString()))
				{
					return false;
				}
			}
			return true;
		}
		else
		{
			if(entity.getRelationTo(dimensionEntity)!=null)
			{	
				Iterator iterator = entity.getElementsCollection().iterator();
				
				KeyObject dimensionPK = dimensionEntity.getPK();
				// Counts the entity's attributes whose delegate belongs to the key. For key (A,
				// B), two attributes that delegate to A and to B give 2, which equals the key size
				// of 2, so the result is true.
				int keyMatches=0;
				
				while (iterator.hasNext())
				{
					Attribute attribute =
						(Attribute) iterator.next();
	
					if (attribute.getDelegateElement() != null &&
						dimensionPK.contains(attribute.getDelegateElement()))
					{
						++keyMatches;
					}
				}
				if(keyMatches==dimensionPK.getElementsCollection().size())
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Works on type names rather than type objects, by substring match after upper-casing. INTEGER
	 * and NUMBER match, VARCHAR does not, and any name that contains INT, such as INTERVAL, also
	 * matches.
	 */
	private boolean isNumericDataType(String dataType)
	{
		String DT=dataType.toUpperCase();
		
		if(DT.indexOf("INT")>-1 || 
			DT.indexOf("DEC")>-1 ||
			DT.indexOf("NUM")>-1 ||
			DT.indexOf("FLOAT")>-1 ||
			DT.indexOf("REAL")>-1 ||
			DT.indexOf("DOUBLE")>-1)
		{
			return true;
		}
		return false;
	}
}
