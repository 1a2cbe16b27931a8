// Stand-in for the parser interface of the SDK that app/lss was copied from, which is not served
// here: LssDataParser implements it, turning queued events into the JSON array that is uploaded.
package app.parser;

import java.util.List;

import org.json.JSONArray;

import app.model.LssEvent;

public interface DataParser {
    JSONArray parseLssEvents(List<LssEvent> events);
}
