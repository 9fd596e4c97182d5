package oracle.dbtools.crest.imports.erwin;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;
import oracle.dbtools.crest.imports.Messages;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.FunctionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PackageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/*******************************************************************************
 * Parser which maps the text collected by ERSAXHandler to the data model. 
 ******************************************************************************/
public class ERSAXParserv7x extends ERSAXHandler implements ERwinConstantsv7x
{

	private static int PROGRESS_INCREMENT = 5;

	// Prefix IDs for objects in the Oracle Storage
	private static String ID_PREFIX_COLUMN_VIEW = "CVW-"; //$NON-NLS-1$
	private static String ID_PREFIX_FUNCTION = "FUN-"; //$NON-NLS-1$
	private static String ID_PREFIX_PACKAGE = "PKG-"; //$NON-NLS-1$
	private static String ID_PREFIX_SEQUENCE = "SEQ-"; //$NON-NLS-1$

	/**
	 * Stays null unless set elsewhere; while it is null, packages, functions and sequences are
	 * skipped.
	 */
	private StorageDesignOracle oracleStorage = null;

	// whether relational objects are created
	private boolean createRelational;
	private Map relationalObjects = new TreeMap();
	private Map domains = new TreeMap();
	private List inheritanceObjects = new ArrayList();

	// temporary variables used which are needed to parse sequences
	private TempSequence tempSequence;
	private String tempSequenceID;

	// temporary variables used which are needed to parse fonts
	private Map fonts = new TreeMap();
	private TempFont tempFont;
	private String tempFontID;
	private String defaultNameFontID;
	private String defaultNameColor;
	private String defaultFillColor;
	private String defaultOutlineColor;
	private String defaultAttributeFontID;
	private String defaultAttributeColor;

	// temporary variables used which are needed to parse Oracle packages
	private TempPLSQLSource tempOraclePackage;
	private String tempOraclePackageID;
	private Map functions = new TreeMap();

	// temporary variables used which are needed to parse functions
	private TempPLSQLSource tempFunction;
	private String tempFunctionID;

	// temporary variables used which are needed to parse scratch objects
	private Stack scratchGroupStack = new Stack();
	private Stack scratchObjectStack = new Stack();
	private Map scratchObjects = new TreeMap();
	private TempScratchObject tempScratchObject;
	private String tempScratchObjectID;

	// temporary variables used to remember imported objects in specified schemas
	private List schemaWaitingList = new ArrayList();

	/**
	 * Holds an object of any kind with the schema name it has to be moved to. Each getter returns
	 * null unless the object is of that kind, so callers test each getter in turn.
	 */
	private class SchemaWaitingListEntry
	{
		private String schemaName;
		private Object object;

		public SchemaWaitingListEntry(String schemaName, Object object)
		{
			this.schemaName = schemaName;
			this.object = object;
		}

		public String getSchemaName()
		{
			return schemaName;
		}

		public DesignObject getDesignObject()
		{
			if (object instanceof DesignObject)
				return (DesignObject)object;
			else
				return null;
		}

		public RelationalObjectProxy getProxyObject()
		{
			if (object instanceof RelationalObjectProxy)
				return (RelationalObjectProxy)object;
			else
				return null;
		}

		public StorageObject getStorageObject()
		{
			if (object instanceof StorageObject)
				return (StorageObject)object;
			else
				return null;
		}

	}


	/**
	 * Collects one font while its child elements are read. It starts as plain at size 10.
	 */
	private class TempFont
	{
		private String id;
		private String name;
		private int style;
		private int size;

		public TempFont(String id, String name)
		{
			this.id = id;
			this.name = name;
			this.style = Font.PLAIN;
			this.size = 10;
		}

		public String getID()
		{
			return id;
		}

		public String getName()
		{
			return name;
		}

		public int getStyle()
		{
			return style;
		}

		public void setStyle(int style)
		{
			this.style = style;
		}

		public int getSize()
		{
			return size;
		}

		public void setSize(int size)
		{
			this.size = size;
		}

	}

