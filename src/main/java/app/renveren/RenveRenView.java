package app.renveren;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.InitBean;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.common.util.SystemUtil;
import com.zaldenia.sdk.model.pointsmall.PointsMallActivity;
import com.zaldenia.sdk.model.pointsmall.PointsMallProtActivity;
import com.zaldenia.sdk.model.user.UserActivity;
import com.zaldenia.sdk.model.user.WebActivity;

import app.util.PrefsHelper;
import app.util.SdkLog;

public class RenveRenView implements View.OnTouchListener, View.OnClickListener {
    /**
     * Preference file and keys for the seen state of the score and notice tabs.
     */
    public String P_FILE = "float_file";
    public String TAG_SCORE = "score_key";
    public String TAG_NOTICE = "notice_key";

    /**
     * Portrait initView replaces this with params.leftShift and landscape with orientationOffset,
     * which defaults to 0.
     */
    public int offsetY = -25;
    public int maxX, maxY, downX, downY, offsetX = 0;
    public int touchOffsetY;
    public View floatView, 
        rightTab, leftTab, rightPoint, leftPoint, floatIcon;
    public Context context;
    public DisplayMetrics dm;
    public int elevation = 64;
    public CountDownTimer hidingTimer;
    public CountDownTimer displayTimer;
    public boolean isDrag = false;
    public RenveRenParams params = null;
    /**
     * When set, hidingTimer cancels itself on its next tick or at finish, and no collapse step
     * runs.
     */
    public boolean stopRequested = false;
    public boolean isMove = false;

    public View leftScore,leftNotice,rightScore,rightNotice;

    /**
     * The menu SPGameSdk.showFloatView put over the game's window after login; closeFloatView
     * removes it again.
     */
    public static RenveRenView shownView;

    /**
     * 使用建造者模式构建浮动控件
     */
    public RenveRenView(RenveRenParams renveRenParams) {
        params = renveRenParams;
        context = params.getContext();
        initView();
    }

    public static class RenveRenBuilder {
        public RenveRenParams params = null;

        /**
         * 创建浮标ViewBuilder
         * 
         * @param context
         * @param containerView
         */
        public RenveRenBuilder(Context context, ViewGroup containerView) {

            params = new RenveRenParams(context);
            params.setContainer(containerView);
        }

        public RenveRenBuilder initialTop(int initialTop) {
            params.setInitialTop(initialTop);
            return this;
        }

        public RenveRenBuilder initialLeft(int initialLeft) {
            params.setInitialLeft(initialLeft);
            return this;
        }

        public RenveRenBuilder initialRight(int initialRight) {
            params.setInitialRight(initialRight);
            return this;
        }

        /**
         * 动画时间，默认500
         * 
         * @param animDuration
         */
        public RenveRenBuilder animDuration(int animDuration) {
            params.setAnimDuration(animDuration);
            return this;
        }

        /**
         * 锚点布局
         * 
         * @param anchorView
         *            锚点布局
         */
        public RenveRenBuilder anchorView(View anchorView) {
            params.setAnchorView(anchorView);
            return this;
        }

        /**
         * 设置监听
         * 
         * @param clickListener
         *            监听
         */
        public RenveRenBuilder clickListener(View.OnClickListener clickListener) {
            params.setClickListener(clickListener);
            return this;
        }

        /**
         * 构造浮动控件
         */
        public RenveRenView build() {
            return new RenveRenView(params);
        }

        /**
         * 设置目前图标的宽度
         * 
         * @param iconWd
         *            px
         */
        public RenveRenBuilder iconWidth(int iconWd) {
            params.setIconWidth(iconWd);
            return this;
        }

        /**
         * 设置目前图标的高度
         * 
         * @param iconHg
         *            px
         */
        public RenveRenBuilder iconHeight(int iconHg) {
            params.setIconHeight(iconHg);
            return this;
        }
    }

    public static class RenveRenParams {
        /**
         * 上下文对象，获取屏幕宽高
         */
        public Context context   = null;

        /**
         * 容器视图
         */
        public ViewGroup container = null;

        public int       initialTop;

        public int       initialLeft;

        public int       initialRight;

        /**
         * 滑动
         */
        public int       slideOffset   = 65;

        /**
         * 基准宽度
         */
        public int       baseWidth     = 130;

        /**
         * 基准高度
         */
        public int       baseHeight    = 130;

        public View      anchorView;

        public View.OnClickListener clickListener;

