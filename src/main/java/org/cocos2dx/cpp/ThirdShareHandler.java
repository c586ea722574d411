package org.cocos2dx.cpp;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.cocos2dx.lib.Cocos2dxHelper;

public class ThirdShareHandler extends Handler {

	private AppActivity context = null;
	
	public ThirdShareHandler(AppActivity app){
		this.context = app;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.arg1) {
		case 100:
			Toast.makeText(this.context, "取消分享", Toast.LENGTH_SHORT).show();
			break;
		case 101:
			Toast.makeText(this.context, "分享成功", Toast.LENGTH_SHORT).show();
			break;
		case 102:
			Toast.makeText(this.context, "分享失败", Toast.LENGTH_SHORT).show();
			break;
			
		case 103:
			Toast.makeText(this.context, "取消邀请", Toast.LENGTH_SHORT).show();
			break;
		case 104:
			Toast.makeText(this.context, "邀请成功", Toast.LENGTH_SHORT).show();
			
			break;
		case 105:
			Toast.makeText(this.context, "邀请失败", Toast.LENGTH_SHORT).show();
			break;
		case 106:
			Toast.makeText(this.context, "取消分享", Toast.LENGTH_SHORT).show();
			break;
		case 107:
			Toast.makeText(this.context, "分享成功", Toast.LENGTH_SHORT).show();
			Cocos2dxHelper.runOnGLThread(new Runnable () {
				@Override
				public void run () {
					String signUpTokenAndRoomId = "1";
					AppActivity.respondAction(ActionType.ALMS, signUpTokenAndRoomId);
					
				}
			});
			break;
		case 108:
			Toast.makeText(this.context, "分享失败", Toast.LENGTH_SHORT).show();
			break;

		}
	}
}