	// ViewAttributes of Views
	private void parseViewColumns2(TempView view, TableView tableView)
	{
		// Builds one column view per view attribute that is not hidden in the physical model, in
		// the order the attributes were collected.
		List tempViewAttributes = view.getViewAttributes();

		Iterator i = tempViewAttributes.iterator();
		while (i.hasNext())
		{
			TempViewAttribute tempViewAttribute = (TempViewAttribute)i.next();
			String tempViewAttributeID = tempViewAttribute.getID();

			// Only the exact text "true", in any case, hides an attribute; an empty or other value
			// keeps it.
			if (!"true".equalsIgnoreCase(tempViewAttribute.getHideInPhysical())) //$NON-NLS-1$
			{
				ColumnView columnView = (ColumnView)tableView.createContainedObject(deriveObjectID(ID_PREFIX_COLUMN_VIEW, tempViewAttributeID));

				// The physical name wins, and the logical name is used only when the physical name
				// is empty.
				if (!"".equals(tempViewAttribute.getPhysicalName())) //$NON-NLS-1$
					columnView.setName(tempViewAttribute.getPhysicalName());
				else
					columnView.setName(tempViewAttribute.getName());
				// An expression takes precedence over a parent attribute reference; such a column
				// gets the view's own name as its table alias.
				if (!"".equals(tempViewAttribute.getViewExpression())) //$NON-NLS-1$
				{
					columnView.setExpression(tempViewAttribute.getViewExpression());
					columnView.setTableAlias(tableView.getName());
				}
				else if (!"".equals(tempViewAttribute.getParentAttrRef())) //$NON-NLS-1$
				{
					// The reference is looked up among already imported relational objects, so the
					// referenced table must be parsed before its views. If the reference does not
					// resolve, the column view keeps only its name.
					Column column = (Column)relationalObjects.get(tempViewAttribute.getParentAttrRef());
					if (column != null)
					{
						columnView.setReferencedColumn(column);
						columnView.setDataType(column.getDataType().toString());
						columnView.setTable((Table)column.getContainer());
						// Registers the referenced column's table as a source table of the view.
						tableView.addToContainers(column.getContainer() , column.getContainer().getName()); // Add column's table to tables in this view
					}
				}
				setAttributeFontAndColor(tableView, tempViewAttribute.getFontRef(), tempViewAttribute.getFontColor(), false);
			}
		}
	}

	private void startSequences(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		if (qName.equalsIgnoreCase("Sequence_Groups")) //$NON-NLS-1$
		{
			monitorProgress(Messages.getString("ERSAXParserv7x.ImportSequences"), PROGRESS_INCREMENT); //$NON-NLS-1$
		} else if (qName.equalsIgnoreCase("Sequence")) //$NON-NLS-1$
		{
			tempSequenceID = attributes.getValue("id"); //$NON-NLS-1$
			tempSequence = new TempSequence(tempSequenceID, attributes.getValue("name")); //$NON-NLS-1$
		}
	}

	private void endSequences(String uri, String localName, String qName) throws SAXException
	{
		// Schema_Name, Definition and Type also occur in packages, functions and scratch objects,
		// so this method expects only tags from inside a Sequence element.
		if (qName.equalsIgnoreCase("Sequence")) //$NON-NLS-1$
		{
			// Sequences are built only when relational objects are requested, and parseSequence
			// also needs the Oracle storage.
			if (createRelational) parseSequence();
		} else if (qName.equalsIgnoreCase("Schema_Name")) //$NON-NLS-1$
			tempSequence.setSchemaName(getText());
		else if (qName.equalsIgnoreCase("Definition")) //$NON-NLS-1$
			tempSequence.setDefinition(getText());
		else if (qName.equalsIgnoreCase("Increment_By")) //$NON-NLS-1$
			tempSequence.setIncrementBy(getText());
		else if (qName.equalsIgnoreCase("Cache_Capacity")) //$NON-NLS-1$
			tempSequence.setCacheCapacity(getText());
		else if (qName.equalsIgnoreCase("Is_Cache_On")) //$NON-NLS-1$
			tempSequence.setIsCacheOn(getText());
		else if (qName.equalsIgnoreCase("Is_Cycle_On")) //$NON-NLS-1$
			tempSequence.setIsCycleOn(getText());
		else if (qName.equalsIgnoreCase("Is_Max")) //$NON-NLS-1$
			tempSequence.setIsMax(getText());
		else if (qName.equalsIgnoreCase("Is_Min")) //$NON-NLS-1$
			tempSequence.setIsMin(getText());
		else if (qName.equalsIgnoreCase("Max_Value")) //$NON-NLS-1$
			tempSequence.setMaxValue(getText());
		else if (qName.equalsIgnoreCase("Min_Value")) //$NON-NLS-1$
			tempSequence.setMinValue(getText());
		else if (qName.equalsIgnoreCase("Order_On")) //$NON-NLS-1$
			tempSequence.setOrderOn(getText());
		else if (qName.equalsIgnoreCase("Starting_Value")) //$NON-NLS-1$
			tempSequence.setStartingValue(getText());
	}

