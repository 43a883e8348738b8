/*
 * Shows a short message popup at the top of an anchor layout for about three seconds. run() is
 * meant for a worker thread: it builds an empty RelativeLayout, posts SlideInTask to the UI thread
 * to fill it, attach it and animate it in, sleeps, then posts SlideOutTask to animate it out and
 * detach it. Both inner tasks get the same popup instance and read the outer task's final fields.
 * Tasks posted with runOnUiThread run in the order they were posted, so slide-in always comes
 * before slide-out.
 */
package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class PopupMessageTask
implements Runnable {
    /**
     * Set once in the constructor and only read afterwards, by the inner tasks on the UI thread.
     */
    final Activity activity;
    final Bitmap header;
    final Bitmap icon;
    final String message;
    final RelativeLayout anchor;
    final boolean showIcon;

    PopupMessageTask(Activity activity, Bitmap icon, Bitmap header, boolean showIcon, String message, RelativeLayout anchor) {
        this.activity = activity;
        this.icon = icon;
        this.header = header;
        this.showIcon = showIcon;
        this.message = message;
        this.anchor = anchor;
    }

    @Override
    public final void run() {
        // The SlideOutTask must get this same instance, because it removes exactly the view that
        // SlideInTask attached.
        RelativeLayout popup = new RelativeLayout(this.activity);
        this.activity.runOnUiThread(new SlideInTask(this, popup));
        // keep the popup on screen for three seconds
        try {
            // If run() were called on the UI thread, runOnUiThread would run SlideInTask at once
            // and this sleep would freeze the UI for three seconds.
            Thread.sleep(3000L);
        }
        catch (InterruptedException e) {
        }
        // The interrupt is swallowed, so an interrupt only shortens the wait and the popup is
        // still removed.
        this.activity.runOnUiThread(new SlideOutTask(this, popup));
    }

    static class SlideInTask
    implements Runnable {
        final PopupMessageTask task;
        final RelativeLayout popup;

        SlideInTask(PopupMessageTask task, RelativeLayout popup) {
            this.task = task;
            this.popup = popup;
        }

        @Override
        public void run() {
            Bitmap icon = this.task.icon;
            Bitmap header = this.task.header;
            // The popup stays hidden while children are added and is shown only after
            // it is attached to the anchor.
            this.popup.setVisibility(View.INVISIBLE);
            // Display density converts dp to pixels. At a density of 2.0 the popup is 652 by 112
            // px.
            float scale = this.task.activity.getResources().getDisplayMetrics().density;
            // The popup is 326 by 56 dp, centred horizontally at the top of the anchor.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(326.0f * scale), (int)(56.0f * scale));
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            RelativeLayout clip = new RelativeLayout(this.task.activity);
            RelativeLayout.LayoutParams paramsIcon = new RelativeLayout.LayoutParams((int)(326.0f * scale), (int)(50.0f * scale));
            paramsIcon.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The 50dp clip sits at the bottom of the 56dp popup.
            paramsIcon.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            this.popup.addView(clip, paramsIcon);
            ImageView imgView = new ImageView(this.task.activity);
            TextView textView = new TextView(this.task.activity);
            // When showIcon is false or the icon is null, the image view is never added and the
            // text takes the wider layout below.
            if (this.task.showIcon) {
                imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                imgView.setPadding((int)(10.0f * scale), (int)(10.0f * scale), (int)(10.0f * scale), (int)(10.0f * scale));
                // These fixed ids let the RIGHT_OF and LEFT_OF rules refer to the image and text
                // views inside the clip.
                imgView.setId(54321);
                if (icon != null) {
                    imgView.setImageBitmap(icon);
                    RelativeLayout.LayoutParams paramsImg = new RelativeLayout.LayoutParams((int)(50.0f * scale), (int)(50.0f * scale));
                    paramsImg.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    paramsImg.addRule(RelativeLayout.LEFT_OF, textView.getId());
                    clip.addView(imgView, paramsImg);
                }
            }
            textView.setText(this.task.message);
            textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.WHITE);
            textView.setMaxLines(2);
            textView.setId(65432);
            // Without a header bitmap, the clip gets a black background at alpha 175 of 255, about
            // 69 percent opaque.
            if (header != null) {
                clip.setBackgroundDrawable(new BitmapDrawable(header));
            } else {
                clip.setBackgroundColor(Color.argb(175, 0, 0, 0));
            }
            // With an icon, the text is 256 dp wide, so the 50 dp icon plus the text fill 306 of
            // the 326 dp. Without an icon, the text is 320 dp wide.
            RelativeLayout.LayoutParams paramsText = this.task.showIcon && icon != null ? new RelativeLayout.LayoutParams((int)(256.0f * scale), (int)(56.0f * scale)) : new RelativeLayout.LayoutParams((int)(320.0f * scale), (int)(56.0f * scale));
            paramsText.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            paramsText.addRule(RelativeLayout.RIGHT_OF, imgView.getId());
            paramsText.setMargins(0, 0, 0, 0);
            clip.addView(textView, paramsText);
            this.task.anchor.addView(this.popup, params);
            // Passing true makes both animations share one interpolator. The fade finishes after
            // 100 ms, while the slide runs for the full 500 ms.
            AnimationSet anSet = new AnimationSet(true);
            Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(100L);
            anSet.addAnimation(fadeIn);
            // The popup slides down from one own height above its place
            // to its place.
            Animation anTransY = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            anTransY.setDuration(500L);
            anSet.addAnimation(anTransY);
            this.popup.setVisibility(View.VISIBLE);
            this.popup.startAnimation(anSet);
        }
    }

    static class SlideOutTask
    implements Runnable {
        final PopupMessageTask task;
        final RelativeLayout popup;

        SlideOutTask(PopupMessageTask task, RelativeLayout popup) {
            this.task = task;
            this.popup = popup;
        }

        @Override
        public void run() {
            // Mirrors the slide-in: the popup fades to transparent and moves up by its own height
            // over 500 ms.
            AnimationSet anSet = new AnimationSet(true);
            Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setDuration(100L);
            anSet.addAnimation(fadeOut);
            Animation anTransY = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
            anTransY.setDuration(500L);
            anSet.addAnimation(anTransY);
            this.popup.startAnimation(anSet);
            this.task.anchor.removeView(this.popup);
        }
    }
}
