// Stand-in for the symantec.itools beans support, written from this project's calls (VTImageButton):
// the java.beans class of the same name.
package symantec.itools.beans;

public class VetoableChangeSupport extends java.beans.VetoableChangeSupport
{
    public VetoableChangeSupport(Object source)
    {
        super(source);
    }
}
