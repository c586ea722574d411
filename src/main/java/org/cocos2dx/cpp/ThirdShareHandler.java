/*
 * Turns share, invite and ALMS result codes from msg.arg1 into short toasts on the AppActivity
 * context. Only a completed ALMS share goes further, telling native code through respondAction on
 * the GL thread. Codes not listed are ignored.
 */
package org.cocos2dx.cpp;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.third.ResultType;

import org.cocos2dx.lib.Cocos2dxHelper;

public class ThirdShareHandler extends Handler {

	private AppActivity context = null;
	
	public ThirdShareHandler(AppActivity app){
		this.context = app;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Cancel, complete and error each have a plain, an invite and an ALMS variant, and the
		// plain and ALMS variants show the same texts.
		switch (msg.arg1) {
		case ResultType.Cancel:
			Toast.makeText(this.context, "取消分享", Toast.LENGTH_SHORT).show();
			break;
		case ResultType.Complete:
			Toast.makeText(this.context, "分享成功", Toast.LENGTH_SHORT).show();
			break;
		case ResultType.Error:
			Toast.makeText(this.context, "分享失败", Toast.LENGTH_SHORT).show();
			break;
			
		case ResultType.CancelInvite:
			Toast.makeText(this.context, "取消邀请", Toast.LENGTH_SHORT).show();
			break;
		case ResultType.CompleteInvite:
			Toast.makeText(this.context, "邀请成功", Toast.LENGTH_SHORT).show();
			
			break;
		case ResultType.ErrorInvite:
			Toast.makeText(this.context, "邀请失败", Toast.LENGTH_SHORT).show();
			break;
		case ResultType.CancelALMS:
			Toast.makeText(this.context, "取消分享", Toast.LENGTH_SHORT).show();
			break;
		case ResultType.CompleteALMS:
			Toast.makeText(this.context, "分享成功", Toast.LENGTH_SHORT).show();
			// respondAction is posted to the GL thread, as elsewhere in this code, with "1" as the
			// payload for a completed ALMS share.
			Cocos2dxHelper.runOnGLThread(new Runnable () {
				@Override
				public void run () {
					AppActivity.respondAction(ActionType.ALMS, "1");
					
				}
			});
			break;
		case ResultType.ErrorALMS:
			Toast.makeText(this.context, "分享失败", Toast.LENGTH_SHORT).show();
			break;

		}
	}
}
