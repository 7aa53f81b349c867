/*
 * Handler that receives billing results posted by MMIapListener and acts on them on its own looper
 * thread. Only BILL_FINISH messages are processed: a successful purchase looks up the product
 * index from its paycode, grants the reward, sends a pay log to the server and shows a success
 * toast. A failed purchase shows the result text instead. It also offers an alert dialog helper
 * and a pay log request built on the request manager.
 */
package com.alvoria.crazystar.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.alvoria.crazystar.R;
import com.alvoria.crazystar.activity.CGApplication;
import com.alvoria.crazystar.common.CGGlobalVars;
import com.alvoria.crazystar.common.DataIdType;
import com.alvoria.sdk.net.KXDataTask;
import com.alvoria.sdk.net.KXRequestManager;

import java.util.HashMap;

public class MMIapHandler extends Handler {

 // 计费结束
 public static final int BILL_FINISH = 10001;

 // 初始化结束
 public static final int INIT_FINISH = 10000;

 // 查询结束
 public static final int QUERY_FINISH = 10002;

 // 退订结束
 public static final int UNSUB_FINISH = 10003;

 // 上下文对象
 private Context mCtx;

 public MMIapHandler(Context ctx) {

  mCtx = ctx;
 }
 
 
 /**
  * Shows a long toast of a fixed prefix followed by ret.
  */
 private void initShow(String ret){
  Toast.makeText(mCtx, "\ufffd\ufffd\u02bc\ufffd\ufffd\ufffd\ufffd"+ret, Toast.LENGTH_LONG).show();
 }

 /**
  * The map comes from MMIapListener with "succ" set to "1" or "0", plus "paycode" and "result".
  * String.valueOf turns a missing "succ" into "null", which takes the failure branch.
  */
 private void payComplete(HashMap map) {

     String succ = String.valueOf(map.get("succ"));
     if(succ.equals("1")){
         String payCode = String.valueOf(map.get("paycode"));
         // The paycode is mapped to an index by PayMM, and PayManager grants the reward at that
         // index.
         int index = PayMM.getInstance(mCtx).PayCodeIndex(payCode);
         PayManager.getInstance(mCtx).awardById(index);
         payLog(map);
         
         Toast toast = Toast.makeText(mCtx, mCtx.getString(R.string.pay_succ), Toast.LENGTH_SHORT);
         toast.setGravity(Gravity.BOTTOM, 0, 0);
         toast.show();
     }else{
         // On failure, the listener's built result text, including the SDK's reason, is shown to
         // the user.
         String result = String.valueOf(map.get("result"));
         Toast toast = Toast.makeText(mCtx, result, Toast.LENGTH_SHORT);
         toast.setGravity(Gravity.BOTTOM, 0, 0);
         toast.show();
     }
  
 }

 @Override
 public void handleMessage(Message msg) {

  super.handleMessage(msg);
  // INIT_FINISH, QUERY_FINISH and UNSUB_FINISH messages reach the default branch and are dropped.
  switch (msg.what) {

  case BILL_FINISH:
   payComplete((HashMap)msg.obj);
   break;
  default:
   break;
  }
 }
 
 /** 显示提示对话框 */
 public void showDialog(String title, String message) {
  AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
  builder.setTitle(title);
  builder.setIcon(mCtx.getResources().getDrawable(R.drawable.ic_launcher));
  // A null message is replaced so the dialog never shows an empty body.
  if (message == null)
   message = "Undefined error"; // 未定义的错误
  builder.setMessage(message);
  builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

   @Override
   public void onClick(DialogInterface dialog, int which) {

    dialog.dismiss();
   }
  });
  builder.create().show();
 }
 
 public void payLog(HashMap data){
     // Registers the application as the observer for "CGDataPayCheck" before the task is queued,
     // so the server reply goes there; the registration is repeated on every call.
     KXRequestManager.getInstance().registerRequestObserver(CGApplication.INSTANCE,
             "CGDataPayCheck");
     KXDataTask task = KXDataTask.createTask("CGDataPayCheck", 0, DataIdType.PayChannelLog.getValue());
     task.args.put("uid", CGGlobalVars.getInstance().uid());
     // The whole result map is sent as its toString text.
     task.args.put("log", data.toString());
     KXRequestManager.getInstance().addTask(task);
 }
 
}
