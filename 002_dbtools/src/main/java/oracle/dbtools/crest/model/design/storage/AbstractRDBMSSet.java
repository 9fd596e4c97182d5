package oracle.dbtools.crest.model.design.storage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Ordered list of RDBMS objects. Duplicates by equals, meaning the same long name, are not added
 * twice.
 */
public class AbstractRDBMSSet
{

    private List map = new ArrayList();

    public AbstractRDBMSSet()
    {

    }

    /**
     * Answers the elements of the receiver.
     */
    public Collection getValueSet()
    {
        // Returns the backing list itself, so changes made through it change this set.
        return this.map;
    }

    public int size()
    {
        return map.size();
    }

    public boolean contains(Object object)
    {
        return map.contains(object);
    }

    public Iterator iterator()
    {
        return map.iterator();
    }

    protected void basicAdd(AbstractRDBMSObject element)
    {
        // contains uses equals, which compares long names case-sensitively. exists and basicGet
        // ignore case.
        if (!this.map.contains(element))
            this.map.add(element);
    }

    /**
     * Checks if there is an element with the given long name.
     * 
     * @return true, if there is an element with the given longname.
     */
    public boolean exists(String longname)
    {
        // longname must not be null.
        Iterator it = this.iterator();
        while (it.hasNext())
        {
            AbstractRDBMSObject each = (AbstractRDBMSObject) it.next();
            if (longname.equalsIgnoreCase(each.getLongName()))
                return true;
        }
        return false;
    }

    /**
     * Answers an element that has the given long name.
     * 
     * @return the element with the given long name.
     */
    public AbstractRDBMSObject basicGet(String longname)
    {
        Iterator it = this.iterator();
        while (it.hasNext())
        {
            AbstractRDBMSObject each = (AbstractRDBMSObject) it.next();
            if (longname.equalsIgnoreCase(each.getLongName()))
                return each;
        }
        return null;
    }
}
