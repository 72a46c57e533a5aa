/*
 * Picks header and background image URLs that suit the current screen from the app's JSON settings
 * in StaticData.jsonObject, saves them to shared preferences and publishes them as one JSON
 * string. getScreenResolution reads orientation and pixel size, then runs getImageURLHeader,
 * getImageURLBG and CreateJsonBgHeader in that order. The two lookups fill instance fields that
 * CreateJsonBgHeader then serializes into the static strJsonBgHeader. A size bucket with no match,
 * a missing image table or a value of five characters or fewer falls back to a default image named
 * in appData.
 */
package com.brivenia.appypie.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AppHeaderBG extends Activity {

	/**
	 * Chosen URLs are held here between the lookups and CreateJsonBgHeader; they start empty, so
	 * serializing before any lookup writes empty strings.
	 */
	String HeaderLandImgURL = "", HeaderPortImgURl = "";
	String BgPortImgURl = "", BgLandImgURL = "";
	String backgroundType = "";
	private final Context context;
	SharePreferenceAppypie sharepref;
	String headerBarType="";
	String appName="";
	int height, width;
	int orientation;
	/**
	 * Static, so it holds whatever the most recent CreateJsonBgHeader call on any instance
	 * produced.
	 */
	public static String strJsonBgHeader;
	public AppHeaderBG(Context context) {
		this.context = context;
		sharepref = SharePreferenceAppypie.getSharePreferenceAppypie(context);
	}

	/**
	 * orientation becomes ORIENTATION_PORTRAIT for portrait and ORIENTATION_LANDSCAPE for anything
	 * else; width and height are the current display pixels, so they swap when the device rotates.
	 */
	public void getScreenResolution(Context context) {
		// Any value other than portrait, such as square or undefined, is treated as landscape
		// below.
		orientation = context.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			orientation = Configuration.ORIENTATION_PORTRAIT;
		}
		else {
			orientation = Configuration.ORIENTATION_LANDSCAPE;
		}

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		System.out.println("AppHeaderBG   width  "+width+"  height  "+height);
		// Both lookups must run before CreateJsonBgHeader, which only reads the fields they set.
		getImageURLHeader(orientation, width, height);
		getImageURLBG(orientation, width, height);
		CreateJsonBgHeader();
	}

	public void getImageURLBG(int orientation, int width, int height) {

		try {
			String BgPortImg = "", BgLandImg = "";
			// A missing appData object throws here; the outer catch then leaves the fields and
			// preferences as they were.
			JSONObject jsondata = StaticData.jsonObject.getJSONObject("appData");
			backgroundType = jsondata.optString("backgroundType");
			appName = jsondata.optString("appName");
			if (backgroundType.equalsIgnoreCase("custom_image")) {

				try {
					JSONObject bgImages = jsondata
							.getJSONObject("customBackgroundImage");

					// Portrait bucket: width and height must both fall in a range, tried in order.
					// For example, 1080x1920 fails every earlier test and matches width 768 to
					// 1241 with height 1024 to 2207, giving bg_768_1024.
					if (width >= 200 && height >= 320 && width < 320
							&& height < 480) {
						BgPortImg = bgImages.optString("bg_200_320");
					} else if (width >= 320 && height >= 480 && width < 480
							&& height < 800) {
						BgPortImg = bgImages.optString("bg_320_480");
					} else if (width >= 480 && height >= 800 && width < 640
							&& height < 960) {
						BgPortImg = bgImages.optString("bg_480_800");
					} else if (width >= 640 && height >= 960 && width <= 640
							&& height < 1136) {
						BgPortImg = bgImages.optString("bg_640_960");
					} else if (width >= 640 && height >= 1136 && width < 720
							&& height < 1280) {
						BgPortImg = bgImages.optString("bg_640_1136");
					} else if (width >= 720 && height >= 1280 && width < 750
							&& height < 1334) {
						BgPortImg = bgImages.optString("bg_720_1280");
					} else if (width >= 750 && height >= 1334 && width < 768
							&& height < 2208) {
						BgPortImg = bgImages.optString("bg_750_1334");
					} else if (width >= 768 && height >= 1024 && width < 1242
							&& height < 2208) {
						BgPortImg = bgImages.optString("bg_768_1024");
					} else if (width >= 1242 && height >= 2208) {
						BgPortImg = bgImages.optString("bg_1242_2208");
					} else {
						BgPortImg = jsondata.optString("appBackground");
					}

					// Landscape bucket from the same measured sizes, with height as the long side;
					// a 720x1280 screen matches height 1280 to 1333 with width 720 to 749 and gets
					// bg_1280_720.
					if (height >= 320 && width >= 200 && height < 480
							&& width < 320) {
						BgLandImg = bgImages.optString("bg_320_200");
					} else if (height >= 480 && width >= 320 && height < 800
							&& width < 480) {
						BgLandImg = bgImages.optString("bg_480_320");
					} else if (height >= 800 && width >= 480 && height < 960
							&& width < 640) {
						BgLandImg = bgImages.optString("bg_800_480");
					} else if (height >= 960 && width >= 640 && height < 1024
							&& width < 768) {
						BgLandImg = bgImages.optString("bg_960_640");
					} else if (height >= 1024 && width >= 768 && height < 1136
							&& width < 1242) {
						BgLandImg = bgImages.optString("bg_1024_768");
					} else if (height >= 1136 && width >= 640 && height < 1280
							&& width < 720) {
						BgLandImg = bgImages.optString("bg_1136_640");
					} else if (height >= 1280 && width >= 720 && height < 1334
							&& width < 750) {
						BgLandImg = bgImages.optString("bg_1280_720");
					} else if (height >= 1334 && width >= 750 && height < 2048
							&& width < 1536) {
						BgLandImg = bgImages.optString("bg_1334_750");
					} else if (height >= 2048 && width >= 1536 && height < 2208) {
						BgLandImg = bgImages.optString("bg_2048_1536");
					} else if (height >= 2208 && width >= 1242) {
						BgLandImg = bgImages.optString("bg_2208_1242");
					} else {
						BgLandImg = jsondata.optString("appBackground");
					}

				} catch (JSONException e) {
					// Without a customBackgroundImage table, both orientations use appBackground.
					BgPortImg = jsondata.optString("appBackground");
					BgLandImg = jsondata.optString("appBackground");
					e.printStackTrace();

				} finally {
					// The finally block runs after either branch, so an empty value, the text
					// "null" or anything of five characters or fewer is replaced by appBackground.
					if (BgPortImg.equalsIgnoreCase("")
							|| BgPortImg.equalsIgnoreCase("null")
							|| BgPortImg.equalsIgnoreCase(null)||BgPortImg.length()<=5) {
						BgPortImg = jsondata.optString("appBackground");
					}
					if (BgLandImg.equalsIgnoreCase("")
							|| BgLandImg.equalsIgnoreCase("null")
							|| BgLandImg.equalsIgnoreCase(null)||BgLandImg.length()<=5) {
						BgLandImg = jsondata.optString("appBackground");
					}
					// the sizes were measured in the current orientation, so swap them in landscape
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						BgLandImgURL = BgLandImg;
						BgPortImgURl = BgPortImg;
					} else {
						BgLandImgURL = BgPortImg;
						BgPortImgURl = BgLandImg;
					}
					// The background type and URLs are saved inside finally, so they are stored
					// even when the image table was missing.
					sharepref.setbackgroundType(backgroundType);
					sharepref.setBgLandImgURL(BgLandImgURL);
					sharepref.setBgPortImgURl(BgPortImgURl);
				}
			} else {
				// Any background type other than custom_image clears the stored type and URLs.
				sharepref.setbackgroundType("");
				sharepref.setBgLandImgURL("");
				sharepref.setBgPortImgURl("");
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	public void getImageURLHeader(int orientation, int width, int height) {

		try {
			String headerPortImg = "", headerLandImg = "";
			JSONObject jsondata = StaticData.jsonObject.getJSONObject("appData");
			headerBarType = jsondata.optString("headerBarType");
			appName = jsondata.optString("appName");
			if (headerBarType.equalsIgnoreCase("image")) {

				try {
					JSONObject headerImages = jsondata
							.getJSONObject("customHeaderImage");

					// The portrait header depends only on width. For example, width 1080 falls in
					// 980 to 1135 and gives header_980_88; widths under 200 use
					// nav_header_image_name.
					if (width >= 200 && width < 320) {
						headerPortImg = headerImages.optString("header_200_44");
					} else if (width >= 320 && width < 480) {
						headerPortImg = headerImages.optString("header_320_44");
					} else if (width >= 480 && width < 640) {
						headerPortImg = headerImages.optString("header_480_44");
					} else if (width >= 640 && width < 750) {
						headerPortImg = headerImages.optString("header_480_44");
					} else if (width >= 750 && width < 800) {
						headerPortImg = headerImages.optString("header_750_88");
					} else if (width >= 800 && width < 980) {
						headerPortImg = headerImages.optString("header_800_44");
					} else if (width >= 980 && width < 1136) {
						headerPortImg = headerImages.optString("header_980_88");
					} else if (width >= 1136 && width < 1242) {
						headerPortImg = headerImages.optString("header_980_88");
					} else if (width >= 1242 && width < 1334) {
						headerPortImg = headerImages.optString("header_1242_132");
					} else if (width >= 1334) {
						headerPortImg = headerImages.optString("header_1242_132");
					} else {
						headerPortImg = jsondata.optString("nav_header_image_name");
					}

					// The landscape header depends only on height, checked in order; 720 to 1279
					// gives header_720_44 and 1280 to 1535 header_1280_44.
					if (height >= 720 && height < 1280) {
						headerLandImg = headerImages.optString("header_720_44");
					} else if (height >= 1280 && height < 1536) {
						headerLandImg = headerImages.optString("header_1280_44");
					} else if (height >= 1536 && height < 2048) {
						headerLandImg = headerImages.optString("header_1536_88");
					} else if (height >= 2048) {
						headerLandImg = headerImages.optString("header_2208_132");
					} else {
						// Heights under 720 match no range and use the default header image.
						headerLandImg = jsondata.optString("nav_header_image_name");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// Without a customHeaderImage table, both orientations use the default header
					// image.
					headerLandImg = jsondata.optString("nav_header_image_name");
					headerPortImg = jsondata.optString("nav_header_image_name");

				} finally {
					// The same short or empty value check as for backgrounds, applied after either
					// branch.
					if (headerPortImg.equalsIgnoreCase("")
							|| headerPortImg.equalsIgnoreCase("null")
							|| headerPortImg.equalsIgnoreCase(null)||headerPortImg.length()<=5) {
						headerPortImg = jsondata.optString("nav_header_image_name");
					}
					if (headerLandImg.equalsIgnoreCase("")
							|| headerLandImg.equalsIgnoreCase("null")
							|| headerLandImg.equalsIgnoreCase(null)||headerLandImg.length()<=5) {
						headerLandImg = jsondata.optString("nav_header_image_name");
					}
					// In landscape the measured width is the long side, so the two results swap,
					// as for the background.
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						HeaderLandImgURL = headerLandImg;
						HeaderPortImgURl = headerPortImg;
					} else {
						HeaderLandImgURL = headerPortImg;
						HeaderPortImgURl = headerLandImg;
					}
				}
				// Header settings are saved only when headerBarType is image; other types store
				// empty strings instead.
				sharepref.setheaderBarType(headerBarType);
				sharepref.setHeaderLandImgURL(HeaderLandImgURL);
				sharepref.setHeaderPortImgURl(HeaderPortImgURl);
			} else {
				sharepref.setheaderBarType("");
				sharepref.setHeaderLandImgURL("");
				sharepref.setHeaderPortImgURl("");
			}
			System.out.println("height  5  "+height+"   headerBarType  "+headerBarType+"  HeaderLandImgURL  "+HeaderLandImgURL+"   HeaderPortImgURl   "+HeaderPortImgURl);
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	public void CreateJsonBgHeader(){
		// Serializes the six fields as they stand, so a lookup that threw before setting its
		// fields leaves earlier values or empty strings here.
		JSONObject obj=new JSONObject();
		try {
			obj.put("headerPortImgURL", HeaderPortImgURl);
			obj.put("headerLandImgURL", HeaderLandImgURL);
			obj.put("bgPortImgURL", BgPortImgURl);
			obj.put("bgLandImgURL", BgLandImgURL);
			obj.put("backgroundType", backgroundType);
			obj.put("headerBarType", headerBarType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The static string is replaced on every call, even if one of the puts above threw and the
		// object is incomplete.
		strJsonBgHeader=obj.toString();
		System.out.println("AppHeaderBG obj   "+obj.toString()+"  strJsonBgHeader  "+strJsonBgHeader+"   width  "+width+"  height  "+height);
	}
}