	private void parseSequence()
	{
		if (oracleStorage != null)
		{
			SequenceOracle sequence = oracleStorage.getSequenceSet().createSequence(deriveObjectID(ID_PREFIX_SEQUENCE, tempSequenceID));
			sequence.setName(tempSequence.getName());
			if (!"".equals(tempSequence.getDefinition())) //$NON-NLS-1$
				sequence.setComment(tempSequence.getDefinition());
			if (!"".equals(tempSequence.getStartingValue())) //$NON-NLS-1$
				sequence.setStartWith(tempSequence.getStartingValue());
			if (!"".equals(tempSequence.getIncrementBy())) //$NON-NLS-1$
				sequence.setIncrementBy(tempSequence.getIncrementBy());
			// A max or min value is copied only when its flag is "true" and the value is not
			// empty.
			if ("true".equalsIgnoreCase(tempSequence.getIsMax()) && !"".equals(tempSequence.getMaxValue())) //$NON-NLS-1$ //$NON-NLS-2$
				sequence.setMaxValue(tempSequence.getMaxValue());
			if ("true".equalsIgnoreCase(tempSequence.getIsMin()) && !"".equals(tempSequence.getMinValue())) //$NON-NLS-1$ //$NON-NLS-2$
				sequence.setMinValue(tempSequence.getMinValue());
			if ("true".equalsIgnoreCase(tempSequence.getIsCycleOn())) //$NON-NLS-1$
				sequence.setCycle("YES"); //$NON-NLS-1$
			else
				sequence.setCycle("NO"); //$NON-NLS-1$
			// The flag is inverted: Is_Cache_On "true" gives NoCache "NO", and any other value
			// gives "YES".
			if ("true".equalsIgnoreCase(tempSequence.getIsCacheOn())) //$NON-NLS-1$
				sequence.setNoCache("NO"); //$NON-NLS-1$
			else
				sequence.setNoCache("YES"); //$NON-NLS-1$
			if (!"".equals(tempSequence.getCacheCapacity())) //$NON-NLS-1$
				sequence.setCache(tempSequence.getCacheCapacity());
			if ("true".equalsIgnoreCase(tempSequence.getOrderOn())) //$NON-NLS-1$
				sequence.setOrder("YES"); //$NON-NLS-1$
			else
				sequence.setOrder("NO"); //$NON-NLS-1$

			// Objects in a named schema are queued with that name rather than placed in a schema
			// here.
			if (!"".equals(tempSequence.getSchemaName()))
				schemaWaitingList.add(new SchemaWaitingListEntry(tempSequence.getSchemaName(), sequence));
		}
	}

	private void startFonts(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		if (qName.equalsIgnoreCase("Font_Groups")) //$NON-NLS-1$
		{
			monitorProgress(Messages.getString("ERSAXParserv7x.ImportFonts"), PROGRESS_INCREMENT); //$NON-NLS-1$
			// Each Font_Groups element starts a fresh map, so fonts from an earlier group are
			// dropped.
			fonts = new TreeMap();
		} else if (qName.equalsIgnoreCase("Font")) //$NON-NLS-1$
		{
			tempFontID = attributes.getValue("id"); //$NON-NLS-1$
			tempFont = new TempFont(tempFontID, attributes.getValue("name")); //$NON-NLS-1$
		}
	}

