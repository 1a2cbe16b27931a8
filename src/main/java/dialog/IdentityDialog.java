/*
 * Shows a dialog that asks for a name and an ID number and hands both to a Listener. The chained
 * setters only store texts and flags; initView copies them into the views during onCreate, so they
 * must be called before the dialog is first shown. Confirm is refused with a toast while either
 * field is empty, and the ID is upper-cased before it reaches onConfirm.
 */
package dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.hx.hxcloud.MyApplication;
import com.hx.hxcloud.R;

import widget.BaseInputFilter;

public class IdentityDialog extends AlertDialog implements View.OnClickListener {
    private EditText nameEdit;
    private EditText idEdit;
    private TextView confirmButton;
    private TextView titleView;
    private Listener listener;
    private String title;
    private String confirmText;
    private String nameHint = "请输入您的姓名";
    private String idHint = "请输入您的身份证号";
    private String nameValue = "";
    private String idValue = "";
    private boolean titleVisible = true;

    public interface Listener {
        void onCancel(AlertDialog dialog);

        void onConfirm(AlertDialog dialog, String name, String id);
    }

    public IdentityDialog(Context context, int style) {
        super(context, style);
    }

    private void initView() {
        titleView = findViewById(R.id.titleView);
        nameEdit = findViewById(R.id.nameEdit);
        idEdit = findViewById(R.id.idEdit);
        confirmButton = findViewById(R.id.confirmButton);
        titleView.setText(title);
        titleView.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
        nameEdit.setHint(nameHint);
        idEdit.setHint(idHint);
        nameEdit.setText(nameValue);
        // setText is skipped for an empty ID value, so the field keeps its hint.
        if (!TextUtils.isEmpty(idValue)) {
            idEdit.setText(idValue);
        }
        // setFilters replaces the field's filter array, so this filter is the only one on the ID
        // field.
        idEdit.setFilters(new InputFilter[]{new BaseInputFilter()});
        // Falls back to the default label when no confirm text was set or it is empty.
        confirmButton.setText(TextUtils.isEmpty(confirmText) ? "确认" : confirmText);
        confirmButton.setOnClickListener(this);
        findViewById(R.id.cancelButton).setOnClickListener(this);
        confirmButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.login_selector));
    }

    public IdentityDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public IdentityDialog setNameHint(String hint) {
        this.nameHint = hint;
        return this;
    }

    public IdentityDialog setIdHint(String hint) {
        this.idHint = hint;
        return this;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public IdentityDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public IdentityDialog setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
        return this;
    }

    public IdentityDialog setNameText(String nameValue) {
        this.nameValue = nameValue;
        return this;
    }

    public IdentityDialog setIdText(String IDValue) {
        this.idValue = IDValue;
        return this;
    }


    @Override
    public void onClick(View view) {
        // Both buttons share this handler and are told apart by view id. The listener must be set
        // before either is clicked, and neither branch dismisses the dialog itself.
        switch (view.getId()) {
            case R.id.cancelButton:
                listener.onCancel(this);
                break;
            case R.id.confirmButton:
                if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                    // The name hint doubles as the toast message, with a fixed fallback when the
                    // hint is empty.
                    Toast.makeText(MyApplication.getAppContext(), TextUtils.isEmpty(nameHint) ? "请填您的姓名" : nameHint, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(idEdit.getText().toString())) {
                    Toast.makeText(MyApplication.getAppContext(), TextUtils.isEmpty(idHint) ? "请填您的身份证号" : idHint, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Upper-casing normalizes a letter in the ID, so a typed x becomes X; the name is
                // passed unchanged.
                listener.onConfirm(this, nameEdit.getText().toString(), idEdit.getText().toString().toUpperCase());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because its findViewById calls depend on it.
        setContentView(R.layout.dialog_identity);
        initView();
    }
}
