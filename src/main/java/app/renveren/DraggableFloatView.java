/*
 * Shows a draggable floating icon inside a caller-supplied container. On release, the icon either
 * opens a side panel (after a short tap) or animates to the nearest horizontal edge (after a
 * drag). FloatBuilder fills a FloatConfig, whose constructor picks pixel sizes from the screen
 * density. build() hands that config to the view constructor, which adds the layout to the
 * container, places the icon for the current orientation and starts a 2 s hiding countdown. Two
 * CountDownTimers chain the states: displayTimer closes an open panel and restarts hidingTimer.
 * The dragging and hidden flags, plus slideOffset inside the shared config, carry state between
 * touch handling, the snap animation and the timers.
 */
package app.renveren;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.util.SystemUtil;

import app.util.PrefsHelper;
import app.util.SdkLog;

/**
 * Listens to touches on the icon only. Panel clicks go to the listener taken from the config.
 */
public class DraggableFloatView implements View.OnTouchListener {
    private Context context;
    private DisplayMetrics metrics;
    /**
     * Overwritten in initView by the orientation's config value. It is scaled by density and
     * subtracted from the lowest allowed top margin.
     */
    private int adjustY = -25;
    private View floatIcon, floatRoot, leftPanel, rightPanel, pointRight, pointLeft;
    /**
     * Passed to ViewCompat.setElevation, which takes pixels, not dp.
     */
    private int elevation = 64;
    /**
     * Offset between the finger and the icon's margins at ACTION_DOWN. A move then sets margin =
     * raw - start, so the finger keeps its spot on the icon: down at rawX 300 with leftMargin 250
     * gives startX 50, and a move to 400 gives leftMargin 350.
     */
    private int startX;
    private int startY;
    /**
     * Both are set in initView and stay 0 if the orientation is neither landscape nor portrait.
     * maxLeft is also the target of a right-side snap.
     */
    private int maxLeft, maxTop; // 拖动边界
    /**
     * Compared with the release point on ACTION_UP to tell a tap from a drag.
     */
    private int lastX, lastY;//按下时的坐标
    private FloatConfig config;
    /**
     * When true, hidingTimer stops itself on its next tick and its finish does nothing.
     */
    private boolean cancelled = false;
    /**
     * Set by a move and by hidingTimer's first finish. Decides which branch the next hidingTimer
     * finish takes.
     */
    private boolean dragging = false;
    /**
     * True after hidingTimer finishes and false during and after a drag. Passed to
     * applyTipsPosition to choose a dot offset.
     */
    private boolean hidden = false;
    private CountDownTimer hidingTimer, displayTimer;



