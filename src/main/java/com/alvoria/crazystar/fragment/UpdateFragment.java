/*
 * Shows the user's id and two buttons that upload the local data to the server and download it
 * back. When the view is created, the fragment wires the buttons and registers itself as the
 * request observer for the "CGUpdateData" category. Each click queues a task with the upload or
 * download data id. The observer callbacks then clear that task's busy flag and read the JSON
 * stored for the finished id. Download is refused until a response in this fragment instance
 * reports "upload" as true, and the observer is removed in onDestroy.
 */
package com.alvoria.crazystar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alvoria.crazystar.R;
import com.alvoria.crazystar.common.CGGlobalVars;
import com.alvoria.crazystar.common.DataIdType;
import com.alvoria.sdk.base.KXFragment;
import com.alvoria.sdk.net.KXBaseData;
import com.alvoria.sdk.net.KXDataManager;
import com.alvoria.sdk.net.KXDataTask;
import com.alvoria.sdk.net.KXRequestManager;
import com.alvoria.sdk.net.KXRequestObserver;
import com.alvoria.sdk.ui.SimpleButton;
import com.alvoria.sdk.utils.KXJson;

public class UpdateFragment extends KXFragment implements KXRequestObserver {
    
    /**
     * Both tasks are created with this object's category, and their results are read back from it
     * by data id, so it must be set before any click.
     */
    KXBaseData updateData;
    
    SimpleButton upload;
    SimpleButton download;
    
    /**
     * Stops a second task of the same kind from being queued while one is still pending; both the
     * success and failure callbacks reset these flags.
     */
    private boolean isUpload = false;
    private boolean isDownload = false;
    
    /**
     * Starts false, so in a new fragment a download click only shows a prompt until an upload or
     * download response sets it.
     */
    private  boolean canDownload = false;
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_update;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        initView(v);
        registerTask();
        return v;
    }
    
    private void initView(View v){
        TextView userID = (TextView)v.findViewById(R.id.user_id);
        String uid = CGGlobalVars.getInstance().uid();
        // A null uid is shown as a fixed failure message instead of being left blank.
        uid = uid==null?"获取失败":uid;
        userID.setText(uid);
        
        upload = (SimpleButton)v.findViewById(R.id.upload);
        download = (SimpleButton)v.findViewById(R.id.download);
        
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upload();
            }
        });
        
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(canDownload){
                    download();
                }else{
                    // Without a reported upload, the user is told to sync to the cloud first and
                    // no task is queued.
                    Toast.makeText(getActivity(), "请先同步数据到云端", -1).show();
                }
            }
        });
    }

    private void registerTask() {
        // Runs right after initView inside onCreateView, before the view is returned, so
        // updateData is set before any button can be tapped.
        updateData = KXDataManager.getInstance().getDataForCategory("CGUpdateData");
        KXRequestManager.getInstance().registerRequestObserver(this,
                updateData.getDataCategory());
    }
    
    private void upload(){
        if(!isUpload){
            isUpload = true;
            // Repeated taps are ignored while isUpload is true.
            KXDataTask task = KXDataTask.createTask(updateData.getDataCategory(), 0, DataIdType.Update_upload.getValue());
            KXRequestManager.getInstance().addTask(task);
        }
    }
    
    private void download(){
        if(!isDownload){
            isDownload = true;
            KXDataTask task = KXDataTask.createTask(updateData.getDataCategory(), 0, DataIdType.Update_download.getValue());
            KXRequestManager.getInstance().addTask(task);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when registerTask has run, which is the only place updateData is
        // assigned.
        if (updateData != null) {
            KXRequestManager.getInstance().unregisterRequestObserver(this);
        }
    }
    
    @Override
    public void requestDataModifyForTask(KXDataTask task) {

    }

    @Override
    public void requestSuccessForTask(KXDataTask task) {
        // Both tasks share one category, so the data id tells which request finished.
        if (task.dataId == DataIdType.Update_upload.getValue()) {
            isUpload = false;
            KXJson j = updateData.getKXJsonObjectForDataId(task.dataId);
            // The upload response's "upload" flag unlocks the download button, and a success toast
            // is shown only when it is true.
            canDownload = j.getBoolForKey("upload");
            if(canDownload){
                Toast.makeText(getActivity(), "上传成功", -1).show();
            }
        }else if (task.dataId == DataIdType.Update_download.getValue()) {
            isDownload = false;
            KXJson j = updateData.getKXJsonObjectForDataId(task.dataId);
            // A download response also refreshes the flag, so the server can lock download again.
            canDownload = j.getBoolForKey("upload");
            
            // A positive coin count replaces the local one; for example, 50 leads to
            // resetCoin(50). Zero or a negative value is reported as a failed sync and leaves the
            // coins unchanged.
            int value = j.getIntForKey("coin");
            if(value > 0){
                CGGlobalVars.getInstance().userConfig().resetCoin(value);
                Toast.makeText(getActivity(), "同步完成", -1).show();
            }else{
                Toast.makeText(getActivity(), "同步操作异常退出", -1).show();
            }
        }
    }
    
    @Override
    public void requestFailedForTask(KXDataTask task, Throwable error) {
        // Only the flag of the failed task is cleared, and the network error toast is shown for
        // every failure.
        if (task.dataId == DataIdType.Update_upload.getValue()) {
            isUpload = false;
        }else if (task.dataId == DataIdType.Update_download.getValue()) {
            isDownload = false;
        }
        Toast.makeText(getActivity(), "网络异常，请稍后再试", -1).show();
    }
    
    @Override
    public void taskAddedToRequestManager(KXDataTask task) {

    }

}
