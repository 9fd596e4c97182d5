// Stand-in for MetadataContainer of an outside library that is not served.
package com.adbs.ast;

public class MetadataContainer
{
}
