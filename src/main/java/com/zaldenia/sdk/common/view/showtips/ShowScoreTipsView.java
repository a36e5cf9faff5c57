package com.zaldenia.sdk.common.view.showtips;

import android.content.Context;

/**
 * Landscape first tip of the points mall, on the user's score; laid out as ShowTipsView.
 */
public class ShowScoreTipsView extends ShowTipsView {

	/**
	 * Builds the same layout as ShowTipsView; only the type differs.
	 */
	public ShowScoreTipsView(Context context) {
		super(context);
	}
}
