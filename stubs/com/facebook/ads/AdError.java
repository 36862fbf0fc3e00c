// Stand-in for Facebook Audience Network's AdError: no placement id was given.
package com.facebook.ads;

/**
 * Holds no code or message, unlike Audience Network's AdError.
 */
public class AdError {
}
