/*
 * Filled by ConfigManager from each entry of a config's bidPlatVirIds array.
 */
package config;

/**
 * A bidding platform and its ad unit; price is what the platform bids.
 */
public class BidPlatVirId {
    public int platformId;
    public String adIdVals = "";
    public double price;
}
