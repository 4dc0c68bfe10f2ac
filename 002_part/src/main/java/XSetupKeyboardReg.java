/**
 * Holds the keyboard keymap read through NWRegInfo at construction, lets callers change it or
 * reset it to "us", and writes it back only when saveKeyboardRegistry is called; wasPresent
 * records whether a version string was found at construction.
 */
public class XSetupKeyboardReg
{
   String keymap;
   boolean wasPresent;

   public XSetupKeyboardReg()
   {
      keymap   = new String(NWRegInfo.getRegistryKeyboardKeymap());

      // Check for version to see if info was present.
      String version = NWRegInfo.getRegistryKeyboardVersion();
      wasPresent = true;
      if (version == null)
         wasPresent = false;
   }

   public boolean wasPresent()
   {
      return wasPresent;
   }

   public void setKeyboardDefault()
   {
      keymap   = new String("us");
   }

   public String getKeyMap()
   {
      return keymap;
   }

   public void setKeyMap(String keymap)
   {
      this.keymap = keymap;
   }

   public void saveKeyboardRegistry()
   {
      NWRegInfo.setRegistryKeyboardKeymap(keymap);
   }
}
