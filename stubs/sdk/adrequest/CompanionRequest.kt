package adrequest

/** Part of the ad SDK's replacement: a companion banner request, for the ad it belongs to. */
class CompanionRequest(val adId: String?)
