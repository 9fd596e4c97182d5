// Stand-in for AddObjectDialogOptions of an outside library that is not served.
package com.adbs.querybuilder;

public class AddObjectDialogOptions
{
}
