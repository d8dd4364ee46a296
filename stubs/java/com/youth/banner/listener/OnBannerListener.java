// Stand-in for Banner 1.x (com.youth.banner.listener.OnBannerListener), not served here: told which
// page of the stand-in Banner was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
