/*
 * Callback for report requests sent by the manager: a success casts the payload to PushMsgResp and
 * logs it as JSON, and a failure logs the error. Both use the manager's log tag.
 */
package quavovex;

import com.alibaba.fastjson.JSON;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.yunos.tvhelper.support.api.MtopPublic;

public final class ReportListener implements MtopPublic.IMtopListener {
	public ReportListener() {
	}

	@Override
	public void onMtopSucc(MtopPublic.MtopBaseReq req, MtopPublic.IMtopDo mtopDo, MtopPublic.MtopDataSource src) {

		// The cast holds because report sends name PushMsgResp as the response class.
		PushMsgResp resp = (PushMsgResp) mtopDo;
		logPushMsg(resp);
	}

	@Override
	public void onMtopFailed(MtopPublic.MtopBaseReq req, MtopPublic.MtopErr mtopErr) {

		LogEx.d("QuavoVexMtopManager", "reportInfoMtopResp mtopErr:" + mtopErr.toString());
	}

	public static void logPushMsg(PushMsgResp procedState2) {
		LogEx.d("QuavoVexMtopManager", "pushMsgMtopResp:" + JSON.toJSONString(procedState2));
	}
}
