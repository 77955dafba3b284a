/*
 * Contract for opening and closing the side browser for outside links, and for being told when it
 * opens or closes.
 */
package com.velrono.android.webview.handler;

import android.os.Bundle;

/**
 * 站内浏览器：站外链接在侧边的外部浏览器中打开
 */
public interface IInnerBrowser {

	void openOutBrowser(Bundle params);

	void closeOutBrowser();

	void onOutBrowserOpen();

	void onOutBrowserClose();
}
