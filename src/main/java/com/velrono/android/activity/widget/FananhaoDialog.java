/*
 * Builds a dialog from a SuperfanActionBean with a title, an optional image, body text and two
 * buttons. All sizes are scaled from fixed design units to the screen width. Builder holds the
 * activity, the bean and an optional listener. build attaches itself to a dialog styled with
 * CustomDialogTheme, and onCreate reads that builder, so dialogs must come from Builder.build with
 * a bean set. A clipboard_display event is logged each time the view is built, and a clipboard_btn
 * event is logged on either button press.
 */
package com.velrono.android.activity.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanChoice;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.view.SuperfanBaseView;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 对话框
 */
public class FananhaoDialog extends Dialog {
    /**
     * Assigned only in Builder.build; onCreate and initView read the context, bean and listener
     * from it.
     */
    private Builder builder;

    /**
     * Design-unit sizes; each one is multiplied by screenWidth and divided by width_window +
     * margin_left + margin_right, which is 1080.
     */
    private int width_window = 1008;
    private int margin_left = 36;
    private int margin_right = 36;
    private int height_title = 116;
    private int margin_pic_top = 104;
    private int margin_pic_bottom = 102;
    private int margin_pic_left = 52;
    private int margin_content_top = 120;
    private int margin_content_left = 28;
    private int margin_content_right = 52;
    private int height_button = 152;

    private int textSize_title = 60;
    private int textSize_content = 52;
    private int textSize_cancel = 52;
    private int textSize_go = 52;

    public FananhaoDialog(Context context) {
        super(context);
    }

