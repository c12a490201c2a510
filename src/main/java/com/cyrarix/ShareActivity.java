/*
 * Share screen with a close button, an SMS button and a send-file button, all dispatched through
 * one onClick. Both share paths build the same recommendation text from AppConstants.contentName
 * and the encoded AppConstants.comicId. The text also includes the chapter name from the
 * "chaptername" extra when that is non-empty. SMS uses an ACTION_SENDTO intent. Sending a file
 * resolves OrderFlowController.currentImage to a path through FileHelper and offers an ACTION_SEND
 * chooser with that image attached.
 */
package com.cyrarix;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

import unnamed.AppConstants;
import unnamed.FileHelper;
import unnamed.OrderFlowController;
import unnamed.StringUtils;

/**
 * 分享
 */
public class ShareActivity extends Activity implements View.OnClickListener{
	/**
	 * Null or empty leaves the chapter name out of both messages.
	 */
	public String chapterName;
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets MyApplication.exitApp finish this screen along with the others.
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.share_activity);
        chapterName = getIntent().getStringExtra("chaptername");
        initViews();
    }
    
    /**
     * 布局
     */
    private void initViews(){
    	TextView title = (TextView) findViewById(R.id.tv_title);
		title.setTextSize(20);
		title.setText("分享");
    	View iv_icon1 = findViewById(R.id.iv_icon1);
    	iv_icon1.setVisibility(View.VISIBLE);
		iv_icon1.setBackgroundResource(R.drawable.closeicon);
		// This activity is the click listener for all three controls, so onClick must tell them
		// apart by view id.
		iv_icon1.setOnClickListener(this);
		
    	Button sendNoteBtn = (Button)findViewById(R.id.btn_writemessage);
    	sendNoteBtn.setOnClickListener(this);
    	Button exportBtn = (Button)findViewById(R.id.btn_sendemail);
    	exportBtn.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
    	switch (v.getId())
		{
		case R.id.iv_icon1: 
			finish();
			break;
		case R.id.btn_writemessage:
			sendSms();
			break;

		case R.id.btn_sendemail: 
			shareFile();
			break;
		}
    }
    
    private void sendSms(){
		// The "smsto:" URI has no recipient, so the messaging app opens with only the body filled
		// in.
		Uri uri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		if(chapterName==null||chapterName.equals("")){
			intent.putExtra("sms_body", "我正在用中国移动漫画电子书看《"+AppConstants.contentName+"》"
					+"，推荐你也安装该部作品的电子书客户端哦，地址为：http://wap.dm.10086.cn/portalone/u.do?id="+ 
					StringUtils.encodeId(AppConstants.comicId));
		}else {
			intent.putExtra("sms_body", "我正在用中国移动漫画电子书看《"+AppConstants.contentName+"》"+chapterName
					+"，推荐你也安装该部作品的电子书客户端哦，地址为：http://wap.dm.10086.cn/portalone/u.do?id="+ 
					StringUtils.encodeId(AppConstants.comicId));
		}
        startActivity(intent);
    }
    
  //将当前漫画图片文件发送到移动终端
  	private void shareFile()
  	{
  		FileHelper helper = FileHelper.getInstance(this);
  		// The image name is read from the controller's static field at click time, so it reflects
  		// whatever image was set there last.
  		String imgName = OrderFlowController.currentImage;
  		imgName = helper.getImagePath(imgName);
  		sendFile(imgName);
  		
  	}
    
    /**
     * 用户邮件推荐
     */
    public void sendFile(String imgName){
    	Intent intent=new Intent(android.content.Intent.ACTION_SEND);
    	// A null path sends the message without an attachment.
    	if(imgName!=null){
	    	Uri imgUri = Uri.fromFile(new File(imgName));
	    	intent.putExtra(android.content.Intent.EXTRA_STREAM, imgUri);
    	}
    	intent.putExtra("subject", "中国移动漫画电子书");
    	if(chapterName==null||chapterName.equals("")){
    		intent.putExtra("sms_body", "我正在用中国移动漫画电子书看《"+AppConstants.contentName+"》"
    				+"，推荐你也安装该部作品的电子书客户端哦，地址为：http://wap.dm.10086.cn/portalone/u.do?id="+ 
    				StringUtils.encodeId(AppConstants.comicId));
    	}else {
    		intent.putExtra("sms_body", "我正在用中国移动漫画电子书看《"+AppConstants.contentName+"》"+chapterName
    				+"，推荐你也安装该部作品的电子书客户端哦，地址为：http://wap.dm.10086.cn/portalone/u.do?id="+ 
    				StringUtils.encodeId(AppConstants.comicId));
    	}
    	intent.setType("image/*");//此处可发送多种文件  
    	// The chooser lets the user pick the target app and takes this activity's title as its
    	// heading.
    	startActivity(Intent.createChooser(intent, getTitle()));//设置对话框的标题  
    }
}
