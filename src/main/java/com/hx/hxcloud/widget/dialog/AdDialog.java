/*
 * Shows an advertisement picture in a centered, cancelable dialog that is sized to fit the screen.
 * onCreate binds the views, starts the Glide load through calculateHeightAndWidth, and then
 * centers the window. When the picture arrives, the request listener resizes the ImageView from
 * the picture's intrinsic size and the screen size. Tapping the picture passes the ad's link to
 * CommonTool and closes the dialog, while tapping the close icon only closes it.
 */
package com.hx.hxcloud.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hx.hxcloud.GlideApp;
import com.hx.hxcloud.R;
import com.hx.hxcloud.bean.ADbean;
import com.hx.hxcloud.http.HttpManager;
import com.hx.hxcloud.utils.CommonTool;

public class AdDialog extends Dialog implements View.OnClickListener{

    /**
     * Target size of the picture in pixels, written only inside the Glide listener once the
     * picture has loaded.
     */
    private float finalHeight;
    private float finalWidth;
    private Activity context;
    private ConstraintLayout clAd;
    private ImageView ivAd;
    private ImageView ivCancel;
    private ADbean mADbean;
    /**
     * Pixel gap kept on each side of the picture, so the fitting code subtracts it twice from the
     * screen width or height.
     */
    private int padding=50;

    /**
     * Intrinsic size of the loaded drawable, the input to the fitting arithmetic below.
     */
    private int picWidth,picHeight;

    public AdDialog(Activity activity, ADbean adBean) {
        super(activity, R.style.LocationDialogStyle);
        this.context=activity;
        this.mADbean=adBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ad);
        this.clAd=findViewById(R.id.cl_ad);
        this.ivAd=findViewById(R.id.ad_img);
        this.ivCancel=findViewById(R.id.cancle_img);
        // Must run after ivAd is bound, because the Glide request targets it and the listener
        // resizes it.
        calculateHeightAndWidth();
        ivAd.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
        initLayoutParams();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void calculateHeightAndWidth() {
        //图片最大宽高值
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        final int widthMax = metric.widthPixels;
        final int heightMax = metric.heightPixels;

        // Relative photo paths get HttpManager.FILE_HOST in front, and any path containing "http"
        // is used as given.
        GlideApp.with(context)
                .asDrawable()
                .load(mADbean.photo.contains("http")?mADbean.photo:HttpManager.FILE_HOST+mADbean.photo)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves Glide to show the error drawable set below.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (ivAd == null) {
                            return false;
                        }

                        if (ivAd.getScaleType() != ImageView.ScaleType.FIT_XY) {
                            // FIT_XY stretches the drawable to the box computed below, so the
                            // box's proportions decide how the picture looks.
                            ivAd.setScaleType(ImageView.ScaleType.FIT_XY);
                        }

                        //获得图片的宽高
                        picWidth = resource.getIntrinsicWidth();
                        picHeight = resource.getIntrinsicHeight();

                        //图片的宽高比计算结果获得合适的宽高
                        if(picHeight>picWidth){  //竖向型
                            // Pictures taller than they are wide take the full height less padding
                            // and derive the width, while square and wide pictures take the width
                            // branch. The ratio is an int in whole percent: on a 1080x1920 screen
                            // a 600x900 picture gives 60000/900 = 66, so the height is 1820 and
                            // the width is 66*1820/100 = 1201.2.
                            finalHeight=heightMax-padding*2;
                            finalWidth=picWidth*100/picHeight*finalHeight/100;
                        }else{ //横向型
                            finalWidth=widthMax-padding*2;
                            finalHeight=picHeight * 100 / picWidth * finalWidth / 100;
                        }

                        // If the fitted box would still overflow the screen, scale the picture
                        // so that both sides fit inside the screen minus padding.
                        if ((int) (finalWidth) > widthMax || (int) (finalHeight) > heightMax) { //图片大于屏幕
                            // Continuing that example, 1201 exceeds 1080, so scale = min(980/600,
                            // 1820/900) ≈ 1.633, which gives a 980 x 1470 box that fits both
                            // sides.
                            float scale = Math.min((widthMax - padding * 2f) / picWidth, (heightMax - padding * 2f) / picHeight);
                            finalWidth=picWidth*scale;
                            finalHeight=picHeight*scale;
                        }
                        ConstraintLayout.LayoutParams llp = new ConstraintLayout.LayoutParams((int) (finalWidth), (int) (finalHeight));
                        // Top margin of 50 dp, converted to pixels for the current density.
                        llp.setMargins(0,dp2Px(50),0,0);
                        ivAd.setLayoutParams(llp);

                        // Returning false lets Glide still put the drawable into ivAd, so the
                        // listener only adjusts the layout.
                        return false;
                    }
                })
                .placeholder(R.mipmap.placeholder)
                .error(R.mipmap.icon_load_failed)
                .into(ivAd);

    }

    private void initLayoutParams() {
        // The gravity change takes effect only once the modified attributes are written back with
        // setAttributes.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle_img:
                dismiss();
                break;
            case R.id.ad_img:
                // The ad's link is handed to CommonTool before the dialog closes.
                CommonTool.getInstance().marqueeListClickCallback(context,mADbean.link);
                dismiss();
                break;
            default:
                break;
        }
    }


    public int dp2Px(int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 50 dp at density 2.75 gives
        // 137.5 + 0.5 = 138.
        return (int) (dp * scale + 0.5f);
    }

}
