// Stand-in for MetadataFilterItem of an outside library that is not served.
package com.adbs.ast;

public class MetadataFilterItem
{
}
