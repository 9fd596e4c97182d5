// Stand-in for a table entry of an outside visual query builder library that is not served: adds its foreign keys.
package com.adbs.ast;

public class MetadataTable extends MetadataObject
{
    private final MetadataRelationList m_relations = new MetadataRelationList();

    public MetadataRelationList getRelations()
    {
        return m_relations;
    }
}
