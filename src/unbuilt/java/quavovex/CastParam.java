/*
 * Cast parameters that the manager parses from JSON and checks with isValid before polling starts;
 * toString renders them back as JSON for logging.
 */
package quavovex;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.youku.multiscreen.CastData;

import java.io.Serializable;

public final class CastParam implements Serializable, CastData {

	public boolean isValid() {
		return !TextUtils.isEmpty(null)
				&& !TextUtils.isEmpty(null)
				&& !TextUtils.isEmpty(null)
				&& !TextUtils.isEmpty(null)
				&& !TextUtils.isEmpty(null);
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
