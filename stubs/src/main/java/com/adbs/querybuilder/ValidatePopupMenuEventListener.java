// Stand-in for ValidatePopupMenuEventListener of an outside library that is not served.
package com.adbs.querybuilder;

public interface ValidatePopupMenuEventListener
{
}
