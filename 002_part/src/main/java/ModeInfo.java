/*
 * Class:     ModeInfo
 *
 * The video BIOS's information on one VESA mode (VBE function 4F01h):
 * its size, its bits per pixel, and whether the board supports it.
 */

class ModeInfo {
    int ModeAttributes;
    int XResolution;
    int YResolution;
    int BitsPerPixel;

    native int GetVBEModeInfo(int mode);

    public boolean GetModeInfo(int mode) {
	return GetVBEModeInfo(mode) == 0;
    }

    public int GetBitsPerPixel() {
	return BitsPerPixel;
    }

    // bit 0 of the mode attributes: mode supported by the hardware
    public boolean IsHWSupport() {
	return (ModeAttributes & 0x1) != 0;
    }

    public int GetWidth() {
	return XResolution;
    }

    public int GetHeight() {
	return YResolution;
    }
}
