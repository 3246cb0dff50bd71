// Stand-in for the Facebook Audience Network SDK: no ad ever fills, so every screen takes its no-ad branch.
package com.facebook.ads;

/**
 * Declares none of the SDK's Ad methods, such as destroy.
 */
public interface Ad {
}
