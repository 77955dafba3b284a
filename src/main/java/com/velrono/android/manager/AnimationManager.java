/*
 * Builds and starts view animations for a prompt area: pop-in and fade-in sequences with staggered
 * start offsets, a scale-out for hiding, a shake, spins, and a height animation for a title bar.
 * Most methods accept nullable views and skip the missing ones. The sequence methods report the
 * end through AnimationEventListener and call it at once when there is nothing to wait for. The
 * singleton keeps only the application context, which it uses for dp-to-pixel conversion.
 */
package com.velrono.android.manager;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 去商城浏览器(BrowserThridFragment)返利提示区的各种动画
 */
public class AnimationManager {

	/**
	 * Shared timings in milliseconds that the sequences chain on; for example, a text fade starts
	 * at 500 ms, when a pop-in ends.
	 */
	private static final int DURATION_SHORT = 300;
	private static final int DURATION_NORMAL = 500;

	private static AnimationManager sInstance;

	private Context mContext;

	/**
	 * 动画结束的回调
	 */
	public interface AnimationEventListener {
		void onAnimationEnd();
	}

	private AnimationManager(Context context) {
		// Only the application context is kept, so the singleton holds no activity; the first
		// caller's context is the one used.
		mContext = context.getApplicationContext();
	}

	public static synchronized AnimationManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AnimationManager(context);
		}
		return sInstance;
	}

	/**
	 * Adapts the optional end callback to a framework listener; a null callback yields a listener
	 * that does nothing.
	 */
	private static Animation.AnimationListener endListener(final AnimationEventListener listener) {
		return new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (listener != null) {
					listener.onAnimationEnd();
				}
			}
		};
	}

	/**
	 * Scales from 30% to full size around the view's centre with overshoot while fading in, both
	 * over 500 ms after startOffset. fillAfter keeps the final state once the animation ends.
	 */
	private static Animation popIn(long startOffset) {
		AnimationSet set = new AnimationSet(false);
		ScaleAnimation scale = new ScaleAnimation(0.3f, 1f, 0.3f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setInterpolator(new OvershootInterpolator());
		AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
		set.addAnimation(scale);
		set.addAnimation(alpha);
		set.setDuration(DURATION_NORMAL);
		set.setStartOffset(startOffset);
		set.setFillAfter(true);
		return set;
	}

	private static Animation fadeIn(long startOffset) {
		AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
		alpha.setDuration(DURATION_SHORT);
		alpha.setStartOffset(startOffset);
		alpha.setFillAfter(true);
		return alpha;
	}

	/**
	 * 默认(加载中)动画：不停旋转
	 */
	public void runDefaultAnimation(ImageView view) {
		if (view == null) {
			return;
		}
		RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// One turn per second, repeated until stopDefaultAnimation clears it.
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
		view.setVisibility(View.VISIBLE);
		view.startAnimation(rotate);
	}

	public void stopDefaultAnimation(ImageView view) {
		if (view != null) {
			view.clearAnimation();
		}
	}

	/**
	 * 返利警告图标左右抖动
	 */
	public void runVelronoWarnShakeAnimation(View view) {
		if (view == null) {
			return;
		}
		TranslateAnimation shake = new TranslateAnimation(0, dip2px(4), 0, 0);
		shake.setDuration(DURATION_NORMAL);
		// Three sine cycles over 500 ms swing the view between +4 dp and -4 dp and end back at its
		// origin.
		shake.setInterpolator(new CycleInterpolator(3));
		view.startAnimation(shake);
	}

	/**
	 * 绕竖直中轴翻转一周
	 */
	public void applyRotation(View view, Animation.AnimationListener listener) {
		if (view == null) {
			return;
		}
		// The pivot comes from the view's current size, so a view not yet laid out (size 0) turns
		// about its left edge.
		Rotate3dAnimation rotation = new Rotate3dAnimation(0f, 360f, view.getWidth() / 2f,
				view.getHeight() / 2f);
		rotation.setDuration(1000);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(listener);
		view.startAnimation(rotation);
	}

	/**
	 * 商城返利(或失效)提示：图片弹出，文字淡入
	 */
	public void runMallGoshopAnimation(ImageView img, TextView txt, AnimationEventListener listener) {
		if (img != null) {
			img.setVisibility(View.VISIBLE);
			// The image pops in at once. The text fade below starts at 500 ms, when the pop ends,
			// and finishes at 800 ms, which is when the listener fires.
			img.startAnimation(popIn(0));
		}
		if (txt != null) {
			txt.setVisibility(View.VISIBLE);
			Animation anim = fadeIn(DURATION_NORMAL);
			anim.setAnimationListener(endListener(listener));
			txt.startAnimation(anim);
		} else if (listener != null) {
			listener.onAnimationEnd();
		}
	}

	/**
	 * 自定义提示：区域弹出，提示文字淡入
	 */
	public void runCustomGoshopAnimation(View area, TextView tips, AnimationEventListener listener) {
		if (area != null) {
			area.setVisibility(View.VISIBLE);
			area.startAnimation(popIn(0));
		}
		if (tips != null) {
			Animation anim = fadeIn(DURATION_NORMAL);
			anim.setAnimationListener(endListener(listener));
			tips.startAnimation(anim);
		} else if (listener != null) {
			listener.onAnimationEnd();
		}
	}

	/**
	 * 超级返提示：两张图片依次弹出后，价格和返利两栏的文字依次淡入
	 */
	public void runSfGoshopAnimation(View fakeImg1, View priceArea, View fakeImg2, View velronoArea,
			TextView priceTxtPre1, TextView priceTxt, TextView velronoTxtPre1, TextView velronoTxt,
			View velronoTxtPre, View priceTxtPre, AnimationEventListener listener) {
		View[] popViews = { fakeImg1, fakeImg2 };
		long offset = 0;
		for (View v : popViews) {
			if (v != null) {
				v.setVisibility(View.VISIBLE);
				v.startAnimation(popIn(offset));
			}
			// The offset advances even for a null view, so the second image always starts 300 ms
			// after the first.
			offset += DURATION_SHORT;
		}
		View[] fadeViews = { priceArea, priceTxtPre1, priceTxtPre, priceTxt, velronoArea,
				velronoTxtPre1, velronoTxtPre, velronoTxt };
		// Fades start at 800 ms (300 + 500), when the second pop ends. Each view that is present
		// starts 100 ms after the previous one that was present.
		offset = DURATION_NORMAL + DURATION_SHORT;
		Animation last = null;
		for (View v : fadeViews) {
			if (v != null) {
				v.setVisibility(View.VISIBLE);
				last = fadeIn(offset);
				v.startAnimation(last);
				offset += 100;
			}
		}
		// Only the fade started last carries the listener. With all eight views present, that fade
		// starts at 1500 ms and ends at 1800 ms.
		if (last != null) {
			last.setAnimationListener(endListener(listener));
		} else if (listener != null) {
			listener.onAnimationEnd();
		}
	}

	/**
	 * 收起提示区：背景淡出，内容以(pivotX, pivotY)为中心缩小
	 */
	public void hideGoshop(View backView, View subContent, float pivotX, float pivotY,
			AnimationEventListener listener) {
		if (backView != null) {
			AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
			alpha.setDuration(DURATION_NORMAL);
			alpha.setFillAfter(true);
			backView.startAnimation(alpha);
		}
		if (subContent != null) {
			// The pivot is in absolute pixels within the view, so the content shrinks towards that
			// point. fillAfter leaves it at scale zero, while its visibility stays unchanged.
			ScaleAnimation scale = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.ABSOLUTE, pivotX,
					Animation.ABSOLUTE, pivotY);
			scale.setDuration(DURATION_NORMAL);
			scale.setInterpolator(new AccelerateInterpolator());
			scale.setFillAfter(true);
			scale.setAnimationListener(endListener(listener));
			subContent.startAnimation(scale);
		} else if (listener != null) {
			listener.onAnimationEnd();
		}
	}

	public void showBrowserTitleAndBottom(View titleView, View rootView, int titleHeight) {
		if (titleView == null) {
			return;
		}
		titleView.setVisibility(View.VISIBLE);
		// Made visible before growing so that the height changes show from the first frame.
		animateHeight(titleView, rootView, titleView.getLayoutParams().height, titleHeight, false);
	}

	public void hideBrowserTitleAndBottom(View titleView, View rootView, int titleHeight) {
		if (titleView == null) {
			return;
		}
		animateHeight(titleView, rootView, titleView.getLayoutParams().height, 0, true);
	}

	/**
	 * 标题栏高度从from变到to，网页区域随之重新布局
	 */
	private void animateHeight(final View titleView, final View rootView, int from, final int to,
			final boolean goneAtEnd) {
		// Clamped at 0 because the layout params may hold negative sentinels such as MATCH_PARENT
		// or WRAP_CONTENT, which would otherwise be animated as heights.
		ValueAnimator animator = ValueAnimator.ofInt(Math.max(from, 0), to);
		animator.setDuration(DURATION_SHORT);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				ViewGroup.LayoutParams params = titleView.getLayoutParams();
				params.height = (Integer) animation.getAnimatedValue();
				titleView.setLayoutParams(params);
				// The title is hidden only when the final value arrives, so it stays visible at
				// every intermediate height.
				if (goneAtEnd && params.height == to) {
					titleView.setVisibility(View.GONE);
				}
				if (rootView != null) {
					// Laying out the root again on each frame lets the content area follow the
					// changing title height.
					rootView.requestLayout();
				}
			}
		});
		animator.start();
	}

	private int dip2px(float dp) {
		// Rounds to the nearest pixel: 4 dp at density 2.625 is 10.5, and adding 0.5 gives 11.0,
		// which truncates to 11.
		return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 绕竖直轴的3D旋转
	 */
	private static class Rotate3dAnimation extends Animation {

		private final float mFromDegrees;
		private final float mToDegrees;
		private final float mCenterX;
		private final float mCenterY;
		private Camera mCamera;

		Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY) {
			mFromDegrees = fromDegrees;
			mToDegrees = toDegrees;
			mCenterX = centerX;
			mCenterY = centerY;
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			// The Camera is created here, so applyTransformation relies on initialize running
			// first, which the framework does before it runs an animation.
			mCamera = new Camera();
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// Linear in interpolated time: from 0 to 360 degrees at time 0.25 gives 90, edge-on to
			// the viewer.
			float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
			Matrix matrix = t.getMatrix();
			mCamera.save();
			mCamera.rotateY(degrees);
			mCamera.getMatrix(matrix);
			mCamera.restore();
			// Moving the centre to the origin before the camera rotation and back after it makes
			// the turn pivot on (centerX, centerY).
			matrix.preTranslate(-mCenterX, -mCenterY);
			matrix.postTranslate(mCenterX, mCenterY);
		}
	}
}
