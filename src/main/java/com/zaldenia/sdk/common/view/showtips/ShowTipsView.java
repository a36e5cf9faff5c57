package com.zaldenia.sdk.common.view.showtips;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zaldenia.sdk.R;

/**
 * First guide tip of the points mall. It dims the screen and opens the see-through spot like
 * ShowLPBtmTipsView, puts the arrow under the anchor and a button below it; the button only tells
 * the callback, which removes this tip and shows the next one.
 */
public class ShowTipsView extends ShowLPBtmTipsView {

	public ShowTipsView(Context context) {
		super(context);
	}

	@Override
	public void rebuildTipLayout() {
		// Clears any earlier build, so a second call does not stack another arrow and button.
		removeAllViews();

		ImageView arrow = new ImageView(getContext());
		arrow.setId(R.id.showtip_points_arrow);
		arrow.setImageResource(getDescriptionBitmapRes());
		LayoutParams lp_arrow = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Raw pixels like the sibling views: the arrow starts at the anchor, below the target.
		lp_arrow.leftMargin = anchorPoint.x;
		lp_arrow.topMargin = anchorPoint.y + targetHeight;
		addView(arrow, lp_arrow);

		Button button = new Button(getContext());
		button.setId(R.id.close_points);
		button.setText(getContext().getString(R.string.showtip_points_kown));
		button.setBackgroundResource(R.drawable.icon_points_btn);
		button.setTextColor(Color.WHITE);
		button.setTextSize(18);
		LayoutParams lp_btn = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The button is placed by the arrow's id, so the arrow must keep that id.
		lp_btn.addRule(BELOW, R.id.showtip_points_arrow);
		lp_btn.addRule(CENTER_HORIZONTAL);
		// 20 raw pixels under the arrow, not scaled by density.
		lp_btn.topMargin = 20;
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no callback set, the click does nothing and the tip stays on screen.
				if (getCallback() != null) {
					getCallback().onTipClosed();
				}
			}
		});
		addView(button, lp_btn);
	}
}
