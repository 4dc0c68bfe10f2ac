/**
 * Mirrors the mouse settings kept by NWRegInfo: protocol and device strings plus four flags stored
 * as ints 0 or 1. The no-argument constructor loads every value from NWRegInfo, while the other
 * takes values from the caller and writes them out only when no stored version exists. Boolean
 * setters and getters convert to and from the int fields, and saveRegistry writes all six values
 * back.
 */
public class XSetupMouseReg
{
   String protocol;
   String device;
   int emulate;
   int mouseless;
   int accel;
   boolean wasPresent;
   int wheelDetect;

   public XSetupMouseReg(String protocol, String device, boolean emulate,
						 boolean mouseless,
						 boolean wheelDetectDisable, boolean accel)
   {
      setProtocol(protocol);
      setDevice(device);
      setEmulate(emulate);
      setMouseless(mouseless);
      setWheelDetectDisable(wheelDetectDisable);
      setAccel(accel);

      String version = NWRegInfo.getRegistryMouseVersion();

      // Values are written only when no version string is found, so existing stored settings are
      // left untouched; wasPresent is then set true in either case, unlike in the no-argument
      // constructor.
      if (version == null) 
	  saveRegistry();

      wasPresent = true;
   }

   public XSetupMouseReg()
   {
      protocol = new String(NWRegInfo.getRegistryMouseProtocol());
      device   = new String(NWRegInfo.getRegistryMouseDevice());
      emulate  = NWRegInfo.getRegistryMouseEmulate3Btns();
      mouseless = NWRegInfo.getRegistryMouseMouseless();
      wheelDetect = NWRegInfo.getRegistryMouseWheelDetect();
      accel    = NWRegInfo.getRegistryMouseAccel();

      // Check for version to see if info was present.
      String version = NWRegInfo.getRegistryMouseVersion();
      wasPresent = true;
      if (version == null)
         wasPresent = false;
   }

   public boolean wasPresent()
   {
      return wasPresent;
   }

   public String getProtocol()
   {
      return protocol;
   }

   public String getDevice()
   {
      return device;
   }

   public boolean getEmulate3Buttons()
   {
      // Any nonzero value reads as true, so a stored 2 also yields true; the setters only ever
      // store 0 or 1.
      if (emulate == 0)
         return false;
      else
         return true;
   }

   public boolean getMouseless()
   {
      if (mouseless == 0)
         return false;
      else
         return true;
   }
   
   public boolean getWheelDetectDisable()
   {
      // The field holds the disable flag exactly as setWheelDetectDisable stored it, so true here
      // means detection is disabled.
      if (wheelDetect == 0)
         return false;
      else
         return true;
   }

   public boolean getAccel()
   {
      if (accel == 0)
         return false;
      else
         return true;
   }

   public void setProtocol(String protocol)
   {
      this.protocol = protocol;
   }

   public void setDevice(String device)
   {
      this.device = device;
   }

   public void setEmulate(boolean emulate)
   {
      if (emulate == true)
         this.emulate = 1;
      else
         this.emulate = 0;
   }

   public void setMouseless(boolean mouseless)
   {
      if (mouseless == true)
         this.mouseless = 1;
      else
         this.mouseless = 0;
   }
   
   public void setWheelDetectDisable(boolean wheelDetectDisable)
   {
      if (wheelDetectDisable == true)
         this.wheelDetect = 1;
      else
         this.wheelDetect = 0;
   }

   public void setAccel(boolean accel)
   {
      if (accel == true)
         this.accel = 1;
      else
         this.accel = 0;
   }
   
   /**
    * Writes all six values but not the version, and leaves wasPresent unchanged.
    */
   public void saveRegistry()
   {
      NWRegInfo.setRegistryMouseProtocol(protocol);
      NWRegInfo.setRegistryMouseDevice(device);
      NWRegInfo.setRegistryMouseEmulate3Btns(emulate);
      NWRegInfo.setRegistryMouseMouseless(mouseless);
      NWRegInfo.setRegistryMouseWheelDetect(wheelDetect);
      NWRegInfo.setRegistryMouseAccel(accel);
   }
}
