/*
 * Downloads the APK at Constants.APK_URL while a client is bound, shows progress in an ongoing
 * notification, and reports state through ContextApplication.isDownloading and EventBus events.
 * onCreate works out the save path and file name first. onBind then posts the start notification
 * and hands a task to the thread pool, which reuses a complete local file, deletes a partial one,
 * or calls downloadFile. The read loops run on that worker thread and only post codes through
 * sendMsg. The handler turns -1, 1 and 2 into failure, progress and finished updates, and it reads
 * the filesize and downLoadFileSize fields the worker writes.
 */
package cn.lanvevia.stu.fragment;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import cn.lanvevia.stu.MainFragment;
import cn.lanvevia.stu.R;
import cn.lanvevia.stu.common.Constants;
import cn.lanvevia.stu.common.GloabalEvent;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.util.FileManager;
import cn.lanvevia.stu.util.ThreadPoolManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.client.ClientProtocolException;

public class DownloadService extends Service {	
	private Notification mNotification;
	private NotificationManager mNotificationManager;
	private static final int NOTIFY_ID = 0;
	private Context mContext = this;
	private InputStream is;
	private int filesize;
	private DownFileInfo downFileInfo;
	private  int downLoadFileSize;
	private boolean isDowned=true;
	
	/**
	 * 停止下载服务
	 */
	public void stopDownloadService(){
		// Removes the notification before stopping so no ongoing progress entry is left behind.
		mNotificationManager.cancel(NOTIFY_ID);
		stopSelf();
		return;
	}
	
	
	/**
	 * 用于更新UI布局界面
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A message is dropped when the thread handling it has been interrupted.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				// Failure: clears the global download state, removes the notification, posts
				// status -1 and stops the service.
				case -1:
					ContextApplication.isDownloading = -1;
					mNotificationManager.cancel(NOTIFY_ID);
					sendBroadCastToMain(-1);
					DownloadService.this.stopSelf();
					break;
				case 1:
									
					// The multiply is done in long so large files cannot overflow int: 30,000,000
					// bytes times 100 is past the int range. With 512,000 of 1,024,000 bytes read,
					// this gives 51,200,000 / 1,024,000 = 50, shown as "50%".
					int result = (int) (downLoadFileSize * 100L / filesize);
					RemoteViews contentView = mNotification.contentView;
					contentView.setTextViewText(R.id.down_rate, result + "%");
					contentView.setProgressBar(R.id.progress_bar, filesize, downLoadFileSize, false);
					
					mNotificationManager.notify(NOTIFY_ID, mNotification);
					// A progress message that reaches the full size also ends the service and the
					// download state.
					if(downLoadFileSize>=filesize){
						stopSelf();
						ContextApplication.isDownloading = -1;
					}
					
					break;
				case 2:
					// Replaces the ongoing flag so the finished notification can be dismissed by
					// tapping it.
					mNotification.flags = Notification.FLAG_AUTO_CANCEL;
					RemoteViews finishView = mNotification.contentView;
					finishView
							.setTextViewText(R.id.down_rate,
									100+"%");
					finishView.setTextViewText(R.id.down_tv, "文件下载完成");

					finishView.setProgressBar(R.id.progress_bar, 100, 100,
							false);

					// Tapping the notification now opens the downloaded file as a package archive.
					// The path is built the same way downloadFile builds the file it writes.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(
							Uri.fromFile(new File(downFileInfo.sFilePath + "/"
									+ downFileInfo.sFileName)),
							"application/vnd.android.package-archive");
					PendingIntent contentIntent = PendingIntent.getActivity(
							mContext, 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					mNotification.contentIntent = contentIntent;
					mNotificationManager.notify(NOTIFY_ID, mNotification);
					
					// The global state becomes 2, but the event code is 3, the only code for which
					// sendBroadCastToMain attaches the file name.
					ContextApplication.isDownloading = 2;
					sendBroadCastToMain(3);
					break;
			
				}
			}

			super.handleMessage(msg);
		}
	};

	private final IBinder binder = new DownloadBinder();

	/**
	 * Lets a client in the same process reach this service instance after binding.
	 */
	public class DownloadBinder extends Binder {
		public DownloadService getService() {
			return DownloadService.this;
		}
	}
	@Override
	public IBinder onBind(Intent intent) {
		int icon = R.drawable.icon_logo;
		CharSequence tickerText = "开始下载";
		// Binding itself starts the download: state 1 and event 1 are sent before any network
		// work.
		ContextApplication.isDownloading = 1;
		sendBroadCastToMain(1);
		long when =System.currentTimeMillis();
		mNotification = new Notification(icon, tickerText, when);
		// The ongoing flag keeps the progress notification from being swiped away while the
		// download runs.
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		RemoteViews contentView = new RemoteViews(mContext.getPackageName(),
				R.layout.download_notification_layout);  
		mNotification.contentView = contentView;  
		Intent intnt = new Intent(this, MainFragment.class);
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				intnt, PendingIntent.FLAG_UPDATE_CURRENT);	
		
