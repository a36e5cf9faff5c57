/*
 * Shows a floating view inside a caller-supplied root layout and removes it again after a fixed
 * delay. FloatEmailBuilder gathers settings into a FloatEmailParams, whose constructor first picks
 * sizes and offsets from the screen density. build() constructs FloatEmailView, whose constructor
 * runs initView at once. initView installs a LayoutTransition on the root, then inflates and
 * attaches the view or adopts an existing one, sets its top margin by orientation, and starts a
 * three-second CountDownTimer whose finish calls dismiss.
 */
package app.renveren;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.util.SystemUtil;

import app.util.SdkLog;

public class FloatEmailView {


    public static class FloatEmailParams {
        public Context context;
        public View existingView;
        public ViewGroup rootView;
        public int width = 130;
        public int height = 130;

        public int maxWidth = 500;
        public int tipWidth = 330;
        public int bottomOffset = 120;
        public int portraitTopMargin = -50;
        public int landscapeTopMargin = 0;

        public int baseWidth = 130;
        public int baseHeight = 130;

        public int rightMargin;
        public int bottomMargin;
        public int layoutResId;

        public View.OnClickListener clickListener;

        public FloatEmailParams(Context context) {
            this.context = context;

            // 130 units scaled against a 360dp reference width, logged for density tuning
            int scaledWidth = (int) (Math.round(context.getResources().getDisplayMetrics().widthPixels * 130
                    / context.getResources().getDisplayMetrics().density / 360.0F
                    * context.getResources().getDisplayMetrics().density)
                    / context.getResources().getDisplayMetrics().density);
            // Worked example: widthPixels 1080 at density 3.0 gives 140400, then 46800, then 130,
            // times 3 is 390, rounded 390, divided by 3 is 130. The result is only logged and
            // feeds no field.
            SdkLog.info("2.75f" + scaledWidth);

            // Runs after the field initialisers, so a matched density overwrites those defaults,
            // and builder setters called later overwrite both.
            adaptToDensity(0, context);
        }

        /**
         * Tests run in order and the first match wins: density 1.0 or less gives size 50, 3.5 and
         * up other than 4.0 gives 150, exactly 4.0 gives 180, and exactly 2.0 gives 80. Exact 2.75
         * or 2.7 only reset tip width and offsets to their defaults and keep size 130. Any other
         * density, such as 3.0 or 1.5, matches nothing and keeps every default.
         */
        public void adaptToDensity(int densityDpi, Context context) {
            float density = context.getResources().getDisplayMetrics().density;
            SdkLog.info("2.75f=" + density);
            if (density <= 1.0f) {
                width = 50;
                height = 50;
                tipWidth = 200;
                bottomOffset = 60;
                portraitTopMargin = 30;
            } else if (density >= 3.5f && density != 4.0) {
                width = 150;
                height = 150;
                tipWidth = 360;
                bottomOffset = 170;
                portraitTopMargin = 50;
            } else if (density == 4.0) {
                width = 180;
                height = 180;
                tipWidth = 400;
                bottomOffset = 170;
                portraitTopMargin = 50;
            } else if (density == 2.75f) {
                tipWidth = 330;
                bottomOffset = 120;
                portraitTopMargin = -50;
                landscapeTopMargin = 0;
            } else if (density == 2.7f) {
                tipWidth = 330;
                bottomOffset = 120;
                portraitTopMargin = -50;
                landscapeTopMargin = 0;
            }else if (density == 2.0f){
                width = 80;
                height = 80;
                tipWidth = 200;
                // Without a navigation bar, both the bottom offset and the portrait top margin
                // become 0. With one, the portrait margin keeps its default of -50.
                if (SystemUtil.isNavigationBarShow(context)) {
                    bottomOffset = 80;
                }else {
                    bottomOffset = 0;
                    portraitTopMargin = 0;
                }
            }
        }
    }

    public static class FloatEmailBuilder {

        public FloatEmailParams params;

        /**
         * Creating params here runs the density adaptation first, so setWidth or setHeight called
         * afterwards take precedence.
         */
        public FloatEmailBuilder(Context context,ViewGroup rootView) {

            params = new FloatEmailParams(context);
            params.rootView = rootView;
        }


        public FloatEmailBuilder setBottomMargin(int bottomMargin) {
            params.bottomMargin = bottomMargin;
            return this;
        }

