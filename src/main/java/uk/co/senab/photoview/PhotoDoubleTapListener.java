package uk.co.senab.photoview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Handles double tap and single tap events
 */
public class PhotoDoubleTapListener implements GestureDetector.OnDoubleTapListener{

    public PhotoViewAttacher photoViewAttacher;

    public PhotoDoubleTapListener(PhotoViewAttacher attacher) {
        setPhotoViewAttacher(attacher);
    }

    public void setPhotoViewAttacher(PhotoViewAttacher newAttacher) {
        photoViewAttacher = newAttacher;
    }


    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (null == photoViewAttacher)
            return false;
        final ImageView imageView = photoViewAttacher.getImageView();
        if (null != photoViewAttacher.getOnPhotoTapListener()) {
            final RectF displayRect = photoViewAttacher.getDisplayRect();

            if (null != displayRect) {
                final float x = e.getX(), y = e.getY();
                // Check to see if the user tapped on the photo
                if (displayRect.contains(x, y)) {

                    float xResult = (x - displayRect.left) / displayRect.width();
                    float yResult = (y - displayRect.top) / displayRect.height();

                    photoViewAttacher.getOnPhotoTapListener().onPhotoTap(imageView, xResult, yResult);
                    return true;
                }else{
                    // PhotoView 1.2.4's OnPhotoTapListener has no callback for a tap outside the photo
                }
            }
        }
        if (photoViewAttacher.getOnViewTapListener() != null) {
            photoViewAttacher.getOnViewTapListener().onViewTap(imageView, e.getX(), e.getY());
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent ev) {
        if (photoViewAttacher == null)
            return false;

        try {
            float scale = photoViewAttacher.getScale();
            float x = ev.getX();
            float y = ev.getY();

            if (scale < photoViewAttacher.getMediumScale()) {
                photoViewAttacher.setScale(photoViewAttacher.getMediumScale(), x, y, true);
            } else if (scale >= photoViewAttacher.getMediumScale() && scale < photoViewAttacher.getMaximumScale()) {
                photoViewAttacher.setScale(photoViewAttacher.getMaximumScale(), x, y, true);
            } else {
                photoViewAttacher.setScale(photoViewAttacher.getMinimumScale(), x, y, true);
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
