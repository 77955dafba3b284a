// Stand-in for the offer-wall ad SDK: callback of GaoDuan.getTotalMoney (currency name and total).
package com.fenreren;

public interface GetTotalMoneyListener {

    void getTotalMoneySuccessed(String name, long number);

    void getTotalMoneyFailed(String msg);
}
