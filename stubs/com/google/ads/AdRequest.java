// Stand-in for the ad SDK's AdRequest (outside code that can't be had here): a request that carries nothing.
package com.google.ads;

public class AdRequest {
	public AdRequest() {
	}
}
