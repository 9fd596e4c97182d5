/*
 * Static helpers that convert and check column lists for data-extract queries. Columns are matched
 * by exact, case-sensitive name throughout. validateOutputColumns also requires equal data types
 * through containsColumn. addColumnAlias takes each substitution it makes from getAliasName.
 */
package oracle.dmt.dataminer.server;

import java.util.ArrayList;
import java.util.List;

import oracle.dmt.dataminer.controls.OutputAttributeType;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;

public class DataExtractBase
{
    /**
     * Keeps list order, and each entry's attribute type goes into the list of the new Attributes
     * object.
     */
    public static Attributes convertOutputColumnList(final List<OutputAttributeType> valueSet) {
        final Attributes attributes = new Attributes();
        final List<AttributeType> attr = attributes.getAttribute();
        for (final OutputAttributeType ot : valueSet) {
            attr.add(ot.getAttributeType());
        }
        return attributes;
    }
    
    // Replaces each "<column name>" placeholder in the query with the column's alias
    protected static String addColumnAlias(String query, final List<AttributeType> from, final List<OutputAttributeType> to) {
        for (final OutputAttributeType toAttr : to) {
            final String alias = getAliasName(toAttr, from);
            final String searchStr = "<" + toAttr.getName() + ">";
            final String addStr = alias;
            query = StringUtils.getReplacedString(query, searchStr, addStr);
        }
        return query;
    }
    
    /**
     * The first from entry with an equal name decides: a non-empty alias on it is used, otherwise
     * the name is kept. If nothing matches, the name is also returned.
     */
    protected static String getAliasName(final OutputAttributeType toAttr, final List<AttributeType> from) {
        String alias = toAttr.getName();
        for (final AttributeType fromAttr : from) {
            if (toAttr.getName().compareTo(fromAttr.getName()) == 0) {
                if (fromAttr.getAlias() != null && fromAttr.getAlias().length() > 0) {
                    alias = fromAttr.getAlias();
                    break;
                }
                break;
            }
        }
        return alias;
    }
    
    protected static boolean containsColumn(final AttributeType attrType, final List<OutputAttributeType> outFields) {
        boolean contained = false;
        for (final OutputAttributeType outAttrType : outFields) {
            // An empty outFields list gives false.
            if (attrType.getName().compareTo(outAttrType.getName()) == 0 && attrType.getDataType().compareTo(outAttrType.getDataType()) == 0) {
                contained = true;
                break;
            }
        }
        return contained;
    }
    
    /**
     * Checks that every attribute in attrs is in outFields and stops at the first miss. An empty
     * attrs list passes.
     */
    protected static boolean validateOutputColumns(final List<OutputAttributeType> outFields, final List<AttributeType> attrs) {
        boolean valid = true;
        for (final AttributeType attr : attrs) {
            if (!containsColumn(attr, outFields)) {
                valid = false;
                break;
            }
        }
        return valid;
    }
    
    /**
     * Fills and returns the caller's own list, using the first two entries of each row. A row with
     * fewer than two entries throws ArrayIndexOutOfBoundsException.
     */
    protected static List<OutputAttributeType> generateCollection(final String[][] colArray, final List<OutputAttributeType> al) {
        for (int i = 0; i < colArray.length; ++i) {
            al.add(new OutputAttributeType(colArray[i][0], colArray[i][1]));
        }
        return al;
    }
}
