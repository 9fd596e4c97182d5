package oracle.dbtools.crest.imports.erwin;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.Messages;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableSpaceOraclev9i;
import oracle.dbtools.crest.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class uses the SAX2 event handler API to parse an ERwin v7x model file.
 */
public class ERSAXParserv7x extends ERSAXHandler implements ERwinConstantsv7x
{
    /**
     * The logging class.
     */
    protected static final Logger LOGGER = new Logger(ERwinHandler.class);

    /**
     * The design that provides the logical datatypes.
     */
    private Design design;

    /**
     * The amount by which the progress monitor is advanced.
     */
    private static int PROGRESS_INCREMENT = 5;

    /**
     * The prefix that is used to derive the id of a tablespace.
     */
    private static String ID_PREFIX_TABLESPACE = "TSP-";

    /**
     * The Oracle Storage design that tablespaces are created in.
     */
    private StorageDesignOracle oracleStorage = null;

    /**
     * The temporary collection of Oracle Tablespaces.
     */
    private Map tablespaces = new TreeMap();

    /**
     * The Oracle Tablespace that is currently being parsed.
     */
    private TempOracleTablespace tempOracleTablespace;

    /**
     * The id of the Oracle Tablespace that is currently being parsed.
     */
    private String tempOracleTablespaceID;

    /**
     * If the Subject Area group being parsed is part of the main logical model.
     */
    private boolean isMainLogical = true;

    /**
     * If the Subject Area group being parsed is part of the main relational model.
     */
    private boolean isMainRelational = true;

    /**
     * The temporary collection of Subject Areas.
     */
    private List subjectAreas = new ArrayList();

    /**
     * The Subject Area that is currently being parsed.
     */
    private TempSubjectArea tempSubjectArea;

    /**
     * The id of the Subject Area that is currently being parsed.
     */
    private String tempSubjectAreaID;

    /**
     * The temporary Stored Display that is currently being parsed.
     */
    private TempStoredDisplay tempStoredDisplay;

    /**
     * The id of the Stored Display that is currently being parsed.
     */
    private String tempStoredDisplayID;

    /**
     * The temporary Drawing Object that is currently being parsed.
     */
    private TempDrawingObject tempDrawingObject;

    /**
     * The id of the Drawing Object that is currently being parsed.
     */
    private String tempDrawingObjectID;

    /**
     * This inner class is used to represent an ERwin Stored Display while it is being parsed.
     */
    private class TempStoredDisplay
    {
        /**
         * The ERwin assigned id of the Stored Display.
         */
        private String id;

        /**
         * The name of the Stored Display.
         */
        private String name;

        /**
         * The list of drawing objects.
         */
        private List drawingObjects;

        /**
         * The constructor.
         */
        public TempStoredDisplay(String id, String name)
        {
            this.id = id;
            this.name = name;

            // The list starts empty, so a stored display with no drawing objects returns an empty
            // list rather than null.
            drawingObjects = new ArrayList();
        }

        /**
         * Gets the ERwin assigned id of the Stored Display.
         * 
         * @return The ERwin assigned id of the Stored Display.
         */
        public String getID()
        {
            return id;
        }

        /**
         * Gets the name of the Stored Display.
         * 
         * @return The name of the Stored Display.
         */
        public String getName()
        {
            return name;
        }

        /**
         * Initializes the list of drawing objects.
         */
        public void initDrawingObjects()
        {
            // This discards any drawing objects already added and does not copy them.
            drawingObjects = new ArrayList();
        }

        /**
         * Gets the list of drawing objects.
         * 
         * @return The list of drawing objects.
         */
        public List getDrawingObjects()
        {
            return drawingObjects;
        }

        /**
         * Gets the drawing object at the specified index.
         * 
         * @param index
         *            The index to retrieve the object from.
         * 
         * @return The selected drawing object.
         */
        public TempDrawingObject getDrawingObject(int index)
        {
            // An index outside the list throws IndexOutOfBoundsException.
            return (TempDrawingObject)drawingObjects.get(index);
        }

        /**
         * Adds the specified drawing object to the list.
         * 
         * @param object
         *            The drawing object that should be added.
         */
        public void addDrawingObject(TempDrawingObject object)
        {
            drawingObjects.add(object);
        }
    }

