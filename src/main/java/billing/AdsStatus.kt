/*
 * Whether the banner should show, as InAppPurchase reports it.
 */
package billing

enum class AdsStatus {
    NO_ADS,
    HAS_ADS,
}
