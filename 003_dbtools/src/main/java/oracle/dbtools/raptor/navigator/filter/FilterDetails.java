package oracle.dbtools.raptor.navigator.filter;

import java.util.EnumSet;
import java.util.Set;

import oracle.dbtools.raptor.navigator.xml.Predicate;

/**
 * What the navigator's filters may do on a kind of connection: the comparisons offered for a
 * column of each kind of type, whether names may be matched ignoring case and whether the schemas
 * shown may be filtered. Kinds of connections that can do less subclass it.
 */
public class FilterDetails
{
    /**
     * The kinds of column types a filter compares.
     */
    public enum TypeCategory
    {
        STRING, NUMBER, DATE
    }

    /**
     * Text is compared for equality or with a pattern; numbers and dates are ordered.
     */
    public Set<Predicate> getSupportedPredicates(TypeCategory category)
    {
        // STRING is the only text category. A null category falls through to the ordered
        // comparisons.
        if (category == TypeCategory.STRING)
        {
            return EnumSet.of(Predicate.EQUALS, Predicate.NOT_EQUALS, Predicate.LIKE, Predicate.NOT_LIKE);
        }
        // EnumSet.range follows Predicate's declaration order, so everything declared from EQUALS
        // to GREATER_THAN_OR_EQUAL is offered. Reordering the enum changes this set.
        return EnumSet.range(Predicate.EQUALS, Predicate.GREATER_THAN_OR_EQUAL);
    }

    public boolean isSupportsCaseInsensitiveFilters()
    {
        return true;
    }

    public boolean isSupportsSchemaFilters()
    {
        return true;
    }
}
