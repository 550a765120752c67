/*
 * Shows a full-width modal dialog without animation that can play an animated image and has one
 * button that closes it. Both constructors load the same layout and turn off
 * cancel-on-outside-touch before initViews finds the views and sets the window size. The image is
 * loaded through Glide when the dialog is shown, and only if an image id was given.
 */
package com.brilator.ft_common.ui.customize;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brilator.ft_common.util.DensityUtil;
import com.brilator.ft_resources.R;

public class GifDialog extends Dialog{
    private ImageView gifView;
    private TextView  negativeBtn;
    /**
     * -1 means no image; the one-argument constructor keeps it, so nothing loads on show.
     */
    private int gifResourceId = -1;

    public GifDialog(Context context) {
        super(context, R.style.NoAnimDialog);
        setContentView(com.brilator.ft_common.R.layout.gif_dialog_layout);
        setCanceledOnTouchOutside(false);

        initViews();
    }

    public GifDialog(Context context, int gifResource) {
        super(context, R.style.NoAnimDialog);
        setContentView(com.brilator.ft_common.R.layout.gif_dialog_layout);
        setCanceledOnTouchOutside(false);

        this.gifResourceId = gifResource;
        initViews();
    }

    private void initViews(){
        gifView = findViewById(com.brilator.ft_common.R.id.gif_holder);
        negativeBtn = findViewById(com.brilator.ft_common.R.id.confirm_btn);
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GifDialog.this.dismiss();
            }
        });

        // The width is set to the screen width so the dialog spans the screen, and the height
        // wraps its content.
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = DensityUtil.getScreenWidth(getContext());
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(p);     //设置生效

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // This is checked each time the dialog is shown, so the image loads again on every
                // show.
                if(gifResourceId != -1){
                    Glide.with(GifDialog.this.getContext())
                            .load(gifResourceId)
                            .into(gifView);
                }
            }
        });
    }

    private void setButtonText(String negaticeStr){
        // Null or empty text leaves the layout's own button label unchanged.
        if(negaticeStr != null && negaticeStr.length() > 0){
            negativeBtn.setText(negaticeStr);
        }
    }
}
