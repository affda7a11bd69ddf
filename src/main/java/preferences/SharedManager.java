/*
 * Stores bitmaps as Base64 text of lossless PNG bytes in the private "interstitials" preferences,
 * keyed by the name given. loadBitmap reverses these steps and returns null for a name that was
 * never saved. saveBitmap commits synchronously, so a load right after it sees the image.
 */
package preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * SharedManager class, keeps the ad images in shared preferences as Base64 PNG, by image name.
 */
public class SharedManager
{
    private SharedPreferences preferences;

    public SharedManager(Context context)
    {
        preferences = context.getSharedPreferences("interstitials", Context.MODE_PRIVATE);
    }

    public Bitmap loadBitmap(String name)
    {
        String encoded = preferences.getString(name, null);
        if (encoded == null)
            return null;
        byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
        // decodeByteArray gives null when the stored bytes do not form a readable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public void saveBitmap(String name, Bitmap bitmap)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        preferences.edit().putString(name, Base64.encodeToString(out.toByteArray(), Base64.DEFAULT)).commit();
    }
}
