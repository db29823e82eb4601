/* Stand-in for the ad SDK (not the real one): an ad as its listener is told of it. */
package com.google.ads;

public interface Ad {
}
