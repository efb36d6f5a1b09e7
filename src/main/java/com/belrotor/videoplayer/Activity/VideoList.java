/*
 * Shows the videos of one album as a single-column grid that can be sorted and searched, and opens
 * the player for a tapped video. onCreate reads the album name and bucket id from the launching
 * intent and sets up ads, the options popup and the search box. It then calls loadData, which asks
 * FolderVideoController to load the videos and gets them back through loadVideo. loadVideo sorts
 * the list in place by the stored sort type and direction, then keeps it both as allVideos and as
 * the static arrayVideoDetails that the adapter draws rows from. Typing in the search box filters
 * allVideos into arrayVideoDetails, and the popup's sort choices store their setting before
 * calling loadData again.
 */
package com.belrotor.videoplayer.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belrotor.videoplayer.Adapter.BaseFragmentAdapter;
import com.belrotor.videoplayer.Model.VideoDetails;
import com.belrotor.videoplayer.MyApplication;
import com.belrotor.videoplayer.R;
import com.belrotor.videoplayer.Utils.Constant;
import com.belrotor.videoplayer.Utils.CustomImageView;
import com.belrotor.videoplayer.Utils.FolderVideoController;
import com.belrotor.videoplayer.Utils.Preferenc;
import com.belrotor.videoplayer.Utils.Util;
import com.belrotor.videoplayer.Utils.VideoThumbleLoader;
import com.belrotor.videoplayer.network.AdsClass;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Implementing the controller's callback interface lets loadData pass this activity as the
 * receiver, so loaded videos arrive in loadVideo.
 */
public class VideoList extends BaseActivity implements FolderVideoController.loadFolderVideoMediaInterface {
    GridView gridView;
    private ListAdapter listAdapter;
    /**
     * Holds the full sorted list from the last load, and is the source every search starts from.
     * It stays null until the first loadVideo call.
     */
    private ArrayList<VideoDetails> allVideos = null;
    private String bucketID;
    private int BucketID;
    int itemWidth;

