/*
 * Response type that info requests name as their result; checkValidMtopDo accepts every payload.
 */
package quavovex;

import com.youku.multiscreen.CastData;
import com.yunos.tvhelper.support.api.MtopPublic;

public final class QuavoVexInfoResp implements MtopPublic.IMtopDo, CastData {
	@Override
	public boolean checkValidMtopDo() {
		return true;
	}
}
