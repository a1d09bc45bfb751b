/*
 * A push-button component that draws an image on its face in one of four layouts and keeps
 * separate enabled, disabled and pressed variants of that image. The image comes either from
 * setImage, which recolours black and white pixels with SubstColor, or from setImageURL, which
 * loads synchronously and derives faded and darkened variants. updateButtonImage picks the variant
 * from the pressed and enabled state and draws it with the current imageStyle. Style and URL
 * changes go through vetoable and bound property events, and a StyleVeto listener, installed only
 * while the component has a peer, rejects unknown style numbers.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import symantec.itools.awt.image.DarkenFilter;
import symantec.itools.awt.image.FadeFilter;
import symantec.itools.beans.PropertyChangeSupport;
import symantec.itools.beans.VetoableChangeSupport;
import symantec.itools.resources.ErrorsBundle;

public class VTImageButton extends VTButtonBase 
{
  public final static int IMAGE_TILED          = 0;
  public final static int IMAGE_CENTERED       = 1;
  public final static int IMAGE_SCALED_TO_FIT  = 2;
  public final static int IMAGE_NORMAL         = 3;

  protected int            imageStyle;
  protected URL            imageURL;
  protected transient Image enabledImage;
  protected transient Image disabledImage;
  protected transient Image pressedImage;
  /**
   * Transient, so readObject rebuilds it; addNotify may replace it with a bundle looked up by
   * name.
   */
  protected transient ResourceBundle errors = new ErrorsBundle();
  private   StyleVeto      styleVeto;
  private   VetoableChangeSupport vetos = 
                                        new VetoableChangeSupport(this);
  private   PropertyChangeSupport changes = 
                                        new PropertyChangeSupport(this);
  public VTImageButton() 
  {
    super();
    try 
    {
      // The field starts at 0 (IMAGE_TILED), so this call does fire events; styleVeto is not yet
      // installed, and the swallowed exception leaves the style unchanged if a listener vetoes.
      setImageStyle(IMAGE_CENTERED);
      setShowFocus(false);
    } 
    catch (PropertyVetoException e)
    {
    }
  }

  public boolean isNearlyBlack( Color c )
  {
      // True only when every channel is at most 20; for example (20,20,20) is nearly black but
      // (21,0,0) is not.
      if ((c.getGreen() > 20) || (c.getRed() > 20) || (c.getBlue() > 20))
          return false;
      return true;
  }

  public void setImage(Image im) 
  {
    // Colour that white pixels take in the disabled and pressed variants: white on a light
    // background, black on a nearly black one.
    int replace = Color.white.getRGB() ;
    enabledImage = im;

    if (getBackground() != null && isNearlyBlack( getBackground() ))
    {
        // On a dark background the enabled image swaps pure black and pure white and leaves other
        // colours alone, since -1 means keep.
        enabledImage = createImage (
              new FilteredImageSource( im.getSource(),
                new SubstColor( this, Color.white.getRGB(),  // new black
                    Color.black.getRGB(),                    // new white
                    -1
                )
              )
            );
        replace = Color.black.getRGB() ;
    }

    // Pure black and every non-white colour become gray, so only the replaced white survives; the
    // pressed variant does the same with dark gray.
    disabledImage = createImage (
                      new FilteredImageSource( im.getSource(),
                          new SubstColor( this, Color.gray.getRGB(), // new black
                          replace, // replacement white
                          Color.gray.getRGB()
                      )));
    pressedImage = createImage (
                      new FilteredImageSource(im.getSource(),
                           new SubstColor( this, 
                               Color.darkGray.getRGB(), // new black
                               replace, // replacement white
                               Color.darkGray.getRGB()
                      )));
    repaint();
  }

  public void setImageURL( URL imageURL) throws PropertyVetoException
  {
    URL oldImage = this.imageURL;
    // A veto throws here before any field changes, leaving the old URL and images in place.
    vetos.fireVetoableChange( "ImageURL", oldImage, imageURL);
    enabledImage = null;

    if (disabledImage != null) disabledImage.flush();
    disabledImage = null;
    if (pressedImage != null) pressedImage.flush();
    pressedImage = null;

    this.imageURL = imageURL;
    if (this.imageURL != null) 
    {
      Image im = getToolkit().getImage(imageURL);
      if (im != null) 
      {
        MediaTracker tracker = new MediaTracker(this);
        if (tracker != null) 
        {
          try 
          {
            tracker.addImage(im, 0);
            // Blocks the calling thread until the image finishes loading or fails; an interrupt
            // ends the wait early and falls through to the error check.
            tracker.waitForAll();
          } 
          catch (InterruptedException e) 
          {
          }
          // On a load error the new URL stays stored, the images stay null, and neither repaint
          // nor a change event follows.
          if (tracker.isErrorAny()) 
          {
            Object arguments[] = { im.toString() };
            System.err.println
              (MessageFormat.format( errors.getString("ErrorLoadingImage"), 
                                     arguments));
            return;
          }
          else
          {
            enabledImage = im;
            // URL images use fade and darken filters instead of the colour substitution used by
            // setImage.
            disabledImage = 
              createImage(new FilteredImageSource(im.getSource(), 
                           new FadeFilter(0.333)));
            pressedImage = 
              createImage(new FilteredImageSource(im.getSource(), 
                            new DarkenFilter(0.25)));
            changes.firePropertyChange( "ImageURL", oldImage, imageURL);
          }
        }
      }
    }
    else
      changes.firePropertyChange( "ImageURL", oldImage, imageURL);
    repaint();
  }

  public URL getImageURL() 
  {
    return imageURL;
  }

  public void setImageStyle(int imageStyle) throws PropertyVetoException 
  {
    if (imageStyle != this.imageStyle) 
    {
      Integer oldInt = new Integer( this.imageStyle);
      Integer newInt = new Integer( imageStyle);
      vetos.fireVetoableChange( "ImageStyle", oldInt, newInt);
      this.imageStyle = imageStyle;
      repaint();
      changes.firePropertyChange( "ImageStyle", oldInt, newInt);
    }
  }

  public int getImageStyle() 
  {
    return imageStyle;
  }

  public void setScaleMode(boolean scaleMode) throws PropertyVetoException 
  {
    // Passing false always selects IMAGE_NORMAL, so it also leaves centered or tiled mode.
    if (scaleMode)
        setImageStyle(IMAGE_SCALED_TO_FIT);
    else
        setImageStyle(IMAGE_NORMAL);
  }

  public boolean isScaleMode() 
  {
    if (getImageStyle() != IMAGE_SCALED_TO_FIT)
      return false;
    else
      return true;
  }

  public boolean getScaleMode()
  {
    return isScaleMode();
  }

  public void setCenterMode(boolean centerMode) throws PropertyVetoException 
  {
    if (centerMode)
        setImageStyle(IMAGE_CENTERED);
    else
        setImageStyle(IMAGE_NORMAL);
  }

  public boolean isCenterMode() 
  {
    if (getImageStyle() != IMAGE_CENTERED)
      return false;
    else
      return true;
  }

  public boolean getCenterMode()
  {
    return isCenterMode();
  }

  /**
   * Used by StyleVeto; setImageStyle itself does not check the value.
   */
  public boolean isValidImageStyle( int imageStyle) 
  {
    switch (imageStyle) 
    {
      case IMAGE_CENTERED:
      case IMAGE_TILED:
      case IMAGE_SCALED_TO_FIT:
      case IMAGE_NORMAL:
        return true;
      default:
        return false;
    }
  }

  public Dimension getPreferredSize() 
  {
    Dimension d = super.getPreferredSize();
    // Adds the image size to the base size, for example 10x10 plus a 32x16 image gives 42x26;
    // getWidth and getHeight return -1 while the size is still unknown.
    if (enabledImage == null)
      return d;
    else 
      return new Dimension( d.width + enabledImage.getWidth(this),
                            d.height + enabledImage.getHeight(this));
  }

  public synchronized void addNotify() 
  {
    super.addNotify();
    try 
    {
      errors = ResourceBundle.getBundle("symantec.itools.resources.ErrorsBundle");
    } 
    catch (Throwable exc) 
    {
      errors = new ErrorsBundle();
    }
    // The guard keeps repeated addNotify calls from registering a second veto listener, so style
    // validation is active only between addNotify and removeNotify.
    if (styleVeto == null) 
    {
      styleVeto = new StyleVeto();
      addImageStyleListener(styleVeto);
    }
  }

  public synchronized void removeNotify() 
  {
    if (styleVeto != null) 
    {
      removeImageStyleListener(styleVeto);
      styleVeto = null;
    }
    super.removeNotify();
  }
  //
  // Override the methods that manage the lists of PropertyChange
  // and VetoableChange listeners so that listeners are registered
  // both with super and with this class's own support objects.
  public synchronized void addPropertyChangeListener(PropertyChangeListener aListener)
  { 
      // Events fired by this class go through changes and vetos, so listeners must be added there
      // as well as to super to hear ImageURL and ImageStyle.
      super.addPropertyChangeListener(aListener);
      changes.addPropertyChangeListener(aListener);
  }

  public synchronized void removePropertyChangeListener(PropertyChangeListener aListener)
  { 
      super.removePropertyChangeListener(aListener);
      changes.removePropertyChangeListener(aListener);
  }

  public synchronized void addVetoableChangeListener(VetoableChangeListener aListener)
  { 
      super.addVetoableChangeListener(aListener);
      vetos.addVetoableChangeListener(aListener);
  }

  public synchronized void removeVetoableChangeListener(VetoableChangeListener aListener)
  { 
      super.removeVetoableChangeListener(aListener);
      vetos.removeVetoableChangeListener(aListener);
  }

  public synchronized void addImageStyleListener(PropertyChangeListener l) 
  {
    changes.addPropertyChangeListener("ImageStyle", l);
  }

  public synchronized void removeImageStyleListener(PropertyChangeListener l) 
  {
    changes.removePropertyChangeListener("ImageStyle", l);
  }

  public synchronized void addImageStyleListener(VetoableChangeListener l) 
  {
    vetos.addVetoableChangeListener("ImageStyle", l);
  }

  public synchronized void removeImageStyleListener(VetoableChangeListener l) 
  {
    vetos.removeVetoableChangeListener("ImageStyle", l);
  }

  protected void updateButtonImage() 
  {
    super.updateButtonImage();
    Image image;
    // A pressed button shows the pressed variant even when disabled.
    if (pressed)
      image = pressedImage;
    else
      image = vt_isEnabled() ? enabledImage : disabledImage;
    Dimension d = getSize();
    // The drawing area is inset by the bevel plus one pixel on each side and shifted by
    // pressedAdjustment; a 50x30 button with bevel 2 gives a 44x24 area starting at 3,3.
    int      sx = bevel+1 + pressedAdjustment;
    int      sy = bevel+1 + pressedAdjustment;
    int width = d.width - bevel-bevel-2;
    int height = d.height - bevel-bevel-2;
    if (image == null) 
    {
      buttonImageGraphics.clearRect(sx, sy, width, height);
      return;
    }
    int iwidth = image.getWidth(this);
    int iheight = image.getHeight(this);
    switch (imageStyle) 
    {
      // Any style number outside the three cases below is drawn centered; for a 44-wide area and a
      // 20-wide image x is sx + 12.
      default:
        // centered, also for any unknown style
        buttonImageGraphics.drawImage(image, sx + (width - iwidth) / 2, 
                                             sy + (height - iheight) / 2, this);
        break;
      case IMAGE_TILED:
        // Rounds up so partial tiles are drawn: 44 / 10 gives 4 with remainder 4, so 5 columns,
        // and the last column and row can run past the inner area.
        int columns = width / iwidth;
        if (width % iwidth != 0) columns++;
        int rows    = height / iheight;
        if (height % iheight != 0) rows++;
        int y = sy;
        for (int r = 0; r < rows; r++) 
        {
          int x = sx;
          for (int c = 0; c < columns; c++) 
          {
            buttonImageGraphics.drawImage
             (image, x, y, iwidth, iheight, this);
            x += iwidth;
          }
          y += iheight;
        }
        break;
      case IMAGE_SCALED_TO_FIT:
        // Stretches the image to the whole inner area without keeping its aspect ratio.
        buttonImageGraphics.drawImage
          (image, sx, sy, width, height, this);
        break;
      case IMAGE_NORMAL:
        // Draws at natural size from the top-left corner of the inner area.
        buttonImageGraphics.drawImage(image, sx, sy, this);
        break;
    }
  }


  private void readObject(ObjectInputStream s) 
                          throws IOException,ClassNotFoundException 
  {
    // Restores imageStyle and imageURL; the transient bundle and images must be rebuilt, so an
    // image set only through setImage is not restored.
    s.defaultReadObject();
    errors = new ErrorsBundle();
    if (imageURL != null) 
    {
      Image im = getToolkit().getImage(imageURL);
      if (im != null) 
      {
        MediaTracker tracker = new MediaTracker(this);
        if (tracker != null) 
        {
          try {
            tracker.addImage(im, 0);
            tracker.waitForAll();
          } catch (InterruptedException e) 
          {
          }
          if (tracker.isErrorAny()) {
            Object arguments[] = { im.toString() };
            System.err.println(MessageFormat.format(errors.getString("ErrorLoadingImage"), arguments));
          }
          else
          {
          // Same variants as setImageURL, but no events fire and no repaint is requested.
          enabledImage = im;
          disabledImage = createImage(new FilteredImageSource(im.getSource(),
                                      new FadeFilter(0.333)));
          pressedImage = createImage(new FilteredImageSource(im.getSource(),
                                      new DarkenFilter(0.25)));
          }
        }
      }
    }
  }