	private void endFonts(String uri, String localName, String qName) throws SAXException
	{
		if (qName.equalsIgnoreCase("Font")) //$NON-NLS-1$
		{
			// The font is built only when its Font element closes, after the size and style
			// children have been applied.
			Font font = new Font(tempFont.getName(), tempFont.getStyle(), tempFont.getSize());

			fonts.put(tempFontID, font);
		} else if (qName.equalsIgnoreCase("Font_Size")) //$NON-NLS-1$
		{
			// A size that is not an integer is ignored, so the size stays at the default of 10.
			try {
				tempFont.setSize(Integer.parseInt(getText()));
			} catch (NumberFormatException ex) {}
		} else if (qName.equalsIgnoreCase("Is_Font_Bold")) //$NON-NLS-1$
		{
			// Styles are OR-ed, so a font that is both bold and italic gets BOLD | ITALIC = 1 | 2
			// = 3.
			if ("true".equalsIgnoreCase(getText())) //$NON-NLS-1$
				tempFont.setStyle(tempFont.getStyle() | Font.BOLD);
		} else if (qName.equalsIgnoreCase("Is_Font_Italic")) //$NON-NLS-1$
		{
			if ("true".equalsIgnoreCase(getText())) //$NON-NLS-1$
				tempFont.setStyle(tempFont.getStyle() | Font.ITALIC);
		}
	}

	private void startDefaultFontsAndColors(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		if (qName.equalsIgnoreCase("Default_Fonts_And_Colors_Groups")) //$NON-NLS-1$
		{
			monitorProgress(Messages.getString("ERSAXParserv7x.ImportDefaultFontsAndColors"), PROGRESS_INCREMENT); //$NON-NLS-1$
		} else if (qName.equalsIgnoreCase("Default_Fonts_And_Colors")) //$NON-NLS-1$
		{
			// Reset to empty so a tag missing from this block cannot keep a value from an earlier
			// block.
			defaultNameFontID = ""; //$NON-NLS-1$
			defaultNameColor = ""; //$NON-NLS-1$
			defaultFillColor = ""; //$NON-NLS-1$
			defaultOutlineColor = ""; //$NON-NLS-1$
			defaultAttributeFontID = ""; //$NON-NLS-1$
			defaultAttributeColor = ""; //$NON-NLS-1$
		}
	}

	private void endDefaultFontsAndColors(String uri, String localName, String qName) throws SAXException
	{
		if (qName.equalsIgnoreCase("Default_Entity_Name_Font_Ref")) //$NON-NLS-1$
			defaultNameFontID = getText();
		else if (qName.equalsIgnoreCase("Default_Entity_Name_Color")) //$NON-NLS-1$
			defaultNameColor = getText();
		else if (qName.equalsIgnoreCase("Default_Entity_Fill_Color")) //$NON-NLS-1$
			defaultFillColor = getText();
		else if (qName.equalsIgnoreCase("Default_Entity_Outline_Color")) //$NON-NLS-1$
			defaultOutlineColor = getText();
		else if (qName.equalsIgnoreCase("Default_Owned_Attribute_Font_Ref")) //$NON-NLS-1$
			defaultAttributeFontID = getText();
		else if (qName.equalsIgnoreCase("Default_Owned_Attribute_Color")) //$NON-NLS-1$
			defaultAttributeColor = getText();
	}

	private void startOraclePackages(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		if (qName.equalsIgnoreCase("Oracle_Package_Groups")) //$NON-NLS-1$
		{
			monitorProgress(Messages.getString("ERSAXParserv7x.ImportOraclePackages"), PROGRESS_INCREMENT); //$NON-NLS-1$
		} else if (qName.equalsIgnoreCase("Oracle_Package")) //$NON-NLS-1$
		{
			tempOraclePackageID = attributes.getValue("id"); //$NON-NLS-1$
			tempOraclePackage = new TempPLSQLSource(tempOraclePackageID, attributes.getValue("name")); //$NON-NLS-1$
		}
	}