    /**
     * This inner class is used to represent an ERwin v7x Subject Area while it is being parsed.
     */
    private class TempSubjectArea
    {
        /**
         * The ERwin assigned id of the Subject Area.
         */
        private String id;

        /**
         * The name of the Subject Area.
         */
        private String name;

        /**
         * A flag to specify if the Subject Area is part of the main model.
         */
        private boolean isMain;

        /**
         * The list of Stored Displays that comprise the Subject Area.
         */
        private List storedDisplays;

        /**
         * The constructor.
         */
        public TempSubjectArea(String id, String name)
        {
            this.id = id;
            this.name = name;

            // A new subject area is not main until setIsMain is called.
            isMain = false;
            storedDisplays = new ArrayList();
        }

        /**
         * Gets the ERwin assigned id of the Subject Area.
         * 
         * @return The ERwin assigned id of the Subject Area.
         */
        public String getID()
        {
            return id;
        }

        /**
         * Gets the name of the Subject Area.
         * 
         * @return The name of the Subject Area.
         */
        public String getName()
        {
            return name;
        }

        /**
         * Sets if the Subject Area is part of the main model.
         * 
         * @param value
         *            If the subject area should be considered part of the main model.
         */
        public void setIsMain(String value)
        {
            // Only "true", in any letter case, marks the subject area as main. Null or any other
            // value clears the flag.
            if ("true".equalsIgnoreCase(value))
            {
                isMain = true;
            }
            else
            {
                isMain = false;
            }
        }

        /**
         * Gets if the Subject Area is part of the main model.
         * 
         * @return If the Subject Area is part of the main model.
         */
        public boolean isMain()
        {
            return isMain;
        }

        /**
         * Initializes the list of Stored Displays that are part of the Subject Area.
         */
        public void initTempStoredDisplays()
        {
            // This discards any stored displays already added and does not copy them.
            storedDisplays = new ArrayList();
        }

        /**
         * Gets the list of Stored Displays that are part of the Subject Area.
         * 
         * @return The list of Stored Displays that are part of the Subject Area.
         */
        public List getTempStoredDisplays()
        {
            return storedDisplays;
        }

        /**
         * Gets the Stored Display at the specified index.
         * 
         * @param index
         *            The index to retrieve the Stored Display from.
         * 
         * @return The selected Stored Display.
         */
        public TempStoredDisplay getStoredDisplay(int index)
        {
            // An index outside the list throws IndexOutOfBoundsException.
            return (TempStoredDisplay)storedDisplays.get(index);
        }

        /**
         * Adds the specified Stored Display to the list.
         * 
         * @param display
         *            The Stored Display that should be added.
         */
        public void addStoredDisplay(TempStoredDisplay display)
        {
            storedDisplays.add(display);
        }
    }