/**
 * An inner class so it can use the owner's isValidImageStyle and errors bundle; it is registered
 * only for ImageStyle, whose values setImageStyle passes as Integer.
 */
class StyleVeto implements VetoableChangeListener, Serializable 
{
public void vetoableChange( PropertyChangeEvent pce) 
                               throws PropertyVetoException {
int style = ((Integer)pce.getNewValue()).intValue();
if (!isValidImageStyle(style))
  throw new PropertyVetoException
            (errors.getString("InvalidImageStyle")+style, pce);
}
}

/**
 * Maps pure black and pure white to given colours and other colours either to one fixed colour or,
 * with -1, unchanged.
 */
private static class SubstColor extends RGBImageFilter
{
  private VTImageButton owner;
  int m_white, m_black, m_newWhite, m_newBlack, m_newOther;
  public SubstColor(VTImageButton thisone , int nblk, int nwhi, int nothr )
  {
    owner = thisone;
    m_white = Color.white.getRGB() ;
    m_black = Color.black.getRGB() ;
    m_newWhite = nwhi ;
    m_newBlack = nblk ;
    m_newOther = nothr ;
    // Lets the filter recolour the palette of indexed images instead of each pixel.
    canFilterIndexColorModel = true ;
  }
  public int filterRGB( int x, int y, int rgb)
  {
    // Matches are exact ARGB values, so opaque black or white only; a pixel with any transparency
    // or a near-black shade counts as other.
    if (rgb == m_black)
      return m_newBlack ;
    else if (rgb == m_white)
      return m_newWhite ;
    // Since Color.white.getRGB() also equals -1, white cannot be chosen as the colour for other
    // pixels.
    if (m_newOther != -1) return m_newOther;
    return rgb ;
   }
}

}
