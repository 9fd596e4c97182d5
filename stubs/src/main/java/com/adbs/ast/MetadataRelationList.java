// Stand-in for the foreign key list of a table entry of an outside visual query builder library that is not served.
package com.adbs.ast;

import java.util.ArrayList;

public class MetadataRelationList extends ArrayList<MetadataRelation>
{
    public MetadataRelation add()
    {
        MetadataRelation r = new MetadataRelation();
        add(r);
        return r;
    }
}
