/*
 * Shows one chat room and lets the user send text to it, using ChatService for all network work
 * through intents. The room id and title come from the launching intent, and the stored doctor and
 * login profiles decide who is sending. Replies come back through XmppReceiversManager callbacks:
 * history pages arrive in onPullMessageResult, and live stanzas arrive in onReceiveMessage. Every
 * path updates one shared list, chatInfos, which the adapter displays, with the oldest message at
 * the top. initData must run before initRecycler, because initRecycler starts the first history
 * pull and that pull reads the loaded profiles.
 */
package com.hx.hxcloud.activitys.lists

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseActivity
import app.lazy.Constants
import app.adapter2.ChatInfoAdapter
import app.adapter2.MaskedChatInfoAdapter
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.LoginResultInfo
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.smack.app.XmppKey
import com.hx.hxcloud.smack.bean.Group
import com.hx.hxcloud.smack.bean.PullMessageInfo
import com.hx.hxcloud.smack.bean.PullMessageResult
import com.hx.hxcloud.smack.bean.UserInfo
import com.hx.hxcloud.smack.element.ChatHistoryElement
import com.hx.hxcloud.smack.element.MessageEle
import com.hx.hxcloud.smack.service.ChatService
import com.hx.hxcloud.smack.utils.XmppReceiversManager
import com.hx.hxcloud.smack.utils.XmppUtil
import com.hx.hxcloud.widget.WrapContentLinearLayoutManager
import com.hx.hxcloud.xmpp.ChatInfo
import java.io.StringReader
import java.util.UUID
import org.dom4j.Document
import org.dom4j.DocumentException
import org.dom4j.io.SAXReader
import org.xml.sax.InputSource
import me.drakeet.multitype.MultiTypeAdapter
import com.aspsine.swipetoloadlayout.OnRefreshListener
import app.util.AppUtils
import app.util.HxPrefs
import app.util.NavigationBarFitter
import app.util.StatusBarUtils
import app.util.ToastUtils
import app.util.UserInfoStore
import com.quabevik.xml.XmlReader

/**
 * Acts as the XMPP callback for room events and as the pull-down listener that loads older history
 * pages.
 */
