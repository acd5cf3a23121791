// Stand-in for the FilePicker library's com.developer.filepicker.model.DialogProperties: the settings the
// app fills in (FilePickerDialog reads root, extensions and show_hidden_files).
package com.developer.filepicker.model;

import java.io.File;

public class DialogProperties {
    public int selection_mode;
    public int selection_type;
    public File root;
    public File error_dir;
    public File offset;
    public String[] extensions;
    public boolean show_hidden_files;
}
