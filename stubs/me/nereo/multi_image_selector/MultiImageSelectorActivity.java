package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for multi_image_selector's picker screen: lists the .jpg/.jpeg/.png files of the public
 * Pictures folder by name; a tap returns RESULT_OK with that file's path as the only entry of the
 * "select_result" list. The camera and multi-select extras are ignored.
 */
public class MultiImageSelectorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<String> paths = new ArrayList<>();
        // Only the top level of the public Pictures folder is scanned, unlike the library, which
        // queries MediaStore for images across the device.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().toLowerCase().matches(".*\\.(jpe?g|png)")) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        // Order is by path here, while the library lists the newest images first.
        Collections.sort(paths);
        List<String> names = new ArrayList<>();
        for (String path : paths) {
            names.add(new File(path).getName());
        }

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<String> result = new ArrayList<>();
            result.add(paths.get(position));
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", result));
            finish();
        });
        TextView empty = new TextView(this);
        empty.setGravity(Gravity.CENTER);
        empty.setText("没有图片");
        list.setEmptyView(empty);
        FrameLayout root = new FrameLayout(this);
        root.addView(list);
        root.addView(empty);
        setContentView(root);
    }
}
