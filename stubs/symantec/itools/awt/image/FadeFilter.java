// Stand-in for the symantec.itools fade filter, written from this project's calls (VTImageButton):
// moves each colour channel the given fraction of the way to white, alpha kept.
package symantec.itools.awt.image;

import java.awt.image.RGBImageFilter;

public class FadeFilter extends RGBImageFilter
{
    private final double fraction;

    public FadeFilter(double fraction)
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
            out |= ((int) (c + (255 - c) * fraction)) << shift;
        }
        return out;
    }
}
