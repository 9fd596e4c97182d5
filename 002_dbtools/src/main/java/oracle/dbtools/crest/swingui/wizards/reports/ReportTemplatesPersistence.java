/*
 * Saves the report templates held by the application view to report_templates.xml under the
 * default system types path, and reads them back. saveReportTemplates builds the whole XML
 * document as text in a StringBuffer. It writes one report_template element per template, with id,
 * name and type attributes and boolean child elements chosen by type, then writeToFile stores the
 * text as UTF-8. loadReportTemplates parses the same file with DOM, and loadData rebuilds each
 * template and then replaces the view's list contents. Both sides share the element names and the
 * grouping of types, so a flag added to one side must also be added to the other to survive a save
 * and reload. Errors on either side are logged and not rethrown.
 */
package oracle.dbtools.crest.swingui.wizards.reports;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.dbtools.crest.model.MDConfiguration;
import oracle.dbtools.crest.model.metadata.XMLTransformationManager;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.options.Settings;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The application view is the only state: its report template list is the source for saving and
 * the target for loading, taken as it is at the moment of each call.
 */
public class ReportTemplatesPersistence {
    /**
     * Save and load both use this name, resolved under the default system types path; renaming it
     * hides previously saved templates from load.
     */
    public static final String RT_FILE_NAME = "report_templates.xml";
    private ApplicationView appView;
    private static final Logger LOGGER = new Logger(ReportTemplatesPersistence.class);

    public ReportTemplatesPersistence(ApplicationView appView) {
        this.appView = appView;
    }

