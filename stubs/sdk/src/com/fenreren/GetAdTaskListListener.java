// Stand-in for the offer-wall ad SDK: callback of GaoDuan.getTaskList (the deep tasks, each a
// HashMap of String fields).
package com.fenreren;

import java.util.List;

public interface GetAdTaskListListener {

    void getAdListSucceeded(List list);

    void getAdListFailed(String msg);
}
