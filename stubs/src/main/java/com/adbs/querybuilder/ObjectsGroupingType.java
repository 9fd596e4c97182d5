// Stand-in for the metadata tree grouping of an outside visual query builder library that is not served.
package com.adbs.querybuilder;

public enum ObjectsGroupingType
{
    None, DatabaseSchemaType, Schema
}
