/*
 * Declares three string constants, which any class implementing this interface can use
 * unqualified.
 */
package oracle.dbtools.crest.imports.var;

public interface ConstantsForDomainCreation {

    public static final String COLUMN_TYPE = "TABLE_COLUMNS";
    public static final String COLUMN_TYPE_COOL = "COLUMN";
    public static final String DOMAIN_TYPE = "DOMAINS";
}
