/*
 * Gesture callbacks for a PhotoViewAttacher. A single tap on the shown photo reports the tap as
 * fractions of the displayed rectangle; otherwise the view-tap listener, if any, gets the raw
 * coordinates. A double tap steps the zoom through medium, maximum and minimum scale, centred on
 * the tapped point.
 */
package uk.co.senab.photoview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Handles double tap and single tap events
 */
public class PhotoDoubleTapListener implements GestureDetector.OnDoubleTapListener{

    public PhotoViewAttacher attacher;

    public PhotoDoubleTapListener(PhotoViewAttacher attacher) {
        setAttacher(attacher);
    }

    public void setAttacher(PhotoViewAttacher newAttacher) {
        attacher = newAttacher;
    }


    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Without an attacher no tap is handled.
        if (null == attacher)
            return false;
        final ImageView imageView = attacher.getImageView();
        if (null != attacher.getOnPhotoTapListener()) {
            final RectF displayRect = attacher.getDisplayRect();

            if (null != displayRect) {
                final float x = e.getX(), y = e.getY();
                // Check to see if the user tapped on the photo
                if (displayRect.contains(x, y)) {

                    // For example, a tap at x 150 on a rectangle starting at 100 and 200 wide
                    // gives 0.25.
                    float xResult = (x - displayRect.left) / displayRect.width();
                    float yResult = (y - displayRect.top) / displayRect.height();

                    attacher.getOnPhotoTapListener().onPhotoTap(imageView, xResult, yResult);
                    return true;
                }else{
                    // PhotoView 1.2.4's OnPhotoTapListener has no callback for a tap outside the photo
                }
            }
        }
        // Reached when there is no photo-tap listener, no display rectangle, or the tap missed the
        // photo.
        if (attacher.getOnViewTapListener() != null) {
            attacher.getOnViewTapListener().onViewTap(imageView, e.getX(), e.getY());
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent ev) {
        if (attacher == null)
            return false;

        try {
            float scale = attacher.getScale();
            float x = ev.getX();
            float y = ev.getY();

            // For example, with scales 1, 1.75 and 3, a scale of 1.2 goes to 1.75, 2 goes to 3,
            // and 3 goes back to 1.
            if (scale < attacher.getMediumScale()) {
                attacher.setScale(attacher.getMediumScale(), x, y, true);
            } else if (scale >= attacher.getMediumScale() && scale < attacher.getMaximumScale()) {
                attacher.setScale(attacher.getMaximumScale(), x, y, true);
            } else {
                attacher.setScale(attacher.getMinimumScale(), x, y, true);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }

        // The double tap counts as handled even when setScale threw the exception caught above.
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
