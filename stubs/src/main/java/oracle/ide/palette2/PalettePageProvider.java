// Stand-in for the host IDE framework: makes the palette pages for a context.
package oracle.ide.palette2;

import oracle.ide.Context;

public abstract class PalettePageProvider
{
  public abstract PalettePages createPalettePages(Context context);
}
