/*
 * Sets up the T-SQL conversion of a captured SQL Server model. The translator comes from the
 * parser factory by class name, default values are mapped through an XML rules resource, and the
 * emulation package is named sqlserver_utilities. Only views, procedures, functions, triggers and
 * constraints are offered for translation.
 */
package oracle.dbtools.migration.workbench.sqlserver7;

import java.util.Arrays;
import java.util.List;

import oracle.dbtools.metadata.persistence.PersistableObject;
import oracle.dbtools.metadata.persistence.PersistenceManager;
import oracle.dbtools.migration.convert.AbstractConverter;
import oracle.dbtools.migration.convert.ConvertException;
import oracle.dbtools.migration.convert.ConvertResult;
import oracle.dbtools.migration.convert.ObjectTranslationList;
import oracle.dbtools.migration.parser.ParserFactory;
import oracle.dbtools.migration.translation.api.ITranslator;

/**
 * Converts a captured SQL Server model: its views, procedures, triggers and check constraints are
 * translated from T-SQL by the T-SQL translator.
 */
public class SQLServer7Converter extends AbstractConverter {

    public ITranslator getPlaformTranslator() {
        return ParserFactory.getParser("oracle.dbtools.migration.parser.tsql.TSQLParserMain");
    }

    public String getDefaultValueMappingXML() {
        return "SQLServer7DefaultValuesMappingRules.xml";
    }

    public String getEmulationPkgName() {
        return "sqlserver_utilities";
    }

    public String[] getPropertyKeyList() {
        // Returns null rather than an empty array, so callers get no property keys.
        return null;
    }

    public ConvertResult convertObject(PersistableObject obj, String propertyKey, PersistenceManager pm) throws ConvertException {
        // Per-property conversion yields null for any object.
        return null;
    }

    public ObjectTranslationList getSupportedTranslationObjects() {
        return new ObjectTranslationList() {
            // Each call makes a new fixed-size list, and Arrays.asList rejects add and remove on
            // it.
            public List<String> getSupportedObjects() {
                return Arrays.asList("VIEWS", "PROCEDURES", "FUNCTIONS", "TRIGGERS", "CONSTRAINTS");
            }
        };
    }
}
