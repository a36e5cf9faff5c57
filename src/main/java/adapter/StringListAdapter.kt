package adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * One text row per string.
 */
open class StringListAdapter(val context: Context, val list: List<String>) :
    RecyclerView.Adapter<StringListAdapter.Holder>() {

    class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val textView = TextView(context)
        textView.setPadding(20, 10, 20, 10)
        return Holder(textView)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.textView.text = list[position]
    }

    override fun getItemCount(): Int = list.size
}
