/*
 * Lets the user browse an app-specific external files directory and pick a file, returning its
 * path and name to the calling activity. getData starts a background thread that runs
 * findAllFiles, which lists one directory and posts the entries to mHandler as message 1. The
 * handler replaces the shared mList and creates or refreshes MyFileAdapter, which reads that same
 * list object. Tapping a folder row lists that folder; tapping a file row sets
 * CHIPS_FILE_PATH_RESULT with the file's path and name and finishes. Each row is a SlideLayout
 * whose hidden delete button removes the entry from disk and from mList, and
 * MyOnStateChangeListener tracks open rows through sets and slideLayout.
 */
package com.brivira.chengmao.besall.allbase.view.activity.tools.FileActivity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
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
import com.brivira.chengmao.besall.allbase.common.utils.FileUtils;
import com.brivira.chengmao.besall.allbase.common.utils.LogUtils;
import com.brivira.chengmao.besall.allbase.common.utils.SlideLayout;
import com.brivira.chengmao.besall.allbase.view.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Plugs into BaseActivity with FilelistPresenter; the OnItemClickListener method declared here is
 * empty, and row taps are handled by the listeners installed in initView and getView.
 */
public class CustomCmdFilelistActivity extends BaseActivity<IFilelistActivity, FilelistPresenter> implements IFilelistActivity, AdapterView.OnItemClickListener {

    private CustomCmdFilelistActivity mContext;
    private static CustomCmdFilelistActivity instance;
    private static final String TAG = "FilelistActivity";
    private ListView mListView;
    /**
     * Directory most recently opened, set when a folder row is tapped; the listing itself is
     * driven by the path passed to getData.
     */
    private File currentFile;
    private Handler mHandler;
    String sdRootPath;
    private MyFileAdapter mAdapter;
    /**
     * Entries of the directory on screen; the adapter keeps this same list object, so the
     * handler's clear and addAll and the delete handler's remove change what the ListView shows
     * once the adapter is notified.
     */
    private ArrayList<FileEntity> mList;
    /**
     * Title handed to inittoolbar in initView.
     */
    public String cur_title = "FILES";

    @Override
    protected int getContentViewId() {
        return R.layout.file_list;
    }

    @Override
    protected void initBeforeSetContent() {
    }

    @Override
    protected FilelistPresenter createPresenter() {
        return new FilelistPresenter();
    }

    @Override
    protected void bindView() {
        // Created before getData is first called, because findAllFiles posts its result here; a
        // Handler built without a Looper uses the looper of the constructing thread, so
        // handleMessage runs there rather than on the listing thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                   if (msg.what == 1) {
                    // the entries findAllFiles found replace mList here, on the UI thread
                    mList.clear();
                    // The cast holds because findAllFiles is the only sender of message 1 and
                    // always sends an ArrayList of FileEntity, possibly empty.
                    mList.addAll((ArrayList<FileEntity>) msg.obj);
                    // The adapter is made lazily on the first result and wraps mList itself, so
                    // later results only need a refresh.
                    if (mAdapter == null) {
                        Log.i(TAG, "handleMessage: -111");
                        mAdapter = new MyFileAdapter(mContext, mList);
                        mListView.setAdapter(mAdapter);
                        Log.i(TAG, "handleMessage: mListView-" + mListView);
                    } else {
                        Log.i(TAG, "handleMessage: -2222");
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        };

        mListView = (ListView) findViewById(R.id.filename);
        mContext = this;
        mList = new ArrayList<FileEntity>();
        //初始化的位置设置到sd卡目录
        sdRootPath = FileUtils.getFolderPath() + "Android/data/com.brivira.chengmao/files/";
        currentFile = getExternalFilesDir("CustomCmd");
        System.out.println(sdRootPath);
        initView();
        // A null path means the start directory that findAllFiles picks from the launching intent.
        getData(null);
    }

