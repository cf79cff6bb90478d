// Stand-in for a Bigo ad's bid.
package sg.bigo.ads.api;

public interface Bid {
    double getPrice();

    void notifyWin(Double secondPrice, String secondBidder);

    void notifyLoss(Double firstPrice, String firstBidder, int reason);
}
