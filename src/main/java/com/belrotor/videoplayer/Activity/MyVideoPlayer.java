/*
 * Video player screen that plays the path passed in the launching Intent and steps through the
 * list it was opened from. When previous or next is pressed, it stores how far the outgoing video
 * had played. onCreate reads the extras, wires the buttons and the video's touch handler, then
 * calls initializePlayer. initializePlayer asks, resumes or starts over according to the stored
 * play setting, using the path-to-position history that check_same_video loads from preferences.
 * Previous, next and the repeat-all completion move video_position through
 * VideoFragment.arrayVideoDetails or VideoList.arrayVideoDetails, chosen by from_video_list.
 * Touches on the video become taps (toggleControls), double taps (onDoubleTap), horizontal seek
 * swipes or vertical volume/brightness swipes, each swipe driven by onBeforeMove, onMove and
 * onAfterMove in that order.
 */
package com.belrotor.videoplayer.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.PopupMenu;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belrotor.videoplayer.Fragment.VideoFragment;
import com.belrotor.videoplayer.Model.VideoDetails;
import com.belrotor.videoplayer.R;
import com.belrotor.videoplayer.Utils.Constant;
import com.belrotor.videoplayer.Utils.Preferenc;
import com.belrotor.videoplayer.Utils.Util;

import java.util.ArrayList;

import net.protyposis.android.mediaplayer.MediaPlayer;
import net.protyposis.android.mediaplayer.VideoView;

/**
 * All state lives in instance fields shared by the listeners created in onCreate, so every handler
 * reads and writes the same video_position, lock and visibility flags.
 */
public class MyVideoPlayer extends BaseActivity {

    /**
     * Preference store for the watch history (Video_List paths and Video_Duration positions, kept
     * index-aligned), the play and replay settings, and the first-run hint flag.
     */
    Preferenc preferenc;
    VideoView videoView;
    String video_path,video_name;
    /**
     * Views looked up in onCreate; screen_rotate1 requests portrait, and screen_lock1 is a second
     * lock button whose icon is kept in step with screen_lock.
     */
    ImageView btnPlayPause,audio_option,video_previous,video_next,menu_option,screen_rotate1,screen_lock,screen_lock1,screen_rotate;
    TextView mPositionTextView;
    /**
     * Main-thread handler that holds the pending single-tap runnable, so a second tap can remove
     * it before it runs.
     */
    Handler mHandler;
    Window window;
    TextView viewForward, viewBackward;
    /**
     * The seek bar runnable reposts itself on this handler, so removing its callbacks is the only
     * way to stop it.
     */
    Handler mSeekbarUpdateHandler;
    Runnable mUpdateSeekbar;
    Boolean control_visible=true;
    RelativeLayout main_view,video_toolbar,video_control;
    LinearLayout video_view_control;
    ImageView seek_previous,seek_next,img_back;
    TextView position_txt,duration_txt,video_title;
    SeekBar seekBar;
    /**
     * Parallel lists: entry i of played_video_duration is the stored position in ms of the path at
     * entry i of played_video_path. Each history read replaces both with fresh lists from
     * preferences, so changes only last once written back with putListString and putListInt.
     */
    ArrayList<String> played_video_path=new ArrayList<>();
    ArrayList<Integer> played_video_duration=new ArrayList<>();
    /**
     * resume_duration and played_video_position are set by check_same_video when it finds a match;
     * video_position indexes the current video in whichever list from_video_list selects.
     */
    int resume_duration,played_video_position,video_position;
    /**
     * from_video_list is true when the intent_from extra equals videolist. While lock_video is
     * true, seekTo ignores requests and toggleControls keeps the controls hidden.
     */
    Boolean from_video_list,lock_video=false;
    /**
     * Index of the checked speed item: 0 to 4 stand for 0.5, 0.75, 1.0, 1.5 and 2.0 times. It is
     * not saved to preferences, so each new instance starts at 2, normal speed.
     */
    int selected_speed =2;
    int duration;
    /**
     * Orientation as last reported to onConfigurationChanged; toggleControls uses it to pick which
     * control set to show.
     */
    Boolean landscape = false;
    private int mScreenWidth,mScreenHeight;

