/*
 * Builds a pageable from the report editor's display panel and registers it with the print
 * manager; the context's view must be a ReportEditor, or the cast fails.
 */
package oracle.dbtools.raptor.report.addin;

import oracle.ide.Context;
import oracle.ide.print.DocumentPrintFactory;
import oracle.ide.print.PrintManager;

public class ReportPrintFactory extends DocumentPrintFactory
{
	@Override
	public void create(Context context) {
		ReportEditor po = (ReportEditor) context.getView();
		Object printable = po.getPrintable();
		_pageable = _printManager.createPageableForObject(printable);
		PrintManager.getPrintManager().setPageable(_pageable);
	}
}
