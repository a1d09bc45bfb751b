/*
 * Provides an AWT frame base that loads a shared window icon once and places newly shown frames
 * relative to a single shared reference component. The icon, screen size, display counter and
 * reference are static, so every instance shares them. bestLocation supplies a staggered point
 * taken from the reference's screen position or from a fixed default. autoPositionBelow and
 * autoPosition keep that point, or a centered one, on the screen. show and setVisible call
 * autoPositionBelow before a hidden frame appears, unless the frame is itself the reference.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.Serializable;
import java.net.URL;

public class FrameView extends Frame implements Serializable {
    /**
     * Shared by all instances; it is reset to null when loading fails, so the next constructor
     * tries the load again.
     */
    static Image m_dvtIcon;
    /**
     * Screen width and height, read during an icon load and used by both positioning paths to keep
     * a frame's right and bottom edges on screen.
     */
    static int m_maxX;
    static int m_maxY;
    /**
     * Incremented by every bestLocation call; its remainder modulo five picks one of five diagonal
     * steps.
     */
    static int m_displayCount;
    private final static int m_positionCount = 5;
    private final static int m_positionOffset = 15;
    private final static int m_defaultBoxOffset = 100;
    private final static int m_defaultBoxPosition = 250;
    // track where the new frame should be placed
    private static Component m_locationReference = null;

    public FrameView() {

        // The layout of all views is absolute.
        setLayout(null);

        if (m_dvtIcon == null) {
            // locate the icon image
            String iconname = "dvticon36.gif";
            // An os.name containing "indows" selects the alternative icon file, which is then
            // looked up through the system class loader.
            if (System.getProperty("os.name").indexOf("indows") != -1) {
                iconname = "dvticonw32.gif";
            }
            URL url = ClassLoader.getSystemResource(iconname);

            Toolkit tk = Toolkit.getDefaultToolkit();
            m_dvtIcon = tk.getImage(url);

            // determine the maximum screen size for auto-positioning
            Dimension dim = tk.getScreenSize();
            m_maxX = dim.width;
            m_maxY = dim.height;

            // ensure image is loaded or unused.
            MediaTracker tracker = new MediaTracker(this);
            tracker.addImage(m_dvtIcon, 0);
            try {
                // Blocks until the icon finishes loading or fails; an interrupt only ends the
                // wait, and the error check below still runs.
                tracker.waitForID(0);
            } catch (InterruptedException e) {
            }
            // On a load error the icon is dropped so no icon is set, and this whole block runs
            // again for the next frame.
            if (tracker.isErrorAny()) {
                m_dvtIcon = null;
            }
        }
        if (m_dvtIcon != null) {
            setIconImage(m_dvtIcon);
        }
    }

    public boolean isLocationSaved() {
        return false;
    }

    public void setLocationReference(Component locationReference) {
        m_locationReference = locationReference;
    }

	/**
	 * Starts from the reference's screen position, or (250,250) when there is no reference or it
	 * is not showing, then adds 100 plus (count % 5) * 15 to both axes. Example: with no
	 * reference, the first five calls give (350,350), (365,365) up to (410,410), and the sixth
	 * call returns to (350,350).
	 */
	private static Point bestLocation() {

        Point loc = new Point(m_defaultBoxPosition, m_defaultBoxPosition);
        try {
            if (m_locationReference != null) {
                loc = m_locationReference.getLocationOnScreen();
            }
        } catch (java.awt.IllegalComponentStateException e) {
            // nop!
        }

        loc.x += m_defaultBoxOffset + m_displayCount % m_positionCount
                * m_positionOffset;
        loc.y += m_defaultBoxOffset + m_displayCount % m_positionCount
                * m_positionOffset;
        m_displayCount++;

        return (loc);
    }

    /**
     * Places the frame at the next staggered point, moving it left or up only as far as its right
     * and bottom edges need to fit the screen; the left and top edges are not checked.
     */
    public static void autoPositionBelow(Component frame) {

        Point loc = bestLocation();
        Rectangle bounds = frame.getBounds();
        int x = loc.x;
        int y = loc.y;

        // Define a maximum new frame location, full view displayed
        if (x + bounds.width > m_maxX) {
            x = m_maxX - bounds.width;
        }
        if (y + bounds.height > m_maxY) {
            y = m_maxY - bounds.height;
        }
        frame.setLocation(x, y);
    }

    /**
     * Uses the staggered default point when no reference is set; otherwise the frame is centered
     * on the shared reference.
     */
    public static void autoPosition(Component frame) {
        // if there is no previous frame, use default location
        if (m_locationReference == null) {
            frame.setLocation(bestLocation());
            return;
        }
        // otherwise use the passed frame
        autoPosition(frame, m_locationReference);
        return;
    }

    // use reference frame to center and position new frame
	public static void autoPosition(Component frame, Component locationReference) {

        // Centers the frame over the reference's screen position. Example: a reference at
        // (200,100) sized 600x400 and a frame sized 200x100 give (400,250). The result is then
        // kept inside the screen and at least 1 on each axis.
        int x, y;

        Rectangle ref_bounds = locationReference.getBounds();
        Rectangle frame_bounds = frame.getBounds();
        try {
            ref_bounds.x = locationReference.getLocationOnScreen().x;
            ref_bounds.y = locationReference.getLocationOnScreen().y;
        } catch (java.awt.IllegalComponentStateException e) {
            // not visible, use default
            ref_bounds.x = 100;
            ref_bounds.y = 100;
            // The given reference is not on screen, so its size is kept at position (100,100), and
            // then the shared reference's bounds and screen position are tried instead.
            if (m_locationReference != null) {
                try {
                    ref_bounds = m_locationReference.getBounds();
                    ref_bounds.x = m_locationReference.getLocationOnScreen().x;
                    ref_bounds.y = m_locationReference.getLocationOnScreen().y;
                } catch (java.awt.IllegalComponentStateException e2) {
                    // ignore
                }
            }
        }
        // determine the new frame location
        x = ref_bounds.x + ((ref_bounds.width - frame_bounds.width) / 2);
        y = ref_bounds.y + ((ref_bounds.height - frame_bounds.height) / 2);

        if (x + frame_bounds.width > m_maxX)
            x = m_maxX - frame_bounds.width;
        if (y + frame_bounds.height > m_maxY)
            y = m_maxY - frame_bounds.height;
        if (x < 1)
            x = 1;
        if (y < 1)
            y = 1;

        frame.setLocation(x, y);

    }

    /**
     * Only a hidden frame that is not the reference is auto-positioned; a frame that is already
     * visible keeps its place but is still raised.
     */
    public void show() {
        if (m_locationReference != null) {
            if (this != m_locationReference) {
                if (!this.isVisible()) {
                    autoPositionBelow(this);
                }
            }
        }
        if (!this.isVisible()) {
            super.show();
        }
        super.toFront();
    }

    /**
     * Follows the same rule as show: position the frame before it first appears, and raise it only
     * when making it visible.
     */
    public void setVisible(boolean b) {
        if (m_locationReference != null) {
            if (this != m_locationReference) {
                if (b && !this.isVisible()) {
                    autoPositionBelow(this);
                }
            }
        }
        super.setVisible(b);
        if (b) {
            super.toFront();
        }
    }

    public void refresh() {
        repaint();
    }

    /**
     * Empty hook; update(boolean) ignores its flag and calls it.
     */
    public void updateNow() {

    }

    public void update(boolean forceUpdate) {
        updateNow();
    }
}
