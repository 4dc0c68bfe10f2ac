/**
 * Resolution Object storing width height & depth (n Colors)
 */

public class ResObject{
int width;
int height;
int depth;
int modeNumber;

 /**
  * Depth is left at its default of 0.
  */
 public ResObject(){
    width = 0;
    height = 0;
    modeNumber = 0;
 }

 public ResObject(int w, int h, int d, int m){
  width = w;
  height = h;
  depth = d;
  modeNumber = m;
 }
 public int GetModeNumber()
   {
   return modeNumber;
   }
 public int GetWidth()
   {
   return width;
   }
 public String GetWidthString()
   {
   String w = new String(String.valueOf(width));
   return w;
   }
 public int GetHeight()
  {
  return height;
  }
 public String GetHeightString()
   {
   String h = new String(String.valueOf(height));
   return h;
   }
 public int GetDepth()
   {
   return depth;
   }
 public String GetDepthString()
   {
   String d = new String( String.valueOf(depth));
   return d;
   }
 /**
  * Depth 24 maps to the TrueColor text and 8 to 256Colors; any other depth, including 32, 16 and
  * 0, falls back to 16Colors.
  */
 public String GetColorsString()
  {
   if(depth == 24)
       return new String(XSetup.I18nObj.getI18nStr("TrueColor"));
    if(depth == 8)
       return new String(XSetup.I18nObj.getI18nStr("256Colors"));
   
   return new String(XSetup.I18nObj.getI18nStr("16Colors"));
  }
 public void SetWidth(int w)
   {
   width = w;
   }
 public void SetHeight(int h){
   height = h;
 }
 public void SetDepth(int d){
   depth = d;
 }
 public void SetModeNumber(int mode)
   {
   modeNumber = mode;
   }

/**
 * Compares width, height and depth but not modeNumber. Because it takes a ResObject, it overloads
 * rather than overrides Object.equals, so Vector.contains and similar calls do not use it.
 */
public boolean equals(ResObject resObj) {
   if(width  != resObj.width)
      return false;
   if(height != resObj.height)
      return false;
   if(depth != resObj.depth)
      return false;
    return true;
   
  }
}
