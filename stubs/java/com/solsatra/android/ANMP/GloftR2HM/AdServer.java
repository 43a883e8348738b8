// Stand-in for the ad server behind Game.adServer (not to be had): a plain placeholder banner.
package com.solsatra.android.ANMP.GloftR2HM;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

/**
 * Stand-in for the ad server behind Game.adServer (not in this tree): shows a plain placeholder
 * banner of Game.m_sBannerWidth by Game.m_sBannerHeight in the ad layer it is handed (moving it there from
 * an older layer, as after the activity is recreated), and hides it.
 */
public class AdServer {
    View banner;

    public void ShowBanner(AbsoluteLayout adView) {
        if (banner == null) {
            banner = new View(adView.getContext());
            banner.setBackgroundColor(0xFF2E7D32);
            banner.setContentDescription("banner");
        }
        if (banner.getParent() != adView) {
            if (banner.getParent() != null) {
                ((ViewGroup) banner.getParent()).removeView(banner);
            }
            adView.addView(banner, new AbsoluteLayout.LayoutParams(Game.m_sBannerWidth, Game.m_sBannerHeight, 0, 0));
        }
        banner.setVisibility(View.VISIBLE);
    }

    public void HideBanner(AbsoluteLayout adView) {
        if (banner != null) {
            banner.setVisibility(View.GONE);
        }
    }
}
