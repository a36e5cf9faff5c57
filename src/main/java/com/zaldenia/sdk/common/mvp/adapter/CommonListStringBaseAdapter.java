/*
 * Holds a Gson JsonArray as the row data of an Android list adapter and leaves getView to
 * subclasses, which inflate rows with the shared layoutInflater and may attach the stored click
 * listener; setList swaps the data and makes the list redraw.
 */
package com.zaldenia.sdk.common.mvp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.google.gson.JsonArray;

/**
 * 列表适配器（Adapetr基类）
 */
public abstract class CommonListStringBaseAdapter extends BaseAdapter {
    public JsonArray list;
    public LayoutInflater layoutInflater;
    public Context context;
    public View.OnClickListener onClickListener;

    public CommonListStringBaseAdapter(Context _context, JsonArray _list) {
        context = _context;
        list = _list;
        layoutInflater = LayoutInflater.from(_context);
    }

    public int getCount() {
        // A null list counts as zero rows, so the list view shows nothing instead of failing.
        return list != null ? list.size() : 0;
    }

    public Object getItem(int position) {
        // Unlike getCount there is no null check, so with a null list this throws; the list view
        // only asks for positions below getCount, which is 0 then.
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public JsonArray getList() {
        return list;
    }

    public void setList(JsonArray list) {
        this.list = list;
        // Replacing the reference alone would not redraw; notifyDataSetChanged makes the list
        // re-query getCount and the rows.
        notifyDataSetChanged();
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

}
