/*
 * Names the two ways an ad can be sourced: waterfall order or bidding.
 */
package com.utils;

public enum AdsBidType {
    WATERFALL,
    BIDDING
}
