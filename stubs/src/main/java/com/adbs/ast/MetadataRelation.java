// Stand-in for MetadataRelation of an outside library that is not served.
package com.adbs.ast;

public class MetadataRelation
{
}
