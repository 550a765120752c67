/*
 * Builder makes one full-width ImageView the content. When a bean is set, Glide loads its img into
 * the view, and a tap routes to the web page with the bean's url and title. Without a bean the
 * picture area is empty, and only a tap outside closes the dialog.
 */
package com.brilator.ft_common.ui.customize;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilator.ft_common.data.model.oss.version_control.HomeGuideBean;
import com.bumptech.glide.Glide;

/**
 * The launch advert of the remote config: its picture in a dialog; a tap on the picture opens its
 * page (when it has one) and closes the dialog, a tap outside only closes it.
 */
public class PopAdDialog extends Dialog {

    /**
     * Private, so dialogs come only from Builder.create.
     */
    private PopAdDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
    }

    public static class Builder {
        private final Context context;
        private HomeGuideBean adBean;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAdBean(HomeGuideBean bean) {
            this.adBean = bean;
            return this;
        }

        public PopAdDialog create() {
            final PopAdDialog dialog = new PopAdDialog(context);
            ImageView imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
            // A MATCH_PARENT width together with adjustViewBounds lets the height follow the
            // picture's aspect ratio.
            dialog.setContentView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (adBean != null) {
                Glide.with(context).load(adBean.img).into(imageView);
                // url and title are copied now, so a later setAdBean does not change a dialog that
                // was already created.
                final String url = adBean.url;
                final String title = adBean.title;
                imageView.setOnClickListener(v -> {
                    // A null or empty url skips navigation, and the tap then only closes the
                    // dialog.
                    if (!TextUtils.isEmpty(url)) {
                        // The builder's context is used to start the page.
                        ARouter.getInstance().build("/common/webPage")
                                .withString("url", url)
                                .withString("title", title)
                                .navigation(context);
                    }
                    dialog.dismiss();
                });
            }
            return dialog;
        }
    }
}