    public FananhaoDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView(builder.context));
    }

    @SuppressLint("InflateParams")
    private View initView(final BaseSherlockActivity context) {
        // Example: on a 720 px screen the window gets 1008*720/1080 = 672 px and the title
        // 116*720/1080 = 77 px, because integer division truncates 77.33. Multiplying before
        // dividing keeps that precision.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int width = width_window + margin_left + margin_right;
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_fananhao, null);

        View window = v.findViewById(R.id.fah_window);
        // 1008 of the 1080 design units leaves a 36-unit scaled gap on each side.
        LinearLayout.LayoutParams windowLP = new LinearLayout.LayoutParams(width_window * screenWidth / width, LayoutParams.WRAP_CONTENT);
        window.setLayoutParams(windowLP);

        TextView titleView = (TextView) v.findViewById(R.id.fah_title);
        LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height_title * screenWidth / width);
        titleView.setLayoutParams(titleLP);
        String titleText = null;
        // The first title entry of type 0 is used; if there is none, the layout's own title text
        // stays.
        for (SuperfanActionBean.Content titleContent : builder.bean.getTitles()) {
            if (titleContent.type == 0) {
                titleText = titleContent.content;
                break;
            }
        }
        if (titleText != null)
            titleView.setText(titleText);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_title * screenWidth / width);


        ImageView pic = (ImageView) v.findViewById(R.id.fah_pic);
        LinearLayout.LayoutParams picLP = null;
        String picUrl = null;
        // The first type-1 content supplies the image URL, and its width and height are used as
        // raw pixels without scaling; only the margins are scaled. With no such entry the image
        // keeps its XML layout and nothing is loaded.
        for (SuperfanActionBean.Content imageContent : builder.bean.getContents()) {
            if (imageContent.type == 1) {
                picUrl = imageContent.image.getUrl();
                picLP = new LinearLayout.LayoutParams(imageContent.image.getW(), imageContent.image.getH());
                break;
            }
        }
        if (picLP != null) {
            picLP.topMargin = margin_pic_top * screenWidth / width;
            picLP.leftMargin = margin_pic_left * screenWidth / width;
            picLP.bottomMargin = margin_pic_bottom * screenWidth / width;
            pic.setLayoutParams(picLP);
        }
        VelronoBitmapHandler handler = new VelronoBitmapHandler(context);
        if (picUrl != null)
            handler.displayImage(pic, picUrl, 0, 3, 1);


        TextView contentView = (TextView) v.findViewById(R.id.fah_content);
        LinearLayout.LayoutParams contentLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentLP.topMargin = margin_content_top * screenWidth / width;
        contentLP.leftMargin = margin_content_left * screenWidth / width;
        contentLP.rightMargin = margin_content_right * screenWidth / width;
        contentView.setLayoutParams(contentLP);
        String contentText = null;
        // The first type-0 content becomes the body text; without one the layout's text stays.
        for (SuperfanActionBean.Content content : builder.bean.getContents()) {
            if (content.type == 0) {
                contentText = content.content;
                break;
            }
        }
        if (contentText != null)
            contentView.setText(contentText);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_content * screenWidth / width);

        TextView cancel = (TextView) v.findViewById(R.id.fah_cancel);
        // Width 0 with weight 1 makes the two buttons split the row equally.
        LinearLayout.LayoutParams cancelLP = new LinearLayout.LayoutParams(0, height_button * screenWidth / width);
        cancelLP.weight = 1;
        cancel.setLayoutParams(cancelLP);
        // The choice list must have at least two entries, cancel at index 0 and go at index 1, or
        // get throws IndexOutOfBoundsException.
        SuperfanChoice cancelChoice = builder.bean.getChoiceList().get(0);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> eventData = new HashMap<String, String>();
                eventData.put("pty", "cancel");
                UserActLogCenter.onEvent(getContext(), "clipboard_btn", eventData);
                dismiss();
            }
        });
        cancel.setText(cancelChoice.getName());
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_cancel * screenWidth / width);

        TextView go = (TextView) v.findViewById(R.id.fah_go);
        // Reuses the cancel button's LayoutParams, so both buttons share the same height and
        // weight.
        go.setLayoutParams(cancelLP);
        final SuperfanChoice goChoice = builder.bean.getChoiceList().get(1);
        // Logged while building the view, which happens in each onCreate and not on a button
        // press.
        Map<String, String> eventData = new HashMap<String, String>();
        eventData.put("url", goChoice != null ? goChoice.getLink() : null);
        UserActLogCenter.onEvent(getContext(), "clipboard_display", eventData);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> eventData = new HashMap<String, String>();
                eventData.put("pty", "confirm");
                UserActLogCenter.onEvent(getContext(), "clipboard_btn", eventData);
                // Confirm opens the link through the activity, then notifies the optional
                // listener, then dismisses.
                SuperfanBaseView.onViewClicked(goChoice.getLink(), context);
                if (builder.listener != null)
                    builder.listener.onPositiveClicked(v);
                dismiss();
            }
        });
        // A null choice name is shown as an empty label.
        go.setText(goChoice.getName() == null ? "" : goChoice.getName());
        go.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_go * screenWidth / width);

        return v;
    }


    /**
     * @Description: 建造者,用于创建对话框
     */
    public static class Builder {
        /**
         * Kept as a BaseSherlockActivity because initView passes it to
         * SuperfanBaseView.onViewClicked and uses it to load the image.
         */
        private BaseSherlockActivity context;
        private SuperfanActionBean bean;
        private OnPositiveClickedListener listener;

        public Builder(BaseSherlockActivity context) {
            this.context = context;
        }

        public Builder setBean(SuperfanActionBean bean) {
            this.bean = bean;
            return this;
        }

        public Builder setOnPositiveClickedListener(OnPositiveClickedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 创建对话框
         */
        public FananhaoDialog build() {
            // setBean must have been called before the dialog is shown; the listener may stay
            // null.
            FananhaoDialog dialog = new FananhaoDialog(context, R.style.CustomDialogTheme);
            dialog.builder = this;
            return dialog;
        }
    }

    /**
     * Called from the confirm button after the link has been opened and before the dialog is
     * dismissed.
     */
    public interface OnPositiveClickedListener {
        public void onPositiveClicked(View view);
    }

}
