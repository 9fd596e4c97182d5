// Stand-in for FieldListOptions of an outside library that is not served.
package com.adbs.querybuilder;

public class FieldListOptions
{
}
