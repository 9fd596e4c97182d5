// Stand-in for CriteriaListControl of an outside library that is not served.
package com.adbs.querybuilder;

public class CriteriaListControl
{
}
