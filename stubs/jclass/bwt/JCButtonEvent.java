// Stand-in for the jclass.bwt button event, written from this project's calls (VTComboBox).
package jclass.bwt;

import java.util.EventObject;

public class JCButtonEvent extends EventObject
{
    public JCButtonEvent(Object source)
    {
        super(source);
    }
}
