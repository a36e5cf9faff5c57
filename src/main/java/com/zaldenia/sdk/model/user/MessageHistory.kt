/*
 * Shows a read-only list of stored messages for the configured app ID, with no refresh or paging.
 * Setup registers the back button, loads the messages from the SDK database once and hands them to
 * an adapter in a vertical list. A back tap finishes the screen.
 */
package com.zaldenia.sdk.model.user

import adapter.MessageHistoryAdapter
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.zaldenia.sdk.R
import com.zaldenia.sdk.SPGameSdk
import com.zaldenia.sdk.common.manager.ConfigManager
import com.zaldenia.sdk.common.mvp.activity.CommonActivity
import com.zaldenia.sdk.model.CommonPresenter
import app.util.ActivityStackManager

//消息历史列表界面
class MessageHistory : CommonActivity<CommonPresenter>() {
    lateinit var backButton: ImageView
    lateinit var messageList: XRecyclerView
    override fun baseInit() {
        backButton = rootView.findViewById(R.id.fl_back);
        messageList = rootView.findViewById(R.id.message_list);

        // The back button must be registered here for onClick to receive its taps.
        setListener(backButton);
        // The messages are read once, synchronously, so messages stored while this screen is open
        // do not appear.
        val list = SPGameSdk.GAME_SDK.db.messageDao()
            .getMessages(ConfigManager.CONFIG_MANAGER.sdkParam.getmAppID());
        messageList.layoutManager = LinearLayoutManager(this);
        val messageAdapter = MessageHistoryAdapter(this, list);
        messageList.setAdapter(messageAdapter);
        // Load-more and pull-refresh are both off, so the list shows only this one query.
        messageList.setLoadingMoreEnabled(false);
        messageList.setPullRefreshEnabled(false);
    }

    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this, this);
    }

    override fun getLayoutViewId(): Any {
        return R.layout.message_history_activity;
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // A null view throws here.
        when (v!!.id) {
            R.id.fl_back -> {
                ActivityStackManager.getInstance().finishActivity(this);
            }
        }
    }

    override fun subscribeEvent(obj: Any?) {

    }
}