        public int       animDuration   = 500;

        /**
         * 目前浮动icon宽
         */
        public int       iconWidth = 130;

        /**
         * 目前浮动icon高
         */
        public int       iconHeight = 130;

        public int       portraitWidth  = 500;

        public int       landscapeWidth = 430;

        public int       edgeInset      = 150;

        public int       edgeMargin     = 180;

        public int       panelSpacing   = 50;

        public int       topGap         = 80;

        public int       navBarOffset   = 120;

        public int       leftShift      = -50;

        public int       orientationOffset;

        public int             tabCount;

        public int       rightOffset = 65;

        public int       leftMarginLand = 130;

        public int       leftMarginOffset = 65;

        public int       rightOffsetLand = 0;

        public int iconPadding = 15;

        public int scoreOffset = -20;
        public int noticeOffset = 65;


        public RenveRenParams(Context context) {
            this.context = context;
            // Log-only value: baseWidth scaled to screen width against a 360 dp reference and then
            // converted back to dp. Nothing else reads it.
            SdkLog.info("2.75f" + ( int ) (Math.round(baseWidth * context.getResources().getDisplayMetrics().widthPixels / context.getResources().getDisplayMetrics().density / 360 * context.getResources().getDisplayMetrics().density) / context.getResources().getDisplayMetrics().density));
            // tabCount counts the optional tabs (score, notice) switched on in the returned bean,
            // 0 to 2. applyDensity reads it, so it must be set first.
            tabCount = 0;
            if ( SPGameSdk.GAME_SDK.getTokenLogic().getInitBean(context) != null  ){
                if ( SPGameSdk.GAME_SDK.getTokenLogic().getInitBean(context).getUser_level_status() == 1 ){
                    tabCount++;
                }
                if ( SPGameSdk.GAME_SDK.getTokenLogic().getInitBean(context).getActive_notice_status() == 1 ){
                    tabCount++;
                }
            }

            // The first argument is not read.
            applyDensity(0, context);
        }

        /**
         * 返回上下文对象
         */
        public Context getContext() {
            return this.context;
        }

        /**
         * 返回容器
         */
        public ViewGroup getContainer() {
            return container;
        }

        /**
         * 设置容器视图
         * 
         * @param containerView
         *            容器视图
         */
        public ViewGroup setContainer(ViewGroup containerView) {
            container = containerView;
            return container;
        }

        public int setInitialTop(int initialTop) {
            this.initialTop = initialTop;
            return initialTop;
        }

        public int setInitialLeft(int initialLeft) {
            this.initialLeft = initialLeft;
            return initialLeft;
        }

        public int setInitialRight(int initialRight) {
            this.initialRight = initialRight;
            return initialRight;
        }

        public int setSlideOffset(int res){
            this.slideOffset = res;
            return res;
        }

