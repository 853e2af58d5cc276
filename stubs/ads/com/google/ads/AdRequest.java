/*
 * Stand-in for the ad service's request: it carries nothing, since no ad service is reached.
 */
package com.google.ads;

public class AdRequest {
}