	private void endOraclePackages(String uri, String localName, String qName) throws SAXException
	{
		if (qName.equalsIgnoreCase("Oracle_Package")) //$NON-NLS-1$
		{
			if (oracleStorage != null)
				parseOraclePackage();
		} else if (qName.equalsIgnoreCase("Definition")) //$NON-NLS-1$
			tempOraclePackage.setDefinition(getText());
		else if (qName.equalsIgnoreCase("Schema_Name")) //$NON-NLS-1$
			tempOraclePackage.setSchemaName(getText());
		else if (qName.equalsIgnoreCase("Type")) //$NON-NLS-1$
			tempOraclePackage.setType(getText());
		else if (qName.equalsIgnoreCase("Template_Code")) //$NON-NLS-1$
		{
			// The keywords are set together with the text, so a package without Template_Code
			// keeps no body keyword.
			tempOraclePackage.setCodeKeyword("PACKAGE BODY"); //$NON-NLS-1$
			tempOraclePackage.setTemplateCode(getText());
		}
		else if (qName.equalsIgnoreCase("Template_Specification")) //$NON-NLS-1$
		{
			tempOraclePackage.setSpecKeyword("PACKAGE"); //$NON-NLS-1$
			tempOraclePackage.setTemplateSpec(getText());
		}
	}

	private void parseOraclePackage()
	{
		PackageOracle packageOracle = (PackageOracle)oracleStorage.getPackageSet().createElement(deriveObjectID(ID_PREFIX_PACKAGE, tempOraclePackageID));
		// The specification becomes the package source and the template code becomes the body.
		// Empty texts leave the existing values untouched.
		if (!"".equals(tempOraclePackage.getTemplateSpec())) //$NON-NLS-1$
			packageOracle.setSource(tempOraclePackage.getTemplateSpec());
		if (!"".equals(tempOraclePackage.getTemplateCode())) //$NON-NLS-1$
			packageOracle.setBodySource(tempOraclePackage.getTemplateCode());
		packageOracle.setName(tempOraclePackage.getName());
		if (!"".equals(tempOraclePackage.getDefinition())) //$NON-NLS-1$
			packageOracle.setComment(tempOraclePackage.getDefinition());

		if (!"".equals(tempOraclePackage.getSchemaName()))
			schemaWaitingList.add(new SchemaWaitingListEntry(tempOraclePackage.getSchemaName(), packageOracle));
	}

	private void startFunctions(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		if (qName.equalsIgnoreCase("Function_Groups")) //$NON-NLS-1$
		{
			monitorProgress(Messages.getString("ERSAXParserv7x.ImportFunctions"), PROGRESS_INCREMENT); //$NON-NLS-1$
		} else if (qName.equalsIgnoreCase("Function")) //$NON-NLS-1$
		{
			tempFunctionID = attributes.getValue("id"); //$NON-NLS-1$
			tempFunction = new TempPLSQLSource(tempFunctionID, attributes.getValue("name")); //$NON-NLS-1$
		}
	}

	private void endFunctions(String uri, String localName, String qName) throws SAXException
	{
		if (qName.equalsIgnoreCase("Function")) //$NON-NLS-1$
		{
			if (oracleStorage != null)
				parseFunction();
		} else if (qName.equalsIgnoreCase("Definition")) //$NON-NLS-1$
			tempFunction.setDefinition(getText());
		else if (qName.equalsIgnoreCase("Schema_Name")) //$NON-NLS-1$
			tempFunction.setSchemaName(getText());
		else if (qName.equalsIgnoreCase("Type")) //$NON-NLS-1$
			tempFunction.setType(getText());
		else if (qName.equalsIgnoreCase("Template_Code")) //$NON-NLS-1$
		{
			tempFunction.setCodeKeyword("FUNCTION"); //$NON-NLS-1$
			tempFunction.setTemplateCode(getText());
		}
	}

	private void parseFunction()
	{
		FunctionOracle functionOracle = (FunctionOracle)oracleStorage.getFunctionSet().createElement(deriveObjectID(ID_PREFIX_FUNCTION ,tempFunctionID));
		if (!"".equals(tempFunction.getTemplateCode())) //$NON-NLS-1$
			functionOracle.setSource(tempFunction.getTemplateCode());
		functionOracle.setName(tempFunction.getName());
		if (!"".equals(tempFunction.getDefinition())) //$NON-NLS-1$
			functionOracle.setComment(tempFunction.getDefinition());

		if (!"".equals(tempFunction.getSchemaName()))
			schemaWaitingList.add(new SchemaWaitingListEntry(tempFunction.getSchemaName(), functionOracle));
		// Keyed by the raw source ID, not by the prefixed object ID.
		functions.put(tempFunctionID, functionOracle);
	}

