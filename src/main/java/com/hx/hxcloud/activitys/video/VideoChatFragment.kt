/*
 * Shows a live chat room next to a video and drives it entirely through intents to ChatService,
 * which joins the room, pulls history pages, sends group messages and leaves the room, with
 * results coming back through the XmppReceiversManager callbacks. initView reads the room id and
 * purchase flag, builds a two-sided adapter over chatList and joins only when a login token
 * exists. A join result triggers a history pull; onPullMessageResult replaces the list for page 1
 * or prepends older pages, and onRefresh moves mPageNo forward. Sent messages are appended at once
 * with state 1 and set to 2 when a sendReply stanza carries their msgId, while incoming room
 * messages are appended on the left.
 */
package com.hx.hxcloud.activitys.video

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.quabevik.xml.XmlReader
import app.base2.BaseFragment
import app.lazy.Constants
import app.util.UserInfoStore
import com.hx.hxcloud.R
import com.hx.hxcloud.SampleApplicationLike
import com.hx.hxcloud.adapter.multitype.order.ChatItemTextLeftBinder
import com.hx.hxcloud.adapter.multitype.order.ChatItemTextRightBinder
import com.hx.hxcloud.bean.LoginResultInfo
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.smack.bean.Group
import com.hx.hxcloud.smack.bean.PullMessageInfo
import com.hx.hxcloud.smack.bean.PullMessageResult
import com.hx.hxcloud.smack.bean.UserInfo
import com.hx.hxcloud.smack.element.ChatHistoryElement
import com.hx.hxcloud.smack.service.ChatService
import com.hx.hxcloud.smack.utils.XmppReceiversManager
import com.hx.hxcloud.smack.utils.XmppUtil
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.utils.SPHelper
import com.hx.hxcloud.utils.ToastUtil
import com.hx.hxcloud.widget.WrapContentLinearLayoutManager
import com.hx.hxcloud.widget.floatingeditor.EditorCallback
import com.hx.hxcloud.xmpp.ChatInfo

import java.io.Serializable
import java.io.StringReader
import java.util.ArrayList
import java.util.UUID

import me.drakeet.multitype.ClassLinker
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

import org.dom4j.DocumentException
import org.dom4j.io.SAXReader
import org.xml.sax.InputSource

/**
 * Acts as the pull-to-refresh listener that loads older history, and as the XMPP callback target,
 * so the receivers manager hands stanzas straight to this fragment.
 */
class VideoChatFragment : BaseFragment(), OnRefreshListener, XmppReceiversManager.IXmppCallback {
    /**
     * Assigned in initView; joinChart, getChatInfo and myrealSendMsg read it, so none of them may
     * run before initView has set it.
     */
    private lateinit var roomId: String
    private var docInfo: docInfoBean? = null
    private var isBuy = false
    private var loginInfo: LoginResultInfo? = null
    private lateinit var mAdapter: MultiTypeAdapter
    private lateinit var handler: Handler
    /**
     * Total history count from the latest pull, compared against mPageSize * mPageNo in onRefresh
     * to decide whether another page exists.
     */
    private var totalResults = 0
    /**
     * One-based page number: page 1 replaces the list, and any higher page is prepended to it.
     */
    private var mPageNo = 1
    private val mPageSize = 20
    /**
     * Built with this fragment as its callback; it is registered in initView and unregistered in
     * onDestroy.
     */
    private val mXmppReceiveManager: XmppReceiversManager =
        XmppReceiversManager(this)

    /**
     * The same list object is handed to the adapter, so it is changed in place and then followed
     * by a notify call.
     */
    private var chatList: MutableList<ChatInfo> = ArrayList()
    /** The hosting detail screen (the base of the app's screens). */
    private val mActivity get() = getBaseActivity()


    /**
     * Lets the host change the purchase state after creation; it only toggles the input bar, and
     * needs the view to exist because initBottomView calls requireView.
     */
    fun RefreshData(isbuy: Boolean) {
        isBuy = isbuy
        initBottomView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_chat
    }