    @Override
    public void initView() {
        inittoolbar(cur_title);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Log.i(TAG, "onItemClick: +1");
                // mList is the list the adapter shows, so position indexes the entry the user
                // tapped.
                final FileEntity entity = mList.get(position);
                if (entity.getFileType() == FileEntity.Type.FLODER) {
                    Log.i(TAG, "onItemClick: +++floder");

                    // A folder is opened by listing its absolute path; the toolbar home item
                    // finishes the activity rather than going up a folder.
                    currentFile = new File(entity.getFilePath());
                    getData(entity.getFilePath());
                } else if (entity.getFileType() == FileEntity.Type.FILE) {
                    // The click callback already runs on the UI thread, so runOnUiThread runs this
                    // block at once; the caller receives the absolute path under "getFilePath" and
                    // the name under "getFileName".
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG, "onItemClick: +++file");
                            Intent intent = new Intent();
                            intent.putExtra("getFilePath", entity.getFilePath());
                            intent.putExtra("getFileName", entity.getFileName());
                            Log.i(TAG, "getFilePath: " + entity.getFilePath());
                            Log.i(TAG, "getFileName: " + entity.getFileName());
                            // setResult has to come before finish for the caller to receive these
                            // extras.
                            setResult(Constants.CHIPS_FILE_PATH_RESULT, intent);
                            finish();
                            ActivityUtils.showToast(entity.getFilePath());
                        }

                    });
                }

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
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
     * Listing touches the file system, so each call gets its own new thread; if two listings
     * overlap, whichever posts last decides what mList holds.
     */
    private void getData(final String path) {

        new Thread() {
            public void run() {
                findAllFiles(path);
            }
        }.start();

    }

    //查找文件下的所有文件夹与文件
    public void findAllFiles(String path) {

        ArrayList<FileEntity> found = new ArrayList<>();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        File dir;
        // With no extras the start is the "CustomCmd" folder under the app's external files
        // directory; with extras it is the folder named by the "1281" string extra, and a missing
        // extra gives null, for which getExternalFilesDir returns the root of that files
        // directory. A non-null path overrides both.
        if (bundle == null) {

            dir = getExternalFilesDir("CustomCmd");
        } else {
            String folderName = intent.getStringExtra("1281");
            dir = getExternalFilesDir(folderName);

        }
        if (path != null) {
            dir = new File(path);
        }
        // listFiles returns null when dir is not a readable directory; that case and an empty
        // folder both post an empty list, which clears the screen.
        File[] files = dir.listFiles();

        if (files != null && files.length > 0) {
            //加载出所有的文件
            for (int i = 0; i < files.length; i++) {
                FileEntity entity = new FileEntity();
                if (files[i].isDirectory()) {
                    entity.setFileType(FileEntity.Type.FLODER);
                } else {
                    entity.setFileType(FileEntity.Type.FILE);
                }

                entity.setFileName(files[i].getName().toString());
                entity.setFilePath(files[i].getAbsolutePath());
                // The size is kept as a decimal string, so a 2048-byte file gives "2048".
                entity.setFileSize(files[i].length() + "");
                found.add(entity);

            }
        }
        //发送消息到handler
        mHandler.obtainMessage(1, found).sendToTarget();
    }

    //给toolBar 的返回图标添加一个消息
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home returns to the caller without setting a result; the item is still passed on to
        // super.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    //加载日志的函数
    protected void LOG(String string) {
        // Writes to the log file only when external-storage write permission is granted; otherwise
        // the message is dropped.
        if (ActivityCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            LogUtils.e_write(TAG, "" + string);
        }
    }

    /**
     * Per-row view cache kept in the row's tag so recycled rows skip findViewById; dv is the
     * delete button revealed by sliding, and Content is the tappable area.
     */
    class ViewHolder {
        TextView tv;
        ImageView iv;
        TextView dv;
        View Content;
    }

    /**
     * Rows whose delete menu is open; together with slideLayout, the row most recently opened,
     * these let opening or dragging one row close the others.
     */
    private Set<SlideLayout> sets = new HashSet<>();
    public SlideLayout slideLayout = null;

    class MyOnStateChangeListener implements SlideLayout.OnStateChangeListener {
        @Override
        public void onOpen(SlideLayout slideLayout) {
            // Records this row as current, closes and untracks the previously open rows, then
            // tracks this one, so that it ends up as the open row.
            CustomCmdFilelistActivity.this.slideLayout = slideLayout;
            if (sets.size() > 0) {
                for (SlideLayout slideLayout1 : sets) {
                    slideLayout1.closeMenu();
                    sets.remove(slideLayout1);
                }
            }
            sets.add(slideLayout);
        }

        @Override
        public void onMove(SlideLayout slideLayout) {
            // Dragging a row other than the recorded open one closes the open one first.
            if (CustomCmdFilelistActivity.this.slideLayout != null && CustomCmdFilelistActivity.this.slideLayout != slideLayout) {
                CustomCmdFilelistActivity.this.slideLayout.closeMenu();
            }
        }

        @Override
        public void onClose(SlideLayout slideLayout) {
            if (sets.size() > 0) {
                sets.remove(slideLayout);
            }
            // The current marker is cleared only when the closing row is that row, so closing an
            // older row keeps a newer open row recorded.
            if (CustomCmdFilelistActivity.this.slideLayout == slideLayout) {
                CustomCmdFilelistActivity.this.slideLayout = null;
            }
        }
    }

    class MyFileAdapter extends BaseAdapter {

        private Context mContext;
        /**
         * This empty list is replaced in the constructor by the activity's mList, the same object
         * rather than a copy.
         */
        private ArrayList<FileEntity> mAList = new ArrayList<>();
        private LayoutInflater mInflater;

        public MyFileAdapter(CustomCmdFilelistActivity context, ArrayList<FileEntity> alist) {
            super();
            this.mContext = context;
            this.mAList = alist;
            mInflater = LayoutInflater.from(mContext);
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

        @Override
        public int getViewTypeCount() {
            // Two types, so ListView reuses folder rows only for folders and file rows only for
            // files: 0 for FLODER and 1 for anything else.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (mAList.get(position).getFileType() == FileEntity.Type.FLODER) {
                return 0;
            } else {
                return 1;
            }
        }
        /**
         * Lists only the direct children of path, not their contents; a null or empty path, or one
         * that is not a readable directory, gives an empty list.
         */
        public ArrayList<FileEntity> findAllFolderFiles(String path) {
            ArrayList<FileEntity> list = new ArrayList<FileEntity>();
            list.clear();
            if (path != null && !path.equals("")) {
                File[] files = new File(path).listFiles();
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
                        entity.setFileSize(files[i].length() + "");
                        list.add(entity);

                    }

                }

            }
            return list;
        }
        @Override
        public View getView(final int position, View view, ViewGroup group) {
            ViewHolder holder = null;
            final int type = getItemViewType(position);
            final FileEntity entity = mAList.get(position);
            // Both view types inflate the same layout, and the holder is cached in the tag for
            // reuse.
            if (view == null) {
                holder = new ViewHolder();
                switch (type) {
                    case 0:
                        view = mInflater.inflate(R.layout.item_file_list, group, false);
                        holder.Content = view.findViewById(R.id.content);
                        holder.iv = (ImageView) view.findViewById(R.id.item_imageview);
                        holder.tv = (TextView) view.findViewById(R.id.file_name);
                        holder.dv = (TextView) view.findViewById(R.id.delete_button);
                        break;
                    case 1:
                        view = mInflater.inflate(R.layout.item_file_list, group, false);
                        holder.Content = view.findViewById(R.id.content);
                        holder.iv = (ImageView) view.findViewById(R.id.item_imageview);
                        holder.tv = (TextView) view.findViewById(R.id.file_name);
                        holder.dv = (TextView) view.findViewById(R.id.delete_button);
                        break;
                }
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // 给整个item区域设置一个点击事件 (可点击区域)
            holder.Content.setOnClickListener(new View.OnClickListener() {
                // Set on every bind, since a recycled row would otherwise keep the listener of its
                // earlier position; it does the same as the list's item-click listener in
                // initView.
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "onItemClick: +1");
                    final FileEntity entity = mList.get(position);
                    if (entity.getFileType() == FileEntity.Type.FLODER) {
                        Log.i(TAG, "onItemClick: +++floder");
                        currentFile = new File(entity.getFilePath());
                        getData(entity.getFilePath());
                    } else if (entity.getFileType() == FileEntity.Type.FILE) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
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
            //删除按钮添加事件
            holder.dv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ((SlideLayout) v.getParent()).closeMenu();
                    // For a folder (type 0), its direct children are deleted first because
                    // File.delete fails on a non-empty directory; the button's direct parent is
                    // cast to SlideLayout to close the menu before deleting.
                    File file = new File(entity.getFilePath());
                    Log.i(TAG, "onClick: delete" + entity.getFilePath());
                    Log.i(TAG, "onClick: ---" +type);
                    //删除文件夹下的文件
                    if (type == 0) {
                        Log.i(TAG, "onClick: type 0 ");
                        ArrayList<FileEntity> alist = findAllFolderFiles(entity.getFilePath());
                        Log.i(TAG, "onClick:--------" + alist.size());
                        // Example: with folder A holding x.txt and an empty folder B, both are
                        // deleted here and then A below; if B holds a file, B's delete fails and
                        // so does A's.
                        for (int j = 0; j < alist.size(); j++) {
                            String p = alist.get(j).getFilePath();
                            File file1 = new File(p);
                            if (file1.exists()) {
                                file1.delete();
                            }
                        }
                    }

                    if (file.exists()) {
                        file.delete();
                    }
                    // the row goes only when the entry is gone; a folder holding a non-empty
                    // sub-folder stays
                    if (!file.exists()) {
                        // Removing from mList also removes the entry from mAList, since both names
                        // refer to one list.
                        mList.remove(entity);

                        //刷新数据
                        notifyDataSetChanged();
                    }

                }
            });

            // Folders show their full absolute path and files only their name; below, the row root
            // is cast to SlideLayout and given a fresh state listener that shares the activity's
            // sets and slideLayout.
            switch (type) {
                case 0:
                    holder.iv.setImageResource(R.drawable.documents);
                    holder.tv.setText(entity.getFilePath());
                    break;
                case 1:
                    holder.iv.setImageResource(R.drawable.file);
                    holder.tv.setText(entity.getFileName());
                    break;

                default:
                    break;
            }

            ((SlideLayout) view).setOnStateChangeListener(new MyOnStateChangeListener());
            return view;


        }
    }


}