	private void startTransformScratchObjects(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		if (qName.equalsIgnoreCase("Transform_Scratch_Object_Groups")) //$NON-NLS-1$
		{
			// Groups can nest; progress is reported only when the outermost group opens.
			if (scratchGroupStack.isEmpty())
				monitorProgress(Messages.getString("ERSAXParserv7x.ImportTransformScratchObjects"), PROGRESS_INCREMENT); //$NON-NLS-1$
			scratchGroupStack.push(attributes.getValue("id")); //$NON-NLS-1$
		} else if (qName.equalsIgnoreCase("Transform_Scratch_Object")) //$NON-NLS-1$
		{
			tempScratchObjectID = attributes.getValue("id"); //$NON-NLS-1$
			tempScratchObject = new TempScratchObject(tempScratchObjectID, attributes.getValue("name")); //$NON-NLS-1$

			// A nested object's parent is the innermost open object on the stack. The parent is
			// already in the map because it was put there before it was pushed.
			if (!scratchObjectStack.isEmpty())
			{
				String parentRef = (String)scratchObjectStack.peek();
				tempScratchObject.setParentRef(parentRef);
				((TempScratchObject)scratchObjects.get(parentRef)).addChildRef(tempScratchObjectID);
			}

			// Put before push so that children opened later can find this object as their parent.
			scratchObjects.put(tempScratchObjectID, tempScratchObject);
			scratchObjectStack.push(tempScratchObjectID);
		}
	}

	private void endTransformScratchObjects(String uri, String localName, String qName) throws SAXException
	{
		if (qName.equalsIgnoreCase("Transform_Scratch_Object_Groups")) //$NON-NLS-1$
		{
			scratchGroupStack.pop();
			// Inheritance relations are resolved only when the outermost group closes, after every
			// nested object has been collected.
			if (scratchGroupStack.isEmpty())
				parseInheritanceRelations();
		} else if (qName.equalsIgnoreCase("Transform_Scratch_Object")) //$NON-NLS-1$
		{
			// Placeholder attribute domains are renamed after the domain they reference. This
			// works only when domains were imported before this section.
			if (tempScratchObject.getName().equalsIgnoreCase("%AttDomain") && !"".equals(tempScratchObject.getParentDomainRef()) && !domains.isEmpty()) //$NON-NLS-1$ //$NON-NLS-2$
			{
				Domain domain = (Domain)domains.get(tempScratchObject.getParentDomainRef());
				if (domain != null)
					tempScratchObject.setName(domain.getName());
			}

			// Objects that are neither source nor target of a transform are dropped from the map,
			// but the stack is still popped.
			if (tempScratchObject.getSourceOfTransforms().isEmpty())
				if (tempScratchObject.getTargetOfTransforms().isEmpty())
					scratchObjects.remove(tempScratchObjectID);
			scratchObjectStack.pop();
			// Only top-level objects are passed on, together with their nested children.
			if (scratchObjectStack.isEmpty())
				parseScratchObject(tempScratchObject);
			else
			{
				// Restores the enclosing object so that child elements which close after a nested
				// object apply to the parent.
				tempScratchObjectID = (String)scratchObjectStack.peek();
				tempScratchObject = (TempScratchObject)scratchObjects.get(tempScratchObjectID);
			}
		}
		else if (qName.equalsIgnoreCase("Source_Of_Transforms_Ref")) //$NON-NLS-1$
		{
			tempScratchObject.addSourceOfTransform(getText());
		}
		else if (qName.equalsIgnoreCase("Target_Of_Transforms_Ref")) //$NON-NLS-1$
		{
			tempScratchObject.addTargetOfTransform(getText());
		}
		else if (qName.equalsIgnoreCase("Type")) //$NON-NLS-1$
		{
			tempScratchObject.setType(getText());
		}
		else if (qName.equalsIgnoreCase("Physical_Name")) //$NON-NLS-1$
		{
			tempScratchObject.setPhysicalName(getText());
		}
		else if (qName.equalsIgnoreCase("Parent_To_Child_Verb_Phrase")) //$NON-NLS-1$
		{
			tempScratchObject.setParentToChildVerbPhrase(getText());
		}
		else if (qName.equalsIgnoreCase("Child_To_Parent_Verb_Phrase")) //$NON-NLS-1$
		{
			tempScratchObject.setChildToParentVerbPhrase(getText());
		}
		else if (qName.equalsIgnoreCase("Cardinality")) //$NON-NLS-1$
		{
			tempScratchObject.setCardinality(getText());
		}
		else if (qName.equalsIgnoreCase("Null_Option_Type")) //$NON-NLS-1$
		{
			tempScratchObject.setNullOptionType(getText());
		}
		else if (qName.equalsIgnoreCase("Logical_Data_Type")) //$NON-NLS-1$
		{
			tempScratchObject.setLogicalDataType(getText());
		}
		else if (qName.equalsIgnoreCase("Physical_Data_Type")) //$NON-NLS-1$
		{
			tempScratchObject.setPhysicalDataType(getText());
		}
		else if (qName.equalsIgnoreCase("Parent_Domain_Ref")) //$NON-NLS-1$
		{
			tempScratchObject.setParentDomainRef(getText());
		}
		else if (qName.equalsIgnoreCase("Parent_Entity_Ref")) //$NON-NLS-1$
		{
			tempScratchObject.setParentEntityRef(getText());
		}
		else if (qName.equalsIgnoreCase("Child_Entity_Ref")) //$NON-NLS-1$
		{
			tempScratchObject.setChildEntityRef(getText());
		}
		else if (qName.equalsIgnoreCase("Key_Group_Ref")) //$NON-NLS-1$
		{
			tempScratchObject.setKeyGroupRef(getText());
		}
		else if (qName.equalsIgnoreCase("Scratch_Parent_Entity_Ref")) //$NON-NLS-1$
		{
			tempScratchObject.setScratchParentEntityRef(getText());
		}
		else if (qName.equalsIgnoreCase("Scratch_Child_Entity_Ref")) //$NON-NLS-1$
		{
			tempScratchObject.setScratchChildEntityRef(getText());
		}
		else if (qName.equalsIgnoreCase("Scratch_Key_Group_Ref")) //$NON-NLS-1$
		{
			tempScratchObject.setScratchKeyGroupRef(getText());
		}
		else if (qName.equalsIgnoreCase("Key_Group_Type")) //$NON-NLS-1$
		{
			tempScratchObject.setKeyGroupType(getText());
		}
	}

