// Stand-in for a Bigo rewarded video ad.
package sg.bigo.ads.api;

public interface RewardVideoAd extends Ad {
    void show();
}
