package quavovex;

import com.yunos.tvhelper.support.api.MtopPublic;

/**
 * Report request carrying castInfo as JSON and always passing validation.
 */
public final class ReportReq extends MtopPublic.MtopBaseReq {
	public String bizParam;

	@Override
	public boolean checkValidMtopDo() {
		return true;
	}
}
