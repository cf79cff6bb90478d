// Stand-in for a MAX reward: an amount and a label.
package com.applovin.mediation;

public class MaxReward {
    private final int amount;
    private final String label;

    private MaxReward(int amount, String label) {
        this.amount = amount;
        this.label = label;
    }

    public static MaxReward create(int amount, String label) {
        return new MaxReward(amount, label);
    }

    public int getAmount() {
        return amount;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return amount + " " + label;
    }
}
