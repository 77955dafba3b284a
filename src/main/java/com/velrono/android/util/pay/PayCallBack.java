/*
 * Receives each payment outcome as text, an SDK result or error message.
 */
package com.velrono.android.util.pay;

public interface PayCallBack {
    public void onResult(String info);
}
