// Stand-in for MetadataTreeOptions of an outside library that is not served.
package com.adbs.querybuilder;

public class MetadataTreeOptions
{
}
