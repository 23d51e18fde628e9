/*
 * Empty view type that parameterizes the audio dump presenter's base class.
 */
package com.brivira.chengmao.besall.allbase.view.activity.chipstoollevel4.audiodump;

public interface IAudioDumpActivity {
}
