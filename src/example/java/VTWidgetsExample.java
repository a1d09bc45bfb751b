/*
 * Shows a window with a combo box and an image button, and keeps the combo's history in a
 * properties file in the working directory between runs. The combo reads and writes its history
 * through an anonymous PropertyMgr over the one Properties object. When the window closes,
 * saveState fills props, props is stored to the file, and the process exits. Bounds are set only
 * after the frame is shown, and the button's image is loaded last.
 */
import java.awt.Insets;
import java.awt.Menu;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

/**
 * Joins the widgets as a caller would: a combo box whose history is kept in a properties file in
 * the working directory, and an image button that opens further frames.
 */
public class VTWidgetsExample
{
    public static void main(String[] args) throws IOException
    {
        final File file = new File("vtexample.properties");
        final Properties props = new Properties();
        if(file.exists())
        {
            try(FileInputStream in = new FileInputStream(file)) { props.load(in); }
        }

        final FrameView frame = new FrameView();
        frame.setTitle("VT widgets");
        // With the main frame as the location reference, frames opened later from the button are
        // placed offset from it, as FrameViewTest checks.
        frame.setLocationReference(frame);
        frame.setSize(420, 220);

        final VTComboBox combo = new VTComboBox();
        Menu samples = new Menu("Samples");
        samples.add("alpha");
        Menu more = new Menu("More");
        more.add("beta");
        more.add("gamma");
        samples.add(more);
        combo.addSubMenu(samples);
        // Going by VTComboBoxTest, entries land in props under "history" plus an index, such as
        // history_0 for the newest.
        combo.setPropertyMgr("history", new PropertyMgr()
        {
            public void set(String propertyName, String value) { props.setProperty(propertyName, value); }
            public String getString(String propertyName) { return props.getProperty(propertyName); }
        });
        combo.addActionListener(e -> System.out.println("Entered: " + e.getActionCommand()));

        VTImageButton button = new VTImageButton();
        button.addActionListener(e ->
        {
            System.out.println("Image button clicked: opening a frame");
            FrameView view = new FrameView();
            view.setTitle("Another view");
            view.setSize(250, 150);
            view.addWindowListener(new WindowAdapter()
            {
                public void windowClosing(WindowEvent we) { view.dispose(); }
            });
            view.setVisible(true);
        });

        frame.add(combo);
        frame.add(button);
        frame.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                // saveState must run before store, or the file would get the history as it was
                // loaded.
                combo.saveState();
                try(FileOutputStream out = new FileOutputStream(file)) { props.store(out, "VTComboBox history"); }
                catch(IOException ex) { ex.printStackTrace(); }
                System.exit(0);
            }
        });
        frame.setVisible(true);

        // Insets are read after setVisible, because a frame that has not been shown reports zero
        // insets. The frame has no layout, so each component needs explicit bounds.
        Insets insets = frame.getInsets();
        combo.setBounds(insets.left + 10, insets.top + 10, 300, combo.getPreferredSize().height);
        button.setBounds(insets.left + 10, insets.top + 50, 100, 100);
        frame.validate();
        // With no argument, the icon is loaded from the class path. An existing file path becomes
        // a file URL, and anything else is parsed as a URL; a malformed one ends main with its
        // IOException.
        URL url = args.length == 0 ? ClassLoader.getSystemResource("dvticon36.gif")
            : new File(args[0]).exists() ? new File(args[0]).toURI().toURL() : new URL(args[0]);
        try
        {
            button.setImageURL(url);
        }
        catch(PropertyVetoException e)
        {
            e.printStackTrace();
        }
    }
}
