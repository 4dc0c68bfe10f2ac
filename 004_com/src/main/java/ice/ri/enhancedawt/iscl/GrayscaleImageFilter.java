package ice.ri.enhancedawt.iscl;

import java.awt.image.RGBImageFilter;

/**
 * Turns an image's colors into grays of the same brightness, keeping its transparency; used
 * for the disabled look of skinned buttons.
 */
public class GrayscaleImageFilter extends RGBImageFilter {
    public GrayscaleImageFilter() {
        canFilterIndexColorModel = true;
    }

    public int filterRGB(int x, int y, int rgb) {
        int r = (rgb >> 16) & 0xff;
        int g = (rgb >> 8) & 0xff;
        int b = rgb & 0xff;
        int gray = (r * 30 + g * 59 + b * 11) / 100;
        return (rgb & 0xff000000) | (gray << 16) | (gray << 8) | gray;
    }
}
