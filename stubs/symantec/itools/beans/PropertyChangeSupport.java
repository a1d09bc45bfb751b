// Stand-in for the symantec.itools beans support, written from this project's calls (VTImageButton):
// the java.beans class of the same name.
package symantec.itools.beans;

public class PropertyChangeSupport extends java.beans.PropertyChangeSupport
{
    public PropertyChangeSupport(Object source)
    {
        super(source);
    }
}
