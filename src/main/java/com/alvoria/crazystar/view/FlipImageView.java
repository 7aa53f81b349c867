/*
 * An ImageView that switches between a default and a flipped drawable when tapped, either
 * instantly or through a 3D rotation animation. init takes defaults from resources and lets XML
 * attributes override them, including a bitmask of rotation axes. toggleFlip picks the target
 * drawable from the current state and inverts mIsFlipped right away, even while the animation
 * runs. FlipAnimator swaps in the new drawable at the halfway point. A listener receives click,
 * start and end callbacks.
 */
package com.alvoria.crazystar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.alvoria.crazystar.R;

/**
 * 包含翻转特效的ImageView
 */
public class FlipImageView extends ImageView implements View.OnClickListener, Animation.AnimationListener {
    /**
     * Bit flags combined in the flipRotations attribute; 3 enables X and Y, and 4 enables only Z.
     */
    private static final int FLAG_ROTATION_X = 1;
    private static final int FLAG_ROTATION_Y = 2;
    private static final int FLAG_ROTATION_Z = 4;

    /** 默认的翻图动画插值器 */
    private static final Interpolator fDefaultInterpolator = new DecelerateInterpolator();
    /**
     * Static, so each instance's init overwrites them from resources for all instances.
     */
    private static int sDefaultDuration;
    private static int sDefaultRotations;
    private static boolean sDefaultAnimated;
    private static boolean sDefaultFlipped;
    
    /**
     * Captured once in init from getDrawable; later calls to setImageDrawable from outside do not
     * update it.
     */
    private Drawable mDrawable;//默认图片
    private Drawable mFlippedDrawable;//翻转后的图片
    
    private boolean mIsRotationXEnabled;
    private boolean mIsRotationYEnabled;
    private boolean mIsRotationZEnabled;
    private boolean mIsDefaultAnimated;
    private boolean mIsFlipped;
    
    private FlipAnimator mAnimation;//翻转动画
    private OnFlipListener mListener;

    public FlipImageView(Context context) {
        super(context);
        init(context,null, 0);
    }

