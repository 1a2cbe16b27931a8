/*
 * Response type for report requests; it accepts every payload as valid.
 */
package quavovex;

import com.yunos.tvhelper.support.api.MtopPublic;

public final class PushMsgResp implements MtopPublic.IMtopDo {
	@Override
	public boolean checkValidMtopDo() {
		return true;
	}
}
