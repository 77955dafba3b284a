// Stand-in for the Tencent XG push SDK (XGPushClickedResult): never delivered by the stand-in.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