		//设置Notification点击后打开的Intent
		mNotification.contentIntent = contentIntent;
		mNotificationManager.notify(NOTIFY_ID, mNotification);
		

		// 判断本地缓存目录的apk，如果大小等于服务器的文件大小，则直接发送安装包事件，打开安装页面。如果小于，则删除。重新下载。
		ThreadPoolManager.getInstance().addTask(new Runnable() {		
				@Override
				public void run() {
					// Network and file work run on a pool thread because downloadFile blocks until
					// the whole file is read.
					try {
						String SDcardFilePath = FileManager.getSdSavePath();
						String MobileFilePath = getApplicationContext().getFilesDir() + "/";
					
						// A local file shorter than filesize is deleted and fetched again. A file
						// at least filesize long skips the network and goes straight to the
						// finished message 2.
						if (FileManager.hasSdcard()
								) {
							long down_file_size = FileManager.getFileSize(SDcardFilePath,
									downFileInfo.sFileName);
							if (down_file_size > 0
									&& down_file_size < filesize) {
								Log.i("ydt", "已经下载的文件大小：  "+ down_file_size);
								FileManager.deleteFile(SDcardFilePath+downFileInfo.sFileName);
								downloadFile();
							} else if (filesize > 0
									&& down_file_size > 0
									&& down_file_size >= filesize) {
								sendMsg(2);
							} else {
								downloadFile();
							}

						} else {
							// Without an SD card, the same checks are made against the file in the
							// app's private files directory.
							int cash_size = (int) FileManager.getFileSize(
									MobileFilePath, downFileInfo.sFileName);
							if (cash_size > 0 && cash_size < filesize) {
								FileManager.deleteFile(SDcardFilePath+downFileInfo.sFileName);
								downloadFile();
							} else if (filesize > 0 && cash_size > 0 && cash_size>=filesize) {
								sendMsg(2);
							} else {
								downloadFile();
							}

						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						
						e.printStackTrace();
					}
				}
		});

		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// downFileInfo must exist before getFilePath and getFileName fill in its fields.
		downFileInfo = new DownFileInfo();
		getFilePath();
		getFileName(Constants.APK_URL);
		downFileInfo.sSiteURL = Constants.APK_URL;
		
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		isDowned=false;
	}

	private void getFilePath() {
		// 无 SD 卡时下载到应用私有目录（见 downloadFile），安装也从那里取
		downFileInfo.sFilePath = FileManager.hasSdcard() ? FileManager.getSdSavePath() : getFilesDir().getPath();
	}

	private void getFileName(String data) {
		// Keeps the text after the last slash, so a URL ending in "/apk/stu.apk" gives "stu.apk".
		// With no slash, lastIndexOf returns -1 and the whole string is used.
		downFileInfo.sFileName = data.substring(data.lastIndexOf("/") + 1);
	}

	/**
	 * 下载文件
	 * @throws IOException
	 */
	public void downloadFile() throws IOException {
		try {
			URL myURL = new URL(downFileInfo.sSiteURL);
			URLConnection conn = myURL.openConnection();
			// Read timeout of 60,000 ms, i.e. one minute of silence on the stream.
			conn.setReadTimeout(1000 * 60);
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.connect();

			is = conn.getInputStream();
			// getContentLength returns -1 when the server sends no length. The RuntimeException is
			// caught below and becomes message -1.
			filesize = conn.getContentLength();
			if (filesize < 0) 
				throw new RuntimeException("无法获知文件大小 ");
			if (is == null) 
				throw new RuntimeException("stream is null");
			String downFilePath=downFileInfo.sFilePath + "/" + downFileInfo.sFileName;
			FileOutputStream fos;
			if (FileManager.hasSdcard()
					) {
				 fos = new FileOutputStream(downFilePath);
			} else {
				 // Without an SD card, the file goes to the app's files directory, the same place
				 // getFilePath points the install intent at.
				 fos = this.openFileOutput(downFileInfo.sFileName, MODE_WORLD_READABLE);
			}

			downFile(fos);
		} catch (SocketException es) {
			Log.e("tag", "error: " + es.getMessage(), es);
			sendMsg(-1);
		} catch (Exception e) {
			sendMsg(-1);
			Log.e("tag", "error: " + e.getMessage(), e);
		} finally {
			// The input stream is closed here after downFile has finished, whether or not it
			// failed.
			if (is != null) {
				is.close();
			}
		}
	}

