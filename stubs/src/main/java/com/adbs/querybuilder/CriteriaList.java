// Stand-in for CriteriaList of an outside library that is not served.
package com.adbs.querybuilder;

public class CriteriaList
{
}