    /**
     * The complete XML text is built in memory before the file is opened. Which child flags a
     * template gets depends only on getType(). For example, a type 3 template gets
     * description_notes, quantitative_info and seven entity_* elements, nine children in all. A
     * type 6 template matches no branch and is written with its attributes only.
     */
    public void saveReportTemplates() {

        // The document begins with the text configuration holds under xml.documenttype, then a
        // newline, then the root element.
        StringBuffer sb = new StringBuffer(
                MDConfiguration.getDefaultInstance().get("xml.documenttype"));
        sb.append("\n");
        
        sb.append('<').append("report_templates").append('>');
        
        // Templates are written in list order. Load walks report_template elements in document
        // order, so the same order comes back.
        for (ReportTemplate template : appView.getReportTemplates()) {
            sb.append("\n");
            sb.append('\t').append('<').append("report_template").append(' ');
            // The id and type values are appended as they are; only the name goes through
            // encodeAttributeValue, and on load only the name goes through decodeAttributeValue.
            sb.append("id=\"").append(template.getReportTemplateId()).append("\"").append(' ');
            sb.append("name=\"").append(StringUtilities.encodeAttributeValue(template.getName())).append("\"").append(' ');
            sb.append("type=\"").append(template.getType()).append("\"").append(' ');
            // A space is left before the closing bracket of the start tag; XML allows whitespace
            // there, so the parser accepts it.
            sb.append('>');
            sb.append("\n");
            
            //by default, do not create elements
            if(template.getType() == 1 || template.getType() == 2 ||
                    template.getType() == 3 || template.getType() == 4) {
                // append(boolean) writes the text true or false, which Boolean.valueOf reads back
                // on load. Types 1 to 4 share this pair; the chain below then adds the table group
                // for 1 and 2 or the entity group for 3 and 4.
                sb.append('\t').append('\t').append('<').append("description_notes").append('>');
                sb.append(template.isUseDescriptionInfo());
                sb.append('<').append('/').append("description_notes").append('>');
                sb.append("\n");
                
                sb.append('\t').append('\t').append('<').append("quantitative_info").append('>');
                sb.append(template.isUseQuantitativeInfo());
                sb.append('<').append('/').append("quantitative_info").append('>');
                sb.append("\n");
            }
            
            // This is a new if, not part of the block above, so types 1 to 4 get the shared pair
            // and then one of these groups. For type 1 that is 2 shared flags plus 6 table flags,
            // 8 children.
            if(template.getType() == 1 || template.getType() == 2) {
                sb.append('\t').append('\t').append('<').append("table_columns").append('>');
                sb.append(template.isUseTableColumns());
                sb.append('<').append('/').append("table_columns").append('>');
                sb.append("\n");
                
                sb.append('\t').append('\t').append('<').append("table_columns_comments").append('>');
                sb.append(template.isUseTableColumnsComments());
                sb.append('<').append('/').append("table_columns_comments").append('>');
                sb.append("\n");
                
                sb.append('\t').append('\t').append('<').append("table_constraints").append('>');
                sb.append(template.isUseTableConstraints());
                sb.append('<').append('/').append("table_constraints").append('>');
                sb.append("\n");
                
                sb.append('\t').append('\t').append('<').append("table_fk_rf").append('>');
                sb.append(template.isUseTableFKReferredFrom());
                sb.append('<').append('/').append("table_fk_rf").append('>');
                sb.append("\n");
                
                sb.append('\t').append('\t').append('<').append("table_fk_rt").append('>');
                sb.append(template.isUseTableFKReferringTo());
                sb.append('<').append('/').append("table_fk_rt").append('>');
                sb.append("\n");
                
                sb.append('\t').append('\t').append('<').append("table_indexes").append('>');
                sb.append(template.isUseTableIndexes());
                sb.append('<').append('/').append("table_indexes").append('>');
                sb.append("\n");
            } else if(template.getType() == 3 || template.getType() == 4){
                sb.append('\t').append('\t').append('<').append("entity_attributes").append('>');
                sb.append(template.isUseEntityAttributes());
                sb.append('<').append('/').append("entity_attributes").append('>');
                sb.append("\n");
                
                sb.append('\t').append('\t').append('<').append("entity_attributes_comments").append('>');
                sb.append(template.isUseEntityAttributesComments());
                sb.append('<').append('/').append("entity_attributes_comments").append('>');
                sb.append("\n");
                
                sb.append('\t').append('\t').append('<').append("entity_constraints").append('>');
                sb.append(template.isUseEntityConstraints());
                sb.append('<').append('/').append("entity_constraints").append('>');
                sb.append("\n");
                
                sb.append('\t').append('\t').append('<').append("entity_identifiers").append('>');
                sb.append(template.isUseEntityIdentifiers());
                sb.append('<').append('/').append("entity_identifiers").append('>');
                sb.append("\n");
                
                sb.append('\t').append('\t').append('<').append("entity_relationships").append('>');
                sb.append(template.isUseEntityRelationships());
                sb.append('<').append('/').append("entity_relationships").append('>');
                sb.append("\n");
                
                sb.append('\t').append('\t').append('<').append("entity_inc_processes").append('>');
                sb.append(template.isUseEntityIncomingProcesses());
                sb.append('<').append('/').append("entity_inc_processes").append('>');
                sb.append("\n");
                
                sb.append('\t').append('\t').append('<').append("entity_out_processes").append('>');
                sb.append(template.isUseEntityOutgoingProcesses());
                sb.append('<').append('/').append("entity_out_processes").append('>');
                sb.append("\n");
            } else if(template.getType() == 7 || template.getType() == 8) {
                // Types 7 to 12 write description_notes inside their own branch because the shared
                // block covers only types 1 to 4. None of them gets quantitative_info.
                sb.append('\t').append('\t').append('<').append("description_notes").append('>');
                sb.append(template.isUseDescriptionInfo());
                sb.append('<').append('/').append("description_notes").append('>');
                sb.append("\n");
                
                sb.append('\t').append('\t').append('<').append("st_attributes").append('>');
                sb.append(template.isUseSTAttributes());
                sb.append('<').append('/').append("st_attributes").append('>');
                sb.append("\n");
                
                sb.append('\t').append('\t').append('<').append("st_attributes_comments").append('>');
                sb.append(template.isUseSTAttributesComments());
                sb.append('<').append('/').append("st_attributes_comments").append('>');
                sb.append("\n");
                
                sb.append('\t').append('\t').append('<').append("st_methods").append('>');
                sb.append(template.isUseSTMethods());
                sb.append('<').append('/').append("st_methods").append('>');
                sb.append("\n");
                
                sb.append('\t').append('\t').append('<').append("st_used_in_tables").append('>');
                sb.append(template.isUseSTUsedInTables());
                sb.append('<').append('/').append("st_used_in_tables").append('>');
                sb.append("\n");
                
                sb.append('\t').append('\t').append('<').append("st_used_in_entities").append('>');
                sb.append(template.isUseSTUsedInEntities());
                sb.append('<').append('/').append("st_used_in_entities").append('>');
                sb.append("\n");
            } else if(template.getType() == 9
                    ||template.getType() == 10) {
                // Types 9 and 10 write description_notes and two ct_ flags, three children.
                sb.append('\t').append('\t').append('<').append("description_notes").append('>');
                sb.append(template.isUseDescriptionInfo());
                sb.append('<').append('/').append("description_notes").append('>');
                sb.append("\n");
                
                sb.append('\t').append('\t').append('<').append("ct_used_in_tables").append('>');
                sb.append(template.isUseCTUsedInTables());
                sb.append('<').append('/').append("ct_used_in_tables").append('>');
                sb.append("\n");
                
                sb.append('\t').append('\t').append('<').append("ct_used_in_entities").append('>');
                sb.append(template.isUseCTUsedInEntities());
                sb.append('<').append('/').append("ct_used_in_entities").append('>');
                sb.append("\n");
            } else if(template.getType() == 11
                    ||template.getType() == 12) {
                // Types 11 and 12 follow the same pattern with dt_ flags.
                sb.append('\t').append('\t').append('<').append("description_notes").append('>');
                sb.append(template.isUseDescriptionInfo());
                sb.append('<').append('/').append("description_notes").append('>');
                sb.append("\n");
                
                sb.append('\t').append('\t').append('<').append("dt_used_in_tables").append('>');
                sb.append(template.isUseDTUsedInTables());
                sb.append('<').append('/').append("dt_used_in_tables").append('>');
                sb.append("\n");
                
                sb.append('\t').append('\t').append('<').append("dt_used_in_entities").append('>');
                sb.append(template.isUseDTUsedInEntities());
                sb.append('<').append('/').append("dt_used_in_entities").append('>');
                sb.append("\n");
            } else if(template.getType() == 13) {
                // Type 13 writes one flag. The element name ct_impacted_objects pairs with
                // isUseCRImpactedObjects, and load must use the same name to read it back.
                sb.append('\t').append('\t').append('<').append("ct_impacted_objects").append('>');
                sb.append(template.isUseCRImpactedObjects());
                sb.append('<').append('/').append("ct_impacted_objects").append('>');
                sb.append("\n");
            } else if (template.getType() == 14) {
                // Type 14 writes one flag, element mt_impacted_objects from
                // isUseMRImpactedObjects.
                sb.append('\t').append('\t').append('<').append("mt_impacted_objects").append('>');
                sb.append(template.isUseMRImpactedObjects());
                sb.append('<').append('/').append("mt_impacted_objects").append('>');
                sb.append("\n");
            } else if(template.getType() == 5) {
                // Type 5 writes three domain flags and neither description_notes nor
                // quantitative_info. Types matched by no branch, such as 6 or 15, get no children.
                sb.append('\t').append('\t').append('<').append("domain_constraints").append('>');
                sb.append(template.isUseDomainConstraints());
                sb.append('<').append('/').append("domain_constraints").append('>');
                sb.append("\n");
                
                sb.append('\t').append('\t').append('<').append("domain_used_in_entities").append('>');
                sb.append(template.isUseDomainUsedInEntities());
                sb.append('<').append('/').append("domain_used_in_entities").append('>');
                sb.append("\n");
                
                sb.append('\t').append('\t').append('<').append("domain_used_in_tables").append('>');
                sb.append(template.isUseDomainUsedInTables());
                sb.append('<').append('/').append("domain_used_in_tables").append('>');
                sb.append("\n");
            } 
            // No newline follows the closing tag. The newline appended at the start of the next
            // iteration, or before the root's closing tag, separates the elements.
            sb.append('\t').append('<').append('/').append("report_template").append('>');
        }
        
        sb.append("\n");
        sb.append('<').append('/').append("report_templates").append('>');
        
        // Any I/O error is caught and logged inside writeToFile, so the caller gets no exception
        // or result that shows whether the save worked.
        writeToFile(sb);
    }

