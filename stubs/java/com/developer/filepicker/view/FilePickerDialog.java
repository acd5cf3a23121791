// Stand-in for the FilePicker library's dialog (com.developer.filepicker.view.FilePickerDialog), which no
// registry serves. Lists the files under properties.root (recursively) with an allowed extension; a tap
// passes {absolutePath} to the listener and dismisses the dialog.
package com.developer.filepicker.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.developer.filepicker.controller.DialogSelectionListener;
import com.developer.filepicker.model.DialogProperties;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class FilePickerDialog extends Dialog {
    private final DialogProperties properties;
    private DialogSelectionListener listener;
    private final List<String> paths = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public FilePickerDialog(Context context, DialogProperties properties) {
        super(context);
        this.properties = properties;
    }

    public void setDialogSelectionListener(DialogSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(getContext());
        // Every matching file under root, in all subfolders, goes into one flat list, and a single
        // tap picks a path at once. The library's dialog instead browses one folder at a time and
        // confirms with a select button. This stub ignores selection_mode, selection_type,
        // error_dir and offset.
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, paths);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = paths.get(position);
                dismiss();
                if (listener != null)
                    listener.onSelectedFilePaths(new String[]{path});
            }
        });
        setContentView(listView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        paths.clear();
        if (properties.root != null)
            collect(properties.root, new HashSet<String>());
        adapter.notifyDataSetChanged();
    }

    private void collect(File dir, Set<String> visited) {
        try {
            if (!visited.add(dir.getCanonicalPath()))
                return;
        } catch (IOException e) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            if (file.isHidden() && !properties.show_hidden_files)
                continue;
            if (file.isDirectory())
                collect(file, visited);
            else if (allowed(file.getName()))
                paths.add(file.getAbsolutePath());
        }
    }

    private boolean allowed(String name) {
        if (properties.extensions == null || properties.extensions.length == 0)
            return true;
        String lower = name.toLowerCase(Locale.ROOT);
        for (String extension : properties.extensions) {
            if (lower.endsWith("." + extension.toLowerCase(Locale.ROOT)))
                return true;
        }
        return false;
    }
}
