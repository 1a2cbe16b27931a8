/*
 * Playback snapshot holding state, URI, duration and position, with JSON output for logging.
 */
package quavovex;

import com.alibaba.fastjson.JSON;
import com.youku.multiscreen.CastData;

public final class PlaybackStatus implements CastData {
	public String playState;

	public String uri;

	public long duration;

	public long position;

	public boolean isIdle() {
		// The comparison ignores case, so a null state or any state other than playing, paused or
		// transitioning counts as idle.
		return (this.playState == null) || ((!"PLAYING".equalsIgnoreCase(this.playState))
				&& (!"PAUSED_PLAYBACK".equalsIgnoreCase(this.playState))
				&& (!"TRANSITIONING".equalsIgnoreCase(this.playState)));
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
