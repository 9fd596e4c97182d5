// Stand-in for a view entry of an outside visual query builder library that is not served.
package com.adbs.ast;

public class MetadataView extends MetadataObject
{
}