    /**
     * Holds the list the grid currently shows, either the full sorted list or a search result.
     * Because it is static, it outlives this activity instance, and any code reading it sees the
     * current, possibly filtered, order.
     */
    public static ArrayList<VideoDetails> arrayVideoDetails = null;
    private String album;
    ImageView back;
    TextView tool_text;
    EditText et_search;
    Preferenc preferenc;
    ImageView menu;
    /**
     * Shared scratch value for the duration text of the row being bound. getView sets it before
     * every use, so no row keeps an older row's value.
     */
    String hms;
    LinearLayout ads_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_list);

        gridView = findViewById(R.id.grid_view);
        et_search = findViewById(R.id.et_search);
        preferenc = new Preferenc(this);
        // Makes the keyboard's action key a Done key. Searching does not depend on it, because
        // filtering runs on each text change.
        et_search.setImeOptions(EditorInfo.IME_ACTION_DONE);
        back = findViewById(R.id.back);
        menu = findViewById(R.id.menu);
        tool_text = findViewById(R.id.tool_text);
        ads_layout = findViewById(R.id.ads_layout);
        back.setVisibility(View.VISIBLE);

        final Intent intent = getIntent();
        // Without a launching intent there is no album to show, so the activity closes before any
        // extras are read.
        if (intent == null) {
            finish();
            return;
        }
        album = intent.getStringExtra("album");
        bucketID = intent.getStringExtra("bucketid");
        // The "bucketid" extra must be a decimal integer string, or parseInt throws and onCreate
        // stops here.
        BucketID = Integer.parseInt(bucketID);


        // The ad helper is shared through a static field on Splash_Screen. If one already exists,
        // its interstitial is shown. Otherwise a new helper is created and full-screen ads start
        // loading. In both branches the native ad fills ads_layout only when Constant.Display_Ads
        // is true.
        if (Splash_Screen.adsClass != null) {
            Splash_Screen.adsClass.displayFbInterstitial();
            if (Constant.Display_Ads){
                Splash_Screen.adsClass.loadFullFacebookNativeAd(ads_layout,true);
            }
        } else {
            Splash_Screen.adsClass = new AdsClass(this);
            Splash_Screen.adsClass.loadFacebookFullscreenAds();
            if (Constant.Display_Ads){
                Splash_Screen.adsClass.loadFullFacebookNativeAd(ads_layout,true);
            }
        }


        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built on each tap, so its check marks always mirror the
                // preferences as they are at that moment.
                PopupMenu popup = new PopupMenu(VideoList.this, menu);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());

                // Only one of the three sort items is marked, the one whose name equals the stored
                // sort type. A stored value other than these three marks none.
                if (preferenc.getString(Constant.sort_type).equals("Date")) {
                    popup.getMenu().findItem(R.id.date).setChecked(true);
                }
                if (preferenc.getString(Constant.sort_type).equals("Name")) {
                    popup.getMenu().findItem(R.id.name).setChecked(true);
                }
                if (preferenc.getString(Constant.sort_type).equals("Size")) {
                    popup.getMenu().findItem(R.id.size).setChecked(true);
                }
                // The Ascending mark defaults to false when nothing is stored, which matches the
                // comparators' default of descending order.
                popup.getMenu().findItem(R.id.ascending).setChecked(preferenc.getBoolean(Constant.Ascending,false));


                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.ascending:
                                // The item's check state is flipped here by hand, and the new
                                // value is what gets stored. The comparators read it on the next
                                // sort.
                                if (item.isChecked()){
                                    item.setChecked(false);
                                }
                                else {
                                    item.setChecked(true);
                                }
                                 preferenc.putBoolean(Constant.Ascending,item.isChecked());
                                // Reloading fetches the list again and re-sorts it with the new
                                // direction, instead of reversing the list already shown.
                                loadData();
                                Toast.makeText(VideoList.this, "Ascending", Toast.LENGTH_SHORT).show();
                                break;
                            case R.id.share:
                                shareapp();
                                break;
                            case R.id.name:
                                preferenc.putString(Constant.sort_type, "Name");
                                loadData();
                                Toast.makeText(VideoList.this, "Name", Toast.LENGTH_SHORT).show();
                                break;
                            case R.id.date:
                                preferenc.putString(Constant.sort_type, "Date");
                                loadData();
                                Toast.makeText(VideoList.this, "Date", Toast.LENGTH_SHORT).show();
                                break;
                            case R.id.size:
                                preferenc.putString(Constant.sort_type, "Size");
                                loadData();
                                Toast.makeText(VideoList.this, "Size", Toast.LENGTH_SHORT).show();
                                break;
                            case R.id.refresh:
                                loadData();
                                break;
                            case R.id.rate:
                                RateApp();
                                break;
                            case R.id.more:
                                MoreApp();
                                break;
                            case R.id.setting:
                                // Builds a settings dialog that must be closed through its own
                                // buttons, because setCancelable(false) ignores back presses and
                                // outside taps.
                                final Dialog dialog = new Dialog(VideoList.this);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.setContentView(R.layout.video_setting);
                                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                                dialog.setCancelable(false);
                                TextView dialog_cancel, dialog_ok;
                                final RadioButton resume, start_over, ask_at_startup;

                                dialog_cancel = dialog.findViewById(R.id.dialog_cancel);
                                dialog_ok = dialog.findViewById(R.id.dialog_ok);
                                resume = dialog.findViewById(R.id.resume);
                                start_over = dialog.findViewById(R.id.start_over);
                                ask_at_startup = dialog.findViewById(R.id.ask_at_startup);

                                // Pre-selects the radio button matching the stored play setting.
                                // If the stored value matches none of the three constants, no
                                // button is checked.
                                if (preferenc.getString(Constant.Video_Play_Setting).equals(Constant.Video_Play_Resume)) {
                                    resume.setChecked(true);
                                } else if (preferenc.getString(Constant.Video_Play_Setting).equals(Constant.Video_Play_StartOver)) {
                                    start_over.setChecked(true);
                                } else if (preferenc.getString(Constant.Video_Play_Setting).equals(Constant.Video_Play_Ask)) {
                                    ask_at_startup.setChecked(true);
                                }

                                // Each radio button saves its choice as soon as it is tapped.
                                // Closing with either Cancel or OK therefore keeps the last tapped
                                // setting.
                                resume.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        preferenc.putString(Constant.Video_Play_Setting, Constant.Video_Play_Resume);
                                    }
                                });
                                start_over.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        preferenc.putString(Constant.Video_Play_Setting, Constant.Video_Play_StartOver);

                                    }
                                });
                                ask_at_startup.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        preferenc.putString(Constant.Video_Play_Setting, Constant.Video_Play_Ask);
                                    }
                                });

                                dialog_cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                // OK only dismisses the dialog, since the choice was already saved
                                // when the radio button was tapped.
                                dialog_ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                                break;
                        }
                        return true;
                    }
                });

                popup.show(); //showing popup menu
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tool_text.setText(album);

        // The adapter must exist before loadData runs below, because the sort methods and the
        // search watcher call it directly.
        gridView.setAdapter(listAdapter = new ListAdapter(this));

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change re-runs the adapter's filter with the whole current text. Deleting
                // characters therefore widens the result again, since filtering starts from the
                // full list.
                listAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        int columnsCount = 1;

        gridView.setNumColumns(columnsCount);
        // Column width is the display width minus 4 dp of margin on each side, split among the
        // columns. For example, with a width of 1080 px and dp(4.0F) giving 12 px: (1080 - 24) / 1
        // = 1056 px.
        itemWidth = (MyApplication.displaySize.x - MyApplication.dp(4.0F) * 2) / columnsCount;
        gridView.setColumnWidth(itemWidth);
        loadData();

    }

    /**
     * A fresh controller is created for each load and given this activity as its callback
     * receiver. Its results come back through loadVideo.
     */
    private void loadData() {
        FolderVideoController folderVideoController = new FolderVideoController();
        folderVideoController.setLoadallvideomediainterface(this);
        folderVideoController.loadFolderVideoMedia(this);
    }

    @Override
    public void loadVideo(ArrayList<VideoDetails> arrVideoDetails) {
        // The incoming list becomes the shown list right away. Any text in the search box is
        // applied again only when that text next changes.
        arrayVideoDetails = arrVideoDetails;

        if (preferenc.getString(Constant.sort_type).equals("Name")) {
            SortByName();
        } else if (preferenc.getString(Constant.sort_type).equals("Date")) {
            SortByDate();
        } else if (preferenc.getString(Constant.sort_type).equals("Size")) {
            SortBySize();
        }

        // allVideos and arrayVideoDetails refer to the same list here, already sorted. The search
        // filter relies on allVideos staying the unfiltered source.
        allVideos = arrVideoDetails;
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sorts the shown list in place and redraws the grid. When called from loadVideo, the list is
     * the same object later stored in allVideos, so that list ends up sorted as well.
     */
    private void SortBySize() {
        Collections.sort(arrayVideoDetails, new SortSize());
        listAdapter.notifyDataSetChanged();
    }

    private void SortByDate() {
        Collections.sort(arrayVideoDetails, new SortDate());
        listAdapter.notifyDataSetChanged();
    }

    private void SortByName() {
        Collections.sort(arrayVideoDetails, new SortName());
        listAdapter.notifyDataSetChanged();
    }

    /**
     * The Ascending preference is read on every comparison, so one sort uses whatever value is
     * stored while it runs. Sizes come from the file on disk, not from the loaded details.
     */
    class SortSize implements Comparator<VideoDetails> {

        @Override
        public int compare(VideoDetails a, VideoDetails b) {

            if (preferenc.getBoolean(Constant.Ascending, false)) {
                // Sizes are compared in whole units of 1000 bytes, cast to int, so files of 1,500
                // and 1,999 bytes both become 1 and compare equal. With the Ascending flag set,
                // smaller files come first; with it unset, b is compared to a, so larger files come
                // first.
                Integer first = Integer.valueOf((int) (new File(a.path).length() / 1000));
                Integer last = Integer.valueOf((int) (new File(b.path).length() / 1000));
                return first.compareTo(last);
            } else {
                Integer first = Integer.valueOf((int) (new File(b.path).length() / 1000));
                Integer last = Integer.valueOf((int) (new File(a.path).length() / 1000));
                return first.compareTo(last);
            }


        }
    }

    /**
     * Each file's modification time is wrapped in a Date, so comparing the Dates orders the files
     * the same way as comparing the raw millisecond values.
     */
    class SortDate implements Comparator<VideoDetails> {

        @Override
        public int compare(VideoDetails a, VideoDetails b) {
            if (preferenc.getBoolean(Constant.Ascending, false)) {
                // With the Ascending flag set, the oldest files come first; with it unset, b is
                // compared to a, so the most recently modified files come first.
                // File.lastModified returns 0 for a path that no longer exists, so such entries
                // sort as the oldest.
                Date first = new Date(new File(a.path).lastModified());
                Date last = new Date(new File(b.path).lastModified());
                return first.compareTo(last);
            } else {
                Date first = new Date(new File(b.path).lastModified());
                Date last = new Date(new File(a.path).lastModified());
                return first.compareTo(last);
            }

        }
    }

    /**
     * Orders by display name, not by path, so two videos with the same name in different folders
     * compare equal.
     */
    class SortName implements Comparator<VideoDetails> {

        @Override
        public int compare(VideoDetails a, VideoDetails b) {
            // As with size and date, the Ascending flag keeps a before b, giving A to Z order;
            // unset gives Z to A. Case is ignored, and getName drops anything up to the last path
            // separator.
            if (preferenc.getBoolean(Constant.Ascending, false)) {
                String first = new File(a.displayname).getName();
                String last = new File(b.displayname).getName();
                return first.compareToIgnoreCase(last);
            } else {
                String first = new File(b.displayname).getName();
                String last = new File(a.displayname).getName();
                return first.compareToIgnoreCase(last);
            }

        }
    }

    /**
     * Binds rows from the static arrayVideoDetails and filters them by display name. Row count,
     * row contents and click positions all follow whatever list that field holds at the time.
     */
    private class ListAdapter extends BaseFragmentAdapter implements Filterable {

        private Context mContext;
        private LayoutInflater inflater;
        private VideoThumbleLoader thumbleLoader;
        // One filter serves every keystroke, so a newer query drops a pending one and results
        // arrive in the order typed.
        private Filter filter;

        public ListAdapter(Context context) {
            mContext = context;
            thumbleLoader = new VideoThumbleLoader(mContext);
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int i) {
            return true;
        }

        @Override
        public int getCount() {
            // Before the first load finishes the list is still null, so the grid shows no rows
            // instead of failing.
            return arrayVideoDetails != null ? arrayVideoDetails.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            // Rows are bound from arrayVideoDetails directly in getView, so no item object is
            // handed out here.
            return null;
        }

        @Override
        public long getItemId(int i) {
            // The row id is just the position, so one id can belong to different videos after a
            // sort or search.
            return i;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final ViewHolder mViewHolder;
            // A recycled row keeps its looked-up views in its tag, so findViewById runs only when
            // a row is first inflated.
            if (view == null) {
                mViewHolder = new ViewHolder();
                view = this.inflater.inflate(R.layout.photo_picker_album_layout, viewGroup, false);
                mViewHolder.img = view.findViewById(R.id.media_photo_image);
                mViewHolder.txtTitle = view.findViewById(R.id.album_name);
                mViewHolder.video_duration_txt = view.findViewById(R.id.video_duration_txt);
                mViewHolder.txtCount = view.findViewById(R.id.album_count);
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }

            // The position indexes the current list, which may be a search result, so the same
            // position can point at a different video after filtering.
            final VideoDetails mVideoDetails = arrayVideoDetails.get(position);
            final String videoPath = mVideoDetails.path;
            // The thumbnail is requested by the video's image id, turned into a string by
            // concatenation.
            thumbleLoader.DisplayImage("" + mVideoDetails.imageId, mContext, mViewHolder.img,
                    null);


            mViewHolder.txtTitle.setText(mVideoDetails.displayname);
            // The duration is a millisecond count stored as text. A missing value leaves the
            // duration label empty, and text that is not a number makes parseLong throw.
            if (mVideoDetails.duration != null) {
                long millis = Long.parseLong(mVideoDetails.duration);
                // hours only when there are any, then minutes and seconds
                hms = Util.getDurationString(millis, false);
            } else {
                hms = "";
            }

            // The date-taken value is read as milliseconds and shown in the device's time zone as
            // year/month/day. For example, 86,400,000 ms shows as 1970/01/02 on a UTC device.
            String dateString = DateFormat.format("yyyy/MM/dd", new Date(mVideoDetails.dateTaken)).toString();

            mViewHolder.txtCount.setText(dateString);
            mViewHolder.video_duration_txt.setText(hms);

            // A new click listener is set on every bind, so a recycled row always opens the video
            // it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any exception from building or starting the player intent is printed and
                    // ignored, so a failed launch leaves the list open.
                    try {
                        if (videoPath != null) {
                            Intent intent = new Intent(mContext, MyVideoPlayer.class);
                            intent.putExtra("video_namer", mVideoDetails.displayname);
                            // The position passed is the row's index in the list shown at bind
                            // time, and "intent_from" is set to "album" for this launch.
                            intent.putExtra("Position", position);
                            intent.putExtra("intent_from", "album");
                            intent.putExtra("video_path", videoPath);
                            startActivity(intent);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            return view;
        }


        @Override
        public Filter getFilter() {
            // The filter is created once and then reused, so all queries share it.
            if (filter != null) {
                return filter;
            }
            return filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    String charString = charSequence.toString();

                    // Filtering always starts from allVideos, which holds the full list, so each
                    // query searches every video rather than the previous result. An empty query
                    // restores the full list. This runs off the UI thread, so the shown list is
                    // only replaced in publishResults.
                    ArrayList<VideoDetails> results = allVideos;

                    if (charString.isEmpty()) {
                        results = allVideos;
                    } else {
                        // Matches go into a new list, so allVideos is never shortened by a search
                        // and can be restored later.
                        ArrayList<VideoDetails> filteredList = new ArrayList<>();
                        for (VideoDetails video : results) {

                            // Matching is a case-insensitive substring test on the display name.
                            // For example, the query "Trip" matches "my_trip.mp4".
                            if (video.displayname.toLowerCase().contains(charString.toLowerCase())) {

                                filteredList.add(video);
                            }
                        }

                        results = filteredList;
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = results;
                    return filterResults;
                }

                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    // Delegates to the base behaviour, so result conversion is unchanged.
                    return super.convertResultToString(resultValue);
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Runs on the UI thread and swaps in the new list, either the full allVideos
                    // or a fresh list of matches, then redraws the grid.
                    arrayVideoDetails = (ArrayList<VideoDetails>) filterResults.values;
                    notifyDataSetChanged();
                }
            };


        }

        /**
         * Caches the four views of one row between binds, and is stored in that row's tag.
         */
        private class ViewHolder {
            CustomImageView img;
            TextView txtCount, txtTitle, video_duration_txt;
        }
    }


}