    companion object {
        /**
         * The argument keys "roomId" and "isbuy" must match the keys read in initView.
         */
        internal fun newInstance(roomid: String, isbuy: Boolean): VideoChatFragment {
            val fragment = VideoChatFragment()
            val args = Bundle()
            args.putString("roomId", roomid)
            args.putBoolean("isbuy", isbuy)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initView(view: View) {
        if (arguments != null) {
            // A missing key fails at the !! here; an empty id is caught below and stops setup
            // before the adapter and receivers are set up.
            roomId = arguments!!.getString("roomId")!!
            isBuy = arguments!!.getBoolean("isbuy")
            if (TextUtils.isEmpty(roomId)) {
                ToastUtil.showLongToast("未找到聊天室信息");
                return
            }
            initBottomView()
            // The box is cleared after every click, while SendMsg drops empty text, so an empty
            // click sends nothing.
            requireView().findViewById<TextView>(R.id.Send).setOnClickListener {
                SendMsg(
                    requireView().findViewById<EditText>(R.id.ChatEdit).text.toString()
                )
                requireView().findViewById<EditText>(R.id.ChatEdit).setText("")
            }
            // When docInfo has a user name it wins over loginInfo in the identity choice made by
            // joinChart, quitChart, getChatInfo and addItem.
            docInfo = SPHelper.getObj("HxDocInfo", docInfoBean::class.java)
            loginInfo = UserInfoStore.getLoginResult()
            requireView().findViewById<RecyclerView>(R.id.swipe_target).layoutManager =
                WrapContentLinearLayoutManager(mActivity)
            mAdapter = MultiTypeAdapter()
            // A single ChatInfo class is mapped to two binders; the linker picks one by direction,
            // and any other direction falls back to the left binder.
            mAdapter.register(ChatInfo::class.java)
                .to(ChatItemTextLeftBinder(), ChatItemTextRightBinder())
                .withClassLinker(object : ClassLinker<ChatInfo> {
                    override fun index(
                        position: Int,
                        model: ChatInfo
                    ): Class<out ItemViewBinder<ChatInfo, *>> {
                        when (model.direction) {
                            ChatInfo.Direction.Left -> {
                                return ChatItemTextLeftBinder::class.java
                            }
                            ChatInfo.Direction.Right -> {
                                return ChatItemTextRightBinder::class.java
                            }
                            else -> {}
                        }
                        return ChatItemTextLeftBinder::class.java
                    }
                })
            mAdapter.items = chatList
            requireView().findViewById<RecyclerView>(R.id.swipe_target).adapter = mAdapter
            // Main-looper handler used only for the delayed "no more data" reply in onRefresh.
            handler = Handler(Looper.getMainLooper());
            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                .setOnRefreshListener(this);
            // Only pull-down refresh is used, and here it means "load older history".
            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled = false
            // 注册广播
            mXmppReceiveManager.registReceivers(mActivity, true)
            // Without a token the empty view with its message is shown and the room is never
            // joined here; with a token the view is hidden and joining starts.
            if (TextUtils.isEmpty(CommonUtil.getToken())) {
                requireView().findViewById<RelativeLayout>(R.id.emptyView).visibility =
                    View.VISIBLE;
                requireView().findViewById<TextView>(R.id.emptyTv).setText("登录后才能加入互动");
            } else {
                requireView().findViewById<RelativeLayout>(R.id.emptyView).visibility = View.GONE;
                joinChart();
            }
        } else {
            ToastUtil.showLongToast("未找到聊天室信息");
        }

    }

    /**
     * INVISIBLE hides the input bar but keeps its layout space, unlike GONE.
     */
    private fun initBottomView() {
        if (isBuy) {
            requireView().findViewById<RelativeLayout>(R.id.VideoChatRel).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.VideoChatRel).visibility =
                View.INVISIBLE
        }
    }

    override fun onDestroy() {
        // 注销广播
        mXmppReceiveManager.unRegistReceivers(mActivity, true)
        super.onDestroy()
    }

    fun SendMsg(msg: String) {
        if (!TextUtils.isEmpty(msg)) {
            myrealSendMsg(msg, ChatInfo.ChatType.Message)
        }
    }


    /**
     * Uses the docInfo user name, else the login user name; it shows a toast and stops when both
     * are empty, or when the room id is empty or the literal "null". The join outcome arrives in
     * JoinChatResult.
     */
    private fun joinChart() {
        var username = ""
        if (docInfo != null && !TextUtils.isEmpty(docInfo!!.userName)) {
            username = docInfo!!.userName
        } else if (loginInfo != null && !TextUtils.isEmpty(loginInfo!!.username)) {
            username = loginInfo!!.username
        }
        if (TextUtils.isEmpty(username)) {
            ToastUtil.showShortToast("获取医生信息失败，请退出重试")
            return
        }
        if (TextUtils.isEmpty(roomId) || roomId.equals("null")) {
            ToastUtil.showShortToast("未获取房间id");
            return
        }
        val newIntent = Intent(mActivity, ChatService::class.java)
        newIntent.action = "com.xmpp.action_join_chat_room"
        newIntent.putExtra("roomId", roomId)
        newIntent.putExtra("userId", username)
        CommonUtil.GoogleStartService(mActivity, newIntent)
    }

    /**
     * Mirrors joinChart with the quit action, but returns silently when no user name can be found.
     */
    private fun quitChart() {
        var username = ""
        if (docInfo != null && !TextUtils.isEmpty(docInfo!!.userName)) {
            username = docInfo!!.userName
        } else if (loginInfo != null && !TextUtils.isEmpty(loginInfo!!.username)) {
            username = loginInfo!!.username
        }
        if (TextUtils.isEmpty(username)) {
            return
        }
        if (TextUtils.isEmpty(roomId) || roomId.equals("null")) {
            Log.d("chen", "3 username=$username , roomId=$roomId")
            ToastUtil.showShortToast("未获取房间id");
            return
        }
        val newIntent = Intent(mActivity, ChatService::class.java)
        newIntent.action = "com.xmpp.action_quit_chat_room"
        newIntent.putExtra("roomId", roomId)
        newIntent.putExtra("userId", username)
        CommonUtil.GoogleStartService(mActivity, newIntent)
    }

    /**
     * Requests one page of room history for the current mPageNo at 20 per page; for example,
     * mPageNo 3 asks for the third block of 20. The reply arrives in onPullMessageResult.
     */
    private fun getChatInfo() {
        var username = ""
        if (docInfo != null && !TextUtils.isEmpty(docInfo!!.userName)) {
            username = docInfo!!.userName
        } else if (loginInfo != null && !TextUtils.isEmpty(loginInfo!!.username)) {
            username = loginInfo!!.username
        }
        if (TextUtils.isEmpty(username)) {
            return
        }
        if (TextUtils.isEmpty(roomId) || roomId.equals("null")) {
            Log.d("chen", "4 username=$username , roomId=$roomId")
            ToastUtil.showShortToast("未获取房间id");
            return
        }
        val pull =
            PullMessageInfo(username, roomId, "2", mPageNo, mPageSize)

        val newIntent = Intent(mActivity, ChatService::class.java)
        newIntent.action = "com.xmpp.action_chat_info"
        newIntent.putExtra("login_username", username)
        newIntent.putExtra("login_password", "")
        newIntent.putExtra("pull_message", pull as Serializable)
        CommonUtil.GoogleStartService(mActivity, newIntent)
    }

    // 真正发送消息
    private fun myrealSendMsg(con: String, flag: ChatInfo.ChatType) {
        if (TextUtils.isEmpty(con)) {
            return
        }
        val username = loginInfo!!.username
        val msgId = UUID.randomUUID().toString()
        val newIntent = Intent(mActivity, ChatService::class.java)
        newIntent.action = "com.xmpp.action_group_chat"
        newIntent.putExtra("from", username)
        newIntent.putExtra("to", roomId)
        newIntent.putExtra("body", con)
        newIntent.putExtra("subject", "message")
        newIntent.putExtra(
            "user_info", UserInfo(
                loginInfo!!.photo,
                loginInfo!!.nickname,
                "2",
                null,
                loginInfo!!.userId
            ) as Serializable
        )
        newIntent.putExtra(Constants.EXTRA_MESSAGE_ID, msgId)
        // The bubble is added before the service starts, so it shows at once with pending state 1.
        addItem(con, flag, msgId)
        CommonUtil.GoogleStartService(mActivity, newIntent)
    }

    /**
     * Always builds a right-side bubble, using the doctor name and avatar when docInfo has a user
     * name, else the login nickname and photo.
     */
    private fun addItem(content: String, flag: ChatInfo.ChatType, msgId: String) {
        var photo = ""
        var chartname = ""
        if (docInfo != null && !TextUtils.isEmpty(docInfo!!.userName)) {
            photo = docInfo!!.avatarUrl ?: ""
            chartname = docInfo!!.doctorName
        } else if (loginInfo != null && !TextUtils.isEmpty(loginInfo!!.username)) {
            photo = loginInfo!!.photo ?: ""
            chartname = loginInfo!!.nickname
        }
        val info = ChatInfo()
        info.type = flag
        info.direction = ChatInfo.Direction.Right
        info.headIconUrl = photo
        info.messageInfo = content
        info.username = chartname
        info.msgState = 1
        info.msgId = msgId
        chatList.add(info)
        mAdapter.notifyDataSetChanged()
        // Jumps to the newest entry; with 5 items that is position 4.
        requireView().findViewById<RecyclerView>(R.id.swipe_target).scrollToPosition(chatList.size - 1)
    }

    override fun AuthenticatedSuc() {
        // Paging restarts at page 1 after every authentication, and the room is joined again (a
        // join asked for before the session was up is dropped); its join result pulls the history,
        // which then replaces the list.
        mPageNo = 1
        joinChart()
    }

    /**
     * The payload is ignored; a successful join just pulls history for the current mPageNo.
     */
    override fun JoinChatResult(element: String?, namespace: String?, root: XmlReader.Element?) {
        getChatInfo()
    }

    override fun QuitChatResult(element: String?, namespace: String?, root: XmlReader.Element?) {

    }

    /**
     * Parses the history stanza, then updates the list according to which page was asked for.
     */
    override fun onPullMessageResult(element: String?, namespace: String?, root: XmlReader.Element?) {
        Log.e("onPullMessageResult", "获取历史记录")
        val info = ChatHistoryElement()
        info.parse(root)
        // The spinner is stopped before the content check, so it also stops when the reply holds
        // no messages.
        val rootView = view ?: return
        rootView.findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshing = false
        if (TextUtils.isEmpty(info.messageJson)) {
            Log.e("onPullMessageResult", "未加入房间")
            return
        }
        val result = SampleApplicationLike.getInstance().gson
            .fromJson(info.messageJson, PullMessageResult::class.java)
        totalResults = result.totalResults
        var chats = XmppUtil.convertToChatInfosByUserName(
            loginInfo!!.username,
            result.datas
        )
        // The page is reversed before insertion; sent and live messages are appended at the end,
        // so the newest sit at the bottom.
        chats.reverse()
        // Page 1 replaces everything and scrolls to the end. Later pages are inserted at index 0,
        // and the scroll goes to chats.size - 1: 20 older messages lead to position 19, the last
        // of the inserted block.
        if (mPageNo == 1) {
            chatList.clear()
            chatList.addAll(chats)
            mAdapter.notifyDataSetChanged()
            smoothMoveToPosition(requireView().findViewById(R.id.swipe_target), chatList.size - 1)
        } else {
            chatList.addAll(0, chats)
            mAdapter.notifyDataSetChanged()
            smoothMoveToPosition(requireView().findViewById(R.id.swipe_target), chats.size - 1)
        }
    }

    override fun CloseWithError() {

    }

    /**
     * Handles two kinds of stanza: delivery receipts for our own messages, and room messages from
     * others.
     */
    override fun onReceiveMessage(xml: String?) {
        if (mActivity.isFinishing) {
            return
        }
        // In a sendReply stanza the body text is the msgId of a sent message; every item with that
        // id moves to state 2.
        if (xml!!.contains("<subject>msg:sendReply</subject>")) {
            try {
                val reader = SAXReader()
                // 不解析外部实体
                reader.setEntityResolver { _, _ -> InputSource(StringReader("")) }
                val document = reader.read(StringReader(xml))
                var name = ""
                val bodyElement = document.rootElement.element("body")
                name = bodyElement.textTrim
                var list = chatList
                for (item in list) {
                    if (name.equals(item.msgId)) {
                        item.msgState = 2
                    }
                }
                mAdapter.notifyDataSetChanged()
            } catch (e: DocumentException) {
                e.printStackTrace()
            }
        } else {
            var name = ""
            try {
                val reader = SAXReader()
                // 不解析外部实体
                reader.setEntityResolver { _, _ -> InputSource(StringReader("")) }
                val document = reader.read(StringReader(xml))
                // The part of the "from" attribute before '@' must equal roomId; for example,
                // "room1@host/nick" gives "room1". If parsing fails, the name stays empty and the
                // stanza is dropped.
                val userElement = document.rootElement.attribute("from")
                name = userElement.value
                var parts = name.split("@")
                var strArray = arrayOf<String>()
                strArray = parts.dropLastWhile { it.isEmpty() }.toTypedArray()
                name = strArray.get(0)
            } catch (e: DocumentException) {
                name = ""
                e.printStackTrace()
            }
            if (!TextUtils.equals(roomId, name)) {
                return
            }
            // A second parse builds the XmlReader tree that Group.parse reads.
            val xmlReader = XmlReader()
            val root = xmlReader.parse(xml)
            if (root.name.equals("message")) {
                val group = Group()
                group.parse(root)
                // Stanzas without a body add nothing.
                if (group.getmBody() != null) {
                    val info = ChatInfo()
                    info.type = ChatInfo.ChatType.from(1)
                    info.direction = ChatInfo.Direction.Left
                    // The avatar is set only when it is non-empty, so an empty value never
                    // overwrites the item's default.
                    if (group.getmAVATAR() != null && "" != group.getmAVATAR()) {
                        info.headIconUrl = group.getmAVATAR()
                    }
                    info.messageInfo = group.getmBody()
                    info.username = group.getmName()
                    info.userId = group.getmUserId()

                    info.userId = group.getmUserId()
                    chatList.add(info)
                    var end = chatList.size - 1
                    // Only the appended row is announced, and the list is not scrolled.
                    mAdapter.notifyItemRangeInserted(end, 1)
                }
            }
        }

    }

    /**
     * With 45 total results, a page size of 20 and page 2 loaded, 45 > 40, so page 3 is pulled.
     * With 40 total, the spinner stops after 200 ms with a toast. An empty list always restarts
     * from page 1.
     */
    override fun onRefresh() {
        if (mAdapter.itemCount > 0) {
            if (totalResults > mPageSize * mPageNo) {
                mPageNo = mPageNo + 1
                getChatInfo()
            } else {
                handler.postDelayed(Runnable {
                    requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshing = false
                    ToastUtil.showLongToast("没有更多数据了")
                }, 200)
            }
        } else {
            mPageNo = 1
            getChatInfo()
        }
    }

    /**
     * Leaves the room when the view goes away, before the base class tears it down.
     */
    override fun onDestroyView() {
        quitChart()
        super.onDestroyView()
    }

    /**
     * Callback for a floating text editor: a submit sends non-empty text, and back writes the
     * draft into ChatEdit.
     */
    val editorCallback: EditorCallback = object :
        EditorCallback {
        override fun onAttached(rootView: ViewGroup?) {}
        override fun onSubmit(content: String?) {
            if (!TextUtils.isEmpty(content)) {
                content?.let { SendMsg(it) };

            }
        }

        override fun onCancel() {}
        override fun onBack(content: String?) {
            requireView().findViewById<EditText>(R.id.ChatEdit).setText(content)
        }
    }

    /**
     * Scrolls according to where the target lies relative to the visible rows.
     */
    private fun smoothMoveToPosition(
        mRecyclerView: RecyclerView,
        position: Int
    ) {
        // 第一个可见位置
        val firstItem: Int = mRecyclerView.getChildLayoutPosition(
            mRecyclerView.getChildAt(0)
        )
        // 最后一个可见位置
        val lastItem: Int = mRecyclerView.getChildLayoutPosition(
            mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1)
        )
        // Before or after the visible range, smoothScrollToPosition brings the row into view.
        // Inside the range, the view scrolls by the child's top so the row reaches the top: with
        // first visible 10 and target 13, child index 3 is used.
        if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            mRecyclerView.smoothScrollToPosition(position)
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后
            val movePosition = position - firstItem
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                val top: Int = mRecyclerView.getChildAt(movePosition).getTop()
                mRecyclerView.smoothScrollBy(0, top)
            }
        } else {
            // 第三种可能:跳转位置在最后可见项之后
            mRecyclerView.smoothScrollToPosition(position)
        }
    }

}
