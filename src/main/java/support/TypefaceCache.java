/*
 * A static map is checked first and the font is created from assets only on a miss, so the same
 * name always returns the same object; entries are never removed.
 */
package support;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Fonts from the app's assets, each loaded once per asset name.
 */
public class TypefaceCache {

    private static final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

    public static Typeface get(Context context, String name) {
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), name);
            typefaces.put(name, typeface);
        }
        return typeface;
    }
}
