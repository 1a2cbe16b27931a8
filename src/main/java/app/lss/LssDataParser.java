/*
 * Groups events by the vvid inside each event's baseInfo, giving one JSON object per vvid. Each
 * object holds that group's baseInfo and an "events" array of the events with their baseInfo
 * removed. The input list is emptied as it is read.
 */
package app.lss;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.model.LssEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.lazy.Logger;
import app.logging.LoggerFactory;

import app.parser.DataParser;

import app.report.ErrorReporter;

public class LssDataParser implements DataParser {
    private static final Logger log = LoggerFactory.getLogger();
    @Override
    public JSONArray parseLssEvents(List<LssEvent> events) {
        JSONArray httpParam = new JSONArray();

        Map<String, JSONObject> baseInfoMap = new HashMap<>();
        Map<String, JSONArray> infoMap = new HashMap<>();
        try {
            Iterator<LssEvent> it = events.iterator();
            while (it.hasNext()) {
                LssEvent event = it.next();

                JSONObject eventJson = event.toJson();

                if (null != eventJson) {
                    // A missing baseInfo or vvid throws JSONException and ends the whole parse;
                    // events already read are gone from the list and the array is returned empty.
                    String vvid = eventJson.getJSONObject("baseInfo").getString("vvid");

                    // The first event of each vvid supplies the shared baseInfo; later ones only
                    // drop theirs, so events A and B with one vvid give one object with both.
                    if (baseInfoMap.containsKey(vvid)) {
                        JSONArray jsonArray = infoMap.get(vvid);
                        eventJson.remove("baseInfo");
                        jsonArray.put(eventJson);
                    } else {
                        Object baseInfo = eventJson.remove("baseInfo");
                        baseInfoMap.put(vvid, new JSONObject().put("baseInfo", baseInfo));
                        infoMap.put(vvid, new JSONArray().put(eventJson));
                    }
                }

                // Events whose toJson is null are still removed, so they are dropped without
                // output.
                it.remove();
            }
            // Groups come out in HashMap iteration order, not input order.
            for (Map.Entry<String, JSONObject> entry : baseInfoMap.entrySet()) {
                JSONObject baseInfo = entry.getValue();
                baseInfo.put("events", infoMap.get(entry.getKey()));
                httpParam.put(baseInfo);
            }
        } catch (JSONException e) {
            log.e("Caught error while LssDataParser parse: ", e);
            ErrorReporter.report(e);
        }

        return httpParam;
    }
}
