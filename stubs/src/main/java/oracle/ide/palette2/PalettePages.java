// Stand-in for the host IDE framework: the pages a palette shows for a context.
package oracle.ide.palette2;

import java.util.Collection;

import oracle.ide.Context;

public abstract class PalettePages
{
  public abstract void initialize(Context context);

  public abstract Collection<PalettePage> getPages();

  public abstract PaletteItem getItem(String pageProviderId, String itemId);

  public abstract void addPalettePagesListener(PalettePagesListener listener);

  public abstract void removePalettePagesListener(PalettePagesListener listener);

  public abstract PalettePage getPreferredPage();
}
