// Stand-in for MetadataFilter of an outside library that is not served.
package com.adbs.ast;

public class MetadataFilter
{
}