    /**
     * Parses a physical data type for columns and domains.
     * 
     * @param object
     *            The column or domain being processed.
     * @param dataType
     *            The DataType String that is being processed.
     * 
     * @return If a matching logical datatype was found and applied.
     */
    private boolean parsePhysicalDataType(DesignObject object, String dataType)
    {
        // Objects other than Domain and Column are ignored and return false without a warning.
        if (object instanceof Domain || object instanceof Column)
        {
            // "0" marks a parameter that was not present in the text, and the checks below compare
            // against it.
            String typeName = dataType.trim();
            String size = "0";
            String precision = "0";
            String scale = "0";

            // Assumes format like name(precision,scale) or just name(size)
            int parenIndex = dataType.indexOf('(');

            if (parenIndex > -1)
            {
                typeName = dataType.substring(0, parenIndex).trim();
                // The last character of the trimmed text is dropped as the closing parenthesis, so
                // "NUMBER(10,2)" gives type "NUMBER" with arguments "10,2", and "VARCHAR2(30)"
                // gives type "VARCHAR2" with arguments "30".
                String args = dataType.substring(parenIndex + 1, dataType.trim().length() - 1).trim();
                int commaIndex = args.indexOf(',');

                // Two arguments are read as precision and scale, so "10,2" gives precision "10"
                // and scale "2". A single argument is kept whole as size, even when it is a
                // precision.
                if (commaIndex > -1)
                {
                    precision = args.substring(0, commaIndex).trim();
                    scale = args.substring(commaIndex + 1).trim();
                }
                else
                {
                    size = args;
                }
            }

            // The type name is first normalised to a standard datatype name and then mapped to a
            // logical type name. The ERwin-specific mapping is tried only when that lookup finds
            // nothing.
            String nameLogicalDatatype = MappingDatatypeNameLogicalDataType.getNameLogicalDatatype(StandardDatatypeNames.getUsedDatatypeName(typeName));
            LogicalDatatype logTypeByName = design.getLogicalDatatypeSet().getLogTypeByName(nameLogicalDatatype);
            if (logTypeByName == null)
            {
                String erWinMappedName = MappingDatatypeNameLogicalDataType.getERWinMappedName(typeName);
                if (erWinMappedName != null)
                {
                    logTypeByName = design.getLogicalDatatypeSet().getLogTypeByName(erWinMappedName);
                }
            }
            if (logTypeByName != null)
            {
                String[] requiredParameters = logTypeByName.getRequiredParameters();
                if (object instanceof Domain)
                {
                    Domain domain = (Domain)object;
                    domain.setLogicalDatatype(logTypeByName);
                    // parse the Required parameters (Sizes, scale and precision
                    // only)
                    for (int i = 0; i < requiredParameters.length; i++)
                    {
                        // Only the parameters the matched logical type requires are set. Parsed
                        // values the type does not ask for are dropped, and a size of "0" (absent)
                        // is never written.
                        if ("size".equalsIgnoreCase(requiredParameters[i]))
                        {
                            if (!"0".equalsIgnoreCase(size))
                            {
                                domain.setDataTypeParameter("size", size);
                            }
                        }
                        else if ("precision".equalsIgnoreCase(requiredParameters[i]))
                        {
                            // A single-argument type such as "NUMBER(10)" leaves its value in
                            // size, so size takes priority for precision. Precision itself is used
                            // only when two arguments were given; otherwise it stays at its
                            // default "0".
                            if (!"0".equalsIgnoreCase(size))
                            {
                                domain.setDataTypeParameter("precision", size);
                            }
                            else
                            {
                                domain.setDataTypeParameter("precision", precision);
                            }
                        }
                        else if ("scale".equalsIgnoreCase(requiredParameters[i]))
                        {
                            // Scale is written even when it is the default "0", unlike size.
                            domain.setDataTypeParameter("scale", scale);
                        }
                    }
                }
                else if (object instanceof Column)
                {
                    Column column = (Column)object;
                    // The use value 1 is set only when a logical type matched, just before that
                    // type is applied.
                    column.setUse((short)1);
                    column.setLogicalDatatype(logTypeByName);
                    for (int i = 0; i < requiredParameters.length; i++)
                    {
                        if ("size".equalsIgnoreCase(requiredParameters[i]))
                        {
                            if (!"0".equalsIgnoreCase(size))
                            {
                                column.setDataTypeParameter("size", size);
                            }
                        }
                        else if ("precision".equalsIgnoreCase(requiredParameters[i]))
                        {
                            if (!"0".equalsIgnoreCase(size))
                            {
                                column.setDataTypeParameter("precision", size);
                            }
                            else
                            {
                                column.setDataTypeParameter("precision", precision);
                            }
                        }
                        else if ("scale".equalsIgnoreCase(requiredParameters[i]))
                        {
                            column.setDataTypeParameter("scale", scale);
                        }
                    }
                }
                 // True is returned only when a logical datatype was found and applied, even if no
                 // parameter was set.
                 return true;
               
            }
            else
            {
                // Reached when neither the standard mapping nor the ERwin mapping resolves the
                // type name. The object keeps whatever datatype it had before.
                LOGGER.warn("Unable to parse Physical DataType: " + dataType);
            }
        }
        return false;
    }

    /**
     * Initializes the temporary collection of Oracle Tablespaces when the Oracle Tablespace section
     * is first encountered.
     * 
     * @param uri
     *            The Namespace URI of the element, or the empty string if the element has no
     *            Namespace URI or if Namespace processing is not being performed.
     * @param localName
     *            The local name of the element, or the empty string if Namespace processing is not
     *            being performed.
     * @param qName
     *            The qualified name of the element, or the empty string if qualified names are not
     *            available.
     * @param attributes
     *            The object that holds the parsed attributes.
     * 
     * @throws SAXException
     *             Thrown when an error occurs during parsing.
     */
    private void startOracleTablespaces(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        // Each group section replaces the collection, so tablespaces stored from an earlier group
        // section are no longer held here. Progress advances once per group section.
        if (qName.equalsIgnoreCase("Oracle_Tablespace_Groups"))
        {
            monitorProgress(Messages.getString("ERSAXParserv7x.ImportOracleTablespaces"), PROGRESS_INCREMENT);
            tablespaces = new TreeMap();
        }
        else if (qName.equalsIgnoreCase("Oracle_Tablespace"))
        {
            // The ERwin id is kept separately because it becomes both the key in the tablespace
            // collection and the base of the derived object id.
            tempOracleTablespaceID = attributes.getValue("id");
            tempOracleTablespace = new TempOracleTablespace(tempOracleTablespaceID, attributes.getValue("name"));
        }
    }

