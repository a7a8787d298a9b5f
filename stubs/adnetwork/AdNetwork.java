package adnetwork;

/**
 * Stand-in for the mobile ad network, which has no desktop version. It shows no ad: it reports
 * each request on the console, and reports every rewarded video as watched.
 */
public class AdNetwork {

    private boolean bannerShown = false;

    public void showInterstitial() {
        System.out.println("Ad stand-in: interstitial shown");
    }

    /**
     * Asked every frame; reports only a change.
     */
    public void setBannerShown(boolean shown) {
        if (shown != bannerShown) {
            bannerShown = shown;
            System.out.println("Ad stand-in: banner " + (shown ? "on" : "off"));
        }
    }

    public void showRewardedVideo(Runnable onWatched) {
        System.out.println("Ad stand-in: rewarded video watched");
        onWatched.run();
    }
}
