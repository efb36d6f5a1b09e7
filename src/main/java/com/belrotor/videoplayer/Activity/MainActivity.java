/*
 * Main screen of a video player that shows one of three fragments in R.id.frame_layout, chosen by
 * three tabs: videos, albums and a list of apps. onCreate seeds default sort and playback settings
 * in Preferenc, starts a background download of the app list into the static application_data when
 * connected, attaches a VideoFragment first and then asks for storage permission if it is missing.
 * The popup menu and the permission result both write settings or react to them, then call
 * refresh() on whichever static VideoFragment and AlbumFragment instances exist. onCreate must
 * begin fragmentTransaction before it calls attachedFragment, which relies on that transaction.
 */
package com.belrotor.videoplayer.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrotor.videoplayer.Fragment.AlbumFragment;
import com.belrotor.videoplayer.Fragment.AppListFragment;
import com.belrotor.videoplayer.Fragment.VideoFragment;
import com.belrotor.videoplayer.Model.AppData;
import com.belrotor.videoplayer.R;
import com.belrotor.videoplayer.Utils.Constant;
import com.belrotor.videoplayer.Utils.Preferenc;
import com.belrotor.videoplayer.network.ConnectivityReceiver;

import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The popup handler calls shareapp, RateApp and MoreApp, which are not declared here and so come
 * from BaseActivity or one of its ancestors.
 */
public class MainActivity extends BaseActivity {