    /**
     * Stores the parsed properties of the current Oracle Tablespace and creates a new Oracle
     * Tablespace once its element ends.
     * 
     * @param uri
     *            The Namespace URI of the element, or the empty string if the element has no
     *            Namespace URI or if Namespace processing is not being performed.
     * @param localName
     *            The local name of the element, or the empty string if Namespace processing is not
     *            being performed.
     * @param qName
     *            The qualified name of the element, or the empty string if qualified names are not
     *            available.
     * 
     * @throws SAXException
     *             Thrown when an error occurs during parsing.
     */
    private void endOracleTablespaces(String uri, String localName, String qName) throws SAXException
    {
        // The tablespace is built at the end element, after all its property children have been
        // stored. Without an Oracle storage design, the properties are still collected but nothing
        // is created.
        if (qName.equalsIgnoreCase("Oracle_Tablespace"))
        {
            if (oracleStorage != null)
            {
                parseOracleTablespace();
            }
        }
        else if (stack.search("Oracle_TablespaceProps") != -1)
        {
            // Property elements are read only while an Oracle_TablespaceProps element is on the
            // stack, so elements with the same names elsewhere are ignored. Each setter writes to
            // the tablespace created by the latest Oracle_Tablespace start element.
            if (qName.equalsIgnoreCase("Definition"))
            {
                tempOracleTablespace.setDefinition(getText());
            }
            else if (qName.equalsIgnoreCase("Can_Flashback"))
            {
                tempOracleTablespace.setCanFlashback(getText());
            }
            else if (qName.equalsIgnoreCase("Compress_Type"))
            {
                tempOracleTablespace.setCompressType(getText());
            }
            else if (qName.equalsIgnoreCase("Data_Block_Size"))
            {
                tempOracleTablespace.setDataBlockSize(getText());
            }
            else if (qName.equalsIgnoreCase("Extent_Management_Type"))
            {
                tempOracleTablespace.setExtentManagementType(getText());
            }
            else if (qName.equalsIgnoreCase("Extent_Size"))
            {
                tempOracleTablespace.setExtentSize(getText());
            }
            else if (qName.equalsIgnoreCase("Force_Logging"))
            {
                tempOracleTablespace.setForceLogging(getText());
            }
            else if (qName.equalsIgnoreCase("Is_Read_Only"))
            {
                tempOracleTablespace.setIsReadOnly(getText());
            }
            else if (qName.equalsIgnoreCase("Local_Extent_Management_Type"))
            {
                tempOracleTablespace.setLocalExtentManagementType(getText());
            }
            else if (qName.equalsIgnoreCase("Minimum_Extent"))
            {
                tempOracleTablespace.setMinimumExtent(getText());
            }
            else if (qName.equalsIgnoreCase("Oracle_Initial_Extent_Size"))
            {
                tempOracleTablespace.setInitialExtentSize(getText());
            }
            else if (qName.equalsIgnoreCase("Oracle_Is_Offline"))
            {
                tempOracleTablespace.setIsOffline(getText());
            }
            else if (qName.equalsIgnoreCase("Oracle_Max_Extent_Type"))
            {
                tempOracleTablespace.setMaxExtentType(getText());
            }
            else if (qName.equalsIgnoreCase("Oracle_Max_Extents"))
            {
                tempOracleTablespace.setMaxExtents(getText());
            }
            else if (qName.equalsIgnoreCase("Oracle_Min_Extents"))
            {
                tempOracleTablespace.setMinExtents(getText());
            }
            else if (qName.equalsIgnoreCase("Oracle_Next_Extent_Size"))
            {
                tempOracleTablespace.setNextExtentSize(getText());
            }
            else if (qName.equalsIgnoreCase("Oracle_No_Logging"))
            {
                tempOracleTablespace.setNoLogging(getText());
            }
            else if (qName.equalsIgnoreCase("Oracle_Percent_Increase"))
            {
                tempOracleTablespace.setPercentIncrease(getText());
            }
            else if (qName.equalsIgnoreCase("Retention_Guarantee"))
            {
                tempOracleTablespace.setRetentionGuarantee(getText());
            }
            else if (qName.equalsIgnoreCase("Segment_Management_Type"))
            {
                tempOracleTablespace.setSegmentManagementType(getText());
            }
            else if (qName.equalsIgnoreCase("Storage_File_Type"))
            {
                tempOracleTablespace.setStorageFileType(getText());
            }
            else if (qName.equalsIgnoreCase("Tablespace_System_Type"))
            {
                tempOracleTablespace.setSystemType(getText());
            }
            else if (qName.equalsIgnoreCase("Tablespace_Type"))
            {
                tempOracleTablespace.setType(getText());
            }
        }
    }

