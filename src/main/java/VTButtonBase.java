/*
 * Draws a bevelled button face by rendering it into an off-screen image, which is rebuilt whenever
 * the size changes, and then copying that image to the screen. The focus ring is drawn straight on
 * screen afterwards. An accepted mouse press sets pressed and pressedAdjustment and repaints the
 * bevel sunken. The matching release clears both and, if it happens inside the button, sends an
 * ActionEvent with a null command to the listeners chained by AWTEventMulticaster. ShowFocus
 * changes go past vetoable listeners first.
 */
import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

/**
 * A bevelled button face drawn into an off-screen image. Subclasses draw their content into
 * buttonImageGraphics after calling updateButtonImage, inside the bevel.
 */
public class VTButtonBase extends Canvas 
{
  protected boolean pressed;
  protected int     bevel = 2;
  /**
   * This is 1 while pressed and 0 otherwise, so subclasses can shift their content;
   * VTImageButtonTest sees the pressed image move from 3,3 to 4,4.
   */
  protected int     pressedAdjustment;
  protected boolean showFocus = true;
  /**
   * These are null after deserialization, so paint creates both again.
   */
  protected transient Image    buttonImage;
  protected transient Graphics buttonImageGraphics;
  private   transient ActionListener actionListener;
  private   VetoableChangeSupport vetos = new VetoableChangeSupport(this);

  public VTButtonBase() 
  {
    // Events are handled here rather than by listener objects, so the button still serializes.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
  }

  public boolean vt_isEnabled() 
  {
    return isEnabled();
  }

  public void setShowFocus(boolean showFocus) throws PropertyVetoException 
  {
    // A listener throwing PropertyVetoException stops the method here, leaving showFocus and the
    // screen unchanged.
    vetos.fireVetoableChange("ShowFocus", this.showFocus, showFocus);
    this.showFocus = showFocus;
    repaint();
  }

  public synchronized void addVetoableChangeListener(VetoableChangeListener aListener)
  {
    vetos.addVetoableChangeListener(aListener);
  }

  public synchronized void removeVetoableChangeListener(VetoableChangeListener aListener)
  {
    vetos.removeVetoableChangeListener(aListener);
  }

  public synchronized void addActionListener(ActionListener l) 
  {
    actionListener = AWTEventMulticaster.add(actionListener, l);
  }

  public synchronized void removeActionListener(ActionListener l) 
  {
    actionListener = AWTEventMulticaster.remove(actionListener, l);
  }

  protected void updateButtonImage() 
  {
    Dimension d = getSize();
    Color bg = getBackground() != null ? getBackground() : Color.lightGray;
    // The previous call left the clip narrowed to the inner area, so it is widened first to let
    // the background and bevel cover the whole face.
    buttonImageGraphics.setClip(0, 0, d.width, d.height);
    buttonImageGraphics.setColor(bg);
    buttonImageGraphics.fillRect(0, 0, d.width, d.height);
    // Raised while up, sunken while pressed, one rectangle per pixel of bevel.
    for (int i = 0; i < bevel; i++)
      buttonImageGraphics.draw3DRect(i, i, d.width-1-i-i, d.height-1-i-i, !pressed);
    // Whatever a subclass draws next stays inside the bevel.
    buttonImageGraphics.clipRect(bevel, bevel, d.width-bevel-bevel, d.height-bevel-bevel);
  }

  public Dimension getPreferredSize() 
  {
    // Bevel 2 gives 6x6: the border on both sides plus two pixels.
    return new Dimension(bevel+bevel+2, bevel+bevel+2);
  }

  public void update(Graphics g) 
  {
    // Canvas.update would clear to the background colour first. The image already covers the whole
    // area, so skipping that clear avoids flicker.
    paint(g);
  }

  public void paint(Graphics g) 
  {
    Dimension d = getSize();
    if (d.width <= 0 || d.height <= 0)
      return;
    if (buttonImage == null || buttonImage.getWidth(this) != d.width 
        || buttonImage.getHeight(this) != d.height) 
    {
      buttonImage = createImage(d.width, d.height);
      buttonImageGraphics = buttonImage.getGraphics();
    }
    updateButtonImage();
    g.drawImage(buttonImage, 0, 0, this);
    if (showFocus && hasFocus()) 
    {
      g.setColor(getForeground());
      // For 50x50 with bevel 2 this is drawRect(3, 3, 43, 43), a ring over pixels 3 to 46 just
      // inside the bevel.
      g.drawRect(bevel+1, bevel+1, d.width-bevel-bevel-3, d.height-bevel-bevel-3);
    }
  }

  protected void processFocusEvent(FocusEvent e) 
  {
    repaint();
    super.processFocusEvent(e);
  }

  protected void processMouseEvent(MouseEvent e) 
  {
    if (e.getID() == MouseEvent.MOUSE_PRESSED && vt_isEnabled()) 
    {
      pressed = true;
      pressedAdjustment = 1;
      repaint();
    }
    else if (e.getID() == MouseEvent.MOUSE_RELEASED && pressed) 
    {
      pressed = false;
      pressedAdjustment = 0;
      repaint();
      // Released outside the button, the press is cancelled.
      if (contains(e.getX(), e.getY()) && actionListener != null)
        actionListener.actionPerformed
          (new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
    }
    // The event is passed on so that MouseListeners registered on the button still get it.
    super.processMouseEvent(e);
  }
}
