// Stand-in for the jclass.bwt arrow button, written from this project's calls (VTComboBox):
// a downward arrow that arms on press and disarms on release.
package jclass.bwt;

import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

public class JCArrowButton extends Canvas
{
    private final List<JCButtonListener> m_listeners = new ArrayList<JCButtonListener>();

    public JCArrowButton()
    {
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public void addButtonListener(JCButtonListener l)
    {
        m_listeners.add(l);
    }

    public Dimension getPreferredSize()
    {
        return new Dimension(17, 17);
    }

    public void paint(Graphics g)
    {
        Dimension d = getSize();
        g.draw3DRect(0, 0, d.width - 1, d.height - 1, true);
        g.setColor(isEnabled() ? Color.black : Color.gray);
        int cx = d.width / 2, cy = d.height / 2, r = Math.max(2, Math.min(d.width, d.height) / 4);
        g.fillPolygon(new int[] {cx - r, cx + r + 1, cx}, new int[] {cy - r / 2, cy - r / 2, cy + r / 2 + 1}, 3);
    }

    protected void processMouseEvent(MouseEvent e)
    {
        if (isEnabled() && e.getID() == MouseEvent.MOUSE_PRESSED)
        {
            JCButtonEvent be = new JCButtonEvent(this);
            for (JCButtonListener l : m_listeners) l.buttonArmBegin(be);
            for (JCButtonListener l : m_listeners) l.buttonArmEnd(be);
        }
        else if (isEnabled() && e.getID() == MouseEvent.MOUSE_RELEASED)
        {
            JCButtonEvent be = new JCButtonEvent(this);
            for (JCButtonListener l : m_listeners) l.buttonDisarmBegin(be);
            for (JCButtonListener l : m_listeners) l.buttonDisarmEnd(be);
        }
        super.processMouseEvent(e);
    }
}
