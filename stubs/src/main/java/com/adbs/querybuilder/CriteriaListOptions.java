// Stand-in for CriteriaListOptions of an outside library that is not served.
package com.adbs.querybuilder;

public class CriteriaListOptions
{
}
