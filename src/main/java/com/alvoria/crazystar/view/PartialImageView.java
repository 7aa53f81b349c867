/*
 * A SurfaceView that shows one quarter of a drawable and, once hidden, covers it with black
 * rectangles on a background thread before becoming invisible. setImage crops the quarter and
 * draws it if the surface already exists; otherwise surfaceCreated draws it. hide picks the
 * effect, sets its start and target sizes, and starts the thread. Each frame, run repaints the
 * image, draws the mask and steps the mask size toward its target. Once the target is reached, end
 * hides the view on the UI thread and recycles the bitmap.
 */
package com.alvoria.crazystar.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class PartialImageView extends SurfaceView implements SurfaceHolder.Callback, Runnable 
{
	private static final int SHADOW_1 = 4;
	private static final int SHADOW_2 = 13;
	private static final int SHADOW_3 = 20;
	private static final String PIC_PREFIX = "star";
	private static final String PIC_SUFFIX = "_2";
	
	/**
	 * Cropped quarter redrawn every frame; end() and clear() recycle and null it, after which
	 * renderBg draws nothing.
	 */
	private Bitmap mBitMap;
	private Context mCtx;
	
	private int half_imgsize = 0;
	private Boolean mCreated = false;
	private Boolean mRenderedBg = false;
	
	private Thread mThread;
	/**
	 * Canvas currently locked from the holder; renderBg and the mask helpers draw into it, so they
	 * may only run between lockCanvas and unlockCanvasAndPost.
	 */
	private Canvas mCanvas = null;
	private Paint mPaint = null;
	private SurfaceHolder mSurfaceHolder = null;
	private Boolean mHide = false;
	private int mRegion;
	private int mWidth = 0;
	private int mHeight = 0;
	
	private Boolean isRunning;
	
	private int s_effectType;	//当前遮罩动画类型
	private static int SQUARE_RANGE = 16;	//方块间距
	private static int SQUARE_SIZE = 4;	//每帧遮罩尺寸变化步长
	private static int SHADOW_RANGE = -12;	//阴影范围
	private int s_effectRangeTarget;	//遮罩目标尺寸
	private int s_effRange = 0;	//当前遮罩尺寸
	
	/**
	 * Counts frames drawn after the mask reached its target; run ends the animation once it
	 * exceeds 3.
	 */
	private int renderCount = 0;
	
	public PartialImageView(Context context) 
	{
		super(context);
		init(context);
	}
	
	public PartialImageView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init(context);
	}

	public PartialImageView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Squares grow from 0 to 16, which with steps of 4 takes four frames. The band starts at -12
	 * so its shadow strips begin partly off the left edge, and it sweeps to the bitmap width;
	 * mBitMap must be set for type 1.
	 */
	private void setCurtainEffect(int effectType)
    {
        switch (effectType)
        {
            case 0:
                s_effRange = 0;
                s_effectRangeTarget = SQUARE_RANGE;
                break;
            case 1:
                s_effRange = SHADOW_RANGE;
                s_effectRangeTarget = mBitMap.getWidth();
                break;
        }
    }
    
    /**
     * Moves the size one step toward the target and clamps it so it lands exactly on the target;
     * run's equality check depends on that. Example: from 188 toward 190 with step 4 gives 190,
     * not 192.
     */
    private void updateEffectRange(int step)
    {
        if (s_effRange < s_effectRangeTarget)
        {
            s_effRange += step;
            if (s_effRange > s_effectRangeTarget)
                s_effRange = s_effectRangeTarget;
        }
        else if (s_effRange > s_effectRangeTarget)
        {
            s_effRange -= step;
            if (s_effRange < s_effectRangeTarget)
                s_effRange = s_effectRangeTarget;
        }
    }
    
    /**
     * Saves and restores the paint colour, because the same mPaint also draws the bitmap.
     */
    private void drawFillRect(Canvas canvas, int x, int y, int w, int h)
    {
    	int color = mPaint.getColor();
    	mPaint.setColor(0xFF000000);
    	canvas.drawRect(x, y, (x + w), (y + h), mPaint);
    	mPaint.setColor(color);
    }
	
	/**
	 * Called on the render thread, so visibility is changed through runOnUiThread; the context
	 * must be an Activity or the cast throws.
	 */
	private void end() 
	{
		isRunning = false;
		
		((Activity)mCtx).runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				setVisibility(View.INVISIBLE);
			}
		});
		
		try 
		{
			if (mBitMap != null) 
			{
				mBitMap.recycle();
				mBitMap = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int getResourceIdByName(String name) 
	{
		return mCtx.getResources().getIdentifier(name, "drawable",
				                                 mCtx.getPackageName());
	}
	
	//更新阴影遮罩
	private void hideShadow()
    {
    	// The solid area spans the band's width and the full height. mWidth is used as the height,
    	// which works because the crop is square.
    	drawFillRect(mCanvas, 0, 0, s_effRange, mWidth);
    	drawFillRect(mCanvas, s_effRange + SHADOW_1, 0, SHADOW_1, mWidth);
    	drawFillRect(mCanvas, s_effRange + SHADOW_2, 0, SHADOW_2, mWidth);
    	drawFillRect(mCanvas, s_effRange + SHADOW_3, 0, SHADOW_3, mWidth);
    }
	//更新方块动画遮罩
	private void hideSquare()
    {
        // Using <= adds one extra row and column to cover the remainder. Example: width 190 gives
        // i from 0 to 11, and the last square starts at 176.
        for (int i = 0; i <= (mWidth / SQUARE_RANGE); ++i)
        {
            for (int j = 0; j <= (mHeight / SQUARE_RANGE); ++j)
            {
            	drawFillRect(mCanvas, (i * SQUARE_RANGE), (j * SQUARE_RANGE), s_effRange, s_effRange);
            }
        }
    }
	
	/**
	 * Regions 1 to 4 give the top-left, top-right, bottom-left and bottom-right quadrant origins.
	 * Any other value leaves the Point at (0,0).
	 */
	private Point imageStartPoint(int region) 
	{
		Point pt = new Point();

		switch (region) 
		{
		case 1:
			pt.x = 0;
			pt.y = 0;
			break;
		case 2:
			pt.x = half_imgsize;
			pt.y = 0;
			break;
		case 3:
			pt.x = 0;
			pt.y = half_imgsize;
			break;
		case 4:
			pt.x = half_imgsize;
			pt.y = half_imgsize;
			break;
		default:
			break;
		}
		return pt;
	}
	
	private void init(Context ctx) 
	{
		mCtx = ctx;
		mPaint = new Paint();
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		setFocusable(true);
	}
	
	/**
	 * Sets mRenderedBg even when no bitmap is drawn.
	 */
	private void renderBg() 
	{
		mRenderedBg = true;
		if (mBitMap != null) 
		{
			mCanvas.drawBitmap(mBitMap, 0, 0, mPaint);
		}
	}
	
	private void renderEffect()
	{

        switch (s_effectType)
        {
	        case 0:
	        	hideSquare();
	            break;
	        case 1:
	        default:
	        	hideShadow();
	            break;
        }
	}
	
	public void clear() 
	{
		mCreated = false;
		mRenderedBg = false;
		s_effRange = 0;
		isRunning = false;
		renderCount = 0;
		
		try 
		{
			if (mBitMap != null) 
			{
				mBitMap.recycle();
				mBitMap = null;
			}

			if (mThread != null) 
			{
				mThread.interrupt();
				mThread = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The thread starts here only if surfaceCreated already made it; otherwise mHide makes
	 * surfaceCreated start it.
	 */
	public void hide(int effectType) 
	{
		if (!mHide && this.getVisibility() != View.INVISIBLE) //!mHide 确保隐藏的动画不会递归执行
		{
			mHide = true;
			s_effectType = effectType;
			setCurtainEffect(effectType);
			if (mThread != null) 
			{
				isRunning = true;
				mThread.start();
			}
		}
	}
	
	public Boolean isVisible() 
	{
		return !mHide && (this.getVisibility() == View.VISIBLE);
	}

	public int region() 
	{
		return mRegion;
	}
	
	@Override
	public void run() 
	{
		// Each pass locks the canvas, paints white, draws the image and the mask, and then
		// advances the mask size.
		while (isRunning) 
		{
			synchronized (mSurfaceHolder) 
			{
				try 
				{
					mCanvas = mSurfaceHolder.lockCanvas();
	                
					if (mCanvas != null) 
					{
						// clear canvas with white color
						mCanvas.drawColor(0xFFFFFFFF);
						renderBg();
						renderEffect();
						updateEffectRange(SQUARE_SIZE);
					}
					try 
					{
						mSurfaceHolder.unlockCanvasAndPost(mCanvas);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Once the size equals the target, the next four frames are drawn without the
					// sleep, and the fifth check calls end(). Clearing isRunning lets the loop
					// exit after one last sleep.
					if (s_effRange == s_effectRangeTarget)
					{
						if (renderCount > 3)
							end();
						else
						{
							// final frames are redrawn without the frame delay
							renderCount ++;
							continue;
						}
					}
				} catch (Exception e) {
					// Any drawing failure ends the animation and hides the view.
					end();
				} 
			}
			
			try {  
				// About 120 ms per frame; the interrupt from surfaceDestroyed wakes this sleep
				// early.
				Thread.sleep(120);
      		 } catch (InterruptedException e) {  
       			  e.printStackTrace();  
        	}
		
		}
	}
	
	public void setImage(String imageName, int region) 
	{
		mRegion = region;
		String.format("%s%s%s", PIC_PREFIX, imageName, PIC_SUFFIX);
		// getIdentifier returns 0 for an unknown name, which the id > 0 check skips.
		int id = getResourceIdByName("mask_bg");
		if (id > 0) 
		{
			Bitmap tempBitmap = BitmapFactory.decodeResource(mCtx.getResources(), id);
			
			half_imgsize = (tempBitmap.getWidth() / 2);
			Point pt = imageStartPoint(region);// 4 locations (4点定位)
			
			// Crops a square 10 pixels smaller than a quarter. Example: a 400-pixel-wide source
			// gives half 200, so region 4 yields a 190x190 crop from (200,200).
			mBitMap = Bitmap.createBitmap(tempBitmap, pt.x, pt.y, (half_imgsize-10), (half_imgsize-10));
			// Size is taken only from the first image; later images keep it.
			if (mWidth == 0) 
			{
				mWidth = mBitMap.getWidth();
				mHeight = mBitMap.getHeight();
			}
			// Draws immediately only when the surface already exists; before that, surfaceCreated
			// does the drawing.
			if (!mRenderedBg && mCreated) 
			{
				Canvas canvas = mSurfaceHolder.lockCanvas();
				// clear canvas with white color
				if (canvas != null)
					canvas.drawColor(0xFFFFFFFF);
                
				if (mBitMap != null) {
					if (canvas != null) 
					{
						mCanvas = canvas;
						renderBg();
					}
				}
				try {
					mSurfaceHolder.unlockCanvasAndPost(canvas);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try 
			{
				if (tempBitmap != null) 
				{
					tempBitmap.recycle();
					tempBitmap = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) 
	{
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		// Paints white and then the image, if one is set, so the view is not blank before any
		// animation.
		Canvas canvas = mSurfaceHolder.lockCanvas();
		// clear canvas with white color
		if (canvas != null)
			canvas.drawColor(0xFFFFFFFF);
        
		if (mBitMap != null) 
		{
			if (canvas != null) 
			{
				mCanvas = canvas;
				renderBg();
			}
		}
		try {
			mSurfaceHolder.unlockCanvasAndPost(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The thread is created here but only started by hide(), or here again when the surface
		// returns while a hide animation is unfinished (its bitmap is released when it ends).
		mThread = new Thread(this);
		mCreated = true;
		if (mHide && mBitMap != null)
		{
			isRunning = true;
			mThread.start();
		}
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		// The render thread stops with the surface; surfaceCreated starts it again.
		isRunning = false;
		try 
		{
			if (mThread != null) 
			{
				mThread.interrupt();
				// Waits for run to leave its loop, so it does not draw on a destroyed surface.
				mThread.join();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}
}
