/*
 * Requests Fresco images decoded at the view's own pixel size, not at the source image's full
 * size. The view keeps the uri and caller context, plus a width and height first read from the
 * layout attributes. It sends the request at once when both layout sizes are fixed and positive;
 * otherwise it waits for onSizeChanged or for window focus to give a real size. Each request
 * replaces the current controller, reusing the old one.
 */
package com.brilator.ft_common.ui.customize;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.brilator.ft_resources.R;

/**
 * 保存一个期望大小，用于自适应一些大图
 * 如果不设置的话，图片大小会自己计算
 * >=0; 等于0时，layout_width==0dp;
 * -1：match parent
 * -2：wrap content
 */
public class DesiredSimpleDraweeView extends SimpleDraweeView {
    /**
     * Start as the layout_width/height values in pixels, or -1 and -2 for match and wrap; after
     * layout they hold the measured size.
     */
    int mWidth, mHeight;
    Uri mUri;
    Object mCallerContext;

    public DesiredSimpleDraweeView(Context context) {
        this(context,null);
    }

    public DesiredSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // -1 is the fallback when an attribute is missing, so the view then waits for layout.
        mWidth = mHeight = -1;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DesiredSimpleDraweeView);
        mWidth = ta.getLayoutDimension(R.styleable.DesiredSimpleDraweeView_android_layout_width, mWidth);
        mHeight = ta.getLayoutDimension(R.styleable.DesiredSimpleDraweeView_android_layout_height, mHeight);
        // The TypedArray must be recycled once the values are read.
        ta.recycle();
    }

    /**
     * The uri is always stored. It is requested now only when both sizes are positive, as with
     * fixed dp sizes; otherwise the request waits for layout or window focus.
     */
    @Override
    public void setImageURI(Uri uri, Object callerContext){
        mUri = uri;
        mCallerContext = callerContext;
        if(mWidth>0&&mHeight>0){
            setImageURI(mWidth, mHeight);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the measured size for later requests, and requests the image when the size differs from the stored one.
        boolean changed = w!=mWidth||h!=mHeight;
        mWidth  = w;
        mHeight = h;
        // A zero or negative size skips the request.
        if(changed&&w>0&&h>0){
            setImageURI(w, h);
        }
    }

    private void setImageURI(int width,int height){
        // No uri yet means nothing to load; setImageURI(Uri, Object) sends the request once a uri
        // arrives.
        if(mUri==null)return;
        // The decoded bitmap is scaled toward width × height pixels.
        ResizeOptions resizeOptions = new ResizeOptions(width,height);
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(mUri)
                .setResizeOptions(resizeOptions)
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setCallerContext(mCallerContext)
                .setOldController(getController())
                .setImageRequest(request)
                .build();
        setController(controller);
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Window focus re-reads the current size and requests again, even when that size has not
        // changed.
        if(hasWindowFocus){
            mWidth = getWidth();
            mHeight = getHeight();
            if(getWidth()>0&&getHeight()>0){
                setImageURI(getWidth(),getHeight());
            }
        }
    }
}
