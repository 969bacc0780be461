/*
 * Adds no fields; the type lets getVideoConfig cast entries of the video list.
 */
package config;

public class VideoConfig extends AdsConfig {
}