    /**
     * Each tab is paired with an indicator view in the next line; a tab click shows its own
     * indicator and hides the other two.
     */
    RelativeLayout album_tab, video_tab, more_app_list_tab;
    View album_select, video_select, ad_select;
    /**
     * Static, so its value is shared beyond this instance: onCreate sets it true before the first
     * VideoFragment is attached, and a video tab click sets it false before attaching a new one.
     */
    public static boolean from_splash = false;
    ImageView menu;
    HttpClient Client = new DefaultHttpClient();
    /**
     * Holds the raw response body from the last DownloadAppList run, which is then parsed as JSON.
     */
    String Content;
    String url;
    Preferenc preferenc;
    /**
     * Static list that DownloadAppList appends to; onCreate replaces it with a new empty list only
     * when a connection is present, just before the download starts.
     */
    public static ArrayList<AppData> application_data;
    private FragmentManager fragmentManager = null;
    private FragmentTransaction fragmentTransaction = null;
    /**
     * The fragment that the next attachedFragment call will show; each tab click sets a new
     * instance here.
     */
    private Fragment currentFragment = null;


    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // Only the storage request code is handled; results for any other code are ignored.
        switch (requestCode) {
            case Constant.MY_PERMISSIONS_REQUEST_CODE:

                // Granted storage access lets the fragments that already exist reload their
                // content. A denial asks again with the same code, unless the user chose not to be
                // asked again. An interrupted request brings empty arrays and asks nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    {

                        if (VideoFragment.videoFragment != null) {
                            VideoFragment.videoFragment.refresh();
                        }

                        if (AlbumFragment.albumFragment != null) {
                            AlbumFragment.albumFragment.refresh();
                        }


                    }

                } else if (grantResults.length > 0
                        && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    // Uses the same request code, so the answer comes back through this method
                    // again.
                    requestPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            Constant.MY_PERMISSIONS_REQUEST_CODE);

                }

        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // Each default below is written only when its setting reads back empty, so values the user
        // already chose survive later launches.
        preferenc = new Preferenc(this);
        url = Constant.Api;
        if (preferenc.getString(Constant.sort_type).equals("")) {
            preferenc.putString(Constant.sort_type, "Name");
        }

        if (preferenc.getString(Constant.Video_Replay_Setting).equals("")) {
            preferenc.putString(Constant.Video_Replay_Setting, Constant.Video_Repeat_Once);
        }
        if (preferenc.getString(Constant.Video_Play_Setting).equals("")) {
            preferenc.putString(Constant.Video_Play_Setting, Constant.Video_Play_StartOver);
        }

        // The list is created before execute, so the background task appends into a fresh list
        // instead of adding to entries from an earlier launch.
        if (ConnectivityReceiver.isConnected()) {
            application_data = new ArrayList<>();
            new DownloadAppList().execute(url);
        } else {
            Toast.makeText(this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }
        // The transaction is begun here but left empty; attachedFragment sees it as empty and uses
        // it for the first fragment.
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        currentFragment = new VideoFragment();
        from_splash = true;
        attachedFragment();
        more_app_list_tab = findViewById(R.id.more_app_list);
        // The app list tab is shown only when Constant.Display_Ads is true.
        if (!Constant.Display_Ads) {
            more_app_list_tab.setVisibility(View.GONE);
        } else {
            more_app_list_tab.setVisibility(View.VISIBLE);
        }
        menu = findViewById(R.id.menu);
        more_app_list_tab = findViewById(R.id.more_app_list);
        album_tab = findViewById(R.id.album_tab);
        video_tab = findViewById(R.id.video_tab);
        album_select = findViewById(R.id.album_select);
        ad_select = findViewById(R.id.ad_select);
        video_select = findViewById(R.id.video_select);

        // The popup is inflated anew on each tap, so its check marks always reflect the values
        // stored at that moment.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(MainActivity.this, menu);
                popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());

                // At most one sort item gets checked: the one whose name matches the stored sort
                // type. An unknown stored value leaves all three unchecked.
                if (preferenc.getString(Constant.sort_type).equals("Date")) {
                    popup.getMenu().findItem(R.id.date).setChecked(true);
                }
                if (preferenc.getString(Constant.sort_type).equals("Name")) {
                    popup.getMenu().findItem(R.id.name).setChecked(true);
                }
                if (preferenc.getString(Constant.sort_type).equals("Size")) {
                    popup.getMenu().findItem(R.id.size).setChecked(true);
                }
                // Reflects the stored ascending flag, with false when it has never been saved.
                popup.getMenu().findItem(R.id.ascending).setChecked(preferenc.getBoolean(Constant.Ascending, false));
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each sort choice stores its name first and then refreshes both
                        // fragments, so they re-read the new order. A null static instance, such
                        // as a fragment that has not been created, is skipped.
                        switch (item.getItemId()) {
                            case R.id.date:
                                preferenc.putString(Constant.sort_type, "Date");
                                if (VideoFragment.videoFragment != null) {
                                    VideoFragment.videoFragment.refresh();
                                }

                                if (AlbumFragment.albumFragment != null) {
                                    AlbumFragment.albumFragment.refresh();
                                }
                                Toast.makeText(MainActivity.this, "Date", Toast.LENGTH_SHORT).show();
                                break;

                            case R.id.name:
                                preferenc.putString(Constant.sort_type, "Name");
                                if (VideoFragment.videoFragment != null) {
                                    VideoFragment.videoFragment.refresh();
                                }

                                if (AlbumFragment.albumFragment != null) {
                                    AlbumFragment.albumFragment.refresh();
                                }
                                Toast.makeText(MainActivity.this, "Name", Toast.LENGTH_SHORT).show();
                                break;

                            case R.id.size:
                                preferenc.putString(Constant.sort_type, "Size");
                                if (VideoFragment.videoFragment != null) {
                                    VideoFragment.videoFragment.refresh();
                                }

                                if (AlbumFragment.albumFragment != null) {
                                    AlbumFragment.albumFragment.refresh();
                                }
                                Toast.makeText(MainActivity.this, "Size", Toast.LENGTH_SHORT).show();
                                break;

                            case R.id.ascending:
                                // The check state is flipped here and that new state is what gets
                                // stored. For example, an unchecked item becomes checked and
                                // Constant.Ascending is saved as true.
                                if (item.isChecked()) {
                                    item.setChecked(false);
                                } else {
                                    item.setChecked(true);
                                }
                                preferenc.putBoolean(Constant.Ascending, item.isChecked());
                                if (VideoFragment.videoFragment != null) {
                                    VideoFragment.videoFragment.refresh();
                                }

                                if (AlbumFragment.albumFragment != null) {
                                    AlbumFragment.albumFragment.refresh();
                                }
                                Toast.makeText(MainActivity.this, "Ascending", Toast.LENGTH_SHORT).show();
                                break;
                            case R.id.share:
                                shareapp();
                                break;
                            case R.id.rate:
                                RateApp();
                                break;
                            case R.id.more:
                                MoreApp();
                                break;

                            // Reloads both fragments without changing any setting.
                            case R.id.refresh:
                                if (VideoFragment.videoFragment != null) {
                                    VideoFragment.videoFragment.refresh();
                                }

                                if (AlbumFragment.albumFragment != null) {
                                    AlbumFragment.albumFragment.refresh();
                                }
                                break;

                            case R.id.setting:
                                // The playback settings dialog has a transparent window background
                                // and fills the screen width.
                                final Dialog dialog = new Dialog(MainActivity.this);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                dialog.setContentView(R.layout.video_setting);
                                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                // Not cancelable, so back presses and taps outside do not close
                                // it; only the two text buttons dismiss it.
                                dialog.setCancelable(false);
                                TextView dialog_cancel = dialog.findViewById(R.id.dialog_cancel);
                                TextView dialog_ok = dialog.findViewById(R.id.dialog_ok);
                                RadioButton resume = dialog.findViewById(R.id.resume);
                                RadioButton start_over = dialog.findViewById(R.id.start_over);
                                RadioButton ask_at_startup = dialog.findViewById(R.id.ask_at_startup);

                                // Preselects the radio button that matches the stored playback
                                // setting; if none matches, all three stay unchecked.
                                if (preferenc.getString(Constant.Video_Play_Setting).equals(Constant.Video_Play_Resume)) {
                                    resume.setChecked(true);
                                } else if (preferenc.getString(Constant.Video_Play_Setting).equals(Constant.Video_Play_StartOver)) {
                                    start_over.setChecked(true);
                                } else if (preferenc.getString(Constant.Video_Play_Setting).equals(Constant.Video_Play_Ask)) {
                                    ask_at_startup.setChecked(true);
                                }

                                // Each radio button writes its choice to Preferenc as soon as it
                                // is clicked.
                                resume.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        preferenc.putString(Constant.Video_Play_Setting, Constant.Video_Play_Resume);
                                    }
                                });

                                start_over.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        preferenc.putString(Constant.Video_Play_Setting, Constant.Video_Play_StartOver);
                                    }
                                });

                                ask_at_startup.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        preferenc.putString(Constant.Video_Play_Setting, Constant.Video_Play_Ask);
                                    }
                                });

                                dialog_cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog_ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        dialog.dismiss();

                                    }
                                });
                                dialog.show();
                                break;
                        }

                        // Returns true for every item, including ids that no case matches, which
                        // marks the click as handled.
                        return true;
                    }
                });

                popup.show();
            }
        });

        video_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the flag that onCreate set, before the new VideoFragment is attached.
                from_splash = false;
                // A new fragment instance is made on every click, even when the same tab is
                // already showing.
                currentFragment = new VideoFragment();
                video_select.setVisibility(View.VISIBLE);
                album_select.setVisibility(View.GONE);
                ad_select.setVisibility(View.GONE);
                attachedFragment();
            }
        });

        album_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the video tab, this click leaves from_splash unchanged.
                currentFragment = new AlbumFragment();
                album_select.setVisibility(View.VISIBLE);
                video_select.setVisibility(View.GONE);
                ad_select.setVisibility(View.GONE);
                attachedFragment();
            }
        });

        more_app_list_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app list tab is visible only when ads are enabled, so this handler is
                // reached only in that case.
                currentFragment = new AppListFragment();
                album_select.setVisibility(View.GONE);
                video_select.setVisibility(View.GONE);
                ad_select.setVisibility(View.VISIBLE);
                attachedFragment();
            }
        });

        // Runs after all views and listeners are set up; the answer arrives in
        // onRequestPermissionsResult with Constant.MY_PERMISSIONS_REQUEST_CODE.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    Constant.MY_PERMISSIONS_REQUEST_CODE);

        }

    }

    /**
     * Shows currentFragment in R.id.frame_layout, tagged with its toString(). The first call uses
     * the transaction begun in onCreate, which is still empty; it replaces whatever fragment the
     * activity restored after being recreated. That committed transaction keeps its operation and
     * is no longer empty, so every later call begins a new transaction to replace the shown
     * fragment.
     */
    private void attachedFragment() {

        try {
            // A null currentFragment skips the swap and leaves the shown fragment as it is.
            if (currentFragment != null) {

                if (fragmentTransaction.isEmpty()) {
                    fragmentTransaction.replace(R.id.frame_layout, currentFragment, currentFragment.toString());
                    fragmentTransaction.commit();
                } else {
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.frame_layout, currentFragment, currentFragment.toString());
                    fragmentTransaction.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner, non-static task, so it reaches the activity's Client, Content, application_data and
     * MainActivity.this. It posts to the URL in params[0], parses the reply as a JSON array of
     * objects and adds one AppData per object.
     */
    public class DownloadAppList extends AsyncTask<String, Integer, String> {

        private String dowonloadPath;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The POST is sent with no body; the URL alone selects what the server returns.
                HttpPost httppost = new HttpPost(params[0]);

                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body as a string and throws for status codes of
                // 300 and above, which sends control to the catch block below.
                Content = Client.execute(httppost, responseHandler);
                // The top level of the reply must be a JSON array; an object or other text throws
                // a JSONException and leads to the same error toast.
                JSONArray jsonArray = new JSONArray(Content);

                // Entries are added one at a time, so a failure part way keeps the earlier ones.
                // For example, if the third of three entries has no "Icon" key, getString throws,
                // two entries stay in the list and "Server Error" is shown.
                for (int i = 0; i < jsonArray.length(); i++) {
                    AppData appData = new AppData();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    appData.setId(jsonObject.getString("ID"));
                    appData.setName(jsonObject.getString("Name"));
                    appData.setIcon(jsonObject.getString("Icon"));
                    appData.setAppId(jsonObject.getString("AppID"));
                    application_data.add(appData);

                }

            } catch (Exception e) {

                // Joining with an empty string turns a null exception message into the text "null"
                // before it is logged.
                Log.e("Error", "" + e.getMessage());
                e.printStackTrace();
                // Toasts must be shown from the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                    }
                });
            }


            // The result is always null, and onPostExecute does nothing with it; the parsed data
            // is delivered only through application_data.
            return null;
        }

        @Override
        protected void onPostExecute(String unused) {

        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            super.onProgressUpdate(values);
        }
    }

}
