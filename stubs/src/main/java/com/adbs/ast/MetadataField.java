// Stand-in for MetadataField of an outside library that is not served.
package com.adbs.ast;

public class MetadataField
{
}
