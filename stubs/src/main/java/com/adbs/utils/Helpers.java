// Stand-in for the general helpers of an outside visual query builder library that is not served.
package com.adbs.utils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.adbs.querybuilder.SubQuery;

public class Helpers
{
    public static final Localizer localizer = new Localizer("com.adbs.utils.Texts");

    /** The first child element of the given name, or null. */
    public static Node findChildByName(String name, Element parent)
    {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n instanceof Element && name.equals(n.getNodeName()))
                return n;
        }
        return null;
    }

    /** A query without any data source and without any output expression. */
    public static boolean isQueryEmpty(SubQuery query)
    {
        return query == null || query.isEmpty();
    }
}
