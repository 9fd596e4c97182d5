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

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.glossary.Glossary;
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

	private static final Logger LOGGER = new Logger(ReportsGenerator.class);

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
			doc.appendChild(root);
			if (glossary != null) {
				root.setAttribute("glossary", glossary.getName()); //$NON-NLS-1$
				for (Iterator it = glossary.getWords().iterator(); it.hasNext();) {
					Element e = doc.createElement("word"); //$NON-NLS-1$
					e.setAttribute("name", String.valueOf(it.next())); //$NON-NLS-1$
					root.appendChild(e);
				}
			} else {
				for (Iterator it = objectsOf(reportType, designPart, selectedObject, selectedSubView).iterator(); it.hasNext();) {
					DesignObject o = (DesignObject) it.next();
					Element e = doc.createElement("object"); //$NON-NLS-1$
					e.setAttribute("name", o.getName()); //$NON-NLS-1$
					e.setAttribute("type", o.getObjectTypeName()); //$NON-NLS-1$
					e.setAttribute("id", o.getObjectID()); //$NON-NLS-1$
					root.appendChild(e);
				}
			}
			File rawXML = new File(reportsPath, ReportConstants.RAW_XML_FILE_NAME);
			Transformer writer = TransformerFactory.newInstance().newTransformer();
			writer.setOutputProperty(OutputKeys.ENCODING, ReportConstants.ENCODING_UTF8);
			writer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			writer.transform(new DOMSource(doc), new StreamResult(rawXML));

			String kind = (selectedObject == null && selectedSubView == null ? "All" : "Single") + reportType.replace(" ", "") + "Details"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			File xslt = new File(ApplicationView.basePath, "reports/xslt/10/" + kind + "_" + format.toLowerCase() + ".xslt"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			String reportFileName = kind + "." + format.toLowerCase(); //$NON-NLS-1$
			if (!xslt.exists()) {
				ApplicationView.log(MessageFormat.format(Messages.getString("ReportsGenerator.NoStylesheet"), xslt.getPath())); //$NON-NLS-1$
				return;
			}
			if ("PDF".equalsIgnoreCase(format)) { //$NON-NLS-1$
				new Thread(new RenderPDFReport(appView, vmOptions, ReportConstants.RAW_XML_FILE_NAME, xslt.getAbsolutePath(), reportFileName,
						appView.getSettings().getDefaultSaxonPath(), reportsPath)).start();
			} else {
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
			if (o instanceof DesignObject && type.startsWith(((DesignObject) o).getObjectTypeName().replace(" ", "").toLowerCase())) { //$NON-NLS-1$ //$NON-NLS-2$
				result.add(o);
			}
		}
		return result;
	}
}
