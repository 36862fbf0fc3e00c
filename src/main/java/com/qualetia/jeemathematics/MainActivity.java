/*
 * Fills the screen with a plain list of the entries string array and starts SecondActivity for the
 * tapped row, carrying its position. The options menu either flips a static night flag or starts
 * Hint. The flag is shared with every later activity for as long as the process lives.
 */
package com.qualetia.jeemathematics;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The contents: a tap on an entry opens SecondActivity on it. The menu sets night mode, which the
 * viewers read when they load, and opens Hint.
 */
public class MainActivity extends AppCompatActivity {

    public static boolean isNightMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView entries = new ListView(this);
        setContentView(entries);

        // The position is the id that the viewers number the entries by.
        entries.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.entries)));
        entries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, SecondActivity.class);
                // The cast makes Java choose putExtra(String, Serializable), so the position comes
                // back as an Integer through getSerializableExtra.
                intent.putExtra("selectedId", (Integer) position);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // This is set each time the menu is built, so the box shows a value chosen before this
        // menu existed.
        menu.findItem(R.id.night_mode).setChecked(isNightMode);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.night_mode:
                // A checkable item doesn't toggle itself when clicked, so the flag takes the
                // opposite of the shown state and the box is then set to match.
                isNightMode = !item.isChecked();
                item.setChecked(isNightMode);
                break;
            case R.id.answers:
                startActivity(new Intent(this, Hint.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
