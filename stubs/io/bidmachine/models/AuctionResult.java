// Stand-in for a BidMachine auction result.
package io.bidmachine.models;

public class AuctionResult {
    private final String creativeId;
    private final double price;

    public AuctionResult(String creativeId, double price) {
        this.creativeId = creativeId;
        this.price = price;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public double getPrice() {
        return price;
    }
}
