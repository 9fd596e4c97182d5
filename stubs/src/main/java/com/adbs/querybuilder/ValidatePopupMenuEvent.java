// Stand-in for ValidatePopupMenuEvent of an outside library that is not served.
package com.adbs.querybuilder;

public class ValidatePopupMenuEvent
{
}