class SingleChatActivity :
    BaseActivity(),
    XmppReceiversManager.IXmppCallback,
    OnRefreshListener {

    private var title = ""
    /**
     * Filled from the "targetId" extra; it addresses sends and history pulls, and it filters
     * incoming stanzas.
     */
    private var roomId = ""
    /**
     * The history page number, starting at 1; page 1 replaces the list, and any later page is put
     * in front of it.
     */
    private var pageNo = 1
    private val pageSize = 20
    /**
     * Holds the total taken from the last history result. With 45 messages and pageNo 2, 45 > 40,
     * so page 3 is requested; at page 3, 45 > 60 is false, so there are no more pages.
     */
    private var totalCount = 0
    private var docInfo: docInfoBean? = null
    private var loginInfo: LoginResultInfo? = null
    /**
     * Registered in initRecycler and unregistered in onDestroy.
     */
    private val receiversManager = XmppReceiversManager(this)
    private lateinit var adapter: MultiTypeAdapter
    private lateinit var handler: Handler
    /**
     * The same list instance is handed to the adapter, so any change here followed by
     * notifyDataSetChanged updates the screen.
     */
    private val chatInfos: MutableList<ChatInfo> = ArrayList()

    override fun getLayoutId(): Int = R.layout.activity_single_chat
    /**
     * Sizes the status bar spacer to the real status bar height. If the intent has no room id, it
     * finishes early and skips the data, title bar and list setup.
     */
    override fun initViews() {
        if (NavigationBarFitter.hasNavigationBar(this)) {
            NavigationBarFitter.attach(findViewById(android.R.id.content))
        }
        val lp = findViewById<View>(R.id.v_statusbar).layoutParams
        lp.height = StatusBarUtils.getStatusBarHeight(this)
        findViewById<View>(R.id.v_statusbar).layoutParams = lp
        applyStatusBar(false, false)
        title = intent.getStringExtra("title") ?: ""
        roomId = intent.getStringExtra("targetId") ?: ""
        if (TextUtils.isEmpty(roomId)) {
            ToastUtils.show(this, "获取会话信息失败")
            finish()
            return
        }
        // Profiles load first, because initRecycler ends by pulling history, which needs a user
        // name.
        initData()
        initTitleBar()
        initRecycler()
    }

    fun initRecycler() {
        findViewById<RecyclerView>(R.id.swipe_target)?.layoutManager =
            WrapContentLinearLayoutManager(this)

        // One model class is bound to two binders, and the linker picks a binder for each item.
        adapter = MultiTypeAdapter().apply {
            register(ChatInfo::class.java)
                .to(ChatInfoAdapter(), MaskedChatInfoAdapter()) // Maps each chat model to its respective view/binder
                .withClassLinker { _, chatInfo -> // Linker decides which binder to be used for given data bean
                    when (chatInfo.direction) { // Sent or received?
                        ChatInfo.Direction.Right -> MaskedChatInfoAdapter::class.java // If sent, right bubble
                        else -> ChatInfoAdapter::class.java // If received, left bubble
                    }
                }
            setItems(chatInfos)
        }
        findViewById<RecyclerView>(R.id.swipe_target)?.adapter = adapter

        // A main-thread handler, used by onRefresh to stop the spinner after a delay.
        handler = Handler(Looper.getMainLooper())

        findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.setOnRefreshListener(this)
        // Only pull-down (older history) is used; load-more at the bottom is turned off.
        findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.isLoadMoreEnabled = false
        // Receivers are registered before the first pull so its result callback is not missed.
        receiversManager.registReceivers(this, false)
        pullHistory()
    }

    /**
     * If the target is above the first visible child, or below the last one, it uses
     * smoothScrollToPosition. If the target is on screen, it scrolls by that child's top offset.
     * For example, with first visible 10 and target 12, child index 2's top is scrolled to the top
     * edge.
     */
    private fun scrollToPositionSmooth(recyclerView: RecyclerView, position: Int) {
        val firstVisibleItemPosition =
            recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0))
        val lastVisibleItemPosition =
            recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.childCount - 1))

        if (position < firstVisibleItemPosition) {
            recyclerView.smoothScrollToPosition(position)
        } else if (position <= lastVisibleItemPosition) {
            val movePosition = position - firstVisibleItemPosition
            if (movePosition >= 0 && movePosition < recyclerView.childCount) {
                val top = recyclerView.getChildAt(movePosition).top
                recyclerView.smoothScrollBy(0, top)
            }
        } else {
            recyclerView.smoothScrollToPosition(position)
        }
    }

    /**
     * After the connection authenticates again, history reloads from page 1, which replaces the
     * list.
     */
    override fun AuthenticatedSuc() {
        pageNo = 1
        pullHistory()
    }

    /**
     * Empty text is ignored; the input field is cleared only after a message is sent.
     */
    fun sendText(msg: String) {
        if (!TextUtils.isEmpty(msg)) {
            sendMessage(msg, ChatInfo.ChatType.Message)
            findViewById<EditText>(R.id.ChatEdit)?.setText("")
        }
    }

    /**
     * The bubble is added locally before the service starts, so it shows at once with pending
     * state 1. The intent carries the sender, the room, the body, the message id and the sender's
     * profile from the login result.
     */
    private fun sendMessage(msg: String, type: ChatInfo.ChatType) {
        if (TextUtils.isEmpty(msg)) return
        val from = loginInfo!!.username
        val to = roomId
        // This random id links the local bubble to the later "msg:sendReply" stanza that confirms
        // it.
        val msgId = UUID.randomUUID().toString()
        val intent = Intent(this, ChatService::class.java).apply {
            action = "com.xmpp.action_chat"
            putExtra("from", from)
            putExtra("to", to)
            putExtra("body", msg)
            putExtra("subject", "message")
            val avatar = loginInfo!!.photo
            val nickNmae = loginInfo!!.nickname
            val userId = loginInfo!!.userId
            val userInfo = UserInfo(avatar, nickNmae, "2", null, userId)
            putExtra("user_info", userInfo)
            putExtra(Constants.EXTRA_MESSAGE_ID, msgId)
        }
        appendLocalMessage(msg, type, msgId)
        AppUtils.startServiceCompat(this, intent)
    }

    /**
     * Picks the header from the doctor profile if its userName is set, then from the login
     * profile, and otherwise uses empty strings.
     */
    private fun appendLocalMessage(msg: String, type: ChatInfo.ChatType, msgId: String) {
        val headUrl: String?
        val nickName: String?
        if (docInfo != null && !TextUtils.isEmpty(docInfo?.userName)) {
            headUrl = docInfo!!.avatarUrl
            nickName = docInfo!!.doctorName
        } else if (loginInfo != null && !TextUtils.isEmpty(loginInfo?.username)) {
            headUrl = loginInfo!!.photo
            nickName = loginInfo!!.nickname
        } else {
            headUrl = ""
            nickName = ""
        }

        val chat = ChatInfo()
        chat.type = type
        chat.direction = ChatInfo.Direction.Right
        chat.headIconUrl = headUrl
        chat.messageInfo = msg
        chat.username = nickName
        // State 1 stays until onReceiveMessage sees a reply whose body equals msgId, which sets it
        // to 2.
        chat.msgState = 1
        chat.msgId = msgId

        chatInfos.add(chat)
        adapter.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.swipe_target).scrollToPosition(chatInfos.size - 1)
    }

    /**
     * Uses the same identity priority as appendLocalMessage. It needs a non-empty user name and a
     * room id that is neither empty nor the text "null". The page result comes back through
     * onPullMessageResult.
     */
    private fun pullHistory() {
        val uname: String = if (docInfo != null && !TextUtils.isEmpty(docInfo?.userName)) {
            docInfo!!.userName
        } else if (loginInfo != null && !TextUtils.isEmpty(loginInfo?.username)) {
            loginInfo!!.username
        } else {
            ""
        }
        if (!TextUtils.isEmpty(uname) && !TextUtils.isEmpty(roomId) && roomId != "null") {
            val pullMessageInfo = PullMessageInfo(uname, roomId, "1", pageNo, pageSize)
            val intent = Intent(this@SingleChatActivity, ChatService::class.java).apply {
                action = "com.xmpp.action_chat_info"
                putExtra("login_username", uname)
                putExtra("login_password", "")
                putExtra("pull_message", pullMessageInfo)
            }
            AppUtils.startServiceCompat(this@SingleChatActivity, intent)
        } else {
            Log.d("robin", "1 username=" + uname + " , roomId=" + roomId)
            ToastUtils.showToast("未获取房间id")
        }
    }

    /**
     * Either value may come back null; the callers check before using them.
     */
    fun initData() {
        docInfo = HxPrefs.getObject("HxDocInfo", docInfoBean::class.java)
        loginInfo = UserInfoStore.getLoginResult()
    }

    private fun initTitleBar() {
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<ImageView>(R.id.back_img).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.back_img).setOnClickListener(View.OnClickListener { finish() })
        // Sends the field's current text; sendText ignores it if it is empty.
        findViewById<TextView>(R.id.Send).setOnClickListener { sendText(findViewById<EditText>(R.id.ChatEdit).text.toString()) }
    }

    // External entities resolve to empty input so incoming stanzas cannot pull in outside content
    private fun parseXml(text: String): Document {
        val reader = SAXReader()
        reader.setEntityResolver { _, _ -> InputSource(StringReader("")) }
        return reader.read(StringReader(text))
    }

    /**
     * Handles two kinds of stanza. A stanza containing the sendReply subject carries a message id
     * in its body and marks matching bubbles as delivered. Any other stanza is treated as a room
     * message and is shown only if its sender room matches roomId.
     */
    override fun onReceiveMessage(data: String?) {
        // Callbacks that arrive while the screen is closing are dropped.
        if (isFinishing) return
        Log.e("onReceiveMessage", "获取历史记录 mPageNo= " + pageNo)
        if (data!!.contains("<subject>msg:sendReply</subject>")) {
            try {
                val document = parseXml(data)
                val body = document.rootElement.element("body").textTrim
                // Every entry with a matching id is updated, so duplicate ids are all marked.
                for (info in chatInfos) {
                    if (body == info.msgId) {
                        info.msgState = 2
                    }
                }
                adapter.notifyDataSetChanged()
            } catch (e: DocumentException) {
                e.printStackTrace()
            }
        } else { //群聊消息
            var from = ""
            try {
                val document = parseXml(data)
                from = document.rootElement.attribute("from").value
                from = from.split("@".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            } catch (e: DocumentException) {
                e.printStackTrace()
            }
            // If parsing failed, from stays empty, and because initViews rejects an empty roomId,
            // the stanza is dropped.
            if (!TextUtils.equals(roomId, from)) { //不是当前群
                return
            }
            // The data is parsed again with XmlReader, because Group parses from that element
            // type.
            val xml = XmlReader().parse(data)
            val ele: MessageEle?
            when (xml.name) {
                "message" -> {
                    ele = Group()
                    ele.parse(xml)
                    // Stanzas without a body add nothing. Received messages go on the left, and
                    // the avatar is set only when it is non-empty.
                    if (ele.getmBody() != null) {
                        val info = ChatInfo()
                        info.type = ChatInfo.ChatType.from(1)
                        info.direction = ChatInfo.Direction.Left
                        if (ele.getmAVATAR() != null && "" != ele.getmAVATAR()) {
                            info.headIconUrl = ele.getmAVATAR()
                        }
                        info.messageInfo = ele.getmBody()
                        info.username = ele.getmName()
                        info.userId = ele.getmUserId()
                        info.userId = ele.getmUserId()
                        info.sender = from
                        chatInfos.add(info)
                        adapter.notifyDataSetChanged()
                        findViewById<RecyclerView>(R.id.swipe_target).scrollToPosition(chatInfos.size - 1)
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Connection errors are not handled on this screen.
     */
    override fun CloseWithError() {}

    /**
     * Unregisters the receivers, then asks ChatService to close before the activity is torn down.
     */
    override fun onDestroy() {
        receiversManager.unRegistReceivers(this, false)
        val intent = Intent(this@SingleChatActivity, ChatService::class.java).apply {
            action = XmppKey.ACTION_CLOSE_SERVICE
        }
        AppUtils.startServiceCompat(this, intent)
        super.onDestroy()
    }

    /**
     * An empty list restarts from page 1. Otherwise the next page is pulled only while totalCount
     * exceeds the rows already requested, pageSize times pageNo.
     */
    override fun onRefresh() {
        if (adapter.itemCount > 0) {
            if (totalCount > pageSize * pageNo) {
                pageNo++
                pullHistory()
            } else {
                // When there are no more pages, the spinner stops after 200 ms and a notice is
                // shown.
                handler.postDelayed({
                    findViewById<SwipeToLoadLayout>(R.id.mRefresh).setRefreshing(false)
                    ToastUtils.showInfo("没有更多数据了")
                }, 200)
            }
        } else {
            pageNo = 1
            pullHistory()
        }
    }

    /**
     * Turns the returned XML into JSON history, updates totalCount and converts the rows relative
     * to the logged-in user name.
     */
    override fun onPullMessageResult(roomId: String?, userName: String?, xml: XmlReader.Element?) {
        Log.e("onPullMessageResult", "获取历史记录 mPageNo= " + pageNo)
        val result = ChatHistoryElement()
        result.parse(xml)
        // The spinner stops before the empty check, so it also stops when the payload has no JSON.
        findViewById<SwipeToLoadLayout>(R.id.mRefresh).setRefreshing(false)
        if (TextUtils.isEmpty(result.getMessageJson())) {
            return
        }
        val pull = MyApplication.getInstance().getJsonConverter()
            .fromJson(result.getMessageJson(), PullMessageResult::class.java)

        totalCount = pull.totalResults
        val list =
            XmppUtil.convertToChatInfosByUserName(loginInfo!!.username, pull.datas)
        // The page is reversed before it is placed in the list.
        list.reverse()
        if (pageNo == 1) {
            Log.e("onPullMessageResult1", "mPageNo= " + pageNo)
            chatInfos.clear()
            chatInfos.addAll(list)
            // Page 1 replaces the contents, then scrolls to the newest message at the bottom.
            adapter.setItems(chatInfos)
            adapter.notifyDataSetChanged()
            val recyclerView: RecyclerView =
                findViewById<RecyclerView>(R.id.swipe_target)
            scrollToPositionSmooth(recyclerView, chatInfos.size - 1)
        } else {
            Log.e("onPullMessageResult2", "mPageNo= " + pageNo)
            // Older pages go in at index 0. Scrolling to list.size - 1 (19 for a page of 20) shows
            // the last inserted row, just above the earlier top message.
            chatInfos.addAll(0, list)
            adapter.notifyDataSetChanged()
            val recyclerView: RecyclerView =
                findViewById<RecyclerView>(R.id.swipe_target)
            scrollToPositionSmooth(recyclerView, list.size - 1)
        }
    }

    /**
     * Join and quit results are ignored on this screen.
     */
    override fun JoinChatResult(
        roomId: String?,
        userName: String?,
        xml: XmlReader.Element?
    ) {
    }

    override fun QuitChatResult(
        roomId: String?,
        userName: String?,
        xml: XmlReader.Element?
    ) {
    }
}
