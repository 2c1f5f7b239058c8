/*
 * Shows the list of chat conversations read from the local message repository and reloads it
 * whenever the fragment becomes visible, is resumed, is pulled to refresh, or receives one of two
 * RxBus events. Every reload path goes through getData, which loads grouped items on a background
 * thread, hands them to the adapter on the UI thread, switches between the list and the empty
 * layout, and then passes the getUnAllNum count to the host MainActivity. Tapping an item calls
 * changeRead for that chat in the background and opens the chat screen through ARouter.
 */
package com.fenvavo.epk.newchat.ui

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.newchat.adapter.MessageListAdapter
import com.fenvavo.epk.newchat.db.MessageItemRepository
import com.fenvavo.epk.newchat.db.SendUserDao
import com.fenvavo.epk.utils.ChatMessageReceivedEvent
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.StringSetHolder
import com.scwang.smartrefresh.layout.api.RefreshLayout
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.f_message_list.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import com.alibaba.android.arouter.launcher.ARouter

class MessageListFragment : BaseFragment() {

    override fun getLayoutId(): Int
        = R.layout.f_message_list

    lateinit var adapter: MessageListAdapter

    var dbManager: MessageItemRepository = MessageItemRepository()
    var userItemDbManager: SendUserDao = SendUserDao()

    /**
     * Kept so onDestroyView can unregister the RxBus subscriptions made in onViewCreated; each new
     * view replaces them.
     */
    var disposable0: Disposable? = null
    var disposable1: Disposable? = null

    /**
     * Raised by every getData call; a load applies its list only if no newer call has started
     * since.
     */
    private var loadGeneration = 0

    /**
     * 刷新页面
     */
    private fun onRefreshEvent(o: Any) {
        getData()
    }

    /**
     * 通知未读消息数量
     */
    private fun onUnreadEvent(o: Any) {
        getData()
    }

    /**
     * 主动刷新
     */
    private fun onRefreshLayoutRefresh(refreshLayout: RefreshLayout) {
        getData()
    }

    /**
     * item 点击
     */
    private fun onItemClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ) {
        // The parameter named adapter shadows the field, hence this.adapter. chatId must parse as
        // a Long for the user lookup, and when no user is found the title and avatar extras are
        // passed as null.
        val data = this.adapter.getItem(position)
        val userItem = userItemDbManager.getUserInfo(data.chatId.toLong())
        changeRead(data.chatId)
        ARouter.getInstance().build("/chat/NewChatActivity")
            .withString("chatId", data.chatId)
            .withString("title", userItem?.nickname)
            .withInt("type", data.type)
            .withString("avatar", userItem?.avatar)
            .navigation(context)
    }

    fun changeOutNumber() {
        doAsync {
            // Computed off the UI thread; the as? cast drops the count when the host is not a
            // MainActivity.
            val num = dbManager.getUnAllNum()
            uiThread {
                (activity as? MainActivity)?.checkMessageNum(num)
            }
        }
    }

    fun changeRead(chatId: String) {
        doAsync {
            dbManager.changeRead(chatId)
        }
    }

    fun getData() {
        val generation = ++loadGeneration
        doAsync {
            var list = dbManager.loadGroup()
            uiThread {
                // Example: calls 1 and 2 overlap; when load 1 finishes loadGeneration is 2, so its
                // older list is dropped.
                if (generation != loadGeneration) return@uiThread
                mRefreshLayout?.finishRefresh()
                // Emptied so entries from the previous list are not kept for the new one.
                adapter.userAvatarMap.clear()
                adapter.setList(list)
                // The synthetic view can be null once the view is gone, so only the visibility
                // switch is skipped.
                if (layoutEmpty != null) {
                    if (list != null && list.size > 0) {
                        layoutEmpty.visibility = View.GONE
                        mRefreshLayout.visibility = View.VISIBLE
                    } else {
                        layoutEmpty.visibility = View.VISIBLE
                        mRefreshLayout.visibility =
                            View.GONE
                    }
                }
            }
        }
        // Runs as its own background task right away, without waiting for the list load above.
        changeOutNumber()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposable0?.dispose()
        disposable1?.dispose()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Together with onResume, setUserVisibleHint and onViewCreated this can start several
            // loads in a row; the generation check keeps only the last.
            getData();
        }

    }

    override fun onResume() {
        super.onResume()
        getData();
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = MessageListAdapter(dbManager, userItemDbManager)
        recycleview.adapter = adapter
        // Both events are delivered on the main thread and only trigger a full reload.
        disposable0 =
            RxBus.getDefault().register(StringSetHolder::class.java, { onRefreshEvent(it) }, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        disposable1 =
            RxBus.getDefault().register(ChatMessageReceivedEvent::class.java, { onUnreadEvent(it) }, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        mRefreshLayout.setOnRefreshListener { refreshLayout ->
            onRefreshLayoutRefresh(refreshLayout)
        }
        // Called after the adapter is created, because the UI-thread callback in getData writes to
        // it.
        getData()
        adapter.setOnItemClickListener { adapter, v, position ->
            onItemClick(adapter,v,position)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            //继续刷新
            getData()
        }
    }
}
