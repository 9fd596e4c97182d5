// Stand-in for MetadataFieldList of an outside library that is not served.
package com.adbs.ast;

public class MetadataFieldList
{
}
