package Obdarix.ObdarixEngine.Util;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * View helper methods.
 */
public class CViewUtil {
  /**
   * Sets a font from the assets on a text view.
   * @param parent The parent activity
   * @param res The id of the text view
   * @param path The asset path of the font
   */
  public static void setFont(Activity parent, int res, String path)
  {
    // A non-TextView id fails the cast, and an absent id leaves v null. The font is reloaded on
    // every call.
    TextView v = (TextView) parent.findViewById(res);
    Typeface font = Typeface.createFromAsset(parent.getAssets(), path);

    v.setTypeface(font);
  }
}
