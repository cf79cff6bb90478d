// Stand-in for Adjust's attribution answer.
package com.adjust.sdk;

public class AdjustAttribution {
    public String adid;
}
