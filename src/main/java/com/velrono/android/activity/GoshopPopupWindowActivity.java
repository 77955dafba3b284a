/*
 * Shows a popup activity that explains shopping and rebate rules for one product, shop or mall,
 * built from a GoshopInfoBean passed in the launching Intent. onCreate maps the bean's goShopType
 * and superProductStatus to a display type. initView then fills three stacked GoshopCardItemView
 * cards from one of two rule lists, and initTitleView inflates the header variant for that type.
 * After layout, onResume positions the cards, and taps routed through cardListener or onClick call
 * the select methods, which animate the cards between a title layout and one expanded card while
 * each card's isDoingAnimation flag acts as a shared lock. Closing by button or back key goes
 * through finishDelay, which plays exit animations before finish().
 */
package com.velrono.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.bean.GoshopInfoBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.UIUtils;
import com.velrono.android.util.Utils;
import com.velrono.android.view.GoshopCardItemView;
import com.velrono.android.view.TangFontTextView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Handles clicks on the close button, the two title areas and the header content; moves between
 * cards go through the separate cardListener instead.
 */
public class GoshopPopupWindowActivity extends BaseSherlockActivity implements View.OnClickListener{

    /**
     * Intent extra keys: TYPE holds an int that must be 1 for any display type to be resolved, and
     * DATA holds the serialized GoshopInfoBean.
     */
    public static final String TYPE = "goshop_pop_type";
    public static final String DATA = "goshop_pop_data";

    /**
     * Display types set in onCreate; they select the rule list in initView, the header stub in
     * initTitleView and the action run in onClick.
     */
    public static final int TYPE_HASFANLI_NOT_START = 0;
    public static final int TYPE_HASFANLI_SOLD_OUT = 1;
    public static final int TYPE_HASFANLI_MALL = 3;
    public static final int TYPE_HASFANLI_SF_ITEM = 4;
    public static final int TYPE_HASFANLI_SF_SHOP = 5;

    /**
     * Stays -1 until onCreate resolves a display type; the range check in onCreate finishes the
     * activity while it is still -1.
     */
    private int type = -1;
    /**
     * Made visible only when the entry animation ends, and hidden again as soon as the exit
     * animation starts.
     */
    private View bottomRoundView;
    private RelativeLayout content;
    private RelativeLayout closeImg;

    private RelativeLayout titleView;//title
    private GoshopCardItemView orderPreView;//支付前
    private GoshopCardItemView orderIngView;//支付中
    private GoshopCardItemView orderAfterView;//支付后

    private GoshopInfoBean localGoshopRule;//数据
    private RelativeLayout pageTitle;
    /**
     * Backdrop whose color is set in onCreate and faded to 0 in finishDelay.
     */
    private View backView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent it = getIntent();
        localGoshopRule = (GoshopInfoBean) it.getSerializableExtra(DATA);
        int bottomType = it.getIntExtra(TYPE, 0);

        // Only bottom type 1 resolves a display type, and a missing extra reads as 0, so any other
        // value leaves type at -1. With type 1, a null bean finishes at once.
        if(bottomType == 1){
            if(localGoshopRule == null){
                finish();
                return;
            }

            // goShopType 1 or 2 picks by superProductStatus (0 gives the item type, 1 not started,
            // 2 sold out, any other status leaves -1). 3 or 4 gives SF_SHOP, 5 or 6 gives MALL,
            // and any other goShopType leaves -1.
            switch (localGoshopRule.goShopType) {
                case 1:
                case 2:
                    if(localGoshopRule.superProductStatus == 0){
                        type = TYPE_HASFANLI_SF_ITEM;
                    } else if(localGoshopRule.superProductStatus == 1){
                        type = TYPE_HASFANLI_NOT_START;
                    } else if(localGoshopRule.superProductStatus == 2){
                        type = TYPE_HASFANLI_SOLD_OUT ;
                    }
                    break;
                case 3:
                case 4:
                    type = TYPE_HASFANLI_SF_SHOP;
                    break;
                case 5:
                case 6:
                    type = TYPE_HASFANLI_MALL;
                    break;
            }
        }
        
