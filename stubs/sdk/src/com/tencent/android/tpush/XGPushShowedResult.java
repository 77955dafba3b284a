// Stand-in for the Tencent XG push SDK (XGPushShowedResult): never delivered by the stand-in.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
