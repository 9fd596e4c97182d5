/*
 * Writes the columns of every selected relational design to a CSV file. Export builds a header row
 * and walks each relational design the exporter reports as selected, along with each of its
 * columns. It appends one comma-separated row per column and then saves all rows together. The row
 * mirrors the attribute export, adding computed, default and engineering flags, the native type,
 * and the owning model's ID and name. Each column's notes, comment and RDBMS comment are also
 * handed to the CSVExporter, keyed by its IDs and the label "Column".
 */
package oracle.dbtools.crest.exports.csv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;

public class EHColumn extends ExportHandler{

	public EHColumn(CSVExporter csvexporter) {
		super(csvexporter);
	}

	public void Export() {
		List lines = new ArrayList();
		StringBuffer line = null;
		
		// Header order must match the order in which fields are appended to each row below.
		line = new StringBuffer();
		line.append("Column_Name").append(",");
		line.append("ObjectID").append(",");
		line.append("NumOID").append(",");
		line.append("ImportID").append(",");
		line.append("ContainerID").append(",");
		line.append("Num_ContainerID").append(",");
		line.append("Mandatory").append(",");
		line.append("DataType_Kind").append(",");
		line.append("Value_Type").append(",");
		line.append("Computed").append(",");
		line.append("Formula").append(",");  
	    line.append("ScopeEntityID").append(",");
	    line.append("Num_ScopeEntityID").append(",");
		line.append("Domain_ID").append(",");
		line.append("Num_Domain_ID").append(",");
		line.append("Logical_Type_ID").append(",");
		line.append("Num_Logical_Type_ID").append(",");
		line.append("Distinct_Type_ID").append(",");
		line.append("Num_Distinct_Type_ID").append(",");
		line.append("Structured_Type_ID").append(",");
		line.append("Num_Structured_Type_ID").append(",");
		line.append("Collection_Type_ID").append(",");
		line.append("Num_Collection_Type_ID").append(",");
		line.append("Check_Constraint_Name").append(",");
		line.append("Default_Value").append(",");
		line.append("Use_Domain_Constraint").append(",");
		line.append("Domain_Name").append(",");		
		line.append("Logical_Type_Name").append(",");
		line.append("Structured_Type_Name").append(",");
		line.append("Distinct_Type_Name").append(",");
		line.append("Collection_Type_Name").append(",");
		line.append("Uses_Default").append(",");
		line.append("Engineer").append(",");
		line.append("Table_Name").append(",");
		line.append("PK_Flag").append(",");
		line.append("FK_Flag").append(",");
		line.append("Native_Type").append(",");
		line.append("Sequence").append(",");
		line.append("ModelID").append(",");
		line.append("Num_ModelID").append(",");
		line.append("Model_Name").append(",");
		line.append("T_Size").append(",");
		line.append("T_Precision").append(",");
		line.append("T_Scale");

		lines.add(line.toString());
		for ( Iterator rdit = getDesign().getRelationalDesigns().iterator(); rdit.hasNext(); ) {
			RelationalDesign rd = ( RelationalDesign ) rdit.next();
			// Columns of unselected relational designs are skipped; if none is selected, only the
			// header is saved.
			if(getCsvExporter().isModelSelected(rd)) {
				for(Iterator it = rd.getColumnSet().iterator(); it.hasNext(); ) {
					Column attr = (Column)it.next();
					line = new StringBuffer();
					line.append(attr.getName()).append( ",");
					line.append(attr.getObjectID()).append( ",");
					line.append(attr.getNumID()).append(",");
					// ImportID is written empty, instead of as the text null, when getImportedId
					// is null.
					line.append(attr.getImportedId() !=null?attr.getImportedId():"").append(",");
					line.append(attr.getContainer().getObjectID()).append(",");
					line.append(attr.getContainer().getNumID()).append(",");
					// Mandatory inverts getNullsAllowed: nullable columns get N, and columns that
					// disallow nulls get Y.
					line.append(attr.getNullsAllowed()?"N":"Y").append(",");
					// usage: 0 domain, 1 logical, 2 distinct, 3 structured, 4 collection
					switch(attr.getUse()){
					case 0:
						line.append("Domain").append(",");
						break;
					case 1:
						line.append("Logical Type").append(",");
						break;
					case 2:
						line.append("Distinct Type").append(",");
						break;
					case 3:
						if(attr.isReference())
							line.append("Ref Struct Type").append(",");
						else
							line.append("Structured Type").append(",");
						break;
					case 4:
						line.append("Collection Type").append(",");
						break;
					default:
					}
					line.append(attr.getSourceType()).append(",");
					// Computed unwraps the Boolean from isComputed into Y or N.
					line.append(attr.isComputed().booleanValue()?"Y":"N").append(",");
					line.append(replaceAndQuoteString(attr.getFormulaDesc())).append(",");
					// A missing scope still emits two empty fields, so the following values stay
					// aligned with their headers.
					if(attr.getScope()!=null) {
						line.append(attr.getScope().getObjectID()).append(",");
					    line.append(attr.getScope().getNumID()).append(",");
					} else {
						line.append("").append(",");
						line.append("").append(",");
					}
					// Domain and logical type are read without null checks, so the code relies on
					// every column having both; distinct, structured and collection types are
					// checked for null.
					line.append(attr.getDomain().getObjectID()).append(",");
					line.append(attr.getDomain().getNumID()).append(",");
					line.append(attr.getLogicalDatatype().getObjectID()).append(",");
					line.append(attr.getLogicalDatatype().getNumID()).append(",");
					if(attr.getDistinctType()!=null){
						line.append(attr.getDistinctType().getObjectID()).append(",");
						line.append(attr.getDistinctType().getNumID()).append(",");
					}else{
						line.append("").append(",");
						line.append("").append(",");					
					}
					if(attr.getStructuredType()!=null){
						line.append(attr.getStructuredType().getObjectID()).append(",");
						line.append(attr.getStructuredType().getNumID()).append(",");
					}else{
						line.append("").append(",");
						line.append("").append(",");					
					}
					if(attr.getCollectionType()!=null){
						line.append(attr.getCollectionType().getObjectID()).append(",");
						line.append(attr.getCollectionType().getNumID()).append(",");
					}else{
						line.append("").append(",");
						line.append("").append(",");					
					}
					line.append(attr.getConstraintName()).append(",");
					line.append(replaceAndQuoteString(attr.getDefaultValue())).append(",");
					line.append(attr.getUseDomainConstraints()?"Y":"N").append(",");
					// Naming follows the usage code: 0 writes the domain name and the domain's
					// logical type, 1 writes only the column's logical type, 2 writes only the
					// distinct type's logical type, and any other code writes two blanks.
					if(attr.getUse()==0){
						line.append(attr.getDomain().getName()).append(",");
						line.append(attr.getDomain().getLogicalDatatype().getName()).append(",");
					} else if(attr.getUse()==1){
						line.append("").append(",");
						line.append(attr.getLogicalDatatype().getName()).append(",");
					} else if(attr.getUse()==2){
						line.append("").append(",");
						line.append(attr.getDistinctType().getLogicalDataType().getName()).append(",");
					} else {
						line.append("").append(",");
						line.append("").append(",");
					}
					if(attr.getStructuredType()!=null){
						line.append(attr.getStructuredType().getName()).append(",");
					}else{
						line.append("").append(",");
					}
					if(attr.getDistinctType()!=null){
						line.append(attr.getDistinctType().getName()).append(",");
					}else{
						line.append("").append(",");
					}
					if(attr.getCollectionType()!=null){
						line.append(attr.getCollectionType().getName()).append(",");
					}else{
						line.append("").append(",");
					}
					// Uses_Default and Engineer are Y/N flags taken from getUsesDefaultValue and
					// getShouldEngineer.
					line.append(attr.getUsesDefaultValue()?"Y":"N").append(",");
					line.append(attr.getShouldEngineer()?"Y":"N").append(",");
					line.append(attr.getContainer().getName()).append(",");
					if(attr.isPKElement()){
						line.append("P").append(",");
					}else{
						line.append("").append(",");
					}
					// FK_Flag uses isFKColumn; unlike attributes, no relation ID or name is
					// written for columns.
					if(attr.isFKColumn()){
						line.append("F").append(",");
					}else{
						line.append("").append(",");
					}
					// Native_Type is the name of the column's data type object.
					line.append(attr.getDataType().getName()).append(",");
					// Sequence is the 1-based position in the table: index 0 becomes 1.
					line.append(attr.getContainer().getIndexOf(attr)+1).append(",");
					// The model fields identify the relational design rd that the loop is in, so
					// columns from different models can be told apart.
					line.append(rd.getObjectID()).append(",");
					line.append(rd.getNumID()).append(",");
					line.append(rd.getName()).append(",");
					// Size, precision and scale come from the domain for usage 0 and from the
					// column itself for usage 1, and are blank otherwise.
					if(attr.getUse()==0){
						line.append(attr.getDomain().getSize()).append(",");
						line.append(attr.getDomain().getPrecision()).append(",");
						line.append(attr.getDomain().getScale()).append(",");
					} else if(attr.getUse()==1) {
						line.append(attr.getSize()).append(",");
						line.append(attr.getPrecision()).append(",");
						line.append(attr.getScale()).append(",");
					} else {
						line.append("").append(",");
						line.append("").append(",");
						line.append("").append(",");
					}	
					lines.add(line.toString());
					// Notes and comments are registered with the exporter under this column's
					// ObjectID and NumOID.
					getCsvExporter().addNote(attr.getObjectID(),attr.getNumID(), "Column",attr.getNotes());
					getCsvExporter().addComment(attr.getObjectID(),attr.getNumID(), "Column",attr.getComment());
					getCsvExporter().addCommentRDBMS(attr.getObjectID(),attr.getNumID(), "Column",attr.getCommentInRDBMS());
				}
			}
		}
		// All rows, header included, are saved in one call after both loops.
		saveToFile(lines);
	}
	
	
    /**
     * Fixed name of the CSV this handler produces.
     */
    public String getFileName() {
		return "DM_Columns.csv";
	}
}