    /**
     * Uses the parsed information to construct an Oracle Tablespace.
     */
    private void parseOracleTablespace()
    {
        // The object id is the "TSP-" prefix combined with the ERwin id. If the storage design
        // returns null, the tablespace is skipped and is not stored.
        TableSpaceOracle tableSpace = oracleStorage.getTableSpaceSet().createTableSpace(deriveObjectID(ID_PREFIX_TABLESPACE, tempOracleTablespaceID));
        if (tableSpace != null)
        {
            tableSpace.setName(tempOracleTablespace.getName());

            // An empty definition is not copied into the comment.
            if (!"".equals(tempOracleTablespace.getDefinition()))
            {
                tableSpace.setComment(tempOracleTablespace.getDefinition());
            }

            // Only the type codes "2", "1" and "0" set the contents. Any other value, including
            // null, leaves the contents unset.
            if ("2".equalsIgnoreCase(tempOracleTablespace.getType()))
            {
                tableSpace.setContents("PERMANENT");
            }
            else if ("1".equalsIgnoreCase(tempOracleTablespace.getType()))
            {
                tableSpace.setContents("TEMPORARY");
            }
            else if ("0".equalsIgnoreCase(tempOracleTablespace.getType()))
            {
                tableSpace.setContents("UNDO");
            }

            // Status and logging are always set. A missing flag yields "ONLINE" and "LOGGING".
            if (tempOracleTablespace.isOffline())
            {
                tableSpace.setStatus("OFFLINE");
            }
            else
            {
                tableSpace.setStatus("ONLINE");
            }

            if (tempOracleTablespace.noLogging())
            {
                tableSpace.setLogging("NOLOGGING");
            }
            else
            {
                tableSpace.setLogging("LOGGING");
            }

            // Extent size is copied only for the UNIFORM subtype. Unlisted codes leave the subtype
            // unset.
            if ("920".equalsIgnoreCase(tempOracleTablespace.getLocalExtentManagementType()))
            {
                tableSpace.setEMLocalSubtype("AUTOALLOCATE");
            }
            else if ("921".equalsIgnoreCase(tempOracleTablespace.getLocalExtentManagementType()))
            {
                tableSpace.setEMLocalSubtype("UNIFORM");
                tableSpace.setEMUniformSize(tempOracleTablespace.getExtentSize());
            }
            else if ("903".equalsIgnoreCase(tempOracleTablespace.getLocalExtentManagementType()))
            {
                tableSpace.setEMLocalSubtype("DEFAULT");
            }

            // Unlisted codes leave the extent management unset.
            if ("922".equalsIgnoreCase(tempOracleTablespace.getExtentManagementType()))
            {
                tableSpace.setExtentManagement("DICTIONARY");
            }
            else if ("923".equalsIgnoreCase(tempOracleTablespace.getExtentManagementType()))
            {
                tableSpace.setExtentManagement("LOCAL");
            }

            tableSpace.setMinExtLen(tempOracleTablespace.getMinimumExtent());
            tableSpace.setDSInitialExtent(tempOracleTablespace.getInitialExtentSize());
            tableSpace.setDSNextExtent(tempOracleTablespace.getNextExtentSize());
            tableSpace.setDSMinExtents(tempOracleTablespace.getMinExtents());
            tableSpace.setDSPctIncrease(tempOracleTablespace.getPercentIncrease());

            // Max extent type "0" stores "0" and type "1" copies the parsed count. Any other type
            // leaves the max extents unset.
            if ("0".equalsIgnoreCase(tempOracleTablespace.getMaxExtentType()))
            {
                tableSpace.setDSMaxExtents("0");
            }
            else if ("1".equalsIgnoreCase(tempOracleTablespace.getMaxExtentType()))
            {
                tableSpace.setDSMaxExtents(String.valueOf(tempOracleTablespace.getMaxExtents()));
            }

            // Block size, force logging and segment management are set only for v10g and v9i
            // tablespaces. File type and flashback are set only for v10g. Other tablespace classes
            // receive none of these values.
            if (tableSpace instanceof TableSpaceOraclev10g)
            {
                ((TableSpaceOraclev10g)tableSpace).setBlockSize(tempOracleTablespace.getDataBlockSize());

                if (tempOracleTablespace.forceLogging())
                {
                    ((TableSpaceOraclev10g)tableSpace).setForceLogging("YES");
                }
                else
                {
                    ((TableSpaceOraclev10g)tableSpace).setForceLogging("NO");
                }

                if ("926".equalsIgnoreCase(tempOracleTablespace.getSegmentManagementType()))
                {
                    ((TableSpaceOraclev10g)tableSpace).setSegmentManagement("AUTO");
                }
                else if ("927".equalsIgnoreCase(tempOracleTablespace.getSegmentManagementType()))
                {
                    ((TableSpaceOraclev10g)tableSpace).setSegmentManagement("MANUAL");
                }

                if ("0".equalsIgnoreCase(tempOracleTablespace.getStorageFileType()))
                {
                    ((TableSpaceOraclev10g)tableSpace).setFileType("BIGFILE");
                }
                else if ("1".equalsIgnoreCase(tempOracleTablespace.getStorageFileType()))
                {
                    ((TableSpaceOraclev10g)tableSpace).setFileType("SMALLFILE");
                }

                if (tempOracleTablespace.canFlashback())
                {
                    ((TableSpaceOraclev10g)tableSpace).setFlashBack("ON");
                }
                else
                {
                    ((TableSpaceOraclev10g)tableSpace).setFlashBack("OFF");
                }
            }
            else if (tableSpace instanceof TableSpaceOraclev9i)
            {
                ((TableSpaceOraclev9i)tableSpace).setBlockSize(tempOracleTablespace.getDataBlockSize());

                if (tempOracleTablespace.forceLogging())
                {
                    ((TableSpaceOraclev9i)tableSpace).setForceLogging("YES");
                }
                else
                {
                    ((TableSpaceOraclev9i)tableSpace).setForceLogging("NO");
                }

                if ("926".equalsIgnoreCase(tempOracleTablespace.getSegmentManagementType()))
                {
                    ((TableSpaceOraclev9i)tableSpace).setSegmentManagement("AUTO");
                }
                else if ("927".equalsIgnoreCase(tempOracleTablespace.getSegmentManagementType()))
                {
                    ((TableSpaceOraclev9i)tableSpace).setSegmentManagement("MANUAL");
                }
            }

            // Entries are keyed and sorted by ERwin id. A repeated id replaces the earlier entry.
            tablespaces.put(tempOracleTablespaceID, tableSpace);
        }
    }

