/*
 * Holds one report template and turns it into an Oracle database object. A template has an id, a
 * name, an int type and 29 boolean flags that switch report sections on or off. The constructor
 * sets the type once, since no setter exists, and supplies a fresh GUID string when the id is null
 * or blank. Every flag starts false and is changed through its setter. toDatum, the ORAData
 * conversion method, packs the type and flags as 30 positional values into a STRUCT of the
 * database type REPORT_TEMPLATE; id and name are not part of that struct.
 */
package oracle.dbtools.crest.swingui.wizards.reports;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.dbtools.crest.util.GUID;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.STRUCT;
import oracle.sql.StructDescriptor;

public class ReportTemplate implements ORAData {

    /**
     * Returned by getObjectTypeName. It is separate from the REPORT_TEMPLATE name that toDatum
     * passes to StructDescriptor, so changing one leaves the other as it is.
     */
    public static final String TYPE_NAME = "ReportTemplate"; 

    /**
     * Non-null and non-blank after construction, but setReportTemplateId stores whatever it is
     * given.
     */
    private String reportTemplateId;
    private String name;
    /**
     * Set only in the constructor. toDatum writes it as the first struct value, at index 0, ahead
     * of all the flags.
     */
    private int type;
    
    /**
     * Every flag defaults to false, and toDatum sends it as 1 when true and 0 when false. For
     * example, useDescriptionInfo set to true gives 1 at index 1 of the struct values.
     */
    private boolean useDescriptionInfo;
    private boolean useQuantitativeInfo;
    
    /**
     * Table section flags, sent at struct indexes 3 to 8 in this declared order.
     */
    private boolean useTableColumns;
    private boolean useTableColumnsComments;
    private boolean useTableIndexes;
    private boolean useTableConstraints;
    private boolean useTableFKReferringTo;
    private boolean useTableFKReferredFrom;
    
    /**
     * Entity section flags, sent at struct indexes 9 to 15 in declared order.
     */
    private boolean useEntityAttributes;
    private boolean useEntityAttributesComments;
    private boolean useEntityConstraints;
    private boolean useEntityIdentifiers;
    private boolean useEntityRelationships;
    private boolean useEntityIncomingProcesses;
    private boolean useEntityOutgoingProcesses;
    
    /**
     * Domain flags, sent at struct indexes 16 to 18.
     */
    private boolean useDomainConstraints;
    private boolean useDomainUsedInTables;
    private boolean useDomainUsedInEntities;
    
    /**
     * Collection type flags. Although declared before the structured type flags, they are sent
     * after them, at indexes 24 and 25.
     */
    private boolean useCTUsedInTables;
    private boolean useCTUsedInEntities;
    
    /**
     * Distinct type flags, sent at struct indexes 26 and 27.
     */
    private boolean useDTUsedInTables;
    private boolean useDTUsedInEntities;
    
    /**
     * Structured type flags, sent at indexes 19 to 23, ahead of the collection and distinct type
     * flags declared above them.
     */
    private boolean useSTAttributes;
    private boolean useSTAttributesComments;
    private boolean useSTMethods;
    private boolean useSTUsedInTables;
    private boolean useSTUsedInEntities;
    
    /**
     * The last two struct values, at indexes 28 and 29.
     */
    private boolean useCRImpactedObjects;
    private boolean useMRImpactedObjects;

    /**
     * The name is stored as given, null included. An id that is null, empty or only whitespace,
     * such as "  ", is replaced by a new GUID string, so every constructed template has a usable
     * id.
     */
    public ReportTemplate(String name, int type, String reportTemplateId) {
        super();
        // The null test comes first, so trim() is never called on null. trim() makes an all-space
        // id count as missing.
        if (reportTemplateId == null || reportTemplateId.trim().length() == 0) {
            reportTemplateId = (new GUID()).toString();
        }
        this.reportTemplateId = reportTemplateId; 
        this.name = name;
        this.type = type;
    }

    /**
     * Reports the Java-side type name constant, not the database type name used in toDatum.
     */
    public String getObjectTypeName() {
        return ReportTemplate.TYPE_NAME;
    }
    
    public String getReportTemplateId() {
        return reportTemplateId;
    }

