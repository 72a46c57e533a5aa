package com.brivenia.appypie.radioStream;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenia.appypie.R;
import com.brivenia.appypie.customView.AppCompactView;
import com.brivenia.appypie.radioStream.data.SongsManager;
import com.brivenia.appypie.utils.StaticData;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayListActivity extends AppCompactView {
	public ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
	ArrayAdapter adapter;
	TextView autoCompleteTextView1;
	String[] playerInfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		setLayoutView(R.layout.playlist);
		autoCompleteTextView1=findViewById(R.id.autoCompleteTextView1);

		final ArrayList<String> songsListData = new ArrayList<String>();
 
		// create class object
		SongsManager plm = new SongsManager();
        // The songInfo extra must be present, because it is split without a null check; songs are
        // joined by "@@--@@".
        playerInfo=getIntent().getStringExtra("songInfo").split("@@--@@");
        
		// build the playlist from the passed song info
		this.songsList = plm.getPlayList(playerInfo);
 
		songsListData.clear();
		System.out.println("songs list>>>"+songsList.size());
		// looping through playlist
		for (int i = 0; i < songsList.size(); i++) {
			// adding title in array
			songsListData.add(songsList.get(i).get("songTitle"));
		}
		ListView lv = findViewById(R.id.listView);
 
		// The adapter holds its own list of titles; a filtered position is mapped back to the
		// song's index in songsList through its title.
		adapter = new ArrayAdapter(this, R.layout.playlist_item,R.id.songTitle, songsListData);
		lv.setAdapter(adapter);
		// listening to single listitem click
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getting listitem index
				int songIndex = songsListData.indexOf(adapter.getItem(position));
 
				// Starting new intent
				Intent in = new Intent(getApplicationContext(), AudioPlayerActivity.class);
				// sending songIndex to PlayerActivity
				in.putExtra("songIndex", songIndex);
				// Result code 100 with the "songIndex" extra tells the calling activity which song
				// to play.
				setResult(100, in);
				// Completed and return
				finish();
			}
		});
		autoCompleteTextView1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // When user changed the Text
            	adapter.getFilter().filter(cs);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
		configActionBar();
	}
	
	private void configActionBar() {
		setIcon1(R.drawable.ic_arrow_left_white);
	    getSupportActionBar().setHomeButtonEnabled(true);
	    setTitle(StaticData.getAppName(PlayListActivity.this));
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish() after super.onBackPressed() lets the reverse slide animation below run as this
		// screen closes.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	@Override
	public void setIcon1OnClick() {
		super.setIcon1OnClick();
		onBackPressed();
	}
	
}