	private void parseScratchObject(TempScratchObject scratchObject)
	{
		// Only objects that take part in a transform are imported.
		boolean hasSource = !scratchObject.getSourceOfTransforms().isEmpty();
		boolean hasTarget = !scratchObject.getTargetOfTransforms().isEmpty();
		if (hasSource || hasTarget)
		{
			// Type "9" becomes an inheritance object and is skipped when either scratch entity
			// reference is empty.
			if ("9".equalsIgnoreCase(scratchObject.getType())) //$NON-NLS-1$
			{
				String parentRef = scratchObject.getScratchParentEntityRef();
				String childRef = scratchObject.getScratchChildEntityRef();
				if ("".equals(parentRef) || "".equals(childRef)) //$NON-NLS-1$
					return;

				IHObject ihObject = new IHObject(scratchObject.getID(), scratchObject.getName(), parentRef, childRef);
				if (!"".equals(scratchObject.getPhysicalName())) //$NON-NLS-1$
					ihObject.setPhysicalName(scratchObject.getPhysicalName());
				inheritanceObjects.add(ihObject);
			}
			else if (!"2".equalsIgnoreCase(scratchObject.getType()) && !"4".equalsIgnoreCase(scratchObject.getType()) //$NON-NLS-1$ //$NON-NLS-2$
					&& !"7".equalsIgnoreCase(scratchObject.getType())) //$NON-NLS-1$
			{
				if (!"3".equalsIgnoreCase(scratchObject.getType()) && "".equals(scratchObject.getType())) //$NON-NLS-1$ //$NON-NLS-2$
				{
					// A transform source becomes an entity, and an object that is only a target
					// becomes a table.
					if (hasSource)
						createEntityFromScratch(scratchObject);
					else
						createTableFromScratch(scratchObject);
				}
			}
			// types 2, 4 and 7 become relations or foreign keys
			else if (hasSource)
				createRelationFromScratch(scratchObject);
			else
				createForeignKeyFromScratch(scratchObject);
		}
	}

}
