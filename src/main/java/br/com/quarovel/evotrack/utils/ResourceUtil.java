/*
 * Turns drawable resources into bitmaps and map marker icons. Every path loads through
 * AppCompatResources, which also handles vector drawables. The drawable is drawn onto a bitmap of
 * its intrinsic size, and the result is wrapped for the map.
 */
package br.com.quarovel.evotrack.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

public class ResourceUtil {

    public static Drawable getDrawable(Context context, int drawableId) {
        return AppCompatResources.getDrawable(context, drawableId);
    }

    public static Bitmap getBitmap(Context context, int drawableId) {
        return toBitmap(getDrawable(context, drawableId));
    }

    public static BitmapDescriptor getBitmapDescriptor(Context context, int drawableId) {
        return BitmapDescriptorFactory.fromBitmap(getBitmap(context, drawableId));
    }

    /**
     * The icon tinted with the given colour.
     */
    public static BitmapDescriptor getBitmapDescriptor(Context context, int drawableId, int color) {
        // mutate gives this drawable its own state, so the tint does not carry over to other users
        // of the same cached resource.
        Drawable drawable = DrawableCompat.wrap(getDrawable(context, drawableId).mutate());
        DrawableCompat.setTint(drawable, color);
        return BitmapDescriptorFactory.fromBitmap(toBitmap(drawable));
    }

    private static Bitmap toBitmap(Drawable drawable) {
        // Some drawables report -1 as their intrinsic size. max(1, ...) stops createBitmap from
        // throwing on a zero or negative size, so the result is at least 1x1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw; otherwise the drawable draws into its empty default
        // bounds.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
