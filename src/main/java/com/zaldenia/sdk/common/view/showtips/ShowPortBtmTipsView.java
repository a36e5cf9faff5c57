/*
 * Shows a tip overlay on top of an Activity's window: a dimmed layer with an image cut in at an
 * anchor point, and beneath it an arrow, a label and a close button stacked from the bottom.
 * show() can check and record a shown flag in TipsPreferences. After the set delay it attaches the
 * view to the decor view and hooks the target's layout passes. Each pass until the target is sized
 * converts its window position into anchorPoint, invalidates so onDraw repaints the mask, and
 * rebuilds the children when needed. In this layout the arrow is pinned bottom-right with fixed
 * margins, independent of the target's size.
 */
package com.zaldenia.sdk.common.view.showtips;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldenia.sdk.R;

import app.util.PrefsHelper;

import app.tips.TipState;
import app.tips.TipShownCallback;
import app.tips.TipsPreferences;

/**
 * All settings are public fields with plain accessors, and nothing reacts to a change, so set them
 * before show() for the layout listener and onDraw to pick them up.
 */
public class ShowPortBtmTipsView extends RelativeLayout {
	
	public int getTitle_color() {
		return titleColor;
	}

	public void setTitle_color(int title_color) {
		this.titleColor = title_color;
	}

	public int getDescription_color() {
		return descriptionColor;
	}

	public void setDescription_color(int description_color) {
		this.descriptionColor = description_color;
	}

	public int getBitmapRes() {
		return bitmapRes;
	}

	public int getDescriptionBitmapRes() {
		return descriptionBitmapRes;
	}

	public void setDescriptionBitmapRes(int descriptionBitmapRes) {
		this.descriptionBitmapRes = descriptionBitmapRes;
	}

	public void setBitmapRes(int bitmapRes) {
		this.bitmapRes = bitmapRes;
	}

	public int getBackground_color() {
		return backgroundColor;
	}

	public void setBackground_color(int background_color) {
		this.backgroundColor = background_color;
	}

	public int getCircleColor() {
		return circleColor;
	}

	public void setCircleColor(int circleColor) {
		this.circleColor = circleColor;
	}

	/**
	 * Used as the key into displayStore, both when checking and when marking a tip as shown.
	 */
	public int getDisplayOneTimeID() {
		return displayOneTimeID;
	}

	public void setDisplayOneTimeID(int displayOneTimeID) {
		this.displayOneTimeID = displayOneTimeID;
	}

	// 控件的宽
    public int viewWidth;
    
    // 控件的高
    public int viewHeight;
    
    // view的背景色
    public int backgroundColor;
    
    // 光圈的颜色
    public int circleColor;
    
    // 光圈的半径
    public int radius = 0;
    
    // 锚定点的坐标
    public Point anchorPoint;
    
    // highlight() 给出的相对目标左上角的偏移
    public Point anchorOffset;
    
    // 是否展示高亮
    public boolean highlighted;
    
    // 是否只展示一次
	public boolean displayOneTime;

	// 展示一次的id
	public int displayOneTimeID = 0;

    // 延迟展示时长(毫秒)
    public int delay = 0;

    // 高亮的目标被遮罩的宽高
    public int targetWidth , targetHeight;
    
    // 是否已经初始化目标宽高
    public boolean sizeReady;

    public String title,description;
    
    /**
     * bitmapRes is decoded by onDraw and centered on the anchor; descriptionBitmapRes becomes the
     * arrow image in rebuildTipLayout.
     */
    public int bitmapRes , descriptionBitmapRes;
    
    /**
     * descriptionColor 0 means unset, and the label then falls back to white.
     */
    public int titleColor, descriptionColor;
    
    /**
     * Optional: the close button skips it when null.
     */
    public TipShownCallback callback;
    
    // 显示状态的持久化
	public TipsPreferences displayStore;
    
    /**
     * Needed before the delayed task in show() runs, since its layout listener is attached to this
     * view.
     */
    public View target;
    
