/*
 * Writes one CSV row per allowed value of every attribute in the selected logical design and every
 * column in the selected relational designs, after a header row. Each row carries the element's
 * IDs, its kind, the value's 1-based position, the value, its description and the container and
 * element names. The rows are passed to saveToFile.
 */
package oracle.dbtools.crest.exports.csv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;

/**
 * Exports the value lists of attributes and columns
 */
public class EHAVT extends ExportHandler {
    /**
     * Attributes and columns gathered by Export, kept as a field of the handler.
     */
    private List elements = new ArrayList();
    
    public EHAVT(CSVExporter csvExporter){
        super(csvExporter);
    }

    public void Export() {
        List fileRows = new ArrayList();
        
        StringBuffer row = new StringBuffer();
        row.append("DataElement_ID").append(",");
        row.append("Num_DataElement_ID").append(",");
        row.append("Type").append(",");
        row.append("Sequence").append(",");
        row.append("Value").append(",");
        row.append("Short_Description").append(",");
        row.append("Container_Name").append(",");
        row.append("DataElement_Name");
        fileRows.add(row.toString());
        
        // Attributes are gathered first, then columns grouped by relational design in iteration
        // order.
        LogicalDesign lm = getDesign().getLogicalDesign();
        if (getCsvExporter().isModelSelected(lm)) {
            Iterator itr = lm.getAttributeSet().iterator();
            while (itr.hasNext()) {
                elements.add(itr.next());
            }
        }

        Iterator ite = getDesign().getRelationalDesigns().iterator();
        while(ite.hasNext()) {
            RelationalDesign rm = (RelationalDesign)ite.next();
            if (getCsvExporter().isModelSelected(rm)) {
                Iterator itr = rm.getColumnSet().iterator();
                while(itr.hasNext()) {
                    elements.add(itr.next());
                }
            }
        }
        
        ite = elements.iterator();
        while (ite.hasNext()) {
            ContainedObject co = (ContainedObject)ite.next();
            if (co.getValueList() != null) {
                Iterator ite2 = co.getValueList().values();
                // The sequence restarts for each element and is 1-based: a value list holding two
                // values gives rows with sequence 1 and 2.
                int seq = 0;
                while (ite2.hasNext()){
                    seq++;
                    Object val = ite2.next();
                    // des is null when the description map has no entry for val.
                    String des = (String)co.getValueList().getValuesDescriptionMap().get(val);

                    row = new StringBuffer();
                    row.append(co.getObjectID()).append(",");
                    row.append(co.getNumID()).append(",");
                    // Anything that is not an Attribute, which here means every collected column,
                    // is labelled Column.
                    if (co instanceof Attribute) {
                        row.append("Attribute").append(",");
                    }
                    else {
                        row.append("Column").append(",");
                    }
                    row.append(seq).append(",");
                    // Only the description goes through replaceAndQuoteString; the value and the
                    // names are appended as they are.
                    row.append(val).append(",");
                    row.append(replaceAndQuoteString(des)).append(",");
                    row.append(co.getContainer().getName()).append(",");
                    row.append(co.getName()).append(",");
                    fileRows.add(row.toString());
                }
            }
        }
        
        saveToFile(fileRows);
    }

    public String getFileName() {
        return "DM_AVT.csv";
    }
}
