/*
 * Lists the files in the app's external "AudioDump" directory and lets the user play, stop, switch
 * between or delete them. bindView builds the handler, then calls initView and getData; getData
 * scans the directory on a worker thread into mList and posts message 1, so the handler's thread
 * creates or refreshes MyFileAdapter. Each row's icon click starts or stops audio through the
 * presenter, keeping audioplay, playingPosition, imageViewIV and each entity's play status in
 * step. MyOnStateChangeListener tracks swiped rows in slideLayout and sets, and opening a row's
 * menu stops any playing audio.
 */
package com.brivira.chengmao.besall.allbase.view.activity.tools.AudioListActivity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brivira.chengmao.R;
import com.brivira.chengmao.besall.allbase.common.utils.ActivityUtils;
import com.brivira.chengmao.besall.allbase.common.utils.LogUtils;
import com.brivira.chengmao.besall.allbase.common.utils.SlideLayout;
import com.brivira.chengmao.besall.allbase.view.activity.tools.FileActivity.FileEntity;
import com.brivira.chengmao.besall.allbase.view.base.BaseActivity;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AudioListActivity extends BaseActivity<IAudioListActivity, AudioListPresenter> implements IAudioListActivity, AdapterView.OnItemClickListener {
    private final static String TAG = "AudioListActivity";


    //定义文件路径
    String sdRootPath = null;

    private AudioListActivity mContext;
    private ListView mListView;
    private ArrayList<FileEntity> mList;
    private MyFileAdapter mAdapter;
    private File currentFile;
    /**
     * Icon of the row last started playing; a row switch, audiodone and onOpen reset it to the
     * play icon through this reference.
     */
    public  ImageView imageViewIV;

    public String cur_title = "FILES";
    /**
     * Rows whose swipe menu was opened; they are closed when another row opens.
     */
    private Set<SlideLayout> sets = new HashSet<>();

    /**
     * audioplay says whether a file is playing, and playingPosition is that file's index in mList,
     * which is -1 before the first play.
     */
    public boolean audioplay = false;
    public int playingPosition = -1;
    /**
     * Row whose swipe menu is currently open, or null once it closes.
     */
    public SlideLayout slideLayout = null;
    private Handler mHandler;
    /**
     * Static handle on the running activity, set by setInstance and cleared by removeInstance.
     */
    private static AudioListActivity instance;

    @Override
    protected AudioListPresenter createPresenter() {
        return new AudioListPresenter();
    }


    @Override
    protected void bindView() {
        // The handler must exist before getData starts, because findAllFiles posts message 1 to it
        // from the worker thread. The handler runs on the thread that built it, so the list
        // widgets are touched there and not on the worker.
        mHandler = new Handler() {
            @Override
            public void handleMessage( Message msg) {
                super.handleMessage(msg);
                // Message 1 is the only one handled. The first one sets the adapter on mList, and
                // later ones only notify it, since the adapter holds the same list object.
                if (msg.what == 1) {
                    if (mAdapter == null) {
                        Log.i(TAG, "handleMessage: -111");
                        mAdapter = new MyFileAdapter(mContext, mList);
                        mListView.setAdapter(mAdapter);
                    } else {
                        Log.i(TAG, "handleMessage: -2222");
                        mAdapter.notifyDataSetChanged();
                    }

                }
            }
        };
        mListView = (ListView) findViewById(R.id.filename);
        mContext = this;
        // mList is created once and shared with the adapter by reference, so findAllFiles clears
        // and refills it rather than replacing it.
        mList = new ArrayList<FileEntity>();
        // Only logged here; findAllFiles looks up the directory again itself.
        currentFile = this.getExternalFilesDir("AudioDump");
        Log.i(TAG, "bindView: "+ currentFile);
        initView();
        // getData runs last, so the list view and mList exist before the scan fills them.
        getData();

    }


    /**
     * Clears the playback flag and installs an item listener that does nothing; playback is driven
     * by each row's icon listener in getView.
     */
    @Override
    public void initView() {
        inittoolbar(cur_title);
        audioplay = false;
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }
    @Override
    protected void setInstance() {
        instance = this;
    }

    @Override
    protected void removeInstance() {
        instance = null;
    }

    /**
     * Scans off the main thread; the results reach the UI only through the handler message.
     */
    private void getData() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                findAllFiles();
            }
        }.start();
    }


    /**
     * Rebuilds mList from the directory's direct children. Each child becomes a FileEntity marked
     * FLODER or FILE, with its name, absolute path, byte length and a play status of false. When
     * listFiles returns null or nothing, the list stays empty, yet the update message is still
     * sent, so the view shows no rows.
     */
    public void findAllFiles() {
        mList.clear();
        File file = this.getExternalFilesDir("AudioDump");
        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                FileEntity entity = new FileEntity();
                if (files[i].isDirectory()) {
                    entity.setFileType(FileEntity.Type.FLODER);
                } else {
                    entity.setFileType(FileEntity.Type.FILE);
                }


                entity.setFileName(files[i].getName().toString());
                entity.setFilePath(files[i].getAbsolutePath());
                // The size is stored as a decimal string, for example 2048 becomes "2048", and
                // getView parses it back to compute kilobytes.
                entity.setFileSize(files[i].length() + "");
                entity.setPlaystatus(false);
                mList.add(entity);
            }
        }

        mHandler.sendEmptyMessage(1);//发送更新消息
    }
    /**
     * The toolbar back arrow finishes the activity, and the event is still passed on to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                //点击返回箭头，就结束
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Writes to the log file through LogUtils only when write-external-storage permission is
     * granted; otherwise the message is dropped.
     */
    protected void LOG(String logE) {

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            LogUtils.e_write(TAG, "" + logE);
        }

    }

    /**
     * This layout must hold the list view with id filename that bindView looks up.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.file_list;
    }

    @Override
    protected void initBeforeSetContent() {
    }

    /**
     * Restores the play icon on the row held in imageViewIV and clears audioplay. It expects an
     * earlier play click to have set imageViewIV, and it leaves playingPosition and the entity's
     * status unchanged.
     */
    public void audiodone() {
        Log.i(TAG, "audiodone: ++++++");
        imageViewIV.setImageResource(R.drawable.chips_tools_icon_sound_play);
        audioplay = false;
    }

    /**
     * Adapter over the shared mList. Every row inflates item_audio_list, whether it is a folder or
     * a file.
     */
    class MyFileAdapter extends BaseAdapter {
        //上下文对象
        private Context mContext;
        //集合对象
        private ArrayList<FileEntity> mAList;
        //获取系统服务
        private LayoutInflater mInflater;

        public MyFileAdapter(AudioListActivity context, ArrayList<FileEntity> list) {
            this.mContext = context;
            this.mAList = list;
            this.mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mAList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Two view types, 0 for folders and 1 for files, so the ListView recycles a row only into
         * a row of the same kind.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            FileEntity fileEntity = mAList.get(position);
            if (fileEntity.getFileType() == FileEntity.Type.FLODER) {
                return 0;
            } else {
                return 1;
            }

        }

        /**
         * Reuses a recycled row through its ViewHolder tag or inflates a new one. It then wires
         * the play icon and delete button for this position and fills the icon, name and size from
         * the entity.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            final ViewHolder holder;
            final FileEntity entity = mAList.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.item_audio_list, parent, false);
                holder.Content = view.findViewById(R.id.content);
                holder.iv = (ImageView) view.findViewById(R.id.item_imageview);
                holder.tv = (TextView) view.findViewById(R.id.file_name);
                holder.file_size = view.findViewById(R.id.file_size);
                holder.dv = view.findViewById(R.id.delete_button);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            Log.i(TAG, "getView: finalHolder");
            final ViewHolder finalHolder = holder;
            // The listener is set again on every bind, so the captured position and entity match
            // the row now shown and not the one the recycled view held before.
            holder.iv.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "onItemClick: +1");
                    FileEntity entity = mList.get(position);

                    Log.i(TAG, "onClick: +++++" + playingPosition + "  " + position);

                    Log.i(TAG, "getView: tag1---" + v);


                    // The toggle runs on the UI thread because it changes views and the shared
                    // play state.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG, "onItemClick: +++file");
                            // playingPosition holds the position of the playing row and imageViewIV its icon;
                            // both are only meaningful while audioplay is true.
                            if (!audioplay) {
                                // Nothing is playing, so this row becomes the playing row.
                                playingPosition = position;
                                Log.i(TAG, "run: audioplay" + audioplay);

                                Log.i(TAG, "run: item ++" + getItemId(position));
                                finalHolder.tv.setTextColor(ContextCompat.getColor(AudioListActivity.this, R.color.listtvd));
                                finalHolder.iv.setImageResource(R.drawable.chips_tools_icon_stop);

                                mPresenter.player(AudioListActivity.this, entity.getFilePath(), 0);
                                // v is this row's icon view, so these two steps store
                                // finalHolder.iv in imageViewIV for later resets.
                                v.setTag(finalHolder.iv);
                                imageViewIV = (ImageView) v.getTag();
                                Log.i(TAG, "set1: imageViewIV" + imageViewIV);

                                audioplay = true;
                                entity.setPlaystatus(true);
                                Log.i(TAG, "run: hp" + playingPosition);

                            } else {
                                // Tapping the playing row again stops playback and leaves playingPosition
                                // unchanged.
                                if (playingPosition == position) {
                                    Log.i(TAG, "run: stop");
                                    // The argument only reaches the presenter's log; stopping acts
                                    // on whatever PcmUtils is playing.
                                    mPresenter.stopplay(entity.getFileName());
                                    finalHolder.iv.setImageResource(R.drawable.chips_tools_icon_sound_play);
                                    audioplay = false;
                                    entity.setPlaystatus(false);
                                    // Returning here skips the path toast, which is shown only
                                    // when a file starts.
                                    return;
                                } else {
                                    Log.i(TAG, "run222: audioplay" + audioplay);

                                    Log.i(TAG, "get1: imageViewIV" + imageViewIV);
                                    // Switching rows stops the old file, resets the old icon
                                    // through imageViewIV, then starts the new one and moves playingPosition.
                                    FileEntity playingEntity = mList.get(playingPosition);
                                    mPresenter.stopplay(playingEntity.getFilePath());
                                    playingEntity.setPlaystatus(false);

                                    ((TextView) ((View) imageViewIV.getParent()).findViewById(R.id.file_name)).setTextColor(ContextCompat.getColor(AudioListActivity.this, R.color.listtv));
                                    // The old row's name colour was restored just above through
                                    // imageViewIV's parent row; here the new row takes the
                                    // highlight colour.
                                    finalHolder.tv.setTextColor(ContextCompat.getColor(AudioListActivity.this, R.color.listtvd));
                                    imageViewIV.setImageResource(R.drawable.chips_tools_icon_sound_play);
                                    Log.i(TAG, "check1: imageViewIV" + imageViewIV);

                                    v.setTag(finalHolder.iv);
                                    Log.i(TAG, "run: v" + v);

                                    imageViewIV = (ImageView) v.getTag();
                                    Log.i(TAG, "set1: imageViewIV" + imageViewIV);

                                    // The new row's icon shows stop before playback begins, and
                                    // playingPosition moves only after the new file is started.
                                    imageViewIV.setImageResource(R.drawable.chips_tools_icon_stop);
                                    mPresenter.player(AudioListActivity.this, entity.getFilePath(), 0);

                                    audioplay = true;
                                    entity.setPlaystatus(true);
                                    Log.i(TAG, "run: ----" + entity.getPlaystatus());

                                    playingPosition = position;

                                }

                            }
                            // Shows the path of the file that just started playing.
                            ActivityUtils.showToast(entity.getFilePath());
                        }

                    });
                }
            });
            // Closes the swipe menu, deletes the file from storage, then drops its entity from
            // mList.
            holder.dv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete button's parent is cast to SlideLayout, so the row layout must
                    // keep the button as its direct child.
                    SlideLayout slideLayout = (SlideLayout) v.getParent();
                    slideLayout.closeMenu();
                    File file = new File(entity.getFilePath());
                    // The result of delete is not checked; the row leaves the list either way.
                    file.delete();
                    // Removing by object keeps other rows' entities intact; playingPosition moves with the
                    // playing row when an earlier row goes, and deleting the playing row stops it.
                    int index = mList.indexOf(entity);
                    mList.remove(entity);
                    // Example: with row 3 playing, deleting row 1 gives index 1, which is less
                    // than 3, so playingPosition becomes 2 and still points at the same entity.
                    if (index < playingPosition) {
                        playingPosition--;
                    } else if (index == playingPosition && audioplay) {
                        mPresenter.stopplay(entity.getFilePath());
                        audioplay = false;
                    }
                    // Redraws from the shortened list; each rebind captures the new positions in
                    // fresh listeners.
                    notifyDataSetChanged();
                }
            });

            //根据播放状态设置图标
            if (entity.getPlaystatus() == false) {
                // Recycled rows take their icon from the entity's status and not from what the
                // view last showed.
                holder.iv.setImageResource(R.drawable.chips_tools_icon_sound_play);
            } else {
                holder.iv.setImageResource(R.drawable.chips_tools_icon_stop);
            }

            holder.iv.setScaleX(1.5f);
            holder.iv.setScaleY(1.5f);
            //获取文件名称，设置控件文本
            holder.tv.setText(entity.getFileName());

            // Size in KB is the byte count divided by 1024 and rounded half-up to four decimals.
            // For example, "1536" gives 1.5 and "1000" gives 0.9766, from 0.9765625.
            float size = Float.valueOf(entity.getFileSize()) / 1024;
            BigDecimal bd = new BigDecimal(size);
            float md_size = bd.setScale(4, BigDecimal.ROUND_HALF_UP).floatValue();
            holder.file_size.setText(md_size + "KB");
            // The row's root view must be a SlideLayout; every bind installs a fresh state
            // listener on it.
            SlideLayout slideLayout = (SlideLayout) view;
            slideLayout.setOnStateChangeListener(new MyOnStateChangeListener());

            return view;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
    /**
     * Tracks the open row in slideLayout and opened rows in sets. It closes the others when a new
     * row opens or another row starts moving.
     */
    class MyOnStateChangeListener implements SlideLayout.OnStateChangeListener {

        @Override
        public void onOpen(SlideLayout layout) {
            slideLayout = layout;
            //初始化close
            if (sets.size() > 0) {
                for (SlideLayout slideLayout : sets) {
                    slideLayout.closeMenu();
                    sets.remove(slideLayout);
                    Log.i(TAG, "onOpen: 111");
                    if(audioplay){
                        FileEntity entity1 = mList.get(playingPosition);
                        mPresenter.stopplay(entity1.getFileName());
                        imageViewIV.setImageResource(R.drawable.chips_tools_icon_sound_play);

                    }
                }
            }
            //不论在什么地方都会和所有的slideLayout交互，所以打开的那个需要添加进集合中
            sets.add(layout);
            Log.i(TAG, "open: ----------");
            // Opening any menu while audio plays stops it, restores the icon and clears both the
            // entity's status and audioplay, so the next icon click starts a file instead of
            // switching.
            if(audioplay){
                FileEntity entity1 = mList.get(playingPosition);
                mPresenter.stopplay(entity1.getFileName());
                imageViewIV.setImageResource(R.drawable.chips_tools_icon_sound_play);
                entity1.setPlaystatus(false);
                audioplay = false;
            }
        }

        /**
         * Forgets a closed row in both sets and slideLayout, so onMove does not try to close it
         * again.
         */
        @Override
        public void onClose(SlideLayout layout) {
            if (sets.size() > 0) {
                sets.remove(layout);
            }
            if (slideLayout == layout) {
                slideLayout = null;
            }
        }

        /**
         * When a different row starts moving while one is open, the open row is closed first.
         */
        @Override
        public void onMove(SlideLayout layout) {
            if (slideLayout != null && slideLayout != layout) {
                //不是一个slideLayout
                Log.i(TAG, "onMove: ----------");
                slideLayout.closeMenu();
            }
        }
    }
    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        //文件名称
        TextView tv;
        TextView file_size;
        TextView dv;
        //播放状态图标
        ImageView iv;

        View Content;

    }
}