        // Only -1 can fail this check, because the mapping above assigns only 0, 1, 3, 4 or 5.
        if(type < 0 || type > 5){
            finish();
        }
        setContentView(R.layout.activity_popup_window_layout_goshop);

        // Runs after setContentView because it looks views up by id; it also calls initTitleView
        // itself.
        initView();

        // One Animation instance drives both content and the close button so they move together,
        // and fillAfter keeps them at the end state instead of letting them snap back.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.goshop_popup_activity_in);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                bottomRoundView.setVisibility(View.VISIBLE);
            }
        });

        anim.setFillAfter(true);
        content.startAnimation(anim);
        closeImg.startAnimation(anim);

        // Sets the dimmed backdrop; finishDelay fades from this same value down to 0.
        backView.setBackgroundColor(1459617792);
    }
    
    @Override
    public void onResume() {
        
        // Heights are read in a delayed post because views report a height of 0 until laid out.
        // Each card gets its top offset in the title layout plus a height share. With titleView
        // 100, pageTitle 60 and content 1060, listHeight is 900, giving (160, 300), (460, 300) and
        // (760, 0). These offsets equal the y values selectTitleCard animates to.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int titleHeight = titleView.getHeight() + pageTitle.getHeight();
                int listHeight = (content.getHeight() - titleHeight);
                
                orderPreView.updateMeasure(titleHeight, listHeight / 3);
                orderIngView.updateMeasure(listHeight / 3 + titleHeight, listHeight / 3);
                orderAfterView.updateMeasure(listHeight * 2/3 + titleHeight, 0);
            }
        }, 100);
        
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        // Drops the pending layout post so it cannot touch views after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    };

    /**
     * Binds views, wires listeners and fills the cards. Super-product types read
     * superShopRulesList, while MALL and SF_SHOP read normalShopRulesList. Entries 1, 2 and 3 feed
     * the pre-, in- and after-payment cards, and index 0 is not read. A card whose rule is null or
     * has no rules is hidden, and a null or empty list hides all three.
     */
    private void initView() {

        bottomRoundView = findViewById(R.id.bottom_round);
        // content and closeImg are the two views that both the entry and exit animations move.
        content = (RelativeLayout) findViewById(R.id.goshop_content);
        closeImg = (RelativeLayout) findViewById(R.id.iv_goshop_close);
        closeImg.setOnClickListener(this);

        pageTitle = (RelativeLayout) findViewById(R.id.activity_title);
        titleView = (RelativeLayout) findViewById(R.id.title_area);
        backView = findViewById(R.id.pb);

        orderPreView = (GoshopCardItemView) findViewById(R.id.view1);
        orderIngView = (GoshopCardItemView) findViewById(R.id.view2);
        orderAfterView = (GoshopCardItemView) findViewById(R.id.view3);

        pageTitle.setOnClickListener(this);
        titleView.setOnClickListener(this);

        // Each card gets this activity as its click listener and cardListener for its list;
        // onClick has no branch for the card ids, so it does nothing for them.
        orderPreView.setOnClickListener(this);
        orderPreView.setListOnClickListener(cardListener);

        orderIngView.setOnClickListener(this);
        orderIngView.setListOnClickListener(cardListener);

        orderAfterView.setOnClickListener(this);
        orderAfterView.setListOnClickListener(cardListener);

        if(type == TYPE_HASFANLI_SF_ITEM 
                || type == TYPE_HASFANLI_NOT_START 
                || type == TYPE_HASFANLI_SOLD_OUT) {
            if(localGoshopRule.superShopRulesList != null && !localGoshopRule.superShopRulesList.isEmpty()) {
                GoshopInfoBean.GoshopRule ruleOrderPre = localGoshopRule.superShopRulesList.get(1);
                GoshopInfoBean.GoshopRule ruleOrderIng = localGoshopRule.superShopRulesList.get(2);
                GoshopInfoBean.GoshopRule ruleOrderAfter = localGoshopRule.superShopRulesList.get(3);
    
                if(ruleOrderPre != null && ruleOrderPre.rules != null && !ruleOrderPre.rules.isEmpty()) {
                    orderPreView.updateView(ruleOrderPre);
                } else {
                    orderPreView.setVisibility(View.GONE);
                }
                
                if(ruleOrderIng != null && ruleOrderIng.rules != null && !ruleOrderIng.rules.isEmpty()) {
                    orderIngView.updateView(ruleOrderIng);
                } else {
                    orderIngView.setVisibility(View.GONE);
                }
                
                if(ruleOrderAfter != null && ruleOrderAfter.rules != null && !ruleOrderAfter.rules.isEmpty()) {
                    orderAfterView.updateView(ruleOrderAfter);
                } else {
                    orderAfterView.setVisibility(View.GONE);
                }
            } else {
                orderPreView.setVisibility(View.GONE);
                orderIngView.setVisibility(View.GONE);
                orderAfterView.setVisibility(View.GONE);
            }
        } else if(type == TYPE_HASFANLI_MALL
                   || type == TYPE_HASFANLI_SF_SHOP){
            if(localGoshopRule.normalShopRulesList != null && !localGoshopRule.normalShopRulesList.isEmpty()) {
                GoshopInfoBean.GoshopRule ruleOrderPre = localGoshopRule.normalShopRulesList.get(1);
                GoshopInfoBean.GoshopRule ruleOrderIng = localGoshopRule.normalShopRulesList.get(2);
                GoshopInfoBean.GoshopRule ruleOrderAfter = localGoshopRule.normalShopRulesList.get(3);
    
                if(ruleOrderPre != null && ruleOrderPre.rules != null && !ruleOrderPre.rules.isEmpty()) {
                    orderPreView.updateView(ruleOrderPre);
                } else {
                    orderPreView.setVisibility(View.GONE);
                }
                
                if(ruleOrderIng != null && ruleOrderIng.rules != null && !ruleOrderIng.rules.isEmpty()) {
                    orderIngView.updateView(ruleOrderIng);
                } else {
                    orderIngView.setVisibility(View.GONE);
                }
                
                if(ruleOrderAfter != null && ruleOrderAfter.rules != null && !ruleOrderAfter.rules.isEmpty()) {
                    orderAfterView.updateView(ruleOrderAfter);
                } else {
                    orderAfterView.setVisibility(View.GONE);
                }
            } else {
                orderPreView.setVisibility(View.GONE);
                orderIngView.setVisibility(View.GONE);
                orderAfterView.setVisibility(View.GONE);
            }
        }
       
        // Runs last because it reads type and localGoshopRule and registers the click listener on
        // the header content it fills.
        initTitleView();
    }

    /**
     * Closes with an animation instead of at once. It logs the close, fades the backdrop over 300
     * ms and slides content and the close button out. finish() is called only from the out
     * animation's end callback, so the activity stays open while the slide plays.
     */
    private void finishDelay(){

        UserActLogCenter.onEvent(context, "velrono_xuzhi_close");

        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(),
                1459617792, 0);
        colorAnimation.setDuration(300); // milliseconds
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                backView.setBackgroundColor((Integer) animator.getAnimatedValue());
            }

        });
        colorAnimation.start();

        Animation mOutAnimation = AnimationUtils.loadAnimation(this, R.anim.goshop_popup_activity_out);
        mOutAnimation.setFillAfter(true);
        mOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Hidden at the start so it does not stay on screen while content slides away.
                bottomRoundView.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
            }
        });
        content.startAnimation(mOutAnimation);
        closeImg.startAnimation(mOutAnimation);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed and routed through finishDelay so it plays the same exit as the close
        // button; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishDelay();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    
    @Override
    public void onClick(View view) {
        // The close button closes, the header content runs the bean's action for the current type,
        // and either title area resets the cards to the title layout.
        int viewId = view.getId();
        if (viewId == R.id.iv_goshop_close) {
            finishDelay();
        } else if (viewId == R.id.title_content) {
                
            // MALL and SF_SHOP log the category event and run normalAction. SF_ITEM, NOT_START and
            // SOLD_OUT log the guarantee event and run superProductAction. When the action is
            // null, only the event is logged.
            if (type == TYPE_HASFANLI_MALL) {
                UserActLogCenter.onEvent(context, "velrono_xuzhi_catagory_click");
                if(localGoshopRule.normalAction != null)
                    Utils.doAction((BaseSherlockActivity) context, localGoshopRule.normalAction, "");
            } else if (type == TYPE_HASFANLI_SF_ITEM) {
                UserActLogCenter.onEvent(context, "sf_baozhang_click");
                if(localGoshopRule.superProductAction != null)
                    Utils.doAction((BaseSherlockActivity) context, localGoshopRule.superProductAction, "");
            } else if (type == TYPE_HASFANLI_SF_SHOP) {
                UserActLogCenter.onEvent(context, "velrono_xuzhi_catagory_click");
                if(localGoshopRule.normalAction != null)
                    Utils.doAction((BaseSherlockActivity) context, localGoshopRule.normalAction, "");
            } else if (type == TYPE_HASFANLI_NOT_START || type == TYPE_HASFANLI_SOLD_OUT ) {  
                UserActLogCenter.onEvent(context, "sf_baozhang_click");
                if(localGoshopRule.superProductAction != null)
                    Utils.doAction((BaseSherlockActivity) context, localGoshopRule.superProductAction, "");
            }
                
        } else if (viewId == R.id.activity_title || viewId == R.id.title_area) {
            selectTitleCard();
        }
    }

    /**
     * 选择title卡片
     */
    private void selectTitleCard(){
        // Ignored while any card is animating. The listener below sets all three flags on start
        // and clears them on end or cancel, so taps during the 200 ms move are dropped.
        if(!orderPreView.isDoingAnimation && !orderIngView.isDoingAnimation && !orderAfterView.isDoingAnimation){
            
            int headAreaHeight = titleView.getHeight() + pageTitle.getHeight();
            int cardViewHeight = (content.getHeight() - headAreaHeight);
            
            // Spreads the cards evenly below the header. For a 160 px header and 1060 px content,
            // the y values are 160, 460 and 760, the same offsets onResume passes in.
            ObjectAnimator oaPre = ObjectAnimator.ofFloat(orderPreView, "y", headAreaHeight);
            ObjectAnimator oaIng = ObjectAnimator.ofFloat(orderIngView, "y",  headAreaHeight + cardViewHeight / 3);
            ObjectAnimator oaAfter = ObjectAnimator.ofFloat(orderAfterView, "y",  headAreaHeight + 2 * cardViewHeight / 3);
            
            AnimatorSet switchSet = new AnimatorSet();
            switchSet.playTogether(oaPre, oaIng, oaAfter);
            switchSet.setDuration(200);
            switchSet.addListener(new Animator.AnimatorListener() {
                
                @Override
                public void onAnimationStart(Animator arg0) {
                    orderPreView.isDoingAnimation = true;
                    orderIngView.isDoingAnimation = true;
                    orderAfterView.isDoingAnimation = true;
                }
                
                @Override
                public void onAnimationRepeat(Animator arg0) {}
                
                @Override
                public void onAnimationEnd(Animator arg0) {
                    orderPreView.isDoingAnimation = false;
                    orderIngView.isDoingAnimation = false;
                    orderAfterView.isDoingAnimation = false;
                }
                
                @Override
                public void onAnimationCancel(Animator arg0) {
                    orderPreView.isDoingAnimation = false;
                    orderIngView.isDoingAnimation = false;
                    orderAfterView.isDoingAnimation = false;
                }
            });
            switchSet.start();
        
            // In the title layout no card list is shrunk and every card gets status 0, which
            // onCurrentCardClick treats as not expanded.
            orderIngView.setListShrinkHeight(0);
            orderPreView.setListShrinkHeight(0);
            orderAfterView.setListShrinkHeight(0);
            orderIngView.setStatus(0);
            orderPreView.setStatus(0);
            orderAfterView.setStatus(0);
        }
    }

    /**
     * 选择第一张卡片
     */
    private void selectFirstCard(){
        if(!orderPreView.isDoingAnimation 
                && !orderIngView.isDoingAnimation 
                && !orderAfterView.isDoingAnimation){
            // The first card moves up under pageTitle while the other two stack at the bottom of
            // content at their minimum heights. With content 1060 and minimum heights of 80, the
            // second card goes to y 900 and the third to 980.
            int cardAreaHeight = content.getHeight();
            
            ObjectAnimator oaPre = ObjectAnimator.ofFloat(orderPreView, "y", pageTitle.getHeight());
            ObjectAnimator oaIng = ObjectAnimator.ofFloat(orderIngView, "y", 
                    cardAreaHeight - orderIngView.getMinHeight() - orderAfterView.getMinHeight());
            
            ObjectAnimator oaAfter = ObjectAnimator.ofFloat(orderAfterView, "y",  
                    cardAreaHeight - orderAfterView.getMinHeight());
            
            AnimatorSet switchSet = new AnimatorSet();
            switchSet.playTogether(oaPre, oaIng, oaAfter);
            switchSet.setDuration(200);
            switchSet.addListener(new Animator.AnimatorListener() {
                
                @Override
                public void onAnimationStart(Animator arg0) {
                    orderPreView.isDoingAnimation = true;
                    orderIngView.isDoingAnimation = true;
                    orderAfterView.isDoingAnimation = true;
                }
                
                @Override
                public void onAnimationRepeat(Animator arg0) {}
                
                @Override
                public void onAnimationEnd(Animator arg0) {
                    orderPreView.isDoingAnimation = false;
                    orderIngView.isDoingAnimation = false;
                    orderAfterView.isDoingAnimation = false;
                }
                
                @Override
                public void onAnimationCancel(Animator arg0) {
                    orderPreView.isDoingAnimation = false;
                    orderIngView.isDoingAnimation = false;
                    orderAfterView.isDoingAnimation = false;
                }
            });
            switchSet.start();
        
            // The expanded card's shrink value is its list top margin plus the pageTitle height,
            // the other two cards' minimum heights and its own shadow height. For 20, 60, 80, 80
            // and 10 that gives 250; the other cards get 0.
            orderPreView.setListShrinkHeight(orderPreView.getListTopMargin() + 
                    pageTitle.getHeight() + orderIngView.getMinHeight() +  
                    orderAfterView.getMinHeight() + orderPreView.getShadowHeight());
            
            orderIngView.setListShrinkHeight(0);
            orderAfterView.setListShrinkHeight(0);
            // Status 1 marks the expanded card and 2 the collapsed ones. A later tap on a card
            // with status 1 returns to the title layout.
            orderPreView.setStatus(1);
            orderIngView.setStatus(2);
            orderAfterView.setStatus(2);
        }
    }

    /**
     * 选择第二张卡片
     */
    private void selectSecondCard(){
        if(!orderPreView.isDoingAnimation 
                && !orderIngView.isDoingAnimation 
                && !orderAfterView.isDoingAnimation){
            // The first card stays under pageTitle, the second sits lower by the second card's own
            // minimum height, and the third is pinned to the bottom of content at its minimum
            // height.
            int cardAreaHeight = content.getHeight();
            
            ObjectAnimator oaPre = ObjectAnimator.ofFloat(orderPreView, "y", pageTitle.getHeight());
            ObjectAnimator oaIng = ObjectAnimator.ofFloat(orderIngView, "y",  pageTitle.getHeight() + orderIngView.getMinHeight());
            ObjectAnimator oaAfter = ObjectAnimator.ofFloat(orderAfterView, "y",  cardAreaHeight - orderAfterView.getMinHeight());
            
            AnimatorSet switchSet = new AnimatorSet();
            switchSet.playTogether(oaPre, oaIng, oaAfter);
            switchSet.setDuration(200);
            switchSet.addListener(new Animator.AnimatorListener() {
                
                @Override
                public void onAnimationStart(Animator arg0) {
                    orderPreView.isDoingAnimation = true;
                    orderIngView.isDoingAnimation = true;
                    orderAfterView.isDoingAnimation = true;
                }
                
                @Override
                public void onAnimationRepeat(Animator arg0) {}
                
                @Override
                public void onAnimationEnd(Animator arg0) {
                    orderPreView.isDoingAnimation = false;
                    orderIngView.isDoingAnimation = false;
                    orderAfterView.isDoingAnimation = false;
                }
                
                @Override
                public void onAnimationCancel(Animator arg0) {
                    orderPreView.isDoingAnimation = false;
                    orderIngView.isDoingAnimation = false;
                    orderAfterView.isDoingAnimation = false;
                }
            });
            switchSet.start();
        
            // Same sum as in selectFirstCard, with the first and third cards' minimum heights as
            // the two others.
            orderIngView.setListShrinkHeight(orderIngView.getListTopMargin() + 
                    pageTitle.getHeight() + orderPreView.getMinHeight() +  
                    orderAfterView.getMinHeight() + orderIngView.getShadowHeight());
            
            orderPreView.setListShrinkHeight(0);
            orderAfterView.setListShrinkHeight(0);
            orderIngView.setStatus(1);
            orderPreView.setStatus(2);
            orderAfterView.setStatus(2);
        }
    }

    /**
     * 选择第三张卡片
     */
    private void selectThridCard(){
        if(!orderPreView.isDoingAnimation 
                && !orderIngView.isDoingAnimation 
                && !orderAfterView.isDoingAnimation){
            
            // All three cards stack from the top: the first under pageTitle and each next one
            // below the previous card's minimum height. With pageTitle 60 and minimum heights of
            // 80, the y values are 60, 140 and 220.
            ObjectAnimator oaPre = ObjectAnimator.ofFloat(orderPreView, "y", pageTitle.getHeight());
            ObjectAnimator oaIng = ObjectAnimator.ofFloat(orderIngView, "y",  pageTitle.getHeight() + orderPreView.getMinHeight());
            ObjectAnimator oaAfter = ObjectAnimator.ofFloat(orderAfterView, "y",  pageTitle.getHeight() + orderPreView.getMinHeight() + orderIngView.getMinHeight());
            
            AnimatorSet switchSet = new AnimatorSet();
            switchSet.playTogether(oaPre, oaIng, oaAfter);
            switchSet.setDuration(200);
            switchSet.addListener(new Animator.AnimatorListener() {
                
                @Override
                public void onAnimationStart(Animator arg0) {
                    orderPreView.isDoingAnimation = true;
                    orderIngView.isDoingAnimation = true;
                    orderAfterView.isDoingAnimation = true;
                }
                
                @Override
                public void onAnimationRepeat(Animator arg0) {}
                
                @Override
                public void onAnimationEnd(Animator arg0) {
                    orderPreView.isDoingAnimation = false;
                    orderIngView.isDoingAnimation = false;
                    orderAfterView.isDoingAnimation = false;
                }
                
                @Override
                public void onAnimationCancel(Animator arg0) {
                    orderPreView.isDoingAnimation = false;
                    orderIngView.isDoingAnimation = false;
                    orderAfterView.isDoingAnimation = false;
                }
            });
            switchSet.start();
        
            orderIngView.setListShrinkHeight(0);
            orderPreView.setListShrinkHeight(0);
            // Only the third card's list is shrunk, using the same sum as the other select
            // methods.
            orderAfterView.setListShrinkHeight(orderAfterView.getListTopMargin() + 
                    pageTitle.getHeight() + orderIngView.getMinHeight() +  
                    orderPreView.getMinHeight() + orderAfterView.getShadowHeight());
            
            orderAfterView.setStatus(1);
            orderPreView.setStatus(2);
            orderIngView.setStatus(2);
        }
    }
    

    /**
     * Maps card gestures to layouts by the passed view's id. Next moves forward and wraps from the
     * third card back to the title layout. Former moves back, with the first card going to the
     * title layout. A tap on the current card expands it, or collapses to the title layout when
     * its status is already 1.
     */
    private CardOnClickListener cardListener = new CardOnClickListener() {
        
        @Override
        public void onNextCardClick(GoshopCardItemView currentView) {
            
            int currentViewId = currentView.getId();
            
            if(currentViewId == R.id.view1) {
                selectSecondCard();
            } else if(currentViewId == R.id.view2) {
                selectThridCard();
            } else if(currentViewId == R.id.view3) {
                selectTitleCard();
            }
            
        }
        
        @Override
        public void onFormerCardClick(View formerView) {
            
            int formerViewId = formerView.getId();
            
            if(formerViewId == R.id.view1) {
                selectTitleCard();
            } else if(formerViewId == R.id.view2) {
                selectFirstCard();
            } else if(formerViewId == R.id.view3) {
                selectSecondCard();
            }
        }
        
        @Override
        public void onCurrentCardClick(GoshopCardItemView currentView) {
            
            int currentViewId = currentView.getId();
            
            if(currentViewId == R.id.view1) {
                if(currentView.getStatus() != 1) {
                    selectFirstCard();
                } else {
                    selectTitleCard();
                }
            } else if(currentViewId == R.id.view2) {
                if(currentView.getStatus() != 1) {
                    selectSecondCard();
                } else {
                    selectTitleCard();
                }
            } else if(currentViewId == R.id.view3) {
                if(currentView.getStatus() != 1) {
                    selectThridCard();
                } else {
                    selectTitleCard();
                }
            }
            
        }

    };
    
    /**
     * Callbacks given to each card through setListOnClickListener; the implementation picks the
     * resulting layout from the id of the view it receives.
     */
    public interface CardOnClickListener{
        
        public void onCurrentCardClick(GoshopCardItemView currentView);
        
        public void onNextCardClick(GoshopCardItemView nextView);
        
        public void onFormerCardClick(View formerView);
    }
    
    /**
     * Created with the activity, so it posts to the thread that built it. It is used only for the
     * delayed layout read in onResume and is cleared in onDestroy.
     */
    Handler handler = new Handler();

    private TangFontTextView txtTitle;

    private ImageView iconImgBao;

    private ImageView iconImgZheng;

    private LinearLayout titleContent;
    
    /**
     * Fills the header by type: each branch sets the two badge icons and the title text, inflates
     * one ViewStub and registers titleContent for clicks. A ViewStub can be inflated only once, so
     * this must run once per activity. With type -1 no branch runs and titleContent gets no
     * listener.
     */
    private void initTitleView() {
        iconImgBao = (ImageView) findViewById(R.id.iv_bao);
        iconImgZheng = (ImageView) findViewById(R.id.iv_zheng);
        txtTitle = (TangFontTextView) findViewById(R.id.tv_info);
        titleContent = (LinearLayout) findViewById(R.id.title_content);
        
        if (type == TYPE_HASFANLI_MALL) {
            
            iconImgBao.setVisibility(View.GONE);
            iconImgZheng.setVisibility(View.GONE);
            txtTitle.setText("各品类返利详情");
            ViewStub vs3 = (ViewStub) findViewById(R.id.head_mall);
            View viewImage3 = vs3.inflate();
            TextView title = (TextView) viewImage3.findViewById(R.id.title);
            TextView velrono = (TextView) viewImage3.findViewById(R.id.tv_velrono);
            // An empty shortDes falls back to shopVelrono as the header title.
            if(TextUtils.isEmpty(localGoshopRule.shortDes)) {
                title.setText(localGoshopRule.shopVelrono);
            } else {
                title.setText(localGoshopRule.shortDes);
            }
            titleContent.setOnClickListener(this);
            
        } else if (type == TYPE_HASFANLI_SF_ITEM){
            
            iconImgBao.setVisibility(View.VISIBLE);
            iconImgZheng.setVisibility(View.VISIBLE);
            txtTitle.setText("100%正品保障  100%返利保障");
            ViewStub vs = (ViewStub) findViewById(R.id.head_sf);
            View viewImage = vs.inflate();
            
            ((TextView) viewImage.findViewById(R.id.tv_price_pre)).setText(localGoshopRule.superProductPref);
            TextView price = (TextView) viewImage.findViewById(R.id.tv_price);
            price.setText(localGoshopRule.superProductPrice);
            TextView velrono = (TextView) viewImage.findViewById(R.id.tv_velrono);
            velrono.setText(localGoshopRule.superProductFinalVelrono);
                       
            // Price and final velrono get the same width, the wider of the two plus 5 dp, so their
            // columns line up. For example, widths of 80 px and 95 px give both 95 px plus 5 dp.
            int maxWidth = Math.max(UIUtils.dynamicSetTextViewWidth(price, localGoshopRule.superProductPrice),
                    UIUtils.dynamicSetTextViewWidth(velrono, localGoshopRule.superProductFinalVelrono));
            
            ViewGroup.LayoutParams priceWidth = price.getLayoutParams();
            priceWidth.width = maxWidth + Utils.dip2px(this, 5);
            
            ViewGroup.LayoutParams finalVelronoWidth = velrono.getLayoutParams();
            finalVelronoWidth.width = maxWidth + Utils.dip2px(this, 5);
            
            TextView velronoTip = (TextView) viewImage.findViewById(R.id.tv_txt2);
            velronoTip.setText(localGoshopRule.superProductVelronoTips);
            
            TextView priceTip = (TextView) viewImage.findViewById(R.id.tv_txt1);
            priceTip.setText(localGoshopRule.superProductPriceTips);
            titleContent.setOnClickListener(this);
            
        } else if (type == TYPE_HASFANLI_SF_SHOP){
            
            iconImgBao.setVisibility(View.VISIBLE);
            iconImgZheng.setVisibility(View.VISIBLE);
            txtTitle.setText("100%正品保障  100%返利保障");
            ViewStub vs2 = (ViewStub) findViewById(R.id.head_sf_mall);
            View viewImage2 = vs2.inflate();
            TextView shopnameText = (TextView) viewImage2.findViewById(R.id.shopname);
            shopnameText.setText(localGoshopRule.sellerNick);
            TextView velrono = (TextView) viewImage2.findViewById(R.id.tv_velrono);
            velrono.setText(localGoshopRule.sellerVelrono);
            ImageView shopicon = (ImageView) viewImage2.findViewById(R.id.shopicon);
            // Shows logoIcon in the shop icon through a new bitmap handler bound to this activity.
            VelronoBitmapHandler handle = new VelronoBitmapHandler(this);
            handle.displayImage(shopicon, localGoshopRule.logoIcon);
            titleContent.setOnClickListener(this);
            
        } else if (type == TYPE_HASFANLI_NOT_START
                || type == TYPE_HASFANLI_SOLD_OUT){
            // 尚未开始 已售罄
            iconImgBao.setVisibility(View.VISIBLE);
            iconImgZheng.setVisibility(View.VISIBLE);
            txtTitle.setText("100%正品保障  100%返利保障");
            ViewStub vsEx = (ViewStub) findViewById(R.id.head_exception);
            View viewImageEx = vsEx.inflate();
            TextView title = (TextView) viewImageEx.findViewById(R.id.title);
            TextView velrono = (TextView) viewImageEx.findViewById(R.id.tv_velrono);
            // Not-started and sold-out share one header stub and differ only in its title text.
            if (type == TYPE_HASFANLI_NOT_START) {
                title.setText("尚未开始");
            }
            
            if (type == TYPE_HASFANLI_SOLD_OUT) {
                title.setText("已售罄");
            }
            titleContent.setOnClickListener(this);
        }
    }
    
    /**
     * Title bar events are ignored in this popup.
     */
    @Override
    protected void handleTitleBarEvent(int id) {}


}
