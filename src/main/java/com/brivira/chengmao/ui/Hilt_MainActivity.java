package com.brivira.chengmao.ui;

/**
 * Written by hand in place of the base class Hilt generates for MainActivity: no annotation processor
 * runs in this build. MainActivity has no @Inject field, so there is nothing to inject; this class
 * puts MainActivity on its base, PermissionsActivity (an AppCompatActivity).
 */
public abstract class Hilt_MainActivity extends PermissionsActivity {
}
