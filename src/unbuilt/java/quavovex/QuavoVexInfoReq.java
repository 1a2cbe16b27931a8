/*
 * Info request whose bizParam carries the cast parameters as JSON; always valid.
 */
package quavovex;

import com.yunos.tvhelper.support.api.MtopPublic;

public final class QuavoVexInfoReq extends MtopPublic.MtopBaseReq {
	public String bizParam;

	@Override
	public boolean checkValidMtopDo() {
		return true;
	}
}
