/*
 * Writes every answer into the Point, Rect or RectF passed in instead of returning a new object,
 * so callers reuse their own instances. The text-block helpers share one private rebuild that
 * always recentres the box on the origin, and the caller applies the anchor offset afterwards.
 */
package lib.tool.image.geometry;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Plane geometry for the watermark views: rotating a touch point into a rotated box, scaling a box
 * about its centre, and growing a text block line by line.
 */
public class GeometryUtil {

    /**
     * Rotates point in place about (cx, cy) by degrees, in the same direction as
     * Canvas.rotate (clockwise on screen, where y points down). Rotating by the negated angle maps
     * a touch point back into the box's own frame. The result is rounded to whole pixels.
     */
    public static void rotatePoint(Point point, float cx, float cy, float degrees) {
        double r = Math.toRadians(degrees);
        double cos = Math.cos(r);
        double sin = Math.sin(r);
        double dx = point.x - cx;
        double dy = point.y - cy;
        // For example, (10, 0) rotated about (0, 0) by 90 degrees uses cos 0 and sin 1, giving x =
        // 0 and y = 10: the point moves from the right of the centre to below it.
        point.set((int) Math.round(cx + dx * cos - dy * sin), (int) Math.round(cy + dx * sin + dy * cos));
    }

    /**
     * Scales rect by scale about its centre, the way Canvas.scale(scale, scale, centerX, centerY)
     * scales what is drawn inside it. For example, 100 x 50 at 2 becomes 200 x 100 on the same
     * centre.
     */
    public static void scaleRect(RectF rect, float scale) {
        float cx = rect.centerX();
        float cy = rect.centerY();
        float halfW = rect.width() * scale / 2;
        float halfH = rect.height() * scale / 2;
        rect.set(cx - halfW, cy - halfH, cx + halfW, cy + halfH);
    }

    /**
     * Adds one text line below the block in total: the block takes the wider of the two widths and
     * grows by lineHeight plus spacing. The block stays centred on (0, 0), so offsetting it by the
     * text's anchor centres it there.
     */
    public static void expandRect(Rect total, Rect line, int spacing, int lineHeight) {
        // line.height() is ignored and lineHeight is used instead; for example, a 100 by 40 block
        // with a 150-wide line, spacing 15 and lineHeight 40 becomes 150 by 95.
        int width = Math.max(total.width(), line.width());
        int height = total.height() + lineHeight + spacing;
        setCentred(total, width, height);
    }

    /**
     * Like expandRect, with spacing only between lines: the line at index 0 adds lineHeight alone,
     * every later line adds spacing plus lineHeight. Three lines of 40 with spacing 15 give 150.
     */
    public static void unionLineBounds(Rect total, Rect line, int spacing, int lineHeight, int index) {
        expandRect(total, line, index > 0 ? spacing : 0, lineHeight);
    }

    private static void setCentred(Rect rect, int width, int height) {
        // Integer division rounds toward zero, so an odd size puts the extra pixel on the right or
        // bottom: width 101 yields left -50 and right 51.
        int left = -width / 2;
        int top = -height / 2;
        rect.set(left, top, left + width, top + height);
    }
}
