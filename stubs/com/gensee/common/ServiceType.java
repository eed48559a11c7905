/* Stand-in for the Gensee ServiceType (com.gensee.common), written from this app's callers (not the vendor's code). */
package com.gensee.common;

public enum ServiceType {
	WEBCAST, TRAINING
}
