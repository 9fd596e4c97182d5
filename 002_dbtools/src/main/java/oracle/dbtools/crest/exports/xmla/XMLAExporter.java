/*
 * Builds an XMLA Create command describing one database (its dimensions, a single cube, one
 * relational data source and one data source view) from the chosen multidimensional design and the
 * current logical design, then writes it to a .xmla file the user picks. export() gets the
 * multidimensional design and catalog from an options dialog. prepareContent() then appends the
 * whole document to the shared content buffer in element order, and saveOutput() asks for a path
 * and hands off to saveFile(). appendDimensions must run before appendCubes, because the cube
 * refers only to dimensions recorded in appendedDimensions. Each append helper starts its element
 * on a new line, indented by TAB repeated to the given depth.
 */
package oracle.dbtools.crest.exports.xmla;

import java.awt.Dimension;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

import oracle.dbtools.crest.exports.Messages;
import oracle.dbtools.crest.imports.xmla.XMLAConstants;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.AttributeView;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Hierarchy;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.Measure;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.LogReport;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.logging.ExportLogger;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFilter;
import oracle.ide.util.IdeUtil;

/**
 * A class for generating Microsoft XMLA files from Models
 */
public class XMLAExporter implements XMLAConstants{
	/**
	 * Written before almost every element; it is a single line feed on every platform, so the file
	 * does not use the host line separator.
	 */
	public static final String NEW_LINE="\n";
	/**
	 * One indentation unit of four spaces; appendTabs repeats it to reach a nesting depth, so
	 * depth 3 means twelve spaces.
	 */
	public static final String TAB="    ";
	/**
	 * Taken from the application view at construction. It supplies the logical entities and views
	 * written into the data source view, and the default file name.
	 */
	private Design design;
	private static final Logger LOGGER = new Logger(XMLAExporter.class);
	private ApplicationView appView;
	/**
	 * Receives the whole XML document in order through append calls only; saveFile writes its
	 * complete text.
	 */
	private StringBuffer content;
	/**
	 * Set from the options dialog in export(); every dimension, level, hierarchy, cube and measure
	 * written comes from it.
	 */
	private MultidimensionalDesign mdmDesign;
	/**
	 * One fixed identifier serves as the cube ID and name, the data source ID and name, the data
	 * source view ID and every DataSourceViewID binding, so all these cross-references agree.
	 */
	private String schema;
	/**
	 * Used as the database ID and name and as Initial Catalog in the connection string; the
	 * constructor sets a default that export() replaces with the dialog value.
	 */
	private String catalog;
	/**
	 * Dimensions actually written under Dimensions. appendCubes tests membership here, so the cube
	 * never refers to a dimension that was skipped for having no attributes.
	 */
	private List appendedDimensions;
	/**
	 * Gathers warnings during generation; they are shown in a report only after a successful save.
	 */
	private ExportLogger exportLog;
	
	/**
	 * Sets the defaults and captures the current design once, so later changes to the current
	 * design do not affect this exporter; appView must not be null.
	 */
	public XMLAExporter(ApplicationView appView) {
		super();
		content = new StringBuffer();
		schema = "DEFAULT_SCHEMA";
		catalog = "DEMO_DB";
		this.appView = appView;
		this.design = appView.getCurrentDesign();
		appendedDimensions = new ArrayList();
		exportLog = new ExportLogger();
	}
	
