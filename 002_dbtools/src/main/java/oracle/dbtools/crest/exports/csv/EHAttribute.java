/*
 * Writes the logical model's attributes to a CSV file. Export builds a header row, then adds one
 * comma-separated row per attribute, but only when the exporter reports the logical design as
 * selected, and finally passes all rows to saveToFile. Reference fields (scope, distinct,
 * structured and collection types, FK relation) are written as ID pairs and left blank when
 * absent. While it walks the attributes, it also hands each attribute's notes, comment and RDBMS
 * comment to the CSVExporter, keyed by object ID, numeric ID and the label "Attribute".
 */
package oracle.dbtools.crest.exports.csv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;

public class EHAttribute extends ExportHandler {

	public EHAttribute(CSVExporter csvexporter) {
		super(csvexporter);
	}

	@Override
	public void Export() {
		// The header row comes first, and each data row below appends its fields in the same
		// order, so adding or moving a column means changing both places.
		List lines = new ArrayList();
		StringBuffer line = null;
		
		line = new StringBuffer();
		line.append("Attribute_Name").append( ",");
		line.append("ObjectID").append( ",");
		line.append("NumOID").append( ",");
		line.append("ImportID").append( ",");
		line.append("ContainerID").append( ",");
		line.append("Num_ContainerID").append( ",");
		line.append("Mandatory").append( ",");
		line.append("DataType_Kind").append( ",");
		line.append("Value_Type").append(",");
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
		line.append("Synonyms").append(",");
		line.append("Preferred_Abbreviation").append(",");
		line.append("Relation_ID").append(",");
		line.append("Num_Relation_ID").append(",");
		line.append("Entity_Name").append(",");
		line.append("PK_Flag").append(",");
		line.append("FK_Flag").append(",");
		line.append("Relation_Name").append(",");
		line.append("Sequence").append(",");
		line.append("T_Size").append(",");
		line.append("T_Precision").append(",");
		line.append("T_Scale").append(",");
		line.append("Data_Source");
		lines.add(line.toString());
		// If the logical design is not selected, the loop is skipped and the file holds only the
		// header line.
		LogicalDesign ld = getDesign().getLogicalDesign();
		if (getCsvExporter().isModelSelected(ld)) {
			for (Iterator it = ld.getAttributeSet().iterator(); it.hasNext();) {
				Attribute attr = (Attribute) it.next();
				line = new StringBuffer();
				line.append(attr.getName()).append( ",");
				line.append(attr.getObjectID()).append( ",");
				line.append(attr.getNumID()).append(",");
				// ImportID is written empty, rather than as the text null, when getImportedId
				// returns null.
				line.append(attr.getImportedId() !=null?attr.getImportedId():"").append(",");
				line.append(attr.getContainer().getObjectID()).append(",");
				line.append(attr.getContainer().getNumID()).append(",");
				// Mandatory is the inverse of getNullsAllowed: an attribute that allows nulls is
				// written as N, and one that does not is written as Y.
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
					// A structured-type usage gets one of two labels, depending on isReference.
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
				// The formula text goes through replaceAndQuoteString before it is appended, the
				// same treatment the default value gets further down.
				line.append(replaceAndQuoteString(attr.getFormulaDesc())).append(",");
				// Without a scope, both scope columns are still emitted empty, so the later fields
				// stay under their headers.
				if(attr.getScope()!=null) {
					line.append(attr.getScope().getObjectID()).append(",");
					line.append(attr.getScope().getNumID()).append(",");
				} else {
					line.append("").append(",");
					line.append("").append(",");
				}
				// Domain and logical type are read without null checks, so this code relies on
				// every attribute having both; the other type kinds below are checked for null
				// instead.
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
				// Domain_Name and Logical_Type_Name depend on the usage code. Code 0 gives the
				// domain's name and the domain's logical type. Code 1 leaves the domain blank and
				// uses the attribute's own logical type. Code 2 takes the logical type behind the
				// distinct type. Any other code leaves both empty.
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
				// Synonyms are quoted here, as they may hold commas, like the formula and default
				// value above; the other text fields are written as they are.
				line.append(quotedString(attr.getSynonym())).append(",");
				line.append(attr.getPreferredAbbreviation()).append(",");
				// For a foreign-key attribute, the generator object supplies Relation_ID here and
				// Relation_Name further down; other attributes get blanks.
				if(attr.isFKAttribute()){
					DesignObject gen = attr.getGenerator();
					line.append(gen.getObjectID()).append(",");
					line.append(gen.getNumID()).append(",");
				} else {
					line.append("").append(",");
					line.append("").append(",");
				}
				line.append(attr.getContainer().getName()).append(",");
				// PK_Flag is P for primary-key elements and empty otherwise.
				if(attr.isPKElement()){
					line.append("P").append(",");
				}else{
					line.append("").append(",");
				}
				if(attr.isFKAttribute()){
					line.append("F").append(",");
				}else{
					line.append("").append(",");
				}
				if(attr.isFKAttribute()){
					line.append(attr.getGenerator().getName()).append(",");
				}else{
					line.append("").append(",");
				}
				// Sequence is the attribute's 1-based position in its container: getIndexOf
				// returning 0 gives 1.
				line.append(attr.getContainer().getIndexOf(attr)+1).append(",");
				// Size, precision and scale come from the domain for usage 0 and from the
				// attribute itself for usage 1; for any other usage they are blank.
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
				line.append(attr.getSource()).append(",");
				
				lines.add(line.toString());
				
				// After the row is queued, the attribute's notes, comment and RDBMS comment are
				// registered with the exporter under the same IDs that appear in the row's
				// ObjectID and NumOID columns.
				getCsvExporter().addNote(attr.getObjectID(), attr.getNumID(), "Attribute", attr.getNotes());
				getCsvExporter().addComment(attr.getObjectID(), attr.getNumID(), "Attribute", attr.getComment());
				getCsvExporter().addCommentRDBMS(attr.getObjectID(), attr.getNumID(), "Attribute", attr.getCommentInRDBMS());
			}
		}
		// The file is written once, with every collected row, after the loop ends.
		saveToFile(lines);
	}
	
	/**
	 * Fixed name of the CSV this handler produces.
	 */
	public String getFileName(){
		return "DM_Attributes.csv";
	}
}
