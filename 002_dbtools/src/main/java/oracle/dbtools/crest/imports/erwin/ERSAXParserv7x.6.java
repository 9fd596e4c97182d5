package oracle.dbtools.crest.imports.erwin;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.Messages;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.FontObject;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ListPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ListStorageTemplatePartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionOraclev11g;
import oracle.dbtools.crest.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ERSAXParserv7x extends ERSAXHandler implements ERwinConstantsv7x
{
	protected static final Logger LOGGER = new Logger(ERwinHandler.class);
	private Design design;
	private static int PROGRESS_INCREMENT = 5;
	private static String ID_PREFIX_DOMAIN = "DOM-";
	private static String ID_PREFIX_PARTITION = "PRT-";
	private StorageDesignOracle oracleStorage = null;
	/**
	 * ERwin ID to created model object. Partition column refs are looked up here.
	 */
	private Map relationalObjects = new TreeMap();
	private TempEntity tempEntity;
	private Map domains = new TreeMap();
	private Map childDomains = new TreeMap();
	private List usedDomains = new ArrayList();
	private TempDomain tempDomain;
	private String tempDomainID;
	/**
	 * Font ID to Font. While it is empty, font requests go to fontWaitingList.
	 */
	private Map fonts = new TreeMap();
	private String defaultNameFontID;
	private String defaultNameColor;
	private String defaultFillColor;
	private String defaultOutlineColor;
	private String defaultAttributeFontID;
	private String defaultAttributeColor;
	private List tablespaceWaitingList = new ArrayList();
	private List fontWaitingList = new ArrayList();

	/**
	 * Holds an object whose font could not be set because the fonts were not yet read. It keeps
	 * the ref and slot so the font can be applied later.
	 */
	private class FontWaitingListEntry
	{
		private DesignObject designObject;
		private String fontRef;
		private String fontType;
		private boolean isAttribute;
		
		public FontWaitingListEntry(DesignObject designObject, String fontRef, String fontType, boolean isAttribute)
		{		
			this.designObject = designObject;
			this.fontRef = fontRef;
			this.fontType = fontType;
			this.isAttribute = isAttribute;
		}

			public DesignObject getDesignObject()
			{
				return designObject;
			}

			public String getFontRef()
			{
				return this.fontRef;
			}


			public String getFontType()
			{
				return this.fontType;
			}


			public boolean isAttribute()
			{
				return this.isAttribute;
			}
	}
	
	/**
	 * Sub-partition data gathered while parsing. A tablespace ref of "" means none was given.
	 */
	private class TempSubPartitionInfo
	{
		private String id;
		private String name;
		private String subTablespaceRef;
		private List subPartitionValues;
		
		public TempSubPartitionInfo(String id, String name)
		{
			this.id = id;
			this.name = name;
			this.subTablespaceRef = "";
			this.subPartitionValues = new ArrayList();
		}
		
		public String getID()
		{
			return this.id;
		}
		
		public String getName()
		{
			return this.name;
		}

		public void setSubTablespaceRef(String subTablespaceRef)
		{
			this.subTablespaceRef = subTablespaceRef;
		}
		
		public String getSubTablespaceRef()
		{
			return this.subTablespaceRef;
		}
		
		/**
		 * Replaces the list, dropping any values already added.
		 */
		public void initSubPartitionValues()
		{
			this.subPartitionValues = new ArrayList();			
		}
		
		public List getSubPartitionValues()
		{
			return subPartitionValues;
		}
		
		public String getSubPartitionValue(int i)
		{
			return (String) subPartitionValues.get(i);
		}
		
		public void addSubPartitionValue(String subPartitionValue)
		{
			subPartitionValues.add(subPartitionValue);
		}
	}

	/**
	 * Builds Oracle partition lists, partitions and sub-partitions for tempEntity's partitions.
	 * Columns come from relationalObjects, so they must already be there. Tablespaces are only
	 * queued.
	 */
	private void parseTablePartition(TableProxyOracle logicTabOraCle)
	{
		TempPartition tempPartition;
		PartitionListOracle partitionListOracle;
		TempPartitionInfo tempPartitionInfo;
		StringBuffer columnlist;
		String thisColID;
		Column col;
		String partitionTypeName;
		String thisPartitionID;
		String partitionValues;
		AbstractStorageObjectOracle thisPartition;
		TempSubPartitionInfo tempSubPartitionInfo;
		Iterator iter = tempEntity.getPartitions().iterator();
		while (iter.hasNext())
		{
			tempPartition = (TempPartition) iter.next();
			
			// Create a partition list for each partition so that we can map columns to it
			partitionListOracle = oracleStorage.getPartitionListSet().createPartitionList(deriveObjectID(ID_PREFIX_PARTITION, tempPartition.getID()));
			partitionListOracle.setName(tempPartition.getName());
			
			// Derive the type of partition
			partitionTypeName = "RANGE";
			if ("1".equalsIgnoreCase(tempPartition.getPartitionType()))
			{
				partitionTypeName = "RANGE";
			}
			else if ("2".equalsIgnoreCase(tempPartition.getPartitionType()))
			{
				partitionTypeName = "LIST";
			}			
			else if ("3".equalsIgnoreCase(tempPartition.getPartitionType()))
			{
				if ("0".equalsIgnoreCase(tempPartition.getHashType()))
				{
					partitionTypeName = "HASH BY LIST OF PARTITIONS";
				}
				else if ("1".equalsIgnoreCase(tempPartition.getHashType()))
				{
					partitionTypeName = "HASH BY QUANTITY";
					// A quantity of zero or less is not stored.
					if (tempPartition.getHashQuantity() > 0)
					{
						partitionListOracle.setHashPQuantity(tempPartition.getHashQuantity());
					}
				}
				else if ("".equalsIgnoreCase(tempPartition.getHashType()))
				{
					// No hash type given: treat it as hash by quantity
					partitionTypeName = "HASH BY QUANTITY";
				}
			}
			else if ("4".equalsIgnoreCase(tempPartition.getPartitionType()))
			{
				if ("0".equalsIgnoreCase(tempPartition.getCompositePartitionType()))
				{
					partitionTypeName = "COMPOSITE BY LIST";
				}
				else if ("1".equalsIgnoreCase(tempPartition.getCompositePartitionType()))
				{
					partitionTypeName = "COMPOSITE BY HASH";
					if (tempPartition.getHashQuantity() > 0)
					{
						partitionListOracle.setSubPartitionsQuantity(tempPartition.getHashQuantity());
					}
				}
			}
			
			partitionListOracle.setPartitionType(partitionTypeName);
			
			logicTabOraCle.setPartitionList(partitionListOracle);
			
			// Add column IDs to partition
			for (Iterator iterator = tempPartition.getColumnRefs().iterator(); iterator.hasNext();) 
			{
				thisColID = (String)iterator.next();
				col = (Column) relationalObjects.get(thisColID);
				// Column refs with no entry in relationalObjects are skipped without a warning.
				if (null != col)
				{
					partitionListOracle.setColumnIDs(col.getObjectID());
				}
			}
			// Add composite list column ID to partition
			if (!"".equals(tempPartition.getCompositeListColumnRef()))
			{
				col = (Column) relationalObjects.get(tempPartition.getCompositeListColumnRef());
				if (null != col)
				{
					partitionListOracle.setSubPartitionsColumnIDs(col.getObjectID());
				}
			}
			// Add hash column ID to partition
			for (Iterator iterator = tempPartition.getHashColumnRefs().iterator(); iterator.hasNext();) 
			{
				thisColID = (String)iterator.next();
				col = (Column) relationalObjects.get(thisColID);
				if (null != col)
				{
					partitionListOracle.setSubPartitionsColumnIDs(col.getObjectID());
				}
			}
			// Add Tablespace IDs to partition
			for (Iterator iterator = tempPartition.getTablespaceRefs().iterator(); iterator.hasNext();) 
			{
				thisColID = (String)iterator.next();
				// Tablespaces are queued by reference and not resolved here. Each entry pairs the
				// ref with the storage object it belongs to.
				tablespaceWaitingList.add(new TablespaceWaitingListEntry(thisColID, partitionListOracle));
			}

			// Create a partition for each partition info
			Iterator iter2 = tempPartition.getPartitionInfos().iterator();
			while (iter2.hasNext())
			{
				tempPartitionInfo = (TempPartitionInfo) iter2.next();
				columnlist = new StringBuffer();
				for (Iterator iterator = tempPartitionInfo.getPartitionValues().iterator(); iterator.hasNext();) 
				{
					thisPartitionID = (String)iterator.next();
					// Each value is followed by a comma. ["10","20"] becomes "10,20,", and the
					// substring below trims it to "10,20". An empty list gives "", and nothing is
					// set.
					columnlist.append(thisPartitionID).append(",");
				}
				
				partitionValues = columnlist.toString();
				thisPartitionID = deriveObjectID(ID_PREFIX_PARTITION, tempPartitionInfo.getID()); 
				// Branches on the type read back from the partition list. The composite types fall
				// through to the plain partition branch, as does range.
				if ("LIST".equalsIgnoreCase(partitionListOracle.getPartitionType()))
				{
					thisPartition = oracleStorage.getListPartitionSet().createListPartition(thisPartitionID);
					((ListPartitionOracle)thisPartition).setPartitionList(partitionListOracle);
					if (!"".equals(partitionValues))
					{
						((ListPartitionOracle)thisPartition).setColumns(partitionValues.substring(0, partitionValues.length() - 1));
					}
				}
				else if (("HASH BY LIST OF PARTITIONS".equalsIgnoreCase(partitionListOracle.getPartitionType())) || ("HASH BY QUANTITY".equalsIgnoreCase(partitionListOracle.getPartitionType())))					
				{
					thisPartition = oracleStorage.getHashPartitionSet().createHashPartition(thisPartitionID);
					((HashPartitionOracle)thisPartition).setPartitionList(partitionListOracle);					
				}
				else
				{
					thisPartition = oracleStorage.getPartitionSet().createPartition(thisPartitionID);
					((PartitionOracle)thisPartition).setPartitionList(partitionListOracle);					
					if (!"".equals(partitionValues))
					{
						((PartitionOracle)thisPartition).setValueList(partitionValues.substring(0, partitionValues.length() - 1));
					}					
					if (tempPartitionInfo.getPartHashQuantity() > 0)
					{
						((PartitionOracle)thisPartition).setSubPartitionsQuantity(tempPartitionInfo.getPartHashQuantity());
					}
				}

				thisPartition.setName(tempPartitionInfo.getName());
				// Add Tablespace IDs to partition
				for (Iterator iterator = tempPartitionInfo.getTablespaceRefs().iterator(); iterator.hasNext();) 
				{
					thisColID = (String)iterator.next();
					tablespaceWaitingList.add(new TablespaceWaitingListEntry(thisColID, thisPartition));
				}
				
				// Create any sub-partitions
				Iterator iter3 = tempPartitionInfo.getSubPartitionInfos().iterator();
				while (iter3.hasNext())
				{
					tempSubPartitionInfo = (TempSubPartitionInfo) iter3.next();
					columnlist = new StringBuffer();
					for (Iterator iterator = tempSubPartitionInfo.getSubPartitionValues().iterator(); iterator.hasNext();) 
					{
						thisPartitionID = (String)iterator.next();
						columnlist.append(thisPartitionID).append(",");
					}
					partitionValues = columnlist.toString();
					thisPartitionID = deriveObjectID(ID_PREFIX_PARTITION, tempSubPartitionInfo.getID());					
					AbstractStorageObjectOracle subPartition = null;
					// RANGE sub-partitions are created only under a PartitionOraclev11g parent.
					// Any other combination leaves subPartition null, and the sub-partition is
					// skipped.
					if ("LIST".equalsIgnoreCase(partitionListOracle.getPartitionType()) || ("COMPOSITE BY LIST".equalsIgnoreCase(partitionListOracle.getPartitionType())))
					{
						subPartition = oracleStorage.getListStorageTemplatePartitionSet().createListStorageTemplatePartition(thisPartitionID);
						((ListStorageTemplatePartitionOracle)subPartition).setSubPartitionOf(thisPartition);
						if (!"".equals(partitionValues))
						{
							((ListStorageTemplatePartitionOracle)subPartition).setValueList(partitionValues.substring(0, partitionValues.length() - 1));
						}						
					}
					else if (("HASH BY LIST OF PARTITIONS".equalsIgnoreCase(partitionListOracle.getPartitionType())) || ("HASH BY QUANTITY".equalsIgnoreCase(partitionListOracle.getPartitionType())) || 
							 ("COMPOSITE BY HASH".equalsIgnoreCase(partitionListOracle.getPartitionType())))
					{
						subPartition = oracleStorage.getHashPartitionSet().createHashPartition(thisPartitionID);
						((HashPartitionOracle)subPartition).setSubPartitionOf(thisPartition);					
					}					
					else if ("RANGE".equalsIgnoreCase(partitionListOracle.getPartitionType()))
					{
						if (thisPartition instanceof PartitionOraclev11g)
						{
							subPartition = oracleStorage.getPartitionSet().createPartition(thisPartitionID);
							((PartitionOraclev11g)subPartition).setSubPartitionOf(thisPartition);
							if (!"".equals(partitionValues))
							{
								((PartitionOraclev11g)subPartition).setValueList(partitionValues.substring(0, partitionValues.length() - 1));
							}
						}
					}
					
					if (null != subPartition)
					{
						subPartition.setName(tempSubPartitionInfo.getName());
						// The ref starts as "" in TempSubPartitionInfo, so a sub-partition is
						// queued only when a tablespace ref was recorded.
						if (!"".equals(tempSubPartitionInfo.getSubTablespaceRef()))
						{
							tablespaceWaitingList.add(new TablespaceWaitingListEntry(tempSubPartitionInfo.getSubTablespaceRef(), subPartition));
						}
					}
				}				
			}
		}
	}

	/**
	 * Use this if you dont have values for one or both of the colours or the name font ID. This will use the default colour(s) and font.
	 * @param designObject
	 */
	private void setScratchFontAndColor(DesignObject designObject)
	{
		// Empty strings make every colour and the name font fall back to the defaults.
		setFontAndColor(designObject, "", "", "", "");
	}
	
	/**
	 * Uses the passed in colours and font ID, or the default colours and font if the passed in values are empty strings.
	 * 
	 * @param designObject
	 * @param backgroundColorVal
	 *            - fill colour
	 * @param foregroundColorVal
	 *            - outline colour
	 * @param nameFontIDVal
	 *            - font ID of the name
	 * @param nameColorVal
	 *            - colour of the name
	 */
	private void setFontAndColor(DesignObject designObject, String backgroundColorVal, String foregroundColorVal, String nameFontIDVal, String nameColorVal)
	{
		int colValue = -1;
		try
		{
			if (!"".equals(backgroundColorVal))
			{
				// A null value is not the same as "": parseInt(null) throws NumberFormatException,
				// so the colour stays unset instead of taking the default.
				colValue = Integer.parseInt(backgroundColorVal);
			}
			else if (null != defaultFillColor && !"".equals(defaultFillColor))
			{
				colValue = Integer.parseInt(defaultFillColor);
			}
		}
		catch (NumberFormatException e)
		{
		}
		// -1 marks "no colour". Unparsable text and negative numbers both leave the object's
		// colour unchanged. Color(int) reads the low 24 bits as RGB, so 16711680 (0xFF0000) is
		// red.
		if (colValue >= 0)
		{
			Color backgroundColor = new Color(colValue);
			designObject.setUseDefaultColor(false);
			designObject.setBackgroundColor(backgroundColor);
		}
		
		colValue = -1;
		try
		{
			if (!"".equals(foregroundColorVal))
			{
				colValue = Integer.parseInt(foregroundColorVal);
			}
			else if (null != defaultOutlineColor && !"".equals(defaultOutlineColor))
			{
				colValue = Integer.parseInt(defaultOutlineColor);
			}
		}
		catch (NumberFormatException e)
		{
		}
		if (colValue >= 0)
		{
			Color foregroundColor = new Color(colValue);
			designObject.setUseDefaultColor(false);
			designObject.setForegroundColor(foregroundColor);
		}
		
		colValue = -1;
		try
		{
			if (!"".equals(nameColorVal))
			{
				colValue = Integer.parseInt(nameColorVal);
			}
			else if (null != defaultNameColor && !"".equals(defaultNameColor))
			{
				colValue = Integer.parseInt(defaultNameColor);
			}
		}
		catch (NumberFormatException e)
		{
		}
		if (colValue >= 0)
		{
			Color nameColor = new Color(colValue);
			designObject.setUseDefaultColor(false);
			designObject.setForegroundColor(nameColor);
		}

		// Only try to set a font if the name is not a UTF string
		if (!isUTFString(designObject.getName()))
		{
			// If the fonts have not yet been read, then put this in a waiting list
			if (fonts.isEmpty())
			{
				fontWaitingList.add(new FontWaitingListEntry(designObject, nameFontIDVal, EditableFonts.FO_TITLE, false));
			}
			else
			{
				Font theFont = null;
				if (!"".equals(nameFontIDVal))
				{					
					theFont = (Font) fonts.get(nameFontIDVal);
				}
				else if (!"".equals(defaultNameFontID))
				{
					theFont = (Font) fonts.get(defaultNameFontID);
				}
	
				if (null != theFont && designObject instanceof EditableFonts)
				{
					((EditableFonts) designObject).getFontObject(EditableFonts.FO_TITLE).setFont(theFont);
				}
			}
		}
		else
		{
			// Switch the title font to Dialog, keeping its style and size
			if (designObject instanceof EditableFonts)
			{
				FontObject fontObj = ((EditableFonts) designObject).getFontObject(EditableFonts.FO_TITLE);
				fontObj.setFont(new Font("Dialog", fontObj.getFont().getStyle(), fontObj.getFont().getSize()));
			}
		}
	}	

	/**
	 * Use this if you dont have values for the colour or the font ID. This will use the default colour and font.
	 * @param designObject
	 */
	private void setScratchAttributeFontAndColor(DesignObject designObject, boolean isUserAttribute)
	{
		setAttributeFontAndColor(designObject, "", "", isUserAttribute);
	}
	
	/**
	 * Uses the passed in colour and font ID, or the default colour and font if the passed in values are empty strings or null.
	 * 
	 * @param designObject
	 * @param fontID
	 *            - font ID of the attributes
	 * @param colorFG
	 *            - colour of the attributes
	 * @param isUserAttribute
	 *            - true for attributes, false for columns
	 */
	private void setAttributeFontAndColor(DesignObject designObject,  String fontID, String colorFG, boolean isUserAttribute)
	{
		String fontType;
		// Attributes use the attribute font slot and columns the column font slot.
		if (isUserAttribute)
			fontType = EditableFonts.FO_ATTRIBUTE;
		else
			fontType = EditableFonts.FO_COLUMN;
		
		int colValue = -1;
		try
		{
			// Unlike setFontAndColor, null is treated here like "", so it falls back to the
			// default.
			if (null != colorFG && !"".equals(colorFG))
			{
				colValue = Integer.parseInt(colorFG);
			}
			else if (null != defaultAttributeColor && !"".equals(defaultAttributeColor))
			{
				colValue = Integer.parseInt(defaultAttributeColor);
			}
		}
		catch (NumberFormatException e)
		{
		}
		if (colValue >= 0)
		{
			// The colour goes to the attribute or column font object, not to the object itself,
			// and only for EditableFonts.
			if (designObject instanceof EditableFonts)
			{
				Color foregroundColor = new Color(colValue);
				((EditableFonts) designObject).getFontObject(fontType).setColor(foregroundColor);
			}
		}
		
		// Only try to set a font if the name is not a UTF string
		if (!isUTFString(designObject.getName()))
		{
			// If the fonts have not yet been read, then put this in a waiting list
			if (fonts.isEmpty())
			{
				fontWaitingList.add(new FontWaitingListEntry(designObject, fontID, fontType, true));
			}
			else
			{
				Font theFont = null;
				if (null != fontID && !"".equals(fontID))
				{
					theFont = (Font) fonts.get(fontID);
				}
				else if (null != defaultAttributeFontID && !"".equals(defaultAttributeFontID))
				{
					theFont = (Font) fonts.get(defaultAttributeFontID);
				}

				if (null != theFont && designObject instanceof EditableFonts)
				{
					((EditableFonts) designObject).getFontObject(fontType).setFont(theFont);
				}
			}
		}
		else
		{
			// Switch the title font to Dialog, keeping its style and size
			if (designObject instanceof EditableFonts)
			{
				FontObject fontObj = ((EditableFonts) designObject).getFontObject(EditableFonts.FO_TITLE);
				fontObj.setFont(new Font("Dialog", fontObj.getFont().getStyle(), fontObj.getFont().getSize()));
			}
		}
	}	

	/**
	 * Handles the opening tags of the domain section.
	 *
	 * @param uri String containing namespace
	 * @param localName String containing the local name
	 * @param qName String containing the qualified name
	 * @param attributes Attributes class instance
	 * @exception org.xml.sax.SAXException 
	 */
	private void startDomains(String uri, String localName, String qName, Attributes attributes)
	throws SAXException
	{
		if (qName.equalsIgnoreCase("Domain_Groups"))
		{
			monitorProgress(Messages.getString("ERSAXParserv7x.ImportDomains"), PROGRESS_INCREMENT); //$NON-NLS-1$
			domains = new TreeMap();
			childDomains = new TreeMap();
			usedDomains = new ArrayList();
		}
		else if (qName.equalsIgnoreCase("Domain"))
		{
			// The Domain start tag must come before its child elements, because endDomains writes
			// those into tempDomain.
			tempDomainID = attributes.getValue("id");
			tempDomain = new TempDomain(tempDomainID, attributes.getValue("name"));
		}
	}

	/**
	 * Handles the closing tags of the domain section.
	 * @param uri String containing namespace
	 * @param localName String containing the local name
	 * @param qName String containing the qualified name
	 * @exception org.xml.sax.SAXException
	 */
	private void endDomains(String uri, String localName, String qName)
	throws SAXException
	{
		if (qName.equalsIgnoreCase("Domain_Groups"))
		{
			// Runs only after every Domain in the group is parsed, so parents listed after their
			// children are already in domains.
			parseChildDomains();
		}
		else if (qName.equalsIgnoreCase("Domain"))
		{
			parseDomain();
		}
		else if (qName.equalsIgnoreCase("Logical_Data_Type"))
		{
			tempDomain.setLogicalDatatype(this.getText());
		}
		else if (qName.equalsIgnoreCase("Physical_Data_Type"))
		{
			tempDomain.setPhysicalDatatype(this.getText());
		}
		else if (qName.equalsIgnoreCase("Parent_Domain_Ref"))
		{
			tempDomain.setParentDomainRef(this.getText());
		}
		else if (qName.equalsIgnoreCase("Validation_Rule_Ref"))
		{
			tempDomain.setValidationRuleRef(this.getText());
		}
	}	

	private void parseDomain()
	{
		boolean doneFirstParse;
		Domain mappedDomain = null;
		
		String mappedDomainName = tempDomain.getName();
		
		// Lookup order: "<unknown>" maps to the design's default domain, then an existing domain
		// with the same name, and only then a new one. Several ERwin IDs can therefore share one
		// Domain object.
		if (mappedDomainName.equalsIgnoreCase("<unknown>"))
		{
			mappedDomain = design.getDomainSet().getDefaultDomain();
		}
		
		if (null == mappedDomain)
		{
			mappedDomain = (Domain)design.getDomainSet().getByName(mappedDomainName);
		}
		
		if (null == mappedDomain)
		{
			mappedDomain = design.getDomainSet().createDomain(deriveObjectID(ID_PREFIX_DOMAIN, tempDomainID));
			mappedDomain.setName(mappedDomainName);
			mappedDomain.setFileName("ERwin_domains");
		}
	
		// If the domain has data type, parse it
		doneFirstParse = false;
		if (!"".equals(tempDomain.getLogicalDatatype()))
		{
			doneFirstParse = parseDataType(mappedDomain, tempDomain.getLogicalDatatype());
		}
		if (!"".equals(tempDomain.getPhysicalDatatype()))
		{
			doneFirstParse = parsePhysicalDataType(mappedDomain, tempDomain.getPhysicalDatatype());
		}
		// If the domain has no data type but has a parent, then add the domain to a list which will be dealt with later
		if (!doneFirstParse && !"".equals(tempDomain.getParentDomainRef()))
		{
			childDomains.put(tempDomainID, tempDomain.getParentDomainRef());
		}
		if (!"".equals(tempDomain.getValidationRuleRef()))
		{
			applyValidationRule(mappedDomain, tempDomain.getValidationRuleRef());
		}
	
		// Every parsed domain is recorded, typed or not, so parseChildDomains can find both child
		// and parent by ID.
		domains.put(tempDomainID, mappedDomain);
	}	

	private void parseChildDomains()
	{
		Object domainID;
		Domain childDomain;
		
		// Process the list of child domains
		Object[] keysArray = childDomains.keySet().toArray();
		for (int i=0; i<keysArray.length; i++)
		{
			// The key is the ID of a domain, the value is the parent domain ID
			// Find the top most parent domain
			domainID = keysArray[i];
			Object theParentDomainID = childDomains.get(domainID);
			// Stops at the first ancestor that is not itself waiting in childDomains, meaning it
			// got its own data type or has no parent reference. With A→B, B→C and C typed, both A
			// and B resolve to C. A parent reference that was never parsed ends the walk at that
			// ID, and then nothing is copied.
			while (null != childDomains.get(theParentDomainID))
			{
				theParentDomainID = childDomains.get(theParentDomainID);
			}			
			childDomain = (Domain)domains.get(domainID);
			if (null != childDomain)
			{
				Domain parentDomain = (Domain)domains.get(theParentDomainID);
				if (null != parentDomain)
				{
					// Copies size, precision and scale as the parent holds them, including values
					// the parent never set.
					childDomain.setLogicalDatatype(parentDomain.getLogicalDatatype());
					childDomain.setDataTypeParameter("size", parentDomain.getDataTypeParameter("size"));
					childDomain.setDataTypeParameter("precision", parentDomain.getDataTypeParameter("precision"));
					childDomain.setDataTypeParameter("scale", parentDomain.getDataTypeParameter("scale"));
				}
			}
		}		
	}	

	private boolean parseDataType(DesignObject designObject, String rawDataType)
	{
		// Only Domain, Attribute and Column take a data type. Anything else returns false without
		// parsing.
		if (!(designObject instanceof Domain) && !(designObject instanceof Attribute) && !(designObject instanceof Column))
		{
			return false;
		}
		
		String maximumLength = "0";
		String precision = "0";
		String scale = "0";
		String datatypeName = rawDataType.trim();
		int openBracket = rawDataType.indexOf('(');
		if (openBracket > -1)
		{
			datatypeName = rawDataType.substring(0, openBracket).trim();
			// Assumes the closing bracket is the last character. "VARCHAR(20)" gives name VARCHAR
			// and maximumLength "20". "NUMBER(10,2)" gives precision "10" and scale "2", with
			// maximumLength left at "0".
			String parameters = rawDataType.substring(openBracket + 1, (rawDataType.trim().length() - 1)).trim();
			int comma = parameters.indexOf(',');
			if (comma > -1)
			{
				precision = parameters.substring(0, comma).trim();
				scale = parameters.substring(comma + 1).trim();
			}
			else 
			{
				maximumLength = parameters;
			}
		}
	
		// The raw name goes through the standard-name mapping and then the logical-type mapping
		// before the lookup. A name that maps to no logical type is only logged.
		String usedDatatypeName = StandardDatatypeNames.getUsedDatatypeName(datatypeName);
		datatypeName = MappingDatatypeNameLogicalDataType.getNameLogicalDatatype(usedDatatypeName);
		// Datatype set for the target designObject and parameters 
		LogicalDatatype logDatatype = design.getLogicalDatatypeSet().getLogTypeByName(datatypeName);
		if (null != logDatatype)
		{
			String[] logicalDatatypepar = logDatatype.getRequiredParameters();
			if (designObject instanceof Domain)
			{
				Domain theDomain = (Domain)designObject;
				theDomain.setLogicalDatatype(logDatatype);
				for (int i = 0; i < logicalDatatypepar.length; i++)
				{
					if ("size".equalsIgnoreCase(logicalDatatypepar[i]))
					{
						if (!"0".equalsIgnoreCase(maximumLength))
						{
							theDomain.setDataTypeParameter("size", maximumLength);
						}
					}
					else if ("precision".equalsIgnoreCase(logicalDatatypepar[i]))
					{
						// A single bracketed value is used as precision when the type needs one.
						// "NUMBER(10)" gives precision 10 and scale "0". The value "0" counts as
						// not given.
						if (!"0".equalsIgnoreCase(maximumLength))
						{
							theDomain.setDataTypeParameter("precision", maximumLength);
						}
						else 
						{
							theDomain.setDataTypeParameter("precision", precision);
						}
					}
					else if ("scale".equalsIgnoreCase(logicalDatatypepar[i]))
					{
						theDomain.setDataTypeParameter("scale", scale);
					}		
				}
			}
			else if (designObject instanceof Attribute)
			{
				Attribute theAttribute = (Attribute)designObject;
				theAttribute.setUse((short)1);
				theAttribute.setLogicalDatatype(logDatatype);
				for (int i = 0; i < logicalDatatypepar.length; i++)
				{
					if ("size".equalsIgnoreCase(logicalDatatypepar[i]))
					{
						if (!"0".equalsIgnoreCase(maximumLength))
						{
							theAttribute.setDataTypeParameter("size", maximumLength);
						}
					}
					else if ("precision".equalsIgnoreCase(logicalDatatypepar[i]))
					{
						if (!"0".equalsIgnoreCase(maximumLength))
						{
							theAttribute.setDataTypeParameter("precision", maximumLength);
						}
						else 
						{
							theAttribute.setDataTypeParameter("precision", precision);
						}
					}
					else if ("scale".equalsIgnoreCase(logicalDatatypepar[i]))
					{
						theAttribute.setDataTypeParameter("scale", scale);
					}		
				}
			}				
			else if (designObject instanceof Column)
			{
				Column theColumn = (Column)designObject;
				theColumn.setUse((short)1);
				theColumn.setLogicalDatatype(logDatatype);
				for (int i = 0; i < logicalDatatypepar.length; i++)
				{
					if ("size".equalsIgnoreCase(logicalDatatypepar[i]))
					{
						if (!"0".equalsIgnoreCase(maximumLength))
						{	
							theColumn.setDataTypeParameter("size", maximumLength);
						}
					}
					else if ("precision".equalsIgnoreCase(logicalDatatypepar[i]))
					{
						if (!"0".equalsIgnoreCase(maximumLength))
						{							
							theColumn.setDataTypeParameter("precision", maximumLength);
						}
						else 
						{
							theColumn.setDataTypeParameter("precision", precision);
						}
					}
					else if ("scale".equalsIgnoreCase(logicalDatatypepar[i]))
					{
						theColumn.setDataTypeParameter("scale", scale);
					}		
				}		
			}
			// True only when a logical type was found. parseDomain relies on this to decide
			// whether a domain inherits from its parent.
			return true;
		}
		else
		{
			LOGGER.warn("Unable to find Logical DataType for: " + usedDatatypeName);
		}

		return false;
	}
}
