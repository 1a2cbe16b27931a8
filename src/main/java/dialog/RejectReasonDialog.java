/*
 * Asks for a free-text reason, limits its length with LengthLimitWatcher and hands the non-empty
 * text to a Listener. The chained setters store the title, hint, button texts and limit; initView
 * applies them in onCreate, so they must be called before the dialog is first shown. The dialog
 * can switch to a single confirm button and to a single-line password-style field.
 */
package dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.hx.hxcloud.MyApplication;
import com.hx.hxcloud.R;

public class RejectReasonDialog extends AlertDialog implements View.OnClickListener {
    EditText reasonEdit;
    TextView cancelButton;
    TextView confirmButton;
    TextView titleView;
    TextView extraView;
    private Listener listener;
    private String title;
    private String cancelText;
    private String confirmText;
    /**
     * Passed to the watcher once, in initView. At the default of 0 every insertion is trimmed
     * away, so callers set a limit through setMaxLength.
     */
    private int reasonMaxLength = 0;
    private boolean singleButton = false;
    /**
     * Also serves as the toast shown when confirming an empty reason, and it decides the input
     * type in initView.
     */
    private String hint = "请填写拒绝理由";
    private boolean titleVisible = true;

    public interface Listener {
        void onCancel(AlertDialog dialog);

        void onConfirm(AlertDialog dialog, String word);
    }

    public RejectReasonDialog(Context context, int style) {
        super(context, style);
    }

    private void initView() {
        titleView = findViewById(R.id.titleView);
        reasonEdit = findViewById(R.id.reasonEdit);
        cancelButton = findViewById(R.id.cancelButton);
        confirmButton = findViewById(R.id.confirmButton);
        extraView = findViewById(R.id.extraView);
        titleView.setText(title);
        titleView.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
        reasonEdit.setHint(hint);
        cancelButton.setText(TextUtils.isEmpty(cancelText) ? "取消" : cancelText);
        confirmButton.setText(TextUtils.isEmpty(confirmText) ? "确认" : confirmText);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // logLength only writes the remaining count to the log.
        reasonEdit.addTextChangedListener(new LengthLimitWatcher(reasonEdit, reasonMaxLength, RejectReasonDialog::logLength));
        // A hint containing this text turns the field into a single-line visible-password input.
        if (hint.contains("密码")) {
            reasonEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            reasonEdit.setLines(1);
        }
        // The extra view is always hidden here.
        extraView.setVisibility(View.GONE);
        // With a single button, cancel is hidden and confirm takes the primary color as its
        // background.
        if (singleButton) {
            cancelButton.setVisibility(View.GONE);
            confirmButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primary));
        }
    }

    private static void logLength(int left) {
        Log.d("dialog", "callback: left=======" + left);
    }

    public RejectReasonDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    /**
     * Sets both the label and the single-button mode in one call.
     */
    public RejectReasonDialog setConfirmText(String confirmText, boolean singleButton) {
        this.confirmText = confirmText;
        this.singleButton = singleButton;
        return this;
    }

    public RejectReasonDialog setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public RejectReasonDialog setMaxLength(int maxLength) {
        this.reasonMaxLength = maxLength;
        return this;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public RejectReasonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public RejectReasonDialog setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
        return this;
    }

    @Override
    public void onClick(View view) {
        // Neither branch dismisses the dialog; the listener, which must be set before any click,
        // decides that.
        switch (view.getId()) {
            case R.id.cancelButton:
                listener.onCancel(this);
                break;
            case R.id.confirmButton:
                // Empty text is refused with the hint as the toast, or a fixed fallback when the
                // hint is empty. The reason is passed exactly as typed, without trimming spaces.
                if (TextUtils.isEmpty(reasonEdit.getText().toString())) {
                    Toast.makeText(MyApplication.getAppContext(), TextUtils.isEmpty(hint) ? "请填写理由" : hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                listener.onConfirm(this, reasonEdit.getText().toString());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes first, so that initView can find its views.
        setContentView(R.layout.dialog_reject_reason);
        initView();
    }
}
