/*
 * Starts a MediaStore query for every video through FolderVideoController. When loadVideo receives
 * the rows on the UI thread, it sorts them by the saved settings and shows them through
 * ListAdapter. allVideos keeps the full list, while each search result replaces the static
 * arrayVideoDetails; after a load, both point at one list. onCreateView also shows or loads ads
 * through Splash_Screen.adsClass, creating it when absent, and refresh repeats the query.
 */
package com.belrotor.videoplayer.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrotor.videoplayer.Activity.MainActivity;
import com.belrotor.videoplayer.Activity.MyVideoPlayer;
import com.belrotor.videoplayer.Activity.Splash_Screen;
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
 * Lists every video of the device in a one-column grid, sorted by the saved sort type and filtered
 * by name. arrayVideoDetails holds the list as shown, which the player walks for previous and next.
 */
public class VideoFragment extends Fragment implements FolderVideoController.loadFolderVideoMediaInterface {
    GridView gridView;
    private Context mContext;
    /**
     * Static, so it outlives this fragment and is read from outside. It is null until the first
     * load, which getCount shows as an empty grid.
     */
    public static ArrayList<VideoDetails> arrayVideoDetails = null;
    /**
     * The unfiltered list that every search starts from.
     */
    private ArrayList<VideoDetails> allVideos = null;
    int itemWidth;
    ListAdapter listAdapter;
    LinearLayout ads_layout;
    /**
     * Points at the fragment whose view was created last.
     */
    public static VideoFragment videoFragment;
    EditText et_search;

