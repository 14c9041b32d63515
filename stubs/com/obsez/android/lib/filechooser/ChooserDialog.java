// Stand-in for the file chooser dialog library: a list of the current directory's entries
// (directories first, then files, each sorted by name); a directory row opens it, a file row
// dismisses the dialog and reports the file.
package com.obsez.android.lib.filechooser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ChooserDialog {

    /** Called with the chosen file's absolute path and the file. */
    public interface Result {
        void onChoosePath(String path, File file);
    }

    private static final String UP = "..";

    private final Context context;
    private File root;
    private File current;
    private Result listener;
    private DialogInterface.OnCancelListener cancelListener;
    private AlertDialog dialog;
    private ArrayAdapter<String> adapter;
    private final List<File> entries = new ArrayList<>();

    public ChooserDialog(Context context) {
        this.context = context;
    }

    /** Start directory; an empty string means the external storage directory. */
    public void withStartFile(String startPath) {
        // withStartFile, withChosenListener, withOnCancelListener and build return nothing here,
        // unlike the library, where they return the ChooserDialog so calls can be chained.
        root = startPath == null || startPath.isEmpty() ? Environment.getExternalStorageDirectory() : new File(startPath);
        current = root;
    }

    public void withChosenListener(Result listener) {
        this.listener = listener;
    }

    public void withOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /** Builds the dialog showing the start directory. */
    public void build() {
        if (root == null) {
            withStartFile("");
        }
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> open(entries.get(position)));
        dialog = new AlertDialog.Builder(context)
                .setTitle(current.getAbsolutePath())
                .setView(list)
                .setNegativeButton(android.R.string.cancel, (d, which) -> d.cancel())
                .setOnCancelListener(cancelListener)
                .create();
        showDirectory(current);
    }

    public void show() {
        if (dialog == null) {
            build();
        }
        dialog.show();
    }

    private void open(File file) {
        if (file.isDirectory()) {
            showDirectory(file);
            return;
        }
        dialog.dismiss();
        if (listener != null) {
            listener.onChoosePath(file.getAbsolutePath(), file);
        }
    }

    /** Lists dir: ".." first when below the start directory, then directories, then files. */
    private void showDirectory(File dir) {
        current = dir;
        entries.clear();
        File parent = dir.getParentFile();
        if (!dir.equals(root) && parent != null) {
            entries.add(parent);
        }
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files, Comparator.comparing((File f) -> !f.isDirectory())
                    .thenComparing(File::getName, String.CASE_INSENSITIVE_ORDER));
            entries.addAll(Arrays.asList(files));
        }
        List<String> names = new ArrayList<>();
        for (File entry : entries) {
            names.add(entry == parent ? UP : entry.isDirectory() ? entry.getName() + "/" : entry.getName());
        }
        adapter.clear();
        adapter.addAll(names);
        dialog.setTitle(dir.getAbsolutePath());
    }
}
