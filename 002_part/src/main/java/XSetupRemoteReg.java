/**
 * Holds remote portal settings: an enable flag, a maximum client count and a compression value.
 * Construction applies defaults and then loads from NWRegInfo; saveRemoteRegistry writes all three
 * back, with the flag converted to 1 or 0.
 */
public class XSetupRemoteReg
{
   boolean enable;
   int maxClients;
   int compression;

   public XSetupRemoteReg()
   {
      setRemoteDefault();
      // loadRemote overwrites enable, maxClients and compression, so the values from
      // setRemoteDefault do not outlast construction.
      loadRemote();
   }

   public void loadRemote()
   {
      int enableBool = NWRegInfo.getRegistryRemotePortalEnable();
      enable = false;
      // Only exactly 1 enables; any other stored value, such as 2, leaves enable false.
      if (enableBool == 1)
         enable = true;
   
      maxClients  = NWRegInfo.getRegistryRemotePortalMaxClients();
      compression  = NWRegInfo.getRegistryRemotePortalCompression();
   }

   public void setRemoteDefault()
   {
      enable = false;
      compression = 0;
   }

   public boolean getRemoteEnable()
   {
      return enable;
   }

   public int getRemoteCompression()
   {
      return compression;
   }

   public void setRemoteCompression(int compression)
   {
      this.compression = compression;
   }

   public void setRemoteMaxClients(int maxClients)
   {
      this.maxClients = maxClients;
   }

   public int getRemoteMaxClients()
   {
      return( maxClients );
   }

   public void setRemoteEnable(boolean enable)
   {
      this.enable = enable;
   }

   public void saveRemoteRegistry()
   {
      int enableInt = 0;
      if (enable == true)
         enableInt = 1;
      NWRegInfo.setRegistryRemotePortalEnable(enableInt);
      NWRegInfo.setRegistryRemotePortalMaxClients(maxClients);
      NWRegInfo.setRegistryRemotePortalCompression(compression);
   }
}
