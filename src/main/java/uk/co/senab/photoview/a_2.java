package uk.co.senab.photoview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Handles double tap and single tap events
 */
public class a_2 implements GestureDetector.OnDoubleTapListener{

    public PhotoViewAttacher a;

    public a_2(PhotoViewAttacher attacher) {
        a(attacher);
    }

    public void a(PhotoViewAttacher newAttacher) {
        a = newAttacher;
    }


    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (null == a)
            return false;
        final ImageView imageView = a.getImageView();
        if (null != a.getOnPhotoTapListener()) {
            final RectF displayRect = a.getDisplayRect();

            if (null != displayRect) {
                final float x = e.getX(), y = e.getY();
                // Check to see if the user tapped on the photo
                if (displayRect.contains(x, y)) {

                    float xResult = (x - displayRect.left) / displayRect.width();
                    float yResult = (y - displayRect.top) / displayRect.height();

                    a.getOnPhotoTapListener().onPhotoTap(imageView, xResult, yResult);
                    return true;
                }else{
                    // PhotoView 1.2.4's OnPhotoTapListener has no callback for a tap outside the photo
                }
            }
        }
        if (a.getOnViewTapListener() != null) {
            a.getOnViewTapListener().onViewTap(imageView, e.getX(), e.getY());
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent ev) {
        if (a == null)
            return false;

        try {
            float scale = a.getScale();
            float x = ev.getX();
            float y = ev.getY();

            if (scale < a.getMediumScale()) {
                a.setScale(a.getMediumScale(), x, y, true);
            } else if (scale >= a.getMediumScale() && scale < a.getMaximumScale()) {
                a.setScale(a.getMaximumScale(), x, y, true);
            } else {
                a.setScale(a.getMinimumScale(), x, y, true);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }

        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
