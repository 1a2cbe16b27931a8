/*
 * Numbered cast message: each construction takes the next value of a shared static counter, so the
 * first one gets seq 1.
 */
package quavovex;

import com.alibaba.fastjson.JSON;
import com.youku.multiscreen.CastData;

import java.io.Serializable;

public final class SeqMessage implements Serializable, CastData {
	public static long counter = 0;

	public long seq = 0;

	public SeqMessage(SeqToken token) {
		this.seq = ++counter;
	}

	public static final class SeqToken {
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
