/*
 * Presenter for the file list screen; it adds nothing beyond BasePresenter.
 */
package com.brivira.chengmao.besall.allbase.view.activity.tools.FileActivity;

import com.brivira.chengmao.besall.allbase.view.base.BasePresenter;

public class FilelistPresenter extends BasePresenter<IFilelistActivity> implements IFilelistPresenter {
}
