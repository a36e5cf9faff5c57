package adapter

import android.content.Context
import db.MessageTable

/**
 * One row per stored push message: title, body and the time it arrived.
 */
class MessageHistoryAdapter(context: Context, list: List<MessageTable>?) :
    StringListAdapter(context, list.orEmpty().map { it.title + "\n" + it.body + "\n" + it.createTime })