        /**
         * Overwrites the pixel layout constants for a few exact screen densities. Float equality
         * means 2.75 or 3.0 falls to the last branch. Values set by builder setters before this
         * call would be replaced, but the constructor runs it before any setter.
         */
        public void applyDensity(int d, Context context) {

            float density = context.getResources().getDisplayMetrics().density;
            SdkLog.info("2.75f=" + density);
            // Only the 2.0 branch depends on the navigation bar. With the bar hidden, navBarOffset
            // and leftShift become 0, so landscape maxX and portrait maxY reach the true screen
            // edge.
            if ( density == 2.0f ) {
                iconWidth = 80;
                iconHeight = 80;
                if ( tabCount == 1 ){
                    landscapeWidth = 300;
                    edgeMargin  = 170;
                } else {
                    landscapeWidth = 400;
                    edgeMargin  = 270;
                }

                edgeInset    = 100;
                panelSpacing = 190;
                topGap       = 40;
                rightOffset  = 45;
                slideOffset = 45;
                leftMarginLand  = 95;
                leftMarginOffset = -45;
                rightOffsetLand = -95;
                iconPadding = 50;
                noticeOffset = 95;
                scoreOffset = 95;
                if ( !SystemUtil.isNavigationBarShow(context)){
                    navBarOffset = 0;
                    leftShift    = 0;
                }else {
                    navBarOffset = 80;
                }
            } else if ( density <= 1.0f ) {
                iconWidth = 50;
                iconHeight = 50;
                landscapeWidth = 200;
                edgeInset = 50;
                edgeMargin = 130;
                panelSpacing = 100;
                topGap = 20;
                navBarOffset = 60;
                leftShift = 30;
            } else if (density==3.5f) {
                iconWidth = 150;
                iconHeight = 150;
                landscapeWidth = 360;
                edgeInset = 150;
                edgeMargin = 210;
                panelSpacing = 90;
                topGap = 90;
                navBarOffset = 170;
                leftShift = 50;
            } else if ( density == 4.0f ) {
                iconWidth = 150;
                iconHeight = 150;
                // The iconPadding of 0 set in each arm is replaced by 25 just below; only the
                // width and margin values differ by tabCount.
                if ( tabCount == 1 ){
                    landscapeWidth = 520;
                    edgeInset = 180;
                    edgeMargin = 350;
                    panelSpacing = 150;
                    iconPadding = 0;
                }else {
                    landscapeWidth = 750;
                    edgeInset = 180;
                    edgeMargin = 590;
                    panelSpacing = 150;
                    iconPadding = 0;
                }
                iconPadding = 25;
                scoreOffset = -20;
                noticeOffset = 65;
            } else if ( density == 2.7f ) {
                if ( tabCount == 1 ){
                    landscapeWidth = 350;
                    edgeInset = 150;
                    edgeMargin = 220;
                    panelSpacing = 150;
                    iconPadding = 0;
                }else {
                    landscapeWidth = 550;
                    edgeInset = 150;
                    edgeMargin = 430;
                    panelSpacing = 150;
                    iconPadding = 0;
                }
                // As in the 4.0 branch, the final iconPadding of 15 replaces the 0 from the
                // tabCount arms.
                iconPadding = 15;
                scoreOffset = -10;
                noticeOffset = 80;

            } else {
                if ( tabCount == 1 ){
                    landscapeWidth = 380;
                    edgeInset = 150;
                    edgeMargin = 220;
                    panelSpacing = 150;
                    iconPadding = 0;
                }else if ( tabCount == 2 ) {
                    landscapeWidth = 550;
                    edgeInset = 150;
                    edgeMargin = 430;
                    panelSpacing = 150;
                    iconPadding = 0;
                }else {
                    landscapeWidth = 660;
                    edgeInset = 150;
                    edgeMargin = 540;
                    panelSpacing = 150;
                    iconPadding = 0;
                }
            }
        }

        /**
         * 设置目前图标的宽度，单位为px
         * 
         * @param iconWidth
         */
        public int setIconWidth(int iconWidth) {
            this.iconWidth = iconWidth;
            return iconWidth;
        }

        public View setAnchorView(View anchorView) {
            this.anchorView = anchorView;
            return anchorView;
        }

        public View.OnClickListener setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return clickListener;
        }

        public int setAnimDuration(int animDuration) {
            this.animDuration = animDuration;
            return animDuration;
        }

