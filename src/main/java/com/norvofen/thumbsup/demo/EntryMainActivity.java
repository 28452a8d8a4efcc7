/*
 * A sample screen for the promotion SDK. It fills the SDK's init map with placeholder channel
 * data, initializes the SDK and shows it at once. It also offers public handlers that check for a
 * task, show or open the SDK, and open a URL or a mini-program. Each result is reported through
 * the SDK's own message display.
 */
package com.norvofen.thumbsup.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvofen.thumbsup.ThumbsUpCallback;
import com.norvofen.thumbsup.ThumbsUpSdk;
import com.norvofen.thumbsup.UrlLauncher;

import java.util.HashMap;

/**
 * 
 * <p>说明:</p>
 * 推广接入的样例页面
 *       
 */
public class EntryMainActivity extends Activity {
    String logTag = "EntryActivity_LOG";

    /**
     * Passed to ThumbsUpSdk.Open, and shows whether the SDK reported success or failure.
     */
    ThumbsUpCallback openCallback = new ThumbsUpCallback() {

        @Override
        public void onFailure() {
            EntryMainActivity.this.showMessage("执行回调失败逻辑！");
        }

        @Override
        public void onSuccess() {
            EntryMainActivity.this.showMessage("执行回调成功逻辑！");
        }
    };
    EditText urlInput;

    EditText miniProgramParamInput;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.thumbsup_demo_main);
    	((TextView)findViewById(R.id.norvofen_version)).setText(ThumbsUpSdk.version);

    	urlInput = findViewById(R.id.EditText_url);
    	miniProgramParamInput = findViewById(R.id.EditText_miniProgramParam);
    	
    	View.OnClickListener editListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			}
    	};
    	
    	urlInput.setOnClickListener(editListener);
    	
        //以下实现替换成游戏渠道的自定义信息
        HashMap<String,String> map = new HashMap<>();
        map.put("app", "关注推广sdk");
        map.put("channelId", "渠道号xxx");
        map.put("gameId", "游戏idxxx");
        map.put("version", "版本xxx");


        // The debug flag is set before init and Showing are called, so it is already in place when
        // they run.
        ThumbsUpSdk.debugMode = true;
        ThumbsUpSdk.init(this,map);

        ThumbsUpSdk.Showing();
    }

	public void HaveTask(View v){
        // Shows the boolean result as text so the SDK's answer can be checked by hand.
        boolean result = ThumbsUpSdk.HaveTask();
        showMessage("HaveTask："+result);
	}
	
	public void Showing(View v){
        ThumbsUpSdk.Showing();
	}
	
	public void Open(View v){
		ThumbsUpSdk.Open(openCallback);
	}
	
	/**
	 * 打开链接
	 * @param v
	 */
	public void OpenUrl(View v){
		// Trimmed and passed on as is, even when empty.
		String url = urlInput.getText().toString().trim();
		UrlLauncher.openUrl(this, url);
	}
	
	/**
	 * 打开小程序链接
	 * @param v
	 */
	public void OpenMiniProgram(View v){
		String param = miniProgramParamInput.getText().toString().trim();
		// Input that is empty or lacks the "wxMiniProgram:" prefix is replaced by the template,
		// which uses the form prefix, app id, semicolon, original id, semicolon. Example: "abc"
		// becomes the template.
		if(param.equals("") || !param.startsWith("wxMiniProgram:")){
			param = "wxMiniProgram:wxYOUR_APP_ID;gh_YOUR_ORIGINAL_ID;";
		}
		UrlLauncher.openMiniProgram(this,param);
	}
	
    private void showMessage(final String msg){
    	ThumbsUpSdk.showMessage(this, msg);
    }
}
