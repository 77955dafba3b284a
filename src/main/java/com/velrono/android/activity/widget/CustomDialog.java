/*
 * Confirm dialog built in one pass by CustomDialog.Builder. The setters only store values. build()
 * inflates the layout, puts in the message text or the given view, and shows the close mark when a
 * cancel listener is set. It lays out one or two buttons from the non-empty texts, and every click
 * dismisses the dialog before calling the listener. The dialog's own window background is made
 * transparent, so only the inflated layout is seen.
 */
package com.velrono.android.activity.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.lib.R;

/**
 * The app's confirm dialog: a message (text or any view) above one or two buttons, built with
 * CustomDialog.Builder. Button 1 is the left button, button 2 the right one; a single button
 * fills the row and reports a middle click. With a cancel listener a close mark is shown in the
 * corner.
 */
public class CustomDialog extends Dialog {

    public interface OnDialogClickListener {
        /** Exactly one of the flags is true; the dialog is already dismissed. */
        public void onClick(boolean isLeftClick, boolean isMidClick, boolean isRightClick);
    }

    public interface OnDialogCancelListener {
        /** The close mark was tapped; the dialog is already dismissed. */
        public void onClick(View v);
    }

    private CustomDialog(Context context) {
        super(context);
        // A window feature must be requested before content is set, which build() does afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {

        private final Context mContext;
        private final OnDialogClickListener mClickListener;
        private OnDialogCancelListener mCancelListener;
        /**
         * Also governs touches outside the dialog, not only the back key.
         */
        private boolean mCancelable = true;
        private CharSequence mContentText;
        private View mContentView;
        private String mButton1Text;
        private String mButton2Text;

        /**
         * Private, so dialogs are made only through createDialog; the click listener is fixed
         * there and may be null.
         */
        private Builder(Context context, OnDialogClickListener listener) {
            mContext = context;
            mClickListener = listener;
        }

        public static Builder createDialog(Context context, OnDialogClickListener listener) {
            return new Builder(context, listener);
        }

        public Builder setDialogCancelListener(OnDialogCancelListener listener) {
            mCancelListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            mContentText = text;
            return this;
        }

        /** Replaces the message text; RelativeLayout.LayoutParams of the view are kept. */
        public Builder setContentView(View view) {
            mContentView = view;
            return this;
        }

        public Builder setButton1Text(String text) {
            mButton1Text = text;
            return this;
        }

        public Builder setButton2Text(String text) {
            mButton2Text = text;
            return this;
        }

        public CustomDialog build() {
            // A new dialog and view tree are made on each build(), so one Builder can build
            // several dialogs, but a custom view can sit in only one of them at a time.
            final CustomDialog dialog = new CustomDialog(mContext);
            View root = LayoutInflater.from(mContext).inflate(R.layout.uia_custom_dialog, null);

            RelativeLayout content = (RelativeLayout) root.findViewById(R.id.uia_dialog_content);
            TextView text = (TextView) root.findViewById(R.id.uia_dialog_text);
            if (mContentView != null) {
                // The custom view replaces everything in the content area, the default text
                // included, so mContentText is then ignored.
                content.removeAllViews();
                // A view can have only one parent, and addView throws if it already has one. So
                // the view is first taken out of any earlier parent, for example a dialog built
                // before.
                if (mContentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mContentView.getParent()).removeView(mContentView);
                }
                content.addView(mContentView);
            } else {
                text.setText(mContentText);
            }

            View close = root.findViewById(R.id.uia_dialog_close);
            // Without a cancel listener the close mark keeps its layout visibility and gets no
            // click handler.
            if (mCancelListener != null) {
                close.setVisibility(View.VISIBLE);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissed first, so the listener can show another dialog or finish the
                        // screen.
                        dialog.dismiss();
                        mCancelListener.onClick(v);
                    }
                });
            }

            TextView button1 = (TextView) root.findViewById(R.id.uia_dialog_button1);
            TextView button2 = (TextView) root.findViewById(R.id.uia_dialog_button2);
            View divider = root.findViewById(R.id.uia_dialog_button_divider);
            boolean has1 = !TextUtils.isEmpty(mButton1Text);
            boolean has2 = !TextUtils.isEmpty(mButton2Text);
            // True when exactly one button has text, false with both or neither. With neither,
            // both buttons and the divider are hidden, and the dialog closes only by back, an
            // outside touch or the close mark.
            final boolean single = has1 != has2;
            button1.setText(mButton1Text);
            button2.setText(mButton2Text);
            button1.setVisibility(has1 ? View.VISIBLE : View.GONE);
            button2.setVisibility(has2 ? View.VISIBLE : View.GONE);
            divider.setVisibility(has1 && has2 ? View.VISIBLE : View.GONE);
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (mClickListener != null) {
                        // With two buttons, button 1 reports left; when it is the only button it
                        // reports middle.
                        mClickListener.onClick(!single, single, false);
                    }
                }
            });
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (mClickListener != null) {
                        // With two buttons, button 2 reports right; when it is the only button it
                        // reports middle.
                        mClickListener.onClick(false, single, !single);
                    }
                }
            });

            dialog.setContentView(root);
            dialog.setCancelable(mCancelable);
            // Back-key and outside-touch cancelling are switched together by the single builder
            // flag.
            dialog.setCanceledOnTouchOutside(mCancelable);
            Window window = dialog.getWindow();
            if (window != null) {
                // A fully transparent colour replaces the default dialog frame, so the layout's
                // own background and corners show.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
            return dialog;
        }
    }
}
