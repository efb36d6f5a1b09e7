package com.belrotor.videoplayer.Adapter;

import android.widget.BaseAdapter;

/**
 * Base of the grid adapters of the video and album lists.
 */
public abstract class BaseFragmentAdapter extends BaseAdapter {
}
