// Stand-in for MetadataView of an outside library that is not served.
package com.adbs.ast;

public class MetadataView
{
}
