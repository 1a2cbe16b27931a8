package popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A popup list of choices. A tap on one closes the popup and passes the choice's position to the
 * listener; a tap outside closes it with no choice.
 */
public class ChoicePopup {

    private final PopupWindow window;

    private ChoicePopup(Activity activity, String[] choices, AdapterView.OnItemClickListener listener) {
        ListView list = new ListView(activity);
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, choices));
        window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        list.setOnItemClickListener((parent, view, position, id) -> {
            window.dismiss();
            if (listener != null) {
                listener.onItemClick(parent, view, position, id);
            }
        });
    }

    public static ChoicePopup create(Activity activity, String[] choices, AdapterView.OnItemClickListener listener) {
        return new ChoicePopup(activity, choices, listener);
    }

    /** Shows the list in the middle of the window that holds the anchor. */
    public void showAt(View anchor) {
        window.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