    /**
     * All setup happens in initView. The config's container must already be set (FloatBuilder does
     * this), or addView there throws a NullPointerException.
     */
    public DraggableFloatView(FloatConfig config) {
        this.config = config;
        this.context = FloatConfig.getContext(config);
        initView();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw coordinates are screen-relative, so they stay stable while the icon moves under the
        // finger.
        final int rawX = (int) event.getRawX();
        final int rawY = (int) event.getRawY();
        // Masking strips the pointer index bits, so ACTION_POINTER_UP matches for any pointer.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_UP:
                SdkLog.info("ACTION_POINTER_UP2");
                break;
            case MotionEvent.ACTION_DOWN:
                lastX = rawX;
                lastY = rawY;
                // The cast relies on initView having given the icon margin-based params.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) floatIcon.getLayoutParams();
                startX = rawX - layoutParams.leftMargin;
                startY = rawY - layoutParams.topMargin;

                break;
            case MotionEvent.ACTION_UP:

                // A travel under 10 px both ways is a tap and opens a panel; any longer one is a drag.
                int dx = Math.abs(lastX - rawX);
                int dy = Math.abs(lastY - rawY);
                if (dx < 10 && dy < 10) {

                    // A tap that moved 1 to 9 px clears dragging. A tap that did not move at all
                    // leaves dragging as it was.
                    if (dx > 0 || dy > 0) {
                        dragging = false;
                    }
                    // The pending auto-close is cancelled first and restarted at the end of this
                    // branch, so every tap gives the open panel a fresh 2 s; a pending hiding
                    // countdown is cancelled too, so it cannot close the panel early.
                    displayTimer.cancel();
                    hidingTimer.cancel();
                    ViewGroup.MarginLayoutParams tempParams = (ViewGroup.MarginLayoutParams) floatIcon.getLayoutParams();
                    // Panel size comes from dockWidth by dockHeight. For example, a density of 2.0
                    // gives 200 by 100 px.
                    FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams(config.dockWidth, FloatConfig.getDockHeight(config));
                    newParams.setMargins(tempParams.leftMargin<10?0:tempParams.leftMargin-FloatConfig.getSnapInset(config), tempParams.topMargin, tempParams.leftMargin<10?0:FloatConfig.getSnapMargin(config), tempParams.bottomMargin);
                    // hide is true, so this only hides both dots. The params are not read.
                    applyTipsPosition(tempParams, true, "end", false);

                    // An icon away from the left edge opens the right panel, shifted further left
                    // by the current slideOffset. An icon at the left edge opens the left panel
                    // flush at margin 0.
                    if (tempParams.leftMargin > 10 && tempParams.leftMargin >= 0) {
                        newParams.leftMargin = newParams.leftMargin - FloatConfig.getSlideOffset(config);
                        rightPanel.setLayoutParams(newParams);
                        floatIcon.setVisibility(View.GONE);
                        rightPanel.setVisibility(View.VISIBLE);
                    } else {
                        newParams.leftMargin = 0;
                        leftPanel.setLayoutParams(newParams);
                        floatIcon.setVisibility(View.GONE);
                        leftPanel.setVisibility(View.VISIBLE);
                    }
                    pointLeft.setVisibility(View.GONE);
                    pointRight.setVisibility(View.GONE);
                    // Starts a fresh 2 s countdown, after which displayTimer's finish closes the
                    // panel and shows the icon again.
                    displayTimer.start();
                } else {
                    //移动完成,创建一个贴边动画
                    Animation snapAnimation = new Animation() {
                        @Override
                        public void applyTransformation(float interpolatedTime, Transformation t) {
                            // Each frame reads the margin the previous frame wrote and moves it by
                            // a fraction of what is left. So left 400 becomes 200 at t 0.5, then
                            // 50 at t 0.75, and exactly 0 at t 1.0.
                            ViewGroup.MarginLayoutParams tLayoutParams = (ViewGroup.MarginLayoutParams) floatIcon.getLayoutParams();
                            int left = tLayoutParams.leftMargin;
                            // The side is chosen by the release point, not the icon's margin. On a
                            // 1080 px wide screen, a release at x 500 snaps left.
                            if (rawX < metrics.widthPixels / 2) {//按钮位于屏幕左侧,往左边移动
                                tLayoutParams.leftMargin = (int) (left - left * interpolatedTime);
                            } else {
                                tLayoutParams.leftMargin = (int) (left + (maxLeft - left) * interpolatedTime);
                            }
                            floatIcon.setLayoutParams(tLayoutParams);
                            // Only the frame whose interpolatedTime reaches 1.0 updates
                            // slideOffset and the dots.
                            if (1.0 == interpolatedTime) {

                                // The next right panel opened is then shifted by slideStep instead
                                // of the previous slideOffset.
                                FloatConfig.setSlideOffset(config,FloatConfig.getSlideStep(config));
                                applyTipsPosition(tLayoutParams, false, "run", hidden);
                            }
                        }
                    };
                    // 500 ms by default, or the value given to FloatBuilder.setDuration.
                    snapAnimation.setDuration(FloatConfig.getAnimDuration(config));
                    floatIcon.startAnimation(snapAnimation);
                    // The flags are cleared and hidingTimer started at release, not when the
                    // animation ends. The 2 s countdown therefore overlaps the 500 ms default
                    // snap.
                    dragging = false;
                    hidden = false;
                    hidingTimer.start();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                applyTipsPosition(null, true, "run", hidden);
                dragging = true;
                hidden = false;
                // The cast needs FrameLayout params, which initView sets only when the icon's
                // parent is a FrameLayout.
                FrameLayout.LayoutParams updatePoint = (FrameLayout.LayoutParams) floatIcon.getLayoutParams();
                // Clamps the new position to between 0 and maxLeft. With startX 50, rawX 40 gives
                // -10 and so 0; with maxLeft 950, rawX 1100 gives 1050 and so 950. Top is clamped
                // the same way against maxTop.
                updatePoint.leftMargin = rawX - startX > 0 ? (rawX - startX < maxLeft ? rawX - startX : maxLeft) : 0;
                updatePoint.topMargin = rawY - startY > 0 ? (rawY - startY < maxTop ? rawY - startY : maxTop) : 0;
                updatePoint.bottomMargin = 0;
                updatePoint.rightMargin = 0;
                floatIcon.setLayoutParams(updatePoint);
                break;
        }
        // Redraws from the window's root so the moved icon and any panel change repaint together.
        floatIcon.getRootView().invalidate();
        // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
        // this listener.
        return true;
    }

