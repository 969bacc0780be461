/*
 * Reports a consent status update: the EEA answer on success, an error text on failure.
 */
package consent;

public interface ConsentUpdateListener {
    void onUpdated(boolean isInEeaOrUnknown);

    void onFailed(String errorDescription);
}
