/*
 * Asks the user for one line of text, with a confirm button and an optional cancel button, and
 * reports the result through OnClickEditDialogListener. The chained setters only store values, and
 * initView copies them into the views once, in onCreate, so they must be called before the dialog
 * is first shown. Confirming with empty text shows a toast and stops. Otherwise the text goes to
 * the listener, which also decides whether to dismiss, because onClick never dismisses.
 */
package com.hx.hxcloud.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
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

import com.hx.hxcloud.R;
import com.hx.hxcloud.SampleApplicationLike;

import dialog.LengthLimitWatcher;

public class SimpleEdit1Dialog extends AlertDialog implements View.OnClickListener{
    private String title;
    private String hint="请填写拒绝理由";
    private String tips;
    private String cancle;
    private String comfirm;
    /**
     * Passed to LengthLimitWatcher, and stays 0 unless setLimiteLenth is called.
     */
    private int limiteLenth=0;
    /**
     * When true, the cancel button is hidden and confirm takes the single-button background.
     */
    private boolean isSingleBtn=false;
    private boolean isShowTitle=true;

    TextView dialogTitle;
    EditText tvDialogEdit3;
    TextView dialogCancle;
    TextView dialogEnter;
    TextView limiteTv;

    public SimpleEdit1Dialog(Context context) {
        super(context);
    }

    public SimpleEdit1Dialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public SimpleEdit1Dialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_edit1_dialog_layout);

        initView();
    }

    private void initView(){
        dialogTitle=findViewById(R.id.dialog_title);
        tvDialogEdit3 = findViewById(R.id.tv_dialog_edit_3);
        dialogCancle=findViewById(R.id.dialog_cancel);
        dialogEnter=findViewById(R.id.dialog_enter);
        limiteTv=findViewById(R.id.limitStr);

        dialogTitle.setText(title);
        dialogTitle.setVisibility(isShowTitle?View.VISIBLE:View.GONE);
        tvDialogEdit3.setHint(hint);
        // Empty or null labels fall back to the built-in texts.
        dialogCancle.setText(TextUtils.isEmpty(cancle)?"取消":cancle);
        dialogEnter.setText(TextUtils.isEmpty(comfirm)?"确认":comfirm);
        dialogCancle.setOnClickListener(this);
        dialogEnter.setOnClickListener(this);
        // The limit is handed to LengthLimitWatcher. The remaining-count callback only logs, and
        // limiteTv is hidden right after.
        tvDialogEdit3.addTextChangedListener(new LengthLimitWatcher(tvDialogEdit3, limiteLenth, left->{
            Log.d("dialog", "callback: left======="+left);
        }));
        // Plain text under the visible-password variation, so characters show as typed.
        tvDialogEdit3.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        limiteTv.setVisibility(View.GONE);

        if(isSingleBtn){
            dialogCancle.setVisibility(View.GONE);
            dialogEnter.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.custom_bg2));
        }
    }

    public SimpleEdit1Dialog setTitle(String title) {
        this.title = title;
        return this;
    }
    /**
     * This overload controls only whether the title view is visible; the text itself comes from
     * setTitle(String).
     */
    public SimpleEdit1Dialog setTitle(boolean showTitle) {
        isShowTitle = showTitle;
        return this;
    }

    public SimpleEdit1Dialog setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public SimpleEdit1Dialog setCancleMessage(String cancle) {
        this.cancle = cancle;
        return this;
    }

    /**
     * Sets the confirm label and the single-button mode together.
     */
    public SimpleEdit1Dialog setComfirmMessage(String comfirm,boolean singleBtn) {
        this.comfirm = comfirm;
        isSingleBtn=singleBtn;
        return this;
    }
    public SimpleEdit1Dialog setLimiteLenth(int limiteLenth) {
        this.limiteLenth = limiteLenth;
        return this;
    }

    public interface OnClickEditDialogListener{
        void cancle(AlertDialog dialog);
        void enter(AlertDialog dialog,String text);
    }

    private OnClickEditDialogListener listener;

    public void setOnClickAlertListener(OnClickEditDialogListener listener){
        this.listener=listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_cancel:
                // The cancel tap is forwarded as is; closing the dialog is left to the listener.
                listener.cancle(this);
                break;
            case R.id.dialog_enter:
                if(TextUtils.isEmpty(tvDialogEdit3.getText().toString())){
                    // The hint doubles as the warning, with a built-in fallback when it is empty,
                    // and the toast uses the application context.
                    Toast.makeText(SampleApplicationLike.getInstance().getApplication(), TextUtils.isEmpty(hint)?"请填写理由":hint,Toast.LENGTH_SHORT).show();
                    return;
                }
                // The text is passed exactly as entered, without trimming.
                listener.enter(this,tvDialogEdit3.getText().toString());
                break;
        }
    }
}