	/**
	 * The overlay stays hidden until show() makes it visible. A background, even a transparent
	 * one, keeps this layout's onDraw from being skipped. The no-op click listener marks the
	 * overlay clickable, so touches on the dim area stop here rather than passing to views
	 * underneath.
	 */
	@SuppressWarnings("deprecation")
	public final void initView(){
    	setVisibility(View.GONE);
    	setBackgroundColor(Color.TRANSPARENT);
   		setOnClickListener(new OnClickListener(){
    		@Override
    		public void onClick(View v) {
    		}
    	});
    	
   		displayStore = new TipsPreferences(getContext());
   		}
    
    
    /**
     * Every constructor runs initView, so an instance from XML or code starts hidden with a store.
     */
    public ShowPortBtmTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
    	super(context, attrs, defStyleAttr);
    	initView();
	}

	public ShowPortBtmTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ShowPortBtmTipsView(Context context) {
		super(context);
		initView();
	}
	
	public boolean isDisplayOneTime() {
		return displayOneTime;
	}

	public void setDisplayOneTime(boolean displayOneTime) {
		this.displayOneTime = displayOneTime;
	}
	

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public TipShownCallback getCallback() {
		return callback;
	}

	public void setCallback(TipShownCallback callback) {
		this.callback = callback;
	}

	public void setTarget(View target) {
		this.target = target;
	}

	/**
	 * 高亮展示视图
	 * 
	 * @param target
	 * @param offsetx
	 *            高亮图像中心相对于目标控件左上角的X坐标
	 * @param offsety
	 *            高亮图像中心相对于目标控件左上角的Y坐标
	 * @param radius
	 *            光圈的半径
	 */
	public void highlight(View target, int offsetx, int offsety,int radius) {
		// anchorPoint briefly holds the raw offset; the layout listener overwrites it with window
		// coordinates computed from anchorOffset. highlighted also tells the listener to keep this
		// radius rather than use half the target's width.
		this.highlighted = true;
		this.target = target;
		this.anchorPoint = new Point(offsetx, offsety);
		this.anchorOffset = new Point(offsetx, offsety);
		this.radius = radius;
	}

	
	/**
	 * Creating the Handler ties the delayed task to the calling thread's Looper, so call this from
	 * a Looper thread such as the main one. The flag is marked before the delay elapses, so a task
	 * that never runs still leaves the tip counted as shown.
	 */
	@SuppressWarnings("deprecation")
	public void show(final Activity activity) {
		if(isDisplayOneTime() && displayStore.isShown(getDisplayOneTimeID())){
			setVisibility(View.GONE);
			// This branch detaches the view from the decor view of its own context, undoing an
			// earlier show() that added it; the cast fails unless that context is an Activity.
			ViewGroup root = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
			root.removeView(this);

		}else{
			// 最近的展示记录标记进显示持久层
			if (isDisplayOneTime()) {
				displayStore.markShown(getDisplayOneTimeID());
			}
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
			        // The decor view fills the window, so positions from getLocationInWindow can
			        // be drawn with directly.
			        root.addView(ShowPortBtmTipsView.this);
			        setVisibility(View.VISIBLE);
			        target.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							// While the target is still zero-sized each pass recomputes; once it
							// has a size the listener is removed, and a pass still queued returns.
							if(sizeReady){
								return;
							}
							// A target that never gets a nonzero size leaves the listener
							// registered, recomputing on every pass.
							if(target.getHeight() > 0 && target.getWidth() > 0){
								sizeReady = true;
								target.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							}
							targetWidth = target.getWidth();
					    	targetHeight = target.getHeight();
							
							if(!highlighted){
								int[] location = new int[2]; 
					    		target.getLocationInWindow(location); 
					    		// Example: a target 200x80 at window position (100, 400) gives
					    		// anchor (200, 440) and radius 100.
					    		int centerX = location[0] + target.getWidth()/2;
					    		int centerY = location[1] + target.getHeight()/2;
					    		anchorPoint = new Point(centerX,centerY);
					    		radius = target.getWidth()/2;
							}else{
								// 高亮时锚点为相对目标左上角的偏移，换算成窗口坐标
								int[] location = new int[2]; 
					    		target.getLocationInWindow(location); 
					    		// Example: offset (40, 20) with the target at window position
					    		// (100, 400) gives anchor (140, 420).
					    		int centerX = location[0] + anchorOffset.x;
					    		int centerY = location[1] + anchorOffset.y;
					    		anchorPoint = new Point(centerX,centerY);
							}
							
							invalidate();
							// The mask is redrawn and the children rebuilt in the same pass, after
							// the anchor is known: once, and again when the target has its size,
							// since each rebuild asks for a new layout pass and so this listener.
							if (getChildCount() == 0 || sizeReady) {
								rebuildTipLayout();
							}

						}
					});
				}
			},getDelay());
		}
	}
	
	/**
	 * removeAllViews stops repeated rebuilds from stacking children. Bottom-up, the order is
	 * arrow, then text above it, then button above the text, resolved by ID within the container.
	 */
	public final void rebuildTipLayout() {
		removeAllViews();
		
		RelativeLayout container = new RelativeLayout(getContext());
		LayoutParams lp_container = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				
		ImageView arrow = new ImageView(getContext());
		LayoutParams lp_arrow = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		arrow.setId(R.id.showtip_points_arrow);
		arrow.setLayoutParams(lp_arrow);
		arrow.setImageResource(getDescriptionBitmapRes());
		lp_arrow.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_arrow.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Margins are raw pixels: the arrow sits 300 px above the bottom and 350 px in from the
		// right edge on every screen and for any target size.
		lp_arrow.bottomMargin = 300;		
		lp_arrow.rightMargin = 350;	
		container.addView(arrow);
		container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		addView(container);
		
		TextView text = new TextView(getContext());
		text.setId(R.id.showtip_points_text);
		// The label text is fixed by this resource; title and description are not used here.
		text.setText(getContext().getString(R.string.showtip_more_scroe_tips));
		if (getDescription_color() != 0) {
			text.setTextColor(getDescription_color());
		} else {
			text.setTextColor(Color.WHITE);
		}
		text.setTextSize(17);
		
		LayoutParams lp_text = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_text.addRule(RelativeLayout.ABOVE, R.id.showtip_points_arrow);
		text.setLayoutParams(lp_text);
		lp_text.bottomMargin = 20;
		lp_text.rightMargin = 30;
		lp_text.leftMargin = 30;
		lp_text.addRule(RelativeLayout.CENTER_HORIZONTAL);
		container.addView(text);
		
		Button button = new Button(getContext());
		button.setId(R.id.close_points);
		button.setText(getContext().getString(R.string.showtip_points_kown));
		button.setBackgroundResource(R.drawable.icon_points_btn);
		button.setTextColor(Color.WHITE);
		button.setTextSize(18);
		button.setGravity(Gravity.CENTER);
		LayoutParams lp_btn = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		button.setLayoutParams(lp_btn);
		lp_btn.addRule(RelativeLayout.ABOVE, R.id.showtip_points_text);
		lp_btn.addRule(RelativeLayout.CENTER_HORIZONTAL);		
		lp_btn.topMargin = 50;
		lp_btn.bottomMargin = 20;
	
		// Closing calls the callback, hides and removes the overlay from the decor view of its
		// context's Activity (an Activity context is required), sets the shared TipState flag and
		// writes a preference entry keyed by the package name.
		button.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if (getCallback() != null) {
					getCallback().onTipClosed();
				}
				setVisibility(View.GONE);	
				ViewGroup root = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
				root.removeView(ShowPortBtmTipsView.this);
				TipState.tipClosed = true;
				PrefsHelper.getInstance()
				.put("showTipFile",
						getContext().getPackageName() + "showTipFist", "open",
						getContext());
			}
		});
		container.addView(button);
	}
	
	
	/**
	 * Only stores the new size in the public fields; drawing takes its size from the canvas.
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
	}
	
	/**
	 * anchorPoint must already be set, by highlight() or the layout listener, when this first
	 * runs. A new full-size bitmap and a fresh decode of the image happen on every draw.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 将要绘制的内容缓存在离屏位图上
		Bitmap focusBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), 
		        Bitmap.Config.ARGB_8888);
		Canvas cache = new Canvas(focusBitmap);
		Paint paint = new Paint();

		// 在离屏位图上绘制半透明背景
		if(backgroundColor != 0){
			paint.setColor(backgroundColor);
		}else{
			paint.setColor(Color.parseColor("#000000"));
		}
		// Calling setAlpha after setColor overrides any alpha in backgroundColor, fixing the dim
		// at 180 of 255; 0 means unset and gives black.
		paint.setAlpha(180);
		cache.drawRect(0, 0, cache.getWidth(), cache.getHeight(), paint);
		
		// The decoded resource is copied into a mutable ARGB_8888 bitmap.
		Bitmap circleBitmap = BitmapFactory.decodeResource(getResources(), getBitmapRes()).copy(Bitmap.Config.ARGB_8888, true);
		// 使用裁剪模式，将某个区域的其他背景裁掉
		Paint circle = new Paint();
		circle.setColor(getResources().getColor(android.R.color.transparent));
		// With DST_IN the dim layer under the image's rectangle is kept only in proportion to the
		// source alpha; areas outside that rectangle stay dimmed.
		circle.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		int offsetX = anchorPoint.x;
		int offsetY = anchorPoint.y;
		// The image is centered on the anchor: 100x100 at anchor (200, 440) spans x 150 to 250 and
		// y 390 to 490. The plain-Paint draw after it lays the image itself on that spot.
		cache.drawBitmap(circleBitmap, offsetX - circleBitmap.getWidth()/2, offsetY - circleBitmap.getHeight()/2, circle);
		cache.drawBitmap(circleBitmap, offsetX - circleBitmap.getWidth()/2, offsetY - circleBitmap.getHeight()/2, new Paint());

		// Drawn at the canvas origin; the children are drawn after onDraw, so they sit on top of
		// this layer.
		canvas.drawBitmap(focusBitmap, 0, 0, new Paint());
		

	}
	
	/**
	 * Based on getLeft and getTop, so the result is relative to the parent, not the window; for
	 * example, top 20 and height 60 give y 50.
	 */
	public static Point getViewCenter(View v){
		Point centerPoint = new Point();
		centerPoint.x = v.getLeft() + v.getWidth()/2;
		centerPoint.y = v.getTop() + v.getHeight()/2;
		return centerPoint;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
