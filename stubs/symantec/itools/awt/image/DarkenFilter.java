// Stand-in for the symantec.itools darken filter, written from this project's calls (VTImageButton):
// takes the given fraction off each colour channel, alpha kept.
package symantec.itools.awt.image;

import java.awt.image.RGBImageFilter;

public class DarkenFilter extends RGBImageFilter
{
    private final double fraction;

    public DarkenFilter(double fraction)
    {
        this.fraction = fraction;
        canFilterIndexColorModel = true;
    }

    public int filterRGB(int x, int y, int rgb)
    {
        int out = rgb & 0xff000000;
        for (int shift = 0; shift < 24; shift += 8)
        {
            int c = (rgb >> shift) & 0xff;
            out |= ((int) (c * (1 - fraction))) << shift;
        }
        return out;
    }
}