    /**
     * The target directory comes from the no-argument getDefaultSystemTypesPath(). The text is
     * encoded as UTF-8, the same charset load decodes with.
     */
    private void writeToFile(StringBuffer sb) {
        try {
            // FileOutputStream replaces the contents of an existing file. It throws if the
            // directory is missing, and that lands in the catch below.
            FileOutputStream out = new FileOutputStream(new File(XMLTransformationManager.getDefaultSystemTypesPath(), RT_FILE_NAME));
            OutputStreamWriter outWriter = new OutputStreamWriter(out, "UTF-8");
            outWriter.write(sb.toString());
            // Closing the writer flushes its buffered characters and closes the underlying stream;
            // without it the file could be left empty or cut short.
            outWriter.close();
        } catch (Exception e) {
            LOGGER.error("Unable to save report templates: ", e);
        }
    }

    
    /**
     * Unlike save, the directory comes from the given settings. If the file does not exist,
     * nothing happens and the view's current list is kept. A read or parse failure is logged and
     * also leaves the list unchanged, because loadData changes it only after every element has
     * been read.
     */
    public void loadReportTemplates(Settings options) {
        try {
            File xmlFile = new File(XMLTransformationManager.getDefaultSystemTypesPath(options), RT_FILE_NAME);
            if(xmlFile.exists()) {
                // The file is decoded as UTF-8 into characters before parsing, matching the
                // charset writeToFile used, so any encoding declared in the document header does
                // not change how it is read.
                FileInputStream fis = new FileInputStream(xmlFile);
            	InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
                Reader fin = isr;
                InputSource is = new InputSource(fin);

                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // external entities are never resolved
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dbf.setExpandEntityReferences(false);
                DocumentBuilder db = dbf.newDocumentBuilder();
                // The whole file becomes a DOM tree here. A malformed file throws at this point,
                // is caught below, and the view is left unchanged.
                Document document = db.parse(is);
                
                loadData(document);
            }
        } catch (Exception e) {
            LOGGER.error("Unable to load report templates: ", e);
        }
    }

