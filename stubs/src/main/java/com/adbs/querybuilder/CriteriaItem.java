// Stand-in for CriteriaItem of an outside library that is not served.
package com.adbs.querybuilder;

public class CriteriaItem
{
}
