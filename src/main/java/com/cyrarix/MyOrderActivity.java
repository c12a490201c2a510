/*
 * Shows the user's orders in a list. onCreate sets the layout and builds an OrderFlowController,
 * then wires the views and reads the extras, and only then loads the orders. loadOrders needs
 * orderListView from initViews and userCenterInfo from readIntent. loadOrders casts the
 * "UserCenterInfo" extra to OrderList and binds its orders to an OrderAdapter that shares the same
 * controller.
 */
package com.cyrarix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.MyOrderCloseListener;
import unnamed.OrderAdapter;
import unnamed.OrderFlowController;
import unnamed.OrderList;

public class MyOrderActivity extends Activity{
	
	/**
	 * Holds the "MyOrderPage" extra when present; null otherwise.
	 */
	private String orderPage;
	private ListView orderListView;
	/**
	 * Kept as the raw extra and cast in loadOrders, so it must be an OrderList or the cast throws
	 * ClassCastException.
	 */
	private Serializable userCenterInfo;
	private OrderList orderInfo;
	
	private OrderFlowController navigator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView( R.layout.myorder );
    	
    	// The same controller is handed to the adapter, so order actions started from list rows go
    	// through it.
    	navigator = new OrderFlowController(this, null);

    	initViews();
    	
    	readIntent(getIntent());
    	loadOrders();
    	
    }

	/**
	 * 布局
	 */
	private void initViews() {
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setTextSize(20);
		title.setText("我的订购");

		View iv_icon1 = findViewById(R.id.iv_icon1);
		iv_icon1.setVisibility(View.VISIBLE);
		iv_icon1.setBackgroundResource(R.drawable.closeicon);
		iv_icon1.setOnClickListener(new MyOrderCloseListener(this));
		
		orderListView = (ListView)findViewById(R.id.rl_order_listview);
	}
	
	/**
	 * 接收传递的参数 个人中心信息
	 * @param intent
	 */
	private void readIntent(Intent intent) {
		Bundle bundle = null;
		// A null intent, null extras or missing keys leave both fields null; loadOrders then sets
		// no adapter and the list stays empty.
		if(intent!=null){
			bundle = intent.getExtras();
			if(bundle!=null)
			{
				if(bundle.containsKey("UserCenterInfo"))
					userCenterInfo = bundle.getSerializable("UserCenterInfo");
				if(bundle.containsKey("MyOrderPage"))
					orderPage = bundle.getString("MyOrderPage");
			}
		}	
	}
	
	public void loadOrders(){
		// Without the extra nothing is bound.
		if(userCenterInfo!=null)
		{
			orderInfo = (OrderList)userCenterInfo;
			ArrayList orderlist = orderInfo.orders;
			OrderAdapter orderAdapter = new OrderAdapter(this, orderlist, navigator);
			orderListView.setAdapter(orderAdapter);
			
		}

	}
    
}
