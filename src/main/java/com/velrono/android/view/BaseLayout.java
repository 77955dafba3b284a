/*
 * Builds a screen's view tree in code: a constructor inflates or takes the content view, and init
 * stacks the title bar, the content and, when asked, the side browser views as children of this
 * RelativeLayout. The setters then change only the text, images and visibility of views that init
 * looked up. Every title bar setter returns early when type 2 left those views null. The private
 * helpers tie each view's visibility to its content, so an empty string or a null drawable hides
 * the view rather than leaving an empty slot.
 */
package com.velrono.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.lib.R;

/**
 * The frame every BaseActivity screen sits in: a title bar (left/right buttons, title, close
 * text, bottom line) above the content. Title bar type 2 has no title bar; the content then
 * brings its own. With the side browser enabled it also holds the container (id 100) that the
 * side web page fragment is put into, a dimming background and the button that brings the page
 * back.
 */
public class BaseLayout extends RelativeLayout {

    /** Id of the container the side browser fragment is placed in. */
    public static final int ID_FRAGMENT_CONTAINER = 100;

    /**
     * Only this value leaves out the title bar; every other titlebarType inflates the same bar.
     */
    public static final int TITLEBAR_TYPE_NONE = 2;

    /**
     * These title bar views stay null when the layout is built with type 2, which is why the
     * setters check mTitlebar or the view itself first.
     */
    public View mTitlebar;
    public View mTitleBg;
    public ImageView mIvLeft;
    public TextView mTvLeft;
    public TextView mTvTitle;
    public TextView mTvRight;
    public ImageView mIvRight;
    public View mHomeSearchView;
    public TextView mTvClose;
    public View mLineBottom;

    /**
     * Created only when the side browser is enabled, otherwise null.
     */
    public FrameLayout mFragmentContainer;
    public View mFragmentBg;
    public ImageView mIvSideBrowser;

    /**
     * Frame for a custom title view; each title setter shows either it or mTvTitle and hides the
     * other.
     */
    private FrameLayout mTitleCustom;

    public BaseLayout(Context context, int layoutResID, int titlebarType) {
        this(context, layoutResID, titlebarType, false);
    }

    public BaseLayout(Context context, int layoutResID, int titlebarType, boolean enableSideBrowser) {
        super(context);
        // Inflating against this with attachToRoot false gives the content RelativeLayout params
        // read from its XML without adding it yet; init adds it after the title bar.
        View content = LayoutInflater.from(context).inflate(layoutResID, this, false);
        init(content, titlebarType, enableSideBrowser);
    }

    /**
     * The given view may carry params of any kind or none; init converts them.
     */
    public BaseLayout(Context context, View view, int titlebarType) {
        super(context);
        init(view, titlebarType, false);
    }

    /**
     * Children are added in drawing order (title bar, content, dimming background, fragment
     * container, side browser button), so the side page covers title bar and content and the
     * button stays above the page.
     */
    private void init(View content, int titlebarType, boolean enableSideBrowser) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (titlebarType != TITLEBAR_TYPE_NONE) {
            mTitlebar = inflater.inflate(R.layout.uia_base_titlebar, this, false);
            LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            titleParams.addRule(ALIGN_PARENT_TOP);
            addView(mTitlebar, titleParams);
            mTitleBg = mTitlebar.findViewById(R.id.uia_title_bg);
            mIvLeft = (ImageView) mTitlebar.findViewById(R.id.uia_title_iv_left);
            mTvLeft = (TextView) mTitlebar.findViewById(R.id.uia_title_tv_left);
            mTvTitle = (TextView) mTitlebar.findViewById(R.id.uia_title_tv_title);
            mTvRight = (TextView) mTitlebar.findViewById(R.id.uia_title_tv_right);
            mIvRight = (ImageView) mTitlebar.findViewById(R.id.uia_title_iv_right);
            mHomeSearchView = mTitlebar.findViewById(R.id.uia_title_home_search);
            mTvClose = (TextView) mTitlebar.findViewById(R.id.uia_title_tv_close);
            mLineBottom = mTitlebar.findViewById(R.id.uia_title_line_bottom);
            mTitleCustom = (FrameLayout) mTitlebar.findViewById(R.id.uia_title_custom);
        }

        if (content != null) {
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            LayoutParams params;
            // RelativeLayout params are reused as they are; any other kind is converted keeping
            // only its width and height, and missing params fill the whole layout.
            if (lp instanceof LayoutParams) {
                params = (LayoutParams) lp;
            } else if (lp != null) {
                params = new LayoutParams(lp);
            } else {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            if (mTitlebar != null) {
                // Places the content under the view with id uia_titlebar so it does not lie behind
                // the bar; without a bar the content starts at the top.
                params.addRule(BELOW, R.id.uia_titlebar);
            }
            addView(content, params);
        }

        if (enableSideBrowser) {
            mFragmentBg = new View(getContext());
            // Half-transparent black laid over the screen behind the side page.
            mFragmentBg.setBackgroundColor(0x80000000);
            mFragmentBg.setVisibility(View.GONE);
            addView(mFragmentBg, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));

            mFragmentContainer = new FrameLayout(getContext());
            mFragmentContainer.setId(ID_FRAGMENT_CONTAINER);
            mFragmentContainer.setVisibility(View.GONE);
            // Touches on the side page must not reach the screen below it.
            mFragmentContainer.setClickable(true);
            addView(mFragmentContainer, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));

