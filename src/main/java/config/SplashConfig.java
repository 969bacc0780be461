/*
 * Adds no fields; the type lets getSplashConfig cast entries of the splash list.
 */
package config;

public class SplashConfig extends AdsConfig {
}