        /**
         * initView uses this as the layout height of the placed view, while its width wraps
         * content.
         */
        public FloatEmailBuilder setHeight(int height) {
            params.height = height;
            return this;
        }
        public FloatEmailBuilder setLayoutResId(int id) {
            params.layoutResId = id;
            return this;
        }

        public FloatEmailBuilder setRightMargin(int rightMargin) {
            params.rightMargin = rightMargin;
            return this;
        }

        public FloatEmailBuilder setDuration(int duration) {
            return this;
        }

        public FloatEmailBuilder setWidth(int width) {
            params.width = width;
            return this;
        }

        /**
         * When set, nothing is inflated or attached. This view is positioned where it already
         * sits, gets no click listener, and dismiss never removes it.
         */
        public FloatEmailBuilder setExistingView(View existingView) {
            params.existingView = existingView;
            return this;
        }

        public FloatEmailBuilder setClickListener(View.OnClickListener clickListener) {
            params.clickListener = clickListener;
            return this;
        }
        /**
         * Construction runs initView, so build() adds the view to the root and starts the dismiss
         * timer. Call it on the UI thread.
         */
        public FloatEmailView build() {
            return new FloatEmailView(params);
        }
    }

    public FloatEmailView(FloatEmailParams params) {
        this.params = params;
        this.context = params.context;
        initView();
    }

    public FloatEmailParams params;

    public Context context;
    public View emailView;
    public View openUserView;

    public int marginTop = -25;
    public int elevation = 64;
    public boolean isShowing = false;
    public boolean isDismissed = false;
    public DisplayMetrics displayMetrics;

    public CountDownTimer dismissTimer;


    /**
     * Targets stay null because LayoutTransition sets each animated child as the target. For
     * APPEARING, the view slides in from 400 px to the right while shrinking from double size and
     * fading in, all together.
     */
    public final Animator createAddAnimator() {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(null, "ScaleX", 2.0F, 1.0F);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(null, "ScaleY", 2.0F, 1.0F);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(null, "Alpha", 0.0F, 1.0F);
        ObjectAnimator slide = ObjectAnimator.ofFloat(null, "translationX", 400.0F, 0.0F);
        set.playTogether(scaleX, scaleY, alpha, slide);
        return set;
    }