	/**
	 * Exports an XMLA file
	 */ 
	public void export() {
		// Any exception thrown by the dialog, by building the content or by the save path is
		// logged here and reported to the user as one generic error dialog.
		try {
			XMLAExportOptions xmlaExportOptions = new XMLAExportOptions(appView);
			boolean doExport = xmlaExportOptions.showDialog();
			if(doExport) {
				mdmDesign = xmlaExportOptions.getMultidimensionalDesign();
				exportLog.setModelName(mdmDesign.getName());
				catalog = xmlaExportOptions.getCatalog();
				// Content is built and saved only when the dialog returned a multidimensional
				// design.
				if (mdmDesign != null) {
					
					// Stays false if building or saving throws, or if the user cancels the save,
					// so the log report appears only after a file was written.
					boolean saveSuccess = false;
					
					try {					
						// The document is fully built before the save dialog opens, so its text
						// does not depend on the path the user picks.
						prepareContent();
						saveSuccess = saveOutput();
					}
					finally {
						// This runs even when an exception is propagating; saveSuccess is then
						// false, so no report is shown and the exception reaches the outer catch.
						if(saveSuccess && appView.getSettings().showImportLog()){
							LogReport logReport = new LogReport(appView);						
							logReport.setLog(exportLog.generateReport(appView));
							logReport.showDialog(new Dimension(750, 550));
						}
					}						
				}
			}
			else {
				// Cancelling the options dialog only logs a message; nothing is generated or
				// written.
				ApplicationView.log(Messages.getString("XMLAExporter.ExportCanceled"));  //$NON-NLS-1$
			}
		}
		catch (Exception e) {
			LOGGER.error("Error Exporting to Microsoft XMLA File", e);  //$NON-NLS-1$
			JOptionPane.showMessageDialog(
					Ide.getMainWindow(),
					Messages.getString("XMLAExporter.UnableToExportToMicrosoftXMLAFile"), //$NON-NLS-1$
					Messages.getString("XMLAExporter.Error"), //$NON-NLS-1$
					JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Content is only ever appended, so the order of these three calls is the order of the
	 * elements in the file.
	 */
	private void prepareContent() {
		appendCreateHeader();
		appendObjectDefinition();
		appendCreateEnd();
	}

	private void appendCreateHeader() {
		// Root element of the command; its namespace is the engine schema that the Database
		// definition below must follow.
		content.append("<Create xmlns=\"http://schemas.microsoft.com/analysisservices/2003/engine\">"); //$NON-NLS-1$		
	}
	
	/**
	 * Writes the Database element with children in this fixed order: ID, Name, Description,
	 * impersonation info, Dimensions, Cubes, DataSources, DataSourceViews.
	 */
	private void appendObjectDefinition() {
		content.append(NEW_LINE);
		content.append(TAB);
		content.append("<ObjectDefinition>"); //$NON-NLS-1$
		content.append(NEW_LINE);
		appendTabs(2);
		// The xsi prefix is declared here so that the xsi:type attributes on the nested Source and
		// DataSource elements resolve.
		content.append("<Database xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"); //$NON-NLS-1$
		// The catalog value is used as both the database ID and its Name.
		appendID(catalog, 3);
		appendName(catalog, 3);
		appendDescription("A Unified Dimensional Model generated by Oracle SQL Developer Modeler.", 3);
		appendDataSourceImpersonationInfo();
		// Must run before appendCubes, because it fills appendedDimensions, which appendCubes
		// reads.
		appendDimensions();
		appendCubes();
		appendDataSources();
		appendDataSourceViews();
		content.append(NEW_LINE);
		appendTabs(2);
		content.append("</Database>"); //$NON-NLS-1$	
		content.append(NEW_LINE);
		content.append(TAB);
		content.append("</ObjectDefinition>"); //$NON-NLS-1$
	}

	/**
	 * Closes the root element opened by appendCreateHeader.
	 */
	private void appendCreateEnd() {
		content.append(NEW_LINE);
		content.append("</Create>"); //$NON-NLS-1$
	}

	/**
	 * A tabCount of zero or less appends nothing; for example, 5 appends twenty spaces.
	 */
	private void appendTabs(int tabCount) {
		for (int i=0; i<tabCount; i++) {
			content.append(TAB);
		}
	}
	
	/**
	 * Shared shape of the simple element writers: a new line, the indentation, then the element
	 * and its text on one line. Text is appended as given, so a null id appears as the text null.
	 */
	private void appendID(String id, int tabCount) {
		content.append(NEW_LINE);
		appendTabs(tabCount);
		content.append("<ID>"); //$NON-NLS-1$
		content.append(id);
		content.append("</ID>"); //$NON-NLS-1$		
	}

	private void appendName(String name, int tabCount) {
		content.append(NEW_LINE);
		appendTabs(tabCount);
		content.append("<Name>"); //$NON-NLS-1$
		content.append(name);
		content.append("</Name>"); //$NON-NLS-1$		
	}

	private void appendUsage(String usage, int tabCount) {
		content.append(NEW_LINE);
		appendTabs(tabCount);
		content.append("<Usage>"); //$NON-NLS-1$
		content.append(usage);
		content.append("</Usage>"); //$NON-NLS-1$		
	}
	
	/**
	 * Generic form of appendID and appendName. The same elementName builds both the opening and
	 * the closing tag, so the two always match.
	 */
	private void appendElement(String elementName, String value, int tabCount) {
		content.append(NEW_LINE);
		appendTabs(tabCount);
		content.append("<"+elementName+">"); //$NON-NLS-1$ //$NON-NLS-2$
		content.append(value);
		content.append("</"+elementName+">"); //$NON-NLS-1$ //$NON-NLS-2$		
	}
	
	private void appendDescription(String description, int tabCount) {
		content.append(NEW_LINE);
		appendTabs(tabCount);
		content.append("<Description>"); //$NON-NLS-1$
		content.append(description);
		content.append("</Description>"); //$NON-NLS-1$		
	}

	/**
	 * Sets the database-level impersonation mode to Default; the data source written later carries
	 * its own mode.
	 */
	private void appendDataSourceImpersonationInfo() {
		content.append(NEW_LINE);
		appendTabs(3);
		content.append("<DataSourceImpersonationInfo>"); //$NON-NLS-1$
		content.append(NEW_LINE);
		appendTabs(4);		
		content.append("<ImpersonationMode>Default</ImpersonationMode>"); //$NON-NLS-1$
		content.append(NEW_LINE);
		appendTabs(3);		
		content.append("</DataSourceImpersonationInfo>"); //$NON-NLS-1$		
	}
	
	
	/**
	 * Writes each dimension of the design that has at least one attribute and records it in
	 * appendedDimensions. A dimension without attributes instead adds a warning to the export
	 * report and to the logger. The Dimensions element is written even when no dimension
	 * qualifies.
	 */
	private void appendDimensions() {
		content.append(NEW_LINE);
		appendTabs(3);
		content.append("<Dimensions>"); //$NON-NLS-1$
		Iterator dimensions = mdmDesign.getDimensionSet().iterator();
		while(dimensions.hasNext()) {
			oracle.dbtools.crest.model.design.multidimensional.Dimension dimension = (oracle.dbtools.crest.model.design.multidimensional.Dimension)dimensions.next();
			if (dimension.getAllAttributes().size() > 0) {
				appendDimension(dimension);
				// Membership is tested later with List.contains, so the same dimension objects
				// must come back when the dimension set is iterated again in appendCubes.
				appendedDimensions.add(dimension);
			}
			else {
				exportLog.addWarning("DIMENSION '" + dimension.getName() + "' has no attributes and can not be exported", true); //$NON-NLS-1$ //$NON-NLS-2$
				LOGGER.warn("XMLAExporter.appendDimensions(): Dimension '" + dimension.getName() + "' has no attributes!");  //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		content.append(NEW_LINE);
		appendTabs(3);
		content.append("</Dimensions>"); //$NON-NLS-1$		
	}
	
	/**
	 * The ID carries a "DIM " prefix while the Name is the plain name; for example, dimension Time
	 * gets ID "DIM Time". The cube refers to that prefixed ID.
	 */
	private void appendDimension(oracle.dbtools.crest.model.design.multidimensional.Dimension dimension) {
		content.append(NEW_LINE);
		appendTabs(4);
		content.append("<Dimension>"); //$NON-NLS-1$
		appendID("DIM "+dimension.getName(), 5); //$NON-NLS-1$
		appendName(dimension.getName(), 5);
		appendSource();
		appendAttributes(dimension);
		appendHierarchies(dimension);
		content.append(NEW_LINE);
		appendTabs(4);
		content.append("</Dimension>"); //$NON-NLS-1$		
	}
	
	/**
	 * Binds the dimension to the data source view whose ID is schema, which is the same ID that
	 * appendDataSourceViews writes.
	 */
	private void appendSource() {
		content.append(NEW_LINE);
		appendTabs(4);
		content.append("<Source xsi:type=\"DataSourceViewBinding\">"); //$NON-NLS-1$
		content.append(NEW_LINE);
		appendTabs(5);
		content.append("<DataSourceViewID>"); //$NON-NLS-1$
		content.append(schema);
		content.append("</DataSourceViewID>"); //$NON-NLS-1$
		content.append(NEW_LINE);
		appendTabs(4);
		content.append("</Source>"); //$NON-NLS-1$		
	}
	
	/**
	 * attrId serves as both AttributeID and Name, so the related attribute has to exist with that
	 * name as its ID; appendAttribute writes obj.getName() as the ID, which matches.
	 */
	private void appendAttributeRelationship(String attrId, int tabCount) {
		content.append(NEW_LINE);
		appendTabs(tabCount);
		content.append("<AttributeRelationship>"); //$NON-NLS-1$
		content.append(NEW_LINE);
		appendTabs(tabCount+1);		
		content.append("<AttributeID>"); //$NON-NLS-1$
		content.append(attrId);
		content.append("</AttributeID>"); //$NON-NLS-1$
		content.append(NEW_LINE);
		appendTabs(tabCount+1);		
		content.append("<Name>"); //$NON-NLS-1$
		content.append(attrId);
		content.append("</Name>"); //$NON-NLS-1$
		content.append(NEW_LINE);
		appendTabs(tabCount);
		content.append("</AttributeRelationship>"); //$NON-NLS-1$		
	}

	/**
	 * The table ID is the owning container's name and the column ID is the object's own name; both
	 * match the xs:element names that appendTables writes for entities and views. obj must have a
	 * container.
	 */
	private void appendColumnSource(ContainedObject obj, int tabCount) {
		content.append(NEW_LINE);
		appendTabs(tabCount);
		content.append("<Source xsi:type=\"ColumnBinding\">"); //$NON-NLS-1$
		content.append(NEW_LINE);
		appendTabs(tabCount+1);
		content.append("<TableID>"); //$NON-NLS-1$
		content.append(obj.getContainer().getName());
		content.append("</TableID>"); //$NON-NLS-1$
		content.append(NEW_LINE);
		appendTabs(tabCount+1);
		content.append("<ColumnID>"); //$NON-NLS-1$
		content.append(obj.getName());
		content.append("</ColumnID>"); //$NON-NLS-1$
		content.append(NEW_LINE);
		appendTabs(tabCount);
		content.append("</Source>"); //$NON-NLS-1$		
	}

	/**
	 * Writes one attribute per level, or two for a value-based level, then any extra attributes
	 * that the levels referenced through AttributeRelationships. processedAtts holds the
	 * upper-cased names already written so checks ignore case; extraAtts holds the model objects
	 * themselves.
	 */
	private void appendAttributes(oracle.dbtools.crest.model.design.multidimensional.Dimension dimension) {
		List extraAtts = new ArrayList();
		List processedAtts = new ArrayList();
		content.append(NEW_LINE);
		appendTabs(4);
		content.append("<Attributes>"); //$NON-NLS-1$

		// Only the first level returned by getAllLevels becomes the key level, so that list's
		// order decides which attribute gets Usage Key.
		boolean isKeyLevel = true;
		List levels = dimension.getAllLevels();
		Iterator it = levels.iterator();
		while (it.hasNext()) {
			Level level = (Level)it.next();
			appendLevel(level, isKeyLevel, extraAtts, processedAtts);
			isKeyLevel = false; //after processing the first level, the rest are not keys
		}
		//append any extra attributes that were added via AttributeRelationships
		for(Iterator iter=extraAtts.iterator();iter.hasNext();) {	
			// An extra attribute is skipped when a level attribute or an earlier extra has the
			// same name ignoring case. For example, descriptive attribute "region" is not written
			// again when a level is named "Region", which keeps attribute IDs unique within the
			// dimension.
			final ContainedObject obj = (ContainedObject)iter.next();
			if (!processedAtts.contains(obj.getName().toUpperCase())) {
				appendAttribute(obj);
				processedAtts.add(obj.getName().toUpperCase());
			}
		}
		content.append(NEW_LINE);
		appendTabs(4);
		content.append("</Attributes>"); //$NON-NLS-1$
	}
	
	/**
	 * A value-based level produces two attributes: one named after the level, with Usage Parent
	 * and bound to the parent key, and one named "<level> Attribute", bound to the level key,
	 * which gets Usage Key when this is the first level. Any other level produces one attribute
	 * named after the level. Descriptive attributes after the first are queued in extraAtts.
	 */
	private void appendLevel(Level level, boolean isKeyLevel, List extraAtts, List processedAtts) {
		if (level.isValueBasedHierarchy()) {
			content.append(NEW_LINE);
			appendTabs(5);
			content.append("<Attribute>"); //$NON-NLS-1$
			String levelName = level.getName();
			appendID(levelName, 6);
			appendName(levelName, 6);
			appendUsage("Parent", 6); //$NON-NLS-1$
			content.append(NEW_LINE);
			appendTabs(6);
			content.append("<KeyColumns>"); //$NON-NLS-1$
			// The parent key columns, not the level key, feed this Parent attribute.
			Iterator iter = level.getParentKey().iterator();
			while (iter.hasNext()) {
				ContainedObject obj = (ContainedObject)iter.next();
				content.append(NEW_LINE);
				appendTabs(7);
				content.append("<KeyColumn>"); //$NON-NLS-1$
				// A model Attribute reports its datatype for the fixed target named in the call,
				// and that value is then mapped to an XMLA type. Any other object is cast to
				// AttributeView, so a different ContainedObject type here fails with
				// ClassCastException.
				String type = null;
				if(obj instanceof Attribute) {
					type = ((Attribute)obj).getDatatypeString("SQL Server 2005"); //$NON-NLS-1$
					type = XMLADataTypesMapping.getAppropriateDatatype(type);
				}
				else {
					type = ((AttributeView)obj).getDataType();
					type = XMLADataTypesMapping.getAppropriateDatatype(type);
				}
				appendElement("DataType", type, 8); //$NON-NLS-1$
				appendColumnSource(obj, 8);
				content.append(NEW_LINE);
				appendTabs(7);
				content.append("</KeyColumn>"); //$NON-NLS-1$
			}
			content.append(NEW_LINE);
			appendTabs(6);
			content.append("</KeyColumns>"); //$NON-NLS-1$
			// The first descriptive attribute becomes the display NameColumn and is always typed
			// WChar, whatever its own datatype.
			if (level.getDescriptiveAttributes().size() > 0) {
				ContainedObject obj = (ContainedObject)level.getDescriptiveAttributes().get(0);
				content.append(NEW_LINE);
				appendTabs(6);
				content.append("<NameColumn>"); //$NON-NLS-1$
				appendElement("DataType", "WChar", 7); //$NON-NLS-1$ //$NON-NLS-2$
				appendColumnSource(obj, 7);
				content.append(NEW_LINE);
				appendTabs(6);
				content.append("</NameColumn>"); //$NON-NLS-1$
			}
			content.append(NEW_LINE);
			appendTabs(5);
			content.append("</Attribute>"); //$NON-NLS-1$
			// Recorded upper-cased, so an extra attribute with the same name is not added again at
			// the end of appendAttributes.
			processedAtts.add(levelName.toUpperCase());
			
			//second attribute, bound to the level key columns
			content.append(NEW_LINE);
			appendTabs(5);
			content.append("<Attribute>"); //$NON-NLS-1$
			// For example, level Month gives ID and Name "Month Attribute"; appendCubeDimLevel
			// builds the same string, so the cube dimension points at this attribute.
			String keyLevelName = level.getName() + " Attribute"; //$NON-NLS-1$
			appendID(keyLevelName, 6);
			appendName(keyLevelName, 6);
			// Only the first level's attribute carries Usage Key; later levels omit the Usage
			// element.
			if (isKeyLevel) {
				appendUsage("Key", 6); //$NON-NLS-1$
			}
			content.append(NEW_LINE);
			appendTabs(6);
			content.append("<KeyColumns>"); //$NON-NLS-1$
			iter = level.getLevelKey().iterator();
			while (iter.hasNext()) {
				ContainedObject obj = (ContainedObject)iter.next();
				content.append(NEW_LINE);
				appendTabs(7);
				content.append("<KeyColumn>"); //$NON-NLS-1$
				String type = null;
				if(obj instanceof Attribute) {
					type = ((Attribute)obj).getDatatypeString("SQL Server 2005"); //$NON-NLS-1$
					type = XMLADataTypesMapping.getAppropriateDatatype(type);
				}
				else {
					type = ((AttributeView)obj).getDataType();
					type = XMLADataTypesMapping.getAppropriateDatatype(type);
				}
				appendElement("DataType", type, 8); //$NON-NLS-1$
				appendColumnSource(obj, 8);
				content.append(NEW_LINE);
				appendTabs(7);
				content.append("</KeyColumn>"); //$NON-NLS-1$
			}
			content.append(NEW_LINE);
			appendTabs(6);
			content.append("</KeyColumns>"); //$NON-NLS-1$
			if (level.getDescriptiveAttributes().size() > 0) {
				ContainedObject obj = (ContainedObject)level.getDescriptiveAttributes().get(0);
				content.append(NEW_LINE);
				appendTabs(6);
				content.append("<NameColumn>"); //$NON-NLS-1$
				appendElement("DataType", "WChar", 7); //$NON-NLS-1$ //$NON-NLS-2$
				appendColumnSource(obj, 7);
				content.append(NEW_LINE);
				appendTabs(6);
				content.append("</NameColumn>"); //$NON-NLS-1$
				
				//additional descriptive attributes (besides the primary one) get added as AttributeRelationships
				if (level.getDescriptiveAttributes().size() > 1) {
					content.append(NEW_LINE);
					appendTabs(6);
					content.append("<AttributeRelationships>");  //$NON-NLS-1$
					Object[] descAtts = level.getDescriptiveAttributes().toArray();
					//skip the first one since this is printed as <NameColumn>
					for (int idx=1; idx<descAtts.length; idx++) {
						ContainedObject descAtt = (ContainedObject)descAtts[idx];
						// contains uses equals, so an object shared by two levels is queued only
						// once, though each of those levels still writes its own relationship to
						// it.
						if (!extraAtts.contains(descAtt)) {
							extraAtts.add(descAtt);
						}
						appendAttributeRelationship(descAtt.getName(), 7);
					}
					content.append(NEW_LINE);
					appendTabs(6);
					content.append("</AttributeRelationships>");  //$NON-NLS-1$
				}			
			}
			content.append(NEW_LINE);
			appendTabs(5);
			content.append("</Attribute>"); //$NON-NLS-1$
			processedAtts.add(keyLevelName.toUpperCase());
		}
		else {
			content.append(NEW_LINE);
			appendTabs(5);
			content.append("<Attribute>"); //$NON-NLS-1$
			String levelName = level.getName();
			appendID(levelName, 6);
			appendName(levelName, 6);
			if (isKeyLevel) {
				appendUsage("Key", 6); //$NON-NLS-1$
			}
			content.append(NEW_LINE);
			appendTabs(6);
			content.append("<KeyColumns>"); //$NON-NLS-1$
			Iterator iter = level.getLevelKey().iterator();
			while (iter.hasNext()) {
				ContainedObject obj = (ContainedObject)iter.next();
				content.append(NEW_LINE);
				appendTabs(7);
				content.append("<KeyColumn>"); //$NON-NLS-1$
				String type = null;
				if(obj instanceof Attribute) {
					type = ((Attribute)obj).getDatatypeString("SQL Server 2005"); //$NON-NLS-1$
					type = XMLADataTypesMapping.getAppropriateDatatype(type);
				}
				else {
					type = ((AttributeView)obj).getDataType();
					type = XMLADataTypesMapping.getAppropriateDatatype(type);
				}
				appendElement("DataType", type, 8); //$NON-NLS-1$
				appendColumnSource(obj, 8);
				content.append(NEW_LINE);
				appendTabs(7);
				content.append("</KeyColumn>"); //$NON-NLS-1$
			}
			content.append(NEW_LINE);
			appendTabs(6);
			content.append("</KeyColumns>"); //$NON-NLS-1$
			if (level.getDescriptiveAttributes().size() > 0) {
				ContainedObject obj = (ContainedObject)level.getDescriptiveAttributes().get(0);
				content.append(NEW_LINE);
				appendTabs(6);
				content.append("<NameColumn>"); //$NON-NLS-1$
				appendElement("DataType", "WChar", 7); //$NON-NLS-1$ //$NON-NLS-2$
				appendColumnSource(obj, 7);
				content.append(NEW_LINE);
				appendTabs(6);
				content.append("</NameColumn>"); //$NON-NLS-1$
				
				//additional descriptive attributes (besides the primary one) get added as AttributeRelationships
				if (level.getDescriptiveAttributes().size() > 1) {
					content.append(NEW_LINE);
					appendTabs(6);
					content.append("<AttributeRelationships>");  //$NON-NLS-1$
					Object[] descAtts = level.getDescriptiveAttributes().toArray();
					//skip the first one since this is printed as <NameColumn>
					for (int idx=1; idx<descAtts.length; idx++) {
						ContainedObject descAtt = (ContainedObject)descAtts[idx];
						if (!extraAtts.contains(descAtt)) {
							extraAtts.add(descAtt);
						}
						appendAttributeRelationship(descAtt.getName(), 7);
					}
					content.append(NEW_LINE);
					appendTabs(6);
					content.append("</AttributeRelationships>");  //$NON-NLS-1$
				}			
			}
			content.append(NEW_LINE);
			appendTabs(5);
			content.append("</Attribute>"); //$NON-NLS-1$
			// Marks the level name as written so that a same-named extra attribute is skipped.
			processedAtts.add(levelName.toUpperCase());
		}
	}
	
	/**
	 * Defines an extra attribute that is reached only through relationships. It has a single key
	 * column bound to the object's own column, the object name as both ID and Name, and no Usage
	 * element.
	 */
	private void appendAttribute(ContainedObject obj) {
		content.append(NEW_LINE);
		appendTabs(5);
		content.append("<Attribute>"); //$NON-NLS-1$
		appendID(obj.getName(), 6);
		appendName(obj.getName(), 6);
		content.append(NEW_LINE);
		appendTabs(6);
		content.append("<KeyColumns>"); //$NON-NLS-1$
		
		content.append(NEW_LINE);
		appendTabs(7);
		content.append("<KeyColumn>"); //$NON-NLS-1$
		String type = null;
		if(obj instanceof Attribute) {
			//derived attributes are exported as WChar
			if(obj.getSourceType().equalsIgnoreCase("Derived")){ //$NON-NLS-1$
				type = "WChar"; //$NON-NLS-1$
			}
			else {
				type = ((Attribute)obj).getDatatypeString("SQL Server 2005"); //$NON-NLS-1$
				type = XMLADataTypesMapping.getAppropriateDatatype(type);
			}				
		}
		else {
			type = ((AttributeView)obj).getDataType();
			type = XMLADataTypesMapping.getAppropriateDatatype(type);
		}
		appendElement("DataType", type, 8); //$NON-NLS-1$
		appendColumnSource(obj, 8);
		content.append(NEW_LINE);
		appendTabs(7);
		content.append("</KeyColumn>"); //$NON-NLS-1$
		
		content.append(NEW_LINE);
		appendTabs(6);
		content.append("</KeyColumns>"); //$NON-NLS-1$
		content.append(NEW_LINE);
		appendTabs(5);
		content.append("</Attribute>"); //$NON-NLS-1$
	}
	
	/**
	 * Writes each hierarchy of the dimension except one whose only level is value-based. Levels
	 * are written in reverse of getLevels order, and each points through SourceAttributeID to the
	 * attribute whose ID is the level name.
	 */
	private void appendHierarchies(oracle.dbtools.crest.model.design.multidimensional.Dimension dimension) {
		content.append(NEW_LINE);
		appendTabs(4);
		content.append("<Hierarchies>"); //$NON-NLS-1$
		Iterator iter = dimension.getHierarchies().iterator();
		while (iter.hasNext()) {
			Hierarchy hierarchy = (Hierarchy)iter.next();
			//cannot export Value Based Hierarchies
			if (hierarchy.getLevels().size() == 1 && ((Level)hierarchy.getLevels().get(0)).isValueBasedHierarchy()) {
				continue;
			}
			content.append(NEW_LINE);
			appendTabs(5);
			content.append("<Hierarchy>"); //$NON-NLS-1$
			// For example, hierarchy Calendar gets ID and Name "Hierarchy Calendar".
			appendID("Hierarchy "+hierarchy.getName(), 6); //$NON-NLS-1$
			appendName("Hierarchy "+hierarchy.getName(), 6); //$NON-NLS-1$
			content.append(NEW_LINE);
			appendTabs(6);		
			content.append("<Levels>"); //$NON-NLS-1$
			// For example, getLevels [Day, Month, Year] is written as Year, Month, Day.
			Object[] sortedLevels = hierarchy.getLevels().toArray();
			//levels are written in reverse order
			for (int idx=sortedLevels.length-1; idx>=0; idx--) {
				Level level = (Level)sortedLevels[idx];
				content.append(NEW_LINE);
				appendTabs(7);		
				content.append("<Level>"); //$NON-NLS-1$
				appendID(level.getName(), 8);
				appendName(level.getName(), 8);
				appendElement("SourceAttributeID", level.getName(), 8); //$NON-NLS-1$
				content.append(NEW_LINE);
				appendTabs(7);		
				content.append("</Level>"); //$NON-NLS-1$
			}
			content.append(NEW_LINE);
			appendTabs(6);		
			content.append("</Levels>"); //$NON-NLS-1$
			content.append(NEW_LINE);
			appendTabs(5);
			content.append("</Hierarchy>"); //$NON-NLS-1$
		}
		content.append(NEW_LINE);
		appendTabs(4);
		content.append("</Hierarchies>"); //$NON-NLS-1$		
	}

	/**
	 * Returns true as soon as one measure has a measure fact, and false for a cube with no
	 * measures or with no facts on any of them.
	 */
	private boolean canExtractCube(Cube cube) {
		boolean canExtract = false;
		Iterator iter = cube.getMeasures().iterator();
		while (iter.hasNext()) {
			Measure measure = (Measure)iter.next();
			if (measure.getMeasureFact() != null) {
				canExtract = true;
				break;
			}
		}
		return canExtract;
	}
	
	
	/**
	 * Writes one Cube element identified by schema, not one per model cube. Each model cube with
	 * at least one measure fact becomes a MeasureGroup inside it. The cube's Dimensions list holds
	 * every dimension in appendedDimensions, in dimension-set order.
	 */
	private void appendCubes() {
		content.append(NEW_LINE);
		appendTabs(3);
		content.append("<Cubes>"); //$NON-NLS-1$
		content.append(NEW_LINE);
		appendTabs(4);
		content.append("<Cube>"); //$NON-NLS-1$
		appendID(schema,5);
		appendName(schema,5);
		content.append(NEW_LINE);
		appendTabs(5);		
		content.append("<Dimensions>"); //$NON-NLS-1$
		// The dimension set is walked again and filtered by appendedDimensions, so cube dimensions
		// keep the same order as the database dimensions.
		Iterator dimensions = mdmDesign.getDimensionSet().iterator();
		while(dimensions.hasNext()) {
			oracle.dbtools.crest.model.design.multidimensional.Dimension dimension = (oracle.dbtools.crest.model.design.multidimensional.Dimension)dimensions.next();
			if (appendedDimensions.contains(dimension)) {
				content.append(NEW_LINE);
				appendTabs(6);		
				content.append("<Dimension>"); //$NON-NLS-1$
				appendID("DIM "+dimension.getName(), 7); //$NON-NLS-1$
				appendName(dimension.getName(), 7);
				// DimensionID repeats the "DIM " ID that appendDimension wrote, which links this
				// cube dimension to the database dimension; using the same string as the cube
				// dimension ID also lets measure groups refer to it.
				appendElement("DimensionID", "DIM "+dimension.getName(), 7); //$NON-NLS-1$ //$NON-NLS-2$
				content.append(NEW_LINE);
				appendTabs(6);		
				content.append("</Dimension>"); //$NON-NLS-1$				
			}
		}
		content.append(NEW_LINE);
		appendTabs(5);		
		content.append("</Dimensions>"); //$NON-NLS-1$
		content.append(NEW_LINE);
		appendTabs(5);		
		content.append("<MeasureGroups>"); //$NON-NLS-1$
		Iterator cubes = mdmDesign.getCubeSet().iterator();
		while(cubes.hasNext()) {
			Cube cube = (Cube)cubes.next();
			//cannot append a cube that has no measure facts
			if (canExtractCube(cube)) {
				content.append(NEW_LINE);
				appendTabs(6);		
				content.append("<MeasureGroup>"); //$NON-NLS-1$
				// The MeasureGroup ID and Name are both the model cube's name.
				appendID(cube.getName(), 6);
				appendName(cube.getName(), 6);
				content.append(NEW_LINE);
				appendTabs(6);		
				content.append("<Measures>"); //$NON-NLS-1$
				Iterator measures = cube.getMeasures().iterator();
				while (measures.hasNext()) {
					Measure measure = (Measure)measures.next();
					//cannot export a measure that has no measure facts
					if (measure.getMeasureFact() != null) {
						content.append(NEW_LINE);
						appendTabs(7);		
						content.append("<Measure>"); //$NON-NLS-1$
						appendID(measure.getName(), 8);
						appendName(measure.getName(), 8);
						// Only the first aggregate function is written, and the Integer DataType
						// appears only alongside an aggregate function.
						if (measure.getAggregateFunctions().size() > 0) {
							appendElement("AggregateFunction", ((Measure.AggregateFunction)measure.getAggregateFunctions().get(0)).getName(), 8); //$NON-NLS-1$
							appendElement("DataType", "Integer", 9); //$NON-NLS-1$ //$NON-NLS-2$
						}
						content.append(NEW_LINE);
						appendTabs(8);		
						content.append("<Source>"); //$NON-NLS-1$

						String type = null;
						//derived measure facts are exported as Double
						if (measure.getMeasureFact().getSourceType().equalsIgnoreCase("Derived")) { //$NON-NLS-1$
							type = "Double"; //$NON-NLS-1$
						}
						else if(measure.getMeasureFact() instanceof Attribute) {
							type = ((ContainedObjectWithDomain)measure.getMeasureFact()).getDatatypeString("SQL Server 2005"); //$NON-NLS-1$
							type = XMLADataTypesMapping.getAppropriateDatatype(type);
						}
						else {
							type = ((AttributeView)measure.getMeasureFact()).getDataType();
							type = XMLADataTypesMapping.getAppropriateDatatype(type);
						}
						appendElement("DataType", type, 9); //$NON-NLS-1$
						// Binds the measure to its fact's table and column names, which match the
						// elements that appendTables writes.
						appendColumnSource(measure.getMeasureFact(), 9);
						content.append(NEW_LINE);
						appendTabs(8);		
						content.append("</Source>"); //$NON-NLS-1$
						content.append(NEW_LINE);
						appendTabs(7);		
						content.append("</Measure>"); //$NON-NLS-1$				
					}
				}
				content.append(NEW_LINE);
				appendTabs(6);		
				content.append("</Measures>"); //$NON-NLS-1$
				content.append(NEW_LINE);
				appendTabs(6);		
				content.append("<Dimensions>"); //$NON-NLS-1$
				// The measure group's dimensions are the model cube's own dimensions, filtered by
				// appendedDimensions. CubeDimensionID uses the "DIM " ID written in the cube's
				// Dimensions list above.
				List moundlDims = cube.getDimensions();
				Iterator moundlDimsIterator = moundlDims.iterator();
				while(moundlDimsIterator.hasNext()) {
					oracle.dbtools.crest.model.design.multidimensional.Dimension moundlDim = (oracle.dbtools.crest.model.design.multidimensional.Dimension)moundlDimsIterator.next();
					if (appendedDimensions.contains(moundlDim)) {
						content.append(NEW_LINE);
						appendTabs(7);		
						content.append("<Dimension xsi:type=\"RegularMeasureGroupDimension\">"); //$NON-NLS-1$
						appendElement("CubeDimensionID", "DIM "+moundlDim.getName(), 8); //$NON-NLS-1$ //$NON-NLS-2$
						appendCubeDimAttributes(moundlDim);
						content.append(NEW_LINE);
						appendTabs(7);		
						content.append("</Dimension>"); //$NON-NLS-1$				
					}
				}
				content.append(NEW_LINE);
				appendTabs(6);		
				content.append("</Dimensions>"); //$NON-NLS-1$
				content.append(NEW_LINE);
				appendTabs(6);		
				content.append("</MeasureGroup>"); //$NON-NLS-1$
			}
		}
		content.append(NEW_LINE);
		appendTabs(5);		
		content.append("</MeasureGroups>"); //$NON-NLS-1$
		content.append(NEW_LINE);
		appendTabs(5);		
		content.append("<Source>"); //$NON-NLS-1$
		// The cube is bound to the data source view identified by schema.
		appendElement("DataSourceViewID",schema,6);
		content.append(NEW_LINE);
		appendTabs(5);
		content.append("</Source>"); //$NON-NLS-1$		
		content.append(NEW_LINE);
		appendTabs(4);
		content.append("</Cube>"); //$NON-NLS-1$
		content.append(NEW_LINE);
		appendTabs(3);
		content.append("</Cubes>"); //$NON-NLS-1$		
	}
	
	/**
	 * Writes a single relational data source identified by schema; its connection string is fixed
	 * except for catalog, which is appended as Initial Catalog.
	 */
	private void appendDataSources() {
		content.append(NEW_LINE);
		appendTabs(3);
		content.append("<DataSources>"); //$NON-NLS-1$
		content.append(NEW_LINE);
		appendTabs(4);
		content.append("<DataSource xsi:type=\"RelationalDataSource\">"); //$NON-NLS-1$
		appendID(schema, 5);
		appendName(schema, 5);
		content.append(NEW_LINE);
		appendTabs(5);		
		content.append("<ImpersonationInfo>"); //$NON-NLS-1$
		content.append(NEW_LINE);
		appendTabs(6);
		content.append("<ImpersonationMode>ImpersonateServiceAccount</ImpersonationMode>"); //$NON-NLS-1$
		content.append(NEW_LINE);
		appendTabs(5);
		content.append("</ImpersonationInfo>"); //$NON-NLS-1$		
		content.append("<ConnectionString>Provider=SQLNCLI.1;Data Source=Localhost;Persist Security Info=False;Integrated Security=SSPI;Initial Catalog=" //$NON-NLS-1$
							+ catalog+"</ConnectionString>"); //$NON-NLS-1$
		content.append(NEW_LINE);
		appendTabs(4);
		content.append("</DataSource>"); //$NON-NLS-1$
		content.append(NEW_LINE);
		appendTabs(3);
		content.append("</DataSources>"); //$NON-NLS-1$
	}
	
	/**
	 * Writes a data source view that refers to the data source above by schema. It embeds an XML
	 * Schema with one element per logical entity and per entity view, inside an unbounded
	 * xs:choice.
	 */
	private void appendDataSourceViews() {
		content.append(NEW_LINE);
		appendTabs(3);
		content.append("<DataSourceViews>"); //$NON-NLS-1$
		content.append(NEW_LINE);
		appendTabs(4);
		content.append("<DataSourceView>"); //$NON-NLS-1$
		appendID(schema, 5);
		appendName(schema, 5);
		content.append(NEW_LINE);
		appendTabs(5);		
		content.append("<DataSourceID>" + schema + "</DataSourceID> "); //$NON-NLS-1$ //$NON-NLS-2$
		content.append(NEW_LINE);
		appendTabs(5);		
		content.append("<Schema>"); //$NON-NLS-1$
		
		// The schema id and element name use the converted form with spaces encoded; the default
		// "DEFAULT_SCHEMA" contains none and is unchanged.
		String schemaConverted = convertName(schema);
		content.append(NEW_LINE);
		appendTabs(6);		
		// The msdata and msprop prefixes are declared here for the attributes that appendTables
		// writes on table and column elements.
		content.append("<xs:schema id=\""+schemaConverted+"\" xmlns=\"\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\" xmlns:msprop=\"urn:schemas-microsoft-com:xml-msprop\">"); //$NON-NLS-1$ //$NON-NLS-2$
		content.append(NEW_LINE);
		appendTabs(7);		
		content.append("<xs:element name=\""+schemaConverted+"\" msdata:IsDataSet=\"true\" msdata:UseCurrentLocale=\"true\">");  //$NON-NLS-1$ //$NON-NLS-2$
		content.append(NEW_LINE);
		appendTabs(8);		
		content.append("<xs:complexType>"); //$NON-NLS-1$
		content.append(NEW_LINE);
		appendTabs(9);		
		content.append("<xs:choice minOccurs=\"0\" maxOccurs=\"unbounded\">"); //$NON-NLS-1$

		appendTables();

		content.append(NEW_LINE);
		appendTabs(9);		
		content.append("</xs:choice>"); //$NON-NLS-1$
		content.append(NEW_LINE);
		appendTabs(8);		
		content.append("</xs:complexType>"); //$NON-NLS-1$
		content.append(NEW_LINE);
		appendTabs(7);		
		content.append("</xs:element>"); //$NON-NLS-1$
		content.append(NEW_LINE);
		appendTabs(6);		
		content.append("</xs:schema>"); //$NON-NLS-1$
		content.append(NEW_LINE);
		appendTabs(5);		
		content.append("</Schema>"); //$NON-NLS-1$
		content.append(NEW_LINE);
		appendTabs(4);		
		content.append("</DataSourceView>"); //$NON-NLS-1$
		content.append(NEW_LINE);
		appendTabs(3);		
		content.append("</DataSourceViews>"); //$NON-NLS-1$
	}
	
	/**
	 * Writes entities first, then entity views. Each becomes an xs:element with schema name dbo,
	 * marked TableType Table or View, and each of its elements becomes a column with a name, a
	 * size and a type. These names are what appendColumnSource uses as TableID and ColumnID.
	 */
	private void appendTables() {
		Iterator entityIterator = this.design.getLogicalDesign().getEntitySet().iterator();
		while (entityIterator.hasNext()) {
			Entity entity = (Entity)entityIterator.next();
			String entityName = entity.getName();
			content.append(NEW_LINE);
			appendTabs(10);		
			content.append("<xs:element name=\""+entityName+"\" msprop:FriendlyName=\""+entityName+"\" msprop:DbSchemaName=\"dbo\" msprop:DbTableName=\""+entityName+"\" msprop:TableType=\"Table\">"); //$NON-NLS-1$ //$NON-NLS-2$
			content.append(NEW_LINE);
			appendTabs(11);		
			content.append("<xs:complexType>");	 //$NON-NLS-1$
			content.append(NEW_LINE);
			appendTabs(12);		
			content.append("<xs:sequence>"); //$NON-NLS-1$

			ContainedObject[] objArray = entity.getElements();
			for (int idx=0; idx<objArray.length; idx++) {
				ContainedObject obj = (ContainedObject)objArray[idx];
				String objName = obj.getName();
				// A derived column is written as a read-only computed column that carries its
				// formula text and has type string; it has no DataSize.
				if (obj.getSourceType().equalsIgnoreCase("Derived")) { //$NON-NLS-1$
					String labelString = obj.getFormulaDesc();
					// The formula is placed inside a double-quoted XML attribute, so embedded
					// quotes are escaped; for example a formula a + "b" becomes a + &quot;b&quot;.
					// Other characters are written as they are.
					String safeLabelString = labelString.replaceAll("\"", "&quot;"); //$NON-NLS-1$ //$NON-NLS-2$

					content.append(NEW_LINE);
					appendTabs(13);		
					content.append("<xs:element name=\"" + obj.getName() + "\" msdata:ReadOnly=\"true\" msprop:ComputedColumnExpression=\"" + safeLabelString + "\" msprop:IsLogical=\"True\" type=\"xs:string\" minOccurs=\"0\" />"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				else {
					// An empty size is written as -1; for example, a column without a size gets
					// DataSize="-1". A null size is not matched by this check.
					String objSize = obj.getSize();
					if ("".equalsIgnoreCase(objSize)) { //$NON-NLS-1$
						objSize = "-1"; //$NON-NLS-1$
					}
					String objType = null;
					if(obj instanceof Attribute) {
						objType = ((Attribute)obj).getDatatypeString("SQL Server 2005"); //$NON-NLS-1$
						objType = XMLADataTypesMapping.getAppropriateDatatype(objType);
					}
					else {
						objType = ((AttributeView)obj).getDataType();
						objType = XMLADataTypesMapping.getAppropriateDatatype(objType);
					}
					// The type goes through two mappings: first to an XMLA data type, then,
					// upper-cased, to the XML Schema type used after the xs: prefix.
					String objColType = XMLADataTypesMapping.getAppropriateColumnDatatype(objType.toUpperCase());
					
					content.append(NEW_LINE);
					appendTabs(13);		
					// Entity columns are marked ReadOnly and AutoIncrement; view columns written
					// below leave both out.
					content.append("<xs:element name=\""+objName+"\" msdata:ReadOnly=\"true\" msdata:AutoIncrement=\"true\" msprop:FriendlyName=\""+objName+"\" msprop:DbColumnName=\""+objName+"\" msprop:DataSize=\""+objSize+"\" type=\"xs:"+objColType+"\" />"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$				
				}
			}
			content.append(NEW_LINE);
			appendTabs(12);		
			content.append("</xs:sequence>"); //$NON-NLS-1$
			content.append(NEW_LINE);
			appendTabs(11);		
			content.append("</xs:complexType>"); //$NON-NLS-1$
			content.append(NEW_LINE);
			appendTabs(10);		
			content.append("</xs:element>"); //$NON-NLS-1$
		}
		
		// View elements are not checked for Derived, so every one of them gets a size and a mapped
		// type.
		Iterator logicalViews = design.getLogicalDesign().getEntityViewSet().iterator();
		while (logicalViews.hasNext()) {
			EntityView entityView = (EntityView)logicalViews.next();
			String viewName = entityView.getName();
			content.append(NEW_LINE);
			appendTabs(10);		
			content.append("<xs:element name=\""+viewName+"\" msprop:FriendlyName=\""+viewName+"\" msprop:DbSchemaName=\"dbo\" msprop:DbTableName=\""+viewName+"\" msprop:TableType=\"View\">"); //$NON-NLS-1$ //$NON-NLS-2$
			content.append(NEW_LINE);
			appendTabs(11);		
			content.append("<xs:complexType>");	 //$NON-NLS-1$
			content.append(NEW_LINE);
			appendTabs(12);		
			content.append("<xs:sequence>"); //$NON-NLS-1$

			ContainedObject[] attViewArray = entityView.getElements();
			for (int idx=0; idx<attViewArray.length; idx++) {
				ContainedObject obj = (ContainedObject)attViewArray[idx];
				String objName = obj.getName();
				String objSize = obj.getSize();
				if ("".equalsIgnoreCase(objSize)) { //$NON-NLS-1$
					objSize = "-1"; //$NON-NLS-1$
				}
				String objType = null;
				if(obj instanceof Attribute) {
					objType = ((Attribute)obj).getDatatypeString("SQL Server 2005"); //$NON-NLS-1$
					objType = XMLADataTypesMapping.getAppropriateDatatype(objType);
				}
				else {
					objType = ((AttributeView)obj).getDataType();
					objType = XMLADataTypesMapping.getAppropriateDatatype(objType);
				}
				String objColType = XMLADataTypesMapping.getAppropriateColumnDatatype(objType.toUpperCase());
				
				content.append(NEW_LINE);
				appendTabs(13);		
				content.append("<xs:element name=\""+objName+"\" msprop:FriendlyName=\""+objName+"\" msprop:DbColumnName=\""+objName+"\" msprop:DataSize=\""+objSize+"\" type=\"xs:"+objColType+"\" />"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$				
			}
			content.append(NEW_LINE);
			appendTabs(12);		
			content.append("</xs:sequence>"); //$NON-NLS-1$
			content.append(NEW_LINE);
			appendTabs(11);		
			content.append("</xs:complexType>"); //$NON-NLS-1$
			content.append(NEW_LINE);
			appendTabs(10);		
			content.append("</xs:element>"); //$NON-NLS-1$			
		}
	}
	
	/**
	 * For example, "My Schema" splits into My and Schema, becomes "My_x0020_Schema_x0020_", and
	 * then "My_x0020_Schema" once the trailing separator is removed. StringTokenizer drops empty
	 * tokens, so runs of spaces collapse into one separator and leading or trailing spaces vanish.
	 */
	private String convertName(String reportName) {
		String newString = ""; //$NON-NLS-1$
		//replace spaces in reportName with the _x0020_ alias
		String charsets = ("x0020"); //$NON-NLS-1$
		String str = "_"; //$NON-NLS-1$
		// str becomes "_x0020_", which is appended after every token.
		str = str + charsets + "_"; //$NON-NLS-1$
		StringTokenizer st = new StringTokenizer(reportName, " "); //$NON-NLS-1$
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			newString = newString + token + str;
		}
		// Only the final separator is removed. Input that is empty or contains only spaces yields
		// no tokens and returns an empty string.
		if (newString.endsWith(str)) {
			newString = newString.substring(0, (newString.length() - str.length()));
		}
		return newString;
	}
	
	/**
	 * Mirrors appendAttributes for a dimension inside a measure group, writing AttributeID
	 * references instead of full definitions. A value-based level contributes only its "<level>
	 * Attribute" entry, not the Parent attribute. Extras are deduplicated by upper-cased name in
	 * the same way.
	 */
	private void appendCubeDimAttributes(oracle.dbtools.crest.model.design.multidimensional.Dimension dimension) {
		List extraAtts = new ArrayList();
		List processedAtts = new ArrayList();
		content.append(NEW_LINE);
		appendTabs(8);
		content.append("<Attributes>"); //$NON-NLS-1$

		boolean isKeyLevel = true;
		List levels = dimension.getAllLevels();
		Iterator it = levels.iterator();
		while (it.hasNext()) {
			Level level = (Level)it.next();
			appendCubeDimLevel(level, isKeyLevel, extraAtts, processedAtts);
			// As in appendAttributes, only the first level from getAllLevels is treated as the
			// key.
			isKeyLevel = false; //after processing the first level, the rest are not keys
		}
			//append any extra attributes collected from the descriptive attributes
			for(Iterator iter=extraAtts.iterator();iter.hasNext();) {	
				final ContainedObject obj = (ContainedObject)iter.next();
				if (!processedAtts.contains(obj.getName().toUpperCase())) {
					appendCubeDimAttribute(obj);
					processedAtts.add(obj.getName().toUpperCase());
				}
			}
		content.append(NEW_LINE);
		appendTabs(8);
		content.append("</Attributes>"); //$NON-NLS-1$
	}
	
	/**
	 * For the key level, each key column is bound to its source column and the attribute gets Type
	 * Granularity. For later levels, each key column uses InheritedBinding instead.
	 */
	private void appendCubeDimLevel(Level level, boolean isKeyLevel, List extraAtts, List processedAtts) {
		if (level.isValueBasedHierarchy()) {
			content.append(NEW_LINE);
			appendTabs(9);
			content.append("<Attribute>"); //$NON-NLS-1$
			// Builds the same "<level> Attribute" ID that appendLevel gave the value-based level's
			// key attribute.
			String levelName = level.getName() + " Attribute"; //$NON-NLS-1$
			appendElement("AttributeID", levelName, 10); //$NON-NLS-1$
			content.append(NEW_LINE);
			appendTabs(10);
			content.append("<KeyColumns>"); //$NON-NLS-1$
			Iterator iter = level.getLevelKey().iterator();
			while (iter.hasNext()) {
				ContainedObject obj = (ContainedObject)iter.next();
				content.append(NEW_LINE);
				appendTabs(11);
				content.append("<KeyColumn>"); //$NON-NLS-1$
				String type = null;
				if(obj instanceof Attribute) {
					type = ((Attribute)obj).getDatatypeString("SQL Server 2005"); //$NON-NLS-1$
					type = XMLADataTypesMapping.getAppropriateDatatype(type);
				}
				else {
					type = ((AttributeView)obj).getDataType();
					type = XMLADataTypesMapping.getAppropriateDatatype(type);
				}
				appendElement("DataType", type, 12); //$NON-NLS-1$
				if (isKeyLevel) {
					appendColumnSource(obj, 12);
				}
				else {
					content.append(NEW_LINE);
					appendTabs(12);
					content.append("<Source xsi:type=\"InheritedBinding\" />"); //$NON-NLS-1$					
				}
				content.append(NEW_LINE);
				appendTabs(11);
				content.append("</KeyColumn>"); //$NON-NLS-1$
			}
			content.append(NEW_LINE);
			appendTabs(10);
			content.append("</KeyColumns>"); //$NON-NLS-1$
			if (isKeyLevel) {
				appendElement("Type", "Granularity", 10); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// Descriptive attributes after the first are only queued here; unlike appendLevel, no
			// AttributeRelationships are written inside the cube dimension.
			if (level.getDescriptiveAttributes().size() > 0) {
				//skip the first one, it is the level's NameColumn
				Object[] descAtts = level.getDescriptiveAttributes().toArray();
				for (int idx=1; idx<descAtts.length; idx++) {
					ContainedObject obj = (ContainedObject)descAtts[idx];
					if (!extraAtts.contains(obj)) {
						extraAtts.add(obj);
					}					
				}			
			}
			content.append(NEW_LINE);
			appendTabs(9);
			content.append("</Attribute>"); //$NON-NLS-1$
			processedAtts.add(levelName.toUpperCase());
		}
		else {
			content.append(NEW_LINE);
			appendTabs(9);
			content.append("<Attribute>"); //$NON-NLS-1$
			// The plain level name, matching the ID that appendLevel wrote for a regular level.
			String levelName = level.getName();
			appendElement("AttributeID", levelName, 10); //$NON-NLS-1$
			content.append(NEW_LINE);
			appendTabs(10);
			content.append("<KeyColumns>"); //$NON-NLS-1$
			Iterator iter = level.getLevelKey().iterator();
			while (iter.hasNext()) {
				ContainedObject obj = (ContainedObject)iter.next();
				content.append(NEW_LINE);
				appendTabs(11);
				content.append("<KeyColumn>"); //$NON-NLS-1$
				String type = null;
				if(obj instanceof Attribute) {
					type = ((Attribute)obj).getDatatypeString("SQL Server 2005"); //$NON-NLS-1$
					type = XMLADataTypesMapping.getAppropriateDatatype(type);
				}
				else {
					type = ((AttributeView)obj).getDataType();
					type = XMLADataTypesMapping.getAppropriateDatatype(type);
				}
				appendElement("DataType", type, 12); //$NON-NLS-1$
				if (isKeyLevel) {
					appendColumnSource(obj, 12);
				}
				else {
					content.append(NEW_LINE);
					appendTabs(12);
					content.append("<Source xsi:type=\"InheritedBinding\" />"); //$NON-NLS-1$					
				}
				content.append(NEW_LINE);
				appendTabs(11);
				content.append("</KeyColumn>"); //$NON-NLS-1$
			}
			content.append(NEW_LINE);
			appendTabs(10);
			content.append("</KeyColumns>"); //$NON-NLS-1$
			if (isKeyLevel) {
				appendElement("Type", "Granularity", 10); //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (level.getDescriptiveAttributes().size() > 0) {
				//skip the first one, it is the level's NameColumn
				Object[] descAtts = level.getDescriptiveAttributes().toArray();
				for (int idx=1; idx<descAtts.length; idx++) {
					ContainedObject obj = (ContainedObject)descAtts[idx];
					if (!extraAtts.contains(obj)) {
						extraAtts.add(obj);
					}					
				}			
			}
			content.append(NEW_LINE);
			appendTabs(9);
			content.append("</Attribute>"); //$NON-NLS-1$
			processedAtts.add(levelName.toUpperCase());
		}
	}
	
	/**
	 * Refers to an extra attribute by its name as AttributeID. Its single key column always uses
	 * InheritedBinding, and derived attributes are typed WChar as in appendAttribute.
	 */
	private void appendCubeDimAttribute(ContainedObject obj) {
		content.append(NEW_LINE);
		appendTabs(9);
		content.append("<Attribute>"); //$NON-NLS-1$
		appendElement("AttributeID", obj.getName(), 10); //$NON-NLS-1$
		content.append(NEW_LINE);
		appendTabs(10);
		content.append("<KeyColumns>"); //$NON-NLS-1$
		content.append(NEW_LINE);
		appendTabs(11);
		content.append("<KeyColumn>"); //$NON-NLS-1$
		String type = null;
		if(obj instanceof Attribute) {
			//derived attributes are exported as WChar
			if(obj.getSourceType().equalsIgnoreCase("Derived")){ //$NON-NLS-1$
				type = "WChar"; //$NON-NLS-1$
			}
			else {
				type = ((Attribute)obj).getDatatypeString("SQL Server 2005"); //$NON-NLS-1$
				type = XMLADataTypesMapping.getAppropriateDatatype(type);
			}				
		}
		else {
			type = ((AttributeView)obj).getDataType();
			type = XMLADataTypesMapping.getAppropriateDatatype(type);
		}
		appendElement("DataType", type, 12); //$NON-NLS-1$
		content.append(NEW_LINE);
		appendTabs(12);
		content.append("<Source xsi:type=\"InheritedBinding\" />"); //$NON-NLS-1$
		content.append(NEW_LINE);
		appendTabs(11);
		content.append("</KeyColumn>"); //$NON-NLS-1$
		content.append(NEW_LINE);
		appendTabs(10);
		content.append("</KeyColumns>"); //$NON-NLS-1$
		content.append(NEW_LINE);
		appendTabs(9);
		content.append("</Attribute>"); //$NON-NLS-1$
	}

	/**
	 * Save the <code>content</code> to a file.
	 * @return <code>true</code> if the <code>content</code> was saved to file
	 * with success, <code>false</code> otherwise.
	 */
	public boolean saveOutput() {
		// Opens a save dialog filtered to .xmla files, starting at the default save path or the
		// user's home directory, with a suggested file name. Returns true only when saveFile wrote
		// the file. An IOException is logged and shown; any other Throwable is only shown as a
		// message.
		try {
			// Accepts a name ending in .xmla in any letter case, or a directory; toString supplies
			// the label the chooser shows for this filter.
			URLFilter htmlFilter = new URLFilter() {
				public boolean accept(URL URL) {
					File file = new File(URL.getPath());
					return (file.getName().toLowerCase().endsWith(
							".xmla") || file //$NON-NLS-1$
							.isDirectory());
				}

				public String toString() {
					return Messages.getString("XMLAExporter.XMLAFiles"); //$NON-NLS-1$
				}
			};

			URLChooser urlChooser = DialogUtil.newURLChooser();
			urlChooser.clearChooseableURLFilters();
			urlChooser
					.setSelectionScope(0);
			urlChooser.setSelectionMode(0);
			urlChooser.setShowJarsAsDirs(false);
			urlChooser.setURLFilter(htmlFilter);

			// use the default save path if the user set one,
			// otherwise the home directory
			String defaultSavePath = appView.getSettings()
					.getDefaultSavePath();
			// A null default path falls back to the home directory; if that is also null, the
			// chooser keeps its own starting location.
			if (defaultSavePath != null) {
				urlChooser.setSelectedURL(URLFactory.newDirURL(defaultSavePath));
			} else {
				URL url = appView.getUserHomeDirectory();
				if (url != null) {
					urlChooser.setSelectedURL(url);
				}

			}

			// For example, a design named Sales suggests "Sales.xmla".
			urlChooser.setFileNameURL(design.getName()
					+ ".xmla"); //$NON-NLS-1$

			int userChoice = urlChooser
					.showSaveDialog(
							Ide.getMainWindow(),
							Messages.getString("XMLAExporter.SaveToXMLAFile")); //$NON-NLS-1$

			// Any result other than 0 is treated as a cancelled dialog.
			if (userChoice != 0)
				ApplicationView.log(Messages
						.getString("XMLAExporter.ExportCanceled")); //$NON-NLS-1$
			else {
				// The chosen URL's path becomes the target file. saveFile returns false when the
				// user declines to overwrite, and that case is logged as a cancellation.
				File savedFile = new File(urlChooser.getSelectedURL().getPath());
				if (savedFile != null && saveFile(savedFile)) {
					ApplicationView.log(Messages.getString("XMLAExporter.ExportedOk")); //$NON-NLS-1$
					JOptionPane.showMessageDialog(Ide.getMainWindow(),
							Messages.getString("XMLAExporter.ExportedOk"));
					// Reaching this return is the only way export() shows the log report.
					return true;
				} else
					ApplicationView.log(Messages
							.getString("XMLAExporter.ExportCanceled")); //$NON-NLS-1$
			}
		} catch (IOException ex) {
			LOGGER.error("", ex); //$NON-NLS-1$
			MessageDialogs.showErrorMessage(Ide.getMainWindow(), ex.getMessage());
		} catch (Throwable t) {
			MessageDialogs.showErrorMessage(Ide.getMainWindow(), t.getMessage());
		}
		return false;
	}

	/**
	 * Save <code>content</code> to file.
	 * 
	 * @param file
	 *            - <code>File</code> to save on.
	 * @return true if operation was successful, false otherwise.
	 * @throws IOException
	 */
	protected boolean saveFile(File file) throws IOException {
		// An existing file is overwritten only when the user answers Yes.
		if (file.exists()
				&& JOptionPane.showConfirmDialog(Ide.getMainWindow(), 
						MessageFormat.format(Messages
								.getString("XMLAExporter.FileExists"), //$NON-NLS-1$
								file.getAbsolutePath()), 
						Messages
								.getString("XMLAExporter.Warning"), //$NON-NLS-1$
						JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
			// Declining the overwrite prompt leaves the file untouched and returns false without
			// throwing.
			return false;
		}
		// Creates any missing parent directories first; the file must have a parent directory.
		// createNewFile is harmless when the file already exists.
		file.getParentFile().mkdirs();
		file.createNewFile();
		// Writes the whole buffer in the IDE's configured encoding, replacing any previous file
		// contents.
		OutputStreamWriter writer = new OutputStreamWriter(
				new BufferedOutputStream(new FileOutputStream(file)), IdeUtil
						.getIdeEncoding());
		writer.write(content.toString());
		writer.flush();
		writer.close();
		return true;
	}
	
	/**
	 * Returns the shared GUIConfiguration instance; it reads no state of this exporter.
	 */
	public GUIConfiguration getConfiguration() {
		return GUIConfiguration.getInstance();
	}
		

}
