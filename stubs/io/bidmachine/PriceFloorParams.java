// Stand-in for BidMachine price floors.
package io.bidmachine;

public class PriceFloorParams {
    double floor;

    public PriceFloorParams addPriceFloor(double price) {
        floor = Math.max(floor, price);
        return this;
    }
}