    /**
     * Takes a string representation and converts it based upon any units it may have.
     * 
     * @param text
     *            The string that should be converted.
     * 
     * @return The converted size in bytes.
     */
    private int calculateSize(String text)
    {
        int size = 0;

        try
        {
            // The text must not be null, since only NumberFormatException is caught.
            int length = text.length();
            // Text of one character has no room for a unit, so it is parsed as a plain number: "5"
            // gives 5, and "K" gives 0.
            if (length > 1)
            {
                String unit = text.substring(length - 1);
                // The text before the last character is parsed before the unit is checked. For
                // example, "10K" gives 10 * 1024 = 10240. For "100" it parses "10" first, then the
                // unit branch below re-parses the whole text to get 100.
                int number = Integer.valueOf(text.substring(0, length - 1));

                if ("K".equalsIgnoreCase(unit))
                {
                    // Size is in Kilobytes
                    size = number * 1024;
                }
                else if ("M".equalsIgnoreCase(unit))
                {
                    // Size is in Megabytes
                    size = number * 1024 * 1024;
                }
                else if ("G".equalsIgnoreCase(unit))
                {
                    // Size is in Gigabytes
                    size = number * 1024 * 1024 * 1024;
                }
                else if ("T".equalsIgnoreCase(unit))
                {
                    // Size is in Terabytes
                    size = number * 1024 * 1024 * 1024 * 1024;
                }
                else
                {
                    // Size is defined solely by the number
                    size = Integer.valueOf(text);
                }
            }
            else
            {
                size = Integer.valueOf(text);
            }
        }
        catch (NumberFormatException e)
        {
            // Unparsable text leaves the size at 0.
        }

        // The result is 0 for any text that could not be parsed.
        return size;
    }