	private void downFile(final FileOutputStream fos) {
		byte buf[] = new byte[10240];;
		// The count restarts at zero because this path always writes a fresh file.
		downLoadFileSize=0;
		try {
			while (true) {
				int numread = is.read(buf);
				if (numread == -1) {
					// At end of stream, the bytes read are compared with Content-Length: a full
					// read sends 2, a short one sends -1.
					if(downLoadFileSize>=filesize){
						sendMsg(2);
					}else{
						sendMsg(-1);
					}					
					fos.close();
					return;
				}
				fos.write(buf, 0, numread);
				fos.flush();
				downLoadFileSize += numread;
				int percent_down = (int) (downLoadFileSize * 100L / filesize);
				
				// Progress is only posted when the percentage lands on a multiple of 10. The same
				// decade can be posted for several chunks, and a decade is skipped when one
				// 10,240-byte chunk jumps past it. For a 50,000-byte file, the first chunk already
				// gives 20%.
				if(percent_down %10 ==0){ //不十递增时，不发送信息
					sendMsg(1);
				}
				// Sleeps 50 ms after each chunk, which also paces the progress messages.
				Thread.sleep(50);
			}
		}catch (Exception ex) {
			System.out.println(ex.toString());
			sendMsg(-1);
			
		}
	}
	
	/**
	 * 断点续传下载
	 * @param downLoadedSize
	 * @throws IOException
	 */
	public void Download_File(int downLoadedSize,int apk_size)
			throws IOException {
		try {
			URL myURL = new URL(downFileInfo.sSiteURL);
			URLConnection conn = myURL.openConnection();
			conn.setReadTimeout(1000 * 60);
			conn.setRequestProperty("Connection", "Keep-Alive");
			// The Range header asks the server for bytes from downLoadedSize onward, and the
			// output below opens in append mode so they follow the bytes already saved.
			conn.setRequestProperty("Range", "bytes=" + downLoadedSize + "-");
			conn.connect();
			is = conn.getInputStream();
			// Here the total size comes from the caller, not from the response header.
			if (apk_size <= 0) {
				throw new RuntimeException("无法获知文件大小 ");
			}
			if (is == null) {
				throw new RuntimeException("stream is null");
			}
			String downFilePath=downFileInfo.sFilePath + downFileInfo.sFileName;
			FileOutputStream fos;
			if (FileManager.hasSdcard()) {
				fos = new FileOutputStream(downFilePath, true);
			} else {
				fos = this.openFileOutput(downFileInfo.sFileName, MODE_WORLD_READABLE|MODE_APPEND);
			}
		
			downFile(fos, downLoadedSize, apk_size);
			sendMsg(2);
		} catch (SocketException es) {
			
			Log.e("tag", "error: " + es.getMessage(), es);
		} catch (Exception e) {
			sendMsg(-1);
			Log.e("tag", "error: " + e.getMessage(), e);
		} finally {
			if (is != null) {
				is.close();
			}
		}
	}

	private void downFile(final FileOutputStream fos, int loadedSize,
			int apk_size) throws Exception {
		byte buf[] = new byte[1024 * 30];
		downLoadFileSize=0;
		// The count starts at the bytes already on disk so the percentages cover the whole file.
		// With 600,000 of 1,000,000 saved, one 30,720-byte chunk gives 630,720, or 63%.
		downLoadFileSize = loadedSize;
		filesize = apk_size;
		while (true) {
			int numread = is.read(buf);
			if (numread == -1) {
				break;
			}
			// The loop stops once the count reaches apk_size, and the chunk just read is not
			// written.
			if (downLoadFileSize>=filesize){
				break;
			}
			fos.write(buf, 0, numread);
			fos.flush();
			downLoadFileSize += numread;
			int percent_down = (int) (downLoadFileSize*100L/filesize);
			if(percent_down%10 ==0){ //不十递增时，不发送信息
				sendMsg(1); //更新组件
			}			
		}
		fos.close();
	}

	/**
	 * 自定义用来下载文件，保存文件信息的类
	 *
	 */
	class DownFileInfo {
		private String sSiteURL; // 下载地址
		private String sFilePath; // 下载的文件的保存路径
		private String sFileName; // 下载的文件名称
	}
	

	/**
	 * Posts the code to the handler so notification and event work happens on the handler's
	 * thread, not the download thread.
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}
	
	/**
	 * 发送下载状态事件到mainfragment，更改界面显示。
	 * @param downStatus 文件状态
	 */
	private void sendBroadCastToMain(int downStatus){
		// Only status 3 carries the file name, for the receiver to locate the finished APK.
		GloabalEvent event = new GloabalEvent(downStatus); 
		if(3 == downStatus){
			event.setFilePath(downFileInfo.sFileName);
		}
		EventBus.getDefault().post(event); 
	}

	/**
	 * Only removes the notification and leaves the service running.
	 */
	public void unbind() {
		mNotificationManager.cancel(NOTIFY_ID);
	}
	@Override
	public boolean onUnbind(Intent intent) {
		System.out.println("调用者退出了");
		return super.onUnbind(intent);
	}
}