    /**
     * Stops the seek bar loop before pausing, so it does not keep polling the player while the
     * screen is in the background.
     */
    protected void onPause() {
        super.onPause();
        mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar);
        duration = videoView.getDuration();
        videoView.pause();
    }

    protected void onResume() {
        super.onResume();
        // Starts the seek bar loop again that onPause stopped.
        mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar);
        mSeekbarUpdateHandler.post(mUpdateSeekbar);
    }

    /**
     * Pauses playback, refreshes the screen size, shows the control set for the new orientation
     * and calls start. In landscape or portrait, a rotation therefore resumes playing even if the
     * video was paused before.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("tag", "config changed");
        duration = videoView.getDuration();
        videoView.pause();
        super.onConfigurationChanged(newConfig);
        // The swipe and double-tap math uses the screen size of the new orientation.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mScreenWidth = displayMetrics.widthPixels;
        mScreenHeight = displayMetrics.heightPixels;
        // Checks the orientation of the screen
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                Log.d("tag", "Landscape " + duration);
                // Button visibility only changes while the controls are shown; if they are hidden,
                // the next tap through toggleControls picks the landscape set.
                if(control_visible) {
                    screen_rotate.setVisibility(View.GONE);
                    screen_lock.setVisibility(View.GONE);
                    // Landscape shows the side control strip whether locked or not; when locked,
                    // the portrait button screen_rotate1 stays hidden as well.
                    if (lock_video) {
                        video_view_control.setVisibility(View.VISIBLE);
                        screen_rotate1.setVisibility(View.GONE);
                    } else {
                        video_view_control.setVisibility(View.VISIBLE);
                    }
                }
                landscape=true;
                videoView.start();
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                Log.d("tag", "Portrait "+duration);
                // In portrait the rotate and lock buttons show and the side strip hides; when
                // locked, screen_rotate1 is hidden too.
                if(control_visible) {
                    screen_rotate.setVisibility(View.VISIBLE);
                    screen_lock.setVisibility(View.VISIBLE);
                    if (lock_video) {
                        video_view_control.setVisibility(View.GONE);
                        screen_rotate1.setVisibility(View.GONE);
                    } else {
                        screen_rotate.setVisibility(View.VISIBLE);
                        screen_lock.setVisibility(View.VISIBLE);
                        video_view_control.setVisibility(View.GONE);
                    }
                }
                landscape=false;
                videoView.start();
                break;
            // Any other orientation value leaves the player paused and the landscape flag as it
            // was.
            default:
                Log.d("tag", "other: " + newConfig.orientation);
                break;
        }
    }

    /**
     * While the first-run hint background is set, a back press only clears it and the next press
     * leaves the screen. main_view's visibility is not changed here, only its background.
     */
    @Override
    public void onBackPressed() {
        if(main_view.getBackground()!=null){
            main_view.setBackground(null);
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Reads the launch extras, shows the first-run hint, wires every control, then starts playback
     * through initializePlayer before the completion and touch listeners are attached.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_videoplayer);
        preferenc=new Preferenc(this);
        Intent intent=getIntent();
        // video_path and video_name are null if their extras are absent. intent_from must be
        // present, because equals is called on it. Its value videolist selects
        // VideoFragment.arrayVideoDetails; any other value selects VideoList.arrayVideoDetails.
        if (intent!=null){
            video_path=intent.getStringExtra("video_path");
            video_name=intent.getStringExtra("video_namer");
            video_position =intent.getIntExtra("Position", 0);
            if (intent.getStringExtra("intent_from").equals("videolist"))
                from_video_list =true;
            else
                from_video_list =false;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Captured here, in the orientation at launch, and again on each rotation in
        // onConfigurationChanged. The swipe and double-tap math uses these values.
        mScreenWidth = displayMetrics.widthPixels;
        mScreenHeight = displayMetrics.heightPixels;
        mHandler = new Handler();
        main_view= findViewById(R.id.main_view);
        // First_Time is set to true right after the hint is shown, so later launches skip it.
        if(!preferenc.getBoolean(Constant.First_Time,false)){
            main_view.setVisibility(View.VISIBLE);
            if(landscape){
                main_view.setBackground(getResources().getDrawable(R.drawable.video_play_hint));
            }
            else {
                main_view.setBackground(getResources().getDrawable(R.drawable.video_play_hint_portrait));
            }
            preferenc.putBoolean(Constant.First_Time,true);
        }
        // Any touch on the hint overlay removes it and consumes the event, so that touch does not
        // reach the video underneath.
        main_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                main_view.setBackground(null);
                main_view.setVisibility(View.GONE);
                return true;
            }
        });
        viewForward = findViewById(R.id.view_forward);
        viewBackward = findViewById(R.id.view_backward);
        mPositionTextView = findViewById(R.id.mPositionTextView);
        audio_option=findViewById(R.id.audio_option);
        video_previous=findViewById(R.id.video_previous);
        video_next=findViewById(R.id.video_next);
        menu_option=findViewById(R.id.menu_option);
        screen_rotate1=findViewById(R.id.screen_rotate1);
        btnPlayPause = findViewById(R.id.btnPlayPause);
        seek_previous=findViewById(R.id.seek_previous);
        seek_next=findViewById(R.id.seek_next);
        position_txt=findViewById(R.id.position);
        duration_txt=findViewById(R.id.duration);
        seekBar=findViewById(R.id.seeker);
        video_view_control=findViewById(R.id.video_view_control);
        video_control=findViewById(R.id.video_control);
        screen_lock=findViewById(R.id.screen_lock);
        screen_lock1=findViewById(R.id.screen_lock1);
        screen_rotate=findViewById(R.id.screen_rotate);
        img_back=findViewById(R.id.img_back);
        video_toolbar=findViewById(R.id.video_toolbar);
        videoView = findViewById(R.id.video_player);
        video_title=findViewById(R.id.video_title);

        audio_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Steps back one item, saves how far the outgoing video got, and loads the new one.
        // Example: at index 3 with the clip at 42000 ms, the index becomes 2, item 3's path is
        // stored with 42000, and item 2 starts.
        video_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(from_video_list){
                    video_position =video_position -1;
                    // Below 0 the index is reset to 0 and nothing else changes, so the current
                    // video keeps playing.
                    if(VideoFragment.arrayVideoDetails.size()>video_position &&video_position>=0){
                        VideoDetails mVideoDetails=VideoFragment.arrayVideoDetails.get(video_position);
                        video_path=mVideoDetails.path;
                        video_name=mVideoDetails.displayname;
                        // The lists are replaced from preferences so the history written below
                        // builds on what is stored.
                        played_video_path.clear();
                        played_video_duration.clear();
                        played_video_path=preferenc.getListString(Constant.Video_List);
                        played_video_duration=preferenc.getListInt(Constant.Video_Duration);
                        if(video_position <VideoFragment.arrayVideoDetails.size()){
                            // Item video_position + 1 is the video that was playing before the
                            // step back, so its progress is the one saved.
                            VideoDetails video_details=VideoFragment.arrayVideoDetails.get(video_position +1);
                            // A path already in the history is updated in place at the index
                            // check_same_video found. A new path is appended to both lists, so
                            // they stay the same length.
                            if(check_same_video(video_details.path)){
                                resume_duration = videoView.getCurrentPosition();
                                played_video_path.set(played_video_position,video_details.path);
                                played_video_duration.set(played_video_position,resume_duration);
                                // Both lists are written back after each change, so the history
                                // outlives this activity.
                                preferenc.putListInt(Constant.Video_Duration, played_video_duration);
                                preferenc.putListString(Constant.Video_List, played_video_path);
                            }
                            else {
                                resume_duration = videoView.getCurrentPosition();
                                played_video_path.add(video_details.path);
                                played_video_duration.add(resume_duration);
                                preferenc.putListInt(Constant.Video_Duration, played_video_duration);
                                preferenc.putListString(Constant.Video_List, played_video_path);
                            }
                        }
                        else {
                            VideoDetails video_details=VideoFragment.arrayVideoDetails.get(video_position);
                            if(check_same_video(video_details.path)){
                                resume_duration = videoView.getCurrentPosition();
                                played_video_path.set(played_video_position,video_details.path);
                                played_video_duration.set(played_video_position,resume_duration);
                                preferenc.putListInt(Constant.Video_Duration, played_video_duration);
                                preferenc.putListString(Constant.Video_List, played_video_path);
                            }
                            else {
                                resume_duration = videoView.getCurrentPosition();
                                played_video_path.add(video_details.path);
                                played_video_duration.add(resume_duration);
                                preferenc.putListInt(Constant.Video_Duration, played_video_duration);
                                preferenc.putListString(Constant.Video_List, played_video_path);
                            }
                        }
                        // initializePlayer stops the current playback. Using the play setting and
                        // the history just saved, it asks, resumes or starts the new video from
                        // the beginning.
                        videoView.pause();
                        initializePlayer();
                    }
                    else {
                        video_position =0;
                    }
                }
                else {
                    // Same steps as above, against VideoList.arrayVideoDetails, the list used when
                    // the screen was not opened from videolist.
                    video_position =video_position -1;
                    if(VideoList.arrayVideoDetails.size()>video_position &&video_position >=0){
                        VideoDetails mVideoDetails=VideoList.arrayVideoDetails.get(video_position);
                        video_path=mVideoDetails.path;
                        video_name=mVideoDetails.displayname;
                        played_video_path.clear();
                        played_video_duration.clear();
                        played_video_path=preferenc.getListString(Constant.Video_List);
                        played_video_duration=preferenc.getListInt(Constant.Video_Duration);
                        if(video_position <VideoList.arrayVideoDetails.size()){
                            VideoDetails video_details=VideoList.arrayVideoDetails.get(video_position +1);
                            if(check_same_video(video_details.path)){
                                resume_duration = videoView.getCurrentPosition();
                                played_video_path.set(played_video_position,video_details.path);
                                played_video_duration.set(played_video_position,resume_duration);
                                preferenc.putListInt(Constant.Video_Duration, played_video_duration);
                                preferenc.putListString(Constant.Video_List, played_video_path);
                            }
                            else {
                                resume_duration = videoView.getCurrentPosition();
                                played_video_path.add(video_details.path);
                                played_video_duration.add(resume_duration);
                                preferenc.putListInt(Constant.Video_Duration, played_video_duration);
                                preferenc.putListString(Constant.Video_List, played_video_path);
                            }
                        }
                        else {
                            VideoDetails video_details=VideoList.arrayVideoDetails.get(video_position);
                            if(check_same_video(video_details.path)){
                                resume_duration = videoView.getCurrentPosition();
                                played_video_path.set(played_video_position,video_details.path);
                                played_video_duration.set(played_video_position,resume_duration);
                                preferenc.putListInt(Constant.Video_Duration, played_video_duration);
                                preferenc.putListString(Constant.Video_List, played_video_path);
                            }
                            else {
                                resume_duration = videoView.getCurrentPosition();
                                played_video_path.add(video_details.path);
                                played_video_duration.add(resume_duration);
                                preferenc.putListInt(Constant.Video_Duration, played_video_duration);
                                preferenc.putListString(Constant.Video_List, played_video_path);
                            }
                        }
                        videoView.pause();
                        initializePlayer();
                    }
                    else {
                        video_position =0;
                    }
                }
            }
        });
        // Steps forward one item, stores the outgoing video's position and loads the new one. Past
        // the end, the index is clamped to the last item and playback continues.
        video_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(from_video_list){
                    video_position =video_position +1;
                    if(VideoFragment.arrayVideoDetails.size()>video_position){
                        VideoDetails mVideoDetails=VideoFragment.arrayVideoDetails.get(video_position);
                        video_path=mVideoDetails.path;
                        video_name=mVideoDetails.displayname;
                        played_video_path.clear();
                        played_video_duration.clear();
                        played_video_path=preferenc.getListString(Constant.Video_List);
                        played_video_duration=preferenc.getListInt(Constant.Video_Duration);
                        // Item video_position - 1 is the video being left, so its position is the
                        // one saved.
                        if(video_position >0){
                            VideoDetails video_details=VideoFragment.arrayVideoDetails.get(video_position -1);
                            if(check_same_video(video_details.path)){
                                resume_duration = videoView.getCurrentPosition();
                                played_video_path.set(played_video_position,video_details.path);
                                played_video_duration.set(played_video_position,resume_duration);
                                preferenc.putListInt(Constant.Video_Duration, played_video_duration);
                                preferenc.putListString(Constant.Video_List, played_video_path);
                            }
                            else {
                                resume_duration = videoView.getCurrentPosition();
                                played_video_path.add(video_details.path);
                                played_video_duration.add(resume_duration);
                                preferenc.putListInt(Constant.Video_Duration, played_video_duration);
                                preferenc.putListString(Constant.Video_List, played_video_path);
                            }
                        }
                        else {
                            VideoDetails video_details=VideoList.arrayVideoDetails.get(video_position);
                            if(check_same_video(video_details.path)){
                                resume_duration = videoView.getCurrentPosition();
                                played_video_path.set(played_video_position,video_details.path);
                                played_video_duration.set(played_video_position,resume_duration);
                                preferenc.putListInt(Constant.Video_Duration, played_video_duration);
                                preferenc.putListString(Constant.Video_List, played_video_path);
                            }
                            else {
                                resume_duration = videoView.getCurrentPosition();
                                played_video_path.add(video_details.path);
                                played_video_duration.add(resume_duration);
                                preferenc.putListInt(Constant.Video_Duration, played_video_duration);
                                preferenc.putListString(Constant.Video_List, played_video_path);
                            }
                        }
                        videoView.pause();
                        initializePlayer();
                    }
                    else {
                        // Clamp example: with 5 items, next on index 4 makes 5, which is out of
                        // range, so the index becomes 4 again.
                        video_position =(VideoFragment.arrayVideoDetails.size()) -1;
                    }
                }
                else {
                    // Mirrors the branch above for VideoList.arrayVideoDetails.
                    video_position =video_position +1;
                    if(VideoList.arrayVideoDetails.size()>video_position){
                        VideoDetails mVideoDetails=VideoList.arrayVideoDetails.get(video_position);
                        video_path=mVideoDetails.path;
                        video_name=mVideoDetails.displayname;
                        played_video_path.clear();
                        played_video_duration.clear();
                        played_video_path=preferenc.getListString(Constant.Video_List);
                        played_video_duration=preferenc.getListInt(Constant.Video_Duration);
                        if(video_position >0){
                            VideoDetails video_details=VideoList.arrayVideoDetails.get(video_position -1);
                            if(check_same_video(video_details.path)){
                                resume_duration = videoView.getCurrentPosition();
                                played_video_path.set(played_video_position,video_details.path);
                                played_video_duration.set(played_video_position,resume_duration);
                                preferenc.putListInt(Constant.Video_Duration, played_video_duration);
                                preferenc.putListString(Constant.Video_List, played_video_path);
                            }
                            else {
                                resume_duration = videoView.getCurrentPosition();
                                played_video_path.add(video_details.path);
                                played_video_duration.add(resume_duration);
                                preferenc.putListInt(Constant.Video_Duration, played_video_duration);
                                preferenc.putListString(Constant.Video_List, played_video_path);
                            }
                        }
                        else {
                            VideoDetails video_details=VideoList.arrayVideoDetails.get(video_position);
                            if(check_same_video(video_details.path)){
                                resume_duration = videoView.getCurrentPosition();
                                played_video_path.set(played_video_position,video_details.path);
                                played_video_duration.set(played_video_position,resume_duration);
                                preferenc.putListInt(Constant.Video_Duration, played_video_duration);
                                preferenc.putListString(Constant.Video_List, played_video_path);
                            }
                            else {
                                resume_duration = videoView.getCurrentPosition();
                                played_video_path.add(video_details.path);
                                played_video_duration.add(resume_duration);
                                preferenc.putListInt(Constant.Video_Duration, played_video_duration);
                                preferenc.putListString(Constant.Video_List, played_video_path);
                            }
                        }
                        videoView.pause();
                        initializePlayer();
                    }
                    else {
                        video_position =(VideoList.arrayVideoDetails.size()) -1;
                    }
                }
            }
        });
        // Builds the popup on each press, checking the speed item that matches selected_speed and
        // the repeat item that matches the stored replay setting.
        menu_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(MyVideoPlayer.this, menu_option);
                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.player_menu, popup.getMenu());
                if(selected_speed ==0)
                    popup.getMenu().findItem(R.id.slow_2seconds).setChecked(true);
                if(selected_speed ==1)
                    popup.getMenu().findItem(R.id.slow_1seconds).setChecked(true);
                if(selected_speed ==2)
                    popup.getMenu().findItem(R.id.normal).setChecked(true);
                if(selected_speed ==3)
                    popup.getMenu().findItem(R.id.fast_1second).setChecked(true);
                if(selected_speed ==4)
                    popup.getMenu().findItem(R.id.fast_2second).setChecked(true);
                // At most one repeat item is checked, and none is when the stored value matches
                // none of the three constants.
                if(preferenc.getString(Constant.Video_Replay_Setting).equals(Constant.Video_Repeat_Once))
                    popup.getMenu().findItem(R.id.repeat_once).setChecked(true);
                if(preferenc.getString(Constant.Video_Replay_Setting).equals(Constant.Video_Repeat_All))
                    popup.getMenu().findItem(R.id.repeat_all).setChecked(true);
                if(preferenc.getString(Constant.Video_Replay_Setting).equals(Constant.Video_Repeat_None))
                    popup.getMenu().findItem(R.id.none).setChecked(true);
                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Speed items change only this player and selected_speed. Repeat items are
                        // stored in preferences, so the completion listener reads the new choice
                        // the next time a video ends.
                        switch (item.getItemId()) {
                            case R.id.slow_1seconds:
                                selected_speed =1;
                                videoView.setPlaybackSpeed(0.75f);
                                break;
                            case R.id.slow_2seconds:
                                selected_speed =0;
                                videoView.setPlaybackSpeed(0.5f);
                                break;
                            case R.id.fast_1second:
                                selected_speed =3;
                                videoView.setPlaybackSpeed(1.5f);
                                break;
                            case R.id.fast_2second:
                                selected_speed =4;
                                videoView.setPlaybackSpeed(2.0f);
                                break;
                            case R.id.normal:
                                selected_speed =2;
                                videoView.setPlaybackSpeed(1.0f);
                                break;
                            case R.id.repeat_once:
                                preferenc.putString(Constant.Video_Replay_Setting, Constant.Video_Repeat_Once);
                                break;
                            case R.id.repeat_all:
                                preferenc.putString(Constant.Video_Replay_Setting, Constant.Video_Repeat_All);
                                break;
                            case R.id.none:
                                preferenc.putString(Constant.Video_Replay_Setting, Constant.Video_Repeat_None);
                                break;
                        }
                        // Returns true for every item, including ones not in the switch, marking
                        // the click as handled.
                        return true;
                    }
                });
                popup.show();
            }
        });

        // Requests landscape; the landscape control set is applied when the change reaches
        // onConfigurationChanged.
        screen_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });

        screen_rotate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        // Both lock buttons run the same logic and set both icons, so whichever is visible shows
        // the same state. toggleControls then applies the locked or unlocked layout.
        screen_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!lock_video){
                    lock_video =true;
                    screen_lock.setImageResource(R.drawable.ic_lock);
                    screen_lock1.setImageResource(R.drawable.ic_lock);
                    // Locking hides the controls and leaves only the unlock control visible.
                    // Unlocking finds control_visible false, since locking cleared it, so the full
                    // set is shown again.
                    toggleControls();
                }
                else {
                    lock_video =false;
                    screen_lock.setImageResource(R.drawable.ic_unlock);
                    screen_lock1.setImageResource(R.drawable.ic_unlock);
                    toggleControls();
                }
            }
        });
        screen_lock1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!lock_video){
                    lock_video =true;
                    screen_lock.setImageResource(R.drawable.ic_lock);
                    screen_lock1.setImageResource(R.drawable.ic_lock);
                    toggleControls();
                }
                else {
                    lock_video =false;
                    screen_lock.setImageResource(R.drawable.ic_unlock);
                    screen_lock1.setImageResource(R.drawable.ic_unlock);
                    toggleControls();
                }

            }
        });
        // Seeks mDoubleTapSeekDuration (10000 ms) forward from the current position; seekTo drops
        // the request while locked. The target is not clamped here.
        seek_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seekTo(getCurrentPosition() + mDoubleTapSeekDuration);
            }
        });
        // Backward by the same amount: at 4000 ms the target is -6000, which is passed on as is.
        seek_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seekTo(getCurrentPosition() - mDoubleTapSeekDuration);
            }
        });
        // The icon shows the action the next press performs: play after pausing, pause after
        // starting.
        btnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    btnPlayPause.setImageResource(R.drawable.bvp_action_play);
                } else {
                    videoView.start();
                    btnPlayPause.setImageResource(R.drawable.bvp_action_pause);
                }
            }
        });
        // Goes through onBackPressed, so the first press still clears the hint background if one
        // is set.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mSeekbarUpdateHandler = new Handler();
        // Reposts itself every 50 ms, so it runs until the callbacks are removed in onPause. It is
        // started from onPrepared and again from onResume.
        mUpdateSeekbar = new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress(videoView.getCurrentPosition());
                mSeekbarUpdateHandler.postDelayed(this, 50);
            }
        };
        // progress is in milliseconds, because onPrepared sets the maximum to the clip length.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The mm:ss text is built from the player position, not from progress, with the
                // hours before it when there are any. For example, 3725000 ms gives "01:02:05".
                position_txt.setText(Util.getDurationString(videoView.getCurrentPosition(), false));
                // fromUser separates drags from the 50 ms loop's setProgress calls, so only drags
                // seek. The drag calls the player directly, bypassing the lock check in seekTo.
                if (fromUser)
                    videoView.seekTo(progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The player is set up before the completion listener is attached.
        videoView.pause();
        initializePlayer();
        // Repeat-once seeks to 0 and starts again on every completion, so the same video keeps
        // replaying while that setting holds. Repeat-all advances one item. Any other setting
        // leaves the player stopped at the end.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                 @Override
                 public void onCompletion(MediaPlayer mp) {
                     if (preferenc.getString(Constant.Video_Replay_Setting).equals(Constant.Video_Repeat_Once)) {
                         mp.seekTo(0);
                         mp.start();
                     }
                     else if(preferenc.getString(Constant.Video_Replay_Setting).equals(Constant.Video_Repeat_All)){
                         // Unlike the next button, this path does not save the finished video's
                         // position to the history.
                         if(from_video_list){
                             video_position =video_position +1;
                             if(VideoFragment.arrayVideoDetails.size()>video_position){
                                 VideoDetails mVideoDetails=VideoFragment.arrayVideoDetails.get(video_position);
                                 video_path=mVideoDetails.path;
                                 video_name=mVideoDetails.displayname;
                                 initializePlayer();
                             }
                             else {
                                 // After the last item, the index is clamped back and the player
                                 // paused, so repeat-all stops at the end of the list instead of
                                 // wrapping.
                                 video_position =(VideoFragment.arrayVideoDetails.size()) -1;
                                 videoView.pause();
                             }
                         }
                         else {
                             video_position =video_position +1;
                             if(VideoList.arrayVideoDetails.size()>video_position){
                                 VideoDetails mVideoDetails=VideoList.arrayVideoDetails.get(video_position);
                                 video_path=mVideoDetails.path;
                                 video_name=mVideoDetails.displayname;
                                 initializePlayer();
                             }
                             else {
                                 video_position =(VideoList.arrayVideoDetails.size()) -1;
                                 videoView.pause();
                             }
                         }
                     }
                 }
             }
        );
        // window and am are used by the vertical swipe code for brightness and volume.
        window = getWindow();
        am =(AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Pending single tap, posted 250 ms after a tap and removed when a second tap arrives
        // within that time, so a recognised double tap does not also toggle the controls.
        final Runnable futureClickRunnable = new Runnable() {
            @Override
            public void run() {
                onClick();
            }
        };
        // Every event is consumed. Down stores the start point. Move decides once per touch
        // between a horizontal and a vertical swipe after 100 px. Up either finishes the swipe or
        // handles a tap.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        initialX = event.getX();
                        initialY = event.getY();
                        initialGesture = NO_GESTURE;
                        break;
                    case MotionEvent.ACTION_UP:
                        // A touch that never moved past the swipe threshold counts as a tap.
                        if (initialGesture == NO_GESTURE) {
                            Log.e(TAG, "DoubleTap: first true ");
                            // Example: taps released at 1000 ms and 1200 ms are 200 ms apart,
                            // within 250, so the click queued by the first is removed and
                            // onDoubleTap runs. lastClick is not updated here, so it keeps the
                            // first tap's time.
                            if (doubleTapEnabled
                                    && System.currentTimeMillis() - lastClick <= DOUBLE_TAP_THRESHOLD
                                    && lastClick != 0)
                            {
                                Log.e(TAG, "onTouch: second true");
                                mHandler.removeCallbacks(futureClickRunnable);
                                onDoubleTap(event);
                            } else if (doubleTapEnabled) {
                                // A first tap, or one that came too late: its time is remembered
                                // and the single-tap action is queued.
                                Log.e(TAG, "Second: second false " +
                                        (System.currentTimeMillis() - lastClick)
                                        + " " + DOUBLE_TAP_THRESHOLD);
                                lastClick = System.currentTimeMillis();
                                Log.e(TAG, "onTouch: third true");
                                mHandler.postDelayed(futureClickRunnable, DOUBLE_TAP_THRESHOLD);
                            } else
                                onClick();
                        } else {
                            // A swipe ended: any pending seek is applied and the label hidden,
                            // then the gesture is cleared for the next touch.
                            onAfterMove();
                            initialGesture = NO_GESTURE;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float diffX, diffY;
                        // Until a direction is chosen, offsets are measured from the touch-down
                        // point; afterwards they are measured from decidedX/decidedY, where it was
                        // chosen.
                        if (initialGesture == NO_GESTURE) {
                            diffX = event.getX() - initialX;
                            diffY = event.getY() - initialY;
                        } else {
                            diffX = event.getX() - decidedX;
                            diffY = event.getY() - decidedY;
                        }

                        // Horizontal is tested first, so a move that passes 100 px on both axes in
                        // one event becomes a seek swipe.
                        if(initialGesture == NO_GESTURE && Math.abs(diffX) > SWIPE_THRESHOLD){
                            initialGesture = SWIPE_GESTURE;
                            decidedX = event.getX();
                            decidedY = event.getY();
                            if (diffX > 0)
                                onBeforeMove(Direction.RIGHT);
                            else
                                onBeforeMove(Direction.LEFT);
                        }
                        else if(initialGesture == NO_GESTURE && Math.abs(diffY) > SWIPE_THRESHOLD){
                            // vertical swipe
                            initialGesture = 2;
                            decidedX = event.getX();
                            decidedY = event.getY();
                            if (diffY > 0)
                                onBeforeMove(Direction.DOWN);
                            else
                                onBeforeMove(Direction.UP);

                        }

                        // On the deciding event the offset is still from touch-down, say 120 px.
                        // Later events measure from the decision point, so moving 10 px further
                        // reports 10. Moving back past that point turns dir to LEFT with a
                        // positive amount.
                        if (initialGesture == SWIPE_GESTURE) {
                            if (diffX > 0) {
                                onMove(Direction.RIGHT, diffX);
                            } else {
                                onMove(Direction.LEFT, -diffX);
                            }
                        } else if (initialGesture == 2) {
                            if (diffY > 0) {
                                onMove(Direction.DOWN, diffY);
                            } else {
                                onMove(Direction.UP, -diffY);
                            }
                        }
                        break;
                }
                return true;
            }
        });

    }

    /**
     * Reloads both history lists from preferences and searches for path. The first match sets
     * resume_duration to the stored position and played_video_position to its index, and returns
     * true. No match, or an empty history, returns false and leaves both fields unchanged. path
     * must be non-null.
     */
    private boolean check_same_video(String path) {
        played_video_path.clear();
        played_video_duration.clear();
        played_video_path=preferenc.getListString(Constant.Video_List);
        played_video_duration=preferenc.getListInt(Constant.Video_Duration);
        boolean same_video=false;
        for (int index = 0; index < played_video_path.size(); index++){
            if(path.equals(played_video_path.get(index))){
                same_video=true;
                resume_duration=played_video_duration.get(index);
                played_video_position =index;
                break;
            }
            else {
                same_video=false;
            }
        }
        return same_video;
    }

    /**
     * Stops current playback and starts video_path according to Video_Play_Setting. Ask with a
     * history entry opens the choice dialog and starts nothing yet. Resume with an entry starts
     * and seeks to the stored position. Every other case, including Ask with no entry, starts from
     * the beginning.
     */
    private void initializePlayer() {
        videoView.stopPlayback();
        // check_same_video runs here only when the setting is Ask, because && short-circuits. It
        // also sets the played_video_position that the dialog's resume button reads.
        if(preferenc.getString(Constant.Video_Play_Setting).equals(Constant.Video_Play_Ask) &&
                check_same_video(video_path)) {
            CreateDialog();
        }
        else if(preferenc.getString(Constant.Video_Play_Setting).equals(Constant.Video_Play_Resume)){
            if(check_same_video(video_path)){
                try{
                    videoView.setVideoURI(Uri.parse(video_path));
                    video_title.setText(video_name);
                    // Each onPrepared starts playback, sizes the seek bar in milliseconds, starts
                    // the 50 ms seek bar loop and shows the total length.
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                            seekBar.setMax(mp.getDuration());
                            mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
                            duration_txt.setText(Util.getDurationString(mp.getDuration(), false));
                        }
                    });
                    videoView.start();
                    // Seeks to the position check_same_video found for this path. Any exception is
                    // printed and playback carries on from wherever the player is.
                    videoView.seekTo(played_video_duration.get(played_video_position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else {
                videoView.setVideoURI(Uri.parse(video_path));
                video_title.setText(video_name);
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        seekBar.setMax(mp.getDuration());
                        mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
                        duration_txt.setText(Util.getDurationString(mp.getDuration(), false));
                    }
                });
                videoView.start();
            }
        }
        else {
            videoView.setVideoURI(Uri.parse(video_path));
            video_title.setText(video_name);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    seekBar.setMax(mp.getDuration());
                    mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
                    duration_txt.setText(Util.getDurationString(mp.getDuration(), false));
                }
            });
            videoView.start();
        }
    }

    /**
     * Shows a non-cancelable dialog with the video name, so nothing plays until start over or
     * resume is picked. Resume relies on played_video_position having just been set by
     * check_same_video in initializePlayer.
     */
    private void CreateDialog(){
        final Dialog dialog=new Dialog(this);
        // Transparent window background; the dialog spans the full width with its height fitted to
        // the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.play_setting_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);

        TextView dialog_video_name=dialog.findViewById(R.id.dialog_video_name);
        TextView dialog_video_start_over=dialog.findViewById(R.id.start_over);
        TextView dialog_video_resume=dialog.findViewById(R.id.resume);

        dialog_video_name.setText(video_name);

        // Start over plays from the beginning, ignoring the stored position.
        dialog_video_start_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoView.setVideoURI(Uri.parse(video_path));
                video_title.setText(video_name);
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        seekBar.setMax(mp.getDuration());
                        mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
                        duration_txt.setText(Util.getDurationString(mp.getDuration(), false));
                    }
                });
                videoView.start();
                dialog.dismiss();
            }
        });
        // Resume plays and seeks to the stored position. If an exception is thrown before dismiss,
        // the dialog stays open.
        dialog_video_resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    videoView.setVideoURI(Uri.parse(video_path));
                    video_title.setText(video_name);
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                            seekBar.setMax(mp.getDuration());
                            mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
                            duration_txt.setText(Util.getDurationString(mp.getDuration(), false));
                        }
                    });
                    videoView.start();
                    videoView.seekTo(played_video_duration.get(played_video_position));
                    dialog.dismiss();
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        dialog.show();
    }

    /**
     * Labels both seek indicators with the step in seconds, then seeks on the tapped side and
     * briefly fades in that side's label.
     */
    @SuppressLint("SetTextI18n")
    private void onDoubleTap(MotionEvent e) {
        // Double-tap seeking only runs when mDoubleTap is DOUBLETAP_GESTURE.
        if (mDoubleTap == DOUBLETAP_GESTURE) {
            // Example: 10000 ms gives 10, so both labels read "10 seconds".
            int seekSec = mDoubleTapSeekDuration / 1000;
            viewForward.setText(seekSec + " seconds");
            viewBackward.setText(seekSec + " seconds");
            // Right half seeks forward and left half seeks back. The split uses the width of the
            // current orientation.
            if (e.getX() > mScreenWidth / 2) {
                // The label fades in, the seek is made, and 500 ms later a fresh Handler fades it
                // out.
                animateViewFade(viewForward, 1);
                seekTo(getCurrentPosition() + mDoubleTapSeekDuration);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateViewFade(viewForward, 0);
                    }
                }, 500);
            } else {
                animateViewFade(viewBackward, 1);
                seekTo(getCurrentPosition() - mDoubleTapSeekDuration);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateViewFade(viewBackward, 0);
                    }
                }, 500);
            }

        }
    }

    /**
     * Visibility to apply when a fade ends. It is shared across views, so the latest
     * animateViewFade call decides the value every still-running fade applies.
     */
    private int viewVisibility;

    /**
     * Animates alpha to 0 or 1 and sets visibility only once the animation ends: 1 gives VISIBLE,
     * 0 gives INVISIBLE, which keeps the view's layout space.
     */
    private void animateViewFade(final View view, int alpha) {
        viewVisibility = alpha > 0 ? View.VISIBLE : View.INVISIBLE;
        view.animate().alpha(alpha).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(viewVisibility);
            }
        });
    }

    /**
     * Seek step in ms for double taps and the seek buttons; onDoubleTap divides it by 1000 for its
     * label.
     */
    private int mDoubleTapSeekDuration = 10000;

    /**
     * Returns -1 when there is no video view.
     */
    private int getCurrentPosition() {
        return this.videoView == null ? -1 : this.videoView.getCurrentPosition();
    }

    private AudioManager am;
    /**
     * Value mDoubleTap must hold for double-tap seeking to run.
     */
    private static final int DOUBLETAP_GESTURE = 2;
    /**
     * Longest gap in ms between two tap releases that still counts as a double tap; also the delay
     * before a single tap takes effect.
     */
    private static final long DOUBLE_TAP_THRESHOLD = 250;
    /**
     * Pixels the finger must move on one axis from touch-down before a swipe direction is chosen.
     */
    private static final int SWIPE_THRESHOLD = 100;
    private final boolean doubleTapEnabled = true;
    private float decidedX, decidedY;
    /**
     * NO_GESTURE until a swipe is chosen, SWIPE_GESTURE for horizontal, and the literal 2 for
     * vertical.
     */
    private int initialGesture;
    private static final int NO_GESTURE = 0;
    private static final int SWIPE_GESTURE = 1;
    /**
     * Preference key under which the last swiped brightness, 0 to 100, is stored in the default
     * shared preferences.
     */
    private static final String BETTER_VIDEO_PLAYER_BRIGHTNESS = "BETTER_VIDEO_PLAYER_BRIGHTNESS";
    private static final String TAG = "MyVideoPlayer";
    /**
     * Whether playback was running when a horizontal swipe began; onAfterMove restarts playback
     * only in that case.
     */
    private boolean mWasPlaying;
    /**
     * Release time in ms of the last single tap; 0 means none yet, which the double-tap test
     * excludes.
     */
    private long lastClick = 0;
    enum Direction {LEFT, RIGHT, UP, DOWN}
    
    /**
     * finalTime is the seek target in ms of the current horizontal swipe, or -1 when there is
     * none; diffTime is its offset from the current position.
     */
    float diffTime = -1, finalTime = -1;
    /**
     * Fixed at SWIPE_GESTURE here, which enables onBeforeMove, onMove and onAfterMove.
     */
    private int mGestureType = SWIPE_GESTURE;
    private int mDoubleTap = DOUBLETAP_GESTURE;
    protected float initialX, initialY;
    
    /**
     * Runs on release after a swipe. With a horizontal target of, say, 30000 ms, it seeks there
     * and restarts playback only if it was playing when the swipe began. The position label is
     * hidden in every case.
     */
    private void onAfterMove() {
        if (finalTime >= 0 && this.mGestureType == SWIPE_GESTURE) {
            this.seekTo((int) finalTime);
            if (mWasPlaying)
                videoView.start();
        }
        mPositionTextView.setVisibility(View.GONE);
    }

    /**
     * Every seek except a seek bar drag goes through here. While locked it does nothing, so double
     * taps, the seek buttons and swipe releases leave the position unchanged.
     */
    private void seekTo(final int pos) {
        if (!lock_video)
            if (this.videoView != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    videoView.seekTo(pos);
                } else {
                    videoView.seekTo(pos);
                }
            }
    }
    /**
     * Single-tap action, run from the delayed runnable.
     */
    private void onClick() {
        toggleControls();
    }
    /**
     * While locked, every call gives the same layout: toolbar, bottom controls and rotate hidden,
     * control_visible false. In landscape the side strip shows without screen_rotate1; in portrait
     * only screen_lock shows. Unlocked, each call flips between all hidden and the orientation's
     * full set.
     */
    private void toggleControls() {
        if(lock_video){
            video_toolbar.setVisibility(View.GONE);
            video_control.setVisibility(View.GONE);
            screen_rotate.setVisibility(View.INVISIBLE);
            screen_lock.setVisibility(View.GONE);
            video_view_control.setVisibility(View.GONE);
            control_visible=false;
            if(landscape) {
                video_view_control.setVisibility(View.VISIBLE);
                screen_rotate1.setVisibility(View.GONE);
            }
            else {
                screen_lock.setVisibility(View.VISIBLE);
            }
        }
        else {
            if(control_visible) {
                video_toolbar.setVisibility(View.GONE);
                video_control.setVisibility(View.GONE);
                screen_rotate.setVisibility(View.GONE);
                screen_lock.setVisibility(View.GONE);
                video_view_control.setVisibility(View.GONE);
                control_visible=false;
            }
            else {
                video_toolbar.setVisibility(View.VISIBLE);
                video_control.setVisibility(View.VISIBLE);
                if(landscape){
                    screen_rotate.setVisibility(View.GONE);
                    screen_lock.setVisibility(View.GONE);
                    screen_rotate1.setVisibility(View.VISIBLE);
                    video_view_control.setVisibility(View.VISIBLE);
                }
                else {
                    screen_rotate.setVisibility(View.VISIBLE);
                    screen_lock.setVisibility(View.VISIBLE);
                    video_view_control.setVisibility(View.GONE);
                }
                control_visible=true;
            }
        }
    }

    /**
     * Called on every move event after a direction is chosen, with diff as a positive pixel count
     * and dir giving the sign.
     */
    @SuppressLint("SetTextI18n")
    private void onMove(final Direction dir, float diff) {
        // Only gesture type SWIPE_GESTURE handles swipes; any other value ignores them.
        // onBeforeMove and onAfterMove make the same check.
        if (this.mGestureType != SWIPE_GESTURE) {
            return;
        }
        if (dir == Direction.LEFT || dir == Direction.RIGHT) {
            // Horizontal swipe maps pixels to milliseconds. A clip of at most 60 ms spans its
            // whole length over the screen width; anything longer gets 60000 ms per full width.
            // For example, with a width of 1080 px, a 540 px swipe moves 60000 * 540 / 1080 =
            // 30000 ms.
            if (videoView.getDuration() <= 60)
                diffTime = (videoView.getDuration() * diff) / mScreenWidth;
            else
                diffTime = (60000 * diff) / mScreenWidth;

            if (dir == Direction.LEFT)
                diffTime *= -1;
            finalTime = videoView.getCurrentPosition() + diffTime;
            // Clamped to [0, duration]: at 50000 ms of a 60000 ms clip, a +30000 ms swipe targets
            // 80000 and is clamped to 60000.
            if (finalTime < 0)
                finalTime = 0;
            else if (finalTime > videoView.getDuration())
                finalTime = videoView.getDuration();

            // diffTime is recomputed after clamping, so the label shows the real offset, 10000 ms
            // in that example, rather than the requested one.
            diffTime = finalTime - videoView.getCurrentPosition();
            final String progress = Util.getDurationString((long) finalTime, false)
                    + " [" + (dir == Direction.LEFT ? "-" : "+")
                    + Util.getDurationString((long) Math.abs(diffTime), false) + "]";
            // Only the label changes while swiping; the seek itself happens in onAfterMove.
            this.mPositionTextView.setText(progress);
        } else {
            // Clearing finalTime keeps onAfterMove from seeking after a volume or brightness
            // swipe.
            finalTime = -1;
            // The touch-down x decides the control: the right half, or no window, sets volume, and
            // the left half sets brightness. The width used is that of the current orientation.
            if (this.initialX >= mScreenWidth / 2 || window == null) {
                // Half the screen height covers the whole volume range. Example: maximum 15,
                // height 1920 px, swiping up 480 px gives 15 * 480 / 960 = 7.5, cast to 7; from a
                // start volume of 5 the result is 12.
                float delta = (maxVolume * diff)
                        / (this.mScreenHeight / 2f);
                if (dir == Direction.DOWN) {
                    delta = -delta;
                }
                // Always relative to startVolume from onBeforeMove, so the volume follows the
                // finger's travel since the direction was chosen rather than adding up per-event
                // steps.
                int finalVolume = this.startVolume + (int) delta;
                if (finalVolume < 0) {
                    finalVolume = 0;
                } else if (finalVolume > maxVolume)
                    finalVolume = maxVolume;

                final String progress = String.format(
                        getResources().getString(R.string.volume), finalVolume);
                this.mPositionTextView.setText(progress);
                // Flags 0 sets STREAM_MUSIC without showing the system volume panel.
                am.setStreamVolume(AudioManager.STREAM_MUSIC, finalVolume, 0);
            } else if (this.initialX < mScreenWidth / 2) {
                try {
                    // Same mapping over 0 to 100. From 50, swiping down 192 px on a 1920 px screen
                    // gives -(100 * 192 / 960) = -20, so 30, applied as window brightness 0.3.
                    float delta = (maxBrightness * diff)
                            / (this.mScreenHeight / 2f);
                    if (dir == Direction.DOWN) {
                        delta = -delta;
                    }
                    int finalBrightness = this.startBrightness + (int) delta;
                    if (finalBrightness < 0) {
                        finalBrightness = 0;
                    } else if (finalBrightness > maxBrightness) {
                        finalBrightness = maxBrightness;
                    }

                    final String progress = String.format(
                            getResources().getString(R.string.brightness),
                            finalBrightness);
                    this.mPositionTextView.setText(progress);
                    WindowManager.LayoutParams layout = window.getAttributes();
                    // Window brightness takes 0 to 1, hence the division by 100; it affects this
                    // window only.
                    layout.screenBrightness = finalBrightness / 100f;
                    window.setAttributes(layout);
                    // The chosen value is also stored under BETTER_VIDEO_PLAYER_BRIGHTNESS on
                    // every move event.
                    SharedPreferences pref = PreferenceManager
                            .getDefaultSharedPreferences(this);
                    pref.edit()
                            .putInt(BETTER_VIDEO_PLAYER_BRIGHTNESS,
                                    finalBrightness).apply();
                } catch (Exception e) {
                    // Any failure is logged and the swipe continues.
                    Log.e(TAG, "onMove: " + e);
                }
            }
        }

    }

    /**
     * Runs once per touch, when the swipe direction is chosen, and captures the starting state
     * that onMove builds on.
     */
    private void onBeforeMove(Direction dir) {
        if (this.mGestureType != SWIPE_GESTURE) {
            return;
        }
        if (dir == Direction.LEFT || dir == Direction.RIGHT) {
            // Horizontal swipes pause playback while the target is chosen; mWasPlaying lets
            // onAfterMove restore playback.
            mWasPlaying = isPlaying();
            videoView.pause();
            this.mPositionTextView.setVisibility(View.VISIBLE);
        } else {
            // Brightness uses a 0 to 100 scale; volume uses the stream's own maximum, read at the
            // start of each swipe.
            maxBrightness = 100;
            if (window != null) {
                // With no brightness override, the window's screenBrightness is -1, so
                // startBrightness becomes -100 and the sum in onMove is clamped to 0 unless the
                // swipe outweighs that.
                startBrightness = (int) (window.getAttributes().screenBrightness * 100f);
            }
            maxVolume = am
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            startVolume = am
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            this.mPositionTextView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Captured by onBeforeMove and read by onMove for the current vertical swipe.
     */
    int maxBrightness, startBrightness, maxVolume, startVolume;

    private boolean isPlaying() {
        return this.videoView != null && this.videoView.isPlaying();
    }

    /**
     * Hides the toolbar 5000 ms after the call through a new Handler; the posted hide is not
     * cancelled if the controls are shown again in between.
     */
    private void full_screen()
    {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                video_toolbar.setVisibility(View.GONE);
            }
        },5000);

    }
}
