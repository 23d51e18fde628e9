/*
 * Callback fired after user info is removed, carrying the position and a Select list.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.customercmd;

import java.util.List;

public interface RemoveUserinfoListner {
    /**
     * 删除用户信息成功之后通知
     *
     */
    void removeuserinfosuccess(int position, List<Select> selectlist);
}