    Preferenc preferenc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View v = inflater.inflate(R.layout.fragment_gallery, null);
        preferenc = new Preferenc(getActivity());
        videoFragment = this;
        initializeView(v);
        // The splash has just loaded an interstitial, so none is shown for the first list.
        if (Splash_Screen.adsClass != null) {
            if (!MainActivity.from_splash) {
                Splash_Screen.adsClass.showFbInterstitial();
            }
            // In both branches, the native ad goes into ads_layout only when Display_Ads is on.
            if (Constant.Display_Ads) {
                Splash_Screen.adsClass.loadFullFacebookNativeAd(ads_layout, true);
            }
        } else {
            // With no AdsClass yet, one is made on this activity and its fullscreen ad only begins
            // loading, so no interstitial is shown on this pass.
            Splash_Screen.adsClass = new AdsClass(getActivity());
            Splash_Screen.adsClass.loadFacebookFullscreenAds();
            if (Constant.Display_Ads) {
                Splash_Screen.adsClass.loadFullFacebookNativeAd(ads_layout, true);
            }
        }
        return v;
    }

    private void initializeView(View v) {
        et_search = v.findViewById(R.id.et_search);
        et_search.setImeOptions(EditorInfo.IME_ACTION_DONE);
        gridView = v.findViewById(R.id.grid_view);
        ads_layout = v.findViewById(R.id.ads_layout);
        gridView.setAdapter(listAdapter = new ListAdapter(mContext));
        int columnsCount = 1;
        gridView.setNumColumns(columnsCount);
        // Screen width less a 4 dp margin on each side: 1080 px at density 3 gives 1080 - 12 * 2 =
        // 1056.
        itemWidth = (MyApplication.displaySize.x - MyApplication.dp(4) * (columnsCount * 2)) / columnsCount;
        gridView.setColumnWidth(itemWidth);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change filters the full list again, so deleting characters widens the
                // result.
                listAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Runs after the adapter is set, because the load calls back into listAdapter.
        loadData();
    }

    private void loadData() {
        // Each load gets a fresh controller, and each query runs on its own thread.
        FolderVideoController folderVideoController = new FolderVideoController();
        folderVideoController.setLoadallvideomediainterface(this);
        folderVideoController.loadAllVideoMedia(mContext);
    }

    @Override
    public void loadVideo(ArrayList<VideoDetails> arrVideoDetails) {
        String sortType = preferenc.getString(Constant.sort_type);
        // An unset sort type reads as "", which matches none of the three, so the rows keep the
        // order the query returned.
        if (sortType.equals(Constant.sort_by_name) || sortType.equals(Constant.sort_by_date) || sortType.equals(Constant.sort_by_size)) {
            // Sorts the received list in place. Ascending defaults to false, which gives the
            // descending orders.
            Collections.sort(arrVideoDetails, new SortVideos(sortType, preferenc.getBoolean(Constant.Ascending, false)));
        }
        arrayVideoDetails = arrVideoDetails;
        // Same reference: until a search runs, the shown list and the full list are one object.
        allVideos = arrVideoDetails;
        listAdapter.notifyDataSetChanged();
    }

    public void refresh() {
        loadData();
    }

    /**
     * The same orders as VideoList: by default names run Z to A, dates newest first and sizes (in
     * whole units of 1000 bytes) largest first; Ascending reverses each.
     */
    static class SortVideos implements Comparator<VideoDetails> {
        private final String sortType;
        private final boolean ascending;

        SortVideos(String sortType, boolean ascending) {
            this.sortType = sortType;
            this.ascending = ascending;
        }

        @Override
        public int compare(VideoDetails a, VideoDetails b) {
            // Swapping the arguments turns each descending order into its ascending one.
            if (ascending) {
                VideoDetails swap = a;
                a = b;
                b = swap;
            }
            switch (sortType) {
                case Constant.sort_by_name:
                    // Compares b with a: for "apple" and "zoo" this returns a positive number, so
                    // "zoo" comes first. Only the last path segment of displayname counts.
                    return new File(b.displayname).getName().compareToIgnoreCase(new File(a.displayname).getName());
                case Constant.sort_by_date:
                    // Uses the file's modification time on disk, not the dateTaken shown in the
                    // row.
                    return new Date(new File(b.path).lastModified()).compareTo(new Date(new File(a.path).lastModified()));
                default:
                    // Also reached for sort_by_size. Sizes of 1500 and 1999 bytes both become 1
                    // and compare equal, and they keep their order since Collections.sort is
                    // stable.
                    return Integer.compare((int) (new File(b.path).length() / 1000), (int) (new File(a.path).length() / 1000));
            }
        }
    }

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
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return arrayVideoDetails != null ? arrayVideoDetails.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final ViewHolder mViewHolder;
            // Recycled rows reuse the views found once and stored in the tag.
            if (view == null) {
                mViewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.photo_picker_album_layout, viewGroup, false);
                mViewHolder.img = view.findViewById(R.id.media_photo_image);
                mViewHolder.txtTitle = view.findViewById(R.id.album_name);
                mViewHolder.video_duration_txt = view.findViewById(R.id.video_duration_txt);
                mViewHolder.txtCount = view.findViewById(R.id.album_count);
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }

            final VideoDetails mVideoDetails = arrayVideoDetails.get(position);
            // Thumbnails are keyed by the MediaStore _ID as a string. The null loading drawable
            // clears the recycled image until the thumbnail arrives.
            thumbleLoader.DisplayImage("" + mVideoDetails.imageId, mContext, mViewHolder.img, null);
            mViewHolder.txtTitle.setText(mVideoDetails.displayname);
            // duration is parsed as milliseconds. A missing duration leaves the field blank
            // instead of failing.
            mViewHolder.video_duration_txt.setText(mVideoDetails.duration != null
                    ? Util.getDurationString(Long.parseLong(mVideoDetails.duration), false) : "");
            // dateTaken is formatted as year/month/day in the device's time zone.
            mViewHolder.txtCount.setText(DateFormat.format("yyyy/MM/dd", new Date(mVideoDetails.dateTaken)));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rows without a path do nothing on tap.
                    if (mVideoDetails.path != null) {
                        Intent intent = new Intent(mContext, MyVideoPlayer.class);
                        intent.putExtra(Constant.Video_Name, mVideoDetails.displayname);
                        // position indexes arrayVideoDetails as filtered at the time of the tap,
                        // which is the list the player steps through.
                        intent.putExtra(Constant.Video_Position, position);
                        intent.putExtra(Constant.Intent_From, Constant.Video);
                        intent.putExtra(Constant.Video_Path, mVideoDetails.path);
                        startActivity(intent);
                    }
                }
            });
            return view;
        }

        @Override
        public Filter getFilter() {
            // Built on first request and reused afterwards.
            if (filter != null) {
                return filter;
            }
            return filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    // Both the query and each name are lowercased, so "CAT" matches "cat.mp4".
                    String charString = charSequence.toString().toLowerCase();
                    ArrayList<VideoDetails> filteredList = new ArrayList<>();
                    for (VideoDetails video : allVideos) {
                        if (video.displayname.toLowerCase().contains(charString)) {
                            filteredList.add(video);
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    // An empty query returns allVideos itself, not a copy, so clearing the box
                    // brings back the original list.
                    filterResults.values = charString.isEmpty() ? allVideos : filteredList;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Filter delivers this on the UI thread, where replacing the static list and
                    // notifying the adapter is allowed.
                    arrayVideoDetails = (ArrayList<VideoDetails>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        }

        private class ViewHolder {
            CustomImageView img;
            TextView txtCount, txtTitle, video_duration_txt;
        }
    }
}
