package kr.co.gallevel.apppay.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import kr.co.gallevel.apppay.common.printer.PrinterConnection;

/**
 * Base of the app's screens: a handler on the main thread, the loading dialog, and connecting to a
 * device before printing.
 */
public abstract class AppPayActivity extends Activity {
	public static final int DEVICE_PRINTER = 1;
	protected final Handler handler = new Handler(Looper.getMainLooper());
	private ProgressDialog loadingDialog;

	/** Called once the receipt printer is connected. */
	public abstract void printable();

	public void startLoadingDialog(String message)
	{
		loadingDialog = ProgressDialog.show(this, "", message, true, false);
	}

	/** Safe from worker threads: the dialog is dismissed on the main thread. */
	public void stopLoadingDialog()
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(loadingDialog != null)
				{
					loadingDialog.dismiss();
					loadingDialog = null;
				}
			}
		});
	}

	/** Connects the device on a worker thread; for the printer, printable() runs once it is connected. */
	public void connectDevice(int device)
	{
		if(device != DEVICE_PRINTER)
		{
			return;
		}
		startLoadingDialog("프린터 연결중...");
		new Thread()
		{
			public void run()
			{
				final boolean connected = new PrinterConnection(AppPayActivity.this).connect();
				stopLoadingDialog();
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if(connected)
						{
							printable();
						}
						else
						{
							AlertDialog.Builder ab = new AlertDialog.Builder(AppPayActivity.this);
							ab.setTitle("프린터 연결실패!");
							ab.setMessage("연결된 영수증 프린터가 없습니다.\n프린터의 페어링과 전원을 확인해 주십시오.");
							ab.setPositiveButton("확인", null);
							ab.show();
						}
					}
				});
			}
		}.start();
	}
}