    /**
     * Initializes the temporary collection of Subject Areas when the Subject Areas section is first
     * encountered.
     * 
     * @param uri
     *            The Namespace URI of the element, or the empty string if the element has no
     *            Namespace URI or if Namespace processing is not being performed.
     * @param localName
     *            The local name of the element, or the empty string if Namespace processing is not
     *            being performed.
     * @param qName
     *            The qualified name of the element, or the empty string if qualified names are not
     *            available.
     * @param attributes
     *            The object that holds the parsed attributes.
     * 
     * @throws SAXException
     *             Thrown when an error occurs during parsing.
     */
    private void startSubjectAreas(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        // Each group section starts a new list and resets both main flags to true.
        if (qName.equalsIgnoreCase("Subject_Area_Groups"))
        {
            monitorProgress(Messages.getString("ERSAXParserv7x.ImportSubjectAreas"), PROGRESS_INCREMENT);
            subjectAreas = new ArrayList();
            isMainLogical = true;
            isMainRelational = true;
        }
        else if (qName.equalsIgnoreCase("Subject_Area"))
        {
            // Each start element replaces the current subject area, stored display or drawing
            // object. Only the most recent one of each kind is held at a time.
            tempSubjectAreaID = attributes.getValue("id");
            tempSubjectArea = new TempSubjectArea(tempSubjectAreaID, attributes.getValue("name"));
        }
        else if (qName.equalsIgnoreCase("Stored_Display"))
        {
            tempStoredDisplayID = attributes.getValue("id");
            tempStoredDisplay = new TempStoredDisplay(tempStoredDisplayID, attributes.getValue("name"));
        }
        else if (qName.equalsIgnoreCase("Drawing_Object_Entity"))
        {
            // The drawing object kinds share one temporary class and are told apart only by the
            // type string. A Transform_Scratch_Object is recorded with type "Scratch".
            tempDrawingObjectID = attributes.getValue("id");
            tempDrawingObject = new TempDrawingObject(tempDrawingObjectID, attributes.getValue("name"));
            tempDrawingObject.setType("Entity");
        }
        else if (qName.equalsIgnoreCase("Drawing_Object_Relationship"))
        {
            tempDrawingObjectID = attributes.getValue("id");
            tempDrawingObject = new TempDrawingObject(tempDrawingObjectID, attributes.getValue("name"));
            tempDrawingObject.setType("Relationship");
        }
        else if (qName.equalsIgnoreCase("Drawing_Object_View"))
        {
            tempDrawingObjectID = attributes.getValue("id");
            tempDrawingObject = new TempDrawingObject(tempDrawingObjectID, attributes.getValue("name"));
            tempDrawingObject.setType("View");
        }
        else if (qName.equalsIgnoreCase("Drawing_Object_Rectangle"))
        {
            tempDrawingObjectID = attributes.getValue("id");
            tempDrawingObject = new TempDrawingObject(tempDrawingObjectID, attributes.getValue("name"));
            tempDrawingObject.setType("Rectangle");
        }
        else if (qName.equalsIgnoreCase("Drawing_Object_Ellipse"))
        {
            tempDrawingObjectID = attributes.getValue("id");
            tempDrawingObject = new TempDrawingObject(tempDrawingObjectID, attributes.getValue("name"));
            tempDrawingObject.setType("Ellipse");
        }
        else if (qName.equalsIgnoreCase("Transform_Scratch_Object"))
        {
            tempDrawingObjectID = attributes.getValue("id");
            tempDrawingObject = new TempDrawingObject(tempDrawingObjectID, attributes.getValue("name"));
            tempDrawingObject.setType("Scratch");
        }
    }

}
