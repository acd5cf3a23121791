// Stand-in for the FilePicker library's com.developer.filepicker.controller.DialogSelectionListener.
package com.developer.filepicker.controller;

public interface DialogSelectionListener {
    void onSelectedFilePaths(String[] files);
}
