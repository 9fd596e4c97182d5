/*
 * Gives Access connections navigator filter details that keep the inherited predicate set but
 * report no support for case-insensitive filters. Each call to getFilterDetails builds a new inner
 * instance.
 */
package oracle.dbtools.thirdparty.access;

import java.util.Set;

import oracle.dbtools.raptor.navigator.filter.FilterDetails;
import oracle.dbtools.raptor.navigator.xml.ConnectionTypeDetails;
import oracle.dbtools.raptor.navigator.xml.Predicate;

public class AccessConnectionTypeDetails extends ConnectionTypeDetails
{
  public FilterDetails getFilterDetails()
  {
    return new AccessFilterDetails();
  }

  private class AccessFilterDetails extends FilterDetails
  {
    private AccessFilterDetails()
    {
    }

    @Override
    public Set<Predicate> getSupportedPredicates(FilterDetails.TypeCategory category)
    {
      return super.getSupportedPredicates(category);
    }

    public boolean isSupportsCaseInsensitiveFilters()
    {
      return false;
    }
  }
}
