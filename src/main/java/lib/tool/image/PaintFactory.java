/*
 * Creates a fresh Paint on each call, so a caller may change its colour or stroke without touching
 * paints that other views hold.
 */
package lib.tool.image;

import android.content.Context;
import android.graphics.Paint;

import androidx.core.content.ContextCompat;

import com.solraren.imagetool.R;

/**
 * The paints the image views share.
 */
public class PaintFactory {

    /**
     * Fill that dims the parts of an image outside a crop frame.
     */
    public static Paint createMaskPaint(Context context) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // ContextCompat reads the colour resource on API levels older than Context.getColor as
        // well.
        paint.setColor(ContextCompat.getColor(context, R.color.crop_mask));
        return paint;
    }

    /**
     * Plain anti-aliased fill, black until the caller sets a colour.
     */
    public static Paint createPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }
}
