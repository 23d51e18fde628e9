/*
 * Callback that is notified once an account has been deleted.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.customercmd;

public interface Deleteaccountlistener {
    /**
     * 删除账户成功之后通知
     */
    void deleteaccountsuccess();
}
