/* Stand-in for the WeChat SDK IWXAPIEventHandler (com.tencent.mm.sdk.openapi), written from this app's callers (not the vendor's code). */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