    public FlipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs,0);
    }

    public FlipImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

	private void init(Context context, AttributeSet attrs, int defStyle) {
        sDefaultDuration = context.getResources().getInteger(R.integer.default_fiv_duration);
        sDefaultRotations = context.getResources().getInteger(R.integer.default_fiv_rotations);
        sDefaultAnimated = context.getResources().getBoolean(R.bool.default_fiv_isAnimated);
        sDefaultFlipped = context.getResources().getBoolean(R.bool.default_fiv_isFlipped);

        // For the code-only constructor attrs is null, and each getter below falls back to the
        // default it is given.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FlipImageView, defStyle, 0);

        mIsDefaultAnimated = array.getBoolean(R.styleable.FlipImageView_isAnimated, sDefaultAnimated);
        mIsFlipped = array.getBoolean(R.styleable.FlipImageView_isFlipped, sDefaultFlipped);
        mFlippedDrawable = array.getDrawable(R.styleable.FlipImageView_flipDrawable);
        int duration = array.getInt(R.styleable.FlipImageView_flipDuration, sDefaultDuration);

        int interpolatorId = array.getResourceId(R.styleable.FlipImageView_flipInterpolator, 0);
        // A resource id of 0 means no interpolator was set, so the shared decelerate interpolator
        // is used.
        Interpolator interpolator = interpolatorId > 0 ? AnimationUtils.loadInterpolator(context, interpolatorId) : fDefaultInterpolator;

        int rotations = array.getInteger(R.styleable.FlipImageView_flipRotations, sDefaultRotations);

        // With rotations 6 (binary 110), only Y and Z rotation are enabled.
        mIsRotationXEnabled = (rotations & FLAG_ROTATION_X) != 0;
        mIsRotationYEnabled = (rotations & FLAG_ROTATION_Y) != 0;
        mIsRotationZEnabled = (rotations & FLAG_ROTATION_Z) != 0;

        mDrawable = getDrawable();
        mAnimation = new FlipAnimator();
        mAnimation.setAnimationListener(this);
        mAnimation.setInterpolator(interpolator);
        mAnimation.setDuration(duration);

        // The view handles its own taps, so every click toggles the flip.
        setOnClickListener(this);
        // 显示初始图片
        setImageDrawable(mIsFlipped ? mFlippedDrawable : mDrawable);

        // Recycled after the last attribute read; the array must not be used afterwards.
        array.recycle();
    }

    public FlipAnimator getFlipAnimation() {
        return mAnimation;
    }

    public boolean isAnimated() {
        return mIsDefaultAnimated;
    }

    public boolean isFlipped() {
        return mIsFlipped;
    }

    public boolean isRotationXEnabled() {
        return mIsRotationXEnabled;
    }

    public boolean isRotationYEnabled() {
        return mIsRotationYEnabled;
    }

    public boolean isRotationZEnabled() {
        return mIsRotationZEnabled;
    }
    
    public void onAnimationEnd(Animation animation) {
        if (mListener != null) {
            mListener.onFlipEnd();
        }
    }
    
    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
        if (mListener != null) {
            mListener.onFlipStart();
        }
    }
    
    /**
     * toggleFlip runs first, so the listener receives the new state.
     */
    public void onClick(View v) {
        toggleFlip();

        if (mListener != null) {
            mListener.onClick(mIsFlipped);
        }
    }

    public void setAnimated(final boolean animated) {
        mIsDefaultAnimated = animated;
    }

    /**
     * 设置翻转的时间
     * @param duration 时间
     */
    public void setDuration(final int duration) {
        // The new duration takes effect the next time the animation starts.
        mAnimation.setDuration(duration);
    }

    public void setFlipped(final boolean flipped) {
        setFlipped(flipped, mIsDefaultAnimated);
    }

    public void setFlipped(final boolean flipped, final boolean animated) {
        // Does nothing when the view is already in the requested state.
        if (flipped != mIsFlipped) {
            toggleFlip(animated);
        }
    }

    public void setInterpolator(final Interpolator interpolator) {
        mAnimation.setInterpolator(interpolator);
    }

    public void setOnFlipListener(final OnFlipListener listener) {
        mListener = listener;
    }

    public void setRotationXEnabled(final boolean enabled) {
        mIsRotationXEnabled = enabled;
    }

    public void setRotationYEnabled(final boolean enabled) {
        mIsRotationYEnabled = enabled;
    }

    public void setRotationZEnabled(final boolean enabled) {
        mIsRotationZEnabled = enabled;
    }

    /**
     * 开始翻转
     */
    public void toggleFlip() {
        toggleFlip(mIsDefaultAnimated);
    }

    /**
     * 开始翻转
     * @param animated 是否以动画形式翻转
     */
    public void toggleFlip(final boolean animated) {
        if (animated) {
            // The target is the opposite of the current face; the animator shows it at the halfway
            // point, while mIsFlipped changes right after startAnimation.
            mAnimation.setToDrawable(mIsFlipped ? mDrawable : mFlippedDrawable);
            startAnimation(mAnimation);
        }
        else
        {
            setImageDrawable(mIsFlipped ? mDrawable : mFlippedDrawable);
        }
        mIsFlipped = !mIsFlipped;
    }

    /** 翻图动画对象，包含翻转后要显示的图片。 */
    public class FlipAnimator extends Animation {
        private Camera camera;
        private float centerX;
        private float centerY;
        /**
         * Set only in the constructor, so the angle is always negated below.
         */
        private boolean forward;
        private Drawable toDrawable;
        /**
         * Reset by setToDrawable, so each run swaps the drawable exactly once.
         */
        private boolean visibilitySwapped;
        
        public FlipAnimator() {
            forward = true;

            // 动画结束后保持结束时的状态
            setFillAfter(true);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            // The angle in degrees is 180 times interpolatedTime, because the radian conversion
            // cancels out.
            double radians = Math.PI * interpolatedTime;
            float rotateAngle;
            rotateAngle = (float) ((180.0 * radians) / Math.PI);
            
            //动画后半段处理
            if (interpolatedTime >= 0.5F) {
                // At t=0.75 the angle 135 becomes -45, so the second half turns from -90 back to 0
                // and the new face ends square to the viewer.
                rotateAngle -= 180F;

            	//切换为翻转后的图片
                if (!visibilitySwapped) {
            		// The swap happens when the image is edge-on at 90 degrees, which hides the
            		// change.
            		setImageDrawable(toDrawable);
                    visibilitySwapped = true;
                }
            }
            if (forward) {
                rotateAngle = -rotateAngle;
            }
            
            // 通过三维矩阵实现图片旋转
            final Matrix matrix = transformation.getMatrix();
            // save and restore keep each frame's rotation from building up in the camera.
            camera.save();
            // The depth offset is sin(pi t) times 150: zero at both ends and a peak of 150 at
            // t=0.5, so the image recedes mid-flip.
            camera.translate(0.0f, 0.0f, (float) (Math.sin(radians) * 150.0));
            camera.rotateX(mIsRotationXEnabled ? rotateAngle : 0.0f);
            camera.rotateY(mIsRotationYEnabled ? rotateAngle : 0.0f);
            camera.rotateZ(mIsRotationZEnabled ? rotateAngle : 0.0f);
            camera.getMatrix(matrix);
            camera.restore();

            // 通过设置图片中心点，实现图片旋转中心点的改变
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
        
        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
            // Integer division, so a width of 101 gives a centre of 50; Animation calls initialize
            // before applyTransformation, which creates the camera in time.
            centerX = width / 2;
            centerY = height / 2;
        }

        public void setToDrawable(Drawable to)
        {
        	this.toDrawable = to;
            visibilitySwapped = false;
        }
    }

    //翻转监听接口
    public interface OnFlipListener {

    	/**
    	 * Receives the state after the toggle.
    	 */
    	void onClick(boolean flipped);

        void onFlipEnd();

        void onFlipStart();
    }
}