            mIvSideBrowser = new ImageView(getContext());
            mIvSideBrowser.setImageResource(android.R.drawable.ic_media_rew);
            mIvSideBrowser.setBackgroundColor(0xB0000000);
            mIvSideBrowser.setScaleType(ImageView.ScaleType.CENTER);
            mIvSideBrowser.setVisibility(View.GONE);
            // The button is 40dp square, e.g. 120 by 120 pixels at density 3.0; the cast drops any
            // fraction.
            int size = (int) (40 * getResources().getDisplayMetrics().density);
            LayoutParams btnParams = new LayoutParams(size, size);
            btnParams.addRule(ALIGN_PARENT_RIGHT);
            btnParams.addRule(CENTER_VERTICAL);
            addView(mIvSideBrowser, btnParams);
        }
    }

    /**
     * Text buttons: both icons are hidden and each text button is shown only if its text is
     * non-empty.
     */
    public void setTitle(String title, String textButtonLeft, String textButtonRight) {
        if (mTitlebar == null) {
            return;
        }
        setTitleText(title);
        mIvLeft.setVisibility(View.GONE);
        mIvRight.setVisibility(View.GONE);
        setText(mTvLeft, textButtonLeft);
        setText(mTvRight, textButtonRight);
    }

    /**
     * Icon buttons: both text buttons are hidden and each icon is shown only if non-null; mTvClose
     * is left as an earlier call set it.
     */
    public void setTitle(String title, Drawable left, Drawable right) {
        if (mTitlebar == null) {
            return;
        }
        setTitleText(title);
        setButtons(left, right);
    }

    public void setTitle(String title, Drawable left, Drawable right, String closeStr) {
        if (mTitlebar == null) {
            return;
        }
        // Sets title and buttons through the three-argument overload, then the close text, which
        // an empty or null closeStr hides.
        setTitle(title, left, right);
        setText(mTvClose, closeStr);
    }

    public void setTitle(Drawable title, Drawable left, Drawable right) {
        if (mTitlebar == null) {
            return;
        }
        // setTitleText must run first because it clears the compound drawables; the title image is
        // then drawn left of an empty mTvTitle.
        setTitleText(null);
        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(title, null, null, null);
        setButtons(left, right);
    }

    /**
     * Like the text-button overload but with a view in place of the title text; a null view falls
     * back to an empty text title.
     */
    public void setTitle(View titleView, String textButtonLeft, String textButtonRight) {
        if (mTitlebar == null) {
            return;
        }
        setTitleView(titleView);
        mIvLeft.setVisibility(View.GONE);
        mIvRight.setVisibility(View.GONE);
        setText(mTvLeft, textButtonLeft);
        setText(mTvRight, textButtonRight);
    }

    public void setTitle(View titleView, Drawable left, Drawable right) {
        if (mTitlebar == null) {
            return;
        }
        setTitleView(titleView);
        setButtons(left, right);
    }

    public void setTitle(View titleView, Drawable left, Drawable right, String closeText) {
        if (mTitlebar == null) {
            return;
        }
        setTitle(titleView, left, right);
        setText(mTvClose, closeText);
    }

    /**
     * A null drawable hides the icon but leaves the text button as it was; a non-null one shows
     * the icon and hides the text button.
     */
    public void setLeftDrawable(Drawable drawable) {
        if (mTitlebar == null) {
            return;
        }
        setImage(mIvLeft, drawable);
        if (drawable != null) {
            mTvLeft.setVisibility(View.GONE);
        }
    }

    public void setRightDrawable(Drawable drawable) {
        if (mTitlebar == null) {
            return;
        }
        setImage(mIvRight, drawable);
        if (drawable != null) {
            mTvRight.setVisibility(View.GONE);
        }
    }

    public void setBottomLineVisible(boolean visible) {
        if (mLineBottom != null) {
            mLineBottom.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitleBarBackground(int color) {
        if (mTitleBg != null) {
            mTitleBg.setBackgroundColor(color);
        }
    }

    /**
     * Sets the background of the whole layout, behind both title bar and content.
     */
    @SuppressWarnings("deprecation")
    public void setGlobalBackground(Drawable drawable) {
        setBackgroundDrawable(drawable);
    }

    public void setTitlebarVisible(boolean visible) {
        if (mTitlebar != null) {
            mTitlebar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows or hides the side browser page together with its dimming background. */
    public void setFragmentContainerVisible(boolean visible) {
        // mFragmentBg is created together with the container, so one null check covers both.
        if (mFragmentContainer == null) {
            return;
        }
        int v = visible ? View.VISIBLE : View.GONE;
        mFragmentContainer.setVisibility(v);
        mFragmentBg.setVisibility(v);
    }

    /** The button that slides a hidden side browser page back in. */
    public void setSideBrowserBtnVisible(boolean visible) {
        if (mIvSideBrowser != null) {
            mIvSideBrowser.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Removes any custom title view and any title image, so nothing from an earlier title stays
     * beside the text; a null title shows empty text.
     */
    private void setTitleText(String title) {
        mTitleCustom.removeAllViews();
        mTitleCustom.setVisibility(View.GONE);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mTvTitle.setText(title);
    }

    private void setTitleView(View titleView) {
        mTitleCustom.removeAllViews();
        if (titleView != null) {
            // A view can have only one parent and addView throws if it already has one, so it is
            // detached first; this also lets a view be moved here from elsewhere.
            if (titleView.getParent() instanceof ViewGroup) {
                ((ViewGroup) titleView.getParent()).removeView(titleView);
            }
            mTitleCustom.addView(titleView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mTitleCustom.setVisibility(View.VISIBLE);
            mTvTitle.setVisibility(View.GONE);
        } else {
            setTitleText(null);
        }
    }

    private void setButtons(Drawable left, Drawable right) {
        mTvLeft.setVisibility(View.GONE);
        mTvRight.setVisibility(View.GONE);
        setImage(mIvLeft, left);
        setImage(mIvRight, right);
    }

    private static void setImage(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
        view.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both hide the view.
     */
    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
