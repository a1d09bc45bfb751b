/*
 * Checks that a new FrameView has an icon and no layout, and how frames are placed around the
 * location reference. Frames made by frame() are disposed after each test. tearDown also clears
 * the reference through a throwaway frame, so one test's reference does not place frames in the
 * next.
 */
import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

public class FrameViewTest
{
    private final Set<FrameView> m_frames = new HashSet<FrameView>();

    private FrameView frame(int x, int y, int w, int h)
    {
        FrameView f = new FrameView();
        f.setBounds(x, y, w, h);
        m_frames.add(f);
        return f;
    }

    @After
    public void tearDown()
    {
        for (FrameView f : m_frames) f.dispose();
        new FrameView().setLocationReference(null);
    }

    @Test
    public void newFrameHasClassPathIconAndNoLayout()
    {
        FrameView f = frame(0, 0, 10, 10);
        assertNotNull(f.getIconImage());
        assertTrue(f.getIconImage().getWidth(null) > 0);
        assertNull(f.getLayout());
    }

    @Test
    public void framesShownAfterTheReferenceAreStaggeredOnScreen()
    {
        FrameView ref = frame(50, 60, 200, 100);
        ref.setLocationReference(ref);
        ref.setVisible(true);
        assertEquals(new Point(50, 60), ref.getLocation());

        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Set<Point> spots = new HashSet<Point>();
        for (int i = 0; i < 3; i++)
        {
            FrameView f = frame(0, 0, 150, 100);
            f.setVisible(true);
            Point p = f.getLocation();
            // Each frame must lie beyond the reference's top-left and fit on screen, and the set
            // requires three different spots.
            assertTrue(p + " offset from the reference", p.x > 50 && p.y > 60);
            assertTrue(p + " on screen", p.x + 150 <= screen.width && p.y + 100 <= screen.height);
            spots.add(p);
        }
        assertEquals(3, spots.size());
    }

    @Test
    public void autoPositionCentresOnTheReferenceAndClampsTopLeft()
    {
        FrameView ref = frame(200, 150, 300, 200);
        ref.setVisible(true);
        FrameView f = frame(0, 0, 100, 50);
        FrameView.autoPosition(f, ref);
        // The reference's centre is 350, 250; subtracting half of 100x50 gives 300, 225.
        assertEquals(new Point(300, 225), f.getLocation());

        FrameView big = frame(0, 0, 900, 900);
        FrameView.autoPosition(big, ref);
        // Centring 900x900 there gives -100, -200, which is clamped to 1, 1.
        assertEquals(new Point(1, 1), big.getLocation());
    }
}
