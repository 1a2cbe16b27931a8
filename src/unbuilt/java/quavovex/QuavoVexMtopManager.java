/*
 * Polls a cloud info service with the current cast parameters and sends reports, driving both
 * through a Handler. setCastParam parses the parameters, sends a first info request and queues two
 * handler messages. From then on, the handler re-polls at a configured interval until the poll
 * budget runs out, and separately counts retries down before firing the device-update callback.
 * report sends the parameters again whenever a SeqMessage arrives. start, stop and closeObj reset
 * or clear the queued messages, and all state lives in this object, which the nested handler
 * reads.
 */
package quavovex;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.JsonUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogExDef;
import com.youku.multiscreen.CastData;
import com.youku.multiscreen.CastDevSource;
import com.youku.multiscreen.CastHub;
import com.youku.multiscreen.Client;
import com.youku.multiscreen.callback.CloudCastDevUpdateCallback;
import com.yunos.tvhelper.support.api.MtopPublic;
import com.yunos.tvhelper.support.api.SupportApiBu;

import msg.MsgTypes;

public final class QuavoVexMtopManager implements CastDevSource {
	/**
	 * Shared instance slot; volatile so a write is seen by other threads.
	 */
	public static volatile QuavoVexMtopManager instance;

	public CastDevSource.DevUpdateListener listener = null;

	/**
	 * Retry budget for the handler's countdown branch; setCastParam raises it to 10, and pollInfo
	 * cancels an earlier info request only when it is zero or less.
	 */
	public int retryCount = 5;
	public boolean pending = false;

	public CastParam castInfo = null;

	/**
	 * Poll budget: pollInfo decrements it and reports whether any remain, so 10 allows ten polls
	 * before rescheduling stops.
	 */
	public int remainingPolls = 10;

	/**
	 * The no-argument Handler constructor binds to the constructing thread's Looper, so the
	 * manager must be built on a thread that has one.
	 */
	public final MessageHandler handler = new MessageHandler(this);

	public final ReportListener reportListener = new ReportListener();

	public final MtopPublic.IMtopListener infoListener = new MtopPublic.IMtopListener() {
		@Override
		public void onMtopSucc(MtopPublic.MtopBaseReq req, MtopPublic.IMtopDo mtopDo,
				MtopPublic.MtopDataSource src) {

			((QuavoVexInfoResp) mtopDo).getClass();
		}

		@Override
		public void onMtopFailed(MtopPublic.MtopBaseReq req, MtopPublic.MtopErr mtopErr) {
			if (LogEx.need(LogExDef.LogLvl.DEBUG)) {
				LogEx.d("QuavoVexMtopManager", "getInfoMtopResp mtopErr:" + mtopErr.toString());
			}
		}
	};

	@Override
	public void search() {
	}

	@Override
	public void start() {
		this.remainingPolls = 10;
		// Removing first leaves a single queued message 0.
		this.handler.removeMessages(0);
		this.handler.sendMessageDelayed(this.handler.obtainMessage(0, new Object[0]), 0);

		LogEx.d("QuavoVexMtopManager", "start.");
	}

	@Override
	public void stop() {
		// drop every pending message type
		for (int type : MsgTypes.values(2)) {
			this.handler.removeMessages(MsgTypes.what(type));
		}

		LogEx.d("QuavoVexMtopManager", "stop.");
	}

	@Override
	public void setDevUpdateListener(CastHub.DevUpdateHandler listener) {
		this.listener = listener;
	}

	@Override
	public boolean setCastParam(String castInfo2) {
		// The check below turns a null parse result into a false return.
		this.castInfo = JsonUtil.safeParseObject(castInfo2, CastParam.class);
		if ((this.castInfo != null) && (this.castInfo.isValid())) {
			this.castInfo = this.castInfo;
			this.remainingPolls = 10;
			// Polls once immediately, spending one of the ten polls; message 1 follows after one
			// second and message 0 at once.
			this.pollInfo();
			this.retryCount = 10;
			this.handler.removeMessages(1);
			this.handler.sendMessageDelayed(this.handler.obtainMessage(1, new Object[0]), 1000);
			this.handler.removeMessages(0);
			this.handler.sendMessageDelayed(this.handler.obtainMessage(0, new Object[0]), 0);

			return true;
		}

		return false;
	}

