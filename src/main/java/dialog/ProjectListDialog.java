/*
 * Shows a list of screen-projection devices to pick from, with a close button and an empty-state
 * layout. Views are bound in onCreate, so setDevices, setMessage and showWarning work only after
 * the dialog has been shown. Device taps and the close button are forwarded to the Listener, and a
 * tap on a device does not dismiss the dialog.
 */
package dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.player.aliplayerscreenprojection.bean.AliPlayerScreenProjectDev;
import com.hx.hxcloud.R;

import app.adapter.ScreenProjectDeviceAdapter;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ProjectListDialog extends AlertDialog {
    private TextView titleView;
    private TextView confirmButton;
    private RecyclerView recyclerView;
    private Listener listener;
    private ImageView iconView;
    private TextView messageView;
    private TextView warningView;
    private ConstraintLayout emptyLayout;
    private ScreenProjectDeviceAdapter adapter;
    List<AliPlayerScreenProjectDev> devices;

    public interface Listener {
        void onClose();
        void onDeviceSelected(AliPlayerScreenProjectDev dev);
    }

    public ProjectListDialog(@NonNull Context context) {
        super(context, 5);
    }

    private void initView() {
        Window window = getWindow();
        // The width is 90% of the value from AppUtils.getSmallerScreenDimension, for example 972
        // when that value is 1080; the height wraps content.
        window.setLayout((int) (AppUtils.getSmallerScreenDimension(getContext()) * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
        titleView = findViewById(R.id.listTitleView);
        confirmButton = findViewById(R.id.closeButton);
        recyclerView = findViewById(R.id.recyclerView);
        iconView = findViewById(R.id.rejectIcon);
        emptyLayout = findViewById(R.id.emptyLayout);
        messageView = findViewById(R.id.rejectMessage);
        warningView = findViewById(R.id.rejectWarning);
        Log.e("List1Dialog", "initView");
        confirmButton.setOnClickListener(this::onConfirmClick);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list starts empty, so the empty layout is shown until setDevices supplies devices.
        devices = new ArrayList<>();
        // Taps on list items reach onDeviceClick with the device and its position.
        adapter = new ScreenProjectDeviceAdapter(getContext(), devices, this::onDeviceClick);
        recyclerView.setAdapter(adapter);
        adapter.replaceItems(devices);
        if (devices == null || devices.isEmpty()) {
            Log.e("List1Dialog", "initView mList == null");
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            Log.e("List1Dialog", "initView mList != null");
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    private void onConfirmClick(View view) {
        // Dismisses first, then notifies; the listener must be set before the close button is
        // tapped.
        dismiss();
        listener.onClose();
    }

    private void onDeviceClick(AliPlayerScreenProjectDev dev, int pos) {
        // Only the device is passed on, and the position from the adapter is dropped.
        listener.onDeviceSelected(dev);
    }

    public void showWarning(String message) {
        warningView.setText(message);
        // Swaps the icon for the system warning drawable alongside the warning text.
        iconView.setImageResource(android.R.drawable.stat_sys_warning);
    }

    public void setDevices(List<AliPlayerScreenProjectDev> devices) {
        // Always switches to the list view, even for an empty list, and hands the list to the
        // adapter.
        this.devices = devices;
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        adapter.replaceItems(this.devices);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
    public void setListener(Listener listener) {
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taps outside and the back key both cancel the dialog; cancelling does not call onClose,
        // which only the close button triggers.
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        setContentView(R.layout.dialog_reject);
        Log.e("List1Dialog", "onCreate");
        initView();
    }
}
