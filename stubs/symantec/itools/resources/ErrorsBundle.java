// Stand-in for the symantec.itools error messages, written from this project's calls (VTImageButton):
// the two keys it reads.
package symantec.itools.resources;

import java.util.ListResourceBundle;

public class ErrorsBundle extends ListResourceBundle
{
    protected Object[][] getContents()
    {
        return new Object[][] {
            {"ErrorLoadingImage", "Error loading image {0}"},
            {"InvalidImageStyle", "Invalid image style: "},
        };
    }
}
