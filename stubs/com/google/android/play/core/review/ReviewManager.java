/* Stand-in for Play Core's ReviewManager; PlatformManager starts no review flow, so it holds nothing. */
package com.google.android.play.core.review;

public interface ReviewManager {
}
