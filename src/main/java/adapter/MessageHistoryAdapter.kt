package adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import db.MessageTable

/**
 * One row per stored push message: title, body and the time it arrived.
 */
class MessageHistoryAdapter(val context: Context, val list: List<MessageTable>?) :
    RecyclerView.Adapter<MessageHistoryAdapter.Holder>() {

    class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val textView = TextView(context)
        textView.setPadding(20, 10, 20, 10)
        return Holder(textView)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val message = list!![position]
        holder.textView.text = message.title + "\n" + message.body + "\n" + message.createTime
    }

    override fun getItemCount(): Int = list?.size ?: 0
}
