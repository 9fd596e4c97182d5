/*
 * Turns a design model, or a glossary, into a report file. createReport builds an XML document
 * whose root "report" element carries the report type and the template, design and model names.
 * Its children are either the glossary's words or the objects objectsOf picks, each with the
 * details addDetails writes. The document is saved as the raw XML file in the reports folder. The
 * stylesheet that fileNameOf names for the report type and format then turns that file into the
 * report: in the calling thread for any format but PDF, and in a new thread through
 * RenderPDFReport for PDF.
 */
package oracle.dbtools.crest.swingui.wizards.reports;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import oracle.dbtools.crest.model.SubsetCO;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.ContainerWithKeyObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.glossary.Glossary;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds a report from a design (no repository needed): the report's data go to a raw XML file in
 * the reports folder, which the report type's stylesheet from reports/xslt turns into HTML (or
 * RenderPDFReport into PDF).
 */
public class ReportsGenerator {

	/**
	 * Gets every exception createReport meets; none is rethrown to the caller.
	 */
	private static final Logger LOGGER = new Logger(ReportsGenerator.class);

	/**
	 * Passed on to RenderPDFReport; it also supplies the settings that give the Saxon path for PDF
	 * output.
	 */
	private ApplicationView appView;

	public ReportsGenerator(ApplicationView appView) {
		this.appView = appView;
	}

