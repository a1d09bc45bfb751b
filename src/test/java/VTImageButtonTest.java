/*
 * Tests VTImageButton. setImageURL should build the enabled, disabled and pressed images, report
 * the change and accept a veto, while a file that is no image prints an ErrorsBundle message and
 * clears the images. Further tests check that invalid styles are vetoed, each style draws inside
 * the bevel, a press shifts the image, a nearly black background swaps black and white, and
 * deserialization rebuilds the images. Pixels are checked by writing solid red PNGs to a temporary
 * folder, painting into a 50x50 buffer, and reading colours with alpha masked off.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VTImageButtonTest
{
  static final int RED = 0xff0000;

  @Rule public TemporaryFolder folder = new TemporaryFolder();
  FrameView frame;

  @After
  public void tearDown()
  {
    if (frame != null) frame.dispose();
  }

  URL redImage(int size) throws Exception
  {
    BufferedImage im = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
    for (int x = 0; x < size; x++)
      for (int y = 0; y < size; y++)
        im.setRGB(x, y, RED);
    File file = folder.newFile();
    ImageIO.write(im, "png", file);
    return file.toURI().toURL();
  }

  // a 50x50 button with a 2 pixel bevel, shown in a frame as the example does
  VTImageButton shownButton()
  {
    frame = new FrameView();
    frame.setSize(200, 200);
    VTImageButton button = new VTImageButton();
    frame.add(button);
    button.setBounds(20, 40, 50, 50);
    frame.setVisible(true);
    return button;
  }

  // the button's face as paint copies it to the screen
  static BufferedImage render(VTImageButton button) throws Exception
  {
    BufferedImage out = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
    // invokeAndWait runs paint on the event dispatch thread and returns only when it is done, so
    // the buffer is complete when it is read.
    EventQueue.invokeAndWait(() -> button.paint(out.getGraphics()));
    return out;
  }

  static int rgb(BufferedImage im, int x, int y)
  {
    return im.getRGB(x, y) & 0xffffff;
  }

  static int rgb(VTImageButton owner, Image im, int x, int y) throws Exception
  {
    // An image from a producer may still be loading and report a width of -1, so the tracker waits
    // before the image is copied and sampled.
    MediaTracker tracker = new MediaTracker(owner);
    tracker.addImage(im, 0);
    tracker.waitForAll();
    BufferedImage out = new BufferedImage(im.getWidth(null), im.getHeight(null), BufferedImage.TYPE_INT_RGB);
    out.getGraphics().drawImage(im, 0, 0, null);
    return rgb(out, x, y);
  }

  @Test
  public void imageUrlBuildsTheImagesAndCanBeVetoed() throws Exception
  {
    VTImageButton button = new VTImageButton();
    List<PropertyChangeEvent> changes = new ArrayList<PropertyChangeEvent>();
    button.addPropertyChangeListener(changes::add);
    URL url = redImage(10);
    button.setImageURL(url);
    assertNotNull(button.enabledImage);
    assertNotNull(button.disabledImage);
    assertNotNull(button.pressedImage);
    assertEquals("ImageURL", changes.get(0).getPropertyName());
    // The first property change should be ImageURL, carrying the new URL.
    assertEquals(url, changes.get(0).getNewValue());

    // This listener rejects every change, so the next URL must leave the old URL and images in
    // place.
    button.addVetoableChangeListener(e -> { throw new PropertyVetoException("no", e); });
    try
    {
      button.setImageURL(redImage(5));
      fail("vetoed");
    }
    catch (PropertyVetoException e)
    {
    }
    assertEquals(url, button.getImageURL());
    assertNotNull(button.enabledImage);
  }

  @Test
  public void aUrlThatIsNoImageReportsAnError() throws Exception
  {
    VTImageButton button = shownButton();
    File text = folder.newFile();
    Files.writeString(text.toPath(), "not an image");
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    PrintStream old = System.err;
    // System.err is swapped to capture the message, and restored in finally even if setImageURL
    // throws.
    System.setErr(new PrintStream(err, true));
    try
    {
      button.setImageURL(text.toURI().toURL());
    }
    finally
    {
      System.setErr(old);
    }
    String pattern = ResourceBundle.getBundle("symantec.itools.resources.ErrorsBundle").getString("ErrorLoadingImage");
    // Only the text before {0} is compared, because the rest of the message holds the URL.
    assertTrue(err.toString(), err.toString().startsWith(pattern.substring(0, pattern.indexOf("{0}"))));
    assertNull(button.enabledImage);
    assertNull(button.disabledImage);
    assertNull(button.pressedImage);
  }

  @Test
  public void invalidStylesAreVetoedOnceShown() throws Exception
  {
    VTImageButton button = shownButton();
    try
    {
      button.setImageStyle(7);
      fail("vetoed");
    }
    catch (PropertyVetoException e)
    {
      // The message should end with the rejected value, and the style should stay IMAGE_CENTERED.
      assertTrue(e.getMessage(), e.getMessage().endsWith("7"));
    }
    assertEquals(VTImageButton.IMAGE_CENTERED, button.getImageStyle());
    button.setScaleMode(true);
    // Turning scale mode on selects IMAGE_SCALED_TO_FIT; turning center mode off from there gives
    // IMAGE_NORMAL.
    assertEquals(VTImageButton.IMAGE_SCALED_TO_FIT, button.getImageStyle());
    button.setCenterMode(false);
    assertEquals(VTImageButton.IMAGE_NORMAL, button.getImageStyle());
  }

  @Test
  public void eachStyleDrawsTheImageInsideTheBevel() throws Exception
  {
    VTImageButton button = shownButton();
    button.setImageURL(redImage(10));
    // the inner area runs from 3 to 46
    button.setImageStyle(VTImageButton.IMAGE_TILED);
    // Tiles of the 10x10 image fill the inner area to both corners but leave the bevel at 48
    // alone.
    BufferedImage face = render(button);
    assertEquals(RED, rgb(face, 3, 3));
    assertEquals(RED, rgb(face, 46, 46));
    assertNotEquals(RED, rgb(face, 48, 48));

    button.setImageStyle(VTImageButton.IMAGE_CENTERED);
    face = render(button);
    // Centred, the image covers the middle at 25 but not 5, which lies between the bevel and the
    // image.
    assertEquals(RED, rgb(face, 25, 25));
    assertNotEquals(RED, rgb(face, 5, 5));

    button.setImageStyle(VTImageButton.IMAGE_NORMAL);
    face = render(button);
    // Normal style draws only from the inner top-left, so 3 is red and 25, past the image's ten
    // pixels, is not.
    assertEquals(RED, rgb(face, 3, 3));
    assertNotEquals(RED, rgb(face, 25, 25));

    button.setImageStyle(VTImageButton.IMAGE_SCALED_TO_FIT);
    face = render(button);
    // Scaled to fit, the image is stretched over the whole inner area.
    assertEquals(RED, rgb(face, 3, 3));
    assertEquals(RED, rgb(face, 46, 46));
    assertNotEquals(RED, rgb(face, 48, 48));
  }

  @Test
  public void pressShiftsThePressedImageAndAClickSendsOneAction() throws Exception
  {
    VTImageButton button = shownButton();
    button.setImageURL(redImage(10));
    button.setImageStyle(VTImageButton.IMAGE_NORMAL);
    List<ActionEvent> actions = new ArrayList<ActionEvent>();
    button.addActionListener(actions::add);

    button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, 10, 10, 1, false, MouseEvent.BUTTON1));
    int pressed = rgb(button, button.pressedImage, 0, 0);
    BufferedImage face = render(button);
    // The pressed image is drawn one pixel further right and down, so 3,3 differs and 4,4 holds
    // its top-left pixel.
    assertNotEquals(pressed, rgb(face, 3, 3));
    assertEquals(pressed, rgb(face, 4, 4));
    // Releasing inside the button sends exactly one action.
    button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, 0, 0, 10, 10, 1, false, MouseEvent.BUTTON1));
    assertEquals(1, actions.size());
    assertEquals(ActionEvent.ACTION_PERFORMED, actions.get(0).getID());
    assertSame(button, actions.get(0).getSource());

    button.setEnabled(false);
    // When disabled, the button draws the disabled image at the unshifted corner.
    assertEquals(rgb(button, button.disabledImage, 0, 0), rgb(render(button), 3, 3));
  }

  @Test
  public void aNearlyBlackBackgroundSwapsBlackAndWhite() throws Exception
  {
    BufferedImage im = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
    im.setRGB(1, 0, 0xffffff);
    VTImageButton button = new VTImageButton();
    button.setBackground(new Color(20, 20, 20));
    button.setImage(im);
    // Against a background of 20, 20, 20, the black pixel 0 and the white pixel 1 swap. With
    // lightGray, the image is used as given, as the same object.
    assertEquals(0xffffff, rgb(button, button.enabledImage, 0, 0));
    assertEquals(0x000000, rgb(button, button.enabledImage, 1, 0));

    button.setBackground(Color.lightGray);
    button.setImage(im);
    assertSame(im, button.enabledImage);
  }

  @Test
  public void aDeserializedButtonRebuildsItsImages() throws Exception
  {
    VTImageButton button = new VTImageButton();
    button.setImageURL(redImage(10));
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    new ObjectOutputStream(bytes).writeObject(button);
    VTImageButton copy = (VTImageButton) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    // Nothing runs between readObject and this line, so the red pixel shows the images were
    // rebuilt from the URL while the copy was read.
    assertEquals(RED, rgb(copy, copy.enabledImage, 0, 0));
    assertNotNull(copy.disabledImage);
    assertNotNull(copy.pressedImage);

    // an image that fails to load, before addNotify ever ran
    File text = folder.newFile();
    Files.writeString(text.toPath(), "not an image");
    button = new VTImageButton();
    button.setImageURL(text.toURI().toURL());
    bytes = new ByteArrayOutputStream();
    new ObjectOutputStream(bytes).writeObject(button);
    copy = (VTImageButton) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    // Even when loading failed, the URL survives serialization and the copy's image stays null.
    assertEquals(button.getImageURL(), copy.getImageURL());
    assertNull(copy.enabledImage);
  }
}