    /**
     * Mirror of the add animation, used for DISAPPEARING: the view shrinks to nothing, fades out
     * and slides 400 px right at once.
     */
    public final Animator createExitAnimator() {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(null, "ScaleX", 1.0f, 0.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(null, "ScaleY", 1.0f, 0.0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(null, "Alpha", 1.0f, 0.0f);
        ObjectAnimator slide = ObjectAnimator.ofFloat(null, "translationX", 0.0F, 400F);
        set.playTogether(scaleX, scaleY, alpha,slide);
        return set;
    }

    /**
     * Used for CHANGE_DISAPPEARING on siblings that move when a child leaves. LayoutTransition
     * needs the left, top, right and bottom holders and fills them with each sibling's real bounds
     * before and after layout. Scale runs 1, 0, 1, so a moved sibling shrinks away and grows back.
     */
    public final Animator createRemoveAnimator() {
        PropertyValuesHolder[] holders = new PropertyValuesHolder[7];
        holders[0] = PropertyValuesHolder.ofInt("left", 0, 0);
        holders[1] = PropertyValuesHolder.ofInt("top", 0, 0);
        holders[2] = PropertyValuesHolder.ofInt("right", 0, 0);
        holders[3] = PropertyValuesHolder.ofInt("bottom", 0, 0);
        holders[4] = PropertyValuesHolder.ofFloat("scaleX", 1, 0, 1);
        holders[5] = PropertyValuesHolder.ofFloat("scaleY", 1, 0, 1);
        holders[6] = PropertyValuesHolder.ofFloat("rotation", 0, 0, 0);

        return ObjectAnimator.ofPropertyValuesHolder(null, holders);
    }
    /**
     * Used for CHANGE_APPEARING. Bounds work as in createRemoveAnimator, and scale runs 1, 3, 1,
     * so each moved sibling swells to triple size and returns.
     */
    public final Animator createPulseAnimator() {
        PropertyValuesHolder[] holders = new PropertyValuesHolder[6];
        holders[0] = PropertyValuesHolder.ofInt("left", 0, 0);
        holders[1] = PropertyValuesHolder.ofInt("top", 0, 0);
        holders[2] = PropertyValuesHolder.ofInt("right", 0, 0);
        holders[3] = PropertyValuesHolder.ofInt("bottom", 0, 0);
        holders[4] = PropertyValuesHolder.ofFloat("scaleX", 1, 3f, 1);
        holders[5] = PropertyValuesHolder.ofFloat("scaleY", 1, 3f, 1);
        return ObjectAnimator.ofPropertyValuesHolder(null, holders);
    }
    public final void initView() {
        LayoutTransition transition = new LayoutTransition();

        Animator addAnimator = createAddAnimator();
        transition.setAnimator(LayoutTransition.APPEARING, addAnimator);
        transition.setDuration(LayoutTransition.APPEARING, 200);
        // A zero start delay lets the new view animate at once instead of waiting for siblings to
        // move.
        transition.setStartDelay(LayoutTransition.APPEARING, 0);

        Animator exitAnimator = createExitAnimator();
        transition.setAnimator(LayoutTransition.DISAPPEARING, exitAnimator);
        transition.setDuration(LayoutTransition.DISAPPEARING, 200);

        Animator changeAnimator = createPulseAnimator();
        transition.setAnimator(LayoutTransition.CHANGE_APPEARING, changeAnimator);
        // Without a type argument, setDuration applies to every transition type, so all four run
        // for 200 ms.
        transition.setDuration(200);

        Animator removeAnimator = createRemoveAnimator();
        transition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, removeAnimator);
        transition.setDuration(200);

        transition.enableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
        transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);

        transition.addTransitionListener(new LayoutTransition.TransitionListener() {
            @Override
            public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                Log.i("devtag", "LayoutTransition:"+"startTransition");
            }

            @Override
            public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                Log.i("devtag", "LayoutTransition:"+"endTransition");
            }
        });
        // Installed before the view is added below, so the add itself plays the APPEARING
        // animation, and the removal in dismiss plays DISAPPEARING.
        params.rootView.setLayoutTransition(transition);

        // Inflated with a null parent, so the layout's root LayoutParams are not applied. The view
        // is attached to rootView at once, and the click listener goes on its open_user_left
        // child. An existing view is the caller's own and is placed as it is.
        if (null == params.existingView) {
            LayoutInflater inflater = LayoutInflater.from(context);
            emailView = inflater.inflate(R.layout.float_email_view, null);
            params.rootView.addView(emailView);
            openUserView = emailView.findViewById(R.id.open_user_left);
            openUserView.setOnClickListener(params.clickListener);
        } else {
            openUserView = params.existingView;
        }
        ViewCompat.setElevation(openUserView, elevation);
        ViewGroup.MarginLayoutParams lp = null;
        // LayoutParams must match the parent's type for the top margin to be honoured. Height
        // comes from params, while width wraps content.
        if (openUserView.getParent() instanceof FrameLayout) {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, params.height);

        } else if (openUserView.getParent() instanceof RelativeLayout){
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, params.height);

        } else {
            lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, params.height);//基准坐标原点在左上角
        }
        Resources resources = context.getResources();
        displayMetrics = resources.getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        SdkLog.info("params.rootView" + widthPixels);
        // The applied top margin is a fixed pixel value, 280 in landscape and 400 in portrait,
        // while marginTop only records the params value. If the orientation is neither, the new
        // LayoutParams are never applied and the view keeps its old ones.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            marginTop = params.landscapeTopMargin;
            lp.topMargin = 280;
            openUserView.setLayoutParams(lp);
        }else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            marginTop = params.portraitTopMargin;
            lp.topMargin = 400;
            openUserView.setLayoutParams(lp);
        }

        // The timer must exist before start. CountDownTimer delivers its callbacks on the thread
        // that built it, so that thread needs a Looper.
        createTimer();
        dismissTimer.start();
    }
    // removes the view again three seconds after it was shown
    public final void createTimer() {
        // Lasts 3000 ms with 10 ms ticks. onTick does nothing, so only onFinish acts.
        dismissTimer = new CountDownTimer(3000, 10) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                dismissTimer.cancel();
                dismiss();
            }
        };
    }

    /**
     * Removes only the view inflated by initView. It returns quietly when nothing was inflated or
     * there is no root, and the root's LayoutTransition animates the removal.
     */
    public void dismiss() {
        if (emailView != null) {
            if (params == null) {
                return;
            }
            if (params.rootView == null) {
                return;
            }
            params.rootView.removeView(emailView);
        }
    }
}
