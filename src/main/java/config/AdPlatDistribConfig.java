/*
 * Plain holder filled by ConfigManager.parse; adIdVals starts empty, never null, and a missing
 * JSON key also yields empty.
 */
package config;

/**
 * One waterfall line: a platform and its ad unit, tried by priority (smaller first), ties split by
 * percent; reqInter is the least time between its requests in seconds, timesLimit its requests a
 * day (0: no limit), price what an ad of this line is worth.
 */
public class AdPlatDistribConfig {
    public int platId;
    public String adIdVals = "";
    public int priority;
    public double percent;
    public double reqInter;
    public int timesLimit;
    public double price;
}
