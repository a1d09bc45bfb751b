// Stand-in for the jclass.bwt button listener, written from this project's calls (VTComboBox).
package jclass.bwt;

import java.util.EventListener;

public interface JCButtonListener extends EventListener
{
    void buttonArmBegin(JCButtonEvent e);
    void buttonArmEnd(JCButtonEvent e);
    void buttonDisarmBegin(JCButtonEvent e);
    void buttonDisarmEnd(JCButtonEvent e);
}
