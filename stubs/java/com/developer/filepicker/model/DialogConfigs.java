// Stand-in for the FilePicker library's com.developer.filepicker.model.DialogConfigs: the two constants the app uses.
package com.developer.filepicker.model;

public class DialogConfigs {
    public static final int SINGLE_MODE = 0;
    public static final int FILE_SELECT = 0;
}