    /**
     * Unlike the constructor, this does no blank check: a null or empty id is kept as passed.
     */
    public void setReportTemplateId(String reportTemplateId) {
        this.reportTemplateId = reportTemplateId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public boolean isUseTableColumns() {
        return useTableColumns;
    }

    public void setUseTableColumns(boolean useTableColumns) {
        this.useTableColumns = useTableColumns;
    }

    public boolean isUseTableColumnsComments() {
        return useTableColumnsComments;
    }

    public void setUseTableColumnsComments(boolean useTableColumnsComments) {
        this.useTableColumnsComments = useTableColumnsComments;
    }

    public boolean isUseTableIndexes() {
        return useTableIndexes;
    }

    public void setUseTableIndexes(boolean useTableIndexes) {
        this.useTableIndexes = useTableIndexes;
    }

    public boolean isUseTableConstraints() {
        return useTableConstraints;
    }

    public void setUseTableConstraints(boolean useTableConstraints) {
        this.useTableConstraints = useTableConstraints;
    }

    public boolean isUseTableFKReferringTo() {
        return useTableFKReferringTo;
    }

    public void setUseTableFKReferringTo(boolean useTableFKReferringTo) {
        this.useTableFKReferringTo = useTableFKReferringTo;
    }

    public boolean isUseTableFKReferredFrom() {
        return useTableFKReferredFrom;
    }

    public void setUseTableFKReferredFrom(boolean useTableFKReferredFrom) {
        this.useTableFKReferredFrom = useTableFKReferredFrom;
    }

    public boolean isUseEntityAttributes() {
        return useEntityAttributes;
    }

    public void setUseEntityAttributes(boolean useEntityAttributes) {
        this.useEntityAttributes = useEntityAttributes;
    }

    public boolean isUseEntityAttributesComments() {
        return useEntityAttributesComments;
    }

    public void setUseEntityAttributesComments(boolean useEntityAttributesComments) {
        this.useEntityAttributesComments = useEntityAttributesComments;
    }

    public boolean isUseEntityConstraints() {
        return useEntityConstraints;
    }

    public void setUseEntityConstraints(boolean useEntityConstraints) {
        this.useEntityConstraints = useEntityConstraints;
    }

    public boolean isUseEntityIdentifiers() {
        return useEntityIdentifiers;
    }

    public void setUseEntityIdentifiers(boolean useEntityIdentifiers) {
        this.useEntityIdentifiers = useEntityIdentifiers;
    }

    public boolean isUseEntityRelationships() {
        return useEntityRelationships;
    }

    public void setUseEntityRelationships(boolean useEntityRelationships) {
        this.useEntityRelationships = useEntityRelationships;
    }

    public boolean isUseEntityIncomingProcesses() {
        return useEntityIncomingProcesses;
    }

    public void setUseEntityIncomingProcesses(boolean useEntityIncomingProcesses) {
        this.useEntityIncomingProcesses = useEntityIncomingProcesses;
    }

    public boolean isUseEntityOutgoingProcesses() {
        return useEntityOutgoingProcesses;
    }

    public void setUseEntityOutgoingProcesses(boolean useEntityOutgoingProcesses) {
        this.useEntityOutgoingProcesses = useEntityOutgoingProcesses;
    }

    public boolean isUseDomainConstraints() {
        return useDomainConstraints;
    }

    public void setUseDomainConstraints(boolean useDomainConstraints) {
        this.useDomainConstraints = useDomainConstraints;
    }

    public boolean isUseDomainUsedInTables() {
        return useDomainUsedInTables;
    }

    public void setUseDomainUsedInTables(boolean useDomainUsedInTables) {
        this.useDomainUsedInTables = useDomainUsedInTables;
    }

    public boolean isUseDomainUsedInEntities() {
        return useDomainUsedInEntities;
    }

    public void setUseDomainUsedInEntities(boolean useDomainUsedInEntities) {
        this.useDomainUsedInEntities = useDomainUsedInEntities;
    }

    /**
     * Read by toDatum for index 24, after all five structured type flags.
     */
    public boolean isUseCTUsedInTables() {
        return useCTUsedInTables;
    }

    public void setUseCTUsedInTables(boolean useCTUsedInTables) {
        this.useCTUsedInTables = useCTUsedInTables;
    }

    public boolean isUseCTUsedInEntities() {
        return useCTUsedInEntities;
    }

    public void setUseCTUsedInEntities(boolean useCTUsedInEntities) {
        this.useCTUsedInEntities = useCTUsedInEntities;
    }

    public boolean isUseDTUsedInTables() {
        return useDTUsedInTables;
    }

    public void setUseDTUsedInTables(boolean useDTUsedInTables) {
        this.useDTUsedInTables = useDTUsedInTables;
    }

    public boolean isUseDTUsedInEntities() {
        return useDTUsedInEntities;
    }

    public void setUseDTUsedInEntities(boolean useDTUsedInEntities) {
        this.useDTUsedInEntities = useDTUsedInEntities;
    }

    /**
     * Read by toDatum for index 19, the first of the structured type values.
     */
    public boolean isUseSTAttributes() {
        return useSTAttributes;
    }

    public void setUseSTAttributes(boolean useSTAttributes) {
        this.useSTAttributes = useSTAttributes;
    }

    public boolean isUseSTAttributesComments() {
        return useSTAttributesComments;
    }

    public void setUseSTAttributesComments(boolean useSTAttributesComments) {
        this.useSTAttributesComments = useSTAttributesComments;
    }

    public boolean isUseSTMethods() {
        return useSTMethods;
    }

    public void setUseSTMethods(boolean useSTMethods) {
        this.useSTMethods = useSTMethods;
    }

    public boolean isUseSTUsedInTables() {
        return useSTUsedInTables;
    }

    public void setUseSTUsedInTables(boolean useSTUsedInTables) {
        this.useSTUsedInTables = useSTUsedInTables;
    }

    public boolean isUseSTUsedInEntities() {
        return useSTUsedInEntities;
    }

    public void setUseSTUsedInEntities(boolean useSTUsedInEntities) {
        this.useSTUsedInEntities = useSTUsedInEntities;
    }

    public boolean isUseCRImpactedObjects() {
        return useCRImpactedObjects;
    }

    public void setUseCRImpactedObjects(boolean useCRImpactedObjects) {
        this.useCRImpactedObjects = useCRImpactedObjects;
    }

    /**
     * Read by toDatum for index 29, the final struct value.
     */
    public boolean isUseMRImpactedObjects() {
        return useMRImpactedObjects;
    }

    public void setUseMRImpactedObjects(boolean useMRImpactedObjects) {
        this.useMRImpactedObjects = useMRImpactedObjects;
    }

    /**
     * Read by toDatum for index 1, right after the type, although declared ahead of the table
     * flags.
     */
    public boolean isUseDescriptionInfo() {
        return useDescriptionInfo;
    }

    public void setUseDescriptionInfo(boolean useDescriptionInfo) {
        this.useDescriptionInfo = useDescriptionInfo;
    }

    /**
     * Read by toDatum for index 2.
     */
    public boolean isUseQuantitativeInfo() {
        return useQuantitativeInfo;
    }

    public void setUseQuantitativeInfo(boolean useQuantitativeInfo) {
        this.useQuantitativeInfo = useQuantitativeInfo;
    }

    /**
     * STRUCT maps values by position, not by name, so this array must match the attribute order
     * and count of the database type REPORT_TEMPLATE. Reordering the entries, or adding a flag
     * without changing that type, would put values into the wrong attributes or make STRUCT reject
     * the array.
     */
    @Override
    public Datum toDatum(Connection connection) throws SQLException {
        // Holds thirty entries: the type, then 29 flags autoboxed as Integer 1 or 0. For example,
        // a template with only table columns switched on yields the type followed by 0, 0, 1 and
        // then 26 zeros.
        Object[] datums =
            new Object[] {
                this.type,
                this.isUseDescriptionInfo() ? 1 : 0,
                this.isUseQuantitativeInfo() ? 1 : 0,
                this.isUseTableColumns() ? 1 : 0,
                this.isUseTableColumnsComments() ? 1 : 0,
                this.isUseTableIndexes() ? 1 : 0, 
                this.isUseTableConstraints() ? 1 : 0, 
                this.isUseTableFKReferringTo() ? 1 : 0, 
                this.isUseTableFKReferredFrom() ? 1 : 0,
                
                this.isUseEntityAttributes() ? 1 : 0,
                this.isUseEntityAttributesComments() ? 1 : 0,
                this.isUseEntityConstraints() ? 1 : 0,
                this.isUseEntityIdentifiers() ? 1 : 0,
                this.isUseEntityRelationships() ? 1 : 0,
                this.isUseEntityIncomingProcesses() ? 1 : 0,
                this.isUseEntityOutgoingProcesses() ? 1 : 0,
                
                this.isUseDomainConstraints() ? 1 : 0,
                this.isUseDomainUsedInTables() ? 1 : 0,
                this.isUseDomainUsedInEntities() ? 1 : 0,
                
                this.isUseSTAttributes() ? 1 : 0,
                this.isUseSTAttributesComments() ? 1 : 0,
                this.isUseSTMethods() ? 1 : 0,
                this.isUseSTUsedInTables() ? 1 : 0,
                this.isUseSTUsedInEntities() ? 1 : 0,
                
                this.isUseCTUsedInTables() ? 1 : 0,
                this.isUseCTUsedInEntities() ? 1 : 0,
                
                this.isUseDTUsedInTables() ? 1 : 0,
                this.isUseDTUsedInEntities() ? 1 : 0,
                
                this.isUseCRImpactedObjects() ? 1 : 0,
                this.isUseMRImpactedObjects() ? 1 : 0,
            };
        // Looks up the REPORT_TEMPLATE type through the given connection, so that type must exist
        // and be visible there or a SQLException is thrown.
        StructDescriptor structDescriptor = 
                new StructDescriptor("REPORT_TEMPLATE", connection); 
        // The struct is built from the descriptor, the same connection and the value array, and is
        // returned as the Datum the ORAData contract requires.
        return new STRUCT(structDescriptor, connection, datums);
    }
        
}
