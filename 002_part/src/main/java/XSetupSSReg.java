/**
 * Holds screen saver and power management settings: two minute counts and two flags. Construction
 * sets defaults and then loads every field from NWRegInfo, so the defaults are replaced. Setters
 * change only the in-memory copy until saveSSRegistry writes all four values, with flags as 1 or
 * 0.
 */
public class XSetupSSReg
{
   int ssMinutes;
   int pmMinutes;
   boolean usePM;
   boolean disabled;

   public XSetupSSReg()
   {
      setSSDefault();
      loadScreenSaver();
   }

   public void loadScreenSaver()
   {
      ssMinutes = NWRegInfo.getRegistryScreenSaverMinutes();
      pmMinutes = NWRegInfo.getRegistryPowerManagementMinutes();

      int usePMInt = NWRegInfo.getRegistryPowerManagementEnabled();
      usePM = false;
      // Any nonzero stored value counts as true, unlike the remote portal flag, which needs
      // exactly 1.
      if (usePMInt != 0) 
	  usePM = true;

      int disableSS = NWRegInfo.getRegistryScreenSaverDisabled();
      disabled = false;
      if (disableSS != 0) 
	  disabled = true;
   }

   public void setSSDefault()
   {
      ssMinutes = 10;
      pmMinutes = 10;
      usePM   = true;
      disabled = true;
   }

   public int getPMMinutes()
   {
      return pmMinutes;
   }

   public int getSSMinutes()
   {
      return ssMinutes;
   }

   public boolean getUsePM()
   {
      return usePM;
   }

   public boolean getDisableSS()
   {
      return disabled;
   }

   public void setPMMinutes(int pm)
   {
      pmMinutes = pm;
   }

   public void setSSMinutes(int ss)
   {
      ssMinutes = ss;
   }

   public void setUsePM(boolean use)
   {
      usePM = use;
   }

   public void setDisableSS(boolean dis)
   {
      disabled = dis;
   }

   public void saveSSRegistry()
   {
      // Both flags start at 1 and drop to 0 only when false, so true is stored as 1.
      int usePMInt = 1;
      int disableSSInt= 1;

      if (usePM == false) 
	 usePMInt = 0;

      if (disabled == false) 
	 disableSSInt = 0;

      NWRegInfo.setRegistryScreenSaverMinutes(ssMinutes);
      NWRegInfo.setRegistryPowerManagementMinutes(pmMinutes);
      NWRegInfo.setRegistryPowerManagementEnabled(usePMInt);
      NWRegInfo.setRegistryScreenSaverDisabled(disableSSInt);
   }
}
