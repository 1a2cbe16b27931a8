// Stand-in for the live-stream statistics event of the SDK that app/lss was copied from, which is
// not served here. Its one caller (LssDataParser) reads each event as JSON, with a "baseInfo" object
// that holds the event's "vvid"; null when the event has nothing to send.
package app.model;

import org.json.JSONObject;

public interface LssEvent {
    JSONObject toJson();
}