        /**
         * 设置目前图标的高度，单位为px
         * 
         * @param iconHeight
         */
        public int setIconHeight(int iconHeight) {
            this.iconHeight = iconHeight;
            return iconHeight;
        }
    }

    /**
     * Removes only the icon's root view. The timers keep running and may still touch the detached
     * views.
     */
    public void removeFloatView(){
        if(this.floatView!=null){
            if(this.params!=null){
                if(this.params.getContainer()!=null)
                this.params.getContainer().removeView(this.floatView);
            }
        }
    }


    /**
     * 初始化定时器
     */
    public final void initTimers() {
        hidingTimer = new CountDownTimer(2000, 10) {
            @Override
            public void onTick(long arg0) {
                // Polls stopRequested every 10 ms so an outside stop request ends the countdown
                // early instead of waiting the full 2000 ms.
                if (stopRequested){
                    hidingTimer.cancel();
                }
            }

            @Override
            public void onFinish() {
                if ( stopRequested ){
                    hidingTimer.cancel();
                }else {
                    // The icon's current margins decide the side: leftMargin above 10 is treated
                    // as docked right.
                    MarginLayoutParams layoutParams = (MarginLayoutParams) floatIcon.getLayoutParams();
                    isDrag = true;

                    // The first timeout after a snap or tap pushes the icon part way off screen.
                    // Later timeouts only change slideOffset, so repeated runs never push it
                    // further.
                    if ( !isMove) {
                        isMove = true;

                        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(params.iconWidth, params.iconHeight);

                        // slideOffset is a shared mutable setting; it is set to rightOffset just
                        // for this margin, then to scoreOffset for the dot placement.
                        params.setSlideOffset(params.rightOffset);
                        // A right-docked icon moves right by slideOffset; a left-docked one moves
                        // to -topGap, so part of it hides past the left edge.
                        mLayoutParams.setMargins(layoutParams.leftMargin > 10 ? layoutParams.leftMargin + params.slideOffset : -params.topGap, layoutParams.topMargin, 0, layoutParams.bottomMargin);
                        floatIcon.setLayoutParams(mLayoutParams);

                        floatIcon.setVisibility(View.VISIBLE);
                        rightTab.setVisibility(View.GONE);
                        leftTab.setVisibility(View.GONE);

                        params.setSlideOffset(params.scoreOffset);
                        placeDots(layoutParams, false, "end",isDrag);
                    } else {
                        params.setSlideOffset(params.noticeOffset);
                    }
                }
            }
        };
        displayTimer = new CountDownTimer(2000, 20) {
            @Override
            public void onTick(long arg0) {

            }

            @Override
            public void onFinish() {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final MarginLayoutParams layoutParams = (MarginLayoutParams) floatIcon
                                .getLayoutParams();
                        rightTab.setVisibility(View.GONE);
                        leftTab.setVisibility(View.GONE);
                        rightPoint.setVisibility(View.GONE);
                        leftPoint.setVisibility(View.GONE);
                        floatIcon.setVisibility(View.VISIBLE);
                        // The dot is placed 500 ms later so it follows the icon after the tab
                        // views are gone.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                placeDots(layoutParams, false, "end",isDrag);
                            }
                        },500);
                    }
                });
                // Chains into hidingTimer, so 2000 ms after the tab collapses the icon slides to
                // its hidden resting position.
                hidingTimer.start();
            }
        };
    }

    /**
     * 初始化浮标视图
     */
    public final void initView() {

        // Inflation happens only once; later calls just re-apply the layout and restart the
        // timers.
        if ( floatView == null ){

            LayoutInflater inflater = LayoutInflater.from(context);
            floatView = inflater.inflate(R.layout.float_tab_view,null);
            // The view is added before the lookups, and the container must be non-null or this
            // throws.
            params.getContainer().addView(floatView);

            floatIcon = floatView.findViewById(R.id.float_icon);
            leftTab = floatView.findViewById(R.id.open_user_tab_left);
            rightTab = floatView.findViewById(R.id.open_user_tab_right);
            rightPoint = floatView.findViewById(R.id.float_point_right);
            leftPoint = floatView.findViewById(R.id.float_point_left);

            leftScore = floatView.findViewById(R.id.point_left_score_ig);
            leftNotice = floatView.findViewById(R.id.point_left_notice);
            rightScore = floatView.findViewById(R.id.point_score_right_ig);
            rightNotice = floatView.findViewById(R.id.point_right_notice);
            View ur = floatView.findViewById(R.id.open_right_user);
            View sr = floatView.findViewById(R.id.open_right_service);
            View rs = floatView.findViewById(R.id.open_right_score);
            View rn = floatView.findViewById(R.id.open_right_notice);

            View ul = floatView.findViewById(R.id.open_left_user);
            View sl = floatView.findViewById(R.id.open_left_service);
            View ls = floatView.findViewById(R.id.open_left_score);
            View ln = floatView.findViewById(R.id.open_left_notice);

            ur.setOnClickListener(this);
            sr.setOnClickListener(this);
            rs.setOnClickListener(this);
            rn.setOnClickListener(this);
            ul.setOnClickListener(this);
            sl.setOnClickListener(this);
            ls.setOnClickListener(this);
            ln.setOnClickListener(this);
            leftTab.setOnClickListener(this);
            rightTab.setOnClickListener(this);

            if ( SPGameSdk.GAME_SDK.getTokenLogic().getInitBean(context) != null  ){
                if ( SPGameSdk.GAME_SDK.getTokenLogic().getInitBean(context).getUser_level_status() == 1 ){
                    rs.setVisibility(View.VISIBLE);
                    ls.setVisibility(View.VISIBLE);
                    // Red badges stay visible until the matching tab has been opened: "Y" is
                    // stored after the score tab is clicked, and the notice URL after the notice
                    // tab is clicked. A new notice URL brings its badge back.
                    if ( !TextUtils.equals(PrefsHelper.getInstance().getString(P_FILE,TAG_SCORE,context),"Y")){
                        leftScore.setVisibility(View.VISIBLE);
                        rightScore.setVisibility(View.VISIBLE);
                    }
                }

                if ( SPGameSdk.GAME_SDK.getTokenLogic().getInitBean(context).getActive_notice_status() == 1 ){
                    ln.setVisibility(View.VISIBLE);
                    rn.setVisibility(View.VISIBLE);
                    if ( !TextUtils.equals(PrefsHelper.getInstance().getString(P_FILE,TAG_NOTICE,context),SPGameSdk.GAME_SDK.getTokenLogic().getInitBean(context).getActive_notice_url())){
                        leftNotice.setVisibility(View.VISIBLE);
                        rightNotice.setVisibility(View.VISIBLE);
                    }
                }
            }

        }


        floatIcon.setOnTouchListener(this);
        // The elevation is in pixels and keeps the icon drawn above sibling views in the
        // container.
        ViewCompat.setElevation(floatIcon, elevation);
        Resources resources = context.getResources();
        MarginLayoutParams layoutParams;
        // The LayoutParams type must match the icon's parent, the inflated layout's root, whatever
        // the container; the drag handler casts them to FrameLayout.LayoutParams.
        if (floatIcon.getParent() instanceof FrameLayout) {
            layoutParams = new FrameLayout.LayoutParams(this.params.iconWidth, this.params.iconHeight);
        } else if (floatIcon.getParent() instanceof RelativeLayout) {
            layoutParams = new RelativeLayout.LayoutParams(this.params.iconWidth, this.params.iconHeight);
        } else {
            layoutParams = new MarginLayoutParams(this.params.iconWidth, this.params.iconHeight);
        }
        dm = context.getResources().getDisplayMetrics();
        int rootViewWidth = dm.widthPixels;
        int rootViewHeight = dm.heightPixels;
        SdkLog.info("params.rootView" + rootViewWidth);
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            offsetY = params.leftShift;
            // maxX and maxY bound the top-left margin so the icon stays on screen during a drag.
            // maxY also subtracts offsetY scaled by density; a negative leftShift makes the limit
            // larger.
            maxX = rootViewWidth - params.iconWidth;
            layoutParams.width = params.iconWidth;
            layoutParams.height = params.iconHeight;
            maxY = rootViewHeight - params.iconHeight
                    - ( int ) (context.getResources().getDisplayMetrics().density
                            * offsetY);
            layoutParams.topMargin = 400;
            floatIcon.setLayoutParams(layoutParams);

            placeDots(layoutParams, false, "end",false);
        } else if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            offsetY = params.orientationOffset;
            // In landscape, width and height are swapped and navBarOffset extends the right limit
            // over the navigation bar area.
            maxX = rootViewWidth - params.iconHeight + params.navBarOffset;
            layoutParams.width = params.iconHeight;
            layoutParams.height = params.iconWidth;
            maxY = rootViewHeight - params.iconHeight
                    - ( int ) (context.getResources().getDisplayMetrics().density
                            * offsetY);
            layoutParams.topMargin = 280;
            floatIcon.setLayoutParams(layoutParams);

            placeDots(layoutParams, false, "end",false);

        }
        // Timers are rebuilt on every initView, and the idle countdown starts at once, so the icon
        // tucks away after 2000 ms without touch.
        initTimers();
        hidingTimer.start();

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        MarginLayoutParams layoutParams = null;
        int currentX = ( int ) event.getRawX();
        int currentY = ( int ) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            downX = currentX;
            downY = currentY;
            layoutParams = (MarginLayoutParams) floatIcon.getLayoutParams();
            // The finger's offset inside the icon is kept, so the icon does not jump under the
            // finger while it moves.
            offsetX = currentX - layoutParams.leftMargin;
            touchOffsetY = currentY - layoutParams.topMargin;
            break;
        case MotionEvent.ACTION_MOVE:
            // Hides the dots as soon as a drag starts; the null params are not read when close is
            // true.
            placeDots(null, true, "run",isDrag);
            isMove = true;
            isDrag = false;
            layoutParams = (FrameLayout.LayoutParams) floatIcon.getLayoutParams();

            int left = currentX - offsetX;
            // Clamp to [0, maxX] and [0, maxY]; right and bottom margins are zeroed so only left
            // and top position the icon.
            if (left <= 0) {
                left = 0;
            } else if (left >= maxX) {
                left = maxX;
            }
            layoutParams.leftMargin = left;

            int top = currentY - touchOffsetY;
            if (top <= 0) {
                top = 0;
            } else if (top >= maxY) {
                top = maxY;
            }
            layoutParams.topMargin = top;
            layoutParams.rightMargin = 0;
            layoutParams.bottomMargin = 0;
            floatIcon.setLayoutParams(layoutParams);
            break;
        case MotionEvent.ACTION_UP:
            SdkLog.info("ACTION_POINTER_UP1");
            SdkLog.info("ACTION_POINTER_UP1");
            SdkLog.info("ACTION_downX="+downX);
            SdkLog.info("ACTION_downY="+downY);
            SdkLog.info("ACTION_touchY="+currentX);
            SdkLog.info("ACTION_touchY="+currentY);
            int moveX = Math.abs(downX - currentX);
            int moveY = Math.abs(downY - currentY);
            // A travel under 10 px both ways counts as a tap; any larger travel is treated as a
            // drag and snaps the icon to an edge.
            SdkLog.info("ACTION_moveX="+moveX);
            SdkLog.info("ACTION_moveY="+moveY);
            if ( moveX < 10 && moveY < 10 ) {
                // A tap with any movement at all clears isMove, so the next idle timeout of
                // hidingTimer runs the collapse branch again instead of only resetting slideOffset.
                if ( moveX > 0 || moveY > 0 ) {
                    isMove = false;
                }
                // Cancel the pending collapse before the tab opens, so an earlier countdown cannot
                // hide the panel that is about to be shown.
                displayTimer.cancel();
                hidingTimer.cancel();
                MarginLayoutParams iconParams = (MarginLayoutParams) floatIcon.getLayoutParams();
                FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(params.landscapeWidth, params.edgeInset);
                SdkLog.info("layoutParams.leftMargin=" + iconParams.leftMargin);

                // Icons within 10 px of the left edge open the panel flush left with no right
                // margin; otherwise the panel's left edge sits edgeMargin px left of the icon.
                // Example: leftMargin 900 and edgeMargin 430 give a panel leftMargin of 470.
                mLayoutParams.setMargins(
                        iconParams.leftMargin < 10 ? 0 : iconParams.leftMargin - params.edgeMargin,
                        iconParams.topMargin,
                        iconParams.leftMargin < 10 ? 0 : params.panelSpacing,
                        iconParams.bottomMargin
                );
                placeDots(iconParams, true, "end",false);
                // The second test adds nothing once leftMargin is above 10; the branch chooses the
                // right tab for icons away from the left edge.
                if (iconParams.leftMargin > 10 && iconParams.leftMargin>=0) {
                    // Shifts the right panel further left by the current slideOffset, which
                    // earlier steps change: rightOffset or scoreOffset from the timer, iconPadding
                    // after a snap.
                    mLayoutParams.setMargins(mLayoutParams.leftMargin-params.slideOffset, mLayoutParams.topMargin, mLayoutParams.rightMargin, mLayoutParams.bottomMargin);
                    rightTab.setLayoutParams(mLayoutParams);
                    floatIcon.setVisibility(View.GONE);
                    rightTab.setVisibility(View.VISIBLE);
                } else {
                    mLayoutParams.setMargins(0, mLayoutParams.topMargin, mLayoutParams.rightMargin, mLayoutParams.bottomMargin);
                    leftTab.setLayoutParams(mLayoutParams);
                    floatIcon.setVisibility(View.GONE);
                    leftTab.setVisibility(View.VISIBLE);
                }
                SdkLog.info("layoutParams.leftMargin2=" + mLayoutParams.leftMargin);
                SdkLog.info("layoutParams.leftMargin2=" + mLayoutParams.rightMargin);
                leftPoint.setVisibility(View.GONE);
                rightPoint.setVisibility(View.GONE);
                SdkLog.info("point up");
                // Restart the countdown so the opened panel closes by itself after 2000 ms.
                displayTimer.start();

            } else {
                // 松手后贴向最近的屏幕边缘
                Animation animation = new Animation() {
                    @Override
                    public void applyTransformation(float interpolatedTime, Transformation t) {
                        MarginLayoutParams layoutParams = (MarginLayoutParams)floatIcon.getLayoutParams();
                        int currentLeft  = layoutParams.leftMargin;
                        // The side is chosen from the finger's raw X at release, not from the
                        // icon's margin. A release left of mid-screen slides the icon to 0,
                        // otherwise to maxX.
                        if ( currentX<dm.widthPixels/2 ){
                            float offX = currentLeft;
                            // Linear move toward 0: at interpolatedTime 0.5 and a start of 400,
                            // this frame sets 200. The start is re-read every frame, so the motion
                            // actually eases in faster than linear.
                            layoutParams.leftMargin = (int)(currentLeft-((offX*interpolatedTime)));
                        }else {
                            layoutParams.leftMargin = (int)(currentLeft+((maxX-currentLeft)*interpolatedTime));
                        }

                        floatIcon.setLayoutParams(layoutParams);
                        // Only the final frame updates the dot, using the settled margin and
                        // iconPadding as slide offset.
                        if (1.0 == interpolatedTime) {
                            params.setSlideOffset(params.iconPadding);
                            placeDots(layoutParams, true, "run",isDrag);
                        }
                    }
                };
                animation.setDuration(params.animDuration);
                floatIcon.startAnimation(animation);
                // Both flags are cleared so the following timer run treats the icon as freshly
                // docked and collapses it again.
                isMove = false;
                isDrag = false;
                hidingTimer.start();
            }

            break;
        case MotionEvent.ACTION_POINTER_UP:
            SdkLog.info("ACTION_POINTER_UP2");
            break;

        default:
            break;
        }
        // Returning true consumes every event, so the icon gets no separate click; taps are
        // handled in ACTION_UP.
        floatIcon.getRootView().invalidate();
        return true;
    }

    /**
     * 隐藏小箭头的判断
     */
    public void hideTipIfDone( ) {
    	if(context==null) {
    		return;
    	}
        // Any non-empty value under this key hides both dots. leftPoint being non-null stands in
        // for initView having run.
        String tipString  =  PrefsHelper.getInstance().getString("showTipFile", "isDone",context);
        if (!TextUtils.isEmpty(tipString) && leftPoint != null) {
            leftPoint.setVisibility(View.GONE);
            rightPoint.setVisibility(View.GONE);
        }
    }

    /**
     * 更改左右提示点的隐藏和显示
     */
    public final void placeDots(MarginLayoutParams layoutParams, boolean close,String type,boolean isDraging) {
        if (close) {
            leftPoint.setVisibility(View.GONE);
            rightPoint.setVisibility(View.GONE);
            return;
        } else if ( SPGameSdk.GAME_SDK.getTokenLogic().getInitBean(context) == null) {
            leftPoint.setVisibility(View.GONE);
            rightPoint.setVisibility(View.GONE);
            return;
        } else if ( SPGameSdk.GAME_SDK.getTokenLogic().getInitBean(context).getUser_level_status() != 1 &&  SPGameSdk.GAME_SDK.getTokenLogic().getInitBean(context).getActive_notice_status() != 1) {
            leftPoint.setVisibility(View.GONE);
            rightPoint.setVisibility(View.GONE);
            return;

        } else {
            boolean scoreEnabled = false;
            boolean noticeEnabled = false;
            int enabledTabs = 0 ;
            if ( SPGameSdk.GAME_SDK.getTokenLogic().getInitBean(context).getUser_level_status() == 1 ){
                scoreEnabled = true;
                enabledTabs++;
            }
            if ( SPGameSdk.GAME_SDK.getTokenLogic().getInitBean(context).getActive_notice_status() == 1 ){
                noticeEnabled = true;
                enabledTabs++;
            }
            // With one enabled tab, only that tab's seen state matters. With two, the dot hides
            // only when both are seen.
            if ( enabledTabs == 1){
                String score = PrefsHelper.getInstance().getString(P_FILE,TAG_SCORE,context);
                String url  = PrefsHelper.getInstance().getString(P_FILE,TAG_NOTICE,context);
                if ( noticeEnabled && TextUtils.equals(url,SPGameSdk.GAME_SDK.getTokenLogic().getInitBean(context).getActive_notice_url())){
                    leftPoint.setVisibility(View.GONE);
                    rightPoint.setVisibility(View.GONE);
                    return;
                }
                if ( scoreEnabled && TextUtils.equals(score,"Y")){
                    leftPoint.setVisibility(View.GONE);
                    rightPoint.setVisibility(View.GONE);
                    return;
                }

            }else {
                String score = PrefsHelper.getInstance().getString(P_FILE,TAG_SCORE,context);
                String url = PrefsHelper.getInstance().getString(P_FILE,TAG_NOTICE,context);
                if ( TextUtils.equals(score,"Y") && TextUtils.equals(url,SPGameSdk.GAME_SDK.getTokenLogic().getInitBean(context).getActive_notice_url())){
                    leftPoint.setVisibility(View.GONE);
                    rightPoint.setVisibility(View.GONE);
                    return;
                }
            }

        }
        SdkLog.info("layoutParams leftMargin test="+layoutParams.leftMargin);
        SdkLog.info("layoutParams width = " + layoutParams.width);
        // A left-docked icon shows the dot at its right corner, 20 px from the left edge while
        // dragging, or iconWidth - 20 px otherwise.
        if (layoutParams.leftMargin <=10) {
            MarginLayoutParams mLayoutParams = new FrameLayout.LayoutParams(20, 20);
            // The dot is 20 by 20 px and raised 10 px so it overlaps the icon's top edge.
            mLayoutParams.topMargin = layoutParams.topMargin - 10;
            if ( isDraging ){
                mLayoutParams.leftMargin = 20;
            }else {
                mLayoutParams.leftMargin = params.iconWidth - 20;
            }
            rightPoint.setLayoutParams(mLayoutParams);
            rightPoint.setVisibility(View.VISIBLE);
            leftPoint.setVisibility(View.GONE);
        } else {
            MarginLayoutParams mLayoutParams = new FrameLayout.LayoutParams(20, 20);
            mLayoutParams.topMargin = layoutParams.topMargin - 10;
            // For a right-docked icon, the dot is placed from the screen width rather than from
            // the icon margin. Landscape offsets are added and portrait offsets subtracted; for
            // example, width 1080 minus leftMarginLand 130 gives 950.
            if ( context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){
                if ( TextUtils.equals("run",type) ){
                    mLayoutParams.leftMargin = context.getResources().getDisplayMetrics().widthPixels+ params.rightOffsetLand;
                }else if ( isDraging  ){
                    mLayoutParams.leftMargin = context.getResources().getDisplayMetrics().widthPixels+ params.leftMarginOffset;
                }else {
                    mLayoutParams.leftMargin = context.getResources().getDisplayMetrics().widthPixels+ params.rightOffsetLand;
                }
            }else {
                if ( isDraging ){
                    mLayoutParams.leftMargin = context.getResources().getDisplayMetrics().widthPixels - params.rightOffset ;
                }else {
                    mLayoutParams.leftMargin = context.getResources().getDisplayMetrics().widthPixels - params.leftMarginLand;
                }
            }

            leftPoint.setLayoutParams(mLayoutParams);
            leftPoint.setVisibility(View.VISIBLE);
            rightPoint.setVisibility(View.GONE);

        }
    }

    /**
     * 各个tab点击效果
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.open_right_user || v.getId() == R.id.open_left_user) {
            IntentTool.setIntent(context, UserActivity.class);
        } else if (v.getId() == R.id.open_right_service || v.getId() == R.id.open_left_service) {
            SPGameSdk.GAME_SDK.openService(context);
        } else if (v.getId() == R.id.open_right_score || v.getId() == R.id.open_left_score) {
            leftScore.setVisibility(View.GONE);
            rightScore.setVisibility(View.GONE);
            // The "Y" mark is written before the activity starts; the badges and dot then stay
            // hidden for the score tab on later views.
            PrefsHelper.getInstance().put(P_FILE,TAG_SCORE,"Y",context);
            // The points mall uses a different activity for each orientation.
            if ( context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){
                IntentTool.setIntent(context, PointsMallActivity.class);
            }else {
                IntentTool.setIntent(context, PointsMallProtActivity.class);
            }
        } else if (v.getId() == R.id.open_left_notice || v.getId() == R.id.open_right_notice ) {
            leftNotice.setVisibility(View.GONE);
            rightNotice.setVisibility(View.GONE);
            InitBean initBean = SPGameSdk.GAME_SDK.getTokenLogic().getInitBean(context);
            // Saving the current notice URL marks it as read; the badge comes back only when the
            // URL changes.
            PrefsHelper.getInstance().put(P_FILE,TAG_NOTICE,initBean.getActive_notice_url(),context);
            Bundle bundle = new Bundle();
            bundle.putString("url",initBean.getActive_notice_url());
            bundle.putString("title", context.getResources().getString(R.string.sp_notice_title));
            IntentTool.setBundleIntent(context, WebActivity.class, bundle);

        }
    }
}
