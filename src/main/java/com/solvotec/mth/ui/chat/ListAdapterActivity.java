/*
 * Shows a list of number strings held in an in-memory list and lets a button append the next
 * number. The counter i is shared by the setup loop and the click handler, so numbering goes on
 * from where the loop stopped. The adapter is told to refresh after each append.
 */
package com.solvotec.mth.ui.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.solvotec.mth.R;

import java.util.ArrayList;

public class ListAdapterActivity extends Activity {

    private ListView list;
    private ArrayAdapter<String> adapter;
    private ArrayList<String> data;
    private Button addBtn;
    /**
     * Last number shown; the loop leaves it at 5, so the first click appends "6".
     */
    private int i = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_adapter);
        list = (ListView) findViewById(R.id.list);
        data = new ArrayList<>();
        i = 0;
        for(;i<5;i++){
            data.add(new String("" + (i+1)));
        }
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,data);
        list.setAdapter(adapter);

        addBtn = (Button) findViewById(R.id.add);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println(i);
                data.add(new String("" + (++i)));
                System.out.println(i);
                // Without this the ListView keeps its old row count and the new entry is not
                // drawn.
                adapter.notifyDataSetChanged();
            }
        });

    }
}
