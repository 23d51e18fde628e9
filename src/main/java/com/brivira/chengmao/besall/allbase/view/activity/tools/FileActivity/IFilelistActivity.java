/*
 * View contract for the file list screen; it declares no methods.
 */
package com.brivira.chengmao.besall.allbase.view.activity.tools.FileActivity;

interface IFilelistActivity{
}