	@Override
	public void setSpecCheckListener(CastHub.SpecCheckListener specCheckListener) {
	}

	@Override
	public void report(Client client, CastData info) {
		// Without cast parameters there is nothing to send, so reports are dropped.
		if (this.castInfo == null) {
			return;
		}

		// Only SeqMessage data triggers a report; other CastData is ignored.
		if (info instanceof SeqMessage) {
			info.toString();

			System.currentTimeMillis();

			final ReportReq req = new ReportReq();
			req.bizParam = JSON.toJSONString(this.castInfo);
			LogEx.d("QuavoVexMtopManager", "req.bizParam :" + req.bizParam);
			// cancelReqIf is called with reportListener before the send, so an earlier request for
			// that listener is cleared first.
			SupportApiBu.api().mtop().cancelReqIf(this.reportListener);
			SupportApiBu.api().mtop().sendReq(req, PushMsgResp.class, this.reportListener);
		}
	}

	@Override
	public void setDevSearchListener(CastHub.DevSearchListener listener) {
	}

	@Override
	public void setDevStateListener(CastHub.DevStateListener listener) {
	}

	@Override
	public void closeObj() {
		// Clears every message kind in the table, as stop does, without resetting either budget.
		for (int type : MsgTypes.values(2)) {
			this.handler.removeMessages(MsgTypes.what(type));
		}

		LogEx.i("QuavoVexMtopManager", "hit");
	}

	public static final class MessageHandler extends Handler {
		public final QuavoVexMtopManager manager;

		public MessageHandler(QuavoVexMtopManager manager) {
			// Fails the logic assertion when no manager is given.
			AssertEx.logic(manager != null);
			this.manager = manager;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// type 1 polls the cast info, type 2 counts down before notifying a device update
			int type = MsgTypes.values(2)[msg.what];
			if (type == 1) {

				boolean nextFlag = this.manager.pollInfo();

				// Clears any queued message 0 and, while polls remain, queues the next one after
				// the configured interval in seconds, with a floor of one second: an interval of 0
				// gives 1000 ms, 5 gives 5000 ms.
				removeMessages(0);
				if (nextFlag) {
					int delay = SupportApiBu.api().orange().multiscreen().quavovex_get_info_interval * 1000;
					delay = delay < 1000 ? 1000 : delay;
					sendMessageDelayed(obtainMessage(0, new Object[0]), delay);
				}
			} else if (type == 2) {
				QuavoVexMtopManager manager = this.manager;
				// Each pass spends one retry and, unless pending is set, requeues message 1 one
				// second later; from 10 that gives ten requeues before the callback runs.
				if (manager.retryCount > 0) {
					manager.retryCount -= 1;
					if (!manager.pending) {
						manager.handler.removeMessages(1);
						manager.handler.sendMessageDelayed(
								manager.handler.obtainMessage(1, new Object[0]), 1000);
						return;
					}
				}
				if (manager.listener != null) {
					// The listener field is only set from setDevUpdateListener with a
					// DevUpdateHandler, so this cast reaches its outer hub's callback.
					CloudCastDevUpdateCallback callback =
							((CastHub.DevUpdateHandler) manager.listener).outer.devUpdateCallback;
					if (callback != null) {
						callback.onUpdateQuavoVexDev();
					}
				}
			}
		}
	}

	/**
	 * Sends one info request with the cast parameters as JSON, then spends a poll, and the
	 * decrement happens even without parameters. Starting from 10, calls one to nine return true
	 * and the tenth returns false.
	 */
	public boolean pollInfo() {
		if (this.castInfo != null) {

			System.currentTimeMillis();

			final QuavoVexInfoReq req = new QuavoVexInfoReq();
			req.bizParam = JSON.toJSONString(this.castInfo);
			LogEx.d("QuavoVexMtopManager", "req.bizParam :" + req.bizParam);
			// An earlier info request is cancelled only once the retry budget is spent.
			if (this.retryCount <= 0) {
				SupportApiBu.api().mtop().cancelReqIf(this.infoListener);
			}
			SupportApiBu.api().mtop().sendReq(req, QuavoVexInfoResp.class, this.infoListener);
		}

		return (--this.remainingPolls > 0);
	}
}
