/*
 * Shows the device's video albums as a one-column list with a search box and ads. onCreateView
 * builds the view and starts loading through PhoneMediaVideoAlbumController, which calls back into
 * loadAlbum with the album list. loadAlbum sorts that list in place by the saved sort preference,
 * keeps it as the full list in allAlbums, and shows it through arrayAlbums. Each keystroke in the
 * search box filters allAlbums off the UI thread and swaps the result into arrayAlbums, which
 * ListAdapter reads for its count and rows. Tapping a row opens VideoList for that album's bucket.
 */
package com.belrotor.videoplayer.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.belrotor.videoplayer.Activity.Splash_Screen;
import com.belrotor.videoplayer.Activity.VideoList;
import com.belrotor.videoplayer.Adapter.BaseFragmentAdapter;
import com.belrotor.videoplayer.Model.Album;
import com.belrotor.videoplayer.MyApplication;
import com.belrotor.videoplayer.R;
import com.belrotor.videoplayer.Utils.Constant;
import com.belrotor.videoplayer.Utils.PhoneMediaVideoAlbumController;
import com.belrotor.videoplayer.Utils.Preferenc;
import com.belrotor.videoplayer.Utils.VideoThumbleLoader;
import com.belrotor.videoplayer.network.AdsClass;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class AlbumFragment extends Fragment implements PhoneMediaVideoAlbumController.loadAllVideoAlbumMediaInterface {
    GridView gridView;
    private Context mContext;
    private ArrayList<Album> arrayAlbums = null;
    private ArrayList<Album> allAlbums = null;
    int itemWidth;
    ListAdapter listAdapter;
    LinearLayout ads_layout;
    /**
     * Set to the instance whose onCreateView ran last; each new view creation overwrites it.
     */
    public static AlbumFragment albumFragment;
    EditText et_search;

    Preferenc preferenc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View v = inflater.inflate(R.layout.fragment_gallery, null);
        preferenc = new Preferenc(getActivity());
        albumFragment = this;
        initializeView(v);
        // The AdsClass is shared through Splash_Screen. When it already exists, its interstitial
        // is shown at once; otherwise one is created and only starts loading fullscreen ads, so no
        // interstitial is shown on that pass. In both branches the native ad is put into
        // ads_layout only when Display_Ads is set.
        if (Splash_Screen.adsClass != null) {
            Splash_Screen.adsClass.showFbInterstitial();
            if (Constant.Display_Ads) {
                Splash_Screen.adsClass.loadFullFacebookNativeAd(ads_layout, true);
            }
        } else {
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
        // The adapter is assigned before loadData runs, so loadAlbum and the Sort methods, which
        // call listAdapter.notifyDataSetChanged, find it set.
        gridView.setAdapter(listAdapter = new ListAdapter(mContext));

        int position = gridView.getFirstVisiblePosition();
        int columnsCount = 1;
        gridView.setNumColumns(columnsCount);
        // Each column's width is the screen width minus a 4 dp margin on both sides of every
        // column, shared among the columns; for example, with one column, a 1080 px screen and
        // dp(4) = 12 px, the width is (1080 - 12 * 2) / 1 = 1056.
        itemWidth = (MyApplication.displaySize.x - MyApplication.dp(4) * (columnsCount * 2)) / columnsCount;
        gridView.setColumnWidth(itemWidth);

        listAdapter.notifyDataSetChanged();
        gridView.setSelection(position);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each change of text starts a new filter pass on the full list; the shown list
                // changes only when publishResults runs.
                listAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        loadData();
    }

    /**
     * The callback must be registered before the load starts, so that the albums it delivers reach
     * this fragment's loadAlbum.
     */
    private void loadData() {
        PhoneMediaVideoAlbumController.setLoadallvideomediainterface(this);
        PhoneMediaVideoAlbumController.loadAllVideoAlbumMedia(mContext);
    }

    @Override
    public void loadAlbum(ArrayList<Album> arrAlbums) {
        this.arrayAlbums = arrAlbums;
        // Only "Name", "Date" and "Size" pick a sort; any other stored value leaves the albums in
        // the order the controller delivered them.
        if (preferenc.getString(Constant.sort_type).equals("Name")) {
            SortByName();
        } else if (preferenc.getString(Constant.sort_type).equals("Date")) {
            SortByDate();
        } else if (preferenc.getString(Constant.sort_type).equals("Size")) {
            SortBySize();
        }
        // allAlbums aliases the full, sorted list. Filtering replaces arrayAlbums, so allAlbums is
        // the only reference left to every album.
        allAlbums = arrAlbums;
        if (listAdapter != null)
            listAdapter.notifyDataSetChanged();
    }

    public void refresh() {
        loadData();
    }

    /**
     * Holds no album data of its own: it reads the fragment's arrayAlbums, which loadAlbum and the
     * filter replace.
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
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            return arrayAlbums != null ? arrayAlbums.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            // Rows are read from arrayAlbums by position in getView, not through getItem.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder mViewHolder;
            // A new row is inflated only when no recycled view is offered; its width is set to
            // itemWidth once here, and recycled rows keep it.
            if (view == null) {
                mViewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.album_layout, viewGroup, false);
                mViewHolder.album_name = view.findViewById(R.id.album_name);
                mViewHolder.album_size = view.findViewById(R.id.album_size);

                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = itemWidth;
                view.setLayoutParams(params);
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }

            final Album album = arrayAlbums.get(i);
            final String folderPath = album.folderPath;


            mViewHolder.album_name.setText(album.foldername);
            // The count is the number of paths in the album, e.g. an album with 12 paths shows "12
            // Videos".
            mViewHolder.album_size.setText(album.pathlist.size() + " Videos");
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {


                    try {
                        // The bucket id is parsed to an int and stored in Constant.bucketid before
                        // the intent is built; if it is not a number, parseInt throws, the catch
                        // prints the trace, and no activity is started.
                        if (folderPath != null) {

                            Intent intent = new Intent(mContext, VideoList.class);
                            Constant.bucketid = Integer.parseInt(album.bucket_id);
                            intent.putExtra("bucketid", album.bucket_id);
                            intent.putExtra("album", album.foldername);
                            mContext.startActivity(intent);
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
            if (filter != null) {
                return filter;
            }
            return filter = new Filter() {


                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {

                    String charString = charSequence.toString();

                    // Starts from the full list, so each query matches all albums instead of
                    // narrowing the previous result. An empty query restores the full list. This
                    // runs off the UI thread, so the shown list is only replaced in publishResults.
                    ArrayList<Album> results = allAlbums;

                    if (charString.isEmpty()) {
                        results = allAlbums;
                    } else {
                        ArrayList<Album> filteredList = new ArrayList<>();
                        for (Album album : results) {
                            // Matches a case-insensitive substring of the folder name, so the
                            // query "cam" keeps "Camera" and "MyCam" but drops "Downloads".
                            if (album.foldername.toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(album);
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
                    return super.convertResultToString(resultValue);
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Swapping arrayAlbums here, on the UI thread, changes what getCount and
                    // getView return; notifyDataSetChanged then redraws the grid with the new
                    // rows.
                    arrayAlbums = (ArrayList<Album>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        }


        private class ViewHolder {
            TextView txtCount;
            TextView album_name, album_size;
        }
    }


    /**
     * Sorts arrayAlbums in place; when called from loadAlbum that is the same list object the
     * controller passed in, so allAlbums later holds the sorted order.
     */
    private void SortBySize() {
        Collections.sort(this.arrayAlbums, new SortSize());
        this.listAdapter.notifyDataSetChanged();
    }

    private void SortByDate() {
        Collections.sort(this.arrayAlbums, new SortDate());
        this.listAdapter.notifyDataSetChanged();
    }


    private void SortByName() {
        Collections.sort(this.arrayAlbums, new SortName());
        this.listAdapter.notifyDataSetChanged();
    }

    /**
     * With Ascending true, the first argument's name is compared to the second's, which gives A to
     * Z; the default gives Z to A. The comparison uses the last segment of folderPath, not
     * foldername.
     */
    class SortName implements Comparator<Album> {

        public int compare(Album a, Album b) {
            // The Ascending preference is read again for every comparison and defaults to false
            // when unset.
            if (AlbumFragment.this.preferenc.getBoolean(Constant.Ascending, false)) {
                return new File(a.folderPath).getName().compareToIgnoreCase(new File(b.folderPath).getName());
            }
            return new File(b.folderPath).getName().compareToIgnoreCase(new File(a.folderPath).getName());
        }
    }

    /**
     * With Ascending true, the first argument's date is compared to the second's, so the oldest
     * albums come first; the default puts the newest first. A path that does not exist has
     * lastModified 0 and counts as the oldest.
     */
    class SortDate implements Comparator<Album> {

        public int compare(Album a, Album b) {
            if (AlbumFragment.this.preferenc.getBoolean(Constant.Ascending, false)) {
                return new Date(new File(a.folderPath).lastModified()).compareTo(new Date(new File(b.folderPath).lastModified()));
            }
            return new Date(new File(b.folderPath).lastModified()).compareTo(new Date(new File(a.folderPath).lastModified()));
        }
    }

    /**
     * Compares the total length of the album's videos, divided by 1000 before comparing, so 4096
     * and 4500 both become 4 and compare as equal. With Ascending true, the smaller values come
     * first.
     */
    class SortSize implements Comparator<Album> {

        public int compare(Album a, Album b) {
            if (AlbumFragment.this.preferenc.getBoolean(Constant.Ascending, false)) {
                return Integer.valueOf((int) (videosLength(a) / 1000)).compareTo(Integer.valueOf((int) (videosLength(b) / 1000)));
            }
            return Integer.valueOf((int) (videosLength(b) / 1000)).compareTo(Integer.valueOf((int) (videosLength(a) / 1000)));
        }

        /**
         * Adds up the file sizes in bytes of every path in the album; a path that does not exist
         * counts as 0 bytes.
         */
        private long videosLength(Album album) {
            long length = 0;
            for (String path : album.pathlist) {
                length += new File(path).length();
            }
            return length;
        }
    }


}
