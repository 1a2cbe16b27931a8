/*
 * Collects a name and an ID number in two fields behind one confirm button and hands both to
 * OnClickEditDialogListener. The setters store hints, prefilled texts, the title and the confirm
 * label, and initView applies them once during onCreate, so they take effect only when set before
 * the first show. Confirm checks the name first, then the ID, and shows a toast for the first
 * empty field. Only when both are filled does the listener get the name and the upper-cased ID.
 */
package com.hx.hxcloud.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.hx.hxcloud.R;
import com.hx.hxcloud.SampleApplicationLike;

public class SimpleEdit2Dialog extends AlertDialog implements View.OnClickListener{
    private String title;
    private String hint1="请输入您的姓名";
    private String hint2="请输入您的身份证号";
    /**
     * The prefill texts default to empty strings, so the fields start blank unless setTv1 or
     * setTv2 is called.
     */
    private String nameText="";
    private String idNumberText="";
    private String comfirm;
    private boolean isShowTitle=true;

    TextView dialogTitle;
    EditText tvDialogEdit1;
    EditText tvDialogEdit2;
    TextView dialogEnter;

    public SimpleEdit2Dialog(Context context) {
        super(context);
    }

    public SimpleEdit2Dialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public SimpleEdit2Dialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_edit2_dialog_layout);
        initView();
    }

    private void initView(){
        dialogTitle=findViewById(R.id.dialog_title);
        tvDialogEdit1 = findViewById(R.id.tv_dialog_edit_1);
        tvDialogEdit2 = findViewById(R.id.tv_dialog_edit_2);
        dialogEnter=findViewById(R.id.dialog_enter);

        dialogTitle.setText(title);
        dialogTitle.setVisibility(isShowTitle?View.VISIBLE:View.GONE);
        tvDialogEdit1.setHint(hint1);
        tvDialogEdit2.setHint(hint2);
        // Prefilled values go into the fields after the hints, so the hint shows only while a
        // field is empty.
        tvDialogEdit1.setText(nameText);
        tvDialogEdit2.setText(idNumberText);
        dialogEnter.setText(TextUtils.isEmpty(comfirm)?"确认":comfirm);
        dialogEnter.setOnClickListener(this);
        // The confirm button always gets the single-button background.
        dialogEnter.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.custom_bg2));
    }

    public SimpleEdit2Dialog setTitle(String title) {
        this.title = title;
        return this;
    }
    /**
     * Controls only the title's visibility; the text comes from setTitle(String).
     */
    public SimpleEdit2Dialog setTitle(boolean showTitle) {
        isShowTitle = showTitle;
        return this;
    }

    public SimpleEdit2Dialog setHint1(String hint1) {
        this.hint1 = hint1;
        return this;
    }

    public SimpleEdit2Dialog setHint2(String hint2) {
        this.hint2 = hint2;
        return this;
    }

    /**
     * Prefills the name field; setTv2 does the same for the ID field.
     */
    public SimpleEdit2Dialog setTv1(String nameText) {
        this.nameText = nameText;
        return this;
    }

    public SimpleEdit2Dialog setTv2(String idNumberText) {
        this.idNumberText = idNumberText;
        return this;
    }

    public SimpleEdit2Dialog setComfirmMessage(String comfirm) {
        this.comfirm = comfirm;
        return this;
    }

    public interface OnClickEditDialogListener{
        void cancle(AlertDialog dialog);
        void enter(AlertDialog dialog,String name,String idNumber);
    }

    private OnClickEditDialogListener listener;

    public void setOnClickAlertListener(OnClickEditDialogListener listener){
        this.listener=listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_cancel:
                listener.cancle(this);
                break;
            case R.id.dialog_enter:
                if(TextUtils.isEmpty(tvDialogEdit1.getText().toString())){
                    // Each field's hint is reused as its warning, with a built-in fallback when
                    // the hint is empty.
                    Toast.makeText(SampleApplicationLike.getInstance().getApplication(), TextUtils.isEmpty(hint1)?"请填您的姓名":hint1,Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(tvDialogEdit2.getText().toString())){
                    Toast.makeText(SampleApplicationLike.getInstance().getApplication(), TextUtils.isEmpty(hint2)?"请填您的身份证号":hint2,Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the ID is upper-cased, so "abc12x" arrives as "ABC12X", and the name is
                // passed as typed. The dialog stays open, and the listener decides what happens
                // next.
                listener.enter(this,tvDialogEdit1.getText().toString(), tvDialogEdit2.getText().toString().toUpperCase());
                break;
        }
    }
}
