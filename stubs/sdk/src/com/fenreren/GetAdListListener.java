// Stand-in for the offer-wall ad SDK: callback of GaoDuan.getList (a page of offers, each a
// HashMap of String fields).
package com.fenreren;

import java.util.List;

public interface GetAdListListener {

    void getAdListSucceeded(List list);

    void getAdListFailed(String msg);
}