    /**
     * All templates are built into a local list first and moved into the view only at the end. An
     * exception part way through, for example from a non-numeric type, therefore leaves the view
     * untouched. A flag is set only if its element exists; otherwise it keeps the value the
     * ReportTemplate constructor gave it.
     */
    private void loadData(Document document) {
        ArrayList<ReportTemplate> templates = new ArrayList<ReportTemplate>();
        
        // Searching the whole document finds report_template elements at any depth, in document
        // order, so templates come back in the order they were saved.
        NodeList tList = document.getElementsByTagName("report_template");
        for(int i = 0, size = tList.getLength(); i < size; i++) {
            Element tElement = (Element) tList.item(i);
            // If the type attribute is missing, getAttribute returns an empty string and
            // Integer.valueOf throws NumberFormatException. That aborts the whole load rather than
            // skipping one template.
            int templatefor = Integer.valueOf(tElement.getAttribute("type"));
            // Arguments are passed as name, type, id, which differs from the attribute order in
            // the file. The id is the raw attribute string, empty if the attribute is absent.
            ReportTemplate template = new ReportTemplate(StringUtilities.decodeAttributeValue(tElement.getAttribute("name")), templatefor, tElement.getAttribute("id"));
            
            // This mirrors the save layout: types 1 to 4 read the shared pair here, then the chain
            // below reads the group for the type.
            if(templatefor == 1 || templatefor == 2 || templatefor == 3 || templatefor == 4) {
                NodeList attList = tElement.getElementsByTagName("description_notes");
                // item(0) is null when the element is absent, so files with fewer flags still
                // load. If an element repeats, only the first is used. The search covers every
                // descendant of the template element, not only its direct children.
                if(attList.item(0) != null) {
                    // Boolean.valueOf gives true only for the text true in any letter case;
                    // anything else gives false. For example, True gives true, while an empty
                    // element or true with surrounding spaces gives false.
                    template.setUseDescriptionInfo(Boolean.valueOf(attList.item(0).getTextContent()));
                }
                
                attList = tElement.getElementsByTagName("quantitative_info");
                if(attList.item(0) != null) {
                    template.setUseQuantitativeInfo(Boolean.valueOf(attList.item(0).getTextContent()));
                }
            }
            
            // Types 1 and 2 read the six table flags that save writes for them.
            if(templatefor == 1 || templatefor == 2) {
                NodeList attList = tElement.getElementsByTagName("table_columns");
                if(attList.item(0) != null) {
                    template.setUseTableColumns(Boolean.valueOf(attList.item(0).getTextContent()));
                }
                
                attList = tElement.getElementsByTagName("table_columns_comments");
                if(attList.item(0) != null) {
                    template.setUseTableColumnsComments(Boolean.valueOf(attList.item(0).getTextContent()));
                }
                
                attList = tElement.getElementsByTagName("table_constraints");
                if(attList.item(0) != null) {
                    template.setUseTableConstraints(Boolean.valueOf(attList.item(0).getTextContent()));
                }
                
                attList = tElement.getElementsByTagName("table_fk_rf");
                if(attList.item(0) != null) {
                    template.setUseTableFKReferredFrom(Boolean.valueOf(attList.item(0).getTextContent()));
                }
                
                attList = tElement.getElementsByTagName("table_fk_rt");
                if(attList.item(0) != null) {
                    template.setUseTableFKReferringTo(Boolean.valueOf(attList.item(0).getTextContent()));
                }
                
                attList = tElement.getElementsByTagName("table_indexes");
                if(attList.item(0) != null) {
                    template.setUseTableIndexes(Boolean.valueOf(attList.item(0).getTextContent()));
                }
            } else if(templatefor == 3 || templatefor == 4) {
                // Types 3 and 4 read the seven entity flags, in the same element names save uses.
                NodeList attList = tElement.getElementsByTagName("entity_attributes");
                if(attList.item(0) != null) {
                    template.setUseEntityAttributes(Boolean.valueOf(attList.item(0).getTextContent()));
                }
                
                attList = tElement.getElementsByTagName("entity_attributes_comments");
                if(attList.item(0) != null) {
                    template.setUseEntityAttributesComments(Boolean.valueOf(attList.item(0).getTextContent()));
                }
                
                attList = tElement.getElementsByTagName("entity_constraints");
                if(attList.item(0) != null) {
                    template.setUseEntityConstraints(Boolean.valueOf(attList.item(0).getTextContent()));
                }
                
                attList = tElement.getElementsByTagName("entity_identifiers");
                if(attList.item(0) != null) {
                    template.setUseEntityIdentifiers(Boolean.valueOf(attList.item(0).getTextContent()));
                }
                
                attList = tElement.getElementsByTagName("entity_relationships");
                if(attList.item(0) != null) {
                    template.setUseEntityRelationships(Boolean.valueOf(attList.item(0).getTextContent()));
                }
                
                attList = tElement.getElementsByTagName("entity_inc_processes");
                if(attList.item(0) != null) {
                    template.setUseEntityIncomingProcesses(Boolean.valueOf(attList.item(0).getTextContent()));
                }
                
                attList = tElement.getElementsByTagName("entity_out_processes");
                if(attList.item(0) != null) {
                    template.setUseEntityOutgoingProcesses(Boolean.valueOf(attList.item(0).getTextContent()));
                }
            } else if(templatefor == 7 || templatefor == 8) {
                // Types 7 and 8 read description_notes inside their branch, where save writes it
                // for them, then their five st_ flags.
                NodeList attList = tElement.getElementsByTagName("description_notes");
                if(attList.item(0) != null) {
                    template.setUseDescriptionInfo(Boolean.valueOf(attList.item(0).getTextContent()));
                }
                
                attList = tElement.getElementsByTagName("st_attributes");
                if(attList.item(0) != null) {
                    template.setUseSTAttributes(Boolean.valueOf(attList.item(0).getTextContent()));
                }
                
                attList = tElement.getElementsByTagName("st_attributes_comments");
                if(attList.item(0) != null) {
                    template.setUseSTAttributesComments(Boolean.valueOf(attList.item(0).getTextContent()));
                }
                
                attList = tElement.getElementsByTagName("st_methods");
                if(attList.item(0) != null) {
                    template.setUseSTMethods(Boolean.valueOf(attList.item(0).getTextContent()));
                }
                
                attList = tElement.getElementsByTagName("st_used_in_tables");
                if(attList.item(0) != null) {
                    template.setUseSTUsedInTables(Boolean.valueOf(attList.item(0).getTextContent()));
                }
                
                attList = tElement.getElementsByTagName("st_used_in_entities");
                if(attList.item(0) != null) {
                    template.setUseSTUsedInEntities(Boolean.valueOf(attList.item(0).getTextContent()));
                }
            } else if(templatefor == 9
                    ||templatefor == 10) {
                // Types 9 and 10 read description_notes and two ct_ flags, the three elements save
                // writes for them.
                NodeList attList = tElement.getElementsByTagName("description_notes");
                if(attList.item(0) != null) {
                    template.setUseDescriptionInfo(Boolean.valueOf(attList.item(0).getTextContent()));
                }
                
                attList = tElement.getElementsByTagName("ct_used_in_tables");
                if(attList.item(0) != null) {
                    template.setUseCTUsedInTables(Boolean.valueOf(attList.item(0).getTextContent()));
                }
                
                attList = tElement.getElementsByTagName("ct_used_in_entities");
                if(attList.item(0) != null) {
                    template.setUseCTUsedInEntities(Boolean.valueOf(attList.item(0).getTextContent()));
                }
            }
            else if(templatefor == 11
                    ||templatefor == 12) {
                NodeList attList = tElement.getElementsByTagName("description_notes");
                if(attList.item(0) != null) {
                    template.setUseDescriptionInfo(Boolean.valueOf(attList.item(0).getTextContent()));
                }
                
                attList = tElement.getElementsByTagName("dt_used_in_tables");
                if(attList.item(0) != null) {
                    template.setUseDTUsedInTables(Boolean.valueOf(attList.item(0).getTextContent()));
                }
                
                attList = tElement.getElementsByTagName("dt_used_in_entities");
                if(attList.item(0) != null) {
                    template.setUseDTUsedInEntities(Boolean.valueOf(attList.item(0).getTextContent()));
                }
            }
            else if(templatefor == 13) {
                // The element ct_impacted_objects is read into setUseCRImpactedObjects, the same
                // pairing save uses.
                NodeList attList = tElement.getElementsByTagName("ct_impacted_objects");
                if(attList.item(0) != null) {
                    template.setUseCRImpactedObjects(Boolean.valueOf(attList.item(0).getTextContent()));
                }
            }
            else if(templatefor == 14) {
                // The element mt_impacted_objects is read into setUseMRImpactedObjects for type
                // 14.
                NodeList attList = tElement.getElementsByTagName("mt_impacted_objects");
                if (attList.item(0) != null) {
                    template.setUseMRImpactedObjects(Boolean.valueOf(attList.item(0).getTextContent()));
                }
            }
            else if(templatefor == 5) {
                // Type 5 reads only its three domain flags. Its description and quantitative flags
                // keep their constructor values, since save does not write them.
                NodeList attList = tElement.getElementsByTagName("domain_constraints");
                if(attList.item(0) != null) {
                    template.setUseDomainConstraints(Boolean.valueOf(attList.item(0).getTextContent()));
                }
                
                attList = tElement.getElementsByTagName("domain_used_in_entities");
                if(attList.item(0) != null) {
                    template.setUseDomainUsedInEntities(Boolean.valueOf(attList.item(0).getTextContent()));
                }
                
                attList = tElement.getElementsByTagName("domain_used_in_tables");
                if(attList.item(0) != null) {
                    template.setUseDomainUsedInTables(Boolean.valueOf(attList.item(0).getTextContent()));
                }
            }
            
            // Every report_template element yields a template, even one whose type matches no
            // branch; that template has only name, type and id set.
            templates.add(template);
        }

        // Existing templates are dropped rather than merged with the loaded ones. The list
        // returned by getReportTemplates is cleared and refilled, not replaced by a new object.
        appView.getReportTemplates().clear();
        appView.getReportTemplates().addAll(templates);
    }
}
