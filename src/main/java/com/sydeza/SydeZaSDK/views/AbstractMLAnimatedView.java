package com.sydeza.SydeZaSDK.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.sydeza.SydeZaSDK.listeners.AdEngine;
import com.sydeza.SydeZaSDK.model.MLAdObject;

import java.lang.ref.WeakReference;

/**
 * A view whose animation state is driven by an AdEngine; the bitmap is held weakly.
 */
public abstract class AbstractMLAnimatedView extends View {

	protected Boolean visible;

	protected int mode;
	protected int index;
	protected long timestamp;
	protected int bitmapHeight;
	protected int bitmapWidth;

	protected float offsetY;
	protected float offsetX;
	protected float rotationDegrees;
	protected float scale;
	protected float alphaValue;

	protected WindowManager.LayoutParams layoutParams;

	protected Boolean queued;

	protected int priority;

	protected int layer;
	protected int state;
	
	protected WeakReference bitmapRef;
	
	/**
	 * Static, so one Paint and one Matrix are shared by every instance.
	 */
	protected static Paint paint;
	protected static Matrix matrix;
	
	protected AdEngine animationManager;
	
	static {
		paint = new Paint();
		matrix = new Matrix();
	}
	
	{
		queued = false;
		layer = 0;
		rotationDegrees = 0F;
		scale = 1F;
		alphaValue = 1F;
		priority = 0;
		state = 0;
	}
	
	private AbstractMLAnimatedView(final Context pContext, AttributeSet attrs, final WindowManager.LayoutParams pLayoutParams) {
		super(pContext, attrs);
		this.layoutParams = pLayoutParams;
		
		this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}
	
	/**
	 * Leaves layoutParams and animationManager null; animationManager must be set before enqueue()
	 * or a touch.
	 */
	AbstractMLAnimatedView(final Context pContext) {
		super(pContext);
	}
	
	/**
	 * Sets the animation index; implemented by each subclass.
	 */
	public abstract void setIndex(final int index);

	/**
	 * Sets the animation mode; implemented by each subclass.
	 * 
	 * @param pMode
	 */
	public abstract void setMode(final int pMode);

	/**
	 * Enable to define the state of the bitmap.
	 * 
	 * @param pState
	 */
	private void setState(final int pState) {
		state = pState;
		this.invalidate();
	}
	
	
	private WindowManager.LayoutParams getWindowLayoutParams() {
		return this.layoutParams;
	}

	/**
	 * Get the display status of the bitmap.
	 */
	private Boolean getVisible() {
		return visible;
	}
	
	public final WeakReference getBitmapRef(){
		return this.bitmapRef;
	}
	
	public final void setOffsetX(final float pValue) {
		this.offsetX = pValue;
	}

	public final void setLayer(final int pValue) {
		this.layer = pValue;
	}

	public final int getLayer() {
		return this.layer;
	}
	
	public final void setTimestamp(final long pValue) {
		this.timestamp = pValue;
	}

	
	public final void setBitmap(final Bitmap pValue) {
		// Weak reference: the bitmap can be collected unless held elsewhere. The cached size
		// survives collection, and a null bitmap throws NullPointerException.
		this.bitmapRef = new WeakReference<Bitmap>(pValue);
		this.bitmapHeight = pValue.getHeight();
		this.bitmapWidth = pValue.getWidth();
	}

	/**
	 * Set if bitmap is visible or not.
	 * 
	 * @param pValue
	 */
	public final void setVisible(Boolean pValue) {
		this.visible = pValue;
	}

	/**
	 * Enable to load the bitmap from its name.
	 * 
	 * @param pName
	 */
	public final void loadBitmap(final String pName) {
		final MLAdObject lInstance = MLAdObject.getInstance();
		// A null result throws NullPointerException when the size is read.
		final Bitmap lBitmap =  lInstance.getBitmap(pName);
		this.bitmapRef = new WeakReference<Bitmap>(lInstance.getBitmap(pName));
		this.bitmapWidth = lBitmap.getWidth();
		this.bitmapHeight = lBitmap.getHeight();
		
		invalidate();
	}
	

	/**
	 * Enable to get the current value of the offset X of the bitmap.
	 * 
	 */
	public final Float getOffsetX() {
		return this.offsetX;
	}

	/**
	 * Offset set for Y coordinate.
	 * 
	 * @param pValue
	 */
	public final void setOffsetY(final float pValue) {
		this.offsetY = pValue;
	}

	/**
	 * Enable to get the current value of the offset Y of the bitmap.
	 * 
	 */
	public final Float getOffsetY() {
		return this.offsetY;
	}

	/**
	 * Set scale to be applied on the bitmap.
	 * 
	 * @param pValue
	 */
	public final void setScale(final float pValue) {
		// Invalidates only when the scale actually changes.
		if (this.scale != pValue) {
			this.scale = pValue;
			this.invalidate();
		}
	}
	
	/**
	 * Enable to set the priority of the animated View.
	 * 
	 * @param pPriority
	 */
	public final void setPriority(int pPriority) {
		this.priority = pPriority;
		this.invalidate();
	}

	/**
	 * Rotates the view around the center of its bitmap. Angle is expressed in
	 * degrees.
	 * 
	 * @param pValue
	 */
	public final void setRotationDegrees(final float pValue) {
		this.rotationDegrees = pValue;
		// The pivot is the bitmap center with integer division, so a width of 101 gives 50; this
		// throws if the bitmap was collected.
		this.setPivotX(((Bitmap) this.bitmapRef.get()).getWidth() / 2);
		this.setPivotY(((Bitmap) this.bitmapRef.get()).getHeight() / 2);
		this.setRotation(pValue);
	}
	
	/**
	 * Get angle value rotation. Angle is expressed in degrees.
	 */
	public final float getRotationDegrees(){
		return this.rotationDegrees;
	}

	public final float getScale() {
		return this.scale;
	}

	public final long getTimestamp() {
		return this.timestamp;
	}
	
	/**
	 * Returns the stored value; setAlpha below does not pass it to View.
	 */
	@Override
	public float getAlpha(){
		return this.alphaValue;
	}
	
	/**
	 * Return the width of the bitmap currently set to the animated view.
	 */
	public final int getBitmapWidth() {
		return this.bitmapWidth;
	}

	/**
	 * Return the height of the bitmap currently set to the animated view.
	 */
	public final int getBitmapHeight() {
		return this.bitmapHeight;
	}

	public final int getPriority() {
		return this.priority;
	}

	public final int getState() {
		return state;
	}

	
	public final void enqueue() {
		// queued is only ever set to true here, so later calls are ignored unless a subclass
		// clears it.
		if (!this.queued) {
			this.queued = true;
			this.animationManager.enqueue(this);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed, since true is returned for all
        // actions.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.animationManager.onViewTouched(this);
		}
		return true;
	}
	
	@Override
	public void setAlpha(float alpha) {
		this.alphaValue = alpha;
		// Zero or less hides the view (GONE); values above 1 are clamped, so 1.5 becomes 1.
		if (alpha <= 0f) {
			this.setVisibility(View.GONE);
			this.visible = false;
		} else {
			this.setVisibility(View.VISIBLE);
			this.visible = true;
			if (alpha > 1f) {
				this.alphaValue = 1f;
			}
		}
		this.invalidate();
	}
	
}
