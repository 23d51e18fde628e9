/*
 * Lets the user browse folders under the app's external files area and pick one file, whose path
 * and name go back to the calling activity as a result. The start folder is the intent extra
 * "CHOOSE_FILE_FOLDER_INTENT_KEY" when present, else Logfiles. getData starts a new thread per
 * request, which runs findAllFiles and posts the entries to mHandler. The handler swaps them into
 * mList on the UI thread, and MyFileAdapter renders that same list. Each row is a SlideLayout
 * whose slide-out button deletes the entry, and MyOnStateChangeListener closes the previously open
 * row when another opens or moves.
 */
package com.brivira.chengmao.besall.allbase.view.activity.tools.FileActivity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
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

import com.brivira.chengmao.R;
import com.brivira.chengmao.besall.allbase.common.Constants;
import com.brivira.chengmao.besall.allbase.common.utils.ActivityUtils;
import com.brivira.chengmao.besall.allbase.common.utils.LogUtils;
import com.brivira.chengmao.besall.allbase.common.utils.SlideLayout;
import com.brivira.chengmao.besall.allbase.view.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Its own onItemClick is empty; taps are handled by the listener set in initView and by the
 * per-row listeners set in getView.
 */
public class FilelistActivity extends BaseActivity<IFilelistActivity,FilelistPresenter> implements IFilelistActivity,
        AdapterView.OnItemClickListener{


    private static final String TAG = "FilelistActivity";

    /**
     * Holds the live activity between setInstance and removeInstance.
     */
    private static FilelistActivity instance;

    /**
     * Root of the app's external files folder with a trailing slash, replaced by the intent's
     * folder when one is given.
     */
    String sdRootPath;


    public String cur_title="FILES";

    /**
     * Folder most recently opened by a row tap, starting at Logfiles.
     */
    private File currentFile;

    private ListView mListView;

    private MyFileAdapter mAdapter;

    private Handler mHandler;

    /**
     * Shared by reference with MyFileAdapter as mAList, so it may only change on the UI thread,
     * followed by notifyDataSetChanged.
     */
    private ArrayList<FileEntity> mList;

    /**
     * The activity itself; findAllFiles reads it on the worker thread, so it must be set before
     * the first getData call.
     */
    private FilelistActivity mContext;

    /**
     * Open rows; onOpen closes and drops earlier entries before adding the newly opened one.
     */
    private Set<SlideLayout> sets = new HashSet<>();

    /**
     * Row opened last, or null; onMove closes it when a different row starts to slide.
     */
    public SlideLayout slideLayout = null;

    /**
     * FilelistPresenter adds nothing beyond BasePresenter.
     */
    @Override
    protected FilelistPresenter createPresenter() {
        return new FilelistPresenter();
    }


    /**
     * The layout must hold a ListView with id filename, which bindView casts it to.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.file_list;
    }

    @Override
    protected void initBeforeSetContent() {

    }

    @Override
    protected void bindView() {
        // Message 1 carries the entries findAllFiles found; they replace mList here, on the UI
        // thread. The first message creates the adapter on that same list. Later messages only
        // refresh it, because the adapter already holds the list.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    mList.clear();
                    mList.addAll((ArrayList<FileEntity>) msg.obj);
                    if (mAdapter == null) {
                        Log.i(TAG, "handleMessage: -111" );
                        mAdapter = new MyFileAdapter(mContext,mList);
                        mListView.setAdapter(mAdapter);
                        Log.i(TAG, "handleMessage: mListView-" + mListView);
                    } else {
                        Log.i(TAG, "handleMessage: -2222" );
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        };
        // Views, context and list are set up before initView and getData, because the click
        // listener, the worker thread and the handler all use them.
        mListView = findViewById(R.id.filename);
        mContext = FilelistActivity.this;
        mList = new ArrayList<>();
        sdRootPath = mContext.getExternalFilesDir("").getAbsolutePath() + "/";
        currentFile = mContext.getExternalFilesDir("Logfiles");
        System.out.println(sdRootPath);
        initView();
        // This local shadows the field; the field changes only when the intent carries a folder,
        // and with no extra getData(null) lists Logfiles.
        String sdRootPath = getIntent().getStringExtra("CHOOSE_FILE_FOLDER_INTENT_KEY");
        if (sdRootPath != null) {
            FilelistActivity.this.sdRootPath = sdRootPath;
            getData(sdRootPath);
        }else{
            getData(null);
        }

    }

    @Override
    public void initView() {
        inittoolbar(cur_title);
        // A folder tap reloads the list from that folder on a new thread; a file tap returns its
        // path and name to the caller and closes the screen.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "onItemClick: +1");
                // position indexes mList, which is the list the adapter shows.
                final FileEntity entity = mList.get(position);
                if (entity.getFileType() == FileEntity.Type.FLODER) {
                    Log.i(TAG, "onItemClick: +++floder");
                    currentFile = new File(entity.getFilePath());
                    getData(entity.getFilePath());
                } else if (entity.getFileType() == FileEntity.Type.FILE) {
                    // This already runs on the UI thread, so runOnUiThread runs the block at once.
                    runOnUiThread(new Runnable(){
                        public void run(){

                            Log.i(TAG, "onItemClick: +++file");
                            Intent intent = new Intent();
                            intent.putExtra("getFilePath", entity.getFilePath());
                            intent.putExtra("getFileName", entity.getFileName());
                            Log.i(TAG, "getFilePath: " + entity.getFilePath());
                            Log.i(TAG, "getFileName: " + entity.getFileName());
                            // The result code is Constants.CHIPS_FILE_PATH_RESULT, not RESULT_OK,
                            // so the caller must test for that code and read the extras
                            // "getFilePath" and "getFileName".
                            setResult(Constants.CHIPS_FILE_PATH_RESULT, intent);
                            finish();
                            // finish only schedules the close, so the toast is still shown.
                            ActivityUtils.showToast(entity.getFilePath());
                        }
                    });

                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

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
     * Every call starts its own thread, so listing never blocks the UI, and results come back only
     * through mHandler; a null path means Logfiles.
     */
    private void getData(final String path) {

                new Thread() {
                    //匿名子类，调用父类的方法，start开启线程，调用run
                    public void run() {
                        super.run();
                        //新建一个线程去执行打开方法
                        findAllFiles(path);
                    }
                }.start();
    }

    /**
     * Lists the direct children of path, or of Logfiles when path is null, and sends them to
     * mHandler, which puts them in mList. Order is whatever listFiles returns, unsorted. If
     * listFiles gives null (not a directory or an I/O error), the list is empty. The message is
     * still sent so the view shows the empty list.
     */
    public void findAllFiles(String path) {
        ArrayList<FileEntity> found = new ArrayList<>();

        File rootFile = null;
        File logfilesFolder = mContext.getExternalFilesDir("Logfiles");
        if (path != null){
            rootFile = new File(path);
        }
        else {
            rootFile = logfilesFolder;
        }
        File[] files = rootFile.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                FileEntity myFile = new FileEntity();
                if (files[i].isDirectory()) {
                    myFile.setFileType(FileEntity.Type.FLODER);
                } else {
                    myFile.setFileType(FileEntity.Type.FILE);
                }

                // The size is stored as a decimal byte count, so a 2048-byte file gives "2048";
                // for a directory, File.length is unspecified.
                myFile.setFileName(files[i].getName().toString());
                myFile.setFilePath(files[i].getAbsolutePath());
                myFile.setFileSize( files[i].length() + "");
                found.add(myFile);

            }
        }
        // obtainMessage binds the message to mHandler, so sendToTarget hands found to the UI
        // thread; this method does not touch found afterwards.
        mHandler.obtainMessage(1, found).sendToTarget();
    }
    /**
     * 菜单、返回键响应
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes without setting a result, so the caller gets
        // RESULT_CANCELED.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Writes to the log file only when WRITE_EXTERNAL_STORAGE is granted; otherwise the message is
     * dropped without notice.
     */
    protected void LOG(String log) {
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            LogUtils.e_write(TAG, "" + log);
        }

    }

    /**
     * Cached views of one row: Content takes the tap, iv is the icon, tv is the label and dv is
     * the delete button.
     */
    class ViewHolder {
        View Content ;
        ImageView iv;
        TextView tv;
        TextView dv;

    }

    /**
     * Shows mAList, the same object as mList, using view type 0 for folders and 1 for files; both
     * inflate item_file_list, whose root must be a SlideLayout because getView casts it.
     */
    class MyFileAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context mContext;
        private ArrayList<FileEntity> mAList;

        public MyFileAdapter(FilelistActivity context, ArrayList<FileEntity> mList) {
            mContext = context;
            mAList = mList;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mAList.size();
        }

        /**
         * Must cover the values getItemViewType returns, 0 and 1, so a recycled view is only
         * reused for a row of its own type.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public Object getItem(int position) {
            return mAList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return mAList.get(position).getFileType() == FileEntity.Type.FLODER ? 0 : 1;
        }

        /**
         * Lists the direct children of folder the same way findAllFiles does, but returns them
         * instead of posting; a null or empty folder string gives an empty list.
         */
        public ArrayList<FileEntity> findAllFolderFiles(String folder) {
            ArrayList<FileEntity> list = new ArrayList<>();
            list.clear();
            if(folder !=null && !(folder.equals(""))){
                File rootFolder = new File(folder);
                File[] files = rootFolder.listFiles();
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        FileEntity myFile = new FileEntity();
                        if (files[i].isDirectory()) {
                            myFile.setFileType(FileEntity.Type.FLODER);
                        } else {
                            myFile.setFileType(FileEntity.Type.FILE);
                        }

                        myFile.setFileName(files[i].getName().toString());
                        myFile.setFilePath(files[i].getAbsolutePath());
                        myFile.setFileSize(files[i].length() + "");
                        list.add(myFile);

                    }
                }
            }
            return  list;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final FileEntity entity = mAList.get(position);
            // Computed once here so the delete listener below captures this row's type.
            final int type = getItemViewType(position);
            ViewHolder vh = null;

                // Both types inflate the same layout; only the icon and text set further down
                // differ.
                if (convertView == null) {
                    vh= new ViewHolder();
                    switch (type) {
                        case 0:
                            convertView = mInflater
                                    .inflate(R.layout.item_file_list, parent, false);
                            vh.Content = convertView.findViewById(R.id.content);
                            vh.iv = (ImageView) convertView
                                    .findViewById(R.id.item_imageview);
                            vh.tv = (TextView) convertView
                                    .findViewById(R.id.file_name);
                            vh.dv =(TextView)convertView.findViewById(R.id.delete_button);
                            break;
                        case 1:
                            convertView = mInflater
                                    .inflate(R.layout.item_file_list, parent, false);
                            vh.Content = convertView.findViewById(R.id.content);
                            vh.iv = (ImageView) convertView
                                    .findViewById(R.id.item_imageview);
                            vh.tv = (TextView) convertView
                                    .findViewById(R.id.file_name);
                            vh.dv =(TextView)convertView.findViewById(R.id.delete_button);
                            break;
                    }
                    convertView.setTag(vh);
                }else {
                    vh = (ViewHolder) convertView.getTag();
                }
            // Listeners are created on every bind so they capture this row's position and entity,
            // replacing any left on a recycled view.
            vh.Content.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick (View v) {
                    Log.i(TAG, "onItemClick: +1");
                    // Looks up mList at the position bound into this listener; it matches the
                    // bound entity as long as the list has not changed since binding.
                    final FileEntity entity = mList.get(position);
                    if (entity.getFileType() == FileEntity.Type.FLODER) {
                        Log.i(TAG, "onItemClick: +++floder");
                        currentFile = new File(entity.getFilePath());
                        getData(entity.getFilePath());
                    } else if (entity.getFileType() == FileEntity.Type.FILE) {
                        FilelistActivity.this.runOnUiThread(new Runnable(){
                            public void run(){

                                Log.i(TAG, "onItemClick: +++file");
                                Intent intent = new Intent();
                                intent.putExtra("getFilePath", entity.getFilePath());
                                intent.putExtra("getFileName", entity.getFileName());
                                Log.i(TAG, "getFilePath: " + entity.getFilePath());
                                Log.i(TAG, "getFileName: " + entity.getFileName());
                                setResult(Constants.CHIPS_FILE_PATH_RESULT, intent);
                                finish();
                                ActivityUtils.showToast(entity.getFilePath());
                            }
                        });

                    }
                }
            });
            // The button's parent must be a SlideLayout; its menu is closed before the entry is
            // removed from disk.
            vh.dv.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    ((SlideLayout)v.getParent()).closeMenu();
                    File dele_folder = new File(entity.getFilePath());

                    Log.i(TAG, "onClick: delete" + entity.getFilePath());
                    Log.i(TAG, "onClick: ---" + type);

                    // File.delete removes a directory only when it is empty, so direct children go
                    // first, one level deep. For folder A holding file x and empty folder B, x and
                    // B are deleted and then A. If B held files, B would stay and so would A.
                    if(type == 0){
                        Log.i(TAG, "onClick: type 0 ");
                        ArrayList<FileEntity> myfile = findAllFolderFiles(entity.getFilePath());
                        Log.i(TAG, "onClick:--------" + myfile.size());
                        String temp;
                        for (int i = 0;i<myfile.size();i++){

                            temp = myfile.get(i).getFilePath();
                            File del = new File(temp);
                            if(del.exists()){
                                del.delete();
                            }
                        }
                    }
                    if(dele_folder.exists()){
                        dele_folder.delete();
                    }
                    // The row goes only when the entry is gone; a folder holding a non-empty
                    // sub-folder stays.
                    if (!dele_folder.exists()) {
                        // 将数据从数据集中删除
                        mList.remove(entity);
                        // 刷新列表
                        notifyDataSetChanged();
                    }

                }
            });

                // Folders show their full path, files only their name.
                switch (type) {
                    case 0:
                        vh.iv.setImageResource(R.drawable.documents);
                        vh.tv.setText(entity.getFilePath());
                        break;
                    case 1:
                        vh.iv.setImageResource(R.drawable.file);
                        vh.tv.setText(entity.getFileName());
                        break;
                    default:
                        break;
                }
                // The state listener is set again on each bind; the cast needs the item_file_list
                // root to be a SlideLayout.
                SlideLayout slideLayout = (SlideLayout) convertView;
                slideLayout.setOnStateChangeListener(new MyOnStateChangeListener());
                return convertView;

        }
    }

    /**
     * One instance per bound row, but all share the activity's sets and slideLayout, so opening or
     * moving any row closes the other open row.
     */
    class MyOnStateChangeListener implements SlideLayout.OnStateChangeListener{
        @Override
        public void onOpen(SlideLayout layout) {
            slideLayout = layout;
            if(sets.size()>0){
                for (SlideLayout s :sets){
                    s.closeMenu();
                    sets.remove(s);
                }
            }
            sets.add(layout);
        }

        @Override
        public void onMove(SlideLayout layout) {
            if(slideLayout!=null&&slideLayout!=layout){
                slideLayout.closeMenu();
            }
        }

        @Override
        public void onClose(SlideLayout layout) {
            if(sets.size()>0){
                sets.remove(layout);
            }
            if(slideLayout==layout){
                slideLayout = null;
            }
        }
    }

}
