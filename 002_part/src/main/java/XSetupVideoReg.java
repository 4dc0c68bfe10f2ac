/**
 * Holds video settings: a card string combining driver and board, color depth, resolution, refresh
 * rate and a monitor file path. The no-argument constructor loads them from NWRegInfo, the
 * one-string constructor starts from defaults with a given resolution, and the five-argument one
 * writes its values out at once. wasPresent tracks whether a version string was found.
 */
public class XSetupVideoReg
{
   String card;
   int depth;
   String resolution;
   String monitor;
   int refreshRate;
   boolean wasPresent;
   boolean defaultMonitor;

   public XSetupVideoReg(String resolution)
   {
      setVideoDefault();
      this.resolution = resolution;
      // Only wasPresent comes from NWRegInfo here; every other field keeps its default.
      String version = NWRegInfo.getRegistryVideoVersion();
      wasPresent = true;
      if (version == null)
	  wasPresent = false;
   }

   public XSetupVideoReg(String card, String resolution, int depth,
						 int refreshRate, String monitor)
   {
      // Chaining sets defaults and wasPresent first; the fields are then replaced and saved
      // unconditionally, so wasPresent ends true even when no version existed.
      this(resolution);
      this.card         = card.trim();
      this.depth        = depth;
      this.refreshRate  = refreshRate;
      this.monitor      = monitor;
      saveVideoRegistry();
      wasPresent = true;
   }

   public XSetupVideoReg()
   {
      card = new String(NWRegInfo.getRegistryVideoCard()).trim();

      monitor = new String(NWRegInfo.getRegistryVideoMonitor());
      defaultMonitor = false;
      // A stored "default" is replaced by the path setVideoDefault uses and flagged through
      // defaultMonitor, so callers can still tell the placeholder was stored.
      if (monitor.equals("default") == true)
      {
         monitor = new String("sony/17sf.vda");
         defaultMonitor = true;
      }

      depth = NWRegInfo.getRegistryVideoDepth();

      resolution = new String(NWRegInfo.getRegistryVideoResolution());

      refreshRate = NWRegInfo.getRegistryVideoRefreshRate();

      // Check for version to see if info was present.
      String version = NWRegInfo.getRegistryVideoVersion();
      wasPresent = true;
      if (version == null)
         wasPresent = false;
   }

   public boolean isDefaultMonitor()
   {
      return defaultMonitor;
   }

   public boolean wasPresent()
   {
      return wasPresent;
   }

   public void setVideoDefault()
   {
      card = new String("Super VGA");
      depth = 8;
      resolution = new String("800x600");
      refreshRate = 60;
      monitor = new String("sony/17sf.vda");
      defaultMonitor = true;
   }

   public String getVideoDriver()
   {
      // The driver is the text before the first space: "Super VGA" gives "Super"; a card with no
      // space is returned whole.
      int pos = card.indexOf(' ');
      if (pos >= 0)
         return card.substring(0, pos);
      else
         return card;
   }

   public String getVideoBoard()
   {
      // The board is everything after the first space, trimmed: "Super VGA" gives "VGA".
      int pos = card.indexOf(' ');
      if (pos >= 0)
         return card.substring(pos).trim();
      else
         return new String(card.trim());
   }

   public String getMonitor()
   {
      return monitor;
   }

   public String getDepth()
   {
      return Integer.toString(depth);
   }

   public String getResolution()
   {
      return resolution;
   }

   public String getRefreshRate()
   {
      return Integer.toString(refreshRate);
   }

   public void setVideoDriver(String driver)
   {
      // Replaces the whole card string, so later driver and board lookups split this value at its
      // first space.
      card = driver.trim();
   }

   public void setDepth(int depth)
   {
      this.depth = depth;
   }

   public void setResolution(String resolution)
   {
      this.resolution = resolution;
   }

   public void setRefreshRate(int refresh)
   {
      this.refreshRate = refresh;
   }

   public void setMonitor(String name)
   {
      monitor = name;
   }

   /**
    * Writes five values but not the version or the defaultMonitor flag.
    */
   public void saveVideoRegistry()
   {
      NWRegInfo.setRegistryVideoCard(card);
      NWRegInfo.setRegistryVideoDepth(depth);
      NWRegInfo.setRegistryVideoResolution(resolution);
      NWRegInfo.setRegistryVideoRefreshRate(refreshRate);
      NWRegInfo.setRegistryVideoMonitor(monitor);
   }
}