	/**
	 * The objects reported are the selected object, else all top-level objects of the model whose
	 * type the report names (Tables: Table, ...); a selection makes it a "Single" report.
	 */
	public void createReport(String reportType, String format, String vmOptions, ReportTemplate template, Design design,
			DesignPart designPart, Object selectedObject, Object selectedSubView, Glossary glossary, String reportsPath) {
		// Any failure from here on, such as a parser, transformer or I/O error, or a null format
		// reaching toLowerCase, is logged at the end and no dialog is shown.
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("report"); //$NON-NLS-1$
			root.setAttribute("type", reportType); //$NON-NLS-1$
			if (template != null) {
				root.setAttribute("template", template.getName()); //$NON-NLS-1$
			}
			if (design != null) {
				root.setAttribute("design", design.getName()); //$NON-NLS-1$
			}
			if (designPart != null) {
				root.setAttribute("model", designPart.getName()); //$NON-NLS-1$
			}
			// The glossary attribute below is set after the root is attached; that still works
			// because the same Element object is changed.
			doc.appendChild(root);
			// A glossary report lists only the glossary's words, each turned into text by
			// String.valueOf; the model's objects are then not read at all.
			if (glossary != null) {
				root.setAttribute("glossary", glossary.getName()); //$NON-NLS-1$
				for (Iterator it = glossary.getWords().iterator(); it.hasNext();) {
					Element e = doc.createElement("word"); //$NON-NLS-1$
					e.setAttribute("name", String.valueOf(it.next())); //$NON-NLS-1$
					root.appendChild(e);
				}
			} else {
				// Every item is cast to DesignObject; objectsOf adds nothing else, since an object
				// that isn't one gets an empty type name and is never matched.
				for (Iterator it = objectsOf(reportType, designPart, selectedObject, selectedSubView).iterator(); it.hasNext();) {
					DesignObject o = (DesignObject) it.next();
					Element e = doc.createElement("object"); //$NON-NLS-1$
					e.setAttribute("name", o.getName()); //$NON-NLS-1$
					e.setAttribute("type", o.getObjectTypeName()); //$NON-NLS-1$
					e.setAttribute("id", o.getObjectID()); //$NON-NLS-1$
					root.appendChild(e);
					// Only containers (objects with elements such as columns or attributes) get
					// child elements; other objects are a bare "object" element.
					if (o instanceof ContainerObject) {
						addDetails(doc, e, (ContainerObject) o);
					}
				}
			}
			// The raw file is written before the stylesheet is checked, so it exists even when the
			// report itself can't be made.
			File rawXML = new File(reportsPath, ReportConstants.RAW_XML_FILE_NAME);
			Transformer writer = TransformerFactory.newInstance().newTransformer();
			writer.setOutputProperty(OutputKeys.ENCODING, ReportConstants.ENCODING_UTF8);
			writer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			writer.transform(new DOMSource(doc), new StreamResult(rawXML));

			// The report counts as "all" only when nothing is selected. A selection that isn't a
			// DesignObject still yields every matching object through objectsOf, yet picks the
			// single-object stylesheet.
			String kind = fileNameOf(reportType, selectedObject == null);
			// With a kind K and the format "HTML" this reads reports/xslt/10/K_html.xslt under the
			// application's base path and, further down, writes K.html into the reports folder.
			File xslt = new File(ApplicationView.basePath, "reports/xslt/10/" + kind + "_" + format.toLowerCase() + ".xslt"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			String reportFileName = kind + "." + format.toLowerCase(); //$NON-NLS-1$
			// With no stylesheet the user gets only a log entry; no file beyond the raw XML is
			// made.
			if (!xslt.exists()) {
				ApplicationView.log(MessageFormat.format(Messages.getString("ReportsGenerator.NoStylesheet"), xslt.getPath())); //$NON-NLS-1$
				return;
			}
			if ("PDF".equalsIgnoreCase(format)) { //$NON-NLS-1$
				// PDF rendering runs on its own thread and gets the raw file's name, not its path,
				// together with the reports folder, so it must resolve that name against the
				// folder. This method shows no dialog for PDF.
				new Thread(new RenderPDFReport(appView, vmOptions, ReportConstants.RAW_XML_FILE_NAME, xslt.getAbsolutePath(), reportFileName,
						appView.getSettings().getDefaultSaxonPath(), reportsPath)).start();
			} else {
				// The transform runs in the calling thread, so the dialog below appears only after
				// the output file has been written.
				Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(xslt));
				transformer.setOutputProperty(OutputKeys.ENCODING, ReportConstants.ENCODING_UTF8);
				transformer.transform(new StreamSource(rawXML), new StreamResult(new File(reportsPath, reportFileName)));
				JOptionPane.showMessageDialog(null, MessageFormat.format(Messages.getString("ReportsGenerationDialog.ReportGenerationOKMsg"), //$NON-NLS-1$
						reportFileName, reportsPath), Messages.getString("ReportsGenerationDialog.ReportGenerationRes"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
			}
		} catch (Exception e) {
			LOGGER.error("ReportsGenerator.createReport()", e); //$NON-NLS-1$
		}
	}

	/**
	 * Picks what a non-glossary report lists: just the selected object when it is a DesignObject,
	 * otherwise the matching top-level objects of the model, or nothing when there is no model.
	 */
	private static Collection objectsOf(String reportType, DesignPart designPart, Object selectedObject, Object selectedSubView) {
		Collection result = new ArrayList();
		if (selectedObject instanceof DesignObject) {
			result.add(selectedObject);
			return result;
		}
		if (designPart == null) {
			return result;
		}
		// "Tables" reports Table objects, "Structured Types" StructuredType ones and so on.
		String type = reportType.replace(" ", "").toLowerCase(); //$NON-NLS-1$ //$NON-NLS-2$
		for (Iterator it = designPart.getAllTopLevelObjects().iterator(); it.hasNext();) {
			Object o = it.next();
			// the type name less its last letter, so that "Entity" is found under "entities" too
			String name = o instanceof DesignObject ? ((DesignObject) o).getObjectTypeName().replace(" ", "").toLowerCase() : ""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// The type name must have at least two letters. Example: "Entity" gives "entity", less
			// its last letter "entit", and "entities" starts with it; "Structured Type" gives
			// "structuredtyp", a prefix of "structuredtypes".
			if (name.length() > 1 && type.startsWith(name.substring(0, name.length() - 1))) {
				result.add(o);
			}
		}
		return result;
	}

	/**
	 * The report's file name as the dialog names its stylesheets (ReportsGenerationDialog.initReportParams):
	 * "AllTablesDetails", "SingleTableDetails", "GlossaryDetails" ...
	 */
	private static String fileNameOf(String reportType, boolean all) {
		// Each row holds a report type, then its stylesheet name for all objects, then the one for
		// a single object. Domains, glossaries, change requests and measurements use the same name
		// for both.
		String[][] names = { { ReportConstants.TABLES, ReportConstants.ALL_TABLES_FILE_NAME, ReportConstants.SINGLE_TABLE_FILE_NAME },
				{ ReportConstants.ENTITIES, ReportConstants.ALL_ENTITIES_FILE_NAME, ReportConstants.SINGLE_ENTITY_FILE_NAME },
				{ ReportConstants.DOMAINS, ReportConstants.DOMAINS_FILE_NAME, ReportConstants.DOMAINS_FILE_NAME },
				{ ReportConstants.GLOSSARIES, ReportConstants.GLOSSARIES_FILE_NAME, ReportConstants.GLOSSARIES_FILE_NAME },
				{ ReportConstants.STRUCTURED_TYPES, ReportConstants.ALL_ST_FILE_NAME, ReportConstants.SINGLE_ST_FILE_NAME },
				{ ReportConstants.DISTINCT_TYPES, ReportConstants.ALL_DT_FILE_NAME, ReportConstants.SINGLE_DT_FILE_NAME },
				{ ReportConstants.COLLECTION_TYPES, ReportConstants.ALL_CT_FILE_NAME, ReportConstants.SINGLE_CT_FILE_NAME },
				{ ReportConstants.CHANGE_REQUESTS, ReportConstants.CR_FILE_NAME, ReportConstants.CR_FILE_NAME },
				{ ReportConstants.MEASUREMENTS, ReportConstants.MR_FILE_NAME, ReportConstants.MR_FILE_NAME } };
		for (int i = 0; i < names.length; i++) {
			// Report types are compared with case ignored; the first matching row wins.
			if (names[i][0].equalsIgnoreCase(reportType)) {
				return names[i][all ? 1 : 2];
			}
		}
		// A report type not in the table is used as the stylesheet name itself, so its stylesheet
		// must be named after it.
		return reportType;
	}

	/**
	 * Writes what the stylesheets show of an object: its elements (columns, attributes) with their
	 * data type and flags, its keys and, for a table, its foreign keys.
	 */
	private static void addDetails(Document doc, Element parent, ContainerObject o) {
		ContainedObject[] elements = o.getElements();
		for (int i = 0; i < elements.length; i++) {
			Element c = child(doc, parent, "column", elements[i].getName()); //$NON-NLS-1$
			// Only elements with a domain get the "datatype" and "pk" attributes; a missing
			// datatype is written as an empty string.
			if (elements[i] instanceof ContainedObjectWithDomain) {
				ContainedObjectWithDomain d = (ContainedObjectWithDomain) elements[i];
				Datatype type = d.getDataType();
				c.setAttribute("datatype", type == null ? "" : type.toString()); //$NON-NLS-1$ //$NON-NLS-2$
				c.setAttribute("pk", String.valueOf(d.isPKElement())); //$NON-NLS-1$
			}
			c.setAttribute("fk", String.valueOf(elements[i].isFKElement())); //$NON-NLS-1$
			c.setAttribute("mandatory", String.valueOf(elements[i].isMandatory())); //$NON-NLS-1$
		}
		if (o instanceof ContainerWithKeyObject) {
			KeyObject[] keys = ((ContainerWithKeyObject) o).getKeys();
			for (int i = 0; i < keys.length; i++) {
				Element k = child(doc, parent, "key", keys[i].getName()); //$NON-NLS-1$
				k.setAttribute("pk", String.valueOf(keys[i].isPK())); //$NON-NLS-1$
				k.setAttribute("unique", String.valueOf(keys[i].isUnique())); //$NON-NLS-1$
				// Each key is cast to SubsetCO to read its columns, so getKeys must return only
				// SubsetCO objects here, or a ClassCastException ends the report.
				k.setAttribute("columns", names(((SubsetCO) keys[i]).getElements())); //$NON-NLS-1$
			}
		}
		if (o instanceof Table) {
			FKIndexAssociation[] fks = ((Table) o).getFKAssociations();
			for (int i = 0; i < fks.length; i++) {
				Element f = child(doc, parent, "fk", fks[i].getName()); //$NON-NLS-1$
				f.setAttribute("columns", names(fks[i].getColumns())); //$NON-NLS-1$
				// A foreign key without a remote table gets an empty "references" attribute.
				f.setAttribute("references", fks[i].getRemoteTable() == null ? "" : fks[i].getRemoteTable().getName()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	/**
	 * Creates a child element with the given tag and a "name" attribute, appends it to the parent
	 * and returns it so callers can add more attributes.
	 */
	private static Element child(Document doc, Element parent, String tag, String name) {
		Element e = doc.createElement(tag);
		e.setAttribute("name", name); //$NON-NLS-1$
		parent.appendChild(e);
		return e;
	}

	/**
	 * Joins the names with ", ". Example: columns A, B and C give "A, B, C"; an empty array gives
	 * "".
	 */
	private static String names(DesignObject[] objects) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < objects.length; i++) {
			sb.append(i == 0 ? "" : ", ").append(objects[i].getName()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return sb.toString();
	}
}
