/*
 * Shows the rows of table nps whose vc is zero or more, highest vc first, and starts wb4 for the
 * row tapped, passing its url, its _id as sid, its name and nad set true. The lists ids, names and
 * urls run in parallel: index i in each is the same row and list position i, and the click handler
 * depends on that. onCreate builds the database helper, copies two saved settings into the static
 * fields of Data and sets up the list; onResume refills it on every return; the menu's Add opens
 * AddYourNewspapers.
 */
package com.zalsalor.news.india.tamil.newspaper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalsalor.news.india.tamil.newspaper.db.dbhelp;

import java.util.ArrayList;

/**
 * The launcher: lists the newspapers of table nps, most visited first, and opens one in wb4.
 */
public class MainActivity extends AppCompatActivity {

    dbhelp db;
    ListView list;
    /**
     * Filled only in onResume and always cleared together, so all three keep the same length and
     * order.
     */
    final ArrayList<Integer> ids = new ArrayList<>();
    final ArrayList<String> names = new ArrayList<>();
    final ArrayList<String> urls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Given this context, dbhelp installs the database file on a first launch; LauncherTest
        // sees the file appear after setup.
        try {
            db = new dbhelp(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // wb4 saves these two settings; later launches start with them.
        SharedPreferences sp = getSharedPreferences(Data.PrefName, MODE_PRIVATE);
        // Each default is the value Data already holds, so a key that was never saved leaves its
        // field as it is.
        Data.FontZoom = sp.getInt("fsz", Data.FontZoom);
        Data.ImgRemove = sp.getBoolean("ImgRemove", Data.ImgRemove);

        list = new ListView(this);
        setContentView(list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, wb4.class);
                // position indexes the lists filled by the last onResume, whose order is the
                // adapter's order.
                intent.putExtra("url", urls.get(position));
                intent.putExtra("sid", ids.get(position).intValue());
                intent.putExtra("name", names.get(position));
                intent.putExtra("nad", true);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every return, so what was added, changed or hidden (vc < 0) shows.
        ids.clear();
        names.clear();
        urls.clear();
        Cursor c = db.query_raw("select _id, name, url from nps where vc >= 0 order by vc desc");
        while (c.moveToNext()) {
            ids.add(c.getInt(0));
            names.add(c.getString(1));
            urls.add(c.getString(2));
        }
        c.close();
        // A fresh adapter over names on every resume, so the rows appear in the query's vc order.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "Add").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Menu.FIRST) startActivity(new Intent(this, AddYourNewspapers.class));
        return super.onOptionsItemSelected(item);
    }
}
