// Stand-in for MetadataObject of an outside library that is not served.
package com.adbs.ast;

public class MetadataObject
{
}
