package com.brivenia.appypie.radioStream.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Turns the pieces of a song list into the playlist: one entry for each piece that is a JSON object.
 */
public class SongsManager {

	public ArrayList<HashMap<String, String>> getPlayList(String[] pieces) {
		ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
		// An empty array gives an empty list.
		for (String piece : pieces) {
			try {
				// A piece that is not a valid JSON object is dropped. Missing keys become ""
				// through optString, so every entry has all three keys.
				JSONObject song = new JSONObject(piece);
				HashMap<String, String> entry = new HashMap<String, String>();
				entry.put("songTitle", song.optString("songTitle"));
				entry.put("songPath", song.optString("songPath"));
				entry.put("songImage", song.optString("songImage"));
				songsList.add(entry);
			} catch (JSONException e) {
				// not a song
			}
		}
		return songsList;
	}
}