    /**
     * Both timers are created here and used without null checks in onTouch. initView calls this
     * before the first start.
     */
    public final void initTimers() {
        // Runs 2000 ms. Its 10 ms ticks only check the cancelled flag.
        hidingTimer = new CountDownTimer(2000, 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (cancelled)
                    hidingTimer.cancel();
            }

            @Override
            public void onFinish() {
                if (cancelled) {
                    hidingTimer.cancel();
                    return;
                }
                // Margins are read before the icon's params are replaced, so the icon keeps its
                // place.
                ViewGroup.MarginLayoutParams updatePoint = (ViewGroup.MarginLayoutParams) floatIcon.getLayoutParams();
                hidden = true;
                // The first finish after a snap or panel close restores the icon's own size, shows
                // it and hides both panels. It then sets dragging so later finishes only change
                // slideOffset and reposition the dots.
                if (!dragging) {
                    dragging = true;
                    // The new params keep the icon's margins, so only its size is reset.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FloatConfig.getIconWidth(config), FloatConfig.getIconHeight(config));
                    params.setMargins(updatePoint.leftMargin, updatePoint.topMargin, 0, updatePoint.bottomMargin);
                    FloatConfig.setSlideOffset(config,FloatConfig.getTipDragOffset(config));
                    floatIcon.setLayoutParams(params);
                    floatIcon.setVisibility(View.VISIBLE);
                    rightPanel.setVisibility(View.GONE);
                    leftPanel.setVisibility(View.GONE);
                    FloatConfig.setSlideOffset(config,FloatConfig.getLandscapeOffset(config));
                    applyTipsPosition(updatePoint, false, "end", hidden);
                } else {
                    // With dragging already true, only slideOffset changes, to tipSpacing (10 by
                    // default, 65 at density 2.75).
                    FloatConfig.setSlideOffset(config,FloatConfig.getTipSpacing(config));
                    applyTipsPosition(updatePoint, false, "end", hidden);
                }
            }
        };
        // Runs 2000 ms. Its 20 ms ticks do nothing; only the finish matters.
        displayTimer = new CountDownTimer(2000, 20) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.MarginLayoutParams dParams = (ViewGroup.MarginLayoutParams) floatIcon.getLayoutParams();
                        rightPanel.setVisibility(View.GONE);
                        leftPanel.setVisibility(View.GONE);
                        pointLeft.setVisibility(View.GONE);
                        pointRight.setVisibility(View.GONE);
                        floatIcon.setVisibility(View.VISIBLE);
                        applyTipsPosition(dParams, false, "end", hidden);
                    }
                });
                // After the panel closes, the hiding countdown starts again, so the icon reaches
                // its hidden state 2 s later.
                hidingTimer.start();
            }
        };
    }
    /**
     * Takes the root view out of the container. It does nothing if there is no root, config or
     * container.
     */
    public void removeFloatView() {
        if(null!=floatRoot){
            if(null==config) return;
            if(null ==FloatConfig.getContainer(config)) return;
            FloatConfig.getContainer(config).removeView(floatRoot);
        }
    }


    public final void initView() {
        View.OnClickListener clickListener;
        // Views are inflated only when no custom view is set. A custom view stands in for the
        // inflated layout: a FrameLayout with the same ids, added to the container the same way.
        floatRoot = FloatConfig.getCustomView(config);
        if (null == floatRoot) {
            // Inflating with a null parent drops the layout root's own layout parameters. addView
            // then gives it the container's default params.
            floatRoot = LayoutInflater.from(context).inflate(R.layout.float_view, null);
        }
        FloatConfig.getContainer(config).addView(floatRoot);
        floatIcon = floatRoot.findViewById(R.id.float_icon);
        leftPanel = floatRoot.findViewById(R.id.open_user_left);
        rightPanel = floatRoot.findViewById(R.id.open_user_right);
        pointRight = floatRoot.findViewById(R.id.float_point_right);
        pointLeft = floatRoot.findViewById(R.id.float_point_left);
        // Both panels share one listener. A null listener leaves them unclickable.
        clickListener = FloatConfig.getClickListener(config);
        leftPanel.setOnClickListener(clickListener);
        rightPanel.setOnClickListener(clickListener);
        floatIcon.setOnTouchListener(this);
        ViewCompat.setElevation(floatIcon, elevation);
        ViewGroup.MarginLayoutParams params;
        // The layout params type is matched to the icon's parent, the root of the inflated layout
        // and not the container, so that setLayoutParams is accepted by the parent that lays the
        // icon out.
        if (floatIcon.getParent() instanceof FrameLayout) {
            params = new FrameLayout.LayoutParams(FloatConfig.getIconWidth(config), FloatConfig.getIconHeight(config));
        } else if (floatIcon.getParent() instanceof RelativeLayout) {
            params = new RelativeLayout.LayoutParams(FloatConfig.getIconWidth(config), FloatConfig.getIconHeight(config));
        } else {
            params = new ViewGroup.MarginLayoutParams(FloatConfig.getIconWidth(config), FloatConfig.getIconHeight(config));
        }
        // Kept for onTouch, which uses the half screen width to choose the snap side.
        metrics = context.getResources().getDisplayMetrics();
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        SdkLog.info("params.rootView" + widthPixels);
        // Orientations other than landscape and portrait skip both cases. Then the icon keeps its
        // inflated params and maxLeft and maxTop stay 0, so every drag clamps to the top-left
        // corner.
        switch (context.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                adjustY = FloatConfig.getBaseInset(config);
                // Width and height are swapped here, so the horizontal bound uses iconHeight.
                // landscapeSpacing lets the icon go past the right edge: 2340 - 130 + 120 gives
                // 2330.
                maxLeft = widthPixels - FloatConfig.getIconHeight(config) + FloatConfig.getLandscapeSpacing(config);//横向时，加上导航栏间距
                params.width = FloatConfig.getIconHeight(config);
                params.height = FloatConfig.getIconWidth(config);
                // (int) truncates toward zero. In portrait at density 2.75 with height 2340,
                // iconHeight 130 and portraitOffset -50, this gives 2340 - 130 + 137 = 2347, below
                // the screen edge.
                maxTop = heightPixels - FloatConfig.getIconHeight(config) - (int) (context.getResources().getDisplayMetrics().density * adjustY);
                // Starting margins are top 280 in landscape and 400 in portrait, with left 0, so
                // the icon starts at the left edge.
                params.topMargin = 280;
                floatIcon.setLayoutParams(params);
                applyTipsPosition(params, false, "end", false);
                break;
            }
            case Configuration.ORIENTATION_PORTRAIT: {
                adjustY = FloatConfig.getPortraitOffset(config);
                maxLeft = widthPixels - FloatConfig.getIconWidth(config);
                params.width = FloatConfig.getIconWidth(config);
                params.height = FloatConfig.getIconHeight(config);
                maxTop = heightPixels - FloatConfig.getIconHeight(config) - (int) (context.getResources().getDisplayMetrics().density * adjustY);
                params.topMargin = 400;
                floatIcon.setLayoutParams(params);
                applyTipsPosition(params, false, "end", false);
                break;
            }
        }
        // Timers must exist before the first countdown starts and before any touch arrives.
        initTimers();
        hidingTimer.start();


    }

    /**
     * Positions the small tip dots beside the icon. With hide true, parent is not read, so onTouch
     * can pass null. Any other call needs a non-null parent. Every path ends with both dots GONE.
     */
    public final void applyTipsPosition(ViewGroup.MarginLayoutParams parent, boolean hide, String action, boolean hidden) {
        if (hide) {
            pointLeft.setVisibility(View.GONE);
            pointRight.setVisibility(View.GONE);
            return;
        } else {
            // The SDK's init status is queried on every non-hide call. A status of 2 hides the
            // dots before any layout work.
            if(SPGameSdk.GAME_SDK.getTokenLogic().getInitBean(context).getStatus()==2){
                pointLeft.setVisibility(View.GONE);
                pointRight.setVisibility(View.GONE);
                return;
            }

            // A non-empty "isDone" value in the "showTipFile" prefs also hides the dots without
            // positioning them.
            if(!TextUtils.isEmpty(PrefsHelper.getInstance().getString("showTipFile","isDone",context))){
                pointLeft.setVisibility(View.GONE);
                pointRight.setVisibility(View.GONE);
                return;
            }
            ViewGroup.MarginLayoutParams newParams;
            // For an icon at the left edge, the right dot sits 10 px above the icon's top. Its
            // left is 20 when hidden, or iconWidth - 20 otherwise: top 400 and width 130 give 390
            // and 110.
            if (parent.leftMargin <= 10) {
                newParams = new FrameLayout.LayoutParams(20, 20);
                newParams.topMargin = parent.topMargin - 10;
                if (hidden)
                    newParams.leftMargin = 20;
                else
                    newParams.leftMargin = FloatConfig.getIconWidth(config) - 20;
                pointRight.setLayoutParams(newParams);
                pointRight.setVisibility(View.GONE);
                pointLeft.setVisibility(View.GONE);
            } else {
                newParams = new FrameLayout.LayoutParams(20, 20);
                newParams.topMargin = parent.topMargin - 10;
                // Right-side dots are placed relative to the screen width. In landscape, a "run"
                // action and a not-hidden "end" both use tipLandscapeOffset; only a hidden "end"
                // uses tipLandscapeDragOffset. At density 2.0 and width 1920 that gives 1825 or
                // 1875.
                switch (context.getResources().getConfiguration().orientation) {
                    case Configuration.ORIENTATION_LANDSCAPE: {
                        if (TextUtils.equals("run", action))
                            newParams.leftMargin = context.getResources().getDisplayMetrics().widthPixels+FloatConfig.getTipLandscapeOffset(config);
                        else if (hidden) {
                            newParams.leftMargin = context.getResources().getDisplayMetrics().widthPixels + FloatConfig.getTipLandscapeDragOffset(config);
                        } else
                            newParams.leftMargin = context.getResources().getDisplayMetrics().widthPixels + FloatConfig.getTipLandscapeOffset(config);
                        break;
                    }
                    default: {
                        // Portrait and any other orientation: with density 2.75 defaults and width
                        // 1080, the left margin is 1015 when hidden and 950 otherwise.
                        if (hidden)
                            newParams.leftMargin = context.getResources().getDisplayMetrics().widthPixels - FloatConfig.getTipDragOffset(config);
                        else
                            newParams.leftMargin = context.getResources().getDisplayMetrics().widthPixels - FloatConfig.getTipOffset(config);
                        break;
                    }
                }
                pointLeft.setLayoutParams(newParams);
                pointLeft.setVisibility(View.GONE);
                pointRight.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Safe to call before the views exist: it returns on a null context and checks pointLeft
     * before touching either dot.
     */
    public void hideTipsIfDone() {
        if(null==context){
            return;
        }
        if(!TextUtils.isEmpty(PrefsHelper.getInstance().getString("showTipFile","isDone",context))) {
            if(null!=pointLeft) {
                pointLeft.setVisibility(View.GONE);
                pointRight.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Holds pixel sizes and offsets for the float view. The constructor sets defaults and then
     * density-specific values. Static accessors take the instance and do not check for null.
     */
    public static class FloatConfig {
        private Context context;
        private int resId;
        private ViewGroup container;
        private int iconWidth;
        private int iconHeight;
        private View customView;
        private int rightMargin;
        private int bottomMargin;
        private int defaultDuration;
        private int defaultWidth;
        private int defaultHeight;
        private int dockHeight;
        private int snapInset;
        private int snapMargin;
        private int animDuration;
        private int tipHeight;
        private int landscapeSpacing;
        private int portraitOffset;
        private int baseInset;
        private int slideStep;
        private int slideOffset;
        private int tipDragOffset;
        private int tipOffset;
        private int tipLandscapeDragOffset;
        private int tipLandscapeOffset;
        private int landscapeOffset;
        private int tipSpacing;
        private int dockWidth;
        private View.OnClickListener clickListener;

        /**
         * Density values are applied inside the constructor, so any FloatBuilder setter called
         * later overrides them.
         */
        public FloatConfig(Context context) {
            defaultWidth = 130;
            defaultHeight = 130;
            defaultDuration = 500;
            dockWidth = 330;
            dockHeight = 150;
            snapInset = 180;
            snapMargin = 50;
            tipHeight = 80;
            landscapeSpacing = 120;
            portraitOffset = -50;
            baseInset = 0;
            animDuration = defaultDuration;
            slideStep = 15;
            slideOffset = 65;
            tipDragOffset = 65;
            tipOffset = 130;
            tipLandscapeDragOffset = 65;
            tipLandscapeOffset = 0;
            landscapeOffset = -10;
            tipSpacing = 10;
            iconWidth = defaultWidth;
            iconHeight = defaultHeight;
            this.context = context;
            // Only logged: roughly widthPixels * 130 / 360, so 1080 gives 390, logged after
            // dividing by density.
            float width=Math.round(context.getResources().getDisplayMetrics().widthPixels*130/context.getResources().getDisplayMetrics().density/360f*context.getResources().getDisplayMetrics().density);//2.75屏幕
            SdkLog.info("2.75f"+(int)(width/context.getResources().getDisplayMetrics().density));
            applyDensityDefaults(0, context);
        }

        /**
         * Exactly one branch runs, chosen by exact or ranged density. Densities matching none,
         * such as 1.5 or 3.0, keep the constructor defaults. Each branch sets only some fields;
         * the rest keep their earlier values.
         */
        public void applyDensityDefaults(int layoutSize, Context context) {

            final float density = context.getResources().getDisplayMetrics().density;
            SdkLog.info("2.75f="+density);
            if (density == 2.0f) {
                iconWidth = 80;
                iconHeight = 80;
                dockWidth = 200;
                dockHeight = 100;
                snapInset = 170;
                snapMargin = 190;
                tipHeight = 40;
                slideOffset = 45;
                tipDragOffset = 45;
                tipOffset = 95;
                tipLandscapeDragOffset = -45;
                tipLandscapeOffset = -95;
                slideStep = -45;
                landscapeOffset = 0;
                tipSpacing = 0;
                // Without a navigation bar, portraitOffset and landscapeSpacing become 0. With
                // one, landscapeSpacing is 80 and portraitOffset stays at the constructor's -50.
                if(!SystemUtil.isNavigationBarShow(context)){
                    portraitOffset=0;
                    landscapeSpacing = 0;
                }else {
                    landscapeSpacing = 80;
                }
            }else if(density<=1.0f){
                iconWidth = 50;
                iconHeight = 50;
                dockWidth = 200;
                dockHeight = 50;
                snapInset = 130;
                snapMargin = 100;
                tipHeight = 20;
                landscapeSpacing = 60;
                portraitOffset=30;
            }else if(density==4.0){
                iconWidth = 180;
                iconHeight = 180;
                dockWidth = 400;
                dockHeight = 190;
                snapInset = 210;
                snapMargin = 90;
                tipHeight = 80;
                landscapeSpacing = 170;
                portraitOffset=50;
                slideStep = 25;
                landscapeOffset = -20;
                tipSpacing =65;
            }else if(density>=3.5f){
                iconWidth = 150;
                iconHeight = 150;
                dockWidth = 360;
                dockHeight = 150;
                snapInset = 210;
                snapMargin = 90;
                tipHeight = 90;
                landscapeSpacing = 170;
                portraitOffset=50;
            }
            else if(density==2.75f){
                dockWidth = 330;
                dockHeight = 150;
                snapInset = 180;
                snapMargin = 50;
                tipHeight = 80;
                landscapeSpacing = 120;
                portraitOffset=-50;
                baseInset = 0;
                animDuration = defaultDuration;
                slideOffset = 65;
                tipDragOffset = 65;
                tipOffset = 130;
                tipLandscapeDragOffset = 65;
                tipLandscapeOffset = 0;
                slideStep = 15;
                landscapeOffset = -10;
                tipSpacing = 65;
            }else if (density == 2.7f) {
                dockWidth = 330;
                dockHeight = 150;
                snapInset = 180;
                snapMargin = 50;
                tipHeight = 80;
                landscapeSpacing = 120;
                portraitOffset=-50;
                baseInset = 0;
                animDuration = defaultDuration;
                slideOffset = 65;
                tipDragOffset = 65;
                tipOffset = 130;
                tipLandscapeDragOffset = 65;
                tipLandscapeOffset = 0;
                slideStep = 15;
                landscapeOffset = -10;
                tipSpacing = 80;
            }
        }

        public static Context getContext(FloatConfig config) {
            return config.context;
        }

        public static ViewGroup getContainer(FloatConfig config) {
            return config.container;
        }

        public static int getSlideOffset(FloatConfig config) {
            return config.slideOffset;
        }

        public static int getTipDragOffset(FloatConfig config) {
            return config.tipDragOffset;
        }

        public static int getLandscapeOffset(FloatConfig config) {
            return config.landscapeOffset;
        }

        public static View getCustomView(FloatConfig config) {
            return config.customView;
        }

        public static int getTipSpacing(FloatConfig config) {
            return config.tipSpacing;
        }

        public static int getDockHeight(FloatConfig config) {
            return config.dockHeight;
        }

        public static int getSnapInset(FloatConfig config) {
            return config.snapInset;
        }

        public static int getSnapMargin(FloatConfig config) {
            return config.snapMargin;
        }

        public static View.OnClickListener getClickListener(FloatConfig config) {
            return config.clickListener;
        }

        public static int getSlideStep(FloatConfig config) {
            return config.slideStep;
        }

        public static int getAnimDuration(FloatConfig config) {
            return config.animDuration;
        }

        public static int getTipLandscapeOffset(FloatConfig config) {
            return config.tipLandscapeOffset;
        }

        public static int getTipLandscapeDragOffset(FloatConfig config) {
            return config.tipLandscapeDragOffset;
        }

        public static int getTipOffset(FloatConfig config) {
            return config.tipOffset;
        }

        public static int getIconWidth(FloatConfig config) {
            return config.iconWidth;
        }

        public static int getIconHeight(FloatConfig config) {
            return config.iconHeight;
        }

        public static int getBaseInset(FloatConfig config) {
            return config.baseInset;
        }

        public static int getLandscapeSpacing(FloatConfig config) {
            return config.landscapeSpacing;
        }

        public static int getPortraitOffset(FloatConfig config) {
            return config.portraitOffset;
        }

        /**
         * Each static setter stores the value on the given config and returns it unchanged.
         */
        public static ViewGroup setContainer(FloatConfig config, ViewGroup container) {
            config.container = container;
            return container;
        }

        public static int setAnimDuration(FloatConfig config, int animDuration) {
            config.animDuration = animDuration;
            return animDuration;
        }

        public static int setRightMargin(FloatConfig config, int rightMargin) {
            config.rightMargin = rightMargin;
            return rightMargin;
        }

        public static int setBottomMargin(FloatConfig config, int bottomMargin) {
            config.bottomMargin = bottomMargin;
            return bottomMargin;
        }

        public static int setResId(FloatConfig config, int resId) {
            config.resId = resId;
            return resId;
        }

        public static int setIconWidth(FloatConfig config, int iconWidth) {
            config.iconWidth = iconWidth;
            return iconWidth;
        }

        public static int setIconHeight(FloatConfig config, int iconHeight) {
            config.iconHeight = iconHeight;
            return iconHeight;
        }

        public static int setSlideOffset(FloatConfig config, int slideOffset) {
            config.slideOffset = slideOffset;
            return slideOffset;
        }

        public static View setCustomView(FloatConfig config, View customView) {
            config.customView = customView;
            return customView;
        }

        public static View.OnClickListener setClickListener(FloatConfig config, View.OnClickListener clickListener) {
            config.clickListener = clickListener;
            return clickListener;
        }
    }

    /**
     * Creates the config, with density defaults and the container, in its constructor. Setters
     * then override single values. build() constructs the view at once, adding it to the
     * container.
     */
    public static class FloatBuilder {
        private FloatConfig config;

        public FloatBuilder(Context context, ViewGroup contentView) {
            config = new FloatConfig(context);
            FloatConfig.setContainer(config,contentView);
        }

        public FloatBuilder setResId(int resId) {
            FloatConfig.setResId(config,resId);
            return this;
        }

        /**
         * In landscape this value becomes the icon's height, because initView swaps the
         * dimensions.
         */
        public FloatBuilder setWidth(int iconWidth) {
            FloatConfig.setIconWidth(config,iconWidth);
            return this;
        }

        public FloatBuilder setHeight(int iconHeight) {
            FloatConfig.setIconHeight(config,iconHeight);
            return this;
        }

        /**
         * Sets the snap animation's duration in milliseconds.
         */
        public FloatBuilder setDuration(int animDuration) {
            FloatConfig.setAnimDuration(config,animDuration);
            return this;
        }

        /**
         * A custom view replaces the inflated layout and must contain the same view ids.
         */
        public FloatBuilder setCustomView(View customView) {
            FloatConfig.setCustomView(config,customView);
            return this;
        }


        public FloatBuilder setRightMargin(int rightMargin) {
            FloatConfig.setRightMargin(config,rightMargin);
            return this;
        }

        public FloatBuilder setBottomMargin(int bottomMargin) {
            FloatConfig.setBottomMargin(config,bottomMargin);
            return this;
        }

        public FloatBuilder setClickListener(View.OnClickListener clickListener) {
            FloatConfig.setClickListener(config,clickListener);
            return this;
        }

        /**
         * Each call adds another view to the container. Views built from one builder share one
         * config, so slideOffset changes by one affect the other.
         */
        public DraggableFloatView build() {
            return new DraggableFloatView(config);
        }
    }
}
