// Stand-in for MetadataTable of an outside library that is not served.
package com.adbs.ast;

public class MetadataTable
{
}
