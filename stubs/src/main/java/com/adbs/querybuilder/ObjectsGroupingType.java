// Stand-in for ObjectsGroupingType of an outside library that is not served.
package com.adbs.querybuilder;

public class ObjectsGroupingType
{
}
