// Stand-in for SubQuery of an outside library that is not served.
package com.adbs.querybuilder;

public class SubQuery
{
}
