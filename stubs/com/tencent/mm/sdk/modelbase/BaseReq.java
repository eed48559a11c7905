/* Stand-in for the WeChat SDK BaseReq (com.tencent.mm.sdk.modelbase), written from this app's callers (not the vendor's code). */
package com.tencent.mm.sdk.modelbase;

/** A request from WeChat; never produced here (there is no WeChat app). */
public abstract class BaseReq {
}
